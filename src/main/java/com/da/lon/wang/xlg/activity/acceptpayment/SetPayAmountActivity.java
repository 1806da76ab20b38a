/*
 * Collects a currency and amount for a PayMent from the "payment" extra, in one of two modes
 * chosen by whether toUserId is set. Without a toUserId the screen only edits the values and hands
 * the PayMent back as the activity result. With a toUserId it is a transfer: the currency is
 * locked, the server is asked whether a wallet password exists, and OK opens PayPWDialog, whose
 * finished input runs vailPay and then pay.
 */
package com.da.lon.wang.xlg.activity.acceptpayment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.acceptpayment.entity.PayMent;
import com.da.lon.wang.xlg.activity.wallet.WalletSetPassActivity;
import com.da.lon.wang.xlg.bean.PayReslutBean;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.mvp.BaseToolbarActivity;
import com.galritra.selection.util.DecimalDigitsInputFilter;
import com.galritra.selection.util.StringTool;
import com.galritra.selection.util.ToastUtil;
import com.galritra.selection.view.MessageDialog;
import com.galritra.selection.view.PayPWDialog;
import com.galritra.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线支付-设置支付币种/金额
 */
public class SetPayAmountActivity extends BaseToolbarActivity implements PayPWDialog.OnInputCompleteListener {

    private Spinner sp;
    private EditText amountEdit;
    private List<String> currList;
    private MessageDialog messageDialog;
    private PayPWDialog payPWDialog;

    /**
     * Shared by both modes: loaded from the intent in setRootView, given a default in initData,
     * and edited by onOK before it is returned or sent.
     */
    private PayMent payMent;

    /**
     * Transfer mode requires an amount above 0 and only opens the password dialog; the transfer
     * itself happens later in pay. Return mode copies the selected currency and amount with no
     * range check, so an amount of 0 can be returned.
     */
    public void onOK() {

        //点对点
        String textFiled = amountEdit.getText().toString().trim();

        // Empty or unparseable text keeps the amount already in payMent, so a preset 50.0 survives
        // a blank field.
        try {
            if (!TextUtils.isEmpty(textFiled)) {
                payMent.amount = Double.parseDouble(textFiled);
            }
        } catch (Exception e) {

        }

        if (!TextUtils.isEmpty(payMent.toUserId)) {
            if (payMent.amount <= 0) {
                ToastUtil.showToast(getString(R.string.input_money));
                return;
            }

            payPWDialog.show(getString(R.string.input_payment_ps));
            return;
        }

        if (currList == null) {
            return;
        }
        // The position indexes straight into currList because the spinner's adapter wraps that
        // same list.
        payMent.currency = currList.get(sp.getSelectedItemPosition());
        if (!StringHelper.isNullOrEmpty(amountEdit.getText().toString())) {
            // Like the parse above, text that fails to parse leaves payMent.amount unchanged.
            try {
                payMent.amount = Double.valueOf(amountEdit.getText().toString());
            } catch (Exception e) {

            }
        }

        setResult(RESULT_OK, new Intent().putExtra("payment", payMent));
        finish();
    }



    /**
     * A preset currency is removed and then added again at the end, so it appears once and last:
     * "CNY" gives BHD, SILK, USD, CNY, and a code not in the list, such as "EUR", becomes a fifth
     * entry.
     */
    private void geCurrencyType() {
        currList.clear();
        //todo 硬编码
        currList.add("BHD");
        currList.add("SILK");
        currList.add("CNY");
        currList.add("USD");

        if (!TextUtils.isEmpty(payMent.currency)) {
            currList.remove(payMent.currency);
            currList.add(payMent.currency);
        }

        setSpinner();
    }

    /**
     * Selects payMent.currency by equality, which after geCurrencyType is the last item. In
     * transfer mode the currency is always locked, and the amount field is also locked when a
     * positive amount was preset.
     */
    private void setSpinner() {
        if (currList == null) return;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, currList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);
        if (!StringHelper.isNullOrEmpty(payMent.currency)) {
            for (int i = 0; i < currList.size(); i++) {
                if (currList.get(i).equals(payMent.currency)) {
                    sp.setSelection(i);
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(payMent.toUserId)) {
            sp.setEnabled(false);

            if (payMent.amount > 0) {
                amountEdit.setCursorVisible(false);
                amountEdit.setFocusable(false);
                amountEdit.setFocusableInTouchMode(false);
            }
        }
    }

    @Override
    protected void findView() {
        // Runs before initData gives payMent its default, so a missing "payment" extra is still null
        // here and means return mode.
        setCenterTitle(payMent == null || TextUtils.isEmpty(payMent.toUserId) ? getString(R.string.set_amount):getString(R.string.transaction));

        payPWDialog = new PayPWDialog(this);
        payPWDialog.setListener(this);
        sp = (Spinner) findViewById(R.id.set_amount_currcy);
        amountEdit = (EditText) findViewById(R.id.set_amount_amount);
        findViewById(R.id.set_amount_ok).setOnClickListener(mView -> {
            onOK();
        });
        // The 3 matches the three decimals initData uses when it formats a preset amount.
        amountEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(3)});
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The list must exist before geCurrencyType clears it.
        currList = new ArrayList<>();

