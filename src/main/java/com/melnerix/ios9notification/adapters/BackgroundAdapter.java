/*
 * Shows background images stored in the app's assets as list or grid cells, and reports a tapped
 * cell's position through ChangedBgCallback. Each list entry is a path relative to the asset root.
 * getView reuses the holder cached in a recycled view's tag, has Glide load the asset with a
 * placeholder, and rebinds the click listener on every call.
 */
package com.melnerix.ios9notification.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melnerix.ios9notification.R;
import com.melnerix.ios9notification.callbacks.ChangedBgCallback;

import java.util.List;

public class BackgroundAdapter extends BaseAdapter {
    private List<String> listBackground;
    private Context mContext;
    private ChangedBgCallback changedCallback;

    public BackgroundAdapter(List<String> listBackground, Context mContext, ChangedBgCallback changedCallback) {
        this.listBackground = listBackground;
        this.mContext = mContext;
        this.changedCallback = changedCallback;
    }

    @Override
    public int getCount() {
        return listBackground.size();
    }

    @Override
    public Object getItem(int position) {
        return listBackground.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This fresh holder is used only when a new view is inflated; a recycled view's cached
        // holder replaces it.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_setbackground_adapter, parent, false);
            viewHolder.img_wallpaper = (ImageView) convertView.findViewById(R.id.img_wallpaper);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Glide.with(mContext)
                .load("file:///android_asset/" + listBackground.get(position))
                .placeholder(R.drawable.bg_blur_17)
                .into(viewHolder.img_wallpaper);

        // The listener is replaced on every bind so a recycled cell reports its current position,
        // not the one it was first created for.
        viewHolder.img_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changedCallback.changebgCallbackListenner(position);

            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView img_wallpaper;
    }

}
