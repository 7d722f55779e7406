/*
 * Callbacks a host activity implements to receive a dialog's confirm or cancel choice.
 */
package com.teldavo.clipboardr;

import android.support.v4.app.DialogFragment;

public interface NoticeDialogListener 

{
	public void onDialogPositiveClick(DialogFragment dialog);
	public void onDialogNegativeClick(DialogFragment dialog);


}
