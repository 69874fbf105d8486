/*
 * Plain record of a key index, its counter and a row id.
 */
package com.mimefen.database;

public class KeycounterAtom {
	public int id;
	public int Keyindex = 0;
	public int Keycounter = 0;
}
