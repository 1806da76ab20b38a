/*
 * Lists the user's bank cards, plus an optional balance row, and reports the chosen pay method to
 * an OnPayTypePickListener: a card, or null for the balance. The card request is built once in
 * onCreate and cached, so each new view subscribes again and replays the first result instead of
 * fetching again. Choosing a row or tapping the back label pops the back stack, which the host
 * uses to hide this fragment; the add label opens WalletRepetPassActivity. With only_debit set,
 * only cards whose card_type is "DepositCard" are listed.
 */
package com.galritra.activity.mine.wallet;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.mine.wallet.BankCard;
import com.galritra.fragment.basefragment.GalritraBaseFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PayTypePickerFragment extends GalritraBaseFragment implements View.OnClickListener {
    /**
     * Text for the balance row; a null or empty value hides the row.
     */
    private String mBalance;
    /**
     * Whether the balance row can be tapped; it also sets the row's color to dark gray or light
     * gray.
     */
    private boolean mEnabled;
    private boolean mOnlyDebit;
    private TextView tv_go_back;
    private TextView tv_go_to_add_pay_type;
    private TextView tv_pay_type_balance;
    private RecyclerView rv_pay_type;
    private BaseQuickAdapter<BankCard> mAdapter;

    private OnPayTypePickListener mListener;
    private Subscription mSubscription;
    /**
     * cache() keeps the first response, so each later subscription from initVoid replays it
     * instead of sending the request again.
     */
    private Observable<ResponseData<List<BankCard>>> mObservable;

    public PayTypePickerFragment setListener(OnPayTypePickListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnPayTypePickListener {
        void onPayTypePick(BankCard bankCard);
    }

    /**
     * Shorthand that lists all card types.
     */
    public static PayTypePickerFragment newInstance(String balance, boolean enabled) {
        return newInstance(balance, enabled, false);
    }

    public static PayTypePickerFragment newInstance(String balance, boolean enabled, boolean onlyDebit) {
        PayTypePickerFragment fragment = new PayTypePickerFragment();
        Bundle args = new Bundle();
        args.putString("balance", balance);
        args.putBoolean("enabled", enabled);
        args.putBoolean("only_debit", onlyDebit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBalance = getArguments().getString("balance");
            mEnabled = getArguments().getBoolean("enabled");
            mOnlyDebit = getArguments().getBoolean("only_debit");
        }
        setRetainInstance(true);
        // Built in onCreate rather than in initVoid so that it outlives view rebuilds; the request
        // itself starts at the first subscribe.
        mObservable = RestAPI.getInstance().payService().getBankCards(GalritraCenter.getInstance().helper.getOMoneyClientInfo(GalriTraCommon.getUserId(getActivity())).oMoneyId).cache();
    }

    @Override
    protected int mainLayout() {
        return R.layout.fragment_pay_type_picker;
    }

    @Override
    protected void initView(View view) {
        tv_go_back = (TextView) view.findViewById(R.id.tv_go_back);
        // The balance row uses the tv_pay_type id, which onClick checks.
        tv_pay_type_balance = (TextView) view.findViewById(R.id.tv_pay_type);
        rv_pay_type = (RecyclerView) view.findViewById(R.id.rv_pay_type);
        tv_go_to_add_pay_type = (TextView) view.findViewById(R.id.tv_go_to_add_pay_type);
    }

    @Override
    protected void initVoid() {
        tv_pay_type_balance.setText(mBalance);
        tv_pay_type_balance.setTextColor(ContextCompat.getColor(tv_pay_type_balance.getContext(), mEnabled ? R.color.text_color_dark_gray : R.color.text_color_light_gray));
        tv_pay_type_balance.setEnabled(mEnabled);
        // Hidden for recharges, where PayFragment passes a null label.
        tv_pay_type_balance.setVisibility(TextUtils.isEmpty(mBalance) ? View.GONE : View.VISIBLE);
        tv_pay_type_balance.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        tv_go_back.setOnClickListener(this);
        tv_pay_type_balance.setOnClickListener(this);
        tv_go_to_add_pay_type.setOnClickListener(this);

        rv_pay_type.setHasFixedSize(true);
        rv_pay_type.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts empty; the list is filled when the card request returns.
        mAdapter = new BaseQuickAdapter<BankCard>(R.layout.pay_type_picker_item, Collections.<BankCard>emptyList()) {
            @Override
            protected void convert(BaseViewHolder holder, BankCard bankCard) {
                // Same label format as in PayFragment: the bank name with the last four account
                // digits, or the whole number if it is shorter.
                int length = bankCard.card_account_no.length();
                int start = length - 4;
                String cardLabel = new StringBuilder().append(bankCard.deposit_bank).append("(").append(TextUtils.substring(bankCard.card_account_no, start < 0 ? 0 : start, length)).append(")").toString();
                holder.setText(R.id.tv_pay_type, cardLabel);
            }
        };
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mListener != null) {
                    mListener.onPayTypePick(mAdapter.getData().get(position));
                }
                // Popping the back stack undoes PayFragment's show transaction, which hides this
                // fragment.
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        rv_pay_type.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves 1 pixel below each row for the divider drawn in onDraw.
                outRect.set(0, 0, 0, 1);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int left = child.getLeft() - params.leftMargin;
                    int right = child.getRight() + params.rightMargin;
                    // Each divider spans the child's width including its margins, starts just
                    // below its bottom margin, and is clipped to the list's padded area; cTop + 1
                    // makes it 1 pixel tall.
                    int cTop = Math.max(top, child.getBottom() + params.bottomMargin);
                    int cBottom = Math.min(bottom, cTop + 1);
                    c.save();
                    c.clipRect(left, cTop, right, cBottom);
                    c.drawColor(ContextCompat.getColor(parent.getContext(), R.color.deliver_color_e5e5e5));
                    c.restore();
                }
            }
        });
        rv_pay_type.setAdapter(mAdapter);
        mSubscription = mObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<List<BankCard>>>() {
                    @Override
                    public void call(ResponseData<List<BankCard>> data) {
                        // A non-zero code or null data leaves the list unchanged; request errors
                        // are ignored as well.
                        if (data.state.code == 0 && data.data != null) {
                            List<BankCard> newData = new ArrayList<>();
                            if (mOnlyDebit) {
                                for (BankCard card : data.data) {
                                    if (TextUtils.equals("DepositCard", card.card_type)) {
                                        newData.add(card);
                                    }
                                }
                            } else {
                                newData.addAll(data.data);
                            }
                            mAdapter.setNewData(newData);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    @Override
    public void onDestroyView() {
        if (mSubscription != null) {
            // Unsubscribing drops only this view's subscriber; the cached response is kept for the
            // next view.
            mSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_go_back) {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        } else if (id == R.id.tv_pay_type) {
            if (mListener != null) {
                // Null tells the listener that the balance row was chosen.
                mListener.onPayTypePick(null);
            }
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStack();
            }
        } else if (id == R.id.tv_go_to_add_pay_type) {
            if (getActivity() != null) {
                startActivity(new Intent(getActivity(), WalletRepetPassActivity.class).putExtra("type", 1));
            }
        }
    }
}
