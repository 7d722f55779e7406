/*
 * Exercises MainActivity's clip lists and the actions a user takes on their rows. Before each test
 * the app is launched and "alpha" and then "beta" are copied, so every test starts with two
 * history rows, beta on top. The helpers act as the user would: tapping a row, clicking a view,
 * choosing from a row's popup menu, confirming the latest dialog, opening a drawer entry or typing
 * a search. Each helper ends with AppStart.settle so that loaders and posted work finish before
 * anything is checked. Assertions compare the rows on screen with the texts stored in the history
 * or pinned provider.
 */
package com.teldavo.clipboardr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.CursorLoader;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.teldavo.clipboardr.HistoryContentprovider.HistoryContentProvider;
import com.teldavo.clipboardr.PinnedContentprovider.PinnedContentProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The lists MainActivity shows and what a user does with their rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = AppStart.launch().get();
        AppStart.copy("alpha");
        AppStart.copy("beta");
    }

    /**
     * Reads either provider's texts, newest first.
     */
    private List<String> texts(Uri table) {
        List<String> texts = new ArrayList<>();
        Cursor cursor = activity.getContentResolver().query(table, new String[]{"text"}, null, null, "timestamp DESC");
        while (cursor.moveToNext())
            texts.add(cursor.getString(0));
        cursor.close();
        return texts;
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.abslistView);
    }

    /**
     * Reads the list's laid-out child views, so the result is what is drawn on screen, in screen
     * order.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++)
            rows.add(((TextView) list().getChildAt(i).findViewById(R.id.title)).getText().toString());
        return rows;
    }

    private String text(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /**
     * Tests that clear the clipboard expect a null item text, so a null is passed through rather
     * than turned into a string.
     */
    private String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
        return text == null ? null : text.toString();
    }

    private String lastToast() {
        // Toasts use a custom view, and the message is read from its toasMessage text view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toasMessage)).getText().toString();
    }

    private void tapRow(int position) {
        // Passes the adapter's id for the row so that listeners keyed on the id see the same row
        // that was tapped.
        list().performItemClick(list().getChildAt(position), position, list().getItemIdAtPosition(position));
        AppStart.settle();
    }

    private void click(int viewId) {
        activity.findViewById(viewId).performClick();
        AppStart.settle();
    }

    private void popup(int position, int itemId) {
        // The row's copy_button opens its popup. The chosen item is then handed straight to the
        // popup's click listener.
        list().getChildAt(position).findViewById(R.id.copy_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        AppStart.settle();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void confirm() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.settle();
    }

    private void openDrawerItem(int position) {
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        drawer.performItemClick(drawer.getChildAt(position), position, 0);
        // Advancing the clock by one second runs work the drawer click posted with a delay; settle
        // then lets the new list load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStart.settle();
    }

    private MenuItem searchItem() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
    }

    private void search(String query) {
        // The query is set without submitting it, so any filtering comes from the text changing.
        searchItem().expandActionView();
        ((SearchView) searchItem().getActionView()).setQuery(query, false);
        AppStart.settle();
    }

    /**
     * Row 0 holds the clip on the clipboard. Its title typeface differs from the older row's, and
     * its time label reads "On the clipboard" instead of a relative time.
     */
    @Test
    public void historyShowsNewestFirstWithTheCurrentClipBold() {
        assertEquals(List.of("beta", "alpha"), rows());
        TextView current = (TextView) list().getChildAt(0).findViewById(R.id.title);
        TextView older = (TextView) list().getChildAt(1).findViewById(R.id.title);
        assertNotEquals(older.getTypeface(), current.getTypeface());
        assertEquals("On the clipboard", ((TextView) list().getChildAt(0).findViewById(R.id.list_time)).getText().toString());
        assertEquals("Just now", ((TextView) list().getChildAt(1).findViewById(R.id.list_time)).getText().toString());
    }

    @Test
    public void searchFiltersTheListAndNamesAnEmptyResult() {
        // Matching ignores case: "ALP" finds "alpha".
        search("ALP");
        assertEquals(List.of("alpha"), rows());

        search("zzz");
        assertEquals(0, list().getAdapter().getCount());
        // An empty result names the query inside quotes.
        assertEquals("No clips contain \"zzz\"", text(R.id.emptyMessage));
    }

    @Test
    public void rowsLoadedBeforeTheFirstSearchTextArriveAreListed() {
        // Expanding the view starts a search whose text has not arrived yet.
        searchItem().expandActionView(); // its search text is still on its way
        ClipListFragment fragment = (ClipListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Forces loader 1 to deliver a fresh result before that text arrives. The rows must still
        // be listed, not dropped.
        CursorLoader loader = (CursorLoader) fragment.getLoaderManager().<Cursor>getLoader(1);
        loader.deliverResult(loader.loadInBackground());
        AppStart.settle();

        assertEquals(List.of("beta", "alpha"), rows());
    }

    @Test
    public void popupActionsActOnTheirRow() {
        // Copying "alpha" moves it to the top, so the rows become alpha, beta. That is why row 1
        // is "beta" for the share below.
        popup(1, R.id.cntxt_copy);
        assertEquals("alpha", clipboardText());
        assertEquals("Copied to the clipboard", lastToast());

        popup(1, R.id.cntxt_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("beta", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // Row 0 is now "alpha". Pinning it a second time gives a toast and no duplicate.
        popup(0, R.id.cntxt_pin);
        assertEquals(List.of("alpha"), texts(PinnedContentProvider.contentUri));
        popup(0, R.id.cntxt_pin);
        assertEquals("Already pinned", lastToast());
        assertEquals(1, texts(PinnedContentProvider.contentUri).size());

        // The edit intent names its table in "which" and carries the row's id in "_id".
        popup(1, R.id.cntxt_edit);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals("EDIT_ACTION", edit.getAction());
        assertEquals("History", edit.getStringExtra("which"));
        assertEquals(list().getItemIdAtPosition(1), edit.getLongExtra("_id", 0));

        // Deleting a row that is not the current clip asks "Delete this clip?" and leaves only
        // alpha.
        popup(1, R.id.cntxt_delete);
        assertEquals("Delete this clip?", shadowOf(dialog()).getMessage().toString());
        confirm();
        assertEquals(List.of("alpha"), texts(HistoryContentProvider.contentUri));
        assertEquals(List.of("alpha"), rows());
    }

    /**
     * Row 0 is the current clip. Deleting it shows the clear-clipboard message instead and empties
     * the clipboard.
     */
    @Test
    public void deletingTheCurrentClipClearsTheClipboard() {
        popup(0, R.id.cntxt_delete);
        assertEquals(activity.getString(R.string.ClearDialogMessage), shadowOf(dialog()).getMessage().toString());
        confirm();

        assertNull(clipboardText());
        assertEquals(List.of("alpha"), texts(HistoryContentProvider.contentUri));
    }

    @Test
    public void styledClipIsListedBoldAndDeletingItClearsTheClipboard() {
        // A styled clip is listed as its plain text and marked as current, like a plain one.
        AppStart.copy(Html.fromHtml("<b>+44 20 7946 0000</b>"));
        assertEquals(List.of("+44 20 7946 0000", "beta", "alpha"), rows());
        TextView current = (TextView) list().getChildAt(0).findViewById(R.id.title);
        assertNotEquals(((TextView) list().getChildAt(1).findViewById(R.id.title)).getTypeface(), current.getTypeface());

        // Drawer entry 2 is the phone-number list, which shows only the number.
        openDrawerItem(2);
        assertEquals(List.of("+44 20 7946 0000"), rows());
        tapRow(0);
        // Deleting it from the panel still counts as deleting the current clip, so the clipboard
        // is cleared.
        click(R.id.delete_bar_button);
        assertEquals(activity.getString(R.string.ClearDialogMessage), shadowOf(dialog()).getMessage().toString());
        confirm();
        assertNull(clipboardText());
        assertEquals(List.of("beta", "alpha"), texts(HistoryContentProvider.contentUri));
    }

    @Test
    public void panelButtonsActOnTheTappedRow() {
        // Tapping a row fills the panel with its full text and a "Copied on" date. The bar buttons
        // then act on that row.
        tapRow(1);
        assertEquals("alpha", text(R.id.fulltextview_slider));
        assertTrue(text(R.id.dateText).startsWith("Copied on "));

        click(R.id.copy_bar_button);
        assertEquals("alpha", clipboardText());

        click(R.id.pin_bar_button);
        assertEquals("Pinned", lastToast());

        click(R.id.share_bar_button);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("alpha", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.edit_bar_button);
        assertEquals("EDIT_ACTION", shadowOf(activity).getNextStartedActivity().getAction());

        // The copy above moved alpha to the top, so row 1 is now beta, and deleting it leaves
        // alpha.
        tapRow(1);
        click(R.id.delete_bar_button);
        confirm();
        assertEquals(List.of("alpha"), texts(HistoryContentProvider.contentUri));
    }

    @Test
    public void multiSelectPinsSelectsAllAndDeletes() {
        // Rows are now gamma, beta, alpha.
        AppStart.copy("gamma");
        ClipListFragment fragment = (ClipListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // A long click starts selection mode with row 0 checked; row 1 is added to it.
        list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(0), 0, list().getItemIdAtPosition(0));
        list().setItemChecked(1, true);
        AppStart.settle();
        fragment.actionMode.getMenu().performIdentifierAction(R.id.cab_batch_pin, 0);
        AppStart.settle();
        // The batch pin ends the mode, and the fragment must drop its reference to it. Both
        // checked rows are pinned.
        assertNull("the ended mode is still held", fragment.actionMode);
        assertEquals(List.of("beta", "gamma"), texts(PinnedContentProvider.contentUri).stream().sorted().toList());
        assertEquals("2 clips pinned", lastToast());

        list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(0), 0, list().getItemIdAtPosition(0));
        AppStart.settle();
        // Select all checks all 3 rows, and the delete dialog counts them.
        fragment.actionMode.getMenu().performIdentifierAction(R.id.cab_select_all, 0);
        assertEquals(3, list().getCheckedItemCount());
        fragment.actionMode.getMenu().performIdentifierAction(R.id.cab_delete, 0);
        AppStart.settle();
        assertEquals("Delete 3 clips?", shadowOf(dialog()).getMessage().toString());
        confirm();
        assertEquals(List.of(), texts(HistoryContentProvider.contentUri));
    }

    @Test
    public void clearAllEmptiesHistoryAndTheClipboard() {
        shadowOf(activity).clickMenuItem(R.id.clear_all);
        AppStart.settle();
        confirm();

        assertEquals(List.of(), texts(HistoryContentProvider.contentUri));
        assertNull(clipboardText());
        assertEquals("History cleared", lastToast());
    }

    /**
     * Drawer entry 1 is the pinned list, where the floating button is visible.
     */
    @Test
    public void newPinFromThePinnedListIsSavedUnlessBlank() {
        openDrawerItem(1);
        View fab = activity.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());

        // Each pass opens the editor for a new pin, types the text and tears the editor down. The
        // save happens on teardown. The blank text "   " is not saved, so only "a note" is stored.
        for (String typed : new String[]{"a note", "   "}) {
            fab.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals("NEW_PIN_ACTION", intent.getAction());
            ActivityController<EditActivity> editor = Robolectric.buildActivity(EditActivity.class, intent).setup();
            ((TextView) editor.get().findViewById(R.id.newPinEdiText)).setText(typed);
            editor.pause().stop().destroy();
            AppStart.settle();
        }

        assertEquals(List.of("a note"), texts(PinnedContentProvider.contentUri));
        assertEquals(List.of("a note"), rows());
    }

    @Test
    public void editingSavesTheNewText() {
        // Row 1 is alpha.
        popup(1, R.id.cntxt_edit);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        assertEquals("alpha", ((TextView) editor.findViewById(R.id.newPinEdiText)).getText().toString());

        ((TextView) editor.findViewById(R.id.newPinEdiText)).setText("alpha, edited");
        // Home saves the edit and finishes the editor.
        shadowOf(editor).clickMenuItem(android.R.id.home);
        AppStart.settle();

        assertTrue(editor.isFinishing());
        // The edited row keeps alpha's place under beta, so editing does not make it the newest.
        assertEquals(List.of("beta", "alpha, edited"), texts(HistoryContentProvider.contentUri));
    }

    @Test
    public void phoneNumbersListShowsOnlyNumbersWithItsTabsAndActions() {
        // A link that contains digits is not listed as a phone number. Text that contains a number
        // is listed.
        AppStart.copy("https://example.com/5551234567");
        AppStart.copy("Call 555 123 4567");
        AppStart.copy("+44 20 7946 0000");
        openDrawerItem(2);

        assertEquals("Phone numbers", activity.getSupportActionBar().getTitle());
        assertEquals(List.of("+44 20 7946 0000", "Call 555 123 4567"), rows());

        // Row 1 is "Call 555 123 4567", and pinning it feeds the pinned tab checked below.
        popup(1, R.id.cntxt_pin);
        assertEquals("Pinned", lastToast());
        search("555");
        assertEquals(List.of("Call 555 123 4567"), rows());
        search("");

        // Deleting row 0, the newest number, leaves the pinned one.
        tapRow(0);
        click(R.id.delete_bar_button);
        confirm();
        assertEquals(List.of("Call 555 123 4567"), rows());

        // The pinned and history tabs each show only numbers. Both now hold just the pinned clip.
        click(R.id.pinnedButton);
        assertEquals(List.of("Call 555 123 4567"), rows());
        click(R.id.historyButton);
        assertEquals(List.of("Call 555 123 4567"), rows());
    }

    /**
     * With the large qualifier, tapping a row opens ItemDetail instead of the panel. Its menu
     * offers the same row actions, and deleting from it finishes the detail screen.
     */
    @Test
    @Config(qualifiers = "large")
    public void largeLayoutOpensItemDetailWhoseMenuActs() {
        tapRow(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemDetail.class.getName(), intent.getComponent().getClassName());
        ItemDetail detail = Robolectric.buildActivity(ItemDetail.class, intent).setup().get();
        assertEquals("alpha", ((TextView) detail.findViewById(R.id.editText)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.dateText)).getText().toString().startsWith("Copied on "));

        shadowOf(detail).clickMenuItem(R.id.cntxt_copy);
        AppStart.settle();
        assertEquals("alpha", clipboardText());
        shadowOf(detail).clickMenuItem(R.id.cntxt_pin);
        assertEquals(List.of("alpha"), texts(PinnedContentProvider.contentUri));
        shadowOf(detail).clickMenuItem(R.id.cntxt_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());
        shadowOf(detail).clickMenuItem(R.id.cntxt_edit);
        assertEquals("EDIT_ACTION", shadowOf(detail).getNextStartedActivity().getAction());

        shadowOf(detail).clickMenuItem(R.id.cntxt_delete);
        AppStart.settle();
        confirm();
        assertTrue(detail.isFinishing());
        assertEquals(List.of("beta"), texts(HistoryContentProvider.contentUri));
    }
}
