/*
 * Callback that passes a single integer progress value to its implementer.
 */
package com.galritra.ilistener;

/**
 * 更新进度的回调
 */

public interface UpdataProgressListener {
	
	void getProgress(int i);
}
