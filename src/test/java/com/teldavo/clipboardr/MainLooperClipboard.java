package com.teldavo.clipboardr;

import android.content.ClipboardManager;
import android.content.ClipboardManager.OnPrimaryClipChangedListener;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowClipboardManager;

/**
 * The device's part: Android reports a clipboard change to its listeners on the main thread, after
 * the change, whichever thread made it. Robolectric's clipboard calls them at once on the changing
 * thread; this posts each call to the main looper instead.
 */
@Implements(ClipboardManager.class)
public class MainLooperClipboard extends ShadowClipboardManager {

    @Implementation
    @Override
    protected void addPrimaryClipChangedListener(final OnPrimaryClipChangedListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        super.addPrimaryClipChangedListener(new OnPrimaryClipChangedListener() {
            @Override
            public void onPrimaryClipChanged() {
                main.post(listener::onPrimaryClipChanged);
            }
        });
    }
}
