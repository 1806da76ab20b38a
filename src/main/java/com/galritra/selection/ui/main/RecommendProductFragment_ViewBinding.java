/*
 * Binds the video view and image view of a RecommendProductFragment from its root view into the
 * fragment's fields, failing if either id is missing or of the wrong type; unbind clears both
 * fields again.
 */
package com.galritra.selection.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galritra.paloma.R;
import com.sprylab.android.widget.TextureVideoView;

public class RecommendProductFragment_ViewBinding implements Unbinder {
  private RecommendProductFragment target;

  @UiThread
  public RecommendProductFragment_ViewBinding(RecommendProductFragment target, View source) {
    this.target = target;

    target.vv_product_video = Utils.findRequiredViewAsType(source, R.id.vv_product_video, "field 'vv_product_video'", TextureVideoView.class);
    target.iv_product_image = Utils.findRequiredViewAsType(source, R.id.iv_product_image, "field 'iv_product_image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendProductFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vv_product_video = null;
    target.iv_product_image = null;
  }
}
