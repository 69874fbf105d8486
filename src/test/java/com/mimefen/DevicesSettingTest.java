/*
 * Robolectric tests of DevicesSetting, with TestApp.open building each screen. The fields stay
 * locked until set_setting enables editing, and saved values come back in a newly opened screen.
 * The delete button needs two steps, and a new record overwrites the stored one. The speed bar
 * keeps its value, and the about screen closes on its back button.
 */
package com.mimefen;

import static com.mimefen.TestApp.open;
import static com.mimefen.TestApp.openStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.mimefen.database.VariableAtom;
import com.mimefen.database.VariableDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device settings screen and its about screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesSettingTest {
	static String text(DevicesSetting settings, int id) {
		return ((EditText) settings.findViewById(id)).getText().toString();
	}

	@Test
	public void editSaveReopenAndTwoStepDelete() {
		DevicesSetting settings = open(DevicesSetting.class);
		// Fields are disabled until set_setting switches on editing.
		assertFalse(settings.findViewById(R.id.mono_dswifi_ssid).isEnabled());
		settings.findViewById(R.id.set_setting).performClick();
		assertTrue(settings.findViewById(R.id.mono_dswifi_ssid).isEnabled());
		((EditText) settings.findViewById(R.id.mono_dswifi_ssid)).setText("EASYCOLOR");
		((EditText) settings.findViewById(R.id.mono_dswifi_et_name)).setText("lamp");
		((EditText) settings.findViewById(R.id.mono_dswifi_et_ip)).setText("127.0.0.1");
		((EditText) settings.findViewById(R.id.mono_dswifi_port)).setText("8899");
		settings.findViewById(R.id.bt_save).performClick();
		// Saving finishes the screen, so the values are checked in a new one below.
		assertTrue(settings.isFinishing());

		settings = open(DevicesSetting.class);
		assertEquals("EASYCOLOR", text(settings, R.id.mono_dswifi_ssid));
		assertEquals("lamp", text(settings, R.id.mono_dswifi_et_name));
		assertEquals("127.0.0.1", text(settings, R.id.mono_dswifi_et_ip));
		assertEquals("8899", text(settings, R.id.mono_dswifi_port));

		View delete = settings.findViewById(R.id.setting_delete);
		settings.findViewById(R.id.set_setting).performClick();
		// setting_delete_pre toggles the delete button: the first press shows it, the second hides
		// it, the third shows it again for the click.
		settings.findViewById(R.id.setting_delete_pre).performClick();
		assertEquals(View.VISIBLE, delete.getVisibility());
		settings.findViewById(R.id.setting_delete_pre).performClick();
		assertEquals(View.GONE, delete.getVisibility());
		settings.findViewById(R.id.setting_delete_pre).performClick();
		delete.performClick();
		// Delete clears the address both on screen and in the stored record at index 0.
		assertEquals("", text(settings, R.id.mono_dswifi_et_ip));
		assertEquals("", VariableDb.readAdobeDB(settings).get(0).Selip);
		// leaving edit mode hides both delete steps
		settings.findViewById(R.id.set_setting).performClick();
		assertEquals(View.GONE, delete.getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.setting_delete_pre).getVisibility());
	}

	@Test
	public void aNewRecordReplacesTheStoredOne() {
		// A second insert with another address still leaves a record at index 0, now holding the
		// new address.
		TestApp.storeDevice("10.0.0.1", 8899);
		VariableAtom atom = new VariableAtom();
		atom.Seltype = "2";
		atom.Selip = "127.0.0.1";
		new VariableDb().InsertOrUpdateAdobeDB(TestApp.context(), atom);
		assertEquals("127.0.0.1", VariableDb.readAdobeDB(TestApp.context()).get(0).Selip);
	}

	@Test
	public void speedBarKeepsItsValue() {
		DevicesSetting settings = open(DevicesSetting.class);
		SeekBar speed = settings.findViewById(R.id.seekbar);
		// A fresh app starts at 50, the value at which RotatView turns the ring one to one with
		// the finger.
		assertEquals(50, speed.getProgress());
		speed.setProgress(80);
		// Only setProgress was called and no save button, yet a new screen reads 80, so the value
		// is stored on change.
		assertEquals(80, ((SeekBar) open(DevicesSetting.class).findViewById(R.id.seekbar)).getProgress());
	}

	@Test
	public void aboutOpensAndGoesBack() {
		DevicesSetting settings = open(DevicesSetting.class);
		settings.findViewById(R.id.about_app).performClick();
		// openStarted builds the activity that the click started from settings.
		AboutInfor about = openStarted(settings, AboutInfor.class);
		about.findViewById(R.id.info_turnback).performClick();
		assertTrue(about.isFinishing());
	}
}
