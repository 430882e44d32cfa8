/*
 * Tests of DatabaseHandler on the application context. setUp adds six snapshots: five for "me", of
 * which /4 and /5 have an empty region, disorder and pathology, and one for "other". The filter
 * and lookup results are compared as lists of picture paths in the order returned, so each
 * expected list is counted against this seed. If the seed changes, the expectations change with
 * it.
 */
package com.obdatix.Handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdatix.Objects.RecordSnap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The local store's rules on the host's real SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {
	DatabaseHandler db;

	@Before
	public void setUp() {
		db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.addSnapshot(new RecordSnap("me", "/1.jpg", "Head", "Bone", "Traumatic", "2026-12-10", "dry skin", "Clinic"));
		db.addSnapshot(new RecordSnap("me", "/2.jpg", "Neck", "Bone", "Metabolic", "2026-12-01", "", "Scans"));
		db.addSnapshot(new RecordSnap("me", "/3.jpg", "Head", "Joint", "Traumatic", "2026-11-01", "Dry", "IntraOptive"));
		db.addSnapshot(new RecordSnap("me", "/4.jpg", "", "", "", "2026-12-12", "", "Clinic"));
		db.addSnapshot(new RecordSnap("me", "/5.jpg", "", "", "", "2026-12-12", "", "Scans"));
		db.addSnapshot(new RecordSnap("other", "/6.jpg", "Head", "Bone", "Traumatic", "2026-12-10", "dry", "Clinic"));
	}

	/**
	 * Keeps the returned order, so the assertions check the order as well as the contents.
	 */
	private static List<String> paths(List<RecordSnap> snapshots) {
		List<String> paths = new ArrayList<>();
		for (RecordSnap snapshot : snapshots)
			paths.add(snapshot.getPicPath());
		return paths;
	}

	/**
	 * A mutable ArrayList, because the advanced filter methods take ArrayList arguments.
	 */
	private static ArrayList<String> list(String... values) {
		return new ArrayList<>(Arrays.asList(values));
	}

	@Test
	public void conditionalSnapshotsSkipEmptyValuesAndMatchNotesOfTheUser() {
		// An empty value drops its column from the filter, so only Region=Head applies; /6 matches
		// too but belongs to "other".
		assertEquals(Arrays.asList("/1.jpg", "/3.jpg"),
				paths(db.getConditionalSnapshots("me", new String[] { "CameraMode", "Region" }, new String[] { "", "Head" }, "")));
		// "DRY" matches the note "dry skin", so the note filter is a case-insensitive substring
		// match.
		assertEquals(Arrays.asList("/1.jpg"),
				paths(db.getConditionalSnapshots("me", new String[] { "CameraMode", "Region" }, new String[] { "Clinic", "Head" }, "DRY")));
		// With no columns, only the note and the user filter: /1 ("dry skin") and /3 ("Dry"),
		// while /6 is excluded by its user.
		assertEquals(Arrays.asList("/1.jpg", "/3.jpg"), paths(db.getConditionalSnapshots("me", new String[0], new String[0], "dry")));
	}

	@Test
	public void advancedFilterOrsWithinAGroupAndAndsTheGroupsTheDateAndTheNote() {
		// (Clinic or Scans) and (Head or Neck) gives /1 and /2; /3 fails on mode, and /4 and /5
		// have no region.
		assertEquals(Arrays.asList("/1.jpg", "/2.jpg"),
				paths(db.getAdvancedFilterSnapshots("me", list("Clinic", "Scans"), list("Head", "Neck"), list(), list())));
		assertEquals(Arrays.asList("/1.jpg", "/3.jpg"),
				paths(db.getAdvancedFilterDateSnapshots("me", list(), list(), list("Bone", "Joint"), list("Traumatic"), "", "")));
		// The date argument keeps both Bone rows of the user, one on that day and one later, so it
		// is not an exact date match.
		assertEquals(Arrays.asList("/1.jpg", "/2.jpg"),
				paths(db.getAdvancedFilterDateSnapshots("me", list(), list(), list("Bone"), list(), "2026-12-01", "")));
		assertEquals(Arrays.asList("/1.jpg", "/3.jpg"),
				paths(db.getAdvancedFilterDateSnapshots("me", list(), list("Head"), list(), list(), "", "dry")));
		// All filters empty returns every one of the user's five rows.
		assertEquals(5, db.getAdvancedFilterDateSnapshots("me", list(), list(), list(), list(), "", "").size());
	}

	@Test
	public void uncategorizedSnapshotsAreTheUntaggedOnesOfTheUserByMode() {
		// Untagged means an empty region, disorder and pathology; filtering by mode then keeps
		// only the Scans one.
		assertEquals(Arrays.asList("/4.jpg", "/5.jpg"), paths(db.getUnCategorizedSnapshots("me")));
		assertEquals(Arrays.asList("/5.jpg"), paths(db.getUnCategorizedSnapshotsByCameraMode("me", "Scans")));
		assertTrue(db.getUnCategorizedSnapshots("other").isEmpty());
	}

	@Test
	public void uploadStateAndDeleteGoByPicturePath() {
		// Not filtered by user: all six rows count as unuploaded, including the one for "other".
		assertEquals(6, db.getUnUploadedSnapshots().size());
		// Returns the number of rows changed, here the single row with that path.
		assertEquals(1, db.setSnapshotUpload("/2.jpg", "true"));
		assertEquals("true", db.getSnapshotByPicPath("/2.jpg").getUploaded());
		assertEquals(5, db.getUnUploadedSnapshots().size());
		db.deleteSnapshotByPicturePath("/2.jpg");
		// /2 is gone, and /6 is absent because it belongs to another user.
		assertEquals(Arrays.asList("/1.jpg", "/3.jpg", "/4.jpg", "/5.jpg"), paths(db.getUserSnapshots("me")));
	}

	@Test
	public void theUserRowIsSingleAndEmptyUntilAdded() {
		assertTrue(db.getUserData().isEmpty());
		// Updating with no user row changes nothing and returns 0.
		assertEquals(0, db.updateUser("a@b.c", "pw", "S1"));
		db.addUser("a@b.c", "pw", "S1");
		// A second add does not replace the first: getUserData still returns the first user's
		// email, password and session.
		db.addUser("x@y.z", "other", "S2");
		assertEquals(Arrays.asList("a@b.c", "pw", "S1"), db.getUserData());
		db.updateUserSessionID("S3");
		assertEquals("S3", db.getUserData().get(2));
	}

	@Test
	public void addsAreFoundAndUpdatedByName() {
		// A name with no row gives an object with an empty URL instead of null.
		assertEquals("", db.getAddByName("HomePage").getAddURL());
		assertEquals(0, db.updateADDs("HomePage", "/a.png"));
		db.addADDs("HomePage", "/a.png");
		assertEquals(1, db.updateADDs("HomePage", "/b.png"));
		assertEquals("/b.png", db.getAddByName("HomePage").getAddURL());
		assertEquals("/b.png", db.getAllAddsMap().get("HomePage"));
	}

	@Test
	public void anUpgradeOverAnExistingDatabaseRecreatesEveryTable() {
		db.addUser("a@b.c", "pw", "S1");
		// Upgrading drops the data: snapshots and the user are gone, but the tables exist again,
		// since the ads insert works afterwards.
		db.onUpgrade(db.getWritableDatabase(), 1, 2);
		assertEquals(0, db.getSnapshotsCount());
		assertTrue(db.getUserData().isEmpty());
		db.addADDs("HomePage", "/a.png");
		assertEquals("/a.png", db.getAllAddsMap().get("HomePage"));
	}
}
