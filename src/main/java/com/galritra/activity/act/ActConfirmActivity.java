/*
 * Confirms an order for products grouped by hall ID. The intent's multimap becomes one
 * OrderConfirmDataItem per hall, shown in a list whose header holds the shipping-method row and
 * the delivery address. At start the screen loads the user's default address, which in turn
 * fetches a shipping option, and separately asks whether the first hall supports pick-up.
 * setupFooter recomputes the total and the confirm button state after quantity, address, gift
 * card, item or shipping changes, and onActivityResult routes results from picker screens by
 * request code. checkWallet fetches wallet info and a token before showing the payment dialog.
 */
package com.galritra.activity.act;

import android.content.Context;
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
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.mine.wallet.PayFragment;
import com.galritra.activity.mine.wallet.WalletOpenProtocolActivity;
import com.galritra.activity.order.OrderPaySuccessActivity;
import com.galritra.entity.Login;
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
import com.galritra.widget.AddAndSubView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 活动商品确认订单页面
 */
public class ActConfirmActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

    private ListView lv_orders_confirm;
    private TextView tv_total_price;
    private Button btn_confirm_order;
    private View header;

    private RelativeLayout rl_shipping_method;
    private TextView tv_shipping_method;
    private LinearLayout ll_address_choose;
    private TextView tv_address_contact_name;
    private TextView tv_address_phone_number;
    private TextView tv_address_detail;
    private ImageView iv_arrow;

    /**
     * One entry per hall; index 0 also supplies the hall ID, delivery mode, currency and supplier
     * used for the whole order, so the list must not be empty.
     */
    private List<OrderConfirmDataItem> items;
    private OrderConfirmAdapter mAdapter;
    private CompositeSubscription mSubscriptions;
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    /**
     * Last total computed by setupFooter; checkWallet passes it to the payment dialog.
     */
    private double mTotalPrice;
    /**
     * Set only when the first hall reports pick-up support; while null, setupTakeAddress does
     * nothing.
     */
    private TakeAddressInfo mTakeAddressInfo;
    private Context context = this;
    /**
     * Read from the intent extra "type" (default 0); only type 0 lets the stock column be shown.
     */
    private int type = 0;
    private String groupProductId = "";//团购ID
    private String shopProductID = "";
    private String stockProductID = "";
    private String activityID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created and type read before super.onCreate, so both exist for any setup the
        // superclass's onCreate runs.
        mSubscriptions = new CompositeSubscription();
        type = getIntent().getIntExtra("type", 0);

        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        // Keys are hall IDs. For example, keys 3 and 7 holding two and one products give two
        // items. The extra must hold at least one product, because later code reads
        // items.get(0).products.get(0).
        ArrayListMultimap<Integer, Product> data = (ArrayListMultimap<Integer, Product>) getIntent().getSerializableExtra("data");
        groupProductId = getIntent().getStringExtra("groupProductId");
        shopProductID = getIntent().getStringExtra("shopProductID");
        stockProductID = getIntent().getStringExtra("stockProductID");
        activityID = getIntent().getStringExtra("activityID");
        items = new ArrayList<>();
        for (Integer hallId : data.keySet()) {
            OrderConfirmDataItem item = new OrderConfirmDataItem();
            item.hallID = hallId.longValue();
            // Copies the multimap's live view into a new list, so later edits to an item do not
            // reach the multimap.
            item.products = new ArrayList<>(data.get(hallId));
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

        // Inflated against the list so its layout params resolve, but not attached; initVoid adds
        // it as the list header.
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

        boolean showStock = false;
        if (type == 0) {
            // True only when the first product of the first hall has an empty carID; for any other
            // type the stock column stays hidden.
            showStock = TextUtils.isEmpty(items.get(0).products.get(0).carID);
        }
        mAdapter = new OrderConfirmAdapter(items, showStock);
        // Each quantity change in a row re-prices the whole order.
        mAdapter.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int value) {
                setupFooter();
            }
        });
        lv_orders_confirm.setAdapter(mAdapter);
        lv_orders_confirm.addHeaderView(header);

        rl_shipping_method.setOnClickListener(this);
        ll_address_choose.setOnClickListener(this);
        btn_confirm_order.setOnClickListener(this);

        // Both requests run independently; the address result also triggers the shipping request
        // through setupAddress.
        getDefaultAddress();
        checkTakeAddress();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. 1000 is an address, 1001 a gift card for one hall,
        // 1002 an edited hall item, and 1003 the delivery mode.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                Address address = (Address) data.getSerializableExtra("address");
                setupAddress(address);
            } else if (requestCode == 1001) {
                // If the extra cannot be cast, card stays null, so the matching hall's gift card
                // is cleared.
                GiftCard card = null;
                try {
                    card = (GiftCard) data.getSerializableExtra("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Boxed to Long so equals compares by value with item.hallID. If no hall matches,
                // the list is still refreshed but no card is assigned.
                Long hallId = data.getLongExtra("hall_id", 0);
                int i = 0;
                for (OrderConfirmDataItem item : items) {
                    if (item.hallID.equals(hallId)) {
                        items.get(i).giftCard = card;
                        break;
                    } else i++;
                }
                mAdapter.notifyDataSetChanged();
                setupFooter();
            } else if (requestCode == 1002) {
                // Replaces the whole item of the hall with the same ID with the edited copy; an
                // unknown hall ID changes nothing.
                OrderConfirmDataItem item = (OrderConfirmDataItem) data.getSerializableExtra("order_confirm_data_item");
                int i = 0;
                for (OrderConfirmDataItem tmp : items) {
                    if (tmp.hallID.equals(item.hallID)) {
                        items.set(i, item);
                        break;
                    } else i++;
                }
                mAdapter.notifyDataSetChanged();
                setupFooter();
            } else if (requestCode == 1003) {
                // 配送方式：1 快递，其他为门店自提
                items.get(0).deliveryMode = data.getIntExtra("delivery_mode", 1);
                // Express shows the stored address again and re-fetches shipping through
                // setupAddress. Pick-up swaps the header to the counter address, and the total
                // then leaves out the shipping charge only once setupFooter runs again.
                if (items.get(0).deliveryMode == 1) {
                    tv_shipping_method.setText(R.string.express);
                    setupAddress(items.get(0).address);
                } else {
                    tv_shipping_method.setText(R.string.pick_up_in_store);
                    setupTakeAddress();
                }
                mAdapter.notifyDataSetChanged();
            }
        }

        // Every result, handled or not, is passed on to the superclass afterwards.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The button is enabled only when every hall has an address. Each hall's total is the product
     * prices plus shipping (express only) minus the gift card, clamped at zero. Example: 2 × 10.00
     * + 1 × 5.00 = 25, plus shipping 3 = 28, minus a 30 card = −2, which becomes 0.
     */
    private void setupFooter() {
        boolean enable = true;
        for (OrderConfirmDataItem item : items) {
            if (item.address == null) {
                enable = false;
                break;
            }
        }
        mTotalPrice = 0;
        for (OrderConfirmDataItem item : items) {
            double itemTotal = 0;
            for (Product product : item.products) {
                // The unit price is looked up for the ordered count and then multiplied by that
                // count.
                itemTotal += product.getPrice(product.count) * product.count;
            }
            if (item.deliveryMode == 1 && item.shipping != null)
                itemTotal += item.shipping.price;
            if (item.giftCard != null) {
                itemTotal -= item.giftCard.Amount;
            }
            // Clamped per hall, so a card larger than one hall's cost cannot reduce another hall's
            // amount.
            if (itemTotal < 0) itemTotal = 0;
            mTotalPrice += itemTotal;
        }
        // Label, then the first product's currency, then the total with two decimals (for example
        // 28 becomes "28.00"), for all halls together.
        tv_total_price.setText(String.format(Locale.getDefault(), "%s%s%s", getString(R.string.grand_total), items.get(0).products.get(0).currency, mDecimalFormat.format(mTotalPrice)));
        if (enable) {
            btn_confirm_order.setEnabled(true);
            btn_confirm_order.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.head_bg_color, getTheme()));
        } else {
            btn_confirm_order.setEnabled(false);
            btn_confirm_order.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.head_gray_color, getTheme()));
        }
    }

    /**
     * A null address is ignored, so the previous choice stays. The same address and addressID go
     * to every hall, the header is refreshed, the total and button are recomputed, and shipping is
     * requested for the new address.
     */
    private void setupAddress(Address address) {
        if (address == null) {
            return;
        }
        for (OrderConfirmDataItem item : items) {
            item.address = address;
            item.addressID = address.addressId;
        }
        ll_address_choose.setEnabled(true);
        tv_address_contact_name.setText(address.name);
        tv_address_phone_number.setText(address.phone);
        tv_address_detail.setText(address.address);
        iv_arrow.setVisibility(View.VISIBLE);
        setupFooter();
        getDefaultShipping(address);
    }

    /**
     * Only the header changes to the pick-up counter text with the chooser disabled; the items'
     * addresses are left as they were, so the button state is unaffected.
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

    /**
     * Flattens the address list and keeps only entries marked default. Each one that passes calls
     * setupAddress, so if several are default the last one wins; if none is, nothing changes.
     */
    private void getDefaultAddress() {
        mSubscriptions.add(
                RestAPI.getInstance().galriTraService().getShippingAddressList(GalriTraCommon.getUserId(this))
                        .flatMap(new Func1<ResponseData<List<Address>>, Observable<Address>>() {
                            @Override
                            public Observable<Address> call(ResponseData<List<Address>> responseData) {
                                return Observable.from(responseData.data);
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
                                setupAddress(address);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                StringsApp.getInstance().showToast(throwable.getMessage());
                            }
                        })
        );
    }

    /**
     * Only the first hall's ID is checked. The shipping-method row is shown, labelled express,
     * only when the state code is 0 and isSupportTake is 1; otherwise the row is hidden. Both
     * callbacks dismiss the progress dialog.
     */
    private void checkTakeAddress() {
        showProgressDialog("");
        mSubscriptions.add(
                RestAPI.getInstance().galriTraService().isSupportTakeByHallID(items.get(0).hallID)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseData<TakeAddressInfo>>() {
                            @Override
                            public void call(ResponseData<TakeAddressInfo> responseData) {
                                hideProgressDialog();
                                if (responseData.state.code == 0 && responseData.data.isSupportTake == 1) {
                                    mTakeAddressInfo = responseData.data;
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
                        })
        );
    }

    private void getDefaultShipping(Address address) {
        // Builds a JSON array of the first hall's products and counts, for example
        // [{"HallProductID":12,"Count":2}], sent with the address ID and the first product's
        // currency name.
        List<Map<String, Object>> list = new ArrayList<>();
        for (Product product : items.get(0).products) {
            Map<String, Object> map = new HashMap<>();
            map.put("HallProductID", product.id);
            map.put("Count", product.count);
            list.add(map);
        }
        mSubscriptions.add(
                RestAPI.getInstance().galriTraService().getShippingByAddressAndProduct(GalriTraCommon.getUserId(this)
                        , address.addressId
                        , items.get(0).products.get(0).currencyName
                        , new Gson().toJson(list))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseData<List<Shipping>>>() {
                            @Override
                            public void call(ResponseData<List<Shipping>> listResponseData) {
                                // On state code 0, the first returned shipping option is applied
                                // to every hall; the total is recomputed before the list is
                                // refreshed.
                                if (listResponseData.state.code == 0) {
                                    for (OrderConfirmDataItem item : items) {
                                        item.shipping = listResponseData.data.get(0);
                                        item.shippingID = listResponseData.data.get(0).id;
                                    }
                                    setupFooter();
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                StringsApp.getInstance().showToast(throwable.getMessage());
                            }
                        })
        );
    }

    /**
     * 如果没有组建钱包，那就组
     * 有则用密码支付
     */
    public void checkWallet(final String ordernum) {
        showProgressDialog("");
        // Loads the wallet client info for the logged-in user. With no oMoneyId, the
        // wallet-opening agreement screen opens and payment stops. Otherwise the info is saved, a
        // token is fetched and saved, and only then is the payment dialog shown. Any non-zero
        // state shows the server message.
        center.helper.getOMoneyClientInfoOb(((Login) getLoginInfo()).userID).
                subscribe(new Action1<ResponseData<OMoneyClientInfo>>() {
                    @Override
                    public void call(ResponseData<OMoneyClientInfo> responseData) {
                        hideProgressDialog();
                        if (responseData.state.code == 0) {
                            if (responseData.data.oMoneyId == null) {
                                startActivity(new Intent(context, WalletOpenProtocolActivity.class));
                                return;
                            }
                            center.helper.saveOMoneyClientInfo(responseData.data, GalriTraCommon.getUserId(context));

                            center.helper.getOMoneyTokenOb(GalriTraCommon.getUserId(context)).
                                    subscribe(new Action1<OMoneyTokenInfo>() {
                                        @Override
                                        public void call(OMoneyTokenInfo oMoneyTokenInfo) {
                                            center.helper.saveOMoneyToken(oMoneyTokenInfo, GalriTraCommon.getUserId(context));
                                            // Pays mTotalPrice as String.valueOf gives it (28.0
                                            // becomes "28.0", not the two-decimal text), using the
                                            // first product's supplier and currency name. A
                                            // successful payment opens the success screen and
                                            // closes this one.
                                            PayFragment.newInstance(1, items.get(0).products.get(0).supplierID, null, items.get(0).products.get(0).currencyName, String.valueOf(mTotalPrice), ordernum, null, null)
                                                    .setListener(new PayFragment.PayListener() {
                                                        @Override
                                                        public void onPaySuccess() {
                                                            startActivity(new Intent(context, OrderPaySuccessActivity.class));
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onPayFailed() {

                                                        }
                                                    }).show(getSupportFragmentManager(), "PayFragment");
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            StringsApp.getInstance().showToast(throwable.getMessage());
                                        }
                                    });
                        } else {
                            showToast(responseData.state.message);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error only dismisses the dialog, with no message to the user.
                        hideProgressDialog();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Stops every request added to the composite, so no callback updates views after the
        // activity is destroyed.
        if (mSubscriptions != null)
            mSubscriptions.unsubscribe();
        super.onDestroy();
    }
}
