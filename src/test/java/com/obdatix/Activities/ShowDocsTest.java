/*
 * A Robolectric test drives the document viewer the way GridSelect feeds it: through the static
 * SharedData.viewedSnapshots list and an "Index" string extra. It reuses GridSelectTest's helpers
 * to write two categorized snapshots. It then swipes back a page, toggles the overlay, forwards,
 * assigns, recategorizes through the popup and deletes, with each action applied to the snapshot
 * on the current page.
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
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.obdatix.Data.LoginData;
import com.obdatix.Data.SharedData;
import com.obdatix.Data.User;
import com.obdatix.Objects.RecordSnap;
import com.obdatix.ServerSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The document viewer over the list a grid hands it. */
@RunWith(RobolectricTestRunner.class)
public class ShowDocsTest {

	@Test
	public void pagesForwardsAssignsRefilesAndDeletes() throws Exception {
		ServerSupport.startServer();
		LoginData.loginUser = new User("", "", ServerSupport.email);
		File first = snap(ServerSupport.email, "p.jpg", "Clinic", "Head", "Bone", "Traumatic", "knee", "2024-03-05");
		File second = snap(ServerSupport.email, "q.jpg", "Scans", "Neck", "Joint", "Congenital", "spine", "2024-04-16");
		// The list order sets the page order, so an index of "1" opens on the second snapshot.
		SharedData.viewedSnapshots = new ArrayList<>(Arrays.asList(db().getSnapshotByPicPath(first.getPath()),
				db().getSnapshotByPicPath(second.getPath())));
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ShowDocs.class).putExtra("Index", "1");
		ShowDocs screen = Robolectric.buildActivity(ShowDocs.class, open).setup().get();
		idle();
		assertEquals(1, screen.pager.getCurrentItem());
		// The description joins mode, disorder, region, pathology and note with " / ", ending with
		// the stored date rewritten day first, so disorder comes before region.
		assertEquals("Scans / Joint / Neck / Congenital / spine / 16-04-2024", screen.descriptionText.getText().toString());

		// A 240 px rightward drag over 80 ms (down at 40, moves to 120, 200 and 280, up at 280)
		// turns back to page 0, and the description follows the first snapshot.
		int[] xs = { 40, 120, 200, 280, 280 };
		for (int i = 0; i < xs.length; i++)
			screen.pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, i == 0 ? MotionEvent.ACTION_DOWN
					: i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xs[i], 200, 0));
		idle();
		assertEquals("Clinic / Bone / Head / Traumatic / knee / 05-03-2024", screen.descriptionText.getText().toString());
		View page = screen.pager.getChildAt(0).findViewById(R.id.itemPager_image_imageView);
		// Each tap on the page image toggles the overlay, first showing it and then hiding it.
		page.performClick();
		assertEquals(View.VISIBLE, screen.allContentRelative.getVisibility());
		page.performClick();
		assertEquals(View.GONE, screen.allContentRelative.getVisibility());

		// Forwarding sends only the current page's file with ACTION_SEND; assigning stores that
		// snapshot in the static ShowDocs.selectedSnapshot before AssignTo opens.
		press(screen.forwardBtn);
		Intent send = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(first), send.getParcelableExtra(Intent.EXTRA_STREAM));
		press(screen.assignBtn);
		Intent assign = shadowOf(screen).getNextStartedActivity();
		assertEquals(AssignTo.class.getName(), assign.getComponent().getClassName());
		assertEquals("ShowDocs", assign.getStringExtra("Source"));
		assertEquals(first.getPath(), ShowDocs.selectedSnapshot.getPicPath());

		// Spinner positions 2 and 1 give region "Neck" and disorder "Muscle"; saving empties the
		// pathology and keeps the note, mode and date.
		screen.create_dialog();
		Dialog popup = ShadowDialog.getLatestDialog();
		((Spinner) popup.findViewById(R.id.assignPopUp_region_spinner)).setSelection(2);
		((Spinner) popup.findViewById(R.id.assignPopUp_disorder_spinner)).setSelection(1);
		press(popup.findViewById(R.id.assignPopUp_assignDocs_button));
		assertFalse(popup.isShowing());
		RecordSnap r = db().getSnapshotByPicPath(first.getPath());
		assertEquals(Arrays.asList("Neck", "Muscle", "", "knee", "Clinic", "2024-03-05"),
				Arrays.asList(r.getRegion(), r.getDisorder(), r.getPathology(), r.getNote(), r.getCameraMode(), r.getDate()));

		// Confirmed deletion leaves one of the two rows and closes the viewer.
		press(screen.deleteBtn);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete ?", shadowOf(ask).getTitle());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Item deleted", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals(1, db().getAllSnapshots().size());
	}
}
