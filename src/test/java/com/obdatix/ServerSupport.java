/*
 * Helpers the tests share. startServer starts the local HTTP server with one account. waitFor
 * interleaves real sleeps with idling the main looper. press simulates a tap on a view.
 */
package com.obdatix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.function.BooleanSupplier;

import stubs.ClinicServer;

/**
 * What the tests share: the stand-in server on the port that surefire names, a wait that runs the
 * main looper while the app's background work finishes, and a user's press on a view.
 */
public class ServerSupport {
	public static final String email = "doctor@example.com";
	public static final String password = "secret123";

	public static void startServer() throws Exception {
		// The port comes from the clinicapp.port system property, or 18080; the account is the
		// email and password the tests sign in with.
		ClinicServer.start(Integer.getInteger("clinicapp.port", 18080), email + ":" + password);
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// The sleep lets background threads progress; idle then runs whatever they posted to
			// the main looper before the condition is checked again.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** A tap: the view is pressed, clicked, then released. */
	public static void press(View view) {
		view.setPressed(true);
		view.performClick();
		view.setPressed(false);
	}
}
