/*
 * Shows the bank card details passed in the intent so the user can confirm them. On submit it
 * closes itself and forwards the currency, bank info id and amount to
 * MyWalletWithPasswordAuthActivity. Currency and amount are never shown here; they are only
 * relayed from the incoming intent.
 */
package com.galritra.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.PayLimitActivity;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.util.StringHelper;

public class MyWalletWithConfirmActivity extends SwipeBackActivity{
    private Context mContext = this;

    private TextView wallet_name;
    private TextView wallet_bankname;
    private TextView wallet_bankcard;
    private TextView wallet_swift_tv;
    private TextView wallet_swift;
    private Button wallet_submit;
    private int BankInfoID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walletwithconfirm_main);
        setNavigationTitle(R.string.walletbankqr);
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.new_help);
        initView();
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    private void initView() {

        // Defaults to 0 when the extra is missing, and the value is forwarded unchanged on submit.
        BankInfoID = getIntent().getIntExtra("BankInfoID",0);

        wallet_name = (TextView) findViewById(R.id.wallet_name);
        wallet_name.setText(getIntent().getStringExtra("CardholderName"));

        wallet_bankname = (TextView) findViewById(R.id.wallet_bankname);
        wallet_bankname.setText(getIntent().getStringExtra("BankName"));

        wallet_bankcard = (TextView) findViewById(R.id.wallet_bankcard);
        wallet_bankcard.setText(getIntent().getStringExtra("BankCard"));

        wallet_swift_tv = (TextView) findViewById(R.id.wallet_swift_tv);
        wallet_swift = (TextView) findViewById(R.id.wallet_swift);
        // The SWIFT value and its label are hidden together when the extra is null or empty, so a
        // card without a code shows no blank row.
        if (StringHelper.isNullOrEmpty(getIntent().getStringExtra("SWIFTIDP"))) {
            wallet_swift_tv.setVisibility(View.GONE);
            wallet_swift.setVisibility(View.GONE);
        } else {
            wallet_swift_tv.setVisibility(View.VISIBLE);
            wallet_swift.setVisibility(View.VISIBLE);
            wallet_swift.setText(getIntent().getStringExtra("SWIFTIDP"));
        }

        wallet_submit = (Button) findViewById(R.id.wallet_submit);

        wallet_submit.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.wallet_submit :
                    // Finishing first removes this screen from the back stack, so going back from
                    // password authorisation skips it. getIntent is still readable below because
                    // finish only schedules the close.
                    finish();
                    Intent intent = new Intent(mContext,MyWalletWithPasswordAuthActivity.class);
                    intent.putExtra("CurrencyType",getIntent().getStringExtra("CurrencyType"));
                    intent.putExtra("BankInfoID",BankInfoID);
                    intent.putExtra("money",getIntent().getStringExtra("money"));
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    protected void onNavRightBtnClick() {
        Intent intent = new Intent(mContext, PayLimitActivity.class);
        startActivity(intent);
    }
}
