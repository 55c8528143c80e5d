/*
 * Edits the status bar text: its colour comes from a line colour picker, its typeface from a list
 * of fonts in the fonts assets folder and its size from a discrete seek bar. Each change is sent
 * at once as its own local broadcast (setColorTextStatusBar, setFontTextStatusBar or setFontSize)
 * and saved with apply in the SAVE preferences. There is no confirm step, so leaving keeps
 * whatever was last chosen.
 */
package com.melnerix.ios9notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnerix.ios9notification.adapters.ListFontTextAdapter;
import com.melnerix.ios9notification.models.FontObject;
import com.melnerix.ios9notification.ultilty.Utility;

import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class SetTextStatusbarActivity extends Activity {
	private DiscreteSeekBar skb_setFontSize;
	private int fontSize;
	private LineColorPicker linePickerColorText;
	private ListView lvFont;
	private List<FontObject> listFont;
	private ListFontTextAdapter listAdapter;
	private SharedPreferences sharedPreferences;
	private int color = 0;
	private String nameFont = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_set_text_statusbar);
		findUI();
	}

	private void findUI() {
		sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);

		// Defaults to 13 when nothing has been saved; the slider listener below updates the same
		// key on every move.
		fontSize = sharedPreferences.getInt("font_size", 13);

		linePickerColorText = (LineColorPicker) findViewById(R.id.linePickerColorText);
		lvFont = (ListView) findViewById(R.id.lv_font_statutsbar);
		skb_setFontSize = (DiscreteSeekBar) findViewById(R.id.skb_setFontSize);
		// Set before the listener is attached below, so restoring the saved size neither
		// broadcasts nor writes it back.
		skb_setFontSize.setProgress(fontSize);

		listFont = Utility.prepareFont(this, "fonts");
		listAdapter = new ListFontTextAdapter(listFont, this);
		lvFont.setAdapter(listAdapter);

		linePickerColorText
				.setOnColorChangedListener(new OnColorChangedListener() {

					@Override
					public void onColorChanged(int newColor) {
						sendMessage(newColor);
						color = newColor;
						SharedPreferences.Editor editorStatus = sharedPreferences
								.edit();
						editorStatus.putInt("SET_COLOR_TEXT_STATUSBAR", color);
						// apply updates the in-memory preferences at once and queues the disk
						// write, so this listener returns quickly on each colour change.
						editorStatus.apply();
					}

				});

		lvFont.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos indexes listFont directly, so the adapter must show items in the same order.
				// The saved value is that item's getNameTypeLeft string.
				nameFont = listFont.get(pos).getNameTypeLeft();
				sendMessagerFont(nameFont);
				SharedPreferences.Editor editorStatus = sharedPreferences
						.edit();
				editorStatus.putString("SET_FONT_TEXT_STATUSBAR", nameFont);
				editorStatus.apply();
			}
		});

		skb_setFontSize
				.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

					@Override
					public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(DiscreteSeekBar seekBar,
							int value, boolean fromUser) {
						// value is used whatever fromUser says, so any progress change after this
						// point, from the user or from code, is broadcast and stored.
						sendMessageFontSize(value);
						SharedPreferences.Editor editorStatus = sharedPreferences
								.edit();
						editorStatus.putInt("font_size", value);
						editorStatus.apply();
					}
				});
	}

	private void sendMessage(int color) {
		Intent intent = new Intent("setColorTextStatusBar");
		// You can also include some extra data.
		intent.putExtra("colorText", color);
		LocalBroadcastManager.getInstance(SetTextStatusbarActivity.this)
				.sendBroadcast(intent);
	}

	private void sendMessageFontSize(int fontSize) {
		Intent intent = new Intent("setFontSize");
		// You can also include some extra data.
		intent.putExtra("fontSize", fontSize);
		LocalBroadcastManager.getInstance(SetTextStatusbarActivity.this)
				.sendBroadcast(intent);
	}

	private void sendMessagerFont(String nameFont) {
		Intent intent = new Intent("setFontTextStatusBar");
		// You can also include some extra data.
		intent.putExtra("nameFont", nameFont);
		LocalBroadcastManager.getInstance(SetTextStatusbarActivity.this)
				.sendBroadcast(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
