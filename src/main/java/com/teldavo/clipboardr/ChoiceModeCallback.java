/*
 * Runs the multi-select action mode of a ClipListFragment's list. Delete hands all checked ids to
 * the fragment's dialog, and select all checks every row. With one clip checked, pin goes straight
 * to clipData.pinItem. With several, each clip is checked with PinExistsTask and the missing ones
 * are inserted together by BatchPinTask. While the mode exists it is stored in host.actionMode,
 * and the title tracks the checked count.
 */
package com.teldavo.clipboardr;

import android.content.ContentProviderOperation;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.teldavo.clipboardr.PinnedContentprovider.PinnedContentProvider;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

class ChoiceModeCallback implements AbsListView.MultiChoiceModeListener {
    final ClipListFragment host;

	ChoiceModeCallback(ClipListFragment host) {
		this.host = host;
	}

    @Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.cab_delete:
				host.showDeleteDialog(host.which, host.listView.getCheckedItemIds());
				mode.finish();
				break;
			case R.id.cab_select_all:
				for (int i = 0; i < host.listView.getCount(); i++) {
					host.listView.setItemChecked(i, true);
				}
				break;
			case R.id.cab_batch_pin:
				if (host.listView.getCheckedItemCount() == 1) {
					host.clipData.pinItem(host.listView.getCheckedItemIds()[0]);
				} else if (host.listView.getCheckedItemCount() > 1) {
					ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
					long[] ids = host.listView.getCheckedItemIds();
					BatchPinTask bpt = new BatchPinTask(host);

					for (int i = 0; i < ids.length; i++) {
						boolean exists = false;
						PinExistsTask pet = new PinExistsTask(host);
						try {
                            // get() blocks until the background check finishes, so the clips are
                            // checked one at a time. On interruption or failure, exists stays
                            // false and the clip is queued for insertion.
                            exists = pet.execute(host.clipData.getTextById(ids[i])).get();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
						if (!exists) {
							ContentProviderOperation op = ContentProviderOperation.newInsert(
									PinnedContentProvider.contentUri)
									.withValue("text", host.clipData.getTextById(ids[i]))
									.withValue("timestamp", System.currentTimeMillis())
									.build();
							operations.add(op);
						}
					}
                    // Only the clips that were not already pinned are in this batch, each stamped
                    // with the current time.
                    bpt.execute(operations);
				}
				mode.finish();
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.cab_menu, menu);
		// The batch pin action is hidden on the Pinned list.
		if (host.which.equals("Pinned")) {
			menu.findItem(R.id.cab_batch_pin).setVisible(false);
		}
        host.actionMode = mode;
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		host.actionMode = null;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		// The title is the checked count, so three checked rows show "3".
		mode.setTitle(String.valueOf(host.listView.getCheckedItemCount()));
		mode.invalidate();
	}
}
