package com.teldavo.clipboardr;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles a click in the main drawer list. It closes the drawer, then selects the clicked position
 * 300 ms later.
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    DrawerItemClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        activity.drawerLayout.closeDrawer(activity.drawerPanel);
        (new Handler()).postDelayed(
                new com.teldavo.clipboardr.DrawerItemSelectRunnable(this, i),
                300L);
    }
}
