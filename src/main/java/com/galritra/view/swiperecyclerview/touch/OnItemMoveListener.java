/*
 * Callback contract for reordering items by drag and for removing an item by its position.
 */
package com.galritra.view.swiperecyclerview.touch;

public interface OnItemMoveListener {

    /**
     * 拖动时数据交换的接口
     */

    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * 删除Item时的接口
     * */
    void onItemDismiss(int position);

}
