/*
 * Tests the overlay status bar and the swipe-down notification centre that the notification
 * listener service draws, by calling the service's lifecycle callbacks directly under Robolectric.
 * connect creates the service and calls onListenerConnected, after which window finds the drawn
 * overlay views by id, and openCenter drags the bar to reveal the centre's pager. Settings reach
 * the bar in two ways: as "SAVE" preferences stored before connecting, and as local broadcasts
 * sent afterwards. Notifications arrive through onNotificationPosted and onNotificationRemoved, or
 * through the shadow's active list filled before connecting.
 */
package com.melnerix.ios9notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.IBinder;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.melnerix.ios9notification.models.ItemControl;
import com.melnerix.ios9notification.ultilty.Constand;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** The status bar and notification centre that the listener service draws. */
public class StatusBarTest extends AppTestSupport {

    /**
     * Creates the service without binding, calls onListenerConnected by hand as the system would
     * once access is granted, and idles so the views it posts are attached before callers look
     * them up.
     */
    private NotificationServiceAppMelnerixOS9 connect() {
        NotificationServiceAppMelnerixOS9 service = Robolectric.buildService(NotificationServiceAppMelnerixOS9.class).create().get();
        service.onListenerConnected();
        idle();
        return service;
    }

    /**
     * Drags on the bar from (5, 0) to (400, 50) with no up event; the move alone must open the
     * centre, and the visibility assertion fails at once if it does not.
     */
    private View openCenter() {
        View bar = window(R.id.tv_clock);
        touch(bar, MotionEvent.ACTION_DOWN, 5, 0);
        touch(bar, MotionEvent.ACTION_MOVE, 400, 50);
        idle();
        View center = window(R.id.vp_notification);
        assertEquals(View.VISIBLE, center.getVisibility());
        return center;
    }

