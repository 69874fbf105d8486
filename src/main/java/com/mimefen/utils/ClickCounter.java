/*
 * Immutable holder for four bytes, set once by the constructor and read through getters; choosing
 * which of the three values to send is left to the caller.
 */
package com.mimefen.utils;

/**
 * A key with one code for the device and three values that the screens send in turn.
 */
public class ClickCounter {
	private byte number, first, second, third;

	public ClickCounter(byte number, byte first, byte second, byte third) {
		this.number = number;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public byte getNumber() {
		return number;
	}

	public byte getFirst() {
		return first;
	}

	public byte getSecond() {
		return second;
	}

	public byte getThird() {
		return third;
	}
}
