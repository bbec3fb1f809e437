/*
 * Stand-in for Amazon in-app purchasing's position in the purchase updates.
 */
package com.amazon.inapp.purchasing;

public final class Offset
{
	public static final Offset BEGINNING = new Offset(0);

	final int m_Index;

	Offset(int index)
	{
		m_Index = index;
	}

	@Override
	public String toString()
	{
		return Integer.toString(m_Index);
	}
}
