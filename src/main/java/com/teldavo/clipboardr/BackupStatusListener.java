/*
 * Callbacks a backup or restore task sends, each carrying its action string.
 */
package com.teldavo.clipboardr;

public interface BackupStatusListener {
    void onTaskStarted(String action);
    void onTaskFinished(String action);
    void onTaskCancelled(String action);
}
