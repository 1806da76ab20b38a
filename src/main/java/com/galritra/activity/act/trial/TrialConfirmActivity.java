/*
 * Shows a confirmation screen for a trial order. It turns the products passed in the starting
 * intent, grouped by hall, into one OrderConfirmDataItem per hall. It lists them through
 * TrialConfirmAdapter under an address header and submits the application. On start it fetches the
 * user's address list and applies each default address, which then requests shipping for that
 * address; both results are written into every item before setupFooter redraws the total and the
 * button. Choosing an address or replacing an item through a result screen feeds the same path,
 * and every network subscription shares one CompositeSubscription that onDestroy unsubscribes.
 */
package com.galritra.activity.act.trial;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.order.AddressChoiceActivity;
import com.galritra.entity.home.Product;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.order.Address;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.order.OrderConfirmDataItem;
import com.galritra.order.Shipping;
import com.galritra.util.RxBus;
import com.galritra.widget.AddAndSubView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Result screens answer through onActivityResult, and the single click listener serves both the
 * address header and the confirm button.
 */
public class TrialConfirmActivity extends GalritraBaseSwipeActivity implements View.OnClickListener
{
    private ListView lv_orders_confirm;
    private View header;
    private LinearLayout ll_address_choose;
    private TextView tv_total_price;
    private TextView tv_address_contact_name;
    private TextView tv_address_phone_number;
    private TextView tv_address_detail;
    private Button btn_confirm_order;
    /**
     * One entry per hall key from the intent's multimap. The adapter holds this same list, so
     * replacements made here show after notifyDataSetChanged.
     */
    private List<OrderConfirmDataItem> items;
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
    private TrialConfirmAdapter mAdapter;
    private CompositeSubscription mSubscriptions;
    /**
     * Read from the "type" extra, defaulting to 0. Only 0 can turn on count editing in the
     * adapter.
     */
    private int type=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both are assigned before super.onCreate, so they are already set for any setup the base
        // onCreate runs.
        mSubscriptions = new CompositeSubscription();
        type = getIntent().getIntExtra("type",0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // The extra must be present and hold an ArrayListMultimap keyed by hall id. keySet yields
        // each hall once, so keys 5 and 9 holding three and one products give two items.
        ArrayListMultimap<Integer, Product> data = (ArrayListMultimap<Integer, Product>)getIntent().getSerializableExtra("data");
        String activeId = getIntent().getStringExtra("activeID");
        items = new ArrayList<>();
        for (Integer key : data.keySet())
        {
            OrderConfirmDataItem item = new OrderConfirmDataItem();
            // hallID is what onActivityResult matches to find the item a result screen returned.
            item.hallID = key.longValue();
            // The products are copied into a new list per item, detaching it from the multimap's
            // view.
            item.products = new ArrayList<>(data.get(key));
            item.activeID = activeId;
            items.add(item);
        }
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_trial_confirm;
    }

