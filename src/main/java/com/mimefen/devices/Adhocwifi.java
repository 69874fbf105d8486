/*
 * Connects to a controller in a background thread and keeps the socket open until either side
 * closes it. The UI thread starts the worker, asks isConnected, writes with bwrite and ends the
 * link with exitConnect, while the worker only connects and reads. bStop and mSocket are the state
 * the two threads share, hence volatile. Status 1 is recorded only after both streams exist.
 * Status 0 is recorded either by exitConnect or by the worker when the link drops without being
 * asked to.
 */
package com.mimefen.devices;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.mimefen.DevicesConnectingWin;
import com.mimefen.R;
import com.mimefen.database.VariableDb;
import com.mimefen.utils.Consts;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The TCP link to the light controller of one stored device record. The thread tries ip:port until
 * the link is up or SetWifiConnectStop(true), then reads the link until the controller closes it.
 * Its status changes and broadcasts go through the given Handler, on the screen's thread.
 */
public class Adhocwifi extends Thread {
	Context mContext;
	Handler mHandler;
	String sId, sName, sIp, sPort;
	boolean bMainWinRequest;
	volatile boolean bStop = false;
	volatile Socket mSocket = null;
	OutputStream mOut = null;

	public Adhocwifi(Context context, Handler handler, String id, String name, String ip,
			String port, boolean mainWinRequest) {
		mContext = context;
		mHandler = handler;
		sId = id;
		sName = name;
		sIp = ip;
		sPort = port;
		bMainWinRequest = mainWinRequest;
	}

	/**
	 * Opens the connecting window, then starts the thread.
	 */
	@Override
	public synchronized void start() {
		mContext.startActivity(new Intent(mContext, DevicesConnectingWin.class));
		super.start();
	}

	@Override
	public void run() {
		Socket socket = null;
		// Each failed attempt takes up to the 1 s timeout plus a 0.5 s pause, so a dead address is
		// retried about every 1.5 s at most until bStop is set.
		while (!bStop && socket == null) {
			try {
				socket = new Socket();
				socket.connect(new InetSocketAddress(sIp, Integer.parseInt(sPort)), 1000);
			} catch (Exception e) {
				Log.e("Adhocwifi", "connect " + sName + " at " + sIp + ":" + sPort + " failed: " + e);
				closeQuietly(socket);
				socket = null;
				try {
					Thread.sleep(500);
				} catch (InterruptedException ie) {
					// exitConnect interrupts the thread, which ends the wait here instead of after
					// the pause.
					return;
				}
			}
		}
		if (socket == null)
			return;
		try {
			mOut = socket.getOutputStream();
			InputStream in = socket.getInputStream();
			// Published only once both streams exist, so isConnected and exitConnect see either a
			// usable socket or none.
			mSocket = socket;
			// A stop that came before mSocket was set found nothing to close, so the socket is
			// closed here.
			if (bStop) {
				closeQuietly(socket);
				return;
			}
			postStatus(1, Consts.wifi_connected_success_broadcast,
					Consts.device_done_and_exit_translucent_win);
			// Blocks until the controller closes the link (-1), or until exitConnect closes the
			// socket and read throws.
			while (in.read() >= 0) {
				// the controller sends nothing the app uses
			}
		} catch (IOException e) {
			Log.e("Adhocwifi", "link lost: " + e);
		}
		closeQuietly(socket);
		// After exitConnect the status is already 0 and no break should be reported, so only a
		// loss nobody asked for is broadcast.
		if (!bStop) {
			postStatus(0, Consts.wifi_break_disconnected_broadcast);
		}
	}

	void postStatus(final int iStatus, final String... actions) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				VariableDb.StatusUpdateAdobeDB(mContext, Integer.parseInt(sId), iStatus);
				for (String action : actions) {
					mContext.sendBroadcast(new Intent(action));
				}
			}
		});
	}

	static void closeQuietly(Socket socket) {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			// nothing more to close
		}
	}

	public boolean isConnected() {
		Socket socket = mSocket;
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	public void bwrite(byte[] buffer) throws IOException {
		// mOut stays null until the link is up, so this is usable only once isConnected returns
		// true.
		mOut.write(buffer);
		mOut.flush();
	}

	/**
	 * Closes the link and stops the thread. bQuiet is true when Wi-Fi was lost or the app closes;
	 * only a disconnect that the user asked for is confirmed with a Toast.
	 */
	public void exitConnect(boolean bQuiet) {
		bStop = true;
		closeQuietly(mSocket);
		// Wakes the worker if it is in its retry pause; a blocked read is ended by the close
		// above.
		interrupt();
		VariableDb.StatusUpdateAdobeDB(mContext, Integer.parseInt(sId), 0);
		if (!bQuiet) {
			Toast.makeText(mContext, R.string.wifi_exit_successfully, Toast.LENGTH_SHORT).show();
		}
	}

	public boolean isMainWinRequest() {
		return bMainWinRequest;
	}

	public void SetWifiConnectStop(boolean bStopConnect) {
		bStop = bStopConnect;
	}
}
