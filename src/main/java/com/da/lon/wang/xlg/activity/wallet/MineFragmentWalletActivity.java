/*
 * Shows the user's balance in one currency above a paged list of transaction records, built on
 * BaseListActivity, which calls getHttpListObservable for each page and passes the data to the
 * adapter from createAdapter. findView wires the header buttons and then calls get, which sends
 * two independent requests: one fills the balance text views, the other sets isCreate and may open
 * the set-password prompt. isCreate is shared by that request, the menu button and
 * onActivityResult, so the menu dialog reflects whether a payment password still has to be
 * created. Request code 0x110 ties the prompt's launch of WalletSetPassActivity to the later reset
 * of isCreate.
 */
package com.da.lon.wang.xlg.activity.wallet;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.FragmentWalletAdapter;
import com.da.lon.wang.xlg.bean.TransactionRecord;
import com.da.lon.wang.xlg.bean.WalletBean;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.BaseResult;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BaseListActivity;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.util.StringTool;
import com.galritra.selection.view.MessageDialog;
import com.galritra.selection.view.WalletMenuDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class MineFragmentWalletActivity extends BaseListActivity {

    @Override
    protected void setRootView() {
        setContentView(R.layout.activity_mine_fragment_wallet);
    }

    @Override
    protected Observable<List> getHttpListObservable() {
        // Requests the page given by getPage for the current uid, with an empty second argument.
        // The map step runs on every response before the list reaches the base class.
        return HttpRxObservable.getObservable(ApiUtils.getApiService().getTransactionList(PreferenceUtils.getUid(),
                "", getPage()), this)
                .map(new Function<BaseResult<JSONObject>, List>() {
                    @Override
                    public List apply(BaseResult<JSONObject> result) throws Exception {
                        // The server's PageSize goes to setPageSize on every page. A response
                        // without pageInfo or PageSize makes this line throw inside map, and that
                        // page fails.
                        setPageSize(result.getResult().getJSONObject("pageInfo").getInteger("PageSize"));
                        List<TransactionRecord> list = result.getResult().getJSONArray("data").toJavaList
                                (TransactionRecord.class);
                        // Records with a null or empty transactionId keep it as is. Every other
                        // record has its transactionId replaced in place by the result of
                        // StringTool.getMiddleString before display.
                        for(int i=0;i<list.size();i++){
                            TransactionRecord bean=list.get(i);
                            if(!TextUtils.isEmpty(bean.transactionId)){
                                bean.transactionId=StringTool.getMiddleString(bean.transactionId);
                            }
                        }

                        return list;
                    }
                });
    }

    @Override
    protected BaseQuickAdapter createAdapter(List data) {
        return new FragmentWalletAdapter(data);
    }

    @Override
    protected void findView() {

        moneyTx = (TextView) findViewById(R.id.moneyTx);
        moneyUnitTx = (TextView) findViewById(R.id.moneyUnitTx);
        findViewById(R.id.backBtn).setOnClickListener(v -> finish());
        // One WalletMenuDialog is created lazily and reused. If it is already showing, it is
        // closed first so that show receives the current isCreate.
        findViewById(R.id.moreBtn).setOnClickListener(v -> {
            if (dialog == null) {
                dialog = new WalletMenuDialog(this);
            }
            if (dialog != null) {
                if (dialog.isShow()) dialog.close();
                dialog.show(isCreate);
            }
        });
        setCenterTitle(getString(R.string.my_balance));
        get();
    }

    private TextView moneyTx;
    private TextView moneyUnitTx;

    /**
     * The two requests are not ordered, so either may finish first. Until the wallet info reply
     * arrives, isCreate keeps its default of false.
     */
    private void get() {
        HttpRxObservable.getObservable(ApiUtils.getApiService().getBanlance(PreferenceUtils.getUid()), this)
                .subscribe(new BaseObserver<JSONObject>(mAty) {
                    @Override
                    public void onHandleSuccess(JSONObject obj) {
                        // Only entries whose currency is "IDR" are shown. If several match, the
                        // last one wins. If none match, the text views keep their layout values.
                        List<WalletBean> datas = obj.getJSONArray("data").toJavaList(WalletBean.class);
                        if (datas != null && !datas.isEmpty()) {
                            for (int i = 0; i < datas.size(); i++) {
                                WalletBean balanceBean = datas.get(i);
                                if (TextUtils.equals(balanceBean.getCurrency(),"IDR")) {
                                    moneyTx.setText(balanceBean.getAvailable_balance().getAvailable_balance());
                                    moneyUnitTx.setText(balanceBean.getAvailable_balance().getCurrency());
                                }
                            }
                        }
                    }
                });
        HttpRxObservable.getObservable(ApiUtils.getApiService().getWalletInfo(PreferenceUtils.getUid()), this).subscribe(new
                BaseObserver<JSONObject>(mAty) {
                    @Override
                    public void onHandleSuccess(JSONObject obj) {
                        // Only the first element of data is read. An is_first of "0" sets isCreate
                        // to true and opens the prompt; any other value clears it.
                        if (obj.getJSONArray("data").getJSONObject(0).getString("is_first").equals("0")) {
                            isCreate = true;
                            showSetPassDialog();
                        } else {
                            isCreate = false;
                        }
                    }
                });
    }

    private MessageDialog messageDialog;
    private boolean isCreate;

    /**
     * The dialog and its listener are built once, and later calls only show it again. Confirming
     * starts WalletSetPassActivity for a result with code 0x110; cancelling does nothing.
     */
    private void showSetPassDialog() {
        if (messageDialog == null) {
            messageDialog = new MessageDialog(this);
            messageDialog.setOneButton(true);
            messageDialog.setListener(new MessageDialog.OnButtonListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(MineFragmentWalletActivity.this, WalletSetPassActivity.class);
                    startActivityForResult(intent, 0x110);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        messageDialog.show(getString(R.string.mid_dialog_hnit), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK return from WalletSetPassActivity clears isCreate locally, without asking
        // the server again, so the menu stops treating the wallet as new.
        if (requestCode == 0x110 && resultCode == RESULT_OK) {
            isCreate = false;
        }
    }

    @Override
    protected int getHeaderViewRes() {
        return 0;
    }

    private WalletMenuDialog dialog;

    /**
     * Both dialogs are closed before super.onDestroy, each only if it was ever created.
     */
    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.close();
        }
        if (messageDialog != null) {
            messageDialog.close();
        }
        super.onDestroy();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void showNetError(ApiException e) {

    }
}
