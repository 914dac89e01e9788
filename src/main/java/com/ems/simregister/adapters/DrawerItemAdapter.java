/*
 * Binds a list of DrawerItem entries to navigation drawer rows, each showing an icon, a text and a
 * background that marks the selected row. The adapter keeps the caller's list, so setSelected
 * writes selection flags onto the caller's own items and then redraws every row. A tap on a row
 * goes to DashboardActivity.drawerItemClick with the row's position and text, and only when the
 * context is that activity.
 */
package com.ems.simregister.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ems.simregister.DashboardActivity;
import com.ems.simregister.DrawerItem;
import com.ems.simregister.R;

import java.util.List;

public class DrawerItemAdapter extends RecyclerView.Adapter<DrawerItemAdapter.DrawerItemHolder> {

    /**
     * The same list the constructor receives. getItemCount and onBindViewHolder read it, and
     * setSelected changes the flags on its elements.
     */
    private List<DrawerItem> items;
    private Context mContext;

    public class DrawerItemHolder extends RecyclerView.ViewHolder {

        public ImageView itemIcon;
        public TextView itemText;
        public RelativeLayout rl_parent, rl_item;

        public DrawerItemHolder(View itemView) {
            super(itemView);
            itemIcon = itemView.findViewById(R.id.drawer_icon);
            itemText = itemView.findViewById(R.id.drawer_text);
            rl_parent = itemView.findViewById(R.id.rl_parent);
            rl_item = itemView.findViewById(R.id.rl_item);
        }
    }

    public DrawerItemAdapter(Context mContext, List<DrawerItem> items) {
        this.items = items;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Marks only the row at selectedPosition as selected and clears all others. An index outside
     * the list, such as -1, clears every row. A null or empty list is left alone.
     */
    public void setSelected(int selectedPosition) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(i == selectedPosition);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(final DrawerItemHolder holder, final int position) {

        holder.itemIcon.setImageResource(items.get(position).getIconId());
        holder.itemText.setText(items.get(position).getText());

        // The background is set on every bind because holders are recycled. A row that was once
        // selected would keep the color_E7E8E8 background unless it is reset to transparent here.
        holder.itemView.setBackgroundResource(items.get(position).isSelected() ? R.color.color_E7E8E8 : android.R.color.transparent);

        // The listener goes on rl_parent, not on the whole itemView. It captures the position and
        // list item from this bind.
        holder.rl_parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContext != null) {
                    // With any other host the tap does nothing.
                    if (mContext instanceof DashboardActivity)
                    {
                        ((DashboardActivity) mContext).drawerItemClick(position, items.get(position).getText());
                    }
                }
            }
        });
    }

    @Override
    public DrawerItemHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The int argument is not used, so every row inflates row_navigation. attachToRoot is
        // false because RecyclerView attaches the view itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_navigation, parent, false);
        return new DrawerItemHolder(itemLayoutView);
    }
}
