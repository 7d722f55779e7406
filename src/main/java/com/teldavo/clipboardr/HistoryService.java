/*
 * Runs as a background service that saves clipboard text into the history content provider and
 * shows the history in an ongoing notification. Clipboard changes reach saveClipboard, which skips
 * duplicates, inserts the text with a timestamp, prunes old rows and calls refreshInfo.
 * refreshInfo requeries the newest-first cursor that moveToNextItem, getCurrentText and
 * getCurrentId share with the notification's previous and copy actions. Preferences decide whether
 * the notification shows, what tapping it opens and how long rows are kept. onCreate must run
 * before the other methods, since it creates the cursor, pending intents and managers they use.
 */
package com.teldavo.clipboardr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat.BigTextStyle;
import android.support.v4.app.NotificationCompat.Builder;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Log;

import com.teldavo.clipboardr.HistoryContentprovider.HistoryContentProvider;

import java.util.concurrent.ExecutionException;

public class HistoryService extends Service implements ClipboardManager.OnPrimaryClipChangedListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    static final String TAG = HistoryService.class.getSimpleName();
    // Actionbar notification related variables
    private Notification notification;
    private Builder notificationBuilder;
    private NotificationManager notificationManager = null;
    private BigTextStyle bigTextStyle;
    // Notification menu items intents
    private PendingIntent copyPendingIntent, prevPendingIntent, sharePendingIntent;
    private Intent prevIntent, copyIntent, contentIntent;
    private ClipboardManager clipboardManager;
    private ClipData.Item currentItem;
    private IntentFilter actionFilter = new IntentFilter();
    private BroadcastReceiver actionReceiver, connectionReceiver;
    private DuplicateCheckTask clipFilterTask;
    private NotificationHandler delayedHandler;
    /**
     * currentText is the last text saveClipboard read from the clipboard; isClipboardEmpty judges
     * emptiness from it, not from a fresh read.
     */
    private String currentText, notificationAction;
    /**
     * History rows, newest first, shared by the notification navigation and the getters;
     * refreshInfo closes and replaces it, so a reference taken before a refresh points at a closed
     * cursor.
     */
    private Cursor cursor;
    // Preferences
    private boolean showNotification;
    /**
     * Counts moveToNextItem calls since the last refreshInfo, which resets it to 0. ItemDetail
     * reads it to tell the "clipboard empty" placeholder apart from a real row.
     */
    public int moveCount = 0;
    private SharedPreferences hiddenPrefs, defaultPrefs;
    /**
     * Age in milliseconds after which saved rows are pruned, set from the duration preference in
     * loadPreferences.
     */
    private long historyDuration;

    /**
     * Removes every row whose timestamp is before now minus duration and returns the provider's
     * count of deleted rows. With duration 86,400,000 (one day) at now 1,000,000,000,000 the
     * cutoff is 999,913,600,000. A null duration throws on unboxing.
     */
    public int deleteItemsOlderThan(Long duration) {

        Long minDate = System.currentTimeMillis() - duration;
        ContentResolver contentResolver = getContentResolver();

        return contentResolver.delete(HistoryContentProvider.contentUri, "timestamp < " + minDate, null);
    }

    public void loadPreferences() {
        showNotification = defaultPrefs.getBoolean(getString(R.string.pref_showNotification_key), true);
        // The duration preference is stored as a string index: "0" is one day, "1" (the default)
        // three days, "2" one week. Any other number leaves historyDuration as it was, and a
        // non-numeric string throws NumberFormatException.
        int duration = Integer.parseInt(defaultPrefs.getString(getString(R.string.pref_HistoryDuration_key), "1"));
        notificationAction = defaultPrefs.getString(getString(R.string.pref_NotificationAction_key), getString(R.string.opens_clip));

        Log.i(TAG, "Duration is" + defaultPrefs.getString(getString(R.string.pref_HistoryDuration_key), ""));

        switch (duration) {
            case 0: // 1 day
                historyDuration = DateUtils.DAY_IN_MILLIS;
                break;

            case 1: 	// 3 days
                historyDuration = 3 * DateUtils.DAY_IN_MILLIS;
                break;

            case 2:    // One week
                historyDuration = DateUtils.WEEK_IN_MILLIS;
                break;

            default:
                break;

        }

        //Saving the state of the clipboard
        SharedPreferences.Editor hiddenPrefsEditor = hiddenPrefs.edit();
        // commit writes synchronously, so the flag is stored before this method returns;
        // refreshInfo writes the same flag.
        if (isClipboardEmpty()) {
            hiddenPrefsEditor.putBoolean("wasClipboardEmpty", true);
        } else {
            hiddenPrefsEditor.putBoolean("wasClipboardEmpty", false);
        }
        hiddenPrefsEditor.commit();
    }

    /**
     * Brings a history row back to the clipboard. Its timestamp is set to now so the newest-first
     * query puts it on top, refreshInfo then requeries and positions the cursor on it, and only
     * after that is it placed on the clipboard. Setting the clip fires onPrimaryClipChanged, so
     * saveClipboard runs again for the same text. Does nothing while the history is empty; the id
     * must name an existing row, since getItemText reads it.
     */
    public void copyItem(long id) {

        Log.i(TAG, "copyCurrentItem() called with id : " + String.valueOf(id));
        if (cursor.getCount() != 0) {
            String itemText = getItemText(id);
            ContentValues values = new ContentValues();
            values.put("timestamp", System.currentTimeMillis());
            getContentResolver().update(HistoryContentProvider.contentUri, values, " _id = " + String.valueOf(id), null);
            ClipData clip = ClipData.newPlainText("history_item", itemText);
            updateNotification(itemText);
            refreshInfo();
            clipboardManager.setPrimaryClip(clip);
        }

    }

    /**
     * Rewrites the notification under id 1, the id startForeground uses, so it replaces the
     * foreground notification in place. Null or empty text, or the notification being turned off,
     * leaves it untouched; bigTextStyle and notificationBuilder come from
     * startForegroundNotification.
     */
    public void updateNotification(String text) {
        if (text != null && !text.isEmpty() && showNotification) {
            // Cap the text at 100 characters
            if (text.length() > 100) {
                // A 150-character text becomes its first 100 characters plus "...", 103 in all;
                // the expanded view gets it trimmed, the collapsed line as is.
                text = text.substring(0, 100) + "...";
            }
            bigTextStyle.bigText(text.trim());
            notificationBuilder.setContentText(text);
            notification = notificationBuilder.build();
            notificationManager.notify(1, notification);

        } else
            Log.i(TAG, "updateNotifcation called with empty or null string ... returning!");
    }

    public String getItemText(long id) {

        // Reads one row by id; the id must match a row, since the cursor is read without checking
        // what moveToFirst returned.
        Cursor c = getContentResolver().query(HistoryContentProvider.contentUri, new String[]{"text"}, " _id= " + String.valueOf(id), null, null);
        c.moveToFirst();
        int index = c.getColumnIndex("text");
        String text = c.getString(index);
        c.close();
        return text;
    }

    /**
     * Each call cancels and reschedules message 0 on the handler for 20 seconds later.
     */
    public boolean moveToNextItem() {
        // Message 0 therefore arrives only once stepping has paused for 20 seconds (20 × 1000 ms).
        delayedHandler.removeMessages(0);
        delayedHandler.sendEmptyMessageDelayed(0, 20 * DateUtils.SECOND_IN_MILLIS);
        Log.i(TAG, "cursor position : " + String.valueOf(cursor.getPosition()));
        boolean result;

        // Check for empty clipboard
        if (moveCount == 0 && isClipboardEmpty()) {
            // With nothing on the clipboard the display starts on the placeholder, so the first
            // step only leaves it: the cursor stays on the newest row, which getCurrentText then
            // returns. ItemDetail checks moveCount to see whether this step happened.
            moveCount++;
            result = true;
        } else {
            result = cursor.moveToNext();
            moveCount++;
            if (result == false) {
                Log.i(TAG, "Last item");
                // Past the last row, refreshInfo requeries and resets moveCount to 0, which wraps
                // the display back to the newest item; the method still returns false.
                refreshInfo();
            }

        }


        return result;
    }

    /**
     * Newest first. getCurrentText and getCurrentId rely on the "text" and "_id" columns being in
     * this projection.
     */
    public Cursor queryHistory() {
        return getContentResolver().query(HistoryContentProvider.contentUri, new String[]{"text", "_id"}, null, null, "timestamp DESC");
    }

    // Saving current clipboard item, if it's not already saved
    public void saveClipboard() {
        //Sanity Checks

        if (!clipboardManager.hasPrimaryClip()) {
            // With no clip there is nothing to store, but refreshInfo still updates the
            // notification and the saved empty flag.
            Log.i(TAG, "Clipboard is empty! ...returning");
            refreshInfo();
        } else {
            boolean isSaved = false;
            clipFilterTask = new DuplicateCheckTask(HistoryService.this);
            // Only the first item of the clip is recorded.
            currentItem = clipboardManager.getPrimaryClip().getItemAt(0);
            // Styled text is kept as its plain string; the HTML form is built only for the log.
            if (currentItem.getText() instanceof Spanned) {
                Log.i(TAG, "We have spannable one here");
                SpannableString spannableString = new SpannableString(currentItem.getText());
                Log.i(TAG, "HTML:" + Html.toHtml(spannableString));
                try {
                    currentText = currentItem.getText().toString();
                } catch (Exception e) {
                    Log.i(TAG, "currentCliptext having trouble");
                }
            } else {
                // A clip item without text, such as a URI, gives null here and nothing is stored.
                currentText = (String) currentItem.getText();
            }


            if (currentText != null) {

                try {
                    // get() waits for the duplicate check's answer before going on. If the wait is
                    // interrupted or the check fails, isSaved stays false and the text is inserted
                    // anyway. A true answer means the text is already stored, so only the
                    // notification is refreshed.
                    isSaved = (Boolean) clipFilterTask.execute(new String[]{currentText}).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                if (isSaved) {
                    refreshInfo();
                    return;
                }

            }
            // Prevent null or white space strings
            if (currentText != null && !currentText.trim().isEmpty() && !currentText.equalsIgnoreCase(" ")) {
                Log.i(TAG, "Saving clipboard item to db");
                Log.i(TAG, "Clipboard text length: " + currentText.trim().length());
                ContentValues values = new ContentValues();
                // Each new row gets the current time, which the newest-first query and the age
                // pruning both rely on.
                values.put("text", currentText);
                values.put("timestamp", System.currentTimeMillis());
                getContentResolver().insert(HistoryContentProvider.contentUri, values);
                // Pruning runs only after an insert, so rows older than historyDuration are
                // dropped when something new is saved.
                deleteItemsOlderThan(historyDuration);
            }

            // So that notification would be showing the most recently copied
            refreshInfo();
        }
    }

    /**
     * Makes a fresh builder on each call, with the three actions wired to the pending intents from
     * onCreate, so it must run after those and after loadPreferences has set notificationAction.
     * The new notification carries no text; callers follow it with refreshInfo, directly or
     * through saveClipboard, to fill it in.
     */
    public void startForegroundNotification() {
        bigTextStyle = new BigTextStyle();
        notificationBuilder = new Builder(getApplicationContext());
        notificationBuilder.setSmallIcon(R.drawable.notifcation_icon).setContentTitle(getPackageManager().getApplicationLabel(getApplicationInfo()))
                .setOngoing(true);
        notificationBuilder.addAction(R.drawable.ic_chevron_left_white_24dp, getString(R.string.previous), prevPendingIntent);
        notificationBuilder.addAction(R.drawable.ic_content_copy_white_24dp, getString(R.string.copy), copyPendingIntent);
        notificationBuilder.addAction(R.drawable.ic_share_white_24dp, getString(R.string.share), sharePendingIntent);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notifcation_icon));
        Class subActivity = ItemDetail.class;
        // A notificationAction that matches neither string keeps the ItemDetail default.
        if (notificationAction.equals(getString(R.string.opens_clip)))
            subActivity = ItemDetail.class;
        else if (notificationAction.equals(getString(R.string.opens_app)))
            subActivity = MainActivity.class;

        contentIntent = new Intent(getApplicationContext(), subActivity);
        // The stack adds the parent activities declared for the target, so Back from the opened
        // screen goes to its parent instead of leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(subActivity);
        stackBuilder.addNextIntent(contentIntent);
        // ItemDetail reads this extra to bind to this service and show the current history row
        // instead of reading an id from its intent.
        contentIntent.putExtra("IS_FROM_NOTIFICATION", true);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, so a
        // rebuild after a preference change takes effect.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(resultPendingIntent);

        // Priority levels exist from Jelly Bean (API 16) on; earlier releases keep the default
        // priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            notificationBuilder.setPriority(Notification.PRIORITY_MIN);
        notificationBuilder.setStyle(bigTextStyle);
        notification = notificationBuilder.build();

        // A foreground service needs a notification id other than 0; with the notification
        // turned off the builder is only kept up to date.
        if (showNotification)
            startForeground(1, notification);

    }

    /**
     * NEW_TASK is needed because the activity is started through a PendingIntent built on the
     * service's context, not from an activity; EXCLUDE_FROM_RECENTS keeps the share screen out of
     * the recent-apps list.
     */
    public Intent createShareIntent() {
        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    public String getCurrentText() {
        // Reads the row at the cursor's current position, so it follows moveToNextItem; with no
        // rows it returns the clipboard-empty placeholder.
        return (cursor.getCount() == 0) ? getResources().getString(R.string.clipboard_empty) : cursor.getString(cursor.getColumnIndexOrThrow("text"));
    }

    public long getCurrentId() {
        // 0 stands for no row when the history is empty.
        return (cursor.getCount() == 0) ? 0 : cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    }

    /**
     * Replaces the shared cursor with a fresh newest-first query, moves it to the first row and
     * resets moveCount, so navigation starts over from the newest item. The notification then
     * shows the placeholder when the clipboard counts as empty, else the newest row's text. With
     * no rows at all it shows the placeholder only while currentText is null; otherwise the
     * earlier text stays.
     */
    public void refreshInfo() {
        Log.i(TAG, "refreshInfo()");
        cursor.close();
        cursor = queryHistory();
        moveCount = 0;
        if (cursor.moveToFirst()) {
            if (isClipboardEmpty()) {
                Log.i(TAG, "Empty clipboard");
                updateNotification(getResources().getString(R.string.clipboard_empty));
            } else {
                if (getCurrentText() != null) {
                    Log.i(TAG, "getting text from getCurrentText()");
                    updateNotification(getCurrentText());
                }
            }
        } else {
            if (currentText == null)
                updateNotification(getResources().getString(R.string.clipboard_empty));
        }
        //Saving the state of the clipboard
        SharedPreferences.Editor hiddenPrefsEditor = hiddenPrefs.edit();
        // The flag is kept in hidden_prefs so it outlives the service; onCreate reads it back on
        // the next start.
        if (isClipboardEmpty()) {
            hiddenPrefsEditor.putBoolean("wasClipboardEmpty", true);
        } else {
            hiddenPrefsEditor.putBoolean("wasClipboardEmpty", false);
        }
        hiddenPrefsEditor.commit();
    }

    /**
     * True when there is no primary clip, or the last text saveClipboard read is null or only
     * whitespace; a clip of "  " counts as empty. A new clip that has not yet gone through
     * saveClipboard is judged by the old currentText.
     */
    public boolean isClipboardEmpty() {
        return ((currentText != null && currentText.trim().isEmpty())
                || !clipboardManager.hasPrimaryClip() || (currentText == null));
    }

    /* End of own methods */

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new ServiceBinder wrapping this instance; ItemDetail casts it back and
        // calls getService.
        return new ServiceBinder(this);

    }

    @Override
    public void onCreate() {
        Log.i(TAG, " starting");
        // Order matters here: preferences and the clipboard manager must exist before
        // loadPreferences, which reads both; the cursor before anything that calls refreshInfo;
        // the pending intents before startForegroundNotification; and saveClipboard comes last so
        // the clip present at start is recorded and shown.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        hiddenPrefs = this.getSharedPreferences("hidden_prefs", Context.MODE_PRIVATE);
        Log.i(TAG, "Hidden Settings : " + String.valueOf(hiddenPrefs.getBoolean("wasClipboardEmpty", true)));
        defaultPrefs.registerOnSharedPreferenceChangeListener(this);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(this);
        delayedHandler = new NotificationHandler(this);
        cursor = queryHistory();
        cursor.moveToFirst();
        actionFilter.addAction("prev_item");
        actionFilter.addAction("copy_item");
        actionFilter.addAction("share_item");
        prevIntent = new Intent("prev_item");
        copyIntent = new Intent("copy_item");
        Intent shareIntent = new Intent("share_item");
        IntentFilter connIntentFilter = new IntentFilter();
        connIntentFilter.addAction("share_item");
        // Both broadcasts use request code 0 but have different actions, so they stay separate
        // PendingIntents.
        prevPendingIntent = PendingIntent.getBroadcast(this, 0, prevIntent, 0);
        copyPendingIntent = PendingIntent.getBroadcast(this, 0, copyIntent, 0);
        sharePendingIntent = PendingIntent.getActivity(this, 0,
                createShareIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        loadPreferences();
        actionReceiver = new ServiceActionReceiver(this);
        // The previous and copy buttons send these broadcasts; actionReceiver is given this
        // service so it can act on them.
        registerReceiver(actionReceiver, actionFilter);
        connectionReceiver = new ConnectionReceiver();
        registerReceiver(connectionReceiver, connIntentFilter);

        if (showNotification)
            startForegroundNotification();

        saveClipboard();
    }

    @Override
    public void onDestroy() {
        // Undoes each registration made in onCreate, so no receiver or listener outlives the
        // service.
        unregisterReceiver(actionReceiver);
        unregisterReceiver(connectionReceiver);
        clipboardManager.removePrimaryClipChangedListener(this);
        cursor.close();
        defaultPrefs.unregisterOnSharedPreferenceChangeListener(this);
        Log.i(TAG, " ending ");
        super.onDestroy();
    }

    @Override
    public void onPrimaryClipChanged() {
        Log.i(TAG, "clipboard content changed");
        // Every clipboard change, including one made by copyItem, goes through saveClipboard.
        saveClipboard();

    }


    // Responding to a change in preferences
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Reloads first so showNotification and notificationAction hold the new values before the
        // checks below.
        loadPreferences();

        // Turning the setting on rebuilds the notification and then fills in the current text;
        // turning it off takes the service out of the foreground and removes its notification.
        if (key.equals(getString(R.string.pref_showNotification_key))) {
            if (showNotification) {
                startForegroundNotification();
                refreshInfo();
            } else
                stopForeground(true);
        }
        // A new tap target needs a rebuilt content intent, and refreshInfo puts the current text
        // back into the fresh notification.
        if (key.equals(getString(R.string.pref_NotificationAction_key))) {
            startForegroundNotification();
            refreshInfo();
        }
        Log.i(TAG, "Settings changed : " + String.valueOf(defaultPrefs.getBoolean(getString(R.string.pref_restoreClipboardOnBoot_key), true)));
    }

    // Restart the delayed handler
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Sends message 0 at once and drops any delayed copy, so each start command delivers it
        // immediately. START_STICKY asks the system to recreate the service after it is killed.
        delayedHandler.removeMessages(0);
        delayedHandler.sendEmptyMessage(0);

        return START_STICKY;
    }

    // Reload the cursor when the task is removed
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Runs when the app's task is removed from recents; the history is requeried and the
        // notification redrawn.
        super.onTaskRemoved(rootIntent);
        cursor.close();
        refreshInfo();
        Log.i(TAG, "Removing history service");
    }

}
