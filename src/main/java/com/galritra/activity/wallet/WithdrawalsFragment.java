/*
 * Lists the signed-in user's wallet withdrawals in a pull-to-refresh RecyclerView, fetched 20 at a
 * time. getDataHttp requests the current page and hands the results to the base class. setData
 * then pushes the shared dataList into WithdrawalAdapter, and showNotMore adds an end-of-list
 * footer. initView must run before initVoid, because initVoid sets up the list, its 1px dividers
 * and the item clicks that open WithdrawDetailActivity. The adapter colors a status tag, formats
 * the amount and shows a reject reason only when one exists.
 */
package com.galritra.activity.wallet;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.wallet.Withdrawal;
import com.galritra.fragment.basefragment.RxBasePullRefreshFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;
import com.galritra.view.scrollablelayout.ScrollableHelper;

import java.text.DecimalFormat;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WithdrawalsFragment extends RxBasePullRefreshFragment<Withdrawal, RecyclerView, PullToRefreshRecycleView> implements ScrollableHelper.ScrollableContainer{

    /**
     * Taken from pullToRefreshView in initView and null until then, so initVoid, setData and
     * getScrollableView all depend on initView having run first.
     */
    private RecyclerView rv_withdrawals;
    private WithdrawalAdapter mAdapter;
    @Override
    protected int mainLayout() {
        // Reuses the fragment_hall_products layout rather than a withdrawal-specific one.
        return R.layout.fragment_hall_products;
    }

    @Override
    protected void initView(View mainView) {
        super.initView(mainView);
        rv_withdrawals = pullToRefreshView.getRefreshableView();
    }

    @Override
    protected void initMultiStateView() {
        // Only the EMPTY state is customised, with the no-data text and icon.
        View emptyView = multiStateView.getView(MultiStateView.ViewState.EMPTY);
        EmptyDataView mEmptyDataView = new EmptyDataView(emptyView);
        mEmptyDataView.getEmptyText().setText(getResources().getString(R.string.no_data));
        mEmptyDataView.getEmptyImg().setImageResource(R.drawable.icon_no_data);
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        rv_withdrawals.setId(R.id.recyclerView);

        rv_withdrawals.setHasFixedSize(true);
        rv_withdrawals.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_withdrawals.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves a 1px strip under every item for onDraw to paint; without this offset
                // the next item would sit on top of the painted strip and hide it.
                outRect.set(0, 0, 0, 1);//这里有1px的缝隙
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                final int top = parent.getPaddingTop();
                final int bottom = parent.getHeight() - parent.getPaddingBottom();
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                    final int left = child.getLeft() - layoutParams.leftMargin;
                    final int right = child.getRight() + layoutParams.rightMargin;
                    // The strip starts at the child's bottom edge plus its margin and is clamped
                    // to the padded area. For example, a child ending at y=120 with no margin gets
                    // the strip 120–121, and the min keeps the strip out of the bottom padding.
                    final int topChild = Math.max(top, child.getBottom() + layoutParams.bottomMargin);
                    final int bottomChild = Math.min(bottom, topChild + 1);//画出1px间隙
                    // save and restore undo each child's clip, so the next strip is not limited by
                    // it.
                    c.save();
                    c.clipRect(left, topChild, right, bottomChild);
                    c.drawColor(ContextCompat.getColor(parent.getContext(), R.color.list_divider_color_gray));
                    c.restore();
                }
            }
        });
        // The adapter is built on the same dataList the base class fills, so a click position
        // indexes straight into that list.
        mAdapter = new WithdrawalAdapter(dataList);
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the detail screen with the withdrawal id passed as a string extra named
                // id.
                startActivity(new Intent(view.getContext(), WithdrawDetailActivity.class).putExtra("id", String.valueOf(dataList.get(position).id)));
            }
        });
        rv_withdrawals.setAdapter(mAdapter);
        pullToRefreshView.onRefreshComplete();
    }

    @Override
    public void showNotMore() {
        // Clearing footers first keeps repeated calls from stacking several end-of-list footers.
        mAdapter.removeAllFooterView();
        View view = View.inflate(getActivity(), R.layout.view_load_all_bottom, null);
        mAdapter.addFooterView(view);
    }

    @Override
    protected void setData(boolean isClear) {
        // Drops any footer left by an earlier showNotMore before the refreshed list is shown, then
        // shifts the list by 20 pixels.
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(dataList);
        rv_withdrawals.scrollBy(0, 20);
    }

    @Override
    protected Subscription getDataHttp(boolean isClear) {
        // Requests page `page` with 20 rows for the stored user ID. The call runs on the IO
        // scheduler, and results arrive on the main thread at the base class's setAction(isClear)
        // and setThrowable() handlers. The returned Subscription lets the caller unsubscribe.
        return RestAPI.getInstance().galriTraService()
                .getMyWalletWithdrawals(GalriTraCommon.getUserId(getActivity()), page, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isClear), setThrowable());
    }

    private static class WithdrawalAdapter extends BaseQuickAdapter<Withdrawal> {

        /**
         * Always formats with exactly two decimals, so 12.5 becomes 12.50 and 3 becomes 3.00.
         */
        private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");
        private WithdrawalAdapter(List<Withdrawal> data) {
            super(R.layout.withdrawal_item, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Withdrawal withdrawal) {
            // Statuses 0 and 2 get a colored bracketed prefix; any other status shows plain
            // Withdrawal.
            if(withdrawal.status == 0){
                SpannableString ss = new SpannableString("[Under review] Withdrawal");
                // The span ends just past the closing bracket: ']' is at index 13, so characters
                // 0–13, the whole [Under review] tag, are colored.
                ss.setSpan(new ForegroundColorSpan(0xffd33d3d),0, "[Under review] Withdrawal".indexOf("]")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                baseViewHolder.setText(R.id.tv_withdrawal_des, ss);
            }else if(withdrawal.status == 2){
                SpannableString ss = new SpannableString("[Rejected] Withdrawal");
                // Same rule here: ']' is at index 9, so only [Rejected] is colored.
                ss.setSpan(new ForegroundColorSpan(0xffd33d3d),0, "[Rejected] Withdrawal".indexOf("]")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                baseViewHolder.setText(R.id.tv_withdrawal_des, ss);
            }else {
                baseViewHolder.setText(R.id.tv_withdrawal_des, "Withdrawal");
            }
            baseViewHolder.setText(R.id.tv_withdrawal_amount, mDecimalFormat.format(withdrawal.amount));
            baseViewHolder.setText(R.id.tv_withdrawal_time, withdrawal.date);
            // Visibility is set in both branches because holders are reused; otherwise a reason
            // row left visible by an earlier rejected item would show on a later one. A null
            // reason counts as empty.
            if(TextUtils.isEmpty(withdrawal.rejectReason)){
                baseViewHolder.setVisible(R.id.ll_reject_reason, false);
            }else {
                baseViewHolder.setVisible(R.id.ll_reject_reason, true);
                baseViewHolder.setText(R.id.tv_reject_reason, withdrawal.rejectReason);
            }
        }
    }

    @Override
    public View getScrollableView() {
        return rv_withdrawals;
    }
}
