/*
 * Drives the game's Google Play billing under Robolectric and checks two things: what
 * PlaydekActivity answers, and which native engine calls Device's engine log records. Each test
 * sets up the device with or without Play and launches the activity. buy goes through the
 * activity's IAB_ calls against listings registered with InAppBillingService. listenerBranches
 * calls the PlayStoreServices listeners directly to reach each outcome. withoutGooglePlay checks
 * that the calls it makes decline. Tests clear the engine log before a step, so later checks see
 * only that step's calls.
 */
package com.dravidor.android.SummonerWars_Beta;

import static org.junit.Assert.*;

import com.android.vending.billing.InAppBillingService;
import com.dravidor.android.SummonerWars_Beta.util.IabResult;
import com.dravidor.android.SummonerWars_Beta.util.Inventory;
import com.dravidor.android.SummonerWars_Beta.util.Purchase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Play Store purchases. */
@RunWith(RobolectricTestRunner.class)
public class PlayStoreTest
{
	/**
	 * Product ids shared by the tests; the assertions below treat TO as an entitlement and T1 and
	 * T3 as consumables.
	 */
	static final String TO = "summonerwars.to.bund";
	static final String T1 = "summonerwars.tier1tickets.pt2";
	static final String T3 = "summonerwars.tier3tickets.pt2";
	/**
	 * Response code 0 is billing's success code; this result stands for a store answer that worked
	 * when passed to the listeners.
	 */
	static final IabResult OK = new IabResult(0, "ok");

	/**
	 * Returns only after billing reports available, so the IAB_ calls in a test don't race the
	 * setup.
	 */
	static PlaydekActivity launch() throws Exception
	{
		Device.setUp(true);
		PlaydekActivity a = Device.launch().get();
		Device.waitFor(a::IAB_IsAvailable);
		return a;
	}

	/**
	 * The same string is registered with the service and parsed into a Purchase, so both describe
	 * one purchase; purchase(T1, "o2", "t2") yields the o2 and t2 later seen in
	 * nativeIAPStartValidation.
	 */
	static String purchase(String sku, String order, String token) throws Exception
	{
		return new JSONObject().put("orderId", order).put("productId", sku).put("purchaseToken", token).toString();
	}

	// the engine's lines since the last clear, whether line a comes before line b
	static boolean before(String a, String b) throws Exception
	{
		List<String> log = Device.engineLog();
		// indexOf gives -1 for an absent line: contains(a) keeps a missing a from passing, and a
		// missing b makes indexOf(b) -1, so the result is false.
		return log.contains(a) && log.indexOf(a) < log.indexOf(b);
	}

	@Test
	public void buy() throws Exception
	{
		PlaydekActivity a = launch();
		InAppBillingService.addListing(TO, "Deck One", "A deck", "$1.99");
		assertTrue(a.IAB_ReloadStore());
		// The reload answers asynchronously; the test polls until the product request status reads
		// 4, the same value a successful query sets in listenerBranches.
		Device.waitFor(() -> a.nativeIAPGetProductRequestStatus() == 4);
		// Order is id, name, description, "1.99", "$1.99", "1.99": the listed price appears once
		// as given and twice without its currency sign.
		assertArrayEquals(new String[] { TO, "Deck One", "A deck", "1.99", "$1.99", "1.99" }, a.IAB_GetProductInfo(TO));

		// the store answers unpaid
		Device.clearEngineLog();
		// An upper-case id is accepted and the last purchased id comes back lower case, so ids
		// match regardless of case.
		assertTrue(a.IAB_BuyProduct(TO.toUpperCase()));
		assertEquals(TO, a.nativeIAPGetLastPurchased());
		assertEquals(3, a.nativeIAPGetPurchaseRequestStatus());
		// The entitlement's request steps through status 2 to 3 and logs no cancel.
		assertTrue(before("nativeIAPSetPurchaseStatus(2)", "nativeIAPSetPurchaseStatus(3)"));
		assertFalse(Device.engineLog().contains("nativeIAPCancelTransaction(" + TO + ")"));

		Device.clearEngineLog();
		// For an unpaid consumable the test expects a cancel of its transaction, logged before
		// status 3.
		assertTrue(a.IAB_BuyConsumableProduct(T1, 1, "uuid"));
		assertTrue(before("nativeIAPCancelTransaction(" + T1 + ")", "nativeIAPSetPurchaseStatus(3)"));

		// restore queries the store again
		InAppBillingService.addListing(T1, "Tickets", "Ten tickets", "$4.99");
		// The T1 listing was added after the first load, so its name appearing shows that restore
		// ran a new query.
		assertTrue(a.IAB_RestorePurchases());
		Device.waitFor(() -> "Tickets".equals(a.IAB_GetProductName(T1)));
	}

