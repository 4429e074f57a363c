/*
 * Binds a JSON array of courses to rows that show a name, an optional location name and a remote
 * image that Picasso loads from a path built from each entry's imageUrl. A tap on a row passes
 * that row's whole JSON object to the registered OnSelectListener. notifyList swaps in a new array
 * and redraws every row, and the last row hides its divider.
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
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists courses; each entry needs "name" and "imageUrl", and may have "location.locationName".
 */
public class CoursesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WebConstants {

    private JSONArray item;
    private OnSelectListener onSelectListener;

    public CoursesListAdapter(JSONArray item) {
        this.item = item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_courses, viewGroup, false);
        return new RecyclerViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        RecyclerViewHolders viewHolder = (RecyclerViewHolders) holder;
        try {
            // Declared final so the click lambda can capture this entry.
            final JSONObject jsonObject = item.getJSONObject(position);
            // set data here
            viewHolder.itemListCoursesNameTV.setText(jsonObject.getString("name"));
            // A course without a "location" object shows no location name but still gets its click
            // handler and image.
            viewHolder.itemListCoursesLocationNameTV.setText(jsonObject.has("location") ? jsonObject.getJSONObject("location").getString("locationName") : "");

            // The divider is shown again for other rows because holders are recycled.
            if (position == item.length() - 1) {
                viewHolder.itemListCoursesDividerView.setVisibility(View.GONE);
            } else {
                viewHolder.itemListCoursesDividerView.setVisibility(View.VISIBLE);
            }

            // Each bind replaces the handler, so a recycled row reports its current course; the
            // listener must be set before any tap.
            viewHolder.itemListCoursesMainLL.setOnClickListener(v -> onSelectListener.onSelectPosition(jsonObject));

            // A missing imageUrl throws after the name, location and click handler are set, so the
            // row stays tappable but its image view keeps whatever it showed before.
            Picasso.get().load("https://images.example/WebShopImageService.svc/" + jsonObject.getString("imageUrl")).into(viewHolder.itemListCoursesIV);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return item.length();
    }

    /**
     * Replaces the whole array and redraws every row.
     */
    public void notifyList(JSONArray item) {
        this.item = item;
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Looks up the row's views once for reuse across binds.
     */
    private class RecyclerViewHolders extends RecyclerView.ViewHolder {

        TextView itemListCoursesNameTV, itemListCoursesLocationNameTV;
        LinearLayout itemListCoursesMainLL;
        AppCompatImageView itemListCoursesIV;
        View itemListCoursesDividerView;

        RecyclerViewHolders(View itemView) {
            super(itemView);

            itemListCoursesIV = itemView.findViewById(R.id.itemListCoursesIV);
            itemListCoursesMainLL = itemView.findViewById(R.id.itemListCoursesMainLL);
            itemListCoursesNameTV = itemView.findViewById(R.id.itemListCoursesNameTV);
            itemListCoursesDividerView = itemView.findViewById(R.id.itemListCoursesDividerView);
            itemListCoursesLocationNameTV = itemView.findViewById(R.id.itemListCoursesLocationNameTV);
        }
    }

    /**
     * Receives the selected course's JSON object as stored in the array.
     */
    public interface OnSelectListener {
        void onSelectPosition(JSONObject course);
    }
}
