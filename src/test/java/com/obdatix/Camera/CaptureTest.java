/*
 * Robolectric tests that drive the capture screens: the single-shot and continuous-shoot
 * activities, the Saving and SingleSaveScreen screens, and the rows they leave in the local store.
 * Each test opens a screen through start with "choice" and "picPath" extras. It picks a camera
 * mode with mode, which presses the mode button and clicks a row of the newest alert dialog. It
 * then follows the chain of screens with started, which runs the main looper until the next
 * started intent appears and checks its target class. setUp must run first: it registers a camera
 * with the shadow and sets the signed-in user, whose email keys every uncategorized row.
 */
package com.obdatix.Camera;

import static com.obdatix.ServerSupport.email;
import static com.obdatix.ServerSupport.press;
import static com.obdatix.ServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obdatix.Activities.GridSelect;
import com.obdatix.Activities.HomeScreen;
import com.obdatix.Activities.R;
import com.obdatix.Activities.Saving;
import com.obdatix.Activities.SingleSaveScreen;
import com.obdatix.Data.LoginData;
import com.obdatix.Data.User;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.Objects.RecordSnap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/**
 * Single shot, clinic shot, tag and save, shooting session and clinic session.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
	/**
	 * Row indexes in the mode choice dialog; row 1 is used as a literal in the white balance test.
	 */
	static final int CLINIC = 0, SCANS = 2; // rows of the mode menu
	/**
	 * The folder every captured picture must end up in; assertions compare it with File.equals,
	 * which compares paths.
	 */
	File xdoc;

	@Before
	public void setUp() {
		// Registers camera 0 so the screens can open a camera; modeChoiceWithNoCameraOpen clears
		// this to run with none.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		// Only the email matters here, because uncategorized() and the stored rows both key on it.
		LoginData.loginUser = new User("", "", email);
		xdoc = new File(android.os.Environment.getExternalStorageDirectory(), "XDOC");
	}

	/**
	 * A null picPath is still put as an extra, so getStringExtra gives null in the screen. setup()
	 * runs create, start and resume, so views and click listeners exist before the first press.
	 */
	static <T extends Activity> T start(Class<T> screen, String choice, String picPath) {
		Intent i = new Intent().putExtra("choice", choice).putExtra("picPath", picPath);
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/**
	 * Clicks whatever dialog was shown last, so this relies on the mode button opening the dialog
	 * synchronously and opening nothing after it.
	 */
	static void mode(View btnMode, int row) {
		press(btnMode);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
	}

	/**
	 * The one-element array carries the intent out of the lambda, which can only capture
	 * effectively final locals. getNextStartedActivity consumes the intent, so successive calls
	 * check successive screens in order.
	 */
	static Intent started(Activity a, Class<?> screen) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/**
	 * A fresh handler and query on every call, so waitFor can poll it while background saves
	 * finish.
	 */
	static List<RecordSnap> uncategorized(Activity a) {
		return new DatabaseHandler(a).getUnCategorizedSnapshots(email);
	}

	@Test
	public void singleShotIsSavedThenKeptOrDiscarded() throws Exception {
		// The screen opens as "IntraOptive"; switching to row SCANS must change the choice it
		// passes on to "Scans".
		SingleShootActivity shoot = start(SingleShootActivity.class, "IntraOptive", null);
		mode(shoot.btnMode, SCANS);
		press(shoot.buttonClick);
		Intent saving = started(shoot, Saving.class);
		File pic = new File(saving.getStringExtra("picPath"));
		// A name of digits only, as the millisecond naming in the session test implies.
		assertTrue(pic.exists() && pic.getName().matches("\\d+\\.jpg"));
		assertEquals(xdoc, pic.getParentFile());
		assertEquals("Scans", saving.getStringExtra("choice"));

		// Saving is built from the captured intent itself, so it sees exactly the extras the shoot
		// screen sent.
		Saving save = Robolectric.buildActivity(Saving.class, saving).setup().get();
		press(save.findViewById(R.id.save_saving_btn));
		Intent tag = started(save, SingleSaveScreen.class);
		assertEquals(pic.getPath(), tag.getStringExtra("picPath"));
		assertEquals("Scans", tag.getStringExtra("choice"));
		// The same Saving instance is pressed again after it started the tag screen; discard must
		// delete the picture and finish the screen.
		press(save.findViewById(R.id.discard_saving_btn));
		assertFalse(pic.exists());
		assertTrue(save.isFinishing());
	}

	@Test
	public void clinicShotUsesTheSystemCamera() throws Exception {
		SingleShootActivity shoot = start(SingleShootActivity.class, "IntraOptive", null);
		mode(shoot.btnMode, CLINIC);
		// Clinic mode hands off to the system camera immediately, with no further press needed.
		Intent camera = shadowOf(shoot).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		String out = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		assertEquals(xdoc, new File(out).getParentFile());
		// The result carries no data intent, so the screen must rely on the output path it chose
		// before launching the camera.
		shadowOf(shoot).receiveResult(camera, Activity.RESULT_OK, null);
		Intent tag = started(shoot, SingleSaveScreen.class);
		assertEquals(out, tag.getStringExtra("picPath"));
		assertEquals("Clinic", tag.getStringExtra("choice"));
	}

	@Test
	public void tagAndContinue() throws Exception {
		SingleSaveScreen s = start(SingleSaveScreen.class, "Scans", "/p/1.jpg");
		// The home button asks for confirmation with this dialog instead of leaving at once.
		press(s.findViewById(R.id.singleSave_home_btn));
		assertEquals("Leave Page ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		View header = s.findViewById(R.id.singleSave_disorderHeader_relativeLayout);
		View panel = s.findViewById(R.id.singleSave_disorderData_relativeLayout);
		// The header toggles the panel: the first press shows it and the second hides it again.
		press(header);
		assertEquals(View.VISIBLE, panel.getVisibility());
		press(header);
		assertEquals(View.GONE, panel.getVisibility());
		// Pressing Bone and then Muscle leaves only Muscle selected, as both the stored row and
		// the final unchecked assertion show.
		press(s.findViewById(R.id.singleSave_disorderBone_RadioButton));
		press(s.findViewById(R.id.singleSave_disorderMuscle_RadioButton));
		press(s.findViewById(R.id.singleSave_pathologyTraumatic_RadioButton));
		((EditText) s.findViewById(R.id.singleSave_notes_editText)).setText("swollen");
		press(s.findViewById(R.id.singleSave_assignAndCont_btn));

		// Assign-and-continue returns to the single-shot screen and keeps the mode it was given.
		assertEquals("Scans", started(s, SingleShootActivity.class).getStringExtra("choice"));
		RecordSnap row = new DatabaseHandler(s).getSnapshotByPicPath("/p/1.jpg");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Expected row: user email, empty region (none was pressed), Muscle, Traumatic, today's
		// date as yyyy-MM-dd, the note, the mode from the extra, and "false" because nothing has
		// been uploaded yet.
		assertEquals(email + "||Muscle|Traumatic|" + today + "|swollen|Scans|false",
				String.join("|", row.getUserName(), row.getRegion(), row.getDisorder(), row.getPathology(),
						row.getDate(), row.getNote(), row.getCameraMode(), row.getUploaded()));
		assertFalse(((CheckBox) s.findViewById(R.id.singleSave_disorderBone_RadioButton)).isChecked());
	}

	@Test
	public void changedRegionIsTheOneStored() throws Exception {
		SingleSaveScreen s = start(SingleSaveScreen.class, "Clinic", "/p/2.jpg");
		// Neck and then Head: only the last region pressed is stored.
		press(s.findViewById(R.id.singleSave_regionNeck_RadioButton));
		press(s.findViewById(R.id.singleSave_regionHead_RadioButton));
		press(s.findViewById(R.id.singleSave_assignAndExit_btn));
		// Assign-and-exit goes to the home screen instead of back to shooting.
		started(s, HomeScreen.class);
		assertEquals("Head", new DatabaseHandler(s).getSnapshotByPicPath("/p/2.jpg").getRegion());
	}

	@Test
	public void shootingSessionRecordsEachShot() throws Exception {
		ContinousShootActivity shoot = start(ContinousShootActivity.class, "Scans", null);
		uncategorized(shoot); // the store exists before a shot, as after a login
		// Each shot must add exactly one uncategorized row before the next press. The count is
		// copied into a local because the lambda needs an effectively final value.
		for (int n = 1; n <= 2; n++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // a new millis name
			press(shoot.buttonClick);
			int count = n;
			waitFor(() -> uncategorized(shoot).size() == count);
		}
		// Exactly two files: assumes the folder starts empty and that the two shots got different
		// names.
		assertEquals(2, xdoc.list().length);
		for (RecordSnap row : uncategorized(shoot)) {
			assertEquals("Scans", row.getCameraMode());
			assertEquals(xdoc, new File(row.getPicPath()).getParentFile());
		}
		// The screen's own back button goes straight to the grid. System back instead asks first,
		// and only the positive answer leads home.
		press(shoot.btnBack);
		started(shoot, GridSelect.class);
		shoot.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		started(shoot, HomeScreen.class);
	}

	/** What the camera app does: a media store row with its file. */
	static File addImage(ContentResolver r, String name, long dateAdded) throws Exception {
		// Only the display name is inserted; the provider assigns the DATA path, which is read
		// back below.
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		Uri row = r.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		v.clear();
		// DATE_ADDED is set in a separate update after the insert; the clinic session tests use it
		// to tell older images from newer ones.
		v.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
		r.update(row, v, null, null);
		Cursor c = r.query(row, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File f = new File(c.getString(0));
		c.close();
		// The row has a path but no file yet, so the file is created; createNewFile returning true
		// proves nothing was there before.
		f.getParentFile().mkdirs();
		assertTrue(f.createNewFile());
		return f;
	}

	@Test
	public void clinicSessionMovesOnlyNewImages() throws Exception {
		ContinousShootActivity shoot = start(ContinousShootActivity.class, "Scans", null);
		ContentResolver r = shoot.getContentResolver();
		// Added before clinic mode starts the camera, with a smaller DATE_ADDED than the images
		// added later.
		File old = addImage(r, "old.jpg", 100);
		mode(shoot.btnMode, CLINIC);
		Intent camera = shadowOf(shoot).getNextStartedActivity();
		// The session uses the still-image camera action, which names no output file, so the
		// screen must collect the pictures from the media store.
		assertEquals("android.media.action.STILL_IMAGE_CAMERA", camera.getAction());
		File a = addImage(r, "a.jpg", 200), b = addImage(r, "b.jpg", 300);
		shadowOf(shoot).receiveResult(camera, Activity.RESULT_OK, null);

		started(shoot, GridSelect.class);
		assertTrue(old.exists());
		// The two newer images are moved, not copied: their originals are gone, and the copies in
		// xdoc back the two Clinic rows.
		assertFalse(a.exists() || b.exists());
		List<RecordSnap> rows = uncategorized(shoot);
		assertEquals(2, rows.size());
		for (RecordSnap row : rows) {
			assertEquals("Clinic", row.getCameraMode());
			assertTrue(new File(row.getPicPath()).exists());
			assertEquals(xdoc, new File(row.getPicPath()).getParentFile());
		}
	}

	@Test
	public void clinicImageStaysWhenItsCopyFails() throws Exception {
		ContinousShootActivity shoot = start(ContinousShootActivity.class, "Scans", null);
		mode(shoot.btnMode, CLINIC);
		Intent camera = shadowOf(shoot).getNextStartedActivity();
		File a = addImage(shoot.getContentResolver(), "a.jpg", 200);
		xdoc.getParentFile().mkdirs();
		assertTrue(xdoc.createNewFile()); // a file where the folder goes: no copy can be written
		shadowOf(shoot).receiveResult(camera, Activity.RESULT_OK, null);
		started(shoot, GridSelect.class);
		// When the copy cannot be written, the original is kept and the grid still opens.
		assertTrue(a.exists());
	}

	@Test
	public void singleShotModesSetOnlyWhatTheCameraSupports() throws Exception {
		SingleShootActivity shoot = start(SingleShootActivity.class, "Scans", null);
		// This camera lists no white balance; the mode's other settings still apply.
		assertEquals(90, shadowOf(shoot.camera).getDisplayOrientation());
		// Gives the camera a supported white balance list of only "auto", so the mode's own white
		// balance cannot be applied.
		Camera.Parameters p = shoot.camera.getParameters();
		p.set("whitebalance-values", "auto");
		p.setWhiteBalance("auto");
		shoot.camera.setParameters(p);
		mode(shoot.btnMode, 1); // INTRAOPERATIVE: incandescent is not supported here
		// The unsupported value is skipped, so white balance stays "auto".
		assertEquals("auto", shoot.camera.getParameters().getWhiteBalance());
	}

	@Test
	public void modeChoiceWithNoCameraOpen() {
		ShadowCamera.clearCameraInfo();
		SingleShootActivity shoot = start(SingleShootActivity.class, "Clinic", null);
		mode(shoot.btnMode, SCANS);
		// With no camera open, choosing a mode still updates the screen's choice.
		assertEquals("Scans", shoot.choice);
	}

	@Test
	public void clinicCaptureSurvivesRecreation() throws Exception {
		var single = Robolectric.buildActivity(SingleShootActivity.class, new Intent().putExtra("choice", "Scans")).setup();
		mode(single.get().btnMode, CLINIC);
		Intent camera = shadowOf(single.get()).getNextStartedActivity();
		// Recreated between launching the camera and getting its result, so the output path must
		// survive the new instance.
		single.recreate();
		shadowOf(single.get()).receiveResult(camera, Activity.RESULT_OK, null);
		Intent tag = started(single.get(), SingleSaveScreen.class);
		assertEquals(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), tag.getStringExtra("picPath"));
		assertEquals("Clinic", tag.getStringExtra("choice"));

		var session = Robolectric.buildActivity(ContinousShootActivity.class, new Intent().putExtra("choice", "Scans")).setup();
		ContentResolver r = session.get().getContentResolver();
		File old = addImage(r, "old.jpg", 100);
		mode(session.get().btnMode, CLINIC);
		camera = shadowOf(session.get()).getNextStartedActivity();
		// The session is recreated too, and after that it must still move only the image added
		// after the camera launched.
		session.recreate();
		File a = addImage(r, "a.jpg", 200);
		shadowOf(session.get()).receiveResult(camera, Activity.RESULT_OK, null);
		started(session.get(), GridSelect.class);
		assertTrue(old.exists());
		assertFalse(a.exists());
	}
}
