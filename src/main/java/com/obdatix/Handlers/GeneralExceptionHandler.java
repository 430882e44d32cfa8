/*
 * Recovers from a crash on the thread it is installed on. It reads the stored login row from the
 * local database and copies it into LoginData and the default shared preferences, or blanks the
 * saved username and password when no row exists. It then relaunches HomeScreen and kills the
 * current process. The database handler is built in the constructor, so the crash path only has to
 * query it.
 */
package com.obdatix.Handlers;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obdatix.Activities.HomeScreen;
import com.obdatix.Data.LoginData;
import com.obdatix.Data.User;

import java.util.ArrayList;

public class GeneralExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Activity context;
    DatabaseHandler dbHandler;
    public GeneralExceptionHandler(Activity ctx)
    {
        context = ctx;
        dbHandler = new DatabaseHandler(context);
    }

    public void uncaughtException(Thread thread, Throwable ex) {

        ArrayList<String> userData = dbHandler.getUserData();

        // A non-empty row is read by position: index 0 is the user name, 1 the password and 2 the
        // session id, so it needs at least three entries.
        if(userData.size()>0){
            LoginData.userSessionId = userData.get(2);

            LoginData.loginUser = new User("", "", userData.get(0));

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            settings.edit().putString("username", userData.get(0)).commit();
            settings.edit().putString("password", userData.get(1)).commit();
            // The email preference gets the same index 0 value as the username.
            settings.edit().putString("email", userData.get(0)).commit();
            settings.edit().putString("session", LoginData.userSessionId).commit();
        }else{
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            settings.edit().putString("username", "").commit();
            settings.edit().putString("password", "").commit();
        }
        // restart the app at the home screen, then end the crashed process
        Intent intent = new Intent(context, HomeScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        // Ending the process right after queuing the launch keeps the crashed state from running
        // any further.
        android.os.Process.killProcess(android.os.Process.myPid());

    }
}
