/*
 * Forwards a tap on its view to the file browser activity's goUp method.
 */
package com.teldavo.clipboardr;

import android.view.View;

class GoUpClickListener implements View.OnClickListener {
    final FileBrowserActivity activity;
    GoUpClickListener(FileBrowserActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.goUp();
    }
}
