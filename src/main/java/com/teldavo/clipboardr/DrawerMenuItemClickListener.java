/*
 * Handles taps in a drawer menu list. It always closes the drawer, then after 300 ms opens
 * settings for position 0 or the about screen for position 1.
 */
package com.teldavo.clipboardr;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

class DrawerMenuItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    DrawerMenuItemClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.drawerLayout.closeDrawer(activity.drawerPanel);
        switch (position) {
            case 0: {
                new Handler().postDelayed(
                        new OpenSettingsRunnable(this),
                        300L);
                break;
            }
            case 1: {
                new Handler().postDelayed(
                        new OpenAboutRunnable(this),
                        300L);
                break;
            }

            // Any other position only closes the drawer.
            default:
                break;
        }
    }
}
