/*
 * Shows read-only delivery details for the order whose id is passed in the "order_id" extra. One
 * request is made in onCreate. Its callback fills the waybill number and remark, using the "none"
 * string when either is empty, and shows the evidence photos in a grid or a no-photo label.
 * Tapping a photo opens the image browser at that position.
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
import com.galritra.order.DeliveryInfo;
import com.galritra.order.PhotoAdapter;
import com.galritra.widget.MyGridView;

import java.util.Arrays;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeliveryInfoActivity extends GalritraBaseSwipeActivity {
    
    private MyGridView gv_evidence_photo;
    
    private TextView tv_no_evidence_photo;
    
    private TextView tv_waybill_number;
    
    private TextView tv_remark;
    
    private Subscription mSubscription;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationTitle(R.string.delivery_information);
        // The dialog stays up until the callback has filled the views or the request has failed.
        showProgressDialog(getString(R.string.footer_loading_text));
        // The callback writes to the view fields, so they must already be set by the time it runs
        // on the main thread.
        mSubscription = RestAPI.getInstance().orderService().getDeliveryInfo(this.getIntent().getStringExtra("order_id"))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<DeliveryInfo>>() {
                    @Override
                    public void call(ResponseData<DeliveryInfo> deliveryInfoResponseData) {
                        // A null or empty waybill number is shown as the "none" text.
                        tv_waybill_number.setText(TextUtils.isEmpty(deliveryInfoResponseData.data.waybillNumber) ? getResources().getString(R.string.none) : deliveryInfoResponseData.data.waybillNumber);
                        if (deliveryInfoResponseData.data.evidencePhotos != null && !deliveryInfoResponseData.data.evidencePhotos.isEmpty()) {
                            if (!TextUtils.isEmpty(deliveryInfoResponseData.data.evidencePhotos)) {
                                // The photos arrive as one comma-separated string; for example,
                                // "p1,p2" becomes two grid items.
                                String[] photos = deliveryInfoResponseData.data.evidencePhotos.split(",");
                                gv_evidence_photo.setAdapter(new PhotoAdapter(Arrays.asList(photos)));
                            }
                        } else {
                            // The placeholder label is hidden in initVoid and shown here only when
                            // there are no photos.
                            tv_no_evidence_photo.setVisibility(View.VISIBLE);
                        }
                        tv_remark.setText(TextUtils.isEmpty(deliveryInfoResponseData.data.remark) ? getResources().getString(R.string.none) : deliveryInfoResponseData.data.remark);
                        hideProgressDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                    }
                });
    }
    
    @Override
    protected void initView() {
        tv_waybill_number = (TextView) findViewById(R.id.tv_waybill_number);
        gv_evidence_photo = (MyGridView) findViewById(R.id.gv_evidence_photo);
        tv_no_evidence_photo = (TextView) findViewById(R.id.tv_no_evidence_photo);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
    }

    @Override
    protected void initVoid() {
        // Hidden by default; the response callback shows it only when there are no photos.
        tv_no_evidence_photo.setVisibility(View.GONE);
        gv_evidence_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Passes the adapter's photo list and views along with the tapped index, so the
                // browser opens on that photo.
                GalritraCenter.getInstance().helper.toBrowseViewpagerImageActivity(adapterView.getContext(), ((PhotoAdapter) adapterView.getAdapter()).getPhotos(), ((PhotoAdapter) adapterView.getAdapter()).getPhotoViews(), position);
            }
        });
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_delivery_info;
    }
    
    @Override
    protected void onDestroy() {
        // Cancels the request if the screen closes before the response arrives.
        if (mSubscription != null) mSubscription.unsubscribe();
        super.onDestroy();
    }
}
