/*
 * Shows a paged list of news articles from the REST service and opens each one as a mobile web
 * page in ShowByGetUrlAndNameActivity. The base pull-refresh activity supplies dataList, the page
 * counter and the setAction/setThrowable callbacks. getDataHttp asks for the current page with 10
 * items, setData re-binds the adapter to dataList, and showNotMore appends an end-of-list footer.
 * initVoid configures the RecyclerView that initView fetched, and it creates the adapter before
 * handing control back to super.initVoid.
 */
package com.galritra.activity.silk;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.activity.silk.entity.SilkArticle;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * SILK news list activity
 */
public class SilkNewsActivity extends RxBasePullRefreshActivity<SilkArticle,RecyclerView,PullToRefreshRecycleView>{

    /**
     * The RecyclerView inside the pull-to-refresh wrapper; it is null until initView runs.
     */
    private RecyclerView rv_silk_news;
    private SilkNewsAdapter mAdapter;

    @Override
    protected int mainLayout() {
        return R.layout.activity_recycler_view;
    }

    @Override
    protected void initView() {
        super.initView();
        rv_silk_news = pullToRefreshView.getRefreshableView();
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.news);
        rv_silk_news.setId(R.id.recyclerView);
        // Tells the RecyclerView that changes to its content never change its own size, so adapter
        // updates do not force a full relayout.
        rv_silk_news.setHasFixedSize(true);
        rv_silk_news.setLayoutManager(new LinearLayoutManager(this));
        rv_silk_news.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter wraps the shared dataList, so setData only has to call setNewData with that
        // same list.
        mAdapter = new SilkNewsAdapter(dataList);
        rv_silk_news.setAdapter(mAdapter);
        // Clears the wrapper's refreshing state before the base class continues its setup.
        pullToRefreshView.onRefreshComplete();
        super.initVoid();
    }

    @Override
    protected Subscription getDataHttp(boolean isRefresh) {
        // Page size is fixed at 10; page is an inherited field read at call time, so paging
        // depends on the base class advancing it between loads.
        return RestAPI.getInstance().galriTraService()
                .getArticles(page, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isRefresh),setThrowable());
    }

    @Override
    protected void setData(boolean isRefresh) {
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(dataList);
        // After rows are replaced, the list is shifted down by 20 pixels, the same as on the
        // community screen.
        rv_silk_news.scrollBy(0,20);
    }

    @Override
    public void showNotMore() {
        // Clearing footers first keeps at most one "load all" footer, even when showNotMore runs
        // more than once.
        mAdapter.removeAllFooterView();
        View notMoreView = View.inflate(this,R.layout.view_load_all_bottom,null);
        mAdapter.addFooterView(notMoreView);
    }

    /**
     * Static, so it holds no reference to the activity; it reaches a Context through the clicked
     * view instead.
     */
    private static class SilkNewsAdapter extends BaseQuickAdapter<SilkArticle>{

        private SilkNewsAdapter(List<SilkArticle> data) {
            super(R.layout.silk_news_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final SilkArticle item) {
            // Only contentShort is parsed as HTML through Html.fromHtml; title, tag and time are
            // set as plain text.
            helper.setText(R.id.tv_silk_news_title, item.title)
                    .setText(R.id.tv_silk_news_content, Html.fromHtml(item.contentShort))
                    .setText(R.id.tv_silk_news_tag,item.tag)
                    .setText(R.id.tv_silk_news_time, item.publishTime)
                    .setOnClickListener(R.id.ll_silk_news, new View.OnClickListener() {
                        // The detail link uses "cn" only when the app language equals "zh" and
                        // "en" for any other language, then appends the article id; e.g. id 42
                        // under "zh" gives a path ending in /cn/mobile/newarticledetailh5/42.
                        @Override
                        public void onClick(View v) {
                            //跳到新闻详情界面
                            v.getContext().startActivity(new Intent(v.getContext(), ShowByGetUrlAndNameActivity.class).
                                    putExtra("url", "https://news.example/" + (TextUtils.equals("zh", GalriTraCommon.getLanguage()) ? "cn" : "en")+"/mobile/newarticledetailh5/" + item.id));
                        }
                    });

        }
    }
}
