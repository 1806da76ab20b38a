package com.da.lon.wang.xlg.util;

/**
 * 提供全局性自定义接口
 */
public interface CustomListener {

	/**
	 * 对象操作的回调
	 * 
	 * @param tag
	 *            标签，来源
	 * @param obj
	 *            经过的对象
	 * @param operateCode
	 *            操作码
	 */
	public void onCustomListener(int tag, Object obj, int operateCode);
}
