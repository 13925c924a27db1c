/*
 * Binds a list of alarm parts to RecyclerView rows. setData and setSelectedPart replace the
 * adapter's state and redraw every row. onCreateViewHolder inflates a grid or list layout chosen
 * by viewMode, and onBindViewHolder fills in each row's name, status and selection. Taps reach the
 * caller only through the OnItemClickListener, which receives the part bound to that row.
 */
package com.mm.android.pad.alarmboxcontrol;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.db.AlarmPart;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of an alarm box as grid cells (view mode 0) or list rows (1): name and whether the part
 * is online, offline or low on battery; the selected part is marked.
 */
public class AlarmPartAdapter_pad extends RecyclerView.Adapter<AlarmPartAdapter_pad.Holder> {
    private final Context context;
    private List<AlarmPart> parts = new ArrayList<>();
    private int viewMode;
    /**
     * Compared by identity in onBindViewHolder, so only the very object passed in is marked, not
     * an equal copy of it.
     */
    private AlarmPart selectedPart;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(AlarmPart part);
    }

    public AlarmPartAdapter_pad(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Read only when holders are created, and it redraws nothing, so set it before the adapter is
     * attached; holders created earlier keep their old layout.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setSelectedPart(AlarmPart part) {
        selectedPart = part;
        notifyDataSetChanged();
    }

    public void setData(List<AlarmPart> parts) {
        // The reference is kept as given, not copied; a null list fails in getItemCount.
        this.parts = parts;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(
                viewMode == 0 ? R.layout.alarm_part_grid_item_pad : R.layout.alarm_part_list_item_pad, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AlarmPart part = parts.get(position);
        holder.name.setText(part.getName());
        // A disabled part reads offline whatever its power state; only an enabled part whose power
        // state is true reads low power, and any other part reads online.
        holder.state.setText(!part.isEnable() ? R.string.alarmbox_part_offline
                : part.getPowerState() ? R.string.alarmbox_part_low_power : R.string.alarmbox_part_online);
        holder.itemView.setSelected(part == selectedPart);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(part);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return parts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.alarm_part_name);
            state = (TextView) view.findViewById(R.id.alarm_part_state);
        }
    }
}
