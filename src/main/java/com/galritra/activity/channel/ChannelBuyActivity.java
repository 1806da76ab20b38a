/*
 * Builds an order for channel seat packages. It fetches the full price list, stores every entry by
 * id, and pre-adds the entries whose hall matches the hallId extra. Users can add more packages
 * through ChannelBuyAddHallActivity. The adapter's change and delete callbacks trigger a recompute
 * of the per-currency totals. Submitting sends every row as JSON and opens the success page when
 * the server's state code is 0.
 */
package com.galritra.activity.channel;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseActivity;
import com.galritra.adapter.ChannelBuyAdapter;
import com.galritra.entity.channel.ChannelBuy;
import com.galritra.entity.channel.ChannelPrice;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChannelBuyActivity extends GalritraBaseActivity {

    /**
     * Request code that ties onActivityResult to the hall-picker screen started from the footer
     * button.
     */
    private static final int REQUEST_CODE_FOR_ADD = 1011;

    private RecyclerView recyclerView;
    private ChannelBuyAdapter adapter;
    private View footerView;
    private Context context;
    /**
     * Maps each price entry's id to its entry. initPrice and onActivityResult look items up here
     * by ChannelBuy.id, so a row's id is a price id.
     */
    private SparseArray<ChannelPrice> priceList = new SparseArray<>();
    private String hallId;

    private List<ChannelBuy> dataList = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        context = this;
        // The extra key here is "hallId", unlike the "hall_id" read by ChannelActivity.
        hallId = getIntent().getStringExtra("hallId");
    }

    @Override
    protected int mainLayout() {
        return R.layout.channel_buy_activity;
    }

    @Override
    protected void initView() {
        setNavigationTitle(R.string.channel_buy);

        recyclerView = (RecyclerView) findViewById(R.id.pull_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChannelBuyAdapter(dataList, priceList, context) {
            @Override
            protected void onChange() {
                // Called when the adapter reports a change to a row, so the totals are recomputed.
                initPrice();
            }

            @Override
            protected void onDelete(ChannelBuy channelBuy) {
                // Removes the row from the shared list, then rebinds and reprices through setData.
                dataList.remove(channelBuy);
                setData();
            }
        };
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.channel_buy_footer, null);
        adapter.addFooterView(footerView);
        recyclerView.setAdapter(adapter);

        RestAPI.getInstance().galriTraService()
                .GetChannelSeatPriceList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<ChannelPrice>>>() {
                    @Override
                    public void call(ResponseData<List<ChannelPrice>> result) {
                        // The map is rebuilt from the reply. Entries whose hallID matches hallId,
                        // compared as strings, become the starting rows; addItem skips ids already
                        // in the list.
                        priceList.clear();
                        for (ChannelPrice channelPrice : result.data) {
                            priceList.append(channelPrice.id, channelPrice);
                            if(hallId.equals(channelPrice.hallID+"")){
                                addItem(channelPrice.name, channelPrice.id);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    protected void initVoid() {
        footerView.findViewById(R.id.channel_buy_footer_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids already in the order go to the picker, so it can show them as selected.
                List<Integer> ids = new ArrayList<>();
                for (ChannelBuy channelBuy : dataList) {
                    ids.add(channelBuy.id);
                }
                startActivityForResult(new Intent(context, ChannelBuyAddHallActivity.class)
                        .putExtra("ids", (Serializable) ids), REQUEST_CODE_FOR_ADD);
            }
        });
        findViewById(R.id.channl_buy_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatOrder();
            }
        });
    }

    private void initPrice() {
        TextView channl_buy_t_currency = (TextView) findViewById(R.id.channl_buy_t_currency);
        TextView channl_buy_t_price = (TextView) findViewById(R.id.channl_buy_t_price);
        // Totals are kept per sale currency, because prices in different currencies can't be
        // summed.
        Map<String, Double> map = new HashMap<>();
        for (ChannelBuy channelBuy : dataList) {
            ChannelPrice channelPrice = priceList.get(channelBuy.id);
            // Row total is quarter price times seasons times count. For example, "100" with season
            // 2 and count 1 gives 200.0, and adding a row of "50" with season 1 and count 3 in the
            // same currency gives 350.0.
            double p = Double.valueOf(channelPrice.showQuarterPrice) * channelBuy.season * channelBuy.count;
            if(map.containsKey(channelPrice.saleCurrency)){
                p += map.get(channelPrice.saleCurrency);
            }
            map.put(channelPrice.saleCurrency, p);
        }
        String currency = "";
        String price = "";
        // Both strings are built in the same pass over the keys, so line n of the currency text
        // always matches line n of the price text.
        for (String key : map.keySet()) {
            if(currency.length() > 0){
                currency += "\n";
            }
            if(price.length() > 0){
                price += "\n";
            }
            currency += key;
            // Appends the raw double, so 350 shows as "350.0".
            price += map.get(key);
        }
        // With no rows the map is empty, and the view shows "CNY" with "0.00".
        if(currency.length() == 0){
            currency = "CNY";
        }
        if(price.length() == 0){
            price = "0.00";
        }
        channl_buy_t_currency.setText(currency);
        channl_buy_t_price.setText(price);
    }

    /**
     * Ignores an id that is already in the list, so an id is never added twice. Otherwise it
     * appends a new row holding the id and name, then rebinds and reprices.
     */
    private void addItem(String title, int id) {
        for (ChannelBuy channelBuy : dataList) {
            if(channelBuy.id == id){
                return;
            }
        }
        ChannelBuy channelBuy = new ChannelBuy();
        channelBuy.id = id;
        channelBuy.hallName = title;
        dataList.add(channelBuy);
        setData();
    }

    /**
     * Rebinds the adapter and recomputes the totals; every list change in this class goes through
     * here.
     */
    protected void setData() {
        adapter.setNewData(dataList);
        initPrice();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_FOR_ADD && resultCode == RESULT_OK){
            try{
                // The picker returns every selected id, including ones passed in. Those already in
                // the order are skipped by addItem, and ids missing from priceList are ignored.
                List ids = (List<Integer>)data.getSerializableExtra("ids");
                for (Object object : ids) {
                    int id  =(int)object;
                    if (priceList.get(id)!=null){
                        addItem(priceList.get(id).hallName,priceList.get(id).id );
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void creatOrder() {
        // An empty order sends no request.
        if(dataList.size() == 0){
            return;
        }
        // Each row becomes an object with SalesPackageID, PackageDealsCount and CycleCount, and
        // the whole array is sent as one string.
        JSONArray jsonArray = new JSONArray();
        try{
            for (ChannelBuy channelBuy : dataList) {
                JSONObject object = new JSONObject();
                object.put("SalesPackageID", channelBuy.id);
                object.put("PackageDealsCount", channelBuy.count);
                object.put("CycleCount", channelBuy.season);
                jsonArray.put(object);
            }
        }catch (Exception e){

        }
        String userid = getLoginInfo().userID;
        RestAPI.getInstance().galriTraService()
                .CreateChannelOrder(userid, jsonArray.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> resp) {
                        // On code 0 the success page opens and this screen finishes, so Back does
                        // not return to the order. Any other code shows the server's message and
                        // keeps the order.
                        if (resp.state.code == 0) {
                            startActivity(new Intent(context, ChannelBuySuccessActivity.class));
                            finish();
                        } else {
                            showToast(resp.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }
}
