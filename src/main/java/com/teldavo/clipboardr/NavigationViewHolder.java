/*
 * Holds a drawer row's icon and title views; NavigationDrawerAdapter stores it as the row's tag
 * and refills it.
 */
package com.teldavo.clipboardr;

import android.widget.ImageView;
import android.widget.TextView;

public class NavigationViewHolder {

    final NavigationDrawerAdapter adapter;
    ImageView icon;
    TextView text;

    public NavigationViewHolder(NavigationDrawerAdapter adapter) {
        this.adapter = adapter;
    }
}
