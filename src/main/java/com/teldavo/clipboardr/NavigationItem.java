package com.teldavo.clipboardr;

/**
 * One drawer entry. The constructor takes the unselected icon, the selected icon, the title and
 * the tag, in that order.
 */
public class NavigationItem {

    final MainActivity activity;
    int iconRes;
    int selectedIconRes;

    String title;
    String tag;

    public NavigationItem(MainActivity mainActivity, int unselectedIconRes, int selectedIconRes, String title, String tag) {
        activity = mainActivity;
        iconRes = unselectedIconRes;
        this.selectedIconRes = selectedIconRes;
        this.title = title;
        this.tag = tag;
    }
}
