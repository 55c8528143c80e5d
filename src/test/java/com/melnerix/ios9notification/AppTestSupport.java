/*
 * Base class for the app's Robolectric tests. It gives them the application, its shared
 * preferences, main-looper draining, local broadcast recording and sending, and the overlay
 * windows added through the shadow WindowManager. It also lays views out at a 480 px width,
 * searches view trees, sends synthetic touches and registers launcher apps in the shadow
 * PackageManager. Tests usually get an overlay with window, which lays it out before returning it,
 * then find views in it and touch or click them. Broadcasts and posted work run only when the main
 * looper is idled, which sendLocal and waitFor do.
 */
package com.melnerix.ios9notification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What the app's tests share: preferences, local broadcasts, overlay windows and touches. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostWallpaperManager.class)
public abstract class AppTestSupport {

    /** A content provider of the phone's that only answers queries. */
    public abstract static class QueryProvider extends ContentProvider {
        /**
         * Returning true marks the provider as ready; subclasses add only query, and the write
         * methods report that nothing changed.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work done on background threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, each time moving the looper clock 10 ms and sleeping 10 ms of
        // real time, so background threads get about five seconds; running out of time ends
        // quietly and leaves the caller's asserts to fail.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The last idle runs whatever the final background step posted, even when the condition
        // held on the first check.
        idle();
    }

    /** Collects the local broadcasts sent with these actions from now on. */
    protected List<Intent> record(String... actions) {
        // The list fills only as broadcasts are delivered, so callers read it after idling; the
        // receiver is never unregistered and records until the test ends.
        final List<Intent> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
        return received;
    }

    protected void sendLocal(Intent intent) {
        LocalBroadcastManager.getInstance(app()).sendBroadcast(intent);
        // Local broadcasts go through the main looper, so idling runs the receivers before this
        // returns.
        idle();
    }

    protected List<View> windows() {
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /** The overlay window that holds a view with this id, laid out on the phone's screen. */
    protected View window(int id) {
        for (View window : windows()) {
            if (window.findViewById(id) != null) {
                // Laid out before it is returned, so sizes and touches see real bounds; null comes
                // back when no window holds the id.
                layout(window);
                return window;
            }
        }
        return null;
    }

    protected static void layout(View view) {
        // Width is fixed at 480 px and height may grow to at most 800 px, so content asking for
        // 1000 px ends up 800 px tall at the top-left.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    /** The first view of this class under the given view. */
    protected static <T extends View> T find(View view, Class<T> type) {
        // Depth-first: the view itself is checked before its children, and the first match in
        // child order wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void touch(View view, int action, float y, long time) {
        // Pointer x is always 10 and down time always 0, so the events of one gesture share a down
        // time while the event time advances.
        MotionEvent event = MotionEvent.obtain(0, time, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Installs an app with a launcher activity. */
    protected ComponentName installLauncherApp(String packageName) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // The activity is registered, then a MAIN/LAUNCHER filter is added for it, so a launcher
        // query such as the one in Utility.loadInstalledApps finds it.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }
}
