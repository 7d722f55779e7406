/*
 * Callback the clear-all dialog makes when the user confirms with OK.
 */
package com.teldavo.clipboardr;

public interface ClearAllListener {
    void onClearAllConfirmed();
}
