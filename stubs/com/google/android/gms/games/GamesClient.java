/*
 * Stand-in for the Play Games client and its builder. Play Games is a sign-in service: this
 * client connects at once, on the main thread, and logs and records the achievements unlocked
 * through it under the tag "PlayGames".
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.List;

public final class GamesClient
{
	private static final String TAG = "PlayGames";
	private final GooglePlayServicesClient.ConnectionCallbacks m_Callbacks;
	public final List<String> m_Unlocked = new ArrayList<String>();
	private boolean m_Connected;

	private GamesClient(GooglePlayServicesClient.ConnectionCallbacks callbacks)
	{
		m_Callbacks = callbacks;
	}

	public static final class Builder
	{
		private final GooglePlayServicesClient.ConnectionCallbacks m_Callbacks;

		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener listener)
		{
			// The failure listener is never kept or called; the real client reports failed
			// connections through it.
			m_Callbacks = callbacks;
		}

		public GamesClient create()
		{
			return new GamesClient(m_Callbacks);
		}
	}

	// connect, then tell the callbacks
	public void connect()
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

	public void disconnect()
	{
		m_Connected = false;
	}

	public boolean isConnected()
	{
		return m_Connected;
	}

	// the intent that shows the achievements
	public Intent getAchievementsIntent()
	{
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public void unlockAchievement(String achievementId)
	{
		Log.i(TAG, "unlock " + achievementId);
		m_Unlocked.add(achievementId);
	}
}
