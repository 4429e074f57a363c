/*
 * Shows a list of DashboardModel entries as square tiles, each with a name and a drawable resource
 * icon. The side length given at construction is applied once to each tile's root layout when its
 * holder is created. A tap passes the tile's model to the OnSelectListener, which must be set
 * before any tile is tapped.
 */
package com.renrolio.sport.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolio.sport.R;
import com.renrolio.sport.core.DashboardModel;
import com.renrolio.sport.core.WebConstants;

import java.util.List;

public class DashboardGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WebConstants {

    private final List<DashboardModel> item;
    private OnSelectListener onSelectListener;
    /**
     * Tile width and height in pixels, because LayoutParams take pixel values.
     */
    private final int size;

    public DashboardGridAdapter(List<DashboardModel> item, int size) {
        this.item = item;
        this.size = size;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid_dashboard, viewGroup, false);
        return new RecyclerViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        RecyclerViewHolders viewHolder = (RecyclerViewHolders) holder;
        // No JSON is involved here, so binding cannot fail partway and needs no try block.
        DashboardModel dashboardModel = item.get(position);

        // set data here
        viewHolder.itemGridDashboardTV.setText(dashboardModel.getName());
        viewHolder.itemGridDashboardIV.setImageResource(dashboardModel.getIcon());

        viewHolder.itemGridDashboardMainLL.setOnClickListener(v -> onSelectListener.onSelectPosition(dashboardModel));
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private class RecyclerViewHolders extends RecyclerView.ViewHolder {

        TextView itemGridDashboardTV;
        LinearLayout itemGridDashboardMainLL;
        AppCompatImageView itemGridDashboardIV;

        RecyclerViewHolders(View itemView) {
            super(itemView);

            itemGridDashboardIV = itemView.findViewById(R.id.itemGridDashboardIV);
            itemGridDashboardTV = itemView.findViewById(R.id.itemGridDashboardTV);
            itemGridDashboardMainLL = itemView.findViewById(R.id.itemGridDashboardMainLL);
            // Set in the holder constructor, so every created and recycled tile has the same
            // square size.
            itemGridDashboardMainLL.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        }
    }

    /**
     * Receives the model of the tapped tile.
     */
    public interface OnSelectListener {
        void onSelectPosition(DashboardModel dashboardModel);
    }
}
