/*
 * Receives the chosen section indices and the action string when a selection is confirmed.
 */
package com.teldavo.clipboardr;

import java.util.ArrayList;

public interface SelectionResultListener {
    void onSelectionConfirmed(ArrayList selectedItems, String action);
}
