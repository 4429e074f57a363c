/*
 * Binds a JSONArray of period objects into rows of item_list_fitness, each showing the name of the
 * item the period points to, a start–end time and a check or add icon. A period's expositionId
 * picks the displayed item from itemMap, and its id is looked up in organisedExpMap to decide
 * whether it counts as joined. A row click hands the item, the period, the organised object and
 * the joined flag to the listener given to setOnSelectListener. notifyList swaps all three data
 * sources together and redraws the list.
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

public class FitnessListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WebConstants {
    /**
     * Period objects in display order; row position i binds entry i, and the array's length is the
     * row count.
     */
    private JSONArray item;
    /**
     * Items keyed by the expositionId string that each period carries.
     */
    private Map<String, JSONObject> itemMap;
    /**
     * Keyed by period id; a key being present is what marks a period as joined, and its value is
     * what the listener receives.
     */
    private Map<String, JSONObject> organisedExpMap;

    private OnSelectListener onSelectListener;

    public FitnessListAdapter(JSONArray item, Map<String, JSONObject> itemMap, Map<String, JSONObject> organisedExpMap) {
        this.item = item;
        this.itemMap = itemMap;
        this.organisedExpMap = organisedExpMap;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_fitness, viewGroup, false);
        return new RecyclerViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder mainHolder, int i) {
        RecyclerViewHolders holder = (RecyclerViewHolders) mainHolder;

        // Any missing or mistyped key throws JSONException and skips the rest of this row's
        // binding; the exception is only printed, so views not yet set keep what an earlier bind
        // put into this recycled holder.
        try {
            final JSONObject expositionPeriodObject = item.getJSONObject(i);
            final JSONObject jsonObject = itemMap.get(expositionPeriodObject.getString("expositionId"));

            holder.itemListFitnessNameTV.setText(jsonObject.getString("name"));

            //Check if already joined or not
            String expositionPeriod;

            final JSONObject finalOrganisedObject;
            final boolean finalIsJoined;

            if (expositionPeriodObject != null) {
                // Swapping the T between date and time for a space makes the strings fit the
                // yyyy-MM-dd HH:mm:ss pattern that getPeriod parses.
                expositionPeriod = getPeriod(expositionPeriodObject.getString("from").replace("T", " "), expositionPeriodObject.getString("until").replace("T", " "));
                holder.itemListFitnessPeriodTV.setText(expositionPeriod);

                //Joined
                if (organisedExpMap.containsKey(expositionPeriodObject.getString("id"))) {
                    finalOrganisedObject = organisedExpMap.get(expositionPeriodObject.getString("id"));
                    holder.itemListFitnessJoinedIV.setImageResource(R.drawable.image_check);

                    finalIsJoined = true;
                } else {//Not joined
                    // A period that is not joined passes an empty object to the listener instead
                    // of null.
                    finalOrganisedObject = new JSONObject();
                    holder.itemListFitnessJoinedIV.setImageResource(R.drawable.image_add);

                    finalIsJoined = false;
                }
            } else {
                expositionPeriod = "-";
                holder.itemListFitnessPeriodTV.setText(expositionPeriod);

                finalOrganisedObject = new JSONObject();
                holder.itemListFitnessJoinedIV.setImageResource(R.drawable.image_add);

                finalIsJoined = false;
            }

            // Only the last row hides its divider; setting VISIBLE otherwise matters because a
            // holder that last showed the final row can be reused for an earlier one.
            if (i == (item.length() - 1))
                holder.itemListFitnessDividerView.setVisibility(View.GONE);
            else
                holder.itemListFitnessDividerView.setVisibility(View.VISIBLE);

            holder.itemListFitnessMainLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onSelectListener is read when the click happens, not at bind time, so it may
                    // be set after rows are bound.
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
     * Keeps references to the given array and maps rather than copies, then rebinds every row
     * through notifyDataSetChanged.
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
        LinearLayout itemListFitnessMainLL;
        TextView itemListFitnessNameTV;
        TextView itemListFitnessPeriodTV;
        AppCompatImageView itemListFitnessJoinedIV;
        View itemListFitnessDividerView;

        RecyclerViewHolders(@NonNull View itemView) {
            super(itemView);
            itemListFitnessMainLL = itemView.findViewById(R.id.itemListFitnessMainLL);
            itemListFitnessNameTV = itemView.findViewById(R.id.itemListFitnessNameTV);
            itemListFitnessPeriodTV = itemView.findViewById(R.id.itemListFitnessPeriodTV);
            itemListFitnessJoinedIV = itemView.findViewById(R.id.itemListFitnessJoinedIV);
            itemListFitnessDividerView = itemView.findViewById(R.id.itemListFitnessDividerView);
        }
    }

    public interface OnSelectListener {
        void onSelectPosition(JSONObject itemObject, JSONObject expositionPeriodObject, JSONObject organisedObject, boolean isJoined);
    }

    /**
     * Keeps only the hour and minute of each timestamp, padded to two digits by DecimalFormat
     * "00"; a from time of 9:05 and an until time of 17:30 give "09:05 - 17:30". The dates are
     * dropped, and if either string fails to parse the whole result is "-".
     */
    private String getPeriod(String from, String until) {
        String expositionPeriodTime;
        try {
            // Parser and calendar both use the device's default time zone, so the hours shown are
            // the ones written in the string, without conversion.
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
