/*
 * Keeps one binding to the store's billing service and runs every billing call through it.
 * startSetup binds and reports support through its listener, and only the connection callback
 * fills m_Service, so every other call needs setup to have connected first. A purchase runs in two
 * halves: launchPurchaseFlow opens the store's screen, and handleActivityResult, fed the
 * activity's result, checks and parses what comes back. queryInventory pages through owned
 * purchases and then looks up details in batches. Its async form and consumeAsync run on a new
 * thread and post their answer to the main looper. dispose unbinds and drops the service and any
 * pending purchase.
 */
package com.dravidor.android.SummonerWars_Beta.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Works with the store's billing service (protocol version 3): binds to it and checks support,
 * queries SKU details and owned purchases, starts a purchase and reads its activity result, and
 * consumes. A purchase counts only when its data carries a valid signature by the key given to
 * the constructor. The asynchronous calls run on a worker thread and answer on the main thread.
 */
public class IabHelper
{
	private static final String TAG = "IabHelper";

	public static final String ITEM_TYPE_INAPP = "inapp";

	static final int API_VERSION = 3;
	// the store's response codes
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	// IabHelper's own codes
	static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	static final int IABHELPER_BAD_RESPONSE = -1002;
	static final int IABHELPER_VERIFICATION_FAILED = -1003;
	static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	static final int IABHELPER_USER_CANCELLED = -1005;
	static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	static final int IABHELPER_MISSING_TOKEN = -1007;
	// SKUs in one details query
	static final int SKU_DETAILS_BATCH = 20;

	Context m_Context;
	String m_SignatureBase64;
	/**
	 * Set only when the connection arrives, and cleared on disconnect or by dispose.
	 */
	IInAppBillingService m_Service;
	ServiceConnection m_ServiceConn;
	/**
	 * Bound to the main looper, so the async listeners run on the UI thread whichever thread
	 * started the call.
	 */
	Handler m_MainHandler = new Handler(Looper.getMainLooper());

