/*
 * Keeps the store catalogue as a map from lower-cased sku to Product. Products enter through
 * AddProduct, either as ProductList placeholders in Initialize or from the built-in iapProducts
 * table in DEBUG_Initialize. The lookup, validity and unlock methods also lowercase their sku
 * argument, so callers may pass any case. The unlock flags stored on the Product objects drive
 * GetNumUnlocked and GetUnlocked.
 */
package com.dravidor.android.SummonerWars_Beta;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductManager {

    private final static boolean defaultUnlockedState = false;
    private final static String TAG = "ProductManager";
    /**
     * Raw map from lower-cased sku to Product. A repeated sku replaces the earlier entry.
     */
    HashMap m_pProducts;

    /**
     * Built-in products used by DEBUG_Initialize. AddProduct edits these objects in place, so
     * after that call their skus and names are normalized in this array too.
     */
    public static final Product[] iapProducts = new Product[]{
            new Product("PE_Pack_Identifier", "Free pack", "Free pack", 0.00f, "", true ),
            new Product("summonerwars.phoenixelvesREIN", "Reinforcement", "Reinforcement pack", 0.00f, "", true),
            new Product("summonerwars.tundraorcs.REIN", "Reinforcement pack", "Reinforcement pack", 0.00f, "", false),
            new Product("summonerwars.guilddwarves.REIN", "Reinforcement pack", "Reinforcement pack", 0.00f, "", false),
            new Product("summonerwars.cavegoblinsREIN", "Reinforcement pack", "Reinforcement pack", 0.00f, "", false),
            new Product("summonerwars.vanguards.REIN", "Reinforcement pack", "Reinforcement pack", 0.00f, "", false),
            new Product("summonerwars.fallenkingdomREIN", "Reinforcement pack", "Reinforcement pack", 0.00f, "", false),
            new Product("summonerwars.cloaksREIN", "Reinforcement pack", "Reinforcement pack", 0.00f, "", false),
            new Product("summonerwars.jungleelves.REIN", "Reinforcement pack", "Reinforcement pack", 0.00f, "", false),

            new Product("summonerwars.mec.BUND", "Mercenary Pack", "Merc debug description", 0.99f, "", false),
            new Product("summonerwars.mercenariesPACK1", "Mercenary Pack", "Merc pack description", 0.99f, "", false),
            new Product("summonerwars.bundlesCORE8", "Bundle core 8", "Bundle core 8 desc", 11.99f, "", false),
            new Product("summonerwars.bundlesFIRST8", "Bundle first 8", "Bundle first 8 desc", 11.99f, "", false),
            new Product("summonerwars.6factionbundle", "6 New Factions bundle", "6 New Factions Bundle desc", 12.99f, "", false),
            new Product("summonerwars.bundles9fac", "9 Faction bundle + Mercenary Pack 1", "Bundle 9FAC desc", 17.99f, "", false),

            new Product("summonerwars.pe.bund", "", "to desc", 0.00f, "", false),
            new Product("summonerwars.to.bund", "Grognack (Tundra Orcs)", " -- ", 0.99f, "", false),
            new Product("summonerwars.gd.bund1", "Oldin (Guild Dwarves)", "gd desc", 0.99f, "", false),
            new Product("summonerwars.cg.bund1", "Sneeks (Cave Goblins)", "cg desc", 0.99f, "", false),
            new Product("summonerwars.vg.bund", "Sara Eldwin (Vanguards)", "vg desc", 0.99f, "", false),
            new Product("summonerwars.fk.bund1", "Ret-Talus (Fallen Kingdom)", "fk description", 0.99f, "", false),
            new Product("summonerwars.cl.bund", "Vlox (Cloaks)", "cl description", 0.99f, "", false),
            new Product("summonerwars.je.bund", "Abua Shi (Jungle Elves)", "je description", 0.99f, "", false),

            new Product("summonerwars.be.bund", "Tacullu (Benders)", "be description", 0.99f, "", false),
            new Product("summonerwars.mv.bund", "Sunderved (Mountain Vargath)", "mv description", 0.99f, "", false),
    };

    public ProductManager() {

        m_pProducts = new HashMap(32);
    }

    /**
     * Normalizes the given object itself before storing it. For example, "summonerwars.mec.BUND"
     * is kept as "summonerwars.mec.bund", the form ProductList uses.
     */
    public void AddProduct(Product newProduct) {
        // Drops the game title from the store name, and the whitespace around it.
        newProduct.m_name = newProduct.m_name.replace("(Summoner Wars)", "").trim();
        newProduct.m_sku = newProduct.m_sku.toLowerCase();
        try{
            m_pProducts.put(newProduct.m_sku, newProduct);
        } catch (Exception e) {
            Log.e(TAG, "Failed to put ref.");
        }
    }

    public void AddProduct(String sku, String name, String desc, float price, String localPrice) {

        // Applies the same normalization as the other overload, so "Vlox (Summoner Wars)" becomes
        // "Vlox". The new product starts locked.
        name = name.replace("(Summoner Wars)", "").trim();
        sku =  sku.toLowerCase();
        Product product = new Product(sku, name, desc, price, localPrice);
        m_pProducts.put(sku, product);
    }

    public int Count() {

        return m_pProducts.size();
    }

    public void DEBUG_Initialize() {

        // Start up loading bootstrap products
        if (m_pProducts.size() == 0) {
            for (Product product : iapProducts) {
                AddProduct(product);
            }
        }
    }

    public int GetNumUnlocked() {
        int count = 0;
        for (Object object : m_pProducts.values()) {
            Product product = (Product) object;
            if (product.m_Unlocked) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns null when the sku is not in the map.
     */
    public final Product GetProduct(String sku) {

        Product pRet = null;
        sku = sku.toLowerCase();
        try {
            pRet = (Product)m_pProducts.get(sku);
        } catch (Exception e) {
            Log.w(TAG, "GetProduct failed to get something");
            pRet = null;
        }
        return pRet;
    }

    public String[] GetUnlocked() {

        List unlockedProducts = new ArrayList();
        for (Object object : m_pProducts.values()) {
            Product product = (Product) object;
            if (product.m_Unlocked) {
                unlockedProducts.add(product.m_sku);
            }
        }

        // The skus come out lower-cased and in HashMap iteration order, which is unspecified.
        return (String[]) unlockedProducts.toArray(new String[unlockedProducts.size()]);
    }

    public void Initialize() {

        String sku;

        for (int i = 0; i < ProductList.all_sku_list.size(); i++) {
            sku = ProductList.all_sku_list.get(i);
            // Adds a locked placeholder with empty text and price 9.99 for every listed sku. Any
            // existing entry with the same sku is replaced, whether unlocked or not.
            AddProduct(new Product(sku, "", "",  9.99f, "", defaultUnlockedState ));
        }
    }

    public boolean IsValidProduct(String sku) {

        boolean bRet = false;

        sku = sku.toLowerCase();

        try {
            if (m_pProducts.containsKey(sku)) {
                bRet = true;

            } else {
                Log.w(TAG, String.format("Invalid product name! %s", sku));
                bRet = false;
            }
        } catch (Exception e) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * Expects a sku already in the map. Passing true unlocks the product; passing false locks it
     * again.
     */
    public void SetProductUnlocked(String sku, boolean hasBeenUnlocked) {

        sku = sku.toLowerCase();

        Product product = (Product) m_pProducts.get(sku);
        product.SetLocked(!hasBeenUnlocked);

        m_pProducts.put(sku, product);
    }
}
