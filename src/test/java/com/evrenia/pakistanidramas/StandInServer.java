package com.evrenia.pakistanidramas;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in of stubs/server once, unless it already listens, and waits for the app's
 * background work to reach the main thread.
 */
public final class StandInServer {

	public static synchronized void start() {
		// The launch is skipped when port 80 already answers, as after an earlier test class. A
		// second server could not bind the port.
		if (!listening()) {
			try {
				Process standIn = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
						+ File.separator + "java", "stubs/server/StandIn.java").inheritIO().start();
				Runtime.getRuntime().addShutdownHook(new Thread(standIn::destroy));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// 300 sleeps of 20 ms allow about six seconds. start() returns without failing if the
			// port never opens.
			for (int i = 0; i < 300 && !listening(); i++) {
				sleep();
			}
		}
	}

	private static boolean listening() {
		try (Socket socket = new Socket("127.0.0.1", 80)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs the main looper until condition holds, failing after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		// 500 rounds of 20 ms sleep make the ten seconds, not counting idle time.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			sleep();
		}
		fail("timed out");
	}

	/** Waits for an error alert other than previous, as a failed load shows it. */
	public static AlertDialog waitForAlert(final AlertDialog previous) {
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != previous
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Error"));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
