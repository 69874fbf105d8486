/*
 * Edits one stored Wi-Fi device record (SSID, IP, port, name), connects to or disconnects from it,
 * and keeps a seek bar value. onCreate loads element 0 of VariableDb.readAdobeDB into four text
 * fields, which stay disabled until the setting button turns on edit mode. In edit mode, a
 * delete-prepare button reveals the real delete button. Save, delete and the connect button's
 * fallback each fill the shared elatom with id 88 and type "2" and write it through eldb, and the
 * connect button reads the stored record to choose its broadcast. Each seek bar change is
 * broadcast and stored in SeekBarDb under key -120.
 */
package com.mimefen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.mimefen.database.SeekBarDb;
import com.mimefen.database.VariableAtom;
import com.mimefen.database.VariableDb;
import com.mimefen.utils.Consts;
import com.mimefen.utils.Utils;

import java.util.Vector;

public class DevicesSetting extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	int tindex = 0;

	SeekBar scroll_speed_bar;
	LinearLayout setting_off_layout;
		
	LinearLayout setting_work_layout;
	
	ImageButton setting_bt_off,setting_delete_pre,setting_delete;

	ListView devicesListView;
	Vector<VariableAtom> deviceList;
	
	ImageButton bt_dev_save,bt_set_on,bt_set_setting,bt_about_info;
	ImageButton mono_dswifi_conn;

	
	EditText mono_dswifi_ssid,mono_dswifi_et_ip,mono_dswifi_port,mono_dswifi_et_name;	
	
	/**
	 * Records read back from VariableDb. Only element 0 is used, and it is re-read after the
	 * delete and the connect fallback write, so the connect button works on the stored values
	 * rather than on the text fields.
	 */
	Vector<VariableAtom> list;
	
	/**
	 * Two nested modes: bIsEdit shows setting_delete_pre and enables the fields, and
	 * bPrepareDelete additionally shows setting_delete. Leaving edit mode clears both.
	 */
	boolean bIsEdit = false,bPrepareDelete = false;

	VariableDb eldb = new VariableDb();
	/**
	 * One atom reused by every write. Its fields are overwritten just before each
	 * InsertOrUpdateAdobeDB call, and Selstatus is never assigned in this class.
	 */
	VariableAtom elatom = new VariableAtom();
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicesets);
        setting_work_layout=(LinearLayout) findViewById(R.id.setting_work_layout);      
        setting_off_layout = (LinearLayout)findViewById(R.id.off_layout);
		setting_delete_pre = (ImageButton)findViewById(R.id.setting_delete_pre);
		setting_delete = (ImageButton)findViewById(R.id.setting_delete);
		bt_dev_save =  (ImageButton)findViewById(R.id.bt_save);
		bt_set_on =  (ImageButton)findViewById(R.id.bt_on);
		bt_set_setting =  (ImageButton)findViewById(R.id.set_setting);
		setting_bt_off =  (ImageButton)findViewById(R.id.bt_off);
		bt_about_info =  (ImageButton)findViewById(R.id.about_app);
		mono_dswifi_conn= (ImageButton)findViewById(R.id.mono_dswifi_conn);
		scroll_speed_bar = (SeekBar) findViewById(R.id.seekbar);
		// The progress is restored from key -120, the same key onProgressChanged writes. It is set
		// before the listener is attached, so restoring it neither broadcasts nor writes back.
		scroll_speed_bar.setProgress(SeekBarDb.readAdobeDB(this, -120));
		scroll_speed_bar.setOnSeekBarChangeListener(this);	        
	
		bt_dev_save.setOnClickListener(this);
		bt_set_on.setOnClickListener(this);	
		bt_set_setting.setOnClickListener(this);	
		setting_bt_off.setOnClickListener(this);
		setting_delete_pre.setOnClickListener(this);
		setting_delete.setOnClickListener(this);	
		bt_about_info.setOnClickListener(this);	
		mono_dswifi_conn.setOnClickListener(this);
		
		mono_dswifi_ssid = (EditText)findViewById(R.id.mono_dswifi_ssid);
		mono_dswifi_et_ip = (EditText)findViewById(R.id.mono_dswifi_et_ip);
		mono_dswifi_port = (EditText)findViewById(R.id.mono_dswifi_port);
		mono_dswifi_et_name = (EditText)findViewById(R.id.mono_dswifi_et_name);
		
		list = VariableDb.readAdobeDB(this);	
		if (list.size() > 0) {			
			mono_dswifi_ssid.setText(list.get(0).Selssid);
			mono_dswifi_et_ip.setText(list.get(0).Selip);
			mono_dswifi_port.setText(list.get(0).Selport);
			mono_dswifi_et_name.setText(list.get(0).Selname);
			// The connected drawable is applied only for a type "2" record with Selstatus 1. Any
			// other record keeps the layout's default button background.
			if ("2".equals(list.get(0).Seltype)) {
				if (list.get(0).Selstatus == 1) {
					mono_dswifi_conn.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.btconn));
				}
			}
		}
		
		// The watcher only logs the current SSID text on each change and does not store it. Saving
		// happens only through bt_save or the connect fallback.
		mono_dswifi_ssid.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				Log.e("..","value======================="+mono_dswifi_ssid.getText().toString());
			}

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }

		});
		
		// The fields open read-only. The set_setting toggle is the only path that enables them.
		EditEnable(false);
	}

	/**
	 * Assigning flags replaces every flag on the window with FLAG_FULLSCREEN, and alpha sets
	 * whole-window opacity (0.92 while the off overlay shows, 1.0 after).
	 */
	void setWindowTranslucent(float value) {
		Window window = getWindow();
		WindowManager.LayoutParams winAttri = window.getAttributes();
		winAttri.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		winAttri.alpha = value;

		window.setAttributes(winAttri);
	}

	void EditEnable(boolean bEnable){
		mono_dswifi_ssid.setEnabled(bEnable);
		mono_dswifi_et_ip.setEnabled(bEnable);
		mono_dswifi_port.setEnabled(bEnable);
		mono_dswifi_et_name.setEnabled(bEnable);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		// bt_on and bt_off mirror each other: they show or hide the off overlay, change window
		// opacity, and broadcast the switch state as false or true respectively.
		case R.id.bt_on:
			this.setWindowTranslucent(0.92f);
			setting_off_layout.setVisibility(View.VISIBLE);
			Utils.SendSwitchOnButtonBroadcast(DevicesSetting.this, false);
			break;
		case R.id.bt_off:
			this.setWindowTranslucent(1.0f);
			setting_off_layout.setVisibility(View.GONE);
			Utils.SendSwitchOnButtonBroadcast(DevicesSetting.this, true);
			break;
		// Turning edit mode off hides the delete button only when a delete was prepared, so the
		// next edit session starts with just setting_delete_pre visible.
		case R.id.set_setting:
			if(bIsEdit == false){
				EditEnable(true);
				setting_delete_pre.setVisibility(View.VISIBLE);
				bIsEdit = true;
			}else{
				EditEnable(false);
				setting_delete_pre.setVisibility(View.GONE);
				if(bPrepareDelete == true){
					setting_delete.setVisibility(View.GONE);
					bPrepareDelete = false;
				}
				bIsEdit = false;
			}
			break;
		case R.id.setting_delete_pre:
			if(bPrepareDelete == false){
				bPrepareDelete = true;
				setting_delete.setVisibility(View.VISIBLE);
				// The prepare button's background swaps between del_row_ver (armed) and del_row
				// (idle) to show the current state.
				setting_delete_pre.setBackgroundResource(R.drawable.del_row_ver);
			}else{
				bPrepareDelete = false;
				setting_delete.setVisibility(View.GONE);
				setting_delete_pre.setBackgroundResource(R.drawable.del_row);
			}
			break;
		case R.id.setting_delete:
			// Deletion overwrites record 88 with empty strings instead of removing it. After the
			// re-read, list still holds one type "2" record, so the connect button takes its
			// stored-record branch.
			elatom.id = 88;
			elatom.Seltype = "2";
			elatom.Selssid = "";
			elatom.Selname = "";
			elatom.Selip = "";
			elatom.Selport = "";
			eldb.InsertOrUpdateAdobeDB(this, elatom);
			// the link button below then works on the cleared record
			list = VariableDb.readAdobeDB(this);
			
			mono_dswifi_ssid.setText("");
			mono_dswifi_et_ip.setText("");
			mono_dswifi_port.setText("");
			mono_dswifi_et_name.setText("");
			break;
			
		case R.id.bt_save:
			elatom.id = 88;
			elatom.Seltype = "2";
			elatom.Selssid = mono_dswifi_ssid.getText().toString();
			elatom.Selname = mono_dswifi_et_name.getText().toString();
			elatom.Selip = mono_dswifi_et_ip.getText().toString();
			elatom.Selport = mono_dswifi_port.getText().toString();			
			eldb.InsertOrUpdateAdobeDB(this, elatom);
			// finish() only schedules the close, so the log line below still runs with the field's
			// text.
			finish();
			Log.e("..","value======================="+mono_dswifi_ssid.getText().toString());
			break;
			
		case R.id.mono_dswifi_conn:
			// With a stored type "2" record, Selstatus chooses the action: 0 sends
			// wifi_connect_broadcast with the array [id, name, ip, port], for example ["88", name,
			// ip, port], and any other status sends wifi_exit_connected_broadcast. A record of
			// another type does nothing and the screen stays open.
			if (list.size() > 0) {
				if ("2".equals(list.get(0).Seltype)) {
					if (list.get(0).Selstatus == 0) {
						String[] info = new String[4];
						Intent bro = new Intent(Consts.wifi_connect_broadcast);
						info[0] = (list.get(0).id) + "";
						info[1] = list.get(0).Selname;
						info[2] = list.get(0).Selip;
						info[3] = list.get(0).Selport;
						bro.putExtra("wifi_info", info);
						sendBroadcast(bro);
					} else {
						Intent bro = new Intent(Consts.wifi_exit_connected_broadcast);
						sendBroadcast(bro);
					}
					finish();
				}
			}else{
				// no saved device yet: store the entered values, then connect to them
				elatom.id = 88;
				elatom.Seltype = "2";
				elatom.Selssid = mono_dswifi_ssid.getText().toString();
				elatom.Selname = mono_dswifi_et_name.getText().toString();
				elatom.Selip = mono_dswifi_et_ip.getText().toString();
				elatom.Selport = mono_dswifi_port.getText().toString();			
				eldb.InsertOrUpdateAdobeDB(this, elatom);				
				list = VariableDb.readAdobeDB(this);	
				if (list.size() > 0) {	
					if ("2".equals(list.get(0).Seltype)) {
						if (list.get(0).Selstatus == 1) {
							mono_dswifi_conn.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.btconn));
						}
					}
				}
				
				// Here list.get(0) needs the read-back to hold a record; an empty list would throw
				// instead of broadcasting.
				String[] info = new String[4];
				Intent bro = new Intent(Consts.wifi_connect_broadcast);
				info[0] = (list.get(0).id) + "";
				info[1] = list.get(0).Selname;
				info[2] = list.get(0).Selip;
				info[3] = list.get(0).Selport;
				bro.putExtra("wifi_info", info);
				sendBroadcast(bro);
				finish();
			}
			break;
		case R.id.about_app:
			Intent intent=new Intent();
			intent.setClass(this, AboutInfor.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * fromUser is ignored, so every progress step is both broadcast under "seekbar" and persisted,
	 * whatever moved the bar.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		Intent bro = new Intent(Consts.device_seekbar_pos_broadcast);
		bro.putExtra("seekbar", progress);
		sendBroadcast(bro);
		SeekBarDb.InsertOrUpdateAdobeDB(this, -120, progress);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

}
