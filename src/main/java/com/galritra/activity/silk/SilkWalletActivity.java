/*
 * Shows the user's silk wallet: usable and frozen balances, both converted by usdt_rate when it is
 * positive, and the first page of five records, plus entry points to withdraw, buy and view all
 * transactions. initView finds the views and wires the buttons. initData requests the wallet for
 * page 1 with size 5 and, on the main thread, stores the response in dataOfwellet and calls
 * setupData, which writes into the views that initView found. setupData therefore needs initView
 * to have run before the response arrives. Withdrawal opens only when the login info's status is
 * 1; otherwise a dialog explains that the account is not yet verified.
 */
package com.galritra.activity.silk;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.entity.SilkDetailEntity;
import com.galritra.activity.silk.entity.SilkWallet;
import com.galritra.activity.silk.mission.SilkDetailActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Silk wallet screen
 */

public class SilkWalletActivity extends GalritraBaseSwipeActivity {

    /**
     * Holds the last wallet response; it stays null until the request succeeds, and only setupData
     * reads it.
     */
    private SilkWallet dataOfwellet;
    private TextView tv_blanceUsable;   //Usable balance
    private TextView tv_blanceFreeze;  //Frozen balance
    private LinearLayout linear_silkRecords;
    /**
     * Fixed to page 1 with 5 records, so this screen shows only that page; the full list is
     * reached through the navigation bar's right button.
     */
    private final int pageIndex=1;
    private final int pageSize=5;
    private TextView tv_realCurrencyUsable; //可用余额按汇率换算
    private TextView tv_realCurrencyFreeze;  //冻结余额按汇率换算
    /**
     * One listener serves both conversion labels: a tap on the usable label shows the
     * available-ratio hint, and any other view, which in practice is only the frozen label, shows
     * the freeze hint.
     */
    private View.OnClickListener mRealCurrencylistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.silk_wallet_real_currency_usable) {
                SilkDialog.show(v.getContext(),                        //可用余额
                        getString(R.string.hint_silk_ratio_available));
            } else {                                                   //冻结余额
                SilkDialog.show(v.getContext(),getString(R.string.hint_silk_ratio_freeze));
            }
        }
    };

    @Override
    protected boolean getIsLogin() {
        // Returns false so the base class skips its login handling, yet initData still reads
        // getLoginInfo().userID.
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        String userID=getLoginInfo().userID;
        // The request runs on the io scheduler and the callback on the main thread, because
        // setupData writes to views; errors go to ActionThrowable.
        RestAPI.getInstance().galriTraService().getSilkWalletInfo(userID, pageIndex, pageSize).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<SilkWallet>>() {
            @Override
            public void call(ResponseData<SilkWallet> data) {
                dataOfwellet = data.data;
                setupData();
            }
        },new ActionThrowable());
    }

    @Override
    protected void initView() {
        setNavigationTitle(getString(R.string.silk_wallet));
        setNavRightBtnText(getString(R.string.transactions));

        tv_blanceUsable=(TextView) getView(R.id.silk_wallet_balance_usable);
        tv_blanceFreeze=(TextView) getView(R.id.silk_wallet_balance_freeze);
        tv_realCurrencyFreeze=(TextView) getView(R.id.silk_wallet_balance_freeze_conversion);
        tv_realCurrencyUsable=(TextView) getView(R.id.silk_wallet_real_currency_usable);

        linear_silkRecords=(LinearLayout) getView(R.id.silk_wallet_record_container);//silk的金额记录

        View btnWithdraw=getView(R.id.silk_wallet_withdraw);    //silk Withdrawal
        View btnBuy=getView(R.id.silk_wallet_buy);
        // LOLLIPOP is API 21, and the check is inclusive, so the buttons on API 21 and below get
        // tinted wrapped backgrounds, while newer versions keep theirs unchanged.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP){
            btnWithdraw.setBackground(supportDrawableTint(btnWithdraw.getBackground()));
            btnBuy.setBackground(supportDrawableTint(btnBuy.getBackground()));
        }

        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only status 1 opens WithdrawalActivity; any other value shows the unverified
                // hint instead.
                if (getLoginInfo().status == 1) {
                    startActivity(new Intent(v.getContext(), WithdrawalActivity.class));
                }else{
                    SilkDialog.show(SilkWalletActivity.this,getString(R.string.hint_withdraw_unverified));
                }
            }
        });

        btnBuy.setOnClickListener(new View.OnClickListener() {          //silk的购买事件
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), SilkBuyActivity.class));
            }
        });

    }

    /**
     * Tints the drawable for SDK 21 and below
     * @param oldDrawable
     * @return
     */
    private Drawable supportDrawableTint(Drawable oldDrawable) {
        // DrawableCompat.wrap returns a drawable that accepts tints on older platforms; the tint
        // only shows if the returned drawable is set back as the background, as initView does.
        Drawable newDrawable = DrawableCompat.wrap(oldDrawable);
        DrawableCompat.setTint(newDrawable, getResources().getColor(R.color.btn_bg_color));
        return newDrawable;
    }

    @Override
    protected void initVoid() {
        super.initVoid();
    }

    /**
     *UI of the interface data display
     */
    private void setupData(){
        // Both raw balances go through the helper's getSilkNum before display.
        tv_blanceUsable.setText(GalritraCenter.getInstance().helper.getSilkNum(dataOfwellet.availablebalance));
        tv_blanceFreeze.setText(GalritraCenter.getInstance().helper.getSilkNum(dataOfwellet.blockedbalance));
        //汇率是否大于0
        if(dataOfwellet.usdt_rate>0){
            tv_realCurrencyFreeze.setVisibility(View.VISIBLE);
            tv_realCurrencyUsable.setVisibility(View.VISIBLE);
            //按照汇率换算余额
            tv_realCurrencyUsable.setText(getString(R.string.silk_wallet_balance_format,GalritraCenter.getInstance().helper.getSilkNum(dataOfwellet.availablebalance/dataOfwellet.usdt_rate)));
            tv_realCurrencyFreeze.setText(getString(R.string.silk_wallet_balance_format, GalritraCenter.getInstance().helper.getSilkNum(dataOfwellet.blockedbalance/dataOfwellet.usdt_rate)));
            // The hint listeners are attached only while the conversion labels are visible.
            tv_realCurrencyUsable.setOnClickListener(mRealCurrencylistener);
            tv_realCurrencyFreeze.setOnClickListener(mRealCurrencylistener);
        }else{
            //汇率无效时，隐藏可用余额与冻结余额的换算
            tv_realCurrencyFreeze.setVisibility(View.GONE);
            tv_realCurrencyUsable.setVisibility(View.GONE);
        }
        //遍历当前记录
        for(SilkDetailEntity entity:dataOfwellet.items){
            //添加silk金额记录的条目
            linear_silkRecords.addView(createRecordItem(entity));
        }
    }

    @Override
    protected void onNavRightBtnClick() {
        // The base class's right-button handling runs first, then the records list opens with the
        // silk type rather than the silk power type.
        super.onNavRightBtnClick();
        // Opens the detail list of the silk (not silk power) records.
        SilkDetailActivity.jump(this,SilkDetailActivity.TYPE_SILK);
    }

    private View createRecordItem(SilkDetailEntity detailEntity) {
        // With a null parent, the layout_ attributes on the item's root are ignored, and the
        // container's default LinearLayout params apply when setupData adds the row.
        View view = getLayoutInflater().inflate(R.layout.activity_silk_wallet_item, null);
        ((TextView) view.findViewById(R.id.silk_wallet_record_date)).setText(detailEntity.CreateTime);
        ((TextView) view.findViewById(R.id.silk_wallet_record_type)).setText(detailEntity.Name);
        ((TextView) view.findViewById(R.id.silk_wallet_record_amount)).setText(String.format("%s %s", detailEntity.Symbol, GalritraCenter.getInstance().helper.getSilkNum(detailEntity.value)));
        // The amount line joins the record's Symbol, a space and the formatted value; e.g. Symbol
        // "+" with a value that formats to 12.5 gives "+ 12.5".
        return view;
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_silk_wallet;
    }

}
