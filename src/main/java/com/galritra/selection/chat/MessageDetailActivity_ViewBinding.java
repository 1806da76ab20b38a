/*
 * Binds MessageDetailActivity's list and two checkboxes to their layout views and wires the
 * all-members row to viewMoreGoods. Lookups fail if an id is missing or the view type differs. The
 * row is kept in allMemberLayoutView so unbind can remove its click listener. unbind clears all of
 * this and may run only once.
 */
package com.galritra.selection.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galritra.paloma.R;

public class MessageDetailActivity_ViewBinding implements Unbinder {
  private MessageDetailActivity target;

  private View allMemberLayoutView;

  @UiThread
  public MessageDetailActivity_ViewBinding(MessageDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageDetailActivity_ViewBinding(final MessageDetailActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.contract_rec, "field 'recyclerView'", RecyclerView.class);
    target.showNameCheck = Utils.findRequiredViewAsType(source, R.id.showname_switch_btn, "field 'showNameCheck'", CheckBox.class);
    target.showNotifyCheck = Utils.findRequiredViewAsType(source, R.id.show_notify_btn, "field 'showNotifyCheck'", CheckBox.class);
    View view;
    // The description names the target method for the error raised when the row is absent.
    view = Utils.findRequiredView(source, R.id.all_member_layout, "method 'viewMoreGoods'");
    allMemberLayoutView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap opens the store once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewMoreGoods();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.showNameCheck = null;
    target.showNotifyCheck = null;

    // Removing the listener drops the view's reference to the activity, which the anonymous
    // listener holds through target.
    allMemberLayoutView.setOnClickListener(null);
    allMemberLayoutView = null;
  }
}
