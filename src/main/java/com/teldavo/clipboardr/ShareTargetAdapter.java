/*
 * Lists share targets given as ResolveInfo objects, showing each one's application label and icon.
 */
package com.teldavo.clipboardr;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ShareTargetAdapter extends ArrayAdapter {
    final ShareActivity activity;
    Activity context;
    Object[] targets;
    int layoutResId;

    public ShareTargetAdapter(ShareActivity activity, Activity context, int layoutResId, Object[] objects) {
        super(context, layoutResId, objects);
        this.activity = activity;
        this.context = context;
        this.targets = objects;
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so each getView
        // costs one inflation.
        convertView = context.getLayoutInflater().inflate(layoutResId, null);
        TextView label = (TextView) convertView.findViewById(R.id.targetAppName);
        ResolveInfo info = (ResolveInfo) targets[position];
        // The label and icon come from the application rather than the specific activity, so two
        // activities of one app look the same.
        label.setText(info.activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
        ImageView icon = (ImageView) convertView.findViewById(R.id.targetAppIcon);
        icon.setImageDrawable(info.activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
        return convertView;
    }
}
