/*
 * Starts the app through the launch intent that the package manager resolves from the manifest,
 * then checks the main screen with no device record. The title reads NONE, the colour ring is
 * shown, and after one second a dialog appears whose positive button starts DevicesSetting. A
 * second test opens RealColorActivity directly and walks its colour-bar buttons.
 */
package com.mimefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The manifest's launcher opens the main screen and, with no stored device, offers the
 * settings a second later. Run alone it is how the app is started here.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherShowsMainScreenAndOffersSettingsWithoutDevice() throws Exception {
		TestApp.putAndroidId();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.mimefen");
		// The class comes from the resolved intent, not a name, so the test follows whatever
		// activity the manifest marks as launcher.
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		assertEquals("NONE", ((TextView) main.findViewById(R.id.tv_room)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.color_ring).getVisibility());

		TestApp.idleFor(1);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.database_none_device_instored),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// AlertDialog passes a button click to its listener through a message on the main looper,
		// so the started activity is recorded only after this idle.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DevicesSetting.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void colourBarsOpenFromTheirButtons() {
		TestApp.putAndroidId();
		RealColorActivity main = TestApp.open(RealColorActivity.class);
		main.findViewById(R.id.bt_color_bar).performClick();
		RgbColorSetting rgb = TestApp.openStarted(main, RgbColorSetting.class);
		rgb.findViewById(R.id.bt_main_color).performClick();
		assertTrue(rgb.isFinishing());

		// bt_color_select swaps the bars: the first click hides bt_color_bar and lets bt_cdw_bar
		// open CdwColorSetting, and the second shows bt_color_bar and hides bt_cdw_bar.
		main.findViewById(R.id.bt_color_select).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.bt_color_bar).getVisibility());
		main.findViewById(R.id.bt_cdw_bar).performClick();
		TestApp.openStarted(main, CdwColorSetting.class);
		main.findViewById(R.id.bt_color_select).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.bt_color_bar).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.bt_cdw_bar).getVisibility());
	}
}
