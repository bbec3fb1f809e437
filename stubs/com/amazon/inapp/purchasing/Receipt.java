/*
 * Stand-in for Amazon in-app purchasing's receipt of one purchase.
 */
package com.amazon.inapp.purchasing;

public final class Receipt
{
	private final String m_Sku;
	private final Item.ItemType m_Type;
	private final String m_Token;

	public Receipt(String sku, Item.ItemType type, String purchaseToken)
	{
		m_Sku = sku;
		m_Type = type;
		m_Token = purchaseToken;
	}

	public String getSku()
	{
		return m_Sku;
	}

	public Item.ItemType getItemType()
	{
		return m_Type;
	}

	public String getPurchaseToken()
	{
		return m_Token;
	}
}
