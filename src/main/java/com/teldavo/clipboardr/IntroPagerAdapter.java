package com.teldavo.clipboardr;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The five pages of the intro tour: the welcome page, then the four slides.
 */
public class IntroPagerAdapter extends FragmentPagerAdapter {

    public IntroPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return IntroSlideFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return 5;
    }
}
