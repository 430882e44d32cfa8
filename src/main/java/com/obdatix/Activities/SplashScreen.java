/*
 * Shows a splash screen with three images sliding in over staggered durations, prepares ad data
 * and counts the visit, then after four seconds opens HomeScreen or LoginActivity. A background
 * thread sleeps and then calls checkLogin, which decides from the credentials and session id in
 * default shared preferences and fills LoginData for a returning user. setupAddBanner either
 * starts AddsService or loads the stored ad map into Constants.addValuesMap, which later screens
 * read to show ads. onTaskCompleted handles a login result from postLogin and saves the session id
 * before opening home.
 */
package com.obdatix.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.obdatix.Api.LoginAPI;
import com.obdatix.Api.PageVisitorsAPI;
import com.obdatix.Data.Constants;
import com.obdatix.Data.LoginData;
import com.obdatix.Data.PageNames;
import com.obdatix.Data.User;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.Handlers.GeneralExceptionHandler;
import com.obdatix.Interfaces.OnCounterCompleted;
import com.obdatix.Interfaces.OnTaskCompleted;
import com.obdatix.Services.AddsService;
import com.quavezo.Helpers.InternetMethods;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class SplashScreen extends RoboActivity implements OnTaskCompleted,
OnCounterCompleted{

	@InjectView(R.id.splash_document_img)
	ImageView documentImg;

	@InjectView(R.id.splash_archive_img)
	ImageView archiveImg;

	@InjectView(R.id.splash_share_img)
	ImageView shareImg;

	LoginAPI postLogin;
	PageVisitorsAPI callPageVisitor;
	DatabaseHandler db = new DatabaseHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Thread.setDefaultUncaughtExceptionHandler(new GeneralExceptionHandler(
				SplashScreen.this));
		setContentView(R.layout.activity_splash_screen);

		try {
			// Durations of one, three and five seconds make the images appear one after another;
			// the last one is still running at the four-second hand-off.
			YoYo.with(Techniques.FadeInLeft).duration(1000).playOn(documentImg);
			YoYo.with(Techniques.FadeInLeft).duration(3000).playOn(archiveImg);
			YoYo.with(Techniques.FadeInLeft).duration(5000).playOn(shareImg);

			// An exception from the animations skips these two calls and is dropped silently; the
			// timer below starts either way.
			setupAddBanner();
			setPageVisitors();
		} catch (Exception ex) {
		}

		Thread timer = new Thread() {
			public void run() {
				try {
					// Four seconds after onCreate, checkLogin runs on this thread, not on the main
					// thread.
					sleep(4000);
					checkLogin();
				} catch (Exception e) {
					Log.d("Exception", e.getMessage());
				}
			}
		};
		timer.start();
	}

	public void checkLogin() {
		SharedPreferences p = PreferenceManager
				.getDefaultSharedPreferences(SplashScreen.this);
		String username = p.getString("username", "");
		String password = p.getString("password", "");
		String sessionID = p.getString("session", "");
		String email = p.getString("email", "");
		// Username, password and session must all be non-empty; the email may be empty and is the
		// only user field kept.
		if (!username.equals("") && !password.equals("") && !sessionID.equals("")) {
			// Writes the string "false" under "Loged" before opening home, and the new User gets
			// empty strings for its first two fields.
			p.edit().putString("Loged", "false").commit();
			LoginData.loginUser = new User("", "", email);
			LoginData.userSessionId = sessionID;
			Intent goHome = new Intent(SplashScreen.this, HomeScreen.class);
			startActivity(goHome);
		} else {
			Intent i = new Intent(SplashScreen.this, LoginActivity.class);
			startActivity(i);
		}

	}

	@Override
	public void onTaskCompleted() {
		try {
			// Any result other than "OK" sends the user to login; an exception from get is logged
			// and opens neither screen.
			if (postLogin.get().equals("OK")) 
			{
				SharedPreferences p = PreferenceManager
						.getDefaultSharedPreferences(SplashScreen.this);
				// The session id in LoginData is written to both preferences and the database, so
				// checkLogin finds it on the next start.
				p.edit().putString("session", LoginData.userSessionId).commit();
				db.updateUserSessionID(LoginData.userSessionId);
				
				Intent goHome = new Intent(SplashScreen.this, HomeScreen.class);
				startActivity(goHome);
				

			} 
			else 
			{
				Intent i = new Intent(SplashScreen.this, LoginActivity.class);
				startActivity(i);	
			}
		} 
		catch (Exception e) 
		{
			Log.d("Exception", e.getMessage());
		}
	}

	@Override
	public void onCounterCompleted() {

	}

	private void setPageVisitors() {
		try {
			// Same visit sum as the save screen, keyed by this page's name: online sends the
			// stored sum plus one and resets it to "0", offline adds one to it.
			if (InternetMethods.checkInternetConnection(this)) {
				SharedPreferences p = PreferenceManager
						.getDefaultSharedPreferences(SplashScreen.this);
				String pageCountStr = p.getString(PageNames.splashScreenAddName,
						"0");
				if (Integer.parseInt(pageCountStr) > 0) {
					String newCounter = String.valueOf(Integer.parseInt(pageCountStr) + 1);
					p.edit().putString(PageNames.splashScreenAddName, "0")
					.commit();

					callPageVisitor = new PageVisitorsAPI(
							SplashScreen.this);
					callPageVisitor.execute(PageNames.splashScreenAddName,
							newCounter);
				} else {
					callPageVisitor = new PageVisitorsAPI(
							SplashScreen.this);
					callPageVisitor.execute(PageNames.splashScreenAddName, "1");

				}
			} else {
				SharedPreferences p = PreferenceManager
						.getDefaultSharedPreferences(SplashScreen.this);
				String pageCountStr = p.getString(PageNames.splashScreenAddName,
						"0");
				String newCounter = String.valueOf(Integer.parseInt(pageCountStr) + 1);
				p.edit().putString(PageNames.splashScreenAddName, newCounter)
				.commit();
			}
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
		}
	}
	
	public void setupAddBanner() {
		try {
			// Online, AddsService is started; offline, the ad map last stored in the database is
			// used instead. Error is caught as well as Exception.
			if (InternetMethods.checkInternetConnection(this)) {
				Intent addsIntent = new Intent(this, AddsService.class);
				startService(addsIntent);
			} 
			else 
			{
				Constants.addValuesMap = db.getAllAddsMap();
			}
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
		} catch (Error err) {
			Log.d("Exception", err.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// Errors and exceptions from the default back handling are only logged.
			super.onBackPressed();
		} catch (Exception e) {
			Log.d("Exception", e.getMessage());
		} catch (Error err) {
			Log.d("Exception", err.getMessage());
		}
	}
}
