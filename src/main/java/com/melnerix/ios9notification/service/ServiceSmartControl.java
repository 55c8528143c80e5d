/*
 * Runs a pull-up control panel as two overlay windows: a thin handle strip at the bottom of the
 * screen, and a panel two-thirds of the screen tall that holds a blurred wallpaper and a vertical
 * pager of controls. Touches on the handle move the panel. A drag slides it, and a release or a
 * fling either snaps it up into view or parks it below the screen edge. The isOpen and isFling
 * flags and the two LayoutParams fields are shared by onTouch, onFling and three local broadcast
 * receivers. The receivers hide both windows, show them, or reset the panel to its starting parked
 * position. Both windows are added in onCreate and removed in onDestroy.
 */
package com.melnerix.ios9notification.service;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.melnerix.ios9notification.R;
import com.melnerix.ios9notification.adapters.ControlIOSAdapter;
import com.melnerix.ios9notification.customviews.BlurBackground;
import com.melnerix.ios9notification.libs.verticalviewpager.VerticalViewPager;
import com.melnerix.ios9notification.ultilty.Constand;
import com.melnerix.ios9notification.ultilty.Utility;

/**
 * The service is both the touch listener for the handle and its gesture listener, so onTouch and
 * onFling work on the same fields directly.
 */
public class ServiceSmartControl extends Service implements View.OnTouchListener, GestureDetector.OnGestureListener {
    private Context mContext;
    private RelativeLayout rltParentControl;
    private RelativeLayout rltLayout;
    private WindowManager.LayoutParams paramsWm;
    private WindowManager.LayoutParams paramsLayoutControl;
    private WindowManager wm;
    /**
     * isOpen is true while the panel is parked below the screen with the handle at the bottom, and
     * false while the panel is shown. isFling marks that the current gesture was a fling, so the
     * release handler does not move the panel a second time.
     */
    private boolean isOpen = false, isFling;
    private ControlIOSAdapter controlCenterAdapters;
    private GestureDetectorCompat mDetector;
    private int widthtScreen = 0;
    private int heightScreen = 0;
    /**
     * Height of the panel window, two-thirds of the screen height. It is also the y offset the
     * handle takes while the panel is shown, so the handle sits on the panel's top edge.
     */
    private int heightLayoutControl = 0;
    private VerticalViewPager viewPagerControl;
    private RelativeLayout rltLayoutControl;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        mContext = this;
        // The "closePanel" action is a literal, while the other two actions come from Constand;
        // senders must use exactly this string.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(hideControl, new IntentFilter("closePanel"));
        LocalBroadcastManager.getInstance(this).registerReceiver(hideSmartControl,
                new IntentFilter(Constand.HIDE_SMARTCONTROL));
        LocalBroadcastManager.getInstance(this).registerReceiver(showSmartControl,
                new IntentFilter(Constand.SHOW_SMARTCONTROL));
        findView();
        super.onCreate();

    }

    private void findView() {
        mDetector = new GestureDetectorCompat(this, this);
        heightScreen = mContext.getResources().getDisplayMetrics().heightPixels;
        widthtScreen = mContext.getResources().getDisplayMetrics().widthPixels;
        // For example, a 1920 px tall screen gives 1920 - 640 = 1280.
        heightLayoutControl = heightScreen - heightScreen / 3;
        rltParentControl = new RelativeLayout(mContext);
        wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // The handle strip is taller on devices with on-screen navigation keys: on a 1080 px wide
        // screen it is 1080/20 = 54 px instead of 1080/25 = 43 px.
        if (Utility.hasSoftKeys(this, wm)) {
            paramsWm = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    widthtScreen / 20,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        } else {
            paramsWm = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    widthtScreen / 25,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        }
        // With BOTTOM gravity, a window's y is measured upward from the bottom edge; every later y
        // assignment relies on this.
        paramsWm.gravity = Gravity.BOTTOM;
        rltParentControl.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        ImageView imgSlide = new ImageView(mContext);
        imgSlide.setImageResource(R.drawable.ic_slideup_new2);
        RelativeLayout.LayoutParams paramsImgSlide = new RelativeLayout.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        paramsImgSlide.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        imgSlide.setLayoutParams(paramsImgSlide);
        rltParentControl.addView(imgSlide);
        // Only touches on this strip open and close the panel.
        rltParentControl.setOnTouchListener(this);
        // Set before addLayoutControl, which places the panel in the parked position that isOpen
        // == true stands for.
        isOpen = true;
        addLayoutControl();

        wm.addView(rltParentControl, paramsWm);
    }

    private BroadcastReceiver hideSmartControl = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideSmartControl();
        }
    };
    private BroadcastReceiver showSmartControl = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showSmartControl();
        }
    };

    /**
     * Only visibility changes; positions and isOpen are kept, so the panel reappears where it was.
     */
    private void showSmartControl() {
        rltParentControl.setVisibility(View.VISIBLE);
        rltLayout.setVisibility(View.VISIBLE);
    }

    private void hideSmartControl() {
        // GONE hides both windows but leaves them attached to the window manager, so
        // showSmartControl can bring them back.
        rltParentControl.setVisibility(View.GONE);
        rltLayout.setVisibility(View.GONE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(hideControl);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(hideSmartControl);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(showSmartControl);
        // Removes both windows that onCreate added, after the receivers that could touch them are
        // unregistered.
        wm.removeView(rltParentControl);
        wm.removeView(rltLayout);
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees each event first. On the final ACTION_UP of a fling, onFling has
        // therefore already set isFling before the switch below checks it.
        mDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The handle strip is hidden while the finger is down and shown again on release.
                rltParentControl.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_UP:
                rltParentControl.setVisibility(View.VISIBLE);
                // A fling has already moved the panel in onFling, so the snapping below is
                // skipped.
                if (!isFling) {
                    if (isOpen) {
                        // Panel parked: a release at or above the two-thirds line (raw Y <= 1280
                        // on a 1920 px screen) shows the panel at y = 0, raises the handle by the
                        // panel height and clears isOpen. A lower release returns both to the
                        // parked position.
                        if (event.getRawY() <= heightLayoutControl) {
                            paramsWm.y = heightLayoutControl;
                            wm.updateViewLayout(rltParentControl, paramsWm);
                            paramsLayoutControl.y = 0;
                            wm.updateViewLayout(rltLayout, paramsLayoutControl);
                            isOpen = false;
                        } else {
                            paramsWm.y = 0;
                            wm.updateViewLayout(rltParentControl, paramsWm);
                            // Parked offset is the panel height plus a quarter of the screen width
                            // below the bottom edge, e.g. -(1280 + 270) = -1550 on a 1080 x 1920
                            // screen.
                            paramsLayoutControl.y = -(heightLayoutControl + widthtScreen / 4);
                            wm.updateViewLayout(rltLayout, paramsLayoutControl);
                        }
                    } else {
                        // Panel shown: a release in the lower half parks it and lowers the handle,
                        // while a release in the upper half keeps it shown.
                        if (event.getRawY() >= heightScreen / 2) {
                            isOpen = true;
                            paramsLayoutControl.y = -(heightLayoutControl + widthtScreen / 4);
                            wm.updateViewLayout(rltLayout, paramsLayoutControl);
                            paramsWm.y = 0;
                            wm.updateViewLayout(rltParentControl, paramsWm);
                        } else {
                            paramsWm.y = heightLayoutControl;
                            wm.updateViewLayout(rltParentControl, paramsWm);
                            paramsLayoutControl.y = 0;
                            wm.updateViewLayout(rltLayout, paramsLayoutControl);
                        }
                    }
                }
                // Cleared on every release, so the next gesture starts as a plain drag.
                isFling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Both branches do the same thing. The panel follows the finger only below the top
                // third: y = width/1.8 - rawY, e.g. 600 - 1000 = -400 on a 1080 px wide screen
                // with the finger at 1000 px.
                if (isOpen) {
                    if (event.getRawY() > heightScreen / 3) {
                        paramsLayoutControl.y = (int) (widthtScreen / 1.8f) - (int) event.getRawY();
                        wm.updateViewLayout(rltLayout, paramsLayoutControl);
                    }
                } else {
                    if (event.getRawY() > heightScreen / 3) {
                        paramsLayoutControl.y = (int) (widthtScreen / 1.8f) - (int) event.getRawY();
                        wm.updateViewLayout(rltLayout, paramsLayoutControl);
                    }
                }

                break;
        }
        // Returns true so the strip keeps receiving the MOVE and UP events of the gesture.
        return true;
    }

    /**
     * Builds the panel window and its contents. It reads wm, heightLayoutControl and widthtScreen,
     * so findView must set those first.
     */
    private void addLayoutControl() {
        paramsLayoutControl = new WindowManager.LayoutParams();
        paramsLayoutControl.width = WindowManager.LayoutParams.MATCH_PARENT;
        paramsLayoutControl.height = heightLayoutControl;
        paramsLayoutControl.type = WindowManager.LayoutParams.TYPE_PHONE;
        paramsLayoutControl.flags = 1000;
        paramsLayoutControl.format = PixelFormat.TRANSLUCENT;
        paramsLayoutControl.gravity = Gravity.BOTTOM;
        // Starts parked below the screen, matching the isOpen = true set just before this call.
        paramsLayoutControl.y = -(heightLayoutControl + widthtScreen / 4);

        rltLayout = new RelativeLayout(mContext);
        wm.addView(rltLayout, paramsLayoutControl);

        ImageView imgViewWallpager = new ImageView(mContext);

        // This one params object is shared by the wallpaper image, the blur overlay and the
        // control container. The margins set next, a fiftieth of the screen width (21 px on a 1080
        // px screen), therefore apply to all three.
        RelativeLayout.LayoutParams paramImg = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        rltLayout.addView(imgViewWallpager, paramImg);
        paramImg.rightMargin = widthtScreen / 50;
        paramImg.leftMargin = widthtScreen / 50;
        paramImg.bottomMargin = widthtScreen / 50;

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        Drawable wallpaperDrawable;
        // If reading the wallpaper throws NullPointerException, a bundled drawable is shown
        // instead.
        try {
            wallpaperDrawable = wallpaperManager.getDrawable();
        } catch (NullPointerException e) {
            wallpaperDrawable = mContext.getResources().getDrawable(R.drawable.bg_blur_17);
            e.printStackTrace();
        }
        imgViewWallpager.setScaleType(ScaleType.FIT_XY);
        imgViewWallpager.setImageDrawable(wallpaperDrawable);


        BlurBackground blurBackground = new BlurBackground(mContext);
        rltLayout.addView(blurBackground, paramImg);
        blurBackground.setBlurRadius(11);
        // The blur overlay takes its content from the wallpaper image added before it, using
        // radius 11.
        blurBackground.setBlurredView(imgViewWallpager);

        rltLayoutControl = new RelativeLayout(mContext);
        // Added last, so the control pager draws on top of the wallpaper and the blur.
        rltLayout.addView(rltLayoutControl, paramImg);

        viewPagerControl = new VerticalViewPager(mContext);
        controlCenterAdapters = new ControlIOSAdapter(mContext);

        RelativeLayout.LayoutParams paramsViewPager = new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        viewPagerControl.setLayoutParams(paramsViewPager);
        viewPagerControl.setAdapter(controlCenterAdapters);
        rltLayoutControl.addView(viewPagerControl);

    }

    private BroadcastReceiver hideControl = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideControl();
            // After the reset the panel is parked again, so isOpen is set to true to match what
            // onTouch and onFling expect.
            isOpen = true;
        }
    };


    /**
     * Rebuilds both LayoutParams with the values findView and addLayoutControl used, and applies
     * them. This returns the handle to the bottom and parks the panel. The new objects replace the
     * fields, so later touch handling updates them. Visibility is not changed.
     */
    private void hideControl() {

        if (Utility.hasSoftKeys(this, wm)) {
            paramsWm = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    widthtScreen / 20,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        } else {
            paramsWm = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    widthtScreen / 25,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        }
        paramsWm.gravity = Gravity.BOTTOM;
        wm.updateViewLayout(rltParentControl, paramsWm);

        paramsLayoutControl = new WindowManager.LayoutParams();
        paramsLayoutControl.width = WindowManager.LayoutParams.MATCH_PARENT;
        paramsLayoutControl.height = heightLayoutControl;
        paramsLayoutControl.type = WindowManager.LayoutParams.TYPE_PHONE;
        paramsLayoutControl.flags = 1000;
        paramsLayoutControl.format = PixelFormat.TRANSLUCENT;
        paramsLayoutControl.gravity = Gravity.BOTTOM;
        paramsLayoutControl.y = -(heightLayoutControl + widthtScreen / 4);
        wm.updateViewLayout(rltLayout, paramsLayoutControl);
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        isFling = true;
        if (isOpen) {
            paramsWm.y = heightLayoutControl;
            wm.updateViewLayout(rltParentControl, paramsWm);
            paramsLayoutControl.y = 0;
            wm.updateViewLayout(rltLayout, paramsLayoutControl);
            isOpen = false;
        } else {
            isOpen = true;
            paramsLayoutControl.y = -(heightLayoutControl + widthtScreen / 4);
            wm.updateViewLayout(rltLayout, paramsLayoutControl);
            paramsWm.y = 0;
            wm.updateViewLayout(rltParentControl, paramsWm);
        }
        return false;
    }

}
