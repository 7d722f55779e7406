/*
 * Handles taps in the file browser list, where the entry's icon decides its kind. A folder entry
 * opens that folder, and a file entry is handed back as the chosen file.
 */
package com.teldavo.clipboardr;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener {
    final FileBrowserActivity activity;

    FileItemClickListener(FileBrowserActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        FileItem fileEntry = activity.fileAdapter.getEntry(pos);
        // Entries with any other icon are ignored.
        if (fileEntry.getIconRes() == R.drawable.folder_icon) {
            // currentDir is updated before navigating, so the browser tracks the folder shown.
            activity.currentDir = new File(fileEntry.getPath());
            activity.showDirectory(activity.currentDir);
        } else if (fileEntry.getIconRes() == R.drawable.file_icon) {
            activity.returnSelectedFile(fileEntry);
        }
    }
}
