/*
 * Shows an order confirmation screen. Products passed in the intent are grouped into one item per
 * hall and shown in a list, with a header for delivery mode and address. On start it fetches the
 * default address, then a shipping quote for it, and checks whether pick-up is supported. The
 * shared items list is changed by other screens' results and by network callbacks, and each change
 * ends in setupFooter, which recomputes the total and the confirm button state. Confirming fetches
 * the client info and token first, then creates the order and opens the payment sheet.
 */
package com.galritra.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.ArrayListMultimap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.mine.wallet.PayFragment;
import com.galritra.activity.mine.wallet.WalletOpenProtocolActivity;
import com.galritra.entity.home.Product;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.order.Address;
import com.galritra.entity.wallet.GiftCard;
import com.galritra.entity.wallet.OMoneyClientInfo;
import com.galritra.entity.wallet.OMoneyTokenInfo;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.order.OrderConfirmAdapter;
import com.galritra.order.OrderConfirmDataItem;
import com.galritra.order.Shipping;
import com.galritra.order.TakeAddressInfo;
import com.galritra.util.RxBus;
import com.galritra.widget.AddAndSubView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Implements OnClickListener so that one onClick handles the shipping-method row, the address row
 * and the confirm button.
 */
public class OrderConfirmActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {
    private ListView lv_orders_confirm;
    private TextView tv_total_price;
    private Button btn_confirm_order;

    private View header;
    private RelativeLayout rl_shipping_method;
    private TextView tv_shipping_method;
    private LinearLayout ll_address_choose;
    private TextView tv_address_contact_name;
    private TextView tv_address_detail;
    private TextView tv_address_phone_number;
    private ImageView iv_arrow;

    /**
     * Formats totals with exactly two decimals, so 12.5 becomes "12.50".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    /**
     * Holds one entry per hall. Index 0 supplies values for the whole screen (delivery mode,
     * currency, pick-up check, shipping request, payment data), so most methods need at least one
     * item with at least one product.
     */
    private List<OrderConfirmDataItem> items;
    private OrderConfirmAdapter mAdapter;
    /**
     * Sum of every hall's clamped total as computed by setupFooter; it is also passed to the
     * payment sheet as a string.
     */
    private double mTotalPrice; // 订单总价
    /**
     * Collects the network subscriptions so onDestroy can cancel them together.
     */
    private CompositeSubscription mSubscriptions;

    /**
     * Set only when the first hall reports pick-up support; while it is null, setupTakeAddress
     * does nothing.
     */
    private TakeAddressInfo mTakeAddressInfo; // 档口自提信息
    // 0: 新订单 1:购物车结算订单
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate runs, so they are ready for any setup it
        // starts.
        mSubscriptions = new CompositeSubscription();
        type = getIntent().getIntExtra("type", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // The "data" extra must be an ArrayListMultimap from hall id to products; the cast is
        // unchecked, so a different type surfaces only when its elements are used.
        @SuppressWarnings("unchecked")
        ArrayListMultimap<Integer, Product> products = (ArrayListMultimap<Integer, Product>) getIntent().getSerializableExtra("data");
        items = new ArrayList<>();
        // Each hall id appears once in keySet, and that hall's products are copied into a new
        // list. For example, {5:[A,B], 7:[C]} gives two items: hall 5 with A and B, and hall 7
        // with C.
        for (Integer hallId : products.keySet()) {
            OrderConfirmDataItem item = new OrderConfirmDataItem();
            // hallID is compared later with equals against a boxed Long, so the int key is widened
            // to long here.
            item.hallID = (long) hallId;
            item.products = new ArrayList<>(products.get(hallId));
            items.add(item);
        }
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_order_confirm;
    }

