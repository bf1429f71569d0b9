/*
 * Accepts a broadcast and returns without using the context or intent.
 */
package org.garvivo.android.sunaoninarustamp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
