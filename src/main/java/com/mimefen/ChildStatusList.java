/*
 * Room picker with eight room buttons, an all-rooms button and a cancel button, backed by per-room
 * rows read and written through PicDatabaseHelper. createUI labels and colours each button from
 * its stored row. A click selects all rooms or one room, records the choice, broadcasts a bit mask
 * of rooms and closes the screen. A long click toggles one room between status 34 and 32,
 * recolours its button and broadcasts a light switch for it. Room index i, from 0 to 7, always
 * maps to room_button_0(i+1).
 */
package com.mimefen;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mimefen.database.PicDatabaseHelper;
import com.mimefen.database.PicVariableAtom;
import com.mimefen.utils.Utils;

public class ChildStatusList extends Activity implements View.OnClickListener,View.OnLongClickListener   {
	Button room_button_all;
	Button room_button_01;
	Button room_button_02;
	Button room_button_03;
	Button room_button_04;
	Button room_button_05;
	Button room_button_06;
	Button room_button_07;
	Button room_button_08;
	Button room_button_cancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_status_list);
		createUI();

	}

	void createUI() {
		room_button_all = (Button) findViewById(R.id.room_button_all);
		room_button_01 = (Button) findViewById(R.id.room_button_01);
		room_button_02 = (Button) findViewById(R.id.room_button_02);
		room_button_03 = (Button) findViewById(R.id.room_button_03);
		room_button_04 = (Button) findViewById(R.id.room_button_04);
		room_button_05 = (Button) findViewById(R.id.room_button_05);
		room_button_06 = (Button) findViewById(R.id.room_button_06);
		room_button_07 = (Button) findViewById(R.id.room_button_07);
		room_button_08 = (Button) findViewById(R.id.room_button_08);
		room_button_cancel = (Button)findViewById(R.id.room_button_cancel);
		//初始化按钮的颜色
		
		for(int i = 0 ;i < 8 ;i++)
		{
			// Index i maps to room_button_0(i+1); status 34 colours the text red, 32 blue, and any
			// other status leaves the layout's colour.
			PicVariableAtom picAtom = PicDatabaseHelper.ReadPicAtom(ChildStatusList.this, i);
			Button mbutton = null;
			switch(i)
			{
			case 0:				
				mbutton = room_button_01;
				break;
			case 1:
				mbutton = room_button_02;
				break;
			case 2:
				mbutton = room_button_03;
				break;
			case 3:
				mbutton = room_button_04;
				break;
			case 4:
				mbutton = room_button_05;
				break;
			case 5:
				mbutton = room_button_06;
				break;
			case 6:
				mbutton = room_button_07;
				break;
			case 7:
				mbutton = room_button_08;
				break;
			default:
				mbutton = room_button_01;
				break;
			}
			if(mbutton!=null)
			{
				if(picAtom.Selstatus == 34)
				mbutton.setTextColor(Color.RED);
				else if(picAtom.Selstatus == 32)
				mbutton.setTextColor(Color.BLUE);
				
				mbutton.setText(picAtom.RoomName);
			}
		}
		//initialized EventListener
		room_button_all.setOnClickListener(this);
		room_button_01.setOnClickListener(this);
		room_button_02.setOnClickListener(this);
		room_button_03.setOnClickListener(this);
		room_button_04.setOnClickListener(this);
		room_button_05.setOnClickListener(this);
		room_button_06.setOnClickListener(this);
		room_button_07.setOnClickListener(this);
		room_button_08.setOnClickListener(this);
		room_button_cancel.setOnClickListener(this);
			
		room_button_01.setOnLongClickListener(this);
		room_button_02.setOnLongClickListener(this);
		room_button_03.setOnLongClickListener(this);
		room_button_04.setOnLongClickListener(this);
		room_button_05.setOnLongClickListener(this);
		room_button_06.setOnLongClickListener(this);
		room_button_07.setOnLongClickListener(this);
		room_button_08.setOnLongClickListener(this);
		
	}

	public void onClick(View v) {
		int iPos = -1;
		
		switch(v.getId())
		{
		case R.id.room_button_all:
		{
			// All-rooms path: property 42 and selected room 0 are stored, then every room not at
			// status 34 is set to 32 and added to the mask. For example, if only room index 2 is
			// at 34, the mask is 11111011, or 0xFB.
			PicDatabaseHelper.UpdateFrameProperty(this, 42);
			PicDatabaseHelper.UpdateOrInsertSelectedRoom(this,0);
			byte bChildDevice = 0x00;
			for(int i = 0 ;i < 8 ;i++)
			{
				PicVariableAtom picAtom = PicDatabaseHelper.ReadPicAtom(this, i);			
				if(picAtom.Selstatus != 34  )
				{					
					PicDatabaseHelper.UpdateFrameStatus(this, i, 32);
					// 1<<7 is 128, which the byte cast keeps as the top bit, so all eight rooms
					// fit in the mask.
					bChildDevice = (byte) (bChildDevice | 1<<i);
				}
			}			
			Utils.SendSelectedRoomBroadcast(this, bChildDevice);
			finish();
		}
			break;
		case R.id.room_button_01:
			iPos = 0;
			break;
		case R.id.room_button_02:
			iPos = 1;
			break;
		case R.id.room_button_03:
			iPos = 2;
			break;
		case R.id.room_button_04:
			iPos = 3;
			break;
		case R.id.room_button_05:
			iPos = 4;
			break;
		case R.id.room_button_06:
			iPos = 5;
			break;
		case R.id.room_button_07:
			iPos = 6;
			break;
		case R.id.room_button_08:
			iPos = 7;
			break;
		case R.id.room_button_cancel:
			finish();
			break;
			default:
				break;
		}
		// Single-room path: the room is selected only if its frame status is 31 or the all-rooms
		// property 42 is active. The stored room number is iPos+1, because 0 is what the all-rooms
		// path stores. The mask has one bit, so room_button_03 gives iPos 2 and mask 0x04. The
		// screen closes whether or not the room was selected.
		if(iPos>=0)
		{
			int iFrame = PicDatabaseHelper.ReadFrameStatus(this, iPos);
			int iProperty = PicDatabaseHelper.ReadFrameProperty(this);
			
			if( 31 ==  iFrame
					|| iProperty == 42)
			{					
				PicDatabaseHelper.UpdateSingleFrameStatus(this, iPos, 32);
				PicDatabaseHelper.UpdateFrameProperty(this, 40);
				PicDatabaseHelper.UpdateOrInsertSelectedRoom(this, iPos+1);
				byte byRoomSelect = (byte) (1<<iPos);
				Utils.SendSelectedSingleRoomBroadcast(this, byRoomSelect);
			}
			finish();
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// -1 means the view is not one of the eight room buttons, and then nothing is changed.
		int iPos = -1;
		Button mbutton = null;
		
		switch(v.getId())
		{
		case R.id.room_button_01:
			mbutton = room_button_01;
			iPos = 0;
			break;
		case R.id.room_button_02:
			mbutton = room_button_02;
			iPos = 1;
			break;
		case R.id.room_button_03:
			mbutton = room_button_03;
			iPos = 2;
			break;
		case R.id.room_button_04:
			mbutton = room_button_04;
			iPos = 3;
			break;
		case R.id.room_button_05:
			mbutton = room_button_05;
			iPos = 4;
			break;
		case R.id.room_button_06:
			mbutton = room_button_06;
			iPos = 5;
			break;
		case R.id.room_button_07:
			mbutton = room_button_07;
			iPos = 6;
			break;
		case R.id.room_button_08:
			mbutton = room_button_08;
			iPos = 7;
			break;
			default:
				break;
		}
		if(iPos>=0)
		{
			PicVariableAtom picAtom;			
			// First every room at status 32 is set to 31, then the pressed room is read again and
			// toggled.
			for(int i = 0 ;i < 8 ;i++)			
			{
				picAtom = PicDatabaseHelper.ReadPicAtom(this, i);			
				if(picAtom.Selstatus == 32 )				
				{					
					PicDatabaseHelper.UpdateFrameStatus(this, i, 31);					
				}
			}
			picAtom = PicDatabaseHelper.ReadPicAtom(ChildStatusList.this, iPos);
			// Toggling: a room not at 34 becomes 34, turns red and sends light switch value 0; a
			// room at 34 returns to 32, turns blue and sends value 1. The full row, including
			// image and name, is written back along with the new status.
			if(picAtom.Selstatus != 34)
			{
				ContentValues contentValue = new ContentValues();
				contentValue.put("id", iPos);
				contentValue.put("Selstatus", 34);
				contentValue.put("Image", picAtom.ImageBuffer);
				contentValue.put("Romename", picAtom.RoomName);
				PicDatabaseHelper.UpdateOrInsertContent(this, contentValue);
				PicDatabaseHelper.UpdateFrameStatus(this, iPos, 34);
				
				mbutton.setTextColor(Color.RED);
				
				Utils.SendLightSwitchBroadcast(this, iPos, 0);
			}
			else
			{
				ContentValues contentValue = new ContentValues();
				contentValue.put("id", iPos);
				contentValue.put("Selstatus", 32);
				contentValue.put("Image", picAtom.ImageBuffer);
				contentValue.put("Romename", picAtom.RoomName);
				PicDatabaseHelper.UpdateOrInsertContent(this, contentValue);
				PicDatabaseHelper.UpdateFrameStatus(this, iPos, 32);
				
				mbutton.setTextColor(Color.BLUE);
				Utils.SendLightSwitchBroadcast(this, iPos, 1);
				
			}
		}
		// Returning false does not consume the long press, so onClick also runs for the same press
		// when the finger lifts.
		return false;
	}
}
