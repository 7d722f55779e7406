package com.teldavo.clipboardr;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Browses external storage to pick a backup destination (BACKUP: folders only, plus a file-name
 * bar) or a file to restore (RESTORE: folders, then files). The chosen absolute path is returned
 * in FILE_PATH. Navigation stops at the external storage root.
 */
public class FileBrowserActivity extends ActionBarActivity implements NewFolderDialogListener {

    private String action;
    private LinearLayout fileNameBar;
    private EditText fileNameInput;
    private ListView fileList;
    private Button saveButton;
    private BackupController fileHelper;
    private String fileName;
    File currentDir;
    FileListAdapter fileAdapter;
    private final String stateKey = "currentDir";



    /**
     * Lists f into a new adapter and sets the title to f's name. It does not change currentDir, so
     * callers must update it themselves.
     */
    void showDirectory(File f) {
        File[] files = f.listFiles();

        List<FileItem> folderItems = new ArrayList<>();
        List<FileItem> fileItems = new ArrayList<>();

        try {
            for (File list : files) {
                String modDate;
                String fileSubtitle;

                // File rows show the default-locale date format. Folder rows overwrite it with
                // java.sql.Date.toString(), which is yyyy-mm-dd.
                Date date = new Date(list.lastModified());
                modDate = DateFormat.getDateInstance().format(date);

                if (list.isDirectory()) {
                    File[] items = list.listFiles();
                    // listFiles() returns null for an unreadable folder, which is then shown as
                    // "0" plus the items string.
                    int itemCount = 0;
                    if((items != null)) {
                        itemCount = items.length;
                    }
                    fileSubtitle = String.valueOf(itemCount) + " " + getString(R.string.items);
                    modDate = date.toString();
                    FileItem item = new FileItem(list.getName(), fileSubtitle, modDate, list.getAbsolutePath(), R.drawable.folder_icon);
                    folderItems.add(item);
                }
                else {
                    // The size is the raw length in bytes, e.g. 2048 followed by the bytes string.
                    fileSubtitle = list.length() + " " + getString(R.string.bytes);
                    FileItem item = new FileItem(list.getName(), fileSubtitle, modDate, list.getAbsolutePath(), R.drawable.file_icon);
                    fileItems.add(item);
                }
            }
        } catch (Exception e) {
            // an unreadable directory is shown as empty
        }

        // Each group is sorted by FileItem's own ordering. Folders always come before files.
        Collections.sort(folderItems);
        Collections.sort(fileItems);

        // Any other action leaves the previous adapter in place.
        if (action.equals("com.teldavo.clipboardr.BACKUP")) {

            fileAdapter = new FileListAdapter(this, R.layout.file_row_layout, folderItems);

        } else if (action.equals("com.teldavo.clipboardr.RESTORE")) {

            folderItems.addAll(fileItems);
            fileAdapter = new FileListAdapter(this, R.layout.file_row_layout, folderItems);

        }
        getSupportActionBar().setTitle(f.getName());
        fileList.setAdapter(fileAdapter);

    }

    /**
     * Creates a backup file with the name entered by user
     * and the chosen destination directory, the activity
     * finishes after setting result to -1 (OK)
     */
    public void createBackupFile() {

        // The name is taken relative to currentDir. If the file already exists, createNewFile()
        // returns false and leaves it untouched. The path is returned even then, and also after an
        // IOException.
        File backupFile = new File(currentDir, fileNameInput.getText().toString());
        backupFile.setReadable(true);

        try {
            backupFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("FILE_PATH", backupFile.getAbsolutePath());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, String folderName) {
        // An empty name creates nothing. The list is refreshed either way. mkdir() fails when the
        // name already exists or cannot be created there, and then a toast is shown.
        File newFolder = new File(currentDir, folderName);

        if (!folderName.isEmpty()) {
            boolean folderCreated = newFolder.mkdir();

            if (!folderCreated) {
                ToastHelper.showCustomToast(FileBrowserActivity.this,
                        R.drawable.ic_warning_amber_48dp, getString(R.string.folderNotCreated));
            }
        }
        showDirectory(currentDir);
    }

    /**
     * Moves to the parent folder. At the root this does nothing.
     */
    void goUp() {
        if (!currentDir.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getPath())) {
            showDirectory(currentDir.getParentFile());
            currentDir = currentDir.getParentFile();
        }
    }

