/*
 * Drives the order-confirmation screen: it takes the selected cart ids and store flags from the
 * launching intent, posts them to a checked-payment endpoint, and feeds the returned cart groups,
 * address, coupon count and totals into OrderAdapter. Row actions in the adapter call back into
 * click, which opens address, coupon and invoice screens or re-fetches after quantity changes.
 * Values picked on those screens come back through onActivityResult into shared fields (addid,
 * couponId, invoice fields), and both getData and the submit path in onClick read those fields.
 * Submitting posts a checkout request whose result URL opens in WebViewActivity. A rate banner is
 * fetched once and hidden by a five-second timer.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.OrderAdapter;
import com.da.lon.wang.xlg.adapter.OrderAdapter.CallBack1;
import com.da.lon.wang.xlg.bean.CheckBean;
import com.da.lon.wang.xlg.bean.CheckInfoResultBean;
import com.da.lon.wang.xlg.bean.CheckInfoResultBean.CheckInfoBean;
import com.da.lon.wang.xlg.bean.CheckInfoResultBean.OrderAddress;
import com.da.lon.wang.xlg.bean.CheckInfoResultBean.cart_result;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.http.HttpLoader.OnWebLoadListener;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.galritra.selection.data.network.RestAPI;
import com.galritra.selection.util.DeviceUuidFactory;
import com.galritra.selection.util.SharedPreferenceManager;
import com.galritra.selection.view.ShippingMethodDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Implements CallBack1 so that OrderAdapter rows can route their clicks to click, while onClick
 * handles only the back and submit buttons on the activity's own layout.
 */
