/*
 * Runs the settings screen and its backup and restore flow. A backup or restore preference opens
 * SelectionDialogFragment with an action string. The parts the user confirms are kept in
 * selectedItems, and the action starts FileBrowserActivity for a result: request code 1 for
 * backup, 2 for restore. The returned path is opened as a stream and given, with selectedItems, to
 * BackupController, whose listener callbacks end here as toasts.
 */
package com.teldavo.clipboardr;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Hosts SettingsFragment. Its backup and restore entries ask which parts to take
 * (SelectionDialogFragment), then for a file (FileBrowserActivity), then run the task through
 * BackupController and tell the user how it went.
 */
public class SettingsActivity extends ActionBarActivity implements PreferenceActionListener,
        SelectionResultListener, BackupStatusListener {
    /**
     * Action string for a backup. Any other action reaching onSelectionConfirmed or taskName is
     * treated as a restore.
     */
    private static final String BACKUP = "com.teldavo.clipboardr.BACKUP";
    private BackupController backupController;
    /**
     * Set by onSelectionConfirmed and read in onActivityResult. It is null until a selection is
     * confirmed in this instance or restored from a saved one.
     */
    private ArrayList selectedItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.settings));

        backupController = new BackupController(this);
        // Registers this activity for onTaskStarted, onTaskFinished and onTaskCancelled.
        backupController.setListener(this);

        // On recreation the fragment manager brings back SettingsFragment by itself, so only the
        // chosen parts need restoring here.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().replace(R.id.settings_frame, new SettingsFragment()).commit();
        else
            selectedItems = savedInstanceState.getIntegerArrayList("selectedItems");
    }

    // The parts chosen must outlive a recreation while the file browser is in front.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntegerArrayList("selectedItems", selectedItems);
    }

    /**
     * Clicks need no handling here.
     */
    @Override
    public void onPreferenceClicked(Preference preference) {
    }

    /**
     * The backup and restore entries report their clicks here.
     */
    @Override
    public void onPreferenceChanged(Preference preference) {
        Bundle arguments = new Bundle();
        // Any key other than the backup key opens the restore flow.
        if (preference.getKey().equals(getString(R.string.pref_backup_key)))
            arguments.putString("ACTION", BACKUP);
        else
            arguments.putString("ACTION", "com.teldavo.clipboardr.RESTORE");
        SelectionDialogFragment dialog = new SelectionDialogFragment();
        dialog.setArguments(arguments);
        dialog.show(getFragmentManager(), "selection");
    }

    @Override
    public void onSelectionConfirmed(ArrayList selectedItems, String action) {
        this.selectedItems = selectedItems;
        Intent intent = new Intent(this, FileBrowserActivity.class);
        intent.setAction(action);
        // Only a backup gets a suggested file name from BackupController.
        if (action.equals(BACKUP))
            intent.putExtra("FILE_NAME", backupController.getBackupFileName());
        // The request code tells onActivityResult which direction to run, because the action is
        // not read back there.
        startActivityForResult(intent, action.equals(BACKUP) ? 1 : 2);
    }

    /**
     * Request 1 is a backup to the file picked, 2 a restore from it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick does nothing.
        if (resultCode != RESULT_OK)
            return;
        String path = data.getStringExtra("FILE_PATH");
        // Each stream is opened before BackupController is called. A path that cannot be opened
        // reaches the catch and shows the storage warning, for backup and restore alike.
        try {
            if (requestCode == 1)
                backupController.backup(new FileOutputStream(path), selectedItems);
            else
                backupController.restore(new FileInputStream(path), selectedItems);
        } catch (FileNotFoundException e) {
            ToastHelper.showCustomToast(this, R.drawable.ic_warning_amber_48dp, getString(R.string.storageNotReadable));
        }
    }

    private String taskName(String action) {
        // Fills the task name into each of the three status messages.
        return getString(action.equals(BACKUP) ? R.string.backup : R.string.restore);
    }

    @Override
    public void onTaskStarted(String action) {
        ToastHelper.showCustomToast(this, R.drawable.notifcation_icon, getString(R.string.taskStarted, taskName(action)));
    }

    @Override
    public void onTaskFinished(String action) {
        ToastHelper.showCustomToast(this, R.drawable.notifcation_icon, getString(R.string.taskFinished, taskName(action)));
    }

    @Override
    public void onTaskCancelled(String action) {
        // Cancellation uses the warning icon, while start and finish use the notification icon.
        ToastHelper.showCustomToast(this, R.drawable.ic_warning_amber_48dp, getString(R.string.taskCancelled, taskName(action)));
    }
}
