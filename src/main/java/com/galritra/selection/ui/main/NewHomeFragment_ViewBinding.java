/*
 * Connects NewHomeFragment's bound fields and click handlers to views in its inflated layout. The
 * constructor looks up each required view by id, casts it, assigns it to the fragment and attaches
 * debounced click listeners that call changCountry or jumpSearch. The clickable views are kept so
 * unbind can remove their listeners. unbind nulls the fragment's fields and listeners, and a
 * second call throws.
 */
package com.galritra.selection.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galritra.paloma.R;

public class NewHomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private NewHomeFragment target;

  /**
   * These three views are held only so unbind can remove their click listeners.
   */
  private View countryNameTxClickView;
  private View countryIconClickView;
  private View searchBtnClickView;

  @UiThread
  public NewHomeFragment_ViewBinding(final NewHomeFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is not in the layout. The description names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.countryNameTx, "field 'countryNameTx' and method 'changCountry'");
    target.countryNameTx = Utils.castView(view, R.id.countryNameTx, "field 'countryNameTx'", TextView.class);
    countryNameTxClickView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not start the activity
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changCountry();
      }
    });
    view = Utils.findRequiredView(source, R.id.countryIcon, "field 'countryIcon' and method 'changCountry'");
    target.countryIcon = Utils.castView(view, R.id.countryIcon, "field 'countryIcon'", ImageView.class);
    countryIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changCountry();
      }
    });
    // Views without click handlers are looked up and cast in a single call.
    target.iconImg = Utils.findRequiredViewAsType(source, R.id.iconImg, "field 'iconImg'", ImageView.class);
    target.web_view_container = Utils.findRequiredViewAsType(source, R.id.web_view_container, "field 'web_view_container'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.home_search_btn, "field 'searchBtn' and method 'jumpSearch'");
    target.searchBtn = Utils.castView(view, R.id.home_search_btn, "field 'searchBtn'", ImageView.class);
    searchBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpSearch();
      }
    });
    // Kept as a plain View, since only its visibility is changed, so no cast is needed.
    target.countryView = Utils.findRequiredView(source, R.id.countryView, "field 'countryView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NewHomeFragment target = this.target;
    // A second call fails here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryNameTx = null;
    target.countryIcon = null;
    target.iconImg = null;
    target.web_view_container = null;
    target.searchBtn = null;
    target.countryView = null;

    // Removing the listeners means the views no longer hold listeners that call into the fragment
    // after unbinding.
    countryNameTxClickView.setOnClickListener(null);
    countryNameTxClickView = null;
    countryIconClickView.setOnClickListener(null);
    countryIconClickView = null;
    searchBtnClickView.setOnClickListener(null);
    searchBtnClickView = null;
  }
}
