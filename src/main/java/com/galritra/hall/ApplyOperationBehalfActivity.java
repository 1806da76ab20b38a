/*
 * Collects an application for a service done on the user's behalf. The user picks services in
 * FBOServiceInfoActivity, which returns them through onActivityResult under request code 1000;
 * they are kept in mFBOServiceInfo and shown as a comma-joined list of names. Submitting checks
 * the demand length and the selection, joins the service ids and calls saveApplicationFBO. A zero
 * response code opens CommitSuccessActivity and closes this screen, and mSubscription holds the
 * pending request so that onDestroy can cancel it.
 */
package com.galritra.hall;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.CommitSuccessActivity;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.fbo.FBOServiceInfo;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ApplyOperationBehalfActivity extends GalritraBaseSwipeActivity implements View
        .OnClickListener {

    private LinearLayout ll_service_content;
    private TextView     tv_service_content;
    private EditText     et_your_demand;
    private Button       btn_submit;

    @Override
    protected int mainLayout() {
        return R.layout.activity_apply_operation_behalf;
    }

    @Override
    protected void initView() {
        ll_service_content = (LinearLayout) findViewById(R.id.ll_service_content);
        tv_service_content = (TextView) findViewById(R.id.tv_service_content);
        et_your_demand = (EditText) findViewById(R.id.et_your_demand);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.apply_operation_behalf);
        ll_service_content.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * Null until a selection comes back, and submit refuses while it is null; each new result
     * replaces the earlier selection as a whole.
     */
    private List<FBOServiceInfo> mFBOServiceInfo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 matches the request code used in onClick; any other result goes straight to super.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            mFBOServiceInfo = (ArrayList<FBOServiceInfo>) data.getSerializableExtra("fbo_service_info");
            // No scheduler is set, so this runs at once on the calling thread. Services named A
            // and B give the label "A,B".
            Observable.from(mFBOServiceInfo)
                    .map(new Func1<FBOServiceInfo, String>() {
                        @Override
                        public String call(FBOServiceInfo fboServiceInfo) {
                            return fboServiceInfo.name;
                        }

                    })
                    .toList().subscribe(new Action1<List<String>>() {
                @Override
                public void call(List<String> strings) {
                    tv_service_content.setText(TextUtils.join(",", strings));
                }

            });
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_service_content) {
            // Request code 1000 ties the picker's result back to onActivityResult.
            startActivityForResult(new Intent(this, FBOServiceInfoActivity.class), 1000);
        } else if (id == R.id.btn_submit) {
            final String demand = et_your_demand.getEditableText().toString();
            // The demand must be 10 to 500 characters inclusive, so 9 characters is refused and
            // 500 is accepted, and a selection must exist.
            if (10 <= demand.length() && demand.length() <= 500 && mFBOServiceInfo != null) {
                showProgressDialog(getString(R.string.footer_loading_text));
                // The ids are mapped, gathered into one list and joined, so ids 3 and 7 are sent
                // as "3,7" together with the user id and the demand in a single request.
                mSubscription = Observable.from(mFBOServiceInfo)
                        .map(new Func1<FBOServiceInfo, Long>() {
                            @Override
                            public Long call(FBOServiceInfo fboServiceInfo) {
                                return fboServiceInfo.id;
                            }

                        })
                        .toList()
                        .flatMap(new Func1<List<Long>, Observable<ResponseData<Object>>>() {
                            @Override
                            public Observable<ResponseData<Object>> call(List<Long> longs) {
                                return RestAPI.getInstance().galriTraService().saveApplicationFBO(GalriTraCommon.getUserId
                                        (ApplyOperationBehalfActivity.this), TextUtils.join(",",
                                        longs), demand);
                            }

                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseData<Object>>() {
                                       @Override
                                       public void call(ResponseData<Object> responseData) {

                                           // The progress dialog is hidden on both the success
                                           // path and the error path.
                                           hideProgressDialog();
                                           // A state code of 0 counts as success. Any other code
                                           // shows the server's message and leaves the form filled
                                           // in for another try.
                                           if (responseData.state.code == 0) {
                                               startActivity(new Intent
                                                       (ApplyOperationBehalfActivity.this,
                                                               CommitSuccessActivity.class));
                                               finish();
                                           } else {
                                               StringsApp.getInstance().showToast(responseData.state.message);
                                           }
                                       }

                                   }
                                , new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // Network errors end here; the dialog is hidden and the
                                        // throwable's message is shown.
                                        hideProgressDialog();
                                        StringsApp.getInstance().showToast(throwable.getMessage());
                                    }

                                });

            } else {
                // When both checks fail, the missing selection is reported first; the length
                // prompt appears only once services have been chosen.
                if (mFBOServiceInfo == null) {
                    StringsApp.getInstance().showToast(R.string
                            .please_select_service_content);
                } else {
                    StringsApp.getInstance().showToast(R.string
                            .please_describe_your_demand);
                }
            }
        }
    }

    private Subscription mSubscription;

    @Override
    protected void onDestroy() {
        // Unsubscribing stops a late response from starting activities or touching views after the
        // screen is gone.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
