/*
 * Assigns ProductFootFragment's tab strip and pager fields from views found by id in the inflated
 * layout, and clears them again on unbind. ButterKnife.bind in the fragment returns this object as
 * the Unbinder it keeps.
 */
package com.galritra.selection.ui.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galritra.paloma.R;

public class ProductFootFragment_ViewBinding implements Unbinder {
  private ProductFootFragment target;

  @UiThread
  public ProductFootFragment_ViewBinding(ProductFootFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is of another type, so a layout
    // mismatch fails at bind time.
    target.tab_product_foot = Utils.findRequiredViewAsType(source, R.id.tab_product_foot, "field 'tab_product_foot'", TabLayout.class);
    target.vp_product_foot = Utils.findRequiredViewAsType(source, R.id.vp_product_foot, "field 'vp_product_foot'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductFootFragment target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab_product_foot = null;
    target.vp_product_foot = null;
  }
}
