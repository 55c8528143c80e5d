/*
 * Shows a grid of background thumbnails listed from the thum_bg assets folder and opens
 * EditBackgroundActivity for the tapped one. BackgroundAdapter reports taps through
 * changedCallback, and the grid position travels as the position extra.
 */
package com.melnerix.ios9notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.melnerix.ios9notification.adapters.BackgroundAdapter;
import com.melnerix.ios9notification.callbacks.ChangedBgCallback;
import com.melnerix.ios9notification.ultilty.Utility;

import java.util.List;

public class SetBackgroundActivity extends Activity{

	private GridView grd_background;
	private BackgroundAdapter adapter;
	private List<String> listBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setbackground);
		getUI();
	}
	
	private void getUI() {
		grd_background = (GridView)findViewById(R.id.grd_background);
		listBg = Utility.getImageFromAssert(this, "thum_bg");
		
		adapter = new BackgroundAdapter(listBg, this, changedCallback);
		grd_background.setAdapter(adapter);
	}

	/**
	 * Initialised with the object, before onCreate runs getUI, so the adapter is given a non-null
	 * callback.
	 */
	ChangedBgCallback changedCallback = new ChangedBgCallback() {
		
		@Override
		public void changebgCallbackListenner(int position) {
			Intent in = new Intent(SetBackgroundActivity.this, EditBackgroundActivity.class);
			in.putExtra("position", position);
			startActivity(in);
			
		}
	};
}
