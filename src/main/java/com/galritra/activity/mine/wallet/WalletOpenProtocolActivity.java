/*
 * Shows the wallet agreement screen that comes before account creation. The agreement text is
 * rendered from an HTML string resource and, when tapped, opens the full agreement in
 * SimpleWebActivity. The create button opens WalletOpenActivity in create mode.
 */
package com.galritra.activity.mine.wallet;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;

public class WalletOpenProtocolActivity extends GalritraBaseSwipeActivity {


    private CheckBox mAgreeProtocol;
    private TextView mAgreeProtocolText;
    private ImageView mBackgroudView;
    private Button mCreateBtn;

    @Override
    protected void initView() {
        setNavigationTitle("E-Gragon Wallet");
        mAgreeProtocolText = getView(R.id.wallet_open_protocol_agree_text);
        // Html.fromHtml turns the resource's markup into styled text for the TextView.
        mAgreeProtocolText.setText(Html.fromHtml(getString(R.string.agree_protocol)));
        mBackgroudView = getView(R.id.wallet_open_protocol_image);
        mCreateBtn = getView(R.id.wallet_open_protocol_create);
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        mAgreeProtocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletOpenProtocolActivity.this, SimpleWebActivity.class);
                // SimpleWebActivity receives the page address under "url" and its title under
                // "title".
                intent.putExtra("url", "https://api.pay-service.example/OmoneyPay/OmoneyAgreementDetail");
                intent.putExtra("title", getString(R.string.create_a_new_wallet));
                startActivity(intent);
            }
        });
        mCreateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "edit" extra is passed, so the form opens in create mode. Finishing here
                // means going back from the form skips this agreement screen.
                toActivity(WalletOpenActivity.class);
                finish();
            }
        });
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_wallet_open_protocol;
    }
}
