/*
 * Binds a JSON array of alert entries to list rows showing a title and, when present, a body
 * rendered from HTML. Each entry's title comes from title.rendered; content.rendered has its
 * backslashes stripped and is parsed as HTML, in compact mode on API 24 and later. notifyList
 * replaces the array and redraws every row, and the last row hides its divider.
 */
package com.renrolio.sport.adapters;

import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolio.sport.R;
import com.renrolio.sport.core.DashboardModel;
import com.renrolio.sport.core.WebConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WebConstants {

    private JSONArray item;
    private OnSelectListener onSelectListener;

    public AlertListAdapter(JSONArray item) {
        this.item = item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_alert, viewGroup, false);
        return new RecyclerViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        RecyclerViewHolders viewHolder = (RecyclerViewHolders) holder;
        try {
            // A missing title object or rendered string throws before any view is set, so a
            // recycled row keeps its old title, body and divider.
            JSONObject jsonObject = item.getJSONObject(position);
            // set data here
            final JSONObject titleObj = jsonObject.getJSONObject("title");
            viewHolder.itemListTaskTitleTV.setText(titleObj.getString("rendered"));

            // Both an absent key and a JSON null hide the body; setting VISIBLE again undoes a
            // hide left by an earlier bind of this holder.
            if (!jsonObject.isNull("content")) {
                viewHolder.itemListTaskTimeTV.setVisibility(View.VISIBLE);
                JSONObject contentObj = jsonObject.getJSONObject("content");

                // From API 24 (N) the one-argument Html.fromHtml is deprecated, so newer devices
                // pass the compact flag, which separates block elements with single line breaks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Every backslash is removed before parsing, so the text <p>Say \"hi\"</p>
                    // becomes <p>Say "hi"</p>.
                    viewHolder.itemListTaskTimeTV.setText(Html.fromHtml(contentObj.getString("rendered").replace("\\", ""), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    viewHolder.itemListTaskTimeTV.setText(Html.fromHtml(contentObj.getString("rendered").replace("\\", "")));
                }
            } else {
                viewHolder.itemListTaskTimeTV.setVisibility(View.GONE);
            }

            // The divider is shown again for every other row because holders are recycled.
            if (position == item.length() - 1) {
                viewHolder.itemListTaskDividerView.setVisibility(View.GONE);
            } else {
                viewHolder.itemListTaskDividerView.setVisibility(View.VISIBLE);
            }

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

    private String getDateTime(String startDateTimeString) {
        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            Date startDate = fromFormat.parse(startDateTimeString);

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "-";
    }

    /**
     * Looks up the title, body and divider views once per row view.
     */
    private class RecyclerViewHolders extends RecyclerView.ViewHolder {

        TextView itemListTaskTimeTV, itemListTaskTitleTV;
        View itemListTaskDividerView;

        RecyclerViewHolders(View itemView) {
            super(itemView);

            itemListTaskTimeTV = itemView.findViewById(R.id.itemListTaskTimeTV);
            itemListTaskTitleTV = itemView.findViewById(R.id.itemListTaskTitleTV);
            itemListTaskDividerView = itemView.findViewById(R.id.itemListTaskDividerView);
        }
    }

    /**
     * Selection callback that takes a DashboardModel; setOnSelectListener stores it.
     */
    public interface OnSelectListener {
        void onSelectPosition(DashboardModel dashboardModel);
    }
}
