/*
 * Shows the reviews already submitted for one order, read-only. initData reads the order number,
 * and initView sets up the list and starts getOrderEvaluationCheck. That method fetches the
 * reviews and, on success, builds an adapter whose rows show the reviewer's avatar, name and time,
 * the reviewed product, fixed stars, the review text and its photos. It reuses the layout of the
 * review-entry screen.
 */
package com.galritra.activity.order;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.order.OrderEvaluationCheck;
import com.galritra.ilistener.ImageAnimationListener;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.AddPhotoViewEvaluation;
import com.galritra.view.FiveStarsView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderEvaluationCheckActivity extends GalritraBaseSwipeActivity{
    private RecyclerView orderevaluation_recyclerview;
    private String orderno;


    @Override
    protected void initData() {
        super.initData();
        orderno=getIntent().getStringExtra("orderno");
        // A missing or empty order number sets the base class's nodatafinish flag.
        if (TextUtils.isEmpty(orderno)) {
            nodatafinish=true;
        }
    }

    @Override
    protected void initView() {
        setNavigationTitle("Evaluation of goods");
        orderevaluation_recyclerview= (RecyclerView) getView(R.id.orderevaluation_recyclerview);
        orderevaluation_recyclerview.setLayoutManager(new LinearLayoutManager(this));

        // Same spacing as the entry screen: 10dp above every row except the first.
        orderevaluation_recyclerview.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int pos=parent.getChildAdapterPosition(view);
                if (pos!=0) {
                    outRect.top= OChatBaseActivity.dipToPx(OrderEvaluationCheckActivity.this,10);
                }
            }
        });
        getOrderEvaluationCheck();
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_orderevaluation;
    }

    private void getOrderEvaluationCheck() {
        // The progress dialog is shown with an empty message.
        showProgressDialog("");
        compositeSubscription.add(RestAPI.getInstance()
                .galriTraService()
                .getProductEvaluateInfo(orderno)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<OrderEvaluationCheck>>>() {
                    @Override
                    public void call(ResponseData<List<OrderEvaluationCheck>> orderEvaluationResponseData) {
                        hideProgressDialog();
                        if (orderEvaluationResponseData.state.code == 0) {
                            // The adapter shows the response list directly and is local, because
                            // this screen never reads the data back.
                            BaseQuickAdapter adapter= new BaseQuickAdapter<OrderEvaluationCheck>(R.layout.evaluation_check_item_layout,
                                    orderEvaluationResponseData.data) {

                                @Override
                                protected void convert(BaseViewHolder holder, OrderEvaluationCheck item) {
                                    ImageLoader.getInstance()
                                            .displayImage(item.faceimg,
                                                    (ImageView) holder.getView(R.id.userface_image),
                                                    ImageOptionsBuilder.getInstance().getUserOptions(),
                                                    new ImageAnimationListener(OrderEvaluationCheckActivity.this));
                                    holder.setText(R.id.user_name_txt,item.username);
                                    holder.setText(R.id.time_txt,item.createtime);

                                    // Product details come from the nested orderEvaluation object
                                    // of each review rather than from the review itself.
                                    ImageLoader.getInstance()
                                            .displayImage(item.orderEvaluation.imageurl,
                                                    (ImageView) holder.getView(R.id.product_image),
                                                    ImageOptionsBuilder.getInstance().getProductOptions(),
                                                    new ImageAnimationListener(mContext));
                                    holder.setText(R.id.product_name, item.orderEvaluation.name);
                                    holder.setText(R.id.product_size, item.orderEvaluation.color + "," + item.orderEvaluation.size);
                                    holder.setText(R.id.product_price, item.orderEvaluation.currency + " " + item.orderEvaluation.showprice);
                                    // Shows the quantity with an "x" prefix, e.g. a count of 2
                                    // reads "x2".
                                    holder.setText(R.id.product_num,"x"+item.orderEvaluation.count);

                                    FiveStarsView fiveStarsView= (FiveStarsView) holder.getView(R.id.evaluation_stars);
                                    fiveStarsView.setLevel(item.level);
                                    // The stars show the saved rating and cannot be tapped.
                                    fiveStarsView.setCanClick(false);

                                    holder.setText(R.id.evaluation_content_text,item.content);
                                    AddPhotoViewEvaluation addPhotoViewEvaluation= (AddPhotoViewEvaluation) holder.getView(R.id.photo_grid);
                                    // The review's uploaded photos fill the picker, which is then
                                    // set to display mode.
                                    addPhotoViewEvaluation.addPhotos(item.uploadimagelist);
                                    addPhotoViewEvaluation.setDisplayMode(true);
                                }
                            };
                            orderevaluation_recyclerview.setAdapter(adapter);
                        } else {
                            // A non-zero state code shows the server message and leaves the list
                            // empty.
                            showToast(orderEvaluationResponseData.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network or parsing error is only logged, and the progress dialog is
                        // closed.
                        Log.e("throwable","getOrderEvaluationCheck="+throwable.toString());
                        hideProgressDialog();
                    }
                }));
    }
}
