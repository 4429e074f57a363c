/*
 * Lists filter option names from a JSON array of strings and shows a check icon beside each option
 * that appears in the selected-items list. A tap sends the option's name to the OnSelectListener.
 * The options array is final; notifyList replaces only the selected list and redraws every row.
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
import com.renrolio.sport.core.WebConstants;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WebConstants {

    private final JSONArray item;
    private OnSelectListener onSelectListener;
    /**
     * Membership is tested with contains, so a check needs the exact, case-sensitive option text.
     */
    private List<String> selectedItems;

    public FilterListAdapter(JSONArray item, List<String> selectedItems) {
        this.item = item;
        this.selectedItems = selectedItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_filter, viewGroup, false);
        return new RecyclerViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        RecyclerViewHolders viewHolder = (RecyclerViewHolders) holder;
        try {
            final String itemName = item.getString(position);
            // set data here
            viewHolder.itemListFilterNameTV.setText(itemName);

            // The icon is hidden again for unselected options because recycled rows may still show
            // a check from earlier.
            if (selectedItems.contains(itemName)) {
                viewHolder.itemListFilterCheckIV.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemListFilterCheckIV.setVisibility(View.GONE);
            }

            // The handler calls the listener without checking it, so setOnSelectListener must come
            // before any tap.
            viewHolder.itemListFilterMainLL.setOnClickListener(v -> onSelectListener.onSelectPosition(itemName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return item.length();
    }

    /**
     * Stores the caller's list itself rather than a copy and redraws every row.
     */
    public void notifyList(List<String> selectedItems) {
        this.selectedItems = selectedItems;
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private class RecyclerViewHolders extends RecyclerView.ViewHolder {

        TextView itemListFilterNameTV;
        LinearLayout itemListFilterMainLL;
        AppCompatImageView itemListFilterCheckIV;

        RecyclerViewHolders(View itemView) {
            super(itemView);

            itemListFilterNameTV = itemView.findViewById(R.id.itemListFilterNameTV);
            itemListFilterMainLL = itemView.findViewById(R.id.itemListFilterMainLL);
            itemListFilterCheckIV = itemView.findViewById(R.id.itemListFilterCheckIV);
        }
    }

    /**
     * Receives the tapped option's name as read from the array.
     */
    public interface OnSelectListener {
        void onSelectPosition(String itemName);
    }
}
