package com.teldavo.clipboardr;

import android.app.Activity;

/**
 * Opens the address of R.string.slidinglayer_link.
 */
class SlidingLayerLinkSpan extends LinkSpan {
    SlidingLayerLinkSpan(Activity activity) {
        super(activity, R.string.slidinglayer_link);
    }
}
