/*
 * Shows a group-buy order confirmation and places the order. Products arrive grouped by hall id in
 * an intent multimap, and each group becomes one OrderConfirmDataItem. The default address is
 * loaded first, which triggers a shipping-cost request for the first group; setupFooter recomputes
 * the grand total whenever address, shipping, quantity or gift card changes. Confirming sends only
 * the first group to the activity order endpoint, then checks the user's wallet and opens a
 * payment dialog; a successful payment opens the share screen. The network requests made here go
 * into one CompositeSubscription, which is released in onDestroy.
 */
package com.galritra.activity.act.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.ArrayListMultimap;
import com.google.gson.Gson;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.mine.wallet.PayFragment;
import com.galritra.activity.mine.wallet.WalletOpenProtocolActivity;
import com.galritra.activity.order.AddressChoiceActivity;
import com.galritra.entity.Login;
import com.galritra.entity.home.Product;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.order.Address;
import com.galritra.entity.wallet.GiftCard;
import com.galritra.entity.wallet.OMoneyClientInfo;
import com.galritra.entity.wallet.OMoneyTokenInfo;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.order.OrderConfirmDataItem;
import com.galritra.order.Shipping;
import com.galritra.util.RxBus;
import com.galritra.widget.AddAndSubView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GroupBuyConfirmActivity extends GalritraBaseSwipeActivity implements View.OnClickListener{

    private ListView lv_orders_confirm;

    private TextView tv_total_price;

    private Button btn_confirm_order;

    private LinearLayout ll_address_choose;

    private TextView tv_address_contact_name;

    private TextView tv_address_phone_number;

    private TextView tv_address_detail;

    private GroupBuyConfirmAdapter mAdapter;

    /**
     * One entry per hall key from the intent. Index 0 alone supplies the order request, the
     * shipping request, the currency and the payment data, so the list must hold at least one item
     * with at least one product.
     */
    private List<OrderConfirmDataItem> items;

    private View header;

    private CompositeSubscription mSubscriptions;

    /**
     * Always renders two decimals, e.g. 28 becomes "28.00" and 12.5 becomes "12.50".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    /**
     * Holds the value last computed by setupFooter, and that value is what checkWallet sends to
     * the payment dialog.
     */
    private double mTotalPrice;
    /**
     * Refers to the activity itself, so the anonymous RxJava callbacks below can use it where
     * "this" would mean the callback.
     */
    private Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        mSubscriptions = new CompositeSubscription();

        // mSubscriptions and type are assigned before super.onCreate, so they are ready before
        // anything the base class's onCreate triggers.
        type = getIntent().getIntExtra("type",0);
        super.onCreate(savedInstanceState);
    }
    private int type = 0;
    private String groupProductId = "", shopProductID = "", stockProductID = "", activityID = "";
    @Override
    protected void initData() {
        //分组数据集合
        ArrayListMultimap<Integer, Product>  data = (ArrayListMultimap<Integer, Product>) getIntent().getSerializableExtra("data");
        groupProductId = getIntent().getStringExtra("groupProductId");

        shopProductID = getIntent().getStringExtra("shopProductID");
        stockProductID = getIntent().getStringExtra("stockProductID");
        activityID = getIntent().getStringExtra("activityID");
        items = new ArrayList<>();

        Set<Integer> hallIds =  data.keySet();
        for(Integer hallId : hallIds){
            // Each hall key yields one item whose products list is a new ArrayList copy of that
            // hall's list; the Product objects inside are still shared with the multimap.
            OrderConfirmDataItem item = new OrderConfirmDataItem();
            item.hallID = hallId.longValue();
            item.products = new ArrayList<>(data.get(hallId));
            items.add(item);
        }
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_group_buy_confirm;
    }

    @Override
    protected void initView() {
        lv_orders_confirm = (ListView) findViewById(R.id.lv_orders_confirm);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        btn_confirm_order = (Button) findViewById(R.id.btn_confirm_order);
        // Passing the ListView as parent with attachToRoot false gives the header list layout
        // params; it is attached later through addHeaderView.
        header = LayoutInflater.from(this).inflate(R.layout.order_confirm_header, lv_orders_confirm, false);
        ll_address_choose = (LinearLayout) header.findViewById(R.id.ll_address_choose);
        tv_address_contact_name = (TextView) header.findViewById(R.id.tv_address_contact_name);
        tv_address_detail = (TextView) header.findViewById(R.id.tv_address_detail);
        tv_address_phone_number = (TextView) header.findViewById(R.id.tv_address_phone_number);
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.confirm_order);
        // The adapter's second argument is true only for type 0 when the first product has an
        // empty carID. items.get(0).products.get(0) throws if the intent held no products.
        mAdapter = new GroupBuyConfirmAdapter(items,type == 0 && TextUtils.isEmpty(items.get(0).products.get(0).carID));
        mAdapter.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int num) {
                // Any quantity change in a row recomputes the grand total from the current counts.
                setupFooter();
            }
        });


        lv_orders_confirm.setAdapter(mAdapter);

        lv_orders_confirm.addHeaderView(header);

        ll_address_choose.setOnClickListener(this);
        btn_confirm_order.setOnClickListener(this);

        // Starts the chain getDefaultAddress, then setupAddress, setupFooter and
        // getDefaultShipping, which fills the header and total.
        getDefaultAddress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1000 is the address chooser started in onClick, 1001 returns a gift card
        // for one hall, and 1002 returns a whole edited item. Any result other than RESULT_OK is
        // ignored.
        if(resultCode == RESULT_OK){
            if(requestCode == 1000){
                Address address = (Address) data.getSerializableExtra("address");
                setupAddress(address);
            }else if(requestCode == 1001){
                GiftCard card = null;
                // If the extra cannot be cast, card stays null, and the loop below then clears
                // that hall's gift card.
                try {
                    card = (GiftCard) data.getSerializableExtra("result");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The default 0 is boxed to Long so that equals compares values with each item's
                // hallID. Only the first matching hall is updated; with no match the list is
                // unchanged.
                Long hall_id = data.getLongExtra("hall_id", 0);
                int index = 0;
                for(OrderConfirmDataItem item: items){
                    if (item != null && item.hallID.equals(hall_id)){
                        items.get(index).giftCard = card;
                        break;
                    }
                    index ++;
                }

                mAdapter.notifyDataSetChanged();
                setupFooter();
            }else if(requestCode == 1002){
                int index = 0;
                // The edited item comes back as a deserialized copy, so it replaces the stored
                // object at the index with the same hallID rather than being merged into it.
                OrderConfirmDataItem p = (OrderConfirmDataItem) data.getSerializableExtra("order_confirm_data_item");
                for(OrderConfirmDataItem item: items){
                    if(item.hallID.equals(p.hallID)){
                        items.set(index,p);
                        break;
                    }
                    index ++;
                }
                mAdapter.notifyDataSetChanged();
                setupFooter();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The confirm button is enabled only when every item has an address. Each item's price is the
     * sum of getPrice(count)*count over its products, plus shipping, minus gift card, clamped at
     * zero. Example: 10×2 + 5×1 = 25, plus shipping 3 gives 28; a 30 gift card makes it -2, which
     * becomes 0.
     */
    private void setupFooter(){
        boolean hasAddress = true;
        for(OrderConfirmDataItem item:items){
            if(item.address == null){
                hasAddress = false;
                break;
            }
        }

        mTotalPrice = 0;

        for(OrderConfirmDataItem item:items){
            double itemPrice = 0;
            for(Product product:item.products){
                itemPrice += product.getPrice(product.count) * product.count;
            }
            if(item.shipping != null){
                itemPrice += item.shipping.price;
            }
            if(item.giftCard != null){
                itemPrice -= item.giftCard.Amount;
            }

            itemPrice = itemPrice < 0 ? 0 : itemPrice;
            mTotalPrice += itemPrice;
        }

        // price repeats the currency-and-amount tail of rawtext, so indexOf(price) finds where the
        // amount starts. For the label "Total:", currency "$" and total 28, rawtext is
        // "Total:$28.00", and both spans cover "$28.00".
        String price = items.get(0).products.get(0).currency + mDecimalFormat.format(mTotalPrice);
        String rawtext = String.format(Locale.getDefault(), "%s%s%s",
                getString(R.string.grand_total),
                items.get(0).products.get(0).currency,
                mDecimalFormat.format(mTotalPrice))+"";
        SpannableString temp = new SpannableString(rawtext);
        temp.setSpan(
                new ForegroundColorSpan(0xFFFD4249),
                rawtext.indexOf(price),
                rawtext.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // applyDimension converts 18sp into pixels for the current display, and the result is
        // truncated to int.
        temp.setSpan(
                new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources()
                        .getDisplayMetrics())),
                rawtext.indexOf(price),
                rawtext.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_total_price.setText(temp);
        if(hasAddress){
            btn_confirm_order.setEnabled(true);
            btn_confirm_order.setBackgroundResource(R.drawable.red_round_btn);
        }else{
            btn_confirm_order.setEnabled(false);
            btn_confirm_order.setBackgroundResource(R.drawable.gray_round_btn);
        }
    }


    /**
     * Every item gets the same address. Setting the address is what lets setupFooter enable the
     * button, and a shipping quote is then requested for it. a must be non-null.
     */
    private void setupAddress(final Address a){
        for(OrderConfirmDataItem item:items){
            item.address = a;
            item.addressID = a.addressId;
        }
        tv_address_contact_name.setText(a.name);
        tv_address_phone_number.setText(a.phone);
        tv_address_detail.setText(a.address);
        setupFooter();
        getDefaultShipping(a);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_address_choose:
                // The chosen address comes back in onActivityResult under code 1000.
                startActivityForResult(new Intent(this, AddressChoiceActivity.class), 1000);
                break;
            case R.id.btn_confirm_order:
                showProgressDialog(getString(R.string.footer_loading_text));
                // defer builds the request only at subscription time, on the io thread, so it
                // reads items and the ids as they are then.
                mSubscriptions.add(Observable.defer(new Func0<Observable<ResponseData<List<String>>>>() {
                    @Override
                    public Observable<ResponseData<List<String>>> call() {
                        // Only the first item is ordered; count sums its product quantities, e.g.
                        // counts 2 and 1 are sent as "3".
                        OrderConfirmDataItem item = items.get(0);
                        List<Product> pp = new ArrayList<>();
                        long count = 0l;
                        for(Product p : item.products){
                            count = count + p.count;
                        }
                        return RestAPI.getInstance().galriTraService().CreateOrderByActivity(GalriTraCommon.getUserId(GroupBuyConfirmActivity.this), item.addressID, item.buyerMessage, shopProductID + "", stockProductID + "", count+"", activityID+"", groupProductId)
                        .map(new Func1<ResponseData<String>, ResponseData<List<String>>>() {
                            @Override
                            public ResponseData<List<String>> call(ResponseData<String> stringResponseData) {
                                ResponseData<List<String>> result = new ResponseData<List<String>>();
                                result.state = stringResponseData.state;
                                result.data = Collections.singletonList(stringResponseData.data);
                                return result;
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<List<String>>>() {
                    @Override
                    public void call(ResponseData<List<String>> listResponseData) {
                        hideProgressDialog();
                        // A non-zero state code is a server-side failure; its message is shown and
                        // no payment step starts.
                        if (listResponseData.state.code != 0) {
                            StringsApp.getInstance().showToast(listResponseData.state.message);
                        } else {
                            // Sends a "refreshshoppingcar" event through RxBus, then stores the
                            // order number on this activity's intent so onPaySuccess can read it
                            // later.
                            RxBus.getDefault().send("refreshshoppingcar");
                            getIntent().putExtra("group_buy_activity_id", new ArrayList<String>(listResponseData.data).get(0));
                            checkWallet(listResponseData.data.get(0));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A transport error only dismisses the progress dialog; no message is
                        // shown.
                        hideProgressDialog();
                    }
                }))
                ;
                break;
        }
    }

    /**
     * Flattens the address list and keeps entries whose isDefault is true. Each default passes
     * through setupAddress, so several defaults each trigger a shipping request. With none,
     * setupAddress never runs and the header and total stay as the layout sets them.
     */
    private void getDefaultAddress(){
        mSubscriptions.add(RestAPI.getInstance().galriTraService().getShippingAddressList(GalriTraCommon.getUserId(this))
                .flatMap(new Func1<ResponseData<List<Address>>, Observable<Address>>() {
                    @Override
                    public Observable<Address> call(ResponseData<List<Address>> responseData) {
                        return Observable.from(responseData.data);
                    }
                }).filter(new Func1<Address, Boolean>() {
                    @Override
                    public Boolean call(Address address) {
                        return address.isDefault;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Address>() {
                    @Override
                    public void call(final Address address) {
                        setupAddress(address);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        StringsApp.getInstance().showToast(throwable.getMessage());
                    }
                }));
    }

    /**
     * Sends the first item's products as a JSON array of {"HallProductID", "Count"} maps, together
     * with the first product's currencyName.
     */
    private void getDefaultShipping(final Address a){
        List<Map<String,Object>> products = new ArrayList<>();
        for(Product p:items.get(0).products){
            Map<String,Object> map = new HashMap<>();
            map.put("HallProductID",p.id);
            map.put("Count",p.count);
            products.add(map);
        }
        mSubscriptions.add(RestAPI.getInstance().galriTraService().getShippingByAddressAndProduct(GalriTraCommon.getUserId(this),a.addressId,items.get(0).products.get(0).currencyName,new Gson().toJson(products))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<List<Shipping>>>() {
                    @Override
                    public void call(ResponseData<List<Shipping>> listResponseData) {
                        // On code 0, the first shipping option is applied to every item and the
                        // total is recomputed. A non-zero code is ignored silently, and an empty
                        // data list makes get(0) throw.
                        if(listResponseData.state.code == 0){
                            for(OrderConfirmDataItem item:items){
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
                }));
    }

    /**
     * Payment proceeds only when the wallet client info has an oMoneyId; otherwise the
     * wallet-opening screen starts and no payment dialog is shown. When an id exists, the client
     * info and then the fetched token are saved under the user id before the dialog opens.
     */
    public void checkWallet(final String ordernum) {
        showProgressDialog("");
        center.helper.getOMoneyClientInfoOb(((Login) getLoginInfo()).userID).subscribe(new Action1<ResponseData<OMoneyClientInfo>>() {
            @Override
            public void call(ResponseData<OMoneyClientInfo> oMoneyClientInfoResponseData) {
                hideProgressDialog();
                if (oMoneyClientInfoResponseData.state.code == 0) {
                    if (oMoneyClientInfoResponseData.data.oMoneyId == null) {//未开通钱包
                        startActivity(new Intent(context, WalletOpenProtocolActivity.class));
                    } else {
                        center.helper.saveOMoneyClientInfo(oMoneyClientInfoResponseData.data, GalriTraCommon.getUserId(context));
                        center.helper.getOMoneyTokenOb(GalriTraCommon.getUserId(context)).subscribe(new Action1<OMoneyTokenInfo>() {
                            @Override
                            public void call(OMoneyTokenInfo oMoneyTokenInfo) {
                                center.helper.saveOMoneyToken(oMoneyTokenInfo, GalriTraCommon.getUserId(context));
                                // The amount is String.valueOf(mTotalPrice), so 28.0 is sent as
                                // "28.0", not the "28.00" shown on screen. The gift-card number
                                // and amount come from the first item only and are null when it
                                // has no card.
                                PayFragment.newInstance(1, items.get(0).products.get(0).supplierID, null, items.get(0).products.get(0).currencyName, String.valueOf(mTotalPrice), ordernum, items.get(0).giftCard == null ? null : items.get(0).giftCard.CardNo, items.get(0).giftCard == null ? null : String.valueOf(items.get(0).giftCard.Amount)).setListener(new PayFragment.PayListener() {
                                    @Override
                                    public void onPaySuccess() {
                                        // The share screen opens with type 1 only if an order
                                        // number was stored on the intent. The activity finishes
                                        // in either case.
                                        if(getIntent().getStringExtra("group_buy_activity_id") != null)
                                            GroupBuyConfirmActivity.this.startActivity(new Intent(context, GroupBuyShareActivity.class).putExtra("id", getIntent().getStringExtra("group_buy_activity_id")).putExtra("type",1));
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
                    }
                } else {
                    // A non-zero state code from the wallet lookup shows the server message and
                    // stops the payment flow.
                    showToast(oMoneyClientInfoResponseData.state.message);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                hideProgressDialog();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unsubscribing cancels the pending address, shipping and order requests, so their
        // callbacks do not touch views after the activity is destroyed.
        if(mSubscriptions != null){
            mSubscriptions.unsubscribe();
        }
        super.onDestroy();
    }
}
