/*
 * Runs the Settings screen together with HistoryService and the backup and restore flow through
 * FileBrowserActivity. External storage is marked mounted before each test. openSettings launches
 * the app and opens Settings from the drawer menu. The helpers click a preference by finding its
 * row in the PreferenceFragment's list, pick rows in the resulting dialogs, and drive the file
 * browser. deliver hands the browser's result back to Settings and then polls up to 5 s for the
 * task's finished toast, because the task runs off the main thread. Backup files are JSON with
 * "History" and "Pinned" arrays whose entries carry CONTENT and TIME.
 */
package com.teldavo.clipboardr;

import static com.teldavo.clipboardr.AppStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldavo.clipboardr.HistoryContentprovider.HistoryContentProvider;
import com.teldavo.clipboardr.PinnedContentprovider.PinnedContentProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings followed by HistoryService, backup and restore through the file browser. */
@RunWith(RobolectricTestRunner.class)
public class SettingsBackupTest {
    /**
     * 86,400,000 ms.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private static final Uri HISTORY = HistoryContentProvider.contentUri, PINNED = PinnedContentProvider.contentUri;

    private ActivityController<SettingsActivity> settingsController;
    private SettingsActivity settings;
    private ContentResolver resolver;

    @Before
    public void mountStorage() {
        // Without this the file browser finishes at once with a storage-not-readable toast, as a
        // later test shows after setting the state to removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the default is "removed"
    }

    /** Launches the app and opens Settings from the drawer menu's first row, as the user does. */
    private void openSettings() {
        MainActivity main = AppStart.launch().get();
        resolver = main.getContentResolver();
        shadowOf(main).clearNextStartedActivities(); // the intro tour
        ListView menu = (ListView) main.findViewById(R.id.drawer_menu);
        // A row view is built through the adapter, so the click does not depend on the menu being
        // laid out. Row 0 opens Settings.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        // Advances the clock so that a start posted with a delay has happened before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(main).clearNextStartedActivities();
        settingsController = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        settings = settingsController.get();
        settle();
    }

    private void clickPreference(int keyRes) {
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_frame);
        Preference preference = fragment.findPreference(settings.getString(keyRes));
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Matches the row whose adapter item is the same Preference instance. If no row matches,
        // nothing is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == preference)
                clickRow(list, i);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void clickRow(ListView list, int position) {
        // Builds the row view with getView and passes the adapter's id, so the click does not
        // depend on laid-out children.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        settle();
    }

    /** Picks entry of a list setting in its dialog. */
    private void choose(int keyRes, int entry) {
        clickPreference(keyRes);
        clickRow(dialog().getListView(), entry);
    }

    /** Backup or restore entry, the parts at the given rows unticked, confirmed: the file browser request. */
    private IntentForResult select(int keyRes, int... untick) {
        // The dialog starts with both parts ticked. Row 0 is History and row 1 is Pinned, and
        // clicking a row unticks it.
        clickPreference(keyRes);
        AlertDialog dialog = dialog();
        for (int row : untick)
            clickRow(dialog.getListView(), row);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // This is null when no browser was started, for example when both parts are unticked.
        return shadowOf(settings).getNextStartedActivityForResult();
    }

    private static FileBrowserActivity browse(Intent intent) {
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
        settle();
        return browser;
    }

    private static void open(FileBrowserActivity browser, String name) {
        ListView list = (ListView) browser.findViewById(R.id.folder_file_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((FileItem) list.getAdapter().getItem(i)).getName().equals(name)) {
                clickRow(list, i);
                return;
            }
        throw new AssertionError("no row " + name + " in " + browser.getSupportActionBar().getTitle());
    }

