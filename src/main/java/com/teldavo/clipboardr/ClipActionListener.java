/*
 * Declares four no-argument callbacks for deleting, pinning, clipboard changes and clearing clips.
 */
package com.teldavo.clipboardr;

public interface ClipActionListener {
	void onItemDeleted();
	void onItemPinned();
	void onClipboardChanged();
	void onClipsCleared();
}
