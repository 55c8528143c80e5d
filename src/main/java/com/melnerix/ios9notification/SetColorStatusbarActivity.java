/*
 * Lets the user choose the status bar colour with a colour picker, previewing each change at once
 * and saving it only on Done. Each change goes out as a local setColorStatusBar broadcast with the
 * color extra. Done writes the last colour under SETSTATUSBAR in the SAVE preferences, opens
 * MainActivity and closes this screen.
 */
package com.melnerix.ios9notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;

public class SetColorStatusbarActivity extends Activity {
	private ColorPickerView colorPickerView;
	private TextView tv_doneSetColorStatusBar;
	private SharedPreferences sharedPreferences;
	private int color = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setcolor_statusbar);
		findUI();
	}

	private void findUI() {
		colorPickerView = (ColorPickerView) findViewById(R.id.colorPickerView);
		tv_doneSetColorStatusBar = (TextView) findViewById(R.id.tv_doneSetColorStatusBar);
		// Until the picker reports a change, Done keeps the stored colour (black, as the bar shows it).
		color = getSharedPreferences("SAVE", Context.MODE_PRIVATE).getInt("SETSTATUSBAR", Color.BLACK);

		colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {

			@Override
			public void onColorChanged(int newColor) {
				 // The broadcast lets listeners redraw live. Nothing here persists a change until
				 // Done, so leaving any other way keeps the stored value.
				 sendMessage(newColor);
				 color = newColor;
			}
		});
		
		tv_doneSetColorStatusBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);

				SharedPreferences.Editor editorStatus = sharedPreferences.edit();
				// color is either the stored value read in findUI or the picker's last reported
				// colour.
				editorStatus.putInt("SETSTATUSBAR", color);
				editorStatus.commit();
				startActivity(new Intent(SetColorStatusbarActivity.this, MainActivity.class));
				finish();
			}
		});
	}

	private void sendMessage(int color) {
		Intent intent = new Intent("setColorStatusBar");
		// You can also include some extra data.
		intent.putExtra("color", color);
		LocalBroadcastManager.getInstance(SetColorStatusbarActivity.this)
				.sendBroadcast(intent);
	}
	

}
