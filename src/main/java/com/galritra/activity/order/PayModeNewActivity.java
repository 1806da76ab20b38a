/*
 * Lists the payment modes the server offers for a set of order ids and carries out the one the
 * user taps. The ids come from the "order_ids" extra and are joined with commas for every service
 * call. The list is fetched once while the views are set up and then bound to PayModeAdapter. A
 * row click is dispatched on PaymentMode.type. One type opens a confirmation dialog that leads to
 * a transfer-payment request. Another pays from the wallet after password authentication, which
 * returns through onActivityResult. A third looks up the user's pay info and opens one of two
 * payment screens. Every request is added to the base activity's compositeSubscription.
 */
package com.galritra.activity.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.act.groupbuy.GroupBuyShareActivity;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.payment.PaymentSupplementActivity;
import com.galritra.activity.payment.PaymentTermsActivity;
import com.galritra.activity.wallet.MyWalletWithPasswordAuthActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.order.PaymentMode;
import com.galritra.order.UserPayInfo;
import com.galritra.util.AlertDialogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PayModeNewActivity extends GalritraBaseSwipeActivity {

    private RecyclerView rv_payment_modes;
    /**
     * Read from "order_ids" and joined with "," for each request; for example ["a1", "b2"] is sent
     * as "a1,b2".
     */
    private List<String> mOrderIds;
    /**
     * When true, modes of type 1 (the type whose click opens the transfer dialog) are removed
     * before the list is shown.
     */
    private boolean mHideTransferPaymentMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationTitle(R.string.pay_mode);
    }

    @Override
    protected void initData() {
        mOrderIds = getIntent().getStringArrayListExtra("order_ids");
        mHideTransferPaymentMode = getIntent().getBooleanExtra("hide_transfer_payment_mode", false);
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_pay_mode_new;
    }

    @Override
    protected void initView() {
        rv_payment_modes = (RecyclerView) findViewById(R.id.rv_payment_modes);
    }

    @Override
    protected void initVoid() {
        // Declares that the RecyclerView's own size does not depend on how many items the adapter
        // holds.
        rv_payment_modes.setHasFixedSize(true);
        rv_payment_modes.setLayoutManager(new LinearLayoutManager(this));
        rv_payment_modes.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves 1 px below every row, and onDraw paints the divider into that gap.
                outRect.set(0, 0, 0, 1);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    int left = child.getLeft() - params.leftMargin;
                    int right = child.getRight() + params.rightMargin;
                    // The divider starts right under the child's bottom margin, but never above
                    // the parent's top padding.
                    final int childTop = Math.max(parent.getPaddingTop(), child.getBottom() + params.bottomMargin);
                    // The divider is one pixel tall and stops at the parent's bottom padding; for
                    // example, a child bottom of 200 with no margin gives the strip from 200 to
                    // 201.
                    final int childBottom = Math.min(parent.getHeight() - parent.getPaddingBottom(), childTop + 1);

                    // Clipping to the strip makes drawColor fill only that strip, and save/restore
                    // removes the clip before the next child.
                    c.save();
                    c.clipRect(left, childTop, right, childBottom);
                    c.drawColor(ContextCompat.getColor(parent.getContext(), R.color.list_divider_color_gray));
                    c.restore();
                }
            }
        });
        compositeSubscription.add(RestAPI.getInstance().galriTraService().getMyPaymentModes(GalriTraCommon.getUserId(this), TextUtils.join(",", mOrderIds))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<PaymentMode>>>() {
                    @Override
                    public void call(ResponseData<List<PaymentMode>> responseData) {
                        if (responseData.state.code == 0){
                            List<PaymentMode> paymentModes;
                            if (mHideTransferPaymentMode) {
                                paymentModes = new ArrayList<>();
                                for (PaymentMode paymentMode : responseData.data) {
                                    // Builds a new list without the type 1 entries; if the
                                    // response holds only type 1 modes, the list shown is empty.
                                    if (paymentMode.type != 1) {
                                        paymentModes.add(paymentMode);
                                    }
                                }
                            } else {
                                // Copied, so the adapter works on its own list rather than on the
                                // response's.
                                paymentModes = new ArrayList<>(responseData.data);
                            }
                            rv_payment_modes.setAdapter(new PayModeAdapter(paymentModes, PayModeNewActivity.this));
                        } else {
                            showToast(responseData.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast(throwable.getMessage());
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code the adapter uses to start the wallet password screen. The
        // wallet payment runs only if that screen returned RESULT_OK with "authenticated" set to
        // true, and data is read only after the first two checks pass.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data.getBooleanExtra("authenticated", false)) {
            compositeSubscription.add(RestAPI.getInstance().galriTraService().walletPayForOrders(GalriTraCommon.getUserId(this), TextUtils.join(",", mOrderIds))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseData<Object>>() {
                        @Override
                        public void call(ResponseData<Object> responseData) {
                            if (responseData.state.code == 0) {
                                // If the payment was started for a group-buy activity, its id
                                // comes in "group_buy_activity_id" and the share screen opens with
                                // type 1. Otherwise the buy-in order list (order_type 0) opens
                                // with CLEAR_TOP.
                                if( getIntent().getStringExtra("group_buy_activity_id")!=null){
                                    startActivity(new Intent(PayModeNewActivity.this, GroupBuyShareActivity.class).
                                            putExtra("id",getIntent().getStringExtra("group_buy_activity_id")).
                                            putExtra("type", 1));
                                }else {
                                    startActivity(new Intent(PayModeNewActivity.this, OrdersMineActivity.class).putExtra("order_type", 0).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                }
                                finish();
                            } else {
                                // An empty server message falls back to a generic failure string.
                                showToast(TextUtils.isEmpty(responseData.state.message) ? getString(R.string.operate_failed) : responseData.state.message);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            showToast(throwable.getMessage());
                        }
                    }));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Static nested class, so it reaches the activity only through mActivity. It uses mActivity to
     * start screens, read the intent's extras and mOrderIds, and add requests to
     * compositeSubscription.
     */
    private static class PayModeAdapter extends BaseQuickAdapter<PaymentMode> {

        private PayModeNewActivity mActivity;

        private PayModeAdapter(List<PaymentMode> paymentModes, PayModeNewActivity activity) {
            super(R.layout.payment_mode_item, paymentModes);
            mActivity = activity;
        }

        @Override
        protected void convert(BaseViewHolder helper, final PaymentMode item) {
            ImageView iv_payment_mode = (ImageView) helper.getView(R.id.iv_payment_mode);
            TextView tv_payment_mode = (TextView) helper.getView(R.id.tv_payment_mode);
            ImageLoader.getInstance().displayImage(item.logo, iv_payment_mode);
            // Type 3 rows show the wallet balance after the name; for example, a balance of 12.5
            // appears as "name (label:$12.50)", with DecimalFormat("0.00") fixing two decimals.
            if (item.type == 3) {
                String name = item.name + " (" + tv_payment_mode.getContext().getString(R.string.yue) + ":$" + new DecimalFormat("0.00").format(item.balance) + ")";
                Spannable spannable = new SpannableString(name);
                // The grey span runs from the first "(" in the text to its end, covering the
                // balance part.
                spannable.setSpan(new ForegroundColorSpan(0xFF999999), name.indexOf("("), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_payment_mode.setText(spannable);

            } else {
                tv_payment_mode.setText(item.name);
            }
            helper.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    switch (item.type) {
                        case 1:
                            showDialog();

                            break;
                        case 2:

                            break;
                        case 3:
                            // The wallet path goes on only when the balance covers the order
                            // amount, and an equal amount is enough; otherwise the click does
                            // nothing.
                            if (item.orderAmount <= item.balance) {
                                Intent intent = new Intent(mActivity, MyWalletWithPasswordAuthActivity.class);
                                // Started from the activity rather than the adapter, so that the
                                // result with code 1000 arrives in onActivityResult above.
                                mActivity.startActivityForResult(intent, 1000);
                            }
                            break;
                        case 4:
                            mActivity.compositeSubscription.add(RestAPI.getInstance().galriTraService().getUserPayInfo(GalriTraCommon.getUserId(mActivity))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<ResponseData<UserPayInfo>>() {
                                        @Override
                                        public void call(ResponseData<UserPayInfo> responseData) {
                                            if (responseData.state.code == 0) {
                                                // isComplete decides between the terms screen and
                                                // the supplement screen. Both receive a copy of the
                                                // order ids, the pay info and the group-buy id,
                                                // which is null when that extra was never set.
                                                if(responseData.data.isComplete){
                                                    mActivity.startActivity(new Intent(mActivity, PaymentTermsActivity.class).
                                                            putStringArrayListExtra("order_ids", new ArrayList<>(mActivity.mOrderIds)).
                                                            putExtra("userPayInfo",responseData.data).
                                                            putExtra("group_buy_activity_id",mActivity.getIntent().getStringExtra("group_buy_activity_id")));
                                                }else {
                                                    mActivity.startActivity(new Intent(mActivity, PaymentSupplementActivity.class).
                                                            putStringArrayListExtra("order_ids", new ArrayList<>(mActivity.mOrderIds)).
                                                            putExtra("userPayInfo",responseData.data).
                                                            putExtra("group_buy_activity_id",mActivity.getIntent().getStringExtra("group_buy_activity_id")));
                                                }
                                                // This screen finishes only on success; after a
                                                // failure the list stays up so the user can choose
                                                // again.
                                                mActivity.finish();
                                            } else {
                                                mActivity.showToast(TextUtils.isEmpty(responseData.state.message) ? mActivity.getString(R.string.operate_failed) : responseData.state.message);
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            mActivity.showToast(throwable.getMessage());
                                        }
                                    }));

                            break;
                        default:
                            break;
                    }
                }
            });
        }

        /**
         * Confirm sends transferPayForOrders and closes the dialog at once, without waiting for
         * the response, while cancel only closes it.
         */
        private void showDialog() {
            final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
            dialog.show();
            AlertDialogUtil.setTowButAndText(dialog, mActivity.getString(R.string.transfer_pay_tip_title), mActivity.getString(R.string.transfer_pay_tip_text), mActivity.getString(R.string.confirm), mActivity.getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mActivity.compositeSubscription.add(RestAPI.getInstance().galriTraService().transferPayForOrders(GalriTraCommon.getUserId(mActivity), TextUtils.join(",", mActivity.mOrderIds))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<ResponseData<Object>>() {
                                        @Override
                                        public void call(ResponseData<Object> responseData) {
                                            if (responseData.state.code == 0) {
                                                // No extras are passed, so OrdersMineActivity falls
                                                // back to order_type 1 and shows the sell-out title.
                                                mActivity.startActivity(new Intent(mActivity, OrdersMineActivity.class));
                                                mActivity.finish();
                                            } else {
                                                mActivity.showToast(TextUtils.isEmpty(responseData.state.message) ? mActivity.getString(R.string.operate_failed) : responseData.state.message);
                                            }
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            mActivity.showToast(throwable.getMessage());
                                        }
                                    }));
                            dialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

        }
    }

}
