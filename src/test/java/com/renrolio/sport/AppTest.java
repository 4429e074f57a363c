/*
 * Robolectric tests that drive MainActivity through its own tiles, with the alerts screen reading
 * from an AlertServer fed a JSON file. serveAlerts writes one post per given time, starts the
 * server and sets the club.server system property to its address. The alerts tests call it before
 * building the activity. tap clicks a tile by its label, and settle runs the main looper until the
 * latest dialog stops showing, so assertions see the answered request. stopServer runs after each
 * test to stop any server still held in the field. AppStart reuses serveAlerts and tap.
 */
package com.renrolio.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import clubserver.AlertServer;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.renrolio.sport.core.ProgressDialog;
import com.renrolio.sport.core.WebConstants;
import com.renrolio.sport.fragments.AlertFragment;
import com.renrolio.sport.fragments.CartFragment;
import com.renrolio.sport.fragments.ChatFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app as its launcher joins it: the dashboard and the three screens, with the alerts screen
 * talking to the club server stand-in from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Local date-time with no zone or fraction, the form of the posts' date fields, for example
     * 2026-03-05T08:00:00.
     */
    static final DateTimeFormatter WORDPRESS_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Gives each test its own alerts.json, removed after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AlertServer alertServer;

    @After
    public void stopServer() {
        // The shop and chat tests never start a server. The refetch test stops its own server and
        // clears the field, so it is not stopped twice.
        if (alertServer != null) {
            alertServer.stop();
        }
    }

    /** Starts the stand-in holding one alert at each time, titled by its time, and points the app at it. */
    static AlertServer serveAlerts(File alertsFile, LocalDateTime... times) throws Exception {
        // Each post carries its local date and the same instant in UTC. Its title embeds the local
        // time, so a row can be matched back to the time that produced it.
        JSONArray alerts = new JSONArray();
        for (LocalDateTime time : times) {
            alerts.put(new JSONObject()
                    .put("date", WORDPRESS_DATE.format(time))
                    .put("date_gmt", WORDPRESS_DATE.format(gmt(time)))
                    .put("title", new JSONObject().put("rendered", "Alert of " + WORDPRESS_DATE.format(time)))
                    .put("content", new JSONObject().put("rendered", "<p>Details</p>")));
        }
        Files.write(alertsFile.toPath(), alerts.toString().getBytes(StandardCharsets.UTF_8));
        AlertServer alertServer = new AlertServer(alertsFile, 0);
        // A system property is global to the JVM, so the address set by the latest serveAlerts
        // call is the one in force.
        System.setProperty("club.server", alertServer.getAddress());
        return alertServer;
    }

    private static LocalDateTime gmt(LocalDateTime time) {
        // Reads the time in the JVM's default zone and converts it to UTC. At UTC+1, 08:00 becomes
        // 07:00, and 00:30 becomes 23:30 of the day before, which is why row checks take the
        // weekday and day from this value.
        return time.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
    }

    /**
     * Keeps the server in the field so that stopServer stops it after the test.
     */
    private void serveAlerts(LocalDateTime... times) throws Exception {
        alertServer = serveAlerts(folder.newFile("alerts.json"), times);
    }

    /** Taps the dashboard tile with this name, then runs the main looper until a request it made is answered. */
    static void tap(Activity activity, String tileName) throws InterruptedException {
        // Only tiles currently attached as children are searched, and the label must match
        // exactly. Every matching tile is clicked, and if none matches, nothing is clicked but
        // settle still runs.
        RecyclerView tiles = activity.findViewById(R.id.mainDashboardRecyclerView);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (((TextView) tile.findViewById(R.id.itemGridDashboardTV)).getText().toString().equals(tileName)) {
                tile.performClick();
            }
        }
        settle();
    }

    static void settle() throws InterruptedException {
        // Runs work already posted to the main looper, including showing the progress dialog. Work
        // that other threads post there runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Polls while the newest dialog shows, for at most 400 × 25 ms, about 10 s. If no dialog
        // was ever shown, the first idle is the only one.
        for (int i = 0; i < 400 && dialog != null && dialog.isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Fragment screen(MainActivity activity) {
        // The fragment in mainContainer is the one the latest tap put there, because each tap
        // replaces it.
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    @Test
    public void launcherShowsATileForEachScreenAndTappingOneShowsIt() throws Exception {
        // Called with no times, this serves an empty array, so the alerts tap below has a server
        // to ask.
        serveAlerts();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tiles = activity.findViewById(R.id.mainDashboardRecyclerView);
        String[] names = {"Alerts", "Web shop", "Chat"};
        int[] icons = {R.drawable.image_alert, R.drawable.image_shop, R.drawable.image_chat};
        // Three children means every tile was laid out on screen at once.
        assertEquals(names.length, tiles.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View tile = tiles.getChildAt(i);
            assertEquals(names[i], ((TextView) tile.findViewById(R.id.itemGridDashboardTV)).getText().toString());
            assertEquals(icons[i], shadowOf(((ImageView) tile.findViewById(R.id.itemGridDashboardIV)).getDrawable()).getCreatedFromResId());
            // Each tile's height matches its width, which is set from the screen width over the
            // tile count.
            assertEquals(tile.getWidth(), tile.getHeight());
        }

        tap(activity, "Alerts");
        assertTrue(screen(activity) instanceof AlertFragment);
        tap(activity, "Web shop");
        assertTrue(screen(activity) instanceof CartFragment);
        tap(activity, "Chat");
        assertTrue(screen(activity) instanceof ChatFragment);
    }

    private void assertAlertRow(View row, LocalDateTime time) {
        LocalDateTime gmt = gmt(time);
        assertEquals("Alert of " + WORDPRESS_DATE.format(time), ((TextView) row.findViewById(R.id.itemListNotificationTitleTV)).getText().toString());
        // getValue runs from 1 for Monday to 7 for Sunday, and % 7 turns Sunday into 0 to fit the
        // Sunday-first array. For example, Thursday is 4, giving "Thu" and then "THU".
        assertEquals(WebConstants.DAYS_OF_WEEK[gmt.getDayOfWeek().getValue() % 7].toUpperCase(), ((TextView) row.findViewById(R.id.itemListNotificationDayTV)).getText().toString());
        assertEquals(String.valueOf(gmt.getDayOfMonth()), ((TextView) row.findViewById(R.id.itemListNotificationDateTV)).getText().toString());
    }

    @Test
    public void alertsListOnlyTodaysAlertsNewestFirstWhileTheDialogWaits() throws Exception {
        LocalDateTime morning = LocalDate.now().atTime(8, 0);
        LocalDateTime evening = LocalDate.now().atTime(17, 30);
        // morning.minusHours(10) is 22:00 of the day before, so only morning and evening are
        // today. The expected rows are those two, newest first.
        serveAlerts(morning.minusHours(10), morning, evening);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        tap(activity, "Alerts");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        // A ProgressDialog was shown and is closed again once settle returns, so the request has
        // been answered.
        assertFalse(dialog.isShowing());
        RecyclerView list = activity.findViewById(R.id.fragmentAlertRecyclerView);
        assertEquals(2, list.getChildCount());
        assertAlertRow(list.getChildAt(0), evening);
        assertAlertRow(list.getChildAt(1), morning);
        assertEquals(View.GONE, activity.findViewById(R.id.fragmentAlertEmptyCV).getVisibility());
    }

    @Test
    public void alertsShowTheEmptyCardWithNoAlertOfToday() throws Exception {
        serveAlerts(LocalDate.now().minusDays(1).atTime(12, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        tap(activity, "Alerts");

        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.fragmentAlertRecyclerView)).getChildCount());
        // With only yesterday's alert, the list has no rows and the empty card shows instead.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragmentAlertEmptyCV).getVisibility());
    }

    private static long volleyThreads() {
        // Counts live Volley dispatcher threads in the whole JVM. Tests compare counts before and
        // after, because other queues may also be running.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher).count();
    }

    @Test
    public void alertsRefetchOnTheSameQueueAndStayAsTheyWereWhenTheServerIsDown() throws Exception {
        LocalDateTime morning = LocalDate.now().atTime(8, 0);
        serveAlerts(morning);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        long threadsBefore = volleyThreads();
        tap(controller.get(), "Alerts");
        // The count with the alerts screen's queue started.
        long threadsOfTheScreen = volleyThreads();
        alertServer.stop();
        // Cleared so that stopServer does not stop this server a second time.
        alertServer = null;

        // Pausing and resuming makes the screen ask again while the server is down. An equal
        // thread count afterwards shows no second queue was started, and the one earlier row must
        // still be listed.
        controller.pause().resume();
        settle();

        assertEquals(threadsOfTheScreen, volleyThreads());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = controller.get().findViewById(R.id.fragmentAlertRecyclerView);
        assertEquals(1, list.getChildCount());
        assertAlertRow(list.getChildAt(0), morning);

        controller.pause().stop().destroy();
        // Dispatcher threads end on their own after destroy, so this waits up to 200 × 25 ms, 5 s,
        // for the count to fall back.
        for (int i = 0; i < 200 && volleyThreads() > threadsBefore; i++) {
            Thread.sleep(25);
        }
        assertEquals(threadsBefore, volleyThreads());
    }

    @Test
    public void shopLoadsItsAddressWithJavaScriptAndKeepsFollowedLinks() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No server is started, since the shop and chat screens are web pages.
        tap(activity, "Web shop");

        WebView webView = activity.findViewById(R.id.fragmentCartWebView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("https://webshop.club.example/", shadowOf(webView).getLastLoadedUrl());
        // Following a link through the client makes this WebView load it, so it becomes the last
        // loaded URL.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://webshop.club.example/cart");
        assertEquals("https://webshop.club.example/cart", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void chatLoadsItsPageWithScriptsAndStorageAndKeepsLinksInside() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(activity, "Chat");

        WebView webView = activity.findViewById(R.id.fragmentChatWebView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        assertEquals("https://tawk.to/chat/YOUR_TAWK_PROPERTY_ID/default", shadowOf(webView).getLastLoadedUrl());
        // Returning false lets the WebView load the chat link itself rather than handing it
        // elsewhere.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://tawk.to/chat/next"));
    }
}
