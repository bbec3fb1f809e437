package com.dravidor.android.SummonerWars_Beta;

import android.app.Activity;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseResponse.PurchaseRequestStatus;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashSet;
import java.util.Map;

/**
 * Routes in-app purchasing callbacks into the product manager and the native IAP status calls.
 */
public class AmazonPurchasingObserver extends BasePurchasingObserver {

	// Tag used for Logging
	private static final String TAG = "IAPPurchasingObserver";
	private PlaydekActivity m_pActivity;
	private boolean rvsProductionMode = false;
	private String currentUserID = null;
	private Offset currentOffset;

	public AmazonPurchasingObserver(Activity activity) {
		super(activity);
		m_pActivity = (PlaydekActivity)activity;
	}


	/**
	 * Null and subscription receipts unlock nothing.
	 */
	private void handleReceipt(Receipt receipt) {
		//the receipt may be null
        if (receipt != null) {
        	//the receipt may be for and entitlement, a subscription, or a consumable
			switch (receipt.getItemType()) {
        		case ENTITLED:
        			this.unlockEntitlement(receipt);
        			break;
        		case SUBSCRIPTION:
        			this.informSubscription(receipt);
        			break;
        		case CONSUMABLE:
        			this.provideConsumable(receipt);
        			break;
        		default:
        			break;
			}
        }	
	}

	private void provideConsumable(Receipt receiptInput) {
		Log.i(TAG, String.format("provideConsumable: %s", receiptInput.getSku()));
		
		String receipt_data = receiptInput.getPurchaseToken();
		String product_identifier = receiptInput.getSku();
		String transaction_identifier = currentUserID;

		//Now we start the validation
		m_pActivity.nativeIAPSetLastPurchase ( product_identifier );
  	    // The user id stands in as the transaction id and is joined to the token, e.g. user "U1"
  	    // and token "T9" give "U1=[token]=T9". It is null until a user id response succeeds.
  	    m_pActivity.nativeIAPStartValidation (product_identifier, m_pActivity.IAB_GenerateUUIDString(), transaction_identifier + "=[token]=" + receipt_data );
	}


	/**
	 * Entitlements unlock at once, without the validation step consumables go through.
	 */
	private void unlockEntitlement(Receipt receiptInput) {
		Log.i(TAG, String.format("unlockEntitlement: %s", receiptInput.getSku()));
		
		//unlock the product
        m_pActivity.m_ProductManager.SetProductUnlocked(receiptInput.getSku(), true);
        m_pActivity.m_AmazonServices.IAB_SetLastNotification(receiptInput.getSku());

		m_pActivity.nativeIAPSetLastPurchase ( receiptInput.getSku() );
	}


	private void informSubscription(Receipt receiptInput) {
	// do nothing for a subscription
	}
	
	
	private void updatePurchasable(Item inItem)
	{
		// Any exception skips the rest of this item's update.
		try
		{
			// Keeps only digits and dots, so "$4.99" gives 4.99. A comma decimal such as "4,99"
			// gives 499. A price with no digits leaves "", which parseFloat rejects.
			String priceString = inItem.getPrice().replaceAll("[^\\d.]", "");
			Log.i(TAG, String.format("Price: beforeStripping = %s, after = %s", inItem.getPrice(), priceString)); 
			//grab the unlocked status from the existing product
			boolean currentUnlocked = m_pActivity.m_ProductManager.GetProduct(inItem.getSku()).m_Unlocked;
			m_pActivity.m_ProductManager.AddProduct(inItem.getSku(), inItem.getTitle(), inItem.getDescription(), Float.parseFloat(priceString), inItem.getPrice());
			m_pActivity.m_ProductManager.SetProductUnlocked(inItem.getSku(), currentUnlocked);
		}
		catch (Exception ex)
		{   
		
		}

	}

	public void UpdateProductInventory ()
	{				
		PurchasingManager.initiateItemDataRequest(new HashSet<String>(ProductList.all_sku_list));
	}
	
	/**
	 * Without a reset this resumes from the offset saved by the last response. currentOffset stays
	 * null until a user id response or a reset sets it.
	 */
	public void UpdatePurchases (boolean inResetOffset)
	{		
		if (inResetOffset)
			currentOffset = Offset.BEGINNING;

		PurchasingManager.initiatePurchaseUpdatesRequest(currentOffset);
	}

	public boolean isTestMode ()
	{
		// Reports test mode until onSdkAvailable says the SDK is not in sandbox.
		return !this.rvsProductionMode;
	}
	
