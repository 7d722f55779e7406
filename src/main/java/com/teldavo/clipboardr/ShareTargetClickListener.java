/*
 * Sends the ShareActivity's shared text to the tapped target and then closes the ShareActivity.
 */
package com.teldavo.clipboardr;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

class ShareTargetClickListener implements AdapterView.OnItemClickListener {
    final ShareActivity activity;
    final ShareTargetAdapter adapter;

    ShareTargetClickListener(ShareActivity activity, ShareTargetAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ResolveInfo target = (ResolveInfo) adapter.getItem(position);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Setting the class name makes the intent explicit, so only the chosen activity receives
        // it and no chooser appears.
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        intent.putExtra(Intent.EXTRA_TEXT, activity.sharedText);
        // setFlags replaces any flags already on the intent rather than adding to them.
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType("text/html");
        activity.startActivity(intent);
        activity.finish();
    }
}
