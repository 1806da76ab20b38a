/*
 * Lists the signed-in user's posted needs in a pull-to-refresh RecyclerView, and lets the user
 * open one or post a new one. The base class drives loading: it calls getDataHttp for the current
 * page, the reply goes through its setAction and setThrowable handlers into the shared dataList,
 * and setData or showNotMore then redraws the adapter and its footer. initView must run before
 * initVoid, because initVoid configures the list that initView takes from the pull-to-refresh
 * container.
 */
package com.galritra.hall;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.hall.MyNeed;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.view.MultiStateView;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyNeedsActivity extends RxBasePullRefreshActivity<MyNeed, RecyclerView, PullToRefreshRecycleView> {

    private RecyclerView rv_my_needs;
    private MyNeedAdapter mAdapter;

    @Override
    protected int mainLayout() {
        return R.layout.activity_my_needs;
    }

    @Override
    protected void initView() {
        super.initView();
        rv_my_needs = pullToRefreshView.getRefreshableView();
    }

    @Override
    protected void initMultiStateView() {
        // The empty-state view's button leads to the same posting screen as the navigation bar's
        // right button.
        multiStateView.getView(MultiStateView.ViewState.EMPTY).findViewById(R.id.btn_go_post_need).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), PostNeedActivity.class));
            }
        });
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.my_wanted);
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.ic_post_need);

        rv_my_needs.setId(R.id.recyclerView);
        rv_my_needs.setHasFixedSize(true);
        rv_my_needs.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built on the base class's dataList, which is the same list later passed
        // to setNewData.
        mAdapter = new MyNeedAdapter(dataList);
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's current data, and the chosen need's id is passed
                // as the "need_id" extra.
                startActivity(new Intent(view.getContext(), MyNeedDetailActivity.class).putExtra("need_id", mAdapter.getData().get(position).id));
            }
        });
        rv_my_needs.setAdapter(mAdapter);
        rv_my_needs.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves one pixel under every item and nothing on the other sides; onDraw paints
                // into that gap.
                outRect.set(0, 0, 0, 1);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int paddingTop = parent.getPaddingTop();
                int parentBottom = parent.getHeight() - parent.getPaddingBottom();
                for (int i = 0, size = parent.getChildCount(); i < size; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int left = child.getLeft() - lp.leftMargin;
                    int right = child.getRight() + lp.rightMargin;
                    // The strip sits just below each child's bottom margin and is clamped to the
                    // padded area. With height 800 and bottom padding 10, parentBottom is 790, so
                    // a child ending at 795 gets top 795 and bottom 790, an empty clip, and no
                    // line is drawn.
                    int top = Math.max(paddingTop, child.getBottom() + lp.bottomMargin);
                    int bottom = Math.min(parentBottom, top + 1);
                    // Saving and restoring around the clip keeps it from limiting later drawing on
                    // the same canvas.
                    c.save();
                    c.clipRect(left, top, right, bottom);
                    c.drawColor(ContextCompat.getColor(parent.getContext(), R.color.list_divider_color_gray));
                    c.restore();
                }
            }
        });
        pullToRefreshView.onRefreshComplete();
        super.initVoid();
    }

    @Override
    protected Subscription getDataHttp(boolean isRefresh) {
        // Asks for page number page, with 20 entries per page, for the current user id. The call
        // runs on an I/O thread, its result is handled on the main thread, and the Subscription is
        // returned to the base class.
        return RestAPI.getInstance().galriTraService().getMyNeeds(GalriTraCommon.getUserId(this), page, 20).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(setAction(isRefresh), setThrowable());
    }

    @Override
    protected void setData(boolean isRefresh) {
        // Dropping footers first keeps the "loaded all" footer from showNotMore from staying once
        // fresh data arrives.
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(dataList);
        //向下滚动20个像素
        rv_my_needs.scrollBy(0, 20);
    }

    @Override
    public void showNotMore() {
        // Clearing before adding means repeated calls still leave just one end-of-list footer.
        mAdapter.removeAllFooterView();
        View view = View.inflate(this, R.layout.view_load_all_bottom, null);
        mAdapter.addFooterView(view);
    }

    @Override
    protected void onNavRightBtnClick() {
        startActivity(new Intent(this, PostNeedActivity.class));
    }

    private static class MyNeedAdapter extends BaseQuickAdapter<MyNeed> {

        private MyNeedAdapter(List<MyNeed> data) {
            super(R.layout.my_need_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyNeed item) {
            helper.setText(R.id.tv_product_name, item.productName);
            helper.setText(R.id.tv_product_des, item.productDes);
            // A count of zero gets the fixed no-match message; any other count is formatted into
            // the template, so 3 yields matching_supplier_count filled with 3.
            if (item.matchingCount == 0) {
                helper.setText(R.id.tv_need_msg, helper.itemView.getContext().getString(R.string.no_matching_supplier_msg));
            } else {
                helper.setText(R.id.tv_need_msg, helper.itemView.getContext().getString(R.string.matching_supplier_count, item.matchingCount));
            }
        }
    }
}
