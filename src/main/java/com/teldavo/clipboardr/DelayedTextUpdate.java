/*
 * Posts a TextUpdateRunnable onto the host's full-text view, so the refresh runs on that view's UI
 * thread.
 */
package com.teldavo.clipboardr;

class DelayedTextUpdate implements Runnable {
    final ClipListFragment host;
	DelayedTextUpdate(ClipListFragment host) {
		this.host = host;
	}
    @Override
    public void run() {
        host.fullTextView.post(new TextUpdateRunnable(this));
    }
}
