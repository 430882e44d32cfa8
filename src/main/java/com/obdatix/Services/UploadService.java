/*
 * Uploads every snapshot the database reports as not uploaded, one at a time. onStart loads the
 * list and begins at index 0. uploadSnapshots sends one record through UploadSnapshotAPI, and
 * onTaskCompleted advances indexOfSnapshot and sends the next, so one upload follows another. Each
 * start resets the shared list and index.
 */
package com.obdatix.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.obdatix.Api.UploadSnapshotAPI;
import com.obdatix.Data.HostData;
import com.obdatix.Data.LoginData;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.Interfaces.OnTaskCompleted;
import com.obdatix.Objects.RecordSnap;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UploadService extends Service implements OnTaskCompleted{

    ArrayList<RecordSnap> unUploadedSnapshots;
    DatabaseHandler dbHandeler;
    UploadSnapshotAPI callUploadSnapshot;
    /**
     * Position of the snapshot being sent; reset in onStart and advanced only in onTaskCompleted.
     */
    int indexOfSnapshot = 0;

    public UploadService(){
        dbHandeler = new DatabaseHandler(this);
        callUploadSnapshot = new UploadSnapshotAPI(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("UploadImageService", "Created service");
        super.onCreate();
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {

        try {
            Log.d("UploadImageService", "Started service");
            unUploadedSnapshots = dbHandeler.getUnUploadedSnapshots();
            if(unUploadedSnapshots.size()>0) {

                indexOfSnapshot = 0;
                uploadSnapshots(0);
            }else{
                Log.d("UploadImageService", "No Images to upload");
            }
        } catch (Exception ex) {
            Log.d("Exception at Uploading images", ex.getMessage());
        }
        super.onStart(intent, startId);
    }


    @Override
    public void onDestroy() {
        Toast.makeText(this, "Destroyed", Toast.LENGTH_SHORT).show();
        super.onDestroy();
    }

    /**
     * Sends the snapshot at index i. Its yyyy-MM-dd date is rewritten as MM/dd/yyyy and joined, "
     * & "-separated, with the other fields and the current LoginData session id. That text goes to
     * UploadSnapshotAPI along with the link, the image path and the form field name file_input.
     */
    public void uploadSnapshots(int i){

        try {

            final RecordSnap snapshot = unUploadedSnapshots.get(i);

            SimpleDateFormat sdfFirstFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdfSecondFormat = new SimpleDateFormat("MM/dd/yyyy");
            Date genDate = sdfFirstFormat.parse(snapshot.getDate());

            String strDate = sdfSecondFormat.format(genDate);
            Log.d("Date", strDate);


            String uploadedString = "DateTaken = " + strDate +
                    " & Region  = " + snapshot.getRegion() +
                    " & Pathology =" + snapshot.getPathology() +
                    " & Disorder  = " + snapshot.getDisorder() +
                    " & Notes  = " + snapshot.getNote() +
                    " & Mode = " + snapshot.getCameraMode() +
                    " & SessionId = " + LoginData.userSessionId;

            Log.d("Picture Path : ", snapshot.getPicPath());


            callUploadSnapshot = new UploadSnapshotAPI(this);
            callUploadSnapshot.execute(HostData.uploadSnapshotLink, uploadedString, snapshot.getPicPath(), "file_input");



        } catch (Exception ex) {
            Log.d("Exception", "" + ex.getMessage());
            onTaskCompleted();
        }

    }

    @Override
    public void onTaskCompleted() {
        try{
            indexOfSnapshot++;
            // With three snapshots the index goes 0, 1, 2; after the third completes it becomes 3,
            // fails this check and the chain stops.
            if(indexOfSnapshot<unUploadedSnapshots.size()){
                uploadSnapshots(indexOfSnapshot);
            }

        }catch (Exception ex) {
            Log.d("Exception at Uploading images", ex.getMessage());
        }

    }

}
