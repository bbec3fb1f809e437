/*
 * Stand-in for Amazon in-app purchasing's item data answer.
 */
package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

public final class ItemDataResponse
{
	public enum ItemDataRequestStatus { SUCCESSFUL, SUCCESSFUL_WITH_UNAVAILABLE_SKUS, FAILED }

	private final ItemDataRequestStatus m_Status;
	private final Set<String> m_UnavailableSkus;
	private final Map<String, Item> m_ItemData;

	ItemDataResponse(ItemDataRequestStatus status, Set<String> unavailableSkus, Map<String, Item> itemData)
	{
		m_Status = status;
		m_UnavailableSkus = unavailableSkus;
		m_ItemData = itemData;
	}

	public ItemDataRequestStatus getItemDataRequestStatus()
	{
		return m_Status;
	}

	public Set<String> getUnavailableSkus()
	{
		return m_UnavailableSkus;
	}

	public Map<String, Item> getItemData()
	{
		return m_ItemData;
	}
}
