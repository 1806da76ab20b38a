/*
 * Binds and clears the four view fields of ContractListFragmet. The constructor looks up each id
 * in source, and the required-view lookups throw if a view is missing or of the wrong type. unbind
 * sets the fields back to null, so async callbacks in the fragment must null-check them.
 */
package com.galritra.selection.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galritra.paloma.R;

public class ContractListFragmet_ViewBinding implements Unbinder {
  private ContractListFragmet target;

  @UiThread
  public ContractListFragmet_ViewBinding(ContractListFragmet target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.contract_srl, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.contract_rec, "field 'recyclerView'", RecyclerView.class);
    target.nav_header_title = Utils.findRequiredViewAsType(source, R.id.nav_header_title, "field 'nav_header_title'", TextView.class);
    target.back_btn = Utils.findRequiredView(source, R.id.back_btn, "field 'back_btn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ContractListFragmet target = this.target;
    // A second unbind throws, so each binding may be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
    target.nav_header_title = null;
    target.back_btn = null;
  }
}
