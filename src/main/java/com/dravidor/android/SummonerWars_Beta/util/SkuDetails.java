/*
 * Parses one store listing from JSON into four strings read through the getters.
 */
package com.dravidor.android.SummonerWars_Beta.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item as the store lists it, read from the store's JSON.
 */
public class SkuDetails
{
	String m_Sku;
	String m_Price;
	String m_Title;
	String m_Description;

	public SkuDetails(String jsonSkuDetails) throws JSONException
	{
		JSONObject o = new JSONObject(jsonSkuDetails);
		// With optString, a missing key gives an empty string rather than an exception; only
		// malformed JSON throws.
		m_Sku = o.optString("productId");
		m_Price = o.optString("price");
		m_Title = o.optString("title");
		m_Description = o.optString("description");
	}

	public String getTitle()
	{
		return m_Title;
	}

	public String getDescription()
	{
		return m_Description;
	}

	public String getPrice()
	{
		return m_Price;
	}
}
