/*
 * Robolectric shadow for WallpaperManager whose setBitmap records the bitmap in a static field
 * that tests read back.
 */
package it.fw.mktg.web.fwwidget;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's wallpaper service: keeps the bitmap set. Stands in for Robolectric's own
 * WallpaperManager shadow, which does not load on SDK 35.
 */
@Implements(WallpaperManager.class)
public class DeviceWallpaper {

	/**
	 * Null until setBitmap runs, then the last bitmap passed.
	 */
	static Bitmap wallpaper;

	@Implementation
	protected int setBitmap(Bitmap bitmap, Rect crop, boolean allowBackup, int which, int userId) {
		wallpaper = bitmap;
		// Every call reports 1 as the result.
		return 1;
	}
}
