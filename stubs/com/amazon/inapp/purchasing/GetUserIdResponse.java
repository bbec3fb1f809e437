/*
 * Stand-in for Amazon in-app purchasing's user id answer.
 */
package com.amazon.inapp.purchasing;

public final class GetUserIdResponse
{
	public enum GetUserIdRequestStatus { SUCCESSFUL, FAILED }

	private final GetUserIdRequestStatus m_Status;
	private final String m_UserId;

	GetUserIdResponse(GetUserIdRequestStatus status, String userId)
	{
		m_Status = status;
		m_UserId = userId;
	}

	public GetUserIdRequestStatus getUserIdRequestStatus()
	{
		return m_Status;
	}

	public String getUserId()
	{
		return m_UserId;
	}
}
