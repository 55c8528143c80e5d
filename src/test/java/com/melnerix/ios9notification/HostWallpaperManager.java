package com.melnerix.ios9notification;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implements;

/**
 * The phone's WallpaperManager, run as the platform writes it. Robolectric 4.18.1's own shadow of
 * it names android.app.wallpaper.WallpaperDescription, which SDK 35 lacks, and so cannot load.
 */
@Implements(WallpaperManager.class)
public class HostWallpaperManager {
}