    /**
     * Sends back the selected file and exits
     * activity. Sets result to -1 (okay)
     *
     * @param fileItem selected file.
     */
    public void returnSelectedFile(FileItem fileItem) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("FILE_PATH", fileItem.getPath());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Check if external storage is mounted for read/write.
     *
     * @return true if external storage is mounted, false otherwise.
     */
    public boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();

        return Environment.MEDIA_MOUNTED.equals(state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get the action their parent activity wants to perform
        action = getIntent().getAction();

        // get the file name passed in, if there is one
        fileName = getIntent().getStringExtra("FILE_NAME");

        // check what action they want to perform then set inflate the
        // activity's layout accordingly
        if (action.equals("com.teldavo.clipboardr.BACKUP")) {

            setContentView(R.layout.activity_backup);
            fileNameBar = (LinearLayout) findViewById(R.id.file_name_bar);
            fileNameInput = (EditText) findViewById(R.id.backUpFileName);
            saveButton = (Button) findViewById(R.id.saveButton);

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Make sure user has entered a back up file name
                    if (!fileNameInput.getText().toString().isEmpty()) {
                        createBackupFile();
                    }
                }
            });

            fileNameInput.setText(fileName);

        } else if (action.equals("com.teldavo.clipboardr.RESTORE")) {

            setContentView(R.layout.activity_restore);
        }

        fileHelper = new BackupController(FileBrowserActivity.this);
        fileList = (ListView) findViewById(R.id.folder_file_list);

        // check if the activity state was just saved.
        // if there is a saved state get the current dir
        // from saved state.
        // if there isn't we are starting the activity from 0
        // so set the current directory to the external storage root
        if (savedInstanceState != null) {
            // File is Serializable, so the folder survives recreation instead of resetting to the
            // root.
            currentDir = (File)savedInstanceState.getSerializable(stateKey);
        } else {
            currentDir = new File(Environment.getExternalStorageDirectory().getPath());
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (!isStorageMounted()) {
            ToastHelper.showCustomToast(FileBrowserActivity.this,
                    R.drawable.ic_warning_amber_48dp, getString(R.string.storageNotReadable));
            finish();
        }

        showDirectory(currentDir);

        fileList.setOnItemClickListener(new FileItemClickListener(FileBrowserActivity.this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (action.equals("com.teldavo.clipboardr.BACKUP")) {
            getMenuInflater().inflate(R.menu.backup_restore, menu);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Climbing stops only when the absolute path equals the root path string exactly. Each
        // Back press moves up one level.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Handle the 'Up' navigation by comparing the current directory's
            // path to root directory's path, then either move up a
            // directory level or finish the activity
            if(!currentDir.getAbsolutePath().equals(Environment.
                    getExternalStorageDirectory().getPath())) {
                // showDirectory() and the assignment use the same parent, so the listing and
                // currentDir stay in step.
                showDirectory(currentDir.getParentFile());
                currentDir = currentDir.getParentFile();
            } else {
                finish();
            }
        }

        // consume Back instead of android stock back behavior; other keys keep theirs
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {

            case R.id.new_folder :

                NewFolderDialogFragment dialogFragment = new NewFolderDialogFragment();
                dialogFragment.show(this.getFragmentManager(), "new folder dialog");
                break;

            case R.id.up_folder :

                goUp();
                break;

            case android.R.id.home :

                if (!currentDir.getAbsolutePath().equals(Environment.getExternalStorageDirectory().getPath())) {
                    showDirectory(currentDir.getParentFile());
                    currentDir = currentDir.getParentFile();

                } else {
                    // At the root, Up returns to SettingsActivity. CLEAR_TOP finishes any
                    // activities above an existing instance, including this one.
                    Intent settingIntent = new Intent(this, SettingsActivity.class);
                    settingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(settingIntent);
                }
                // This is consumed here and never passed to super.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // currentDir is read back in onCreate when the activity is recreated.
        outState.putSerializable(stateKey, currentDir);
        super.onSaveInstanceState(outState);
    }
}
