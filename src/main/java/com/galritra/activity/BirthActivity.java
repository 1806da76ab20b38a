/*
 * Lets the user pick a birth date, prefilled from the stored login's BirthDay or 1 January 1970.
 * On confirm it sends the date through EditUserInfo and marshals the result to the main thread.
 * The callback hands over to the handler through message 1600 on success or 1601 on failure. On
 * success the handler stores the date and addPowerNum in the saved login, returns the date as the
 * "birth" extra and finishes.
 */
package com.galritra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.StringHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BirthActivity extends SwipeBackActivity {

    private DatePicker date;
    private Button confirmbtn;
    private LinearLayout linearLayout;
    /**
     * Built as "year-month-day" when confirm is tapped, and read later by the handler to save and
     * return the date.
     */
    private String birth;
    private Context mContext = this;
    private LoginResult result;
    private OstateNomalEntity ostateNomalEntity;
    /**
     * Copied from the server response on success and written into the saved login by the handler.
     */
    private int addPowerNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_o2o_birth_layout);
        setNavigationTitle(getString(R.string.birth_title));
        date = (DatePicker) findViewById(R.id.date);
        Login login = getLoginInfo();
        if (!StringHelper.isNullOrEmpty(login.BirthDay)) {
            // Expects at least three dash-separated numbers. DatePicker months are zero-based, so
            // "1990-05-17" becomes init(1990, 4, 17).
            String[] strings = login.BirthDay.split("-");
            date.init(Integer.parseInt(strings[0]), Integer.parseInt(strings[1]) - 1,
                    Integer.parseInt(strings[2]), null);

        } else {
            date.init(1970, 0, 1, null);
        }

        confirmbtn = (Button) findViewById(R.id.confirmbtn);
        confirmbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus makes the picker commit a value still being typed into one of its
                // fields before the date is read.
                date.clearFocus();
                showProgressDialog(getString(R.string.footer_loading_text));
                int years = date.getYear();
                // The month goes back to one-based and nothing is zero-padded, so 7 May 1990 is
                // sent as "1990-5-7".
                int months = date.getMonth() + 1;
                int days = date.getDayOfMonth();
                birth = years + "-" + months + "-" + days;
                // The request runs on the io scheduler, and its callbacks run on the main thread,
                // where the dialog and handler are used.
                RestAPI.getInstance()
                        .galriTraService()
                        .EditUserInfo("Android",
                                getLoginInfo().userID, "9", birth)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseData<Login>>() {
                            @Override
                            public void call(ResponseData<Login> loginResponseData) {
                                // Only state code 0 counts as success. Any other code is reported
                                // as message 1601.
                                if (loginResponseData.state.code == 0) {
                                    addPowerNum = loginResponseData.data.addPowerNum;
                                    handler.sendEmptyMessage(1600);
                                } else {
                                    handler.sendEmptyMessage(1601);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A network error only hides the progress dialog and shows the
                                // user no message.
                                hideProgressDialog();
                            }
                        });

            }
        });

        linearLayout = (LinearLayout) findViewById(R.id.mainlayout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalritraCenter.getInstance().helper.hidekeybo(date);

            }
        });
    }


    /**
     * Created during activity construction with no explicit looper, so messages are handled on the
     * main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1600:
                    Intent intent = getIntent();
                    setResult(RESULT_OK, intent);
                    intent.putExtra("birth", birth);
                    // The in-memory login is updated before it is saved, so the rest of the app
                    // sees the new date without a reload.
                    getLoginInfo().BirthDay = birth;
                    getLoginInfo().addPowerNum = addPowerNum;
                    GalriTraCommon.saveLoginResult(BirthActivity.this, getLoginInfo());
                    setResult(RESULT_OK, getIntent());
                    hideProgressDialog();
                    finish();
                    // Refreshes the settings tab so it shows the updated values.
                    StringsApp.getInstance().updateSettingTab();
                    showToast(R.string.remark_friend_success);
                    break;
                case 1601:
                    // On failure the dialog is hidden and the screen stays open for another try.
                    hideProgressDialog();
                    if (result != null) {
                        showToast(result.mState.errorMsg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected boolean isLoginRequired() {
        return true;
    }
}
