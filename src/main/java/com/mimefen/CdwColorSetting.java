/*
 * Control screen that turns button presses and slider moves into broadcasts and key values for a
 * device, and shows the current room name. onCreate builds the UI, then registers a receiver that
 * rereads the room name from PicDatabaseHelper whenever a room-choice broadcast arrives. onDestroy
 * unregisters that receiver, so the label stays current for the activity's whole life, even while
 * another screen is in front. Navigation buttons open other activities, the six numbered keys
 * forward short and long presses to SKeyOperator, and the four sliders broadcast their progress
 * with a per-slider code.
 */
package com.mimefen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mimefen.database.PicDatabaseHelper;
import com.mimefen.utils.Consts;
import com.mimefen.utils.SKeyOperator;
import com.mimefen.utils.Utils;

public class CdwColorSetting extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnLongClickListener{
	
	ImageButton bt_on;				//开启按钮
	ImageButton bt_off;				//关闭按钮
	ImageButton bt_setting;			//设置按钮
	ImageButton bt_auto_play;		//自动播放按钮
	ImageButton bt_off_play_flash;	//自动播放按钮写上“关闭”二字
	
	ImageButton bt_main_home;		//主页按钮
	ImageButton bt_main_color;		//返回上一级页面的按钮
	
	ImageButton bt_1;				//按键1
	ImageButton bt_2;				//按键2
	ImageButton bt_3;				//按键3
	ImageButton bt_4;				//按键4
	ImageButton bt_5;				//按键5
	ImageButton bt_6;				//按键6
	
	/**
	 * Shown by bt_on and hidden by bt_off; the visibility of this layout is the only on/off state
	 * the screen keeps.
	 */
	LinearLayout off_layout;		//bt_on换成bt_off时的按钮布局
	LinearLayout off_play_layout;	//自动播放按钮换成bt_off_play_flash时的按钮布局
	
	TextView tv_room;				//当前房间
	
