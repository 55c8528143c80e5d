/*
 * Reads and sets Wi-Fi, Bluetooth, auto-rotation, ringer silence and screen brightness through the
 * platform managers and Settings.System, and frees the flashlight camera that ControlPageOneLayout
 * keeps in a static field. setBRIGHTNESS is the only method that uses the Context stored at
 * construction; the others take a Context per call or need none.
 */
package com.melnerix.ios9notification.ultilty;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.melnerix.ios9notification.layouts.ControlPageOneLayout;

/**
 * Reads and switches the system toggles that the control pages show.
 */
public class UltilControl {
	private Context mContext;

	public UltilControl(Context context) {
		this.mContext = context;
	}

	private WifiManager wifiManager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public boolean isWifiEnble(Context context) {
		return wifiManager(context).isWifiEnabled();
	}

	public void toggleWiFi(Context context, boolean enable) {
		wifiManager(context).setWifiEnabled(enable);
	}

	public boolean isBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A null adapter means the device has no Bluetooth, which reads as off instead of failing.
		return adapter != null && adapter.isEnabled();
	}

	public void setBluetooth(boolean enable) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter there is nothing to switch, so the call does nothing.
		if (adapter == null) {
			return;
		}
		if (enable) {
			adapter.enable();
		} else {
			adapter.disable();
		}
	}

	public boolean isAutoOrientaitonEnable(Context context) {
		// A missing setting reads as 0; only the value 1 counts as on.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
	}

	public void setAutoOrientationEnabled(Context context, boolean enable) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
				enable ? 1 : 0);
	}

	public boolean isSilentEnable(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
	}

	public void setSilentEnable(Context context, boolean enable) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Turning silence off always goes to normal ringing, never to vibrate, whatever mode came
		// before.
		audioManager.setRingerMode(enable ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
	}

	public void setBRIGHTNESS(int brightness) {
		// The value is written as given, with no clamping to the platform's 0 to 255 brightness
		// range.
		Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
	}

	/**
	 * Releases the camera that the flashlight holds, so that the camera app can open it.
	 */
	public static void stopCamera() {
		// The field is cleared after release, so a second call does nothing.
		if (ControlPageOneLayout.camera != null) {
			ControlPageOneLayout.camera.release();
			ControlPageOneLayout.camera = null;
		}
	}
}
