/*
 * Shows a horizontal strip of 30 days that starts on the day of month given at construction,
 * within the year and month current at construction. Each row works out its own date from its
 * position, colours it orange when it is today, fills its card when it is the selected position,
 * and shows a marker when the date's key is in the organised-periods list. A tap reports the
 * position, the date and whether it is today to the OnSelectListener. notifyList moves the
 * selection and notifyPeriodList swaps in the marked dates, and each redraws every row.
 */
package com.renrolio.sport.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolio.sport.R;
import com.renrolio.sport.core.WebConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements WebConstants {

    /**
     * selectedItem starts at 0, the first day of the strip; month is 1-based because it only feeds
     * the date string built in onBindViewHolder.
     */
    private int selectedItem, todayDate, currentMonth, month, year;
    private Context context;
    private OnSelectListener onSelectListener;
    private List<String> organisedExpPeriods;

    public CalendarListAdapter(Context context, int todayDate, int currentMonth, String selectedDate) {
        try {
            this.selectedItem = 0;
            this.context = context;
            this.todayDate = todayDate;
            this.currentMonth = currentMonth;
            this.organisedExpPeriods = new ArrayList<>();
            
            // Year and month are fixed here, so an adapter kept alive past the end of a month
            // still starts its strip in the month it was built.
            Calendar cal = Calendar.getInstance();
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH) + 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_list_calendar, viewGroup, false);
        return new RecyclerViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        RecyclerViewHolders holder = (RecyclerViewHolders) viewHolder;
        try {
            SimpleDateFormat calendarDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // Month and day are not zero-padded, yet the pattern still parses them because
            // SimpleDateFormat reads numeric fields with fewer digits than the pattern letters.
            String dateString = year + "-" + month + "-" + todayDate;
            Date date = calendarDateFormat.parse(dateString);

            Date newDate = new Date(date.getTime() + (position));
            Calendar cal = Calendar.getInstance();
            cal.setTime(newDate);
            // A lenient Calendar rolls days past the month's end into the next month: with
            // todayDate 30 in a 31-day month, position 3 sets day 33, which becomes day 2 of the
            // following month.
            cal.set(Calendar.DATE, (cal.get(Calendar.DATE)) + position);

            holder.itemListCalendarDateTV.setText("" + cal.get(Calendar.DAY_OF_MONTH));
            holder.itemListCalendarDayTV.setText(DAYS_OF_WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1]);

            // Calendar.MONTH is 0-based, so currentMonth must be 0-based too for today to match.
            if (todayDate == cal.get(Calendar.DAY_OF_MONTH) && currentMonth == cal.get(Calendar.MONTH)) {
                holder.itemListCalendarDayTV.setTextColor(context.getResources().getColor(R.color.primaryOrange));
                holder.itemListCalendarDateTV.setTextColor(context.getResources().getColor(R.color.primaryOrange));

                // Selecting today fills its card orange, while any other selected day is filled
                // black.
                if (selectedItem == position) {
                    holder.itemListCalendarSelectionCV.setCardBackgroundColor(context.getResources().getColor(R.color.primaryOrange));
                } else {
                    holder.itemListCalendarSelectionCV.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                }
            } else {
                holder.itemListCalendarDayTV.setTextColor(context.getResources().getColor(R.color.black));
                holder.itemListCalendarDateTV.setTextColor(context.getResources().getColor(R.color.black));

                if (selectedItem == position) {
                    holder.itemListCalendarSelectionCV.setCardBackgroundColor(context.getResources().getColor(R.color.black));
                } else {
                    holder.itemListCalendarSelectionCV.setCardBackgroundColor(context.getResources().getColor(R.color.white));
                }
            }

            // Keys use the 0-based month with no padding, so day 5 of month index 4 yields a key
            // ending in "-4-5"; notifyPeriodList's strings must match that form exactly.
            String periodStr = cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DAY_OF_MONTH);
            if (organisedExpPeriods.contains(periodStr)) {
                holder.itemListCalendarDateCV.setVisibility(View.VISIBLE);

                if (todayDate == cal.get(Calendar.DAY_OF_MONTH) && currentMonth == cal.get(Calendar.MONTH)) {
                    holder.itemListCalendarDateCV.setCardBackgroundColor(context.getResources().getColor(R.color.primaryOrange));
                } else {
                    holder.itemListCalendarDateCV.setCardBackgroundColor(context.getResources().getColor(R.color.deepTeal));
                }
            } else {
                // INVISIBLE rather than GONE keeps the space the marker takes in the layout.
                holder.itemListCalendarDateCV.setVisibility(View.INVISIBLE);
            }

            // isCurrentDate compares day of month and month, as the colouring does. The position is
            // read at click time, not at bind time.
            holder.itemListCalendarSelectionCV.setOnClickListener(v -> onSelectListener.onSelectPosition(viewHolder.getAdapterPosition(), cal.getTime(), todayDate == cal.get(Calendar.DAY_OF_MONTH) && currentMonth == cal.get(Calendar.MONTH)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The strip always has 30 rows, whatever the month lengths.
        return 30;
    }

    /**
     * Sets which position draws as selected and redraws every row to move the highlight.
     */
    public void notifyList(int selectedItem) {
        this.selectedItem = selectedItem;
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list itself, and contains looks up its keys on each bind.
     */
    public void notifyPeriodList(List<String> organisedExpPeriods) {
        this.organisedExpPeriods = organisedExpPeriods;
        notifyDataSetChanged();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    /**
     * Must be set before any day is tapped, because the click handler calls the listener without
     * checking it.
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private class RecyclerViewHolders extends RecyclerView.ViewHolder {

        TextView itemListCalendarDayTV, itemListCalendarDateTV;
        CardView itemListCalendarDateCV, itemListCalendarSelectionCV;

        RecyclerViewHolders(View itemView) {
            super(itemView);

            itemListCalendarDayTV = itemView.findViewById(R.id.itemListCalendarDayTV);
            itemListCalendarDateTV = itemView.findViewById(R.id.itemListCalendarDateTV);
            itemListCalendarDateCV = itemView.findViewById(R.id.itemListCalendarDateCV);
            itemListCalendarSelectionCV = itemView.findViewById(R.id.itemListCalendarSelectionCV);
        }
    }

    /**
     * Receives the tapped position, that day's date, and whether it is today by day of month and
     * month.
     */
    public interface OnSelectListener {
        void onSelectPosition(int position, Date date, boolean isCurrentDate);
    }
}
