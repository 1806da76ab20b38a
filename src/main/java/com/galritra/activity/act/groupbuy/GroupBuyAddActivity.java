/*
 * Shows one group-purchase offer and lets the user join it or start a new one. Each time the
 * screen resumes, getData fetches the offer for the "id" extra, stores it in data and calls
 * setData. setData fills the header texts, builds the member grid through initUser, starts a
 * once-per-second countdown through handler and run, and wires the main button to open
 * GroupBuyConfirmActivity. Recommended groups are drawn by addMoreGroupView, which registers views
 * in textViews so the same countdown writes to them, and getGuessYouLiek then fills up to two
 * liked-product cells through addProductView. onDestroy removes the pending countdown callback.
 */
package com.galritra.activity.act.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.ArrayListMultimap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.galritra.R;
import com.galritra.activity.act.details.GroupBuyActivity;
import com.galritra.activity.act.entry.LikeProduct;
import com.galritra.activity.act.groupbuy.entity.GroupBuyAdd;
import com.galritra.activity.act.groupbuy.entity.GroupBuyRecommend;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.Product;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.product.BachPrice;
import com.galritra.entity.product.ProductDetail;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.ScreenUtils;
import com.galritra.view.SquareCenterImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GroupBuyAddActivity extends GalritraBaseSwipeActivity {
    private Context context;

    /**
     * Group purchase id taken from the "id" extra and sent with every GetGroupPurchaseInfo
     * request.
     */
    private String groupId;

    /**
     * Latest successful response; it stays null until the first load succeeds, which is why the
     * share button returns early on null.
     */
    private GroupBuyAdd data;

    /**
     * Main-thread handler created with the activity; it drives the countdown and is also handed to
     * GroupAddAdapter.
     */
    private Handler handler = new Handler();

    /**
     * Current countdown task, kept so it can be removed before a replacement is posted and again
     * in onDestroy.
     */
    private Runnable run;

    /**
     * Seconds counted since the current countdown started; setData resets it to 0 for each load.
     */
    private int timePass = 0;

    /**
     * Set to true by initUser when the logged-in user's id is among the group's members; it
     * decides whether the main button is grayed and ignored.
     */
    private boolean isAdded = false;

    /**
     * Views the countdown writes to: t_6 while places remain, plus the hidden old-price view of
     * each recommended group.
     */
    private List<TextView> textViews = new ArrayList<>();

    @Override
    protected void initVoid() {

    }

    @Override
    protected void initData() {
        context = this;
        groupId = getIntent().getStringExtra("id");
    }

    @Override
    protected int mainLayout() {
        return R.layout.group_buy_add;
    }

    @Override
    protected void initView() {
        setNavigationTitle(R.string.one_btn_add_group);
        setNavRightBtnImageRes(R.drawable.icon_ti_share);
        setNavRightBtnVisibility(View.VISIBLE);
    }

    @Override
    protected void onNavRightBtnClick() {
        if (data == null) {
            return;
        }
        GalritraCenter.getInstance().helper.shareinfo("https://api.shop.example/" + data.url, data.productName, data.productImage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, including on return from the confirm screen, rebuilds the
        // texts, member grid and countdown from fresh server data.
        getData();
    }

    @Override
    protected void onDestroy() {
        // run is null until the first setData; removing it stops the self-reposting countdown from
        // touching views after destruction.
        if (run != null) {
            handler.removeCallbacks(run);
        }
        super.onDestroy();
    }

    private void getData() {
        showProgressDialog(getString(R.string.footer_loading_text));
        // Guests send a null user id; the request is still made.
        String userId = null;
        if (getLoginInfo() != null) {
            userId = getLoginInfo().userID;
        }
        RestAPI.getInstance()
                .galriTraService()
                .GetGroupPurchaseInfo(groupId, null, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<GroupBuyAdd>>() {
                    @Override
                    public void call(ResponseData<GroupBuyAdd> responseData) {
                        hideProgressDialog();
                        // A non-zero state code means failure; the server's message is shown and
                        // data keeps its previous value.
                        if (responseData.state.code != 0) {
                            showToast(responseData.state.message);
                        } else {
                            GroupBuyAddActivity.this.data = responseData.data;
                            setData();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On a network error only the dialog is closed, so the screen keeps
                        // whatever it showed before.
                        hideProgressDialog();
                    }
                });
    }

    private void setData() {

        ImageView imageView = (ImageView) getView(R.id.group_buy_add_i);
        // productImage is a comma-separated list and only its first entry is shown, e.g.
        // "a.jpg,b.jpg" loads "a.jpg".
        ImageLoader.getInstance().displayImage(data.productImage.split(",")[0], imageView, ImageOptionsBuilder.getInstance().getUserOptions());

        TextView textView1 = (TextView) getView(R.id.group_buy_add_t_1);
        TextView textView2 = (TextView) getView(R.id.group_buy_add_t_2);
        TextView textView3 = (TextView) getView(R.id.group_buy_add_t_3);
        TextView textView4 = (TextView) getView(R.id.group_buy_add_t_4);
        TextView textView5 = (TextView) getView(R.id.group_buy_add_t_5);
        TextView textView6 = (TextView) getView(R.id.group_buy_add_t_6);

        textView1.setText(data.productName);

        textView2.setText(String.format(getString(R.string.geoup_buy_sell_count), data.needCount + "", data.productCount + ""));

        textView3.setText(data.currency + data.groupPurchasePrice);

        // The saving is productPrice minus groupPurchasePrice at two decimals, e.g. 25 and 19.9
        // give "5.10".
        textView4.setText(String.format(getString(R.string.geoup_buy_sell_leat), data.currency + new DecimalFormat("0.00").format(data.productPrice - data.groupPurchasePrice)));

        // Cleared so a reload does not keep views from the previous load; addMoreGroupView below
        // registers the recommended-group views again.
        textViews.clear();
        // Remaining places are needCount minus joinedCount; with 5 needed and 3 joined, t_5 shows
        // 2 and t_6 joins the countdown. At zero or below the group is full: t_6 gets a fixed
        // notice, the button is relabeled to start a group and the countdown leaves t_6 alone.
        if (data.needCount - data.joinedCount > 0) {
            textViews.add(textView6);
            textView5.setText(Html.fromHtml(String.format(getString(R.string.least_people_count), (data.needCount - data.joinedCount) + "")));
        } else {
            textView5.setText(R.string.group_buy_full);
            textView6.setText(R.string.group_buy_full_notice);
            TextView textView7 = (TextView) getView(R.id.group_buy_add_btn);
            textView7.setText(R.string.one_btn_start_group);
        }
        // At most two recommendations are drawn, the first into p_1_ and the second into p_2_;
        // their container becomes visible only when at least one exists.
        for (int i = 0; i < data.recommendGroupPurchaseList.size() && i < 2; i++) {
            getView(R.id.product_detail_like_layout_).setVisibility(View.VISIBLE);
            if (i == 0) {
                GroupBuyRecommend product = data.recommendGroupPurchaseList.get(i);
                addMoreGroupView(product, R.id.product_detail_like_p_1_);
            } else if (i == 1) {
                GroupBuyRecommend product = data.recommendGroupPurchaseList.get(i);
                addMoreGroupView(product, R.id.product_detail_like_p_2_);
            }
        }
        // stop the countdown of an earlier load before starting a new one
        if (run != null) {
            handler.removeCallbacks(run);
        }
        // Starting from zero makes the new countdown begin at the full secondSum of the fresh
        // data.
        timePass = 0;
        run = new Runnable() {
            @Override
            public void run() {
                int time = timePass;
                // Remaining seconds are clamped at 0; with secondSum 3725 and timePass 0 this
                // gives 1 hour, 2 minutes, 5 seconds, shown as "01:02:05".
                int leat = data.secondSum - time > 0 ? data.secondSum - time : 0;
                int hour = leat / 3600;
                int minute = (leat / 60) % 60;
                int second = leat % 60;
                String result = "" + timeAdd0(hour + "") + ":" + timeAdd0(minute + "") + ":" + timeAdd0(second + "");
                for (TextView textView : textViews) {
                    // t_6 shows the time inside the least_time_count text, while the
                    // recommended-group views get the bare time.
                    if (textView.getId() == R.id.group_buy_add_t_6) {
                        textView.setText(String.format(context.getString(R.string.least_time_count), result));
                    } else {
                        textView.setText(result);
                    }
                }
                timePass++;
                // The task reposts itself each time, so it keeps ticking, showing 00:00:00 after
                // zero, until setData or onDestroy removes it.
                handler.postDelayed(run, 1000);// refresh the countdown every second
            }
        };
        handler.post(run);
        // initUser has to run before the isAdded check below, because it is what sets isAdded.
        initUser();

        // A member of a group that still has places gets a gray button whose clicks are ignored;
        // once the group is full, members can also use it to start a new group.
        if (isAdded && data.needCount - data.joinedCount > 0) {
            getView(R.id.group_buy_add_btn).setBackgroundResource(R.drawable.gray_round_btn);
        }
        getView(R.id.group_buy_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded && data.needCount - data.joinedCount > 0) {
                    return;
                }
                // Builds a one-product order keyed by hall id, which is passed to the confirm
                // screen as the "data" extra.
                ArrayListMultimap<Integer, Product> list = ArrayListMultimap.create();
                ProductDetail productDetail = data.productDetail;
                Product product = new Product();
                product.id = productDetail.hallProductID;
                product.storeID = data.productStockID;
                product.count = 1;
                product.currency = productDetail.currency;
                product.hallName = productDetail.hall.hallName;
                product.unit = productDetail.unit;
                product.currencyName = productDetail.currencyName;
                product.bachPrice = new ArrayList<>();
                BachPrice price = new BachPrice();
                // A single price tier from quantity 0 at the group price, with min and max price
                // set to that same value.
                price.price = data.groupPurchasePrice;
                price.minNum = 0;
                product.bachPrice.add(price);
                product.name = productDetail.productName;
                // Uses the first detail image, or null when the list is null or empty.
                product.productImg = productDetail.imageUrl != null && !productDetail.imageUrl.isEmpty() ? productDetail.imageUrl.get(0) : null;
                product.minNum = productDetail.minNum;
                product.minPrice = (float) data.groupPurchasePrice;
                product.maxPrice = (float) data.groupPurchasePrice;
                product.stock = 1000L;
                list.put(productDetail.hallID, product);
                if (list.size() == 0) {
                    return;
                }
                // Joins each product's carID with commas and drops the trailing comma, e.g. "7,9,"
                // becomes "7,9".
                String ids = "";
                for (Integer key : list.keySet()) {
                    List<Product> products = list.get(key);
                    for (Product cartProduct : products) {
                        ids += cartProduct.carID + ",";
                    }
                }
                if (ids.length() > 0) {
                    ids = ids.substring(0, ids.length() - 1);
                }
                Intent intent = new Intent(context, GroupBuyConfirmActivity.class);
                intent.putExtra("data", list)
                        .putExtra("type", 0)
                        .putExtra("shopProductID", data.shopProductID + "")
                        .putExtra("stockProductID", data.productStockID + "")
                        .putExtra("activityID", data.activityID + "");
                // The existing group's id is attached only while places remain; a full group sends
                // no group id, matching the "start group" label set above.
                if (data.needCount - data.joinedCount > 0) {
                    intent.putExtra("groupProductId", data.groupPurchaseID + "");
                }
                context.startActivity(intent);
            }
        });
        // Liked products are fetched again after every setData.
        getGuessYouLiek();

    }

    /**
     * Left-pads a single character to two, e.g. "5" becomes "05"; longer values are unchanged, so
     * 100 hours shows as "100".
     */
    private String timeAdd0(String time) {
        return time.length() < 2 ? "0" + time : time;
    }

    /**
     * Fills a four-column grid with exactly needCount cells: joined users first, then placeholders
     * with isUseer false. With needCount 5 and three users this gives three users and two
     * placeholders; users beyond needCount are not shown.
     */
    private void initUser() {
        RecyclerView recyclerView = (RecyclerView) getView(R.id.group_buy_add_rec);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        final List<GroupBuyAdd.UserListEntity> list = new ArrayList<>();
        for (int i = 0; i < data.needCount; i++) {
            if (i < data.userList.size()) {
                // The member id is turned into a string by concatenation so it can be compared
                // with the login's userID.
                if (getLoginInfo() != null && ("" + data.userList.get(i).userID).equals(getLoginInfo().userID)) {
                    isAdded = true;
                }
                list.add(data.userList.get(i));
            } else {
                GroupBuyAdd.UserListEntity placeholder = new GroupBuyAdd.UserListEntity();
                placeholder.isUseer = false;
                list.add(placeholder);
            }
        }
        recyclerView.setAdapter(new GroupAddAdapter(list, context, handler));
    }

    /**
     * Reads the hall id cached in shared preferences under "http_cache" with the key made of the
     * user id plus "_home_info_hall_id"; the other request arguments are fixed literals. Errors
     * are ignored, so the liked section stays hidden.
     */
    private void getGuessYouLiek(){
        String hallID =  center.sharedHelper.getString("http_cache",
                GalriTraCommon.getUserId(context) + "_home_info_hall_id");
        RestAPI.getInstance().galriTraService()
                .GetProductMayLike(hallID, "460446", "3", "2", "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<LikeProduct>>>() {
                    @Override
                    public void call(ResponseData<List<LikeProduct>> listResponseData) {
                        if (listResponseData.state.code == 0) {
                            if (listResponseData.data.size() > 0) {
                                // Up to two products are drawn, into p_1 and p_2, and the section
                                // is made visible only when there is at least one.
                                for (int i = 0; i < listResponseData.data.size() && i < 2; i++) {
                                    getView(R.id.product_detail_like_layout).setVisibility(View.VISIBLE);
                                    if (i == 0) {
                                        LikeProduct product = listResponseData.data.get(i);
                                        addProductView(product, R.id.product_detail_like_p_1);
                                    } else if (i == 1) {
                                        LikeProduct product = listResponseData.data.get(i);
                                        addProductView(product, R.id.product_detail_like_p_2);
                                    }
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

    /**
     * Fills an existing cell in the layout with one liked product, showing a two-line price and a
     * struck-through original price.
     */
    private void addProductView(final LikeProduct item , int resId){

        View mView = findViewById(resId);
        mView.setVisibility(View.VISIBLE);

        BaseViewHolder holder = new BaseViewHolder(mView);

        SquareCenterImageView iv_product_image = (SquareCenterImageView) holder.getView(R.id.iv_product_image);
        TextView tv_product_name = (TextView) holder.getView(R.id.tv_product_name);
        TextView tv_stock_status = (TextView) holder.getView(R.id.tv_stock_status);
        TextView tv_new_product_price = (TextView) holder.getView(R.id.tv_new_product_price);
        TextView tv_old_product_price = (TextView) holder.getView(R.id.tv_old_product_price);

        String path = item.productMainImage;
        GalritraCenter.getInstance().helper
                .setOconnectDefaultImage(path,
                        iv_product_image, ImageLoader.getInstance(),
                        ImageOptionsBuilder.getInstance()
                                .getOconnectPdtOptions());
        tv_product_name.setText(item.productName);
        tv_stock_status.setText("");
        String oneKiloPriceStr =
                String.format(Locale.getDefault(), "%s%s/%s %s", item.currency, item.showProductPrice, item.unit, getString(R.string.sigle_buy));
        String groupBuyStr =
                String.format(Locale.getDefault(), "%s%s/%s %s%s", item.currency, item.salePrice, item.unit, item.groupPurchaseNeedCount, getString(R.string.group_buy_));

        // Grey runs from "/" to the end and dark from the first space to the end; the later span
        // covers the overlap, so in "12.50/kg X" the price keeps the default color, "/kg" is grey
        // and " X" is dark.
        SpannableString oneKiloPriceSpannable = new SpannableString(oneKiloPriceStr);
        oneKiloPriceSpannable.setSpan(new ForegroundColorSpan(0xFF999999), oneKiloPriceStr.indexOf("/"), oneKiloPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        oneKiloPriceSpannable.setSpan(new ForegroundColorSpan(0xFF333333), oneKiloPriceStr.indexOf(" "), oneKiloPriceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString groupBuySpannable = new SpannableString(groupBuyStr);
        // In the group line the first space comes after the unit, so the need count and group
        // label are the dark part.
        groupBuySpannable.setSpan(new ForegroundColorSpan(0xFF999999), groupBuyStr.indexOf("/"), groupBuyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        groupBuySpannable.setSpan(new ForegroundColorSpan(0xFF333333), groupBuyStr.indexOf(" "), groupBuyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(oneKiloPriceSpannable);
        spannableStringBuilder.append("\n");
        spannableStringBuilder.append(groupBuySpannable);
        tv_new_product_price.setText(spannableStringBuilder);

        // Setting the strike-through flag marks this text as the original price.
        tv_old_product_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        tv_old_product_price.setText(String.format(Locale.getDefault(), "%s %s", item.currency, new DecimalFormat("0.00").format(item.productPrice)));

        // Tapping the cell opens GroupBuyActivity for the product's activityID.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupBuyActivity.class);
                intent.putExtra("activeId", item.activityID + "");
                startActivity(intent);
            }
        });

    }

    /**
     * Fills a recommended-group cell: name, image and up to two member avatars. Its old-price view
     * is hidden and registered in textViews, so it receives the countdown's bare time.
     */
    private void addMoreGroupView(final GroupBuyRecommend item , int resId){

        View mView = findViewById(resId);
        mView.setVisibility(View.VISIBLE);

        BaseViewHolder holder = new BaseViewHolder(mView);

        SquareCenterImageView iv_product_image = (SquareCenterImageView) holder.getView(R.id.iv_product_image);
        TextView tv_product_name = (TextView) holder.getView(R.id.tv_product_name);
        TextView tv_stock_status = (TextView) holder.getView(R.id.tv_stock_status);
        TextView tv_new_product_price = (TextView) holder.getView(R.id.tv_new_product_price);
        TextView tv_old_product_price = (TextView) holder.getView(R.id.tv_old_product_price);

        String path = item.productImage;
        GalritraCenter.getInstance().helper
                .setOconnectDefaultImage(path,
                        iv_product_image, ImageLoader.getInstance(),
                        ImageOptionsBuilder.getInstance()
                                .getOconnectPdtOptions());
        tv_product_name.setText(item.productName);
        tv_stock_status.setText("");
        tv_old_product_price.setVisibility(View.GONE);
        textViews.add(tv_old_product_price);

        // Avatars are 24dp squares with 1dp of padding on each side.
        int iconSize = ScreenUtils.dp2px(24);

        int padding = ScreenUtils.dp2px(1);

        // Avatars are cropped to circles, with the default avatar shown while loading or when the
        // URL is empty.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.avatar_default)
                .showImageOnLoading(R.drawable.avatar_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer())
                .cacheInMemory(true).cacheOnDisk(true)
                .resetViewBeforeLoading(true).build();

        LinearLayout llMembers = (LinearLayout) holder.getView(R.id.ll_members);

        // Removes only avatars added by an earlier call, found by their tag, so repeated setData
        // calls do not stack them; going backwards keeps the remaining indices valid while
        // removing, and untagged children stay.
        for (int j = llMembers.getChildCount() - 1; j >= 0; j--) {
            if (Boolean.TRUE.equals(llMembers.getChildAt(j).getTag(R.id.ll_members))) {
                llMembers.removeViewAt(j);
            }
        }
        // faceImage is comma-separated; at most two avatars are added, at positions 0 and 1, ahead
        // of the layout's own children.
        if (!TextUtils.isEmpty(item.faceImage)) {
            String[] split = item.faceImage.split(",");
            int count = 0;
            for(String url : split) {
                if(count >= 2){
                    break;
                }
                ImageView imageView = new ImageView(context);
                imageView.setPadding(padding, 0, padding, 0);
                imageView.setTag(R.id.ll_members, Boolean.TRUE);
                llMembers.addView(imageView, count, new LinearLayout.LayoutParams(iconSize, iconSize));
                ImageLoader.getInstance().displayImage(url, imageView, options);
                count++;
            }
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping opens another instance of this activity for the recommended group's id.
                Intent intent = new Intent(context, GroupBuyAddActivity.class);
                intent.putExtra("id", item.groupPurchaseID + "");
                startActivity(intent);
            }
        });

    }

}
