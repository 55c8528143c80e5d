/*
 * Drives ServiceSmartControl under Robolectric and checks its two overlay windows, the small
 * handle and the panel that holds the VerticalViewPager. Each test builds the service through
 * start, which sorts the windows and lays out the panel. It then sends touches, clicks and local
 * broadcasts and checks window positions, system settings, started activities and services, saved
 * preferences and toasts. Page one's toggles are checked against Wi-Fi, rotation, ringer,
 * Bluetooth and brightness; the flashlight tests follow the shared static camera field; app slots
 * live in the iControl preferences; and a swipe on the pager reaches the music page.
 */
package com.melnerix.ios9notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnerix.ios9notification.layouts.ControlPageOneLayout;
import com.melnerix.ios9notification.layouts.MusicPageTwoLayout;
import com.melnerix.ios9notification.libs.verticalviewpager.VerticalViewPager;
import com.melnerix.ios9notification.models.ItemApp;
import com.melnerix.ios9notification.service.ServiceNightService;
import com.melnerix.ios9notification.service.ServiceSmartControl;
import com.melnerix.ios9notification.ultilty.Constand;

import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** The control centre that slides up from the bottom edge. */
public class ControlCentreTest extends AppTestSupport {
    /**
     * Kept so that a test can destroy the service and then start a fresh one.
     */
    private ServiceController<ServiceSmartControl> control;
    private View handle, panel;

    /** Starts the control centre as MainActivity's Bottom choice does. */
    private void start() {
        // create adds the overlay windows; the window holding the pager becomes panel and any
        // other becomes handle.
        control = Robolectric.buildService(ServiceSmartControl.class).create();
        for (View window : windows()) {
            if (find(window, VerticalViewPager.class) != null) {
                panel = window;
            } else {
                handle = window;
            }
        }
        // Laid out at 480 px wide so the pages have sizes before tests search and touch them.
        layout(panel);
    }

    private static int y(View window) {
        // The test treats a negative y as the parked panel and 0 as the open one.
        return ((WindowManager.LayoutParams) window.getLayoutParams()).y;
    }

    private void fling() {
        // Moves up from y 460 to 100 in 20 ms of event time; the tests expect a stroke this fast
        // to toggle the panel between open and parked.
        touch(handle, MotionEvent.ACTION_DOWN, 460, 0);
        touch(handle, MotionEvent.ACTION_MOVE, 300, 10);
        touch(handle, MotionEvent.ACTION_UP, 100, 20);
    }

    /** A slow drag, released where the finger rests. */
    private void release(float y) {
        // The move and up come at the same y, one and two seconds after the down, so the release
        // has no speed; the tests expect 250 to open the panel and 400 to park it.
        touch(handle, MotionEvent.ACTION_DOWN, 460, 0);
        touch(handle, MotionEvent.ACTION_MOVE, y, 1000);
        touch(handle, MotionEvent.ACTION_UP, y, 2000);
    }

    private ControlPageOneLayout pageOne() {
        return find(panel, ControlPageOneLayout.class);
    }

