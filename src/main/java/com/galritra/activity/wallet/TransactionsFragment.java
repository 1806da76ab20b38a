/*
 * Pull-to-refresh list of the current user's wallet transactions, fetched twenty per page.
 * getDataHttp requests the current page and sends success to the base class's setAction(isRefresh)
 * and errors to setThrowable. setData then pushes dataList into the adapter, and showNotMore
 * replaces any footer with an end-of-list footer. Each row shows the amount prefixed with
 * outInType, the time and a description, separated by one-pixel dividers drawn by a custom item
 * decoration.
 */
package com.galritra.activity.wallet;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.wallet.Transaction;
import com.galritra.fragment.basefragment.RxBasePullRefreshFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;
import com.galritra.view.scrollablelayout.ScrollableHelper;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TransactionsFragment extends RxBasePullRefreshFragment<Transaction, RecyclerView, PullToRefreshRecycleView> implements ScrollableHelper.ScrollableContainer {

    private RecyclerView rv_transactions;
    private TransactionAdapter mAdapter;

    public TransactionsFragment() {
        // Required empty public constructor
    }

    @Override
    protected int mainLayout() {
        return R.layout.fragment_hall_products;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The list is taken from pullToRefreshView, so this line relies on super.initView having
        // run first.
        rv_transactions = pullToRefreshView.getRefreshableView();
    }

    @Override
    protected void initMultiStateView() {
        EmptyDataView emptyDataView = new EmptyDataView(multiStateView.getView(MultiStateView.ViewState.EMPTY));
        emptyDataView.getEmptyText().setText(getResources().getString(R.string.no_data));
        emptyDataView.getEmptyImg().setImageResource(R.drawable.icon_no_data);
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        rv_transactions.setId(R.id.recyclerView);
        rv_transactions.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv_transactions.setLayoutManager(layoutManager);
        rv_transactions.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves one pixel below every item; onDraw paints exactly that strip, so both
                // must change together if the divider height changes.
                outRect.set(0, 0, 0, 1);

            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                final int top = parent.getPaddingTop();
                final int bottom = parent.getHeight() - parent.getPaddingBottom();

                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int itemLeft = child.getLeft() - params.leftMargin;
                    int itemRight = child.getRight() + params.rightMargin;
                    // The divider starts at the child's bottom edge plus its margin and ends one
                    // pixel later, kept inside the padding; e.g. a child ending at y=200 with no
                    // margin gets a divider from 200 to 201.
                    int itemTop = Math.max(top, child.getBottom() + params.bottomMargin);
                    int itemBottom = Math.min(bottom, itemTop + 1);

                    // save and restore keep each clip local to one child, so the next divider is
                    // not clipped away.
                    c.save();
                    c.clipRect(itemLeft, itemTop, itemRight, itemBottom);
                    c.drawColor(ContextCompat.getColor(parent.getContext(), R.color.list_divider_color_gray));
                    c.restore();

                }
            }
        });
        mAdapter = new TransactionAdapter(dataList);
        rv_transactions.setAdapter(mAdapter);
        // Called once the adapter is attached, so the pull-to-refresh header is not left in its
        // refreshing state.
        pullToRefreshView.onRefreshComplete();

    }


    @Override
    public void showNotMore() {
        // Footers are cleared first, so repeated calls leave only one end-of-list footer.
        mAdapter.removeAllFooterView();
        View footerView = View.inflate(getActivity(), R.layout.view_load_all_bottom, null);
        mAdapter.addFooterView(footerView);
    }

    @Override
    protected void setData(boolean isRefresh) {
        // The end-of-list footer is dropped whenever data is replaced and appears again only if
        // showNotMore runs.
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(dataList);
        rv_transactions.scrollBy(0, 20);
    }

    @Override
    protected Subscription getDataHttp(boolean isRefresh) {
        // page comes from the base class and 20 is the page size; work runs on the io scheduler
        // and results arrive on the main thread, where the adapter may be touched.
        return RestAPI.getInstance().galriTraService()
                .getMyWalletTransactions(GalriTraCommon.getUserId(getActivity()), page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isRefresh), setThrowable());
    }


    @Override
    public View getScrollableView() {
        return rv_transactions;
    }

    /**
     * Static, so it holds no reference to the fragment; it binds one Transaction to each row.
     */
    private static class TransactionAdapter extends BaseQuickAdapter<Transaction> {


        private DecimalFormat mDecimalFormat;

        private TransactionAdapter(List<Transaction> data) {
            super(R.layout.transaction_item, data);
            // One formatter is reused for every row; "0.00" always gives two decimals, e.g. 12.5
            // becomes 12.50 and 3 becomes 3.00.
            mDecimalFormat = new DecimalFormat("0.00");
        }


        @Override
        protected void convert(BaseViewHolder helper, Transaction item) {
            // The outInType text comes directly before the formatted amount, with no separator.
            helper.setText(R.id.tv_transaction_amount, String.format(Locale.getDefault(), "%s%s", item.outInType, mDecimalFormat.format(item.amount)));
            helper.setText(R.id.tv_transaction_time, item.createTime);
            helper.setText(R.id.tv_transaction_des, item.sourceTypeRemark);
        }
    }
}
