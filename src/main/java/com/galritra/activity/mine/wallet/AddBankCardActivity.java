/*
 * Lets the user choose which kind of bank card to add and opens the matching form, either a
 * deposit card or a credit card.
 */
package com.galritra.activity.mine.wallet;

import android.view.View;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;

/**
 * 添加银行卡
 */
public class AddBankCardActivity extends GalritraBaseSwipeActivity {

    @Override
    protected void initView() {
        setNavigationTitle(getString(R.string.add_bank_card));
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_add_bank_card;
    }

    /**
     * finish() runs for any view id, so this chooser closes after opening a form and also after a
     * click from a view not listed in the switch.
     */
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_bank_card_deposit_card:
                toActivity(AddDepositCardActivity.class);
                break;
            case R.id.add_bank_card_credit_card:
                toActivity(AddCreditCardActivity.class);
                break;
        }
        finish();
    }
}
