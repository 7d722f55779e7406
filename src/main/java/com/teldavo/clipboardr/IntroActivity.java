/*
 * Shows the intro tour as swipeable pages with a dot indicator, and records in hidden_prefs that
 * the tour was seen when the user presses Back.
 */
package com.teldavo.clipboardr;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;

import com.viewpagerindicator.CirclePageIndicator;

public class IntroActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        ViewPager pager = (ViewPager) findViewById(R.id.intropager);
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pager.setAdapter(new IntroPagerAdapter(getSupportFragmentManager()));
        indicator.setViewPager(pager);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back marks the tour seen; commit stores the flag before the key is passed on and
        // the activity closes. Leaving any other way leaves the flag unset.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharedPreferences hiddenPrefs = this.getSharedPreferences("hidden_prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor hiddenPrefsEditor = hiddenPrefs.edit();
            hiddenPrefsEditor.putBoolean("tour_seen", true);
            hiddenPrefsEditor.commit();
        }
        return super.onKeyDown(keyCode, event);
    }
}
