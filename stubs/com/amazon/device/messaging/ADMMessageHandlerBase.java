/*
 * Stand-in for Amazon Device Messaging's handler base: an IntentService that hands each intent
 * it receives to onMessage, onRegistered, onRegistrationError or onUnregistered.
 */
package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

public abstract class ADMMessageHandlerBase extends IntentService
{
	public static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
	public static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";

	public ADMMessageHandlerBase(String name)
	{
		super(name);
	}

	protected abstract void onMessage(Intent intent);

	protected abstract void onRegistered(String registrationId);

	protected abstract void onRegistrationError(String errorId);

	protected abstract void onUnregistered(String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent)
	{
		if (ACTION_RECEIVE.equals(intent.getAction()))
		{
			onMessage(intent);
		}
		else if (ACTION_REGISTRATION.equals(intent.getAction()))
		{
			if (intent.hasExtra("error"))
			{
				onRegistrationError(intent.getStringExtra("error"));
			}
			else if (intent.hasExtra("unregistered"))
			{
				onUnregistered(intent.getStringExtra("unregistered"));
			}
			else
			{
				onRegistered(intent.getStringExtra("registration_id"));
			}
		}
	}
}
