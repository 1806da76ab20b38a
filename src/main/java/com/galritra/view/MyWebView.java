/*
 * A WebView that passes each size change to one optional listener before WebView's own size
 * handling runs; the touch and measure overrides only delegate to WebView.
 */
package com.galritra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MyWebView  extends WebView{

	/**
	 * 添加监听器
	 * @param onSizeChangedListener
	 */
	public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
		this.listener = onSizeChangedListener;
	}
	
	public interface OnSizeChangedListener{
		/**
		 * 回调事件（被添加监听器重写该方法）
		 * @param w
		 * @param h
		 * @param oldw
		 * @param oldh
		 */
		public void onSizeChanged(int w, int h, int oldw, int oldh);
	}


	/**
	 * Only one listener is kept: setting another replaces it, and null turns the callback off.
	 */
	private OnSizeChangedListener listener;

	public MyWebView(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		// The listener gets the new size first and the old one after, for example 1080, 1500,
		// 1080, 1920 when the height drops from 1920 to 1500.
		if(listener!=null){
			listener.onSizeChanged(w, h, ow, oh);
		}
		super.onSizeChanged(w, h, ow, oh);
	}
	

}
