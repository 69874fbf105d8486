/*
 * Static helpers with no state of their own. Each Send method packs its values into a String array
 * under one extra name and broadcasts it with an action from Consts. Receivers must therefore
 * parse the text back into numbers.
 */
package com.mimefen.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Helpers shared by the screens: the phone's id, hex text, the information dialog and the
 * broadcasts that carry a screen's choice to RealColorActivity.
 */
public class Utils {

	/**
	 * The phone's ANDROID_ID; RealColorActivity puts its last three characters in each frame.
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Two upper-case hex digits, so (byte)0xA9 gives "A9".
	 */
	public static String getHexString(byte b) {
		// Without & 0xFF a negative byte would widen to a negative int and not format as two
		// digits.
		return String.format("%02X", b & 0xFF);
	}

	public static void infoDialog(Context context, String info) {
		// Each call builds and shows a new dialog; the Ok button only dismisses it.
		AlertDialog dialog = new AlertDialog.Builder(context)
		.setTitle("Information")
		.setMessage(info)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}}).create();
		dialog.show();
	}

	/**
	 * true sends {"1"}, false sends {"0"}.
	 */
	public static void SendSwitchOnButtonBroadcast(Context context, boolean bSwitchOn) {
		Intent bro = new Intent(Consts.switch_on_off_broadcast);
		String[] sSwitch = { bSwitchOn ? "1" : "0" };
		bro.putExtra("switch_on", sSwitch);
		context.sendBroadcast(bro);
	}

	/**
	 * The room mask of the all-rooms choice, as signed decimal text.
	 */
	public static void SendSelectedRoomBroadcast(Context context, byte byRoom) {
		Intent bro = new Intent(Consts.choose_all_room_broadcast);
		// A mask with bit 7 set arrives negative, as in SendSelectedSingleRoomBroadcast.
		String[] sRoom = { "" + byRoom };
		bro.putExtra("choose_all", sRoom);
		context.sendBroadcast(bro);
	}

	public static void SendSelectedSingleRoomBroadcast(Context context, byte byRoom) {
		Intent bro = new Intent(Consts.update_selected_room_broadcast);
		// The byte is sent as signed decimal text: bit 7 alone, (byte)128, arrives as "-128".
		String[] sRoom = { "" + byRoom };
		bro.putExtra("room_byte", sRoom);
		context.sendBroadcast(bro);
	}

	public static void SendLightSwitchBroadcast(Context context, int id, int iLight) {
		Intent bro = new Intent(Consts.switch_light_status_broadcast);
		// Both numbers go as decimal text, id first, then the light value.
		String[] sRoom = { "" + id, "" + iLight };
		bro.putExtra("light_status", sRoom);
		context.sendBroadcast(bro);
	}
}
