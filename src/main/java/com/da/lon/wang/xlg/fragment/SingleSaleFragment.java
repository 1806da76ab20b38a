/*
 * Shows a shopping screen with two pull-to-refresh product lists, switched by a radio group: a
 * single-sale list topped by an ad image, and a group-buy list. initView wires both lists to this
 * fragment as their refresh listener and loads the ad and the first single-sale page. The
 * group-buy list is first fetched when its radio button is checked or a refresh is pulled. Every
 * request goes through HttpLoader with a page number and an MD5 token. It shows a dialog on start,
 * dismisses it on success or error, and accepts a response only when its code is "000000". Both
 * lists share one page counter, and tapping a row stores its product number in preferences before
 * opening ProductsActivity.
 */
package com.da.lon.wang.xlg.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.ProductsActivity;
import com.da.lon.wang.xlg.adapter.GroupBuyAdapter;
import com.da.lon.wang.xlg.adapter.SingleSaleAdapter;
import com.da.lon.wang.xlg.bean.AdBean;
import com.da.lon.wang.xlg.bean.AdListBean;
import com.da.lon.wang.xlg.bean.Goods;
import com.da.lon.wang.xlg.bean.ListBean;
import com.da.lon.wang.xlg.bean.SingleSaleGoods;
import com.da.lon.wang.xlg.bean.SingleSaleListBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshBase;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshListView;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * Acts as the refresh listener for both list views and as the checked-change listener for the
 * radio group, so one set of callbacks serves both tabs.
 */
public class SingleSaleFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, RadioGroup.OnCheckedChangeListener {

    /**
     * listView holds the single-sale tab and groupBuyListView the group-buy tab; only one of them
     * is visible at a time.
     */
    private PullToRefreshListView listView, groupBuyListView;
    /**
     * Rows behind the single-sale adapter; replaced on first load, pull-down or tab switch, and
     * rebuilt as old rows plus the new page on pull-up.
     */
    private List<SingleSaleGoods> list = new ArrayList<SingleSaleGoods>();
    /**
     * Rows behind the group-buy adapter, handled the same way as list.
     */
    private List<Goods> groupBuyList=new ArrayList<Goods>();
    /**
     * Ad entries from the last successful ad response; only the first entry is shown and used for
     * clicks.
     */
    private List<AdBean> adList = new ArrayList<AdBean>();
    /**
     * Page number sent with every list request and shared by both tabs; it starts at the int
     * default of 0 and is reset to 1 by pull-down and tab switches.
     */
    private int page;
    /**
     * Set in initView and used as the context for loading the ad image.
     */
    private Context context;

