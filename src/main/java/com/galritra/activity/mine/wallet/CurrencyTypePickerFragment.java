/*
 * Shows a bottom sheet that lists the currencies of the user's balances and reports the one
 * tapped. initVoid attaches an adapter with an empty list and then requests the balances from the
 * pay service; a successful response replaces that list. A tap sends the Balance at that position
 * to the listener, if one is set, and then closes the sheet. setListener returns the fragment so
 * it can be chained before show.
 */
package com.galritra.activity.mine.wallet;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.wallet.Balance;
import com.galritra.fragment.basefragment.BaseBottomSheetDialogFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CurrencyTypePickerFragment extends BaseBottomSheetDialogFragment {
    private RecyclerView rv_currency_type;
    /**
     * Each row shows only the currency field of its Balance; the data starts empty until the
     * request succeeds.
     */
    private BaseQuickAdapter<Balance> mAdapter;
    /**
     * Optional; if it is null, a tap only closes the sheet.
     */
    private OnCurrencyTypePickListener mListener;

    @Override
    protected int mainLayout() {
        return R.layout.fragment_currency_type_picker;
    }

    @Override
    protected void initView() {
        rv_currency_type = (RecyclerView) layoutView.findViewById(R.id.rv_currency_type);
    }

    @Override
    protected void initVoid() {
        rv_currency_type.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new BaseQuickAdapter<Balance>(R.layout.currency_type_picker_item, new ArrayList<Balance>()) {
            @Override
            protected void convert(BaseViewHolder helper, Balance item) {
                helper.setText(R.id.tv_currency_type, item.currency);
            }
        };
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mListener != null) {
                    // The position indexes the list last set on the adapter, so the Balance
                    // matches the tapped row.
                    mListener.onCurrencyTypePick(mAdapter.getData().get(position));
                }
                // The sheet closes on every tap, whether or not anything was notified.
                dismiss();
            }
        });
        rv_currency_type.setAdapter(mAdapter);
        // The request is sent only after mAdapter exists, because the success handler writes into
        // it.
        geCurrencyType();
    }

    private void geCurrencyType() {
        // The balances are requested by the oMoneyId that the helper returns for the current user
        // id.
        compositeSubscription.add(RestAPI.getInstance()
                .payService()
                .getBalance(GalritraCenter.getInstance().helper.getOMoneyClientInfo(GalriTraCommon.getUserId(getActivity())).oMoneyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Balance>>>() {
                               @Override
                               public void call(ResponseData<List<Balance>> responseData) {
                                   // Only state code 0 replaces the rows; any other code keeps the
                                   // current list, which is empty on first load.
                                   if (responseData.state.code == 0) {
                                       mAdapter.setNewData(responseData.data);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            // Failures are swallowed, so the sheet simply stays empty.
                            @Override
                            public void call(Throwable throwable) {
                            }
                        }));
    }

    public interface OnCurrencyTypePickListener {
        void onCurrencyTypePick(Balance balance);
    }

    /**
     * Returns this, so a caller can write new
     * CurrencyTypePickerFragment().setListener(l).show(...).
     */
    public CurrencyTypePickerFragment setListener(OnCurrencyTypePickListener listener) {
        mListener = listener;
        return this;
    }
}
