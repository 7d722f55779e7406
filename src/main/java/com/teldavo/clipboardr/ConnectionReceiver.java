/*
 * Declares a BroadcastReceiver that is also a ServiceConnection. Its receive, connect and
 * disconnect callbacks all have empty bodies, so each event is accepted and ignored.
 */
package com.teldavo.clipboardr;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ConnectionReceiver extends BroadcastReceiver implements ServiceConnection {
	public ConnectionReceiver() {
		super();
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

	}
	@Override
	public void onServiceDisconnected(ComponentName name) {

	}
	@Override
	public void onReceive(Context context, Intent intent) {

	}
}
