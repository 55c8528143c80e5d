package com.melnerix.ios9notification;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's WallpaperManager, run as the platform writes it. Robolectric 4.18.1's own shadow of
 * it names android.app.wallpaper.WallpaperDescription, which SDK 35 lacks, and so cannot load.
 * With no wallpaper service behind it, the phone's part is done here: the wallpaper is a plain
 * screen-sized image.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager {

    @Implementation
    protected Drawable getDrawable() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        DisplayMetrics screen = resources.getDisplayMetrics();
        Bitmap wallpaper = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.rgb(0x2C, 0x3E, 0x66));
        return new BitmapDrawable(resources, wallpaper);
    }
}
