/*
 * Holds what IabHelper's queries find, in two maps keyed by SKU: verified purchases added by
 * addPurchase and store listings added by addSkuDetails. Lookups for an unknown SKU return null.
 */
package com.dravidor.android.SummonerWars_Beta.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The store's listings and the player's verified purchases, by SKU.
 */
public class Inventory
{
	Map<String, SkuDetails> m_SkuMap = new HashMap<String, SkuDetails>();
	/**
	 * A second purchase with the same SKU replaces the first; querySkuDetails reads this map's
	 * keys directly.
	 */
	Map<String, Purchase> m_PurchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku)
	{
		return m_SkuMap.get(sku);
	}

	public Purchase getPurchase(String sku)
	{
		return m_PurchaseMap.get(sku);
	}

	public boolean hasPurchase(String sku)
	{
		return m_PurchaseMap.containsKey(sku);
	}

	public String[] getPurchasesIDs()
	{
		return m_PurchaseMap.keySet().toArray(new String[m_PurchaseMap.size()]);
	}

	public int getNumPurchase()
	{
		return m_PurchaseMap.size();
	}

	public int getNumSkus()
	{
		return m_SkuMap.size();
	}

	public void addPurchase(Purchase p)
	{
		m_PurchaseMap.put(p.getSku(), p);
	}

	public void erasePurchase(String sku)
	{
		m_PurchaseMap.remove(sku);
	}

	void addSkuDetails(SkuDetails d)
	{
		m_SkuMap.put(d.m_Sku, d);
	}
}
