/*
 * Stand-in for the Play Games client (obfuscated name c). Play Games is a sign-in service: this
 * one connects at once, on the main thread, and logs and records the achievements unlocked
 * through it under the tag "PlayGames".
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class c
{
	public final Client a;

	public c(Context context, com.google.android.gms.common.c callbacks, com.google.android.gms.common.d listener,
			String gamePackage, String[] scopes, int gravity, View popupView, String accountName, byte unused)
	{
		a = new Client(callbacks);
	}

	public static final class Client
	{
		private static final String TAG = "PlayGames";
		private final com.google.android.gms.common.c m_Callbacks;
		public final List<String> m_Unlocked = new ArrayList<String>();
		public boolean m_Connected;

		Client(com.google.android.gms.common.c callbacks)
		{
			m_Callbacks = callbacks;
		}

		// connect, then tell the callbacks
		public void c()
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					m_Connected = true;
					m_Callbacks.onConnected(null);
				}
			});
		}

		// disconnect
		public void d()
		{
			m_Connected = false;
		}

		// the intent that shows the achievements
		public Intent j()
		{
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		// unlock
		public void a(String achievementId)
		{
			Log.i(TAG, "unlock " + achievementId);
			m_Unlocked.add(achievementId);
		}
	}
}
