/*
 * Callback with the AdapterView item-click signature, which DynamicLoadingLayout uses for chip
 * taps.
 */
package com.galritra.view.dynamicloadingview;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hears a tap on a chip of a DynamicLoadingLayout; the parent is null, as the layout is no
 * AdapterView.
 */
public interface DynamicOnItemClickListener {
	void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
