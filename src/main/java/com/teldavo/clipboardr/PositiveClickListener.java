/*
 * Forwards the dialog's confirm button to the listener the dialog took from its host activity in
 * onAttach, passing the dialog itself.
 */
package com.teldavo.clipboardr;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {

	final DeleteNoticeDialog dialog;

	PositiveClickListener(DeleteNoticeDialog dialog) {
  this.dialog = dialog;
 }

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialog.listener.onDialogPositiveClick(dialog);

	}
}
