/*
 * Drives a lighting controller over a Wi‑Fi socket from a single colour-wheel screen: button
 * presses, wheel rotations and app-wide broadcasts each fill key and value bytes in one shared
 * 12-byte frame, and devicesSendBuffer adds a checksum and writes it through the current Adhocwifi
 * link. The link is opened from the first stored device record one second after start, when the
 * phone joins the network named EASYCOLOR, or when a connect broadcast supplies the connection
 * details. Every connection attempt arms a six-second runnable that reports failure and drops the
 * link unless a success broadcast cancels it first. Other screens talk to this one only through
 * broadcasts received by EasylifeReceiver, which must be registered after the views and clickers
 * exist.
 */
package com.mimefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimefen.database.PicDatabaseHelper;
import com.mimefen.database.SeekBarDb;
import com.mimefen.database.VariableAtom;
import com.mimefen.database.VariableDb;
import com.mimefen.devices.Adhocwifi;
import com.mimefen.ring.RotatColor;
import com.mimefen.ring.RotatView;
import com.mimefen.utils.BitmapCache;
import com.mimefen.utils.ClickCounter;
import com.mimefen.utils.Clicker;
import com.mimefen.utils.Consts;
import com.mimefen.utils.SKeyOperator;
import com.mimefen.utils.Utils;

import java.io.IOException;
import java.util.Vector;

public class RealColorActivity extends Activity implements View.OnClickListener,View.OnLongClickListener,View.OnTouchListener
{
	/**
	 * Outgoing frame reused for every send: index 0 and 10–11 are fixed marker bytes, 1–3 hold the
	 * last three characters of the device id, 4 is set to 0x02 on each send, 5 is the room or
	 * child-device byte, 6 the data type, 7 the key number, 8 the value and 9 a checksum; callers
	 * set 6–8 and then send.
	 */
	byte datarow[] =new byte[12];
	EasylifeReceiver easylifereceiver = null;
	NetworkConnectChangedReceiver mWifiStateReceiver = null;
	private WifiManager wifiManager;
	
	Adhocwifi easywifi = null;

	/**
	 * Holds 0x17 or 0x18 and chooses how a rotation message 0x07 from the handler is turned into a
	 * key byte; the bt_w button toggles between the two.
	 */
	int g_rotate_view_show_flag = 0x17;
	/**
	 * Holds 0x15 or 0x16, toggled by bt_color_select; it also picks which ring base drawable and
	 * which setting bar are shown.
	 */
	int g_rotate_real_color_flag = 0x15;
	/**
	 * True while the colour ring, not the auto-play ring, was last active; bt_w reads it to decide
	 * which view to return to.
	 */
	boolean g_bRotate_color_flag = true;
	
	int centerX=0,centerY=0;
	int maxv = 96, offset = 4;

	/**
	 * Arms the numbered keys: only while this is false do save_operator values 1–5 send a key, and
	 * each such send sets it back to true.
	 */
	boolean gBoSelectDevice = true;
	boolean isPlayframe = false;
	boolean bFirstStart = true;
	/**
	 * Makes the network receiver ignore its first delivery after registration.
	 */
	boolean bWifiBroadcastFirst = true;
	/**
	 * Latch that keeps a second connection-failed dialog from stacking on the first; only the
	 * dialog's Ok button clears it.
	 */
	boolean bDevFailedReflesh = false;
	
	LinearLayout work_layout ,off_layout, initial_layout;
	
    ImageButton bt_on,bt_off,bt_auto_play,bt_auto_play_flash,bt_setting,main_home,bt_color_select,bt_color_bar,bt_w,
    			bt_cdw_bar, bt_6, bt_1, bt_2,bt_3,bt_4,bt_5;
    TextView tv_room;
    
    RotatView mbt_ring;
    RotatColor color_ring;
    
