/*
 * Robolectric tests check the splash screen's routing. With no stored login it opens
 * LoginActivity, and with a username, password and session in default preferences it opens
 * HomeScreen. Each test waits for the routed start to appear on the application.
 */
package com.obdatix.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;


import com.obdatix.ServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start. SplashScreen routes after its 4 s wait.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Intent routeFromSplash() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(SplashScreen.class).setup();
		// The start appears only after the splash delay, so it is polled for instead of being read
		// at once.
		ServerSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void splashOpensLoginWhenNothingIsStored() throws Exception {
		Intent next = routeFromSplash();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// The login screen, built from the routed intent, must inflate with its email field and
		// register text.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals(R.id.login_email_edt, login.emailEdt.getId());
		assertNotNull(login.findViewById(R.id.login_register_text));
	}

	@Test
	public void splashOpensHomeWhenLoginIsStored() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", "a@b.c")
				.putString("password", "secret").putString("session", "S1").commit();
		Intent next = routeFromSplash();
		assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
	}
}
