/*
 * Switches the fragment to the history list when the history tab button is tapped. It highlights
 * the history tab and clears the pinned one. It sets the list type before running the search, so
 * the query reads the history table, and it closes the sliding layer, which exists only on small
 * layouts.
 */
package com.teldavo.clipboardr;

import android.view.View;
import android.widget.LinearLayout;

class HistoryTabListener implements View.OnClickListener {
    final HistoryFragment fragment;
    final LinearLayout historyTab;
    final LinearLayout pinnedTab;

    HistoryTabListener(HistoryFragment fragment, LinearLayout historyTab, LinearLayout pinnedTab) {
        this.fragment = fragment;
        this.historyTab = historyTab;
        this.pinnedTab = pinnedTab;
    }

    @Override
    public void onClick(View view) {

        historyTab.setBackgroundColor(fragment.getActivity().getResources().getColor(R.color.drawer_highlight));
        pinnedTab.setBackgroundColor(fragment.getActivity().getResources().getColor(android.R.color.transparent));
        fragment.setListType("History");
        fragment.runSearch();
        if(fragment.slidingLayer != null)
            fragment.slidingLayer.closeLayer(true);

    }
}
