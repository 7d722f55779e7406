/*
 * Switches the fragment to the pinned list when the pinned tab button is tapped. It highlights the
 * pinned tab and clears the history one. It sets the list type before running the search, so the
 * query reads the pinned table, and it closes the sliding layer, which exists only on small
 * layouts.
 */
package com.teldavo.clipboardr;

import android.view.View;
import android.widget.LinearLayout;

class PinnedTabListener implements View.OnClickListener {
    final HistoryFragment fragment;
    final LinearLayout pinnedTab;
    final LinearLayout historyTab;

    PinnedTabListener(HistoryFragment fragment, LinearLayout pinnedTab, LinearLayout historyTab) {
        this.fragment = fragment;
        this.pinnedTab = pinnedTab;
        this.historyTab = historyTab;
    }

    @Override
    public void onClick(View view) {

        pinnedTab.setBackgroundColor(fragment.getActivity().getResources().getColor(R.color.drawer_highlight));
        historyTab.setBackgroundColor(fragment.getActivity().getResources().getColor(android.R.color.transparent));

        fragment.setListType("Pinned");
        fragment.runSearch();
        if (fragment.slidingLayer != null)
            fragment.slidingLayer.closeLayer(true);
    }
}
