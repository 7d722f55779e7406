/*
 * Handles long presses on the clip list by switching it back to modal multi-select and checking
 * the pressed row, which starts the multi-choice action mode.
 */
package com.teldavo.clipboardr;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final ClipListFragment fragment;

	ItemLongClickListener(ClipListFragment fragment) {
  this.fragment = fragment;
 }

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
	    long id) {
		fragment.listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		fragment.listView.setItemChecked(position, true);
		// Returning true consumes the long press.
		return true;
	}

}
