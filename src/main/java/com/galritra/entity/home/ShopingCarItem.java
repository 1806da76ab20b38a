/*
 * Wraps a cart Product for a multi-type list, with the inherited itemType, a check flag starting
 * false, and an isfouces flag.
 */
package com.galritra.entity.home;

import com.galritra.adapter.baserecycler.entity.MultiItemEntity;

public class ShopingCarItem extends MultiItemEntity {

    public Product product;

    public boolean isCheck = false;

    public boolean isfouces;

    public ShopingCarItem(Product product,int itemType){
        this.product = product;
        this.itemType = itemType;
    }


}
