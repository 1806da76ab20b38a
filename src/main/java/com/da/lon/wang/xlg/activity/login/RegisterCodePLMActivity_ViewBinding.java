/*
 * Binds the code field, the submit and skip buttons and the LoginBar of RegisterCodePLMActivity by
 * id, and sets those fields back to null on unbind.
 */
package com.da.lon.wang.xlg.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.da.lon.wang.xlg.R;
import com.galritra.selection.widget.LoginBar;

public class RegisterCodePLMActivity_ViewBinding implements Unbinder {
  private RegisterCodePLMActivity target;

  @UiThread
  public RegisterCodePLMActivity_ViewBinding(RegisterCodePLMActivity target) {
    // Uses the activity's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterCodePLMActivity_ViewBinding(RegisterCodePLMActivity target, View source) {
    this.target = target;

    // Each required lookup throws with the field name in its message if the view is missing, and
    // the typed lookups also check the view's class.
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.phoneETx, "field 'codeEdit'", EditText.class);
    target.submitBtn = Utils.findRequiredView(source, R.id.nextBtn, "field 'submitBtn'");
    target.skipBtn = Utils.findRequiredView(source, R.id.skipBtn, "field 'skipBtn'");
    target.loginBar = Utils.findRequiredViewAsType(source, R.id.loginBar, "field 'loginBar'", LoginBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterCodePLMActivity target = this.target;
    // Can be used once only: after the first unbind, target is null and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeEdit = null;
    target.submitBtn = null;
    target.skipBtn = null;
    target.loginBar = null;
  }
}
