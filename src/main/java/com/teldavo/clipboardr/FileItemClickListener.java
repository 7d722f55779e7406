package com.teldavo.clipboardr;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The entry's icon resource decides the action. A folder icon navigates into it, and a file icon
 * opens it.
 */
class FileItemClickListener implements AdapterView.OnItemClickListener {
    final FileBrowserActivity activity;

    FileItemClickListener(FileBrowserActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        FileEntry fileEntry = activity.adapter.getEntry(pos);
        if (fileEntry.getIconRes() == R.drawable.folder_icon) {
            // currentFile is updated before navigating, so the browser tracks the folder shown.
            activity.currentFile = new File(fileEntry.getPath());
            activity.navigateTo(activity.currentFile);
        } else if (fileEntry.getIconRes() == R.drawable.file_icon) {
            try {
                activity.openFile(fileEntry);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
