/*
 * Remote-control screen for color and brightness: four seek bars broadcast a three-string array on
 * each change, and six numbered buttons send their number through SKeyOperator as a short or long
 * click. Other buttons either show or hide the off and play overlays, or navigate to the home,
 * room-list and device-setting screens. The room label is read from PicDatabaseHelper in createUI.
 * EasylifeReceiver refreshes it on two room broadcasts between registration in onCreate and
 * unregistration in onDestroy.
 */
package com.mimefen;

import android.annotation.SuppressLint;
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

public class RgbColorSetting extends Activity implements View.OnClickListener,
		View.OnLongClickListener, SeekBar.OnSeekBarChangeListener {
	ImageButton bt_off, bt_on, bt_setting, bt_main_home, bt_main_color, bt_auto_play,
			bt_off_play_flash;
	LinearLayout off_layout, off_play_layout;
	
	SeekBar big_gray_seekbar, red_seekbar, green_seekbar, blue_seekbar;
	
	ImageButton bt_1, bt_2, bt_3, bt_4, bt_5, bt_6;
	TextView tv_room;

	/**
	 * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	EasylifeReceiver easylifereceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rgb_color_setting);
		createUI();
		easylifereceiver = new EasylifeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.choose_all_room_broadcast);
		filter.addAction(Consts.update_selected_room_broadcast);
		// The receiver is registered in onCreate rather than onResume, so room changes made on
		// ChildStatusList update the label while this screen is paused underneath.
		registerReceiver(easylifereceiver, filter);
	}

	@SuppressLint("CutPasteId")
	private void createUI() {
		
		off_layout = (LinearLayout) findViewById(R.id.off_layout);
		off_play_layout = (LinearLayout) findViewById(R.id.off_play_layout);
		bt_on = (ImageButton) findViewById(R.id.bt_on);
		bt_off = (ImageButton) findViewById(R.id.bt_off);
		bt_setting = (ImageButton) findViewById(R.id.bt_setting);
		bt_auto_play = (ImageButton) findViewById(R.id.bt_auto_play);
		bt_off_play_flash = (ImageButton) findViewById(R.id.bt_off_play_flash);
		bt_main_home = (ImageButton) findViewById(R.id.bt_main_home);
		bt_main_color = (ImageButton) findViewById(R.id.bt_main_color);
		tv_room = (TextView) findViewById(R.id.tv_room);
		// Initial label; later changes arrive only through EasylifeReceiver.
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
		red_seekbar = (SeekBar)findViewById(R.id.seek_red);
		green_seekbar = (SeekBar)findViewById(R.id.seek_green);
		blue_seekbar = (SeekBar)findViewById(R.id.seek_blue);
		
		big_gray_seekbar.setOnSeekBarChangeListener(this);
		red_seekbar.setOnSeekBarChangeListener(this);
		green_seekbar.setOnSeekBarChangeListener(this);
		blue_seekbar.setOnSeekBarChangeListener(this);
		
		
		bt_1.setOnClickListener(this);
		bt_2.setOnClickListener(this);
		bt_3.setOnClickListener(this);
		bt_4.setOnClickListener(this);
		bt_5.setOnClickListener(this);
		bt_6.setOnClickListener(this);
		
		bt_1.setOnLongClickListener(this);
		bt_2.setOnLongClickListener(this);
		bt_3.setOnLongClickListener(this);
		bt_4.setOnLongClickListener(this);
		bt_5.setOnLongClickListener(this);
		bt_6.setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_main_home:
			// Home starts ChildDeviceActivity and finishes this screen, while bt_main_color only
			// finishes, returning to whatever screen lies below.
			this.startActivity(new Intent().setClass(RgbColorSetting.this,
					ChildDeviceActivity.class));
			finish();
			break;

		case R.id.tv_room:
			// This screen is not finished here, so returning from the room list lands back on it,
			// with the label already refreshed by the receiver.
			this.startActivity(new Intent().setClass(RgbColorSetting.this,
					ChildStatusList.class));
			break;

		case R.id.bt_main_color:
			finish();
			break;

		case R.id.bt_on:
			// Unlike DevicesSetting, toggling the off overlay here leaves window opacity unchanged
			// and only broadcasts the switch state.
			off_layout.setVisibility(View.VISIBLE);
			Utils.SendSwitchOnButtonBroadcast(RgbColorSetting.this, false);
			break;
		case R.id.bt_off:
			off_layout.setVisibility(View.GONE);
			Utils.SendSwitchOnButtonBroadcast(RgbColorSetting.this, true);
			break;
		case R.id.bt_auto_play:
			off_play_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.bt_off_play_flash:
			off_play_layout.setVisibility(View.GONE);
			break;
		case R.id.bt_setting:
			// The setting screen replaces this one: finish() removes it, so going back from
			// DevicesSetting does not return here.
			this.startActivity(new Intent().setClass(RgbColorSetting.this,
					DevicesSetting.class));
			finish();
			break;
			
		case R.id.bt_1:
			// Short clicks pass the button's own number, 1 to 6, to SKeyOperator; onLongClick uses
			// the same numbers for long clicks.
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
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; skipping it would leave the receiver registered
		// after the activity is gone.
		unregisterReceiver(easylifereceiver);
	}

	class EasylifeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions refresh the label the same way, re-reading the current room name rather
			// than taking it from the intent.
			if (action.equals(Consts.choose_all_room_broadcast)) {
				tv_room.setText(PicDatabaseHelper.getCurrentRoomName(RgbColorSetting.this));
			}
			if (action.equals(Consts.update_selected_room_broadcast)) {
				tv_room.setText(PicDatabaseHelper.getCurrentRoomName(RgbColorSetting.this));
			}
		}
	}

	public boolean onLongClick(View v) {
		switch (v.getId()) {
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
		// Returning true consumes the long press, so releasing the button does not also send the
		// short value.
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int value, boolean fromUser) {
		// A progress of exactly 128 sends nothing; every other value broadcasts ["8", bar code,
		// value]. For example, moving the red bar to 200 sends ["8", "24", "200"], and moving it
		// to 128 sends no broadcast. fromUser is ignored.
		if(value != 128)
		{
		String[] sbvalue = new String[3];
		Intent bro = new Intent(Consts.device_seekbar_value_broadcast);
		sbvalue[0] = "8";
        // Only these four bars register this listener, so exactly one branch fills sbvalue[1] with
        // that bar's code.
        if(seekbar==big_gray_seekbar)
        {
        	sbvalue[1] = "35";
        }
        if(seekbar==red_seekbar)
        {
        	sbvalue[1] = "24";
        }
        if(seekbar==green_seekbar)
        {
        	sbvalue[1] = "25";
        }
        if(seekbar==blue_seekbar)
        {
        	sbvalue[1] = "32";
        }
		sbvalue[2] = value + "";
		bro.putExtra("color_seekbar", sbvalue);
		sendBroadcast(bro);
		}
		
	
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	public Handler myHandler = new Handler() {
		// 定义处理消息的方法
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}

		
	};
	
	private Runnable runSframe = new Runnable() {
		@Override
		public void run() {

			String[] info = new String[1];
			Intent bro = new Intent(Consts.save_operator_broadcast);
			info[0] = "6";
			bro.putExtra("save_operator", info);
			sendBroadcast(bro);
			
			bt_6.setBackgroundResource(R.drawable.bt_6);
			myHandler.removeCallbacks(runSframe);

		};
	};
}
