/*
 * Shows one clipboard item's text with the date and time it was copied or pinned, and offers
 * share, edit, copy, pin and delete from its menu. The item comes either from intent extras naming
 * the source ("History" or "Pinned") and row id, or, when opened from the service's notification,
 * from HistoryService's current row once the activity has bound to it. ClipboardDataSource
 * supplies text and timestamps, and each loader delivery redraws the views. Deleting asks for
 * confirmation, and removing the item that is on the clipboard also clears the clipboard.
 */
package com.teldavo.clipboardr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.BaseColumns;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class ItemDetail extends ActionBarActivity implements ServiceConnection, LoaderManager.LoaderCallbacks, NoticeDialogListener {
    private String logTag = ItemDetail.class.getSimpleName();
    private Uri contentUri;
    private String[] columns;
    private TextView editText, dateText;
    private ClipboardDataSource historyStore;
    private long itemId;
    private String source;
    private Typeface typeface;
    private String itemText;
    /**
     * Set once bound on the notification path and cleared on disconnect; onDestroy uses it to
     * decide whether to unbind.
     */
    private HistoryService boundService = null;

    /**
     * Shares the stored text for the id, read from the data source rather than from the view.
     */
    public Intent createShareIntent(long id) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, historyStore.getTextById(id));
        return intent;
    }

    /**
     * Reads text and timestamp for itemId again on each call. source must be "History" or "Pinned"
     * (any case) to get a date line; any other value leaves it empty, and a null source throws.
     */
    public void updateViews() {
        itemText = historyStore.getTextById(itemId);
        editText.setText(itemText);
        String date = DateUtils.formatDateTime(this, historyStore.getTimestampById(itemId), DateUtils.FORMAT_SHOW_DATE);
        String time = DateUtils.formatDateTime(this, historyStore.getTimestampById(itemId), DateUtils.FORMAT_SHOW_TIME);
        String copiedTimeDateText = "";
        Resources res = getResources();
        if (source.equalsIgnoreCase("History")) {
            copiedTimeDateText = String.format(res.getString(R.string.copiedTimeText), date, time);
        } else if (source.equalsIgnoreCase("Pinned")) {
            copiedTimeDateText = String.format(res.getString(R.string.pinnedTimeText), date, time);
        }
        // fromHtml renders any markup in the formatted resource strings as styled text.
        Spanned formattedText = Html.fromHtml(copiedTimeDateText);
        dateText.setText(formattedText);
        Log.i(logTag, "setting text");
    }

    public void clearClipboard(ClipboardManager clipboardManager, ClipData clip) {
        Log.i(logTag, "clearing clipboard");
        clipboardManager.setPrimaryClip(clip);

    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Confirming deletes the shown item and closes the screen, since there is nothing left to
        // show.
        deleteItem(itemId);
        finish();
    }

    public void onCursorLoaded(Loader loader, Cursor data) {
        updateViews();
    }

    public void openEditActivity(long itemId) {
        Intent editIntent = new Intent(ItemDetail.this, EditActivity.class);
        editIntent.putExtra("which", source);
        editIntent.putExtra(BaseColumns._ID, itemId);
        editIntent.setAction("EDIT_ACTION");
        startActivity(editIntent);
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }

    /**
     * Deletes by appending the id to the source's content URI, after clearing the clipboard when
     * it holds this item's text.
     */
    public void deleteItem(long id) {
        ClipTableInfo clipInfo = new ClipTableInfo(source);
        Uri clipTable = clipInfo.getUri();
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip with null label and null text, used as the empty value the clipboard is set to.
        ClipData clearedData = ClipData.newPlainText(null, null);
        ClipboardDataSource historyDataSource = new ClipboardDataSource("History", this);
        ClipData.Item currentItem = null;
        String modifiableText = null;
        if (clipboardManager.hasPrimaryClip())
            currentItem = clipboardManager.getPrimaryClip().getItemAt(0);
        if (currentItem != null)
            if (currentItem.getText() instanceof Spanned) {
                Log.i(logTag, "We have spannable one here");
                try {
                    modifiableText = currentItem.getText().toString();
                } catch (Exception e) {
                    Log.i(logTag, "currentCliptext having trouble");
                }
            } else
                modifiableText = (String) currentItem.getText();
        // Clear the clipboard when the deleted item is the one currently on it
        if (historyDataSource.getIdByTimestampOrder(20)
                == id)
            if (historyDataSource.getTextById(id).equalsIgnoreCase(modifiableText)) {
                // The match ignores case, so with "Hello" on the clipboard and "hello" stored the
                // clipboard is still cleared; clipboard text that could not be read stays null and
                // never matches.
                clearClipboard(clipboardManager, clearedData);
            }

        // The row URI is the table URI followed by "/" and the id, so id 5 gives a path ending in
        // "/5".
        Uri specificClipItem = Uri.parse(clipTable + "/" + (int) id);
        getContentResolver().delete(specificClipItem, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setTitle("");
            Log.i(logTag, "No toolbar is not null");
        } else if (toolbar == null) {
            Log.i(logTag, "Yep toolbar is null");
        }

        typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");
        editText = (TextView) findViewById(R.id.editText);
        dateText = (TextView) findViewById(R.id.dateText);
        dateText.setTypeface(typeface);
        editText.setTypeface(typeface);
        // From the notification the item is not known yet: binding leads to onServiceConnected,
        // which fills itemId, source and the views, and no loader is started. Otherwise id and
        // source come from the extras, with id 0 when the id is missing, and the loader is started
        // so later deliveries redraw the views.
        if (getIntent().getBooleanExtra("IS_FROM_NOTIFICATION", false)) {
            bindService(new Intent(ItemDetail.this, HistoryService.class), this, Context.BIND_AUTO_CREATE);
        } else {
            itemId = getIntent().getLongExtra(BaseColumns._ID, 0);
            source = getIntent().
                    getStringExtra("which");
            historyStore = new ClipboardDataSource(source, this
            );
            ClipTableInfo clipInfo = new ClipTableInfo(source);
            contentUri = clipInfo.getUri();
            columns = clipInfo.getProjection();
            updateViews();
            getSupportLoaderManager().initLoader(1, null, this);
        }

    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Sorts by the third projection column, descending; columns must hold at least three
        // entries.
        return new CursorLoader(this, contentUri, columns, null, null, columns[2] + " DESC");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.popup_menu, menu);
        return true;
    }

    /**
     * Unbinds when opened from the notification, which binds in onCreate, or once connected.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A bind made on the notification path is undone even if the connection never came up.
        if (boundService != null || getIntent().getBooleanExtra("IS_FROM_NOTIFICATION", false))
            unbindService(this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loaded cursor itself is not read; each delivery just redraws from the data source.
        onCursorLoaded(loader, ((Cursor) data));

    }

    @Override
    public void onLoaderReset(Loader loader) {
        updateViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent.getBooleanExtra("IS_FROM_NOTIFICATION", false)) {
            // A new notification tap delivered to this existing activity lands here. The views
            // switch to the service's current row only if already bound and the clipboard is not
            // empty; the bind itself is asynchronous, so onServiceConnected updates the views
            // again.
            bindService(new Intent(ItemDetail.this, HistoryService.class), this, Context.BIND_AUTO_CREATE);
            if (boundService != null)
                if (!boundService.isClipboardEmpty()) {
                    itemId = boundService.getCurrentId();
                    source = "History";
                    updateViews();
                }
        }
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.cntxt_share:
                Intent shareIntent = createShareIntent(itemId);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                break;

            case R.id.cntxt_edit:

                openEditActivity(itemId);
                break;

            case R.id.cntxt_copy:
                historyStore.copyToClipboard(itemId);
                ToastHelper.showCustomToast(this, R.drawable.ic_content_copy_white_24dp, getString(R.string.textCopied));


                break;

            case R.id.cntxt_pin:
                // A false result shows the already-pinned message instead of the pinned one.
                boolean result = historyStore.pinItem(itemId);
                if (result)
                    ToastHelper.showCustomToast(this, R.drawable.ic_action_pin_24dp_white, getString(R.string.textPinned));
                else
                    ToastHelper.showCustomToast(this, R.drawable.ic_action_pin_24dp_white, getString(R.string.alreadyPinned));
                break;

            case R.id.cntxt_delete:
                // The dialog receives the source, a message and the id as a one-element array.
                Bundle args = new Bundle();
                DialogFragment deleteDialog = new DeleteNoticeDialog();
                args.putString("which", source);
                args.putString("message", "Delete item?");
                args.putLongArray("checkedItemIds", new long[]{itemId});
                deleteDialog.setArguments(args);
                deleteDialog.show(getSupportFragmentManager(), "");

                break;

            default:
                return super.onOptionsItemSelected(item);


        }
        // Handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        boundService = ((ServiceBinder) service).getService();
        if (boundService != null) {
            // With the clipboard counted as empty and no step since the last refresh, the service
            // is showing only the placeholder, so there is no row to display and the activity
            // closes. After at least one step moveCount is above 0, and the row at the service's
            // cursor is shown.
            if (boundService.isClipboardEmpty() && boundService.moveCount == 0)
                finish();
            else {
                itemId = boundService.getCurrentId();
                source = "History";
                historyStore = new ClipboardDataSource(source, this);
                ClipTableInfo clipInfo = new ClipTableInfo(source);
                contentUri = clipInfo.getUri();
                columns = clipInfo.getProjection();
                updateViews();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        boundService = null;
    }

}
