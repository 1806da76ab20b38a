/*
 * Binds the views of a RedPackedDialog's layout to its fields by id in the ButterKnife form, and
 * clears them again on unbind. The one-argument constructor looks them up under the dialog
 * window's decor view. A lookup whose id is missing or of the wrong type fails with an error
 * naming the field.
 */
package com.galritra.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galritra.R;

public class RedPackedDialog_ViewBinding implements Unbinder {
  private RedPackedDialog target;

  @UiThread
  public RedPackedDialog_ViewBinding(RedPackedDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedPackedDialog_ViewBinding(RedPackedDialog target, View source) {
    this.target = target;

    target.head_img = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'head_img'", ImageView.class);
    target.user_name_txt = Utils.findRequiredViewAsType(source, R.id.user_name_txt, "field 'user_name_txt'", TextView.class);
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'textView4'", TextView.class);
    target.textView5 = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'textView5'", TextView.class);
    target.open_btn = Utils.findRequiredViewAsType(source, R.id.open_btn, "field 'open_btn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPackedDialog target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head_img = null;
    target.user_name_txt = null;
    target.textView4 = null;
    target.textView5 = null;
    target.open_btn = null;
  }
}
