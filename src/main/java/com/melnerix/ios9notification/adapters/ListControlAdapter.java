/*
 * Shows control toggles as icons, each using its item's on or off drawable, and forwards icon taps
 * by position to ItemControlClickCallback. The adapter never flips an item's state itself. An icon
 * changes only after the callback owner updates the item and the list is refreshed, for example
 * through dataChange, which swaps the list and calls notifyDataSetChanged so the widget requests
 * views again.
 */
package com.melnerix.ios9notification.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melnerix.ios9notification.R;
import com.melnerix.ios9notification.callbacks.ItemControlClickCallback;
import com.melnerix.ios9notification.models.ItemControl;

import java.util.List;

public class ListControlAdapter extends BaseAdapter {

    private List<ItemControl> listControl;
    private Context context;
    private ItemControlClickCallback callback;
    /**
     * Set from the constructor's context, then replaced in every getView by the inflater from the
     * parent's context.
     */
    private LayoutInflater layoutInflater;

    public ListControlAdapter(List<ItemControl> listControl, Context context, ItemControlClickCallback callback) {
        this.listControl = listControl;
        this.context = context;
        this.callback = callback;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listControl.size();
    }

    @Override
    public Object getItem(int position) {
        return listControl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();

        layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_list_control, parent, false);
            viewHolder.imgControl = (ImageView) convertView.findViewById(R.id.imgControl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //set icon cho tung item
        if (listControl.get(position).isOn()) {
            // An icon is set in both branches, so a recycled view never keeps the previous row's
            // state.
            viewHolder.imgControl.setImageResource(listControl.get(position).getIconOn());
        } else {
            viewHolder.imgControl.setImageResource(listControl.get(position).getIconOff());
        }

        viewHolder.imgControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports only the position; the callback must look the item up in its own list.
                callback.itemControlListenner(position);
            }
        });

        return convertView;
    }

    /**
     * Replaces the list reference rather than copying; listeners bound afterwards read positions
     * against the new list.
     */
    public void dataChange(List<ItemControl> listControl) {
        this.listControl = listControl;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView imgControl;
    }
}
