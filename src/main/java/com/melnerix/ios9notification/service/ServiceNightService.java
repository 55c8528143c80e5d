/*
 * Night shift overlay: onCreate adds one full-screen translucent view above other apps, and
 * onDestroy removes it, so the tint lasts exactly as long as the service runs.
 */
package com.melnerix.ios9notification.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;

/**
 * Night shift: while it runs, a translucent warm layer covers the screen and lets touches through.
 */
public class ServiceNightService extends Service {
    private WindowManager wm;
    private View nightView;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A null binding means the service can only be started and stopped, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        nightView = new View(this);
        // An ARGB value whose top byte sets the alpha, so the colour stays see-through.
        nightView.setBackgroundColor(0x44FF8C00);
        // FLAG_NOT_TOUCHABLE passes every touch to the apps underneath, and FLAG_NOT_FOCUSABLE
        // leaves key input with them.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        wm.addView(nightView, params);
    }

    @Override
    public void onDestroy() {
        // Removes the view that onCreate added; without this the tint would stay on screen after
        // the service stops.
        wm.removeView(nightView);
        super.onDestroy();
    }
}
