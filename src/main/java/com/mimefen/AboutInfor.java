/*
 * Shows the about-information screen; its only control, info_turnback, closes the activity with
 * finish() and returns to whatever screen opened it.
 */
package com.mimefen;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class AboutInfor extends Activity implements View.OnClickListener {

	ImageButton info_turnback;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_infomation);
		
		info_turnback = (ImageButton)findViewById(R.id.info_turnback);
		info_turnback.setOnClickListener(this);
		
	}
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.info_turnback:
			finish();
		}
	}
}
