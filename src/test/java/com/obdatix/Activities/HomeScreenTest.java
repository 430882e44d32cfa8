/*
 * Robolectric tests exercise the home screen, each starting the test server and a fully set-up
 * activity kept in controller so a test can recreate it. Empty shadow classes let the real TabHost
 * run, so its two tabs exist and their backgrounds and the header can be checked on each switch.
 * The camera buttons store a mode in choice and show a popup whose buttons start the in-app
 * shooting screens. The Clinic mode instead hands off to the system camera and must pick its
 * result up again, even after recreation. Further tests cover the docs and account buttons and
 * both answers to the logout prompt.
 */
package com.obdatix.Activities;

import static com.obdatix.ServerSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.obdatix.Camera.ContinousShootActivity;
import com.obdatix.Camera.SingleShootActivity;
import com.obdatix.Data.LoginData;
import com.obdatix.Data.User;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.ServerSupport;
import com.obdatix.Services.UploadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;

/** The home screen's tabs, camera popup, screen buttons and logout. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { HomeScreenTest.RealTabHost.class, HomeScreenTest.RealTabSpec.class })
public class HomeScreenTest {
	/** Robolectric's own TabHost shadows leave the TabWidget empty; these run the real TabHost. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Held so a test can call recreate(); home must then be reassigned, because the earlier
	// instance has been destroyed.
	ActivityController<HomeScreen> controller;
	HomeScreen home;

	// setup() takes the activity through create, start and resume, so listeners are bound and the
	// launch-time service start is already recorded.
	@Before
	public void setUp() throws Exception {
		ServerSupport.startServer();
		controller = Robolectric.buildActivity(HomeScreen.class).setup();
		home = controller.get();
	}

	// getNextStartedActivity removes the intent it returns, so consecutive calls see consecutive
	// starts, and a wrong target fails at once.
	private Intent pressAndGetStarted(Button button, Class<?> screen) {
		press(button);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void opensWithTwoTabsHiddenPopupAndUploadService() {
		// At launch the popup is hidden, the first tab is current, and UploadService has been
		// started.
		assertEquals(View.GONE, home.popUpLayout.getVisibility());
		assertEquals(2, home.tabs.getTabWidget().getTabCount());
		assertEquals("Tab1", home.tabs.getCurrentTabTag());
		assertEquals(UploadService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
		// Backgrounds are compared by the drawable resource they came from: the selected tab uses
		// its "_sel" variant, so a switch swaps both tabs and the header text.
		assertTabs(R.drawable.camera_sel, R.drawable.docs);
		home.tabs.setCurrentTab(1);
		assertEquals("Docs", home.headerTV.getText().toString());
		assertTabs(R.drawable.camera, R.drawable.docs_sel);
		home.tabs.setCurrentTab(0);
		assertEquals("Environment", home.headerTV.getText().toString());
		assertTabs(R.drawable.camera_sel, R.drawable.docs);
	}

	// Only the first two tab children are compared, matching the tab count asserted above.
	private void assertTabs(int... backgrounds) {
		for (int i = 0; i < 2; i++)
			assertEquals(backgrounds[i], shadowOf(home.tabs.getTabWidget().getChildAt(i).getBackground()).getCreatedFromResId());
	}

	@Test
	public void cameraButtonsOpenPopupAndShootingScreensWithChoice() {
		// Each camera button shows the popup and stores its mode in choice; starting a shooting
		// screen hides the popup again and passes the mode as the "choice" extra.
		press(home.clinicBtn);
		assertEquals(View.VISIBLE, home.popUpLayout.getVisibility());
		assertEquals("Clinic", home.choice);
		press(home.closePopupBtn);
		assertEquals(View.GONE, home.popUpLayout.getVisibility());
		press(home.intraOptBtn);
		assertEquals("IntraOptive", pressAndGetStarted(home.oneDocBtn, SingleShootActivity.class).getStringExtra("choice"));
		assertEquals(View.GONE, home.popUpLayout.getVisibility());
		press(home.scansBtn);
		assertEquals(View.VISIBLE, home.popUpLayout.getVisibility());
		assertEquals("Scans", pressAndGetStarted(home.shootingSessionBtn, ContinousShootActivity.class).getStringExtra("choice"));
	}

	@Test
	public void clinicChoiceUsesTheSystemCameraForOneDocAndForASession() throws Exception {
		// For Clinic, one document starts ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT URI. An OK
		// result with null data still opens SingleSaveScreen with that URI's path, so the path is
		// taken from the request, not from the result.
		press(home.clinicBtn);
		press(home.oneDocBtn);
		Intent capture = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
		Intent save = shadowOf(home).getNextStartedActivity();
		assertEquals(SingleSaveScreen.class.getName(), save.getComponent().getClassName());
		assertEquals(output.getPath(), save.getStringExtra("picPath"));
		assertEquals("Clinic", save.getStringExtra("choice"));

		// A Clinic session opens the still-image camera, and GridSelect starts only some time
		// after the result, hence the polling wait.
		press(home.shootingSessionBtn);
		Intent session = shadowOf(home).getNextStartedActivity();
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, session.getAction());
		shadowOf(home).receiveResult(session, Activity.RESULT_OK, null);
		ServerSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(GridSelect.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	/** Under memory pressure the screen is recreated while the camera app is open. */
	@Test
	public void clinicCameraResultsSurviveRecreation() throws Exception {
		// An image row placed in the media store before the session starts.
		ContentValues earlier = new ContentValues();
		earlier.put(MediaStore.Images.Media.DISPLAY_NAME, "earlier.jpg");
		home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, earlier);
		LoginData.loginUser = new User("", "", ServerSupport.email);
		press(home.clinicBtn);
		press(home.oneDocBtn);
		Intent capture = shadowOf(home).getNextStartedActivity();
		// The result arrives at a new instance, yet the save screen still gets the requested path
		// and the "Clinic" choice, so both must survive recreation.
		home = controller.recreate().get();
		shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
		Intent save = shadowOf(home).getNextStartedActivity();
		assertEquals(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), save.getStringExtra("picPath"));
		assertEquals("Clinic", save.getStringExtra("choice"));

		press(home.clinicBtn);
		press(home.shootingSessionBtn);
		Intent session = shadowOf(home).getNextStartedActivity();
		home = controller.recreate().get();
		shadowOf(home).receiveResult(session, Activity.RESULT_OK, null);
		ServerSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		// No snapshot is created, so the media image that already existed before the session is
		// not imported.
		assertEquals(0, new DatabaseHandler(home).getSnapshotsCount());
	}

	@Test
	public void buttonsWorkWithoutTouch() {
		// Only performClick is used here, so each of these actions must respond to a plain click.
		home.clinicBtn.performClick();
		assertEquals(View.VISIBLE, home.popUpLayout.getVisibility());
		home.closePopupBtn.performClick();
		assertEquals(View.GONE, home.popUpLayout.getVisibility());
		home.basicFilterBtn.performClick();
		assertEquals(CategoryBasicFilter.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void docsAndAccountButtonsOpenTheirScreens() {
		pressAndGetStarted(home.basicFilterBtn, CategoryBasicFilter.class);
		pressAndGetStarted(home.advancedFilterBtn, AdvancedFilter.class);
		pressAndGetStarted(home.unAssignedBtn, GridSelect.class);
		// All docs opens SubcategoryBasicFilter with the choice "AllDocs", and the link button
		// opens a fixed address as an ACTION_VIEW intent.
		assertEquals("AllDocs", pressAndGetStarted(home.allDocsBtn, SubcategoryBasicFilter.class).getStringExtra("choice"));
		pressAndGetStarted(home.changePasswordBtn, ChangePasswordActivity.class);
		press(home.linkBtn);
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://photo-records.example/contact", view.getDataString());
	}

	@Test
	public void logoutStayKeepsLoginAndLeaveClearsIt() {
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(home);
		// Stored credentials come first so the two answers can be told apart by what stays in
		// preferences.
		p.edit().putString("username", ServerSupport.email).putString("password", ServerSupport.password).commit();
		press(home.logoutBtn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Staying closes the dialog, keeps the stored login and starts nothing; idling lets the
		// posted dismissal finish.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(ServerSupport.email, p.getString("username", null));
		assertNull(shadowOf(home).getNextStartedActivity());
		press(home.logoutBtn);
		// Leaving overwrites username and password with empty strings rather than removing the
		// keys, then opens LoginActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("", p.getString("username", null));
		assertEquals("", p.getString("password", null));
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
