/*
 * Robolectric tests drive the grid of uncategorized snapshots from loading to deletion. snap
 * writes a tiny JPEG into the app's files directory and adds its row through a fresh
 * DatabaseHandler. The @Before method starts the test server and sets the logged-in user, and each
 * test then builds the activity and polls until the grid adapter holds an expected count. The main
 * test must keep its order: the empty-selection toasts, filters, ticking, forwarding, assigning,
 * opening the viewer, the leave prompt and deletion, since later steps act on the selection made
 * earlier. The second test checks cell recycling and a load that fails for lack of a user.
 */
package com.obdatix.Activities;

import static com.obdatix.ServerSupport.press;
import static com.obdatix.ServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.obdatix.Data.LoginData;
import com.obdatix.Data.SharedData;
import com.obdatix.Data.User;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.Objects.RecordSnap;
import com.obdatix.ServerSupport;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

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

/** The grid of the logged-in user's uncategorized snapshots. */
@RunWith(RobolectricTestRunner.class)
public class GridSelectTest {

	/** Writes a small real JPEG and its Snapshots row; the other screens' tests use it too. */
	static File snap(String user, String name, String mode, String region, String disorder,
			String pathology, String note, String date) throws Exception {
		// The name is used as given under the files directory, so two calls with one name write
		// over the same image while each adds its own row.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		// An 8 by 8 RGB image is written as a real JPEG, so screens that decode it get valid data
		// while the file stays tiny.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
		// RecordSnap takes date before note and camera mode last, unlike snap's own parameter
		// order, so the arguments here are reordered to match.
		db().addSnapshot(new RecordSnap(user, f.getPath(), region, disorder, pathology, date, note, mode));
		return f;
	}

	/**
	 * Each call builds a new handler on the same application context, so all calls share one
	 * database and rows written by one call are read by the next.
	 */
	static DatabaseHandler db() {
		return new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	/**
	 * Runs main-looper tasks due within 50 ms of virtual time, so posted UI work such as toasts
	 * and grid layout is done before assertions.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/**
	 * The server starts before any screen loads, and the user carries only the server's email,
	 * which is what the grid's rows are matched on.
	 */
	@Before
	public void logIn() throws Exception {
		ServerSupport.startServer();
		LoginData.loginUser = new User("", "", ServerSupport.email);
	}

	/**
	 * Idling after the count matches lets the GridView lay out its children, which cell() reads
	 * and which are absent before layout.
	 */
	private static void waitForList(GridSelect screen, int count) throws Exception {
		waitFor(() -> screen.gridSelect.getAdapter() != null && screen.gridSelect.getAdapter().getCount() == count);
		idle();
	}

	/**
	 * position indexes the visible child views, which equals the adapter position only while the
	 * grid is unscrolled, true here with at most two items.
	 */
	private static View cell(GridView grid, int position, int id) {
		return grid.getChildAt(position).findViewById(id);
	}

	@Test
	public void listsFiltersSelectsForwardsAssignsOpensAndDeletes() throws Exception {
		// Four rows, yet the grid expects two: the third has a region already set and the fourth
		// belongs to another user, so only the first two count as this user's uncategorized
		// snapshots.
		File clinic = snap(ServerSupport.email, "a.jpg", "Clinic", "", "", "", "", "2024-03-05");
		File scans = snap(ServerSupport.email, "b.jpg", "Scans", "", "", "", "", "2024-03-06");
		snap(ServerSupport.email, "c.jpg", "Clinic", "Head", "", "", "", "2024-03-07");
		snap("other@example.com", "d.jpg", "Clinic", "", "", "", "", "2024-03-08");
		GridSelect screen = Robolectric.buildActivity(GridSelect.class).setup().get();
		waitForList(screen, 2);

		// With nothing ticked, each action button only shows a toast and starts nothing.
		press(screen.nextBtn);
		assertEquals("No snapshots selected", ShadowToast.getTextOfLatestToast());
		press(screen.deleteBtn);
		assertEquals("Select images first to delete", ShadowToast.getTextOfLatestToast());
		press(screen.forwardBtn);
		assertEquals("Select images first to forward", ShadowToast.getTextOfLatestToast());

		// A filter installs a new adapter, so waiting for a different adapter object marks the end
		// of the filtered load; Clinic leaves one item because the other Clinic row already has a
		// region.
		Object before = screen.gridSelect.getAdapter();
		press(screen.clinicChoice);
		waitFor(() -> screen.gridSelect.getAdapter() != before);
		assertEquals(1, screen.gridSelect.getAdapter().getCount());
		assertEquals(clinic.getPath(), screen.unCatgorizedSnapshots.get(0).getPicPath());
		// This wait checks the list contents rather than adapter identity, and the Scans adapter
		// is kept so the next wait can tell when it is replaced.
		press(screen.scansChoice);
		waitFor(() -> screen.unCatgorizedSnapshots.size() == 1
				&& screen.unCatgorizedSnapshots.get(0).getPicPath().equals(scans.getPath()));
		Object scansAdapter = screen.gridSelect.getAdapter();
		press(screen.allDocsChoice);
		waitFor(() -> screen.gridSelect.getAdapter() != scansAdapter);
		waitForList(screen, 2);

		// Ticks go into the static selectedSnapshots, which outlives the screen, so the forward,
		// assign and delete steps below all act on these two items.
		press(cell(screen.gridSelect, 0, R.id.checkBox_grid_item));
		press(cell(screen.gridSelect, 1, R.id.checkBox_grid_item));
		assertEquals(2, GridSelect.selectedSnapshots.size());
		// Both files go out in one ACTION_SEND_MULTIPLE intent as file URIs in EXTRA_STREAM.
		press(screen.forwardBtn);
		Intent send = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, uris.size());
		assertTrue(uris.contains(Uri.fromFile(clinic)));

		press(screen.nextBtn);
		Intent assign = shadowOf(screen).getNextStartedActivity();
		assertEquals(AssignTo.class.getName(), assign.getComponent().getClassName());
		assertEquals("GridSelect", assign.getStringExtra("Source"));

		// Tapping an image opens ShowDocs with the position as the string "1", and SharedData
		// receives the screen's own list object rather than a copy.
		press(cell(screen.gridSelect, 1, R.id.image_grid_item));
		Intent show = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShowDocs.class.getName(), show.getComponent().getClassName());
		assertEquals("1", show.getStringExtra("Index"));
		assertSame(screen.unCatgorizedSnapshots, SharedData.viewedSnapshots);

