/*
 * Immutable holder for three bytes read through getters; SKeyOperator builds keys 1 to 6 from it
 * and picks getShort or getLong per press.
 */
package com.mimefen.utils;

/**
 * A key with one code for the device and one value each for a short and a long press.
 */
public class Clicker {
	private byte number, shortValue, longValue;

	public Clicker(byte number, byte shortValue, byte longValue) {
		this.number = number;
		this.shortValue = shortValue;
		this.longValue = longValue;
	}

	public byte getNumber() {
		return number;
	}

	public byte getShort() {
		return shortValue;
	}

	public byte getLong() {
		return longValue;
	}
}
