package com.teldavo.clipboardr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

public class DeleteNoticeDialog extends DialogFragment {

	private final String tag = DeleteNoticeDialog.class.getSimpleName();
	private long[] checkedItemIds;
	private String message;
	private ClipboardDataSource clipData;

	NoticeDialogListener listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the NoticeDialogListener so we can send events to the
			// host
			listener = (NoticeDialogListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		Bundle bundle = getArguments();
		checkedItemIds = bundle.getLongArray("checkedItemIds");
		clipData = new ClipboardDataSource(bundle.getString("which"), getActivity());
		if (bundle.containsKey("message")) message = bundle.getString("message");
		Log.i(tag, String.valueOf(checkedItemIds[0]));
 
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String posBtnText;

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// A single selected item that still holds the current clipboard text is cleared instead of deleted
		if (checkedItemIds[0] == clipData.getIdByTimestampOrder(20)
				&& checkedItemIds.length == 1
				&& clipData.getTextById(checkedItemIds[0]).equalsIgnoreCase(clipData.getClipboardText())) {
			builder.setMessage(getString(R.string.ClearDialogMessage));
			posBtnText = getString(R.string.clear);
		} else {
			posBtnText = getString(R.string.delete);
			builder.setMessage(getActivity().getResources()
			    .getQuantityString(R.plurals.delete_dialog_text,
			    		checkedItemIds.length, checkedItemIds.length));
		}

		builder.setPositiveButton(posBtnText, new PositiveClickListener(DeleteNoticeDialog.this))
				.setNegativeButton(getString(R.string.cancel), new NegativeClickListener(DeleteNoticeDialog.this));

		// Create the AlertDialog object and return it
		return builder.create();
	}
}
