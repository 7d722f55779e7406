package com.teldavo.clipboardr;

import android.app.Activity;

/**
 * Opens the address of R.string.viewpager_link.
 */
class ViewPagerLinkSpan extends LinkSpan {
    ViewPagerLinkSpan(Activity activity) {
        super(activity, R.string.viewpager_link);
    }
}
