/*
 * Stand-in for the Flurry analytics agent. The real one sends sessions and events to an analytics
 * server; this one logs them under the tag "Analytics".
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent
{
	private static final String TAG = "Analytics";

	public static void onStartSession(Context context, String apiKey)
	{
		Log.i(TAG, "session start " + context.getPackageName() + " key " + apiKey);
	}

	public static void logEvent(String eventName)
	{
		Log.i(TAG, "event " + eventName);
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "session end " + context.getPackageName());
	}
}
