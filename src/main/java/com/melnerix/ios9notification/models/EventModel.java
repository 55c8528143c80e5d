package com.melnerix.ios9notification.models;

/**
 * One calendar event instance: its event id, title, and begin and end times in milliseconds.
 */
public class EventModel {
	private long idEvent;
	private String title;
	private long begin;
	private long end;

	public EventModel(long idEvent, String title, long begin, long end) {
		this.idEvent = idEvent;
		this.title = title;
		this.begin = begin;
		this.end = end;
	}

	public long getIdEvent() {
		return idEvent;
	}

	public String getTitle() {
		return title;
	}

	public long getBegin() {
		return begin;
	}

	public long getEnd() {
		return end;
	}
}
