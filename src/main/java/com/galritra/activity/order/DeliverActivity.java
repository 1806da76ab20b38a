/*
 * Marks an order as delivered. The user enters a waybill number, an optional remark and up to 10
 * evidence photos, and the deliver button stays disabled while the waybill field is empty. Tapping
 * it uploads each photo and collects the returned URLs in photo order. It then sends a single
 * deliver request for the order id passed in the "order_id" extra. On success it sends "orderList"
 * on RxBus and closes.
 */
package com.galritra.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.entity.UploadResult;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.order.AddPhotoView;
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

public class DeliverActivity extends GalritraBaseSwipeActivity implements View.OnClickListener, TextWatcher {

    private EditText et_waybill_number;

    private Button btn_deliver;

    private EditText et_remark;

    private AddPhotoView gv_evidence_photo;

    /**
     * Holds the upload-then-deliver chain so onDestroy can cancel it; each tap replaces it.
     */
    private Subscription mSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationTitle(R.string.deliver);
    }

    @Override
    protected void initVoid() {
        et_waybill_number.addTextChangedListener(this);
        btn_deliver.setOnClickListener(this);
        gv_evidence_photo.setMaxPhotoCount(10);
        // Sets the button's initial state before any text is typed.
        validateInput();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes picker results to the photo view so the chosen images are added to it.
        gv_evidence_photo.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView() {
        et_waybill_number = (EditText) findViewById(R.id.et_waybill_no);
        gv_evidence_photo = (AddPhotoView) findViewById(R.id.gv_evidence_photo);
        et_remark = (EditText) findViewById(R.id.et_remark);
        btn_deliver = (Button) findViewById(R.id.btn_deliver);
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_deliver;
    }

    @Override
    protected void onDestroy() {
        if (mSubscription != null) mSubscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_deliver) {
            showProgressDialog(getString(R.string.footer_loading_text));

            List<Observable<List<String>>> uploadList = new ArrayList<>();

            List<String> photoList = gv_evidence_photo.getPhotos();
            // Each path becomes a deferred upload; nothing is sent until the combined chain below
            // is subscribed.
            for (String photoPath : photoList) {
                Observable<List<String>> observable = RestAPI.getInstance().uploadFileService().uploadImage(RequestBody.create(MediaType.parse("image/*"), new File(photoPath))).map(new Func1<ResponseData<List<UploadResult>>, List<String>>() {
                    @Override
                    public List<String> call(ResponseData<List<UploadResult>> listResponseData) {
                        // Only the first URL in the upload response is kept, wrapped as a
                        // one-element list so the zip step can concatenate the results.
                        return Collections.singletonList(listResponseData.data.get(0).url);
                    }
                });
                uploadList.add(observable);
            }

            // With no photos a single empty list is used instead of zip, so the deliver request
            // still runs.
            Observable<List<String>> observeWaitToComplete = uploadList.isEmpty() ? Observable.<List<String>>just(new ArrayList<String>()) : Observable.zip(uploadList, new FuncN<List<String>>() {
                @Override
                public List<String> call(Object... args) {
                    List<String> returnList = new ArrayList<>();
                    // The args arrive in the same order as uploadList, so the URLs keep the photo
                    // order; for example, photos [a, b] give [urlA, urlB].
                    for (Object object : args) {
                        returnList.addAll((List<String>) object);
                    }
                    return returnList;
                }
            });

            // The deliver request starts only after every upload has finished. If any upload
            // fails, the zip step fails, deliver is never sent, and the error handler only hides
            // the dialog.
            mSubscription = observeWaitToComplete.flatMap(new Func1<List<String>, Observable<ResponseData<Object>>>() {
                @Override
                public Observable<ResponseData<Object>> call(List<String> strings) {
                    // An empty remark is sent as null, and the URLs are joined with commas or sent
                    // as null when there are none; for example, [u1, u2] becomes "u1,u2".
                    return RestAPI.getInstance().orderService().deliver(getIntent().getStringExtra("order_id"), GalriTraCommon.getUserId(DeliverActivity.this), et_waybill_number.getEditableText().toString(), TextUtils.isEmpty(et_remark.getEditableText().toString()) ? null : et_remark.getEditableText().toString(), strings == null || strings.isEmpty() ? null : TextUtils.join(",", strings));
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<Object>>() {
                @Override
                public void call(ResponseData<Object> objectResponseData) {
                    // On a nonzero code the server's message is shown and the screen stays open,
                    // so the user can tap again.
                    if (objectResponseData.state.code == 0) {
                        StringsApp.getInstance().showToast(R.string.successfully_delivered);
                        RxBus.getDefault().send("orderList");
                        finish();
                    } else {
                        StringsApp.getInstance().showToast(objectResponseData.state.message);
                    }

                    hideProgressDialog();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    hideProgressDialog();
                }
            });
        }
    }

    // -------------------------------数据验证入口------------------------------------------
    @Override
    public void beforeTextChanged(CharSequence sequence, int startIndex, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int startIndex, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Re-checks the button state after every edit of the waybill field.
        validateInput();
    }

    /**
     * A non-empty waybill enables the button on a red background; an empty one disables it on a
     * gray background.
     */
    private void validateInput() {
        if (!TextUtils.isEmpty(et_waybill_number.getEditableText())) {
            btn_deliver.setEnabled(true);
            btn_deliver.setBackgroundResource(R.drawable.bg_rectangle_red);
        } else {
            btn_deliver.setEnabled(false);
            btn_deliver.setBackgroundResource(R.drawable.bg_rectangle_gray);
        }
    }

}
