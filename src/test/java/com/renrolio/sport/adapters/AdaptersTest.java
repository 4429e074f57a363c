/*
 * Each test builds one list adapter from JSON or plain lists and binds it into a vertical
 * RecyclerView set as the content of a bare AppCompatActivity. It then idles the main looper so
 * rows are laid out, and reads row views by adapter position. Every listener appends its arguments
 * to the shared clicks list, so a test checks both which callbacks ran and their order. Some tests
 * rebind an existing holder to another position with onBindViewHolder, to see that a reused row
 * resets what the new item lacks. The adapters that load images need Picasso's content provider
 * set up first.
 */
package com.renrolio.sport.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrolio.sport.R;
import com.renrolio.sport.core.WebConstants;
import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each list component bound with a few rows into a RecyclerView in an activity, as the app's
 * screens bind them, one of the rows with a mistake its code checks for.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * Created fresh before each test; JUnit makes a new test instance per test, so clicks also
     * starts empty.
     */
    private AppCompatActivity activity;
    private final List<Object> clicks = new ArrayList<>();

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * setContentView replaces whatever an earlier bind showed. The idle runs the layout pass,
     * without which findViewHolderForAdapterPosition would find no holder.
     */
    private RecyclerView bind(RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView;
    }

    private static View row(RecyclerView recyclerView, int position) {
        // This returns null, and so fails, for a position not laid out; the lists here are short
        // enough to fit the screen.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    private static int icon(View row, int id) {
        // The resource id the drawable was created from, as Robolectric's shadow records it.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void activitiesShowEachKindsNameDayDateAndTimes() throws Exception {
        // Four kinds of entry. An organised visit is named by its first reservation's exposition
        // and timed by startDate/endDate. A reservation is named by its place and has a start with
        // milliseconds. An activity is named by activityDesc. The fourth row's dates do not parse.
        JSONArray activities = new JSONArray()
                .put(new JSONObject().put("isOrganisedVisits", true)
                        .put("periodReservations", new JSONArray().put(new JSONObject().put("expositionName", "Museum tour")))
                        .put("startDate", "2026-03-05T09:30:00").put("endDate", "2026-03-05T11:00:00"))
                .put(new JSONObject().put("isReservations", true).put("place", new JSONObject().put("description", "Court 2"))
                        .put("startDateTime", "2026-03-06T18:00:00.000").put("endDateTime", "2026-03-06T19:15:00"))
                .put(new JSONObject().put("isOrganisedVisits", false).put("activityDesc", "Yoga")
                        .put("activityStartDate", "2026-03-07T07:00:00").put("activityEndDate", "2026-03-07T08:00:00"))
                .put(new JSONObject().put("activityDesc", "Swim").put("activityStartDate", "soon").put("activityEndDate", "later"));
        RecyclerView list = bind(new ActivitiesListAdapter(activities));

        // 2026-03-05 is a Thursday, so the weekdays run THU, FRI, SAT. The row whose dates do not
        // parse keeps its name but leaves day, date and time empty.
        String[][] expected = {{"Museum tour", "THU", "5", "09:30 - 11:00"}, {"Court 2", "FRI", "6", "18:00 - 19:15"},
                {"Yoga", "SAT", "7", "07:00 - 08:00"}, {"Swim", "", "", ""}};
        for (int i = 0; i < expected.length; i++) {
            View row = row(list, i);
            assertEquals(expected[i][0], text(row, R.id.itemListActivitiesNameTV));
            assertEquals(expected[i][1], text(row, R.id.itemListActivityDayTV));
            assertEquals(expected[i][2], text(row, R.id.itemListActivityDateTV));
            assertEquals(expected[i][3], text(row, R.id.itemListActivityTimeTV));
            // Only the last row's divider is hidden.
            assertEquals(i == expected.length - 1 ? View.GONE : View.VISIBLE, visibility(row, R.id.itemListActivitiesDividerView));
        }
    }

    @Test
    public void alertsShowTitleAndHtmlContentAndHideMissingContent() throws Exception {
        // The content carries escaped slashes inside its tags. The expected text has no tags, so
        // the adapter must render the HTML rather than show it raw. trim drops the whitespace left
        // after the paragraph.
        JSONArray alerts = new JSONArray()
                .put(new JSONObject().put("title", new JSONObject().put("rendered", "Pool closed"))
                        .put("content", new JSONObject().put("rendered", "<p>Use the <b>east<\\/b> gate<\\/p>")))
                .put(new JSONObject().put("title", new JSONObject().put("rendered", "Match moved")).put("content", JSONObject.NULL));
        RecyclerView list = bind(new AlertListAdapter(alerts));

        assertEquals("Pool closed", text(row(list, 0), R.id.itemListTaskTitleTV));
        assertEquals("Use the east gate", text(row(list, 0), R.id.itemListTaskTimeTV).trim());
        assertEquals(View.VISIBLE, visibility(row(list, 0), R.id.itemListTaskDividerView));
        assertEquals("Match moved", text(row(list, 1), R.id.itemListTaskTitleTV));
        // A JSON null content hides the content view, and this last row also hides its divider.
        assertEquals(View.GONE, visibility(row(list, 1), R.id.itemListTaskTimeTV));
        assertEquals(View.GONE, visibility(row(list, 1), R.id.itemListTaskDividerView));
    }

    private int color(int id) {
        // Resolves a colour resource to the int the views report, for direct comparison.
        return activity.getResources().getColor(id);
    }

    @Test
    public void calendarMarksTodayTheSelectionAndPeriodDaysAndReportsClicks() {
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The adapter is built from today's day of month and month. Its cells start at today,
        // position 0, with tomorrow at position 1.
        CalendarListAdapter adapter = new CalendarListAdapter(activity, today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH), null);
        adapter.setOnSelectListener((position, date, isCurrentDate) -> clicks.addAll(Arrays.asList(position, date, isCurrentDate)));
        // The period key is year-month-day with Calendar.MONTH counted from 0 and no padding. For
        // 6 March 2026 this gives "2026-2-6".
        adapter.notifyPeriodList(Collections.singletonList(tomorrow.get(Calendar.YEAR) + "-" + tomorrow.get(Calendar.MONTH) + "-" + tomorrow.get(Calendar.DAY_OF_MONTH)));
        RecyclerView strip = bind(adapter);

        assertEquals(30, adapter.getItemCount());
        View todayCell = row(strip, 0);
        View tomorrowCell = row(strip, 1);
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), text(todayCell, R.id.itemListCalendarDateTV));
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 indexes the Sunday-first array.
        assertEquals(WebConstants.DAYS_OF_WEEK[today.get(Calendar.DAY_OF_WEEK) - 1], text(todayCell, R.id.itemListCalendarDayTV));
        assertEquals(color(R.color.primaryOrange), ((TextView) todayCell.findViewById(R.id.itemListCalendarDateTV)).getCurrentTextColor());
        assertEquals(color(R.color.primaryOrange), ((CardView) todayCell.findViewById(R.id.itemListCalendarSelectionCV)).getCardBackgroundColor().getDefaultColor());
        // Today has no period, so its period card is INVISIBLE: hidden but still taking its space.
        assertEquals(View.INVISIBLE, visibility(todayCell, R.id.itemListCalendarDateCV));
        assertEquals(String.valueOf(tomorrow.get(Calendar.DAY_OF_MONTH)), text(tomorrowCell, R.id.itemListCalendarDateTV));
        assertEquals(color(R.color.black), ((TextView) tomorrowCell.findViewById(R.id.itemListCalendarDateTV)).getCurrentTextColor());
        assertEquals(color(R.color.white), ((CardView) tomorrowCell.findViewById(R.id.itemListCalendarSelectionCV)).getCardBackgroundColor().getDefaultColor());
        // Tomorrow is in the period list, so its period card shows in deepTeal. Not being today,
        // its date is black on a white selection card.
        assertEquals(View.VISIBLE, visibility(tomorrowCell, R.id.itemListCalendarDateCV));
        assertEquals(color(R.color.deepTeal), ((CardView) tomorrowCell.findViewById(R.id.itemListCalendarDateCV)).getCardBackgroundColor().getDefaultColor());

        // Moves the selection to position 1. The idle lets the rebind run, after which cell 0's
        // selection card turns white and cell 1's turns black.
        adapter.notifyList(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(color(R.color.white), ((CardView) row(strip, 0).findViewById(R.id.itemListCalendarSelectionCV)).getCardBackgroundColor().getDefaultColor());
        assertEquals(color(R.color.black), ((CardView) row(strip, 1).findViewById(R.id.itemListCalendarSelectionCV)).getCardBackgroundColor().getDefaultColor());

        // Each click appends position, Date and whether the cell is today. Tomorrow then today
        // gives [1, date, false, 0, date, true], so index 1 holds tomorrow's date and indexes 0,
        // 2, 3 and 5 hold the other checked values.
        row(strip, 1).findViewById(R.id.itemListCalendarSelectionCV).performClick();
        row(strip, 0).findViewById(R.id.itemListCalendarSelectionCV).performClick();
        Calendar reported = Calendar.getInstance();
        reported.setTime((Date) clicks.get(1));
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH), reported.get(Calendar.DAY_OF_MONTH));
        assertEquals(Arrays.asList(1, false, 0, true), Arrays.asList(clicks.get(0), clicks.get(2), clicks.get(3), clicks.get(5)));
    }

    @Test
    public void coursesShowNameAndLocationAndReportTheClickedCourse() throws Exception {
        // Registers Picasso's content provider, which Picasso relies on for its context before the
        // adapter loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Tennis has a location and Padel has none, which the rebinding step below relies on.
        JSONObject tennis = new JSONObject().put("name", "Tennis").put("location", new JSONObject().put("locationName", "Hall A")).put("imageUrl", "tennis.jpg");
        JSONObject padel = new JSONObject().put("name", "Padel").put("imageUrl", "padel.jpg");
        CoursesListAdapter adapter = new CoursesListAdapter(new JSONArray().put(tennis).put(padel));
        adapter.setOnSelectListener(clicks::add);
        RecyclerView list = bind(adapter);

        assertEquals("Tennis", text(row(list, 0), R.id.itemListCoursesNameTV));
        assertEquals("Hall A", text(row(list, 0), R.id.itemListCoursesLocationNameTV));
        assertEquals(View.VISIBLE, visibility(row(list, 0), R.id.itemListCoursesDividerView));
        row(list, 0).findViewById(R.id.itemListCoursesMainLL).performClick();
        // A click on the row's main layout reports that row's course object.
        assertEquals(Collections.singletonList(tennis), clicks);
        // A course without a location, bound into the tennis row's holder, shows no location and reports itself.
        adapter.onBindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        assertEquals("Padel", text(row(list, 0), R.id.itemListCoursesNameTV));
        // After rebinding, the location text is emptied rather than left showing "Hall A" from the
        // earlier item.
        assertEquals("", text(row(list, 0), R.id.itemListCoursesLocationNameTV));
        row(list, 0).findViewById(R.id.itemListCoursesMainLL).performClick();
        // The same holder now reports Padel, the item bound last, not Tennis.
        assertEquals(Arrays.asList(tennis, padel), clicks);
    }

    @Test
    public void filterChecksTheSelectedNamesAndReportsTheClickedOne() {
        // The second argument is the set of selected names. A check shows only on rows whose name
        // is in it.
        FilterListAdapter adapter = new FilterListAdapter(new JSONArray().put("Yoga").put("Swim"), Collections.singletonList("Swim"));
        adapter.setOnSelectListener(clicks::add);
        RecyclerView list = bind(adapter);

        assertEquals("Yoga", text(row(list, 0), R.id.itemListFilterNameTV));
        assertEquals(View.GONE, visibility(row(list, 0), R.id.itemListFilterCheckIV));
        assertEquals(View.VISIBLE, visibility(row(list, 1), R.id.itemListFilterCheckIV));
        row(list, 0).findViewById(R.id.itemListFilterMainLL).performClick();
        assertEquals(Collections.singletonList("Yoga"), clicks);

        // Replaces the selection. After the idle rebinds the rows, Yoga is checked and Swim is
        // not.
        adapter.notifyList(Collections.singletonList("Yoga"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(row(list, 0), R.id.itemListFilterCheckIV));
        assertEquals(View.GONE, visibility(row(list, 1), R.id.itemListFilterCheckIV));
    }

    /** Two periods of a fitness or schedule list: the first joined, the second not and with a start that does not parse. */
    private final JSONObject spinning = new JSONObject(Collections.singletonMap("name", "Spinning"));
    private final JSONObject boxing = new JSONObject(Collections.singletonMap("name", "Boxing"));
    /**
     * The organised entry for period p1, looked up by period id, which is what marks p1 as joined.
     */
    private final JSONObject joined = new JSONObject(Collections.singletonMap("id", "o1"));
    /**
     * Exposition objects keyed by the periods' expositionId. The map is filled in makePeriods.
     */
    private final Map<String, JSONObject> expositions = new HashMap<>();
    private final Map<String, JSONObject> organised = Collections.singletonMap("p1", joined);
    /**
     * Rebuilt before each test, so clicks can compare against this test's own period objects.
     */
    private JSONArray periods;

    @Before
    public void makePeriods() throws Exception {
        expositions.put("e1", spinning);
        expositions.put("e2", boxing);
        periods = new JSONArray()
                .put(new JSONObject().put("id", "p1").put("expositionId", "e1").put("from", "2026-03-05T07:00:00").put("until", "2026-03-05T18:45:00"))
                .put(new JSONObject().put("id", "p2").put("expositionId", "e2").put("from", "morning").put("until", "2026-03-05T10:00:00"));
    }

    /**
     * Shared checks for the fitness and schedule adapters, which take the same inputs but use
     * their own view ids. Row 0 shows "07:00 - 18:45" from p1's from and until, with a check icon
     * because p1 has an organised entry. Row 1 shows "-" because its start does not parse, with an
     * add icon.
     */
    private void assertPeriodRows(RecyclerView list, int main, int name, int period, int joinedIcon, int divider) throws Exception {
        assertEquals("Spinning", text(row(list, 0), name));
        assertEquals("07:00 - 18:45", text(row(list, 0), period));
        assertEquals(R.drawable.image_check, icon(row(list, 0), joinedIcon));
        assertEquals(View.VISIBLE, visibility(row(list, 0), divider));
        assertEquals("Boxing", text(row(list, 1), name));
        assertEquals("-", text(row(list, 1), period));
        assertEquals(R.drawable.image_add, icon(row(list, 1), joinedIcon));
        assertEquals(View.GONE, visibility(row(list, 1), divider));

        row(list, 0).findViewById(main).performClick();
        row(list, 1).findViewById(main).performClick();
        // Each click appends exposition, period, organised entry and joined flag. For p2, which
        // has no entry, the organised object is an empty JSONObject rather than null, and the flag
        // is false.
        assertEquals(Arrays.asList(spinning, periods.get(0), joined, true, boxing, periods.get(1)), clicks.subList(0, 6));
        assertEquals(0, ((JSONObject) clicks.get(6)).length());
        assertEquals(false, clicks.get(7));
    }

    @Test
    public void fitnessShowsEachPeriodAndWhetherItIsJoined() throws Exception {
        // The same three maps feed both adapters, so one set of expectations serves both.
        FitnessListAdapter adapter = new FitnessListAdapter(periods, expositions, organised);
        adapter.setOnSelectListener((item, period, organisedObject, isJoined) -> clicks.addAll(Arrays.asList(item, period, organisedObject, isJoined)));
        assertPeriodRows(bind(adapter), R.id.itemListFitnessMainLL, R.id.itemListFitnessNameTV, R.id.itemListFitnessPeriodTV, R.id.itemListFitnessJoinedIV, R.id.itemListFitnessDividerView);
    }

    @Test
    public void scheduleShowsEachPeriodAndWhetherItIsJoined() throws Exception {
        ScheduleListAdapter adapter = new ScheduleListAdapter(periods, expositions, organised);
        adapter.setOnSelectListener((item, period, organisedObject, isJoined) -> clicks.addAll(Arrays.asList(item, period, organisedObject, isJoined)));
        assertPeriodRows(bind(adapter), R.id.itemListScheduleMainLL, R.id.itemListScheduleNameTV, R.id.itemListSchedulePeriodTV, R.id.itemListScheduleJoinedIV, R.id.itemListScheduleDividerView);
    }

    @Test
    public void newsShowsTermTitleAndLinkAndClearsTheImageWithoutFeaturedMedia() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The first post has a term and featured media, the second a term only. A row's title
        // comes from the first term in the first wp:term list, and its description from
        // title.rendered.
        JSONArray posts = new JSONArray()
                .put(new JSONObject().put("title", new JSONObject().put("rendered", "Season opens")).put("link", "https://club.example/season")
                        .put("_embedded", new JSONObject().put("wp:term", new JSONArray().put(new JSONArray().put(new JSONObject().put("name", "Club"))))
                                .put("wp:featuredmedia", new JSONArray().put(new JSONObject().put("source_url", "https://club.example/season.jpg")))))
                .put(new JSONObject().put("title", new JSONObject().put("rendered", "Youth cup")).put("link", "https://club.example/youth")
                        .put("_embedded", new JSONObject().put("wp:term", new JSONArray().put(new JSONArray().put(new JSONObject().put("name", "Youth"))))));
        NewsListAdapter adapter = new NewsListAdapter(posts);
        adapter.setOnSelectListener(clicks::add);
        RecyclerView list = bind(adapter);

        assertEquals("Club", text(row(list, 0), R.id.itemListNewsTitleTv));
        assertEquals("Season opens", text(row(list, 0), R.id.itemListNewsDescriptionTv));
        assertEquals("Youth", text(row(list, 1), R.id.itemListNewsTitleTv));
        assertEquals("Youth cup", text(row(list, 1), R.id.itemListNewsDescriptionTv));
        row(list, 0).findViewById(R.id.itemListNewsMainLL).performClick();
        row(list, 1).findViewById(R.id.itemListNewsMainLL).performClick();
        // A click reports the post's link string, not the post object.
        assertEquals(Arrays.asList("https://club.example/season", "https://club.example/youth"), clicks);

        // The season row's picture is gone once the post without featured media is bound into its holder.
        ((ImageView) row(list, 0).findViewById(R.id.itemListNewsImageIV)).setImageResource(R.drawable.image_shop);
        // A picture is set on the holder first. Binding the post without featured media must clear
        // it, so a reused row never shows the previous post's image.
        adapter.onBindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        assertNull(((ImageView) row(list, 0).findViewById(R.id.itemListNewsImageIV)).getDrawable());
    }

    @Test
    public void notificationsShowTitleWeekdayAndDayAndLeaveThemBlankWithoutADate() throws Exception {
        // One post has a GMT date; the other has a JSON null in its place.
        JSONArray alerts = new JSONArray()
                .put(new JSONObject().put("title", new JSONObject().put("rendered", "Pool closed")).put("date_gmt", "2026-03-05T09:00:00"))
                .put(new JSONObject().put("title", new JSONObject().put("rendered", "Match moved")).put("date_gmt", JSONObject.NULL));
        RecyclerView list = bind(new NotificationListAdapter(alerts));

        assertEquals("Pool closed", text(row(list, 0), R.id.itemListNotificationTitleTV));
        // 2026-03-05 is a Thursday, giving "THU" and day "5".
        assertEquals("THU", text(row(list, 0), R.id.itemListNotificationDayTV));
        assertEquals("5", text(row(list, 0), R.id.itemListNotificationDateTV));
        assertEquals("Match moved", text(row(list, 1), R.id.itemListNotificationTitleTV));
        // Without a date, the weekday is left blank instead of failing the whole row.
        assertEquals("", text(row(list, 1), R.id.itemListNotificationDayTV));
    }
}
