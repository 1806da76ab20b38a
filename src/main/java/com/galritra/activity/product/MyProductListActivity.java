/*
 * Shows the signed-in user's avatar and name above seven order-status rows, each with a count
 * label, and opens the order list filtered by the tapped row. initView binds the views and the
 * shared click handling. Every onStart requests the per-status order summary on an IO thread and
 * writes the counts back on the main thread, and onStop drops that subscription. The status codes
 * 0 to 6 tie together the row clicks, the extra passed to OrdersMineActivity and the orderStatus
 * values in the summary response.
 */
package com.galritra.activity.product;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.order.OrderSearchActivity;
import com.galritra.activity.order.OrdersMineActivity;
import com.galritra.entity.Login;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.order.OrderSummary;
import com.galritra.widget.AsyncImageView;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 产品相关订单首页
 */
public class MyProductListActivity extends GalritraBaseSwipeActivity{

    private Context mContext = this;
    private AsyncImageView mHeaderView;
    /**
     * Holds the in-flight summary request so onStop can cancel it; it is replaced on every
     * onStart.
     */
    private Subscription mSubscription;
    private TextView my_product_name;
    private Login mUser;
    private RelativeLayout my_product_all;
    private RelativeLayout my_product_enquiry;
    private RelativeLayout my_product_unpaid;
    private RelativeLayout my_product_undelivered;
    private RelativeLayout my_product_unreceived;
    private RelativeLayout my_product_finished;
    private RelativeLayout my_product_close;
    /**
     * Count labels, one per status row; four of them use the spelling "szie", matching layout ids
     * spelled the same way.
     */
    private TextView my_product_all_size;
    private TextView my_product_enquiry_size;
    private TextView my_product_unpaid_size;
    private TextView my_product_undelivered_szie;
    private TextView my_product_unreceived_szie;
    private TextView my_product_finished_szie;
    private TextView my_product_close_size;


    @Override
    protected int mainLayout(){
        return R.layout.my_product_list_main;
    }
    @Override
    protected void initView(){
        setNavigationTitle(R.string.o2o_setting_tab_order);
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.search_icon1);
        mHeaderView = (AsyncImageView)findViewById(R.id.setting_avatar);
        // The default avatar is set first so it stays when there is no login result or userFace is
        // null or empty; otherwise the remote image is loaded over it.
        mHeaderView.setImageResource(R.drawable.avatar_default);
        mUser = GalriTraCommon.getLoginResult(mContext);
        if(mUser != null){
            if(mUser.userFace != null && !mUser.userFace.equals("")){
                mHeaderView.setRemoteImageURL(mUser.userFace);
            }
        }

        my_product_name = (TextView)findViewById(R.id.my_product_name);
        center.helper.setNameHelp(my_product_name,getLoginInfo());

        my_product_all = (RelativeLayout)findViewById(R.id.my_product_all);
        // All seven rows share one listener, which tells them apart by view id.
        my_product_all.setOnClickListener(onClickListener);
        my_product_enquiry = (RelativeLayout)findViewById(R.id.my_product_enquiry);
        my_product_enquiry.setOnClickListener(onClickListener);
        my_product_unpaid = (RelativeLayout)findViewById(R.id.my_product_unpaid);
        my_product_unpaid.setOnClickListener(onClickListener);
        my_product_undelivered = (RelativeLayout)findViewById(R.id.my_product_undelivered);
        my_product_undelivered.setOnClickListener(onClickListener);
        my_product_unreceived = (RelativeLayout)findViewById(R.id.my_product_unreceived);
        my_product_unreceived.setOnClickListener(onClickListener);
        my_product_finished = (RelativeLayout)findViewById(R.id.my_product_finished);
        my_product_finished.setOnClickListener(onClickListener);
        my_product_close = (RelativeLayout)findViewById(R.id.my_product_close);
        my_product_close.setOnClickListener(onClickListener);

