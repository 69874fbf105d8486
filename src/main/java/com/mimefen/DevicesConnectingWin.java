/*
 * Full-screen, half-transparent waiting window that keeps the screen on while a device connects.
 * It closes itself when the done broadcast arrives. Whenever it is destroyed, by that broadcast or
 * any other way, it broadcasts device_cancel_connecting.
 */
package com.mimefen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.mimefen.utils.Consts;

public class DevicesConnectingWin extends Activity{

	/**
	 * Created with the activity, registered in onCreate and unregistered in onDestroy.
	 */
	DevicesConnectReceiver gDeviceconnectreceiver = new DevicesConnectReceiver();
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.devconnecting);
		
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		wl.alpha = 0.5f;
		window.setAttributes(wl);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.device_done_and_exit_translucent_win);
		registerReceiver(gDeviceconnectreceiver, filter);
	}

	protected void onDestroy()
	{
		sendBroadcast(new Intent(Consts.device_cancel_connecting));
		super.onDestroy();
		unregisterReceiver(gDeviceconnectreceiver);
	}
	
	class DevicesConnectReceiver extends BroadcastReceiver
	{
		public void onReceive(Context context , Intent intent)
		{
			String action = intent.getAction();
			if(action.equals(Consts.device_done_and_exit_translucent_win))
			{
				Log.e("..", "***********successful finish()");
				finish();
			}
		}
	}
	
}
