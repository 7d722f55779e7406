/*
 * Lists every activity that accepts an ACTION_SEND intent of type text/plain, and binds to
 * HistoryService to fetch the text to share. The binding starts in onCreate and ends in onDestroy,
 * and sharedText stays null until onServiceConnected runs.
 */
package com.teldavo.clipboardr;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ListView;

/**
 * Opened by the notification's Share action: lists the apps that take plain text and sends them
 * the clip the notification shows, which it reads from HistoryService.
 */
public class ShareActivity extends Activity implements ServiceConnection {
    String sharedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Flags 0 returns every matching activity, not only those in the default category.
        Object[] targets = getPackageManager().queryIntentActivities(sendIntent, 0).toArray();

        ShareTargetAdapter adapter = new ShareTargetAdapter(this, this, R.layout.share_target_row, targets);
        ListView targetList = (ListView) findViewById(R.id.share_targets);
        targetList.setAdapter(adapter);
        targetList.setOnItemClickListener(new ShareTargetClickListener(this, adapter));

        // BIND_AUTO_CREATE creates the service if it is not running.
        bindService(new Intent(this, HistoryService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Pairs the bind made in onCreate.
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Reads the current text once; later clipboard changes do not update sharedText.
        sharedText = ((ServiceBinder) service).getService().getCurrentText();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