	@Override
	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
		if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL)
		{
			currentUserID = getUserIdResponse.getUserId();
			// A new user id restarts purchase updates from the beginning, so all of that user's
			// receipts are replayed.
			currentOffset = Offset.BEGINNING;
			PurchasingManager.initiatePurchaseUpdatesRequest(currentOffset); //start them processing immediately
			Log.i(TAG, "UserID response! " + currentUserID);
			UpdateProductInventory ();
		}
		else
		{
			currentUserID = null;
		}
	}

	/**
     * On item data response event
     */

	@Override
	public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
		switch (itemDataResponse.getItemDataRequestStatus()) {
		case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
			// Skus that you can not purchase will be here.
			for (final String s : itemDataResponse.getUnavailableSkus()) {
				Log.v(TAG, "Unavailable SKU:" + s);
			}
			// fall through to success
		case SUCCESSFUL:
			final Map<String,Item> itemData = itemDataResponse.getItemData();
			for (final String s : itemData.keySet()) {				
				updatePurchasable(itemData.get(s)); //this handles the case where it already exists
			}
			//call back to the m_pActivity to tell them the product request has been a success!
			m_pActivity.nativeIAPSetProductRequestStatus ( IabStatus.kIABStatus_Success );
			break;
		case FAILED:
			Log.v(TAG, "ItemDataRequestStatus: FAILED");
			m_pActivity.nativeIAPSetProductRequestStatus ( IabStatus.kIABStatus_Failed );
			break;
		}
	}

	/**
     * On getPurchaseUpdatesResponse event
     */
    @Override
	public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse purchaseUpdatesResponse) {
		Log.i(TAG, "onPurchaseUpdatesResponse");
		PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus status = purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus();
    	if (status == PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL)
    	{
		  for (final String s : purchaseUpdatesResponse.getRevokedSkus()) {
			   Log.v(TAG, "Revoked Sku:" + s);
		  }

		  for (final Receipt receipt : purchaseUpdatesResponse.getReceipts())
		  {
			  handleReceipt(receipt);
		  }
			
		  final Offset newOffset = purchaseUpdatesResponse.getOffset();
        
	      // Pages are fetched one after another, and status 4 goes out only when no more remain.
	      // The offset is saved after every page so UpdatePurchases(false) resumes from it.
	      if (purchaseUpdatesResponse.isMore()) {
	    	  Log.v(TAG, "Initiating Another Purchase Updates with offset: " + newOffset.toString());
	    	  PurchasingManager.initiatePurchaseUpdatesRequest(newOffset);
	      }
	      else
	    	  m_pActivity.nativeIAPSetPurchaseStatus(4);
		  currentOffset = newOffset;
    	}
    	else
    	{
    		Log.i(TAG, "onPurchaseUpdatesResponse FAILED TO UPDATE!!");
    		//something went wrong
			m_pActivity.nativeIAPSetPurchaseStatus(3);
    	}
	}

  	/**
     * On getPurchaseResponse event
     */
	@Override
	public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
		Log.i(TAG, "onPurchaseUpdatesResponse");
		final PurchaseRequestStatus status = purchaseResponse.getPurchaseRequestStatus();
		// For any other user, including before a user id arrives, this reports status 3, unlocks
		// nothing and skips the inventory refresh.
		if (!purchaseResponse.getUserId().equals(currentUserID)) {
			//this is an error
			//the user id should match the one from the user id response
			m_pActivity.nativeIAPSetPurchaseStatus(3);
		} else {
			// A purchase that did not go through carries no receipt; its SKU is the last purchase.
			String sku = (purchaseResponse.getReceipt() != null) ? purchaseResponse.getReceipt().getSku() : m_pActivity.nativeIAPGetLastPurchased();
			// Consumable handling is decided from the SKU even when no receipt came back.
			boolean consumable = m_pActivity.IAB_IsConsumableProduct(sku);
			if (status == PurchaseRequestStatus.SUCCESSFUL) {
				//We successfully purchased (or re-obtained) the entitlement. Unlock it! 
				AmazonStoreServices.IAB_SetHasNotification(true);
				handleReceipt(purchaseResponse.getReceipt());
				
				//and then fire the success call back to the m_pActivity
				if (!consumable) //if this is a consumable we wait for the validation to finish before saying it has succeeded
					m_pActivity.nativeIAPSetPurchaseStatus(4);
				
			} else if (status == PurchaseRequestStatus.FAILED) {
				//We failed the transaction. Instead of unlocking the item, DO NOTHING. 
				if (consumable)
					m_pActivity.nativeIAPCancelTransaction ( sku );
				m_pActivity.nativeIAPSetPurchaseStatus(3);
			} else if (status == PurchaseRequestStatus.INVALID_SKU) {
				// This occurs when the SKU entered is unavailable in this marketplace. DO NOTHING.
				m_pActivity.nativeIAPSetPurchaseStatus(3);
			} else if (status == PurchaseRequestStatus.ALREADY_ENTITLED) {
				// The user has already received entitlement to this item. 
				AmazonStoreServices.IAB_SetHasNotification(true);
				// handleReceipt ignores null, so a missing receipt here skips the unlock but still
				// reports status 4.
				handleReceipt(purchaseResponse.getReceipt());
				if (consumable)
					m_pActivity.nativeIAPCancelTransaction ( sku );
				m_pActivity.nativeIAPSetPurchaseStatus(4);
			}
			//call this again, refresh all things
			UpdateProductInventory ();
		}
	}
	
    @SuppressWarnings("unused")
	@Override
    public void onSdkAvailable(final boolean isSandboxMode) {
        Log.i(TAG,"onSDKAvailable!");
        
        this.rvsProductionMode = !isSandboxMode;
    }
}
