/*
 * Binds a JSON array of activity entries to list rows that each show a name, a weekday, a day of
 * month and a time range. A pair of flags on each entry picks one of three shapes: organised
 * visits take the name from their first period reservation, reservations from the place
 * description, and anything else from activityDesc, and each shape has its own start and end keys.
 * Those timestamps go through getDateTime, which turns them into the three date texts. notifyList
 * swaps in a new array and redraws every row, and the last row hides its divider.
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

public class ActivitiesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WebConstants {

    /**
     * Source of the rows; notifyList replaces it whole, and its length is both the item count and
     * the test for the last row.
     */
    private JSONArray item;
    private OnSelectListener onSelectListener;

    public ActivitiesListAdapter(JSONArray item) {
        this.item = item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_activities, viewGroup, false);
        return new RecyclerViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates RecyclerViewHolders.
        RecyclerViewHolders viewHolder = (RecyclerViewHolders) holder;
        try {
            JSONObject jsonObject = item.getJSONObject(position);
            // The texts start blank, so a row that stops binding shows none of a recycled row's.
            viewHolder.itemListActivitiesNameTV.setText("");
            viewHolder.itemListActivityDayTV.setText("");
            viewHolder.itemListActivityDateTV.setText("");
            viewHolder.itemListActivityTimeTV.setText("");
            // set data here
            if (!jsonObject.isNull("isOrganisedVisits") && jsonObject.getBoolean("isOrganisedVisits")) {
                // Only the first period reservation is shown; an empty "periodReservations" array
                // throws and ends binding for this row, leaving its texts blank.
                JSONObject periodReservationObj = jsonObject.getJSONArray("periodReservations").getJSONObject(0);
                viewHolder.itemListActivitiesNameTV.setText(periodReservationObj.getString("expositionName"));

                // Replacing the T separator with a space makes the timestamps match getDateTime's
                // "yyyy-MM-dd HH:mm:ss" pattern; times of 10:00:00 and 11:30:00 then give "10:00 -
                // 11:30".
                String[] dateArr = getDateTime(jsonObject.getString("startDate").replace("T", " "), jsonObject.getString("endDate").replace("T", " "));
                viewHolder.itemListActivityDayTV.setText(dateArr[0]);
                viewHolder.itemListActivityDateTV.setText(dateArr[1]);
                viewHolder.itemListActivityTimeTV.setText(dateArr[2]);
            } else if (!jsonObject.isNull("isReservations") && jsonObject.getBoolean("isReservations")) {
                // Reservations read a nested place object and the startDateTime/endDateTime keys.
                JSONObject placeObj = jsonObject.getJSONObject("place");
                viewHolder.itemListActivitiesNameTV.setText(placeObj.getString("description"));

                String[] dateArr = getDateTime(jsonObject.getString("startDateTime").replace("T", " "), jsonObject.getString("endDateTime").replace("T", " "));
                viewHolder.itemListActivityDayTV.setText(dateArr[0]);
                viewHolder.itemListActivityDateTV.setText(dateArr[1]);
                viewHolder.itemListActivityTimeTV.setText(dateArr[2]);
            } else {
                // isNull is true for an absent key as well as a JSON null, so entries with neither
                // flag set to true, or with none at all, land here.
                viewHolder.itemListActivitiesNameTV.setText(jsonObject.getString("activityDesc"));

                String[] dateArr = getDateTime(jsonObject.getString("activityStartDate").replace("T", " "), jsonObject.getString("activityEndDate").replace("T", " "));
                viewHolder.itemListActivityDayTV.setText(dateArr[0]);
                viewHolder.itemListActivityDateTV.setText(dateArr[1]);
                viewHolder.itemListActivityTimeTV.setText(dateArr[2]);
            }

            // The else branch matters because a recycled holder may have had its divider hidden
            // while it showed the last row.
            if (position == item.length() - 1) {
                viewHolder.itemListActivitiesDividerView.setVisibility(View.GONE);
            } else {
                viewHolder.itemListActivitiesDividerView.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            // Any missing key stops binding at that point, so the views after it stay blank or, for
            // the divider, as they were.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return item.length();
    }

    /**
     * Redraws every row rather than working out which entries changed.
     */
    public void notifyList(JSONArray item) {
        this.item = item;
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Returns the uppercased weekday from DAYS_OF_WEEK, the day of month, and "HH:mm - HH:mm", all
     * taken from the start except the end time. Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7,
     * so subtracting 1 indexes the table Sunday first. If either string fails to parse, nothing
     * has been assigned yet, so all three entries come back null.
     */
    private String[] getDateTime(String startDateTimeString, String endDateTimeString) {
        String[] dateTimeArr = new String[3];
        // Both formats are built on each call and use the device's default locale.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            Date endDate = fromFormat.parse(endDateTimeString);
            Date startDate = fromFormat.parse(startDateTimeString);

            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startDate);

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endDate);

            // Day
            dateTimeArr[0] = DAYS_OF_WEEK[startCalendar.get(Calendar.DAY_OF_WEEK) - 1].toUpperCase();
            // Date
            dateTimeArr[1] = String.valueOf(startCalendar.get(Calendar.DAY_OF_MONTH));
            // Time
            dateTimeArr[2] = timeFormat.format(startDate) + " - " + timeFormat.format(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateTimeArr;
    }

    /**
     * Looks up the row's views once so binding can reuse them when the row is recycled.
     */
    private class RecyclerViewHolders extends RecyclerView.ViewHolder {

        TextView itemListActivityDayTV, itemListActivityDateTV, itemListActivityTimeTV, itemListActivitiesNameTV;
        View itemListActivitiesDividerView;

        RecyclerViewHolders(View itemView) {
            super(itemView);

            itemListActivityDayTV = itemView.findViewById(R.id.itemListActivityDayTV);
            itemListActivityDateTV = itemView.findViewById(R.id.itemListActivityDateTV);
            itemListActivityTimeTV = itemView.findViewById(R.id.itemListActivityTimeTV);
            itemListActivitiesNameTV = itemView.findViewById(R.id.itemListActivitiesNameTV);
            itemListActivitiesDividerView = itemView.findViewById(R.id.itemListActivitiesDividerView);
        }
    }

    /**
     * Selection callback that takes a DashboardModel; setOnSelectListener stores it.
     */
    public interface OnSelectListener {
        void onSelectPosition(DashboardModel dashboardModel);
    }
}
