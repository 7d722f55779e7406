package com.teldavo.clipboardr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class ClearAllDialogFragment extends DialogFragment {
    ClearAllListener listener;

    /**
     * The fragment must implement ClearAllListener, or this cast throws ClassCastException. It is
     * also the target fragment, so a dialog recreated after a rotation finds its listener again.
     */
    public void setListener(Fragment fragment) {
        listener = (ClearAllListener) fragment;
        setTargetFragment(fragment, 0);
    }

    /**
     * The OpenSans-Regular.ttf asset must exist; the typeface is loaded again each time the dialog
     * is built.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        listener = (ClearAllListener) getTargetFragment();

        Typeface openSans = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View customDialogView = inflater.inflate(R.layout.clear_all_dialog_warning_layout, null);

        TextView message = (TextView) customDialogView.findViewById(R.id.message);
        message.setTypeface(openSans);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(customDialogView)
                .setPositiveButton(R.string.ok, new ClearAllConfirmListener(this))
                .setNegativeButton(R.string.cancel, null);

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
