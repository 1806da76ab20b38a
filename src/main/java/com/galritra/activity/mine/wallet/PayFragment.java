/*
 * Shows the amount due in a full-width dialog and takes payment from either a balance in the
 * order's currency or a bank card once the password grid is filled. When the view is created it
 * loads bank cards and balances together to choose a default pay method. Tapping the pay type row
 * opens PayTypePickerFragment in a child container, and the user's pick there switches
 * mPayMethodType. A finished password starts a chain of calls: validate the password, get an order
 * number (from the arguments, or by creating a gift card order or a general order), then call
 * oMoneyPay, which reports the result to the PayListener. Each request is added to one
 * CompositeSubscription, which is unsubscribed when the view is destroyed.
 */
package com.galritra.activity.mine.wallet;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.silk.SilkDialog;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.mine.wallet.BankCard;
import com.galritra.entity.wallet.Balance;
import com.galritra.entity.wallet.PaymentResult;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.view.CustomDialog;

import java.text.DecimalFormat;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PayFragment extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * 订单类型
     * 0: 购卡
     * 1: 充值或交易
     */
    private int mPayObjType;

    /**
     * Sent to createOMoneyOrder only when mAction is not "recharge"; a recharge sends null
     * instead.
     */
    private String mSupplierId;
    /**
     * Compared against "recharge": a recharge skips the balance lookup, passes a null balance
     * label to the picker, and creates an order with type 1 instead of 2.
     */
    private String mAction;
    private String mCurrency;
    /**
     * The amount due as text; it is parsed into amount for display and balance checks, and sent
     * unchanged to the order-creating calls.
     */
    private String mAmount;

    /**
     * 订单号
     */
    private String mOrderNo;

    /**
     * 礼品卡卡号
     */
    private String mGiftCardNo;

    /**
     * 礼品卡金额
     */
    private String mGiftCardAmount;

    /**
     * Context saved in onAttach; it is used to show the reward dialog after dismiss() has already
     * been called.
     */
    private Context mContext;
    /**
     * Created in onViewCreated and unsubscribed in onDestroyView, so each request started here is
     * dropped along with its view.
     */
    private CompositeSubscription compositeSubscription;
    /**
     * Shown when the password is submitted, and hidden when a step of the chain ends it, whether
     * by success or by failure.
     */
    private CustomDialog mProgressDialog;

    /**
     * 支付方式
     * 0： 银行卡
     * 1： 余额
     */
    private int mPayMethodType;

    /**
     * Card used when mPayMethodType is 0. It is set to the first loaded card or to the picker's
     * choice, and it becomes null when the picker returns the balance.
     */
    private BankCard mBankCard;
    /**
     * The balance whose currency equals mCurrency. It stays null for recharges, when no balance
     * matches, or when the load fails, and validatePassword rejects a balance payment while it is
     * null.
     */
    private Balance mBalance;
    /**
     * mAmount parsed as a float; it is compared with available_balance to enable the balance
     * option and to block payments the balance cannot cover.
     */
    private float amount;

    private PayListener mListener;

    /**
     * Shorthand with no existing order number and no gift card, so validatePassword creates a new
     * order before paying.
     */
    public static PayFragment newInstance(int payObjType, String supplierId, String action, String currency, String amount) {
        return newInstance(payObjType, supplierId, action, currency, amount, null, null, null);
    }

    /**
     * @param payObjType 0: 购买礼品卡 1：充值或交易
     * @param action     recharge：充值   ""：交易
     * @param currency   币种
     * @param amount     应付金额
     */
    public static PayFragment newInstance(int payObjType, String supplierId, String action, String currency, String amount, String orderNo, String giftCardNo, String giftCardAmount) {
        // Puts every value in the arguments Bundle so that onCreate can read it back, including
        // after the fragment is recreated.
        PayFragment fragment = new PayFragment();
        Bundle args = new Bundle();
        args.putInt("pay_obj_type", payObjType);
        args.putString("supplier_id", supplierId);
        args.putString("action", action);
        args.putString("currency", currency);
        args.putString("amount", amount);
        args.putString("order_no", orderNo);
        args.putString("gift_card_no", giftCardNo);
        args.putString("gift_card_amount", giftCardAmount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from oMoneyPay: onPaySuccess runs before the dialog is dismissed, and onPayFailed
     * runs on a non-zero state code. A request error calls neither method.
     */
    public interface PayListener {
        void onPaySuccess();

        void onPayFailed();
    }

    public PayFragment setListener(PayListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPayObjType = getArguments().getInt("pay_obj_type");
            mSupplierId = getArguments().getString("supplier_id");
            mAction = getArguments().getString("action");
            mCurrency = getArguments().getString("currency");
            mAmount = getArguments().getString("amount");
            mOrderNo = getArguments().getString("order_no");
            mGiftCardNo = getArguments().getString("gift_card_no");
            mGiftCardAmount = getArguments().getString("gift_card_amount");
        }
        // Built in onCreate, before any view exists, because validatePassword shows it and the
        // response callbacks hide it. Back can cancel it, but a touch outside cannot.
        mProgressDialog = new CustomDialog(getActivity());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the app dialog theme; onStart then widens the window.
        return new AppCompatDialog(getActivity(), R.style.App_Theme_Dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start and sets the dialog window to the full screen width; the height
        // keeps the theme's value.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    private ImageButton btn_close;
    private TextView tv_pay_amount;
    private TextView tv_currency_type;
    private TextView tv_pay_type;
    private GridPasswordView v_password;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_pay, container, false);
        btn_close = (ImageButton) view.findViewById(R.id.btn_close);
        tv_currency_type = (TextView) view.findViewById(R.id.tv_currency_type);
        tv_pay_amount = (TextView) view.findViewById(R.id.tv_pay_amount);
        tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
        v_password = (GridPasswordView) view.findViewById(R.id.v_password);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A new subscription is made for each view because onDestroyView unsubscribed the previous
        // one, and an unsubscribed CompositeSubscription cancels anything added to it at once.
        compositeSubscription = new CompositeSubscription();
        tv_currency_type.setText(mCurrency);

        // Float.parseFloat throws if mAmount is null or not a number, so callers must pass a
        // numeric amount.
        amount = Float.parseFloat(mAmount);
        // Example: "12.5" is shown as 12.50, and "3" as 3.00.
        tv_pay_amount.setText(new DecimalFormat("0.00").format(amount));

        tv_pay_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_more, 0);
        tv_pay_type.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        v_password.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                // Runs only when the grid is full; onTextChanged does nothing, so partial input
                // starts no request.
                validatePassword(psw);
            }
        });
        // Stays disabled until getPayTypeAndBalance succeeds, so the picker cannot open before
        // mBalance and mBankCard are set. After a failed load it stays disabled.
        tv_pay_type.setEnabled(false);
        getPayTypeAndBalance();
    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests so no callback reaches views that have been released.
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            dismiss();
        } else if (id == R.id.tv_pay_type) {
            // Reuses a picker already held by the child manager, so its cached card request and
            // its state carry over between opens.
            PayTypePickerFragment pickFragment = (PayTypePickerFragment) getChildFragmentManager().findFragmentByTag("PayTypePickerFragment");
            if (pickFragment == null) {
                // For recharges the balance label is null, and the picker hides that row.
                // Otherwise the row is shown and is enabled only when a balance was found that
                // covers amount; for example, amount 50 with 30 available gives a disabled row,
                // and no matching balance gives a label with an empty amount.
                pickFragment = PayTypePickerFragment.newInstance(TextUtils.equals("recharge", mAction) ? null : getString(R.string.balance_value, mCurrency, mBalance == null ? "" : String.valueOf(mBalance.available_balance.available_balance)), mBalance != null && amount <= mBalance.available_balance.available_balance).setListener(new PayTypePickerFragment.OnPayTypePickListener() {
                    @Override
                    public void onPayTypePick(BankCard bankCard) {
                        // A null card means the user chose the balance row.
                        mBankCard = bankCard;
                        if (mBankCard == null) {
                            setupPayTypeBalance();
                        } else {
                            setupPayTypeBankCard();
                        }
                    }
                });
                // The picker is added hidden, so the show below is the back-stack step. Back, or
                // the picker's popBackStack, undoes that show and hides the picker without
                // removing it.
                getChildFragmentManager().beginTransaction().add(R.id.fl_fragment_container, pickFragment, "PayTypePickerFragment").hide(pickFragment).commit();
            }
            getChildFragmentManager().beginTransaction().show(pickFragment).addToBackStack("PayTypePickerFragment").commit();
        }
    }

    /**
     * Selects balance payment even when mBalance is null or too small; validatePassword then stops
     * the payment with an insufficient balance toast. The text is dark gray when the balance
     * covers amount and light gray when it does not, and the color is left unchanged when there is
     * no balance.
     */
    private void setupPayTypeBalance() {
        mPayMethodType = 1;
        tv_pay_type.setText(getString(R.string.balance_value, mCurrency, mBalance == null ? "" : String.valueOf(mBalance.available_balance.available_balance)));
        tv_pay_type.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_more, 0);
        if (mBalance != null) {
            tv_pay_type.setTextColor(ContextCompat.getColor(tv_pay_type.getContext(), amount <= mBalance.available_balance.available_balance ? R.color.text_color_dark_gray : R.color.text_color_light_gray));
        }
    }

    /**
     * The label is the bank name plus the last four digits of the account number, or the whole
     * number if it is shorter; for example, a card ending in 1234 shows as Bank(1234). mBankCard
     * must not be null here.
     */
    private void setupPayTypeBankCard() {
        mPayMethodType = 0;
        int length = mBankCard.card_account_no.length();
        int start = length - 4;
        String cardLabel = new StringBuilder().append(mBankCard.deposit_bank).append("(").append(TextUtils.substring(mBankCard.card_account_no, start < 0 ? 0 : start, length)).append(")").toString();
        tv_pay_type.setText(cardLabel);
        tv_pay_type.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_bank_card, 0, R.mipmap.ic_more, 0);
    }

    private void getPayTypeAndBalance() {
        // zip only emits once both requests succeed. If either one fails, the balance pay type is
        // set up with no balance, so no payment can go ahead.
        compositeSubscription.add(Observable.zip(
                RestAPI.getInstance().payService().getBankCards(GalritraCenter.getInstance().helper.getOMoneyClientInfo(GalriTraCommon.getUserId(getActivity())).oMoneyId),
                RestAPI.getInstance().payService().getBalance(GalritraCenter.getInstance().helper.getOMoneyClientInfo(GalriTraCommon.getUserId(getActivity())).oMoneyId),
                new Func2<ResponseData<List<BankCard>>, ResponseData<List<Balance>>, Pair<List<BankCard>, List<Balance>>>() {
                    // Only the data fields are kept, and neither state code is checked, so a
                    // response carrying null data counts as no cards or no balances.
                    @Override
                    public Pair<List<BankCard>, List<Balance>> call(ResponseData<List<BankCard>> bankCardResponseData, ResponseData<List<Balance>> listResponseData) {
                        return Pair.create(bankCardResponseData.data, listResponseData.data);
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Pair<List<BankCard>, List<Balance>>>() {
            @Override
            public void call(Pair<List<BankCard>, List<Balance>> data) {
                // Balance is the default pay type when there is no bank card or a matching balance exists
                boolean useBalance = false;
                // The first card returned becomes the default card.
                if (data.first != null && !data.first.isEmpty()) {
                    mBankCard = data.first.get(0);
                } else {
                    useBalance = true;
                }
                if (!TextUtils.equals("recharge", mAction) && data.second != null) {
                    for (Balance balance : data.second) {
                        if (TextUtils.equals(mCurrency, balance.currency)) {
                            mBalance = balance;
                            useBalance = true;
                            break;
                        }
                    }
                }
                // useBalance is true when there is no card or when a balance in mCurrency exists.
                // Only a user with cards and no matching balance gets the card by default.
                if (useBalance) {
                    setupPayTypeBalance();
                } else {
                    setupPayTypeBankCard();
                }
                tv_pay_type.setEnabled(true);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                setupPayTypeBalance();
            }
        }));
    }

    /**
     * Checks the password with the server first, then picks the next call. An existing mOrderNo is
     * paid directly; otherwise an order is created by type (0 buys a gift card, 1 is a recharge or
     * transaction). Any other mPayObjType with no order number leads to no further call.
     */
    private void validatePassword(String psw) {
        mProgressDialog.show();
        /** 校验支付密码 */
        compositeSubscription.add(RestAPI.getInstance().payService().validate(GalritraCenter.getInstance().helper.getOMoneyClientInfo(GalriTraCommon.getUserId(getActivity())).oMoneyId, psw)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> stringResponseData) {
                        if (stringResponseData.state.code == 0) {
                            // The balance check runs after the password check, so a wrong password
                            // is reported first. For example, amount 80 with 50 available stops
                            // here: the progress dialog is hidden and the entered password is
                            // kept.
                            if (mPayMethodType == 1 && (mBalance == null || amount > mBalance.available_balance.available_balance)) {
                                StringsApp.getInstance().showToast(R.string.insufficient_balance);
                                mProgressDialog.hide();
                                return;
                            }
                            if (TextUtils.isEmpty(mOrderNo)) {
                                if (mPayObjType == 0) {
                                    giftCardBuyConfirm();
                                } else if (mPayObjType == 1) {
                                    createOMoneyOrder();
                                }
                            } else {
                                oMoneyPay(mOrderNo);
                            }
                        } else {
                            // A rejected password clears the grid so the user can enter it again,
                            // and a full entry fires onInputFinish again.
                            mProgressDialog.hide();
                            v_password.clearPassword();
                            StringsApp.getInstance().showToast(stringResponseData.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A request error hides the dialog and clears the grid, without showing a
                        // toast.
                        mProgressDialog.hide();
                        v_password.clearPassword();
                    }
                }));
    }

    private void createOMoneyOrder() {
        // A recharge sends no supplier and type 1; other actions send mSupplierId and type 2. On
        // code 0, the returned data is the new order number, which is passed to oMoneyPay.
        compositeSubscription.add(RestAPI.getInstance().galriTraService().createOMoneyOrder(GalriTraCommon.getUserId(getActivity()), TextUtils.equals("recharge", mAction) ? null : mSupplierId, mAmount, mCurrency, TextUtils.equals("recharge", mAction) ? 1 : 2)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<String>>() {
                    @Override
                    public void call(ResponseData<String> data) {
                        if (data.state.code == 0) {
                            oMoneyPay(data.data);
                        } else {
                            mProgressDialog.hide();
                            StringsApp.getInstance().showToast(data.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mProgressDialog.hide();
                    }
                }));
    }

    private void giftCardBuyConfirm() {
        // Creates a gift card purchase for mAmount in mCurrency; on code 0 the returned order
        // number is paid, otherwise the server message is shown.
        compositeSubscription.add(RestAPI.getInstance().galriTraService().giftCardBuyConfirm(GalriTraCommon.getUserId(getActivity()), mAmount, mCurrency)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<String>>() {
                    @Override
                    public void call(ResponseData<String> data) {
                        if (data.state.code == 0) {
                            oMoneyPay(data.data);
                        } else {
                            mProgressDialog.hide();
                            StringsApp.getInstance().showToast(data.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mProgressDialog.hide();
                    }
                }));
    }

    private void oMoneyPay(String orderNo) {
        // The bank card id is sent only for card payments (mPayMethodType 0) and null for balance
        // payments, so mBankCard must be set for a card payment. The gift card number and amount
        // are sent as given, and are null when the shorter newInstance was used.
        compositeSubscription.add(RestAPI.getInstance().galriTraService().oMoneyPay(mPayObjType, orderNo, mPayMethodType, mPayMethodType == 0 ? (long) mBankCard.id : null, mGiftCardNo, mGiftCardAmount, GalriTraCommon.getUserId(getActivity()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<PaymentResult>>() {
                    @Override
                    public void call(ResponseData<PaymentResult> data) {
                        // The dialog is hidden before either branch, so both outcomes leave it
                        // closed.
                        mProgressDialog.hide();
                        if (data.state.code == 0) {
                            if (mListener != null) {
                                mListener.onPaySuccess();
                            }
                            StringsApp.getInstance().showToast(data.data.message);
                            dismiss();
                            // When the result reports added power, a reward dialog is shown
                            // through mContext, since this fragment has already been dismissed.
                            if (data.data.addPowerNum > 0) {
                                SilkDialog.showAddSilkDialog(mContext, mContext.getString(R.string.silk_power_) + String.format(mContext.getString(R.string.word_color), "&#160+" + data.data.addPowerNum) + " <br/>");
                            }
                        } else {
                            // On failure the pay dialog stays open so the user can retry, and the
                            // password grid keeps its input.
                            if (mListener != null) {
                                mListener.onPayFailed();
                            }
                            StringsApp.getInstance().showToast(data.state.message);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mProgressDialog.hide();
                    }
                }));
    }
}
