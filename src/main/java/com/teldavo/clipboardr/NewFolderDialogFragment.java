/*
 * Shows a dialog that asks for a new folder name and reports the typed name to the host activity
 * when OK is pressed. onAttach takes the host as NewFolderDialogListener, and the positive
 * button's NewFolderPositiveClickListener reads nameInput and calls that listener.
 */
package com.teldavo.clipboardr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class NewFolderDialogFragment extends DialogFragment {

    NewFolderDialogListener listener;
    EditText nameInput;
    private Typeface boldTypeface;
    private TextView titleView;
    private Typeface regularTypeface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement NewFolderDialogListener makes attachment fail with
            // ClassCastException.
            listener = (NewFolderDialogListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.new_folder_dialog_layout, null);

        titleView  = (TextView) v.findViewById(R.id.newFolderTitle);
        // Filled here before the dialog exists, so the OK listener can read nameInput later.
        nameInput  = (EditText) v.findViewById(R.id.newFolderName);
        boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Bold.ttf");
        regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        nameInput.setTypeface(regularTypeface);
        titleView.setTypeface(boldTypeface);

        builder.setPositiveButton(getActivity().getString(R.string.ok),
                                  new NewFolderPositiveClickListener(this)
        );

        // A null listener makes Cancel simply dismiss the dialog.
        builder.setNegativeButton(getActivity().getString(R.string.cancel), null);

        builder.setView(v);

        builder.setIcon(android.R.drawable.ic_dialog_info);

        Dialog d = builder.create();

        // Touches outside the dialog do not close it, but Back still cancels it.
        d.setCanceledOnTouchOutside(false);

        d.show();

        return d;
    }
}
