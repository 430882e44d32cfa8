/*
 * Drives the login, forgot-password and change-password screens under Robolectric, against the
 * server that ServerSupport starts, where ServerSupport.email with ServerSupport.password is a
 * known account. It checks the toasts, the started activities, what a login stores and what
 * ClinicServer.passwords holds. The tasks run on background threads, so results are awaited with
 * waitFor. Tests that change HostData.loginLink or a server password put them back in finally
 * blocks, because both are shared with later tests.
 */
package com.obdatix.Activities;

import static com.obdatix.ServerSupport.email;
import static com.obdatix.ServerSupport.password;
import static com.obdatix.ServerSupport.press;
import static com.obdatix.ServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.obdatix.Api.LoginAPI;
import com.obdatix.Data.HostData;
import com.obdatix.Data.LoginData;
import com.obdatix.Handlers.DatabaseHandler;
import com.obdatix.ServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.ClinicServer;

/** Log in, register link, forgot password, change password, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	LoginActivity login;

	@Before
	public void setUp() throws Exception {
		ServerSupport.startServer();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Validation runs on the press, so a bad field shows its toast without creating LoginAPI.
	 */
	private void logIn(String mail, String pass) {
		login.emailEdt.setText(mail);
		login.passwordEdt.setText(pass);
		press(login.loginBtn);
	}

	/**
	 * The toast appears only after the task's callback, so this polls until the newest toast has
	 * exactly this text.
	 */
	private static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginRefusesIncompleteFieldsWithoutRequest() {
		// Each row is email, password and the expected toast: an empty email, an email without @,
		// and an empty password with a valid email.
		String[][] cases = { { "", "x", "Empty email, Enter your email" },
				{ "doctor.example.com", "x", "Enter email like xyz@example.com" },
				{ email, "", "Empty Password, Enter your password" } };
		for (String[] c : cases) {
			logIn(c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// excuteLogin is still null, which shows no LoginAPI was created and no request went out.
		assertNull(login.excuteLogin);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginWithKnownAccountStoresItAndOpensHome() throws Exception {
		logIn(email, password);
		// The HomeScreen start shows that the callback has run; peek leaves the intent in place
		// for the check below.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		// get() returns the task's own result, which is the raw Status.
		assertEquals("OK", login.excuteLogin.get());
		assertEquals(HomeScreen.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(login);
		assertEquals(email, p.getString("username", null));
		String stored = p.getString("password", "");
		assertFalse(stored.isEmpty() || stored.contains(password)); // not kept in clear
		assertEquals(email, p.getString("email", null));
		// The stored session equals the id that LoginAPI put in LoginData.
		assertEquals(LoginData.userSessionId, p.getString("session", null));
		// The database row holds the same three values, in the order email, stored password,
		// session.
		assertEquals(Arrays.asList(email, stored, LoginData.userSessionId), new DatabaseHandler(login).getUserData());
	}

	@Test
	public void loginShowsServerRefusalAndConnectionProblem() throws Exception {
		// A wrong password comes back as the server's refusal and is shown as its readable
		// message.
		logIn(email, "wrong-pass");
		waitForToast("Password don't match");
		String link = HostData.loginLink;
		// Nothing listens on port 1 of the loopback address, so LoginAPI returns Failed and the
		// screen shows the connection toast.
		HostData.loginLink = "http://127.0.0.1:1/x";
		try {
			logIn(email, password);
			waitForToast("Problem in internet connection, Try again later.");
		} finally {
			HostData.loginLink = link;
		}
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerOpensPageOnlineElseToast() {
		press(login.registerTv);
		Intent view = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://photo-records.example/register", view.getDataString());
		// With no active network, the second press only shows a toast and starts nothing.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		press(login.registerTv);
		assertEquals("Check your internet connectivity first", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void buttonsWorkWithoutTouch() {
		login.loginBtn.performClick();
		assertEquals("Empty email, Enter your email", ShadowToast.getTextOfLatestToast());
		login.forgetTv.performClick();
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		forgot.submitBtn.performClick();
		// This message ends with a space, unlike the login one, and the comparison is exact.
		assertEquals("Empty email, Enter your email ", ShadowToast.getTextOfLatestToast());
		login.registerTv.performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(login).getNextStartedActivity().getAction());
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		change.changeBtn.performClick();
		assertEquals("Empty old password field", ShadowToast.getTextOfLatestToast());
		change.homeBtn.performClick();
		assertEquals(HomeScreen.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgotPasswordSendsForKnownEmailOnly() throws Exception {
		press(login.forgetTv);
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		forgot.emailEdt.setText("nobody@example.com");
		press(forgot.submitBtn);
		waitForToast("Account not found");
		// An unknown email is refused and the screen stays open for another try.
		assertFalse(forgot.isFinishing());
		forgot.emailEdt.setText(email);
		press(forgot.submitBtn);
		waitForToast("New password is send to your email.");
		assertTrue(forgot.isFinishing());
	}

	@Test
	public void changePasswordChecksFieldsThenSendsWithSession() throws Exception {
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// Each row fills newPasswordEdt and retypePasswordEdt. An empty first field gives the
		// old-password message, five characters are too short, and fields that differ are refused.
		String[][] cases = { { "", "longenough1", "Empty old password field" },
				{ "short", "short", "New password length is less than 8" },
				{ "longenough1", "longenough2", "Retype password isn't like new password" } };
		for (String[] c : cases) {
			change.newPasswordEdt.setText(c[0]);
			change.retypePasswordEdt.setText(c[1]);
			press(change.changeBtn);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertNull(change.excuteChangePassword);
		change.newPasswordEdt.setText("longenough1");
		change.retypePasswordEdt.setText("longenough1");
		// The server refuses a session id it doesn't know and keeps the original password.
		LoginData.userSessionId = "no-live-session";
		press(change.changeBtn);
		waitForToast("Account validation end");
		assertEquals(password, ClinicServer.passwords.get(email));
		try {
			// A real login, awaited with get(), puts a live session into LoginData.userSessionId;
			// the result itself isn't needed, so an empty listener is enough.
			new LoginAPI(() -> { }, new android.app.ProgressDialog(change)).execute(HostData.loginLink, email, password).get();
			press(change.changeBtn);
			waitForToast("Password changed successfully");
			assertEquals("longenough1", ClinicServer.passwords.get(email));
		} finally {
			ClinicServer.passwords.put(email, password);
		}
	}
}
