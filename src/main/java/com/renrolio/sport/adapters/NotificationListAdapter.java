/*
 * Binds a JSONArray of post objects into rows of item_list_notification, showing each post's
 * rendered title and, when date_gmt is present, its weekday and day of month. onBindViewHolder
 * hands the date string to getDateTime for parsing, and notifyList swaps the array and redraws
 * every row. A listener can be stored through setOnSelectListener.
 */
package com.renrolio.sport.adapters;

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

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WebConstants {
    /**
     * Post objects in display order; the array's length is the row count.
     */
    private JSONArray item;

    private OnSelectListener onSelectListener;

    public NotificationListAdapter(JSONArray item) {
        this.item = item;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_notification, viewGroup, false);
        return new RecyclerViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder mainHolder, int i) {
        RecyclerViewHolders holder = (RecyclerViewHolders) mainHolder;

        // A missing title or malformed JSON stops this row's binding, and the exception is only
        // printed.
        try {
            JSONObject jsonObject = item.getJSONObject(i);

            holder.itemListNotificationTitleTV.setText(jsonObject.getJSONObject("title").getString("rendered"));

            // isNull is true both when date_gmt is absent and when it holds JSON null, so in
            // either case the day and date views are left as they were.
            if (!jsonObject.isNull("date_gmt")) {
                String[] dateTimeArray = getDateTime(jsonObject.getString("date_gmt").replace("T", " "));
                holder.itemListNotificationDayTV.setText(dateTimeArray[0]);
                holder.itemListNotificationDateTV.setText(dateTimeArray[1]);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return item.length();
    }

    public void notifyList(JSONArray item) {
        this.item = item;
        notifyDataSetChanged();
    }

    private class RecyclerViewHolders extends RecyclerView.ViewHolder {
        TextView itemListNotificationDayTV;
        TextView itemListNotificationDateTV;
        TextView itemListNotificationTitleTV;

        RecyclerViewHolders(@NonNull View itemView) {
            super(itemView);
            itemListNotificationDayTV = itemView.findViewById(R.id.itemListNotificationDayTV);
            itemListNotificationDateTV = itemView.findViewById(R.id.itemListNotificationDateTV);
            itemListNotificationTitleTV = itemView.findViewById(R.id.itemListNotificationTitleTV);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelectPosition(DashboardModel dashboardModel);
    }

    /**
     * Returns two strings: index 0 is the DAYS_OF_WEEK entry for the weekday in upper case, index
     * 1 is the day of month without padding, so the 5th gives "5". If parsing fails, both entries
     * stay null.
     */
    private String[] getDateTime(String dateGmt) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String[] dateTimes = new String[2];

        try {
            // Parser and calendar share the device's default time zone, so the weekday and day are
            // the ones written in the GMT string, not shifted to local time.
            Date date = simpleDateFormat.parse(dateGmt);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus one.
            dateTimes[0] = DAYS_OF_WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1].toUpperCase();
            dateTimes[1] = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return dateTimes;
    }
}
