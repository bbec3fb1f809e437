package com.dravidor.android.SummonerWars_Beta.util;

/**
 * A billing operation that failed, with its result.
 */
public class IabException extends Exception
{
	/**
	 * queryInventoryAsync reads this back and passes it to its listener.
	 */
	IabResult m_Result;

	public IabException(IabResult result)
	{
		super(result.getMessage());
		m_Result = result;
	}

	public IabException(int response, String message)
	{
		this(new IabResult(response, message));
	}

	public IabResult getResult()
	{
		return m_Result;
	}
}
