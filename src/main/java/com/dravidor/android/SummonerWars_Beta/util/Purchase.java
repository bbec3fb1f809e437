package com.dravidor.android.SummonerWars_Beta.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it, read from its verified purchase data.
 */
public class Purchase
{
	String m_OrderId;
	String m_Sku;
	String m_Token;

	public Purchase(String jsonPurchaseInfo) throws JSONException
	{
		// Only JSON that doesn't parse throws; missing fields are read as empty strings by
		// optString.
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		m_OrderId = o.optString("orderId");
		m_Sku = o.optString("productId");
		// The token is taken from "token", else from "purchaseToken", else left empty.
		// consumeAsync refuses an empty token.
		m_Token = o.optString("token", o.optString("purchaseToken"));
	}

	public String getSku()
	{
		return m_Sku;
	}

	public String getOrderId()
	{
		return m_OrderId;
	}

	public String getToken()
	{
		return m_Token;
	}
}
