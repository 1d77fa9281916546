/*
 * Exercises the notifications inbox inside the main screen. notify() makes notifications on the
 * server, dated some minutes back, and inbox() logs in and switches the main screen to the
 * notifications section. The list fills only after a refresh from the menu or a pull-down swipe.
 * Checks read the row titles and typefaces, the empty label, the Realm Notification rows and the
 * requests the server recorded. pullDown drives the SwipeRefreshLayout with raw touch events and
 * then draws frames by hand so the spinner's animation can finish.
 */
package com.belmerio.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belmerio.passenger.ui.activities.NotificationsDetailsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import io.realm.Realm;
import q2.Notification;

/** The notifications inbox: its list, refreshing it from the server, and opening one. */
public class NotificationsTest extends AppTest {

    /**
     * The datetime is minutesAgo minutes before now in milliseconds; for example, 60 gives
     * 3,600,000 ms earlier. The message is the title plus " in full", which the row and detail
     * checks rely on, and the server's id of the notification is returned.
     */
    private static long notify(JsonObject account, String title, long minutesAgo) {
        return admin("notification", json("userId", account.get("userId").getAsString(), "title", title,
                "message", title + " in full", "datetime", System.currentTimeMillis() - minutesAgo * 60_000)).get("id").getAsLong();
    }

    private static Activity inbox(JsonObject account) {
        // The account must have been made with password "secret1".
        Activity main = logIn(account, "secret1");
        shadowOf(main).clickMenuItem(R.id.section_notifications);
        // Idling the main looper runs what the menu click posted, so the section is in place
        // before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static List<String> titles(Activity main) {
        // Titles come back in row order, so comparing lists also checks the ordering.
        return rows(main.findViewById(R.id.recyclerView)).stream()
                .map(row -> ((TextView) row.findViewById(R.id.txtTitle)).getText().toString()).collect(Collectors.toList());
    }

    /** A finger pulls the list down; then the display draws a few frames so the spinner's animation ends. */
    static void pullDown(View view) throws Exception {
        // All events share one timestamp t; only their coordinates change.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // After a down at y 10, moves go from y 40 to 400 in 30-pixel steps, 13 of them, so the
        // drag covers 390 pixels.
        for (int y = 40; y <= 400; y += 30) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        // View.getDrawingTime reads mDrawingTime from the view's AttachInfo, and draw() steps
        // animations by it, so the field is set to the current clock before each frame.
        // mAttachInfo is null unless the view is attached to a window, and then info.getClass()
        // throws.
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(view);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        for (int frame = 0; frame < 3; frame++) {
            drawingTime.setLong(info, SystemClock.uptimeMillis());
            // Each frame draws onto a new 480 by 800 bitmap, then the looper idles 500 ms, so the
            // three frames let 1.5 seconds of main-looper time pass.
            view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    @Test
    public void listShowsUnreadNotificationsInBold() {
        JsonObject account = newAccount("secret1");
        // This notification is dated 60 minutes back and marked read on the server below; the
        // other, dated 1 minute back, stays unread.
        long read = notify(account, "Welcome", 60);
        notify(account, "Weekend offer", 1);
        // The body is a copy, so account stays unchanged for inbox's login.
        JsonObject body = account.deepCopy();
        body.addProperty("notificationId", read);
        call("POST", "/api/passenger/setNotificationRead", body);
        Activity main = inbox(account);
        // Opening the inbox alone shows the empty label; the list is only fetched on refresh.
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtEmpty).getVisibility());

        shadowOf(main).clickMenuItem(R.id.action_refresh);
        waitFor(() -> titles(main).size() == 2);
        List<View> rows = rows(main.findViewById(R.id.recyclerView));
        // The regex strips a date shaped dd.dd.yyyy with its newline, so the check does not depend
        // on today's date; the newer notification comes first.
        assertEquals("Weekend offer\nWeekend offer in full\n", texts(rows.get(0)).replaceAll("\\d\\d\\.\\d\\d\\.\\d{4}\n", ""));
        // The unread title is bold; the read one has no typeface set at all.
        assertEquals(Typeface.BOLD, ((TextView) rows.get(0).findViewById(R.id.txtTitle)).getTypeface().getStyle());
        assertNull(((TextView) rows.get(1).findViewById(R.id.txtTitle)).getTypeface());
        assertEquals(View.GONE, main.findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void swipeReplacesTheListByTheServersUntilTheSpinnerStops() throws Exception {
        JsonObject account = newAccount("secret1");
        // The first refresh fetches this one notification; the second is made only afterwards, so
        // only the swipe can bring it.
        notify(account, "First", 10);
        Activity main = inbox(account);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        waitFor(() -> titles(main).size() == 1);
        notify(account, "Second", 1);

        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefresh);
        pullDown(swipe);
        // Waits both for the spinner to stop and for the list to be replaced, newest first.
        waitFor(() -> !swipe.isRefreshing() && titles(main).equals(List.of("Second", "First")));
        // One request comes from the menu refresh and one from the swipe.
        assertEquals(2, sentBy(account.get("userId").getAsString(), "/api/passenger/getAllNotifications").size());
    }

    @Test
    public void anOfflineSwipeStopsTheSpinner() throws Exception {
        Activity main = inbox(newAccount("secret1"));
        // A null active network makes the app see itself as offline.
        shadowOf(main.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefresh);
        pullDown(swipe);
        // The toast and the stopped spinner are checked right after the swipe with no wait, so the
        // offline case is handled without a server round trip.
        assertEquals(main.getString(R.string.error_network_not_available), toast());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void tappingANotificationMarksItReadAndOpensIt() {
        JsonObject account = newAccount("secret1");
        long id = notify(account, "Your ride", 5);
        Activity main = inbox(account);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        waitFor(() -> titles(main).size() == 1);

        rows(main.findViewById(R.id.recyclerView)).get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After one idle the Realm row is already marked read, before the server has been told.
        assertTrue(Realm.getDefaultInstance().where(Notification.class).equalTo("id", id).findFirst().isRead());
        Activity details = next(main);
        assertTrue(details instanceof NotificationsDetailsActivity);
        // The details screen shows the full message, which notify made as the title plus " in
        // full".
        assertEquals("Your ride in full", ((TextView) details.findViewById(R.id.txtMessage)).getText().toString());
        // The request to the server is asynchronous, so the test waits for one whose body names
        // this notification's id.
        waitFor(() -> received("/api/passenger/setNotificationRead").asList().stream()
                .anyMatch(r -> r.getAsJsonObject().getAsJsonObject("body").get("notificationId").getAsLong() == id));
    }
}
