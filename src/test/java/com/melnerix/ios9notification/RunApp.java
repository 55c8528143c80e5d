/*
 * Runs the app's start-up as one Robolectric test that prints and saves each screen instead of
 * asserting. It launches MainActivity from a launcher intent, creates the notification listener
 * and calls its connect callback. It then takes each service start that Robolectric recorded and
 * creates and starts that service, so services started by other services also run. Finally it
 * prints every overlay window other than the activity's own and writes each one as a PNG.
 */
package com.melnerix.ios9notification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The app's start, with Robolectric as the phone: the launcher opens MainActivity, Android binds
 * the notification listener once access is granted and starts the services the app asks for.
 * Prints what the screens show and writes them as PNGs into target/.
 * Run with: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostWallpaperManager.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        System.out.println("== Settings screen");
        printTexts(main.getWindow().getDecorView());
        snapshot(main.getWindow().getDecorView(), "main_screen");

        // Robolectric does not bind the listener, so its connect callback is called directly.
        NotificationServiceAppMelnerixOS9 listener = Robolectric.buildService(NotificationServiceAppMelnerixOS9.class).create().get();
        listener.onListenerConnected();
        Intent started;
        // Loops until no recorded start is left, so a service that starts another while it is
        // created or started is run in turn.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Service.class), started)
                    .create().startCommand(0, 1);
        }
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        int n = 0;
        for (View window : windows.getViews()) {
            // The activity's own window was already printed and saved as main_screen.
            if (window == main.getWindow().getDecorView()) {
                continue;
            }
            System.out.println("== Overlay window " + n);
            printTexts(window);
            snapshot(window, "window_" + n++);
        }
    }

    private static void printTexts(View view) {
        // Only shown, non-empty text views are printed; group views are searched through for them.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void snapshot(View view, String name) throws Exception {
        int width = 480, height = 800;
        // A window that was never laid out is first measured at 480 px wide and at most 800 px
        // tall; a laid-out view keeps its size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Each side is at least 1 px, because a bitmap cannot be created with a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // target/ must already exist under the working directory; each run overwrites the file.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> target/" + name + ".png");
    }
}
