/*
 * Shows the stored refund details for the order id passed as "order_id": the reason, the evidence
 * photos and the remark. onCreate starts the request at once. The callback fills the views that
 * initView looked up, putting the "none" string in place of an empty reason or remark. Evidence
 * photos arrive as one comma-separated string, which is split into the grid's PhotoAdapter.
 * Tapping a photo opens the image browser with the whole photo list and the tapped position.
 */
package com.galritra.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.order.PhotoAdapter;
import com.galritra.order.RefundInfo;
import com.galritra.widget.MyGridView;

import java.util.Arrays;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RefundInfoActivity extends GalritraBaseSwipeActivity {
    private TextView tv_refund_reason;
    private MyGridView gv_evidence_photo;
    private TextView tv_no_evidence_photo;
    private TextView tv_remark;

    /**
     * Held so that onDestroy can cancel the request if the screen closes before the reply arrives.
     */
    private Subscription mSubscription;

    @Override
    protected int mainLayout() {
        return R.layout.activity_refund_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationTitle(R.string.reason_for_refund);

        showProgressDialog(getString(R.string.footer_loading_text));
        mSubscription = RestAPI.getInstance().orderService().getRefundInfo(
                getIntent().getStringExtra("order_id")
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<RefundInfo>>() {
                    @Override
                    public void call(ResponseData<RefundInfo> responseData) {
                        // A null or empty reason shows the "none" string instead of a blank line;
                        // the remark below gets the same treatment.
                        tv_refund_reason.setText(TextUtils.isEmpty(responseData.data.reason) ? getResources().getString(R.string.none) : responseData.data.reason);
                        // With no photos the placeholder text, hidden in initVoid, is made visible
                        // and the grid gets no adapter.
                        if (responseData.data.evidencePhotos == null || responseData.data.evidencePhotos.isEmpty()) {
                            tv_no_evidence_photo.setVisibility(View.VISIBLE);
                        } else if (!TextUtils.isEmpty(responseData.data.evidencePhotos)) {
                            // A string such as "a.jpg,b.jpg" becomes two grid items; the pieces
                            // are used as split, with no trimming.
                            String[] split = responseData.data.evidencePhotos.split(",");
                            gv_evidence_photo.setAdapter(new PhotoAdapter(Arrays.asList(split)));
                        }
                        tv_remark.setText(TextUtils.isEmpty(responseData.data.remark) ? getResources().getString(R.string.none) : responseData.data.remark);
                        hideProgressDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the views keep what the layout and initVoid set.
                        hideProgressDialog();
                    }
                });
    }

    @Override
    protected void initView() {
        tv_refund_reason = (TextView) findViewById(R.id.tv_refund_reason);
        gv_evidence_photo = (MyGridView) findViewById(R.id.gv_evidence_photo);
        tv_no_evidence_photo = (TextView) findViewById(R.id.tv_no_evidence_photo);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
    }

    @Override
    protected void initVoid() {
        // The no-photo placeholder starts hidden and is shown only by the load callback when the
        // reply has no photos.
        tv_no_evidence_photo.setVisibility(View.GONE);
        gv_evidence_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter's photo list and its item views are passed along with the tapped
                // position.
                GalritraCenter.getInstance().helper.toBrowseViewpagerImageActivity(
                        adapterView.getContext(),
                        ((PhotoAdapter) adapterView.getAdapter()).getPhotos(),
                        ((PhotoAdapter) adapterView.getAdapter()).getPhotoViews(),
                        position
                );
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