    private static void menu(FileBrowserActivity browser, int id) {
        ((Toolbar) browser.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        settle();
    }

    private static String title(FileBrowserActivity browser) {
        return String.valueOf(browser.getSupportActionBar().getTitle());
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : String.valueOf(((TextView) toast.getView().findViewById(R.id.toasMessage)).getText());
    }

    /** Hands the browser's result to Settings and waits for the task's toast. */
    private void deliver(IntentForResult request, FileBrowserActivity browser, int taskRes) {
        // Passes on the browser's result code and intent as Android would when it returns to
        // Settings.
        shadowOf(settings).receiveResult(request.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        // The expected toast is the taskFinished text with the task's name filled in.
        String done = settings.getString(R.string.taskFinished, settings.getString(taskRes));
        assertTrue("no toast: " + done, AppStart.waitFor(() -> done.equals(lastToast()), 5000));
    }

    /** Backs up History and Pinned into a new folder under the storage root; returns the file. */
    private File backupInto(String folder) {
        IntentForResult request = select(R.string.pref_backup_key);
        FileBrowserActivity browser = browse(request.intent);
        // Creates the folder through the browser's menu and its name dialog, then opens it and
        // saves there. The saved file's path comes back in FILE_PATH.
        menu(browser, R.id.new_folder);
        ((EditText) dialog().findViewById(R.id.newFolderName)).setText(folder);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        open(browser, folder);
        browser.findViewById(R.id.saveButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        deliver(request, browser, R.string.backup);
        return new File(shadowOf(browser).getResultIntent().getStringExtra("FILE_PATH"));
    }

    private static JSONObject json(File file) throws Exception {
        // Reads the whole file as UTF-8 before parsing it.
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private void insert(Uri uri, String text, long timestamp) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        values.put("timestamp", timestamp);
        resolver.insert(uri, values);
    }

    private List<String> texts(Uri uri) {
        List<String> texts = new ArrayList<>();
        // The cursor is closed even if reading fails.
        try (Cursor c = resolver.query(uri, new String[]{"text"}, null, null, "timestamp DESC")) {
            while (c.moveToNext())
                texts.add(c.getString(0));
        }
        return texts;
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Turning the setting off cancels the notification. Copying and changing the tap action while
     * it is off post nothing. Turning it back on posts the latest clip, "copied while off".
     */
    @Test
    public void showNotificationSettingCancelsAndBringsBackTheNotification() {
        openSettings();
        AppStart.copy("first clip");
        assertEquals("first clip", text(notifications().get(0)));

        clickPreference(R.string.pref_showNotification_key);
        assertEquals(0, notifications().size());
        AppStart.copy("copied while off");
        choose(R.string.pref_NotificationAction_key, 1);
        assertEquals(0, notifications().size());

        clickPreference(R.string.pref_showNotification_key);
        assertEquals(1, notifications().size());
        assertEquals("copied while off", text(notifications().get(0)));
    }

    @Test
    public void shorterHistoryDurationPrunesOlderClipsAtTheNextSave() {
        openSettings();
        long now = System.currentTimeMillis();
        insert(HISTORY, "two days old", now - 2 * DAY);
        insert(HISTORY, "half a day old", now - DAY / 2);
        AppStart.copy("kept for three days");
        assertTrue(texts(HISTORY).contains("two days old"));

        // Entry 0 is one day. Choosing it does not prune by itself; the two-day row stays until
        // the next copy is saved. After that copy, only clips under a day old are kept.
        choose(R.string.pref_HistoryDuration_key, 0); // One day
        assertTrue("pruned before a save", texts(HISTORY).contains("two days old"));
        AppStart.copy("new clip");
        assertEquals(Arrays.asList("new clip", "kept for three days", "half a day old"),
                texts(HISTORY));
    }

    @Test
    public void notificationTapOpensTheClipOrTheAppAsChosen() {
        openSettings();
        AppStart.copy("a clip");
        // The last intent of the tap stack is the one in front. By default it opens ItemDetail
        // marked as coming from the notification.
        Intent[] intents = shadowOf(notifications().get(0).contentIntent).getSavedIntents();
        Intent tap = intents[intents.length - 1];
        assertEquals(ItemDetail.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("IS_FROM_NOTIFICATION", false));

        // Entry 1 reposts the notification so that a tap opens MainActivity, with the same clip
        // text.
        choose(R.string.pref_NotificationAction_key, 1); // Opens the app
        Notification notification = notifications().get(0);
        intents = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), intents[intents.length - 1].getComponent().getClassName());
        assertEquals("a clip", text(notification));
    }

    @Test
    public void backupWritesHistoryAndPinnedToAFileInANewFolder() throws Exception {
        openSettings();
        AppStart.copy("alpha");
        AppStart.copy("beta");
        insert(PINNED, "pinned one", 1000L);

        File file = backupInto("Backups");

        assertEquals(new File(Environment.getExternalStorageDirectory(), "Backups"), file.getParentFile());
        JSONArray history = json(file).getJSONArray("History");
        assertEquals(2, history.length());
        // Both clips were copied within the same moment, so their order in the file is not
        // checked; they are compared as a set.
        assertEquals(new HashSet<>(Arrays.asList("alpha", "beta")), new HashSet<>(Arrays.asList(
                history.getJSONObject(0).getString("CONTENT"), history.getJSONObject(1).getString("CONTENT"))));
        JSONObject pinned = json(file).getJSONArray("Pinned").getJSONObject(0);
        assertEquals("pinned one", pinned.getString("CONTENT"));
        // A pinned row's TIME is written as stored, here 1000.
        assertEquals(1000L, pinned.getLong("TIME"));
    }

    @Test
    public void restoreBringsBackOnlyThePartsChosenAndSkipsTextsPresent() {
        openSettings();
        AppStart.copy("alpha");
        AppStart.copy("beta");
        insert(PINNED, "pinned one", 1000L);
        long alphaTime = timestamp("alpha");
        File file = backupInto("Backups");
        resolver.delete(HISTORY, null, null);
        resolver.delete(PINNED, null, null);
        // "beta" is already present before the restore, so the restore must skip it.
        insert(HISTORY, "beta", System.currentTimeMillis());

        // Only History is restored. Alpha comes back with the copy time taken from the file,
        // within 5 s of its original timestamp. Beta is not duplicated, and Pinned stays empty.
        IntentForResult request = select(R.string.pref_restore_key, 1); // Pinned unticked
        FileBrowserActivity browser = browse(request.intent);
        open(browser, "Backups");
        open(browser, file.getName());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(file.getAbsolutePath(), shadowOf(browser).getResultIntent().getStringExtra("FILE_PATH"));
        deliver(request, browser, R.string.restore);

        assertEquals(Arrays.asList("beta", "alpha"), texts(HISTORY));
        assertEquals(0, texts(PINNED).size());
        assertTrue("copy time not kept", Math.abs(timestamp("alpha") - alphaTime) < 5000);
    }

    private long timestamp(String text) {
        try (Cursor c = resolver.query(HISTORY, new String[]{"timestamp"}, "text = ?",
                new String[]{text}, null)) {
            // Fails the test if no row has that text.
            assertTrue(c.moveToFirst());
            return c.getLong(0);
        }
    }

    @Test
    public void backupOrRestoreThatFailsIsNotReportedAsFinished() {
        BackupController controller = new BackupController(AppStart.launch().get());
        OutputStream fullDisk = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }
        };
        // Every write throws, and the backup must report failure.
        assertFalse(new BackupTask(controller).writeBackup(fullDisk, new ArrayList<>(Arrays.asList(0, 1))));

        // Two inputs must both fail: a file cut off in the middle, and an entry with no TIME.
        for (String file : new String[]{"{\"History\":[{\"CONTENT\":\"alpha\",\"TI", "{\"History\":[{\"CONTENT\":\"alpha\"}]}"}) {
            InputStream in = new ByteArrayInputStream(file.getBytes(StandardCharsets.UTF_8));
            assertFalse(file, new RestoreTask(controller).readBackup(in, new ArrayList<>(Arrays.asList(0, 1))));
        }
    }

