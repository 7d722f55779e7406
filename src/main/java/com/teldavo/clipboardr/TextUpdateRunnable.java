package com.teldavo.clipboardr;

/**
 * Sets textView to the text of the selected item.
 */
class TextUpdateRunnable implements Runnable {
    final DelayedTextUpdate parent;
	TextUpdateRunnable(DelayedTextUpdate parent) {
		this.parent = parent;
	}
    @Override
    public void run() {
        // selectedId is read when this runs, not when the runnable was posted.
        parent.host.textView.setText(parent.host.dataSource.getTextById(parent.host.selectedId));
    }
}
