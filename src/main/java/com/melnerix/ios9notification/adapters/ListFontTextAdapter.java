/*
 * Lists fonts by applying each FontObject's typeface, loaded from the assets folder "fonts/", to
 * one text view per row. getView sets only the typeface, never the text, so every row shows its
 * layout's text in that row's font.
 */
package com.melnerix.ios9notification.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnerix.ios9notification.R;
import com.melnerix.ios9notification.models.FontObject;

import java.util.List;

public class ListFontTextAdapter extends BaseAdapter {
    private List<FontObject> listFont;
    private Context context;
    private LayoutInflater inflater;

    public ListFontTextAdapter(List<FontObject> listFont, Context context) {
        this.listFont = listFont;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listFont.size();
    }

    @Override
    public Object getItem(int position) {
        return listFont.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // Overwrites the constructor's inflater with the one from the parent's context on each
        // call.
        inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_font, parent, false);
            viewHolder.tvNameLeft = (TextView) convertView.findViewById(R.id.tv_nameLeft);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // The asset is loaded again on every bind, including recycled rows; a name "a.ttf" reads
        // "fonts/a.ttf", and a missing asset makes createFromAsset throw.
        Typeface typeLeft = Typeface.createFromAsset(context.getAssets(), "fonts/" + listFont.get(position).getNameTypeLeft());
        viewHolder.tvNameLeft.setTypeface(typeLeft);


        return convertView;
    }

    public static class ViewHolder {
        TextView tvNameLeft;
    }
}
