package com.dorlebex.sdk.api.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OrientationDialogTest {

	@Test
	public void showIsRefusedAndLogged() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		OrientationDialog dialog = new OrientationDialog(host, 0, true);

		dialog.show();

		assertFalse(dialog.isShowing());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("OrientationDialog");
		assertEquals(1, logs.size());
		assertEquals(Log.ERROR, logs.get(0).type);
		assertEquals("Error when trying to open dialog: Don't use the show() method\nUse openDialog() instead!",
				logs.get(0).msg);
	}
}
