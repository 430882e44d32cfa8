/*
 * Tests of the app's services and background tasks against the local HTTP server that setUp
 * starts. They check what reached the server by reading ClinicServer's upload folder and visitor
 * map, and what the app kept in the database and the default shared preferences. Connectivity is
 * switched through the shadow ConnectivityManager. The server starts only once per JVM, so uploads
 * and visitor counts pile up across tests: the assertions match file names or compare against a
 * count read first.
 */
package com.obdatix.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.obdatix.Activities.HomeScreen;
import com.obdatix.Activities.HomeScreenTest;
import com.obdatix.Activities.LoginActivity;
import com.obdatix.Activities.R;
import com.obdatix.Activities.SplashScreen;
import com.obdatix.Data.Constants;
import com.obdatix.Data.HostData;
import com.obdatix.Data.LoginData;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.Handlers.GeneralExceptionHandler;
import com.obdatix.Objects.RecordSnap;
import com.obdatix.ServerSupport;
import com.obdatix.test.UploadTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import stubs.ClinicServer;

/**
 * Uploads, ads, visitor counts, crash recovery and the multipart task, against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
	Application app;
	DatabaseHandler db;
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Called before every test; later calls only add the account, because ClinicServer.start
		// returns early once a server is running.
		ServerSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		db = new DatabaseHandler(app);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	private File picture(String name) throws Exception {
		File file = new File(app.getFilesDir(), name);
		// Plain text content, so the stored upload can be compared byte for byte.
		Files.write(file.toPath(), ("jpeg of " + name).getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** The fields the stand-in stored beside an uploaded file. */
	private String storedFields(File picture) throws Exception {
		// The server stores each upload as counter_name, with the fields in a .txt beside it, so
		// the suffix finds it; null when no upload matched.
		for (File stored : ClinicServer.uploadDir.listFiles())
			if (stored.getName().endsWith("_" + picture.getName() + ".txt"))
				return new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8);
		return null;
	}

	private ShadowConnectivityManager connectivity() {
		return shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	private void goOffline() {
		// A null active network is how the app sees being offline.
		connectivity().setActiveNetworkInfo(null);
	}

	@Test
	public void uploadServiceSendsEveryPendingSnapshotInTurn() throws Exception {
		File first = picture("up1.jpg"), second = picture("up2.jpg");
		db.addSnapshot(new RecordSnap("a@b.c", first.getPath(), "Head", "Bone", "Traumatic", "2026-12-01", "left", "Clinic"));
		db.addSnapshot(new RecordSnap("a@b.c", second.getPath(), "Neck", "Nerve", "Metabolic", "2026-11-30", "", "Scans"));
		// Becomes the SessionId field of every upload that follows.
		LoginData.userSessionId = "S18";

		Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
		// Returns once both rows are marked uploaded, which the service does one snapshot at a
		// time.
		ServerSupport.waitFor(() -> db.getUnUploadedSnapshots().isEmpty());

		assertEquals("true", db.getSnapshotByPicPath(second.getPath()).getUploaded());
		// The stored yyyy-MM-dd date arrives reordered as MM/dd/yyyy, and the fields are sent in
		// this fixed order.
		assertEquals("DateTaken=12/01/2026\nRegion=Head\nPathology=Traumatic\nDisorder=Bone\nNotes=left\nMode=Clinic\nSessionId=S18\n",
				storedFields(first));
		assertTrue(storedFields(second).contains("Mode=Scans"));
		File stored = ClinicServer.uploadDir.listFiles((dir, name) -> name.endsWith("_up2.jpg"))[0];
		assertEquals("jpeg of up2.jpg", new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void addsServiceFillsTheMapAndTheTableThatOfflineStartsRead() throws Exception {
		// Cleared first, so the values checked come from this service run and not from an earlier
		// test.
		Constants.addValuesMap.clear();
		Robolectric.buildService(AddsService.class).create().startCommand(0, 1);
		// Eight rows, one per page name the server lists.
		ServerSupport.waitFor(() -> db.getAllAddsMap().size() == 8);
		assertEquals("/ads/HomePage.png", Constants.addValuesMap.get("HomePage"));
		assertEquals("/ads/UnAssigned.png", db.getAddByName("UnAssigned").getAddURL());

		Constants.addValuesMap.clear();
		goOffline();
		// Offline, the splash screen fills the map from the ads table that the service filled
		// above.
		Robolectric.buildActivity(SplashScreen.class).setup();
		assertEquals("/ads/ReAssign.png", Constants.addValuesMap.get("ReAssign"));
	}

	@Test
	@Config(shadows = { HomeScreenTest.RealTabHost.class, HomeScreenTest.RealTabSpec.class })
	public void aScreenShowsItsPagesBannerFromTheServer() throws Exception {
		Constants.addValuesMap.put("HomePage", "/ads/HomePage.png");
		ImageView banner = Robolectric.buildActivity(HomeScreen.class).setup().get().findViewById(R.id.relativeAdd_homeScreen);
		// Polls up to 200 times, sleeping 20 ms and advancing the looper 50 ms each time, until
		// the downloaded banner is set as a bitmap.
		for (int i = 0; i < 200 && !(banner.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// 320 is the width of every banner the server draws.
		assertEquals(320, ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void pageVisitsCountOfflineAndAreSentOnline() throws Exception {
		goOffline();
		Robolectric.buildActivity(SplashScreen.class).setup();
		Robolectric.buildActivity(SplashScreen.class).setup();
		// Offline visits are only counted in the preferences under the page name: two launches
		// give "2".
		assertEquals("2", prefs.getString("SplashPage", ""));

		connectivity().setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Read first because the count carries over from earlier tests on the same server.
		int before = ClinicServer.visitors.getOrDefault("SplashPage", 0);
		Robolectric.buildActivity(SplashScreen.class).setup();
		// Online, the stored count is reset and the server receives all three visits: the two
		// stored ones plus this one.
		assertEquals("0", prefs.getString("SplashPage", ""));
		ServerSupport.waitFor(() -> ClinicServer.visitors.getOrDefault("SplashPage", 0) == before + 3);
	}

	@Test
	public void crashHandlerRestoresTheStoredLoginAndRestartsAtHome() throws Exception {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		new GeneralExceptionHandler(screen).uncaughtException(Thread.currentThread(), new RuntimeException());
		// With no user in the database, the handler stores an empty username and still restarts at
		// the home screen.
		assertEquals("", prefs.getString("username", "x"));
		assertEquals(HomeScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		db.addUser("doc@b.c", "pw123456", "S21");
		new GeneralExceptionHandler(screen).uncaughtException(Thread.currentThread(), new RuntimeException());
		assertEquals("doc@b.c", prefs.getString("username", ""));
		assertEquals("pw123456", prefs.getString("password", ""));
		assertEquals("S21", prefs.getString("session", ""));
		// With a user row, the handler copies the email, password and session into preferences and
		// back into LoginData.
		assertEquals("S21", LoginData.userSessionId);
		assertEquals("doc@b.c", LoginData.loginUser.getEmail());
	}

	@Test
	public void uploadTaskPostsTheFileWithItsFieldsOrFails() throws Exception {
		File file = picture("task.jpg");
		// The order the task expects after the URL: path, date, region, pathology, disorder,
		// notes, mode, session.
		String[] fields = { file.getPath(), "12/15/2026", "Head", "Traumatic", "Bone", "n", "Scans", "S22" };
		UploadTest task = new UploadTest();
		task.execute(concat(HostData.uploadSnapshotLink, fields));
		// get with a timeout throws instead of hanging if the task never finishes.
		assertEquals("OK", task.get(10, TimeUnit.SECONDS));
		assertEquals("DateTaken=12/15/2026\nRegion=Head\nPathology=Traumatic\nDisorder=Bone\nNotes=n\nMode=Scans\nSessionId=S22\n",
				storedFields(file));

		UploadTest unreachable = new UploadTest();
		// Nothing listens on port 1, so the connection fails and the task returns "Failed".
		unreachable.execute(concat("http://127.0.0.1:1/api1/snapshot/upload", fields));
		assertEquals("Failed", unreachable.get(10, TimeUnit.SECONDS));
	}

	private static String[] concat(String first, String[] rest) {
		// Builds the task's argument array with the URL first, followed by the fields in their
		// order.
		String[] all = new String[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return all;
	}
}
