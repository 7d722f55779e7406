/*
 * Handles taps on the action bar beside the sliding text layer. Each tap acts on the item whose id
 * HistoryFragment stored in selectedId when a row was clicked. Every tap first plays the
 * button_feedback animation, and then the view id picks share, copy, pin or delete.
 */
package com.teldavo.clipboardr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

class BarButtonListener implements View.OnClickListener {
    final HistoryFragment fragment;

    BarButtonListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The bounce plays for all five registered buttons. edit_bar_button has no case below, so
        // for it the animation is the only effect.
        Animation bounce = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.button_feedback);
        v.startAnimation(bounce);
        switch (v.getId()) {

            case (R.id.share_bar_button):
                    Intent shareIntent = fragment.createShareIntent(fragment.selectedId);
                    fragment.startActivity(Intent.createChooser(shareIntent, fragment.getString(R.string.share)));
                break;
            case (R.id.copy_bar_button):
                // After copying, the notification is refreshed, which only happens once the
                // service is bound.
                fragment.store.copyToClipboard(fragment.selectedId);
                fragment.refreshNotification();
                break;
            case (R.id.pin_bar_button):
                fragment.store.pinItem(fragment.selectedId);
                break;
            case (R.id.delete_bar_button):
                // Deletion waits for the dialog. The dialog gets the list type as "which" and the
                // single id wrapped in an array as "checkedItemIds".
                Bundle bundle = new Bundle();
                long[] id = {fragment.selectedId};
                bundle.putString("which", fragment.listType);
                bundle.putLongArray("checkedItemIds", id);
                fragment.showDeleteDialog(bundle);
                break;
        }
    }

}
