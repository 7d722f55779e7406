/*
 * Drives HistoryService through the same path a user's copy takes and checks three things it
 * changes: the history table, read through the content provider; the ongoing foreground
 * notification; and the clipboard itself. Each test starts from a fresh launch, which creates the
 * service and MainActivity. Clips are put on the clipboard with AppStart.copy. The notification's
 * actions are fired by sending their PendingIntents, and each send is followed by AppStart.settle
 * so that the work the service posts has run before anything is asserted.
 */
package com.teldavo.clipboardr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import com.teldavo.clipboardr.HistoryContentprovider.HistoryContentProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HistoryService records clips and keeps the ongoing notification.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryServiceTest {
    private Context app;

    /**
     * AppStart.launch runs before every test, so AppStart.service is this test's service, and
     * notification() relies on that.
     */
    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        AppStart.launch();
    }

    private List<String> history() {
        List<String> texts = new ArrayList<>();
        // The "timestamp DESC" sort puts the newest clip first, so the expected lists below are
        // the copies in reverse order, after any reordering.
        Cursor cursor = app.getContentResolver().query(HistoryContentProvider.contentUri,
                new String[]{"text"}, null, null, "timestamp DESC");
        while (cursor.moveToNext())
            texts.add(cursor.getString(0));
        cursor.close();
        return texts;
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks the notification up by the id the service last passed when it went to the
        // foreground, so this is the ongoing clip notification and not any other posted
        // notification.
        return shadowOf(manager).getNotification(shadowOf(AppStart.service).getLastForegroundNotificationId());
    }

    private String notificationText() {
        return notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Assumes a primary clip is set and that its first item has text.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private void insertHistory(String text, long age) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        // The age is in milliseconds before now. For example, 4 * day back-dates the row by four
        // days, which is what the pruning test needs.
        values.put("timestamp", System.currentTimeMillis() - age);
        app.getContentResolver().insert(HistoryContentProvider.contentUri, values);
    }

    /**
     * The repeat "ALPHA" is matched to the stored "alpha" regardless of case, and "alpha" is moved
     * back to the top, not added again. A blank clip is not recorded. A styled clip is stored as
     * its plain text. The result is styled text, alpha, beta.
     */
    @Test
    public void recordsEachNewClipOnceNewestFirst() {
        AppStart.copy("alpha");
        AppStart.copy("beta");
        AppStart.copy("ALPHA");
        assertEquals("alpha", notificationText());
        AppStart.copy("   ");
        AppStart.copy(Html.fromHtml("<b>styled</b> text"));

        assertEquals(List.of("styled text", "alpha", "beta"), history());
        // The service must have gone to the foreground with a nonzero id.
        assertNotEquals("a foreground service's notification id", 0,
                shadowOf(AppStart.service).getLastForegroundNotificationId());
    }

    @Test
    public void savingPrunesRowsOlderThanTheDuration() {
        // One day is 86,400,000 ms.
        long day = 24 * 3600 * 1000L;
        insertHistory("four days old", 4 * day);
        insertHistory("two days old", 2 * day);

        // Saving this copy is what triggers pruning. The four-day row is older than the three-day
        // limit and is dropped. The two-day row is kept.
        AppStart.copy("new");

        // The default duration is three days.
        assertEquals(List.of("new", "two days old"), history());
    }

    /**
     * Action 0 steps back through history, action 1 copies the clip that is shown, and action 2
     * shares it.
     */
    @Test
    public void previousStepsBackAndCopyCopiesTheShownClip() throws Exception {
        AppStart.copy("first");
        AppStart.copy("second");
        AppStart.copy("third");
        assertEquals("third", notificationText());

        // Two steps back from "third" show "second" and then "first". Only the notification
        // changes; the clipboard and the row order stay as they were.
        notification().actions[0].actionIntent.send();
        AppStart.settle();
        notification().actions[0].actionIntent.send();
        AppStart.settle();
        assertEquals("first", notificationText());
        assertEquals("third", clipboardText());
        assertEquals(List.of("third", "second", "first"), history());

        // Copying the clip that is shown makes "first" the newest row, giving first, third,
        // second.
        notification().actions[1].actionIntent.send();
        AppStart.settle();
        assertEquals("first", clipboardText());
        assertEquals(List.of("first", "third", "second"), history());

        // From the newest clip, a step back shows "third", the next row down.
        notification().actions[0].actionIntent.send();
        AppStart.settle();
        assertEquals("third", notificationText());
        // Advancing the main looper's clock by 20 s runs the delayed work, which returns the
        // notification to the clip now on the clipboard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("first", notificationText());
    }

    /**
     * With only one row there is nothing to step back to, so the same clip stays shown and history
     * is unchanged.
     */
    @Test
    public void previousOnTheOnlyClipKeepsIt() throws Exception {
        AppStart.copy("only");

        notification().actions[0].actionIntent.send();
        AppStart.settle();

        assertEquals("only", notificationText());
        assertEquals(List.of("only"), history());
    }

    @Test
    public void shareSendsTheShownClipToThePickedApp() throws Exception {
        // Registers one fake app that handles ACTION_SEND for text/plain, so the share screen has
        // exactly one target, labelled "Chat".
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.SendActivity";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.example.chat";
        chat.activityInfo.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        AppStart.copy("share me");

        notification().actions[2].actionIntent.send();
        // Robolectric only records the start, so the test builds ShareActivity itself from the
        // captured intent.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, opened).setup().get();
        AppStart.settle();
        ListView targets = (ListView) share.findViewById(R.id.share_targets);
        assertEquals("Chat", ((TextView) targets.getChildAt(0).findViewById(R.id.targetAppName)).getText().toString());
        targets.performItemClick(targets.getChildAt(0), 0, 0);

        // Picking the target sends the clip that is shown to that app's component, then finishes
        // the share screen.
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.example.chat.SendActivity", sent.getComponent().getClassName());
        assertEquals("share me", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.isFinishing());
    }

    @Test
    public void tapOpensTheShownClipInItemDetail() throws Exception {
        AppStart.copy("older");
        AppStart.copy("newer");

        // The tap intent is a stack of activities; the last intent is the one in front, and it
        // must be ItemDetail.
        Intent[] stack = shadowOf(notification().contentIntent).getSavedIntents();
        Intent tap = stack[stack.length - 1];
        assertEquals(ItemDetail.class.getName(), tap.getComponent().getClassName());
        ItemDetail detail = Robolectric.buildActivity(ItemDetail.class, tap).setup().get();
        AppStart.settle();

        // Shows "newer", the clip the notification was showing.
        assertEquals("newer", ((TextView) detail.findViewById(R.id.editText)).getText().toString());
        assertFalse(detail.isFinishing());
    }
}
