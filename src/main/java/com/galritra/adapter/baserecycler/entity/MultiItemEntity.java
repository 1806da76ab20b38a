/*
 * A list item carrying an int row type, 0 unless set, by which a multi-type adapter chooses the
 * row layout.
 */
package com.galritra.adapter.baserecycler.entity;

/**
 * A list item that names its own row type; BaseMultiItemQuickAdapter picks the row layout by it.
 */
public class MultiItemEntity {
    protected int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
