/*
 * Exercises the Utils progress dialog from a separate thread. fromHostThread runs the calls on a
 * new thread, waits for it, then drains the main looper so anything they posted runs before the
 * assertions. The test checks for one non-cancelable dialog with its message and that stop hides
 * it. It also checks that start and stop in one batch leave nothing showing, and the state after a
 * double start.
 */
package com.alvolia.yamaha.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/** Makes the calls from a thread of its own, as the host does, then runs what they posted. */
	private static void fromHostThread(Runnable calls) throws InterruptedException {
		Thread host = new Thread(calls);
		host.start();
		// join ensures every call has posted its work before idle runs it.
		host.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertNothingShowing() {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			assertFalse(dialog.isShowing());
	}

	@Test
	public void progressDialogShowsOnceAndHidesFromTheHostThread() throws InterruptedException {
		Utils.setContext(Robolectric.buildActivity(Activity.class).setup().get());

		fromHostThread(Utils::startProgressDialog);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Please wait...", shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		fromHostThread(Utils::stopProgressDialog);
		assertNothingShowing();

		fromHostThread(() -> {
			Utils.startProgressDialog();
			Utils.stopProgressDialog();
		});
		assertNothingShowing();

		fromHostThread(() -> {
			Utils.startProgressDialog();
			Utils.startProgressDialog();
		});
		// getShownDialogs keeps dialogs shown earlier in the test, dismissed ones included, so
		// this count covers all three batches.
		assertEquals(3, ShadowDialog.getShownDialogs().size());
		fromHostThread(Utils::stopProgressDialog);
		assertNothingShowing();
	}
}
