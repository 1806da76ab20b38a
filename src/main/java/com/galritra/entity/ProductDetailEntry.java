/*
 * ProductPriceList holds the tiers as given; nothing here sorts them or picks the tier for a
 * quantity.
 */
package com.galritra.entity;

import java.util.List;

/** A hall product's details; its price falls in tiers by the quantity bought. */
public class ProductDetailEntry {

    public List<ProductPriceListBean> ProductPriceList;

    /** The unit price for MinNum pieces up to (not including) MaxNum; a MaxNum below MinNum has no upper bound. */
    public static class ProductPriceListBean {
        public int MinNum;
        public int MaxNum;
        public double Price;
    }
}
