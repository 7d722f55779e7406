package com.teldavo.clipboardr;

import android.app.Activity;

/**
 * Opens the address of R.string.me_link.
 */
class NameLinkSpan extends LinkSpan {
    NameLinkSpan(Activity activity) {
        super(activity, R.string.me_link);
    }
}
