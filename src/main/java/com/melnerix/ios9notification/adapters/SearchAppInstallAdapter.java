/*
 * Lists installed apps with icon and name. Tapping a row starts that package's launch intent from
 * the package manager and then broadcasts "closeNotification" locally. The list is held by
 * reference, so positions read at tap time follow whatever the caller's list holds then.
 */
package com.melnerix.ios9notification.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnerix.ios9notification.R;
import com.melnerix.ios9notification.models.ItemApp;

import java.util.ArrayList;

public class SearchAppInstallAdapter extends BaseAdapter {
    /**
     * Held by reference; the click handler reads it again at tap time, so changes made after
     * binding affect which package launches.
     */
    private ArrayList<ItemApp> listAppInstall;

    private Context context;

    public SearchAppInstallAdapter(ArrayList<ItemApp> listapp, Context context) {
        this.listAppInstall = listapp;
        this.context = context;
    }


    @Override
    public int getCount() {
        return listAppInstall.size();
    }

    @Override
    public Object getItem(int position) {
        return listAppInstall.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Replaced by the tag's holder when a recycled view is passed in.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_adapter, parent, false);

            viewHolder.imgAppInstall = (ImageView) convertView.findViewById(R.id.img_app_install);
            viewHolder.tvNameApp = (TextView) convertView.findViewById(R.id.tv_nameAppInstall);
            viewHolder.lnl_search_adapter = (LinearLayout) convertView.findViewById(R.id.lnl_search_adapter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.imgAppInstall.setImageDrawable(listAppInstall.get(position).getIcon());

        viewHolder.lnl_search_adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is read when the row is tapped, not when it is bound.
                Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(listAppInstall.get(position).getPackageName());
                context.startActivity(LaunchIntent);
                // Runs only if startActivity returns normally, since no try surrounds this
                // handler.
                sendMessage();

            }
        });
        // Name and icon are both reset on every bind, so a recycled row shows nothing of its
        // earlier app.
        viewHolder.tvNameApp.setText(listAppInstall.get(position).getName());
        return convertView;
    }

    class ViewHolder {
        ImageView imgAppInstall;
        TextView tvNameApp;
        LinearLayout lnl_search_adapter;

    }

    /**
     * The same action and extra as GridViewAdapter's sendMessage, sent only to receivers
     * registered with LocalBroadcastManager in this process.
     */
    private void sendMessage() {
        Intent intent = new Intent("closeNotification");
        // add data
        intent.putExtra("message", "This is my message!");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
