package com.teldavo.clipboardr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as the launcher does, with Robolectric as the device: it does the system's part
 * (HistoryService created and its binder served to binds), puts each clip of -Dclips (separated by
 * "|") on the clipboard as another app would, and prints what the screen shows. Run it with
 * `mvn -B -q test -Dtest=AppStart -Dclips='first|second'`; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** The HistoryService of the last launch. */
    static HistoryService service;

    /** Creates HistoryService as Android would and serves its binder to every bind. */
    static HistoryService startService() {
        Application app = RuntimeEnvironment.getApplication();
        HistoryService service = Robolectric.buildService(HistoryService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, HistoryService.class), service.onBind(null));
        return service;
    }

    /** Starts HistoryService, then MainActivity from the launcher's intent. */
    static ActivityController<MainActivity> launch() {
        // The host's reports of cursors the app leaves open would bury what the screen shows.
        CloseGuard.setEnabled(false);
        // A new process starts with no local broadcast receivers; Robolectric keeps the support
        // library's statics from the previous test in the same class loader.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        service = startService();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        settle();
        return controller;
    }

    /** Copies text, plain or styled, as another app would. */
    static void copy(CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("clip", text));
        settle();
    }

    /** Runs posted work until the main looper and the background tasks it waits on are quiet. */
    static void settle() {
        waitFor(() -> false, 300);
    }

    /** Runs posted work until the condition holds or the time is up; returns the condition. */
    static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return condition.getAsBoolean();
    }

    @Test
    public void printScreen() {
        MainActivity activity = launch().get();
        String clips = System.getProperty("clips", "");
        for (String clip : clips.split("\\|")) {
            if (!clip.isEmpty())
                copy(clip);
        }
        settle();

        System.out.println("Title: " + ((ActionBarActivity) activity).getSupportActionBar().getTitle());
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        ListView drawerMenu = (ListView) activity.findViewById(R.id.drawer_menu);
        for (ListView list : new ListView[]{drawer, drawerMenu}) {
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                System.out.println("Drawer: " + ((NavigationItem) list.getAdapter().getItem(i)).title);
        }
        ListView rows = (ListView) activity.findViewById(R.id.abslistView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.title);
            TextView time = (TextView) rows.getChildAt(i).findViewById(R.id.list_time);
            System.out.println("Row: " + title.getText() + " (" + time.getText() + ")");
        }
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications())
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
