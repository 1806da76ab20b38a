/*
 * A ViewPager whose swiping can be switched off with setNoScroll, while setCurrentItem still
 * changes pages from code. Every touch event goes first to an optional
 * OnDispatchTouchEventListener and is then dispatched as usual, whether or not scrolling is off.
 */
package com.galritra.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.galritra.ilistener.OnDispatchTouchEventListener;

public class NoScrollViewPager extends ViewPager {

	/**
	 * Starts false, so the pager swipes normally until setNoScroll(true) is called.
	 */
	private boolean noScroll = false;
	// 触摸屏幕分发事件
	private OnDispatchTouchEventListener onDispatchTouchEventListener;

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollViewPager(Context context) {
		super(context);
	}

	/**
	 * 添加 触摸屏幕分发事件
	 * 
	 * @param onDispatchTouchEventListener
	 */
	public void setOnDispatchTouchEventListener(
			OnDispatchTouchEventListener onDispatchTouchEventListener) {
		this.onDispatchTouchEventListener = onDispatchTouchEventListener;
	}
	/**
	 * 是否禁止滚动
	 * 
	 * @param noScroll
	 */
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public void scrollTo(int x, int y) {		
		super.scrollTo(x, y);
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(onDispatchTouchEventListener!=null){
			onDispatchTouchEventListener.dispatchTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Returning false while noScroll is set declines the gesture, so the pager never drags its
	 * pages itself.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/* 是否禁止滚动 */
		if (noScroll)
			return false;
		else
			return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Not intercepting lets child views receive every touch while scrolling is off.
		if (noScroll)
			return false;
		else
			return super.onInterceptTouchEvent(event);
	}

	/**
	 * Page changes made from code are not blocked by noScroll.
	 */
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

}
