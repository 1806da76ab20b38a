/*
 * Shows a group purchase after an order: it loads the purchase by the order id from the "id"
 * extra, then fills in the product, the remaining member count, a live countdown, a grid of
 * members and empty slots, and up to two suggested products, with two ways to share. The flow is
 * initVoid, then getData, then setData on success, which in turn runs initUser and
 * getGuessYouLiek. data stays null until the request succeeds, and the share button checks it.
 * handler and run drive a once-per-second countdown, timePass counts its ticks, and onDestroy
 * removes the pending callbacks.
 */
package com.galritra.activity.act.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.act.details.GroupBuyActivity;
import com.galritra.activity.act.entry.LikeProduct;
import com.galritra.activity.act.groupbuy.entity.GroupBuyAdd;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.SquareCenterImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GroupBuyShareActivity extends GalritraBaseSwipeActivity {
    private String orderId;
    private Context context;
    private GroupBuyAdd data;
    /**
     * Created during construction on the main thread, so posted runnables update views there. It
     * is also handed to the member grid's adapter.
     */
    private Handler handler = new Handler();
    /**
     * Seconds since the countdown started, incremented once per tick.
     */
    private int timePass = 0;
    private Runnable run;

    @Override
    protected void initData() {
        context = this;
        // Null if the starting intent has no "id" extra.
        orderId = getIntent().getStringExtra("id");
    }

    @Override
    protected int mainLayout() {
        return R.layout.group_buy_share;
    }

    @Override
    protected void initView() {
        setNavigationTitle(R.string.group_buy_share);
    }

    @Override
    protected void initVoid() {
        getData();
        setNavRightBtnImageRes(R.drawable.icon_ti_share);
        setNavRightBtnVisibility(View.VISIBLE);
    }

    @Override
    protected void onNavRightBtnClick() {
        // data is null until the request succeeds, so tapping share before then does nothing.
        if (data == null) {
            return;
        }
        // The share link is a fixed base plus data.url, together with the product name and image.
        GalritraCenter.getInstance().helper.shareinfo("https://api.groupshop.example/"+data.url, data.productName,data.productImage);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates views after the activity is gone.
        handler.removeCallbacks(run);
        super.onDestroy();
    }

    private void getData(){
        showProgressDialog(getString(R.string.footer_loading_text));
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // callbacks may touch views. The current user's id goes with the order id.
        RestAPI.getInstance().galriTraService().GetGroupPurchaseInfo(null,orderId,getLoginInfo().userID).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<GroupBuyAdd>>() {
                    @Override
                    public void call(ResponseData<GroupBuyAdd> responseData) {
                        hideProgressDialog();
                        // A nonzero code shows the server's message and leaves data null.
                        if(responseData.state.code != 0){
                            showToast(responseData.state.message);
                        }else{
                            GroupBuyShareActivity.this.data = responseData.data;
                            setData();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Failures only close the dialog, leaving the page unfilled and sharing
                        // inactive.
                        hideProgressDialog();
                    }
                });
    }

    /**显示数据*/
    private void setData(){
        ImageView i = (ImageView)getView(R.id.group_buy_add_i);
        // productImage may hold several comma-separated images, and only the first one is shown.
        ImageLoader.getInstance().displayImage(data.productImage.split(",")[0],i,ImageOptionsBuilder.getInstance().getUserOptions());
        TextView t_1 = (TextView)getView(R.id.group_buy_share_t_1);
        TextView t_2 = (TextView)getView(R.id.group_buy_share_t_2);
        TextView t_3 = (TextView)getView(R.id.group_buy_share_t_3);

        t_1.setText(data.productName);
        // Remaining slots are needCount − joinedCount; for example, 5 and 3 give 2.
        t_3.setText(String.format(getString(R.string.group_buy_time_notice),(data.needCount-data.joinedCount)+""));

        final TextView th = (TextView)$(R.id.fast_kill_t_h);
        final TextView tm = (TextView)$(R.id.fast_kill_t_m);
        final TextView ts = (TextView)$(R.id.fast_kill_t_s);

        run = new Runnable() {
            @Override
            public void run() {
                // Remaining seconds are secondSum minus the ticks so far, floored at 0. For
                // example, t = 3725 shows 01:02:05. Hours are not wrapped, so 90000 shows 25
                // hours.
                int t = data.secondSum > timePass ? (data.secondSum - timePass) : 0;
                ts.setText(timeAdd0(t%60+""));
                tm.setText(timeAdd0((t/60)%60+""));
                th.setText(timeAdd0(((t/60)/60)+""));
                timePass ++;
                // Reposts itself until zero, and pending posts are removed in onDestroy.
                // Each call to setData would add another loop.
                if (t > 0) {
                    handler.postDelayed(run,1000);
                }
            }
        };
        // The first tick runs at once, so the timer appears without a one-second blank.
        handler.post(run);


        initUser();

        // This must run after initUser, which may replace createTime with the current user's join
        // time.
        t_2.setText(getString(R.string.group_buy_time)+"\n"+data.createTime);

        // 猜你喜欢
        getGuessYouLiek();

        // 分享
        getView(R.id.group_buy_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalritraCenter.getInstance().helper.shareinfo("https://api.groupshop.example/"+data.url, data.productName,data.productImage);
            }
        });
    }

    /**
     * Left-pads to two digits, so "5" becomes "05", and longer text such as "120" is left
     * unchanged.
     */
    private String timeAdd0(String timeText){
        return timeText.length() < 2 ? "0"+timeText : timeText;
    }

    private void initUser(){
        RecyclerView recyclerView = (RecyclerView)getView(R.id.group_buy_add_rec);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Four columns of member slots.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL));

        // Joined users first, then empty placeholders up to the needed count
        List<GroupBuyAdd.UserListEntity> list = new ArrayList<>();
        // The grid always has needCount entries: users beyond needCount are dropped, missing ones
        // become placeholders, and a needCount of 0 or less gives an empty grid.
        for(int i = 0;i < data.needCount;i++){
            if(i < data.userList.size()){
                list.add(data.userList.get(i));
                // The numeric userID is turned into a string to compare with the login's string
                // id.
                if((data.userList.get(i).userID+"").equals(getLoginInfo().userID)){
                    data.createTime = data.userList.get(i).joinTime;
                }
            }else{
                GroupBuyAdd.UserListEntity placeholder = new GroupBuyAdd.UserListEntity();
                // Marks an empty slot, as opposed to a real joined user.
                placeholder.isUseer = false;
                list.add(placeholder);
            }
        }
        recyclerView.setAdapter(new GroupAddAdapter(list,context,handler));
    }

    /**猜你喜欢*/
    private void getGuessYouLiek(){
        // The hall id comes from the cached home info, keyed by the current user's id.
        String hall_id = center.sharedHelper.getString("http_cache",GalriTraCommon.getUserId(context)+"_home_info_hall_id");
        RestAPI.getInstance().galriTraService().GetProductMayLike(hall_id,data.productID+"","3","2","1").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<LikeProduct>>>() {
                    @Override
                    public void call(ResponseData<List<LikeProduct>> responseData) {
                        // Only the first two suggestions are shown, and the section is made
                        // visible once any exist. Failures are silently ignored.
                        if (responseData.state.code == 0 && responseData.data.size() > 0) {
                            for (int i = 0; i < responseData.data.size() && i < 2; i++) {
                                getView(R.id.product_detail_like_layout).setVisibility(View.VISIBLE);
                                if (i == 0) {
                                    addProductView(responseData.data.get(i), R.id.product_detail_like_p_1);
                                } else if (i == 1) {
                                    addProductView(responseData.data.get(i), R.id.product_detail_like_p_2);
                                }
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    private void addProductView(final LikeProduct item, int id) {
        // Fills one of the two fixed suggestion slots in the layout.
        View itemView = findViewById(id);
        itemView.setVisibility(View.VISIBLE);

        BaseViewHolder viewHolder = new BaseViewHolder(itemView);
        SquareCenterImageView iv_product_image = viewHolder.getView(R.id.iv_product_image);
        TextView tv_product_name = viewHolder.getView(R.id.tv_product_name);
        TextView tv_stock_status = viewHolder.getView(R.id.tv_stock_status);
        TextView tv_new_product_price = viewHolder.getView(R.id.tv_new_product_price);
        TextView tv_old_product_price = viewHolder.getView(R.id.tv_old_product_price);
        GalritraCenter.getInstance().helper.setOconnectDefaultImage(item.productMainImage, iv_product_image, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
        tv_product_name.setText(item.productName);
        tv_stock_status.setText("");
        // For example, "$", "12" and "kg" give "$12/kg" followed by the single-buy label. The
        // format always inserts "/" and a space, so both indexOf calls below find a position.
        String t_1 = String.format(Locale.getDefault(), "%s%s/%s %s", item.currency, item.showProductPrice, item.unit, getString(R.string.sigle_buy));
        // salePrice goes through %s as a Double, so 9.5 prints as "9.5". The required group count
        // is placed right before the group label.
        String t_2 = String.format(Locale.getDefault(), "%s%s/%s %s%s", item.currency, Double.valueOf(item.salePrice), item.unit, Integer.valueOf(item.groupPurchaseNeedCount), getString(R.string.group_buy_));
        SpannableString s_1 = new SpannableString(t_1);
        // Colours run from the first "/" and from the first space to the end, so the price itself
        // keeps the view's own colour.
        s_1.setSpan(new ForegroundColorSpan(0xff999999), t_1.indexOf("/"), t_1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s_1.setSpan(new ForegroundColorSpan(0xff333333), t_1.indexOf(" "), t_1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString s_2 = new SpannableString(t_2);
        s_2.setSpan(new ForegroundColorSpan(0xff999999), t_2.indexOf("/"), t_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s_2.setSpan(new ForegroundColorSpan(0xff333333), t_2.indexOf(" "), t_2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ss = new SpannableStringBuilder();
        ss.append(s_1);
        ss.append("\n");
        ss.append(s_2);

        tv_new_product_price.setText(ss);
        // The original price is shown struck through.
        tv_old_product_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Always two decimals, with a space after the currency; for example, 12 gives "$ 12.00".
        tv_old_product_price.setText(String.format(Locale.getDefault(), "%s %s", item.currency, new DecimalFormat("0.00").format(item.productPrice)));
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupBuyActivity.class);
                // The activity id is passed as a string under "activeId".
                intent.putExtra("activeId",item.activityID+"");
                startActivity(intent);
            }
        });
    }
}
