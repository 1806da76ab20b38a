/*
 * Callback that hands a dispatched touch MotionEvent to its implementer.
 */
package com.galritra.ilistener;

import android.view.MotionEvent;

/**
 * 触摸屏幕事件的回调接口
 */
public interface OnDispatchTouchEventListener {

	void dispatchTouchEvent(MotionEvent ev);

}
