/*
 * Binds the menu entries to rows whose only text is each entry's title resource, and highlights
 * the selected entry. The selection is stored as the entry object, and its row is found again with
 * indexOf at bind time. The highlight colour depends on whether the main module reports the menu
 * as locked.
 */
package com.mm.android.direct.gdmssphone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.model.MenuItem;
import com.mm.android.provider.AccountConfig;

import java.util.List;

/**
 * Rows of the main function menu. The selected entry is kept as an entry, not as a position, so
 * the highlight follows it when the menu is reordered; its colour tells whether the menu is locked.
 */
public class MenuListSwipeRecyclerAdapter extends RecyclerView.Adapter<MenuListSwipeRecyclerAdapter.ViewHolder> {
    private List<MenuItem> data;
    private final Context context;
    private MenuItem selectedItem;

    public MenuListSwipeRecyclerAdapter(List<MenuItem> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public void setData(List<MenuItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the caller must refresh the rows. An out-of-range position
     * clears the selection, and getSelectedPosition then returns -1.
     */
    public void setSelectedPosition(int position) {
        selectedItem = position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /**
     * indexOf uses equals. If setData reorders [A, B, C] to [B, A, C] while B is selected, this
     * returns 0.
     */
    public int getSelectedPosition() {
        return data.indexOf(selectedItem);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.main_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(data.get(position).getTitleResId());
        int selectedColor = AccountConfig.getMainModule().isMenuLocked() ? R.color.color_common_btn_main_bg_h : R.color.color_common_all_list_bg_h;
        // Resource 0 removes the background, so a recycled row that was highlighted loses the
        // highlight.
        holder.itemView.setBackgroundResource(position == getSelectedPosition() ? selectedColor : 0);
        // The drag handle is hidden on every row.
        holder.dragView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        public final View dragView;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.menu_item_title);
            dragView = itemView.findViewById(R.id.menu_item_drag);
        }
    }
}
