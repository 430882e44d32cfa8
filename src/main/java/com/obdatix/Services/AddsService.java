/*
 * Background service that, when started and the device has a network connection, launches
 * AllAddsAPI with itself as the completion listener. Once that finishes, onAddCompleted writes a
 * page-name-to-URL row for every known page into the local database. Binding is not offered, since
 * onBind returns null.
 */
package com.obdatix.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.obdatix.Api.AllAddsAPI;
import com.obdatix.Data.Constants;
import com.obdatix.Data.PageNames;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.Interfaces.OnADDCompleted;
import com.quavezo.Helpers.InternetMethods;

public class AddsService extends Service implements OnADDCompleted{

    DatabaseHandler dbHandeler;

    public AddsService(){
        dbHandeler = new DatabaseHandler(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("AddsService", "Created service");
        super.onCreate();
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {

        try {
            Log.d("AddsService", "Started service");
            // With no connection nothing is requested and the stored ad rows stay as they were.
            if(InternetMethods.checkInternetConnection(this)) {

                AllAddsAPI callAllAddsAPI = new AllAddsAPI(this);
                callAllAddsAPI.execute();
            }

        } catch (Exception localException) {
            Log.d("Exception at Uploading images", localException.getMessage());
        }
        super.onStart(intent, startId);
    }


    @Override
    public void onDestroy() {
        Toast.makeText(this, "Destroyed", Toast.LENGTH_SHORT).show();
        super.onDestroy();
    }


    @Override
    public void onAddCompleted() {

        try {
            // Rows are upserted: update first, and insert only when the update reports fewer than
            // one changed row, so a page already stored is overwritten rather than added again.
            for(int i=0;i<PageNames.allPagesNames.size();i++){
                // The per-page catch swallows failures, so one bad page does not stop the rest
                // from being saved.
                try{
                    String pageName = PageNames.allPagesNames.get(i);
                    String pageUrl = Constants.addValuesMap.get(pageName);

                    if(dbHandeler.updateADDs(pageName, pageUrl) < 1){
                        dbHandeler.addADDs(pageName, pageUrl);
                    }


                }
                catch (Exception e){

                }

            }
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        catch (Error ex) {
            Log.d("Exception", ex.getMessage());
        }

    }
}
