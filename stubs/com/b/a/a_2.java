/*
 * Stand-in for the analytics service's agent (obfuscated name com.b.a.a_2). The real one sends
 * sessions and events to an analytics server; this one logs them under the tag "Analytics".
 */
package com.b.a;

import android.content.Context;
import android.util.Log;

public final class a_2
{
	private static final String TAG = "Analytics";

	// session start
	public static void a(Context context, String apiKey)
	{
		Log.i(TAG, "session start " + context.getPackageName() + " key " + apiKey);
	}

	// event
	public static void a(String eventName)
	{
		Log.i(TAG, "event " + eventName);
	}

	// session end
	public static void a(Context context)
	{
		Log.i(TAG, "session end " + context.getPackageName());
	}
}
