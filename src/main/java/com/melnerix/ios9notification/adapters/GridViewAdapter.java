/*
 * Renders notification entries as rows with a relative time, an icon decoded from stored bytes,
 * and either a title/content text pair or an applied RemoteViews layout. Tapping the row only
 * sends the notification's PendingIntent. Tapping the title, content, icon or remote container
 * also starts NotificationServiceAppMelnerixOS9, broadcasts "closeNotification" locally through
 * sendMessage, and passes the position to RemoveNoti. The trash view only asks for removal. The
 * adapter never edits mModelList itself, so removal and refresh are up to the RemoveNoti
 * implementation.
 */
package com.melnerix.ios9notification.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnerix.ios9notification.R;
import com.melnerix.ios9notification.models.NotifiModel;
import com.melnerix.ios9notification.NotificationServiceAppMelnerixOS9;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, so getCount reflects whatever the caller's list holds at each call.
     */
    private ArrayList<NotifiModel> mModelList;

    public GridViewAdapter(Context context, ArrayList<NotifiModel> inputList, RemoveNoti _removeNoti) {
        mContext = context;
        mModelList = inputList;
        removeNoti = _removeNoti;

    }

    /**
     * Receives the row position from the trash tap and after the other tap handlers succeed.
     */
    private RemoveNoti removeNoti;

    @Override

    public int getCount() {
        return mModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Millisecond units for getTimeAgo; DAY_MILLIS is 86,400,000, which still fits in an int.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder = new ViewHolder();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item, parent, false);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.txtContent = (TextView) convertView.findViewById(R.id.text_content);
            viewHolder.textTime = (TextView) convertView.findViewById(R.id.text_time);
            //get image
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.viewParent = (FrameLayout) convertView.findViewById(R.id.container);
            viewHolder.tv_trash = (TextView) convertView.findViewById(R.id.tv_trash);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final NotifiModel m = mModelList.get(position);
        // Whole-row tap sends only the PendingIntent; any exception, including a null intent, is
        // printed and swallowed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    m.getPendingIntent().send();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // getTimeAgo returns null for a future or non-positive time, which leaves the time view
        // with no text.
        viewHolder.textTime.setText(getTimeAgo(m.getTime()));

        // A notification with neither text nor remote views takes the text row, so a recycled row
        // keeps nothing of the previous one.
        if (m.getName() == null && m.getRemoteView() != null) {
            // Reached only when the name is null and a RemoteViews exists; the text views are
            // hidden so the remote layout fills the row.
            viewHolder.txtContent.setVisibility(View.GONE);
            viewHolder.txtTitle.setVisibility(View.GONE);
            viewHolder.viewParent.setVisibility(View.VISIBLE);
            // apply inflates a new view using viewParent for layout params; removeAllViews then
            // drops whatever a recycled row held, so exactly one remote layout is shown.
            View viewRemote = m.getRemoteView().apply(mContext, viewHolder.viewParent);
            viewHolder.viewParent.removeAllViews();
            viewHolder.viewParent.addView(viewRemote);
            //on click view parent
            viewHolder.viewParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Everything after send shares this try, so a failed send skips the
                        // service start, broadcast and removal.
                        m.getPendingIntent().send();
                        Intent intent = new Intent(mContext, NotificationServiceAppMelnerixOS9.class);
                        mContext.startService(intent);
                        sendMessage();
                        removeNoti.Remove(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {
            // Text mode re-shows the text views and hides the container, undoing the remote branch
            // on a recycled row.
            viewHolder.viewParent.setVisibility(View.GONE);
            viewHolder.txtContent.setVisibility(View.VISIBLE);
            viewHolder.txtTitle.setVisibility(View.VISIBLE);
            viewHolder.txtContent.setText(m.getName());
            viewHolder.txtTitle.setText(m.getTitle());
        }


        //set onclick tvTitle
        viewHolder.txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Here the service starts before send, so a failed send still leaves the
                    // service started but skips broadcast and removal.
                    Intent intent = new Intent(mContext, NotificationServiceAppMelnerixOS9.class);
                    mContext.startService(intent);
                    m.getPendingIntent().send();

                    sendMessage();
                    removeNoti.Remove(position);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        viewHolder.txtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    m.getPendingIntent().send();
                    Intent intent = new Intent(mContext, NotificationServiceAppMelnerixOS9.class);
                    mContext.startService(intent);
                    sendMessage();
                    removeNoti.Remove(position);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    m.getPendingIntent().send();
                    Intent intent = new Intent(mContext, NotificationServiceAppMelnerixOS9.class);
                    mContext.startService(intent);
                    sendMessage();
                    removeNoti.Remove(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Cleared first, so a row with no icon or undecodable icon bytes shows no other row's icon.
        viewHolder.imageView.setImageDrawable(null);
        //set onclick text delete
        viewHolder.tv_trash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeNoti.Remove(position);
            }
        });

        try {
            // decodeByteArray returns null for undecodable bytes; in that case, or when there are
            // no bytes, the icon stays cleared.
            if (m.getImaBitmap() != null) {
                Bitmap bmp = BitmapFactory.decodeByteArray(m.getImaBitmap(), 0, m.getImaBitmap().length);
                if (bmp != null) {
                    viewHolder.imageView.setImageBitmap(bmp);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    class ViewHolder {
        TextView txtTitle;
        TextView textTime;
        TextView txtContent;
        TextView tv_trash;
        ImageView imageView;
        FrameLayout viewParent;
    }

    /**
     * Turns an epoch-millisecond time into a coarse label using integer division. Examples: 49
     * minutes gives "49 minutes ago"; 50 minutes gives "an hour ago" because it is not below 50;
     * 3h10m gives "3 hours ago"; 30 hours gives "yesterday"; 100 hours gives 100/24 = "4 days
     * ago".
     */
    public static String getTimeAgo(long time) {
        long now = System.currentTimeMillis();
        final long diff = now - time;
        // A time after now or of zero or below yields null, not a label.
        if (time > now || time <= 0) {
            return null;
        }
        String timeAgo;
        if (diff < MINUTE_MILLIS) {
            timeAgo = "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            timeAgo = "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            timeAgo = diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            timeAgo = "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            timeAgo = diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            timeAgo = "yesterday";
        } else {
            timeAgo = diff / DAY_MILLIS + " days ago";
        }
        return timeAgo;
    }

    /**
     * Implemented by the owner, which removes the entry at the given position; it is called from
     * click handlers on the UI thread.
     */
    public interface RemoveNoti {
        void Remove(int position);

    }

    /**
     * Sends the "closeNotification" action with a fixed extra through LocalBroadcastManager, so
     * only receivers registered with it in this process get it.
     */
    private void sendMessage() {
        Intent intent = new Intent("closeNotification");
        // add data
        intent.putExtra("message", "This is my message!");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

}
