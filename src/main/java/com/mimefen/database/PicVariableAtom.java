/*
 * Mutable holder for one tb_picture row as ReadPicAtom fills it: id, Selstatus, room name and
 * image bytes. The fields are public, and the getters and setters read and write them directly;
 * the FrameStatus pair maps to Selstatus.
 */
package com.mimefen.database;

public class PicVariableAtom {
	
	public int id;
	public int Selstatus = 0;
	public String RoomName="";
	public byte[] ImageBuffer = null;
	
	public void setId(int iId){
		this.id = iId;
	}
	
	public int getId(){
		return this.id;
	}
 	
	public void setRoomName(String sRoomName){
		this.RoomName = sRoomName;
	}
	
	public String getRoomName(){
		return this.RoomName;
	}
	
	public void setFrameStatus(int sFrameStatus){
		this.Selstatus = sFrameStatus;
	}
	
	public int getFrameStatus(){
		return this.Selstatus;
	}
	
	public void setImageBuffer(byte[] byImageBuffer){
		this.ImageBuffer = byImageBuffer;
	}
	
	public byte[] getImageBuffer(){
		return this.ImageBuffer;
	}
	
}
