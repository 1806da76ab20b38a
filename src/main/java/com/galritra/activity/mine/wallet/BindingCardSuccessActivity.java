/*
 * After a card is bound, this screen lets the user pick gift cards in packs of 1, 5 and 10 and pay
 * for them, and it also requests a silk power award. Ticking boxes or tapping their rows updates a
 * running total, which sets the buy button label and is sent to PayFragment as the amount.
 * initView must run before initVoid, because initVoid registers listeners on the views it finds. A
 * pay success closes the screen; cancel opens NewWalletActivity instead.
 */
package com.galritra.activity.mine.wallet;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.SilkDialog;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as its own click, pay-result and checkbox listener, so every selection path goes through
 * the methods below.
 */
public class BindingCardSuccessActivity extends GalritraBaseSwipeActivity implements View.OnClickListener, PayFragment.PayListener, CompoundButton.OnCheckedChangeListener {
    private CheckBox gift_1_card_cb;
    private CheckBox gift_5_card_cb;
    private CheckBox gift_10_card_cb;
    private Button buy_gift_btn;
    /**
     * Sum of the ticked pack sizes; setBuyBtnText recomputes it from scratch, so it always matches
     * the current boxes.
     */
    private int giftcardsnum;

    @Override
    protected void initView() {
        gift_1_card_cb = getView(R.id.gift_1_card_cb);
        gift_5_card_cb = getView(R.id.gift_5_card_cb);
        gift_10_card_cb = getView(R.id.gift_10_card_cb);
        buy_gift_btn = getView(R.id.buy_gift_btn);
    }

    @Override
    protected void initData() {
        super.initData();
        // The award request below is held in this subscription.
        compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(RestAPI.getInstance().galriTraService().addSilkPowerByActivity(getLoginInfo().userID, 2, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Integer>>() {
                               @Override
                               public void call(ResponseData<Integer> responseData) {
                                   // A dialog appears only for a positive awarded amount; zero or
                                   // less shows nothing.
                                   if (responseData.data > 0) {
                                       SilkDialog.showChangedSilkDialog(BindingCardSuccessActivity.this, getString(R.string.silk_power) + String.format(getString(R.string.word_color), "&#160 +" + String.valueOf(responseData.data)));
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable err) {
                                // A failed request is only logged, and the screen carries on
                                // without an award.
                                Log.e("error", Log.getStackTraceString(err));
                            }
                        }));

    }

    @Override
    protected void initVoid() {
        super.initVoid();
        setNavigationTitle(R.string.congratulation);
        getView(R.id.gift_1_card_llt).setOnClickListener(this);
        getView(R.id.gift_5_card_llt).setOnClickListener(this);
        getView(R.id.gift_10_card_llt).setOnClickListener(this);
        buy_gift_btn.setOnClickListener(this);
        getView(R.id.cancel_buy_gift_btn).setOnClickListener(this);
        // Tapping a row toggles its box, so row taps and direct taps both reach onCheckedChanged.
        gift_1_card_cb.setOnCheckedChangeListener(this);
        gift_5_card_cb.setOnCheckedChangeListener(this);
        gift_10_card_cb.setOnCheckedChangeListener(this);
        // Sets the first label from the boxes' starting states, for example 0 when none are
        // ticked.
        setBuyBtnText();
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_binding_card_success;
    }

    /**
     * 充值成功
     */
    @Override
    public void onPaySuccess() {
        // Closing on success ends the flow; onPayFailed is empty, so after a failure the user
        // stays here and can try again.
        finish();
    }

    /**
     * 充值失败
     */
    @Override
    public void onPayFailed() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift_1_card_llt:
                // Flipping the box fires onCheckedChanged, which updates the total and the label.
                gift_1_card_cb.setChecked(!gift_1_card_cb.isChecked());

                break;
            case R.id.gift_5_card_llt:
                gift_5_card_cb.setChecked(!gift_5_card_cb.isChecked());
                break;
            case R.id.gift_10_card_llt:
                gift_10_card_cb.setChecked(!gift_10_card_cb.isChecked());
                break;
            case R.id.buy_gift_btn:
                // The amount is the total as text: with the 1 and 10 packs ticked it is "11", and
                // with none ticked it is "0".
                PayFragment fragment = PayFragment.newInstance(0, null, null, "BHD", "" + giftcardsnum).setListener(BindingCardSuccessActivity.this);
                fragment.show(getSupportFragmentManager(), "PayFragment");
                break;
            case R.id.cancel_buy_gift_btn:
                Intent intent = new Intent(BindingCardSuccessActivity.this, NewWalletActivity.class);
                // A new activity is started and this one is then finished, so this screen leaves
                // the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 设置购买button文字
     */
    private void setBuyBtnText() {
        // Reset first so that unticked packs are not counted: ticking 5 and 10 gives 15.
        giftcardsnum = 0;
        if (gift_1_card_cb.isChecked()) {
            giftcardsnum += 1;
        }
        if (gift_5_card_cb.isChecked()) {
            giftcardsnum += 5;
        }
        if (gift_10_card_cb.isChecked()) {
            giftcardsnum += 10;
        }
        buy_gift_btn.setText(getString(R.string.buy_gift_card, giftcardsnum + ""));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box change, whichever box it is, rebuilds the total and the label.
        setBuyBtnText();
    }
}
