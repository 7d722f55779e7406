/*
 * Adds nothing to ViewPager.OnPageChangeListener; implementers supply all of its page callbacks.
 */
package com.teldavo.clipboardr;

import android.support.v4.view.ViewPager;

public interface IntroPageChangeListener extends ViewPager.OnPageChangeListener {
}