    private String installApp(String packageName) throws Exception {
        installLauncherApp(packageName);
        // A magenta icon makes the filled slot's image differ from the ic_add resource the slot
        // test compares against.
        shadowOf(app().getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.MAGENTA));
        return packageName;
    }

    @Test
    public void handleFlingsAndReleasesOpenAndParkThePanel() {
        start();
        assertEquals(2, windows().size());
        int parked = y(panel);
        // The starting y is negative, and it is kept so that later positions can be compared with
        // it.
        assertTrue(parked < 0);
        fling();
        assertEquals(0, y(panel));
        // Opening also moves the handle down from y 0, where closePanel later puts it back.
        assertTrue(y(handle) > 0);
        // Laid out as the phone lays out the window, the pages fill the opened panel above its
        // bottom margin, as tall as the wallpaper under them.
        idle();
        View pages = (View) find(panel, VerticalViewPager.class).getParent();
        // With the 480 px width the bottom margin is 480 / 50 = 9 px in integer division, so the
        // pages are 9 px shorter than the panel.
        assertEquals(panel.getHeight() - panel.getWidth() / 50, pages.getHeight());
        fling();
        assertEquals(parked, y(panel));
        // A slow release at 250 opens the parked panel, and the one at 400 parks it again.
        release(250);
        assertEquals(0, y(panel));
        release(400);
        assertEquals(parked, y(panel));
        release(250);
        // The panel is opened again at 250 and then closed by the closePanel broadcast, which also
        // returns the handle to y 0.
        sendLocal(new Intent("closePanel"));
        assertEquals(parked, y(panel));
        assertEquals(0, y(handle));

        // Hide and show act on both windows together.
        sendLocal(new Intent(Constand.HIDE_SMARTCONTROL));
        assertEquals(View.GONE, handle.getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
        sendLocal(new Intent(Constand.SHOW_SMARTCONTROL));
        assertEquals(View.VISIBLE, handle.getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());
        control.destroy();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void pageOneTogglesFollowAndChangeTheSystem() {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // Each system state is set before start so the checkboxes must read it when the page is
        // built: Wi-Fi, rotation and silence on, Bluetooth off.
        wifi.setWifiEnabled(true);
        Settings.System.putInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        BluetoothAdapter.getDefaultAdapter().disable();
        start();
        ControlPageOneLayout page = pageOne();
        assertTrue(((CheckBox) page.findViewById(R.id.ckb_layout_slideup_wifi)).isChecked());
        assertTrue(((CheckBox) page.findViewById(R.id.ckb_layout_slideup_orientation)).isChecked());
        assertTrue(((CheckBox) page.findViewById(R.id.ckb_layout_slideup_mute)).isChecked());
        assertFalse(((CheckBox) page.findViewById(R.id.ckb_layout_slideup_bluetooth)).isChecked());
        // Each click flips its box, and the test expects every flip to reach its system setting.
        page.findViewById(R.id.ckb_layout_slideup_wifi).performClick();
        page.findViewById(R.id.ckb_layout_slideup_orientation).performClick();
        page.findViewById(R.id.ckb_layout_slideup_mute).performClick();
        page.findViewById(R.id.ckb_layout_slideup_bluetooth).performClick();
        assertFalse(wifi.isWifiEnabled());
        assertEquals(0, Settings.System.getInt(app().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());

        SeekBar brightness = page.findViewById(R.id.skb_layout_slideup_brightness);
        brightness.setProgress(200);
        // The test expects the setting to keep 200 after the later progress of 10.
        brightness.setProgress(10);
        assertEquals(200, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void nightShiftLaysAndLiftsAWarmOverlay() {
        start();
        View nightShift = pageOne().findViewById(R.id.ll_night_shift);
        TextView label = pageOne().findViewById(R.id.txt_night_shift);
        // The click is expected to start ServiceNightService, show ON and switch brightness to
        // automatic; the service is then built from the recorded intent, since Robolectric only
        // records the start.
        nightShift.performClick();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(ServiceNightService.class.getName(), started.getComponent().getClassName());
        assertEquals(" ON", label.getText().toString());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(app().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        ServiceController<ServiceNightService> night = Robolectric.buildService(ServiceNightService.class, started).create();
        // The night service adds a third overlay, which its destroy removes.
        assertEquals(3, windows().size());

        // The second click reverses each effect: the service stops, the label shows OFF and
        // brightness goes back to manual.
        nightShift.performClick();
        assertEquals(ServiceNightService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(" OFF", label.getText().toString());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(app().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        night.destroy();
        assertEquals(2, windows().size());
    }

    @Test
    public void flashlightCameraAlarmCalculatorAndDataEachOpenAndClose() throws Exception {
        // Recording starts before the panel exists; four closePanel broadcasts are expected after
        // the camera, alarm, data and calculator clicks.
        List<Intent> closed = record("closePanel");
        start();
        ImageView flash = pageOne().findViewById(R.id.imv_layout_slideup_flash);
        // With no camera-flash feature declared, the click shows the no-flash toast and holds no
        // camera.
        flash.performClick();
        assertEquals("no flash!", ShadowToast.getTextOfLatestToast());
        assertNull(ControlPageOneLayout.camera);

        // Declaring the flash feature and one camera lets the click open a camera and turn the
        // torch on.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        flash.performClick();
        idle();
        // The icon is identified by the resource id it was made from.
        assertEquals(R.drawable.flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        Camera held = ControlPageOneLayout.camera;
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, held.getParameters().getFlashMode());
        // The second click is expected to turn the torch off, release the camera and clear the
        // shared field.
        flash.performClick();
        idle();
        assertEquals(R.drawable.flash_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, held.getParameters().getFlashMode());
        assertTrue(shadowOf(held).isReleased());
        assertNull(ControlPageOneLayout.camera);

        flash.performClick();
        held = ControlPageOneLayout.camera;
        // The camera button is expected to release the held camera and clear the field before it
        // starts the still-image camera.
        pageOne().findViewById(R.id.imv_layout_slideup_camera).performClick();
        assertTrue(shadowOf(held).isReleased());
        assertNull(ControlPageOneLayout.camera);
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", shadowOf(app()).getNextStartedActivity().getAction());
        pageOne().findViewById(R.id.imv_layout_slideup_timmer).performClick();
        assertEquals(AlarmClock.ACTION_SET_ALARM, shadowOf(app()).getNextStartedActivity().getAction());
        pageOne().findViewById(R.id.ckb_layout_slideup_data_connect).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());

        installLauncherApp("com.example.calculator");
        // With checkActivities on, starting an activity that nothing resolves throws, so the
        // calculator launch must resolve to the installed app.
        shadowOf(app()).checkActivities(true);
        pageOne().findViewById(R.id.imv_layout_slideup_calculator).performClick();
        assertEquals("com.example.calculator", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
        idle();
        // Idling delivers the pending closePanel broadcasts to the recorder.
        assertEquals(4, closed.size());
    }

    /** The phone's camera while another app holds it. */
    @Implements(Camera.class)
    public static class HeldCamera extends ShadowCamera {
        /**
         * Every open throws, so the flash code meets a failed connection.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = HeldCamera.class)
    public void flashWhileAnotherAppHoldsTheCameraSaysNoFlash() {
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        start();
        pageOne().findViewById(R.id.imv_layout_slideup_flash).performClick();
        // The failure is expected to end like a missing flash: a toast, and no camera held.
        assertEquals("no flash!", ShadowToast.getTextOfLatestToast());
        assertNull(ControlPageOneLayout.camera);
    }

    @Test
    public void appSlotsPickLaunchDeleteAndRestore() throws Exception {
        String mail = installApp("com.example.mail");
        start();
        ControlPageOneLayout page = pageOne();
        GridView apps = page.findViewById(R.id.gr_showApp);
        ImageView slot1 = page.findViewById(R.id.img_app1);
        // Clicking an empty slot shows the app grid; picking the mail entry saves its package
        // under PACKAGE_APP_1 and hides the grid.
        slot1.performClick();
        assertEquals(View.VISIBLE, apps.getVisibility());
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            if (((ItemApp) apps.getAdapter().getItem(i)).getPackageName().equals(mail)) {
                // The mail row is built from the adapter and its inner layout is clicked.
                apps.getAdapter().getView(i, null, apps).findViewById(R.id.lnl_search_adapter).performClick();
            }
        }
        assertEquals(mail, prefs("iControl").getString("PACKAGE_APP_1", ""));
        assertEquals(View.GONE, apps.getVisibility());
        // A filled slot launches its app instead of opening the grid.
        slot1.performClick();
        assertEquals(mail, shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());

        // A long click shows the delete badge; deleting is expected to store an empty string,
        // bring back the add icon and hide the badge.
        slot1.performLongClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_deleteApp1).getVisibility());
        page.findViewById(R.id.img_deleteApp1).performClick();
        assertEquals("", prefs("iControl").getString("PACKAGE_APP_1", null));
        assertEquals(R.drawable.ic_add, shadowOf(slot1.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.img_deleteApp1).getVisibility());

        // The slot is written straight into the preferences and the service is restarted, so page
        // one reads it when it is built: slot 4 shows the app and slot 5 stays hidden.
        prefs("iControl").edit().putString("PACKAGE_APP_4", mail).commit();
        control.destroy();
        start();
        assertEquals(View.VISIBLE, pageOne().findViewById(R.id.rlt_app4).getVisibility());
        assertNotEquals(R.drawable.ic_add, shadowOf(((ImageView) pageOne().findViewById(R.id.img_app4)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, pageOne().findViewById(R.id.rlt_app5).getVisibility());

        // A slot whose app has since gone launches nothing.
        prefs("iControl").edit().putString("PACKAGE_APP_2", "com.example.gone").commit();
        pageOne().findViewById(R.id.img_app2).performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void musicPageSetsVolumeAndOpensThePlayer() {
        List<Intent> closed = record("closePanel");
        start();
        VerticalViewPager pager = find(panel, VerticalViewPager.class);
        // A swipe down the pager's middle, from near the bottom to y 20 in 60 ms, is expected to
        // move to page 1, the music page.
        float x = pager.getWidth() / 2f;
        long[] times = {0, 20, 40, 60};
        float[] ys = {pager.getHeight() - 10, pager.getHeight() / 2f, 60, 20};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(0, times[i], actions[i], x, ys[i], 0));
        }
        assertEquals(1, pager.getCurrentItem());
        MusicPageTwoLayout music = find(panel, MusicPageTwoLayout.class);
        ((DiscreteSeekBar) music.findViewById(R.id.dsb_volume_mode)).setProgress(3);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Progress 3 is expected to become music stream volume 3 directly.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Album art opens the music player and sends one closePanel, counted after idling.
        music.findViewById(R.id.album_art).performClick();
        assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(app()).getNextStartedActivity().getAction());
        idle();
        assertEquals(1, closed.size());
        // SDK 35 has no android.media.IRemoteControlDisplay, so the page binds nothing and its
        // transport buttons stay idle.
        music.findViewById(R.id.play_pause_button).performClick();
        music.findViewById(R.id.next_button).performClick();
        // No service binding is recorded after the clicks.
        assertTrue(shadowOf(app()).getBoundServiceConnections().isEmpty());
        // Destroying page 1 through the adapter is expected to take the music page out of the
        // panel.
        pager.getAdapter().destroyItem(pager, 1, music);
        assertNull(find(panel, MusicPageTwoLayout.class));
    }
}
