/*
 * Fixed catalogue of store SKUs exposed as two read-only lists. all_sku_list seeds
 * ProductManager.Initialize and the Amazon item-data request.
 */
package com.dravidor.android.SummonerWars_Beta;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ProductList {
    private static final String[] consumable_product_identifiers = new String[]{
            "summonerwars.tier1tickets.pt2"
            , "summonerwars.tier2tickets.pt2"
            , "summonerwars.tier3tickets.pt2"
    };

    /**
     * Repeats the three consumable SKUs, so all_sku_list has 16 entries: 13 bundles plus the
     * consumables.
     */
    private static final String[] all_product_identifiers = new String[]{
            "summonerwars.6factionbundle"
            , "summonerwars.bundles9fac"
            , "summonerwars.pe.bund"
            , "summonerwars.to.bund"
            , "summonerwars.gd.bund1"
            , "summonerwars.cg.bund1"
            , "summonerwars.vg.bund"
            , "summonerwars.fk.bund1"
            , "summonerwars.cl.bund"
            , "summonerwars.je.bund"
            , "summonerwars.be.bund"
            , "summonerwars.mv.bund"
            , "summonerwars.mec.bund"

            // Consumable
            , "summonerwars.tier1tickets.pt2"
            , "summonerwars.tier2tickets.pt2"
            , "summonerwars.tier3tickets.pt2"

    };

    /**
     * The backing arrays are private and never handed out, so nothing can change these lists.
     */
    public static final List<String> all_sku_list = Collections.unmodifiableList(Arrays.asList(all_product_identifiers));
    public static final List<String> consumable_sku_list = Collections.unmodifiableList(Arrays.asList(consumable_product_identifiers));
}
