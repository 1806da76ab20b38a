/*
 * Shows the trial rules as a numbered list of cards below a fixed header. The rules come from the
 * trial_rules string array rather than a server: getDataHttp wraps them in a ResponseData with
 * code 0, so the base class's success path fills dataList, and setData hands that list to the
 * inner RuleAdapter. Pull-to-refresh is turned off once the rules are shown.
 */
package com.galritra.activity.act.trial;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.ResponseData;
import com.galritra.view.MultiStateView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

//试销规则页面
public class TrialRulesActivity extends RxBasePullRefreshActivity<String, RecyclerView, PullToRefreshRecycleView> {
    private RuleAdapter adapter;
    private RecyclerView recyclerView;
    private Context context;
    private View headerView;

    @Override
    protected void initData() {
        super.initData();
        context = this;
    }

    @Override
    protected int mainLayout() {
        return R.layout.channel_activity;
    }
    @Override
    protected void initView() {
        super.initView();
        setNavigationTitle(R.string.trial_rule);
        multiStateView = (MultiStateView) getView(R.id.multistateview);
        pullToRefreshView = (PullToRefreshRecycleView) getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());

        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager layaout = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layaout);

        adapter = new RuleAdapter(dataList, context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout attributes on its root in the XML are ignored;
        // as the adapter's header it shifts every rule's layout position by one.
        headerView = inflater.inflate(R.layout.trial_rule_header, null);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected Subscription getDataHttp(boolean isClean) {
        // defer reads the resources at subscription, on the io thread, rather than when
        // getDataHttp is called.
        return Observable.defer(new Func0<Observable<ResponseData<List<String>>>>() {
            @Override
            public Observable<ResponseData<List<String>>> call() {
                List<String> temp = new ArrayList<>();
                String[] rules = getResources().getStringArray(R.array.trial_rules);
                temp.addAll(Arrays.asList(rules));
                ResponseData<List<String>> response = new ResponseData<List<String>>();
                response.state = new ResponseData.State();
                // Code 0 is set so the locally built response takes the same path as a successful
                // server reply.
                response.state.code = 0;
                response.data = temp;
                return Observable.just(response);
            }})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(true), setThrowable());
    }

    @Override
    protected void setData(boolean isClean){
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        recyclerView.scrollBy(0, 20);
        // Refresh is turned off after the rules are displayed, so later pulls cannot reload the
        // same local data.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    public int dipToPx(float dpValue) {
        // Reads the activity's own resources rather than the context field.
        final float scale = getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    private class RuleAdapter extends BaseQuickAdapter<String> {
        private Context context;
        public RuleAdapter(List<String> data, Context context){
            super(R.layout.trial_rule_item, data);
            this.context = context;
        }
        @Override
        protected void convert(BaseViewHolder holder, String item) {
            // Subtracting the header count gives a 0-based index among the rules, e.g. with one
            // header the first rule at layout position 1 gets 0, and that index is the number
            // displayed.
            int position = holder.getLayoutPosition() -getHeaderViewsCount();
            holder.setText(R.id.trial_rule_t_1, "" +position)
                    .setText(R.id.trial_rule_t_2, item);
            View card = holder.getView(R.id.trial_rule_card);
            View line = holder.getView(R.id.trial_rule_line);
            // The casts require the card's parent to be a LinearLayout and the line's parent a
            // FrameLayout in trial_rule_item.
            LinearLayout.LayoutParams c_params = (LinearLayout.LayoutParams) card.getLayoutParams();
            FrameLayout.LayoutParams l_params = (FrameLayout.LayoutParams) line.getLayoutParams();

            // The last rule, e.g. index 4 of 5, gets a 20dp bottom margin on both card and line;
            // the others get -3dp, and both branches set margins because recycled rows keep the
            // previous values.
            if (position == (getData().size() - 1)) {
                c_params.setMargins(dipToPx(13f), dipToPx(-1f), dipToPx(13f), dipToPx(20f));
                l_params.setMargins(0, 0, 0, dipToPx(20f));
            } else {
                c_params.setMargins(dipToPx(13f), dipToPx(-1f), dipToPx(13f), dipToPx(-3f));
                l_params.setMargins(0, 0, 0, 0);
            }
        }
    }
}
