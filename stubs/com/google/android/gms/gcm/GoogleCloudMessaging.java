/*
 * Stand-in for the push registration client. The push server can't be had here: registration
 * makes an id from the sender and the app.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public final class GoogleCloudMessaging
{
	private final Context m_Context;

	private GoogleCloudMessaging(Context context)
	{
		m_Context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context)
	{
		return new GoogleCloudMessaging(context);
	}

	// registers with the sender, returns the registration id
	public String register(String senderId) throws IOException
	{
		if (senderId == null || senderId.isEmpty())
		{
			throw new IOException("INVALID_SENDER");
		}
		return "reg:" + senderId + ":" + m_Context.getPackageName();
	}
}