        // The count labels keep whatever the layout defines until the summary arrives in onStart.
        my_product_all_size = (TextView)findViewById(R.id.my_product_all_size);
        my_product_enquiry_size = (TextView)findViewById(R.id.my_product_enquiry_size);
        my_product_unpaid_size = (TextView)findViewById(R.id.my_product_unpaid_size);
        my_product_undelivered_szie = (TextView)findViewById(R.id.my_product_undelivered_szie);
        my_product_unreceived_szie = (TextView)findViewById(R.id.my_product_unreceived_szie);
        my_product_finished_szie = (TextView)findViewById(R.id.my_product_finished_szie);
        my_product_close_size = (TextView)findViewById(R.id.my_product_close_size);



    }

    /**
     * Uses R.color.num for a zero count and R.color.pro_num_red_color for any other value, so only
     * statuses that have orders stand out; a count of 3 gets the red colour.
     */
    private void setTextViewColor(TextView textView,int size){
        if(size == 0){
            textView.setTextColor(getResources().getColor(R.color.num));
        }else{
            textView.setTextColor(getResources().getColor(R.color.pro_num_red_color));
        }
    }

    @Override
    protected void onNavRightBtnClick() {
        // Opens order search, then lets the base class handle the button as well.
        startActivity(new Intent(this, OrderSearchActivity.class));
        super.onNavRightBtnClick();
    }



    /**
     * orderStatus goes out as the "order_status" extra; its values are the same 0 to 6 codes the
     * summary response uses, with 0 meaning all orders.
     */
    public void toOrderActivity(int orderStatus){
        Intent intent = new Intent(mContext, OrdersMineActivity.class);
        intent.putExtra("order_status", orderStatus);
        startActivity(intent);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each row maps to a fixed status code, so tapping the unpaid row opens the list with
            // status 2; a click from any other view does nothing.
            int viewId = v.getId();
            if(viewId == R.id.my_product_all){
                toOrderActivity(0);
            }else if(viewId == R.id.my_product_enquiry){
                toOrderActivity(1);
            }else if(viewId == R.id.my_product_unpaid){
                toOrderActivity(2);
            }else if(viewId == R.id.my_product_undelivered){
                toOrderActivity(3);
            }else if(viewId == R.id.my_product_unreceived){
                toOrderActivity(4);
            }else if(viewId == R.id.my_product_finished){
                toOrderActivity(5);
            }else if(viewId == R.id.my_product_close){
                toOrderActivity(6);
            }

        }
    };

    @Override
    public void onStart(){
        // The progress dialog is closed in both the success and the error callback, so each
        // request ends with it hidden.
        showProgressDialog(getString(R.string.footer_loading_text));
        // The request runs on each start, so returning from an order list refreshes the counts. It
        // goes out on the IO scheduler, and the callback runs on the main thread, where the
        // TextViews may be changed.
        mSubscription = RestAPI.getInstance().galriTraService().getOrderSummary(GalriTraCommon.getUserId(this),1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<OrderSummary>>>() {
                    @Override
                    public void call(ResponseData<List<OrderSummary>> list) {
                        //all	0
                        //enquiry	1
                        //unpaid	2
                        //undelivered	3
                        //unreceived	4
                        //finished	5
                        //close	6
                        for(OrderSummary od : list.data){
                            // Each summary entry updates the label for its own status code, and
                            // codes outside 0 to 6 are ignored. A status with no entry keeps the
                            // text it already had. For example, an entry with orderStatus 2 and
                            // count 4 sets the unpaid label to "4" in the highlight colour.
                            if(od.orderStatus == 0){
                                my_product_all_size.setText(String.valueOf(od.count));
                                setTextViewColor(my_product_all_size,od.count);

                            }else if(od.orderStatus == 1){
                                my_product_enquiry_size.setText(String.valueOf(od.count));
                                setTextViewColor(my_product_enquiry_size,od.count);

                            }else if(od.orderStatus == 2){
                                my_product_unpaid_size.setText(String.valueOf(od.count));
                                setTextViewColor(my_product_unpaid_size,od.count);

                            }else if(od.orderStatus == 3){
                                my_product_undelivered_szie.setText(String.valueOf(od.count));
                                setTextViewColor(my_product_undelivered_szie,od.count);

                            }else if(od.orderStatus == 4){
                                my_product_unreceived_szie.setText(String.valueOf(od.count));
                                setTextViewColor(my_product_unreceived_szie,od.count);

                            }else if(od.orderStatus == 5){
                                my_product_finished_szie.setText(String.valueOf(od.count));
                                setTextViewColor(my_product_finished_szie,od.count);

                            }else if(od.orderStatus == 6){
                                my_product_close_size.setText(String.valueOf(od.count));
                                setTextViewColor(my_product_close_size,od.count);

                            }
                        }
                        hideProgressDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Apart from closing the progress dialog, errors are dropped and the count
                        // labels stay as they were.
                        hideProgressDialog();
                    }
                });
        super.onStart();
    }

    @Override
    protected void onStop(){
        // Cancelling here keeps a late response from updating views while the activity is stopped.
        if(mSubscription != null){
            mSubscription.unsubscribe();
        }
        super.onStop();
    }
}
