/*
 * Lets the user buy Silk by picking a payment coin and typing an amount in that coin. initData
 * fetches the rates, the optional promotion and the price ranges for each coin. It builds one
 * selectable row per rate and selects the first, and changeItem then keeps the selected row, the
 * unit label and the hint range in step. Each non-empty edit of the amount, and each coin switch
 * while an amount is typed, reruns computeOtherRate to show basic, bonus and total Silk. The buy
 * button checks the amount against the current range, submits the order and, on success, opens
 * PaymentAddressActivity with the returned address.
 */
package com.galritra.activity.silk;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.entity.PaymentsAddress;
import com.galritra.activity.silk.entity.SilkRate;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.util.MoneyValueFilter;
import com.galritra.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 购买Silk
 */
public class SilkBuyActivity extends GalritraBaseSwipeActivity {

    private LinearLayout ll_Payments;
    private LinearLayout ll_Promotion;
    private TextView tv_PromotionDeadline;
    private TextView tv_PromotionDetail;
    private TextView tv_AmountSilkTotal;
    private TextView tv_AmountTotalUnit;
    private TextView tv_AmountBasic;
    private TextView tv_AmountExtra;
    private TextView tv_InviteNow;

    private EditText ed_AmountTotal;

    /**
     * Holds the rows in the same order as the Rate list, so a row's position here matches the
     * index that changeItem selects.
     */
    private List<View> mPaymentViews = new ArrayList<>();

    private List<SilkRate.CoinPriceRangeEntity> mPriceRangeEntity;//所有支付类型价格区间
    private SilkRate.Promotion mPromotion;         // 赠送比例
    /**
     * Rate of the selected coin. Its Price turns the typed amount into basic Silk, and its
     * CoinType is sent with the order.
     */
    private SilkRate.RateEntity mCurrentPayments;
    /**
     * Range entry whose CoinType matches the selected coin. While it is null, checkNumber rejects
     * every purchase.
     */
    private SilkRate.CoinPriceRangeEntity mCurrentPriceRange;

    private double mBasic;           // Silk 基本总量
    private double mExtra;           // Silk 额外赠送
    private double mTotal;           // Silk 购买总量




    @Override
    protected int mainLayout() {
        return R.layout.activity_silk_buy;
    }

