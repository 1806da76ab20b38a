/*
 * Looks up the two views of RegisterCodeActivity by id, assigns them to its package-visible
 * fields, and sets those fields back to null on unbind.
 */
package com.da.lon.wang.xlg.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.da.lon.wang.xlg.R;

public class RegisterCodeActivity_ViewBinding implements Unbinder {
  private RegisterCodeActivity target;

  @UiThread
  public RegisterCodeActivity_ViewBinding(RegisterCodeActivity target) {
    // The one-argument form searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterCodeActivity_ViewBinding(RegisterCodeActivity target, View source) {
    this.target = target;

    // Throws an exception naming the field if the id is missing or the view is not an EditText.
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.phoneETx, "field 'codeEdit'", EditText.class);
    target.submitBtn = Utils.findRequiredView(source, R.id.nextBtn, "field 'submitBtn'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterCodeActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeEdit = null;
    target.submitBtn = null;
  }
}
