/*
 * Shows one bundled wallpaper, picked by the "position" extra as an index into the "large_bg"
 * asset list, under a BlurBackground view that blurs that ImageView. Moving the DiscreteSeekBar
 * changes the blur radius live and keeps the value in valuesBlur. Tapping the text view stores the
 * index, the radius and two background-source flags in the "SAVE" preferences. It then sends a
 * local "changeBackground" broadcast so listeners can reload the background.
 */
package com.melnerix.ios9notification;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnerix.ios9notification.customviews.BlurBackground;
import com.melnerix.ios9notification.ultilty.Utility;

import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class EditBackgroundActivity extends Activity {

	private ImageView img_bgBlur;
	private BlurBackground blurring_view;
	private DiscreteSeekBar skb_setRadiusBlur;
	private TextView tv_setRadiusBlur;
	private Handler handler;
	/**
	 * Starts at 2 to match the seek bar's initial progress, so saving without moving the slider
	 * stores a radius of 2.
	 */
	private Integer valuesBlur = 2;
	private List<String> listBg;
	private Integer position = 0;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_background_layout);
		getUI();
	}

	private void getUI() {
		img_bgBlur = (ImageView) findViewById(R.id.img_wallpaper);
		blurring_view = (BlurBackground) findViewById(R.id.blurring_view);
		skb_setRadiusBlur = (DiscreteSeekBar) findViewById(R.id.skb_setRadiusBlur);
		blurring_view.setBlurredView(img_bgBlur);
		tv_setRadiusBlur = (TextView) findViewById(R.id.tv_setRadiusBlur);
		listBg = Utility.getImageFromAssert(this, "large_bg");
		intent = getIntent();
		position = intent.getIntExtra("position", 0);
		Glide.with(this).load("file:///android_asset/" + listBg.get(position))
				.into(img_bgBlur);

		// The listener is attached after this call, so this starting value does not reach
		// onProgressChanged or the blur view.
		skb_setRadiusBlur.setProgress(2);
		skb_setRadiusBlur
				.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {

					@Override
					public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(DiscreteSeekBar seekBar,
							int value, boolean fromUser) {
						blurring_view.setBlurRadius(value);
						// Forces a redraw so the new radius shows while the user drags.
						blurring_view.invalidate();
						valuesBlur = value;
					}
				});

		tv_setRadiusBlur.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SharedPreferences sharedPreferences = getSharedPreferences(
						"SAVE", MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt("BACKGROUND", position);
				editor.putInt("blur_radius", valuesBlur);
				// These two flags mark the background as a bundled asset; the gallery pick in
				// MainActivity writes the opposite pair.
				editor.putBoolean("setbackground", true);
				editor.putBoolean("set_background_gallery", false);
				editor.apply();
				Utility.showToast(EditBackgroundActivity.this, "Save");
				// Broadcasts only after apply, so a receiver that reads "SAVE" sees the new
				// position and radius in memory.
				sendMessage();
			}
		});
	}

	private void sendMessage() {
		Intent intent = new Intent("changeBackground");
		intent.putExtra("message", "Changed background!");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
