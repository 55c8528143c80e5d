/*
 * Shows app entries as icon and name using the search item layout. Unlike the search list, a tap
 * launches nothing: it hands the tapped entry's package name and icon to ItemGridviewClicked.
 * getView reuses the holder from a recycled view's tag and resets icon, name and listener on every
 * bind.
 */
package com.melnerix.ios9notification.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnerix.ios9notification.R;
import com.melnerix.ios9notification.callbacks.ItemGridviewClicked;
import com.melnerix.ios9notification.customviews.CustomTextFontIOS;
import com.melnerix.ios9notification.models.ItemApp;

import java.util.List;

public class ShowAppToSeclectAdapter extends BaseAdapter {
    private List<ItemApp> listApp;
    private Context mContext;
    private ItemGridviewClicked callbacks;

    public ShowAppToSeclectAdapter(List<ItemApp> listApp, Context mContext, ItemGridviewClicked callbacks) {
        this.listApp = listApp;
        this.mContext = mContext;
        this.callbacks = callbacks;
    }

    @Override
    public int getCount() {
        return listApp.size();
    }

    @Override
    public Object getItem(int position) {
        return listApp.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            // With a null root, the layout's root element gets no LayoutParams from the parent
            // here; the AdapterView supplies defaults when it adds the view.
            convertView = inflater.inflate(R.layout.item_search_adapter, null);

            viewHolder.imgAppInstall = (ImageView) convertView.findViewById(R.id.img_app_install);
            // The cast requires the view with this id to be a CustomTextFontIOS, or a
            // ClassCastException is thrown.
            viewHolder.tvNameApp = (CustomTextFontIOS) convertView.findViewById(R.id.tv_nameAppInstall);
            viewHolder.lnl_search_adapter = (LinearLayout) convertView.findViewById(R.id.lnl_search_adapter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.imgAppInstall.setImageDrawable(listApp.get(position).getIcon());
        viewHolder.tvNameApp.setText(listApp.get(position).getName());

        viewHolder.lnl_search_adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read from listApp at tap time, so list changes since binding are
                // what the callback receives.
                callbacks.itemGridviewClickedListenner(listApp.get(position).getPackageName(), listApp.get(position).getIcon());
            }
        });



        return convertView;
    }

    private class ViewHolder {
        ImageView imgAppInstall;
        CustomTextFontIOS tvNameApp;
        LinearLayout lnl_search_adapter;

    }


}
