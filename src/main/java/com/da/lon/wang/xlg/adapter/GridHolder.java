/*
 * Holds the one image view of a grid cell, visible only inside this package.
 */
package com.da.lon.wang.xlg.adapter;

import android.widget.ImageView;

class GridHolder {
	ImageView img;
}
