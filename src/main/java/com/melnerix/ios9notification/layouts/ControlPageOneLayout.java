/*
 * Builds the first page of a slide-up control panel: it inflates its layout, links toggles for
 * Wi-Fi, Bluetooth, silent mode and auto-rotation, a brightness bar, a night-shift switch, and
 * torch, alarm, calculator and camera shortcuts, and adds five app slots the user fills. Each
 * action that opens another screen then sends a local "closePanel" broadcast. The app slots keep
 * their package names in the private "iControl" preferences under PACKAGE_APP_1 to PACKAGE_APP_5,
 * where an empty string means the slot is free. Tapping a free slot or long-pressing any slot
 * records a target in positionLongClick, shows the app grid and starts the icon shake. The grid's
 * callback then writes the chosen package to that target. The torch uses a Camera held in a static
 * field, so every instance shares it.
 */
package com.melnerix.ios9notification.layouts;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Handler;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.melnerix.ios9notification.R;
import com.melnerix.ios9notification.adapters.ShowAppToSeclectAdapter;
import com.melnerix.ios9notification.callbacks.ItemGridviewClicked;
import com.melnerix.ios9notification.customviews.ShakeAnim;
import com.melnerix.ios9notification.models.ItemApp;
import com.melnerix.ios9notification.service.ServiceNightService;
import com.melnerix.ios9notification.ultilty.PreferencespManager;
import com.melnerix.ios9notification.ultilty.UltilControl;
import com.melnerix.ios9notification.ultilty.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance handles all clicks, checkbox changes and long clicks of its own children. onClick
 * and onLongClick dispatch on view id, and onCheckedChanged dispatches on object identity.
 */
