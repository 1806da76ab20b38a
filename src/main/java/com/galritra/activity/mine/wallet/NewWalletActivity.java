/*
 * Wallet home screen that lists the user's balances, a silk balance and recent transactions, and
 * links to the other wallet screens. Each onResume calls updateData, which starts three
 * independent requests on the compositeSubscription created in initVoid. The balance and silk
 * results both feed updateBalance, which rebuilds the whole balance list from the balances list
 * and the silkUser field. Transaction results are drawn by updateTranactions. Because each redraw
 * clears its container first, the responses can arrive in any order.
 */
package com.galritra.activity.mine.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.CaptureActivity;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.WithdrawalActivity;
import com.galritra.activity.silk.entity.SilkUser;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.wallet.Balance;
import com.galritra.entity.wallet.TransactionRecord;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.util.ImageOptionsBuilder;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class NewWalletActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {
    private static final String TAG = "NewWalletActivity";
    /**
     * Latest balances from the server; replaced only when a response has data, so an empty reply
     * leaves the old rows showing.
     */
    private List<Balance> balances = new ArrayList<>();
    private List<TransactionRecord> records = new ArrayList<>();
    /**
     * Menu dialog created once in initView and shown again on each tap of the right nav button.
     */
    private WalletMenuDialog dialog;
    private LinearLayout mBalanceContainer;
    private LinearLayout mTransactionContainer;
    /**
     * Null until the silk request returns. While it is null, updateBalance leaves out the silk
     * row.
     */
    private SilkUser silkUser;

    protected void updateData(){
        //餘額
        compositeSubscription.add(RestAPI.getInstance().payService().getBalance(GalritraCenter.getInstance().helper.getOMoneyClientInfo(getLoginInfo().userID).oMoneyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Balance>>>() {
                    @Override
                    public void call(ResponseData<List<Balance>> listResponseData) {
                        // A null or empty reply returns early, keeping the previous balances
                        // instead of clearing the list.
                        if( listResponseData.data == null || listResponseData.data.isEmpty()) return;
                        NewWalletActivity.this.balances.clear();
                        NewWalletActivity.this.balances.addAll(listResponseData.data);
                        updateBalance();
                    }
                }, new ActionThrowable()));
        //交易記錄
        compositeSubscription.add(RestAPI.getInstance().galriTraService().getTransactions(getLoginInfo().userID, "", "", "", 1, 3)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ResponseData<List<TransactionRecord>>>() {
            @Override
            public void call(ResponseData<List<TransactionRecord>> listResponseData) {
                if(listResponseData.data == null || listResponseData.data.isEmpty()) return;
                NewWalletActivity.this.records.clear();
                NewWalletActivity.this.records.addAll(listResponseData.data);
                updateTranactions();
            }
        }, new ActionThrowable()));
        //silk
        compositeSubscription.add(RestAPI.getInstance().galriTraService().getSilkUserInfo(getLoginInfo().userID, null)
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<SilkUser>>() {
            @Override
            public void call(ResponseData<SilkUser> silkUserResponseData) {
                silkUser = silkUserResponseData.data;
                // Redraws all balance rows, not just the silk one, since updateBalance clears the
                // container and rebuilds it.
                updateBalance();
            }
        }, new ActionThrowable()));
    }

    @Override
    protected void initView() {
        mBalanceContainer = (LinearLayout) getView(R.id.new_wallet_balance_container);
        mTransactionContainer = (LinearLayout) getView(R.id.new_wallet_transaction_container);
        dialog = WalletMenuDialog.newInstance();
        getView(R.id.nav_header_layout).setBackgroundColor(Color.TRANSPARENT);
    }

    private void updateBalance(){
        mBalanceContainer.removeAllViews();
        // the silk info may not have arrived yet
        if(silkUser != null){
            addSilkBlance(silkUser);
        }
        for(int i=0;i<balances.size();i++){
            addBalanceItem(balances.get(i));
        }
    }

    private void addSilkBlance(SilkUser user){
        View view = View.inflate(this,R.layout.item_wallet_blank_card, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dipToPx(this,46));
        view.setLayoutParams(lp);
        ImageView icon = (ImageView) view.findViewById(R.id.item_wallet_blank_card_icon);
        icon.setImageResource(R.mipmap.icon_silk_blance);
        TextView currency = (TextView) view.findViewById(R.id.item_wallet_blank_card_currency);
        currency.setText("Silk");
        TextView name = (TextView) view.findViewById(R.id.item_wallet_blank_card_name);
        name.setText("SK");
        TextView available = (TextView) view.findViewById(R.id.item_wallet_blank_card_available);
        available.setText(String.format("%.3f",user.totalSilk));
        TextView frozen = (TextView) view.findViewById(R.id.item_wallet_blank_card_frozen);
        frozen.setText(String.format("%.3f",user.frozenSilk));
        // Rows alternate colors by their position in the container: an even child count gives the
        // light blue and an odd one gives white. The silk row always comes first, so it gets the
        // blue, and the first currency row below it turns white.
        int backgroundColor = mBalanceContainer.getChildCount() % 2 == 0 ? Color.parseColor("#eff4fc") : Color.WHITE;
        view.setBackgroundColor(backgroundColor);
        mBalanceContainer.addView(view);
    }

    private void updateTranactions(){
        mTransactionContainer.removeAllViews();
        for(int i=0;i<records.size();i++){
                addTransactionItem(records.get(i));
        }
    }

    private void addTransactionItem(final TransactionRecord record){
        View view = View.inflate(this,R.layout.item_wallet_transaction,null);
        // The height is converted from 70.5 dp, so rows keep the same physical size on any screen
        // density.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dipToPx(this,70.5f));
        view.setLayoutParams(lp);
        TextView name = (TextView) view.findViewById(R.id.item_wallet_transaction_name);
        name.setText(record.remarks);
        TextView time = (TextView) view.findViewById(R.id.item_wallet_transaction_time);
        time.setText(record.createTime);
        TextView amount  = (TextView) view.findViewById(R.id.item_wallet_transaction_amount);
        amount.setText(String.format("%s\t%s\t%s",record.category,record.amount,record.currency));
        ImageView avatar  = (ImageView) view.findViewById(R.id.item_wallet_transaction_avatar);
        ImageLoader.getInstance().displayImage(record.address,avatar, ImageOptionsBuilder.getInstance().getUserOptions());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the client order id is passed, so the details screen must load the rest
                // itself.
                startActivity(new Intent(mActivity,WalletTradingRecordDetailsActivity.class).putExtra("client_order_id",record.clientOrderiId));
            }
        });
        mTransactionContainer.addView(view);
    }

    private void addBalanceItem(Balance balance){
        View view = View.inflate(this,R.layout.item_wallet_blank_card, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dipToPx(this,46));
        view.setLayoutParams(lp);
        // Only "BHD" gets the Bahrain flag and the name "Bahrain"; any other currency code shows
        // the United States flag and "US". A null currency would throw here.
        int img = balance.currency.equals("BHD") ? GalritraCenter.getInstance().helper.getImage("Bahrain") : GalritraCenter.getInstance().helper.getImage("United States");
        ImageView icon = (ImageView) view.findViewById(R.id.item_wallet_blank_card_icon);
        icon.setImageResource(img);
        TextView currency = (TextView) view.findViewById(R.id.item_wallet_blank_card_currency);
        currency.setText(balance.currency);
        TextView name = (TextView) view.findViewById(R.id.item_wallet_blank_card_name);
        name.setText(balance.currency.equals("BHD") ? "Bahrain" : "US");
        TextView available = (TextView) view.findViewById(R.id.item_wallet_blank_card_available);
        // Currency balances show two decimals, while the silk row uses three.
        available.setText(String.format("%.2f", balance.available_balance.available_balance));
        TextView frozen = (TextView) view.findViewById(R.id.item_wallet_blank_card_frozen);
        frozen.setText(String.format("%.2f",balance.unavailable_balance.unavailable_balance));
        int backgroundColor = mBalanceContainer.getChildCount() % 2 == 0 ? Color.parseColor("#eff4fc") : Color.WHITE;
        view.setBackgroundColor(backgroundColor);
        mBalanceContainer.addView(view);
    }


    @Override
    protected void initVoid() {
        super.initVoid();
        // Must exist before onResume calls updateData, which adds every request to it.
        compositeSubscription = new CompositeSubscription();
        setNavigationTitle(R.string.my_ball);
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.mipmap.ic_wallket_menu);
        getView(R.id.new_wallet_payment_password_text).setOnClickListener(this);
        getView(R.id.new_wallet_payment_password_image).setOnClickListener(this);
        getView(R.id.new_wallet_withdraw_set_image).setOnClickListener(this);
        getView(R.id.new_wallet_withdraw_set_text).setOnClickListener(this);
        getView(R.id.new_wallet_recharge_text).setOnClickListener(this);
        getView(R.id.new_wallet_recharge_image).setOnClickListener(this);
        getView(R.id.new_wallet_scan).setOnClickListener(this);
        getView(R.id.new_wallet_transactions_all).setOnClickListener(this);
        getView(R.id.new_wallet_blank_card).setOnClickListener(this);
        getView(R.id.new_wallet_gift_cards).setOnClickListener(this);
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_wallet_new;
    }

    @Override
    protected int getStausBarBackgrounddrawRes() {
        return R.drawable.wallet_status_or_head_bg;
    }

    @Override
    protected void onNavRightBtnClick() {
        super.onNavRightBtnClick();
        // A visible dialog is dismissed first and then shown again, so a repeated tap reopens the
        // menu instead of stacking a second one.
        if(dialog != null){
            if(dialog.isVisible()){
                dialog.dismiss();
            }
            dialog.show(getSupportFragmentManager(),"menu");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == R.id.new_wallet_scan){
            startActivity(new Intent(view.getContext(),CaptureActivity.class));
        }else if(id == R.id.new_wallet_blank_card){
            toActivity(BankCardListActivity.class);
        }else if(id == R.id.new_wallet_gift_cards){
            // Opens gift cards in view-only mode: selectable false hides the check controls there,
            // and the empty currency and null card mean nothing is pre-selected. The result comes
            // back with request code 123.
            GiftCardActivity.jump(this,false,"",null);
        }else if(id == R.id.new_wallet_payment_password_image || id == R.id.new_wallet_payment_password_text){
            toActivity(WalletRepetPassActivity.class);
        }else if(id == R.id.new_wallet_withdraw_set_image || id == R.id.new_wallet_withdraw_set_text){
            toActivity(WithdrawalActivity.class);
        }else if(id == R.id.new_wallet_recharge_image ||  id== R.id.new_wallet_recharge_text){
            toActivity(RechargeActivity.class);
        }else if(id == R.id.new_wallet_transactions_all){
            toActivity(WalletTradingRecordsActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads all wallet data each time the screen returns to the front, so changes made on
        // the screens it opens show up here.
        updateData();
    }


}
