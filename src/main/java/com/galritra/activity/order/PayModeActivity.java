/*
 * Lets the user choose full or partial payment for a TradeClause received in the "data" extra,
 * then posts the updated clause on RxBus for whichever screen listens. Partial payment needs a
 * ratio typed into a field that is clamped to 1–99. The submit button's enabled state and
 * background follow the chosen mode and the field's content. After posting, the class names of the
 * trade-clause and transport-mode screens are passed to the app's delActivity, and this screen
 * finishes.
 */
package com.galritra.activity.order;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.order.TradeClause;
import com.galritra.util.RxBus;

public class PayModeActivity extends GalritraBaseSwipeActivity {
    Button btn_pay_all, btn_pay_part, btn_submit;
    LinearLayout ll_pay_part_content;
    EditText et_pay_ratio;

    TradeClause tradeClause;

    @Override
    protected int mainLayout() {
        return R.layout.activity_order_trade_mode;
    }


    @Override
    protected void initData() {
        tradeClause = (TradeClause) getIntent().getSerializableExtra("data");
        if (tradeClause!=null){
            // PayMode is an inner class of TradeClause, so it is created through the clause
            // instance; any mode chosen earlier is replaced by a fresh one.
            tradeClause.selectPayMode = tradeClause.new PayMode();
        }
    }

    @Override
    protected void initView() {
        setNavigationTitle(getResources().getString(R.string.trade_mode));

        btn_pay_all = (Button) $(R.id.btn_pay_all);
        btn_pay_part = (Button) $(R.id.btn_pay_part);
        btn_submit = (Button) $(R.id.btn_submit);

        ll_pay_part_content = (LinearLayout) $(R.id.ll_pay_part_content);
        et_pay_ratio = (EditText) $(R.id.et_pay_ratio);//1-99

    }

    @Override
    protected void initVoid() {

        btn_pay_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayAll();
            }
        });

        btn_pay_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayPart();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 is partial payment, and the ratio is read only in that case. If the field
                // is empty, payRatio keeps the value it already had.
                if (tradeClause.selectPayMode.type == 2){
                    String payRatio = et_pay_ratio.getText().toString();
                    if (!TextUtils.isEmpty(payRatio)) {
                        tradeClause.selectPayMode.payRatio = Integer.parseInt(payRatio);
                    }
                }
                // The whole clause is posted, and listeners read the choice from its
                // selectPayMode.
                RxBus.getDefault().send(tradeClause);
                StringsApp.getInstance().delActivity(TradeClauseActivity.class.getName());
                StringsApp.getInstance().delActivity(TransportModeActivity.class.getName());
                finish();
            }
        });
        et_pay_ratio.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    setBtnNextUneableStatus();
                } else {
                    // Clamps the entry to 1..99, so "0" becomes "1" and "150" becomes "99".
                    // Calling setText here runs this watcher again with the clamped text, which
                    // then passes both checks.
                    if (Integer.parseInt(s.toString()) < 1) {
                        et_pay_ratio.setText("1");
                    } else if (Integer.parseInt(s.toString()) > 99) {
                        et_pay_ratio.setText("99");
                    }

                    // Any non-empty value, whether clamped or not, enables submit.
                    setBtnNextEableStatus();
                }
            }
        });
    }

    /**
     * Disabling also swaps the background, so that how the button looks matches whether it can be
     * clicked.
     */
    private void setBtnNextUneableStatus() {
        btn_submit.setBackgroundResource(R.drawable.bg_rectangle_gray);
        btn_submit.setEnabled(false);
    }

    private void setBtnNextEableStatus() {
        btn_submit.setBackgroundResource(R.drawable.bg_rectangle_red);
        btn_submit.setEnabled(true);
    }

    /**
     * 全款支付被选中
     */
    private void selectPayAll() {
        // Full payment needs no ratio, so the ratio row is hidden and submit is enabled at once.
        ll_pay_part_content.setVisibility(View.GONE);
        setBtnChecked(btn_pay_all);
        setBtnNotChecked(btn_pay_part);
        setBtnNextEableStatus();
        if (tradeClause!=null) {
            tradeClause.selectPayMode.type = 1;
            // Full payment is recorded as type 1 with a payRatio of 1.
            tradeClause.selectPayMode.payRatio = 1;
        }
    }

    /**
     * 部分支付被选中
     */
    private void selectPayPart() {
        ll_pay_part_content.setVisibility(View.VISIBLE);
        setBtnChecked(btn_pay_part);
        setBtnNotChecked(btn_pay_all);
        // Switching to partial payment keeps whatever ratio is already typed, and submit is
        // enabled only if the field is non-empty.
        if (TextUtils.isEmpty(et_pay_ratio.getText().toString())) {
            setBtnNextUneableStatus();
        } else {
            setBtnNextEableStatus();
        }
        if (tradeClause!=null)
            tradeClause.selectPayMode.type = 2;
    }

    private void setBtnChecked(Button btn) {
        if (btn == null) return;

        // Together with setBtnNotChecked, this gives the two mode buttons opposite styles, so
        // exactly one looks selected after either select method runs.
        btn.setBackgroundResource(R.drawable.bg_border_red_rectangle);
        btn.setTextColor(Color.parseColor("#FF2B2B"));
    }

    private void setBtnNotChecked(Button btn) {
        if (btn == null) return;

        btn.setBackgroundResource(R.drawable.bg_border_gray_rectangle);
        btn.setTextColor(Color.parseColor("#333333"));
    }
}
