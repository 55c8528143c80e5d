package com.melnerix.ios9notification.models;

import android.app.PendingIntent;
import android.widget.RemoteViews;

/**
 * A posted notification as the centre shows it. name is the text, null when the notification has
 * none; remoteView is then its content view.
 */
public class NotifiModel {
	private String name;
	private String title;
	private long time;
	private PendingIntent pendingIntent;
	private byte[] imaBitmap;
	private int idNoty;
	private String keyNoty;
	private RemoteViews remoteView;

	public NotifiModel(String name, String title, long time, PendingIntent pendingIntent,
			byte[] imaBitmap, int idNoty, String keyNoty, RemoteViews remoteView) {
		this.name = name;
		this.title = title;
		this.time = time;
		this.pendingIntent = pendingIntent;
		this.imaBitmap = imaBitmap;
		this.idNoty = idNoty;
		this.keyNoty = keyNoty;
		this.remoteView = remoteView;
	}

	public String getName() {
		return name;
	}

	public String getTitle() {
		return title;
	}

	public long getTime() {
		return time;
	}

	public PendingIntent getPendingIntent() {
		return pendingIntent;
	}

	public byte[] getImaBitmap() {
		return imaBitmap;
	}

	public int getIdNoty() {
		return idNoty;
	}

	public String getKeyNoty() {
		return keyNoty;
	}

	public RemoteViews getRemoteView() {
		return remoteView;
	}
}
