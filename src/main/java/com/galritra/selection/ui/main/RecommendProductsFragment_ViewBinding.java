/*
 * Binds and releases the fragment's vertical pager: the constructor finds R.id.vp_product in the
 * inflated view and assigns it to the fragment's field, and unbind sets that field back to null.
 */
package com.galritra.selection.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galritra.paloma.R;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class RecommendProductsFragment_ViewBinding implements Unbinder {
  private RecommendProductsFragment target;

  @UiThread
  public RecommendProductsFragment_ViewBinding(RecommendProductsFragment target, View source) {
    this.target = target;

    target.vp_product = Utils.findRequiredViewAsType(source, R.id.vp_product, "field 'vp_product'", VerticalViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendProductsFragment target = this.target;
    // Unbinding works only once, because target is cleared on the first call and a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vp_product = null;
  }
}
