/*
 * Shows the current time in four clock layouts and lets the user pick one. A tap stores the choice
 * under FORMATTIME in the SAVE preferences and tells other components through a local broadcast.
 * InitDataTask reads the clock off the main thread into shared string fields. Its onPostExecute
 * then pads the parts and fills the preview rows through setTime12h and setTime24h. The task runs
 * once in onCreate and again on each minute tick, clock change or time-zone change delivered to
 * updateTime, which is registered in onCreate and unregistered in onDestroy.
 */
package com.melnerix.ios9notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnerix.ios9notification.customviews.CustomTextFontIOS;
import com.melnerix.ios9notification.ultilty.FontsanTextViewCustom;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectFormatTimeActivity extends Activity implements View.OnClickListener {
	private LinearLayout lnlInforDay24hAM, lnlInforDay12hAM;
	private LinearLayout lnl_inforDayAM12h, lnlInforDay12;
	private RelativeLayout lnEnable;
	private FontsanTextViewCustom txvLayoutUnlockAm12, txv_layout_unlock_am12h, txvLayoutUnlockAm12hAM,
			txvLayoutUnlockAm24hAM;

	private FontsanTextViewCustom txvLayoutTimeHour12, txvLayoutTimeSpace12, txvLayoutTimeMinuts12;
	private FontsanTextViewCustom txvLayoutTimeHour12hAM, txvLayoutTimeSpace12hAM, txvLayoutTimeMinuts12hAM;
	private FontsanTextViewCustom txvLayoutTimeHour24hAM, txvLayoutTimeSpace24hAM, txvLayoutTimeMinuts24hAM;
	private FontsanTextViewCustom txvLayoutTimeHour12h, txvLayoutTimeSpace12h, txvLayoutTimeMinuts12h,
			textBack;
	private CustomTextFontIOS tvFormatTime;
	private Intent intent;

	// lay gio may
	private String strAM, strDAY_OF_MONTH;
	/**
	 * Written by InitDataTask.doInBackground on a worker thread and read in onPostExecute on the
	 * main thread; AsyncTask orders the two, so the reads see the latest values. hour12h uses
	 * pattern h:mm (for example 9:07) and hour24h uses HH:mm (for example 21:07).
	 */
	private String hour12h, hour24h;
	private String HourShow;

	private SharedPreferences sharedPreferences;

	private void findViews() {
		lnEnable = (RelativeLayout) findViewById(R.id.ln_enable);
		tvFormatTime = (CustomTextFontIOS) findViewById(R.id.tv_formatTime);
		textBack = (FontsanTextViewCustom) findViewById(R.id.textBack);
		lnlInforDay12hAM = (LinearLayout) findViewById(R.id.lnl_inforDay12hAM);
		txvLayoutTimeHour12hAM = (FontsanTextViewCustom) findViewById(R.id.txv_layout_timeHour12hAM);

		txv_layout_unlock_am12h = (FontsanTextViewCustom) findViewById(R.id.txv_layout_unlock_am12h);

		txvLayoutTimeSpace12hAM = (FontsanTextViewCustom) findViewById(R.id.txv_layout_timeSpace12hAM);
		txvLayoutTimeMinuts12hAM = (FontsanTextViewCustom) findViewById(R.id.txv_layout_timeMinuts12hAM);
		txvLayoutUnlockAm12hAM = (FontsanTextViewCustom) findViewById(R.id.txv_layout_unlock_am12hAM);

		lnl_inforDayAM12h = (LinearLayout) findViewById(R.id.lnl_inforDayAM12h);
		txvLayoutTimeHour12h = (FontsanTextViewCustom) findViewById(R.id.txv_layout_timeHour12h);
		
		txvLayoutTimeSpace12h = (FontsanTextViewCustom) findViewById(R.id.txv_layout_timeSpace12h);
		txvLayoutTimeMinuts12h = (FontsanTextViewCustom) findViewById(R.id.txv_layout_timeMinuts12h);

		lnlInforDay24hAM = (LinearLayout) findViewById(R.id.lnl_inforDay24hAM);
		txvLayoutTimeHour24hAM = (FontsanTextViewCustom) findViewById(R.id.txv_layout_timeHour24hAM);
		txvLayoutTimeSpace24hAM = (FontsanTextViewCustom) findViewById(R.id.txv_layout_timeSpace24hAM);
		txvLayoutTimeMinuts24hAM = (FontsanTextViewCustom) findViewById(R.id.txv_layout_timeMinuts24hAM);
		txvLayoutUnlockAm24hAM = (FontsanTextViewCustom) findViewById(R.id.txv_layout_unlock_am24hAM);

		lnlInforDay12 = (LinearLayout) findViewById(R.id.lnl_inforDay12);
		txvLayoutUnlockAm12 = (FontsanTextViewCustom) findViewById(R.id.txv_layout_unlock_am12);
		
		txvLayoutTimeHour12 = (FontsanTextViewCustom) findViewById(R.id.txv_layout_timeHour12);
		
		txvLayoutTimeSpace12 = (FontsanTextViewCustom) findViewById(R.id.txv_layout_timeSpace12);
		txvLayoutTimeMinuts12 = (FontsanTextViewCustom) findViewById(R.id.txv_layout_timeMinuts12);

		// Only these four rows react to taps, and onClick tells them apart by reference.
		lnlInforDay12hAM.setOnClickListener(this);
		lnl_inforDayAM12h.setOnClickListener(this);
		lnlInforDay24hAM.setOnClickListener(this);
		lnlInforDay12.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_select_format_time);
		findViews();
		// The same SAVE file holds the status bar settings written by the other screens in this
		// document.
		sharedPreferences = getSharedPreferences("SAVE", Context.MODE_PRIVATE);
		textBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				finish();
			}
		});

		// The task fills the previews once at start, and the receiver registered below keeps them
		// current.
		new InitDataTask().execute();
		IntentFilter filter = new IntentFilter();
		// ACTION_TIME_TICK arrives once a minute and only reaches receivers registered in code, as
		// here, so the preview minute advances while the screen is open.
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);

		registerReceiver(updateTime, filter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; without it the destroyed activity would leave
		// its receiver registered.
		unregisterReceiver(updateTime);
		super.onDestroy();
	}

	BroadcastReceiver updateTime = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			new InitDataTask().execute();
		}
	};

	private void sendMessage() {
		// Receivers get only the action name, because the extra is fixed text. To learn the chosen
		// format they must read FORMATTIME from the SAVE preferences.
		Intent intent = new Intent("setFormatTime");
		// You can also include some extra data.
		intent.putExtra("message", "This is my message!");
		LocalBroadcastManager.getInstance(SelectFormatTimeActivity.this)
				.sendBroadcast(intent);
	}
	@Override
	public void onClick(View v) {
		if (v == lnlInforDay12) {
			// Each branch writes the format key with commit, which finishes before sendMessage
			// runs, so a receiver reading FORMATTIME on setFormatTime sees the new value. The rows
			// map as follows: lnlInforDay12 to Time_12, lnl_inforDayAM12h to AMTime_12,
			// lnlInforDay12hAM to Time_12AM and lnlInforDay24hAM to Time_24. Any other view does
			// nothing.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("FORMATTIME", "Time_12");
			editor.commit();
			sendMessage();
		} else if (v == lnl_inforDayAM12h) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("FORMATTIME", "AMTime_12");
			editor.commit();
			sendMessage();
		} else if (v == lnlInforDay12hAM) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("FORMATTIME", "Time_12AM");
			editor.commit();
			sendMessage();
		} else if (v == lnlInforDay24hAM) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("FORMATTIME", "Time_24");
			editor.commit();
			sendMessage();
		}
	}

	private class InitDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// hien thi ngay dang nhan
			Calendar now = Calendar.getInstance();

			strDAY_OF_MONTH = String.valueOf(now.get(Calendar.DATE));

			// am

			Date date = new Date();
			SimpleDateFormat formathour_12h = new SimpleDateFormat("h:mm");

			hour24h = new SimpleDateFormat("HH:mm").format(date);
			hour12h = formathour_12h.format(date);

			SimpleDateFormat format = new SimpleDateFormat("a");
			// Pattern a gives the default locale's AM/PM marker, for example PM at 21:07 in
			// English.
			strAM = format.format(date);

			// 24h
			Date date24h = new Date();
			// The "HH" pattern gives hours 00 to 23, so five past midnight formats as "00:05".
			SimpleDateFormat formathour_24h = new SimpleDateFormat("HH:mm");
			hour24h = formathour_24h.format(date24h);
			Log.d("thunt", "hour24h: " + hour24h);

			// 12h

			Date date12h = new Date();
			SimpleDateFormat formathour_h = new SimpleDateFormat("h:mm");
			// These later assignments replace the ones above and are the values onPostExecute
			// reads.
			hour12h = formathour_h.format(date12h);

			SimpleDateFormat format12h = new SimpleDateFormat("a");
			strAM = format12h.format(date12h);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// onPostExecute runs on the main thread, so this Handler posts to the main looper and
			// the update runs in a later turn of the message loop.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					// Calling run() rather than start() executes the body inline on that same main
					// thread, which is what lets it set view text.
					new Thread(new Runnable() {

						@Override
						public void run() {
							// hien thi gio 12h
							String[] arrTime = hour12h.split(":");
							String hour12;
							// h:mm gives a one-digit hour before ten. At 21:07, hour12h is 9:07,
							// arrTime is [9, 07] and hour12 becomes 09.
							if (arrTime[0].length() < 2) {
								hour12 = "0" + arrTime[0];
							} else {
								hour12 = arrTime[0];
							}
							String minuts12h;
							// mm already yields two digits, so this branch leaves 07 unchanged for
							// these patterns.
							if (arrTime[1].length() < 2) {
								minuts12h = "0" + arrTime[1];
							} else {
								minuts12h = arrTime[1];
							}

							setTime12h(hour12, minuts12h, strAM);

							// hien thi gio 24h
							String[] arrTime24h = hour24h.split(":");
							String hour24;
							// HH always gives two digits, so 21:07 splits into 21 and 07 and
							// passes through unchanged.
							if (arrTime24h[0].length() < 2) {
								hour24 = "0" + arrTime24h[0];
							} else {
								hour24 = arrTime24h[0];
							}

							String minuts24h;
							if (arrTime24h[1].length() < 2) {
								minuts24h = "0" + arrTime24h[1];
							} else {
								minuts24h = arrTime24h[1];
							}
							
							// The 24-hour row also receives the AM/PM marker computed for the
							// 12-hour rows.
							setTime24h(hour24, minuts24h, strAM);

						}
					}).run();
				}
			});
		}
	}

	/**
	 * Writes the same hour, minutes and marker into all three 12-hour preview rows, so the user
	 * compares the layouts at one identical time.
	 */
	private void setTime12h(String hour, String minuts, String ap) {
		// 12 am
		txvLayoutTimeHour12hAM.setText(hour);
		txvLayoutTimeMinuts12hAM.setText(minuts);
		txvLayoutUnlockAm12hAM.setText(ap);

		txvLayoutTimeHour12h.setText(hour);
		txvLayoutTimeSpace12h.setText(":");
		txvLayoutTimeMinuts12h.setText(minuts);
		txv_layout_unlock_am12h.setText(ap);

		txvLayoutUnlockAm12.setText(ap);
		txvLayoutTimeHour12.setText(hour);
		txvLayoutTimeSpace12.setText(":");
		txvLayoutTimeMinuts12.setText(minuts);
	}

	private void setTime24h(String hour, String minuts, String ap) {
		txvLayoutTimeHour24hAM.setText(hour);
		txvLayoutTimeSpace24hAM.setText(":");
		txvLayoutTimeMinuts24hAM.setText(minuts);
		txvLayoutUnlockAm24hAM.setText(ap);
	}

}