public class ControlPageOneLayout extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
    /**
     * Parent that closeLayout removes this view from. It is static and is not assigned in this
     * class, so it must be set before closeLayout runs.
     */
    public static ViewGroup mViewGroup;

    public ImageView imgCaculator;
    public ImageView imgCameraSlide;
    public ImageView imgFlash;
    public ImageView imgSlideUpArrow;
    public ImageView imgTimer;
    private CheckBox cbxBlutooth;
    private CheckBox cbxMute;
    private CheckBox cbxOrientation;
    private CheckBox cbxWifi;

    /**
     * Delete badges, one per slot. img_delete_visible shows all five together and
     * img_delete_invisible hides all five.
     */
    private ImageView img_deleteApp1;
    private ImageView img_deleteApp2;
    private ImageView img_deleteApp3;
    private ImageView img_deleteApp4;
    private ImageView img_deleteApp5;
    /**
     * Slot icons. A tap launches the stored app or opens the picker, and a long press always opens
     * the picker in edit mode.
     */
    private CircularImageView img_app1;
    private CircularImageView img_app2;
    private CircularImageView img_app3;
    private CircularImageView img_app4;
    private CircularImageView img_app5;
    /**
     * Slot containers. Their visibility decides which slots the user can see and tap.
     */
    private RelativeLayout rlt_app1;
    private RelativeLayout rlt_app2;
    private RelativeLayout rlt_app3;
    private RelativeLayout rlt_app4;
    private RelativeLayout rlt_app5;
    /**
     * Torch state of this instance. It is flipped after each toggle and chooses the on or off
     * branch on the next flash tap.
     */
    private boolean isFlashOn;
    /**
     * Slot that the next grid pick writes to. 1 to 5 means that slot. 0, the default, means the
     * first free slot in the order 1, 2, 4, 5, 3.
     */
    private int positionLongClick = 0;
    /**
     * Grid of installed apps for picking a slot's app. It is visible only while a pick is pending.
     */
    private GridView gr_showApp;
    private List<ItemApp> listApp;
    private SharedPreferences sharedPreferences;
    private ShowAppToSeclectAdapter showappAdapter;
    private List<String> listPackageApp = new ArrayList<>();
    private SeekBar skb_layout_slideup_brightness;
    private UltilControl ultilControl;
    private PreferencespManager preferencespMng;
    private LinearLayout llnightshift;
    private List<View> listImageShake = new ArrayList<>();
    private TextView txtnight;

    /**
     * Each of the three constructors inflates the layout and wires every child right away, so the
     * view is fully set up once construction finishes.
     */
    public ControlPageOneLayout(Context context) {
        super(context);
        getUIFromXML();
    }

    public ControlPageOneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getUIFromXML();
    }

    public ControlPageOneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getUIFromXML();
    }

    /**
     * Inflates with attachToRoot true, so the layout's children are added under this
     * RelativeLayout. findViews must run after this because every lookup in it searches those
     * children.
     */
    public void getUIFromXML() {
        LayoutInflater.from(getContext()).inflate(R.layout.control_page0_layout, this, true);
        findViews();
    }

    /**
     * Looks up every control, attaches this object as listener, sets the toggles from system
     * state, fills the app grid and restores the slots from preferences. Order matters: addView
     * needs the img_app fields already found, and the slot restore needs the rlt_app containers.
     */
    public void findViews() {
        imgSlideUpArrow = (ImageView) findViewById(R.id.img_layout_slideup_arrow);

        cbxWifi = (CheckBox) findViewById(R.id.ckb_layout_slideup_wifi);
        cbxBlutooth = (CheckBox) findViewById(R.id.ckb_layout_slideup_bluetooth);
        cbxMute = (CheckBox) findViewById(R.id.ckb_layout_slideup_mute);
        cbxOrientation = (CheckBox) findViewById(R.id.ckb_layout_slideup_orientation);

        imgFlash = (ImageView) findViewById(R.id.imv_layout_slideup_flash);
        imgTimer = (ImageView) findViewById(R.id.imv_layout_slideup_timmer);
        imgCaculator = (ImageView) findViewById(R.id.imv_layout_slideup_calculator);
        imgCameraSlide = (ImageView) findViewById(R.id.imv_layout_slideup_camera);

        skb_layout_slideup_brightness = findViewById(R.id.skb_layout_slideup_brightness);

        img_app1 = findViewById(R.id.img_app1);
        img_app2 = findViewById(R.id.img_app2);
        img_app3 = findViewById(R.id.img_app3);
        img_app4 = findViewById(R.id.img_app4);
        img_app5 = findViewById(R.id.img_app5);

        rlt_app1 = findViewById(R.id.rlt_app1);
        rlt_app2 = findViewById(R.id.rlt_app2);
        rlt_app3 = findViewById(R.id.rlt_app3);
        rlt_app4 = findViewById(R.id.rlt_app4);
        rlt_app5 = findViewById(R.id.rlt_app5);

        img_deleteApp1 = findViewById(R.id.img_deleteApp1);
        img_deleteApp2 = findViewById(R.id.img_deleteApp2);
        img_deleteApp3 = findViewById(R.id.img_deleteApp3);
        img_deleteApp4 = findViewById(R.id.img_deleteApp4);
        img_deleteApp5 = findViewById(R.id.img_deleteApp5);

        gr_showApp = (GridView) findViewById(R.id.gr_showApp);

        // Private preferences that hold the five slot package names. Slot taps read them, and the
        // grid callback and delete buttons write them.
        sharedPreferences = getContext().getSharedPreferences("iControl", Context.MODE_PRIVATE);

        ultilControl = new UltilControl(getContext());
        preferencespMng = new PreferencespManager(getContext());
        imgSlideUpArrow.setOnClickListener(this);

        // These listeners are attached before the checkboxes are set from system state below. So
        // those setChecked(true) calls also run onCheckedChanged and pass the already-on state
        // back to UltilControl.
        cbxWifi.setOnCheckedChangeListener(this);
        cbxBlutooth.setOnCheckedChangeListener(this);
        cbxMute.setOnCheckedChangeListener(this);
        cbxOrientation.setOnCheckedChangeListener(this);
        imgFlash.setOnClickListener(this);
        imgTimer.setOnClickListener(this);
        imgCaculator.setOnClickListener(this);
        imgCameraSlide.setOnClickListener(this);
        img_app1.setOnClickListener(this);
        img_app2.setOnClickListener(this);
        img_app3.setOnClickListener(this);
        img_app4.setOnClickListener(this);
        img_app5.setOnClickListener(this);
        img_app1.setOnLongClickListener(this);
        img_app2.setOnLongClickListener(this);
        img_app3.setOnLongClickListener(this);
        img_app4.setOnLongClickListener(this);
        img_app5.setOnLongClickListener(this);

        img_deleteApp1.setOnClickListener(this);
        img_deleteApp2.setOnClickListener(this);
        img_deleteApp3.setOnClickListener(this);
        img_deleteApp4.setOnClickListener(this);
        img_deleteApp5.setOnClickListener(this);

        // Range 0 to 255, the scale of screen brightness values.
        skb_layout_slideup_brightness.setMax(255);
        // Must follow the img_app lookups above, because addView stores those references.
        addView();

        // The data-connection control is wired only as a click that opens wireless settings, and
        // no field keeps it.
        findViewById(R.id.ckb_layout_slideup_data_connect).setOnClickListener(this);

        skb_layout_slideup_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 10 makes no call, so the bar never passes a value below 11. For
                // example, progress 8 changes nothing and progress 11 passes 11 to setBRIGHTNESS.
                // fromUser is not checked, so programmatic progress changes apply too.
                if (progress > 10) {
                    ultilControl.setBRIGHTNESS(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        llnightshift = (LinearLayout) findViewById(R.id.ll_night_shift);
        txtnight = (TextView) findViewById(R.id.txt_night_shift);
        llnightshift.setOnClickListener(this);
        // reflect the current system state in the toggles
        if (ultilControl.isWifiEnble(getContext())) {
            cbxWifi.setChecked(true);
        }
        if (ultilControl.isBluetooth()) {
            cbxBlutooth.setChecked(true);
        }
        if (ultilControl.isAutoOrientaitonEnable(getContext())) {
            cbxOrientation.setChecked(true);
        }
        if (ultilControl.isSilentEnable(getContext())) {
            cbxMute.setChecked(true);
        }
        // Fills the picker grid with installed apps. A pick calls callbacksItemGridviewClicked
        // with the package name and icon. That field's initializer runs before the constructor
        // body, so it is already set when the adapter receives it here.
        listApp = Utility.loadInstalledApps(getContext());
        showappAdapter = new ShowAppToSeclectAdapter(listApp, getContext(), callbacksItemGridviewClicked);
        gr_showApp.setAdapter(showappAdapter);

        // Restores each slot whose stored package is not empty, in the order 1, 2, 5, 4, 3.
        // setImageApp leaves a slot unchanged when its package can no longer be found.
        if (!sharedPreferences.getString("PACKAGE_APP_1", "").equalsIgnoreCase("")) {
            String namePackage = sharedPreferences.getString("PACKAGE_APP_1", "") + "";
            setImageApp(namePackage, img_app1, rlt_app1);
        }

        if (!sharedPreferences.getString("PACKAGE_APP_2", "").equalsIgnoreCase("")) {
            String namePackage = sharedPreferences.getString("PACKAGE_APP_2", "") + "";
            setImageApp(namePackage, img_app2, rlt_app2);
        }
        if (!sharedPreferences.getString("PACKAGE_APP_5", "").equalsIgnoreCase("")) {
            String namePackage = sharedPreferences.getString("PACKAGE_APP_5", "") + "";
            setImageApp(namePackage, img_app5, rlt_app5);
        }

        if (!sharedPreferences.getString("PACKAGE_APP_4", "").equalsIgnoreCase("")) {
            String namePackage = sharedPreferences.getString("PACKAGE_APP_4", "") + "";
            setImageApp(namePackage, img_app4, rlt_app4);
        }

        if (!sharedPreferences.getString("PACKAGE_APP_3", "").equalsIgnoreCase("")) {
            String namePackage = sharedPreferences.getString("PACKAGE_APP_3", "") + "";
            setImageApp(namePackage, img_app3, rlt_app3);
            // After slot 3 is restored, one more container is shown as the next place to add an
            // app: slot 4's if it is still invisible, otherwise slot 5's.
            if (rlt_app4.getVisibility() == INVISIBLE) {
                rlt_app4.setVisibility(VISIBLE);
            } else if (rlt_app5.getVisibility() == INVISIBLE) {
                rlt_app5.setVisibility(VISIBLE);
            }
        }

    }

    /**
     * Detaches this page from the shared parent. mViewGroup must be non-null here, or this throws
     * NullPointerException.
     */
    public void closeLayout() {
        mViewGroup.removeView(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Branches that leave for another screen or app call sendMessage afterwards, so the panel
     * closes. The night-shift and torch branches do not call it and leave the panel open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ckb_layout_slideup_data_connect:
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not
                // an Activity, so the launch works wherever this view is hosted.
                Intent intent_dataConnect = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent_dataConnect.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent_dataConnect);
                sendMessage();
                break;

            case R.id.img_app1:
                if (!sharedPreferences.getString("PACKAGE_APP_1", "").equalsIgnoreCase("")) {
                    // A filled slot launches the stored package through its launcher intent, when
                    // that package is still installed.
                    Intent LaunchIntent = getContext().getPackageManager().getLaunchIntentForPackage(sharedPreferences.getString("PACKAGE_APP_1", ""));
                    if (LaunchIntent != null) {
                        getContext().startActivity(LaunchIntent);
                    }
                    // Runs even when no launch intent was found, so the panel closes although
                    // nothing opened.
                    sendMessage();
                    gr_showApp.setVisibility(GONE);
                    img_delete_invisible();
                } else {
                    // A free slot becomes the pick target, so the next grid pick fills exactly
                    // this slot. Unlike a long press, the delete badges stay hidden.
                    positionLongClick = 1;
                    gr_showApp.setVisibility(VISIBLE);
                    if (!ShakeAnim.startAnim) {
                        startShakeAnim();
                    }

                }

                break;
            case R.id.img_deleteApp1:
                // Clearing writes an empty string rather than removing the key, and every reader
                // treats that as free. apply writes to disk in the background, but the in-memory
                // preferences already return the empty value on the next read. The slot then shows
                // the add icon and stays visible as an add target.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("PACKAGE_APP_1", "");
                editor.apply();
                rlt_app1.setVisibility(VISIBLE);
                img_app1.setImageResource(R.drawable.ic_add);
                img_delete_invisible();
                gr_showApp.setVisibility(View.GONE);
                if (ShakeAnim.startAnim) {
                    stopShakeAnim();
                }
                break;

            case R.id.img_app2:
                // Same launch-or-pick flow as slot 1, keyed on PACKAGE_APP_2 with target 2.
                if (!sharedPreferences.getString("PACKAGE_APP_2", "").equalsIgnoreCase("")) {
                    Intent LaunchIntent = getContext().getPackageManager().getLaunchIntentForPackage(sharedPreferences.getString("PACKAGE_APP_2", ""));
                    if (LaunchIntent != null) {
                        getContext().startActivity(LaunchIntent);
                    }
                    sendMessage();
                    gr_showApp.setVisibility(GONE);
                    img_delete_invisible();
                } else {
                    positionLongClick = 2;
                    gr_showApp.setVisibility(VISIBLE);
                    if (!ShakeAnim.startAnim) {
                        startShakeAnim();
                    }
                }

                break;
            case R.id.img_deleteApp2:
                SharedPreferences.Editor editor2 = sharedPreferences.edit();
                editor2.putString("PACKAGE_APP_2", "");
                editor2.apply();
                rlt_app2.setVisibility(VISIBLE);
                img_app2.setImageResource(R.drawable.ic_add);
                img_delete_invisible();
                gr_showApp.setVisibility(View.GONE);
                if (ShakeAnim.startAnim) {
                    stopShakeAnim();
                }
                break;
            case R.id.img_app3:
                if (!sharedPreferences.getString("PACKAGE_APP_3", "").equalsIgnoreCase("")) {
                    Intent LaunchIntent = getContext().getPackageManager().getLaunchIntentForPackage(sharedPreferences.getString("PACKAGE_APP_3", ""));
                    if (LaunchIntent != null) {
                        getContext().startActivity(LaunchIntent);
                    }
                    sendMessage();
                    gr_showApp.setVisibility(GONE);
                    img_delete_invisible();
                } else {
                    // A tap on free slot 3 sets target 0, so the grid pick fills the first free
                    // slot in the order 1, 2, 4, 5, 3. Slot 3 is filled only when slots 1, 2, 4
                    // and 5 are all taken. For example, with only slot 1 filled, the pick goes to
                    // slot 2.
                    positionLongClick = 0;
                    gr_showApp.setVisibility(VISIBLE);
                    if (!ShakeAnim.startAnim) {
                        startShakeAnim();
                    }
                }
                break;
            case R.id.img_deleteApp3:
                SharedPreferences.Editor editor3 = sharedPreferences.edit();
                editor3.putString("PACKAGE_APP_3", "");
                editor3.apply();
                img_delete_invisible();
                img_app3.setImageResource(R.drawable.ic_add);
                gr_showApp.setVisibility(View.GONE);
                if (ShakeAnim.startAnim) {
                    stopShakeAnim();
                }
                break;
            case R.id.img_app4:
                if (!sharedPreferences.getString("PACKAGE_APP_4", "").equalsIgnoreCase("")) {
                    Intent LaunchIntent = getContext().getPackageManager().getLaunchIntentForPackage(sharedPreferences.getString("PACKAGE_APP_4", ""));
                    if (LaunchIntent != null) {
                        getContext().startActivity(LaunchIntent);
                    }
                    sendMessage();
                    gr_showApp.setVisibility(GONE);
                    img_delete_invisible();
                } else {
                    // Target 4. A grid pick for slot 4 also reveals slot 5's container.
                    positionLongClick = 4;
                    gr_showApp.setVisibility(VISIBLE);
                    if (!ShakeAnim.startAnim) {
                        startShakeAnim();
                    }
                }
                break;
            case R.id.img_deleteApp4:
                SharedPreferences.Editor editor4 = sharedPreferences.edit();
                editor4.putString("PACKAGE_APP_4", "");
                editor4.apply();
                rlt_app4.setVisibility(VISIBLE);
                img_app4.setImageResource(R.drawable.ic_add);
                img_delete_invisible();
                gr_showApp.setVisibility(View.GONE);
                if (ShakeAnim.startAnim) {
                    stopShakeAnim();
                }
                break;
            case R.id.img_app5:
                if (!sharedPreferences.getString("PACKAGE_APP_5", "").equalsIgnoreCase("")) {
                    Intent LaunchIntent = getContext().getPackageManager().getLaunchIntentForPackage(sharedPreferences.getString("PACKAGE_APP_5", ""));
                    if (LaunchIntent != null) {
                        getContext().startActivity(LaunchIntent);
                    }
                    sendMessage();
                    gr_showApp.setVisibility(GONE);
                    img_delete_invisible();
                } else {
                    // Target 5, the last slot in every fill order.
                    positionLongClick = 5;
                    gr_showApp.setVisibility(VISIBLE);
                    if (!ShakeAnim.startAnim) {
                        startShakeAnim();
                    }
                }
                break;
            case R.id.img_deleteApp5:
                SharedPreferences.Editor editor5 = sharedPreferences.edit();
                editor5.putString("PACKAGE_APP_5", "");
                editor5.apply();
                rlt_app5.setVisibility(VISIBLE);
                img_app5.setImageResource(R.drawable.ic_add);
                img_delete_invisible();
                gr_showApp.setVisibility(View.GONE);
                if (ShakeAnim.startAnim) {
                    stopShakeAnim();
                }
                break;

            case R.id.ll_night_shift:

                // The stored night-mode preference, not the label, picks the branch. On: stop the
                // service, set brightness mode to manual, store false. Off: start the service, set
                // automatic mode, store true. Writing Settings.System requires the app to be
                // allowed to modify system settings.
                if (preferencespMng.getNightMode()) {
                    getContext().stopService(new Intent(getContext(), ServiceNightService.class));
                    Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                    preferencespMng.setNightMode(false);
                    txtnight.setText(" OFF");
                } else {
                    getContext().startService(new Intent(getContext(), ServiceNightService.class));
                    Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    preferencespMng.setNightMode(true);
                    txtnight.setText(" ON");
                }
                break;

            case R.id.imv_layout_slideup_flash:

                // The camera is opened only where there is a flash. If opening fails, as while
                // another app holds the camera, camera stays null and the tap shows "no flash!".
                if (hasFlash(getContext())) {
                    getCamera();
                }

                if (camera != null) {
                    // isFlashOn picks the direction. The icon change is posted to a Handler on
                    // this thread's looper and runs after this click handler returns. The inner
                    // Runnable is called through Thread.run, so it runs on that same looper thread
                    // and no new thread starts.
                    if (isFlashOn) {

                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imgFlash.setImageResource(R.drawable.flash_off);
                                    }
                                }).run();

                            }
                        });
                        startFlashLight(false);
                        isFlashOn = false;
                    } else {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imgFlash.setImageResource(R.drawable.flash_on);
                                    }
                                }).run();

                            }
                        });

                        startFlashLight(true);
                        isFlashOn = true;
                    }
                } else {
                    Toast.makeText(getContext(), "no flash!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imv_layout_slideup_timmer:

                // No alarm extras are given, so the receiving clock app decides what it shows.
                Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                sendMessage();
                break;
            case R.id.imv_layout_slideup_calculator:

                // ACTION_MAIN with CATEGORY_APP_CALCULATOR asks for the default calculator. When
                // no activity matches, startActivity throws ActivityNotFoundException, which sends
                // control to the fallback below.
                try {
                    Intent i = new Intent();
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setAction(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_APP_CALCULATOR);
                    getContext().startActivity(i);
                } catch (Exception e) {
                    // no default calculator: launch the first installed package that looks like one
                    ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
                    PackageManager packageManager1 = getContext().getPackageManager();

                    final List<PackageInfo> packages = packageManager1.getInstalledPackages(0);
                    // Matches on the lowercased package name only, so a package name containing
                    // "calculator" counts. The first match in getInstalledPackages order is
                    // launched. With no match, nothing opens, but sendMessage still closes the
                    // panel.
                    for (PackageInfo pi : packages) {
                        if (pi.packageName.toLowerCase().contains("calcul")) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("appName", pi.applicationInfo.loadLabel(packageManager1));
                            map.put("packageName", pi.packageName);
                            items.add(map);
                        }
                    }
                    if (items.size() >= 1) {
                        String yourPackageName = (String) items.get(0).get("packageName");
                        Intent i = packageManager1.getLaunchIntentForPackage(yourPackageName);
                        if (i != null) {
                            getContext().startActivity(i);
                        }
                    }
                }
                sendMessage();

                break;
            case R.id.imv_layout_slideup_camera:

                UltilControl.stopCamera();
                // The still-image camera action opens a camera app in photo mode. NEW_TASK is set
                // for the same reason as the other launches from this view.
                Intent intentCamera = new Intent("android.media.action.STILL_IMAGE_CAMERA");
                intentCamera.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intentCamera);
                sendMessage();
                break;

        }
    }

    /**
     * A long press on any slot, filled or free, makes it the pick target, opens the grid, shows
     * every delete badge and starts the shake. Returning true consumes the press, so onClick does
     * not also fire and launch the slot's app.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.img_app1:
                positionLongClick = 1;
                gr_showApp.setVisibility(VISIBLE);
                img_delete_visible();
                if (!ShakeAnim.startAnim) {
                    startShakeAnim();
                }
                break;
            case R.id.img_app2:
                positionLongClick = 2;
                gr_showApp.setVisibility(VISIBLE);
                img_delete_visible();
                if (!ShakeAnim.startAnim) {
                    startShakeAnim();
                }
                break;
            case R.id.img_app3:
                gr_showApp.setVisibility(VISIBLE);
                positionLongClick = 3;
                img_delete_visible();
                if (!ShakeAnim.startAnim) {
                    startShakeAnim();
                }
                break;
            case R.id.img_app4:
                positionLongClick = 4;
                gr_showApp.setVisibility(VISIBLE);
                img_delete_visible();
                if (!ShakeAnim.startAnim) {
                    startShakeAnim();
                }
                break;

            case R.id.img_app5:
                positionLongClick = 5;
                gr_showApp.setVisibility(VISIBLE);
                img_delete_visible();
                if (!ShakeAnim.startAnim) {
                    startShakeAnim();
                }
                break;

        }
        return true;
    }

    /**
     * Each change passes the new checked state to the matching UltilControl setter. This includes
     * the changes caused by the setChecked calls in findViews.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == cbxWifi) {
            ultilControl.toggleWiFi(getContext(), isChecked);
        } else if (buttonView == cbxBlutooth) {
            ultilControl.setBluetooth(isChecked);
        } else if (buttonView == cbxOrientation) {
            ultilControl.setAutoOrientationEnabled(getContext(), isChecked);
        } else if (buttonView == cbxMute) {
            ultilControl.setSilentEnable(getContext(), isChecked);
        }
    }

    /**
     * Shared by all instances of this layout. params is only filled by getCamera. UltilControl.stopCamera
     * releases the camera and clears this field, so the next flash tap opens it again. The camera is
     * held only while the torch is on.
     */
    public static Camera camera;
    /**
     * Parameters read by getCamera when it opens the camera. startFlashLight does not use this
     * field; it reads fresh parameters each time.
     */
    static Camera.Parameters params;

    /**
     * Opens the default camera only when none is held. Camera.open throws RuntimeException when
     * the camera is busy or unavailable. The empty catch then leaves camera null, and onClick
     * reports that as no flash. If open succeeds but getParameters throws, camera stays set.
     */
    public static void getCamera() {
        if (camera == null) {
            try {
                camera = Camera.open();
                params = camera.getParameters();
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Checks only whether the device declares a camera flash, through the application context's
     * PackageManager. It does not check whether the camera can be opened right now.
     */
    public Boolean hasFlash(Context context) {

        return context.getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Expects camera to be set already. The null check reopens it without a catch, so a failed
     * open here throws RuntimeException. show true turns the torch on and starts a preview; false
     * turns it off and ends the preview.
     */
    public void startFlashLight(boolean show) {
        if (camera == null) {
            camera = Camera.open();
        }
        Camera.Parameters p = camera.getParameters();

        if (show) {
            Log.i("info", "torch is turn on!");
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(p);
            // The preview is given an offscreen SurfaceTexture target, so no visible surface is
            // needed while the torch is on. An IOException from setting it is ignored, and
            // startPreview still runs.
            SurfaceTexture mPreviewTexture = new SurfaceTexture(0);
            try {
                camera.setPreviewTexture(mPreviewTexture);
            } catch (IOException ex) {
                // Ignore
            }
            camera.startPreview();
        } else {
            // Turning off stops the preview and releases the camera, so that other apps can open
            // it. The next toggle opens it again.
            Log.i("info", "torch is turn off!");
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
            camera.stopPreview();
            UltilControl.stopCamera();
        }
    }

    /**
     * Receives the grid pick. Target 0 fills the first free slot in the order 1, 2, 4, 5, 3; with
     * slots 1 and 2 filled, a pick goes to slot 4. If all five are filled, the grid closes but
     * nothing is stored. Every path that stores a package also hides the delete badges and stops a
     * running shake.
     */
    ItemGridviewClicked callbacksItemGridviewClicked = new ItemGridviewClicked() {
        @Override
        public void itemGridviewClickedListenner(String name_package, Drawable icon) {
            if (positionLongClick == 0) {
                gr_showApp.setVisibility(GONE);
                if (sharedPreferences.getString("PACKAGE_APP_1", "").equalsIgnoreCase("")) {
                    img_app1.setImageDrawable(icon);
                    rlt_app1.setVisibility(VISIBLE);
                    img_delete_invisible();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("PACKAGE_APP_1", name_package);
                    editor.apply();
                    if (ShakeAnim.startAnim) {
                        stopShakeAnim();
                    }
                } else if (sharedPreferences.getString("PACKAGE_APP_2", "").equalsIgnoreCase("")) {
                    img_app2.setImageDrawable(icon);
                    rlt_app2.setVisibility(VISIBLE);
                    img_delete_invisible();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("PACKAGE_APP_2", name_package);
                    editor.apply();
                    if (ShakeAnim.startAnim) {
                        stopShakeAnim();
                    }

                } else if(sharedPreferences.getString("PACKAGE_APP_4", "").equalsIgnoreCase("")) {
                    img_app4.setImageDrawable(icon);
                    rlt_app4.setVisibility(VISIBLE);
                    img_delete_invisible();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("PACKAGE_APP_4", name_package);
                    editor.apply();
                    if (ShakeAnim.startAnim) {
                        stopShakeAnim();
                    }

                } else if (sharedPreferences.getString("PACKAGE_APP_5", "").equalsIgnoreCase("")) {
                        img_app5.setImageDrawable(icon);
                        rlt_app5.setVisibility(VISIBLE);
                        img_delete_invisible();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("PACKAGE_APP_5", name_package);
                        editor.apply();
                        if (ShakeAnim.startAnim) {
                            stopShakeAnim();
                        }

                } else if (sharedPreferences.getString("PACKAGE_APP_3", "").equalsIgnoreCase("")) {
                        img_app3.setImageDrawable(icon);
                        rlt_app3.setVisibility(VISIBLE);
                        img_delete_invisible();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("PACKAGE_APP_3", name_package);
                        editor.apply();
                        if (ShakeAnim.startAnim) {
                            stopShakeAnim();
                        }
                    }
            } else {
                // A chosen target is overwritten whatever it held, and its container's visibility
                // is not changed. The icon is used as given, without the resize that setImageApp
                // applies to restored icons.
                gr_showApp.setVisibility(GONE);
                if (positionLongClick == 1) {
                    img_app1.setImageDrawable(icon);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("PACKAGE_APP_1", name_package);
                    editor.apply();
                    if (ShakeAnim.startAnim) {
                        stopShakeAnim();
                    }
                    img_delete_invisible();
                } else if (positionLongClick == 2) {
                    img_app2.setImageDrawable(icon);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("PACKAGE_APP_2", name_package);
                    editor.apply();
                    if (ShakeAnim.startAnim) {
                        stopShakeAnim();
                    }
                    img_delete_invisible();
                } else if (positionLongClick == 3) {
                    img_app3.setImageDrawable(icon);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("PACKAGE_APP_3", name_package);
                    editor.apply();
                    if (ShakeAnim.startAnim) {
                        stopShakeAnim();
                    }
                    img_delete_invisible();
                } else if (positionLongClick == 4) {
                    img_app4.setImageDrawable(icon);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("PACKAGE_APP_4", name_package);
                    editor.apply();
                    if (ShakeAnim.startAnim) {
                        stopShakeAnim();
                    }
                    img_delete_invisible();
                    // Filling slot 4 shows slot 5's container when it is still invisible, offering
                    // it as the next add target.
                    if (rlt_app5.getVisibility() == INVISIBLE){
                        rlt_app5.setVisibility(VISIBLE);
                    }
                } else if (positionLongClick == 5) {
                    img_app5.setImageDrawable(icon);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("PACKAGE_APP_5", name_package);
                    editor.apply();
                    if (ShakeAnim.startAnim) {
                        stopShakeAnim();
                    }
                    img_delete_invisible();
                }
            }
        }
    };

    /**
     * Sends the "closePanel" action through LocalBroadcastManager, so only receivers registered in
     * this app's process get it. The extra carries fixed text.
     */
    private void sendMessage() {
        Intent intent = new Intent("closePanel");
        intent.putExtra("closePanel", "This is my message!");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Looks up the app icon by package name. A package that is not installed throws
     * NameNotFoundException, icon stays null, and the slot keeps its current image and visibility.
     * Icons whose minimum width is over 144 go through Utility.resize: width 192 is resized, width
     * 144 is used as is.
     */
    private void setImageApp(String name_package, ImageView img, RelativeLayout rlt) {
        Drawable icon = null;
        try {
            icon = getContext().getPackageManager().getApplicationIcon(name_package);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (icon == null) {
            return;
        }
        if (icon.getMinimumWidth() > 144) {
            icon = Utility.resize(icon, getContext());
        }
        img.setImageDrawable(icon);
        rlt.setVisibility(VISIBLE);
    }

    /**
     * Shows all five badges at once, including those of free slots. It is called only from
     * onLongClick, so badges appear only in long-press edit mode.
     */
    private void img_delete_visible() {
        img_deleteApp1.setVisibility(VISIBLE);
        img_deleteApp2.setVisibility(VISIBLE);
        img_deleteApp3.setVisibility(VISIBLE);
        img_deleteApp4.setVisibility(VISIBLE);
        img_deleteApp5.setVisibility(VISIBLE);
    }

    /**
     * Hides all five badges. It runs after each launch from a filled slot, after each delete and
     * after each stored pick.
     */
    private void img_delete_invisible() {
        img_deleteApp1.setVisibility(INVISIBLE);
        img_deleteApp2.setVisibility(INVISIBLE);
        img_deleteApp3.setVisibility(INVISIBLE);
        img_deleteApp4.setVisibility(INVISIBLE);
        img_deleteApp5.setVisibility(INVISIBLE);
    }

    /**
     * The five app icons in slot order. This is the set that startShakeAnim and stopShakeAnim
     * animate.
     */
    private void addView() {
        listImageShake.add(img_app1);
        listImageShake.add(img_app2);
        listImageShake.add(img_app3);
        listImageShake.add(img_app4);
        listImageShake.add(img_app5);
    }

    /**
     * Starts ShakeAnim.shakeEternal on each slot icon. Callers run this only when
     * ShakeAnim.startAnim is false.
     */
    private void startShakeAnim() {
        for (int i = 0; i < listImageShake.size(); i++) {
            ShakeAnim.shakeEternal(getContext(), listImageShake.get(i));
        }
    }

    /**
     * Stops the shake on each slot icon. Callers run this only when ShakeAnim.startAnim is true.
     */
    private void stopShakeAnim() {
        for (int i = 0; i < listImageShake.size(); i++) {
            ShakeAnim.stopShakeAnim(listImageShake.get(i));
        }
    }

}
