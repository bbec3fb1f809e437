/*
 * Connects the game activity to Google Play services: Play Games for achievements, in-app billing
 * through IabHelper, GCM registration, and a check that expansion files are present. Initialize
 * runs the setup in order: it checks availability, connects the games client, starts billing
 * setup, loads or requests a GCM ID, and opens the asset downloader when expansion files are
 * missing or not unpacked. Billing calls are gated on m_bIABSetup, which only the setup callback
 * sets, and they read the cached m_Inventory that query, purchase and consume callbacks keep
 * updated. A consumable purchase runs from launchPurchaseFlow through onIabPurchaseFinished,
 * IAB_FinishValidation, consumeAsync and onConsumeFinished before native validation starts, while
 * a non-consumable is unlocked directly.
 */
package com.dravidor.android.SummonerWars_Beta;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.vending.expansion.downloader.Helpers;
import com.dravidor.android.SummonerWars_Beta.util.IabException;
import com.dravidor.android.SummonerWars_Beta.util.IabHelper;
import com.dravidor.android.SummonerWars_Beta.util.IabResult;
import com.dravidor.android.SummonerWars_Beta.util.Inventory;
import com.dravidor.android.SummonerWars_Beta.util.Purchase;
import com.dravidor.android.SummonerWars_Beta.util.SkuDetails;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The instance itself is the listener for every Play Games and IabHelper callback, so all
 * connection, setup, query, purchase and consume results come back into the methods below.
 */
