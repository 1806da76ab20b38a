/*
 * Binds five view fields of a WebViewActivity to views looked up by id, and nulls them again in
 * unbind. Each lookup goes through ButterKnife's findRequiredViewAsType, which throws if the id is
 * absent or the view has a different type. So the activity's layout must already be inflated when
 * a binding is constructed.
 */
package com.galritra.selection.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galritra.paloma.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // Uses the window's decor view as the search root, so an id anywhere in the activity's window
    // is found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.btn_back = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btn_back'", ImageButton.class);
    target.rl_top_bar = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'rl_top_bar'", RelativeLayout.class);
    target.btn_top_bar_left = Utils.findRequiredViewAsType(source, R.id.btn_top_bar_left, "field 'btn_top_bar_left'", ImageButton.class);
    target.tv_top_bar_title = Utils.findRequiredViewAsType(source, R.id.tv_top_bar_title, "field 'tv_top_bar_title'", TextView.class);
    target.web_view_container = Utils.findRequiredViewAsType(source, R.id.web_view_container, "field 'web_view_container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    // Because target is nulled on the first call, a second unbind fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_back = null;
    target.rl_top_bar = null;
    target.btn_top_bar_left = null;
    target.tv_top_bar_title = null;
    target.web_view_container = null;
  }
}
