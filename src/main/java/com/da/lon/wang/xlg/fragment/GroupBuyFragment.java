/*
 * Shows two pull-to-refresh order lists on one screen: orders open for grabbing, and orders the
 * current merchant has already grabbed. A radio group chooses which list is visible. Every load
 * builds a new HttpLoader and stores it in the shared loader field. It fills AjaxParams with page,
 * size, merchant_id and a per-service token, and on code "000000" installs a new adapter built
 * from the result. Both adapters receive the same CustomListener, whose flag picks a row action.
 * Grab, reassign and delay each chain a second request that reloads the affected list. One page
 * counter drives both lists: pull-down resets it and reloads both, pull-up advances it and appends
 * to both.
 */
package com.da.lon.wang.xlg.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.WebViewActivity;
import com.da.lon.wang.xlg.adapter.OutGoodsAdapter;
import com.da.lon.wang.xlg.adapter.WaitGoosAdapter;
import com.da.lon.wang.xlg.bean.WaitGoods;
import com.da.lon.wang.xlg.bean.WaitGoodsListBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.http.HttpLoader.OnWebLoadListener;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshBase;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshBase.Mode;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshListView;
import com.da.lon.wang.xlg.util.CustomListener;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.umeng.analytics.MobclickAgent;
import com.zxing.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * Serves as the refresh listener for both lists and as the checked-change listener for the radio
 * group, so one callback implementation handles every list action.
 */
