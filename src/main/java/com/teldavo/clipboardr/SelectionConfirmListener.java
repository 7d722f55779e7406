/*
 * Passes the selected indices and the action to the dialog's listener when the positive button is
 * pressed.
 */
package com.teldavo.clipboardr;

import android.content.DialogInterface;

class SelectionConfirmListener implements DialogInterface.OnClickListener {
    final SelectionDialogFragment dialog;

    SelectionConfirmListener(SelectionDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With nothing selected, the dialog closes without any callback.
        if (this.dialog.selectedItems.size() < 1)
            return;

        this.dialog.listener.onSelectionConfirmed(this.dialog.selectedItems, this.dialog.action);
    }
}
