/*
 * Binds a JSONArray of period objects into rows of item_list_schedule, each with the name of its
 * item, a start–end time and a check or add icon. A period's expositionId selects the displayed
 * item from itemMap, and its id decides membership in organisedExpMap. A row click passes the
 * item, the period, the organised object and the joined flag to the listener from
 * setOnSelectListener. notifyList replaces all three sources together before redrawing.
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

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WebConstants {
    /**
     * Period objects in display order; position i binds entry i.
     */
    private JSONArray item;
    /**
     * Items keyed by each period's expositionId.
     */
    private Map<String, JSONObject> itemMap;
    /**
     * Keyed by period id; having the key is what makes a row count as joined.
     */
    private Map<String, JSONObject> organisedExpMap;

    private OnSelectListener onSelectListener;

    public ScheduleListAdapter(JSONArray item, Map<String, JSONObject> itemMap, Map<String, JSONObject> organisedExpMap) {
        this.item = item;
        this.itemMap = itemMap;
        this.organisedExpMap = organisedExpMap;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_schedule, viewGroup, false);
        return new RecyclerViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder mainHolder, int i) {
        RecyclerViewHolders holder = (RecyclerViewHolders) mainHolder;

        // Any missing key throws JSONException, which ends this row's binding early; the error is
        // only printed, so views not yet set keep values from the holder's previous row.
        try {
            final JSONObject expositionPeriodObject = item.getJSONObject(i);
            final JSONObject jsonObject = itemMap.get(expositionPeriodObject.getString("expositionId"));

            holder.itemListScheduleNameTV.setText(jsonObject.getString("name"));

            //Check if already joined or not
            String expositionPeriod;

            final JSONObject finalOrganisedObject;
            final boolean finalIsJoined;

            // Replacing the T between date and time fits the yyyy-MM-dd HH:mm:ss pattern in
            // getPeriod; a from time of 08:00:00 and an until time of 09:30:00 show "08:00 -
            // 09:30".
            expositionPeriod = getPeriod(expositionPeriodObject.getString("from").replace("T", " "), expositionPeriodObject.getString("until").replace("T", " "));
            holder.itemListSchedulePeriodTV.setText(expositionPeriod);

            //Joined
            if (organisedExpMap.containsKey(expositionPeriodObject.getString("id"))) {
                finalOrganisedObject = organisedExpMap.get(expositionPeriodObject.getString("id"));
                holder.itemListScheduleJoinedIV.setImageResource(R.drawable.image_check);

                finalIsJoined = true;
            } else {//Not joined
                finalOrganisedObject = new JSONObject();
                holder.itemListScheduleJoinedIV.setImageResource(R.drawable.image_add);

                finalIsJoined = false;
            }

            // Only the last row hides its divider; the explicit VISIBLE matters because a recycled
            // holder may have shown the last row before.
            if (i == (item.length() - 1))
                holder.itemListScheduleDividerView.setVisibility(View.GONE);
            else
                holder.itemListScheduleDividerView.setVisibility(View.VISIBLE);

            holder.itemListScheduleMainLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onSelectListener is read when the click happens, so it may be set after rows
                    // are bound.
                    onSelectListener.onSelectPosition(jsonObject, expositionPeriodObject, finalOrganisedObject, finalIsJoined);
                }
            });
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return item.length();
    }

    /**
     * Keeps references to the new array and maps, then rebinds all rows.
     */
    public void notifyList(JSONArray item, Map<String, JSONObject> itemMap, Map<String, JSONObject> organisedExpMap) {
        this.item = item;
        this.itemMap = itemMap;
        this.organisedExpMap = organisedExpMap;
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private class RecyclerViewHolders extends RecyclerView.ViewHolder {
        LinearLayout itemListScheduleMainLL;
        TextView itemListScheduleNameTV;
        TextView itemListSchedulePeriodTV;
        AppCompatImageView itemListScheduleJoinedIV;
        View itemListScheduleDividerView;

        RecyclerViewHolders(@NonNull View itemView) {
            super(itemView);
            itemListScheduleMainLL = itemView.findViewById(R.id.itemListScheduleMainLL);
            itemListScheduleNameTV = itemView.findViewById(R.id.itemListScheduleNameTV);
            itemListSchedulePeriodTV = itemView.findViewById(R.id.itemListSchedulePeriodTV);
            itemListScheduleJoinedIV = itemView.findViewById(R.id.itemListScheduleJoinedIV);
            itemListScheduleDividerView = itemView.findViewById(R.id.itemListScheduleDividerView);
        }
    }

    public interface OnSelectListener {
        void onSelectPosition(JSONObject itemObject, JSONObject expositionPeriodObject, JSONObject organisedObject, boolean isJoined);
    }

    /**
     * Keeps only the hour and minute of each time, padded by DecimalFormat "00"; the dates are
     * dropped, so a period crossing midnight reads like 22:00 - 01:00. If either string fails to
     * parse, the result is "-".
     */
    private String getPeriod(String from, String until) {
        String expositionPeriodTime;
        try {
            // Both the parser and the calendar use the device's default time zone, so the hours
            // shown match the ones written in the strings.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();

            calendar.setTime(simpleDateFormat.parse(from));
            String periodStartHour = new DecimalFormat("00").format(calendar.get(Calendar.HOUR_OF_DAY));
            String periodStartMin = new DecimalFormat("00").format(calendar.get(Calendar.MINUTE));

            calendar.setTime(simpleDateFormat.parse(until));
            String periodEndHour = new DecimalFormat("00").format(calendar.get(Calendar.HOUR_OF_DAY));
            String periodEndMin = new DecimalFormat("00").format(calendar.get(Calendar.MINUTE));

            expositionPeriodTime = periodStartHour + ":" + periodStartMin + " - " + periodEndHour + ":" + periodEndMin;
        } catch (ParseException ex) {
            ex.printStackTrace();
            expositionPeriodTime = "-";
        }

        return expositionPeriodTime;
    }
}