    /** The centre's page that holds a view with this id. */
    private View page(View center, int id) {
        // Searches the pager's attached children, not its adapter, so only pages the pager has
        // created are found; returns null when none holds the id.
        ViewPager pager = center.findViewById(R.id.vp_notification);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Each notification carries a content intent whose action is "open." plus its title, so a test
     * can tell which one was launched.
     */
    private Notification notification(String title, String text) {
        PendingIntent open = PendingIntent.getActivity(app(), 0, new Intent("open." + title), PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Builder(app(), "chat").setSmallIcon(R.drawable.ic_add)
                .setContentTitle(title).setContentText(text).setContentIntent(open).build();
    }

    /**
     * Wraps a notification as posted by this app's package with the given id and the current time;
     * with a null tag, two posts with the same package and id share a key.
     */
    private static StatusBarNotification posted(int id, Notification notification) {
        return new StatusBarNotification("com.melnerix.ios9notification", null, id, null, Process.myUid(), 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis());
    }

    private String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void connectingGrantsAccessAndTheBarFollowsSettings() {
        prefs("SAVE").edit().putString("MOBINAME", "Alice").putBoolean("SIGNAL", false)
                .putString("FORMATTIME", "Time_24").commit();
        // A sticky battery broadcast of 40 out of 80 must already exist when the service connects,
        // so the bar can show 40 / 80 = 50% at once.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 80));
        NotificationServiceAppMelnerixOS9 service = connect();
        assertTrue(prefs("SAVE").getBoolean("ACCESS", false));
        assertTrue(prefs("iControl").getBoolean("ENABLE_melneRix", false));
        View bar = window(R.id.tv_clock);
        assertEquals("Alice", text(bar, R.id.tv_mobiName));
        assertEquals(View.GONE, bar.findViewById(R.id.img_signalBar).getVisibility());
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), text(bar, R.id.tv_clock));
        assertEquals("50%", text(bar, R.id.tv_battery));
        // A later non-sticky update of 3 out of 4 must give 75%, which shows the receiver stays
        // registered after connect.
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 3).putExtra(BatteryManager.EXTRA_SCALE, 4));
        idle();
        assertEquals("75%", text(bar, R.id.tv_battery));

        sendLocal(new Intent("setColorStatusBar").putExtra("color", Color.BLUE));
        assertEquals(Color.BLUE, ((ColorDrawable) bar.getBackground()).getColor());
        sendLocal(new Intent("setColorTextStatusBar").putExtra("colorText", Color.RED));
        TextView clock = bar.findViewById(R.id.tv_clock);
        assertEquals(Color.RED, clock.getCurrentTextColor());
        sendLocal(new Intent("setFontSize").putExtra("fontSize", 20));
        // Text size comes back in pixels; dividing by scaledDensity recovers the 20 sp that was
        // sent.
        assertEquals(20f, clock.getTextSize() / app().getResources().getDisplayMetrics().scaledDensity, 0.01);
        // custom_name carries no extras, so the bar must re-read MOBINAME and BATTERY from
        // preferences when it arrives.
        prefs("SAVE").edit().putString("MOBINAME", "Bob").putBoolean("BATTERY", false).commit();
        sendLocal(new Intent("custom_name"));
        assertEquals("Bob", text(bar, R.id.tv_mobiName));
        assertEquals(View.GONE, bar.findViewById(R.id.tv_battery).getVisibility());

        // Disconnecting clears ACCESS, the counterpart of connecting setting it.
        service.onListenerDisconnected();
        assertFalse(prefs("SAVE").getBoolean("ACCESS", true));
    }

    @Test
    public void clockFollowsEachStoredFormat() {
        connect();
        View bar = window(R.id.tv_clock);
        Date now = new Date();
        // With no FORMATTIME stored, the bar uses the 12-hour hh:mm form.
        assertEquals(new SimpleDateFormat("hh:mm").format(now), text(bar, R.id.tv_clock));
        // Each stored key is paired with the pattern it must produce; setFormatTime carries no
        // extras, so the bar re-reads the key each time.
        String[][] formats = {{"AMTime_12", "a hh:mm"}, {"Time_12AM", "hh:mm a"}, {"Time_24", "HH:mm"}, {"Time_12", "hh:mm"}};
        for (String[] format : formats) {
            prefs("SAVE").edit().putString("FORMATTIME", format[0]).commit();
            sendLocal(new Intent("setFormatTime"));
            assertEquals(new SimpleDateFormat(format[1]).format(now), text(bar, R.id.tv_clock));
        }
    }

    @Test
    public void postedNotificationsShowInTheCentreAndRemovedOnesGo() {
        NotificationServiceAppMelnerixOS9 service = connect();
        // Two posts with id 1 share a key, so the second replaces the first; with the id 2 and
        // custom posts, the grid holds three rows.
        service.onNotificationPosted(posted(1, notification("Anna", "Coffee?")));
        StatusBarNotification first = posted(1, notification("Anna", "Lunch?"));
        service.onNotificationPosted(first);
        service.onNotificationPosted(posted(2, notification("Ben", "On my way")));
        Notification custom = new Notification.Builder(app(), "chat").setSmallIcon(R.drawable.ic_add)
                .setCustomContentView(new RemoteViews(app().getPackageName(), R.layout.item_list_control)).build();
        service.onNotificationPosted(posted(3, custom));
        // Rows run newest first: the custom notification is row 0, the id 2 post is row 1 and the
        // updated id 1 post is row 2.
        GridView grid = page(openCenter(), R.id.gridView).findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals("Ben", text(row, R.id.tvTitle));
        assertEquals("On my way", text(row, R.id.text_content));
        // Posted moments ago, so the relative time reads "just now".
        assertEquals("just now", text(row, R.id.text_time));
        assertEquals("Lunch?", text(grid.getAdapter().getView(2, null, grid), R.id.text_content));
        View customRow = grid.getAdapter().getView(0, null, grid);
        // A notification with a custom content view shows that view inflated in the row's
        // container, here the control-item layout with its imgControl.
        assertEquals(View.VISIBLE, customRow.findViewById(R.id.container).getVisibility());
        assertNotNull(customRow.findViewById(R.id.imgControl));

        // Removing the same record drops the id 1 row and leaves two; the grid is looked up again
        // from the window.
        service.onNotificationRemoved(first);
        grid = page(window(R.id.vp_notification), R.id.gridView).findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void tappingOpensAndRemovesTrashRemovesOneAndClearRemovesAll() {
        // Gives the app an icon, so rows for its package can be drawn with one.
        shadowOf(app().getPackageManager()).setApplicationIcon(app().getPackageName(), new ColorDrawable(Color.GREEN));
        NotificationServiceAppMelnerixOS9 listener = Robolectric.buildService(NotificationServiceAppMelnerixOS9.class).create().get();
        String[] names = {"Anna", "Ben", "Cleo"};
        for (int id = 0; id < names.length; id++) {
            // Notifications added to the shadow before connecting are loaded from the active list
            // when the listener connects.
            shadowOf(listener).addActiveNotification("com.melnerix.ios9notification", id, notification(names[id], "hello"));
        }
        listener.onListenerConnected();
        View page = page(openCenter(), R.id.gridView);
        GridView grid = page.findViewById(R.id.gridView);
        assertEquals(3, grid.getAdapter().getCount());
        // Recording starts after the centre opens, so only the close caused by the tap is counted.
        List<Intent> closed = record(Constand.SHOW_SMARTCONTROL);
        View row = grid.getAdapter().getView(0, null, grid);
        String opened = text(row, R.id.tvTitle);
        // Tapping a row's title launches its content intent, closes the centre, sends
        // SHOW_SMARTCONTROL and drops that notification from both the grid and the active list.
        row.findViewById(R.id.tvTitle).performClick();
        idle();
        assertEquals("open." + opened, shadowOf(app()).getNextStartedActivity().getAction());
        assertEquals(1, closed.size());
        assertEquals(View.GONE, window(R.id.vp_notification).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(2, listener.getActiveNotifications().length);

        // The trash button removes one row and cancels its notification.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_trash).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, listener.getActiveNotifications().length);
        // Clear all empties the grid, cancels every notification and shows the empty-state text.
        page.findViewById(R.id.tv_cancel).performClick();
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(0, listener.getActiveNotifications().length);
        assertEquals(app().getString(R.string.no_noti), text(page, R.id.tv_nullnoti));
    }

    @Test
    public void trashRemovesARowWhoseAppHasNoIcon() {
        NotificationServiceAppMelnerixOS9 listener = Robolectric.buildService(NotificationServiceAppMelnerixOS9.class).create().get();
        // The posting package is not installed, so the package manager has no icon for it; trash
        // must still remove the row and cancel the notification.
        shadowOf(listener).addActiveNotification("com.example.uninstalled", 1, notification("Dana", "hello"));
        listener.onListenerConnected();
        GridView grid = page(openCenter(), R.id.gridView).findViewById(R.id.gridView);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_trash).performClick();
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(0, listener.getActiveNotifications().length);
    }

    /** A calendar that holds one event, "Standup", today at nine. */
    public static class CalendarProvider extends QueryProvider {
        /**
         * Local midnight of the current day, made by clearing the time fields of a Calendar in the
         * default zone.
         */
        static long today() {
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            return day.getTimeInMillis();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<String> path = uri.getPathSegments();
            long begin = Long.parseLong(path.get(2)), end = Long.parseLong(path.get(3));
            // Nine hours after midnight: 9 × 3600000 ms.
            long nine = today() + 9 * 3600000L;
            if (begin <= nine && nine <= end) {
                // Columns are id 77, title, start at nine and end 900000 ms (fifteen minutes)
                // later, so the query's projection must have these four columns in this order.
                cursor.addRow(new Object[]{77L, "Standup", nine, nine + 900000L});
            }
            return cursor;
        }
    }

    @Test
    public void todayPageShowsTheDateAndTheCalendarsEvents() throws Exception {
        // Registered under the calendar authority so the centre's queries reach this provider.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        connect();
        final View page = page(openCenter(), R.id.lv_event_today);
        final ListView today = page.findViewById(R.id.lv_event_today);
        // Events load asynchronously; wait until the list has an adapter.
        waitFor(() -> today.getAdapter() != null);
        assertEquals(new SimpleDateFormat("EEEE").format(new Date()) + ",", text(page, R.id.tv_dayofweek));
        assertEquals(1, today.getAdapter().getCount());
        assertEquals("Standup", text(today.getAdapter().getView(0, null, today), R.id.tv_titleEvent));
        // The provider has an event only for today, so lnl_today is hidden and lnl_tomorrow is
        // shown.
        assertEquals(View.GONE, page.findViewById(R.id.lnl_today).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lnl_tomorrow).getVisibility());
        // The no-event text for tomorrow opens an insert screen, and tapping the event opens its
        // URI built from id 77.
        page.findViewById(R.id.tv_noEventTomorrow).performClick();
        assertEquals(Intent.ACTION_INSERT, shadowOf(app()).getNextStartedActivity().getAction());
        today.performItemClick(null, 0, 0);
        assertEquals("content://com.android.calendar/events/77", shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void dragOpensTheCentreOnTheChosenBackgroundAndCloseNotificationClosesIt() throws Exception {
        // Bundled background 2 with blur radius 7 is chosen before connecting.
        prefs("SAVE").edit().putBoolean("setbackground", true).putInt("BACKGROUND", 2).putInt("blur_radius", 7).commit();
        // HIDE is expected each time the centre opens and SHOW each time it closes; two openings
        // and two closings give four intents.
        List<Intent> sent = record(Constand.HIDE_SMARTCONTROL, Constand.SHOW_SMARTCONTROL);
        connect();
        View center = openCenter();
        final ImageView background = center.findViewById(R.id.img_background);
        // The background image loads asynchronously.
        waitFor(() -> background.getDrawable() != null);
        assertNotNull(background.getDrawable());
        // The blur overlay shows for a bundled background and is hidden later for a gallery file.
        assertEquals(View.VISIBLE, center.findViewById(R.id.blur_background).getVisibility());
        assertEquals(Constand.HIDE_SMARTCONTROL, sent.get(0).getAction());
        sendLocal(new Intent("closeNotification"));
        assertEquals(View.GONE, center.getVisibility());
        assertEquals(Constand.SHOW_SMARTCONTROL, sent.get(1).getAction());

        // Writes a real 8×8 PNG to a temp file so the gallery path points at a decodable image.
        File picked = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Cleared first, so the next waitFor can pass only once the new image is set.
        background.setImageDrawable(null);
        prefs("SAVE").edit().putBoolean("setbackground", false).putBoolean("set_background_gallery", true)
                .putString("link_background", picked.getPath()).commit();
        sendLocal(new Intent("changeBackground"));
        waitFor(() -> background.getDrawable() != null);
        assertNotNull(background.getDrawable());
        assertEquals(View.GONE, center.findViewById(R.id.blur_background).getVisibility());
        View handle = center.findViewById(R.id.tv_closeCenter);
        // Opens the centre again, then drags the close handle from x 700 back to 100 with no up
        // event, which must close it.
        openCenter();
        touch(handle, MotionEvent.ACTION_DOWN, 700, 0);
        touch(handle, MotionEvent.ACTION_MOVE, 100, 50);
        idle();
        assertEquals(View.GONE, center.getVisibility());
        assertEquals(4, sent.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void quickTogglesFollowTheControlCentrePositionAndFlipSettings() {
        // The control centre is switched on and placed at the top before connecting, so the toggle
        // grid is visible once connected.
        prefs("SAVE").edit().putBoolean("CONTROL_NOW", true).putString("position_smartcontrol", "top").commit();
        WifiManager wifi = (WifiManager) app().getSystemService(android.content.Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the first toggle shows its off icon.
        wifi.setWifiEnabled(false);
        connect();
        GridView toggles = window(R.id.gv_listControl).findViewById(R.id.gv_listControl);
        assertEquals(View.VISIBLE, toggles.getVisibility());
        // The hideListControl extra works inverted here: false hides the grid and true shows it.
        sendLocal(new Intent("hideListControl").putExtra("hideListControl", false));
        assertEquals(View.GONE, toggles.getVisibility());
        sendLocal(new Intent("hideListControl").putExtra("hideListControl", true));
        assertEquals(View.VISIBLE, toggles.getVisibility());

        // Row 0 is the Wi-Fi toggle; a click turns Wi-Fi on, and a freshly built row then shows
        // the on icon.
        ImageView wifiIcon = toggles.getAdapter().getView(0, null, toggles).findViewById(R.id.imgControl);
        assertEquals(R.drawable.ic_wifi_off, shadowOf(wifiIcon.getDrawable()).getCreatedFromResId());
        wifiIcon.performClick();
        assertTrue(wifi.isWifiEnabled());
        wifiIcon = toggles.getAdapter().getView(0, null, toggles).findViewById(R.id.imgControl);
        assertEquals(R.drawable.ic_wifi_on, shadowOf(wifiIcon.getDrawable()).getCreatedFromResId());

        // Each of the four toggles, on and off, shows a colour of its own.
        Set<Integer> colours = new HashSet<>();
        // Samples pixel (24, 24) of each toggle's on and off icon; eight distinct values mean no
        // two of the eight icons share that colour. NATIVE graphics mode is needed so decoded
        // bitmaps hold real pixels.
        for (int i = 0; i < 4; i++) {
            ItemControl item = (ItemControl) toggles.getAdapter().getItem(i);
            colours.add(BitmapFactory.decodeResource(app().getResources(), item.getIconOn()).getPixel(24, 24));
            colours.add(BitmapFactory.decodeResource(app().getResources(), item.getIconOff()).getPixel(24, 24));
        }
        assertEquals(8, colours.size());
    }

    @Test
    public void searchListsMatchingAppsAndLaunchesOne() throws Exception {
        // Two launchable apps are installed, and the query "CALC" must match only the calculator,
        // regardless of case.
        installLauncherApp("com.example.calculator");
        installLauncherApp("com.example.mail");
        connect();
        View center = openCenter();
        ListView results = center.findViewById(R.id.lv_searchApp);
        ((EditText) center.findViewById(R.id.ed_searchApp)).setText("CALC");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        ((EditText) center.findViewById(R.id.ed_searchApp)).setText("nothing like it");
        assertEquals(View.GONE, results.getVisibility());
        ((EditText) center.findViewById(R.id.ed_searchApp)).setText("calc");
        // Clicking a result launches that app and closes the centre.
        results.getAdapter().getView(0, null, results).findViewById(R.id.lnl_search_adapter).performClick();
        idle();
        assertEquals("com.example.calculator", shadowOf(app()).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(View.GONE, center.getVisibility());
    }

    @Test
    public void mediaControlsBindThroughRcBinder() {
        NotificationServiceAppMelnerixOS9 service = connect();
        // Binding with the BIND_RC action returns the service's own RCBinder, while the listener
        // interface action gets a different binder.
        IBinder binder = service.onBind(new Intent(Constand.BIND_RC));
        assertSame(service, ((NotificationServiceAppMelnerixOS9.RCBinder) binder).getService());
        assertFalse(service.onBind(new Intent(NotificationServiceAppMelnerixOS9.SERVICE_INTERFACE)) instanceof NotificationServiceAppMelnerixOS9.RCBinder);
        // The remote-control calls run in order with a null listener; the test checks only that
        // they complete without throwing.
        service.setRemoteControllerEnabled();
        service.setClientUpdateListener(null);
        service.sendPlayKey();
        service.sendPauseKey();
        service.sendNextKey();
        service.sendPreviousKey();
        service.seekTo(1000);
        service.getEstimatedPosition();
        service.setRemoteControllerDisabled();
    }
}
