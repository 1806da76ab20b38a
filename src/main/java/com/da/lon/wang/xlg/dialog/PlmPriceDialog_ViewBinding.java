/*
 * Connects PlmPriceDialog to its inflated layout. The constructor looks up the four price
 * TextViews and the cancel view by id in source, stores them on the dialog, and routes cancel
 * clicks to the dialog's OnClick. unbind reverses this, and a binding can be unbound only once.
 */
package com.da.lon.wang.xlg.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.da.lon.wang.xlg.R;

public class PlmPriceDialog_ViewBinding implements Unbinder {
  private PlmPriceDialog target;

  /**
   * Kept so that unbind can remove the listener from the cancel view.
   */
  private View view2131296705;

  @UiThread
  public PlmPriceDialog_ViewBinding(final PlmPriceDialog target, View source) {
    this.target = target;

    View view;
    target.rrpPriceText = Utils.findRequiredViewAsType(source, R.id.plm_p_dialog_t_1, "field 'rrpPriceText'", TextView.class);
    target.resellerPriceText = Utils.findRequiredViewAsType(source, R.id.plm_p_dialog_t_2, "field 'resellerPriceText'", TextView.class);
    target.stockistPriceText = Utils.findRequiredViewAsType(source, R.id.plm_p_dialog_t_3, "field 'stockistPriceText'", TextView.class);
    target.distributorPriceText = Utils.findRequiredViewAsType(source, R.id.plm_p_dialog_t_4, "field 'distributorPriceText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_txt, "method 'OnClick'");
    view2131296705 = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a fast
    // double tap reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlmPriceDialog target = this.target;
    // A null target means unbind already ran, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rrpPriceText = null;
    target.resellerPriceText = null;
    target.stockistPriceText = null;
    target.distributorPriceText = null;

    // Removing the listener drops the anonymous listener's reference to the dialog.
    view2131296705.setOnClickListener(null);
    view2131296705 = null;
  }
}
