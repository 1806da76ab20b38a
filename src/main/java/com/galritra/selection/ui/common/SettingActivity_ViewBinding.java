/*
 * ButterKnife binding that finds the six views of SettingActivity by id, assigns them to its
 * fields, and later sets them back to null. The one-argument constructor searches the activity's
 * decor view. findRequiredViewAsType fails when a view is missing or has another type. unbind may
 * run only once, because it clears the stored target first.
 */
package com.galritra.selection.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galritra.paloma.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The decor view is used as the search root, so the activity's content view must already be
    // set when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.fl_setting_user_info = Utils.findRequiredViewAsType(source, R.id.fl_setting_user_info, "field 'fl_setting_user_info'", FrameLayout.class);
    target.fl_setting_language = Utils.findRequiredViewAsType(source, R.id.fl_setting_language, "field 'fl_setting_language'", FrameLayout.class);
    target.tv_current_language = Utils.findRequiredViewAsType(source, R.id.tv_current_language, "field 'tv_current_language'", TextView.class);
    target.login_out_wv = Utils.findRequiredViewAsType(source, R.id.login_out_wv, "field 'login_out_wv'", WebView.class);
    target.setting_exit = Utils.findRequiredViewAsType(source, R.id.setting_exit, "field 'setting_exit'", Button.class);
    target.fl_setting_about = Utils.findRequiredViewAsType(source, R.id.fl_setting_about, "field 'fl_setting_about'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fl_setting_user_info = null;
    target.fl_setting_language = null;
    target.tv_current_language = null;
    target.login_out_wv = null;
    target.setting_exit = null;
    target.fl_setting_about = null;
  }
}
