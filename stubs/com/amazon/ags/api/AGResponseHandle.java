/*
 * Stand-in for GameCircle's pending answer: the callback set on it gets the answer on the main
 * thread.
 */
package com.amazon.ags.api;

import android.os.Handler;
import android.os.Looper;

public final class AGResponseHandle<T>
{
	private final T m_Response;

	public AGResponseHandle(T response)
	{
		m_Response = response;
	}

	public void setCallback(final AGResponseCallback<T> callback)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onComplete(m_Response);
			}
		});
	}
}