	@Test
	public void withoutGooglePlay() throws Exception
	{
		// Without Play, billing never becomes available; each store call below returns false, the
		// achievement unlock too, and the registration id is empty.
		Device.setUp(false);
		PlaydekActivity a = Device.launch().get();
		assertFalse(a.IAB_IsAvailable());
		assertFalse(a.IAB_ReloadStore());
		assertFalse(a.IAB_BuyProduct(TO));
		assertFalse(a.IAB_RestorePurchases());
		assertFalse(a.ACH_UnlockAchievement("com.dravidor.summonerwars.Heist"));
		assertEquals("", a.getRegID());
	}

	@Test
	public void listenerBranches() throws Exception
	{
		// before billing setup ends, nothing is owned
		Device.setUp(true);
		PlaydekActivity a = Device.launch().get();
		// Before setup ends the list of purchased ids is null rather than empty, while the count
		// is 0.
		assertNull(a.IAB_GetPurchasedIDs());
		assertEquals(0, a.IAB_GetNumPurchased());
		Device.waitFor(a::IAB_IsAvailable);
		// Uses the activity's own PlayStoreServices so the listeners can be called without the
		// store's purchase flow.
		PlayStoreServices s = a.m_GoogleServices;

		// an entitlement bought is unlocked at once
		Device.clearEngineLog();
		s.onIabPurchaseFinished(OK, new Purchase(purchase(TO, "o1", "t1")));
		assertTrue(a.m_ProductManager.GetProduct(TO).m_Unlocked);
		assertTrue(a.IAB_IsPurchased(TO));
		assertArrayEquals(new String[] { TO }, a.IAB_GetPurchasedIDs());
		// Validity ignores case but rejects an id that was never listed or bought.
		assertTrue(a.IAB_IsValidProduct(TO.toUpperCase()));
		assertFalse(a.IAB_IsValidProduct("summonerwars.none"));
		assertEquals(TO, a.IAB_GetLastNotification());
		assertTrue(Device.engineLog().contains("nativeIAPSetPurchaseStatus(4)"));

		// a consumable bought is consumed at the store, then validated
		String t1 = purchase(T1, "o2", "t2");
		// Registered with the service so the consume the listener starts finds it owned; a failed
		// consume logs nothing, as the last step shows.
		InAppBillingService.addPurchase(t1, "");
		s.onIabPurchaseFinished(OK, new Purchase(t1));
		Device.waitFor(() -> Device.engineLog().contains("nativeIAPStartValidation(" + T1 + ", o2, t2)"));
		assertFalse(a.IAB_IsPurchased(T1));
		// The consumable is never marked purchased; finishing its validation with 0 returns false.
		assertFalse(a.IAB_FinishValidation(T1.toUpperCase(), 0));

		// a query: owned consumable validated, what it lacks locked again
		String t3 = purchase(T3, "o3", "t3");
		InAppBillingService.addPurchase(t3, "");
		Inventory inv = new Inventory();
		inv.addPurchase(new Purchase(t3));
		// Status is set to 2 first, so reading 4 afterwards proves the query result was applied.
		a.nativeIAPSetProductRequestStatus(2);
		s.onQueryInventoryFinished(OK, inv);
		assertEquals(4, a.nativeIAPGetProductRequestStatus());
		// TO was unlocked earlier but is absent from this inventory, so the query locks it again.
		assertFalse(a.m_ProductManager.GetProduct(TO).m_Unlocked);
		Device.waitFor(() -> Device.engineLog().contains("nativeIAPStartValidation(" + T3 + ", o3, t3)"));

		// a failed query, a failed consume
		s.onQueryInventoryFinished(new IabResult(6, "error"), null);
		// A failed query with a null inventory sets product status 3 without throwing.
		assertEquals(3, a.nativeIAPGetProductRequestStatus());
		Device.clearEngineLog();
		s.onConsumeFinished(new Purchase(t1), new IabResult(8, "not owned"));
		assertTrue(Device.engineLog().isEmpty());
	}
}