public class PlayStoreServices implements 
	GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
	IabHelper.OnConsumeFinishedListener,
	IabHelper.OnIabPurchaseFinishedListener,
	IabHelper.OnIabSetupFinishedListener,
	IabHelper.QueryInventoryFinishedListener
{
	private final static float SMOOTHING_FACTOR = 0.005f;
	public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private static final String TAG = "Playdek_PlayStoreServices";
	public static final String PROPERTY_REG_ID = "reg_id";
   
	public static final String PROPERTY_APP_VERSION = "appVersion";
	
	// Internal achievement names, mapped by index to the Google Play Games achievement IDs below.
	private static final int m_numAchievements = 25;
	/**
	 * getPlaystoreAchievementID walks this array and m_AndroidAchievementIDs in step up to
	 * m_numAchievements, so an achievement must be added to both at the same index and the count
	 * raised with it.
	 */
	private static final String[] m_GameAchievementIDs = {
		"com.dravidor.summonerwars.SwiftVictory",
		"com.dravidor.summonerwars.ItsPersonal",
		"com.dravidor.summonerwars.WhenitCounts",
		"com.dravidor.summonerwars.WhoNeedsIt",
		"com.dravidor.summonerwars.BringTheHurt",
		"com.dravidor.summonerwars.BitterEnd",
		"com.dravidor.summonerwars.Precisely",
		"com.dravidor.summonerwars.IceStorm",
		"com.dravidor.summonerwars.WildMan",
		"com.dravidor.summonerwars.Rubble",
		"com.dravidor.summonerwars.RunesandShields",
		"com.dravidor.summonerwars.HordeTactics",
		"com.dravidor.summonerwars.TheSwarm",
		"com.dravidor.summonerwars.EverybodyLives",
		"com.dravidor.summonerwars.StayingPower",
		"com.dravidor.summonerwars.BloodSummon",
		"com.dravidor.summonerwars.PerfectExecution",
		"com.dravidor.summonerwars.UnderFoot",
		"com.dravidor.summonerwars.VictoryChant",
		"com.dravidor.summonerwars.Heist",
		"com.dravidor.summonerwars.JackofAllTrades",
		"com.dravidor.summonerwars.LookIntoMyEyes",
		"com.dravidor.summonerwars.ATurnofEvents",
		"com.dravidor.summonerwars.Forward2Victory",
		"com.dravidor.summonerwars.TheseLandsareMine"
	};

	/**
	 * Same order as m_GameAchievementIDs: entry i here is returned for name i there.
	 */
	private static final String[] m_AndroidAchievementIDs = {
			"CgkI_dGDku4LEAIQAQ",
			"CgkI_dGDku4LEAIQAg",
			"CgkI_dGDku4LEAIQAw",
			"CgkI_dGDku4LEAIQBA",
			"CgkI_dGDku4LEAIQBQ",
			"CgkI_dGDku4LEAIQBw",
			"CgkI_dGDku4LEAIQCA",
			"CgkI_dGDku4LEAIQCQ",
			"CgkI_dGDku4LEAIQCg",
			"CgkI_dGDku4LEAIQCw",
			"CgkI_dGDku4LEAIQDA",
			"CgkI_dGDku4LEAIQDQ",
			"CgkI_dGDku4LEAIQDg",
			"CgkI_dGDku4LEAIQDw",
			"CgkI_dGDku4LEAIQEA",
			"CgkI_dGDku4LEAIQEQ",
			"CgkI_dGDku4LEAIQEg",
			"CgkI_dGDku4LEAIQEw",
			"CgkI_dGDku4LEAIQFA",
			"CgkI_dGDku4LEAIQFQ",
			"CgkI_dGDku4LEAIQFg",
			"CgkI_dGDku4LEAIQFw",
			"CgkI_dGDku4LEAIQGA",
			"CgkI_dGDku4LEAIQGQ",
			"CgkI_dGDku4LEAIQGg"			
	};

	

	PlaydekActivity m_pActivity;
	Context context;
	
	/**
	 * Static, so the SKU recorded by the latest successful purchase is shared by every instance.
	 */
	private static String m_LastNotification;
	
	/**
	 * Changed only through IAB_SetHasNotification; nothing in this class sets it on its own.
	 */
	private static boolean m_bHasPurchaseNotification = false;
	/**
	 * Becomes true only when onIabSetupFinished reports success, and onDestroy clears it. Every
	 * IAB_ query or purchase call checks it first and returns false, 0, "" or null while it is
	 * false.
	 */
	private boolean m_bIABSetup = false;
	
	/**
	 * Sender ID passed to gcm.register during background registration.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Static and written from two threads: Initialize loads it from preferences, and the
	 * registration task overwrites it. An empty value means no usable registration.
	 */
	public static String regid = new String();
	
	GamesClient mGamesClient;
	private GamesClient.Builder mGamesClientBuilder;
	/**
	 * Kept current by onConnected, onDisconnected and onConnectionFailed. ACH_UnlockAchievement
	 * does nothing while it is false.
	 */
	boolean mbGamesConnected;
	GoogleCloudMessaging gcm;
	
	IabHelper mIABHelper;
	private Inventory m_Inventory;
	private IabResult m_PurchaseResult;
	private Purchase m_PurchaseInfo;
	/**
	 * Time in milliseconds of the last synchronous inventory query. Starting at 0 makes the first
	 * CheckIfNeedToRequeryInventory call query at once.
	 */
	private long m_LastInventoryUpdate = 0;
	

	AtomicInteger msgId = new AtomicInteger();
	private AsyncTask mRegisterTask;

	/**
	 * Public key handed to IabHelper in Initialize for its purchase handling.
	 */
	static final String RSA_PUBLIK_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsE6WN75AaYx8tCbingoT4JzzD4U7wdeEgtxfO3rxxcu2NdvFHL5pTLPmeL7UW2p+fh6/+FGIHksovhWHVbH8AbG7a6j+ggpzaF5VYpOULVOSMbKqcl81ErOI7NNMHgoSFl9JgFDcygXFc2fN3ayQBcA02Q6mzD2D+EUTvV7rcAL4z2DyLP+neu6CCProLePg4YB7Ln47WTDJVK/9jmQhKfbefgGpgikZwVtaImakIKAyDq+E0sFuEkfhVSumqeH2xMicBKslwFRvEOO3tZqcLCgbgV4Vkc1rqAHs+dIIx98b5M642uINcAwlQEbs0S0Vm1qIx5WsIhJjujnMOPUjaQIDAQAB";
	
			
	
	public static void IAB_SetHasNotification(boolean hasNotification)
	{
		m_bHasPurchaseNotification = hasNotification;
	}
	
	public static boolean IAB_IsNotificationAvailable()
	{
		return m_bHasPurchaseNotification;
	}
	
	public String getRegID()
	{
		return regid;
	}
	
	public void IAB_SetLastNotification(String lastNotification)
	{
		m_LastNotification = lastNotification;
	}
	
	public String IAB_GetLastNotification()
	{
		return m_LastNotification;
	}
	
	/**
	 * Static wrapper so callers can test for Play services before building an instance.
	 */
	public static boolean CheckIsAvailable(PlaydekActivity activity)
	{
		return checkPlayServices(activity);
	}
	
	/**
	 * Apart from storing the activity, nothing is set up when Play services are unavailable, so
	 * m_bIABSetup stays false and the billing calls report failure.
	 */
	public void Initialize(PlaydekActivity activity)
	{
		m_pActivity = activity;
		context = activity;
		if ( checkPlayServices(activity) )
		{
			mbGamesConnected = false;
			// The builder takes this object as both connection and failure listener. connect()
			// returns at once, and the outcome arrives later in onConnected or onConnectionFailed.
			mGamesClientBuilder = new GamesClient.Builder(context,this,this);
			mGamesClient = mGamesClientBuilder.create();
			if(mGamesClient != null)
			{
				 mGamesClient.connect();
			}
			else
			{
				Log.e(TAG, "Error creating games client");
			}
			
	    	mIABHelper = new IabHelper(context, RSA_PUBLIK_KEY);
	    	
	    	// Setup finishes asynchronously in onIabSetupFinished. Billing calls made before then
	    	// return early because m_bIABSetup is still false.
	    	mIABHelper.startSetup(this);

	    	// GCM
	    	gcm = GoogleCloudMessaging.getInstance(m_pActivity);
	    	// An empty result, from no stored ID or one saved under a different app version,
	    	// triggers a new registration.
	    	regid = getRegistrationId(context);

	        if (regid.isEmpty()) 
	        {
	            registerInBackground();
	        }
	        
	        // The unpacked check runs only when every expansion file is delivered, because ||
	        // stops at the first true operand. Either failure starts AssetDownloaderActivity.
	        if (!expansionFilesDelivered() || !AssetDownloaderActivity.expansionFilesUnpacked(m_pActivity.getExternalFilesDir("").getPath()))
			{
				Intent i = new Intent(m_pActivity, AssetDownloaderActivity.class);
				m_pActivity.startActivity(i);
				m_pActivity.finishActivity(0);
			}
		}
	}

	/**
	 * Returns false at the first file in AssetDownloaderActivity.xAPKS that is missing or does not
	 * match its expected size, and true once all pass. An empty list also gives true.
	 */
	boolean expansionFilesDelivered()
	{
		for (AssetDownloaderActivity.XAPKFile xf : AssetDownloaderActivity.xAPKS)
		{
			String fileName = Helpers.getExpansionAPKFileName(m_pActivity, xf.mIsBase, xf.mFileVersion);
			Log.i(TAG, "expansion file: " + fileName);
			if (!Helpers.doesFileExist(m_pActivity, fileName, xf.mFileSize, false))
			{
				// no need to continue
				Log.i(TAG, "expansion file doesn't exist!");
				return false;
			}
		}
		Log.i(TAG, "all expansion files exist");
		return true;
	}
	
	/**
	 * Clearing m_bIABSetup after disposing the helper makes later IAB_ calls return early instead
	 * of reaching a null mIABHelper.
	 */
	public void onDestroy()
	{
	    if (mIABHelper != null) 
	    {
	    	mIABHelper.dispose();
	    }
	    mIABHelper = null;	    
	    m_bIABSetup = false;
	    if (mGamesClient != null)
	    {
	    	mGamesClient.disconnect();
	    }
	}
	
	/**
	 * NoClassDefFoundError is caught so that missing Play services classes at runtime count as
	 * "not available" instead of crashing the caller.
	 */
	private static boolean checkPlayServices(PlaydekActivity activity) 
	{
		try {
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
			// 0 means Google Play Services are available
    		if (resultCode == ConnectionResult.SUCCESS) 
    			return true;
    		else
    			return false;
		}
		catch( NoClassDefFoundError  error ) {
			Log.i(TAG,  "NoClassDefFoundError." );
			return false;
		}
	}
	
	/**
	 * Both the registration ID and the app version it was saved under live in this private
	 * preferences file, named after PlaydekActivity.
	 */
	private SharedPreferences getGcmPreferences(Context context) 
	{
	    // The registration ID is persisted in shared preferences.
	    return m_pActivity.getSharedPreferences(PlaydekActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}
	
	/**
	* Gets the current registration ID for application on GCM service, if there is one.
	* <p>
	* If result is empty, the registration has failed.
	*
	* @return registration ID, or empty string if there is no existing
	*         registration ID.
	*/
	private String getRegistrationId(Context context) 
	{
		final SharedPreferences prefs = getGcmPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) 
		{
			Log.i(TAG, "Registration id is empty, failing.");
			return "";
	    }
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		int currentVersion =  m_pActivity.getAppVersion();
		if (registeredVersion != currentVersion) 
		{
			Log.i(TAG, "Registered version doesn't match current version, failing.");
			return "";
		}
		Log.i(TAG, "registrationId: " + registrationId);
		return registrationId;
	}
	
	/**
	 * gcm.register blocks on the network, so it runs on an AsyncTask worker thread. On IOException
	 * nothing is stored, and the next Initialize tries again.
	 */
	private void registerInBackground() 
	{		
		// Register on a background thread
		mRegisterTask = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute ()
			{
			}
			
			@Override
			protected String doInBackground(Void... params) 
			{
				try 
				{
					Log.i(TAG, "GCM Register in background");
					
				 	// gcm is normally set by Initialize. This covers the case where it is still
				 	// null when the task runs.
				 	if (gcm == null) 
				 	{
				 		Log.i(TAG,"about to getinstance");
				 		gcm = GoogleCloudMessaging.getInstance(context);
				 		Log.i(TAG, "GCM getInstance");
				 	}
				 	
				 	Log.i(TAG, "GCM about to register with " + SENDER_ID);
				    regid = gcm.register(SENDER_ID);
				    Log.i(TAG, "Registration id: " + regid);

				    // Persist the regID - no need to register again.
				    storeRegistrationId(context, regid);
				 } 
				 catch (IOException ex) 
				 {
					 Log.i(TAG, "IOException trying to register googlecloudmessaging, failing. :" + ex.toString());
				 }
			    Log.i(TAG, "finished registerInBackground()"); 
			    return "";
			}
		};
		// The result string is always empty and is not used. Success shows only through regid and
		// the stored preference.
		mRegisterTask.execute(new Void[0]);
	}
	
	/**
	 * The ID is saved with the current app version so getRegistrationId can reject it after an app
	 * update. commit() writes synchronously on the calling worker thread.
	 */
	final void storeRegistrationId(Context context, String regId) 
	{
	    final SharedPreferences prefs = getGcmPreferences(context);
	    int appVersion =  m_pActivity.getAppVersion();
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    editor.commit();
	}
	
	// ---------------------------------------------------------------
	//  Functions to handle
	// onActitvityResult
	// onResume
	// ---------------------------------------------------------------
	
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Purchase-flow results come back through the activity and are passed to IabHelper. The
		// return value is true only when the helper handled the request, and false when no helper
		// exists.
		if (data != null)
		{
			Log.e(TAG, String.format("onActivityResult requestCode:%d resultCode:%d data:%s",requestCode,resultCode,data.getDataString()) );
		}
		boolean status = false;
		
		if ( mIABHelper == null ) 
			return status;
		
		status = mIABHelper.handleActivityResult(requestCode, resultCode, data);
		
	    return status;
	}

	public void onResume() {
	}
	
	// ---------------------------------------------------------------
	//  IAB BILLING
	// ---------------------------------------------------------------
	

	private void QueryInventory()
	{
		// Blocks until queryInventory returns. Each SKU with details is added to the
		// ProductManager, and owned SKUs are unlocked. The price string is stripped to digits and
		// dots before parsing, so "$4.99" becomes 4.99f, while the original string is kept for
		// display. An IabException is only logged, and the cached inventory is left as it was.
		Log.i(TAG,"Querying inventory");
		
		List<String> skuList = ProductList.all_sku_list;
		
		try 
		{
			m_Inventory = mIABHelper.queryInventory(true, skuList);
			if (m_Inventory!= null)
			{
				m_LastInventoryUpdate = NowMillis();
				// Add all SKUs in Local Manager
				for (String sku : skuList)
				{
					SkuDetails details = m_Inventory.getSkuDetails(sku);
					if (details!=null)
					{
						// Add product to the Product Manager
						m_pActivity.m_ProductManager.AddProduct(
								sku,
								details.getTitle(),
								details.getDescription(),
								Float.parseFloat(details.getPrice().replaceAll("[^\\d.]", "")),
								details.getPrice());
						
						// If this product is purchased, set it unlocked
						boolean hasPurchase = m_Inventory.hasPurchase(sku);
						if (hasPurchase)
						{
							m_pActivity.m_ProductManager.GetProduct(sku).SetLocked(false);
						}
					}
				}
			}
		} 
		catch (IabException e) 
		{
			Log.e(TAG, e.getLocalizedMessage());
		}	
	}
	
	private void CheckIfNeedToRequeryInventory()
	{
		// Example: with the last update at 50,000 ms and now at 58,000, 60,000 < 58,000 is false
		// and no query runs. At 61,000 it queries. The timestamp is reset even when the query
		// fails, so a failing query also waits 10 seconds.
		if ( m_LastInventoryUpdate + 10000 < NowMillis() ) // only check every 10 seconds
		{
			QueryInventory();
			m_LastInventoryUpdate = NowMillis();
		}
	}
	
	public boolean IAB_RestorePurchases()
	{
		if ( !m_bIABSetup ) 
			return false;

		// A restore is a full asynchronous reload, and owned items are reapplied in
		// onQueryInventoryFinished.
		return IAB_ReloadStore();
	}
	
	public boolean IAB_BuyProduct(String product_id)
	{
		if (!m_bIABSetup)
			return false;
		
		Log.i(TAG, String.format("IAB_BuyProduct: %s", product_id));
		// Uses request code 1. The result returns through onActivityResult and
		// handleActivityResult into onIabPurchaseFinished. A true return means only that the flow
		// was launched.
		mIABHelper.launchPurchaseFlow(m_pActivity, product_id, 1, this);		
		
		return true;
	}
	
	public boolean IAB_BuyConsumableProduct(String product_id, int requestID, String uuid)
	{
		if (!m_bIABSetup)
			return false;
		if ( requestID < 0 )
		{
			Log.e(TAG, "Request ID must be a positive integer");
		}
		Log.i(TAG, String.format("IAB_BuyConsumableProduct: %s requestID:%d uuid:%s", product_id, requestID, uuid));
		// Passes the caller's request code and uuid through to IabHelper. The result arrives in
		// onIabPurchaseFinished, as with IAB_BuyProduct.
		mIABHelper.launchPurchaseFlow(m_pActivity, product_id, IabHelper.ITEM_TYPE_INAPP,requestID , this,uuid);
		return true;
	}
	
	public boolean IAB_IsPurchased(String product_id)
	{
		if (!m_bIABSetup)
			return false;
		
		// Answers from the cached inventory only. It stays false until a query succeeds, and again
		// after onConsumeFinished erases a consumed purchase.
		if (m_Inventory != null)
		{
			return m_Inventory.hasPurchase(product_id);	
		}
		
		return false;
	}
	
	public float IAB_GetProductPrice(String prod_id)
	{
		if (!m_bIABSetup)
			return 0;
		// Name, description and price come from ProductManager entries filled by inventory
		// queries. The price is the parsed float, not the display string.
		return m_pActivity.m_ProductManager.GetProduct(prod_id).m_price;
	}
	public String IAB_GetProductName(String prod_id)
	{
		if (!m_bIABSetup)
			return "";
		return m_pActivity.m_ProductManager.GetProduct(prod_id).m_name;
	}
	public String IAB_GetProductDesc(String prod_id)
	{
		if (!m_bIABSetup)
			return "";
		return m_pActivity.m_ProductManager.GetProduct(prod_id).m_desc;
	}
	public boolean IAB_IsValidProduct(String prod_id)
	{
		if (!m_bIABSetup)
			return false;
		return m_pActivity.m_ProductManager.IsValidProduct(prod_id);
	}	
	/**
	 * m_Inventory stays null until a query succeeds.
	 */
	public String[] IAB_GetPurchases()
	{
		// A null array means billing or inventory is not ready, as distinct from an empty purchase
		// list.
		if (!m_bIABSetup || m_Inventory == null)
			return null;
		return m_Inventory.getPurchasesIDs();
	}
	public int IAB_GetNumPurchased()
	{
		if (!m_bIABSetup || m_Inventory == null)
			return 0;
		return m_Inventory.getNumPurchase();
	}
	public boolean IAB_IsAvailable()
	{
		return m_bIABSetup;
	}
	
	public boolean IAB_ReloadStore()
	{
		if (!m_bIABSetup)
			return false;
		
		Log.i(TAG, String.format("(PlayStore)IAB_ReloadStore() ->queryInventoryAsync"));
		// The async query is posted to the UI thread, and the activity's m_GoogleServices receives
		// the result in onQueryInventoryFinished. True means only that the query was posted.
		m_pActivity.runOnUiThread(new Runnable() {	
			@Override
			public void run() {	
				mIABHelper.queryInventoryAsync(true, ProductList.all_sku_list, m_pActivity.m_GoogleServices);
			}
		});
		return true;
	}
	
	public boolean IAB_FinishValidation(final String product_id, final int result)
	{
		if (!m_bIABSetup)
			return false;
		
		Log.i(TAG, String.format("(PlayStore)IAB_FinishValidation()-Consuming-> sku:%s result:%d",product_id,result));
		
		// The purchase must already be in m_Inventory. onIabPurchaseFinished adds it before
		// calling here, and inventory queries supply owned ones. Returns false when no purchase is
		// recorded for the SKU.
		final Purchase purchase = m_Inventory.getPurchase(product_id);
		if (purchase!=null)
		{
			m_pActivity.runOnUiThread(new Runnable() {	
				@Override
				public void run() {
					// Consumption completes in onConsumeFinished, which starts native validation
					// and drops the purchase from the cache.
					mIABHelper.consumeAsync(purchase, m_pActivity.m_GoogleServices);
				}
			});
			return true;
		}
		return false;
	}
	
	private long NowMillis()
	{
		// Wall-clock milliseconds, compared only against m_LastInventoryUpdate.
		return Calendar.getInstance().getTimeInMillis();
	}
	
	// ---------------------------------------------------------------
	//  Achievements functions
	// ---------------------------------------------------------------
	public void ACH_ShowAchievements()
	{
		// Opens the Play Games achievements screen with request code 0.
		m_pActivity.startActivityForResult(mGamesClient.getAchievementsIntent(), 0);
	}
	
	String getPlaystoreAchievementID(String achievementName)
	{
		String current_symbolic_name;
		// The search is linear and ignores case, so "com.dravidor.summonerwars.rubble" matches
		// index 9 and returns entry 9 of m_AndroidAchievementIDs. An unknown name gives "".
		for( int i = 0; i < m_numAchievements; i++ )
		{
			current_symbolic_name = m_GameAchievementIDs[i];
			if ( achievementName.equalsIgnoreCase(current_symbolic_name) )
			{
				return m_AndroidAchievementIDs[i];
			}
		}
		return "";
	}
	
	public boolean ACH_UnlockAchievement(String achievementName)
	{
		boolean responseStatus = false;
		
		// Unlocks requested while disconnected are dropped, not queued.
		if ( !mbGamesConnected ) 
			return responseStatus;
		
		String playstoreAchievementId = getPlaystoreAchievementID(achievementName);
		
		if ( "".equals(playstoreAchievementId))
		{
			Log.i(TAG,String.format("(PlayStore)ACH_UnlockAchievement()-Unknown achievement:%s", achievementName));
		}
		else
		{
			// True means the unlock request was sent to the games client, not that the server
			// confirmed it.
			mGamesClient.unlockAchievement(playstoreAchievementId);
			responseStatus = true;
		}
		
		return responseStatus;
	}	
	
	/* Google Play Game services callbacks */
	@Override
    public void onConnected(Bundle connectionHint) 
	{
		Log.i(TAG, "play games connected");
		mbGamesConnected = true;
    }

    @Override
    public void onDisconnected() 
    {
    	Log.i(TAG, "play games disconnected");
    	mbGamesConnected = false;
    }
    
    /* failures will require forwarding to prompt user to log in again*/
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) 
    {
    	Log.e(TAG, "Connection failed: " + connectionResult.toString());
    	mbGamesConnected = false;
    	// When a resolution exists, such as sign-in, it is launched with request code 0. If
    	// launching fails, only the stack trace is printed and the client stays disconnected.
    	if (connectionResult.getErrorCode() != ConnectionResult.SUCCESS && connectionResult.hasResolution()) 
        {
            //We need to prompt the user to log in again
            try
            {
                //m_pActivity is the current activity
                m_pActivity.startIntentSenderForResult(
                	connectionResult.getResolution().getIntentSender(), 0, null, 0, 0, 0);
            } 
            catch (IntentSender.SendIntentException e) 
            {
               e.printStackTrace();
            }
        }
    }
    
	@Override
	public void onIabSetupFinished(IabResult result) 
	{
		// On failure m_bIABSetup stays false, so every billing call keeps returning early for the
		// life of this helper.
		if ( !result.isSuccess())
		{
			Log.e(TAG,String.format("onIabSetupFinished Failed! %s",result.getMessage()));
			return;
		}
		
		m_bIABSetup = true;
		// QueryInventory runs synchronously inside this callback, so the callback does not return
		// until the inventory query completes.
		Log.i(TAG, "onIabSetupFinished success");
		
		// Query to populate local cache of products, and to sync existing purchases
		QueryInventory();
		
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv) 
	{
		// A failed query reports a failed status to native code and keeps the previous
		// m_Inventory.
		if ( result.isFailure() ) 
		{
			m_pActivity.nativeIAPSetProductRequestStatus(IabStatus.kIABStatus_Failed);
			return;
	    }
		
		Log.i(TAG,String.format("onQueryInventoryFinished: %d (result:%b)",inv.getNumSkus(),result.isSuccess()));
		// attempt to validate anything purchased
		
		m_Inventory = inv;
		
		// Holds one SKU per pass. If several consumables are owned, only the last in list order is
		// validated now.
		String foundValidationCandidate = null;
		
		for (String sku : ProductList.all_sku_list)
		{
			SkuDetails details = inv.getSkuDetails(sku);
			
			// Add to internal product manager
			if ( details != null )
			{
				m_pActivity.m_ProductManager.AddProduct(
						sku,
						details.getTitle(),
						details.getDescription(),
						Float.parseFloat(details.getPrice().replaceAll("[^\\d.]", "")),
						details.getPrice());
			}
			
			// Runs for every SKU, including those without details, so owned items are unlocked and
			// items not owned are set locked again.
			m_pActivity.m_ProductManager.SetProductUnlocked(sku, inv.hasPurchase(sku));
			if ( m_pActivity.IAB_IsConsumableProduct(sku) )
			{
				if (inv.hasPurchase(sku))
				{
					foundValidationCandidate = sku;
				}
			}
		}
		
		// Success is reported before any pending consumable is consumed. That consumption
		// continues asynchronously.
		m_pActivity.nativeIAPSetProductRequestStatus(IabStatus.kIABStatus_Success);

		// If anything purchsaed was a consumable, it may not have been flushed properly
		if ( foundValidationCandidate !=null )
		{
			Log.i(TAG, "onQueryInventoryFinished: need to validate consumable" + foundValidationCandidate);
			// trigger validation process to happen.
			IAB_FinishValidation(foundValidationCandidate, 0);
		}
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) 
	{
		Log.i(TAG, String.format("onConsumeFinished: %s (result:%b)", purchase.getSku(), result.isSuccess()));
		
		// Validation can only can complete if the purchase was consumed successfully
		if (result.isSuccess())
		{
			// Native validation starts only after a successful consume, with the SKU, order ID and
			// token.
			m_pActivity.nativeIAPStartValidation(purchase.getSku(), purchase.getOrderId(), purchase.getToken());
			
			if ( m_Inventory != null )
			{
				// Removing the purchase makes IAB_IsPurchased false for it and keeps it from being
				// validated a second time from the cache.
				m_Inventory.erasePurchase(purchase.getSku());
			}
		}
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info)
	{
		Log.i(TAG, String.format("onIabPurchaseFinished: %s (result:%b)", (info!=null) ? info.getSku() : "null", result.isSuccess()));
		
		// The latest result and purchase are kept in fields regardless of outcome.
		m_PurchaseResult = result;
		m_PurchaseInfo = info;
		
		if (result.isFailure()) 
		{
			// Purchase flow failed
			// If the product was a consumable, fail it.
			Log.d(TAG, "Error purchasing: " + result + " " + m_pActivity.nativeIAPGetLastPurchased());
			// info may be null on failure, so the SKU comes from the native side's last purchase.
			// Only consumables get their transaction cancelled.
			if (m_pActivity.IAB_IsConsumableProduct(m_pActivity.nativeIAPGetLastPurchased()))
			{
				m_pActivity.nativeIAPCancelTransaction(m_pActivity.nativeIAPGetLastPurchased());
			}
			
			// Native purchase status 3 is sent on every failure. A non-consumable success sends 4
			// below.
			m_pActivity.nativeIAPSetPurchaseStatus(3);
	        return;
	    }
	    else
	    {
	    	if ( info != null )
	    	{
	    		IAB_SetLastNotification(info.getSku());
	    	}
	    	
	    	if (m_Inventory!=null)
	    	{
	    		// Must run before IAB_FinishValidation, because that call finds the purchase
	    		// through m_Inventory.getPurchase.
	    		m_Inventory.addPurchase(info);
	    	}
	    	
	    	// if consumable, then we need to validate
	    	if (m_pActivity.IAB_IsConsumableProduct(info.getSku()))
	    	{
	    		IAB_FinishValidation(info.getSku(),0);
	    	}
	    	else
	    	{
	    		// A non-consumable needs no consume step, so it is unlocked and reported at once.
	    		m_pActivity.m_ProductManager.SetProductUnlocked(info.getSku(), true);
	    		m_pActivity.nativeIAPSetPurchaseStatus(4);
	    	}
		}
	}
}
