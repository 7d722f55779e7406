/*
 * Runs on the UI thread and shows the full text of the selected item, reading selectedId when it
 * runs rather than when it was posted.
 */
package com.teldavo.clipboardr;

class PostedTextUpdateRunnable implements Runnable {
    final PostTextRunnable updater;

    PostedTextUpdateRunnable(PostTextRunnable updater) {
        this.updater = updater;
    }

    @Override
    public void run() {
        updater.fragment.fullTextView.setText(updater.fragment.store.getTextById(updater.fragment.selectedId));
    }
}
