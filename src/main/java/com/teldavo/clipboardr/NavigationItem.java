package com.teldavo.clipboardr;

/**
 * One drawer entry. The constructor takes the unselected icon, the selected icon, the title s and
 * the tag s1, in that order.
 */
public class NavigationItem {

    final MainActivity activity;
    int iconRes;
    int selectedIconRes;

    String title;
    String tag;

    public NavigationItem(MainActivity mainActivity, int unselectedIconRes, int selectedIconRes, String s, String s1) {
        activity = mainActivity;
        iconRes = unselectedIconRes;
        this.selectedIconRes = selectedIconRes;
        title = s;
        tag = s1;
    }
}
