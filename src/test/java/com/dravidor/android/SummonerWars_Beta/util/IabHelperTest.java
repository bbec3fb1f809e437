/*
 * Tests IabHelper against the test billing service. Each test makes a fresh 1024-bit RSA key pair,
 * gives the helper the Base64 public key and waits for setup to succeed. Purchases are registered
 * with InAppBillingService together with a signature from sign. queryInventory then returns only
 * the purchases whose signature checks against the helper's key. The other tests cover many owned
 * purchases and SKUs, and the outcomes of consuming.
 */
package com.dravidor.android.SummonerWars_Beta.util;

import static org.junit.Assert.*;

import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.dravidor.android.SummonerWars_Beta.Device;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

/** IabHelper: only purchases signed by the app's key count. */
@RunWith(RobolectricTestRunner.class)
public class IabHelperTest
{
	KeyPair m_Keys;
	IabHelper m_Helper;

	static KeyPair keys() throws Exception
	{
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		return gen.generateKeyPair();
	}

	static String sign(String data, PrivateKey key) throws Exception
	{
		// SHA1withRSA over the JSON's bytes in the default charset, encoded with Base64.DEFAULT,
		// which wraps lines.
		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initSign(key);
		sig.update(data.getBytes());
		return Base64.encodeToString(sig.sign(), Base64.DEFAULT);
	}

	static String purchase(String sku) throws Exception
	{
		// Order id and token follow the sku: "good" gives o.good and t.good, as checked below.
		return new JSONObject().put("orderId", "o." + sku).put("productId", sku).put("purchaseToken", "t." + sku).toString();
	}

	@Before
	public void setUp() throws Exception
	{
		Device.setUp(true);
		m_Keys = keys();
		m_Helper = new IabHelper(RuntimeEnvironment.getApplication(),
				Base64.encodeToString(m_Keys.getPublic().getEncoded(), Base64.DEFAULT));
		// The one-element array lets the lambda hand back the result; waitFor polls until it is
		// set.
		IabResult[] setup = new IabResult[1];
		m_Helper.startSetup(r -> setup[0] = r);
		Device.waitFor(() -> setup[0] != null);
		assertTrue(setup[0].isSuccess());
	}

	@Test
	public void signature() throws Exception
	{
		String good = purchase("good");
		InAppBillingService.addPurchase(good, sign(good, m_Keys.getPrivate()));
		// Rejected cases: signed by another key, the good signature on other data, a signature
		// that isn't Base64, and no signature. Only "good" survives.
		InAppBillingService.addPurchase(purchase("otherkey"), sign(purchase("otherkey"), keys().getPrivate()));
		InAppBillingService.addPurchase(purchase("altered"), sign(good, m_Keys.getPrivate()));
		InAppBillingService.addPurchase(purchase("garbage"), "not base64!");
		InAppBillingService.addPurchase(purchase("unsigned"), "");

		// false asks for no SKU details, so the list may be null.
		Inventory inv = m_Helper.queryInventory(false, null);
		assertArrayEquals(new String[] { "good" }, inv.getPurchasesIDs());
		assertEquals("t.good", inv.getPurchase("good").getToken());
		assertEquals("o.good", inv.getPurchase("good").getOrderId());

		// a key that is no key accepts nothing
		assertFalse(IabHelper.verifyPurchase("AAAA", good, sign(good, m_Keys.getPrivate())));
	}

	@Test
	public void pagesAndBatches() throws Exception
	{
		// more owned purchases than one answer holds, more SKUs than one details query takes
		List<String> skus = new ArrayList<String>();
		// 25 listings, of which the first 21 (sku0 to sku20) are owned.
		for (int i = 0; i < 25; i++)
		{
			String sku = "sku" + i;
			skus.add(sku);
			InAppBillingService.addListing(sku, "Item " + i, "", "$0.99");
			if (i < 21)
			{
				InAppBillingService.addPurchase(purchase(sku), sign(purchase(sku), m_Keys.getPrivate()));
			}
		}
		// true asks for details of all 25; the counts show that every owned purchase and every
		// listing was merged into one inventory.
		Inventory inv = m_Helper.queryInventory(true, skus);
		assertEquals(21, inv.getNumPurchase());
		assertEquals(25, inv.getNumSkus());
		assertEquals("Item 24", inv.getSkuDetails("sku24").getTitle());
	}

	// the store's answer to a consume, one at a time
	IabResult consume(String purchase) throws Exception
	{
		IabResult[] result = new IabResult[1];
		// Each call waits for its own answer, so consumes don't overlap.
		m_Helper.consumeAsync(new Purchase(purchase), (p, r) -> result[0] = r);
		Device.waitFor(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void consume() throws Exception
	{
		String owned = purchase("owned");
		InAppBillingService.addPurchase(owned, "");
		assertTrue(consume(owned).isSuccess());
		// The same purchase consumed twice fails the second time.
		assertFalse(consume(owned).isSuccess());
		// A purchase JSON without a purchaseToken cannot be consumed even though it is registered.
		InAppBillingService.addPurchase("{\"productId\":\"notoken\"}", "");
		assertFalse(consume("{\"productId\":\"notoken\"}").isSuccess());
	}
}
