/*
 * Sets up what the linked tests need, in order: the phone id in secure settings, a Controller
 * listening on loopback, a device record pointing at its port, then RealColorActivity opened and
 * idled until the stored status turns 1. The Controller's thread queues each 12-byte frame it
 * reads, and tests drain the queue through frame(). assertFrame rebuilds the bytes expected,
 * checksum included.
 */
package com.mimefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.mimefen.database.VariableAtom;
import com.mimefen.database.VariableDb;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the phone's id, a light controller on loopback that keeps the frames it
 * receives, the stored device record, and the app started and linked to that controller.
 */
class TestApp {
	/**
	 * assertFrame expects '4', '6', '8' in bytes 1 to 3, the last three characters of this id, so
	 * the two change together.
	 */
	static final String ANDROID_ID = "5a1c9e0d7f3b2468";

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static void putAndroidId() {
		Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
	}

	/** Runs the main looper, as the phone would, until the condition holds. */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// The condition may hang on other threads, so each pass idles the looper then sleeps 10 ms
		// of real time, failing after 5 s; the last idle runs what was posted along with the
		// change.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(int iSeconds) {
		// Advances the looper clock and runs each task due by then; 0 runs only what is due now.
		ShadowLooper.idleMainLooper(iSeconds, TimeUnit.SECONDS);
	}

	static void storeDevice(String ip, int port) {
		VariableAtom atom = new VariableAtom();
		atom.id = 88;
		atom.Seltype = "2";
		atom.Selname = "lamp";
		atom.Selip = ip;
		atom.Selport = "" + port;
		new VariableDb().InsertOrUpdateAdobeDB(context(), atom);
	}

	static int storedStatus() {
		return VariableDb.readAdobeDB(context()).get(0).Selstatus;
	}

	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	static <T extends Activity> T openStarted(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Built from the started intent so its extras arrive; if nothing was started, intent is
		// null and this throws NullPointerException.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The launcher with the controller stored; it connects by itself a second after the start. */
	static RealColorActivity startLinked(Controller controller) throws InterruptedException {
		putAndroidId();
		storeDevice("127.0.0.1", controller.port());
		RealColorActivity main = open(RealColorActivity.class);
		idleFor(1);
		idleUntil(() -> storedStatus() == 1);
		return main;
	}

	/** The tests whose app is linked to a controller of their own. */
	abstract static class Linked {
		Controller controller;
		RealColorActivity main;

		@Before
		public void setUp() throws Exception {
			controller = new Controller();
			main = startLinked(controller);
		}

		@After
		public void tearDown() throws Exception {
			controller.close();
		}
	}

	/** A frame as the device checks it: header, phone id, checksum and trailer. */
	static void assertFrame(byte[] frame, int rooms, int type, int key, int value) {
		// Byte 9 is the low byte of the sum of bytes 4 to 8: rooms 0x02, type 0x02, key 0x0B and
		// value 0x96 give 2+2+2+11+150 = 167, which is 0xA7.
		byte[] expected = { 0x55, '4', '6', '8', 0x02, (byte) rooms, (byte) type, (byte) key,
				(byte) value, (byte) (2 + rooms + type + key + value), (byte) 0xAA, (byte) 0xAA };
		assertArrayEquals(expected, frame);
	}

	/** The light controller on loopback: it keeps each 12-byte frame that a link brings. */
	static class Controller implements AutoCloseable {
		final ServerSocket server;
		final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();
		volatile Socket link;
		volatile boolean linkClosed = false;

		Controller() throws IOException {
			this(0);
		}

		Controller(int port) throws IOException {
			// Port 0 lets the system pick a free port, which port() reads back.
			server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
			Thread accepter = new Thread(() -> {
				// One link at a time: when a link ends, the loop accepts the next; any
				// IOException, from accept once close shuts the server or from a read, ends the
				// thread for good.
				try {
					while (true) {
						link = server.accept();
						InputStream in = link.getInputStream();
						byte[] frame;
						// readNBytes blocks until 12 bytes or end of stream; a shorter read ends
						// the link, and its bytes are dropped.
						while ((frame = in.readNBytes(12)).length == 12) {
							frames.add(frame);
						}
						linkClosed = true;
					}
				} catch (IOException e) {
					// closed
				}
			});
			accepter.setDaemon(true);
			accepter.start();
		}

		int port() {
			return server.getLocalPort();
		}

		byte[] frame() throws InterruptedException {
			byte[] frame = frames.poll(5, TimeUnit.SECONDS);
			assertNotNull("no frame came", frame);
			return frame;
		}

		void assertNoFrame() throws InterruptedException {
			assertEquals(null, frames.poll(300, TimeUnit.MILLISECONDS));
		}

		/** Drops the link from the controller's side. */
		void dropLink() throws IOException {
			// link is null until a first link is accepted, so this needs one.
			link.close();
		}

		@Override
		public void close() throws IOException {
			server.close();
			if (link != null)
				link.close();
		}
	}
}
