/*
 * Passes the text typed in the new folder dialog, untrimmed and possibly empty, to the listener
 * that the dialog took from its host.
 */
package com.teldavo.clipboardr;

import android.content.DialogInterface;

class NewFolderPositiveClickListener implements DialogInterface.OnClickListener {

    final NewFolderDialogFragment dialog;

    NewFolderPositiveClickListener(NewFolderDialogFragment newFolderDialogFragment) {
        dialog = newFolderDialogFragment;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.listener.onDialogPositiveClick(dialog, dialog.nameInput.getText().toString());
    }
}
