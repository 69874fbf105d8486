package com.mimefen.database;

/**
 * Public-field record holding an int id and status and six strings that start empty.
 */
public class VariableAtom {
	
	public int id;
	public String Seltype = "";
	public int Selstatus;
	public String Selname = "";
	public String Selmac = "";
	public String Selssid = "";
	public String Selip = "";	
	public String Selport = "";
	
}
