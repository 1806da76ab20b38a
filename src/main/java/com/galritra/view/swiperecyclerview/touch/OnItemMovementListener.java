package com.galritra.view.swiperecyclerview.touch;

import android.support.v7.widget.RecyclerView;

/**
 * 该对象为touch后的回调接口，提供可否拖动或者滑动的回调通知
 *
 */
public interface OnItemMovementListener {

    /**
     * 不予响应
     */
    int INVALID = 0;
    /**
     * 子项向上方滑动
     */
    int UP = 0x01;
    /**
     * 子项向下方滑动
     */
    int DOWN = 0x02;
    /**
     * 子项向左方滑动
     */
    int LEFT = 0x04;
    /**
     * 子项向右方滑动
     */
    int RIGHT = 0x08;

    /**
     * 允许开发人员通过{@link OnItemMovementListener}自定义选择性地控制子项的拖动方向限定。
     *
     * @param recyclerView  根视图
     * @param targetHolder 被拖动的子项ViewHolder，在此可获取被拖动子项的位置索引、视图布局。
     * @return 拖动方向的编码，或者返回『0』，表示不允许拖动，返回具体的编码以分别控制上下左右四个方向的允许拖动。
     */
    int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder targetHolder);

    /**
     * 允许开发人员通过{@link OnItemMovementListener}自定义选择性地控制子项的滑动方向限定。
     *
     * @param recyclerView  根视图
     * @param targetHolder 被滑动的子项ViewHolder，在此可获取被滑动子项的位置索引、视图布局。
     * @return 滑动方向的编码，或者返回『0』，表示不允许滑动，返回具体的编码以分别控制上下左右四个方向的允许滑动。
     */
    int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder targetHolder);
}
