/*
 * Forwards the dialog's cancel button to the listener the dialog took from its host activity,
 * passing the dialog itself.
 */
package com.teldavo.clipboardr;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {

	final DeleteNoticeDialog dialog;

	NegativeClickListener(DeleteNoticeDialog dialog) {
  this.dialog = dialog;
 }

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {

		dialog.listener.onDialogNegativeClick(dialog);
	}

}
