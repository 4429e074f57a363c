/*
 * Binds a JSONArray of post objects, shaped like WordPress REST responses with embedded data, into
 * rows of item_list_news showing a term name, the rendered title and a featured image loaded by
 * Picasso. Clicking a row passes the post's link string to the listener set through
 * setOnSelectListener. notifyList replaces the array and redraws every row.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WebConstants {
    /**
     * Post objects in display order; the array's length is the row count.
     */
    private JSONArray item;

    private OnSelectListener onSelectListener;

    public NewsListAdapter(JSONArray item) {
        this.item = item;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_news, viewGroup, false);
        return new RecyclerViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder mainHolder, int i) {
        RecyclerViewHolders holder = (RecyclerViewHolders) mainHolder;

        try {
            final JSONObject jsonObject = item.getJSONObject(i);

            // Shows the name of the first term in the first group of _embedded's wp:term array; a
            // post without terms throws JSONException here, which skips every later step of this
            // bind, including the click listener and the image.
            holder.itemListNewsTitleTv.setText(jsonObject.getJSONObject("_embedded").getJSONArray("wp:term").getJSONArray(0).getJSONObject(0).getString("name"));
            holder.itemListNewsDescriptionTv.setText(jsonObject.getJSONObject("title").getString("rendered"));

            holder.itemListNewsMainLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // onClick cannot throw a checked exception, so the link is read in its own
                    // try; a post without a link prints the error and no listener is called.
                    try {
                        onSelectListener.onSelectPosition(jsonObject.getString("link"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // A post without featured media loads a null path, which cancels any earlier load into
            // this recycled view and clears its picture.
            JSONArray featuredMedia = jsonObject.getJSONObject("_embedded").optJSONArray("wp:featuredmedia");
            Picasso.get().load(featuredMedia == null ? null : featuredMedia.getJSONObject(0).getString("source_url")).into(holder.itemListNewsImageIV);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return item.length();
    }

    /**
     * Stores the new array by reference and rebinds all rows.
     */
    public void notifyList(JSONArray item) {
        this.item = item;
        notifyDataSetChanged();
    }

    private class RecyclerViewHolders extends RecyclerView.ViewHolder {
        LinearLayout itemListNewsMainLL;
        TextView itemListNewsTitleTv;
        TextView itemListNewsDescriptionTv;
        AppCompatImageView itemListNewsImageIV;

        RecyclerViewHolders(@NonNull View itemView) {
            super(itemView);
            itemListNewsMainLL = itemView.findViewById(R.id.itemListNewsMainLL);
            itemListNewsTitleTv = itemView.findViewById(R.id.itemListNewsTitleTv);
            itemListNewsImageIV = itemView.findViewById(R.id.itemListNewsImageIV);
            itemListNewsDescriptionTv = itemView.findViewById(R.id.itemListNewsDescriptionTv);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelectPosition(String link);
    }

    /**
     * Turns a yyyy-MM-dd HH:mm:ss string into the day of month with an English ordinal suffix,
     * followed by the DAYS_OF_WEEK_MAX entry for that weekday. Days 11, 12 and 13 fall to the
     * default and get th, while day 22 gives 22nd. A parse failure yields an empty string.
     */
    private String getDay(String dateValue) {
        String dateString;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            Date date = simpleDateFormat.parse(dateValue);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int dayValue = calendar.get(Calendar.DATE);
            int dayOfWeekNumber = calendar.get(Calendar.DAY_OF_WEEK);

            String postfix;
            switch (dayValue) {
                case 1:
                case 21:
                case 31:
                    postfix = "st";
                    break;

                case 2:
                case 22:
                    postfix = "nd";
                    break;

                case 3:
                case 23:
                    postfix = "rd";
                    break;

                default:
                    postfix = "th";
                    break;
            }

            // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting one gives a
            // zero-based index.
            dateString = dayValue + postfix + " " + DAYS_OF_WEEK_MAX[dayOfWeekNumber - 1];
        } catch (ParseException e) {
            e.printStackTrace();
            dateString = "";
        }

        return dateString;
    }
}
