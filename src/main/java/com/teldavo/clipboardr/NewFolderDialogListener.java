/*
 * Callback for the new folder dialog's OK button; it receives the dialog and the typed name.
 */
package com.teldavo.clipboardr;

import android.app.DialogFragment;

public interface NewFolderDialogListener {

    public void onDialogPositiveClick(DialogFragment dialogfragment, String s);
}
