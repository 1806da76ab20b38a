/*
 * Debug switch and log tag constants shared across the app.
 */
package com.da.lon.wang.xlg.util;

/**
 * 内部使用常量
 */
public class InnerContacts {
	/** 是否显示调试信息 */
	public static final boolean DEFAULT_DEBUG = true;

	public static final String DEFAULT_TAG = "日志";
}
