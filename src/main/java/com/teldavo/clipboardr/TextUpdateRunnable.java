/*
 * Fills the host's full-text view with the selected clip's text, reaching the host through its
 * DelayedTextUpdate.
 */
package com.teldavo.clipboardr;

class TextUpdateRunnable implements Runnable {
    final DelayedTextUpdate parent;
	TextUpdateRunnable(DelayedTextUpdate parent) {
		this.parent = parent;
	}
    @Override
    public void run() {
        parent.host.fullTextView.setText(parent.host.clipData.getTextById(parent.host.selectedId));
    }
}
