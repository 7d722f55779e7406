/*
 * Starts EditActivity from the host fragment with the intent action set to NEW_PIN_ACTION, which
 * the editor can read from its launch intent.
 */
package com.teldavo.clipboardr;

import android.content.Intent;
import android.view.View;

class NewPinClickListener implements View.OnClickListener {
    final ClipListFragment host;

	NewPinClickListener(ClipListFragment host) {
		this.host = host;
	}

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(host.getActivity(), EditActivity.class);
        intent.setAction("NEW_PIN_ACTION");
        host.startActivity(intent);
    }
}
