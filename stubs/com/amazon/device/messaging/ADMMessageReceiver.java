/*
 * Stand-in for Amazon Device Messaging's receiver: it hands the broadcast to the handler service
 * it was made for.
 */
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver
{
	private final Class<?> m_Handler;

	public ADMMessageReceiver(Class<?> handler)
	{
		m_Handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		context.startService(new Intent(intent).setClass(context, m_Handler));
	}
}
