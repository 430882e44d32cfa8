/*
 * Tests the AssignTo screen. It is opened with a Source extra naming the screen whose selection it
 * edits, and it writes the chosen values into those snapshots' database rows. Selections are
 * handed over through static fields on the source screens, so each test sets them before opening.
 * Rows are read back from the database by picture path, so the asserts see what was stored.
 */
package com.obdatix.Activities;

import static com.obdatix.Activities.GridSelectTest.db;
import static com.obdatix.Activities.GridSelectTest.idle;
import static com.obdatix.Activities.GridSelectTest.snap;
import static com.obdatix.ServerSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.obdatix.Data.LoginData;
import com.obdatix.Data.User;
import com.obdatix.Objects.RecordSnap;
import com.obdatix.ServerSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Categories written to the snapshots selected on the screen named by Source. */
@RunWith(RobolectricTestRunner.class)
public class AssignToTest {

	@Before
	public void logIn() throws Exception {
		ServerSupport.startServer();
		// Writing needs a logged-in user, as the last test shows, and this one has the email that
		// owns the rows.
		LoginData.loginUser = new User("", "", ServerSupport.email);
	}

	private static AssignTo open(String source) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssignTo.class).putExtra("Source", source);
		return Robolectric.buildActivity(AssignTo.class, intent).setup().get();
	}

	private static RecordSnap row(File f) {
		return db().getSnapshotByPicPath(f.getPath());
	}

	/** Two snapshots with their own regions, only a pathology chosen: each keeps its region. */
	@Test
	public void writesEverySelectedSnapshotKeepingItsOwnValues() throws Exception {
		File head = snap(ServerSupport.email, "h.jpg", "Clinic", "Head", "Bone", "", "", "2024-03-05");
		File neck = snap(ServerSupport.email, "n.jpg", "Scans", "Neck", "", "", "", "2024-03-06");
		SubcategoryBasicFilter.selectedSnapshots = new ArrayList<>(Arrays.asList(row(head), row(neck)));
		// Source SubcategoryBasicFilter makes the screen edit
		// SubcategoryBasicFilter.selectedSnapshots.
		AssignTo screen = open("SubcategoryBasicFilter");

		// Pressing the header shows the pathology options.
		press(screen.pathologyHeader);
		assertTrue(screen.pathologyData.isShown());
		screen.pathologyTraumatic.performClick();
		screen.notesEditText.setText("swollen");
		press(screen.assignDocs);

		assertEquals("2 items updated", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		RecordSnap h = row(head), n = row(neck);
		// Only the pathology and note were chosen, so each row keeps its own region, disorder,
		// mode and date: Head and Bone for one row, Neck and empty for the other.
		assertEquals(Arrays.asList("Head", "Bone", "Traumatic", "swollen", "Clinic", "2024-03-05"),
				Arrays.asList(h.getRegion(), h.getDisorder(), h.getPathology(), h.getNote(), h.getCameraMode(), h.getDate()));
		assertEquals(Arrays.asList("Neck", "", "Traumatic", "swollen", "Scans"),
				Arrays.asList(n.getRegion(), n.getDisorder(), n.getPathology(), n.getNote(), n.getCameraMode()));
	}

	/** Unsaved back asks first; switching from one box to another keeps the new box's value. */
	@Test
	public void asksBeforeLeavingAndKeepsTheSwitchedBox() throws Exception {
		File doc = snap(ServerSupport.email, "s.jpg", "Clinic", "", "", "", "", "2024-03-05");
		ShowDocs.selectedSnapshot = row(doc);
		AssignTo screen = open("ShowDocs");

		screen.onBackPressed();
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave Page ?", shadowOf(leave).getTitle());
		// The negative answer closes the dialog and keeps the screen; idle() lets the dismissal
		// run before the check.
		leave.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(leave.isShowing() || screen.isFinishing());

		press(screen.regionHeader);
		screen.regionHead.performClick();
		// Neck unticks Head, so each section holds one value and the last pick wins; the same
		// holds for Bone then Nerve below.
		screen.regionNeck.performClick();
		assertFalse(screen.regionHead.isChecked());
		press(screen.disorderHeader);
		screen.disorderBone.performClick();
		screen.disorderNerve.performClick();
		press(screen.assignDocs);

		assertTrue(screen.isFinishing());
		assertEquals("Neck", row(doc).getRegion());
		assertEquals("Nerve", row(doc).getDisorder());
	}

	/** A rewrite that fails (no logged-in user) keeps the snapshot's row, from either form. */
	@Test
	public void failedRewriteKeepsTheRow() throws Exception {
		File doc = snap(ServerSupport.email, "k.jpg", "Clinic", "Head", "", "", "", "2024-03-05");
		ShowDocs.selectedSnapshot = row(doc);
		GridSelect.selectedSnapshots = new ArrayList<>(Arrays.asList(row(doc)));
		// With no logged-in user the rewrite fails, and the region must stay Head for both the
		// single-snapshot form and the grid form.
		LoginData.loginUser = null;
		for (String source : new String[] { "ShowDocs", "GridSelect" }) {
			press(open(source).assignDocs);
			assertEquals("Head", row(doc).getRegion());
		}
	}
}
