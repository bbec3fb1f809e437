/*
 * Stand-in for Google Play services' connection result (obfuscated name a_2): an error code and
 * the intent that resolves it, if there is one.
 */
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class a_2
{
	// the resolution
	public final PendingIntent b;
	// the error code
	public final int c;

	public a_2(int errorCode, PendingIntent resolution)
	{
		c = errorCode;
		b = resolution;
	}

	// whether the failure has a resolution
	public boolean a()
	{
		return b != null;
	}

	@Override
	public String toString()
	{
		return "ConnectionResult{" + c + (a() ? ", resolution" : "") + "}";
	}
}
