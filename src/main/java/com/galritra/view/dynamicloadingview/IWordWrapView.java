/*
 * Callback that WordWrapView calls from onMeasure when its row count changes.
 */
package com.galritra.view.dynamicloadingview;

/**
 * Hears the row count of a WordWrapView when it changes.
 */
public interface IWordWrapView {
	void rowsChange(int rows);
}
