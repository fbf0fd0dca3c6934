/*
 * Builds a text-and-button layout in code and shows it in an OrientationDialog created with
 * arguments 0 and true. The button closes that same dialog, and the test reads both fields to
 * drive this flow.
 */
package com.dorlebex.sdk.api.general;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Example host: opens an orientation-locked OrientationDialog; its button closes it.
 */
public class ExampleActivity extends Activity {

	/**
	 * Package-private so the test can check whether it is showing and click the button.
	 */
	OrientationDialog dialog;
	Button closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		TextView text = new TextView(this);
		text.setText("The host follows the sensor while this dialog is open.");
		closeButton = new Button(this);
		closeButton.setText("Close");
		layout.addView(text);
		layout.addView(closeButton);

		dialog = new OrientationDialog(this, 0, true);
		dialog.setContentView(layout);
		closeButton.setOnClickListener(v -> dialog.closeDialog());
		// Uses openDialog because the dialog refuses show() and logs an error instead.
		dialog.openDialog();
	}
}