		// Back asks for confirmation, and the negative button leaves the screen open.
		screen.onBackPressed();
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Leave Page ?", shadowOf(leave).getTitle());
		leave.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(screen.isFinishing());

		// Deleting removes both selected image files and their rows: the four rows drop to the two
		// the grid never listed, and the grid empties.
		press(screen.deleteBtn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2 items deleted", ShadowToast.getTextOfLatestToast());
		assertFalse(clinic.exists() || scans.exists());
		waitForList(screen, 0);
		assertEquals(2, db().getAllSnapshots().size());
	}

	/** A reused cell shows the tick of the item it now holds; a failed load says so and ends. */
	@Test
	public void reusedCellFollowsItsItemAndFailedLoadEnds() throws Exception {
		snap(ServerSupport.email, "e.jpg", "Clinic", "", "", "", "", "2024-03-05");
		snap(ServerSupport.email, "f.jpg", "Scans", "", "", "", "", "2024-03-06");
		GridSelect screen = Robolectric.buildActivity(GridSelect.class).setup().get();
		waitForList(screen, 2);
		// Passing an existing child back into getView mimics the GridView recycling that cell for
		// another position.
		View reused = screen.gridSelect.getChildAt(0);
		CheckBox box = reused.findViewById(R.id.checkBox_grid_item);
		press(box);
		// Binding position 1 into the cell ticked for position 0 must clear the box, and rebinding
		// position 0 must tick it again; the selection stays at one item, so rebinding neither
		// adds nor drops entries.
		screen.gridSelect.getAdapter().getView(1, reused, screen.gridSelect);
		assertFalse(box.isChecked());
		screen.gridSelect.getAdapter().getView(0, reused, screen.gridSelect);
		assertTrue(box.isChecked());
		assertEquals(1, GridSelect.selectedSnapshots.size());

		// With no logged-in user the load fails; the closed progress dialog marks the end of that
		// attempt, after which back finishes the screen directly.
		LoginData.loginUser = null;
		GridSelect failed = Robolectric.buildActivity(GridSelect.class).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Error happen, try again later ", ShadowToast.getTextOfLatestToast());
		failed.onBackPressed();
		assertTrue(failed.isFinishing());
	}
}
