/*
 * Starts backup and restore jobs and holds the Context and BackupStatusListener that BackupTask
 * and RestoreTask read through their owner field. backup and restore pack the stream and the
 * section index list into an Object array in that order, and the tasks read them back by position.
 */
package com.teldavo.clipboardr;

import android.content.Context;
import android.text.format.DateUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.util.ArrayList;

public class BackupController {
    Context context;
    BackupStatusListener listener;

    public BackupController(Context _context) {
        context = _context;
    }

    public String getBackupFileName() {
        Date date = new Date(System.currentTimeMillis());

        // The name joins the app name, the backup label, the java.sql.Date yyyy-mm-dd form and the
        // locale-formatted time with colons turned into spaces, so 14:05 becomes 14 05.
        String fileName = context.getString(R.string.app_name) + " " + context.getString(R.string.backup) +
                " - " + date.toString() + " " + DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME).replace(":", " ") + ".txt";

        return fileName;
    }

    public void setListener(BackupStatusListener _listener) {
        listener = _listener;
    }

    public void restore(InputStream inputStream, ArrayList restoreItems) {
        Object[] arguments = new Object[]{inputStream, restoreItems};

        RestoreTask task = new RestoreTask(this);
        task.execute(arguments);
    }

    public void backup(OutputStream outputStream, ArrayList backupItems) {
        Object[] arguments = new Object[]{outputStream, backupItems};

        BackupTask task = new BackupTask(this);
        task.execute(arguments);
    }
}