public class GroupBuyFragment extends BaseFragment implements
        OnRefreshListener2<ListView>, OnCheckedChangeListener {

    /**
     * Root view returned by inflateView. initView() reads it, so it stays null until inflation has
     * run.
     */
    private View view;
    /**
     * Holds only the most recently created loader. Every request overwrites it, including the
     * follow-up requests created inside success callbacks. After loadData the shown code never
     * reads it again; it is only reassigned.
     */
    private HttpLoader<WaitGoodsListBean> loader;
    /**
     * One page counter shared by both lists. It is reset to 1 on pull-down and on a tab change,
     * and incremented on pull-up. The follow-up reloads after a grab, reassign or delay send the
     * current value. So after two pull-ups (page 3), a grab reloads only page 3 and the list then
     * holds just those rows.
     */
    private int page = 1;
    /**
     * Page size sent as the size parameter. With page 2 the server is asked for the second block
     * of 10 rows.
     */
    private int size = 10;
    private int state = 0;

    /**
     * List of orders open for grabbing. It is backed by the list field through a WaitGoosAdapter
     * and is visible by default.
     */
    private PullToRefreshListView listView;
    /**
     * List of the merchant's grabbed orders, backed by outGoodsList through an OutGoodsAdapter. It
     * stays hidden until the second radio button is checked.
     */
    private PullToRefreshListView outGoodsListView;

    /**
     * Two-button switch between the lists. Its whole background drawable is swapped to mark which
     * side is checked.
     */
    private RadioGroup sellerGroup;

    /**
     * Rows behind listView. They are replaced by the server result on the first load, a tab
     * change, pull-down and after a grab, and extended with addAll on pull-up. The field can
     * become null when a success response carries no result.
     */
    private List<WaitGoods> list = new ArrayList<WaitGoods>();
    /**
     * Rows behind outGoodsListView. They are replaced on a tab change, pull-down, reassign and
     * delay, and extended on pull-up. Like list, it becomes null if a success response has no
     * result.
     */
    private List<WaitGoods> outGoodsList = new ArrayList<WaitGoods>();

    /**
     * The page start here must pair with the page end in onPause under the same name, so the
     * analytics library can time this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GroupBuyFragment"); // 统计页面
        // Session-level resume is reported with the hosting activity, not the fragment.
        MobclickAgent.onResume(this.getActivity());

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page span opened in onResume. The name must match the one used there.
        MobclickAgent.onPageEnd("GroupBuyFragment");
        MobclickAgent.onPause(this.getActivity());
    }

    /**
     * Inflates the content layout with no parent, so root layout attributes that need a parent are
     * not applied. The result is kept in view for initView().
     */
    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {

        view = inflater.inflate(R.layout.ouka_buyer_groupbuy_fragment, null);

        return view;
    }

    /**
     * Delegates to initView(View) using the stored root. This works only after inflateView has
     * assigned view.
     */
    @Override
    protected void initView() {
        initView(view);
    }

    @Override
    protected void RefreshData() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 自定义点击事件
     */
    private CustomListener listener = new CustomListener() {

        // Handles row actions by flag. 0 grabs the order, 1 reassigns it, 2 and 4 open
        // WebViewActivity with flags 1600 and 1400, 3 opens CaptureActivity, and 5 asks for a
        // delay through a dialog. Any other flag does nothing. obj must be a WaitGoods, and
        // position is not used. The listener is handed to every adapter created in this class, so
        // rows rebuilt after any reload still report here.
        @Override
        public void onCustomListener(int flag, Object obj, int position) {
            // One params object per call. Flags 0 and 1 fill and send it at once. Flag 5 captures
            // it in the delay button's handler and fills it only when that button is tapped.
            AjaxParams params = new AjaxParams();
            // Merchant id read from preferences, falling back to an empty string when none is
            // stored. It is read once per call and reused by the request built below.
            String merchant_id = PreferenceUtils.getInstance().getSettingStr("merchant_id", "");
            switch (flag) {
                case 0:// 抢单
                    // A null obj skips the grab entirely: no request and no message.
                    if (obj != null) {
                        try {
                            final WaitGoods waitBean = (WaitGoods) obj;

                            // Grab request. The loader field points at it until the success
                            // callback replaces it with the reload loader.
                            loader = new HttpLoader<WaitGoodsListBean>(
                                    getActivity(),
                                    "http://shop-api.example/Mobile?service=Order_updateMyGrabOrder",
                                    WaitGoodsListBean.class, 60000);
                            // order_id comes from the first product line of the order. If there
                            // are no product lines, or the first is null, the request is still
                            // sent, just without order_id.
                            if (waitBean.getOrder_product() != null
                                    && waitBean.getOrder_product().size() > 0
                                    && waitBean.getOrder_product().get(0) != null) {
                                params.put("order_id", waitBean.getOrder_product().get(0)
                                        .getOrders_id());
                            }
                            params.put("type", "1");// 1:抢单
                            params.put("merchant_id", merchant_id);
                            // The token is the MD5 digest from XLGDataUtils of a fixed prefix
                            // joined to the service name. Each endpoint therefore has its own
                            // fixed token, independent of the order and the merchant.
                            params.put("token", XLGDataUtils.encrypt2MD5("YOUR_TOKEN_SALTupdateMyGrabOrder"));
                            // Registered before loadData below, so callbacks fired by that load
                            // reach this listener and the fragment's dialog helpers.
                            loader.setManagerListener(new OnWebLoadListener<WaitGoodsListBean>() {

                                @Override
                                public void OnStart() {
                                    showDialog();
                                }

                                @Override
                                public void OnError(String msg) {
                                    dismissDialog();
                                }

                                // Only code "000000" counts as success. It shows a toast and
                                // starts a second request that reloads the open list. Any other
                                // code shows the server message instead, and a null body does
                                // nothing beyond hiding the dialog.
                                @Override
                                public void onSuccess(
                                        WaitGoodsListBean waitGoodsListBean) {
                                    dismissDialog();
                                    final WaitGoodsListBean bean = waitGoodsListBean;
                                    if (bean != null) {
                                        if (bean != null
                                                && bean.getCode().equals("000000")) {
                                            Toast.makeText(getActivity(),
                                                    "抢单成功", Toast.LENGTH_LONG).show();
                                            // Reload of the open list after a successful grab. It
                                            // sends the current page rather than 1, so afterwards
                                            // the list shows only that page's rows.
                                            loader = new HttpLoader<WaitGoodsListBean>(
                                                    getActivity(),
                                                    "http://shop-api.example/Mobile?service=Order_grabOrderList",
                                                    WaitGoodsListBean.class, 60000);
                                            // These fresh params shadow the outer ones, so
                                            // order_id, type and merchant_id from the grab are not
                                            // sent with the list request.
                                            AjaxParams params = new AjaxParams();
                                            params.put("page", page + "");
                                            params.put("size", size + "");
                                            params.put("token", XLGDataUtils.encrypt2MD5("YOUR_TOKEN_SALTgrabOrderList"));

                                            loader.setManagerListener(new OnWebLoadListener<WaitGoodsListBean>() {

                                                @Override
                                                public void OnStart() {
                                                    showDialog();
                                                }

                                                @Override
                                                public void OnError(String msg) {
                                                    dismissDialog();
                                                }

                                                @Override
                                                public void onSuccess(
                                                        WaitGoodsListBean waitGoodsListBean) {
                                                    dismissDialog();
                                                    final WaitGoodsListBean bean = waitGoodsListBean;
                                                    if (bean != null
                                                            && bean != null
                                                            && bean.getCode().equals(
                                                            "000000")) {
                                                        // The whole list is replaced by this response. A new
                                                        // WaitGoosAdapter is installed rather than notifying
                                                        // the old one, which also returns the list to its
                                                        // top.
                                                        list = bean.getResult();
                                                        if (list != null
                                                                && listView != null
                                                                && listView
                                                                .getRefreshableView() != null
                                                                && listener != null) {
                                                            ((ListView) listView
                                                                    .getRefreshableView())
                                                                    .setAdapter(new WaitGoosAdapter(
                                                                            list,
                                                                            getActivity(),
                                                                            listener));
                                                        }

                                                    }
                                                }
                                            });
                                            loader.loadData(params);
                                        } else {
                                            Toast.makeText(getActivity(),
                                                    bean.getMessage(),
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            });
                            // Starts the grab. The result is handled only in the listener
                            // registered above, not after this call.
                            loader.loadData(params);

                        } catch (Exception e) {
                            // Any exception while building the request is printed and the action
                            // is dropped with no message to the user. A failed cast of obj is one
                            // example.
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1: // 改派订单
                    if (obj != null) {
                        try {
                            final WaitGoods waitBean = (WaitGoods) obj;
                            loader = new HttpLoader<WaitGoodsListBean>(
                                    getActivity(),
                                    "http://shop-api.example/Mobile?service=Order_updateMyGrabOrder",
                                    WaitGoodsListBean.class, 60000);
                            // This guard is stricter than the grab case: it also requires a
                            // non-null orders_id before order_id is added.
                            if (waitBean != null
                                    && waitBean.getOrder_product() != null
                                    && waitBean.getOrder_product().size() > 0
                                    && waitBean.getOrder_product().get(0) != null
                                    && waitBean.getOrder_product().get(0)
                                    .getOrders_id() != null) {
                                params.put("order_id", waitBean
                                        .getOrder_product().get(0).getOrders_id());
                            }
                            params.put("type", "0");// 0：改派
                            params.put("merchant_id", merchant_id);
                            params.put("token", XLGDataUtils.encrypt2MD5("YOUR_TOKEN_SALTupdateMyGrabOrder"));
                            loader.setManagerListener(new OnWebLoadListener<WaitGoodsListBean>() {

                                @Override
                                public void OnStart() {
                                    showDialog();
                                }

                                @Override
                                public void OnError(String msg) {
                                    dismissDialog();
                                }

                                @Override
                                public void onSuccess(
                                        WaitGoodsListBean waitGoodsListBean) {
                                    // On "000000" this shows a toast and reloads the grabbed list
                                    // (myGrabOrderList with merchant_id) into outGoodsList, not
                                    // the open list. Other codes show the server message.
                                    dismissDialog();
                                    final WaitGoodsListBean bean = waitGoodsListBean;
                                    if (bean != null) {
                                        if (bean != null
                                                && bean.getCode().equals("000000")) {
                                            Toast.makeText(getActivity(),
                                                    "改派订单成功", Toast.LENGTH_LONG).show();
                                            // Follow-up loader for the grabbed list. It uses the
                                            // current page, with the same effect as the grab
                                            // reload: only that page remains shown.
                                            loader = new HttpLoader<WaitGoodsListBean>(
                                                    getActivity(),
                                                    "http://shop-api.example/Mobile?service=Order_myGrabOrderList",
                                                    WaitGoodsListBean.class, 60000);
                                            AjaxParams params = new AjaxParams();
                                            params.put("page", page + "");
                                            params.put("size", size + "");
                                            // merchant_id is read from preferences again here
                                            // rather than reusing the value captured above. Both
                                            // reads use the same key and default.
                                            params.put("merchant_id", PreferenceUtils.getInstance()
                                                    .getSettingStr("merchant_id", ""));
                                            params.put("token", XLGDataUtils.encrypt2MD5("YOUR_TOKEN_SALTmyGrabOrderList"));
                                            loader.setManagerListener(new OnWebLoadListener<WaitGoodsListBean>() {

                                                @Override
                                                public void OnStart() {
                                                    showDialog();
                                                }

                                                @Override
                                                public void OnError(String msg) {
                                                    dismissDialog();
                                                }

                                                @Override
                                                public void onSuccess(
                                                        WaitGoodsListBean waitGoodsListBean) {
                                                    dismissDialog();
                                                    final WaitGoodsListBean bean = waitGoodsListBean;
                                                    if (bean != null
                                                            && bean != null
                                                            && bean.getCode().equals(
                                                            "000000")) {
                                                        // Replaces outGoodsList wholesale and installs a new
                                                        // OutGoodsAdapter that shares the same listener, so
                                                        // its rows keep reporting to this switch.
                                                        outGoodsList = bean.getResult();
                                                        if (outGoodsList != null
                                                                && outGoodsListView != null
                                                                && outGoodsListView
                                                                .getRefreshableView() != null
                                                                && listener != null) {
                                                            ((ListView) outGoodsListView
                                                                    .getRefreshableView())
                                                                    .setAdapter(new OutGoodsAdapter(
                                                                            outGoodsList,
                                                                            getActivity(),
                                                                            listener));
                                                        }

                                                    }
                                                }
                                            });

                                            loader.loadData(params);
                                        } else {
                                            Toast.makeText(getActivity(),
                                                    bean.getMessage(),
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                            });
                            loader.loadData(params);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                // Opens WebViewActivity for the order with flag 1600. There is no guard on the
                // product list here: get(0) on an empty or null list throws, the catch prints it,
                // and no activity starts.
                case 2:
                    if (obj != null) {
                        try {
                            final WaitGoods waitBean = (WaitGoods) obj;
                            Intent intent = new Intent(getActivity(),
                                    WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("orders_id", waitBean
                                    .getOrder_product().get(0).getOrders_id());// 订单编号
                            bundle.putInt("flag", 1600);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    break;
                case 3: // 扫码
                    if (obj != null) {
                        try {
                            // Passes the order id to CaptureActivity under the key orders_id. The
                            // same get(0) behavior as flag 2 applies when the product list is
                            // empty.
                            final WaitGoods waitBean = (WaitGoods) obj;
                            Intent intent = new Intent(getActivity(),
                                    CaptureActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("orders_id", waitBean
                                    .getOrder_product().get(0).getOrders_id());// 订单编号
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    break;
                // Same as flag 2, except WebViewActivity receives flag 1400.
                case 4:

                    if (obj != null) {
                        try {
                            final WaitGoods waitBean = (WaitGoods) obj;
                            Intent intent = new Intent(getActivity(),
                                    WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("orders_id", waitBean
                                    .getOrder_product().get(0).getOrders_id());// 订单编号
                            bundle.putInt("flag", 1400);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Only shows a confirmation dialog at this point. The delay request is sent later,
                // when the delay button is tapped, and obj is checked for null only then.
                case 5:
                    // 用户点击延长发货
                    try {

                        // The dialog uses the ocoffee_dialog style and the ouka_delay_dialog
                        // layout. The local view declared below shadows the fragment's view field
                        // inside this case.
                        final Dialog dialog = new Dialog(getActivity(),
                                R.style.ocoffee_dialog);

                        View view = LayoutInflater.from(getActivity()).inflate(
                                R.layout.ouka_delay_dialog, null);
                        dialog.setContentView(view);
                        dialog.show();
                        // 取消
                        ImageButton cancelButton = (ImageButton) view
                                .findViewById(R.id.cancelButton);
                        // 延迟
                        ImageButton delayButton = (ImageButton) view
                                .findViewById(R.id.delayButton);
                        cancelButton.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Cancel only closes the dialog; no request is sent.
                                dialog.dismiss();

                            }
                        });
                        delayButton.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // obj is captured from the enclosing call, so the request targets
                                // the row that opened this dialog even if the lists have since
                                // been reloaded.
                                if (obj != null) {
                                    final WaitGoods waitBean = (WaitGoods) obj;
                                    loader = new HttpLoader<WaitGoodsListBean>(
                                            getActivity(),
                                            "http://shop-api.example/Mobile?service=Order_timedelay",
                                            WaitGoodsListBean.class, 60000);
                                    if (waitBean != null
                                            && waitBean.getOrder_product() != null
                                            && waitBean.getOrder_product()
                                            .size() > 0
                                            && waitBean.getOrder_product()
                                            .get(0) != null
                                            && waitBean.getOrder_product().get(0)
                                            .getOrders_id() != null) {
                                        // Writes into the params captured from onCustomListener.
                                        // Each dialog gets its own params object, because every
                                        // call to onCustomListener creates a new one.
                                        params.put("order_id", waitBean
                                                .getOrder_product().get(0)
                                                .getOrders_id());
                                    }
                                    // Uses the merchant id read when the dialog was opened, not at
                                    // the time of the tap.
                                    params.put("merchant_id", merchant_id);
                                    params.put("token", XLGDataUtils.encrypt2MD5("YOUR_TOKEN_SALTtimedelay"));
                                    loader.setManagerListener(new OnWebLoadListener<WaitGoodsListBean>() {

                                        @Override
                                        public void OnStart() {
                                            showDialog();
                                        }

                                        @Override
                                        public void OnError(String msg) {
                                            dismissDialog();
                                        }

                                        @Override
                                        public void onSuccess(
                                                WaitGoodsListBean waitGoodsListBean) {
                                            // On "000000" this shows a toast and reloads the
                                            // grabbed list at the current page. Other codes show
                                            // the server message.
                                            dismissDialog();
                                            final WaitGoodsListBean bean = waitGoodsListBean;
                                            if (bean != null) {
                                                if (bean != null
                                                        && bean.getCode().equals("000000")) {
                                                    Toast.makeText(
                                                            getActivity(),
                                                            "延长发货成功",
                                                            Toast.LENGTH_LONG).show();
                                                    loader = new HttpLoader<WaitGoodsListBean>(
                                                            getActivity(),
                                                            "http://shop-api.example/Mobile?service=Order_myGrabOrderList",
                                                            WaitGoodsListBean.class,
                                                            60000);
                                                    // New params shadow the captured ones, so the list
                                                    // request carries page, size, merchant_id and its
                                                    // own token only.
                                                    AjaxParams params = new AjaxParams();
                                                    params.put("page",
                                                            page + "");
                                                    params.put("size",
                                                            size + "");
                                                    params.put("merchant_id", PreferenceUtils.getInstance()
                                                            .getSettingStr("merchant_id", ""));
                                                    params.put("token", XLGDataUtils.encrypt2MD5("YOUR_TOKEN_SALTmyGrabOrderList"));

                                                    loader.setManagerListener(new OnWebLoadListener<WaitGoodsListBean>() {

                                                        @Override
                                                        public void OnStart() {
                                                            showDialog();
                                                        }

                                                        @Override
                                                        public void OnError(
                                                                String msg) {
                                                            dismissDialog();
                                                        }

                                                        @Override
                                                        public void onSuccess(
                                                                WaitGoodsListBean waitGoodsListBean) {
                                                            dismissDialog();
                                                            final WaitGoodsListBean bean = waitGoodsListBean;
                                                            if (bean != null
                                                                    && bean != null
                                                                    && bean.getCode()
                                                                    .equals("000000")) {
                                                                outGoodsList = bean.getResult();
                                                                if (outGoodsList != null
                                                                        && outGoodsListView != null
                                                                        && outGoodsListView
                                                                        .getRefreshableView() != null
                                                                        && listener != null) {
                                                                    ((ListView) outGoodsListView
                                                                            .getRefreshableView())
                                                                            .setAdapter(new OutGoodsAdapter(
                                                                                    outGoodsList,
                                                                                    getActivity(),
                                                                                    listener));
                                                                }

                                                            }
                                                        }
                                                    });
                                                    loader.loadData(params);

                                                } else {
                                                    Toast.makeText(
                                                            getActivity(),
                                                            bean.getMessage(),
                                                            Toast.LENGTH_LONG)
                                                            .show();
                                                }
                                            }
                                        }
                                    });
                                    // Starts the delay request. The dialog is closed right after,
                                    // without waiting for the result.
                                    loader.loadData(params);
                                    // Closing here means the result toast and list reload appear
                                    // after the dialog is gone. Tapping delay again is not
                                    // possible for this dialog.
                                    dialog.dismiss();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Catches failures while building and showing the dialog, such as a
                        // missing button. The click handlers run later, outside this try block.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Binds the views and wires all listeners. It then loads the first page of the open list only.
     * The grabbed list stays empty until its button is checked or either list is pulled.
     */
    private void initView(final View rootView) {

        // The listener is attached after inflation, so the default look is set directly below, and
        // the first list is loaded at the end of this method rather than through onCheckedChanged.
        sellerGroup = (RadioGroup) rootView.findViewById(R.id.buyer_home_rg1);
        sellerGroup.setOnCheckedChangeListener(this); // 监听开关
        sellerGroup.setBackgroundResource(R.drawable.ouka_home_buyer_cheked1); // 默认选中第一项
        listView = (PullToRefreshListView) rootView
                .findViewById(R.id.ouka_sell_listview);
        outGoodsListView = (PullToRefreshListView) rootView
                .findViewById(R.id.ouka_sell2_listview);

        // BOTH enables pull-down and pull-up. The fragment is the refresh listener for both lists,
        // so a pull on either one runs the requests for both.
        listView.setMode(Mode.BOTH);
        listView.setOnRefreshListener(this); // 监听刷新
        outGoodsListView.setMode(Mode.BOTH);
        outGoodsListView.setOnRefreshListener(this); // 监听刷新

        // Tapping an open-list row opens WebViewActivity with that row's merger_sn and flag 1300.
        // The item is read through the ListView's own adapter, so the position matches whatever
        // adapter it currently holds.
        listView.getRefreshableView().setOnItemClickListener(
                new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        final WaitGoods data = (WaitGoods) parent.getAdapter()
                                .getItem(position);

                        Intent intent = new Intent(getActivity(),
                                WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("merger_sn", data.getMerger_sn());
                        bundle.putInt("flag", 1300);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                });

        // The grabbed list's rows open the same page, with the same merger_sn and flag 1300, as
        // open-list rows.
        outGoodsListView.getRefreshableView().setOnItemClickListener(
                new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        final WaitGoods data = (WaitGoods) parent.getAdapter()
                                .getItem(position);

                        Intent intent = new Intent(getActivity(),
                                WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("merger_sn", data.getMerger_sn());
                        bundle.putInt("flag", 1300);
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }
                });

        /**
         * 抢单列表
         */

        loader = new HttpLoader<WaitGoodsListBean>(getActivity(),
                "http://order-api.example/Mobile?service=Order_grabOrderList",
                WaitGoodsListBean.class, 60000);
        // First page of the open list. page is 1 here because nothing has changed it before
        // initView runs.
        AjaxParams params = new AjaxParams();
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("token", XLGDataUtils.encrypt2MD5("YOUR_TOKEN_SALTgrabOrderList"));

        loader.setManagerListener(new OnWebLoadListener<WaitGoodsListBean>() {

            @Override
            public void OnStart() {
                showDialog();
            }

            @Override
            public void OnError(String msg) {
                dismissDialog();
            }

            // On "000000" the list is replaced by the result and a new adapter is installed.
            // Errors go through OnError, which only hides the dialog and leaves the list empty.
            @Override
            public void onSuccess(WaitGoodsListBean waitGoodsListBean) {
                dismissDialog();
                final WaitGoodsListBean bean = waitGoodsListBean;
                if (bean != null && bean.getCode().equals("000000")) {
                    try {
                        list = bean.getResult();
                        if (listView != null
                                && listView.getRefreshableView() != null
                                && list != null
                                && listener != null) {
                            ((ListView) listView.getRefreshableView())
                                    .setAdapter(new WaitGoosAdapter(list,
                                            getActivity(), listener));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        loader.loadData(params);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to page 1 and reloads both lists, whichever one is visible. Each of the two
        // requests shows and hides the dialog on its own.
        try {
            page = 1;
            loader = new HttpLoader<WaitGoodsListBean>(getActivity(),
                    "http://order-api.example/Mobile?service=Order_grabOrderList",
                    WaitGoodsListBean.class, 60000);
            AjaxParams params = new AjaxParams();
            params.put("page", page + "");
            params.put("size", size + "");
            params.put("token", XLGDataUtils.encrypt2MD5("YOUR_TOKEN_SALTgrabOrderList"));
            loader.setManagerListener(new OnWebLoadListener<WaitGoodsListBean>() {

                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String msg) {
                    dismissDialog();
                    // Completion is posted through a Handler on the current thread's looper, so it
                    // runs after this callback returns. It is also done on error, so the header
                    // does not stay in the refreshing state.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listView != null)
                                listView.onRefreshComplete();
                        }
                    });
                }

                @Override
                public void onSuccess(WaitGoodsListBean waitGoodsListBean) {
                    dismissDialog();
                    try {
                        // The refresh header is released before the response is checked, so it
                        // also ends when the code is not "000000".
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listView != null)
                                    listView.onRefreshComplete();
                            }
                        });
                        final WaitGoodsListBean bean = waitGoodsListBean;
                        if (bean != null && bean != null && bean.getCode().equals("000000")) {
                            // The old list is cleared and then replaced by the result. If list is
                            // already null, because an earlier success had no result, this whole
                            // branch is skipped and pull-down does not refresh the open list. Only
                            // pull-up can repopulate a null list.
                            if (list != null) {
                                list.clear();
                                list = bean.getResult();
                                if (listView != null && listView.getRefreshableView() != null
                                        && list != null && listener != null) {
                                    ((ListView) listView.getRefreshableView())
                                            .setAdapter(new WaitGoosAdapter(list,
                                                    getActivity(), listener));
                                }
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            loader.loadData(params);

            // Second request, for the grabbed list. It reuses page 1, and the params variable is
            // rebound to a new object, so the first request's params are not altered.
            loader = new HttpLoader<WaitGoodsListBean>(getActivity(),
                    "http://shop-api.example/Mobile?service=Order_myGrabOrderList",
                            WaitGoodsListBean.class, 60000);
            params = new AjaxParams();
            params.put("page", page + "");
            params.put("size", size + "");
            params.put("merchant_id", PreferenceUtils.getInstance()
                    .getSettingStr("merchant_id", ""));
            params.put("token", XLGDataUtils.encrypt2MD5("YOUR_TOKEN_SALTmyGrabOrderList"));
            loader.setManagerListener(new OnWebLoadListener<WaitGoodsListBean>() {

                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String msg) {
                    dismissDialog();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (outGoodsListView != null)
                                outGoodsListView.onRefreshComplete();
                        }
                    });
                }

                @Override
                public void onSuccess(WaitGoodsListBean waitGoodsListBean) {
                    dismissDialog();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (outGoodsListView != null)
                                outGoodsListView.onRefreshComplete();
                        }
                    });
                    final WaitGoodsListBean bean = waitGoodsListBean;
                    if (bean != null && bean != null && bean.getCode().equals("000000")) {
                        // Same rule as the open list: a null outGoodsList skips the refresh, and
                        // otherwise the old rows are cleared and replaced.
                        if (outGoodsList != null) {
                            outGoodsList.clear();
                            outGoodsList = bean.getResult();
                            if (outGoodsListView != null
                                    && outGoodsListView.getRefreshableView() != null
                                    && outGoodsList != null
                                    && listener != null) {
                                ((ListView) outGoodsListView.getRefreshableView())
                                        .setAdapter(new OutGoodsAdapter(
                                                outGoodsList, getActivity(),
                                                listener));
                            }
                        }

                    }

                }
            });
            loader.loadData(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        try {
            // Advances the shared page once, and both endpoints are asked for that page. For
            // example, from page 1 both lists request page 2 with size 10 and append up to 10 rows
            // each, even though only one list is visible.
            page++;
            loader = new HttpLoader<WaitGoodsListBean>(getActivity(),
                    "http://shop-api.example/Mobile?service=Order_grabOrderList",
                    WaitGoodsListBean.class, 60000);
            AjaxParams params = new AjaxParams();
            params.put("page", page + "");
            params.put("size", size + "");
            params.put("token", XLGDataUtils.encrypt2MD5("YOUR_TOKEN_SALTgrabOrderList"));
            loader.setManagerListener(new OnWebLoadListener<WaitGoodsListBean>() {

                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String msg) {
                    dismissDialog();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listView != null)
                                listView.onRefreshComplete();
                        }
                    });

                }

                @Override
                public void onSuccess(WaitGoodsListBean waitGoodsListBean) {
                    dismissDialog();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listView != null)
                                listView.onRefreshComplete();
                        }
                    });
                    final WaitGoodsListBean bean = waitGoodsListBean;
                    if (bean != null && bean != null && bean.getCode().equals("000000")) {
                        // A null result leaves the list unchanged. A null list is replaced by the
                        // result instead of appended to.
                        if (bean.getResult() != null) {
                            if (list == null) {
                                list = bean.getResult();
                            } else {
                                list.addAll(bean.getResult());
                            }
                        }
                        if (list != null && listView != null
                                && listView.getRefreshableView() != null
                                && listener != null) {
                            // Setting a new adapter returns the ListView to its top. The first
                            // visible position is saved here and restored after the adapter is
                            // set, so the user stays where they were while the new rows appear
                            // below.
                            ListView lv = (ListView) listView.getRefreshableView();
                            int pos = lv.getFirstVisiblePosition();
                            lv.setAdapter(new WaitGoosAdapter(list, getActivity(), listener));
                            lv.setSelection(pos);
                        }
                    }
                }
            });
            loader.loadData(params);

            // Next page of the grabbed list, using the page value already incremented above.
            loader = new HttpLoader<WaitGoodsListBean>(getActivity(),
                    "http://shop-api.example/Mobile?service=Order_myGrabOrderList",
                            WaitGoodsListBean.class, 60000);
            params = new AjaxParams();
            params.put("page", page + "");
            params.put("size", size + "");
            params.put("merchant_id", PreferenceUtils.getInstance()
                    .getSettingStr("merchant_id", ""));
            params.put("token", XLGDataUtils.encrypt2MD5("YOUR_TOKEN_SALTmyGrabOrderList"));
            loader.setManagerListener(new OnWebLoadListener<WaitGoodsListBean>() {

                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String msg) {
                    dismissDialog();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (outGoodsListView != null)
                                outGoodsListView.onRefreshComplete();
                        }
                    });
                }

                @Override
                public void onSuccess(WaitGoodsListBean waitGoodsListBean) {
                    dismissDialog();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (outGoodsListView != null)
                                outGoodsListView.onRefreshComplete();
                        }
                    });
                    final WaitGoodsListBean bean = waitGoodsListBean;
                    if (bean != null && bean != null && bean.getCode().equals("000000")) {
                        // Same append rule for outGoodsList: a null result is ignored, and a null
                        // list takes the result directly.
                        if (bean.getResult() != null) {
                            if (outGoodsList == null) {
                                outGoodsList = bean.getResult();
                            } else {
                                outGoodsList.addAll(bean.getResult());
                            }
                        }
                        if (outGoodsList != null && outGoodsListView != null
                                && outGoodsListView.getRefreshableView() != null
                                && listener != null) {
                            // Same scroll preservation as the open list: save the first visible
                            // position, swap the adapter, restore the position.
                            ListView lv = (ListView) outGoodsListView.getRefreshableView();
                            int pos = lv.getFirstVisiblePosition();
                            lv.setAdapter(new OutGoodsAdapter(outGoodsList, getActivity(), listener));
                            lv.setSelection(pos);
                        }
                    }

                }
            });
            loader.loadData(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the visible list, resets page to 1 and reloads the chosen list from its first page.
     * Checked ids other than the two buttons are ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.single_sale1:/* 抢单列表 */
                try {
                    state = 0;
                    page = 1;
                    // Only one list is visible at a time. The hidden one keeps its rows and
                    // adapter until its next reload.
                    listView.setVisibility(View.VISIBLE);
                    listView.setPadding(0, 0, 0, 0);
                    outGoodsListView.setVisibility(View.GONE);
                    loader = new HttpLoader<WaitGoodsListBean>(getActivity(),
                            "http://order-api.example/Mobile?service=Order_grabOrderList",
                            WaitGoodsListBean.class, 60000);
                    // This request sends page and token only. Any page size used comes from the
                    // server.
                    AjaxParams params = new AjaxParams();
                    params.put("page", page + "");
                    params.put("token", XLGDataUtils.encrypt2MD5("YOUR_TOKEN_SALTgrabOrderList"));
                    loader.setManagerListener(new OnWebLoadListener<WaitGoodsListBean>() {

                        @Override
                        public void OnStart() {
                            showDialog();
                        }

                        @Override
                        public void OnError(String msg) {
                            dismissDialog();

                        }

                        @Override
                        public void onSuccess(
                                WaitGoodsListBean waitGoodsListBean) {
                            dismissDialog();
                            final WaitGoodsListBean bean = waitGoodsListBean;
                            if (bean != null && bean != null && bean.getCode().equals("000000")) {
                                // Replaces list with the first page and installs a new adapter.
                                // This discards rows that earlier pull-ups had appended.
                                list = bean.getResult();

                                if (listView != null
                                        && listView.getRefreshableView() != null
                                        && list != null
                                        && listener != null) {
                                    ((ListView) listView.getRefreshableView())
                                            .setAdapter(new WaitGoosAdapter(
                                                    list, getActivity(),
                                                    listener));
                                }

                            }
                        }
                    });
                    loader.loadData(params);
                    // The background changes immediately, before the response arrives.
                    sellerGroup
                            .setBackgroundResource(R.drawable.ouka_home_buyer_cheked1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.group_buy1:/* 我抢的单 */
                try {
                    // Both tabs share page, so this reset also affects the next pull-up on the
                    // open list.
                    state = 1;
                    page = 1;
                    listView.setVisibility(View.GONE);
                    outGoodsListView.setVisibility(View.VISIBLE);
                    outGoodsListView.setPadding(0, 0, 0, 0);
                    loader = new HttpLoader<WaitGoodsListBean>(getActivity(),
                            "http://order-api.example/Mobile?service=Order_myGrabOrderList",
                            WaitGoodsListBean.class, 60000);
                    // myGrabOrderList request with page 1, size 10 and the stored merchant_id.
                    AjaxParams params = new AjaxParams();
                    params.put("page", page + "");
                    params.put("size", size + "");
                    params.put("merchant_id", PreferenceUtils.getInstance()
                            .getSettingStr("merchant_id", ""));
                    params.put("token", XLGDataUtils.encrypt2MD5("YOUR_TOKEN_SALTmyGrabOrderList"));
                    loader.setManagerListener(new OnWebLoadListener<WaitGoodsListBean>() {

                        @Override
                        public void OnStart() {
                            showDialog();
                        }

                        @Override
                        public void OnError(String msg) {
                            dismissDialog();

                        }

                        @Override
                        public void onSuccess(
                                WaitGoodsListBean waitGoodsListBean) {
                            dismissDialog();
                            final WaitGoodsListBean bean = waitGoodsListBean;
                            if (bean != null && bean != null && bean.getCode().equals("000000")) {
                                // Replaces outGoodsList with the first page and installs a new
                                // OutGoodsAdapter that shares the same listener.
                                outGoodsList = bean.getResult();

                                if (outGoodsListView != null
                                        && outGoodsListView.getRefreshableView() != null
                                        && outGoodsList != null
                                        && listener != null) {
                                    ((ListView) outGoodsListView
                                            .getRefreshableView())
                                            .setAdapter(new OutGoodsAdapter(
                                                    outGoodsList, getActivity(),
                                                    listener));
                                }

                            }

                        }
                    });
                    loader.loadData(params);
                    // Marks the second side as checked; this background is set immediately,
                    // without waiting for the response.
                    sellerGroup
                            .setBackgroundResource(R.drawable.ouka_home_buyer_checked2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

        }
    }
}
