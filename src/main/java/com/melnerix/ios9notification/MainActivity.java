/*
 * Settings screen for the status bar: each row toggles or opens one option, and the choices are
 * stored in the "SAVE" preferences and announced through LocalBroadcastManager intents
 * ("custom-event-name", "setColorStatusBar", "hideListControl", "changeBackground"). Most rows
 * first need the "ACCESS" flag and otherwise show the enable_melnerix toast. onResume reloads the
 * flags, redraws the switch images and restores smart control, then binds the click listeners and
 * records the screen size. A gallery pick comes back through onActivityResult, and Back may first
 * ask for a store rating.
 */
package com.melnerix.ios9notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.melnerix.ios9notification.dialog.DialogNameMobi;
import com.melnerix.ios9notification.service.ServiceSmartControl;
import com.melnerix.ios9notification.ultilty.FontsanTextViewCustom;
import com.melnerix.ios9notification.ultilty.Utility;
import com.lib.rose.hope.comon.ConnectionNet;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Last value read from "ACCESS"; the background, status bar colour and text colour rows use it
	 * without rereading, so it reflects the latest onResume or the latest row that rereads it.
	 */
	private boolean access;
	private Animation zoomin, zoomout;
	/**
	 * Both start true, matching the defaults used when the "SIGNAL" and "BATTERY" preferences are
	 * unset.
	 */
	private boolean signal = true, battery = true;
	private SharedPreferences sharedPreferences;
	private Intent intent;
	private TextView tv_enable_melnerix;
	private RelativeLayout ln_enable, ln_battery, ln_signal, ln_mobiname,
			ln_formatTime, rlt_control, ln_background, ln_statusbarColor,
			rlt_PrivacyPolicy;
	private ImageView img_control;
	private boolean control = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Assigned here too, since a pick can come back to a screen made anew before it resumes.
		sharedPreferences = getSharedPreferences("SAVE", MODE_PRIVATE);
		ConnectionNet.runSer(this);
	}

	/**
	 * Called from onResume rather than onCreate, so the listeners are bound again on every resume
	 * and rows only respond after the first resume.
	 */
	private void getUI() {
		tv_enable_melnerix = (TextView) findViewById(R.id.tv_enable_melnerix);
		ln_enable = (RelativeLayout) findViewById(R.id.ln_enable);
		ln_battery = (RelativeLayout) findViewById(R.id.ln_battery);
		ln_signal = (RelativeLayout) findViewById(R.id.ln_signal);
		ln_mobiname = (RelativeLayout) findViewById(R.id.ln_mobiname);
		ln_formatTime = (RelativeLayout) findViewById(R.id.ln_formatTime);
		rlt_control = (RelativeLayout) findViewById(R.id.rlt_control);
		ln_background = (RelativeLayout) findViewById(R.id.ln_background);
		ln_statusbarColor = (RelativeLayout) findViewById(R.id.ln_statusbarColor);
		img_control = (ImageView) findViewById(R.id.img_control);

		findViewById(R.id.rlt_PrivacyPolicy).setOnClickListener(this);
		ln_enable.setOnClickListener(this);
		ln_signal.setOnClickListener(this);
		ln_mobiname.setOnClickListener(this);
		ln_battery.setOnClickListener(this);
		ln_formatTime.setOnClickListener(this);
		rlt_control.setOnClickListener(this);
		ln_background.setOnClickListener(this);
		ln_statusbarColor.setOnClickListener(this);
		findViewById(R.id.ln_textColor).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ln_enable:
			// Opens the system notification-access settings; this activity never writes the
			// "ACCESS" flag itself.
			Intent intent = new Intent(
					"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			startActivity(intent);
			break;
		case R.id.ln_signal:
			// Rereads ACCESS at tap time, so access granted since the last resume counts at once.
			access = sharedPreferences.getBoolean("ACCESS", false);
			if (access == true) {
				showSignalStrength();
			} else {
				Toast.makeText(this,
						"" + getResources().getString(R.string.enable_melnerix),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ln_battery:
			access = sharedPreferences.getBoolean("ACCESS", false);
			if (access == true) {
				showBattery();
			} else {
				Toast.makeText(this,
						"" + getResources().getString(R.string.enable_melnerix),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.ln_formatTime:
			access = sharedPreferences.getBoolean("ACCESS", false);
			if (access) {
				Intent i = new Intent(this, SelectFormatTimeActivity.class);
				this.startActivity(i);

			} else {
				Toast.makeText(this,
						"" + getResources().getString(R.string.enable_melnerix),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.ln_mobiname:
			access = sharedPreferences.getBoolean("ACCESS", false);

			if (access == true) {
				DialogNameMobi cdd = new DialogNameMobi(this);
				cdd.show();
			} else {
				Toast.makeText(this,
						"" + getResources().getString(R.string.enable_melnerix),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ln_background:
			if (access == true) {
				setBackround();
			} else {
				Toast.makeText(this,
						"" + getResources().getString(R.string.enable_melnerix),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.ln_statusbarColor:
			if (access == true) {
				showPickColor();
			} else {
				Toast.makeText(this,
						"" + getResources().getString(R.string.enable_melnerix),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.ln_textColor:
			if (access == true) {
				Intent j = new Intent(this, SetTextStatusbarActivity.class);
				this.startActivity(j);
			} else {
				Toast.makeText(this,
						"" + getResources().getString(R.string.enable_melnerix),
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.rlt_control:
			access = sharedPreferences.getBoolean("ACCESS", false);
			control = sharedPreferences.getBoolean("CONTROL", false);
			// CONTROL_NOW is the saved on/off state of smart control: when on, this tap turns it
			// off, stops ServiceSmartControl and broadcasts hideListControl false; when off, it
			// needs access and opens the top/bottom chooser.
			boolean setControl = sharedPreferences.getBoolean("CONTROL_NOW",
					false);

			if (setControl) {
				img_control
						.setBackgroundResource(R.drawable.switch_off);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("CONTROL_NOW", false);
				editor.apply();
				stopService(new Intent(this, ServiceSmartControl.class));
				sendhideListControl(false);
			} else {
				if (access) {
					setSmartControl();
				} else {
					Toast.makeText(this,
							""
									+ getResources()
											.getString(R.string.enable_melnerix),
							Toast.LENGTH_SHORT).show();
				}
			}

			break;

		case R.id.rlt_PrivacyPolicy:
			String url = "https://privacy-policy.example/";
			Uri uri = Uri.parse(url);
			Intent privacyPolicy = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(privacyPolicy);

			break;
		}

	}

	/**
	 * Asks where smart control goes. Top broadcasts hideListControl true and stops
	 * ServiceSmartControl; bottom starts the service and broadcasts false. Both save CONTROL_NOW
	 * true with the side in position_smartcontrol, which onResume reads to restore the same state.
	 */
	private void setSmartControl() {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_enable_control_smart);
		FontsanTextViewCustom tv_Top = (FontsanTextViewCustom) dialog
				.findViewById(R.id.tv_Top);
		FontsanTextViewCustom tv_Bottom = (FontsanTextViewCustom) dialog
				.findViewById(R.id.tv_Bottom);
		tv_Top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendhideListControl(true);
				img_control
						.setBackgroundResource(R.drawable.switch_on);
				// Stopping a service that is not running has no effect; here it stops a service
				// started earlier for bottom placement.
				stopService(new Intent(MainActivity.this,
						ServiceSmartControl.class));
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("CONTROL_NOW", true);
				editor.putString("position_smartcontrol", "top");
				editor.apply();
				dialog.dismiss();
				Toast.makeText(MainActivity.this, "Saved", Toast.LENGTH_SHORT)
						.show();
			}
		});

		tv_Bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("CONTROL_NOW", true);
				editor.putString("position_smartcontrol", "bottom");
				editor.apply();
				startService(new Intent(MainActivity.this,
						ServiceSmartControl.class));
				sendhideListControl(false);
				img_control
						.setBackgroundResource(R.drawable.switch_on);
				Toast.makeText(MainActivity.this, "Saved", Toast.LENGTH_SHORT)
						.show();
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Builds a flower colour wheel of density 12 starting at blue. Each change is broadcast at
	 * once as a live preview. Ok stores the colour as SETSTATUSBAR; Cancel rebroadcasts the stored
	 * SETSTATUSBAR, or black when none is stored, undoing the preview.
	 */
	private void showPickColor() {
		ColorPickerDialogBuilder.with(this)
				.setTitle("Choose color")
				.initialColor(Color.BLUE)
				.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12)
				.setColorEditTextColor(Color.BLACK)
				.setOnColorChangedListener(new OnColorChangedListener() {
					@Override
					public void onColorChanged(int selectedColor) {
						sendMessageColor(selectedColor);
					}
				})
				.setOnColorSelectedListener(new OnColorSelectedListener() {
					@Override
					public void onColorSelected(int selectedColor) {
					}
				})
				.setPositiveButton("Ok", new ColorPickerClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int selectedColor, Integer[] allColors) {
						sharedPreferences = getSharedPreferences("SAVE", MODE_PRIVATE);
						SharedPreferences.Editor editorStatus = sharedPreferences
								.edit();
						editorStatus.putInt("SETSTATUSBAR", selectedColor);
						editorStatus.apply();
					}
				})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								int color = sharedPreferences.getInt(
										"SETSTATUSBAR", Color.BLACK);
								sendMessageColor(color);
							}
						}).showColorEdit(true).build().show();
	}

	/**
	 * The boolean extra uses the same key as the action name; it is true when smart control is
	 * placed at the top.
	 */
	private void sendhideListControl(boolean status) {
		Intent intent = new Intent("hideListControl");
		intent.putExtra("hideListControl", status);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * The colour is the ARGB int chosen on the wheel.
	 */
	private void sendMessageColor(int color) {
		Intent intent = new Intent("setColorStatusBar");
		intent.putExtra("color", color);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void showSignalStrength() {
		// An unset flag reads as on, as onResume shows it, so the first tap turns it off.
		signal = sharedPreferences.getBoolean("SIGNAL", true);
		// Example: a stored SIGNAL of true shows switch_off and saves false; the next tap reads
		// false, shows switch_on and saves true.
		if (signal) {
			findViewById(R.id.img_signal).setBackgroundResource(
					R.drawable.switch_off);
			signal = false;
		} else {
			findViewById(R.id.img_signal).setBackgroundResource(
					R.drawable.switch_on);
			signal = true;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("SIGNAL", signal);
		editor.apply();
		// ACCESS is read again even though onClick checked it before calling, so the broadcast
		// goes out only while access is still on.
		boolean access = sharedPreferences.getBoolean("ACCESS", false);
		if (access) {
			sendMessage();
		}
	}

	private void showBattery() {
		// Same toggle as showSignalStrength, on the "BATTERY" key and the img_batty view; an unset
		// key reads as on.
		battery = sharedPreferences.getBoolean("BATTERY", true);
		if (battery) {
			findViewById(R.id.img_batty).setBackgroundResource(
					R.drawable.switch_off);
			battery = false;
		} else {
			findViewById(R.id.img_batty).setBackgroundResource(
					R.drawable.switch_on);
			battery = true;
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("BATTERY", battery);
		editor.apply();
		boolean access = sharedPreferences.getBoolean("ACCESS", false);
		if (access) {
			sendMessage();
		}
	}

	/**
	 * Sent after the signal or battery toggle; it carries only a fixed message, so the new on/off
	 * state is held only in the preferences.
	 */
	private void sendMessage() {
		Intent intent = new Intent("custom-event-name");
		intent.putExtra("message", "This is my message!");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onBackPressed() {
		// Uses a separate "melnerix" file. The "check" value stays 0 until the user taps Yes.
		SharedPreferences sharedPreferences = getSharedPreferences("melnerix", MODE_PRIVATE);
		final SharedPreferences.Editor editor = sharedPreferences.edit();
		int checkFirst = getSharedPreferences("melnerix", MODE_PRIVATE).getInt("check", 0);
		// While the prompt is shown, Back does not finish: Later finishes the activity, and Yes
		// saves check=1 and opens the store but leaves the activity open, so the next Back
		// finishes at once.
		if (checkFirst == 0) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setMessage("Please go to the Play Store and rate your 5 favorite apps");

			builder.setNeutralButton("Later",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							finish();

						}
					});

			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							editor.putInt("check", 1);
							editor.apply();
							rateMyApplication();

						}
					});

			AlertDialog alert2 = builder.create();

			alert2.show();

		} else {
			finish();
		}
	}

	/**
	 * Opens this package's store page through the market: scheme; when no app handles that scheme,
	 * the ActivityNotFoundException is only logged and nothing opens.
	 */
	private void rateMyApplication() {
		Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the default display's pixel height and width as FULL_SCREEN_HEIGHT and
	 * FULL_SCREEN_WIDTH; it runs on every resume, so the values follow the orientation at the last
	 * resume.
	 */
	private void getHeight() {
		@SuppressWarnings("deprecation")
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("FULL_SCREEN_HEIGHT", display.getHeight());
		editor.putInt("FULL_SCREEN_WIDTH", display.getWidth());
		editor.apply();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume because other screens, such as EditBackgroundActivity, write to
		// the same "SAVE" file while this one is paused.
		sharedPreferences = getSharedPreferences("SAVE", MODE_PRIVATE);
		access = sharedPreferences.getBoolean("ACCESS", false);
		signal = sharedPreferences.getBoolean("SIGNAL", true);
		battery = sharedPreferences.getBoolean("BATTERY", true);
		intent = new Intent(this, NotificationServiceAppMelnerixOS9.class);
		if (signal) {
			findViewById(R.id.img_signal).setBackgroundResource(
					R.drawable.switch_on);
		} else {
			findViewById(R.id.img_signal).setBackgroundResource(
					R.drawable.switch_off);
		}
		if (battery) {
			findViewById(R.id.img_batty).setBackgroundResource(
					R.drawable.switch_on);
		} else {
			findViewById(R.id.img_batty).setBackgroundResource(
					R.drawable.switch_off);
		}
		boolean setControl = sharedPreferences.getBoolean("CONTROL_NOW", false);
		if (setControl) {
			findViewById(R.id.img_control).setBackgroundResource(
					R.drawable.switch_on);
			// With an empty or unknown value only the switch image changes; "bottom" restarts
			// ServiceSmartControl, and "top", matched ignoring case, rebroadcasts hideListControl
			// true.
			String po = sharedPreferences.getString("position_smartcontrol", "");
			if (po.equals("bottom")) {
				startService(new Intent(this, ServiceSmartControl.class));
			} else if (po.equalsIgnoreCase("top")) {
				sendhideListControl(true);
			}
		} else {
			findViewById(R.id.img_control).setBackgroundResource(
					R.drawable.switch_off);
		}

		// The switch images above are found by id directly, so they do not depend on getUI;
		// getHeight uses the sharedPreferences just reloaded.
		getUI();
		getHeight();
	}

	/**
	 * Offers two background sources: a gallery pick that returns to onActivityResult, or
	 * SetBackgroundActivity, opened with a slide-in from the right.
	 */
	private void setBackround() {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_dialog_setbackground);
		FontsanTextViewCustom tv_chooselBackgroundfromGallery = (FontsanTextViewCustom) dialog
				.findViewById(R.id.tv_gallery);
		FontsanTextViewCustom tv_newBackround = (FontsanTextViewCustom) dialog
				.findViewById(R.id.tv_newbg);

		tv_chooselBackgroundfromGallery
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent localIntent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// Request code 1 is what onActivityResult checks to recognise this pick.
						startActivityForResult(localIntent, 1);
						dialog.dismiss();
					}
				});

		tv_newBackround.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(MainActivity.this,
						SetBackgroundActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_from_right, 0);
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data leaves the settings untouched.
		if ((requestCode == 1) && (resultCode == RESULT_OK) && (data != null)) {
			Uri localUri = data.getData();
			// The "" + url concatenation stores a null path as the text "null".
			String url = Utility.getImagePathFromUri(this, localUri);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("link_background", "" + url);
			// These flags are the reverse of EditBackgroundActivity's save: they make the gallery
			// image at link_background the active background source.
			editor.putBoolean("setbackground", false);
			editor.putBoolean("set_background_gallery", true);
			editor.apply();
			// Uses the same "changeBackground" action as EditBackgroundActivity, so one receiver
			// handles both sources.
			sendMessageBackground();
			Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
		}
	}

	private void sendMessageBackground() {

		Intent intent = new Intent("changeBackground");

		intent.putExtra("message", "Changed background!");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}
}