    private View view;
    private RadioGroup buyerGroup;
    private ImageView headerImageView;

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause so the analytics agent can time this page.
        MobclickAgent.onPageStart("SingleSaleFragment"); // 统计页面
        MobclickAgent.onResume(getActivity()); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SingleSaleFragment"); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(getActivity());
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 加载布局文件
     */
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with a null parent and kept in the field, because initView reads the same view
        // later to find its children.
        view=inflater.inflate(R.layout.ouka_buyer_singlesale_fragment, null);
        return (view);
    }

    /**
     * 初始化控件，适配数据
     */
    protected void initView() {
        // Captured before initViews so the ad callback has a context when the image arrives.
        context = getActivity();
        initViews(view);
    }

    /**
     * Builds and wires all widgets, then starts the ad request and the first single-sale request.
     * Both run asynchronously, so their callbacks can finish in either order. Any exception thrown
     * during setup stops the remaining steps and is only printed.
     */
    private void initViews(View view) {
        try {
            // Only the ImageView inside this inflated layout is used; it is added as the list
            // header below.
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.ouka_buyer_singlesale_listviewitem,null);

            listView = (PullToRefreshListView) view.findViewById(R.id.ouka_buy_listview);
            groupBuyListView = (PullToRefreshListView) view.findViewById(R.id.ouka_buy2_listview);

            headerImageView = (ImageView) headerView.findViewById(R.id.ouka_single_sale_listview_ad);

            buyerGroup = (RadioGroup) view.findViewById(R.id.buyer_home_rg);

            // Registered before any tab is checked, so later tab switches reach onCheckedChanged.
            buyerGroup.setOnCheckedChangeListener(SingleSaleFragment.this);
            // Starts with the single-sale background, matching the single-sale list being the
            // visible one.
            buyerGroup.setBackgroundResource(R.drawable.ouka_home_buyer_cheked1);

            // The ad image is a header of the single-sale list only, which shifts that list's item
            // positions relative to its rows.
            listView.getRefreshableView().addHeaderView(headerImageView);

            // BOTH enables pull-down and pull-up, which map to onPullDownToRefresh and
            // onPullUpToRefresh.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(SingleSaleFragment.this);

            groupBuyListView.setMode(PullToRefreshBase.Mode.BOTH);
            groupBuyListView.setOnRefreshListener(SingleSaleFragment.this);

            // The product number reaches ProductsActivity only through the stored "product_number"
            // setting; the Intent carries no extras.
            groupBuyListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if(adapterView.getAdapter()!=null){
                        // getItem receives the raw ListView position, so the cast assumes the
                        // adapter reports a Goods at that position.
                        Goods item=(Goods)adapterView.getAdapter().getItem(position);
                        PreferenceUtils.getInstance().SetSettingString("product_number",item.getProduct_number());
                        Intent in=new Intent(getActivity(), ProductsActivity.class);
                        startActivity(in);
                    }
                }
            });

            listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View itemView,
                                        int position, long id) {
                    // 位置 1 是广告头图
                    if (position == 1 && adList != null && adList.size() > 0) {
                        // Clicking the header always opens the first ad's product, whichever ad
                        // entry is shown.
                        AdBean adBean = adList.get(0);
                        PreferenceUtils.getInstance().SetSettingString("product_number", adBean.product_info.product_number);
                        Intent in = new Intent(getActivity(), ProductsActivity.class);
                        startActivity(in);
                    } else {
                        if(adapterView.getAdapter()!=null){
                            // Other positions go straight to the adapter, which the ListView
                            // reports with its headers included.
                            SingleSaleGoods item = (SingleSaleGoods) adapterView.getAdapter().getItem(position);
                            PreferenceUtils.getInstance().SetSettingString("product_number", item.getProduct_number());
                            Intent in = new Intent(getActivity(), ProductsActivity.class);
                            startActivity(in);
                        }
                    }
                }
            });

            HttpLoader loader = new HttpLoader(getActivity(),
                    "http://api.shop.example/Product-pads", AdListBean.class,60000);
            AjaxParams params = new AjaxParams();
            // Each endpoint has its own token, an MD5 of a fixed salt joined with the endpoint
            // name; plist and pgourp are built the same way below.
            params.put("token", XLGDataUtils.encrypt2MD5("<TOKEN_SALT>pads"));
            loader.setManagerListener(new HttpLoader.OnWebLoadListener<AdListBean>() {
                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String strMsg) {
                    dismissDialog();
                    Toast.makeText(getActivity(),"加载失败",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(AdListBean result) {
                    dismissDialog();
                    // Every link in the chain is checked before use. An empty result, a missing
                    // image URL or link, or a header not yet created leaves adList and the header
                    // unchanged.
                    if (result != null &&
                            result.getCode().equals("000000") &&
                            result.getResult() != null &&
                            result.getResult().size() > 0 && result.getResult().size() > 0
                            && result.getResult().get(0) != null &&
                            result.getResult().get(0).getImg_url() != null &&
                            result.getResult().get(0).getLink() != null &&
                            headerImageView != null) {
                        // Stored only after all checks pass, so the click handler's adList.get(0)
                        // always refers to a response whose first entry had an image and a link.
                        adList = result.getResult();

                        headerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // The three trailing zeros are passed through to
                        // MyApplication.loadImageByPicasso unchanged.
                        MyApplication.loadImageByPicasso(context,
                                result.getResult().get(0).getImg_url(),
                                null, headerImageView, 0, 0, 0);

                        // The ad's link is kept in preferences under "ad_link"; nothing in this
                        // class reads it back.
                        PreferenceUtils.getInstance().SetSettingString("ad_link",
                                result.getResult().get(0).getLink());
                    }
                }
            });
            loader.loadData(params);

            HttpLoader loader2 = new HttpLoader(getActivity(),
                    "http://api.shop.example/Product-plist",SingleSaleListBean.class, 60000);
            AjaxParams para2 = new AjaxParams();
            // page has not been assigned yet at this point, so the first single-sale request sends
            // "0". A later pull-up then sends "1".
            para2.put("page", ""+page);
            para2.put("token", XLGDataUtils.encrypt2MD5("<TOKEN_SALT>plist"));
            loader2.setManagerListener(new HttpLoader.OnWebLoadListener<SingleSaleListBean>() {
                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String strMsg) {
                    dismissDialog();
                }

                @Override
                public void onSuccess(SingleSaleListBean result) {
                    dismissDialog();
                    if (result != null && result.getCode().equals("000000")) {
                        list=result.getResult();
                        if(list!=null&&listView!=null&&listView.getRefreshableView()!=null){
                            // A fresh adapter is set on every load instead of updating an existing
                            // one, so the ListView always reflects the current list reference.
                            listView.getRefreshableView().setAdapter(new SingleSaleAdapter(list, getActivity()));
                        }
                    }
                }
            });
            loader2.loadData(para2);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Pulling down on either list reloads page 1 of both lists, because both views share this
     * listener. Each list's refresh indicator is reset only by its own request's callback.
     */
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // Reset before building either request, so both the single-sale and group-buy calls
            // below send "1".
            page = 1;
            HttpLoader loader = new HttpLoader(getActivity(),
                    "http://api.shop.example/Product-plist", SingleSaleListBean.class,60000);
            AjaxParams para = new AjaxParams();
            para.put("page", ""+page);
            para.put("token", XLGDataUtils.encrypt2MD5("<TOKEN_SALT>plist"));
            loader.setManagerListener(new HttpLoader.OnWebLoadListener<SingleSaleListBean>() {
                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String strMsg) {
                    dismissDialog();
                    // Handler() binds to the calling thread's looper. onRefreshComplete therefore
                    // runs after this callback returns instead of inside it, and the pull
                    // indicator stops even when loading fails.
                    new Handler().post(new Runnable() {
                                           @Override
                                           public void run() {
                                               if(listView!=null){
                                                   listView.onRefreshComplete();
                                               }
                                           }
                                       }
                    );
                }

                @Override
                public void onSuccess(SingleSaleListBean result) {
                    dismissDialog();
                    new Handler().post(new Runnable() {
                                           @Override
                                           public void run() {
                                               if(listView!=null){
                                                   listView.onRefreshComplete();
                                               }
                                           }
                                       }
                    );
                    // A refresh replaces the rows instead of appending to them. A non-matching
                    // code leaves the old rows and adapter in place.
                    if (result != null &&result != null&&result.getCode().equals("000000")){
                        if(list!=null){
                            list.clear();
                        }
                        // Replaces the reference with the response list, so earlier pages are
                        // dropped. For example, after pages 1 to 3 were loaded, only page 1's rows
                        // remain.
                        list=result.getResult();
                        if(list!=null&&listView!=null&&listView.getRefreshableView()!=null){
                            listView.getRefreshableView().setAdapter(new SingleSaleAdapter(list, getActivity()));
                        }
                    }
                }
            });
            loader.loadData(para);

            // Runs alongside the single-sale request above, so one pull-down starts two dialogs
            // and two dismissals.
            HttpLoader loader2 = new HttpLoader(getActivity(),
                    "http://api.shop.example/Product-pgourp", ListBean.class,60000);
            AjaxParams para2 = new AjaxParams();
            para2.put("page", ""+page);
            para2.put("token", XLGDataUtils.encrypt2MD5("<TOKEN_SALT>pgourp"));
            loader2.setManagerListener(new HttpLoader.OnWebLoadListener<ListBean>() {
                @Override
                public void OnStart() {
                    showDialog();;
                }

                @Override
                public void OnError(String strMsg) {
                    dismissDialog();
                    new Handler().post(new Runnable() {
                                           @Override
                                           public void run() {
                                               if(groupBuyListView!=null){
                                                   groupBuyListView.onRefreshComplete();
                                               }
                                           }
                                       }
                    );
                }

                @Override
                public void onSuccess(ListBean result) {
                    dismissDialog();
                    new Handler().post(new Runnable() {
                                           @Override
                                           public void run() {
                                               if(groupBuyListView!=null){
                                                   groupBuyListView.onRefreshComplete();
                                               }
                                           }
                                       }
                    );
                    if (result != null && result!=null
                            &&result.getCode().equals("000000")){
                        if(groupBuyList!=null){
                            groupBuyList.clear();
                        }
                        // Like the single-sale branch, the group-buy rows become exactly page 1 of
                        // the response.
                        groupBuyList=result.getResult();
                        if(groupBuyList!=null&&groupBuyListView!=null&&groupBuyListView.getRefreshableView()!=null){
                            groupBuyListView.getRefreshableView().setAdapter(new GroupBuyAdapter(groupBuyList, getActivity()));
                        }
                    }
                }
            });
            loader2.loadData(para2);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // Incremented before the requests are built. From page 1 a pull-up requests page 2 for
            // both lists, and a further pull-up requests page 3.
            page=page+1;
            HttpLoader loader2 = new HttpLoader(getActivity(),
                    "http://api.shop.example/Product-plist", SingleSaleListBean.class,60000);
            AjaxParams para2 = new AjaxParams();
            para2.put("page", ""+page);
            para2.put("token", XLGDataUtils.encrypt2MD5("<TOKEN_SALT>plist"));
            loader2.setManagerListener(new HttpLoader.OnWebLoadListener<SingleSaleListBean>() {
                @Override
                public void OnStart() {
                    showDialog();;
                }

                @Override
                public void OnError(String strMsg) {
                    dismissDialog();
                    new Handler().post(new Runnable() {
                                           @Override
                                           public void run() {
                                               if(listView!=null){
                                                   listView.onRefreshComplete();
                                               }
                                           }
                                       }
                    );
                }

                @Override
                public void onSuccess(SingleSaleListBean result) {
                    dismissDialog();
                    new Handler().post(new Runnable() {
                                           @Override
                                           public void run() {
                                               if(listView!=null){
                                                   listView.onRefreshComplete();
                                               }
                                           }
                                       }
                    );
                    if (result != null && result!=null
                            &&result.getCode().equals("000000")){
                        // When the response has no rows, list and the attached adapter are left as
                        // they were.
                        if(result.getResult()==null&&list!=null){
                            SingleSaleAdapter recommendAdapter = new SingleSaleAdapter(
                                    list,getActivity());
                            recommendAdapter.notifyDataSetChanged();
                        }else{
                            // Builds a new list of the old rows followed by the new page. With 10
                            // rows held and 10 returned, the new adapter shows 20.
                            List<SingleSaleGoods> more = new ArrayList<SingleSaleGoods>();
                            if(list!=null){
                                more.addAll(list);
                            }
                            if(result.getResult()!=null){
                                more.addAll(result.getResult());
                            }
                            // The field is swapped for the merged copy before the adapter is
                            // built, so later pull-ups append to the merged rows.
                            list=more;
                            if(listView!=null&&listView.getRefreshableView()!=null){
                                SingleSaleAdapter recommendAdapter = new SingleSaleAdapter(
                                        list,getActivity());
                                // setAdapter moves the list back to its top. Reading the first
                                // visible position first and restoring it with setSelection keeps
                                // the user where they were; for example, row 7 stays at the top
                                // after page 2 is appended.
                                int pos = listView.getRefreshableView().getFirstVisiblePosition();
                                listView.getRefreshableView().setAdapter(recommendAdapter);
                                listView.getRefreshableView().setSelection(pos);
                            }
                        }
                    }
                }
            });
            loader2.loadData(para2);

            // Sends the same incremented page as the single-sale request, so the two lists advance
            // together even if only one was pulled.
            HttpLoader loader2_1 = new HttpLoader(getActivity(),
                    "http://api.shop.example/Product-pgourp", ListBean.class,60000);
            AjaxParams para2_1 = new AjaxParams();
            para2_1.put("page", ""+page);
            para2_1.put("token", XLGDataUtils.encrypt2MD5("<TOKEN_SALT>pgourp"));
            loader2_1.setManagerListener(new HttpLoader.OnWebLoadListener<ListBean>() {
                @Override
                public void OnStart() {
                    showDialog();;
                }

                @Override
                public void OnError(String strMsg) {
                    dismissDialog();
                    new Handler().post(new Runnable() {
                                           @Override
                                           public void run() {
                                               if(groupBuyListView!=null){
                                                   groupBuyListView.onRefreshComplete();
                                               }
                                           }
                                       }
                    );
                }

                @Override
                public void onSuccess(ListBean result) {
                    dismissDialog();
                    new Handler().post(new Runnable() {
                                           @Override
                                           public void run() {
                                               if(groupBuyListView!=null){
                                                   groupBuyListView.onRefreshComplete();
                                               }
                                           }
                                       }
                    );
                    if (result != null && result!=null
                            &&result.getCode().equals("000000")){
                        // An empty group-buy page leaves groupBuyList and the attached adapter
                        // unchanged.
                        if(result.getResult()==null&&groupBuyList!=null){
                            GroupBuyAdapter recommendAdapter = new GroupBuyAdapter(
                                    groupBuyList,getActivity());
                            recommendAdapter.notifyDataSetChanged();
                        }else{
                            // Same merge as the single-sale branch: previous group-buy rows first,
                            // then the new page, in a new list.
                            List<Goods> more = new ArrayList<Goods>();
                            if(groupBuyList!=null){
                                more.addAll(groupBuyList);
                            }
                            if(result.getResult()!=null){
                                more.addAll(result.getResult());
                            }
                            groupBuyList=more;
                            if(groupBuyListView!=null&&groupBuyListView.getRefreshableView()!=null){
                                GroupBuyAdapter recommendAdapter = new GroupBuyAdapter(
                                        groupBuyList,getActivity());
                                // Keeps the scroll position across the adapter swap, as for the
                                // single-sale list.
                                int pos = groupBuyListView.getRefreshableView().getFirstVisiblePosition();
                                groupBuyListView.getRefreshableView().setAdapter(recommendAdapter);
                                groupBuyListView.getRefreshableView().setSelection(pos);
                            }
                        }
                    }
                }
            });
            loader2_1.loadData(para2_1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Empty; no call to it is made in this class.
     */
    protected void RefreshData() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.group_buy) {
            try {
                // Reset so that a pull-up after switching tabs continues from page 2.
                page = 1;
                listView.setVisibility(View.GONE);
                groupBuyListView.setVisibility(View.VISIBLE);
                groupBuyListView.setPadding(0,0,0,0);
                // The ad header is hidden when the group-buy tab is shown. The negative top
                // padding equal to its measured height pulls it out of the single-sale list's
                // layout until the single-sale tab restores it.
                headerImageView.setVisibility(View.GONE);
                headerImageView.setPadding(0, -headerImageView.getHeight(), 0, 0);
                listView.setVisibility(View.GONE);
                groupBuyListView.setVisibility(View.VISIBLE);
                groupBuyListView.setPadding(0,0,0,0);
                // Loading starts only after the visibility changes above, so the group-buy list is
                // already shown while its rows load.
                HttpLoader loader = new HttpLoader(getActivity(),
                        "http://api.shop.example/Product-pgourp", ListBean.class,60000);
                AjaxParams para = new AjaxParams();
                para.put("page", ""+page);
                para.put("token", XLGDataUtils.encrypt2MD5("<TOKEN_SALT>pgourp"));
                loader.setManagerListener(new HttpLoader.OnWebLoadListener<ListBean>() {
                    @Override
                    public void OnStart() {
                        showDialog();
                    }

                    @Override
                    public void OnError(String strMsg) {
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(ListBean result) {
                        dismissDialog();
                        if (result != null &&
                                result != null&&
                                result.getCode().equals("000000")) {
                            // Replaces any rows gathered by earlier pull-ups with page 1 only.
                            groupBuyList=result.getResult();
                            if(groupBuyList!=null){
                                groupBuyListView.getRefreshableView().setAdapter(new GroupBuyAdapter(groupBuyList, getActivity()));
                            }
                        }
                    }
                });
                loader.loadData(para);
                // Swaps the group background to the group-buy checked drawable; the single-sale
                // branch restores the first drawable.
                buyerGroup.setBackgroundResource(R.drawable.ouka_home_buyer_checked2);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (checkedId == R.id.single_sale) {
            try {
                // Shares the same counter as the group-buy tab, so switching in either direction
                // restarts paging at 1.
                page = 1;
                listView.setVisibility(View.VISIBLE);
                listView.setPadding(0, 0, 0, 0);
                groupBuyListView.setVisibility(View.GONE);
                headerImageView.setVisibility(View.VISIBLE);
                // Zero padding undoes the negative offset set when the group-buy tab was shown.
                headerImageView.setPadding(0, 0, 0, 0);
                HttpLoader loader2 = new HttpLoader(getActivity(),
                        "http://api.shop.example/Product-plist",SingleSaleListBean.class, 60000);
                AjaxParams para2 = new AjaxParams();
                para2.put("page", ""+page);
                para2.put("token", XLGDataUtils.encrypt2MD5("<TOKEN_SALT>plist"));
                loader2.setManagerListener(new HttpLoader.OnWebLoadListener<SingleSaleListBean>() {
                    @Override
                    public void OnStart() {
                        showDialog();
                    }

                    @Override
                    public void OnError(String strMsg) {
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(SingleSaleListBean result) {
                        dismissDialog();
                        if (result != null &&result != null&&result.getCode().equals("000000")){
                            // The single-sale rows are replaced by page 1, and any appended pages
                            // are dropped.
                            list=result.getResult();
                            if(list!=null)
                                listView.getRefreshableView().setAdapter(new SingleSaleAdapter(list, getActivity()));
                        }
                    }
                });
                loader2.loadData(para2);
                buyerGroup.setBackgroundResource(R.drawable.ouka_home_buyer_cheked1);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }
}
