package com.dorlebex.sdk.api.general;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorlebex.sdk.api.general.utils.f;

public class OrientationDialog extends Dialog {

	/**
	 * The dialog time of opening <br />
	 */
	private long dialogOpenTime;

	protected boolean isReady;

	private final String TAG = OrientationDialog.class.getSimpleName();

	/**
	 * -1 means nothing has been saved yet. restoreUserOriginalOrientation leaves the requested
	 * orientation alone for this value.
	 */
	protected int savedOrientation = -1;

	/**
	 * The activity hosting the dialog
	 */
	public Activity hostActivity;

	/**
	 * Should we switch to sensor orientation when opening the dialog and
	 * restore the saved orientation when closing
	 */
	private boolean orientationLocked;

	/**
	 * hostActivity stays null when the context is null, is neither an Activity nor a
	 * ContextWrapper, or wraps a base that is not an Activity. openDialog and closeDialog then do
	 * nothing.
	 */
	public OrientationDialog(Context context) {
		super(context);

		if (context != null) {
			if (context instanceof Activity) {
				hostActivity = (Activity) context;
			} else if (context instanceof ContextWrapper) {
				Context baseContext = ((ContextWrapper) context).getBaseContext();
				if (baseContext instanceof Activity)
					hostActivity = (Activity) baseContext;
			}
		}
	}

	public OrientationDialog(Context context, int theme) {
		super(context, theme);

		if (context != null) {
			if (context instanceof Activity) {
				hostActivity = (Activity) context;
			} else if (context instanceof ContextWrapper) {
				Context baseContext = ((ContextWrapper) context).getBaseContext();
				if (baseContext instanceof Activity)
					hostActivity = (Activity) baseContext;
			}
		}
	}

	// The boolean orientationLocked tells whether to switch to sensor
	// orientation when opening the dialog and restore the saved orientation
	// when closing it.
	public OrientationDialog(Context context, int theme,
			boolean orientationLocked) {
		super(context, theme);
		this.orientationLocked = orientationLocked;

		if (context != null) {
			if (context instanceof Activity) {
				hostActivity = (Activity) context;
			} else if (context instanceof ContextWrapper) {
				Context baseContext = ((ContextWrapper) context).getBaseContext();
				if (baseContext instanceof Activity)
					hostActivity = (Activity) baseContext;
			}
		}
	}

	/**
	 * Only a ViewGroup content view gets the hidden event view. A plain view never fires the
	 * orientation, visibility or focus hooks.
	 */
	private void attachEventView(View view) {
		if (view instanceof ViewGroup) {
			((ViewGroup) view).addView(new DialogEventView(getContext()));
		}
	}

	private class ShowNotAllowedException extends Exception {
		@Override
		public String getMessage() {
			return "Don't use the show() method\nUse openDialog() instead!";
		}
	}

	private class DialogEventView extends View {

		public DialogEventView(Context context) {
			super(context);
		}

		@Override
		protected void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);

