/*
 * Stand-in for GameCircle's answer to a progress update.
 */
package com.amazon.ags.api.achievements;

public final class UpdateProgressResponse
{
	private final boolean m_bError;

	public UpdateProgressResponse(boolean error)
	{
		m_bError = error;
	}

	public boolean isError()
	{
		return m_bError;
	}
}