	/**
	 * The request code and listener of the one purchase in flight; launching another purchase
	 * replaces both, so only the latest purchase's result is delivered.
	 */
	int m_RequestCode;
	OnIabPurchaseFinishedListener m_PurchaseListener;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey)
	{
		// The application context is kept, so binding, unbinding and package lookups don't use the
		// caller's activity.
		m_Context = ctx.getApplicationContext();
		m_SignatureBase64 = base64PublicKey;
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		// The service is found by its bind action within the store's package only; with no match
		// the listener hears code 3 at once and nothing is bound.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		List<ResolveInfo> services = m_Context.getPackageManager().queryIntentServices(serviceIntent, 0);
		if (services == null || services.isEmpty())
		{
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
			return;
		}

		m_ServiceConn = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				m_Service = IInAppBillingService.Stub.asInterface(service);
				int response;
				try
				{
					// Setup counts as successful only when this returns 0; a remote failure is
					// reported as -1001 instead.
					response = m_Service.isBillingSupported(API_VERSION, m_Context.getPackageName(), ITEM_TYPE_INAPP);
				}
				catch (RemoteException e)
				{
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				listener.onIabSetupFinished(new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK)
						? "Setup successful." : "Error checking for billing v3 support."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				m_Service = null;
			}
		};
		m_Context.bindService(serviceIntent, m_ServiceConn, Context.BIND_AUTO_CREATE);
	}

	public void dispose()
	{
		// Unbinds only when setup made a connection; clearing the listener makes a later
		// handleActivityResult return false.
		if (m_ServiceConn != null)
		{
			m_Context.unbindService(m_ServiceConn);
		}
		m_ServiceConn = null;
		m_Service = null;
		m_PurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
	{
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, "");
	}

	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData)
	{
		try
		{
			// Any nonzero code in the store's answer ends the flow here: the listener is told, and
			// nothing is stored for handleActivityResult.
			Bundle buyIntentBundle = m_Service.getBuyIntent(API_VERSION, m_Context.getPackageName(), sku, itemType, extraData);
			int response = getResponseCodeFromBundle(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK)
			{
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
				return;
			}

			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored only once a buy intent exists, so only the result of this screen is matched
			// later.
			m_RequestCode = requestCode;
			m_PurchaseListener = listener;
			// The result arrives in the activity's onActivityResult, which has to pass it to
			// handleActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		}
		catch (IntentSender.SendIntentException e)
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		}
		catch (RemoteException e)
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
					"Remote exception while starting purchase flow"), null);
		}
	}

	/**
	 * Reads the result of the purchase screen started by launchPurchaseFlow; false when the
	 * request code is not that purchase's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != m_RequestCode || m_PurchaseListener == null)
		{
			return false;
		}
		OnIabPurchaseFinishedListener listener = m_PurchaseListener;
		// Cleared before any listener call, so a second result with the same code is ignored and
		// returns false.
		m_PurchaseListener = null;

		if (data == null)
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}

		// A code missing from the extras counts as 0, as getResponseCodeFromBundle reads it.
		int responseCode = getResponseCodeFromBundle(data.getExtras());
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

		// RESULT_OK with code 0 is a purchase to check; RESULT_OK with another code passes that
		// code on; a cancel becomes -1005; any other result code becomes -1006. For example, a
		// cancelled screen whose extras hold 0 still yields -1005.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK)
		{
			if (purchaseData == null || dataSignature == null)
			{
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
						"IAB returned null purchaseData or dataSignature"), null);
				return true;
			}
			// The purchase is reported only once its signature checks against the constructor's
			// key; the Purchase is then parsed from those same data.
			if (!verifyPurchase(m_SignatureBase64, purchaseData, dataSignature))
			{
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
						"Signature verification failed."), null);
				return true;
			}
			try
			{
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
			}
			catch (JSONException e)
			{
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			}
		}
		else if (resultCode == Activity.RESULT_OK)
		{
			listener.onIabPurchaseFinished(new IabResult(responseCode, "Problem purchashing item."), null);
		}
		else if (resultCode == Activity.RESULT_CANCELED)
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		}
		else
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
					"Unknown purchase response."), null);
		}
		return true;
	}

	/**
	 * The owned purchases whose signatures verify and, when asked, the details of those and of
	 * moreSkus.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException
	{
		// A new Inventory for each call. Purchases are filled first because querySkuDetails takes
		// its SKU list from them.
		Inventory inv = new Inventory();
		try
		{
			queryPurchases(inv);
			if (querySkuDetails)
			{
				querySkuDetails(inv, moreSkus);
			}
		}
		catch (RemoteException e)
		{
			// Remote and JSON failures are turned into IabException with -1001 or -1002; the
			// store's own error codes reach here already wrapped by the helpers.
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		}
		catch (JSONException e)
		{
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
		}
		return inv;
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Starts as success and is replaced by the exception's result on failure, in which
				// case the listener gets a null inventory.
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				Inventory inv = null;
				try
				{
					inv = queryInventory(querySkuDetails, moreSkus);
				}
				catch (IabException ex)
				{
					result = ex.getResult();
				}
				final IabResult resultF = result;
				final Inventory invF = inv;
				m_MainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						listener.onQueryInventoryFinished(resultF, invF);
					}
				});
			}
		}, "iabQueryInventory").start();
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				IabResult result;
				// A purchase with an empty or null token never reaches the service and is reported
				// as -1007.
				String token = purchase.getToken();
				if (TextUtils.isEmpty(token))
				{
					result = new IabResult(IABHELPER_MISSING_TOKEN, "Purchase is missing token for sku: " + purchase.getSku());
				}
				else
				{
					try
					{
						// The store's code is passed on as it is; 0 is the only value worded as a
						// successful consume.
						int response = m_Service.consumePurchase(API_VERSION, m_Context.getPackageName(), token);
						result = new IabResult(response, ((response == BILLING_RESPONSE_RESULT_OK)
								? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
					}
					catch (RemoteException e)
					{
						result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming " + purchase.getSku());
					}
				}
				final IabResult resultF = result;
				m_MainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						listener.onConsumeFinished(purchase, resultF);
					}
				});
			}
		}, "iabConsume").start();
	}

	// Owned purchases, page by page; one whose signature does not verify is left out.
	void queryPurchases(Inventory inv) throws RemoteException, JSONException, IabException
	{
		// null asks for the first page. Each answer may carry a token for the next page, and the
		// loop ends when the token is null or empty.
		String continueToken = null;
		do
		{
			Bundle ownedItems = m_Service.getPurchases(API_VERSION, m_Context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			int response = getResponseCodeFromBundle(ownedItems);
			if (response != BILLING_RESPONSE_RESULT_OK)
			{
				throw new IabException(response, "Error refreshing inventory (querying owned items).");
			}
			ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The two lists are read as pairs by index, data at i with signature at i.
			if (purchaseDataList == null || signatureList == null)
			{
				throw new IabException(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
			}
			for (int i = 0; i < purchaseDataList.size(); i++)
			{
				String purchaseData = purchaseDataList.get(i);
				// Purchases that fail the check are logged and left out, while malformed JSON in a
				// verified one aborts the whole query with -1002.
				if (verifyPurchase(m_SignatureBase64, purchaseData, signatureList.get(i)))
				{
					inv.addPurchase(new Purchase(purchaseData));
				}
				else
				{
					Log.w(TAG, "Purchase signature verification failed, not added: " + purchaseData);
				}
			}
			continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
		}
		while (!TextUtils.isEmpty(continueToken));
	}

	// Details of the owned SKUs and of moreSkus, in batches the store accepts.
	void querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException, IabException
	{
		// Owned SKUs come first, then each moreSkus entry not yet listed, so no SKU is asked for
		// twice, even when moreSkus repeats one.
		ArrayList<String> skuList = new ArrayList<String>(inv.m_PurchaseMap.keySet());
		if (moreSkus != null)
		{
			for (String sku : moreSkus)
			{
				if (!skuList.contains(sku))
				{
					skuList.add(sku);
				}
			}
		}

		// Batches of 20: 45 SKUs give slices 0–20, 20–40 and 40–45, one getSkuDetails call each.
		// The slice is copied because putStringArrayList takes an ArrayList and subList returns a
		// List.
		for (int start = 0; start < skuList.size(); start += SKU_DETAILS_BATCH)
		{
			Bundle querySkus = new Bundle();
			querySkus.putStringArrayList("ITEM_ID_LIST",
					new ArrayList<String>(skuList.subList(start, Math.min(start + SKU_DETAILS_BATCH, skuList.size()))));
			Bundle skuDetails = m_Service.getSkuDetails(API_VERSION, m_Context.getPackageName(), ITEM_TYPE_INAPP, querySkus);
			int response = getResponseCodeFromBundle(skuDetails);
			if (response != BILLING_RESPONSE_RESULT_OK)
			{
				throw new IabException(response, "Error refreshing inventory (querying prices of items).");
			}
			ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
			if (responseList == null)
			{
				throw new IabException(IABHELPER_BAD_RESPONSE, "Bundle returned from getSkuDetails() doesn't contain details.");
			}
			for (String json : responseList)
			{
				inv.addSkuDetails(new SkuDetails(json));
			}
		}
	}

	// A missing response code means OK; the store sends it as an int, some versions as a long.
	static int getResponseCodeFromBundle(Bundle b)
	{
		// A null bundle or a missing key counts as 0. An Integer or a Long is narrowed with
		// intValue, and any other type, such as a String, gives -1002.
		Object o = (b == null) ? null : b.get("RESPONSE_CODE");
		if (o == null)
		{
			return BILLING_RESPONSE_RESULT_OK;
		}
		if (o instanceof Number)
		{
			return ((Number) o).intValue();
		}
		return IABHELPER_BAD_RESPONSE;
	}

	/**
	 * True only when the signature is the key's SHA1withRSA signature of the purchase data.
	 */
	static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
	{
		// Any empty input is rejected before any crypto work is done.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature))
		{
			return false;
		}
		try
		{
			// The key is the base64 of an X.509-encoded RSA public key. Bad base64 throws
			// IllegalArgumentException and a bad key throws GeneralSecurityException, and both end
			// as false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// Checks the bytes of the string exactly as received, in the platform's default
			// charset.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (GeneralSecurityException | IllegalArgumentException e)
		{
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}
}
