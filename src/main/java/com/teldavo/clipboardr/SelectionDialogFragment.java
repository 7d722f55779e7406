/*
 * Shows a two-item multi-choice dialog for picking which sections to back up or restore, then
 * reports the picks to a SelectionResultListener. The ACTION argument picks the title and button
 * text and is passed back unchanged on confirm. SelectionChoiceListener edits selectedItems as
 * boxes change, and SelectionConfirmListener hands the list over.
 */
package com.teldavo.clipboardr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.ArrayList;

public class SelectionDialogFragment extends DialogFragment {
    ArrayList selectedItems;
    SelectionResultListener listener;
    String action;

    public SelectionDialogFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A listener assigned before attach is kept. Otherwise the host activity must implement
        // the interface, or attach fails with ClassCastException.
        if (listener != null)
            return;

        try {
            listener = (SelectionResultListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Each dialog creation starts with both indices selected, matching the two boxes that
        // start checked. An ACTION other than BACKUP or RESTORE leaves the title and button text
        // null.
        selectedItems = new ArrayList();

        action = getArguments().getString("ACTION");

        String title = null;
        String buttonText = null;

        if (action.equals("com.teldavo.clipboardr.BACKUP")) {
            buttonText = getActivity().getString(R.string.backup);
            title = getActivity().getString(R.string.backupSelectionDialogTitle);
        } else if (action.equals("com.teldavo.clipboardr.RESTORE")) {
            buttonText = getActivity().getString(R.string.restore);
            title = getActivity().getString(R.string.restoreSelectionDialogTitle);
        }

        selectedItems.add(0);
        selectedItems.add(1);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMultiChoiceItems(R.array.backup_selection_entries, new boolean[]{true, true}, new SelectionChoiceListener(this));
        builder.setTitle(title);
        builder.setPositiveButton(buttonText, new SelectionConfirmListener(this));
        builder.setNegativeButton(R.string.cancel, null);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }
}
