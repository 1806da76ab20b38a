/*
 * Screen that cancels one order once the user picks a reason. onCreate reads "order_id" from the
 * intent, then loads the "CannelOrder" reason list in the background and shows it in a list.
 * Tapping a reason stores it as the single selection, redraws the list and enables the confirm
 * button. Confirming sends the user id, order id, reason id and remark text. Code 0 shows a toast,
 * broadcasts "orderList" on RxBus and closes the screen, while any other code shows the server's
 * message.
 */
package com.galritra.activity.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.order.Reason;
import com.galritra.util.RxBus;
import com.galritra.widget.MyListView;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderCancelActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

    private String mOrderId;
    private MyListView lv_order_cancel_reasons;
    private EditText et_order_cancel_remark;
    private Button btn_ok;

    /**
     * Holds only the reason-list request, which onDestroy unsubscribes.
     */
    private Subscription mSubscription;
    /**
     * The chosen reason, matched by reference against list items; it stays null until a row is
     * tapped, and the confirm button depends on it.
     */
    private Reason mCheckedReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init data
        mOrderId = getIntent().getStringExtra("order_id");
        super.onCreate(savedInstanceState);
        // The success callback sets the adapter on lv_order_cancel_reasons, so that view must
        // already be bound by initView when the reply arrives.
        showProgressDialog(getString(R.string.footer_loading_text));
        mSubscription = RestAPI.getInstance().galriTraService().getReasons("CannelOrder")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Reason>>>() {
                    @Override
                    public void call(ResponseData<List<Reason>> listResponseData) {
                        lv_order_cancel_reasons.setAdapter(new OrderCancelReasonAdapter(listResponseData.data));
                        hideProgressDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                    }
                });
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_order_cancel;
    }

    @Override
    protected void initView() {
        lv_order_cancel_reasons = (MyListView) findViewById(R.id.lv_order_cancel_reasons);
        et_order_cancel_remark = (EditText) findViewById(R.id.et_order_cancel_remark);
        btn_ok = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.order_cancellation);
        btn_ok.setOnClickListener(this);
        // The button starts disabled and gray until validateInput sees a chosen reason.
        btn_ok.setEnabled(false);
        btn_ok.setBackgroundResource(R.drawable.bg_rectangle_gray);
    }


    @Override
    protected void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_ok) {
            showProgressDialog(getString(R.string.footer_loading_text));
            // mCheckedReason is set whenever the button is enabled, because only a row tap enables
            // it. The remark is sent as typed and may be empty.
            RestAPI.getInstance().galriTraService().cancelOrder(GalriTraCommon.getUserId(this),
                    mOrderId,
                    mCheckedReason.id,
                    et_order_cancel_remark.getEditableText().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseData<Object>>() {
                        @Override
                        public void call(ResponseData<Object> responseData) {
                            hideProgressDialog();
                            // On a non-zero code the screen stays open and shows the server's
                            // message, so the user can retry.
                            if (responseData.state.code == 0) {
                                StringsApp.getInstance().showToast(R.string.order_successfully_cancelled);
                                RxBus.getDefault().send("orderList");
                                OrderCancelActivity.this.finish();
                            } else {
                                StringsApp.getInstance().showToast(responseData.state.message);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            hideProgressDialog();
                            // Failures show the screen title followed by the throwable's text.
                            StringsApp.getInstance().showToast(getString(R.string.order_cancellation) + ": " + throwable.toString());
                        }
                    });
        }
    }

    /**
     * Toggles both the enabled state and the red or gray background so they always match.
     */
    private void validateInput() {
        if (mCheckedReason != null) {
            btn_ok.setEnabled(true);
            btn_ok.setBackgroundResource(R.drawable.bg_rectangle_red);
        } else {
            btn_ok.setEnabled(false);
            btn_ok.setBackgroundResource(R.drawable.bg_rectangle_gray);
        }
    }

    private class OrderCancelReasonAdapter extends BaseAdapter {

        private List<Reason> mReasons;

        private OrderCancelReasonAdapter(List<Reason> reasons) {
            this.mReasons = reasons;
        }

        @Override
        public int getCount() {
            // A null reason list shows zero rows instead of failing.
            return mReasons == null ? 0 : mReasons.size();
        }

        @Override
        public Object getItem(int position) {
            return mReasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the listener, text and checked state below are all reset for
            // the row's current position.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_cancel_reason_item, parent, false);
            }
            CheckBox chk_reason = (CheckBox) convertView.findViewById(R.id.chk_order_cancel_reason);
            chk_reason.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing the reason and calling notifyDataSetChanged redraws every row, which
                    // unchecks the earlier choice and keeps it single-select.
                    mCheckedReason = mReasons.get(position);
                    notifyDataSetChanged();
                    validateInput();
                }
            });
            chk_reason.setText(((Reason) getItem(position)).text);
            // For example, tapping row 2 after row 0 sets mCheckedReason to item 2, and the redraw
            // leaves only row 2 checked.
            chk_reason.setChecked(mCheckedReason != null && mCheckedReason == mReasons.get(position));
            return convertView;
        }
    }
}
