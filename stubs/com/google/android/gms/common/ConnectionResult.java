/*
 * Stand-in for Google Play services' connection result: an error code and the intent that
 * resolves it, if there is one.
 */
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult
{
	public static final int SUCCESS = 0;

	private final int m_ErrorCode;
	private final PendingIntent m_Resolution;

	public ConnectionResult(int errorCode, PendingIntent resolution)
	{
		m_ErrorCode = errorCode;
		m_Resolution = resolution;
	}

	public int getErrorCode()
	{
		return m_ErrorCode;
	}

	public PendingIntent getResolution()
	{
		return m_Resolution;
	}

	public boolean hasResolution()
	{
		return m_Resolution != null;
	}

	@Override
	public String toString()
	{
		return "ConnectionResult{" + m_ErrorCode + (hasResolution() ? ", resolution" : "") + "}";
	}
}
