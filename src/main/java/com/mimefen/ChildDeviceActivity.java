/*
 * Shows eight stored room pictures in a grid and lets them be edited. onCreate reads slots 0 to 7
 * through PicDatabaseHelper into a PictureAdapter and registers a receiver for
 * picture_edit_broadcast. Taking a photo takes two steps. First the receiver stores the clicked
 * slot with UpdateTakephotoIndex and starts the camera. Then onActivityResult reads that slot back
 * with ReadTakephotoIndex, so the slot survives the trip through the camera screen. The edit
 * button sets frame property 41 on the adapter, the save button first calls updateSaveElement and
 * then sets 40, and each redraws the grid.
 */
package com.mimefen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import com.mimefen.adapter.PictureAdapter;
import com.mimefen.database.PicDatabaseHelper;
import com.mimefen.database.PicVariableAtom;
import com.mimefen.utils.Consts;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * Room grid: the eight rooms with their names and photos. A click selects a room, a long press
 * switches its light; in edit mode the names can be changed and a click on a frame takes a photo.
 */
public class ChildDeviceActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code that onActivityResult matches to recognise the camera's answer.
	 */
	static final int TAKE_PHOTO = 1;

	GridView child_grid;
	ImageButton bt_dev_edit, bt_dev_save;
	PictureAdapter pictureAdapter;

	EasylifeReceiver easylifereceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_device_selector);
		child_grid = (GridView) findViewById(R.id.child_grid);
		bt_dev_edit = (ImageButton) findViewById(R.id.bt_dev_edit);
		bt_dev_save = (ImageButton) findViewById(R.id.bt_dev_save);

		Vector<PicVariableAtom> vecPicture = new Vector<PicVariableAtom>();
		// Slots are added in order 0 to 7, so the vector index equals the slot number.
		for (int i = 0; i < 8; i++) {
			vecPicture.add(PicDatabaseHelper.ReadPicAtom(this, i));
		}
		pictureAdapter = new PictureAdapter(vecPicture, this);
		pictureAdapter.setFrameProperty(PicDatabaseHelper.ReadFrameProperty(this));
		child_grid.setAdapter(pictureAdapter);

		bt_dev_edit.setOnClickListener(this);
		bt_dev_save.setOnClickListener(this);

		easylifereceiver = new EasylifeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.picture_edit_broadcast);
		registerReceiver(easylifereceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_dev_edit:
			pictureAdapter.setFrameProperty(41);
			pictureAdapter.notifyDataSetChanged();
			break;
		case R.id.bt_dev_save:
			// Pending edits are handed to the adapter before frame property 40 is set.
			pictureAdapter.updateSaveElement();
			pictureAdapter.setFrameProperty(40);
			pictureAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or a missing result leaves the grid unchanged.
		if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && data != null) {
			// Without an output file, the camera returns only a small thumbnail bitmap under the
			// "data" extra.
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			pictureAdapter.addSaveImageBuffer(PicDatabaseHelper.ReadTakephotoIndex(this),
					out.toByteArray());
			pictureAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; a receiver left registered would leak this
		// activity.
		unregisterReceiver(easylifereceiver);
	}

	class EasylifeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A frame clicked in edit mode: keep its index and ask the camera for its photo.
			if (intent.getAction().equals(Consts.picture_edit_broadcast)) {
				// The slot arrives as text in the first element of "pic_edt"; a missing array or
				// non-numeric text throws here.
				int iPos = Integer.parseInt(intent.getStringArrayExtra("pic_edt")[0]);
				PicDatabaseHelper.UpdateTakephotoIndex(ChildDeviceActivity.this, iPos);
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			}
		}
	}
}
