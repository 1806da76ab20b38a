/*
 * Finds RateFragment's comment field, image-picker button, rating bar, cancel button and submit
 * button by id in the inflated sheet layout and stores them in the fragment's package-visible
 * fields, and unbind sets them back to null. RateFragment creates this object through
 * ButterKnife.bind in onCreateView. It calls unbind in onDestroyView before disposing any pending
 * comment request.
 */
package com.galritra.selection.ui.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galritra.paloma.R;

public class RateFragment_ViewBinding implements Unbinder {
  private RateFragment target;

  @UiThread
  public RateFragment_ViewBinding(RateFragment target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws here, at bind time, naming the field.
    target.et_comment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'et_comment'", EditText.class);
    target.btn_choose_image = Utils.findRequiredViewAsType(source, R.id.btn_choose_image, "field 'btn_choose_image'", ImageButton.class);
    target.rb_rating = Utils.findRequiredViewAsType(source, R.id.rb_rating, "field 'rb_rating'", RatingBar.class);
    target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", Button.class);
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RateFragment target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_comment = null;
    target.btn_choose_image = null;
    target.rb_rating = null;
    target.btn_cancel = null;
    target.btn_submit = null;
  }
}