public class OrderActivity extends BaseActivity implements OnClickListener,
        CallBack1 {

    /**
     * Set to this activity in onCreate and used for the adapter, the loaders and layout inflation.
     */
    Context                                         context            = null;
    private ImageButton                             backButton;
    private TextView                                titleView;
    private ListView                                orderListView;
    private Button                                  allButton;
    private OrderAdapter                            adapter;
    /**
     * Cart groups from the latest successful getData response; starts empty, so the first request
     * sends an empty ShippingMethodID.
     */
    private ArrayList<cart_result>                  datas;
    //    收货地址
    private OrderAddress                            orderAddress;

    /**
     * Kept so onDestroy can dismiss the country dialog if it is still showing.
     */
    private android.support.v7.app.AlertDialog      dialog;
    /**
     * Address id sent with requests; set from onActivityResult and replaced by the add_id of the
     * address each successful getData returns.
     */
    private String                                  addid              = null;

    /**
     * Identity-card number of the current address; the submit path checks it when data_store is
     * "-1" and pro_type is not "0".
     */
    private String                                  bodynumber         = null;

    /**
     * Cart item ids from the intent extras; getData does nothing while this is null or empty.
     */
    String                                          ids                = null;
    String                                          needCoordinates    = null;
    /**
     * Store flag from the intent; the value "-1" selects the submit branch that requires an
     * address.
     */
    String                                          data_store         = null;

    /**
     * Coupon chosen on the coupon screen (result code 2); sent as couponid, and getData sends it
     * only when non-empty.
     */
    private String                                  couponId           = null;
    private String                                  couponcount        = null;
    private String                                  invoiceString      = null;
    /**
     * Invoice availability from the server, passed to the adapter unchanged.
     */
    private String                                  isinvoice          = null;
    private String dqmoney           = null;
    private String                                  totalAmount        = null;
    private String                                  totalCount         = null;
    /**
     * Credentials read from preferences on every onStart, so a login change takes effect the next
     * time the screen starts.
     */
    private String                                  user_id            = null;
    private String                                  user_key           = null;
    private String                                  deviceId           = null;
    /**
     * Product type from the server; "0" lets submission skip the identity-card check. getData
     * overwrites it only when the response field is non-null.
     */
    private String                                  pro_type           = null;
    /**
     * Area type from the server, kept across responses that leave it null and sent with checkout.
     */
    private String                                  area_type          = null;
    /**
     * Invoice type from the invoice screen (result code 3); checkout sends "0" when it is null or
     * empty.
     */
    private String                                  invoice_type       = null;
    /**
     * Invoice header text from the invoice screen; checkout sends an empty string when none is
     * set.
     */
    private String 									invoice_up = null;

    private AutofitTextView                         allpriceView;
    /**
     * Result part of the last successful getData response, used to mark its first shipping option
     * as checked.
     */
    private CheckInfoBean                           checkInfoBean;

    private StringBuffer                            qcontent           = new StringBuffer();
    private TextView                                rateTx;
    /**
     * Remark text per cart group keyed by sort number; the same map is handed to the adapter
     * through setqCMap, and checkout turns it into the qcontent JSON.
     */
    Map<Integer, String>                            qCMap              = new HashMap<>();
    /**
     * Checkout loader, recreated on each submit with a 60000 timeout value.
     */
    private HttpLoader<CheckBean> checkLoader;

    /**
     * Reads the launch extras, wires the views, builds the adapter and starts the rate banner
     * request; the cart itself is loaded in onStart because credentials are read there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ouka_order);
        context = this;
        // Without extras, ids stays null and every getData call returns at once, so the list stays
        // empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ids = bundle.getString("ids");
            needCoordinates = bundle.getString("needCoordinates");
            data_store = bundle.getString("data_store");
        }
        datas = new ArrayList<cart_result>();
        rateTx = (TextView) findViewById(R.id.rateTx);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.place_order_2);

        backButton = (ImageButton) findViewById(R.id.ouka_home_buyer_left);
        backButton.setOnClickListener(this);
        allButton = (Button) findViewById(R.id.order_all_button);
        allButton.setOnClickListener(this);
        orderListView = (ListView) findViewById(R.id.ouka_order_lv);

        allpriceView = (AutofitTextView) findViewById(R.id.order_all_price);
        // The anonymous subclass supplies the shipping-method picker for a cart group, reusing one
        // ShippingMethodDialog for the activity's whole life.
        adapter = new OrderAdapter(context, ids, this) {
            @Override
            public void onShipClic(cart_result cartResult) {
                // Groups without shipping options open no dialog.
                if (!cartResult.getShippingList().isEmpty()) {
                    if (shippingMethodDialog == null) {
                        shippingMethodDialog = new ShippingMethodDialog(OrderActivity.this.context);
                    }
                    shippingMethodDialog.show(cartResult.getShippingList());
                    // The listener is replaced on every open, so the selection always lands on the
                    // cartResult whose row was clicked.
                    shippingMethodDialog.setListener(bean -> {
                        if (bean != null) {
                            cartResult.setShippingInfo(bean);
                            // Re-fetches so that the server recalculates totals; getData rebuilds
                            // ShippingMethodID from datas on each call.
                            getData(OrderActivity.this.ids, OrderActivity.this.needCoordinates, OrderActivity.this.data_store);
                        }
                    });
                }
            }
        }.setqCMap(qCMap);
        orderListView.setAdapter(adapter);
        // Runs once per creation, unlike getData, which runs on every onStart.
        getRate();
    }
    /**构造底部视图*/
    private View createFootView() {
        // Inflated with a null parent, so the layout's root layout parameters are not applied
        // until the view is attached.
        return LayoutInflater.from(context).inflate(R.layout.view_order_bottom, null);
    }

    /**
     * Loads the user id and key, with "" as the default when missing, plus a device UUID. It then
     * reloads the order so the screen is refreshed each time it becomes visible, including after
     * returning from a child screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        user_id = PreferenceUtils.getInstance().getSettingStr(
                "user_id", "");
        deviceId = new DeviceUuidFactory(this).getDeviceUuid().toString();
        user_key = PreferenceUtils.getInstance().getSettingStr(
                "user_key", "");
        // Uses the field values, so any addid, couponId or shipping choice set meanwhile is
        // included.
        getData(ids, needCoordinates, data_store);
    }

    /**
     * Requests the rate message on an IO thread and handles it on the main thread. The message is
     * stored in shared preferences under "rate_mag" even when empty; a non-empty message is shown
     * as HTML and hidden after five seconds, and an empty one hides the banner at once. On error
     * the trace is printed and the banner keeps its layout state.
     */
    private void getRate() {
        RestAPI.getInstance().galriTraService().getRate("1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    String msg = data.message;
                    SharedPreferenceManager.getInstance()
                            .setString("rate_mag", data.message);
                    if (!TextUtils.isEmpty(msg)) {
                        rateTx.setText(Html.fromHtml(msg));
                        // The timer's onFinish hides rateTx, so the banner is only shown briefly.
                        startTimer();
                    } else {
                        rateTx.setVisibility(View.GONE);
                    }
                }
                , throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * Posts the checked cart to the checked-payment endpoint and, on a "000000" code, copies the
     * result into the fields and the adapter. A loading dialog is shown on start and dismissed on
     * both error and success; any other code leaves the screen unchanged. Exceptions while
     * building the request are caught and printed.
     */
    final void getData(String ids, String needCoordinates, String data_store) {
        try {
            if (ids == null || "".equals(ids))
                return;
            HttpLoader<CheckInfoResultBean> loader = new HttpLoader<CheckInfoResultBean>(
                    context, "https://api.shop.example/cartnew-checked_payment",
                    CheckInfoResultBean.class);
            AjaxParams params = new AjaxParams();
            params.put("token", XLGDataUtils.encrypt2MD5("YOUR_CHECKED_PAYMENT_TOKEN_SEED"));
            params.put("id", user_id);
            params.put("user_key", user_key);
            // Joins one methodID_sortNo pair per cart group with commas; for example, method 5 on
            // sort 1 and method 7 on sort 2 give "5_1,7_2".
            String shippingMethodId = "";
            for (int i = 0; i < datas.size(); i++) {
                if (shippingMethodId.length() > 0) {
                    shippingMethodId += ",";
                }
                shippingMethodId += datas.get(i).getShippingInfo().getShippingMethodID()
                        + "_" + datas.get(i).getSort_no();
            }
            params.put("ShippingMethodID", shippingMethodId);
            params.put("ids", ids);
            // Optional values (addid, data_store, couponid) are added only when non-empty;
            // needCoordinates and deviceId are always put, even if null.
            if (addid != null && !"".equals(addid))
                params.put("addid", addid);
            if (data_store != null && !"".equals(data_store))
                params.put("data_store", data_store);

            if (couponId != null && !"".equals(couponId))
                params.put("couponid", couponId);

            params.put("needCoordinates", needCoordinates);
            params.put("deviceId",deviceId);
            loader.loadData(params);
            loader.setManagerListener(new OnWebLoadListener<CheckInfoResultBean>() {

                @Override
                public void OnStart() {
                    showDialog();
                }

                @Override
                public void OnError(String ex) {
                    dismissDialog();
                }

                @Override
                public void onSuccess(CheckInfoResultBean entity) {
                    dismissDialog();
                    // Only "000000" updates the screen; a null entity or any other code just
                    // removes the loading dialog.
                    if (entity != null
                            && "000000".equals(entity.getCode())) {
                        checkInfoBean = entity.getResult();

                        // When the first cart group reports isFirst on its shipping info, the
                        // first option in the shipping list is pre-selected.
                        if (checkInfoBean.getShippingList() != null && !
                                checkInfoBean.getShippingList().isEmpty()
                                &&
                                checkInfoBean.getCart_result().get(0)
                                        .getShippingInfo().isFirst()) {
                            checkInfoBean.getShippingList().get(0).setCheck(true);
                        }
                        // Replaces the whole list, so later ShippingMethodID strings use the
                        // server's groups and their shipping info.
                        datas = entity.getResult()
                                .getCart_result();
                        orderAddress = entity.getResult().getAddress();
                        couponcount = entity.getResult().getCouponcount();
                        isinvoice = entity.getResult().getIsinvoice();
                        dqmoney = entity.getResult().getDqmoney();
                        totalAmount = entity.getResult().getTotalAmount_strformat();
                        totalCount = entity.getResult().getTotalCount();

                        // Null pro_type and area_type values keep what an earlier response set.
                        if (entity.getResult().getPro_type() != null) {
                            pro_type = entity.getResult().getPro_type();

                        }

                        if (entity.getResult().getArea_type() != null) {
                            area_type = entity.getResult().getArea_type();
                        }

                        // Shows the final-payment label, a tab and the formatted total, e.g.
                        // "label\t99.00" for a total of 99.00.
                        if (totalAmount != null)
                            allpriceView.setText(getString(R.string.final_payment)
                                    + "\t" +
                                    totalAmount);
                        if (orderAddress != null) {
                            // Replaces addid and bodynumber with those of the address the server
                            // returned.
                            addid = orderAddress.getAdd_id();
                            bodynumber = orderAddress.getBody_card_number();
                        }

                        // Passes couponId and invoiceString as well, so the adapter reflects the
                        // choices made on the child screens.
                        if (datas != null) {
                            adapter.upData(datas, orderAddress, couponcount,
                                    couponId, isinvoice,
                                    invoiceString, dqmoney, totalAmount,
                                    totalCount);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Back closes the screen. Submit builds a checkout request in one of three ways: with
     * data_store "-1" an address is required, and then either pro_type "0" sends at once or a
     * valid identity-card number is required first; any other data_store sends with addid
     * optional. All three paths add the same cart, remark, invoice and coupon parameters and end
     * in analysisData.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ouka_home_buyer_left:
                finish();
                break;
            case R.id.order_all_button:

                try {

                    // With data_store "-1", an empty addid stops submission with the add-address
                    // toast.
                    if (data_store != null && "-1".equals(data_store)) {
                        if (addid != null && !"".equals(addid)) {
                            // pro_type "0" skips the identity-card check, and this path alone
                            // omits the version parameter.
                            if ("0".equals(pro_type)) {
                                checkLoader = new HttpLoader<>(
                                        OrderActivity.this, "https://api.shop.example//cartnew-checkout",
                                        CheckBean.class, 60000);
                                AjaxParams params = new AjaxParams();
                                params.put("token", XLGDataUtils.encrypt2MD5("YOUR_CHECKOUT_TOKEN_SEED"));
                                params.put("user_key", user_key);
                                params.put("id", user_id);
                                params.put("ids", ids);
                                String shippingMethodId = "";

                                JSONObject object = new JSONObject();
                                // Builds ShippingMethodID as in getData and, alongside it, a JSON
                                // object mapping each sort number to its remark, for example
                                // {"1":"text","2":""} when only group 1 has a remark.
                                for (int i = 0; i < datas.size(); i++) {
                                    if (shippingMethodId.length() > 0) {
                                        shippingMethodId += ",";
                                    }
                                    shippingMethodId += datas.get(i).getShippingInfo().getShippingMethodID()
                                            + "_" + datas.get(i).getSort_no();
                                    int sort = datas.get(i).getSort_no();
                                    object.put("" + sort, qCMap.containsKey(sort) ? qCMap.get(sort) : "");
                                }
                                params.put("ShippingMethodID", shippingMethodId);
                                params.put("qcontent", object.toString());
                                params.put("addid", addid);
                                params.put("area_type", area_type);
                                params.put("deviceId",deviceId);
                                // couponid is put even when couponId is null, unlike in getData.
                                params.put("couponid", couponId);
                                if (data_store != null && !"".equals(data_store))
                                    params.put("data_store", data_store);
                                // A missing invoice type is sent as "0" and a missing header as
                                // "", so both keys are always present.
                                if (invoice_type != null && !"".equals(invoice_type)) {
                                    params.put("invoice_type", invoice_type);
                                } else {
                                    params.put("invoice_type", "0");
                                }
                                if ((invoice_up != null && !"".equals(invoice_up))) {
                                    params.put("invoice_up", invoice_up);
                                } else {
                                    params.put("invoice_up", "");
                                }

                                params.put("pro_type", pro_type);
                                checkLoader.setManagerListener(new OnWebLoadListener<CheckBean>() {

                                    @Override
                                    public void OnStart() {

                                    }

                                    @Override
                                    public void OnError(String ex) {

                                    }

                                    @Override
                                    public void onSuccess(CheckBean entity) {
                                        analysisData(entity);
                                    }
                                });
                                // The listener is set before loading starts here, and OnStart and
                                // OnError do nothing, so no loading dialog is shown and errors are
                                // silent.
                                checkLoader.loadData(params);

                            } else {

                                // An empty number or the literal text "false" both count as
                                // missing and block submission with a toast.
                                if (bodynumber == null
                                        || bodynumber.equals("")
                                        || bodynumber.equals("false")) {
                                    Toast.makeText(
                                            this,
                                            "亲,收货地址必须要身份证号码,请填写身份证号码!",
                                            Toast.LENGTH_SHORT).show();
                                } else {

                                    checkLoader = new HttpLoader<CheckBean>(
                                            OrderActivity.this, "https://api.shop.example//cartnew-checkout",
                                            CheckBean.class, 60000);
                                    AjaxParams params = new AjaxParams();
                                    String shippingMethodId = "";
                                    JSONObject object = new JSONObject();
                                    for (int i = 0; i < datas.size(); i++) {
                                        if (shippingMethodId.length() > 0) {
                                            shippingMethodId += ",";
                                        }
                                        shippingMethodId += datas.get(i).getShippingInfo().getShippingMethodID()
                                                + "_" + datas.get(i).getSort_no();
                                        int sort = datas.get(i).getSort_no();
                                        object.put("" + sort, qCMap.containsKey(sort) ? qCMap.get(sort) : "");
                                    }
                                    params.put("ShippingMethodID", shippingMethodId);
                                    params.put("qcontent", object.toString());
                                    params.put("token", XLGDataUtils.encrypt2MD5("YOUR_CHECKOUT_TOKEN_SEED"));
                                    params.put("user_key", user_key);
                                    params.put("id", user_id);
                                    params.put("ids", ids);
                                    params.put("addid", addid);
                                    params.put("area_type", area_type);
                                    params.put("deviceId",deviceId);
                                    // The version value "21" is sent only by the identity-card
                                    // path and the non "-1" store path.
                                    params.put("version", "21");
                                    params.put("couponid", couponId);
                                    if (data_store != null
                                            && !"".equals(data_store))
                                        params.put("data_store", data_store);
                                    if (invoice_type != null && !"".equals(invoice_type)) {
                                        params.put("invoice_type", invoice_type);
                                    } else {
                                        params.put("invoice_type", "0");
                                    }
                                    if ((invoice_up != null && !"".equals(invoice_up))) {
                                        params.put("invoice_up", invoice_up);
                                    } else {
                                        params.put("invoice_up", "");
                                    }

                                    params.put("pro_type", pro_type);
                                    checkLoader.setManagerListener(new OnWebLoadListener<CheckBean>() {

                                        @Override
                                        public void OnStart() {
                                        }

                                        @Override
                                        public void OnError(String ex) {
                                        }

                                        @Override
                                        public void onSuccess(CheckBean entity) {
                                            analysisData(entity);
                                        }
                                    });
                                    checkLoader.loadData(params);

                                }
                            }

                        } else {
                            Toast.makeText(this, R.string.address_add_notice,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // When data_store is not "-1", checkout goes ahead even without an
                        // address, and addid is sent only when non-empty.
                        checkLoader = new HttpLoader<CheckBean>(
                                OrderActivity.this, "https://api.shop.example/cartnew-checkout",
                                CheckBean.class, 60000);
                        AjaxParams params = new AjaxParams();
                        String shippingMethodId = "";
                        JSONObject object = new JSONObject();
                        for (int i = 0; i < datas.size(); i++) {
                            if (shippingMethodId.length() > 0) {
                                shippingMethodId += ",";
                            }
                            shippingMethodId += datas.get(i).getShippingInfo().getShippingMethodID()
                                    + "_" + datas.get(i).getSort_no();

                            int sort = datas.get(i).getSort_no();
                            object.put("" + sort, qCMap.containsKey(sort) ? qCMap.get(sort) : "");
                        }
                        params.put("ShippingMethodID", shippingMethodId);
                        params.put("qcontent", object.toString());
                        params.put("token", XLGDataUtils.encrypt2MD5("YOUR_CHECKOUT_TOKEN_SEED"));
                        params.put("user_key", user_key);
                        params.put("id", user_id);
                        params.put("ids", ids);
                        if (!TextUtils.isEmpty(addid)) {
                            params.put("addid", addid);
                        }


                        params.put("area_type", area_type);
                        params.put("deviceId",deviceId);
                        params.put("version", "21");
                        params.put("couponid", couponId);

                        if (data_store != null
                                && !"".equals(data_store))
                            params.put("data_store", data_store);
                        if (invoice_type != null && !"".equals(invoice_type)) {
                            params.put("invoice_type", invoice_type);
                        } else {
                            params.put("invoice_type", "0");
                        }
                        if (invoice_up != null && !"".equals(invoice_up)) {
                            params.put("invoice_up", invoice_up);
                        } else {
                            params.put("invoice_up", "");
                        }

                        params.put("pro_type", pro_type);
                        checkLoader.setManagerListener(new OnWebLoadListener<CheckBean>() {

                            @Override
                            public void OnStart() {

                            }

                            @Override
                            public void OnError(String ex) {

                            }

                            @Override
                            public void onSuccess(CheckBean entity) {
                                analysisData(entity);

                            }
                        });
                        checkLoader.loadData(params);
                    }

                    // Runs after any of the branches above, including those that only showed a
                    // toast, as long as no exception was thrown.
                    MyApplication.addActivity(this);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Holds the request code passed with the most recent startActivityForResult call from click.
     */
    private int requestCode;

    /**
     * Child screens' results are told apart by resultCode, not by request code: 0 sets the address
     * id, 1 sets address id and identity-card number, 2 sets the coupon, and 3 sets all three
     * invoice fields. Extras from the intent are read once, and only the ones that case needs are
     * copied.
     */
    @Override
    protected void onActivityResult(int requestCode2, int resultCode,
                                    Intent data) {
        // A result with no data intent, such as a back press, changes nothing.
        if (data != null) {
            String addid = data.getStringExtra("addid");
            String bodynumber = data.getStringExtra("bodynumber");
            String couponId = data.getStringExtra("couponId");
            String invoice = data.getStringExtra("invoice");
            String invoice_up = data.getStringExtra("invoiceText");
            String invoice_type = data.getStringExtra("invoiceType");
            switch (resultCode) {
                case 0:
                    this.addid = addid;
                    break;
                case 1:
                    this.addid = addid;
                    this.bodynumber = bodynumber;
                    break;
                case 2:
                    this.couponId = couponId;
                    break;
                case 3:
                    this.invoiceString = invoice;
                    this.invoice_type = invoice_type;
                    this.invoice_up = invoice_up;
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Handles adapter row actions: address, coupon and invoice rows open their screens for a
     * result, quantity buttons re-fetch the order, and the empty-address row opens the address
     * editor.
     */
    @Override
    public void click(View v) {
        Intent it;
        Intent intent;
        switch (v.getId()) {
            case R.id.order_address:
                // Choosing another address is only offered when one is already known; otherwise
                // the adapter's empty-address row applies.
                if (addid != null && !"".equals(addid)) {
                    intent = new Intent(this, AddressActivity.class);
                    Bundle b = new Bundle();
                    b.putString("addid", addid);
                    // 是否需要填写地址信息
                    b.putString("pro_type",pro_type);
                    intent.putExtras(b);
                    requestCode=0;
                    startActivityForResult(intent,requestCode);
                }
                break;
            case R.id.order_coupon_check:
                intent = new Intent(this, CouponActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("ids", ids);
                bundle.putString("data_store", data_store);
                intent.putExtras(bundle);
                requestCode=2;
                startActivityForResult(intent, requestCode);
                break;
            case R.id.order_bill_check:
                intent = new Intent(this, InvoiceActivity.class);
                intent.putExtra("invoice", invoiceString);
                intent.putExtra("invoiceText", invoice_up);
                intent.putExtra("invoiceType", invoice_type);
                requestCode=3;
                startActivityForResult(intent, requestCode);
                break;
            // Quantity changes are not applied here; re-fetching lets the server return the new
            // counts and totals.
            case R.id.detail_pop_add:    // 加数量
            case R.id.detail_pop_minus: //减数量
                getData(ids, needCoordinates, data_store); // 刷新数据
                break;
            // Opens the editor with key 0 and result code 1, whose result also carries the
            // identity-card number.
            case R.id.address_null: // 填写收货地址
                requestCode = 1;
                it = new Intent(this,
                        EditAddressActivity.class);
                Bundle params = new Bundle();
                params.putInt("key", 0);
                // 是否需要填写地址信息
                params.putString("pro_type", pro_type);
                it.putExtras(params);
                startActivityForResult(it,requestCode);
                break;
            default:
                break;
        }
    }
    /**
     * Interprets the checkout reply: "000000" opens the returned URL in WebViewActivity with flag
     * 1800, "000007" shows the country dialog with the server message, any other code shows the
     * message as a toast, and a null reply does nothing.
     */
    private void analysisData(CheckBean entity){
        if(entity !=null &&
                entity.getCode().equals("000000")){
            Intent it = new Intent(OrderActivity.this,
                    WebViewActivity.class);
            Bundle params = new Bundle();
            params.putString("url", entity.getResult());
            params.putInt("flag",
                    1800);
            it.putExtras(params);
            startActivity(it);
        }else if(entity !=null && entity.getCode().equals("000007")){
            showCountryDialog(entity.getMessage());
        }else if(entity !=null) {
            Toast.makeText(OrderActivity.this,
                    entity.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /*
    * 入驻国家
    * */

    private void showCountryDialog(String msg) {
        // Shows the server message with OK, which opens ChoessSKUListActivity, and Cancel, which
        // only closes the dialog; it is stored in dialog so onDestroy can dismiss it.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(OrderActivity.this);
        builder.setTitle(null);
        builder.setMessage(msg+"");
        builder.setPositiveButton(getString(R.string.ok),
                (dialog12, which) -> {
                    dialog12.dismiss();
                    startActivity(new Intent(OrderActivity.this, ChoessSKUListActivity.class));
                });
        builder.setNegativeButton(getString(R.string.cancel),
                (dialog1, which) -> {
                    dialog1.dismiss();

                });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Stops the banner timer first and then dismisses any open dialog so none outlives the
     * activity.
     */
    @Override
    public void onDestroy() {
        stopTimer();
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (shippingMethodDialog != null) {
            shippingMethodDialog.close();
        }
    }

    /**
     * Created on the first shipping click and closed in onDestroy.
     */
    ShippingMethodDialog shippingMethodDialog;
    private MyCountTimer myCountTimer;
    /**
     * Reuses one timer; calling start again restarts the five-second countdown.
     */
    private void startTimer() {
        if (myCountTimer == null) {
            myCountTimer = new MyCountTimer(5000, 1000);
        }
        myCountTimer.start();
    }

    /**
     * CountDownTimer.cancel does not call onFinish, so it is called directly to hide the banner as
     * well.
     */
    private void stopTimer() {
        if (myCountTimer != null) {
            myCountTimer.cancel();
            myCountTimer.onFinish();
        }
    }

    /**
     * Five-second countdown with one-second ticks whose only effect is hiding the rate banner when
     * it ends.
     */
    private class MyCountTimer extends CountDownTimer {

        public MyCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            rateTx.setVisibility(View.GONE);
        }

        /**
         * Ticks are ignored; only the end of the countdown matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
}