        if (payMent == null) {
            payMent = new PayMent();
        }

        // A preset amount is shown with three decimals and the cursor placed after it; an amount
        // of 0 leaves the field empty.
        if(payMent.amount!=0){
            String value=StringTool.formatDouble(payMent.amount,3);
            amountEdit.setText(value);
            amountEdit.setSelection(value.length());
        }
        geCurrencyType();
    }

    @Override
    public void getDataFromServer() {
        // Only in transfer mode: when the first record of the wallet info has is_first equal to
        // "0", the user is asked to set a payment password.
        if (!TextUtils.isEmpty(payMent.toUserId)) {
            HttpRxObservable.getObservable(ApiUtils.getApiService().getWalletInfo(PreferenceUtils.getUid()), this)
                    .subscribe(new BaseObserver<JSONObject>(mAty) {
                        @Override
                        public void onHandleSuccess(JSONObject jsonObject) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            JSONObject object = array.getJSONObject(0);
                            if (object.getString("is_first").equals("0")) {
                                showSetPassDialog();
                            }
                        }
                    });
        }
    }

    /**
     * The single-button dialog is created once and reused. Confirming opens WalletSetPassActivity
     * with request code 0x110, and onActivityResult closes the dialog only when that screen
     * returns RESULT_OK.
     */
    private void showSetPassDialog() {
        if (messageDialog == null) {
            messageDialog = new MessageDialog(this);
            messageDialog.setOneButton(true);
            messageDialog.setListener(new MessageDialog.OnButtonListener() {

                @Override
                public void onConfirm() {
                    Intent intent = new Intent(SetPayAmountActivity.this, WalletSetPassActivity.class);
                    startActivityForResult(intent, 0x110);
                }

                @Override
                public void onCancel() {

                }
            });
        }
        messageDialog.show(getString(R.string.mid_dialog_hnit), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x110 && resultCode == RESULT_OK) {
            messageDialog.close();
        }
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.set_amount_activity);
        // findView's view lookups and its title choice rely on the layout and payMent set here.
        payMent = (PayMent) getIntent().getSerializableExtra("payment");
    }

    @Override
    public void showNetError(ApiException e) {

    }

    @Override
    public void onTextLength(int length) {

    }

    @Override
    public void onInputComplete(String pass) {
        vailPay(pass);
    }

    /**
     * Only a successful password check goes on to pay. A failed one becomes an ApiException built
     * from the result's state code and message, and is handled like any request error.
     */
    private void vailPay(String pay) {
        HttpRxObservable.getObservable(ApiUtils.getApiService().vailPayPw(PreferenceUtils.getUid(), pay),
                this).subscribe(new BaseObserver<PayReslutBean>(mAty) {
            @Override
            public void onHandleSuccess(PayReslutBean resultBean) {
                if (resultBean.isSuccess()) {
                    pay();
                } else {
                    onHandleError(new ApiException(resultBean.getState().getCode(),
                            resultBean.getState().getErrorMsg()));
                }
            }

            @Override
            public void onHandleError(ApiException e) {
                super.onHandleError(e);
            }
        });
    }

    /**
     * The amount is sent in Double's string form, so 12.5 goes as "12.5" and 100 as "100.0". Any
     * success response closes the dialog; a non-empty message is shown and the screen stays, while
     * an empty message counts as success and closes it.
     */
    private void pay() {
        HttpRxObservable.getObservable(ApiUtils.getApiService().payTransfer(PreferenceUtils.getUid(),
                payMent.toUserId, payMent.amount + "", payMent.currency, ""), this)
                .subscribe(new BaseObserver<PayReslutBean>(mAty) {
                    @Override
                    public void onHandleSuccess(PayReslutBean resultBean) {
                        payPWDialog.close();
                        if (!TextUtils.isEmpty(resultBean.getMessage())) {
                            ToastUtil.showToast(resultBean.getMessage());
                        } else {
                            ToastUtil.showToast(getString(R.string.success));
                            finish();
                        }
                    }
                });
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onPause() {
        // Closing the dialog on every pause means password entry starts again when the user comes
        // back.
        if (payPWDialog != null) {
            payPWDialog.close();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (payPWDialog != null) {
            payPWDialog.close();
        }
        super.onDestroy();
    }
}
