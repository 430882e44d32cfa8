/*
 * Stores photo snapshot records, a table of named URL entries and one login record in a single
 * on-device SQLite database, and turns snapshot rows into RecordSnap objects. Each public method
 * gets the database from the helper, runs one insert, update, delete or query, and returns plain
 * Java values. SQLiteOpenHelper calls onCreate the first time the database is opened and onUpgrade
 * when databaseVersion rises. Snapshot reads either name their columns, which puts the RecordSnap
 * fields at cursor index 0, or use SELECT *, which puts the ID first and shifts them to index 1.
 * The filter methods build their WHERE clause piece by piece and add each bound argument in the
 * same order as its placeholder.
 */
package com.obdatix.Handlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obdatix.Data.ADDS;
import com.obdatix.Objects.RecordSnap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * One helper serves all three tables. The tables are not created by the constructor but on the
 * first getReadableDatabase or getWritableDatabase call.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int databaseVersion = 1;

    // Database Name
    private static final String databaseName = "SnapshotsDB";
    // Snapshots table name
    private static final String tableSnapshots = "Snapshots";
    // Add names table name
    private static final String tableADDS = "Adds";

    // User table name
    private static final String tableUser = "User";

    // Snapshots Table Columns names
    public static final String key_ID = "ID";
    /**
     * Holds the owning user's name. getUserSnapshots, the conditional and advanced filters and the
     * uncategorized queries all restrict rows by this column.
     */
    public static final String key_Name = "UserName";
    /**
     * Used as a lookup key by getSnapshotByPicPath, setSnapshotUpload and
     * deleteSnapshotByPicturePath. The schema declares no uniqueness on it, so updates and deletes
     * act on every row with the path, and lookups read only the first match.
     */
    public static final String key_PicPath = "PicPath";
    public static final String key_Region = "Region";
    public static final String key_Disorder = "Disorder";
    public static final String key_Pathology = "Pathology";
    /**
     * SQLite has no real date type, so a DATE column gets numeric affinity and keeps non-numeric
     * text as text. getAdvancedFilterDateSnapshots compares it only after passing it through
     * date().
     */
    public static final String key_Date = "Date";
    public static final String key_Note = "Note";
    public static final String key_CameraMode = "CameraMode";
    /**
     * Upload state is stored as text. getUnUploadedSnapshots matches the exact string "false", so
     * a row counts as not uploaded only when written with that spelling.
     */
    public static final String key_Uploaded = "Uploaded";

    // Adds Table Columns names
    public static final String add_ID = "ID";
    /**
     * The name is the lookup key for getAddByName, updateADDs and deleteAddByName, and the map key
     * in getAllAddsMap. The column has no unique constraint.
     */
    public static final String add_Name = "Name";
    public static final String add_Url = "URL";

    // User Table Columns names
    public static final String user_ID = "ID";
    /**
     * The user table is meant to hold a single row with ID 1. addUser inserts that ID, and the
     * update and read methods select only user_ID = 1.
     */
    public static final String user_email = "Email";
    public static final String user_password = "Password";
    public static final String user_sessionID = "SessionID";

    public DatabaseHandler(Context context) {
        // Passing a null CursorFactory makes SQLite use its default cursors. The version given
        // here is what triggers onUpgrade on an existing database.
        super(context, databaseName, null, databaseVersion);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // UserName and PicPath are NOT NULL, so an insert with either value null stores no row.
        // The column order here also fixes the SELECT * indices 0 to 9 that the list methods read.
        String CREATE_SNAPSHOTS_TABLE = "CREATE TABLE " + tableSnapshots + "("
                + key_ID + " INTEGER PRIMARY KEY autoincrement,"
                + key_Name + " TEXT not null,"
                + key_PicPath + " TEXT not null,"
                + key_Region + " TEXT,"
                + key_Disorder + " TEXT,"
                + key_Pathology + " TEXT,"
                + key_Date + " DATE,"
                + key_Note + " TEXT,"
                + key_CameraMode + " TEXT,"
                + key_Uploaded + " TEXT "
                + ")";
         db.execSQL(CREATE_SNAPSHOTS_TABLE);

        // Adds Table
        String CREATE_ADDS_TABLE = "CREATE TABLE " + tableADDS + "("
                + add_ID + " INTEGER PRIMARY KEY autoincrement,"
                + add_Name + " TEXT ,"
                + add_Url + " TEXT "
                + ")";
        db.execSQL(CREATE_ADDS_TABLE);

        // User Table
        String CREATE_User_TABLE = "CREATE TABLE " + tableUser + "("
                + user_ID + " INTEGER PRIMARY KEY autoincrement,"
                + user_email + " TEXT ,"
                + user_password + " TEXT ,"
                + user_sessionID + " TEXT "
                + ")";
        // All three tables are created in one onCreate pass. A table added later would not reach
        // existing installs unless databaseVersion is raised.
        db.execSQL(CREATE_User_TABLE);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older tables if existed
        db.execSQL("DROP TABLE IF EXISTS " + tableSnapshots);
        // Drops all three tables, which erases every stored snapshot, add and user row, and then
        // rebuilds them empty. oldVersion and newVersion are not consulted.
        db.execSQL("DROP TABLE IF EXISTS " + tableADDS);
        db.execSQL("DROP TABLE IF EXISTS " + tableUser);
        // To create tables again
        onCreate(db);
    }


    /**
     * Snapshots Operations
     */
    /********************************************************************************************/
    // Adding new Snapshot
    public void addSnapshot(RecordSnap snapshot) {
        // Each call inserts a new row, and autoincrement assigns its ID. The row ID, or the -1
        // that insert returns on failure, is discarded, so callers cannot tell whether the row was
        // stored.
        SQLiteDatabase mydb = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(key_Name, snapshot.getUserName());
        values.put(key_PicPath, snapshot.getPicPath());
        values.put(key_Region, snapshot.getRegion());
        values.put(key_Disorder, snapshot.getDisorder());
        values.put(key_Pathology, snapshot.getPathology());
        values.put(key_Date, snapshot.getDate());
        values.put(key_Note, snapshot.getNote());
        values.put(key_CameraMode, snapshot.getCameraMode());
        values.put(key_Uploaded, snapshot.getUploaded());

        // Inserting Row
        mydb.insert(tableSnapshots, null, values);
        mydb.close();
    }

    // Getting a Snapshot by ID
    public RecordSnap getSnapshotByID(int snapshotID) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The columns are listed explicitly without ID, so UserName is at index 0 and Uploaded at
        // index 8. The SELECT * methods below read the same fields from index 1 to 9.
        Cursor cursor = db.query(tableSnapshots, new String[] { key_Name, key_PicPath,
                        key_Region, key_Disorder, key_Pathology, key_Date, key_Note,
                        key_CameraMode, key_Uploaded },
                key_ID + "=?", new String[] { String.valueOf(snapshotID) }, null, null, null, null);
        // The caller must pass an existing ID. When no row matches, moveToFirst returns false and
        // the getString calls below throw.
        if (cursor != null)
            cursor.moveToFirst();

        // Passes the eight fields in column order, from UserName to CameraMode. The constructor
        // takes no Uploaded value, so it is set separately from index 8.
        RecordSnap snapshot = new RecordSnap( cursor.getString(0), cursor.getString(1),
                cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
                cursor.getString(6), cursor.getString(7));
        snapshot.setUploaded(cursor.getString(8));
        cursor.close();
        // return Snapshot
        return snapshot;
    }

    // Getting a Snapshot by Picture Path
    public RecordSnap getSnapshotByPicPath(String picPath) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Same column layout as getSnapshotByID. If several rows share the path, only the first
        // row the cursor returns is used, and a path with no row makes the getString calls throw.
        Cursor cursor = db.query(tableSnapshots, new String[] { key_Name, key_PicPath,
                        key_Region, key_Disorder, key_Pathology, key_Date, key_Note,
                        key_CameraMode, key_Uploaded }, key_PicPath + "=?",
                new String[]{picPath}, null, null, null, null);

                if (cursor != null)
            cursor.moveToFirst();

        RecordSnap snapshot = new RecordSnap( cursor.getString(0), cursor.getString(1),
                cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
        cursor.getString(6), cursor.getString(7));
        snapshot.setUploaded(cursor.getString(8));
        cursor.close();
        // return Snapshot
        return snapshot;
    }

    // Sets the upload state of the snapshot with the given picture path
    public int setSnapshotUpload(String picPath, String isUploaded){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(key_Uploaded, isUploaded);

        // Returns the number of rows changed: 0 when no row has that path, and more than 1 if the
        // path is stored twice. The literal "PicPath" is the same text as key_PicPath.
        return db.update(tableSnapshots, values, "PicPath = ?",new String[]{picPath});
    }

    // Getting All Snapshots
    public ArrayList<RecordSnap> getAllSnapshots() {
        // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
        // returned rather than null.
        ArrayList<RecordSnap> snapshotList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + tableSnapshots;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // SELECT * puts ID at index 0, so the RecordSnap fields are at 1 to 8 and Uploaded
                // is at 9. Inserting a column before these in the schema would shift every index
                // in every list method.
                RecordSnap snapshot = new RecordSnap( cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8));
                snapshot.setUploaded(cursor.getString(9));
                // Adding Snapshot to list
                snapshotList.add(snapshot);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return Snapshot list
        return snapshotList;
    }


    // Getting All Snapshots by user
    public ArrayList<RecordSnap> getUserSnapshots(String userName) {
        ArrayList<RecordSnap> snapshotList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + tableSnapshots + " where " + key_Name + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // The user name is bound as an argument, so it is matched exactly, and case matters under
        // SQLite's default collation.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{userName});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                RecordSnap snapshot = new RecordSnap( cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8));
                snapshot.setUploaded(cursor.getString(9));
                // Adding Snapshot to list
                snapshotList.add(snapshot);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return Snapshot list
        return snapshotList;
    }

    // Getting All unuploaded Snapshots
    public ArrayList<RecordSnap> getUnUploadedSnapshots() {
        ArrayList<RecordSnap> snapshotList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + tableSnapshots + " where " + key_Uploaded + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // Rows whose Uploaded is null or any string other than "false" are not returned.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"false"});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                RecordSnap snapshot = new RecordSnap( cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8));
                snapshot.setUploaded(cursor.getString(9));
                // Adding Snapshot to list
                snapshotList.add(snapshot);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return Snapshot list
        return snapshotList;
    }


    /**
     * Snapshots of the user where each key column equals its non-empty value
     * and, if noteStr is not empty, the note contains noteStr.
     */
    public ArrayList<RecordSnap> getConditionalSnapshots(String username,
            String[] keys, String[] values, String noteStr) {
        ArrayList<RecordSnap> snapshotList = new ArrayList<>();
        ArrayList<String> queryArgs = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + tableSnapshots + " where UserName = ?" ;
        // String.valueOf turns a null username into the text "null", which is then matched
        // literally instead of being bound as SQL NULL.
        queryArgs.add(String.valueOf(username));
        // keys and values are parallel arrays, so values must be at least as long as keys. Each
        // non-empty value adds "and key = ?". For example, keys {Region, Disorder} with values
        // {"R", ""} give "where UserName = ? and Region = ?" with args [user, "R"]. Keys go into
        // the SQL text as written, so they must be column names. A null value throws when equals
        // is called on it.
        for(int i = 0; i < keys.length; i ++){
            if(!values[i].equals("")) {
                selectQuery += " and " + keys[i] + " = ?";
                queryArgs.add(values[i]);
            }
        }
        // Wrapping the text in % matches it anywhere in the note. Any % or _ inside noteStr acts
        // as a wildcard, and SQLite's LIKE ignores case for ASCII letters by default.
        if(!noteStr.equals("")) {
            selectQuery += " and Note like ?";
            queryArgs.add("%" + noteStr + "%");
        }

        // Only the SQL text with its placeholders is logged, not the bound values.
        Log.d("SelectQuery", selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        // The arguments were added in the same order as their placeholders, which rawQuery needs
        // to bind each value to the right ?.
        Cursor cursor = db.rawQuery(selectQuery, queryArgs.toArray(new String[0]));

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                RecordSnap snapshot = new RecordSnap( cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8));
               snapshot.setUploaded(cursor.getString(9));
                // Adding Snapshot to list
               snapshotList.add(snapshot);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return Snapshot list
        return snapshotList;
    }


    /**
     * Filters the user's snapshots by camera mode, region, disorder and pathology.
     * Values within one group are OR-ed, groups are AND-ed; empty groups are ignored.
     */
    public ArrayList<RecordSnap> getAdvancedFilterSnapshots(String username, ArrayList<String> environmentValues,
                                              ArrayList<String> regionValues, ArrayList<String> disoderValues,
                                              ArrayList<String> pathologyValues) {
        ArrayList<RecordSnap> snapshotList = new ArrayList<>();
        ArrayList<String> queryArgs = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + tableSnapshots
                            + " where UserName = ?";
        queryArgs.add(String.valueOf(username));

        // Each non-empty list becomes one parenthesised OR group joined with And. For example,
        // camera modes ["X", "Y"] and region ["R"] give "where UserName = ? And ( CameraMode = ?
        // or CameraMode = ? ) And ( Region = ? )" with args [user, X, Y, R].
        if(environmentValues.size() > 0){
            selectQuery += " And ( ";
            for (int i = 0; i < environmentValues.size(); i++){
                selectQuery += "CameraMode = ?";
                queryArgs.add(String.valueOf(environmentValues.get(i)));
                // The separator is written only between values, so a one-element list yields "(
                // CameraMode = ? )" with no trailing or.
                if(i != environmentValues.size() -1){
                    selectQuery += " or ";
                }
            }
            selectQuery += " )";
        }

        if(regionValues.size() > 0){
            selectQuery += " And ( ";
            for (int i = 0; i < regionValues.size(); i++){
                selectQuery += "Region = ?";
                queryArgs.add(String.valueOf(regionValues.get(i)));
                if(i != regionValues.size() -1){
                    selectQuery += " or ";
                }
            }
            selectQuery += " )";
        }

        // An empty list skips its group entirely, so it places no restriction on that column
        // rather than matching nothing.
        if(disoderValues.size() > 0){
            selectQuery += " And ( ";
            for (int i = 0; i < disoderValues.size(); i++){
                selectQuery += "Disorder = ?";
                queryArgs.add(String.valueOf(disoderValues.get(i)));
                if(i != disoderValues.size() -1){
                    selectQuery += " or ";
                }
            }
            selectQuery += " )";
        }

        if(pathologyValues.size() > 0){
            selectQuery += " And ( ";
            for (int i = 0; i < pathologyValues.size(); i++){
                selectQuery += "Pathology = ?";
                queryArgs.add(String.valueOf(pathologyValues.get(i)));
                if(i != pathologyValues.size() -1){
                    selectQuery += " or ";
                }
            }
            selectQuery += " )";
        }

        Log.d("Query statement", selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, queryArgs.toArray(new String[0]));

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                RecordSnap snapshot = new RecordSnap( cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8));
                snapshot.setUploaded(cursor.getString(9));
                // Adding Snapshot to list
                snapshotList.add(snapshot);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Logs the number of matching snapshots after the cursor is closed.
        Log.d("List length",String.valueOf(snapshotList.size()));
        // return Snapshot list
        return snapshotList;
    }

    /**
     * Same as getAdvancedFilterSnapshots, additionally limited to snapshots taken on or
     * after dateTaken and whose note contains noteTaken, when these are not empty.
     */
    public ArrayList<RecordSnap> getAdvancedFilterDateSnapshots(String username, ArrayList<String> environmentValues,
                                                            ArrayList<String> regionValues, ArrayList<String> disoderValues,
                                                            ArrayList<String> pathologyValues, String dateTaken, String noteTaken) {
        ArrayList<RecordSnap> snapshotList = new ArrayList<>();
        ArrayList<String> queryArgs = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + tableSnapshots
                + " where UserName = ?";
        queryArgs.add(String.valueOf(username));

        // The category groups are built the same way as in getAdvancedFilterSnapshots. The date
        // and note conditions are appended after them, so their arguments come last in queryArgs.
        if(environmentValues.size() > 0){
            selectQuery += " And ( ";
            for (int i = 0; i < environmentValues.size(); i++){
                selectQuery += "CameraMode = ?";
                queryArgs.add(String.valueOf(environmentValues.get(i)));
                if(i != environmentValues.size() -1){
                    selectQuery += " or ";
                }
            }
            selectQuery += " )";
        }

        if(regionValues.size() > 0){
            selectQuery += " And ( ";
            for (int i = 0; i < regionValues.size(); i++){
                selectQuery += "Region = ?";
                queryArgs.add(String.valueOf(regionValues.get(i)));
                if(i != regionValues.size() -1){
                    selectQuery += " or ";
                }
            }
            selectQuery += " )";
        }

        if(disoderValues.size() > 0){
            selectQuery += " And ( ";
            for (int i = 0; i < disoderValues.size(); i++){
                selectQuery += "Disorder = ?";
                queryArgs.add(String.valueOf(disoderValues.get(i)));
                if(i != disoderValues.size() -1){
                    selectQuery += " or ";
                }
            }
            selectQuery += " )";
        }

        if(pathologyValues.size() > 0){
            selectQuery += " And ( ";
            for (int i = 0; i < pathologyValues.size(); i++){
                selectQuery += "Pathology = ?";
                queryArgs.add(String.valueOf(pathologyValues.get(i)));
                if(i != pathologyValues.size() -1){
                    selectQuery += " or ";
                }
            }
            selectQuery += " )";
        }

        // SQLite's date() reduces both sides to a YYYY-MM-DD string before comparing, so the time
        // of day is ignored. A stored or given value that date() cannot parse becomes NULL, and
        // the row is then excluded.
        if (!dateTaken.equals("")){
            selectQuery += " And ( date(Date) >= date(?) )";
            queryArgs.add(dateTaken);
        }

        if (!noteTaken.equals("")){
            // Matches the note text anywhere in Note, with the same wildcard and case rules as in
            // getConditionalSnapshots.
            selectQuery += " And ( Note like ?)";
            queryArgs.add("%" + noteTaken + "%");
        }

        Log.d("Query statement", selectQuery);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, queryArgs.toArray(new String[0]));

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                RecordSnap snapshot = new RecordSnap( cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8));
                snapshot.setUploaded(cursor.getString(9));
                // Adding Snapshot to list
                snapshotList.add(snapshot);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.d("List length",String.valueOf(snapshotList.size()));
        // return Snapshot list
        return snapshotList;
    }


    // Getting un-categorized snapshots
    // Parts of category-based searches
    public ArrayList<RecordSnap> getUnCategorizedSnapshots(String username) {
        ArrayList<RecordSnap> snapshotList = new ArrayList<>();
        // A snapshot counts as uncategorized when Disorder, Pathology, Region and Note are all the
        // empty string. A NULL in any of them does not equal '', so that row is left out.
        String selectQuery = "SELECT  * FROM " + tableSnapshots + " where "
                + key_Disorder + " = ? and " + key_Pathology + " = ? and "
                + key_Region + " = ? and " + key_Note + " = ? and "
                + key_Name + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // The four empty strings bind to the four category placeholders in order, and the username
        // binds to the last one.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"","","","", username});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                RecordSnap snapshot = new RecordSnap( cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8));
                snapshot.setUploaded(cursor.getString(9));
                // Adding Snapshot to list
                snapshotList.add(snapshot);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return Snapshot list
        return snapshotList;
    }


    // Getting un-categorized snapshots
    // Parts of category-based searches
    public ArrayList<RecordSnap> getUnCategorizedSnapshotsByCameraMode(String username,
                                                                       String cameraMode) {

        ArrayList<RecordSnap> snapshotList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + tableSnapshots + " where "
                + key_Disorder + " = ? and " + key_Pathology + " = ? and "
                + key_Region + " = ? and " + key_Note + " = ? and "
                + key_Name + " = ? and " + key_CameraMode +" = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // The bindings follow the same order as in getUnCategorizedSnapshots, with the camera mode
        // bound to the sixth placeholder.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"","","","", username, cameraMode});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                RecordSnap snapshot = new RecordSnap( cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8));
                snapshot.setUploaded(cursor.getString(9));
                // Adding Snapshot to list
                snapshotList.add(snapshot);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return Snapshot list
        return snapshotList;
    }



    // Getting Snapshots Count
    public int getSnapshotsCount() {
        // The count is taken from the cursor's row count after selecting every row, not from a
        // COUNT(*) query.
        String countQuery = "SELECT  * FROM " + tableSnapshots;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void deleteSnapshotByID(int snapshotID) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A missing ID deletes nothing and raises no error. The number of deleted rows returned by
        // delete is discarded.
        db.delete(tableSnapshots, key_ID + " = ?",
                new String[] { String.valueOf(snapshotID) });
        db.close();
    }

    public void deleteSnapshotByPicturePath(String picPath) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row with this path, since PicPath is not unique.
        db.delete(tableSnapshots, key_PicPath + " = ?",
                new String[] { picPath });
        db.close();
    }

    /**
     * END region for Snapshots operations
     ********************************************************************************************/

    /********************************************************************************************
     * Adds operations
     */

    // Adding new add
    public void addADDs(String name, String url) {
        // The ID is left to autoincrement. Calling this again with an existing name adds a second
        // row with that name rather than replacing the first.
        SQLiteDatabase mydb = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(add_Name, name);
        values.put(add_Url, url);

        // Inserting Row
        mydb.insert(tableADDS, null, values);
        mydb.close();
    }

    public void deleteAddByName(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with this name, including duplicates.
        db.delete(tableADDS, add_Name + " = ?",
                new String[] { name });
        db.close();
    }

    /**
     * Changes only the URL of rows with this name and returns how many rows were changed, which is
     * 0 if the name was never inserted.
     */
    public int updateADDs(String name, String url){
        SQLiteDatabase mydb = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(add_Url, url);

        // updating row
        int counter = mydb.update(tableADDS, values, add_Name + "=?", new String[]{name});
        mydb.close();
        return counter;

    }

    // Returns an empty add if none with that name exists
    public ADDS getAddByName(String name){
        SQLiteDatabase db = this.getReadableDatabase();

        // The columns requested are ID, Name and URL, so they sit at cursor indices 0, 1 and 2.
        Cursor cursor = db.query(tableADDS, new String[] { add_ID, add_Name,
                        add_Url }, add_Name + "=?",
                new String[]{name}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();

        ADDS retAdd;
        try{
            // The ADDS object is built from index 0, the ID column, and index 2, the URL. The Name
            // at index 1 is not passed.
            retAdd = new ADDS(cursor.getString(0),
                    cursor.getString(2));
        }catch (Exception e){
            // When no row matches, the cursor has no current row and getString throws. This branch
            // logs the error and returns an ADDS built from two empty strings.
            Log.d("Exception in DB", e.getMessage());
            retAdd = new ADDS("","");
        }
        cursor.close();

        return retAdd;
    }

    /**
     * Inserts eight rows, one per page name, each with an empty URL. It does not check for
     * existing rows, so a second call stores a second copy of all eight.
     */
    public void createAddsFields(){
        SQLiteDatabase mydb = this.getWritableDatabase();
        // Add names and default values
        ArrayList<String> pageNames = new ArrayList<>(Arrays.asList("AdvancedDisplay", "AdvancedFilter",
                "CategoryBasic", "HomePage", "SubcategoryBasic", "UnAssigned",
                "AssignPage", "ReAssign"));

        for(int counter = 0; counter < pageNames.size(); counter++){
            ContentValues values = new ContentValues();
            values.put(add_Name, pageNames.get(counter));
            values.put(add_Url, "");
            // Inserting Row
            mydb.insert(tableADDS, null, values);
        }
        mydb.close();
    }

    // Maps each add name to its URL
    public Map<String, String> getAllAddsMap(){
        // In a HashMap a later row with the same name overwrites an earlier one, so each name
        // keeps the URL of the last matching row in cursor order. The map keeps no row order.
        Map<String, String> addValues = new HashMap<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + tableADDS;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Logs how many rows the table holds before they are read into the map.
        Log.i("CounterDB", String.valueOf(cursor.getCount()));
        // looping through all rows and adding to map
        if (cursor.moveToFirst()) {
            do {
                // SELECT * puts ID at index 0, so Name is read from index 1 and URL from index 2.
                String addName = cursor.getString(1);
                String addURL = cursor.getString(2);

                addValues.put(addName, addURL);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return adds map
        return addValues;
    }


    /**
     * END region for Adds operations
     ********************************************************************************************/

    /********************************************************************************************
     * User operations
     */

    // Adding new user
    public void addUser(String userEmail, String userPassword, String userSessionID) {
        SQLiteDatabase mydb = this.getWritableDatabase();

        // user ID is always 1
        ContentValues values = new ContentValues();
        // Because the ID is fixed at 1, only the first call can insert a row. A later call hits
        // the primary key, insert returns -1, and the existing row stays unchanged, so later
        // changes must go through updateUser.
        values.put(user_ID, 1);
        values.put(user_email, userEmail);
        values.put(user_password, userPassword);
        values.put(user_sessionID, userSessionID);

        // Inserting Row
        mydb.insert(tableUser, null, values);
        mydb.close();
    }

    /**
     * Overwrites all three fields of row 1. Returns 1 when that row exists and 0 if addUser has
     * not run yet.
     */
    public int updateUser(String userEmail, String userPassword, String userSessionID){
        SQLiteDatabase mydb = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(user_email, userEmail);
        values.put(user_password, userPassword);
        values.put(user_sessionID, userSessionID);

        // updating row
        int counter = mydb.update(tableUser, values, user_ID + "=1", null);
        mydb.close();
        return counter;

    }

    /**
     * Changes only the session ID of row 1 and returns the rows changed, which is 0 before addUser
     * has run.
     */
    public int updateUserSessionID(String userSessionID){
        SQLiteDatabase mydb = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(user_sessionID, userSessionID);

        // updating row
        int counter = mydb.update(tableUser, values, user_ID + "=1", null);
        mydb.close();
        return counter;

    }

    // Returns email, password and session ID, or an empty list if no user is stored
    public ArrayList<String> getUserData(){
        SQLiteDatabase db = this.getReadableDatabase();

        // Reads only row 1, in the order email, password, session ID, which becomes the order of
        // the returned list.
        Cursor cursor = db.query(tableUser, new String[] { user_email,
                        user_password, user_sessionID }, user_ID + "=1",
                null, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();

        ArrayList<String> allValues = new ArrayList<>();

        // With no stored user, the first getString throws before anything is added, so the catch
        // logs it and the returned list is empty.
        try{
            allValues.add(cursor.getString(0));
            allValues.add(cursor.getString(1));
            allValues.add(cursor.getString(2));
        }catch (Exception e){
            Log.d("Exception in DB", e.getMessage());
        }
        cursor.close();

        return allValues;
    }
    /**
     * END region for User operations
     ********************************************************************************************/

}
