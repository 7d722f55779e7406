/*
 * Shows the new-pin button and plays its fab_enter animation with the host's activity as context.
 * Because it is a Runnable, it can be posted to run later.
 */
package com.teldavo.clipboardr;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

class FabShowRunnable implements Runnable {
    final ClipListFragment host;
    final ImageButton newPin;

	FabShowRunnable(ClipListFragment host, ImageButton newPin) {
		this.host = host;
		this.newPin = newPin;
	}

    @Override
    public void run() {
        newPin.setVisibility(View.VISIBLE);
        newPin.startAnimation(AnimationUtils.loadAnimation(host.getActivity(), R.anim.fab_enter));
    }
}
