/*
 * Renders the home screen list. Each row's type string is looked up in the application's home item
 * type list, and the index found picks one of several row builders. The builders cover a category
 * strip with a notice marquee, an ad pager with dots, a brand grid, a spacer, a headline ticker, a
 * promo block, a store carousel, a single banner and store rows with three product thumbnails.
 * addOdoorAdsBean must run before refreshList for the ticker row to be inserted. refreshList then
 * gathers the content of every "homePageStoreData" row into productList and hands it to the
 * application object. The store rows and the like callback read that list back from there. Most
 * builders share the holder field, but the pager builder uses viewHolder, which
 * generatePageControl reads later.
 */
package com.da.lon.wang.xlg.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.ProductsActivity;
import com.da.lon.wang.xlg.activity.ResultSearchActivity;
import com.da.lon.wang.xlg.activity.login.ChooseLoginActivity;
import com.da.lon.wang.xlg.activity.store.StoreDetailActivity;
import com.da.lon.wang.xlg.activity.store.StoreListActivity;
import com.da.lon.wang.xlg.bean.HomeResultBean;
import com.da.lon.wang.xlg.bean.OdoorAdsBean;
import com.da.lon.wang.xlg.bean.ZanBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.TimeCount;
import com.da.lon.wang.xlg.util.Utils;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.da.lon.wang.xlg.view.HorizontalListView;
import com.da.lon.wang.xlg.view.ScrollGridView;
import com.da.lon.wang.xlg.view.TimeDownView;
import com.galritra.selection.ui.common.WebViewActivity;
import com.galritra.selection.util.GlideTool;
import com.galritra.selection.util.ScreenTool;
import com.galritra.selection.util.SharedPreferenceManager;
import com.galritra.selection.util.StringTool;
import com.galritra.selection.widget.CircleImageView;
import com.galritra.selection.widget.MarqueeTextView;
import com.galritra.selection.widget.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * ListView adapter with many view types. getViewTypeCount is the size of the application's type
 * list, and getView maps the type index to a builder. Every builder catches its own exceptions and
 * returns the view it has so far, so bad row data leaves a partly bound row instead of a crash.
 */
public class HomeProductAdapter extends BaseAdapter {

    /**
     * Scratch holder overwritten by whichever builder ran last. It is only valid during a single
     * getView call.
     */
    private HomeHolder holder;
    LayoutInflater inflater;
    /**
     * Product index taken from the clicked view's tag in cbOnClick. MyWebLoadListener reads it
     * when the response arrives to decide which product's like flag to change.
     */
    private int position_index;
    /**
     * Rows as last passed to the constructor or refreshList. A row's getType string decides its
     * view type, and its getContent list feeds the builder.
     */
    ArrayList<HomeResultBean.HomeItemData> datas;
    Context context;
    //------------------------------分类Grid-----------------------------------
    // 商品列表图片
    ArrayList<String> smaleImageUrls;
    // 商品详情链接
    private List<String> productLinks;
    /**
     * Flattened content of all "homePageStoreData" rows, in row order. addSingleProduct rebuilds
     * it, and cbOnClick reads the product id from it by position_index.
     */
    ArrayList<HomeResultBean.HomeItemContentBean> productList;

    //-------------------------------AdPageAdapter-----------------------------
    ArrayList<String> cidList;
    //------------------------------ViewPagere----------------------------------
    private ArrayList<ImageView> pImageView;
    AdPageAdapter pagerAdapter;
    RelativeLayout rel_layout;
    /**
     * Number of ad pages, taken from the pager row's content size. generatePageControl uses it as
     * the modulus that maps a page index to a dot.
     */
    int dot_count = 0;
    boolean pagerFlg = true;
    int current;
    /**
     * Holder of the ad pager row, kept apart from holder so that generatePageControl and
     * getViewHolder still reach the pager after other rows were bound.
     */
    private HomeHolder viewHolder;
    private TimeCount time;
    /**
     * Set to 1 by refreshList. Nothing else shown here reads it.
     */
    private int refresh_timer = 0;

    //-----------------------------推荐品牌----------------------------------
    private LinearLayout.LayoutParams params, params1;
    private HomeHolder skill_holder;
    private int width;
    /**
     * Handler owned by the caller. getPartTwo posts an empty message with what 0 to it, delayed
     * 5000 ms, each time the pager row is bound.
     */
    private Handler vpHandler;
    private  String uri1;
    //odoor Ads Bean
    private List<OdoorAdsBean> odoorAdsBeanList;
    /**
     * HTML lines for the headline ticker, built by addOdoorAdsBean. Being non-null is also what
     * makes refreshList insert the "odoor" row.
     */
    private ArrayList<String> odoorAdsTexts;

