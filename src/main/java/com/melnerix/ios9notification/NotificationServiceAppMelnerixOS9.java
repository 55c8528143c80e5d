/*
 * Draws an iOS-style status bar and a pull-down notification centre as overlay windows, and keeps
 * the posted notifications in listNotification for the centre's pager. onListenerConnected records
 * access in preferences, builds both windows once through addWindows, then loads the notifications
 * that are already active. onNotificationPosted and onNotificationRemoved keep the list in step
 * and rebuild the pager while the centre is open. The bar redraws from SharedPreferences on clock
 * ticks, battery changes and local broadcasts from the settings screens. A client bound through
 * RCBinder drives media with a RemoteController, which setRemoteControllerEnabled must create
 * before any key, seek or position call.
 */
package com.melnerix.ios9notification;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.RemoteController;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnerix.ios9notification.adapters.ListControlAdapter;
import com.melnerix.ios9notification.adapters.SearchAppInstallAdapter;
import com.melnerix.ios9notification.adapters.ViewPagerAdapterSevice;
import com.melnerix.ios9notification.callbacks.EventClickCallBack;
import com.melnerix.ios9notification.callbacks.ItemControlClickCallback;
import com.melnerix.ios9notification.customviews.BlurBackground;
import com.melnerix.ios9notification.models.ItemApp;
import com.melnerix.ios9notification.models.ItemControl;
import com.melnerix.ios9notification.models.NotifiModel;
import com.melnerix.ios9notification.ultilty.Constand;
import com.melnerix.ios9notification.ultilty.UltilControl;
import com.melnerix.ios9notification.ultilty.Utility;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The notification listener that the app is built around. Once notification access is granted it
 * draws the status bar across the top edge; dragging the bar down opens the notification centre.
 * It also serves the control centre's music page through RCBinder.
 */
