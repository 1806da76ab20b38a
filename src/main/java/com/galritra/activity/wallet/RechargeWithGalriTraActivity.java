/*
 * Shows an amount field and a confirm button that is enabled and red only while the field holds
 * text. A click passes the typed text as the "amount" extra to PaymentTermsActivity. initVoid
 * attaches listeners to views that initView looks up, so initView must run before it.
 */
package com.galritra.activity.wallet;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.payment.PaymentTermsActivity;

public class RechargeWithGalriTraActivity extends GalritraBaseSwipeActivity implements TextWatcher, View.OnClickListener {

    private EditText et_recharge_amount;
    private Button btn_confirm_recharge;

    @Override
    protected int mainLayout() {
        return R.layout.activity_recharge_with_o_sell;
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.o_sell_pay);
        et_recharge_amount.addTextChangedListener(this);
        btn_confirm_recharge.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        et_recharge_amount = (EditText) findViewById(R.id.et_recharge_amount);
        btn_confirm_recharge = (Button) findViewById(R.id.btn_confirm_recharge);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every edit and checks the field itself rather than s, which gives the same result
     * because this activity listens only to that one field; clearing the field greys out and
     * disables the button.
     */
    @Override
    public void afterTextChanged(Editable s) {

        if (TextUtils.isEmpty(et_recharge_amount.getEditableText())) {
            btn_confirm_recharge.setBackgroundResource(R.drawable.bg_rectangle_gray);
            btn_confirm_recharge.setEnabled(false);
        } else {
            btn_confirm_recharge.setBackgroundResource(R.drawable.bg_rectangle_red);
            btn_confirm_recharge.setEnabled(true);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_confirm_recharge:
                // Emptiness is checked again at click time; the amount is sent as raw text, not
                // parsed, so the next screen gets exactly what was typed.
                if (!TextUtils.isEmpty(et_recharge_amount.getEditableText())) {
                    startActivity(new Intent(this, PaymentTermsActivity.class).putExtra("amount", et_recharge_amount.getEditableText().toString()));
                }
                break;
        }

    }
}
