/*
 * Backs a list with one row per EventModel, reusing a recycled row when the list offers one and
 * filling in its title and its begin and end times.
 */
package com.melnerix.ios9notification.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnerix.ios9notification.R;
import com.melnerix.ios9notification.models.EventModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A row per calendar event, with its title and its begin and end times.
 */
public class EventCalendarAdapter extends BaseAdapter {
    private List<EventModel> listEvent;
    private Context mContext;

    public EventCalendarAdapter(List<EventModel> listEvent, Context mContext) {
        this.listEvent = listEvent;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return listEvent.size();
    }

    @Override
    public Object getItem(int position) {
        return listEvent.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids hold only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent with attachToRoot false keeps the row's layout params and
            // lets the list add the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event, parent, false);
        }
        EventModel event = listEvent.get(position);
        // A 24-hour pattern in the device time zone. For example, a 09:00 begin and a 10:30 end
        // show as "09:00 - 10:30".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        ((TextView) convertView.findViewById(R.id.tv_titleEvent)).setText(event.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_timeEvent)).setText(format.format(new Date(event.getBegin()))
                + " - " + format.format(new Date(event.getEnd())));
        return convertView;
    }
}