public class NotificationServiceAppMelnerixOS9 extends NotificationListenerService implements
		EventClickCallBack, ItemControlClickCallback {

	/**
	 * Keyed by notification key, one row per key. The same list object is handed to every
	 * ViewPagerAdapterSevice that showNotifications builds.
	 */
	private final ArrayList<NotifiModel> listNotification = new ArrayList<NotifiModel>();
	/**
	 * Handed out only for binds whose action is BIND_RC.
	 */
	private final IBinder rcBinder = new RCBinder();
	private SharedPreferences sharedPreferences;
	private WindowManager wm;
	/**
	 * statusBar is non-null only after addWindows has run. onListenerConnected uses it to avoid
	 * building the windows twice, and onDestroy uses it to decide whether there is anything to
	 * tear down.
	 */
	private View statusBar, notificationCenter;
	private TextView tv_mobiName, tv_clock, tv_battery;
	private ImageView img_signalBar, img_background;
	private BlurBackground blur_background;
	private ViewPager vp_notification;
	private GridView gv_listControl;
	private ListView lv_searchApp;
	private List<ItemControl> listControl;
	private List<ItemApp> installedApps;
	private ListControlAdapter listControlAdapter;
	private UltilControl ultilControl;
	/**
	 * Stays -1 until the first battery broadcast arrives; updateStatusBar shows empty text while
	 * it is negative.
	 */
	private int batteryLevel = -1;
	/**
	 * Raw Y of the last ACTION_DOWN, shared by both views that use dragListener.
	 */
	private float downY;
	/**
	 * Null until setRemoteControllerEnabled runs; every media method below dereferences it.
	 */
	private RemoteController remoteController;
	/**
	 * May stay null; clientUpdateForwarder checks it on each callback.
	 */
	private RemoteController.OnClientUpdateListener clientUpdateListener;

	/**
	 * A bound client casts the returned IBinder to RCBinder and calls getService to reach this
	 * instance directly, so this works only inside the same process.
	 */
	public class RCBinder extends Binder {
		public NotificationServiceAppMelnerixOS9 getService() {
			return NotificationServiceAppMelnerixOS9.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Any other action goes to super.onBind, which is the binding the system uses to deliver
		// notifications to this listener.
		if (Constand.BIND_RC.equals(intent.getAction())) {
			return rcBinder;
		}
		return super.onBind(intent);
	}

	@Override
	public void onListenerConnected() {
		super.onListenerConnected();
		// Recorded before the windows are built, so the preference reads true as soon as the
		// listener is live.
		setAccess(true);
		// The listener can connect again after a disconnect; this check stops a second set of
		// windows and receivers from being added.
		if (statusBar == null) {
			addWindows();
		}
		// Picks up notifications posted before the listener connected. Each one goes through
		// addNotification, so a key that is already listed is replaced rather than duplicated.
		StatusBarNotification[] active = getActiveNotifications();
		if (active != null) {
			for (StatusBarNotification sbn : active) {
				addNotification(sbn);
			}
		}
	}

	@Override
	public void onListenerDisconnected() {
		setAccess(false);
		super.onListenerDisconnected();
	}

	/**
	 * MainActivity opens its options on ACCESS, and the music page binds on ENABLE_melneRix.
	 */
	private void setAccess(boolean access) {
		// The access flag is written to two separate preference files, SAVE and iControl, under
		// different keys.
		getSharedPreferences(Constand.SAVE, MODE_PRIVATE).edit().putBoolean(Constand.ACCESS, access).apply();
		getSharedPreferences(Constand.iControl, MODE_PRIVATE).edit()
				.putBoolean(Constand.ENABLE_melneRix, access).apply();
	}

	private void addWindows() {
		// updateStatusBar and loadBackground both read this field, so neither may run before
		// addWindows.
		sharedPreferences = getSharedPreferences(Constand.SAVE, MODE_PRIVATE);
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		ultilControl = new UltilControl(this);
		LayoutInflater inflater = LayoutInflater.from(this);

		statusBar = inflater.inflate(R.layout.layout_statusbar, null);
		tv_mobiName = (TextView) statusBar.findViewById(R.id.tv_mobiName);
		tv_clock = (TextView) statusBar.findViewById(R.id.tv_clock);
		tv_battery = (TextView) statusBar.findViewById(R.id.tv_battery);
		img_signalBar = (ImageView) statusBar.findViewById(R.id.img_signalBar);
		statusBar.setOnTouchListener(dragListener);
		// A full-width overlay only as tall as its content. FLAG_NOT_FOCUSABLE leaves key input
		// with the app below, and FLAG_NOT_TOUCH_MODAL passes touches outside the bar through to
		// it.
		WindowManager.LayoutParams paramsBar = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
		paramsBar.gravity = Gravity.TOP;
		wm.addView(statusBar, paramsBar);

		notificationCenter = inflater.inflate(R.layout.layout_notification_center, null);
		img_background = (ImageView) notificationCenter.findViewById(R.id.img_background);
		blur_background = (BlurBackground) notificationCenter.findViewById(R.id.blur_background);
		// The blur view draws a blurred copy of img_background, so the image must be loaded into
		// that view for the blur to show anything.
		blur_background.setBlurredView(img_background);
		vp_notification = (ViewPager) notificationCenter.findViewById(R.id.vp_notification);
		lv_searchApp = (ListView) notificationCenter.findViewById(R.id.lv_searchApp);
		((EditText) notificationCenter.findViewById(R.id.ed_searchApp)).addTextChangedListener(searchWatcher);
		// Because this handle is not statusBar, dragListener treats an upward drag on it as a
		// close.
		notificationCenter.findViewById(R.id.tv_closeCenter).setOnTouchListener(dragListener);
		gv_listControl = (GridView) notificationCenter.findViewById(R.id.gv_listControl);
		// The adapter starts empty; refreshListControl fills it on the next line.
		listControlAdapter = new ListControlAdapter(new ArrayList<ItemControl>(), this, this);
		gv_listControl.setAdapter(listControlAdapter);
		refreshListControl();
		// The toggles belong in the centre while the control centre sits at the top.
		boolean controlTop = sharedPreferences.getBoolean(Constand.CONTROL_NOW, false)
				&& Constand.TOP.equals(sharedPreferences.getString(Constand.POSITION_SMARTCONTROL, ""));
		// For example, CONTROL_NOW true with POSITION_SMARTCONTROL equal to TOP shows the grid;
		// any other combination hides it.
		gv_listControl.setVisibility(controlTop ? View.VISIBLE : View.GONE);
		loadBackground();
		// The centre is added hidden and openCenter shows it. Its flags omit FLAG_NOT_FOCUSABLE,
		// so the search field can take keyboard input.
		notificationCenter.setVisibility(View.GONE);
		wm.addView(notificationCenter, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT));

		IntentFilter settings = new IntentFilter();
		// Every one of these actions reaches updateStatusBar with its own intent, so extras sent
		// with them are previewed without being saved.
		for (String action : new String[] { "custom-event-name", "setColorStatusBar", "setColorTextStatusBar",
				"setFontSize", "setFontTextStatusBar", "setFormatTime", "custom_name" }) {
			settings.addAction(action);
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(settingsReceiver, settings);
		IntentFilter center = new IntentFilter("closeNotification");
		center.addAction("changeBackground");
		center.addAction("hideListControl");
		LocalBroadcastManager.getInstance(this).registerReceiver(centerReceiver, center);
		// These are system broadcasts, so they need a Context receiver; LocalBroadcastManager
		// would never receive them. TIME_TICK fires each minute and keeps the clock current.
		IntentFilter system = new IntentFilter(Intent.ACTION_TIME_TICK);
		system.addAction(Intent.ACTION_BATTERY_CHANGED);
		// ACTION_BATTERY_CHANGED is sticky: registering returns the last level.
		readBattery(registerReceiver(systemReceiver, system));
		// An intent with no extras makes every value come from preferences.
		updateStatusBar(new Intent());
	}

	@Override
	public void onDestroy() {
		// Undoes exactly what addWindows registered and added, and only if it ran.
		if (statusBar != null) {
			unregisterReceiver(systemReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(settingsReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(centerReceiver);
			wm.removeView(statusBar);
			wm.removeView(notificationCenter);
		}
		super.onDestroy();
	}

	/**
	 * Shows the stored name, signal, clock and battery in the stored colours, font and size. The
	 * settings screens send a colour, font or size in the intent while the user tries it, so those
	 * extras come before the stored values.
	 */
	private void updateStatusBar(Intent intent) {
		tv_mobiName.setText(sharedPreferences.getString(Constand.MOBINAME, ""));
		img_signalBar.setVisibility(sharedPreferences.getBoolean(Constand.SIGNAL, true) ? View.VISIBLE : View.GONE);
		tv_battery.setVisibility(sharedPreferences.getBoolean(Constand.BATTERY, true) ? View.VISIBLE : View.GONE);
		// For example, batteryLevel 87 shows "87%".
		tv_battery.setText(batteryLevel < 0 ? "" : batteryLevel + "%");
		String format = sharedPreferences.getString(Constand.FORMATTIME, "Time_12");
		// For example, Time_12AM gives "hh:mm a", such as 03:07 PM. The default Time_12, or any
		// unknown value, gives "hh:mm" with no marker.
		String pattern = format.equals("AMTime_12") ? "a hh:mm"
				: format.equals("Time_12AM") ? "hh:mm a" : format.equals("Time_24") ? "HH:mm" : "hh:mm";
		// The time is read at each call, so the clock is only as fresh as the last TIME_TICK or
		// broadcast.
		tv_clock.setText(new SimpleDateFormat(pattern).format(new Date()));

		// getIntExtra falls back to the stored value whenever the intent lacks the extra.
		statusBar.setBackgroundColor(intent.getIntExtra("color", sharedPreferences.getInt(Constand.SETSTATUSBAR, Color.BLACK)));
		int textColor = intent.getIntExtra("colorText",
				sharedPreferences.getInt(Constand.SET_COLOR_TEXT_STATUSBAR, Color.WHITE));
		int fontSize = intent.getIntExtra("fontSize", sharedPreferences.getInt(Constand.FONT_SIZE, 13));
		// getStringExtra takes no default value, so hasExtra decides between the extra and the
		// stored font.
		String font = intent.hasExtra("nameFont") ? intent.getStringExtra("nameFont")
				: sharedPreferences.getString(Constand.SET_FONT_TEXT_STATUSBAR, "fontsan.otf");
		// The font name is a file name under assets/fonts; the typeface is created again on every
		// update.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + font);
		for (TextView text : new TextView[] { tv_mobiName, tv_clock, tv_battery }) {
			text.setTextColor(textColor);
			// setTextSize(float) reads the value as scaled pixels.
			text.setTextSize(fontSize);
			text.setTypeface(typeface);
		}
	}

	private void readBattery(Intent intent) {
		if (intent != null && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			// Integer percent from level and scale. For example, level 37 at scale 60 gives 3700 /
			// 60 = 61, truncated. A missing scale counts as 100.
			batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
					/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		}
	}

	private final BroadcastReceiver systemReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// TIME_TICK intents pass straight through readBattery unchanged, and the bar then
			// redraws for the new minute.
			readBattery(intent);
			updateStatusBar(new Intent());
		}
	};

	private final BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Passes the intent on so its preview extras override the stored values.
			updateStatusBar(intent);
		}
	};

	private final BroadcastReceiver centerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("closeNotification".equals(intent.getAction())) {
				closeCenter();
			} else if ("changeBackground".equals(intent.getAction())) {
				loadBackground();
			} else {
				// The hideListControl action sets the grid's visibility from its boolean extra,
				// which is false when absent.
				gv_listControl.setVisibility(intent.getBooleanExtra("hideListControl", false) ? View.VISIBLE : View.GONE);
			}
		}
	};

	/**
	 * Dragging the status bar down opens the centre; dragging the centre's bottom handle up
	 * closes it.
	 */
	private final View.OnTouchListener dragListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Raw screen coordinates are used, so the measured distance does not depend on
				// where the touched view sits.
				downY = event.getRawY();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				float dragged = event.getRawY() - downY;
				// The threshold is the touched view's own height. For example, on a 60 px bar, a
				// drag of more than 60 px down opens the centre; on the handle, a drag of more
				// than its height upward closes it.
				if (v == statusBar && dragged > v.getHeight()) {
					openCenter();
				} else if (v != statusBar && -dragged > v.getHeight()) {
					closeCenter();
				}
			}
			// Consuming ACTION_DOWN keeps the following MOVE events coming to this listener.
			return true;
		}
	};

	private boolean isCenterOpen() {
		return notificationCenter.getVisibility() == View.VISIBLE;
	}

	private void openCenter() {
		// MOVE fires repeatedly in one drag; this guard keeps the opening work to a single run.
		if (isCenterOpen()) {
			return;
		}
		// Toggle states can change outside the app, so they are read again on each open.
		refreshListControl();
		showNotifications();
		notificationCenter.setVisibility(View.VISIBLE);
		// Other components listening for HIDE_SMARTCONTROL and SHOW_SMARTCONTROL are told when the
		// centre covers the screen and when it leaves.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constand.HIDE_SMARTCONTROL));
	}

	private void closeCenter() {
		if (!isCenterOpen()) {
			return;
		}
		notificationCenter.setVisibility(View.GONE);
		// Drops the cached app list so the next search while the centre is open loads it again.
		installedApps = null;
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constand.SHOW_SMARTCONTROL));
	}

	/**
	 * A new adapter each time, since ViewPagerAdapterSevice never refreshes the pages it made.
	 */
	private void showNotifications() {
		vp_notification.setAdapter(new ViewPagerAdapterSevice(this, listNotification, this));
		// The pager opens on index 1 rather than on the first page.
		vp_notification.setCurrentItem(1);
	}

	private void loadBackground() {
		// The blur stays hidden unless a bundled background is chosen.
		blur_background.setVisibility(View.GONE);
		if (sharedPreferences.getBoolean(Constand.SETBACKGROUND, false)) {
			List<String> backgrounds = Utility.getImageFromAssert(this, "large_bg");
			// BACKGROUND is an index into the large_bg asset list; for example, 0 loads its first
			// file.
			Glide.with(this).load("file:///android_asset/" + backgrounds.get(sharedPreferences.getInt(Constand.BACKGROUND, 0)))
					.into(img_background);
			blur_background.setBlurRadius(sharedPreferences.getInt(Constand.BLUR_RADIUS, 2));
			blur_background.setVisibility(View.VISIBLE);
		} else if (sharedPreferences.getBoolean(Constand.SET_BACKGROUND_GALLERY, false)) {
			// A gallery background loads without blur. With neither option set, the image view is
			// left as it was.
			Glide.with(this).load(sharedPreferences.getString(Constand.LINK_BACKGROUND, "")).into(img_background);
		}
	}

	private void refreshListControl() {
		// The order here fixes the positions that itemControlListenner switches on: 0 Wi-Fi, 1
		// Bluetooth, 2 silent, 3 rotation.
		listControl = new ArrayList<ItemControl>();
		listControl.add(new ItemControl(R.drawable.ic_wifi_on, R.drawable.ic_wifi_off, ultilControl.isWifiEnble(this)));
		listControl.add(new ItemControl(R.drawable.ic_bluetooth_on, R.drawable.ic_bluetooth_off, ultilControl.isBluetooth()));
		listControl.add(new ItemControl(R.drawable.ic_silent_on, R.drawable.ic_silent_off, ultilControl.isSilentEnable(this)));
		listControl.add(new ItemControl(R.drawable.ic_rotation_on, R.drawable.ic_rotation_off,
				ultilControl.isAutoOrientaitonEnable(this)));
		listControlAdapter.dataChange(listControl);
	}

	/**
	 * Quick toggles, by position: Wi-Fi, Bluetooth, silent, rotation.
	 */
	@Override
	public void itemControlListenner(int position) {
		ItemControl item = listControl.get(position);
		// The new state is the opposite of the cached one, not a fresh reading of the device.
		boolean on = !item.isOn();
		if (position == 0) {
			ultilControl.toggleWiFi(this, on);
		} else if (position == 1) {
			ultilControl.setBluetooth(on);
		} else if (position == 2) {
			ultilControl.setSilentEnable(this, on);
		} else {
			// Position 3, and any position past it, falls here.
			ultilControl.setAutoOrientationEnabled(this, on);
		}
		// The cached state is updated to the requested value and the grid redrawn from it.
		item.setOn(on);
		listControlAdapter.dataChange(listControl);
	}

	/**
	 * The notification page removes its own rows; this cancels the notifications behind them.
	 */
	@Override
	public void eventClickListenner(boolean stateShow, String key) {
		// The CLEAR_All_NOTY key means clear everything. Once cancelled, each notification comes
		// back through onNotificationRemoved, which drops its row from the list.
		if (Constand.CLEAR_All_NOTY.equals(key)) {
			cancelAllNotifications();
		} else {
			cancelNotification(key);
		}
	}

	private final TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// For example, "  Map " becomes "map", which matches an app named "Maps".
			String text = s.toString().trim().toLowerCase();
			ArrayList<ItemApp> found = new ArrayList<ItemApp>();
			// Empty text leaves found empty, which hides the result list.
			if (text.length() > 0) {
				// Read once while the centre is open, not on every key.
				if (installedApps == null) {
					installedApps = Utility.loadInstalledApps(NotificationServiceAppMelnerixOS9.this);
				}
				for (ItemApp app : installedApps) {
					if (app.getName().toLowerCase().contains(text)) {
						found.add(app);
					}
				}
			}
			lv_searchApp.setAdapter(new SearchAppInstallAdapter(found, NotificationServiceAppMelnerixOS9.this));
			lv_searchApp.setVisibility(found.isEmpty() ? View.GONE : View.VISIBLE);
		}
	};

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		// A posted notification is added to the list first, so a rebuilt pager already shows it.
		addNotification(sbn);
		if (isCenterOpen()) {
			showNotifications();
		}
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		// Removal goes by the notification's key, the same key addNotification stores.
		removeNotification(sbn.getKey());
		if (isCenterOpen()) {
			showNotifications();
		}
	}

	/**
	 * Newest first; a repost with the same key replaces its row.
	 */
	private void addNotification(StatusBarNotification sbn) {
		// Removing by key first means a repost replaces its earlier row.
		removeNotification(sbn.getKey());
		Notification notification = sbn.getNotification();
		// A notification without text gets a null name, and the centre shows its content view
		// instead.
		CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
		CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
		listNotification.add(0, new NotifiModel(text == null ? null : text.toString(),
				title == null ? null : title.toString(), sbn.getPostTime(), notification.contentIntent,
				appIcon(sbn.getPackageName()), sbn.getId(), sbn.getKey(), notification.contentView));
	}

	private void removeNotification(String key) {
		for (Iterator<NotifiModel> it = listNotification.iterator(); it.hasNext();) {
			if (it.next().getKeyNoty().equals(key)) {
				it.remove();
			}
		}
	}

	private byte[] appIcon(String packageName) {
		try {
			// The icon is resized, then read as a bitmap and stored as lossless PNG bytes in the
			// model.
			Bitmap icon = ((BitmapDrawable) Utility.resize(getPackageManager().getApplicationIcon(packageName), this))
					.getBitmap();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			icon.compress(Bitmap.CompressFormat.PNG, 100, png);
			return png.toByteArray();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	// Media controls for the control centre's music page.

	public void setRemoteControllerEnabled() {
		// Each call builds a new controller wired to clientUpdateForwarder.
		remoteController = new RemoteController(this, clientUpdateForwarder);
		((AudioManager) getSystemService(AUDIO_SERVICE)).registerRemoteController(remoteController);
	}

	public void setRemoteControllerDisabled() {
		((AudioManager) getSystemService(AUDIO_SERVICE)).unregisterRemoteController(remoteController);
	}

	public void setClientUpdateListener(RemoteController.OnClientUpdateListener listener) {
		// The listener can be set or replaced at any time; the forwarder reads it at each
		// callback.
		clientUpdateListener = listener;
	}

	public void sendPlayKey() {
		sendKey(KeyEvent.KEYCODE_MEDIA_PLAY);
	}

	public void sendPauseKey() {
		sendKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
	}

	public void sendNextKey() {
		sendKey(KeyEvent.KEYCODE_MEDIA_NEXT);
	}

	public void sendPreviousKey() {
		sendKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
	}

	private void sendKey(int keyCode) {
		// A DOWN followed by an UP makes one complete press of the media key.
		remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	public void seekTo(long ms) {
		remoteController.seekTo(ms);
	}

	public long getEstimatedPosition() {
		return remoteController.getEstimatedMediaPosition();
	}

	/**
	 * A RemoteController takes its listener when it is made; this hands its updates on to the
	 * listener set later through setClientUpdateListener.
	 */
	private final RemoteController.OnClientUpdateListener clientUpdateForwarder = new RemoteController.OnClientUpdateListener() {
		@Override
		public void onClientChange(boolean clearing) {
			if (clientUpdateListener != null) {
				clientUpdateListener.onClientChange(clearing);
			}
		}

		@Override
		public void onClientPlaybackStateUpdate(int state) {
			if (clientUpdateListener != null) {
				clientUpdateListener.onClientPlaybackStateUpdate(state);
			}
		}

		@Override
		public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
			if (clientUpdateListener != null) {
				clientUpdateListener.onClientPlaybackStateUpdate(state, stateChangeTimeMs, currentPosMs, speed);
			}
		}

		@Override
		public void onClientTransportControlUpdate(int transportControlFlags) {
			if (clientUpdateListener != null) {
				clientUpdateListener.onClientTransportControlUpdate(transportControlFlags);
			}
		}

		@Override
		public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
			if (clientUpdateListener != null) {
				clientUpdateListener.onClientMetadataUpdate(metadataEditor);
			}
		}
	};
}
