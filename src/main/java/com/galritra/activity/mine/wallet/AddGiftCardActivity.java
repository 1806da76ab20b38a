/*
 * Redeems a gift card number for the logged-in user through the galriTra service. State code 0
 * shows a success toast, returns RESULT_OK to the caller and closes the screen; any other code
 * shows the server's message.
 */
package com.galritra.activity.mine.wallet;

import android.view.View;
import android.widget.EditText;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseActivity;
import com.galritra.entity.Login;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.util.StringHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AddGiftCardActivity extends GalritraBaseActivity {

    @Override
    protected int mainLayout() {
        return R.layout.activity_add_gift_card;
    }

    @Override
    protected void initView() {
        setNavigationTitle(R.string.add_gift_card);
    }

    @Override
    protected void initVoid() {
        getView(R.id.add_gift_card_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCard();
            }
        });
    }

    private void addCard() {
        Login loginInfo = getLoginInfo();
        String number = ((EditText) getView(R.id.add_gift_card_edit)).getText().toString();

        // Input that StringHelper.isNullOrEmpty rejects sends no request and shows nothing to the
        // user.
        if (StringHelper.isNullOrEmpty(number)) {
            return;
        }

        RestAPI.getInstance().galriTraService().UseGiftCardActivation(loginInfo.userID, number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<String>>() {
                    @Override
                    public void call(ResponseData<String> stringResponseData) {
                        if (stringResponseData.state.code == 0) {
                            showToast(R.string.success);
                            // RESULT_OK tells a caller that started this screen for a result that
                            // a card was redeemed.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(stringResponseData.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }
}
