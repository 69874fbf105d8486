/*
 * Robolectric tests of the link's lifecycle. TestApp stores the device record, opens screens, runs
 * the main looper for a number of seconds with idleFor, waits with idleUntil, and runs a local
 * Controller socket server. storedStatus reads back the status that Adhocwifi writes: 1 once
 * linked and 0 after. The tests cover connecting and disconnecting from the settings screen, and
 * the failure dialog after six seconds of vain attempts. They also cover cancelling through the
 * connecting window, a link the controller drops, Wi-Fi state broadcasts, and a failure dialog
 * that is not stacked while one is open.
 */
package com.mimefen;

import static com.mimefen.TestApp.idleFor;
import static com.mimefen.TestApp.idleUntil;
import static com.mimefen.TestApp.open;
import static com.mimefen.TestApp.openStarted;
import static com.mimefen.TestApp.storedStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import com.mimefen.devices.Adhocwifi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.ServerSocket;

/**
 * The link to the light controller, from the settings screen, at start, and with the
 * phone's Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
	@Before
	public void setUp() {
		// Utils.getDeviceId reads ANDROID_ID for the frames, so it is set before any screen opens.
		TestApp.putAndroidId();
	}

	static String latestDialogMessage() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** A loopback port where nothing listens. */
	static int freePort() throws Exception {
		// Port 0 lets the system choose a free port; closing the socket on return leaves nothing
		// listening there.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** The app started with a device stored at a loopback port where nothing listens. */
	static RealColorActivity connectingToNothing() throws Exception {
		TestApp.storeDevice("127.0.0.1", freePort());
		RealColorActivity main = open(RealColorActivity.class);
		// One second of looper time lets the link thread start its attempts.
		idleFor(1);
		return main;
	}

	@Test
	public void settingsConnectAndDisconnect() throws Exception {
		int iPort = freePort();
		RealColorActivity main = open(RealColorActivity.class);
		DevicesSetting settings = open(DevicesSetting.class);
		settings.findViewById(R.id.set_setting).performClick();
		((EditText) settings.findViewById(R.id.mono_dswifi_et_ip)).setText("127.0.0.1");
		((EditText) settings.findViewById(R.id.mono_dswifi_port)).setText("" + iPort);
		settings.findViewById(R.id.bt_save).performClick();

		settings = open(DevicesSetting.class);
		settings.findViewById(R.id.mono_dswifi_conn).performClick();
		assertTrue(settings.isFinishing());
		idleFor(0);
		// Adhocwifi.start opened this window from main's context, so it is found among main's
		// started activities.
		DevicesConnectingWin window = openStarted(main, DevicesConnectingWin.class);
		// the controller answers only once the window waits for it
		try (TestApp.Controller controller = new TestApp.Controller(iPort)) {
			// Status 1 is written on the main looper by postStatus once the socket is up.
			idleUntil(() -> storedStatus() == 1);
			assertTrue(window.isFinishing());
			assertTrue(main.easywifi.isConnected());

			settings = open(DevicesSetting.class);
			// btconn as background marks the linked state; a click now disconnects.
			assertEquals(R.drawable.btconn, shadowOf(settings.findViewById(R.id.mono_dswifi_conn)
					.getBackground()).getCreatedFromResId());
			settings.findViewById(R.id.mono_dswifi_conn).performClick();
			idleFor(0);
			assertEquals(0, storedStatus());
			assertNull(main.easywifi);
			// Only exitConnect(false) shows this Toast, so this was a disconnect the user asked
			// for.
			assertEquals(main.getString(R.string.wifi_exit_successfully), ShadowToast.getTextOfLatestToast());
			// exitConnect closed the socket, so the controller sees its end.
			idleUntil(() -> controller.linkClosed);
		}
	}

	@Test
	public void failedConnectShowsDialogAfterSixSeconds() throws Exception {
		RealColorActivity main = connectingToNothing();
		Adhocwifi link = main.easywifi;
		idleFor(5);
		assertNull(latestDialogMessage());
		idleFor(1);
		assertEquals(main.getString(R.string.wifi_connect_failed), latestDialogMessage());
		// The thread must end on its own after the failure, within three seconds.
		link.join(3000);
		assertFalse(link.isAlive());
	}

	@Test
	public void closingConnectingWindowCancels() throws Exception {
		RealColorActivity main = connectingToNothing();
		Adhocwifi link = main.easywifi;
		// Builds the window that main started and destroys it, as if the user closed it.
		Robolectric.buildActivity(DevicesConnectingWin.class, shadowOf(main).getNextStartedActivity())
				.setup().destroy();
		idleFor(0);
		assertNull(main.easywifi);
		link.join(3000);
		assertFalse(link.isAlive());
		idleFor(6);
		// A cancelled attempt must not report a failure later, even after the six seconds.
		assertNull(latestDialogMessage());
	}

	@Test
	public void autoConnectAtStartAndControllerClosingTheLink() throws Exception {
		try (TestApp.Controller controller = new TestApp.Controller()) {
			RealColorActivity main = TestApp.startLinked(controller);
			openStarted(main, DevicesConnectingWin.class);
			// The controller closing the socket makes read return -1, so Adhocwifi reports the
			// break itself with status 0.
			controller.dropLink();
			idleUntil(() -> storedStatus() == 0);
			assertEquals(main.getString(R.string.wifi_break_disconnect), latestDialogMessage());
		}
	}

	static void sendNetworkState(NetworkInfo.State state) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
				ConnectivityManager.TYPE_WIFI, 0, true, state);
		TestApp.context().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
		idleFor(0);
	}

	@Test
	public void joiningTheNamedNetworkConnectsAndLosingWifiDrops() throws Exception {
		try (TestApp.Controller controller = new TestApp.Controller()) {
			TestApp.storeDevice("127.0.0.1", controller.port());
			RealColorActivity main = open(RealColorActivity.class);
			WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
			shadowOf(wifiInfo).setSSID("EASYCOLOR");
			shadowOf((WifiManager) main.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

			sendNetworkState(NetworkInfo.State.CONNECTED);	// the state on registering
			assertNull(main.easywifi);
			// The second CONNECTED, with the phone on EASYCOLOR as set above, starts the link.
			sendNetworkState(NetworkInfo.State.CONNECTED);
			idleUntil(() -> storedStatus() == 1);

			// Losing Wi-Fi ends the link at once, stores status 0 and shows the failure message.
			sendNetworkState(NetworkInfo.State.DISCONNECTED);
			assertNull(main.easywifi);
			assertEquals(0, storedStatus());
			assertEquals(main.getString(R.string.wifi_connect_failed), latestDialogMessage());
			idleUntil(() -> controller.linkClosed);
		}
	}

	@Test
	public void pressWithoutLinkShowsFailureUntilItIsAcknowledged() {
		RealColorActivity main = open(RealColorActivity.class);
		main.findViewById(R.id.bt_on).performClick();
		idleFor(0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.wifi_connect_failed), latestDialogMessage());
		main.findViewById(R.id.bt_3).performClick();
		idleFor(0);
		// While the first dialog is open, another press adds no new dialog.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idleFor(0);
		main.findViewById(R.id.bt_3).performClick();
		idleFor(0);
		// After Ok, the next press without a link opens a new dialog.
		assertTrue(dialog != ShadowDialog.getLatestDialog());
	}
}
