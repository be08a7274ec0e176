/*
 * Answers any broadcast it receives by sending a new broadcast with action restart_socket through
 * the receiving context.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SocketSchedulerReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent) {
		context.sendBroadcast(new Intent("restart_socket"));
	}

}
