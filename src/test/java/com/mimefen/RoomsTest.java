/*
 * Drives the main screen of an app linked to its own loopback controller. It opens the room picker
 * and the room grid by their buttons, then checks the room title on the main screen and the
 * 12-byte frames the controller receives. Frames queue in arrival order and frame() takes the
 * oldest, so reads must match the sends one for one and in order, or later checks see the wrong
 * frame.
 */
package com.mimefen;

import static com.mimefen.TestApp.assertFrame;
import static com.mimefen.TestApp.idleFor;
import static com.mimefen.TestApp.open;
import static com.mimefen.TestApp.openStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimefen.database.PicDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Choosing rooms in the picker and the grid, a room's light, and the grid's names
 * and photos.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest extends TestApp.Linked {

	String title() {
		return ((TextView) main.findViewById(R.id.tv_room)).getText().toString();
	}

	/** A key press, to see the room mask that later frames carry. */
	int roomsOfNextFrame() throws InterruptedException {
		main.findViewById(R.id.bt_1).performClick();
		idleFor(0);
		// Byte 5 is the rooms byte in assertFrame's layout; masking with 0xFF reads it unsigned,
		// so the all-rooms mask gives 0xFD rather than -3.
		return controller.frame()[5] & 0xFF;
	}

	ChildStatusList picker() {
		main.findViewById(R.id.tv_room).performClick();
		return openStarted(main, ChildStatusList.class);
	}

	void longPress(View view) {
		view.performLongClick();
		idleFor(0);
	}

	@Test
	public void pickerChoosesOneRoomThenAllButTheRedOne() throws Exception {
		ChildStatusList picker = picker();
		picker.findViewById(R.id.room_button_03).performClick();
		idleFor(0);
		assertTrue(picker.isFinishing());
		assertEquals("Room3", title());
		// Room n is bit n-1 of the rooms byte: room 3 gives 0x04, and Room5 from the grid gives
		// 0x10.
		assertEquals(0x04, roomsOfNextFrame());

		picker = picker();
		Button room2 = picker.findViewById(R.id.room_button_02);
		// Each long press sends one frame for room 2 alone (rooms 0x02, type 0x02, key 0x0B), and
		// its value alternates between 0x96 and 0x95.
		longPress(room2);
		assertFrame(controller.frame(), 0x02, 0x02, 0x0B, 0x96);
		assertEquals(Color.RED, room2.getCurrentTextColor());
		longPress(room2);
		assertFrame(controller.frame(), 0x02, 0x02, 0x0B, 0x95);
		longPress(room2);
		assertFrame(controller.frame(), 0x02, 0x02, 0x0B, 0x96);

		// a red room is not chosen by a click
		room2.performClick();
		idleFor(0);
		assertEquals("Room3", title());

		picker().findViewById(R.id.room_button_all).performClick();
		idleFor(0);
		assertEquals("ALL", title());
		// ALL leaves out the red room 2: 0xFD sets every bit except bit 1.
		assertEquals(0xFD, roomsOfNextFrame());

		RgbColorSetting rgb = open(RgbColorSetting.class);
		// RgbColorSetting is opened on its own rather than from main and still shows ALL, so the
		// choice is not carried only by an intent.
		assertEquals("ALL", ((TextView) rgb.findViewById(R.id.tv_room)).getText().toString());
		picker().findViewById(R.id.room_button_cancel).performClick();
		idleFor(0);
		assertEquals("ALL", title());
	}

	ChildDeviceActivity grid() {
		main.findViewById(R.id.main_home).performClick();
		return openStarted(main, ChildDeviceActivity.class);
	}

	static View item(ChildDeviceActivity grid, int iPos, int id) {
		// getChildAt counts laid-out children, which start at position 0 while the grid is
		// unscrolled; position n is room n+1, as the frames and titles below show.
		return ((GridView) grid.findViewById(R.id.child_grid)).getChildAt(iPos).findViewById(id);
	}

	@Test
	public void gridSelectsARoomAndTogglesItsLight() throws Exception {
		ChildDeviceActivity grid = grid();
		longPress(item(grid, 1, R.id.frame));
		assertFrame(controller.frame(), 0x02, 0x02, 0x0B, 0x96);
		longPress(item(grid, 1, R.id.frame));
		assertFrame(controller.frame(), 0x02, 0x02, 0x0B, 0x95);

		item(grid, 4, R.id.frame).performClick();
		idleFor(0);
		assertTrue(grid.isFinishing());
		assertEquals("Room5", title());
		assertEquals(0x10, roomsOfNextFrame());
	}

	@Test
	public void gridEditsNamesAndPhotos() throws Exception {
		ChildDeviceActivity grid = grid();
		grid.findViewById(R.id.bt_dev_edit).performClick();
		idleFor(0);
		((EditText) item(grid, 1, R.id.title)).setText("Den");
		longPress(item(grid, 1, R.id.frame));	// its light off after the name was queued
		((EditText) item(grid, 2, R.id.title)).setText("Kitchen");	// 7 characters: dropped
		item(grid, 3, R.id.frame).performClick();
		idleFor(0);
		// The camera is started for a result, and receiveResult hands back an 8x8 bitmap under
		// "data", the extra in which ACTION_IMAGE_CAPTURE returns its thumbnail.
		Intent camera = shadowOf(grid).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shadowOf(grid).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		grid.findViewById(R.id.bt_dev_save).performClick();
		idleFor(0);

		assertEquals(34, PicDatabaseHelper.ReadFrameStatus(grid, 1));

		grid = open(ChildDeviceActivity.class);
		// A freshly opened grid reads back from storage: the renamed room, the default "Room3"
		// where the name was dropped, a photo only at position 3, and the new name also on the
		// picker's room 2 button.
		assertEquals("Den", ((EditText) item(grid, 1, R.id.title)).getText().toString());
		assertEquals("Room3", ((EditText) item(grid, 2, R.id.title)).getText().toString());
		assertNotNull(((ImageView) item(grid, 3, R.id.image)).getDrawable());
		assertEquals(null, ((ImageView) item(grid, 4, R.id.image)).getDrawable());
		assertEquals("Den", ((Button) picker().findViewById(R.id.room_button_02)).getText().toString());
	}

	@Test
	public void rowBoundAgainForAnotherRoomLeavesTheFirstRoomsName() throws Exception {
		ChildDeviceActivity grid = grid();
		GridView gridView = grid.findViewById(R.id.child_grid);
		// a row scrolled out of sight and bound again for the next room
		View row = gridView.getAdapter().getView(0, null, gridView);
		// Passing row as the convertView rebinds the view made for position 0 to position 1, as
		// the adapter does on scrolling; after saving, room 1 must still be named "Room1".
		gridView.getAdapter().getView(1, row, gridView);
		grid.findViewById(R.id.bt_dev_save).performClick();
		assertEquals("Room1", PicDatabaseHelper.ReadPicAtom(grid, 0).RoomName);
	}
}
