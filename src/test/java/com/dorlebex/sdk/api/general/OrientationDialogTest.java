/*
 * Drives OrientationDialog under Robolectric against real Activity hosts, checking what opening
 * and closing do to the host's requested orientation, the dialog window and the log. Each test
 * builds a fresh host through host(), opens dialogs with openDialog, closes them with closeDialog,
 * then asserts on showing state, orientation, window flags or logged output. RecordingDialog turns
 * each hook callback into a string. openAndFireEvents replays a fixed event sequence at the
 * content view, so tests can compare the resulting list. Some tests read hostActivity directly,
 * which works only from the same package.
 */
package com.dorlebex.sdk.api.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OrientationDialogTest {

	/** Records each hook call as text. */
	static class RecordingDialog extends OrientationDialog {
		/**
		 * Filled in the order the hooks fire, and cleared right after opening so only the replayed
		 * events remain.
		 */
		final List<String> calls = new ArrayList<>();

		RecordingDialog(Activity host) {
			super(host);
		}

		@Override
		protected void onOrientationChanged(boolean isPortrait) {
			calls.add("orientation " + isPortrait);
		}

		@Override
		protected void onViewVisibilityChanged(int visibility) {
			calls.add("view " + visibility);
		}

		@Override
		protected void onWindowVisibilityChange(boolean isVisible) {
			calls.add("window " + isVisible);
		}

		@Override
		protected void onWindowFocusChange(boolean hasFocus) {
			calls.add("focus " + hasFocus);
		}
	}

	private static Activity host() {
		// setup() takes the activity through create, start and resume, so each test gets its own
		// live window to attach dialogs to.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void exampleOpensDialogAndItsButtonClosesIt() {
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		assertTrue(activity.dialog.isShowing());
		// While the dialog opened with true is showing, the host follows the sensor.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

		activity.closeButton.performClick();

		assertFalse(activity.dialog.isShowing());
		// Default qualifiers are portrait, so closing settles on the portrait sensor axis;
		// closeRestoresLandscapeAxis covers landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void openDialogKeepsHostSystemUiAndResetsState() {
		Activity host = host();
		// The dialog decor is expected to carry exactly these host flags once open.
		int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		host.getWindow().getDecorView().setSystemUiVisibility(flags);
		OrientationDialog dialog = new OrientationDialog(host);

		dialog.openDialog();

		assertTrue(dialog.isShowing());
		assertEquals(flags, dialog.getWindow().getDecorView().getSystemUiVisibility());
		// Zero means FLAG_NOT_FOCUSABLE is no longer set by the time the dialog is showing.
		assertEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// Opening resets the display duration to zero and leaves the can-open flag false.
		assertEquals(0, dialog.getTotalDisplayDuration());
		assertFalse(dialog.getIsCanOpen());
	}

	@Test
	public void finishingHostIsLeftAlone() {
		Activity host = host();
		OrientationDialog opened = new OrientationDialog(host, 0, true);
		opened.openDialog();
		// A finishing host must stop late from showing, and closing opened must leave the
		// orientation at SENSOR rather than restoring it.
		host.finish();
		OrientationDialog late = new OrientationDialog(host, 0, true);

		late.openDialog();
		opened.closeDialog();

		assertFalse(late.isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, host.getRequestedOrientation());
	}

	@Test
	@Config(qualifiers = "land")
	public void closeRestoresLandscapeAxis() {
		Activity host = host();
		OrientationDialog dialog = new OrientationDialog(host, 0, true);
		dialog.openDialog();

		dialog.closeDialog();

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, host.getRequestedOrientation());
	}

	@Test
	public void orientationIsLeftAloneWithoutSavedValueOrLock() {
		Activity host = host();
		// A value the dialog never sets, so any write to the orientation would show up.
		host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		OrientationDialog unsaved = new OrientationDialog(host, 0, true);
		// Restoring without a prior open has no saved value, so nothing is written.
		unsaved.restoreUserOriginalOrientation();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, host.getRequestedOrientation());

		// With false as the third argument, opening and closing never touch the orientation.
		OrientationDialog unlocked = new OrientationDialog(host, 0, false);
		unlocked.openDialog();
		unlocked.closeDialog();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, host.getRequestedOrientation());
	}

	@Test
	public void showIsRefusedAndLogged() {
		OrientationDialog dialog = new OrientationDialog(host(), 0, true);

		// show() is refused: nothing appears, and exactly one error-level entry is logged under
		// the tag OrientationDialog.
		dialog.show();

		assertFalse(dialog.isShowing());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OrientationDialog");
		assertEquals(1, logs.size());
		assertEquals(Log.ERROR, logs.get(0).type);
		assertEquals("Error when trying to open dialog: Don't use the show() method\nUse openDialog() instead!",
				logs.get(0).msg);
	}

	/** Opens the dialog on content, then fires each event that the hooks report at it. */
	private static void openAndFireEvents(RecordingDialog dialog, View content) {
		dialog.openDialog();
		// Runs callbacks posted while opening so they land before the list is cleared rather than
		// among the replayed events.
		shadowOf(Looper.getMainLooper()).idle();
		dialog.calls.clear();

		Configuration land = new Configuration();
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		content.dispatchConfigurationChanged(land);
		// A blank Configuration has an undefined orientation; the expected list reads false then
		// true, so anything but landscape reports as portrait.
		content.dispatchConfigurationChanged(new Configuration());
		content.dispatchWindowFocusChanged(true);
		content.dispatchWindowVisibilityChanged(View.GONE);
		// Changing the content's own visibility reaches the view-visibility hook with the new
		// value.
		content.setVisibility(View.INVISIBLE);
	}

	@Test
	public void onlyViewGroupContentReportsEventsToHooks() {
		Activity host = host();
		RecordingDialog dialog = new RecordingDialog(host);
		FrameLayout content = new FrameLayout(host);
		dialog.setContentView(content);
		openAndFireEvents(dialog, content);
		assertEquals(List.of("orientation false", "orientation true", "focus true", "window false",
				"view " + View.INVISIBLE), dialog.calls);

		RecordingDialog withParams = new RecordingDialog(host);
		FrameLayout paramsContent = new FrameLayout(host);
		paramsContent.addView(new View(host));
		withParams.setContentView(paramsContent, new ViewGroup.LayoutParams(100, 100));
		// Supplying layout params still appends a DialogEventView after the existing child, at
		// index 1.
		assertEquals(2, paramsContent.getChildCount());
		assertTrue(paramsContent.getChildAt(1).getClass().getName().endsWith("DialogEventView"));

		RecordingDialog plain = new RecordingDialog(host);
		View plainContent = new View(host);
		plain.setContentView(plainContent);
		openAndFireEvents(plain, plainContent);
		// Content that is not a ViewGroup can't hold the extra event view, so no hook ever fires.
		assertTrue(plain.calls.isEmpty());
	}

	@Test
	public void wrapperContextFindsHostActivityOrNone() {
		Activity host = host();
		// The dialog must unwrap the theme wrapper to reach the Activity inside it.
		OrientationDialog dialog = new OrientationDialog(
				new ContextThemeWrapper(host, android.R.style.Theme_DeviceDefault_Dialog), 0);

		dialog.openDialog();

		assertSame(host, dialog.hostActivity);
		assertTrue(dialog.isShowing());

		// This wrapper holds no Activity, so each constructor leaves hostActivity null and
		// openDialog shows nothing.
		ContextWrapper app = new ContextWrapper(host.getApplicationContext());
		for (OrientationDialog noHost : List.of(new OrientationDialog(app),
				new OrientationDialog(app, 0), new OrientationDialog(app, 0, true))) {
			noHost.openDialog();
			assertNull(noHost.hostActivity);
			assertFalse(noHost.isShowing());
		}
	}
}
