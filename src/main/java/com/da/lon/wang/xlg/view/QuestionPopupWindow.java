package com.da.lon.wang.xlg.view;

import android.widget.PopupWindow;

/**
 * The product page's question popup; the page declares it but never opens it.
 */
public class QuestionPopupWindow extends PopupWindow {
}
