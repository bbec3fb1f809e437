/*
 * Stand-in for Amazon in-app purchasing's item: one listing of the store.
 */
package com.amazon.inapp.purchasing;

public final class Item
{
	public enum ItemType { ENTITLED, SUBSCRIPTION, CONSUMABLE }

	private final String m_Sku;
	private final ItemType m_Type;
	private final String m_Price;
	private final String m_Title;
	private final String m_Description;

	public Item(String sku, ItemType type, String price, String title, String description)
	{
		m_Sku = sku;
		m_Type = type;
		m_Price = price;
		m_Title = title;
		m_Description = description;
	}

	public String getSku()
	{
		return m_Sku;
	}

	public ItemType getItemType()
	{
		return m_Type;
	}

	public String getPrice()
	{
		return m_Price;
	}

	public String getTitle()
	{
		return m_Title;
	}

	public String getDescription()
	{
		return m_Description;
	}
}
