package com.da.lon.wang.xlg.view;

import android.widget.PopupWindow;

/**
 * The product page's cancel popup; the page declares it but never opens it.
 */
public class CancelPopWindow extends PopupWindow {
}
