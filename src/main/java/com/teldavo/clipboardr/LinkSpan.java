package com.teldavo.clipboardr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A credit link on the About screen: a tap opens its address in a browser.
 */
class LinkSpan extends ClickableSpan {
    final Activity activity;
    final String link;

    LinkSpan(Activity activity, int linkRes) {
        this.activity = activity;
        this.link = activity.getString(linkRes);
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
