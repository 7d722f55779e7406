package com.teldavo.clipboardr;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles the drawer's menu list. Position 0 opens settings, 1 opens about, and any other position
 * only closes the drawer.
 */
class DrawerMenuItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    DrawerMenuItemClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        activity.drawerLayout.closeDrawer(activity.drawerPanel);
        // The drawer close starts first and the chosen screen opens 300 ms later.
        switch (i) {
            case 0: {
                (new Handler()).postDelayed(
                        new com.teldavo.clipboardr.OpenSettingsRunnable(this),
                        300L);
                break;
            }
            case 1: {
                (new Handler()).postDelayed(
                        new com.teldavo.clipboardr.OpenAboutRunnable(this),
                        300L);
                break;
            }

            default:
                break;
        }
    }
}
