package com.melnerix.ios9notification.ultilty;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.melnerix.ios9notification.models.EventModel;
import com.melnerix.ios9notification.models.FontObject;
import com.melnerix.ios9notification.models.ItemApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Utility {

	/**
	 * The files of an asset folder as "folder/name", in name order, so that the thumbnails and
	 * the large backgrounds line up by position.
	 */
	public static List<String> getImageFromAssert(Context context, String folder) {
		List<String> paths = new ArrayList<String>();
		for (String name : listAssets(context, folder)) {
			paths.add(folder + "/" + name);
		}
		return paths;
	}

	public static List<FontObject> prepareFont(Context context, String folder) {
		List<FontObject> fonts = new ArrayList<FontObject>();
		for (String name : listAssets(context, folder)) {
			fonts.add(new FontObject(name));
		}
		return fonts;
	}

	private static String[] listAssets(Context context, String folder) {
		try {
			String[] names = context.getAssets().list(folder);
			Arrays.sort(names);
			return names;
		} catch (IOException e) {
			e.printStackTrace();
			return new String[0];
		}
	}

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The file path of a picked gallery image, from the media provider's DATA column, or null.
	 */
	public static String getImagePathFromUri(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * True when the display is larger than the part the app gets, the rest being taken by
	 * on-screen navigation keys.
	 */
	public static boolean hasSoftKeys(Context context, WindowManager windowManager) {
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics real = new DisplayMetrics();
		display.getRealMetrics(real);
		DisplayMetrics shown = new DisplayMetrics();
		display.getMetrics(shown);
		return real.heightPixels > shown.heightPixels || real.widthPixels > shown.widthPixels;
	}

	/**
	 * The installed apps that the launcher can start, sorted by name.
	 */
	public static ArrayList<ItemApp> loadInstalledApps(Context context) {
		PackageManager packageManager = context.getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ArrayList<ItemApp> apps = new ArrayList<ItemApp>();
		for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
			apps.add(new ItemApp(info.loadLabel(packageManager).toString(),
					info.activityInfo.packageName, info.loadIcon(packageManager)));
		}
		Collections.sort(apps, new Comparator<ItemApp>() {
			@Override
			public int compare(ItemApp a, ItemApp b) {
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		return apps;
	}

	/**
	 * The icon drawn into a 144 px square.
	 */
	public static Drawable resize(Drawable icon, Context context) {
		Bitmap bitmap = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, 144, 144);
		icon.draw(new Canvas(bitmap));
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static List<EventModel> readCalendarEventToday(Context context) {
		return readCalendarEvents(context, 0);
	}

	public static List<EventModel> readCalendarEventToMorow(Context context) {
		return readCalendarEvents(context, 1);
	}

	/**
	 * The event instances of the day that lies daysFromToday after today, in begin order. The
	 * day's bounds go into the Instances URI, so no selection is needed.
	 */
	private static List<EventModel> readCalendarEvents(Context context, int daysFromToday) {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		day.add(Calendar.DATE, daysFromToday);
		Uri.Builder uri = CalendarContract.Instances.CONTENT_URI.buildUpon();
		ContentUris.appendId(uri, day.getTimeInMillis());
		day.add(Calendar.DATE, 1);
		ContentUris.appendId(uri, day.getTimeInMillis() - 1);
		List<EventModel> events = new ArrayList<EventModel>();
		Cursor cursor = context.getContentResolver().query(uri.build(),
				new String[] { CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.TITLE,
						CalendarContract.Instances.BEGIN, CalendarContract.Instances.END },
				null, null, CalendarContract.Instances.BEGIN);
		if (cursor == null) {
			return events;
		}
		while (cursor.moveToNext()) {
			events.add(new EventModel(cursor.getLong(0), cursor.getString(1), cursor.getLong(2),
					cursor.getLong(3)));
		}
		cursor.close();
		return events;
	}
}
