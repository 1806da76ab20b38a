/*
 * Callback that reports which ViewHolder changed action state, and whether it is now idle, swiping
 * or dragging, using the three int constants below.
 */
package com.galritra.view.swiperecyclerview.touch;

import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OnItemStateChangedListener {

    /**
     * Source-retained IntDef limits the annotated int to the three constants, for lint checks
     * only; nothing enforces it at run time.
     */
    @IntDef({ACTION_STATE_IDLE, ACTION_STATE_SWIPE, ACTION_STATE_DRAG})
    @Retention(RetentionPolicy.SOURCE)
    @interface ActionStateMode {
    }

    /**
     * 默认状态
     */
    int ACTION_STATE_IDLE = 0;
    /**
     * 滑动状态
     */
    int ACTION_STATE_SWIPE = 1;
    /**
     * 拖拽状态
     */
    int ACTION_STATE_DRAG = 2;

    /**
     * SelectedChanged事件回调
     *
     * @param targetHolder 操作对象
     * @param actionState  动作状态
     */
    void onSelectedChanged(RecyclerView.ViewHolder targetHolder, @ActionStateMode int actionState);

}
