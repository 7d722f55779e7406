/*
 * Carries out the action bar buttons of a ClipListFragment on the clip whose id the fragment keeps
 * in selectedId. Each tap first plays the button_feedback animation. The view id then picks one
 * action: copy, share through a chooser, delete through the fragment's dialog, pin with a toast,
 * or open the editor.
 */
package com.teldavo.clipboardr;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Handles clicks of the action bar buttons
 */
class ActionBarClickListener implements View.OnClickListener {
    final ClipListFragment host;

	ActionBarClickListener(ClipListFragment host) {
		this.host = host;
	}

    @Override
    public void onClick(View v) {
        v.startAnimation(AnimationUtils.loadAnimation(host.getActivity(), R.anim.button_feedback));
        switch (v.getId()) {
            case R.id.copy_bar_button:
                host.clipData.copyToClipboard(host.selectedId);
                ToastHelper.showCustomToast(host.getActivity(), R.drawable.ic_content_copy_white_24dp, host.getActivity().getString(R.string.textCopied));
                break;
            case R.id.share_bar_button:
                host.startActivity(Intent.createChooser(host.createShareIntent(host.selectedId), host.getString(R.string.share)));
                break;
            case R.id.delete_bar_button:
                // The dialog takes an array of ids, so the single selected id is wrapped in a
                // one-element array.
                host.showDeleteDialog(host.which, new long[]{host.selectedId});
                break;
            case R.id.pin_bar_button:
                // A true result from pinItem shows the textPinned message and false shows
                // alreadyPinned, so both outcomes give feedback.
                if (host.clipData.pinItem(host.selectedId)) {
                    ToastHelper.showCustomToast(host.getActivity(), R.drawable.ic_action_pin_24dp_white, host.getActivity().getString(R.string.textPinned));
                } else {
                    ToastHelper.showCustomToast(host.getActivity(), R.drawable.ic_action_pin_24dp_white, host.getActivity().getString(R.string.alreadyPinned));
                }
                break;
            case R.id.edit_bar_button:
                host.openEditor(host.selectedId);
                break;
        }
    }
}