    @Test
    public void fileBrowserUpStopsAtTheStorageRoot() {
        File root = Environment.getExternalStorageDirectory();
        // Builds root/a/b so the browser has two levels below the root.
        assertTrue(new File(root, "a/b").mkdirs());
        Intent backup = new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class)
                .setAction("com.teldavo.clipboardr.BACKUP").putExtra("FILE_NAME", "x.txt");
        FileBrowserActivity browser = browse(backup);
        open(browser, "a");
        open(browser, "b");
        // Going up from b reaches a, and then the root. A further up stays at the root, whose
        // rows, including "a", are still shown.
        menu(browser, R.id.up_folder);
        assertEquals("a", title(browser));
        menu(browser, R.id.up_folder);
        menu(browser, R.id.up_folder);
        assertEquals(root.getName(), title(browser));
        open(browser, "a"); // the root's rows are shown, not its parent's

        FileBrowserActivity restore = browse(new Intent(backup).setAction("com.teldavo.clipboardr.RESTORE"));
        open(restore, "a");
        // Back from a returns to the root without finishing. Back at the root finishes the browser
        // with RESULT_CANCELED.
        restore.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(root.getName(), title(restore));
        assertFalse(restore.isFinishing());
        restore.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(restore.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(restore).getResultCode());
    }

    @Test
    public void nothingChosenMissingStorageOrCancelledBrowserRunsNoTask() {
        openSettings();
        // With both parts unticked, no browser is started.
        assertNull("browser opened with nothing chosen", select(R.string.pref_backup_key, 0, 1));

        IntentForResult request = select(R.string.pref_backup_key);
        // Storage is removed after the request but before the browser starts. The browser then
        // finishes with a toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        FileBrowserActivity browser = browse(request.intent);
        assertTrue(browser.isFinishing());
        assertEquals(settings.getString(R.string.storageNotReadable), lastToast());
        // Handing its result to Settings must start no task, so no further toast may appear.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(settings).receiveResult(request.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        settle();
        assertEquals("a task was started", toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void backupResultReachesSettingsRecreatedWhileBrowsing() throws Exception {
        openSettings();
        AppStart.copy("alpha");
        IntentForResult request = select(R.string.pref_backup_key);
        FileBrowserActivity browser = browse(request.intent);
        // Saves in the folder the browser opens on.
        browser.findViewById(R.id.saveButton).performClick();
        // The result must still reach the new Settings instance and run the backup there.
        settings = settingsController.recreate().get(); // e.g. rotated while the browser was in front
        deliver(request, browser, R.string.backup);
        File file = new File(shadowOf(browser).getResultIntent().getStringExtra("FILE_PATH"));
        assertEquals("alpha", json(file).getJSONArray("History").getJSONObject(0).getString("CONTENT"));
    }
}
