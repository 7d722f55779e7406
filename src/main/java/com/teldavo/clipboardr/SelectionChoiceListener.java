/*
 * Keeps the dialog's selectedItems in step with the multi-choice boxes, adding an index when a box
 * is checked and removing it when unchecked.
 */
package com.teldavo.clipboardr;

import android.content.DialogInterface;

class SelectionChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final SelectionDialogFragment dialog;

    SelectionChoiceListener(SelectionDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            this.dialog.selectedItems.add(which);
        } else if (this.dialog.selectedItems.contains(which)) {
            // Integer.valueOf makes remove work by value, whereas remove(int) would drop the
            // element at that position.
            this.dialog.selectedItems.remove(Integer.valueOf(which));
        }
    }
}
