package com.dravidor.android.SummonerWars_Beta.util;

/**
 * The outcome of a billing operation: the store's response code (0 is success, IabHelper's own
 * codes are negative) and a message.
 */
public class IabResult
{
	int m_Response;
	String m_Message;

	public IabResult(int response, String message)
	{
		m_Response = response;
		// The code is appended to the message: (3, "x") reads "x (response: 3)".
		m_Message = message + " (response: " + response + ")";
	}

	public String getMessage()
	{
		return m_Message;
	}

	public boolean isSuccess()
	{
		// Only 0 is success; every other code, from the store or IabHelper, is a failure.
		return m_Response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		return "IabResult: " + getMessage();
	}
}
