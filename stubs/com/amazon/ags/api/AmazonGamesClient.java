/*
 * Stand-in for GameCircle's client. GameCircle is a sign-in service that can't be had here: this
 * client reports ready at once, on the main thread, and its achievements are logged under the
 * tag "GameCircle".
 */
package com.amazon.ags.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.UpdateProgressResponse;

import java.util.EnumSet;

public final class AmazonGamesClient
{
	private static final String TAG = "GameCircle";

	private final AchievementsClient m_Achievements = new AchievementsClient()
	{
		@Override
		public void showAchievementsOverlay()
		{
			Log.i(TAG, "achievements overlay");
		}

		@Override
		public AGResponseHandle<UpdateProgressResponse> updateProgress(String achievementId, float percentComplete)
		{
			Log.i(TAG, "progress " + achievementId + " " + percentComplete);
			return new AGResponseHandle<UpdateProgressResponse>(new UpdateProgressResponse(false));
		}
	};

	public static void initialize(Context context, final AmazonGamesCallback callback, EnumSet<AmazonGamesFeature> features)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onServiceReady(new AmazonGamesClient());
			}
		});
	}

	public static void release()
	{
		Log.i(TAG, "released");
	}

	public AchievementsClient getAchievementsClient()
	{
		return m_Achievements;
	}
}
