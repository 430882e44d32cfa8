/*
 * Tests the four filter screens on a fixed set of rows. Four rows belong to the logged-in user and
 * differ in mode, region, disorder, note and age; one row belongs to another user and must never
 * be listed. Each row has a real 8x8 JPEG in the app's files directory, so the grids can decode
 * and delete it. Grids fill from background loads, so the helpers wait for a new adapter and lay
 * the grid out before touching cells.
 */
package com.obdatix.Activities;

import static com.obdatix.ServerSupport.email;
import static com.obdatix.ServerSupport.press;
import static com.obdatix.ServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.obdatix.Data.LoginData;
import com.obdatix.Data.User;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.Objects.RecordSnap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * CategoryBasicFilter, SubcategoryBasicFilter, AdvancedFilter then AdvancedDisplay,
 * on snapshot rows of the logged-in user (and one of another user) with real JPEG files.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {
	Application app = RuntimeEnvironment.getApplication();
	DatabaseHandler db = new DatabaseHandler(app);
	File clinicHead, intraHead, clinicNeck, scansOld;

	@Before
	public void rows() throws Exception {
		// Every test runs with no active network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LoginData.loginUser = new User("", "", email);
		// The rows, given as mode, region, disorder, note and days ago, are: Clinic Head Muscle
		// "dry skin" 0; IntraOptive Head Bone "dry" 2; Clinic Neck Bone "wet" 0; Scans Neck Joint
		// "dry" 10.
		clinicHead = snap(email, "Clinic", "Head", "Muscle", "dry skin", 0);
		intraHead = snap(email, "IntraOptive", "Head", "Bone", "dry", 2);
		clinicNeck = snap(email, "Clinic", "Neck", "Bone", "wet", 0);
		scansOld = snap(email, "Scans", "Neck", "Joint", "dry", 10);
		snap("other@example.com", "Clinic", "Head", "Muscle", "dry", 0);
	}

	File snap(String user, String mode, String region, String disorder, String note, int daysAgo) throws Exception {
		// createTempFile gives each row its own path, which the paths helpers compare.
		File f = File.createTempFile("snap", ".jpg", app.getFilesDir());
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -daysAgo);
		// The date is today minus daysAgo, so the period filters see ages of 0, 2 or 10 days on
		// any day the test runs.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
		// The argument order is user, path, region, disorder, pathology, date, note, mode, and the
		// pathology is always Traumatic.
		db.addSnapshot(new RecordSnap(user, f.getPath(), region, disorder, "Traumatic", date, note, mode));
		return f;
	}

	/** Runs the action and waits until the grid gets the new adapter of the reload it starts. */
	static void reload(GridView grid, Runnable action) throws Exception {
		// The old adapter is captured first so the wait can't pass on the previous contents. The
		// screen must set a new adapter on every load.
		Object old = grid.getAdapter();
		action.run();
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter() != old);
	}

	/** The pictures the grid lists, in order. */
	static String paths(GridView grid) {
		String s = "";
		// Each path is followed by ;, as in paths(File...). A grid of a.jpg and b.jpg gives
		// "a.jpg;b.jpg;", and an empty grid gives an empty string.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			s += ((RecordSnap) grid.getAdapter().getItem(i)).getPicPath() + ";";
		return s;
	}

	static String paths(File... files) {
		String s = "";
		for (File f : files)
			s += f.getPath() + ";";
		return s;
	}

	/** Lays the grid out and ticks the box of the cell at index. */
	static void tick(GridView grid, int index) {
		// A GridView creates cells only once it is measured and laid out. After a fresh layout the
		// first child is item 0, so child index equals item position.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		grid.getChildAt(index).findViewById(R.id.checkBox_grid_item).performClick();
	}

	/** Ticks cell 1, then binds that cell to item 0 and back, as scrolling does: the box follows its item. */
	static void tickReused(GridView grid) {
		tick(grid, 1);
		View cell = grid.getChildAt(1);
		CheckBox box = cell.findViewById(R.id.checkBox_grid_item);
		// Rebinding the ticked cell to item 0 must clear the box, and binding it back must tick it
		// again, so the selection belongs to the item and not to the recycled view.
		grid.getAdapter().getView(0, cell, grid);
		assertFalse(box.isChecked());
		grid.getAdapter().getView(1, cell, grid);
		assertTrue(box.isChecked());
	}

	/** Forward, Assign and Delete on the selected file, as the grid screens offer them. */
	void forwardAssignDelete(Activity screen, GridView grid, int forward, int assign, int delete, String source, File selected) throws Exception {
		press(screen.findViewById(forward));
		Intent sent = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
		assertEquals(Arrays.asList(Uri.fromFile(selected)), sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
		press(screen.findViewById(assign));
		Intent assignTo = shadowOf(screen).getNextStartedActivity();
		assertEquals(AssignTo.class.getName(), assignTo.getComponent().getClassName());
		assertEquals(source, assignTo.getStringExtra("Source"));
		press(screen.findViewById(delete));
		// Confirming the delete also reloads, so the wait covers the whole delete.
		reload(grid, () -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		assertEquals("1 items deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(selected.exists());
		// The user's rows drop from four to three; the other user's row isn't counted.
		assertEquals(3, db.getUserSnapshots(email).size());
	}

	@Test
	public void categoryImagesOpenSubcategoryWithTheirModeOrTheSelectedOne() {
		CategoryBasicFilter screen = Robolectric.buildActivity(CategoryBasicFilter.class).setup().get();
		press(screen.intraOptImg);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(SubcategoryBasicFilter.class.getName(), next.getComponent().getClassName());
		assertEquals("IntraOptive", next.getStringExtra("cameraType"));
		assertEquals("", next.getStringExtra("choice"));

		// Long presses only select a mode: Scans replaces Clinic, as the drawables show, and
		// nothing is started.
		screen.clinicImg.performLongClick();
		screen.scansImg.performLongClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(R.drawable.scans_sel, shadowOf(screen.scansImg.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.clinic, shadowOf(screen.clinicImg.getDrawable()).getCreatedFromResId());
		for (View image : new View[] { screen.disorderImg, screen.regionImg, screen.pathologyImg }) {
			press(image);
			next = shadowOf(screen).getNextStartedActivity();
			assertEquals("Scans", next.getStringExtra("cameraType"));
			// Each of these images passes the selected mode and its content description as the
			// choice.
			assertEquals(image.getContentDescription(), next.getStringExtra("choice"));
		}
	}

	@Test
	public void subcategoryLabelFiltersByColumnAndActsOnSelected() throws Exception {
		Intent in = new Intent(app, SubcategoryBasicFilter.class).putExtra("cameraType", "Clinic").putExtra("choice", "Region");
		SubcategoryBasicFilter screen = Robolectric.buildActivity(SubcategoryBasicFilter.class, in).setup().get();
		waitFor(() -> screen.subcategoryGrid.getAdapter() != null);
		assertEquals("Region", screen.nameTv.getText().toString());
		assertEquals("Head", screen.oneTv.getText().toString());
		assertEquals("LowerLimb", screen.sixTv.getText().toString());
		// Only the user's two Clinic rows appear, in the order they were added; the other user's
		// Clinic row is left out.
		assertEquals(paths(clinicHead, clinicNeck), paths(screen.subcategoryGrid));
		tickReused(screen.subcategoryGrid);
		assertEquals(Arrays.asList(screen.subcategoryGrid.getAdapter().getItem(1)), SubcategoryBasicFilter.selectedSnapshots);

		// The second label narrows the grid to clinicNeck. The reload drops the earlier tick, so
		// Delete first refuses with a toast.
		reload(screen.subcategoryGrid, () -> screen.twoTv.performClick());
		assertEquals(paths(clinicNeck), paths(screen.subcategoryGrid));
		press(screen.deleteBtn);
		assertEquals("Select images first to delete", ShadowToast.getTextOfLatestToast());
		tick(screen.subcategoryGrid, 0);
		forwardAssignDelete(screen, screen.subcategoryGrid, R.id.subcategoryBasic_forward_button, R.id.subcategoryBasic_assign_button,
				R.id.subcategoryBasic_delete_button, "SubcategoryBasicFilter", clinicNeck);
		assertEquals("", paths(screen.subcategoryGrid));
	}

	@Test
	public void allDocsFilterByModeAndNoteSearchKeepsTheMode() throws Exception {
		Intent in = new Intent(app, SubcategoryBasicFilter.class).putExtra("cameraType", "").putExtra("choice", "AllDocs");
		SubcategoryBasicFilter screen = Robolectric.buildActivity(SubcategoryBasicFilter.class, in).setup().get();
		waitFor(() -> screen.subcategoryGrid.getAdapter() != null);
		assertEquals("ALL DOCS", screen.nameTv.getText().toString());
		assertEquals("Clinic IntraOptive Scans", screen.oneTv.getText() + " " + screen.twoTv.getText() + " " + screen.threeTv.getText());
		// All four of the user's rows appear, and none of the other user's.
		assertEquals(paths(clinicHead, intraHead, clinicNeck, scansOld), paths(screen.subcategoryGrid));

		reload(screen.subcategoryGrid, () -> screen.oneTv.performClick());
		assertEquals(paths(clinicHead, clinicNeck), paths(screen.subcategoryGrid));
		press(screen.searchBtn);
		// The drawer opens with an animation, so the main looper is run for a second before the
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(screen.searchDrawer.isOpened());
		// "dry" matches clinicHead's "dry skin" but not clinicNeck's "wet". The other modes' dry
		// rows stay out because the search keeps the Clinic mode.
		reload(screen.searchGrid, () -> screen.notesEdt.setText("dry"));
		assertEquals(paths(clinicHead), paths(screen.searchGrid));
		assertEquals(paths(clinicHead, clinicNeck), paths(screen.subcategoryGrid));
	}

	@Test
	public void advancedFilterBoxesAndPeriodListMatchesInDisplay() throws Exception {
		AdvancedFilter filter = Robolectric.buildActivity(AdvancedFilter.class).setup().get();
		// Operation adds IntraOptive, Normal clicked twice adds and then removes its mode, and
		// Scans adds Scans; the lists keep click order.
		filter.operationCheckBox.performClick();
		filter.normalCheckBox.performClick();
		filter.normalCheckBox.performClick();
		filter.scansCheckBox.performClick();
		filter.headCheckBox.performClick();
		filter.neckCheckBox.performClick();
		assertEquals(Arrays.asList("IntraOptive", "Scans"), AdvancedFilter.environmentList);
		assertEquals(Arrays.asList("Head", "Neck"), AdvancedFilter.regionList);
		String shown = "";
		for (int progress : new int[] { 1, 0, 8 }) {
			filter.timeSeekBar.setProgress(progress);
			shown += filter.displayTimeText.getText() + ";";
		}
		assertEquals("Today;No filter;7 Day;", shown);
		filter.notesEdt.setText("dry");
		// The filter is now IntraOptive or Scans, Head or Neck, note dry, within the last seven
		// days.
		press(filter.applyBtn);
		Intent next = shadowOf(filter).getNextStartedActivity();
		assertEquals(AdvancedDisplay.class.getName(), next.getComponent().getClassName());

		AdvancedDisplay display = Robolectric.buildActivity(AdvancedDisplay.class, next).setup().get();
		waitFor(() -> display.snapshotsGrid.getAdapter() != null);
		// scansOld matches everything except its age of ten days.
		assertEquals(paths(intraHead), paths(display.snapshotsGrid));

		filter.timeSeekBar.setProgress(0);
		press(filter.applyBtn);
		// Built with no intent, this display still applies the filter, so it reads the state
		// AdvancedFilter keeps; without a period, scansOld comes back.
		AdvancedDisplay all = Robolectric.buildActivity(AdvancedDisplay.class).setup().get();
		waitFor(() -> all.snapshotsGrid.getAdapter() != null);
		assertEquals(paths(intraHead, scansOld), paths(all.snapshotsGrid));
	}

	/** A failed load (no logged-in user) says so and closes its progress dialog. */
	@Test
	public void advancedDisplayFailedLoadEnds() throws Exception {
		LoginData.loginUser = null;
		Robolectric.buildActivity(AdvancedDisplay.class).setup();
		// The wait ends only when the load's progress dialog is no longer showing.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Error happen, try again later ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void advancedDisplayForwardsAssignsAndDeletesSelected() throws Exception {
		AdvancedFilter filter = Robolectric.buildActivity(AdvancedFilter.class).setup().get();
		// Normal alone selects the two Clinic rows.
		filter.normalCheckBox.performClick();
		press(filter.applyBtn);
		AdvancedDisplay display = Robolectric.buildActivity(AdvancedDisplay.class, shadowOf(filter).getNextStartedActivity()).setup().get();
		waitFor(() -> display.snapshotsGrid.getAdapter() != null);
		assertEquals(paths(clinicHead, clinicNeck), paths(display.snapshotsGrid));
		tickReused(display.snapshotsGrid);
		forwardAssignDelete(display, display.snapshotsGrid, R.id.advancedDisplay_forward_button, R.id.advancedDisplay_assign_button,
				R.id.advancedDisplay_delete_button, "AdvancedDisplay", clinicNeck);
		// clinicNeck was ticked, forwarded, assigned and deleted, which leaves only clinicHead.
		assertEquals(paths(clinicHead), paths(display.snapshotsGrid));
	}
}
