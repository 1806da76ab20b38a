/*
 * Shows the signed-in user's wallet. On every resume it fetches the wallet from the REST service
 * on an IO thread and, back on the main thread, fills the total, available and frozen balance
 * labels. It enables recharge and withdrawal only when a trade password is set, and shows a
 * per-currency rate balance whose arrow opens a picker dialog. The first successful response also
 * attaches a two-page pager (transactions and withdrawals); its fragments are cached in a shared
 * sparse array so the scrollable header knows which page's list scrolls. mWallet, filled by that
 * response, gates every button action, so taps before it arrives do nothing.
 */
package com.galritra.activity.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.wallet.Wallet;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.view.ScrollerNumberPicker;
import com.galritra.view.pagerslidingtabstrip.PagerSlidingTabStrip;
import com.galritra.view.scrollablelayout.ScrollableHelper;
import com.galritra.view.scrollablelayout.ScrollableLayout;
import com.galritra.widget.LinkMovementClick;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyWalletActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

    private ScrollableLayout scl_hall;
    private TextView tv_your_balance, tv_your_rate_balance, tv_your_available_balance,
            tv_your_frozen_balance, tv_recharge, tv_withdrawal, tv_set_pwd;


    private PagerSlidingTabStrip vpi_my_wallet;
    private ViewPager vp_my_wallet;
    private MyWalletPagerAdapter mPagerAdapter;

    /**
     * Cache of the pager's fragments keyed 0 (transactions) and 1 (withdrawals), created lazily by
     * either getItem or instantiateItem. instantiateItem overwrites each entry with the fragment
     * the FragmentManager actually attached, which may be a restored one rather than the one
     * getItem built.
     */
    private SparseArray<Fragment> containers;
    /**
     * True until the first successful wallet response builds the pager; later resumes only refresh
     * the header texts, so the adapter is not recreated on each return to the screen.
     */
    private boolean mFirst;

    /**
     * The pending wallet request, replaced on each resume. It is unsubscribed before a new one
     * starts and in onDestroy, so a response arriving late is dropped instead of updating views.
     */
    private Subscription mSubscription;
    /**
     * Last wallet returned with code 0; null until then, which is why onClick checks it before
     * every action.
     */
    private Wallet mWallet;


    @Override
    protected int mainLayout() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initView() {
        scl_hall = (ScrollableLayout) findViewById(R.id.scl_hall);
        tv_your_balance = (TextView) findViewById(R.id.tv_your_balance);
        tv_your_rate_balance = (TextView) findViewById(R.id.tv_your_rate_balance);
        tv_your_available_balance = (TextView) findViewById(R.id.tv_your_available_balance);
        tv_your_frozen_balance = (TextView) findViewById(R.id.tv_your_frozen_balance);
        tv_recharge = (TextView) findViewById(R.id.tv_recharge);
        tv_withdrawal = (TextView) findViewById(R.id.tv_withdrawal);
        tv_set_pwd = (TextView) findViewById(R.id.tv_set_pwd);

        vpi_my_wallet = (PagerSlidingTabStrip) findViewById(R.id.vpi_my_wallet);
        vp_my_wallet = (ViewPager) findViewById(R.id.vp_my_wallet);
    }

    @Override
    protected void initVoid() {

        mFirst = true;
        setNavigationTitle(R.string.my_wallet);

        tv_recharge.setOnClickListener(this);
        tv_withdrawal.setOnClickListener(this);
        tv_set_pwd.setOnClickListener(this);

        // Both stay disabled until a response reports passwordSet, so a user without a trade
        // password can only reach the set-password screen.
        tv_recharge.setEnabled(false);
        tv_withdrawal.setEnabled(false);

        vpi_my_wallet.setAllCaps(false);
        vpi_my_wallet.setShouldExpand(true);
        vpi_my_wallet.setIndicatorColor(ResourcesCompat.getColor(getResources(), R.color.back_red, getTheme()));
        // Converts 1dp to pixels with the display density and truncates with the int cast, e.g.
        // density 2.75 gives 2px.
        vpi_my_wallet.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs never
        // rebuilds either list.
        vp_my_wallet.setOffscreenPageLimit(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than once at creation means balances and password state are
        // refreshed after returning from the recharge, withdrawal or password screens.
        setupHeaderView();
    }

    private void setupHeaderView() {
        if (mSubscription != null) mSubscription.unsubscribe();
        mSubscription = RestAPI.getInstance().galriTraService()
                .getMyWallet(GalriTraCommon.getUserId(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Wallet>>() {
                               @Override
                               public void call(ResponseData<Wallet> walletResponseData) {
                                   // Only code 0 changes the screen; any other code, and any error
                                   // (the error consumer is empty), leaves the previous values as
                                   // they were.
                                   if (walletResponseData.state.code == 0) {
                                       mWallet = walletResponseData.data;

                                       // Amounts use the pattern "0.00" with default-locale
                                       // separators, e.g. symbol "$" and balanceTotal 12.5 give
                                       // "$12.50" in a dot-decimal locale.
                                       tv_your_balance.setText(String.format(Locale.getDefault(), "%s%s", mWallet.currencySymbol, new DecimalFormat("0.00").format(mWallet.balanceTotal)));
                                       tv_your_available_balance.setText(String.format(Locale.getDefault(), "%s%s", mWallet.currencySymbol, new DecimalFormat("0.00").format(mWallet.balanceTotalAvailable)));
                                       tv_your_frozen_balance.setText(String.format(Locale.getDefault(), "%s%s", mWallet.currencySymbol, new DecimalFormat("0.00").format(mWallet.balanceFrozen)));
                                       // The buttons are only ever enabled here, never disabled
                                       // again, so once a set password is seen they stay enabled
                                       // for the life of the activity.
                                       if (walletResponseData.data.passwordSet) {
                                           tv_recharge.setEnabled(true);
                                           tv_withdrawal.setEnabled(true);
                                           tv_set_pwd.setText(R.string.tradepassword);
                                       } else {
                                           tv_set_pwd.setText(R.string.walletsetpw);
                                       }

                                       // The rate line starts on the first entry, so rateInfos
                                       // must hold at least one element.
                                       setupRateBalance(mWallet.rateInfos.get(0));

                                       if (mFirst) {
                                           mPagerAdapter = new MyWalletPagerAdapter(getSupportFragmentManager());
                                           vp_my_wallet.setAdapter(mPagerAdapter);
                                           vpi_my_wallet.setViewPager(vp_my_wallet);
                                           // Makes the transactions page the header's current
                                           // scroll target. The cast requires every page fragment
                                           // to implement ScrollableHelper.ScrollableContainer.
                                           scl_hall.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) mPagerAdapter.getItem(0));
                                           mFirst = false;
                                       }

                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        });
    }

    /**
     * Builds text such as "<label> EUR: €3.00 * " for currencyName "EUR", currency "€" and
     * balanceNum 3. It then puts the down-arrow image and a click handler on the first "*" in the
     * whole string, so the label and names must not contain a "*". LinkMovementClick is installed
     * so the ClickableSpan actually receives taps.
     */
    private void setupRateBalance(final Wallet.RateInfo rateInfo) {
        String originalString = getString(R.string.your_rate_balance) + " " + rateInfo.currencyName + ": " + String.format(Locale.getDefault(), "%s%s", rateInfo.currency, new DecimalFormat("0.00").format(rateInfo.balanceNum)) + " * ";
        SpannableString ss = new SpannableString(originalString);
        ss.setSpan(new ImageSpan(this, R.drawable.ic_arrow_down_pick),
                originalString.indexOf("*"),
                originalString.indexOf("*") + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Reads mWallet at tap time, so the picker lists the latest wallet's currencies
                // rather than those present when the span was built.
                showPicker(mWallet.rateInfos);
            }
        }, originalString.indexOf("*"), originalString.indexOf("*") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_your_rate_balance.setText(ss);
        tv_your_rate_balance.setMovementMethod(LinkMovementClick.getInstance());
    }

    /**
     * Shows a bottom dialog listing currency names in rateInfos order. Confirm redraws the rate
     * line with the entry at the picker's selected index, which relies on names and rateInfos
     * sharing positions. The default selection is always index 0, not the currency currently
     * shown.
     */
    private void showPicker(final List<Wallet.RateInfo> rateInfos) {
        final Dialog dlg = new Dialog(this, R.style.MMThem_DataSheet);
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.simple_picker, (ViewGroup) getWindow().getDecorView(), false);
        final ScrollerNumberPicker picker = (ScrollerNumberPicker) layout.findViewById(R.id.snp_picker);

        ArrayList<String> listData = new ArrayList<>();
        for (Wallet.RateInfo rateInfo : rateInfos) {
            listData.add(rateInfo.currencyName);
        }
        picker.setData(listData);
        picker.setDefault(0);
        layout.findViewById(R.id.btn_picker_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        layout.findViewById(R.id.btn_picker_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupRateBalance(rateInfos.get(picker.getSelected()));
                dlg.dismiss();
            }
        });
        // Window attributes are set before setContentView and show, so the sheet opens anchored to
        // the bottom; touching outside or pressing back cancels it without changing the rate line.
        android.view.WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.setContentView(layout);
        dlg.show();
    }


    @Override
    protected void onDestroy() {
        if (mSubscription != null) mSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Has exactly two pages. getItemId returns the position, so FragmentPagerAdapter tags the
     * fragments by 0 and 1 and reuses existing ones after recreation instead of calling getItem.
     */
    private class MyWalletPagerAdapter extends FragmentPagerAdapter {

        MyWalletPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the FragmentManager has no fragment for the position; every
            // position other than 0 maps to the withdrawals page.
            if (containers == null) {
                containers = new SparseArray<>();
            }
            if (position == 0) {
                if (containers.get(0) == null) {
                    containers.put(0, new TransactionsFragment());
                }
                return containers.get(0);
            } else {
                if (containers.get(1) == null) {
                    containers.put(1, new WithdrawalsFragment());
                }
                return containers.get(1);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (containers == null) {
                containers = new SparseArray<>();
            }
            // Records whichever fragment is attached, new or reattached, so containers always
            // matches the screen. Page 0 is re-registered as the header's scroll target each time
            // it is instantiated.
            containers.put(position == 0 ? 0 : 1, fragment);
            if (position == 0) {
                scl_hall.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragment);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return getString(R.string.transaction_details);
            } else {
                return getString(R.string.withdrawtransactions);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Each action needs a loaded wallet. Withdrawal hands the whole wallet over as the "wallet"
     * extra; the password button goes to the management screen when passwordSet is true and to the
     * set-password screen otherwise.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_recharge) {
            if (mWallet != null) {
                startActivity(new Intent(this, RechargeWithGalriTraActivity.class));
            }
        } else if (vId == R.id.tv_withdrawal) {
            if (mWallet != null) {
                startActivity(new Intent(this, WithdrawalActivity.class).putExtra("wallet", mWallet));
            }
        } else if (vId == R.id.tv_set_pwd) {
            if (mWallet != null) {
                if (mWallet.passwordSet) {
                    startActivity(new Intent(this, MyWalletTradingPwManagementActivity.class));
                } else {
                    startActivity(new Intent(this, MyWalletSetPasswordActivity.class));
                }
            }
        }
    }
}