			// Every orientation other than landscape is reported as portrait, including undefined.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// LANDSCAPE mode
				onOrientationChanged(false);
			} else
				// PORTRAIT mode
				onOrientationChanged(true);
		}

		@Override
		protected void onVisibilityChanged(View changedView, int visibility) {
			super.onVisibilityChanged(changedView, visibility);
			onViewVisibilityChanged(visibility);
		}

		@Override
		public void onWindowFocusChanged(boolean hasWindowFocus) {
			super.onWindowFocusChanged(hasWindowFocus);
			onWindowFocusChange(hasWindowFocus);
		}

		@Override
		protected void onWindowVisibilityChanged(int visibility) {
			super.onWindowVisibilityChanged(visibility);

			if (visibility == View.VISIBLE)
				onWindowVisibilityChange(true);
			else if (visibility == View.GONE
					|| visibility == View.INVISIBLE)
				onWindowVisibilityChange(false);
		}

	}

	/**
	 * OrientationDialog's onConfigurationChanged(), method will be called when
	 * the user set portrait or landscape mode.
	 * 
	 * @param isPortrait
	 *            <b>true</b> the user set portrait screen mode.<br/>
	 *            <b>false</b> the user set landscape screen mode.<br/>
	 */
	protected void onOrientationChanged(boolean isPortrait) {
	}

	/**
	 * Returns true if the dialog can be opened, otherwise returns false.
	 * 
	 * @return true if the dialog can be opened, otherwise returns false.
	 */
	public boolean getIsCanOpen() {
		// Always false at this level.
		return false;
	}

	/**
	 * Returns the time passed since the dialog was opened.
	 * 
	 * @return Dialog window total display duration in seconds
	 */
	public int getTotalDisplayDuration() {
		// Counts whole seconds, truncated, so 2999 ms open gives 2. Before the first openDialog it
		// counts from the epoch, since dialogOpenTime starts at 0.
		return ((int) ((System.currentTimeMillis() - dialogOpenTime) / 1000));
	}

	/**
	 * Don't use the show() method<br>
	 * Use openDialog() instead!
	 */
	@Override
	public void show() {
		// show() only logs a message. The dialog is never displayed through it.
		try {
			throw new ShowNotAllowedException();
		} catch (Exception e) {
			f.b(TAG, "Error when trying to open dialog: " + e.getMessage());
		}
	}

	/**
	 * Called when a view's visibility has changed.
	 * 
	 * @param visibility
	 *            New visibility of changedView: VISIBLE, INVISIBLE, or GONE.
	 */
	protected void onViewVisibilityChanged(int visibility) {
		// stub for overriding...
	}

	protected void onWindowVisibilityChange(boolean isVisible) {
		// stub for overriding...
	}

	/**
	 * Called when the current window gains or loses focus.
	 * 
	 * @param hasFocus
	 *            Whether the window now has focus.
	 */
	protected void onWindowFocusChange(boolean hasFocus) {
		// stub for overriding...
	}

	/**
	 * Closes the Dialog.<br>
	 * After a call to this function the Dialog is free to be opened again
	 */
	public void closeDialog() {
		// A finishing host skips both the orientation restore and the dismiss.
		if (hostActivity == null || hostActivity.isFinishing())
			return;

		if (orientationLocked)
			restoreUserOriginalOrientation();

		dismiss();
	}

	/**
	 * Open the OrientationDialog. The window is made not focusable while it is
	 * shown, so the host's system UI visibility is kept<br>
	 */
	public void openDialog() {

		if (hostActivity == null || hostActivity.isFinishing())
			return;

		// Set before super.show() so the window is added without taking focus. Copying the host's
		// system UI flags keeps the host's bars as they are.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		int currentSystemUiVisibility = hostActivity.getWindow()
				.getDecorView().getSystemUiVisibility();

		getWindow().getDecorView().setSystemUiVisibility(
				currentSystemUiVisibility);

		dialogOpenTime = System.currentTimeMillis();

		super.show();

		// Focus is allowed again once the dialog is shown. updateViewLayout applies the changed
		// flags to the window that is already added.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		// view the changes
		((WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE))
				.updateViewLayout(getWindow().getDecorView(), getWindow()
						.getAttributes());

		if (orientationLocked) {
			// Saved before the sensor request, so the host's own orientation is recorded rather
			// than the sensor one.
			saveUserOriginalOrientation();
			hostActivity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	public void restoreUserOriginalOrientation() {
		if (hostActivity == null || hostActivity.isFinishing())
			return;

		// Restores the axis, not the exact rotation. A saved landscape becomes sensor landscape,
		// so either landscape side may be used.
		switch (savedOrientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			hostActivity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

			break;
		case Configuration.ORIENTATION_UNDEFINED:
			hostActivity
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		default:
			break;
		}
	}

	public void saveUserOriginalOrientation() {
		if (hostActivity == null || hostActivity.isFinishing())
			return;

		savedOrientation = hostActivity.getResources().getConfiguration().orientation;
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// The event view is appended as the last child of the content view.
		attachEventView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		attachEventView(view);
	}
}
