/*
 * Stand-in for the store's billing service, which can't be had here. It answers unpaid: billing
 * is supported, but it lists no item and owns no purchase unless a test's own call adds a listing
 * (addListing) or an owned purchase (addPurchase), and a buy never completes: no payment is made,
 * so getBuyIntent answers with the user-cancelled code.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InAppBillingService extends Service
{
	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_DEVELOPER_ERROR = 5;
	static final int RESULT_ITEM_NOT_OWNED = 8;
	// owned purchases in one answer; a continuation token leads to the rest
	static final int PAGE_SIZE = 20;

	// sku -> SKU details JSON
	private static final Map<String, String> s_Listings = new LinkedHashMap<String, String>();
	// owned purchases: sku, purchase data JSON, signature, token
	private static final List<String[]> s_Owned = new ArrayList<String[]>();

	public static void addListing(String sku, String title, String description, String price) throws JSONException
	{
		s_Listings.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
				.put("title", title).put("description", description).toString());
	}

	public static void addPurchase(String purchaseData, String signature) throws JSONException
	{
		JSONObject json = new JSONObject(purchaseData);
		s_Owned.add(new String[] { json.getString("productId"), purchaseData, signature, json.optString("purchaseToken") });
	}

	public static void clear()
	{
		s_Listings.clear();
		s_Owned.clear();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return new IInAppBillingService.Stub()
		{
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type)
			{
				// Reports subscriptions unavailable, which the store may support.
				return (apiVersion >= 3 && "inapp".equals(type)) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
			}

			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
			{
				Bundle answer = new Bundle();
				ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
				if (skus == null || skus.size() > 20)
				{
					answer.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
					return answer;
				}
				ArrayList<String> details = new ArrayList<String>();
				for (String sku : skus)
				{
					if (s_Listings.containsKey(sku))
					{
						details.add(s_Listings.get(sku));
					}
				}
				answer.putInt("RESPONSE_CODE", RESULT_OK);
				answer.putStringArrayList("DETAILS_LIST", details);
				return answer;
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			{
				Bundle answer = new Bundle();
				// No BUY_INTENT pending intent is returned, unlike the store for a listed item.
				answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
				return answer;
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			{
				// Ignores type, so a subscriptions query gets the in-app purchases too; the token
				// is a plain list index, e.g. 45 owned give 0 to 19 and token "20", then "40",
				// then null.
				int start = (continuationToken == null) ? 0 : Integer.parseInt(continuationToken);
				int end = Math.min(start + PAGE_SIZE, s_Owned.size());
				ArrayList<String> items = new ArrayList<String>();
				ArrayList<String> data = new ArrayList<String>();
				ArrayList<String> signatures = new ArrayList<String>();
				for (String[] owned : s_Owned.subList(start, end))
				{
					items.add(owned[0]);
					data.add(owned[1]);
					signatures.add(owned[2]);
				}
				Bundle answer = new Bundle();
				answer.putInt("RESPONSE_CODE", RESULT_OK);
				answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
				answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
				answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
				answer.putString("INAPP_CONTINUATION_TOKEN", (end < s_Owned.size()) ? Integer.toString(end) : null);
				return answer;
			}

			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
			{
				for (String[] owned : s_Owned)
				{
					if (owned[3].equals(purchaseToken))
					{
						s_Owned.remove(owned);
						return RESULT_OK;
					}
				}
				return RESULT_ITEM_NOT_OWNED;
			}
		};
	}
}
