/*
 * Runs on a worker thread and only posts the text update onto fullTextView's UI thread.
 */
package com.teldavo.clipboardr;

class PostTextRunnable implements Runnable {
    final HistoryFragment fragment;

    PostTextRunnable(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.fullTextView.post(new PostedTextUpdateRunnable(this));
    }
}
