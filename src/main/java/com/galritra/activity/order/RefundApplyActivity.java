/*
 * Collects a refund request for the order whose id arrives in the "order_id" extra: a reason
 * picked in ReasonsActivity, up to nine evidence photos, and an optional remark. The apply button
 * stays disabled until a reason is set, which validateInput checks after setup and after each
 * reason result. On apply, each photo is uploaded in its own request and zip merges the returned
 * URLs. flatMap then sends the application with those URLs joined by commas. On success the screen
 * shows a toast, posts "orderList" on RxBus and finishes; any other state shows the server's
 * message.
 */
package com.galritra.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.entity.UploadResult;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.order.AddPhotoView;
import com.galritra.order.Reason;
import com.galritra.util.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

/**
 * 申请退货
 */

public class RefundApplyActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {
    private TextView tv_reason_for_refund;
    private AddPhotoView gv_evidence_photo;
    private EditText et_remark;
    private Button btn_apply;

    /**
     * Null until ReasonsActivity returns a choice; the apply button is enabled only when it is
     * set, which is what lets the request read mReason.id.
     */
    private Reason mReason;

    /**
     * Only the latest apply request is kept here, and onDestroy cancels that one.
     */
    private Subscription mSubscription;

    @Override
    protected int mainLayout() {
        return R.layout.activity_refund_apply;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationTitle(R.string.request_refund);
    }

    @Override
    protected void initView() {
        tv_reason_for_refund = (TextView) findViewById(R.id.tv_reason_for_refund);
        gv_evidence_photo = (AddPhotoView) findViewById(R.id.gv_evidence_photo);
        et_remark = (EditText) findViewById(R.id.et_remark);
        btn_apply = (Button) findViewById(R.id.btn_apply);
    }

    @Override
    protected void initVoid() {
        tv_reason_for_refund.setOnClickListener(this);
        btn_apply.setOnClickListener(this);
        gv_evidence_photo.setMaxPhotoCount(9);
        // Runs once at setup so the button starts disabled and grey; it uses btn_apply, so
        // initView must already have assigned it.
        validateInput();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the photo view whatever its request code; only code 2000, the one
        // used to open ReasonsActivity, is handled below.
        gv_evidence_photo.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2000 && resultCode == RESULT_OK) {
            // ReasonsActivity returns the chosen Reason under "reason". Validation runs again so
            // the button becomes enabled as soon as a reason is set.
            mReason = (Reason) data.getSerializableExtra("reason");
            tv_reason_for_refund.setText(mReason.text);
            validateInput();
        }
    }

    @Override
    protected void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reason_for_refund:
                // The "ReturnMoney" group key makes ReasonsActivity load refund reasons and show
                // its refund title instead of the cancellation ones.
                startActivityForResult(new Intent(this, ReasonsActivity.class).putExtra("group_key", "ReturnMoney"), 2000);
                break;
            case R.id.btn_apply:
                // This dialog is hidden in both the success and the error callback.
                showProgressDialog(getString(R.string.footer_loading_text));
                List<Observable<List<String>>> observables = new ArrayList<>();
                // One upload observable per photo path. Each maps its reply to a one-element list
                // holding the URL of the first upload result.
                for (String filePath : gv_evidence_photo.getPhotos()) {
                    Observable<List<String>> observable = RestAPI.getInstance().uploadFileService().uploadImage(
                            RequestBody.create(MediaType.parse("image/*"), new File(filePath))
                    ).map(new Func1<ResponseData<List<UploadResult>>, List<String>>() {
                        @Override
                        public List<String> call(ResponseData<List<UploadResult>> listResponseData) {
                            // Only the first entry of the upload reply is used. A single-element
                            // list lets the zip below join all uploads by concatenating lists.
                            return Collections.singletonList(listResponseData.data.get(0).url);
                        }
                    });
                    observables.add(observable);
                }

                // zip over an empty source list emits nothing, so the refund request would never
                // be sent. With no photos, an empty list is emitted instead so flatMap still runs.
                Observable observable = observables.isEmpty() ? Observable.just(new ArrayList<String>()) :
                        Observable.zip(observables, new FuncN<List<String>>() {
                            @Override
                            public List<String> call(Object... args) {
                                // zip calls this once with one result per upload, in the order the
                                // observables were added, so the URLs keep the photo order. A
                                // failing upload makes the whole chain error, and then no
                                // application is sent.
                                List<String> imageUrls = new ArrayList<>();
                                for (Object arg : args) {
                                    //noinspection unchecked
                                    imageUrls.addAll((List<String>) arg);
                                }
                                return imageUrls;
                            }
                        });

                // The application goes out only after every upload has finished, carrying the
                // merged URL list.
                mSubscription = observable.flatMap(new Func1<List<String>, Observable<ResponseData<Object>>>() {
                    @Override
                    public Observable<ResponseData<Object>> call(List<String> urls) {
                        // An empty remark is sent as null, and so is an empty URL list. Otherwise
                        // the URLs are joined with commas, so two uploads give "url1,url2".
                        return RestAPI.getInstance().orderService().applyForRefund(
                                getIntent().getStringExtra("order_id"),
                                GalriTraCommon.getUserId(RefundApplyActivity.this),
                                mReason.id,
                                TextUtils.isEmpty(et_remark.getEditableText().toString()) ? null : et_remark.getEditableText().toString(),
                                urls == null || urls.isEmpty() ? null : TextUtils.join(",", urls));
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseData<Object>>() {
                            @Override
                            public void call(ResponseData<Object> responseData) {
                                hideProgressDialog();
                                // A state code of 0 means success; any other code shows the
                                // server's message and leaves the form open for another try.
                                if (responseData.state.code == 0) {
                                    StringsApp.getInstance().showToast(R.string.application_submitted);
                                    // The "orderList" event is sent on RxBus before the screen
                                    // closes, for any receiver that refreshes the order list.
                                    RxBus.getDefault().send("orderList");
                                    finish();
                                } else {
                                    StringsApp.getInstance().showToast(responseData.state.message);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Upload or network failures only hide the dialog; no message is
                                // shown and the form keeps its input.
                                hideProgressDialog();
                            }
                        });
                break;
        }
    }

    /**
     * Only the reason gates the button, since photos and remark are optional. With a reason the
     * button is enabled and red; without one it is disabled and grey.
     */
    private void validateInput() {
        if (mReason != null) {
            btn_apply.setEnabled(true);
            btn_apply.setBackgroundResource(R.drawable.bg_rectangle_red);
        } else {
            btn_apply.setEnabled(false);
            btn_apply.setBackgroundResource(R.drawable.bg_rectangle_gray);
        }
    }
}
