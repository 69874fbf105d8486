/*
 * Turns a key press into a broadcast. SKeyOperatorInit must run first, because sendSkeyValue uses
 * the stored Context.
 */
package com.mimefen.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Keys 1 to 6 of the main, RGB and CDW screens. Each press is broadcast as
 * send_skey_value_broadcast {data type, key number, value}, which RealColorActivity sends on.
 */
public class SKeyOperator {
	/**
	 * Key n continues the codes of the S key, Clicker(0x14, 0xB0, 0xB1): number 0x14 + n, short
	 * value 0xB0 + 2n, long value 0xB1 + 2n.
	 */
	static Clicker[] skeys = new Clicker[7];
	static {
		// Slot 0 stays null, so only keys 1 to 6 work; key 3 gets number 0x17 and short value
		// 0xB6.
		for (int n = 1; n <= 6; n++) {
			skeys[n] = new Clicker((byte) (0x14 + n), (byte) (0xB0 + 2 * n), (byte) (0xB1 + 2 * n));
		}
	}
	static Context mContext = null;

	public static void SKeyOperatorInit(Context context) {
		mContext = context;
	}

	public static void sendSkeyShortClickValue(int key) {
		sendSkeyValue(skeys[key].getNumber(), skeys[key].getShort());
	}

	public static void sendSkeyLongClickValue(int key) {
		sendSkeyValue(skeys[key].getNumber(), skeys[key].getLong());
	}

	static void sendSkeyValue(byte number, byte value) {
		// & 0xFF writes the byte unsigned, so 0xB6 becomes "182" rather than "-74".
		String[] info = { "2", "" + (number & 0xFF), "" + (value & 0xFF) };
		Intent bro = new Intent(Consts.send_skey_value_broadcast);
		bro.putExtra("skey_value", info);
		mContext.sendBroadcast(bro);
	}
}