    BitmapCache bitmapcache= BitmapCache.getInstance();
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maincolor);
        
        work_layout= (LinearLayout)findViewById(R.id.work_layout);
        initial_layout= (LinearLayout)findViewById(R.id.initial_layout);
		off_layout = (LinearLayout)findViewById(R.id.off_layout);
		// Runs on the main looper one second later, after onCreate has returned and the layout is
		// up, so the stored-device check can show a dialog or start a connection.
		myHandler.postDelayed(checkStoredDevice, 1000);
		PicDatabaseHelper.InitiateDb(this);
		
		// Views and clickers must exist before the receivers below are registered, because every
		// broadcast handler touches them.
		createUI();

		initClickers();
		SKeyOperator.SKeyOperatorInit(this);
		
        datarow[0] = 0x55;
        datarow[5] = 0x01;			//Child device number
        datarow[10] = (byte) 0xAA;
        datarow[11] = (byte) 0xAA;
        // The loop copies the characters at length-3, length-2 and length-1, so the id must have
        // at least three characters; for "A1B2C3D4" it stores '2'... no, it stores 'C', '3'... it
        // stores the last three: 'C3D4' ends in "3D4", giving bytes for '3', 'D', '4', each cast
        // keeping the low 8 bits.
        String id = Utils.getDeviceId(this);
        for(int i =1; i<=3;i++)
        {
        	datarow[i] =(byte) id.charAt(id.length() - 4 + i );
        }
		easylifereceiver = new EasylifeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.choose_all_room_broadcast);
		filter.addAction(Consts.save_operator_broadcast);
		filter.addAction(Consts.update_selected_room_broadcast);
		filter.addAction(Consts.switch_light_status_broadcast);
		filter.addAction(Consts.switch_on_off_broadcast);
		filter.addAction(Consts.device_cancel_connecting);
		filter.addAction(Consts.device_seekbar_pos_broadcast);
		filter.addAction(Consts.device_seekbar_value_broadcast);
		filter.addAction(Consts.send_skey_value_broadcast);
		filter.addAction(Consts.wifi_connect_broadcast);
		filter.addAction(Consts.wifi_connected_success_broadcast);
		filter.addAction(Consts.wifi_connected_failed_broadcast);
		filter.addAction(Consts.wifi_break_disconnected_broadcast);
		filter.addAction(Consts.wifi_exit_connected_broadcast);
		// From Android 13 dynamically registered receivers need an export flag; not exported means
		// only this app's broadcasts reach the handler.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			registerReceiver(easylifereceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			registerReceiver(easylifereceiver, filter);
		}

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// On Android 10 and later setWifiEnabled does nothing for ordinary apps and returns false,
		// so Wi‑Fi may stay off here.
		if(!wifiManager.isWifiEnabled()){
			wifiManager.setWifiEnabled(true);
		}
		mWifiStateReceiver = new NetworkConnectChangedReceiver();
		// NETWORK_STATE_CHANGED_ACTION is sticky, so registering delivers the current state at
		// once; bWifiBroadcastFirst is what skips that first delivery.
		registerReceiver(mWifiStateReceiver,new IntentFilter(
				WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }
	
	/**
	 * Replaces all window flags with FLAG_FULLSCREEN alone and sets the whole-window alpha, for
	 * example 0.92 to dim or 1 to restore.
	 */
	void setWindowTranslucent(float alpha)
	{
		Window window = getWindow();
		WindowManager.LayoutParams winAttri =  window.getAttributes();
		winAttri.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		winAttri.alpha = alpha;
		window.setAttributes(winAttri);
	}
    //Update the Device roomindex
    void updateChildDevice(int iValue)
    {
    	datarow[5] = (byte) iValue;
    }
    
    /**
     * Simple one-button message dialog; pressing Ok clears bDevFailedReflesh so a later failed
     * send may show the dialog again.
     */
    public void DevInfoDialog(Context context,String info){
   		AlertDialog dialog = new AlertDialog.Builder(context)
   		.setTitle("Information")
   		.setMessage(info)
   		.setPositiveButton("Ok",new DialogInterface.OnClickListener() { 
      		@Override 
      		public void onClick(DialogInterface dialog, int which) { 
      			bDevFailedReflesh =  false;
      			dialog.dismiss(); 
      			}}).create();
      			dialog.show();

   		}

	/**
	 * Writes the frame only when a link exists and is connected; otherwise it shows the failure
	 * dialog once until Ok is pressed, and the frame is not sent or queued.
	 */
	public void devicesSendBuffer()
	{
		try
		{
			if(easywifi!=null){
				if(easywifi.isConnected()){
					datarow[4] = 0x02;			//All data for devices
					// Bytes are added as signed ints and the cast keeps the low 8 bits; for
					// 0x02+0x01+0x02+0x0A+0x91 the int sum is 2+1+2+10-111 = -96, stored as 0xA0,
					// the same as the unsigned sum 160.
					datarow[9] = (byte) (datarow[4]+datarow[5]+datarow[6]+datarow[7]+datarow[8]);
					easywifi.bwrite(datarow);
				}
				else{
					if(!bDevFailedReflesh){
						DevInfoDialog(this,getText(R.string.wifi_connect_failed).toString());
						bDevFailedReflesh =  true;
					}
				}
			}else{
				if(!bDevFailedReflesh){
					DevInfoDialog(this,getText(R.string.wifi_connect_failed).toString());
					bDevFailedReflesh =  true;
				}
				
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		// Logged whether or not the frame was written.
		Log.e("..", "childnum:"+Utils.getHexString(datarow[5])+" datatype:"+Utils.getHexString(datarow[6])+" keynum:"+Utils.getHexString(datarow[7])+" value:"+Utils.getHexString(datarow[8]));
	}
	/**
	 * Sets only the data type byte, so key and value in bytes 7 and 8 must already be filled by
	 * the caller.
	 */
	public void sendBuffer_using_type(int datatype)
	{
		datarow[6] = (byte) datatype;
		devicesSendBuffer();
	}
    
    
    /**
     * Sends the clicker's number as the key and its long or short value, with data type 0x02; used
     * for the S key that arms the numbered keys.
     */
    public void specialSimpleClick4s(Clicker clicker,boolean isLongclick)
    {
    	datarow[7] = clicker.getNumber();
    	if(isLongclick)
    	{
    		datarow[8] = clicker.getLong();
    	}
    	else
    	{
    		datarow[8] = clicker.getShort();   		
    	}
    	datarow[6] = 0x02;				//data type
    	devicesSendBuffer();
    }
    
    /**
     * Sends the key's first value, then restores bt_6's normal background, cancels any pending
     * runSframe and disarms the numbered keys, so one S press allows exactly one key send.
     */
    public void dataKeySendAfterSKey(ClickCounter clicker)
    {
    	datarow[7] = clicker.getNumber();
    	datarow[8] = clicker.getFirst();
    	datarow[6] = 0x02;				//data type
    	devicesSendBuffer();
    	bt_6.setBackgroundResource(R.drawable.bt_6);
		myHandler.removeCallbacks(runSframe);
    	gBoSelectDevice =true;
    }
    
    /**
     * A true bGotoOff sends the clicker's second value, false its third; the caller has already
     * set byte 5 to the room bit.
     */
    public void roomItemLongCounter(ClickCounter clicker,boolean bGotoOff)
    {
    	datarow[7] = clicker.getNumber();
		byte res;
        if(bGotoOff)
        {
        	res = clicker.getSecond();
        }
        else
        {
        	res = clicker.getThird();
        }
        datarow[8] = res;
        sendBuffer_using_type(0x02);
    }    
    
   
	/**
	 * Receives rotation results from the two ring views, which are given this handler in createUI,
	 * and from the Adhocwifi links, which are also handed it; only what values 0x07 and 0x08 are
	 * handled here.
	 */
	public Handler myHandler = new Handler()
	{
    	@Override
    	public void handleMessage(Message paramMessage)
    {
    	switch(paramMessage.what)
		{

    	
    	case 0x07:
    		// An int under rotateRes; the cast to byte keeps its low 8 bits.
    		int rdata = paramMessage.getData().getInt("rotateRes");
    		if(g_rotate_view_show_flag == 0x17)
    		{
    			datarow[7] = 0x22;				//keynum cold
    			datarow[8] = (byte)rdata;
				// In state 0x17 a result of 0 is not sent, but bytes 7 and 8 are still
				// overwritten.
				if(rdata!=0)
    				sendBuffer_using_type(0x08);
    		}
    		else if(g_rotate_view_show_flag == 0x18)
    		{
    			datarow[7] = 0x21;				//keynum warm
    			datarow[8] = (byte)rdata;
				// In state 0x18 the value 0x80 is the one that is skipped rather than 0.
				if(rdata!=0x80)
    				sendBuffer_using_type(0x08);
    		}
			break;
    	case 0x08:
    		int idata = paramMessage.getData().getInt("rotateColor");
    		// Both colour states fill the frame the same way and skip a value of 0; any other flag
    		// value sends nothing.
    		if(g_rotate_real_color_flag == 0x15)
    		{
    			datarow[7] = 0x01;				//keynum
    			datarow[8] = (byte)idata;
    			if(idata!=0)
    				sendBuffer_using_type(0x01);
    		}
    		else if(g_rotate_real_color_flag == 0x16)
    		{
    			datarow[7] = 0x01;				//keynum
    			datarow[8] = (byte)idata;
    			if(idata!=0)
    				sendBuffer_using_type(0x01);
    		}
			break;
			default:
			break;
		}
		}
    };
    
    /**
     * Broadcasts save_operator "6", which the receiver below handles by re-arming the key guard,
     * and marks bt_6 with its alternate background.
     */
    private Runnable runSframe = new Runnable() 
	{
        @Override
        public void run() 
        {
        	String []info= new String[1];

    		Intent bro = new Intent(Consts.save_operator_broadcast);
    		info[0] = "6";
    		bro.putExtra("save_operator", info);
    		sendBroadcast(bro);
    		bt_6.setBackgroundResource(R.drawable.bt_6_01);
    		myHandler.removeCallbacks(runSframe);

        }
	};
    class EasylifeReceiver extends BroadcastReceiver
    {
     	@Override
     	public void onReceive(Context context, Intent intent)
    	{
     		String action = intent.getAction();
     		
	 		// The extra must hold three decimal strings for data type, key and value; each cast
	 		// keeps the low 8 bits, so "176" becomes 0xB0.
	 		if (action.equals(Consts.send_skey_value_broadcast))
	        {
	 			String []info = intent.getStringArrayExtra("skey_value");
	 			
	 			datarow[6] =(byte) Integer.parseInt(info[0]);
	 			datarow[7] =(byte) Integer.parseInt(info[1]);
	 			datarow[8] =(byte) Integer.parseInt(info[2]);
	 			devicesSendBuffer();

	        }
     		
    		// Pushes a new scale to both rings; 50 is used when the extra is absent.
    		if(action.equals(Consts.device_seekbar_pos_broadcast))
			{
				int iSeekdata =intent.getIntExtra("seekbar", 50);
				mbt_ring.setDataScale(iSeekdata);
				color_ring.setDataScale(iSeekdata);
				Log.e("seekbar","============================***====="+iSeekdata);
			}
    		if(action.equals( Consts.device_seekbar_value_broadcast))
    		{
    			String[] info = intent.getStringArrayExtra("color_seekbar");
    			// Arrays of any other length are ignored; index 0 is the data type and 1–2 the key
    			// and value.
    			if(info.length ==3)
    			{
    				datarow[7] = (byte) Integer.parseInt(info[1]);
    				datarow[8] = (byte) Integer.parseInt(info[2]);
    				sendBuffer_using_type(Integer.parseInt(info[0]));
    			}
    		}	
    		if(action.equals(Consts.switch_on_off_broadcast))
    		{
    			int iSwitchStatus = Integer.parseInt(intent.getStringArrayExtra("switch_on")[0]);
    			// 0 dims the window and sends the ON clicker's first value, 1 restores full
    			// opacity and sends its second; any other number does nothing.
    			switch(iSwitchStatus)
    			{
	    			case 0:
						setWindowTranslucent(0.92f);
	    				datarow[7] = clickerON.getNumber();
	    				datarow[8] = clickerON.getFirst();
	    				sendBuffer_using_type(0x02);
						break;
	    			case 1:
						setWindowTranslucent(1);
	    				datarow[7] = clickerON.getNumber();
	    				datarow[8] = clickerON.getSecond();
	    				sendBuffer_using_type(0x02);
						break;
    			}
    			
    		}
    		//Rotate to select skey
			if(action.equals(Consts.save_operator_broadcast))
			{
	    		int iValue = Integer.parseInt(intent.getStringArrayExtra("save_operator")[0]);
	    		switch(iValue)
	    		{
		    		// Value 0 is the S key: it opens the guard and sends the S clicker's long
		    		// value, after which one of values 1–5 may send its key.
		    		case 0:
		    			gBoSelectDevice = false;
		    			specialSimpleClick4s(sclickerS,true);
		    			break;
		    		case 1:
		    			if(!gBoSelectDevice)
			    			dataKeySendAfterSKey(clicker1);
		    			break;
		    		case 2:
		    			if(!gBoSelectDevice)
			    			dataKeySendAfterSKey(clicker2);
		    			break;
		    		case 3:
		    			if(!gBoSelectDevice)
			    			dataKeySendAfterSKey(clicker3);
		    			break;
		    		case 4:
		    			if(!gBoSelectDevice)
			    			dataKeySendAfterSKey(clicker4);
		    			break;
		    		case 5:
		    			if(!gBoSelectDevice)
			    			dataKeySendAfterSKey(clicker5);
		    			break;
		    		// Value 6 closes the guard without sending; runSframe produces this value.
		    		case 6:
		    			gBoSelectDevice = true;
		    			break;
		    		default:
		    			break;
	    		}
			}
    		// Choose the selected room from roomlist screen and update child device byte
    		if(action.equals(Consts.update_selected_room_broadcast))
			{
         		// The parsed number replaces the room byte as is, and the room label is reread
         		// from the database.
         		int iPos = Integer.parseInt(intent.getStringArrayExtra("room_byte")[0]);
         		updateChildDevice(iPos);
         		
         		tv_room.setText(PicDatabaseHelper.getCurrentRoomName(RealColorActivity.this));
			}
    		//Choose all room index
    		if(action.equals(Consts.choose_all_room_broadcast))
			{
    			String []sPos= intent.getStringArrayExtra("choose_all");
    			// Returns from onReceive entirely, so no later action check runs for this intent.
    			if(sPos == null)
    				return;
         		int iPos = Integer.parseInt(sPos[0]);
         		updateChildDevice(iPos);
         		
         		tv_room.setText(PicDatabaseHelper.getCurrentRoomName(RealColorActivity.this));
         		Log.e("..","=============childdev================"+(int) datarow[5]);
			}
    		//Press on, off button(long click) from roomlist screen
    		if(action.equals(Consts.switch_light_status_broadcast))
    		{
    			String []sPos= intent.getStringArrayExtra("light_status");
    			int iPosition = Integer.parseInt(sPos[0]);
    			// The position becomes a single set bit, e.g. position 3 gives 0x08 and position 7
    			// gives 0x80; only positions 0–7 map to a clicker below.
    			updateChildDevice(1 << iPosition);
    			
    			int iStatus = Integer.parseInt(sPos[1]);
    			boolean bSwitch = false;
    			// Any status other than 1 leaves bSwitch false, which sends the clicker's third
    			// value.
    			if(iStatus == 0)
    				bSwitch = false;
    			else if(iStatus == 1)
    				bSwitch =true;    			
		
        		ClickCounter clicker= null;
    			switch(iPosition)
    			{
	    			case 0:
	    				clicker  =clicker1;
	    				break;
	    			case 1:
	    				clicker = clicker2;
	    				break;
	    			case 2:
	        			clicker = clicker3;
	    				break;
	    			case 3:
	    				clicker = clicker4;
	    				break;
	    			case 4:
	    				clicker = clicker5;
	    				break;
	    			case 5:
	    				clicker = clicker6;
	    				break;
	    			case 6:
	    				clicker = clicker7;
	    				break;
	    			case 7:
	    				clicker = clicker8;
	    				break;
	    			default:
	    				break;
    			}
    			roomItemLongCounter(clicker,bSwitch);
    		}
    		if(action.equals(Consts.device_cancel_connecting))
			{
    			Log.e("..", "************************cancel..");
				// Only an attempt that has not yet connected is stopped; a live link ignores this
				// broadcast.
				if(easywifi != null && !easywifi.isConnected())
	        	{
	        		easywifi.SetWifiConnectStop(true);
	        		easywifi = null;
	        		myHandler.removeCallbacks(wifiConnectTimer);
	        	}
    		}
    		if(action.equals(Consts.wifi_connect_broadcast))
			{
				String[] info = intent.getStringArrayExtra("wifi_info");
				// The old link reference is dropped here without calling exitConnect or
				// SetWifiConnectStop on it.
				if(easywifi != null ){easywifi = null;}
				if(info.length == 4&&easywifi == null)
				{
					// An empty port string is replaced by "0"; the four fields go in the same
					// order as the stored record's id, Selname, Selip and Selport.
					if (info[3].equals("")){info[3]="0";}
					easywifi = new Adhocwifi(RealColorActivity.this, myHandler, info[0], info[1], info[2], info[3],true);
					easywifi.start();
					// Six seconds to succeed: a success broadcast removes this timer, otherwise
					// wifiConnectTimer reports failure and drops the link.
					myHandler.postDelayed(wifiConnectTimer, 6000);
				}
			}
    		if(action.equals(Consts.wifi_connected_success_broadcast))
			{
				// Cancels the pending timeout; this also happens when wifiConnectTimer itself
				// broadcasts success.
				myHandler.removeCallbacks(wifiConnectTimer);
			}
			if(action.equals(Consts.wifi_connected_failed_broadcast))
			{
    			Utils.infoDialog(RealColorActivity.this,getText(R.string.wifi_connect_failed).toString());
			}
			if(action.equals(Consts.wifi_break_disconnected_broadcast))
			{
    			Utils.infoDialog(RealColorActivity.this,getText(R.string.wifi_break_disconnect).toString());
			}
			if(action.equals(Consts.wifi_exit_connected_broadcast))
			{
				if(easywifi != null)
				{
					// false is passed here, while onDestroy and the network receiver pass true;
					// the link is then forgotten.
					easywifi.exitConnect(false);
					easywifi = null;
				}
			}
    	}
    }
    
    /**
     * Reconnects automatically when the phone joins the EASYCOLOR network and tears the link down
     * when Wi‑Fi drops, skipping the sticky delivery received on registration.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver
	{
    	@Override
    	public void onReceive(Context context, Intent intent)
		{
			if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))
			{
				Log.e("..", "===================NETWORK_STATE_CHANGED_ACTION=====================================");
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

				if(bWifiBroadcastFirst)
				{
					bWifiBroadcastFirst =  false;
				}
				else
				{					
					if (null != parcelableExtra)
					{
						
						NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
	
						NetworkInfo.State state = networkInfo.getState();
						
						boolean isConnected = state == NetworkInfo.State.CONNECTED;
						Log.e(getClass().getSimpleName(), "isConnected " + isConnected + " networkInfo:" + networkInfo.getDetailedState().name());
						WifiManager wifi_service = (WifiManager) getSystemService(WIFI_SERVICE);
						WifiInfo wifiInfo = wifi_service.getConnectionInfo();
						if(isConnected)
						{
							// getSSID returns the name wrapped in double quotes when it is valid
							// UTF-8, hence the quoted literal.
							if(wifiInfo.getSSID().equals("\"EASYCOLOR\""))
							{
								Log.e("..", "@@@@@@@@@@@@@@@@@getSSID:"+wifiInfo.getSSID());
								Vector<VariableAtom> list = VariableDb.readAdobeDB(RealColorActivity.this);
								// Only the first stored record is used; with no records nothing
								// connects.
								if(list.size()>0)
								{
									if(easywifi != null ){easywifi = null;}
									easywifi = new Adhocwifi(RealColorActivity.this, myHandler, list.get(0).id+"", list.get(0).Selname, list.get(0).Selip, list.get(0).Selport,true);
									easywifi.start();
									myHandler.postDelayed(wifiConnectTimer, 6000);
								}
							}
						}
						else
						{
							// Any state other than CONNECTED ends an existing link and announces
							// failure, which shows the failure dialog through EasylifeReceiver.
							if(easywifi!= null)
							{
								easywifi.exitConnect(true);
								easywifi = null;
								sendBroadcast(new Intent(Consts.wifi_connected_failed_broadcast));
							}
						}
					}
				}
			}
		}
	}
    
	/**
	 * Timeout for a connection attempt: it sends success first, which also reaches other screens,
	 * then a failure notice whose kind depends on whether the main window asked for the link,
	 * tells the translucent window to close, and stops and clears the link.
	 */
	private Runnable wifiConnectTimer = new Runnable()
	{
		@Override
		public void run()
		{
			sendBroadcast(new Intent(Consts.wifi_connected_success_broadcast));
			// easywifi is read here before the null check below, so the runnable relies on a link
			// still being set when it fires.
			if(easywifi.isMainWinRequest())
			{
				sendBroadcast(new Intent(Consts.wifi_connected_failed_broadcast));
			}
			else
			{
				sendBroadcast(new Intent(Consts.wifi_connected_failed_to_setting_broadcast));
			}
			sendBroadcast(new Intent(Consts.device_done_and_exit_translucent_win));
			if(easywifi != null)
			{
				easywifi.SetWifiConnectStop(true);
				easywifi = null;
			}
			myHandler.removeCallbacks(wifiConnectTimer);
		}
	};

	/**
	 * Runs once after start: with no stored device it offers to open DevicesSetting, otherwise it
	 * connects only when the first record's Seltype is "2".
	 */
	private Runnable checkStoredDevice = new Runnable()
	{
		@Override
		public void run()
		{
			Vector<VariableAtom> list = VariableDb.readAdobeDB(RealColorActivity.this);
			if(list.size()==0)
			{
				AlertDialog dialog = new AlertDialog.Builder(RealColorActivity.this)
				.setTitle("Information")
				.setMessage(getText(R.string.database_none_device_instored).toString())
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() { 
					@Override 
					
					public void onClick(DialogInterface dialog, int which) {
						Intent intentSet =new Intent();
						intentSet.setClass(RealColorActivity.this, DevicesSetting.class);
						startActivity(intentSet);
					}})
					
				.setNegativeButton("No", new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface dialog, int whichButton) { 					
					}}).create();
					dialog.show();
					// The window exists only after show, so the 600 by 800 pixel size is applied
					// afterwards.
					WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
					param.width = 600; 
					param.height = 800; 
					dialog.getWindow().setAttributes(param);
			}
			else
			{
				Log.e("...", "connect......----------------------------------size:"+list.size());
				if(list.size()>0 && "2".equals(list.get(0).Seltype))
				{
					if(easywifi != null ){easywifi = null;}
					easywifi = new Adhocwifi(RealColorActivity.this, myHandler, list.get(0).id+"", list.get(0).Selname, list.get(0).Selip, list.get(0).Selport,true);
					easywifi.start();
					myHandler.postDelayed(wifiConnectTimer, 6000);
					Log.e("...", "connect......++++++++++++++++++++++++++++"+list.get(0).Selip);
				}
				// Clears any other queued copy of this runnable; it is not posted again here.
				myHandler.removeCallbacks(checkStoredDevice);
			}
	     }
	};
	
    private void createUI(){

    	bt_on = (ImageButton) findViewById(R.id.bt_on);
		bt_off = (ImageButton) findViewById(R.id.bt_off);
		bt_auto_play = (ImageButton) findViewById(R.id.bt_auto_play);
		bt_auto_play_flash = (ImageButton) findViewById(R.id.bt_auto_play_flash);
		bt_setting = (ImageButton) findViewById(R.id.bt_setting);
		bt_color_select = (ImageButton) findViewById(R.id.bt_color_select);
		bt_cdw_bar = (ImageButton) findViewById(R.id.bt_cdw_bar);
		main_home = (ImageButton) findViewById(R.id.main_home);
		bt_color_bar = (ImageButton) findViewById(R.id.bt_color_bar);
		bt_w = (ImageButton) findViewById(R.id.bt_w);
		tv_room = (TextView) findViewById(R.id.tv_room);
		tv_room.setText(PicDatabaseHelper.getCurrentRoomName(this));
		
		bt_6 = (ImageButton) findViewById(R.id.bt_6);
		bt_1 = (ImageButton) findViewById(R.id.bt_1);
		bt_2 = (ImageButton) findViewById(R.id.bt_2);
		bt_3 = (ImageButton) findViewById(R.id.bt_3);
		bt_4 = (ImageButton) findViewById(R.id.bt_4);
		bt_5 = (ImageButton) findViewById(R.id.bt_5);
				
		mbt_ring = (RotatView) findViewById(R.id.mbt_ring);
		mbt_ring.setHandler(myHandler);
		// One stored scale, read with -120 as the default argument, is given to both rings so they
		// stay in step.
		int iSeekdata = SeekBarDb.readAdobeDB(this,-120);
		mbt_ring.setDataScale(iSeekdata);
	    // The colour ring is the starting view; the other ring appears only for auto-play or the
	    // bt_w mode.
	    mbt_ring.setVisibility(View.GONE);
		    
	    color_ring = (RotatColor) findViewById(R.id.color_ring);
	    color_ring.setHandler(myHandler);
	    color_ring.setRotatDrawableResource(R.drawable.ring_inner);
	    color_ring.setDataScale(iSeekdata);    	   
    
    	/*================OnClickListener================*/

	    main_home.setOnClickListener(this);
		
		bt_color_bar.setOnClickListener(this);
		bt_w.setOnClickListener(this);
		tv_room.setOnClickListener(this);
		bt_off.setOnClickListener(this);
		bt_on.setOnClickListener(this);
		bt_auto_play.setOnClickListener(this);
		bt_auto_play_flash.setOnClickListener(this);
		bt_setting.setOnClickListener(this);
		bt_cdw_bar.setOnClickListener(this);
		bt_color_select.setOnClickListener(this);

		bt_1.setOnClickListener(this);
		bt_2.setOnClickListener(this);
		bt_3.setOnClickListener(this);
		bt_4.setOnClickListener(this);
		bt_5.setOnClickListener(this);
		bt_6.setOnClickListener(this);
		
		/*==================OnLongClickListener==============*/
		bt_1.setOnLongClickListener(this);
		bt_2.setOnLongClickListener(this);
		bt_3.setOnLongClickListener(this);
		bt_4.setOnLongClickListener(this);
		bt_5.setOnLongClickListener(this);
		bt_6.setOnLongClickListener(this);
    }
    
	/**
	 * Enables or disables the setting, play, on/off, colour and numbered buttons together; bt_w,
	 * bt_auto_play_flash, main_home and tv_room are not touched.
	 */
	void setUiviewEnable(boolean enable)
	{
		bt_setting.setEnabled(enable);
		bt_auto_play.setEnabled(enable);
		bt_on.setEnabled(enable);
		bt_off.setEnabled(enable);

		bt_cdw_bar.setEnabled(enable);
		bt_color_select.setEnabled(enable);
		bt_color_bar.setEnabled(enable);

		bt_6.setEnabled(enable);
		bt_1.setEnabled(enable);
		bt_2.setEnabled(enable);
		bt_3.setEnabled(enable);
		bt_4.setEnabled(enable);
		bt_5.setEnabled(enable);
	}
	/**
	 * One counter per key: a number byte sent as the key and three values sent as first, second
	 * and third; clicker6 to clicker8 are reached only from the light-status broadcast.
	 */
	ClickCounter clickerON
	,clicker1
	,clicker2
	,clicker3
	,clicker4
	,clicker5
	,clicker6
	,clicker7
	,clicker8;
	/**
	 * The S key clicker, with a number and separate short and long values.
	 */
	Clicker sclickerS;
	
    /**
     * Called from onCreate before the receivers are registered, so broadcast handlers never find
     * these fields null.
     */
    public void initClickers()
    {
    	clickerON =new ClickCounter((byte)0x12,(byte)0xA9,(byte)0xAB,(byte)0xAC);
    	clicker1 =new ClickCounter((byte)0x0A,(byte)0x91,(byte)0x92,(byte)0x93);
    	clicker2 =new ClickCounter((byte)0x0B,(byte)0x94,(byte)0x95,(byte)0x96);
    	clicker3 =new ClickCounter((byte)0x0C,(byte)0x97,(byte)0x98,(byte)0x99);
    	clicker4 =new ClickCounter((byte)0x0D,(byte)0x9A,(byte)0x9B,(byte)0x9C);
    	clicker5 =new ClickCounter((byte)0x0E,(byte)0x9D,(byte)0x9E,(byte)0x9F);
    	clicker6 =new ClickCounter((byte)0x0F,(byte)0xA0,(byte)0xA1,(byte)0xA2);
    	clicker7 =new ClickCounter((byte)0x10,(byte)0xA3,(byte)0xA4,(byte)0xA5);
    	clicker8 =new ClickCounter((byte)0x11,(byte)0xA6,(byte)0xA7,(byte)0xA8);
    	sclickerS =new Clicker((byte)0x14,(byte)0xB0,(byte)0xB1);
     }

    @Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returning false lets the touch continue to the view's other handlers.
		return false;
    }
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_room:
				startActivity(new Intent().setClass(this, ChildStatusList.class));
			break;
			// Leaves auto-play: back to the colour ring in colour state 0x15, controls enabled,
			// then sends the same key 0x13 and value 0xAD that starting auto-play sends.
			case R.id.bt_auto_play_flash:
				bt_auto_play.setBackgroundResource(R.drawable.auto_play_01);
				g_bRotate_color_flag = true;
		    	g_rotate_real_color_flag = 0x15;
		    	mbt_ring.setVisibility(View.GONE);
		    	color_ring.setVisibility(View.VISIBLE);
		    	bt_auto_play.setVisibility(View.VISIBLE);
		    	bt_auto_play_flash.setVisibility(View.GONE);
		    	setUiviewEnable(true);
				
				datarow[7] = 0x13;				//keynum
				datarow[8] = (byte) 0xAD;
				sendBuffer_using_type(0x02);
				
    		break;
			case R.id.bt_on:
				// Showing the off layout and broadcasting false; bt_off below reverses both.
				off_layout.setVisibility(View.VISIBLE);
				Utils.SendSwitchOnButtonBroadcast(this,false);
				break;
			case R.id.bt_auto_play:
				// Starts auto-play on the other ring with slice 10 and disables the controls until
				// bt_auto_play_flash or bt_w ends it.
				g_rotate_view_show_flag = 0x17;
				g_bRotate_color_flag = false;
				mbt_ring.setPlayDegreeSlice(10);
				bt_auto_play.setBackgroundResource(R.drawable.auto_play_03);
				mbt_ring.setVisibility(View.VISIBLE);
				color_ring.setVisibility(View.GONE);
				bt_auto_play.setVisibility(View.GONE);
				bt_auto_play_flash.setVisibility(View.VISIBLE);
				bt_w.setBackgroundResource(R.drawable.bt_w);
				setUiviewEnable(false);
				
				datarow[7] = 0x13;				//keynum
				datarow[8] = (byte) 0xAD;
				sendBuffer_using_type(0x02);
				
				break;
			case R.id.bt_setting:
				Intent intent = new Intent();
				intent.setClass(RealColorActivity.this, DevicesSetting.class);
				RealColorActivity.this.startActivity(intent);

				break;

			// The numbered keys go through SKeyOperator, which was initialised in onCreate; what
			// it sends is decided there.
			case R.id.bt_1://01
				SKeyOperator.sendSkeyShortClickValue(1);
    			break;
			case R.id.bt_2://02
				SKeyOperator.sendSkeyShortClickValue(2);
    			break;
			case R.id.bt_3://03
				SKeyOperator.sendSkeyShortClickValue(3);
				break;
			case R.id.bt_4://04
				SKeyOperator.sendSkeyShortClickValue(4);
				break;
			case R.id.bt_5://05
				SKeyOperator.sendSkeyShortClickValue(5);
 				break;
			case R.id.bt_6://06
				SKeyOperator.sendSkeyShortClickValue(6);
				break;
    		case R.id.main_home:
				startActivity(new Intent().setClass(this,ChildDeviceActivity.class));
    			break;
    			
    		case R.id.bt_color_select://rgb <>cdw
    			mbt_ring.setVisibility(View.GONE);
    	    	color_ring.setVisibility(View.VISIBLE);
    	    	
    	    	bt_w.setBackgroundResource(R.drawable.bt_w);
				// Toggles 0x15 and 0x16, swapping the ring base, the select button image and which
				// setting bar is visible; in 0x16 bt_w is hidden.
				switch(g_rotate_real_color_flag)
				{
					case 0x15:   //rgb
						color_ring.setRotatBase(R.drawable.ring_cdw);       
						bt_color_select.setBackgroundResource(R.drawable.bt_real_color);
						g_rotate_real_color_flag = 0x16;
						
						bt_cdw_bar.setVisibility(View.VISIBLE);
						bt_color_bar.setVisibility(View.GONE);
						bt_w.setVisibility(View.GONE);
						break;
					case 0x16:
						color_ring.setRotatBase(R.drawable.ring_color);       
						bt_color_select.setBackgroundResource(R.drawable.bt_cdw_color);
						g_rotate_real_color_flag = 0x15;
						
						bt_cdw_bar.setVisibility(View.GONE);
						bt_color_bar.setVisibility(View.VISIBLE);
						bt_w.setVisibility(View.VISIBLE);
						g_bRotate_color_flag = true;
						break;
				}
    			break;

    		case R.id.bt_cdw_bar:
    			startActivity(new Intent().setClass(this, CdwColorSetting.class));
    			break;
    		case R.id.bt_color_bar:
    			startActivity(new Intent().setClass(this,RgbColorSetting.class));
    			break;
    		case R.id.bt_w:
    			// From state 0x18 it goes back to 0x17 and to whichever view g_bRotate_color_flag
    			// says was active, restarting auto-play with its key send when that was the other
    			// ring.
    			if(g_rotate_view_show_flag == 0x18)
    			{
    				g_rotate_view_show_flag = 0x17;
    				bt_w.setBackgroundResource(R.drawable.bt_w);
    				if(g_bRotate_color_flag)//RGB
    				{
    					mbt_ring.setVisibility(View.GONE);
    			    	color_ring.setVisibility(View.VISIBLE);
    			    	color_ring.setRotatBase(R.drawable.ring_color);

        				bt_color_select.setBackgroundResource(R.drawable.bt_cdw_color);
        				g_rotate_real_color_flag = 0x15;

        				bt_cdw_bar.setVisibility(View.GONE);
        				bt_color_bar.setVisibility(View.VISIBLE);
						bt_w.setVisibility(View.VISIBLE);
    				}
    				else
    				{
    					mbt_ring.setPlayDegreeSlice(10);
    					bt_auto_play.setBackgroundResource(R.drawable.auto_play_03);
    					mbt_ring.setVisibility(View.VISIBLE);
    			    	color_ring.setVisibility(View.GONE);
    			    	bt_auto_play.setVisibility(View.GONE);
    			    	bt_auto_play_flash.setVisibility(View.VISIBLE);
    			    	setUiviewEnable(false);
    	
    					datarow[7] = 0x13;				//keynum
						datarow[8] = (byte) 0xAD;
						sendBuffer_using_type(0x02);
    				}
    			}
    			else
    			{
					// Entering state 0x18 shows the other ring with slice 128, re-enables the
					// controls and marks bt_w, without sending anything.
					g_rotate_view_show_flag = 0x18;
					mbt_ring.setPlayDegreeSlice(128);
					mbt_ring.setVisibility(View.VISIBLE);
			    	color_ring.setVisibility(View.GONE);
			    	setUiviewEnable(true);
			    	
			    	bt_auto_play.setBackgroundResource(R.drawable.auto_play_01);
			    	bt_auto_play.setVisibility(View.VISIBLE);
			    	bt_auto_play_flash.setVisibility(View.GONE);
			    	bt_w.setBackgroundResource(R.drawable.w_02);
    			}	
    			break;
			case R.id.bt_off://off
				off_layout.setVisibility(View.GONE);
				Utils.SendSwitchOnButtonBroadcast(this,true);
				break;
		}
	}
	/**
	 * Each numbered key also has a long-press value sent through SKeyOperator.
	 */
	@Override
	public boolean onLongClick(View v) 
	{
		switch (v.getId())
		{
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
		// Returning true consumes the long press, so the same button's onClick does not fire after
		// it.
		return true;
	} 
    @Override
  	protected void onPause()
    {
      	super.onPause();
	}
    
    @Override
	protected void onResume()
    {
    	super.onResume();
	}
    
    @Override
    protected void onStart()
    {
    	super.onStart();
    	Log.i("tag", "onStart");
		}

    @Override
    protected void onRestart()
    {
   	 super.onRestart();
   	  Log.i("tag", "onReStart");
    }

    @Override
  	protected void onDestroy()
    {
    	// The link is closed before the receivers go, and both receivers must be unregistered here
    	// because they were registered in onCreate.
    	super.onDestroy();
    	if(easywifi!=null)
    	{
        	easywifi.exitConnect(true);
    		easywifi = null;
    	}
    	unregisterReceiver(easylifereceiver);
    	unregisterReceiver(mWifiStateReceiver);
    }

}
