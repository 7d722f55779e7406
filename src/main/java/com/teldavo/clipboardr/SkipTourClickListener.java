/*
 * Ends the intro tour: stores tour_seen as true in the private hidden_prefs file and finishes the
 * hosting activity.
 */
package com.teldavo.clipboardr;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class SkipTourClickListener implements View.OnClickListener {

    final IntroSlideFragment fragment;

    SkipTourClickListener(IntroSlideFragment introSlideFragment) {
        fragment = introSlideFragment;
    }

    public void onClick(View view) {
        SharedPreferences hiddenPrefs = fragment.getActivity().getSharedPreferences("hidden_prefs",
                                                                                    Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = hiddenPrefs.edit();
        edit.putBoolean("tour_seen", true);
        // commit writes synchronously, so the flag is stored before the activity finishes.
        edit.commit();
        fragment.getActivity().finish();
    }
}