	SeekBar big_gray_seekbar;
	SeekBar gray_seekbar;
	SeekBar yellow_seekbar;
	SeekBar wblue_seekbar;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.cdw_color_setting);		
        
        createUI();
        
        // Registered after createUI so tv_room already exists when the first broadcast calls
        // setText on it.
        easylifereceiver = new EasylifeReceiver();	//注册广播接收
        IntentFilter filter = new IntentFilter();
        filter.addAction(Consts.choose_all_room_broadcast);
        filter.addAction(Consts.update_selected_room_broadcast);
        registerReceiver(easylifereceiver, filter);
	}

	private void createUI()
	{
		off_layout = (LinearLayout)findViewById(R.id.off_layout);
		off_play_layout = (LinearLayout)findViewById(R.id.off_play_layout);
		
		bt_on = (ImageButton)findViewById(R.id.bt_on);
		bt_off = (ImageButton)findViewById(R.id.bt_off);
		bt_setting = (ImageButton)findViewById(R.id.bt_setting);
		bt_auto_play = (ImageButton)findViewById(R.id.bt_auto_play);
		bt_off_play_flash = (ImageButton)findViewById(R.id.bt_off_play_flash);

		bt_main_home = (ImageButton)findViewById(R.id.bt_main_home);
		bt_main_color = (ImageButton)findViewById(R.id.bt_main_color);
		
		tv_room = (TextView)findViewById(R.id.tv_room);
		// Only the initial label; later changes arrive through EasylifeReceiver.
		tv_room.setText(PicDatabaseHelper.getCurrentRoomName(this));
		
		bt_1 = (ImageButton)findViewById(R.id.bt_1);
		bt_2 = (ImageButton)findViewById(R.id.bt_2);
		bt_3 = (ImageButton)findViewById(R.id.bt_3);
		bt_4 = (ImageButton)findViewById(R.id.bt_4);
		bt_5 = (ImageButton)findViewById(R.id.bt_5);
		bt_6 = (ImageButton)findViewById(R.id.bt_6);
		
		bt_off.setOnClickListener(this);
		bt_on.setOnClickListener(this);
		bt_setting.setOnClickListener(this);
		bt_auto_play.setOnClickListener(this);
		bt_off_play_flash.setOnClickListener(this);

		bt_main_home.setOnClickListener(this);
		bt_main_color.setOnClickListener(this);
		tv_room.setOnClickListener(this);
		  
		big_gray_seekbar = (SeekBar)findViewById(R.id.seek_big_gray);
		gray_seekbar = (SeekBar)findViewById(R.id.seek_gray);
		yellow_seekbar = (SeekBar)findViewById(R.id.seek_yellow);
		wblue_seekbar = (SeekBar)findViewById(R.id.seek_wblue);

		big_gray_seekbar.setOnSeekBarChangeListener(this);
		gray_seekbar.setOnSeekBarChangeListener(this);
		yellow_seekbar.setOnSeekBarChangeListener(this);
		wblue_seekbar.setOnSeekBarChangeListener(this);
		
		bt_1.setOnClickListener(this);
		bt_2.setOnClickListener(this);
		bt_3.setOnClickListener(this);
		bt_4.setOnClickListener(this);
		bt_5.setOnClickListener(this);
		bt_6.setOnClickListener(this);
		
		// Long presses are wired only for the six numbered keys; onLongClick handles them.
		bt_1.setOnLongClickListener(this);
		bt_2.setOnLongClickListener(this);
		bt_3.setOnLongClickListener(this);
		bt_4.setOnLongClickListener(this);
		bt_5.setOnLongClickListener(this);
		bt_6.setOnLongClickListener(this);
	}
	
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.bt_main_home:
			// The home target replaces this screen, whereas tv_room below opens ChildStatusList on
			// top without finishing, so this activity and its receiver stay alive to pick up the
			// newly chosen room.
			startActivity(new Intent().setClass(CdwColorSetting.this , ChildDeviceActivity.class));
			finish();
			break;
		case R.id.tv_room:
			startActivity(new Intent().setClass(CdwColorSetting.this , ChildStatusList.class));
			break;
		case R.id.bt_main_color:
			finish();
			break;
			
		// bt_on and bt_off form a pair: bt_on reveals off_layout and broadcasts false, bt_off
		// hides it and broadcasts true, so each press both switches the visible button and reports
		// the new state.
		case R.id.bt_on:
			off_layout.setVisibility(LinearLayout.VISIBLE);
			Utils.SendSwitchOnButtonBroadcast(this, false);
			break;
		// Only toggles the layout; unlike bt_on, no broadcast is sent.
		case R.id.bt_auto_play:
			off_play_layout.setVisibility(LinearLayout.VISIBLE);
			break;
		case R.id.bt_setting:
			startActivity(new Intent().setClass(CdwColorSetting.this , DevicesSetting.class));
			finish();
			break;
			
		// Each numbered key sends its own number, 1 to 6, as the short-press value.
		case R.id.bt_1:		
			SKeyOperator.sendSkeyShortClickValue(1);
			break;
		case R.id.bt_2:		
			SKeyOperator.sendSkeyShortClickValue(2);
			break;
		case R.id.bt_3:		
			SKeyOperator.sendSkeyShortClickValue(3);
			break;
		case R.id.bt_4:		
			SKeyOperator.sendSkeyShortClickValue(4);
			break;
		case R.id.bt_5:		
			SKeyOperator.sendSkeyShortClickValue(5);
			break;
		case R.id.bt_6:		
			SKeyOperator.sendSkeyShortClickValue(6);
			break;
			
		case R.id.bt_off:
			off_layout.setVisibility(LinearLayout.GONE);
			Utils.SendSwitchOnButtonBroadcast(this, true);
			break;
		case R.id.bt_off_play_flash:
			off_play_layout.setVisibility(LinearLayout.GONE);
			break;
		}
	}

	/**
	 * No message type is matched, so any message posted here is dropped.
	 */
	public Handler myHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			default:
				break;
			}
		}
	};
	
	/**
	 * Sends the save-operator broadcast with a one-element array holding "6", restores bt_6's
	 * normal background and removes any further queued copies of itself from myHandler.
	 */
	private Runnable runSframe = new Runnable()
	{
		public void run()
		{
			String[] info = new String[1];
			Intent bro = new Intent(Consts.save_operator_broadcast);
			info[0] = "6";
			bro.putExtra("save_operator", info);
			sendBroadcast(bro);

			bt_6.setBackgroundResource(R.drawable.bt_6);
			myHandler.removeCallbacks(runSframe);
		}
	};
	
	/**
	 * Every value except 128 is sent as a three-string array: "8", a code chosen by which slider
	 * moved, and the progress as text. For example, the yellow slider at 200 sends {"8", "24",
	 * "200"}, while progress of exactly 128 sends nothing. fromUser is not checked, so setProgress
	 * calls from code broadcast too.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if(progress!=128)
		{			
			String[] sbvalue = new String[3];
			Intent bro = new Intent(Consts.device_seekbar_value_broadcast);
			
			sbvalue[0] = "8";
			// Each of the four registered sliders matches exactly one of these tests, so
			// sbvalue[1] is always set.
			if(seekBar==big_gray_seekbar){
				sbvalue[1] = "35";
			}
			if(seekBar==yellow_seekbar){
				sbvalue[1] = "24";
			}
			if(seekBar==wblue_seekbar){
				sbvalue[1] = "32";
			}
			if(seekBar==gray_seekbar){
				sbvalue[1] = "33";
			}
			sbvalue[2] = progress+"";
			bro.putExtra("color_seekbar", sbvalue);
			sendBroadcast(bro);
		}
	}

	
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	
	/**
	 * Returning true consumes the event, so Android does not also deliver onClick. One long
	 * press sends the long value alone.
	 */
	public boolean onLongClick(View v) {
		// Same 1 to 6 numbering as onClick, but sent through the long-press sender.
		switch(v.getId()){
		case R.id.bt_1:
			SKeyOperator.sendSkeyLongClickValue(1);
			break;
		case R.id.bt_2:
			SKeyOperator.sendSkeyLongClickValue(2);
			break;
		case R.id.bt_3:
			SKeyOperator.sendSkeyLongClickValue(3);
			break;
		case R.id.bt_4:
			SKeyOperator.sendSkeyLongClickValue(4);
			break;
		case R.id.bt_5:
			SKeyOperator.sendSkeyLongClickValue(5);
			break;
		case R.id.bt_6:
			SKeyOperator.sendSkeyLongClickValue(6);
			break;
		}
		return true;
	}
	
	protected void onResume() {		
		super.onResume();
	}
	
	protected void onPause() {
		super.onPause();
	}

	EasylifeReceiver easylifereceiver = null;
	/**
	 * Both actions lead to the same refresh; the room name is reread from the database rather than
	 * taken from the intent.
	 */
	class EasylifeReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context , Intent intent)
		{
			String action = intent.getAction();
			if(action.equals(Consts.choose_all_room_broadcast))
			{
				tv_room.setText(PicDatabaseHelper.getCurrentRoomName(CdwColorSetting.this));
			}
			if(action.equals(Consts.update_selected_room_broadcast))
			{
				tv_room.setText(PicDatabaseHelper.getCurrentRoomName(CdwColorSetting.this));
			}
		}
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(easylifereceiver);
	}

}
