/*
 * Lets the user write a new pin or edit an existing one, with the mode taken from the intent
 * action. NEW_PIN_ACTION starts with an empty editor, while EDIT_ACTION loads the text for the _id
 * extra from a ClipboardDataSource built for the which extra. Text is saved in onDestroy unless
 * Cancel set the cancelled flag, and also on Copy or Up before finishing. New pins go through
 * savePin, which skips blank text and text that EditPinExistsTask reports as already stored, then
 * inserts through the pinned content provider. Edits update the row through pinStore.
 */
package com.teldavo.clipboardr;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;

import com.teldavo.clipboardr.PinnedContentprovider.PinnedContentProvider;

import java.util.concurrent.ExecutionException;

public class EditActivity extends ActionBarActivity {

    private EditText editText;
    /**
     * cancelled is set only by the Cancel menu item, and onDestroy checks it to skip saving.
     */
    private boolean isLargeLayout, cancelled = false;
    /**
     * action holds the launching intent's action and is compared in onDestroy and in menu cases,
     * so it must be non-null.
     */
    private String source, action;
    /**
     * Row id of the pin being edited; it is 0 when the intent has no _id extra.
     */
    private long pinId;
    /**
     * Created only for EDIT_ACTION and null otherwise, so only the edit paths may use it.
     */
    private ClipboardDataSource pinStore;


    /**
     * Sets up the dialog, dims the background and
     * calls resizeDialog()
     */
    private void setupDialogWindow() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 1.0f;
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);
        resizeDialog();
    }

    /**
     * Resizes the dialog to 90% of the screen width and 60% of
     * the screen height if oriented portrait, otherwise
     * to 70% of the screen width and 80% of the screen height.
     */
    public void resizeDialog() {

        Display display = getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        int height = size.y;

        if (height > width) {
            // Same proportions as the about dialog: a 1080x1920 portrait display gives a 972x1152
            // window.
            getWindow().setLayout((int)(width * 0.9),(int) (height * 0.6));

        } else {
            getWindow().setLayout((int) (width * 0.7), (int) (height * 0.8));
        }
    }

    /**
     * get() blocks the calling thread until the existence check finishes, so the insert decision
     * waits for its answer. If the wait is interrupted or the task fails, pinExists stays false
     * and the insert goes ahead.
     */
    public void savePin(String pinText) {
        boolean pinExists = false;

        try {
            pinExists = new EditPinExistsTask(EditActivity.this).execute(pinText).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        ContentValues values = new ContentValues();
        // Blank or whitespace-only text is never stored. The timestamp records the creation time
        // in epoch milliseconds.
        if (!(pinText.trim().isEmpty())) {
            if (!pinExists) {
                values.put("text", pinText);
                values.put("timestamp", System.currentTimeMillis());
                getContentResolver().insert(PinnedContentProvider.contentUri, values);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (isLargeLayout) {
            resizeDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isLargeLayout = getResources().getBoolean(R.bool.large_layout);
        if (isLargeLayout) {
            setupDialogWindow();
        }
        setContentView(R.layout.activity_edit_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        editText = (EditText) findViewById(R.id.newPinEdiText);
        editText.setTypeface(ToastHelper.loadTypeface(this));

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.not_applicable));
        }

        action = getIntent().getAction();

        // Any action other than these two leaves the editor empty and pinStore null.
        if (!(action.equals("NEW_PIN_ACTION"))) {
            if (action.equals("EDIT_ACTION")) {
                source = getIntent().getStringExtra("which");
                pinId = getIntent().getLongExtra("_id", 0);
                pinStore = new ClipboardDataSource(source, EditActivity.this);
                editText.setText(pinStore.getTextById(pinId));
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_new_pin, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Covers leaving by Back as well as through the menu. Copy and Up already save before
        // finish(), so the text is saved a second time here; for new pins that second savePin goes
        // through the same existence check.
        String pinText = editText.getText().toString();
        if (action.equals("NEW_PIN_ACTION") && !cancelled) {
            savePin(pinText);
        } else if (action.equals("EDIT_ACTION")) {
            if (!cancelled) {
                // An edit is written here even when the text is blank, unlike the Copy and Up
                // paths, which check for blank text first.
                pinStore.updateText(pinId, pinText);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Read once up front so every case acts on the same text.
        String pinText = editText.getText().toString();

        switch (item.getItemId()) {

            case R.id.cancel :

                // The flag must be set before finish() so that onDestroy sees it and skips saving.
                cancelled = true;
                finish();
                break;

            case R.id.copy :

                if (!pinText.trim().isEmpty()) {

                    // The clip has a null label and carries only the plain text.
                    ClipData clipData = ClipData.newPlainText(null, pinText);
                    ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    manager.setPrimaryClip(clipData);

                    // Saved before finish() so the pin is stored as soon as the copy is made.
                    if (action.equals("NEW_PIN_ACTION")) {
                        savePin(pinText);

                    } else if (action.equals("EDIT_ACTION")) {
                        if (!pinText.trim().isEmpty()) {
                            pinStore.updateText(pinId, pinText);
                        }
                    }

                    finish();
                }
                break;

            case R.id.share :

                // Share neither saves nor finishes; the text is saved later, when the activity is
                // destroyed.
                if (!pinText.trim().isEmpty()) {

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, pinText);
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
                }
                break;

            case android.R.id.home :

                // For new pins, savePin itself discards blank text before Up closes the editor.
                if (action.equals("NEW_PIN_ACTION")) {
                    savePin(pinText);

                } else if (action.equals("EDIT_ACTION")) {
                    if (!pinText.trim().isEmpty()) {
                        pinStore.updateText(pinId, pinText);
                    }
                }
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
