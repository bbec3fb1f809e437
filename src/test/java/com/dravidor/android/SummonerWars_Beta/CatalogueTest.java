/*
 * Checks the product catalogue and the engine queries built on it. ProductManager stores each SKU
 * in lower case, so lookups and validity checks match any casing. It also drops the parenthesised
 * title suffix from names. The last test launches a full PlaydekActivity on a Google Play device
 * and reads the same catalogue through its IAB_ methods, which return null for an unknown SKU.
 */
package com.dravidor.android.SummonerWars_Beta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The catalogue (ProductManager) and what PlaydekActivity reads from it for the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest
{
	@Test
	public void keysAreLowerCased()
	{
		ProductManager pm = new ProductManager();
		pm.AddProduct(new Product("summonerwars.mec.BUND", "Deck One (Summoner Wars)", "d", 0.99f, ""));
		pm.AddProduct("Summonerwars.TO.bund", "Deck Two (Summoner Wars)", "d", 0.99f, "");
		// The upper-case query still finds the product added in mixed case, because the key and
		// the query are both lower-cased.
		Product one = pm.GetProduct("SUMMONERWARS.MEC.bund");
		assertEquals("summonerwars.mec.bund", one.m_sku);
		// the store's title suffix goes, with the space before it
		assertEquals("Deck One", one.m_name);
		assertEquals("Deck Two", pm.GetProduct("summonerwars.to.bund").m_name);
		assertTrue(pm.IsValidProduct("SummonerWars.To.Bund"));
		assertFalse(pm.IsValidProduct("summonerwars.none"));

		// the debug entries load only into an empty catalogue
		pm.DEBUG_Initialize();
		// The catalogue already held the two decks, so DEBUG_Initialize added nothing and the
		// count stays at 2.
		assertEquals(2, pm.Count());
		pm = new ProductManager();
		pm.DEBUG_Initialize();
		assertEquals(ProductManager.iapProducts.length, pm.Count());
		// Of all the debug entries, exactly two count as unlocked.
		assertEquals(2, pm.GetNumUnlocked());
	}

	@Test
	public void placeholdersCountUnlocks()
	{
		ProductManager pm = new ProductManager();
		pm.Initialize();
		// Initialize adds one entry for each SKU in ProductList.all_sku_list, 16 in all, each
		// priced at 9.99.
		assertEquals(16, pm.Count());
		for (String sku : ProductList.all_sku_list)
		{
			assertEquals(9.99f, pm.GetProduct(sku).m_price, 0f);
		}
		assertEquals(0, pm.GetNumUnlocked());
		// Unlocking accepts any casing, so the upper-case bundle SKU and the lower-case ticket
		// both count.
		pm.SetProductUnlocked("SUMMONERWARS.MEC.BUND", true);
		pm.SetProductUnlocked("summonerwars.tier1tickets.pt2", true);
		assertEquals(2, pm.GetNumUnlocked());
		// Clearing the ticket's flag leaves only the deck, and GetUnlocked reports it in lower
		// case.
		pm.SetProductUnlocked("summonerwars.tier1tickets.pt2", false);
		assertArrayEquals(new String[] {"summonerwars.mec.bund"}, pm.GetUnlocked());
	}

	@Test
	public void engineReadsTheCatalogue() throws Exception
	{
		Device.setUp(true);
		PlaydekActivity game = Device.launch().get();
		// The info array starts with the lower-cased SKU and carries the 9.99 price in two slots;
		// the fields the Initialize entry leaves blank come back empty.
		assertArrayEquals(new String[] {"summonerwars.mec.bund", "", "", "9.99", "", "9.99"},
				game.IAB_GetProductInfo("SummonerWars.MEC.BUND"));
		assertNull(game.IAB_GetProductInfo("summonerwars.none"));
		// Adding a SKU that is already present replaces its entry, so the localized price now
		// comes from the last argument.
		game.m_ProductManager.AddProduct("summonerwars.mec.bund", "Deck", "d", 0.99f, "0,99 €");
		assertEquals("0,99 €", game.IAB_GetLocalizedPrice("SUMMONERWARS.MEC.BUND"));
		assertNull(game.IAB_GetLocalizedPrice("summonerwars.none"));

		for (String sku : ProductList.consumable_sku_list)
		{
			// Consumable checks ignore case too: every consumable SKU passes in upper case, while
			// a deck bundle is not consumable.
			assertTrue(game.IAB_IsConsumableProduct(sku.toUpperCase()));
		}
		assertFalse(game.IAB_IsConsumableProduct("summonerwars.mec.bund"));
	}
}
