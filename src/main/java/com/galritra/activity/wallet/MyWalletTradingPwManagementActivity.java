/*
 * Menu screen for the trading password: its two rows open the change-password and reset-password
 * screens, and the help button opens PayLimitActivity.
 */
package com.galritra.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.galritra.R;
import com.galritra.activity.PayLimitActivity;
import com.galritra.activity.SwipeBackActivity;

public class MyWalletTradingPwManagementActivity extends SwipeBackActivity {
    private Context mcontext = this;

    private RelativeLayout wallet_capitalsubsidiary;
    private RelativeLayout wallet_withdrawal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywallet_trapwment_lay);
        setNavigationTitle(R.string.tradepassword);
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.new_help);
        initView();

    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    private void initView() {
        wallet_capitalsubsidiary = (RelativeLayout) findViewById(R.id.wallet_capitalsubsidiary);
        wallet_capitalsubsidiary.setOnClickListener(onClickListener);
        wallet_withdrawal = (RelativeLayout) findViewById(R.id.wallet_withdrawal);
        wallet_withdrawal.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves both rows and dispatches on view id. The row with id
     * wallet_capitalsubsidiary opens MyWalletChangePasswordActivity, and the row with id
     * wallet_withdrawal opens MyWalletResetPasswordActivity.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.wallet_capitalsubsidiary:
                    Intent intent = new Intent(mcontext, MyWalletChangePasswordActivity.class);
                    startActivity(intent);
                    break;
                case R.id.wallet_withdrawal:
                    Intent intents = new Intent(mcontext, MyWalletResetPasswordActivity.class);
                    startActivity(intents);
                    break;
            }
        }
    };

    @Override
    protected void onNavRightBtnClick() {
        Intent intent = new Intent(mcontext, PayLimitActivity.class);
        startActivity(intent);
    }
}
