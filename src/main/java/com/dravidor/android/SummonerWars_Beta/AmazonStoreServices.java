/*
 * Connects the game to Amazon in-app purchasing and Amazon Games achievements. Initialize must run
 * first: it stores the activity in a static field, registers an AmazonPurchasingObserver with
 * PurchasingManager, and calls onResume. onResume requests the user id and item data and starts
 * the games client. The registration, product and notification calls all read that static activity
 * field. Purchase calls only start requests and return true at once, so their outcomes never reach
 * these return values. The games client reference is set and cleared by the callback, so
 * achievement calls do nothing or return false until the service reports ready.
 */
package com.dravidor.android.SummonerWars_Beta;

import android.content.Intent;
import android.util.Log;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.inapp.purchasing.PurchasingManager;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class AmazonStoreServices {
    private final static String TAG = "Playdek_" + AmazonStoreServices.class.getSimpleName();
	/**
	 * Static, so every instance shares it. It stays null until Initialize, and the methods that
	 * reach m_ProductManager or onRegistered depend on it.
	 */
	private static PlaydekActivity m_pActivity;
	/**
	 * Holds the last id passed to onRegistered. onUnregistered resets it to "unregistered", and
	 * getRegID returns it.
	 */
	private static String mRegid = "unregistered";
	private static boolean m_bHasNotification = false;
	private static String m_LastNotification;
	private boolean m_bStarted = false;
	private boolean m_bSupported = false;

    private AmazonPurchasingObserver m_pPurchasingObserver;
    private static List m_pProductCatelog = new LinkedList();

	/**
	 * Always true, so IAB_IsAvailable depends only on m_bStarted.
	 */
	public static boolean CheckIsAvailable(PlaydekActivity activity) {
        return true;
	}

	public static boolean IAB_IsNotificationAvailable() {
		return m_bHasNotification;
	}

	public static void IAB_SetHasNotification(boolean value) {
		m_bHasNotification = value;
	}

    /**
     * Asks PurchasingManager for the user id and for item data on every SKU in
     * ProductList.all_sku_list; the HashSet drops repeated SKUs. onResume calls it, so it runs
     * again on every resume.
     */
    private void RequestProductInfo(){
        PurchasingManager.initiateGetUserIdRequest();
        PurchasingManager.initiateItemDataRequest(new HashSet(ProductList.all_sku_list));
    }


	public static void onRegistered(String regID) {
		mRegid = regID;
		m_pActivity.onRegistered(mRegid);
	}

	public static void onUnregistered(String oldRegistrationId) {
		mRegid = "unregistered";
	}

   /*
    * ACHIEVEMENT RESOURCES
    */

    AmazonGamesClient agsClient = null;
    /**
     * Keeps agsClient in step with the service: the callback sets it when the service reports
     * ready and clears it when the service reports not ready, which makes the achievement methods
     * skip their work.
     */
    private AmazonGamesCallback m_AmazonGamesCallback = new AmazonGamesCallback() {
            @Override
            public void onServiceNotReady(AmazonGamesStatus status) {
                agsClient = null;
            }
            @Override
            public void onServiceReady(AmazonGamesClient amazonGamesClient){
                agsClient = amazonGamesClient;
            }
    };

    private EnumSet m_amazonGamesFeatures = EnumSet.of( AmazonGamesFeature.Achievements );



    /**
     * Shows nothing until the games client is ready.
     */
    public void ACH_ShowAchievements(){
        if( agsClient != null )
            agsClient.getAchievementsClient().showAchievementsOverlay();
    }

    public boolean ACH_UnlockAchievement( String achievementId ) {
        try {
            // StrippedAchievementName is usually the text on the right side of a dot character, eg:
            // summonerwars.faq1 would get translated to just faq1
            //
            int dotIndex = achievementId.lastIndexOf('.');
            String strippedAchivementName = achievementId.substring(dotIndex+1);

            Log.i( TAG , String.format("Unlock achievement(%s,%s)",achievementId,strippedAchivementName) );

            if( agsClient != null ){
                // A progress of 100 asks for the achievement to be fully completed. The method
                // returns true once the request is issued, whatever the later response says.
                AGResponseHandle<UpdateProgressResponse> progressHandle = agsClient.getAchievementsClient().updateProgress(strippedAchivementName,100.0f);
                progressHandle.setCallback( new AGResponseCallback<UpdateProgressResponse>() {
                    @Override
                    public void onComplete(UpdateProgressResponse result){
                        result.isError();
                    }
                } );
            }
            else {
                return false;
            }
            return true;

        } catch (Exception ee) {
            // Any exception, such as a null id reaching lastIndexOf, is reported as false.
            return false;
        }
    }

    /*
    *  IN APP PHUCHASES (IAP)
    */

	public boolean IAB_BuyConsumableProduct(String sku, int reqID, String uuid) {
		// reqID and uuid are only logged. As in IAB_BuyProduct, the purchase request carries just
		// the sku.
		Log.i(TAG, String.format("IAB_BuyConsumableProduct() sku = (%s) requestid:(%d) uuid:(%s)", sku, reqID, uuid));
        PurchasingManager.initiatePurchaseRequest(sku);
        return true;
	}

    public boolean IAB_BuyProduct(String sku) {
        Log.i(TAG, String.format("sku = (%s)", sku));
        PurchasingManager.initiatePurchaseRequest(sku);
        return true;
	}

	public boolean IAB_FinishValidation(String name, int reqID) {
		Log.v(TAG, String.format("IAB_FinishValidation: %s %d", name, reqID));
		return true;
	}

	public String IAB_GetLastNotification() {
		return m_LastNotification;
	}

	public int IAB_GetNumPurchased() {
		return m_pActivity.m_ProductManager.GetNumUnlocked();
	}

	/**
	 * Expects a sku the product manager holds, because GetProduct returns null for an unknown one.
	 * IAB_IsPurchased checks IAB_IsValidProduct first.
	 */
	public String IAB_GetProductDesc(String sku) {
		return m_pActivity.m_ProductManager.GetProduct(sku).m_desc;
	}

	public String IAB_GetProductName(String sku) {
		return m_pActivity.m_ProductManager.GetProduct(sku).m_name;
	}

	public float IAB_GetProductPrice(String sku) {
		return m_pActivity.m_ProductManager.GetProduct(sku).m_price;
	}

	public String[] IAB_GetPurchases() {
		return m_pActivity.m_ProductManager.GetUnlocked();
	}

	public boolean IAB_IsAvailable() {
		return (m_bStarted && CheckIsAvailable(m_pActivity) );
	}

	public boolean IAB_IsPurchased(String sku) {
		if (!IAB_IsValidProduct(sku)) {
			return false;
		}
		return m_pActivity.m_ProductManager.GetProduct(sku).m_Unlocked;
	}

	public boolean IAB_IsValidProduct(String sku) {
		return m_pActivity.m_ProductManager.IsValidProduct(sku);
	}

    public boolean IAB_ReloadStore() {
        // Hands the work to the observer created in Initialize and returns true without waiting.
        m_pPurchasingObserver.UpdateProductInventory();
		return true;
	}

	public boolean IAB_RestorePurchases() {
        m_pPurchasingObserver.UpdatePurchases(true);
		return true;
	}

    public void IAB_SetLastNotification(String msg) {
		m_LastNotification = msg;
	}

	public boolean Initialize(PlaydekActivity playdek_activity) {
		m_pActivity = playdek_activity;

        m_pPurchasingObserver = new AmazonPurchasingObserver(m_pActivity);
        PurchasingManager.registerObserver(m_pPurchasingObserver);
        // Runs onResume before m_bStarted is set, so the first product request and the
        // games-client start happen during Initialize.
        onResume();
		m_bStarted = true;
		return true;
	}

	public String getRegID() {
		return mRegid;
	}

	/**
	 * Handles no activity results and always returns false.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void onPaused() {
        // Releases the games client only if it reached ready. onResume initializes it again, and
        // the callback then resets agsClient.
        if(agsClient!=null) AmazonGamesClient.release();
    }
	public void onResume(){
        Log.i(TAG,"onResume()");

        RequestProductInfo();
        AmazonGamesClient.initialize(m_pActivity,m_AmazonGamesCallback, m_amazonGamesFeatures );
    }
}
