/*
 * Binds a list of SolarSystemItem to rows of the given layout, showing each item's name and an
 * online or offline label.
 */
package com.mm.android.devicemodule.devicemanager_pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;

import java.util.List;

/**
 * Rows of the solar controller list: name and online state.
 */
public class SolarSystemAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutId;
    private List<SolarSystemItem> items;

    public SolarSystemAdapter(Context context, int layoutId, List<SolarSystemItem> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the caller must do that for the rows
     * to change. The list must not be null, since getCount reads its size.
     */
    public void setData(List<SolarSystemItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row, not the item, when the data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both text views are set below on every call, so no
        // old value stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        SolarSystemItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.solar_row_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.solar_row_status)).setText(
                item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_ONLINE ? R.string.solar_online : R.string.solar_controller_offline);
        return convertView;
    }
}
