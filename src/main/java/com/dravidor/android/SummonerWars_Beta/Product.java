/*
 * Mutable record for one store item: its identity, display text, numeric and localized price, and
 * whether it is unlocked.
 */
package com.dravidor.android.SummonerWars_Beta;

public class Product {

    /**
     * Starts locked; the second constructor takes the unlocked state explicitly.
     */
    public Product(String skuString, String name, String desc, float price, String localPrice) {
        this.m_sku = skuString;
        this.m_name = name;
        this.m_desc = desc;
        this.m_localPrice = localPrice;
        this.m_price = price;
        this.m_Unlocked = false;
    }

    public Product(String skuString, String name, String desc, float price, String localPrice, boolean unlocked) {
        this.m_sku = skuString;
        this.m_name = name;
        this.m_desc = desc;
        this.m_localPrice = localPrice;
        this.m_price = price;
        this.m_Unlocked = unlocked;
    }

    public String m_sku;
    public String m_name;
    public String m_localPrice;
    public float m_price;
    public String m_desc;
    public boolean m_Unlocked;

    /**
     * Takes the locked state, which is the inverse of m_Unlocked, so SetLocked(true) clears
     * m_Unlocked.
     */
    void SetLocked(boolean locked) {
        if(locked){
            m_Unlocked = false;
        }else{
            m_Unlocked = true;
        }
    }
}