    @Override
    protected void initView() {
        lv_orders_confirm = (ListView) findViewById(R.id.lv_orders_confirm);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        btn_confirm_order = (Button) findViewById(R.id.btn_confirm_order);

        // Inflated against the list for its layout params but not attached; addHeaderView attaches
        // it later.
        header = LayoutInflater.from(this).inflate(R.layout.order_confirm_header, lv_orders_confirm, false);
        rl_shipping_method = (RelativeLayout) header.findViewById(R.id.rl_shipping_method);
        tv_shipping_method = (TextView) header.findViewById(R.id.tv_shipping_method);
        ll_address_choose = (LinearLayout) header.findViewById(R.id.ll_address_choose);
        tv_address_contact_name = (TextView) header.findViewById(R.id.tv_address_contact_name);
        tv_address_detail = (TextView) header.findViewById(R.id.tv_address_detail);
        tv_address_phone_number = (TextView) header.findViewById(R.id.tv_address_phone_number);
        iv_arrow = (ImageView) header.findViewById(R.id.iv_arrow);

    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.confirm_order);

        // The flag is true only for a new order whose first product has no cart id, which is the
        // same test createOrder uses to choose the direct-buy request.
        mAdapter = new OrderConfirmAdapter(items,
                type == 0 &&
                        (TextUtils.isEmpty(items.get(0).products.get(0).carID)));
        mAdapter.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int num) {
                // A quantity change in any row recomputes the total and the button state.
                setupFooter();
            }
        });
        lv_orders_confirm.setAdapter(mAdapter);
        lv_orders_confirm.addHeaderView(header);

        rl_shipping_method.setOnClickListener(this);
        ll_address_choose.setOnClickListener(this);
        btn_confirm_order.setOnClickListener(this);

        // Both calls start network requests at once; each shows the progress dialog and hides it
        // in its own callbacks.
        getDefaultAddress();
        checkTakeAddress();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results change state; every result still reaches super.onActivityResult.
        if (resultCode == RESULT_OK) {
            // 1000 comes from the address chooser opened in onClick.
            if (requestCode == 1000) {
                setupAddress((Address) data.getSerializableExtra("address"));
            } else if (requestCode == 1001) {
                // 1001 carries a gift card for one hall; i tracks the index of the matching item.
                // A failed cast leaves card null, which clears that hall's card.
                int i = 0;
                GiftCard card = null;
                try {
                    card = (GiftCard) data.getSerializableExtra("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // getLongExtra gives a primitive that is boxed here, so equals compares values; a
                // missing extra gives 0 and matches only a hall with id 0.
                Long hallId = data.getLongExtra("hall_id", 0);
                for (OrderConfirmDataItem item : items) {
                    if (item.hallID.equals(hallId)) {
                        items.get(i).giftCard = card;
                        break;
                    }
                    i++;
                }
                mAdapter.notifyDataSetChanged();
                setupFooter();
            } else if (requestCode == 1002) {
                OrderConfirmDataItem item = (OrderConfirmDataItem) data.getSerializableExtra("order_confirm_data_item");
                int i = 0;
                for (OrderConfirmDataItem hallItem : items) {
                    if (hallItem.hallID.equals(item.hallID)) {
                        items.set(i, item);
                        break;
                    }
                    i++;
                }
                mAdapter.notifyDataSetChanged();
                setupFooter();
            } else if (requestCode == 1003) { // 配送方式选择完毕
                // Only the first item's delivery mode is changed; the other items keep whatever
                // mode they already had.
                items.get(0).deliveryMode = data.getIntExtra("delivery_mode", 1);
                if (items.get(0).deliveryMode == 1) {
                    tv_shipping_method.setText(R.string.express);
                    // Express reuses the stored address: setupAddress redraws the header,
                    // recomputes the footer and requests shipping again, and it does nothing when
                    // the address is null.
                    setupAddress(items.get(0).address);
                } else {
                    tv_shipping_method.setText(R.string.pick_up_in_store);
                    // Pick-up changes what the header shows and the total. The items keep their
                    // address and shipping, so the button state stays the same.
                    setupTakeAddress();
                    setupFooter();
                }
                mAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The button is enabled only if every item has both an address and a shipping choice. Each
     * hall's total is the sum of price(count) × count, plus shipping in express mode, minus the
     * gift card, floored at 0. For example, 10.00×2 plus 5.00×1, plus 3.00 shipping, minus a 30.00
     * card gives −2, which becomes 0.
     */
    private void setupFooter() {
        boolean enabled = true;
        for (OrderConfirmDataItem item : items) {
            if (item.address == null || item.shipping == null) {
                enabled = false;
                break;
            }
        }
        mTotalPrice = 0;
        for (OrderConfirmDataItem item : items) {
            double total = 0;
            for (Product product : item.products) {
                // getPrice takes the quantity, so the unit price may vary with count.
                total += product.getPrice(product.count) * product.count;
            }
            if (item.deliveryMode == 1 && item.shipping != null) {
                total += item.shipping.price;
            }
            if (item.giftCard != null) {
                total -= item.giftCard.Amount;
            }
            // Clamping is per hall, so a card larger than one hall's total cannot reduce another
            // hall's amount.
            if (total < 0) {
                total = 0;
            }
            mTotalPrice += total;
        }
        // The first product's currency is used for the whole total, joined with no separator, e.g.
        // label + currency + "25.00".
        tv_total_price.setText(String.format(Locale.getDefault(),
                "%s%s%s", getString(R.string.grand_total), items.get(0).products.get(0).currency,
                mDecimalFormat.format(mTotalPrice)));
        if (enabled) {
            btn_confirm_order.setEnabled(true);
            btn_confirm_order.setBackgroundColor(
                    ResourcesCompat.getColor(getResources(), R.color.head_bg_color, getTheme()));
        } else {
            btn_confirm_order.setEnabled(false);
            btn_confirm_order.setBackgroundColor(
                    ResourcesCompat.getColor(getResources(), R.color.head_gray_color, getTheme()));
        }

    }

    private void setupAddress(Address address) {
        // A null address, such as an express choice made before any address is known, leaves the
        // items and header unchanged.
        if (address == null) {
            return;
        }
        // The same address is assigned to every hall.
        for (OrderConfirmDataItem item : items) {
            item.address = address;
            item.addressID = address.addressId;
        }

        ll_address_choose.setEnabled(true);
        tv_address_contact_name.setText(address.name);
        tv_address_phone_number.setText(address.phone);
        tv_address_detail.setText(address.address);
        iv_arrow.setVisibility(View.VISIBLE);
        // Shipping for the new address has not arrived yet; the button reflects whatever shipping
        // each item already holds until getDefaultShipping replaces it.
        setupFooter();

        getDefaultShipping(address);

    }

    /**
     * Switches the header to the pick-up counter: the address row is disabled and the arrow
     * hidden. Item addresses and shipping are left as they were.
     */
    private void setupTakeAddress() {
        if (mTakeAddressInfo == null) {
            return;
        }
        ll_address_choose.setEnabled(false);
        tv_address_contact_name.setText(R.string.pick_up_counter_colon);
        tv_address_phone_number.setText(null);
        tv_address_detail.setText(mTakeAddressInfo.takeAddress);
        iv_arrow.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_shipping_method) { // 配送方式选择
            // Each request code started here is handled by the matching branch of
            // onActivityResult.
            startActivityForResult(new Intent(this,
                    DeliveryModeActivity.class), 1003);
        } else if (id == R.id.ll_address_choose) { // 选择收货地址
            Intent intent = new Intent(this, AddressChoiceActivity.class);
            startActivityForResult(intent, 1000);
        } else if (id == R.id.btn_confirm_order) { // 提交订单
            // If the client-info response has code 0 and a null oMoneyId, the wallet protocol
            // screen opens instead of an order. Otherwise the info and then the token are saved
            // before createOrder runs. A non-zero code shows the server message.
            showProgressDialog("");
            center.helper.getOMoneyClientInfoOb(getLoginInfo().userID).subscribe(new Action1<ResponseData<OMoneyClientInfo>>() {
                @Override
                public void call(ResponseData<OMoneyClientInfo> moneyClientInfoResponseData) {
                    hideProgressDialog();
                    if(moneyClientInfoResponseData.state.code == 0){
                        if(moneyClientInfoResponseData.data.oMoneyId == null){
                            startActivity(new Intent(OrderConfirmActivity.this, WalletOpenProtocolActivity.class));
                        }else {
                            center.helper.saveOMoneyClientInfo(moneyClientInfoResponseData.data, GalriTraCommon.getUserId(OrderConfirmActivity.this));
                            // createOrder is reached only after the token has been fetched and
                            // saved.
                            center.helper.getOMoneyTokenOb(GalriTraCommon.getUserId(OrderConfirmActivity.this)).subscribe(new Action1<OMoneyTokenInfo>() {
                                @Override
                                public void call(OMoneyTokenInfo oMoneyTokenInfo) {
                                    center.helper.saveOMoneyToken(oMoneyTokenInfo, GalriTraCommon.getUserId(OrderConfirmActivity.this));
                                    createOrder();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // A token error shows its message; the progress dialog was
                                    // already hidden when the client info arrived.
                                    StringsApp.getInstance().showToast(throwable.getMessage());
                                }
                            });
                        }
                    }else{
                        showToast(moneyClientInfoResponseData.state.message);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // A client-info failure only hides the dialog, with no message shown.
                    hideProgressDialog();
                }
            });
        }
    }

    private void createOrder() {
        showProgressDialog(getString(R.string.footer_loading_text));
        // defer builds the request at subscription time, so collecting cart ids and serializing to
        // JSON run on the io scheduler.
        mSubscriptions.add(Observable.defer(new Func0<Observable<ResponseData<List<String>>>>() {
            @Override
            public Observable<ResponseData<List<String>>> call() {
                // For cart checkout (type 1), each item gets its products' cart ids. The Gson
                // instance serializes only fields marked @Expose.
                if (type == 1) {
                    for (OrderConfirmDataItem item : items) {
                        item.carIDs = new ArrayList<>();
                        for (Product product : item.products) {
                            item.carIDs.add(product.carID);
                        }
                    }
                    return RestAPI.getInstance().galriTraService().CreateOrderByTrolley(
                            GalriTraCommon.getUserId(OrderConfirmActivity.this),
                            new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(items)
                    );
                } else {
                    // For a new order with no cart id (direct buy), only the first item is sent,
                    // and each product maps to StockSpuID (from storeID) and Count.
                    if (TextUtils.isEmpty(items.get(0).products.get(0).carID)) { // 商品立即购买
                        OrderConfirmDataItem item = items.get(0);
                        List<Map<String, Object>> productInfos = new ArrayList<>();
                        for (Product product : item.products) {
                            Map<String, Object> info = new HashMap<>();
                            info.put("StockSpuID", product.storeID);
                            info.put("Count", product.count);
                            productInfos.add(info);
                        }
                        return RestAPI.getInstance().galriTraService().createOrder(
                                GalriTraCommon.getUserId(OrderConfirmActivity.this),
                                item.deliveryMode, item.addressID, item.storeID, item.shippingID,
                                item.buyerMessage, item.products.get(0).id, new Gson().toJson(productInfos)
                        ).map(new Func1<ResponseData<String>, ResponseData<List<String>>>() {
                            @Override
                            public ResponseData<List<String>> call(ResponseData<String> data) {
                                ResponseData<List<String>> result = new ResponseData<>();
                                result.state = data.state;
                                result.data = Collections.singletonList(data.data);
                                return result;
                            }
                        });
                    } else { // 购物车结算
                        // convert data items to json format
                        for (OrderConfirmDataItem item : items) {
                            item.carIDs = new ArrayList<>();
                            for (Product product : item.products) {
                                item.carIDs.add(product.carID);
                            }
                        }
                        return RestAPI.getInstance().galriTraService().createOrders(
                                GalriTraCommon.getUserId(OrderConfirmActivity.this),
                                new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(items));
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<String>>>() {
                    @Override
                    public void call(ResponseData<List<String>> data) {
                        hideProgressDialog();
                        // A non-zero code shows the server message, and the screen stays open for
                        // another attempt.
                        if (data.state.code != 0) {
                            StringsApp.getInstance().showToast(data.state.message);
                        } else { // success
                            // Broadcasts "refreshshoppingcar" on RxBus so that any subscriber to
                            // that event can reload the cart.
                            RxBus.getDefault().send("refreshshoppingcar");
                            //现阶段默认一个订单；
                            PayFragment.newInstance(1,
                                    items.get(0).products.get(0).supplierID, null,
                                    items.get(0).products.get(0).currencyName, mTotalPrice + "",
                                    data.data.get(0),
                                    (items.get(0).giftCard == null ? null : items.get(0).giftCard.CardNo),
                                    (items.get(0).giftCard == null ? null : items.get(0).giftCard.Amount + "")
                            ).setListener(new PayFragment.PayListener() {
                                @Override
                                public void onPayFailed() {
                                }

                                @Override
                                public void onPaySuccess() {
                                    // After a successful payment this screen finishes, so back
                                    // navigation does not return to the order that was just paid.
                                    startActivity(
                                            new Intent(OrderConfirmActivity.this, OrderPaySuccessActivity.class));
                                    finish();
                                }
                            }).show(getSupportFragmentManager(), PayFragment.class.getSimpleName());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Order-creation errors only hide the dialog; no message is shown.
                        throwable.printStackTrace();
                        hideProgressDialog();
                    }
                }));
    }

    /**
     * 获取默认收货地址
     */
    private void getDefaultAddress() {
        showProgressDialog("");
        // flatMap emits each address and filter keeps those marked default. Every default address
        // found calls setupAddress, so with several defaults the last one stays shown. With none,
        // nothing is emitted.
        mSubscriptions.add(RestAPI.getInstance().galriTraService().getShippingAddressList(GalriTraCommon.getUserId(this))
                .flatMap(new Func1<ResponseData<List<Address>>, Observable<Address>>() {
                    @Override
                    public Observable<Address> call(ResponseData<List<Address>> data) {
                        return Observable.from(data.data);
                    }
                })
                .filter(new Func1<Address, Boolean>() {
                    @Override
                    public Boolean call(Address address) {
                        return address.isDefault;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Address>() {
                    @Override
                    public void call(Address address) {
                        hideProgressDialog();
                        setupAddress(address);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                        StringsApp.getInstance().showToast(throwable.getMessage());
                    }
                }));

    }

    /**
     * 检查是否可以门店自提
     */
    private void checkTakeAddress() {
        showProgressDialog("");
        // Pick-up is checked only for the first hall. On support, the info is stored and the mode
        // row is shown with express preselected. Otherwise the row is hidden, so the delivery mode
        // cannot be changed.
        mSubscriptions.add(RestAPI.getInstance().galriTraService().isSupportTakeByHallID(items.get(0).hallID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<TakeAddressInfo>>() {
                    @Override
                    public void call(ResponseData<TakeAddressInfo> data) {
                        hideProgressDialog();
                        if (data.state.code == 0 && data.data.isSupportTake == 1) { // 可以自提
                            mTakeAddressInfo = data.data;
                            rl_shipping_method.setVisibility(View.VISIBLE);
                            tv_shipping_method.setText(R.string.express);
                        } else {
                            rl_shipping_method.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                        StringsApp.getInstance().showToast(throwable.getMessage());
                    }
                }));
    }

    /**
     * 获取物流方式
     *
     * @param address 收货地址
     */
    private void getDefaultShipping(Address address) {
        showProgressDialog("");
        // Sends the first item's products as HallProductID (from id) and Count, a different key
        // set from the direct-buy order request.
        List<Map<String, Object>> productInfos = new ArrayList<>();
        for (Product product : items.get(0).products) {
            Map<String, Object> info = new HashMap<>();
            info.put("HallProductID", product.id);
            info.put("Count", product.count);
            productInfos.add(info);
        }
        // Quoted in the first product's currency for the chosen address.
        mSubscriptions.add(RestAPI.getInstance().galriTraService().getShippingByAddressAndProduct(
                GalriTraCommon.getUserId(this),
                address.addressId, items.get(0).products.get(0).currencyName,
                new Gson().toJson(productInfos))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Shipping>>>() {
                    @Override
                    public void call(ResponseData<List<Shipping>> data) {
                        hideProgressDialog();
                        if (data.state.code == 0) {
                            for (OrderConfirmDataItem item : items) {
                                // The first returned option is applied to every hall, so this step
                                // needs at least one option in a successful response.
                                item.shipping = data.data.get(0);
                                item.shippingID = data.data.get(0).id;
                            }
                            // This is where shipping becomes non-null, which lets setupFooter
                            // enable the confirm button once an address is also set.
                            setupFooter();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                        StringsApp.getInstance().showToast(throwable.getMessage());
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests so their callbacks do not update views after the activity is
        // destroyed.
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
        super.onDestroy();
    }
}