    @Override
    protected void initView() {
        lv_orders_confirm = (ListView) findViewById(R.id.lv_orders_confirm);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        btn_confirm_order = (Button) findViewById(R.id.btn_confirm_order);
        header = LayoutInflater.from(this).inflate(R.layout.order_confirm_header, lv_orders_confirm, false);
        ll_address_choose = (LinearLayout) header.findViewById(R.id.ll_address_choose);
        tv_address_contact_name = (TextView) header.findViewById(R.id.tv_address_contact_name);
        tv_address_detail = (TextView) header.findViewById(R.id.tv_address_detail);
        tv_address_phone_number = (TextView) header.findViewById(R.id.tv_address_phone_number);

    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.confirm_order);
        // Count editing is on only when type is 0 and the first product of the first item has an
        // empty carID. This needs at least one item with at least one product, or get(0) throws.
        mAdapter = new TrialConfirmAdapter(items, type == 0 && TextUtils.isEmpty(items.get(0).products.get(0).carID));
        // In the adapter, act type 1 hides the message and price rows and ignores taps on the
        // delivery method row.
        mAdapter.setActType(1);
        // A count change in any row rebuilds the footer, so the button state stays current.
        mAdapter.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int num) {
                setupFooter();
            }
        });
        lv_orders_confirm.setAdapter(mAdapter);
        lv_orders_confirm.addHeaderView(header);
        ll_address_choose.setOnClickListener(this);
        btn_confirm_order.setOnClickListener(this);
        // The default address drives the shipping lookup and the first footer build.
        getDefaultAddress();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1000 comes from the address chooser started in onClick. Codes 1001 and 1002 come
        // from the store and shipping screens opened by adapter rows, and each returns its object
        // as a Serializable extra.
        if(resultCode == RESULT_OK) {
            if(requestCode == 1000) {
                setupAddress((Address)data.getSerializableExtra("address"));
            }else if(requestCode == 1001 || requestCode == 1002) {
                // The returned item replaces whole the entry with the same hallID. If no hallID
                // matches, the list stays unchanged but the list and footer still refresh.
                OrderConfirmDataItem item = (OrderConfirmDataItem)data.getSerializableExtra("order_confirm_data_item");
                int position = 0;
                for(OrderConfirmDataItem it : items) {
                    if(it.hallID.equals(item.hallID)) {
                        items.set(position, item);
                        break;
                    }
                    position++;
                }
                mAdapter.notifyDataSetChanged();
                setupFooter();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupFooter() {
        // The confirm button is enabled only when every item has an address. setupAddress sets one
        // address on all items at once, so in practice this turns true after the first address
        // arrives.
        boolean enabled = true;
        for(OrderConfirmDataItem item : items) {
            if(item.address == null) {
                enabled = false;
                break;
            }
        }

        for(OrderConfirmDataItem item : items) {
            for(Product product : item.products) {
                product.getPrice(product.count);
                long count = product.count;
            }
            if(item.shipping != null) {
                float price = item.shipping.price;
            }
        }

        // The grand total shown for a trial order is always zero
        String fmt = items.get(0).products.get(0).currency + mDecimalFormat.format(0.0);
        // The text is the grand-total label, then the currency, then "0.00". The color and 18sp
        // size spans run from where the currency starts to the end; for example, label "Total: "
        // and currency "$" give "Total: $0.00", styled from index 7.
        String text = String.format(Locale.getDefault(), "%s%s%s", getString(R.string.grand_total), items.get(0).products.get(0).currency, mDecimalFormat.format(0.0));
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new ForegroundColorSpan(0xfffd4249), text.indexOf(fmt), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics())), text.indexOf(fmt), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_total_price.setText(ss);

        if(enabled) {
            btn_confirm_order.setEnabled(true);
            btn_confirm_order.setBackgroundResource(R.drawable.red_round_btn);
        }else {
            btn_confirm_order.setEnabled(false);
            btn_confirm_order.setBackgroundResource(R.drawable.gray_round_btn);
        }
    }

    /**
     * One address serves every hall, so its object and id are written into each item. Then the
     * header is filled, the footer refreshed and shipping requested for it. A null address throws
     * at the first field read.
     */
    private void setupAddress(Address address) {
        for(OrderConfirmDataItem item : items) {
            item.address = address;
            item.addressID = address.addressId;
        }

        tv_address_contact_name.setText(address.name);
        tv_address_phone_number.setText(address.phone);
        tv_address_detail.setText(address.address);
        setupFooter();
        getDefaultShipping(address);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_address_choose) {
            startActivityForResult(new Intent(this, AddressChoiceActivity.class), 1000);
        }else if(v.getId() == R.id.btn_confirm_order) {
            showProgressDialog(getString(R.string.footer_loading_text));
            // defer builds the request only on subscription, so items, the product counts and the
            // cached hall id are read on the io thread when the request starts.
            mSubscriptions.add(
                    Observable.defer(new Func0<Observable<ResponseData<List<String>>>>() {
                        @Override
                        public Observable<ResponseData<List<String>>> call() {
                            // Only the first item is submitted, and its product counts are summed
                            // into one total sent as text. For example, counts 2 and 1 send "3".
                            OrderConfirmDataItem dataItem = items.get(0);
                            List<Long> counts = new ArrayList<>();
                            long totalCount =0;
                            for (Product product : dataItem.products)
                            {
                                totalCount+=product.count;
                            }
                            // The hall id sent is read from the "http_cache" store under the user
                            // id plus "_home_info_hall_id", not from the item's hallID.
                            String hallId = center.sharedHelper.getString("http_cache", getLoginInfo().userID+"_home_info_hall_id");
                            return RestAPI.getInstance().galriTraService().SaveProductApplyTryToSale(GalriTraCommon.getUserId(TrialConfirmActivity.this),hallId,dataItem.activeID,""+totalCount,dataItem.buyerMessage,dataItem.addressID)
                                    .map(new Func1<ResponseData<String>, ResponseData<List<String>>>() {
                                        @Override
                                        public ResponseData<List<String>> call(ResponseData<String> data) {
                                            ResponseData<List<String>> res = new ResponseData<>();
                                            res.state = data.state;
                                            res.data = Collections.singletonList(data.data);
                                            return res;
                                        }
                                    });
                        }
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ResponseData<List<String>>>() {
                                @Override
                                public void call(ResponseData<List<String>> data) {
                                    hideProgressDialog();
                                    // A nonzero state code shows the server message and keeps this
                                    // screen open. Code 0 sends "refreshshoppingcar" over RxBus,
                                    // opens TrialMyActivity and finishes this activity.
                                    if(data.state.code != 0) {
                                        StringsApp.getInstance().showToast(data.state.message);
                                    }else {
                                        RxBus.getDefault().send("refreshshoppingcar");
                                        startActivity(new Intent(TrialConfirmActivity.this,TrialMyActivity.class));
                                        finish();
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable e) {
                                    // A failed request only dismisses the progress dialog.
                                    hideProgressDialog();
                                }
                            })
            );
        }
    }

    private void getDefaultAddress() {
        mSubscriptions.add(
        RestAPI.getInstance()
                .galriTraService()
                .getShippingAddressList(GalriTraCommon.getUserId(this))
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
                        setupAddress(address);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        StringsApp.getInstance().showToast(e.getMessage());
                    }
                })
        );
    }

    private void getDefaultShipping(Address address) {
        mSubscriptions.add(
        RestAPI.getInstance()
                .galriTraService()
                .getShippingByAddressID(GalriTraCommon.getUserId(this), address.addressId, items.get(0).products.get(0).currencyName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Shipping>>>() {
                    @Override
                    public void call(ResponseData<List<Shipping>> data) {
                        // On code 0 the first returned shipping option is set on every item. The
                        // footer and list then refresh, so each row shows its delivery method and
                        // price summary.
                        if(data.state.code == 0) {
                            for(OrderConfirmDataItem item : items) {
                                item.shipping = data.data.get(0);
                                item.shippingID = data.data.get(0).id;
                            }

                            setupFooter();

                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        StringsApp.getInstance().showToast(e.getMessage());
                    }
                })
        );
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops pending request callbacks from reaching views after the activity is
        // destroyed.
        if (mSubscriptions != null)
        {
            mSubscriptions.unsubscribe();
        }
        super.onDestroy();
    }
}
