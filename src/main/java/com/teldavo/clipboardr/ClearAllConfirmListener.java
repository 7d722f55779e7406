/*
 * Forwards the dialog's OK click to the fragment's listener, reading the field at click time. If
 * the listener is null, nothing happens.
 */
package com.teldavo.clipboardr;

import android.content.DialogInterface;

class ClearAllConfirmListener implements DialogInterface.OnClickListener {
    final ClearAllDialogFragment dialog;

    ClearAllConfirmListener(ClearAllDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (this.dialog.listener != null)
            this.dialog.listener.onClearAllConfirmed();
    }
}
