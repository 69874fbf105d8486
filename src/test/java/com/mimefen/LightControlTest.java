/*
 * Robolectric tests that press controls and read the frames a local controller received.
 * TestApp.Linked supplies main, an already linked RealColorActivity, and controller. click and
 * dragQuarter run the main looper with idleFor(0), so broadcasts and handler messages reach the
 * link before assertFrame checks the next frame's bytes.
 */
package com.mimefen;

import static com.mimefen.TestApp.assertFrame;
import static com.mimefen.TestApp.idleFor;
import static com.mimefen.TestApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.mimefen.utils.Consts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What each control of the main, RGB, CDW and settings screens sends to the
 * linked light controller.
 */
@RunWith(RobolectricTestRunner.class)
public class LightControlTest extends TestApp.Linked {

	void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idleFor(0);
	}

	@Test
	public void lightOnAndOffFromEachScreen() throws Exception {
		for (Class<? extends Activity> screen : new Class[] { RealColorActivity.class,
				RgbColorSetting.class, CdwColorSetting.class, DevicesSetting.class }) {
			// main is already open and linked; the other screens are opened fresh and send through
			// the same link.
			Activity activity = screen == RealColorActivity.class ? main : open(screen);
			click(activity, R.id.bt_on);
			// Every screen sends the same frame for on and the same for off, and shows off_layout
			// only while on.
			assertFrame(controller.frame(), 0x01, 0x02, 0x12, 0xA9);
			assertEquals(View.VISIBLE, activity.findViewById(R.id.off_layout).getVisibility());
			click(activity, R.id.bt_off);
			assertFrame(controller.frame(), 0x01, 0x02, 0x12, 0xAB);
			assertEquals(View.GONE, activity.findViewById(R.id.off_layout).getVisibility());
		}
	}

	/** Turns the ring by a finger going a quarter round clockwise, right of the centre to below it. */
	static void dragQuarter(View ring) {
		float cx = ring.getWidth() / 2f, cy = ring.getHeight() / 2f;
		// Down at angle 0, right of the centre, then a move to angle 90, below it: a 90 degree
		// clockwise turn.
		ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx + 50, cy, 0));
		ring.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, cx, cy + 50, 0));
		ring.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, cx, cy + 50, 0));
		idleFor(0);
	}

	@Test
	public void colourRingFollowsTheAngleScaledBySpeedBar() throws Exception {
		View ring = main.findViewById(R.id.color_ring);
		dragQuarter(ring);
		// 90 degrees at scale 50 on 128 steps gives 90 * 128 / 360 = 32.
		assertFrame(controller.frame(), 0x01, 0x01, 0x01, 32);

		DevicesSetting settings = open(DevicesSetting.class);
		((SeekBar) settings.findViewById(R.id.seekbar)).setProgress(100);
		idleFor(0);
		dragQuarter(ring);
		// The ring keeps its angle: 90 + 90 * 100 / 50 = 270 degrees, and 270 * 128 / 360 = 96.
		assertFrame(controller.frame(), 0x01, 0x01, 0x01, 96);
	}

	@Test
	public void whiteRingWarmThenAutoPlayCold() throws Exception {
		View ring = main.findViewById(R.id.mbt_ring);
		click(main, R.id.bt_w);
		assertEquals(View.VISIBLE, ring.getVisibility());
		dragQuarter(ring);
		assertFrame(controller.frame(), 0x01, 0x08, 0x21, 32);

		click(main, R.id.bt_auto_play);
		assertFrame(controller.frame(), 0x01, 0x02, 0x13, 0xAD);
		// Auto play locks the settings button.
		assertTrue(!main.findViewById(R.id.bt_setting).isEnabled());
		dragQuarter(ring);
		// Two quarter turns put the ring at 180 degrees; 5 there, instead of the 64 that 128 steps
		// would give, shows the step count changed.
		assertFrame(controller.frame(), 0x01, 0x08, 0x22, 5);

		click(main, R.id.bt_auto_play_flash);
		assertFrame(controller.frame(), 0x01, 0x02, 0x13, 0xAD);
		assertEquals(View.VISIBLE, main.findViewById(R.id.color_ring).getVisibility());
	}

	@Test
	public void rgbAndCdwSliders() throws Exception {
		RgbColorSetting rgb = open(RgbColorSetting.class);
		((SeekBar) rgb.findViewById(R.id.seek_red)).setProgress(200);
		idleFor(0);
		assertFrame(controller.frame(), 0x01, 0x08, 24, 200);
		((SeekBar) rgb.findViewById(R.id.seek_blue)).setProgress(128);
		idleFor(0);
		controller.assertNoFrame();

		CdwColorSetting cdw = open(CdwColorSetting.class);
		((SeekBar) cdw.findViewById(R.id.seek_gray)).setProgress(40);
		idleFor(0);
		assertFrame(controller.frame(), 0x01, 0x08, 33, 40);
	}

	@Test
	public void keysShortAndLongOnEachScreen() throws Exception {
		for (Activity screen : new Activity[] { main, open(RgbColorSetting.class),
				open(CdwColorSetting.class) }) {
			click(screen, R.id.bt_3);
			// Key 3 short: number 0x14 + 3 = 0x17 and value 0xB0 + 6 = 0xB6, as SKeyOperator
			// builds them.
			assertFrame(controller.frame(), 0x01, 0x02, 0x17, 0xB6);
			screen.findViewById(R.id.bt_6).performLongClick();
			idleFor(0);
			// Key 6 long: 0x14 + 6 = 0x1A and 0xB1 + 12 = 0xBD.
			assertFrame(controller.frame(), 0x01, 0x02, 0x1A, 0xBD);
		}
	}

	void saveOperator(String sValue) {
		// The value travels as the first element of the "save_operator" string array.
		main.sendBroadcast(new Intent(Consts.save_operator_broadcast)
				.putExtra("save_operator", new String[] { sValue }));
		idleFor(0);
	}

	@Test
	public void saveOperatorSModeSendsRoomKeyOnce() throws Exception {
		saveOperator("0");
		// 0x14 and 0xB1 are the number and long value of SKeyOperator's base Clicker, the S key.
		assertFrame(controller.frame(), 0x01, 0x02, 0x14, 0xB1);
		saveOperator("3");
		assertFrame(controller.frame(), 0x01, 0x02, 0x0C, 0x97);
		assertEquals(R.drawable.bt_6, shadowOf(main.bt_6.getBackground()).getCreatedFromResId());
		saveOperator("2");
		controller.assertNoFrame();
	}
}
