/*
 * Loads the products of one order that can still be reviewed and shows each in a list row with a
 * star rating, a text field and a photo picker. Pressing the right navigation button uploads any
 * local photos and posts every review in a single request. The rows write each edit straight into
 * the OrderEvaluation objects held by the adapter, and commitEvaluation later reads those same
 * objects through adapter.getData(). Photo picker results come back through onActivityResult and
 * are handed to every attached row's picker, each of which was given its row's layout position as
 * request code. On success an "orderList" event goes out on RxBus and the screen closes.
 */
package com.galritra.activity.order;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.entity.UploadResult;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.order.CommitEvaluation;
import com.galritra.entity.order.OrderEvaluation;
import com.galritra.ilistener.ImageAnimationListener;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.RxBus;
import com.galritra.view.AddPhotoViewEvaluation;
import com.galritra.view.FiveStarsView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class OrderEvaluationActivity extends GalritraBaseSwipeActivity{
    private RecyclerView orderevaluation_recyclerview;

    private List<OrderEvaluation> datalist;

    private String orderno;

    private BaseQuickAdapter<OrderEvaluation> adapter;

    @Override
    protected void initData() {
        super.initData();
        // The order number comes from the "orderno" extra; a missing or empty value sets the base
        // class's nodatafinish flag.
        orderno=getIntent().getStringExtra("orderno");
        if (TextUtils.isEmpty(orderno)) {
            nodatafinish=true;
        }
    }

    @Override
    protected void initView() {
        setNavigationTitle(R.string.product_review);
        setNavRightBtnText(R.string.submit);
        orderevaluation_recyclerview= (RecyclerView) getView(R.id.orderevaluation_recyclerview);
        orderevaluation_recyclerview.setLayoutManager(new LinearLayoutManager(this));

        // Adds a 10dp gap above every row except the first, so rows are spaced apart while the
        // list starts flush with the top.
        orderevaluation_recyclerview.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int pos=parent.getChildAdapterPosition(view);
                if (pos!=0) {
                    outRect.top= OChatBaseActivity.dipToPx(OrderEvaluationActivity.this,10);
                }
            }
        });
        // The fetch starts only after the RecyclerView and its layout manager exist, because the
        // success callback sets the adapter on that view.
        getorderEvaluation();
    }

    @Override
    protected void onNavRightBtnClick() {
        super.onNavRightBtnClick();
        commitEvaluation();
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_orderevaluation;
    }

    /**
     * Requests the order's reviewable products; the adapter exists only after a successful
     * response, which is what commitEvaluation checks for.
     */
    private void getorderEvaluation() {
        showProgressDialog(getString(R.string.footer_loading_text));
        compositeSubscription.add(RestAPI.getInstance()
                .galriTraService()
                .getEvaluateOrderProductInfo(orderno)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<OrderEvaluation>>>() {
                    @Override
                    public void call(ResponseData<List<OrderEvaluation>> orderEvaluationResponseData) {
                        hideProgressDialog();
                        // A state code of 0 means success; any other code shows the server message
                        // and leaves the adapter null, so submitting does nothing.
                        if (orderEvaluationResponseData.state.code == 0) {
                            datalist = orderEvaluationResponseData.data;
                            // The adapter is built over the response list itself, so the rating,
                            // text and photo edits made in the rows land in the objects that are
                            // submitted.
                            adapter =new BaseQuickAdapter<OrderEvaluation>(R.layout.evaluation_item_layout,datalist) {
                                // Keyed by view holder so that each recycled holder's EditText
                                // gets exactly one watcher instead of one more on every bind.
                                private Map<BaseViewHolder, SimpleTextWatcher> watcherMap = new HashMap<>();

                                @Override
                                protected void convert(BaseViewHolder holder, final OrderEvaluation item) {
                                    ImageLoader.getInstance()
                                            .displayImage(item.imageurl,
                                                    (ImageView) holder.getView(R.id.product_image),
                                                    ImageOptionsBuilder.getInstance().getProductOptions(),
                                                    new ImageAnimationListener(mContext));
                                    holder.setText(R.id.product_name, item.name);
                                    holder.setText(R.id.product_size, item.color + "," + item.size);
                                    holder.setText(R.id.product_price, item.currency + " " + item.showprice);

                                    FiveStarsView fiveStarsView= (FiveStarsView) holder.getView(R.id.evaluation_stars);
                                    // Stars show the item's level on bind. item.level changes only
                                    // when the user taps a star.
                                    fiveStarsView.setLevel(item.level);
                                    // Re-registered on every bind so the listener always writes
                                    // into the item now shown in this row, not one bound earlier.
                                    fiveStarsView.setOnStarClickListener(new FiveStarsView.OnStarClickListener() {
                                        @Override
                                        public void onStarClick(int level, View v) {
                                            item.level=level;
                                        }
                                    });
                                    EditText editText= (EditText) holder.getView(R.id.evaluation_edit);
                                    SimpleTextWatcher textWatcher = watcherMap.get(holder);
                                    if (textWatcher == null) {
                                        textWatcher = new SimpleTextWatcher();
                                        editText.addTextChangedListener(textWatcher);
                                        watcherMap.put(holder, textWatcher);
                                    }
                                    // The watcher must point at the new item before setText below,
                                    // otherwise the text change from setText would overwrite the
                                    // content of the item this holder showed before.
                                    textWatcher.setOrderEvaluation(item);
                                    // The field shows the item's own text. setText writes "" back
                                    // for a null content, so the null is put back.
                                    String content = item.content;
                                    editText.setText(content);
                                    item.content = content;


                                    AddPhotoViewEvaluation addPhotoViewEvaluation= (AddPhotoViewEvaluation) holder.getView(R.id.upload_gridview);
                                    // Each product accepts at most 5 photos.
                                    addPhotoViewEvaluation.setMaxPhotoCount(5);
                                    // The request code is the row's layout position at bind time;
                                    // onActivityResult passes each result to every attached picker
                                    // together with this code.
                                    addPhotoViewEvaluation.setRequestCode(holder.getLayoutPosition());
                                    addPhotoViewEvaluation.setOnPhotosChangeListener(new AddPhotoViewEvaluation.OnPhotosChangeListener() {
                                        @Override
                                        public void onPhotosChange(List<String> photos) {
                                            // A copy is stored, so the item keeps its own list
                                            // even if the picker changes its list later.
                                            item.selectPhotos = new ArrayList<>(photos);
                                        }
                                    });

                                    // Refills the picker from the item's saved photo paths when
                                    // the row is bound again after scrolling.
                                    addPhotoViewEvaluation.addPhotos(item.selectPhotos);
                                }
                            };
                            orderevaluation_recyclerview.setAdapter(adapter);
                        } else {
                            showToast(orderEvaluationResponseData.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On a network or parsing error the failure is only logged and no adapter
                        // is set.
                        Log.e("throwable","getorderEvaluation="+throwable.toString());
                        hideProgressDialog();
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only rows currently attached to the RecyclerView receive the result; rows scrolled out
        // of view are not reached.
        for (int i=0;i<orderevaluation_recyclerview.getChildCount();i++) {
            BaseViewHolder holder= (BaseViewHolder) orderevaluation_recyclerview.getChildViewHolder(orderevaluation_recyclerview.getChildAt(i));
            AddPhotoViewEvaluation addPhotoViewEvaluation= (AddPhotoViewEvaluation) holder.getView(R.id.upload_gridview);
            addPhotoViewEvaluation.onActivityResult(requestCode,resultCode,data);
        }
    }

    private void commitEvaluation(){
        // Null until the product list has loaded successfully, so a tap before that is ignored.
        if (adapter == null) {
            return;
        }
        showProgressDialog(getString(R.string.footer_loading_text));
        // Each product is turned into one CommitEvaluation by zipping its uploaded image URLs with
        // the product itself; flatMap emits them as their uploads finish, so list order may differ
        // from screen order, and each entry carries its own keyid.
        compositeSubscription.add(Observable.from(adapter.getData())
                .flatMap(new Func1<OrderEvaluation, Observable<CommitEvaluation>>() {
                    @Override
                    public Observable<CommitEvaluation> call(OrderEvaluation orderEvaluation) {
                        return Observable.zip(createUploadObservable(orderEvaluation.selectPhotos),
                                Observable.just(orderEvaluation),
                                new Func2<List<String>, OrderEvaluation, CommitEvaluation>() {
                                    @Override
                                    public CommitEvaluation call(List<String> imagejson, OrderEvaluation orderEvaluation) {
                                        return new CommitEvaluation(
                                                orderEvaluation.keyid,
                                                orderEvaluation.level,
                                                orderEvaluation.content,
                                                imagejson == null || imagejson.isEmpty() ? null : TextUtils.join(",", imagejson));
                                    }
                                });
                    }
                })
                .buffer(adapter.getData().size())
                .flatMap(new Func1<List<CommitEvaluation>, Observable<ResponseData<Object>>>() {
                    @Override
                    public Observable<ResponseData<Object>> call(List<CommitEvaluation> commitEvaluations) {
                        return RestAPI.getInstance()
                                .galriTraService()
                                .createProductEvaluate(orderno,
                                        getLoginInfo().userID,
                                        new Gson().toJson(commitEvaluations));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> objectResponseData) {
                        hideProgressDialog();
                        if (objectResponseData.state.code == 0) {
                            // Notifies "orderList" subscribers on RxBus before the screen closes.
                            RxBus.getDefault().send("orderList");
                            OrderEvaluationActivity.this.finish();
                        } else {
                            showToast(objectResponseData.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("throwable","commitEvaluation="+throwable.toString());
                        hideProgressDialog();
                    }
                }));
    }

    /**
     * Resolves a product's photo entries into server URLs, keeping their order.
     */
    private Observable<List<String>> createUploadObservable(List<String> imageUris) {
        if (imageUris == null || imageUris.isEmpty()) {
            // Returns a single empty list instead of an empty stream, because zip in
            // commitEvaluation would emit nothing and drop the product if this emitted nothing.
            return Observable.just(Collections.emptyList());
        }
        return Observable.from(imageUris)
                .map(new Func1<String, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(String imageUri) {
                        if (imageUri.startsWith("http")) {
                            return Observable.just(Collections.singletonList(imageUri));
                        }
                        return RestAPI.getInstance()
                                .uploadFileService()
                                .uploadImage(RequestBody.create(MediaType.parse("image/*"), new File(imageUri)))
                                .map(new Func1<ResponseData<List<UploadResult>>, List<String>>() {
                                    @Override
                                    public List<String> call(ResponseData<List<UploadResult>> uploadResult) {
                                        // Only the URL of the first upload result is kept.
                                        return Collections.singletonList(uploadResult.data.get(0).url);
                                    }
                                });
                    }
                })
                .buffer(imageUris.size())
                .flatMap(new Func1<List<Observable<List<String>>>, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(List<Observable<List<String>>> observables) {
                        // zip passes results in argument order, so the URLs keep the selection
                        // order, e.g. [remote URL, local path] gives [remote URL, uploaded URL],
                        // whichever upload ends first.
                        return Observable.zip(observables, new FuncN<List<String>>() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public List<String> call(Object... args) {
                                List<String> all = new ArrayList<String>();
                                for (Object arg : args) {
                                    all.addAll((List<String>) arg);
                                }
                                return all;
                            }
                        });
                    }
                });
    }

    /**
     * Copies the field's text into the review item it currently points at; convert sets that item
     * right after creating the watcher, before any text change can fire.
     */
    private class SimpleTextWatcher implements TextWatcher {
        private OrderEvaluation orderEvaluation;
        private void setOrderEvaluation(OrderEvaluation entity) {
            this.orderEvaluation = entity;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            orderEvaluation.content = s.toString();
        }
    }
}