    @Override
    protected void initView() {

        // 设置标题
        setNavigationTitle(getResources().getString(R.string.buy_silk));

        //  设置记录按钮
        setNavRightBtnText(R.string.records);

        // 立即申购
        tv_InviteNow = (TextView) getView(R.id.silk_buy_invite_now);
        tv_InviteNow.setOnClickListener(mBuyListener);

        // 购买数量输入框
        ed_AmountTotal = (EditText) getView(R.id.silk_buy_amount_total);
        // Input passes through MoneyValueFilter before the watcher parses it with
        // Double.parseDouble.
        ed_AmountTotal.setFilters(new InputFilter[]{new MoneyValueFilter()});
        ed_AmountTotal.addTextChangedListener(mAmountTotalListenr);
        tv_AmountBasic = (TextView) getView(R.id.silk_buy_amount_basic);
        tv_AmountExtra = (TextView) getView(R.id.silk_buy_amount_silk_extra);
        tv_AmountSilkTotal = (TextView) getView(R.id.silk_buy_amount_total_silk);

        // 赠送许可内容
        ll_Promotion = (LinearLayout) getView(R.id.silk_buy_promotion);
        // Stays hidden until initPromotionData decides from the server response whether a
        // promotion exists.
        ll_Promotion.setVisibility(View.GONE);
        tv_PromotionDeadline = (TextView) getView(R.id.silk_buy_promotion_deadline);
        tv_PromotionDetail = (TextView) getView(R.id.silk_buy_promotion_detail);

        tv_AmountTotalUnit = (TextView) getView(R.id.silk_buy_amount_total_unit);

        // 低版本悬着器
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable background = tv_InviteNow.getBackground();
            Drawable drawable = DrawableCompat.wrap(background);
            DrawableCompat.setTint(drawable, getResources().getColor(R.color.btn_bg_color));
            tv_InviteNow.setBackground(background);
            ed_AmountTotal.setHintTextColor(getResources().getColor(R.color.text_gery_white));
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Created here before the first request, and the buy listener later adds its order request
        // to this same container.
        compositeSubscription = new CompositeSubscription();
        compositeSubscription.add(RestAPI.getInstance().galriTraService().getSilkRatio()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<SilkRate>>() {
                    @Override
                    public void call(ResponseData<SilkRate> responseData) {
                        // Order matters here: initPaymentView fills mPaymentViews, and
                        // mPriceRangeEntity and mCurrentPayments must be set before changeItem(0)
                        // reads them. Rate must hold at least one entry, because the first one
                        // becomes the default payment.
                        initPaymentView(responseData.data.Rate);
                        initPromotionData(responseData.data.Promotion);
                        mPromotion = responseData.data.Promotion;
                        mPriceRangeEntity = responseData.data.CoinPriceRange;
                        mCurrentPayments = responseData.data.Rate.get(0);
                        ed_AmountTotal.requestFocus();
                        changeItem(0);
                    }
                }, new ActionThrowable()));

    }

    @Override
    protected void onNavRightBtnClick() {
        super.onNavRightBtnClick();
        startActivity(new Intent(this, SilkBuyRecordsActivity.class));
    }

    /**
     * 动态加载支付类型
     *
     * @param list 支付类型数据集合
     */
    private void initPaymentView(List<SilkRate.RateEntity> list) {
        ll_Payments = (LinearLayout) getView(R.id.silk_buy_payments);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 4dp top and bottom margins space the rows apart. The rows are inflated with a null
        // parent, so these params are what addView applies.
        layoutParams.topMargin = dipToPx(SilkBuyActivity.this, 4);
        layoutParams.bottomMargin = dipToPx(SilkBuyActivity.this, 4);
        for (int i = 0; i < list.size(); i++) {
            final SilkRate.RateEntity entity = list.get(i);
            final View view = getLayoutInflater().inflate(R.layout.item_silk_buy_payment, null);
            setupPaymentData(view, entity);
            mPaymentViews.add(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf finds the clicked row's position at click time, while entity is
                    // captured per loop pass, so each row stays bound to its own rate.
                    int index = mPaymentViews.indexOf(v);
                    if (index > -1) {
                        mCurrentPayments = entity;
                        changeItem(mPaymentViews.indexOf(v));
                        String amountTotal = ed_AmountTotal.getText().toString();
                        if (!TextUtils.isEmpty(amountTotal)) {
                            // Switching coin with an amount already typed recomputes Silk with the
                            // new coin's price. An empty field leaves the figures unchanged.
                            computeOtherRate(Double.parseDouble(amountTotal));
                        }
                    }
                }
            });
            ll_Payments.addView(view, layoutParams);
        }
        // 默认支付类型
        mPaymentViews.get(0).setSelected(true);
    }

    /**
     * 设置支付类型数据
     *
     * @param rootView
     * @param entity
     */
    private void setupPaymentData(View rootView, SilkRate.RateEntity entity) {
        TextView buyType = (TextView) rootView.findViewById(R.id.item_silk_buy_payment_title);
        ImageView selectMark = (ImageView) rootView.findViewById(R.id.item_silk_buy_payment_select_mark);
        TextView ratio = (TextView) rootView.findViewById(R.id.item_silk_buy_payment_ratio);
        int textColor = 0;
        int backgroundColor = 0;
        Drawable typeLeftDrawable = null;
        Drawable markDrawable = null;
        // CoinType is compared with the localized eth, usdt and btc strings. For any other type
        // the colors stay 0 and no icon or mark is set.
        if (entity.CoinType.equals(getString(R.string.eth))) {
            textColor = getResources().getColor(R.color.eth);
            backgroundColor = getResources().getColor(R.color.eth_light);
            typeLeftDrawable = getResources().getDrawable(R.mipmap.icon_eth);
            markDrawable = getResources().getDrawable(R.drawable.select_silk_buy_eth);
        } else if (entity.CoinType.equals(getString(R.string.usdt))) {
            textColor = getResources().getColor(R.color.usdt);
            backgroundColor = getResources().getColor(R.color.usdt_light);
            typeLeftDrawable = getResources().getDrawable(R.mipmap.icon_usdt);
            markDrawable = getResources().getDrawable(R.drawable.select_silk_buy_usdt);
        } else if (entity.CoinType.equals(getString(R.string.btc))) {
            textColor = getResources().getColor(R.color.btc);
            backgroundColor = getResources().getColor(R.color.btc_light);
            typeLeftDrawable = getResources().getDrawable(R.mipmap.icon_btc);
            markDrawable = getResources().getDrawable(R.drawable.select_silk_buy_btc);
        }
        buyType.setText(entity.CoinType);
        if (typeLeftDrawable != null) {
            buyType.setCompoundDrawablesWithIntrinsicBounds(typeLeftDrawable, null, null, null);
        }
        Drawable drawable = selectMark.getBackground();
        Drawable wrap = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrap, backgroundColor);
        selectMark.setBackground(drawable);
        selectMark.setImageDrawable(markDrawable);
        // Masking drops the alpha byte so the color fits the HTML format. For example, 0xFF3366CC
        // becomes "#3366CC", and an unmatched coin with color 0 gives "#000000".
        String hexColor = String.format("#%06X", 0xFFFFFF & textColor);
        // Silk兑换率
        ratio.setText(Html.fromHtml(getString(R.string.htmlformat_silk_buy_rate, hexColor, entity.CoinType,
                entity.Price)));
        // The coin's text color also serves as the row background tint when the row is selected.
        setupStateDrawable(textColor, rootView);
    }

    /**
     * 设置赠送优惠
     *
     * @param promotion 赠送优惠实体
     */
    private void initPromotionData(SilkRate.Promotion promotion) {
        if (promotion == null) {
            ll_Promotion.setVisibility(View.GONE);
            getView(R.id.silk_buy_award_view_1).setVisibility(View.GONE);
            getView(R.id.silk_buy_award_view_2).setVisibility(View.GONE);
        } else {
            ll_Promotion.setVisibility(View.VISIBLE);
            // A "zh" language setting picks the Chinese ad text; every other language gets the
            // English one.
            if (GalriTraCommon.getLanguage().equalsIgnoreCase("zh")) {
                tv_PromotionDetail.setText(promotion.AdCN);
            } else {
                tv_PromotionDetail.setText(promotion.AdEN);
            }
            // Each 'T' between date and time is replaced with a space, and the start and end are
            // then joined with "--". A non-null promotion therefore needs both times present.
            tv_PromotionDeadline.setText(String.format("%1$s--%2$s", promotion.StartTime.replaceAll("T", " "),
                    promotion.EndTime.replaceAll("T", " ")));
            getView(R.id.silk_buy_award_view_1).setVisibility(View.VISIBLE);
            getView(R.id.silk_buy_award_view_2).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置每项根据选中状态变化的背景
     *
     * @param selectedColor the background tint when selected
     * @param rootView      添加背景的View
     */
    private void setupStateDrawable(@ColorInt int selectedColor, View rootView) {
        Drawable drawable = getResources().getDrawable(R.drawable.bg_border_gray_rectangle);
        // A ColorStateList uses the first spec that matches, so the selected state comes first.
        // The empty spec matches every other state and gives transparent.
        int[][] state = {{android.R.attr.state_selected}, {}};
        int[] colors = {selectedColor, Color.TRANSPARENT};
        ColorStateList stateList = new ColorStateList(state, colors);
        // mutate gives this row its own drawable state, so the tint list does not carry over to
        // other drawables loaded from the same resource.
        Drawable wrap = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(wrap, stateList);
        // SRC_ATOP paints the tint only over the drawable's opaque pixels, keeping the border
        // shape.
        DrawableCompat.setTintMode(wrap, PorterDuff.Mode.SRC_ATOP);
        rootView.setBackground(wrap);
    }

    /**
     * 根据选中状态改变布局和信息
     *
     * @param index 选中的item
     */
    private void changeItem(int index) {
        // Selects exactly the row at index and clears all the others.
        for (int i = 0; i < mPaymentViews.size(); i++) {
            mPaymentViews.get(i).setSelected(index == i);
        }
        tv_AmountTotalUnit.setText(mCurrentPayments.CoinType);// 设置单位
        // The first range entry with the same CoinType wins. If none matches, mCurrentPriceRange
        // keeps its earlier value.
        for (SilkRate.CoinPriceRangeEntity entity : mPriceRangeEntity) {
            if (entity.CoinType.equals(mCurrentPayments.CoinType)) {
                ed_AmountTotal.setHint(String.format("%1$s~%2$s", entity.MinPrice, entity.MaxPrice));
                mCurrentPriceRange = entity;
                break;
            }
        }
    }

    private void computeOtherRate(double total) {
        // Before the rates arrive mCurrentPayments is null, so amounts typed early change nothing.
        if (mCurrentPayments != null) {
            // 计算基础SILK数量
            mBasic = NumberUtil.multiply(total, mCurrentPayments.Price, true);
            // Reset on every call so a bonus from an earlier, larger amount does not remain.
            mExtra = 0d;

            // 计算赠送SILK数量
            if (mPromotion != null) {
                // 判断是否有最低购买限制
                if (mBasic >= mPromotion.MOQ) {
                    mExtra = NumberUtil.multiply(mBasic, mPromotion.PromotionRatio, true);
                }
            }

            // 显示基础SILK数量
            tv_AmountBasic.setText(center.helper.getSilkNum(mBasic));
            // 显示赠送SILK数量
            tv_AmountExtra.setText(center.helper.getSilkNum(mExtra));

            // 计算SILK总量
            mTotal = NumberUtil.add(mBasic, mExtra);
            tv_AmountSilkTotal.setText(center.helper.getSilkNum(mTotal, true) + " " + getString(R
                    .string.silk_upper));
        }
    }

    //-------------- 监听模块 --------------//

    private View.OnClickListener mBuyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text is kept as typed, because it is sent to the server and shown on the address
            // screen as is.
            final String total = ed_AmountTotal.getText().toString();
            if (TextUtils.isEmpty(total)) {
                showToast(getString(R.string.hint_silk_buy_not_conut));
                return;
            }
            // checkNumber shows its own message for an out-of-range amount, so this branch just
            // stops.
            if (!checkNumber(Float.parseFloat(total))) {
                return;
            }

            // Both the success and the error callbacks hide this dialog again.
            showProgressDialog("Loading......");
            // Sends the typed amount text, the basic Silk rounded up with Math.ceil (1999.2 is
            // sent as "2000.0"), the coin, its price, and the promotion ratio or 0 when there is
            // no promotion.
            compositeSubscription.add(RestAPI.getInstance().galriTraService()
                    .buySilkChain(getLoginInfo().userID, total, String.valueOf(Math.ceil(mBasic)),
                            mCurrentPayments.CoinType, mCurrentPayments.Price, mPromotion !=
                                    null ? mPromotion.PromotionRatio : 0d)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ResponseData<PaymentsAddress>>() {

                        @Override
                        public void call(ResponseData<PaymentsAddress> responseData) {
                            hideProgressDialog();
                            // A non-zero state code means the order failed, and the server's
                            // message is shown instead.
                            if (responseData.state.code != 0) {
                                showToast(responseData.state.message);
                            } else {
                                // 成功之后获取支付地址
                                if (!TextUtils.isEmpty(responseData.data.PaymentAddress)) {
                                    Intent intent = new Intent(SilkBuyActivity.this,
                                            PaymentAddressActivity.class);
                                    // The amount and coin are joined with a tab, for example
                                    // "2\tETH".
                                    intent.putExtra("money", total + "\t" + mCurrentPayments
                                            .CoinType);
                                    intent.putExtra("address", responseData.data.PaymentAddress);
                                    startActivity(intent);
                                }
                            }
                        }
                    }, new ActionThrowable() {

                        @Override
                        public void call(Throwable e) {
                            super.call(e);
                            hideProgressDialog();
                        }
                    }));
        }
    };

    private TextWatcher mAmountTotalListenr = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the field leaves the last computed figures on screen.
            if (TextUtils.isEmpty(s.toString())) {
                return;
            }
            computeOtherRate(Double.parseDouble(s.toString()));
        }
    };

    /**
     * 校验购买silk数量
     *
     * @param silkNum
     * @return
     */
    private boolean checkNumber(float silkNum) {
        // Returns false without a message when no range is known or the amount is not above zero.
        // Outside MinPrice to MaxPrice it shows the limits and clears the field; for example, with
        // a range of 0.1~10, entering 12 is rejected and cleared, while 5 passes.
        if (mCurrentPriceRange != null && silkNum > 0) {
            if (silkNum < mCurrentPriceRange.MinPrice || silkNum > mCurrentPriceRange.MaxPrice) {
                showToast(getString(R.string.buy_silk_limit, mCurrentPayments.CoinType, "" +
                        mCurrentPriceRange.MinPrice, "" + mCurrentPriceRange.MaxPrice));
                ed_AmountTotal.getText().clear();
                return false;
            }
            return true;
        }
        return false;
    }
}