    //---------------------------------------第六部分-------------------------
    private  String partSixUrl;

    /**
     * The caller keeps ownership of the list and the handler. The helper lists start empty, and
     * the thumbnail layout params are computed once from the screen width.
     */
    public HomeProductAdapter(ArrayList<HomeResultBean.HomeItemData> datas, Context context, Handler vpHandler) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
        smaleImageUrls = new ArrayList<>();
        productLinks = new ArrayList<>();
        pImageView = new ArrayList<>();
        productList = new ArrayList<>();
        this.vpHandler = vpHandler;

        // Takes 50 dp off the screen width for spacing, then splits the rest three ways. Example:
        // a 1080 px screen at density 3 gives 50 dp = 150 px, so (1080 - 150) / 3 = 310 px per
        // square.
        width = (ScreenTool.getWidth(context) - ScreenTool.dp2px(context, 50.0F)) / 3;
        params = new LinearLayout.LayoutParams(width, width);
        params.leftMargin = ScreenTool.dp2px(context, 10.0F);


        params1 = new LinearLayout.LayoutParams(width, width);

    }

    /**
     * Click dispatcher for views identified by id: homemodel_ll opens a product link and
     * homemodel_cb toggles a like. Clicks are dropped while the network is unavailable.
     */
    class HomeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!MyApplication.isNetworkAvailable(context)) {
                return;
            }
            switch (v.getId()) {
                case R.id.homemodel_ll:
                    llOnClick(v);
                    break;
                case R.id.homemodel_cb:
                    cbOnClick(v);
                    break;
            }
        }

    }

    /**
     * Gives access to the pager row's holder so code outside the adapter can reach the ViewPager.
     */
    public HomeHolder getViewHolder() {
        return viewHolder;
    }

    public void setViewHolder(HomeHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public HomeHolder getSkill_holder() {
        return skill_holder;
    }

    public void setSkill_holder(HomeHolder skill_holder) {
        this.skill_holder = skill_holder;
    }

    @Override
    public int getCount() {
        // Treats a null list as empty, so the ListView shows nothing instead of failing.
        return datas != null ? datas.size() : 0;
    }

    /**
     * Modifies the passed list in place, so the caller's list also gains the ticker row. The
     * insert needs ticker texts and more than four rows. Example: with six rows, the new "odoor"
     * row lands at index 3 and the former rows 3 to 5 move to 4 to 6.
     */
    public void refreshList(ArrayList<HomeResultBean.HomeItemData> datas) {
        refresh_timer = 1;
        //---------------------------------如果有Odoor则添加第四个	---------------------------------
        if (odoorAdsTexts != null) {
            if (datas != null && datas.size() > 4) {
                HomeResultBean.HomeItemData data = new HomeResultBean.HomeItemData();
                data.setType("odoor");
                datas.add(3, data);
            }
        }

        this.datas = datas;
        // Rebuilds productList from the new rows before it is published and before the list
        // redraws, so store rows index into current data.
        addSingleProduct();
        MyApplication.getInstance().setProductList(productList);

        notifyDataSetChanged();

    }

    /**
     * Builds one ticker line per bean: the first label inside an orange font tag, two ideographic
     * spaces, then the title. A bean without labels gets an empty label. A bean that throws is
     * logged and left out. A null list keeps the previous beans and texts.
     */
    public void addOdoorAdsBean(List<OdoorAdsBean> odoorAdsBeanList) {
        if (odoorAdsBeanList != null) {
            this.odoorAdsBeanList = odoorAdsBeanList;
            String labels;
            this.odoorAdsTexts = new ArrayList<>();
            int size = odoorAdsBeanList.size();
            for (int i = 0; i < size; i++) {
                try {
                    if (odoorAdsBeanList.get(i).getLabels() != null && !odoorAdsBeanList.get(i).getLabels().isEmpty()) {
                        labels = odoorAdsBeanList.get(i).getLabels().get(0);
                    } else {
                        labels = "";
                    }
                    odoorAdsTexts.add("<font color=#ffbb33>" + labels + "</font>　　" + odoorAdsBeanList.get(i).getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position of the row's type string in the application's type list. A type missing from
        // that list gives -1, which getView's switch sends to the default store row builder.
        return MyApplication.getHome_item_type().indexOf(datas.get(position).getType());
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every index getItemViewType can return, so it follows the same application
        // list.
        return MyApplication.getHome_item_type().size();
    }

    /**
     * Counts rows that are not store rows. getproductsView subtracts this from a position to get a
     * productList index, which assumes store rows come after all other rows.
     */
    public int getOrtherSingleProductCount(){
        int count = 0;
        for (int i = 0; datas != null && i < datas.size(); i++) {
            if(!"homePageStoreData".equals(datas.get(i).getType())){
                count++;
            }
        }
        return count;
    }

    /**
     * Clears productList first so repeated refreshes don't duplicate products. Example: two store
     * rows holding 3 and 2 items give a list of 5, in row order.
     */
    public void addSingleProduct(){
        productList.clear();
        for (int i = 0; datas != null && i < datas.size(); i++) {
            if("homePageStoreData".equals(datas.get(i).getType())){
                productList.addAll(datas.get(i).getContent());
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Type indexes 0 to 3 and 5 to 8 have their own builders. Index 4, -1 and any index above
        // 8 use the store row builder.
        switch (getItemViewType(position)) {
            case 0:
                view = getPartOne(position, convertView);
                break;
            case 1:
                view = getPartTwo(position, convertView);
                break;
            case 2:
                view = getPartThree(position, convertView);
                break;
            case 3:
                view = getEmpteLine(position, convertView);
                break;
            case 8:
                view = getOdoorAds(position, convertView);
                break;
            case 5:
                view = getPartFour(position, convertView);
                break;
            case 6:
                view = getPartFive(position, convertView);
                break;
            case 7:
                view = getPartSixView(position, convertView);
                break;
            default:
                view = getproductsView(position, convertView);
                break;

        }
        return view;
    }

    //==========================获取odoor的广告=====================
    private View getOdoorAds(int position, View convertView) {
        try {
            if (convertView != null) {
                holder = (HomeHolder) convertView.getTag();
            } else {
                holder = new HomeHolder();
                convertView = inflater.inflate(R.layout.item_odoor_ads_item, null);
                holder.verticalTextView = (VerticalTextView) convertView.findViewById(R.id.adsTx);
                holder.verticalTextView.setTextStillTime(5000);
                holder.verticalTextView.setAnimTime(500);
                convertView.setTag(holder);
            }
            holder.verticalTextView.setTextList(odoorAdsTexts);
            holder.verticalTextView.startAutoScroll();
            // position1 is the ticker line index, used directly as an index into odoorAdsBeanList,
            // so texts and beans are expected to line up one to one.
            holder.verticalTextView.setOnItemClickListener(position1 -> {
                if(odoorAdsBeanList != null && !odoorAdsBeanList.isEmpty()) {
                    String url;
                    OdoorAdsBean odoorAdsBean = odoorAdsBeanList.get(position1);
                    String lan = StringTool.getSystemLan();

                    // Fills in the system language (used both in the path and as the lan
                    // parameter), the bean's article type and numeric id, and the stored user
                    // name, which defaults to an empty string.
                    url = String.format("https://selection.shop.example/%1$s/goods/textguide/%2$s/%3$s?username=%4$s&nonce_str=YOUR_NONCE&sign=YOUR_SIGN&Appkey=YOUR_APP_KEY&code=YOUR_CODE&lan=%5$s",
                            lan, odoorAdsBean.getArticleType(), odoorAdsBean.getID_int(), PreferenceUtils.getInstance().getSettingStr("user_name", "")
                        ,lan);
                    // Opens the page in the in-app web view. hide_top_bar false keeps the top bar
                    // visible.
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("hide_top_bar", false);
                    intent.putExtra("data", false);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    //==========================第一部分：显示商品类别=====================
    private View getPartOne(int position, View convertView) {
        try {
            if (convertView != null) {
                holder = (HomeHolder) convertView.getTag();
            } else {
                holder = new HomeHolder();
                convertView = inflater.inflate(R.layout.home_title_score_item, null);
                holder.ocoffee_home_hlv = (HorizontalListView) convertView.findViewById(R.id.ocoffee_home_hlv);
                holder.hintTx = (MarqueeTextView) convertView.findViewById(R.id.hintTx);
                convertView.setTag(holder);
            }
            final ArrayList<HomeResultBean.HomeItemContentBean> one_content = datas.get(position).getContent();
            //显示公告
            String text = SharedPreferenceManager.getInstance().getString("rate_mag", "");
            // The visibility check means that once this marquee is hidden, either by an empty
            // notice or by the listener below, a recycled view keeps it hidden on later binds.
            if(!TextUtils.isEmpty(text) && holder.hintTx.getVisibility() == View.VISIBLE) {
                holder.hintTx.setText(Html.fromHtml(text));
                // A marquee TextView only scrolls while it is selected, so this starts the
                // animation.
                holder.hintTx.setSelected(true);
                // The listener hides the marquee when its callback reports who == 0.
                holder.hintTx.setMarqueeListener((v, who) -> {
                    if(who == 0) {
                        v.setVisibility(View.GONE);
                    }
                });
            } else {
                holder.hintTx.setVisibility(View.GONE);
            }

            HomeCatgroItemAdapter adapter = new HomeCatgroItemAdapter(context, one_content);
            holder.ocoffee_home_hlv.setAdapter(adapter);

            holder.ocoffee_home_hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {
                    if (!MyApplication.isNetworkAvailable(context)) {
                        return;
                    }
                    // Clears the "sattr_hr" preference before each category search, so a value
                    // stored earlier under that key is not carried into the new search.
                    PreferenceUtils.getInstance().SetSettingString("sattr_hr", "");
                    Intent intent = new Intent(context, ResultSearchActivity.class);
                    intent.putExtra("data", one_content.get(position).getName());
                    intent.putExtra("cid", one_content.get(position).getCid());
                    context.startActivity(intent);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    //==========================第二部分：显示广告=====================
    private View getPartTwo(int position, View convertView) {
        try {
            if (convertView != null) {
                viewHolder = (HomeHolder) convertView.getTag();
            } else {
                viewHolder = new HomeHolder();
                convertView = inflater.inflate(R.layout.home_view_pager, null);
                viewHolder.viewPager = (ViewPager) convertView.findViewById(R.id.home_viewpager);
                viewHolder.dotLl = (LinearLayout) convertView.findViewById(R.id.dot_ll);
                convertView.setTag(viewHolder);
            }
            ArrayList<HomeResultBean.HomeItemContentBean> ad_content = null;
            if (datas.get(1) != null && datas.get(1).getContent() != null) {
                ad_content = datas.get(position).getContent();
                dot_count = ad_content.size();
            }
            if (pImageView.size() == 0) {
                //加入小红点----------------------------------------------
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // LayoutParams margins are in raw pixels, so the gap between dots is 3 px whatever
                // the screen density.
                params.rightMargin = 3;
                for (int i = 0; i < dot_count; i++) {

                    if (context != null) {
                        ImageView imageView = new ImageView(context);
                        imageView.setLayoutParams(params);
                        pImageView.add(imageView);
                    }
                }

            }
            // A new AdPageAdapter is set on every bind, and the handler gets another delayed
            // message each time.
            pagerAdapter = new AdPageAdapter(context, ad_content);
            viewHolder.viewPager.setAdapter(pagerAdapter);
            vpHandler.sendEmptyMessageDelayed(0, 5000);
            viewHolder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    // Reads the pager's current item rather than the callback argument; both name
                    // the selected page.
                    current = viewHolder.viewPager.getCurrentItem();
                    generatePageControl(current);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    //viewpage部分
    private void generatePageControl(int position) {
        try {

            int layout_index = 0;
            // Maps a page index to a dot. Example: page 7 with 3 dots gives 7 % 3 = 1, the second
            // dot. A negative remainder is shifted up by dot_count. With dot_count 0 the modulo
            // throws ArithmeticException, which the catch logs.
            layout_index = position % dot_count;
            if (layout_index < 0) {
                layout_index += dot_count;
            }
            viewHolder.dotLl.removeAllViews();
            // 如果是1张图片，那么也不显示滑动小点
            if (dot_count < 2) {
                viewHolder.dotLl.setVisibility(View.GONE);
            }
            for (int i = 0; i < dot_count; i++) {

                if (context != null) {

                    if (i == layout_index) {
                        pImageView.get(layout_index).setImageResource(
                                R.drawable.point_selected);
                    } else {
                        pImageView.get(i).setImageResource(
                                R.drawable.point_normal);
                    }

                    // A View can have only one parent, and addView throws if it already has one.
                    // The reused dot is detached from its old strip before it is added.
                    ViewParent vp = pImageView.get(i).getParent();
                    if (vp != null) {
                        ViewGroup parent = (ViewGroup) vp;
                        parent.removeView(pImageView.get(i));
                    }
                    viewHolder.dotLl.addView(pImageView.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //==========================第三部分：显示品牌=====================
    private View getPartThree(int position, View convertView) {
        try {
            if (convertView != null) {
                holder = (HomeHolder) convertView.getTag();
            } else {
                holder = new HomeHolder();
                convertView = inflater.inflate(R.layout.home_gread_view, null);
                holder.gridview = (ScrollGridView) convertView.findViewById(R.id.gridview);
                convertView.setTag(holder);
            }
            final ArrayList<HomeResultBean.HomeItemContentBean> three_content = datas.get(position).getContent();

            holder.gridview.setNumColumns(three_content.size());

            if (context != null) {
                holder.gridview.setAdapter(new CategreyAdapter(context, three_content));
            }

            holder.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The target passed on is the item's link and its name joined by "/", opened
                    // with banner type 1.
                    String link = three_content.get(position).getLink()+"/"+three_content.get(position).getName();
                    Utils.onClickBannerStartActivity(context, 1, link);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    //加个空行
    private View getEmpteLine(int position, View convertView) {
        try {
            if (convertView != null) {
                holder = (HomeHolder) convertView.getTag();
            } else {
                holder = new HomeHolder();
                convertView = inflater.inflate(R.layout.ocoffee_home_empte_line, null);
                holder.empte_line_viconvert = convertView.findViewById(R.id.empte_line_vi);
                convertView.setTag(holder);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    //==========================第四部分=====================
    private View getPartFour(int position, View convertView) {
        try {
            if (convertView != null) {
                holder = (HomeHolder) convertView.getTag();
            } else {
                holder = new HomeHolder();
                convertView = inflater.inflate(R.layout.ocoffee_home_model2, null);
                holder.model21Tv1 = (TextView) convertView.findViewById(R.id.homemodel2_tv1);
                holder.model21Tv2 = (TextView) convertView.findViewById(R.id.homemodel2_tv2);
                holder.model21Iv1 = (ImageView) convertView.findViewById(R.id.homemodel2_iv1);
                convertView.setTag(holder);
            }
            final ArrayList<HomeResultBean.HomeItemContentBean> three_content = datas.get(position).getContent();

            //加载图片
            Utils.loadImageByGlide(context, three_content.get(0).getImg_url(), null,
                    holder.model21Iv1, 0, 0, 0);

            holder.model21Tv1.setText(three_content.get(0).getTitle());
            holder.model21Tv2.setText(three_content.get(0).getContent());
            //配置事件监听
            holder.model21Tv2.setOnClickListener(v -> {
                // Only the second text is clickable. Name "bktj" opens the item's url as banner
                // type 1, "dptj" opens the store list, and any other name does nothing.
                switch (three_content.get(0).getName()) {
                    case "bktj":
                        String url = three_content.get(0).getUrl();
                        Utils.onClickBannerStartActivity(context, 1, url);
                        break;
                    case "dptj":
                        Intent intent = new Intent(context, StoreListActivity.class);
                        context.startActivity(intent);
                        break;
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    //==========================第五部分=====================
    private View getPartFive(int position, View convertView) {
        try {
            if (convertView != null) {
                holder = (HomeHolder) convertView.getTag();
            } else {
                holder = new HomeHolder();
                convertView = inflater.inflate(R.layout.ocoffee_home_model3, null);
                holder.recyclerView3 = (RecyclerView) convertView.findViewById(R.id.recyclerView);
                holder.recyclerView3.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                convertView.setTag(holder);
            }
            // datas.get(5) throws when there are fewer than six rows; the catch logs it and
            // returns the view unbound.
            if (datas == null || datas.get(5) == null) {
                return convertView;
            }

            final ArrayList<HomeResultBean.HomeItemContentBean> three_content = datas.get(position).getContent();

            StoreAdapter storeAdapter = new StoreAdapter(three_content);
            holder.recyclerView3.setAdapter(storeAdapter);
            storeAdapter.setOnItemClickListener((adapter, view, position1) -> {
                HomeResultBean.HomeItemContentBean homeItemContentBean = (HomeResultBean.HomeItemContentBean) adapter.getItem(position1);

                // Opens the clicked store's link with banner type 0.
                Utils.onClickBannerStartActivity(context, 0, homeItemContentBean.getLink());
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    /**
     * Opens the entry at this position of smaleImageUrls with the given banner type.
     */
    private void onClickBanner(int position, int type) {
        String link = smaleImageUrls.get(position);
        Utils.onClickBannerStartActivity(context, type, link);
    }

    //=====================第六部分==============================
    private View getPartSixView(int position, View convertView) {
        try {
            if (convertView != null) {
                holder = (HomeHolder) convertView.getTag();
            } else {
                holder = new HomeHolder();
                convertView = inflater.inflate(R.layout.ocoffee_home_model4, null);
                holder.horizontal_home_iv = (ImageView) convertView.findViewById(R.id.horizontal_home_iv);
                convertView.setTag(holder);
            }

            final ArrayList<HomeResultBean.HomeItemContentBean> six_content = datas.get(position).getContent();
            //加载图片
            Utils.loadImageByGlide(context, six_content.get(0).getImg_url(), null,
                    holder.horizontal_home_iv, 0, 0, 2);

            holder.horizontal_home_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    partSixUrl = six_content.get(0).getLink();
                    // The item's status string chooses the banner type, so it must parse as an
                    // integer. Integer.parseInt throws NumberFormatException inside the click
                    // handler otherwise.
                    String status = six_content.get(0).getStatus();
                    //判断type跳转不同的活动
                    Utils.onClickBannerStartActivity(context, Integer.parseInt(status), partSixUrl);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    //	最后一部分为店铺单品
    private View getproductsView(int position, View convertView) {
        try {
            if (convertView != null) {
                holder = (HomeHolder) convertView.getTag();
            } else {
                holder = new HomeHolder();
                convertView = inflater.inflate(R.layout.item_store_list, null);
                holder.storeIcon = (CircleImageView) convertView.findViewById(R.id.storeIconImg);
                holder.storeName = (TextView) convertView.findViewById(R.id.storeNameTx);
                holder.enterStoreBtn = (TextView) convertView.findViewById(R.id.enterStoreBtn);
                holder.imageView1 = (ImageView) convertView.findViewById(R.id.img1);
                holder.imageView2 = (ImageView) convertView.findViewById(R.id.img2);
                holder.imageView3 = (ImageView) convertView.findViewById(R.id.img3);
                holder.imageView1.setLayoutParams(params1);
                holder.imageView2.setLayoutParams(params);
                holder.imageView3.setLayoutParams(params);

                convertView.setTag(holder);
            }

            //店铺项之前的非店铺项数量
            int ortherSingleProductCount = getOrtherSingleProductCount();
            if (position >= MyApplication.getInstance().getProductList().size() + ortherSingleProductCount) {
                return convertView;
            }

            final HomeResultBean.HomeItemContentBean data = MyApplication.getInstance().getProductList().get(position - ortherSingleProductCount);

            holder.storeName.setText(data.getStore_name());
            Utils.loadImageByGlide(context, data.getStore_logo(), null,
                    holder.storeIcon, 0, 0, 0);
            holder.enterStoreBtn.setOnClickListener(v -> {
                // The store opens only when the store id is non-empty.
                if(!StringTool.isEmpty(data.getStore_id()))
                context.startActivity(new Intent(context, StoreDetailActivity.class)
                        .putExtra("id", data.getStore_id()));
            });

            holder.imageView1.setOnClickListener(v -> {
                if (data.getP_data().size() < 1) {
                    return;
                }
                Intent intent = new Intent(context, ProductsActivity.class);
                // Each image opens the product at the same index in p_data. Tapping an image that
                // has no product does nothing.
                intent.putExtra("product_number", data.getP_data().get(0).getP_id());
                context.startActivity(intent);
            });
            holder.imageView2.setOnClickListener(v -> {
                if (data.getP_data().size() < 2) {
                    return;
                }
                Intent intent = new Intent(context, ProductsActivity.class);
                intent.putExtra("product_number", data.getP_data().get(1).getP_id());
                context.startActivity(intent);
            });
            holder.imageView3.setOnClickListener(v -> {
                if (data.getP_data().size() < 3) {
                    return;
                }
                Intent intent = new Intent(context, ProductsActivity.class);
                intent.putExtra("product_number", data.getP_data().get(2).getP_id());
                context.startActivity(intent);
            });


            // Only as many images as there are products get loaded. With fewer than three, the
            // remaining images are left empty.
            holder.imageView1.setImageDrawable(null);
            holder.imageView2.setImageDrawable(null);
            holder.imageView3.setImageDrawable(null);
            // A size above three matches no case, so all three images stay empty.
            switch (data.getP_data().size()) {
                case 3:
                    Utils.loadImageByGlide(context, data.getP_data().get(0).getP_img(),
                            null,
                            holder.imageView1, 0, 0, 1);
                    Utils.loadImageByGlide(context, data.getP_data().get(1).getP_img(),
                            null,
                            holder.imageView2, 0, 0, 1);
                    Utils.loadImageByGlide(context, data.getP_data().get(2).getP_img(),
                            null,
                            holder.imageView3, 0, 0, 1);
                    break;
                case 2:
                    Utils.loadImageByGlide(context, data.getP_data().get(0).getP_img(),
                            null,
                            holder.imageView1, 0, 0, 1);
                    Utils.loadImageByGlide(context, data.getP_data().get(1).getP_img(),
                            null,
                            holder.imageView2, 0, 0, 1);
                    break;
                case 1:
                    Utils.loadImageByGlide(context, data.getP_data().get(0).getP_img(),
                            null,
                            holder.imageView1, 0, 0, 1);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    //点击喜欢或不喜欢
    public void cbOnClick(View view) {
        try {
            if (!MyApplication.isNetworkAvailable(context)) {
                return;
            }
            position_index = (Integer) view.getTag(view.getId());
            String user_key = MyApplication.getUserKey();
            String user_id = MyApplication.getUserId_2();
            if (TextUtils.isEmpty(user_key)) {
                //去登录
                Intent intent = new Intent(context, ChooseLoginActivity.class);
                intent.putExtra("isGotoHome", false);
                ((Activity) context).startActivityForResult(intent, 300);
                return;
            }

            // The third argument, 60 * 1000 = 60000, is passed on to HttpLoader as it stands.
            HttpLoader<ZanBean> httpLoader = new HttpLoader<ZanBean>(context, "https://api.shop.example/index-singproduct",
                    ZanBean.class, 60 * 1000);

            AjaxParams params = new AjaxParams();

            String pid = "";
            // When the index falls outside productList, pid stays an empty string and the request
            // is still sent.
            if (productList != null && productList.size() > position_index) {
                pid = productList.get(position_index).getId();
            }

            // The token field is an MD5 digest, made by XLGDataUtils, of a fixed string.
            params.put("token", XLGDataUtils.encrypt2MD5("YOUR_TOKEN_SECRET"));
            params.put("id", user_id);
            params.put("user_key", user_key);
            params.put("pid", pid);
            params.put("type", "2");
            httpLoader.setManagerListener(new MyWebLoadListener(view));
            httpLoader.loadData(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the like response for one clicked view. Only onSuccess has a body; start and error
     * callbacks do nothing.
     */
    class MyWebLoadListener implements HttpLoader.OnWebLoadListener<ZanBean> {
        View v;

        public MyWebLoadListener(View view) {
            this.v = view;
        }

        @Override
        public void OnStart() {

        }

        @Override
        public void onSuccess(ZanBean object) {
            try {
                // Only code "000000" with a non-null result changes state. A null like value
                // throws, and the catch logs it.
                if (object != null && object.getCode().equals("000000")) {
                    ZanBean zanBean = object;
                    if (zanBean.getResult() != null) {
                        String isLike = zanBean.getResult().getLike();
                        if (isLike.equals("1")) {
                            ArrayList<HomeResultBean.HomeItemContentBean> productList = MyApplication.getInstance().getProductList();
                            if (productList != null) {
                                // The loop only sets the flag on the item at position_index: "1"
                                // for liked, "0" otherwise. An index past the end of the list
                                // changes nothing.
                                for (int i = 0; i < productList.size(); i++) {
                                    if (i == position_index) {
                                        MyApplication.getInstance().getProductList().get(i).setLike("1");
                                    }
                                }
                            }
                        } else {
                            ArrayList<HomeResultBean.HomeItemContentBean> productList = MyApplication.getInstance().getProductList();
                            if (productList != null) {
                                for (int i = 0; i < productList.size(); i++) {
                                    if (i == position_index) {
                                        MyApplication.getInstance().getProductList().get(i).setLike("0");
                                    }
                                }
                            }
                        }
                        // Redraws the list so rows pick up the changed like flag.
                        notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void OnError(String strMsg) {

        }

    }

    /**
     * Opens a product from productLinks at the index stored in the view's tag. Only links
     * containing "/p/" are handled.
     */
    private void llOnClick(View v) {
        if (!MyApplication.isNetworkAvailable(context)) {
            return;
        }
        int tag = (Integer) v.getTag(v.getId());
        String s = productLinks.get(tag);
        if (s.indexOf("/p/") != -1) {
            Intent intent = new Intent(context, ProductsActivity.class);
            // Takes the text between "/p/" and ".html". Example: ".../p/12345.html" gives "12345".
            // A link without ".html" makes substring throw, since indexOf returns -1.
            s = s.substring(s.indexOf("/p/") + 3, s.indexOf(".html"));
            // The product number goes into the shared preferences, not into the intent, so
            // ProductsActivity is expected to read it from there.
            PreferenceUtils.getInstance().SetSettingString(
                    "product_number", s);
            // Brings an existing ProductsActivity to the front instead of starting another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
        }
    }


    ///////////////--------------------StoreAdapter------------------------
    private class StoreAdapter extends BaseQuickAdapter<HomeResultBean.HomeItemContentBean, BaseViewHolder>{
        public StoreAdapter(@Nullable List<HomeResultBean.HomeItemContentBean> data) {
            super(R.layout.item_store_bk_ad, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomeResultBean.HomeItemContentBean item) {
            // The same image is requested twice for one view: first through GlideTool's rounded
            // loader, then through Utils.loadImageByGlide with mode 1.
            GlideTool.glideRoundImg(mContext, item.getImg_url(), (ImageView) helper.getView(R.id.img));
            Utils.loadImageByGlide(context, item.getImg_url(), null,
                    (ImageView) helper.getView(R.id.img), 0, 0, 1);
        }
    }

//	通过缓存 ConvertView 复用，每个 view 对应一个 ViewHolder 缓存其中的控件

    public static class HomeHolder {
        //    ViewPager滚动viewpager
        public ViewPager viewPager;
        //------------------------------给第一部分使用-----------------------
        public LinearLayout  modelLl;
        /**
         * Each builder fills only the fields for its own layout; the rest stay null in that
         * holder.
         */
        public ImageView modelCb;
        public ImageView modelIv1, modelIv2;
        public TextView  model21Tv1,  model21Tv2;
        public ImageView model21Iv1,model41Iv;
        //------------------------------给第二部分使用-----------------------
        public RelativeLayout xiadan_rl;
        //-------------流动滚动图灰色小点------------------
        public LinearLayout dotLl;
        //---------------------------给第三部分使用-----------------------------------
        public ScrollGridView gridview;

        //---------第四部分-----------
        public View empte_line_viconvert;
        //---------------------------第五部分-----------------------------------
        public RecyclerView recyclerView3;
        public HorizontalListView skill_horizontal_hlv;

        public LinearLayout home_skill_more_ll;
        //  第六部分
        public ImageView horizontal_home_iv;

        public TextView modelTv3;
        public TextView modelTv4;
        public TextView modelTv5;
        public TextView modelTv6;

        public LinearLayout hScrollView;
        public TextView modelTv7;

        public TextView modelTv1, modelTv2;

        public HorizontalListView ocoffee_home_hlv;

        //----------限时购物------------
        public TextView jujiesu_tv;
        public TimeDownView timedownview;
        /**
         * Countdown text fields, reachable through the getters and setters below.
         */
        public TextView timedown_hour, timedown_min, timedown_second;

        //---------搭配推荐----------------
        public RecyclerView adsRecyclerView;

        //微头条这部分
        public VerticalTextView verticalTextView;

        /**
         * Notice marquee of the category row; its visibility carries over when the view is
         * recycled.
         */
        public MarqueeTextView hintTx;

        //---------------------------给单品推荐使用-----------------------------------
        public CircleImageView storeIcon;
        /**
         * imageView1 uses params1, which has no left margin; imageView2 and imageView3 use params,
         * which has a 10 dp left margin.
         */
        public ImageView imageView1, imageView2, imageView3;
        public TextView storeName,enterStoreBtn;

        public TextView getTimedown_second() {
            return timedown_second;
        }

        public void setTimedown_second(TextView timedown_second) {
            this.timedown_second = timedown_second;
        }

        public TextView getTimedown_min() {
            return timedown_min;
        }

        public void setTimedown_min(TextView timedown_min) {
            this.timedown_min = timedown_min;
        }

        public TextView getTimedown_hour() {
            return timedown_hour;
        }

        public void setTimedown_hour(TextView timedown_hour) {
            this.timedown_hour = timedown_hour;
        }

        public ViewPager getViewPager() {
            return viewPager;
        }

        public void setViewPager(ViewPager viewPager) {
            this.viewPager = viewPager;
        }
    }

}
