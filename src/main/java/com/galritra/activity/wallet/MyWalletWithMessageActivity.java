/*
 * Loads and shows the detail of one wallet transaction. The header text comes from the intent
 * extras OutorIn and DealsMoney, and the extra DealsType decides whether the recharge label
 * appears. A request for the Dealsid extra then fills two lists. A status list with more than one
 * entry goes to an adapter, and a single entry is shown as one name and date row instead. The
 * second list is filled only when the response carries it, and the subscription is cancelled in
 * onDestroy.
 */
package com.galritra.activity.wallet;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.WalletMessageAdapter;
import com.galritra.adapter.WalletMessageQDAdapter;
import com.galritra.entity.WalletMessageEntity;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.widget.MyListView;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyWalletWithMessageActivity extends GalritraBaseSwipeActivity {
    private Context mContext = this;

    private TextView wallet_message_tv;
    private MyListView wallet_message_lvone;
    private MyListView wallet_message_lvtwo;
    private TextView recharge_tv;
    private LinearLayout wallet_message_one;
    private TextView wallet_message_name;
    private TextView wallet_message_date;

    private Subscription mSubscription;
    private static final int MessageData = 100;

    private WalletMessageEntity entity;
    private WalletMessageAdapter adapterone;
    private WalletMessageQDAdapter adapterotwo;
    /**
     * These default to empty strings so the header concatenation never shows "null" when an extra
     * is absent.
     */
    private String dealsMoney = "";
    private String dealsType = "";
    private String outorIn = "";

    @Override
    protected void initView() {
        setNavigationTitle(getString(R.string.walletmesdatil));

        wallet_message_tv = (TextView) findViewById(R.id.wallet_message_tv);
        wallet_message_lvone = (MyListView) findViewById(R.id.wallet_message_lvone);
        wallet_message_lvtwo = (MyListView) findViewById(R.id.wallet_message_lvtwo);
        recharge_tv = (TextView) findViewById(R.id.recharge_tv);

        // Only the value "cashing" makes recharge_tv visible. Other values leave it as the layout
        // defines it.
        if (getIntent().getStringExtra("DealsType") != null) {
            dealsType = getIntent().getStringExtra("DealsType");
            if (getIntent().getStringExtra("DealsType").equals("cashing")) {
                recharge_tv.setVisibility(View.VISIBLE);
            }
        }
        if (getIntent().getStringExtra("DealsMoney") != null) {
            dealsMoney = getIntent().getStringExtra("DealsMoney");
        }
        if (getIntent().getStringExtra("OutorIn") != null) {
            outorIn = getIntent().getStringExtra("OutorIn");
        }

        wallet_message_one = (LinearLayout) findViewById(R.id.wallet_message_one);
        wallet_message_name = (TextView) findViewById(R.id.wallet_message_name);
        wallet_message_date = (TextView) findViewById(R.id.wallet_message_date);

        Observable<ResponseData<WalletMessageEntity>> observable = RestAPI.getInstance().galriTraService()
                .GetAccessDetails(String.valueOf(getIntent().getIntExtra("Dealsid", 0)));
        // Cancels any earlier request before starting a new one, in case this runs more than once.
        if (mSubscription != null)
            mSubscription.unsubscribe();
        showProgressDialog(getString(R.string.footer_loading_text));
        mSubscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<WalletMessageEntity>>() {
                    @Override
                    public void call(ResponseData<WalletMessageEntity> walletMessageEntityResponseData) {
                        hideProgressDialog();
                        if (walletMessageEntityResponseData.state.code == 0) {
                            // The header is set only on success. For example, OutorIn "+" and
                            // DealsMoney "100.00" show "+100.00".
                            wallet_message_tv.setText(outorIn + dealsMoney);
                            if (walletMessageEntityResponseData.data.statusModel.size() > 1) {
                                adapterone = new WalletMessageAdapter(MyWalletWithMessageActivity.this);
                                adapterone.setData(walletMessageEntityResponseData.data.statusModel);
                                wallet_message_lvone.setAdapter(adapterone);
                            } else {
                                wallet_message_lvone.setVisibility(View.GONE);
                                wallet_message_one.setVisibility(View.VISIBLE);
                                wallet_message_name.setText(walletMessageEntityResponseData.data.statusModel.get(0).name);
                                wallet_message_date.setText(walletMessageEntityResponseData.data.statusModel.get(0).CreateTime);
                            }
                            // The second list is populated only when data.name is non-null;
                            // otherwise it stays without an adapter.
                            if (walletMessageEntityResponseData.data.name != null) {
                                adapterotwo = new WalletMessageQDAdapter(MyWalletWithMessageActivity.this);
                                adapterotwo.setData(walletMessageEntityResponseData.data.name);
                                wallet_message_lvtwo.setAdapter(adapterotwo);
                            }
                        } else {
                            // A failure shows the server message as a toast only when that message
                            // is non-empty; otherwise nothing is shown.
                            if (!TextUtils.isEmpty(walletMessageEntityResponseData.state.message)) {
                                showToast(walletMessageEntityResponseData.state.message);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network error only dismisses the dialog, leaving the views unfilled.
                        hideProgressDialog();

                    }
                });
    }

    @Override
    protected int mainLayout() {
        return R.layout.walletwithmessage_main_lay;
    }

    @Override
    protected void onDestroy() {
        // Cancels an unfinished detail request so its callback cannot update views after
        // destruction.
        if (mSubscription != null)
            mSubscription.unsubscribe();

        super.onDestroy();
    }


}
