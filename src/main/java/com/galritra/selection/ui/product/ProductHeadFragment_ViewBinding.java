/*
 * Looks up ProductHeadFragment's image pager, indicator, price, old price, name and store name
 * views in the inflated layout and assigns them to the fragment's fields, and unbind sets them all
 * back to null. The fragment gets this object from ButterKnife.bind in onCreateView and calls
 * unbind in onDestroyView. The fields therefore hold views only between those two callbacks.
 */
package com.galritra.selection.ui.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galritra.paloma.R;
import com.galritra.selection.widget.AutoViewPager;

public class ProductHeadFragment_ViewBinding implements Unbinder {
  private ProductHeadFragment target;

  @UiThread
  public ProductHeadFragment_ViewBinding(ProductHeadFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is of another type, and
    // the quoted field name appears in that error.
    target.vp_product_image = Utils.findRequiredViewAsType(source, R.id.vp_product_image, "field 'vp_product_image'", AutoViewPager.class);
    target.tv_product_image_indicator = Utils.findRequiredViewAsType(source, R.id.tv_product_image_indicator, "field 'tv_product_image_indicator'", TextView.class);
    target.tv_product_price = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tv_product_price'", TextView.class);
    target.tv_product_old_price = Utils.findRequiredViewAsType(source, R.id.tv_product_old_price, "field 'tv_product_old_price'", TextView.class);
    target.tv_product_name = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tv_product_name'", TextView.class);
    target.tv_product_supplier_name = Utils.findRequiredViewAsType(source, R.id.tv_product_supplier_name, "field 'tv_product_supplier_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductHeadFragment target = this.target;
    // target is cleared first, so any second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp_product_image = null;
    target.tv_product_image_indicator = null;
    target.tv_product_price = null;
    target.tv_product_old_price = null;
    target.tv_product_name = null;
    target.tv_product_supplier_name = null;
  }
}
