/*
 * Stand-in for the push registration client (obfuscated name com.google.android.gms.b.a_2). The
 * push server can't be had here: registration makes an id from the sender and the app.
 */
package com.google.android.gms.b;

import android.content.Context;

import java.io.IOException;

public final class a_2
{
	private final Context m_Context;

	private a_2(Context context)
	{
		m_Context = context;
	}

	// the instance
	public static a_2 a(Context context)
	{
		return new a_2(context);
	}

	// registers with the sender, returns the registration id
	public String a(String senderId) throws IOException
	{
		if (senderId == null || senderId.isEmpty())
		{
			throw new IOException("INVALID_SENDER");
		}
		return "reg:" + senderId + ":" + m_Context.getPackageName();
	}
}
