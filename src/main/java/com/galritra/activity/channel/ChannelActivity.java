/*
 * Shows one channel's detail page: a header with the channel's picture, texts, country flag, map
 * link and trial button, above a paged list of the channel's shops. initView builds the list and
 * header, then asks the server for the channel by the hall id from the intent and the logged-in
 * user id. When that reply arrives, fillHeaderData fills the header and calls setGetDataTask(true)
 * to start the shop list load. getDataHttp needs the loaded channel's id, so the shop list is not
 * loaded through setGetDataTask until the channel reply has been handled.
 */
package com.galritra.activity.channel;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.adapter.ChannelAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.channel.Channel;
import com.galritra.entity.channel.ChannelShop;
import com.galritra.entity.home.Hall;
import com.galritra.entity.home.ResponseData;
import com.galritra.hall.ApplyTrialActivity;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.MultiStateView;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChannelActivity extends RxBasePullRefreshActivity<ChannelShop, RecyclerView, PullToRefreshRecycleView> {

    private Context context;
    private ChannelAdapter adapter;
    private String hallId;
    private RecyclerView recyclerView;
    private View headerView;
    /**
     * Set only by the channel-info reply in initView; it stays null until then, and setGetDataTask
     * checks it.
     */
    private Channel channel;

    @Override
    protected void initData() {
        super.initData();
        context = this;
        // The extra key here is "hall_id"; a missing extra leaves hallId null and it is still sent
        // in the channel request.
        hallId = getIntent().getStringExtra("hall_id");
    }

    @Override
    protected int mainLayout() {
        return R.layout.channel_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        multiStateView = (MultiStateView) getView(R.id.multistateview);

        pullToRefreshView = (PullToRefreshRecycleView) getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // A single-column vertical staggered grid lays rows out like a plain vertical list.
        StaggeredGridLayoutManager layoutmManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutmManager);
        adapter = new ChannelAdapter(dataList, context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; it is added as the adapter's header so it scrolls with the
        // shop rows.
        headerView = inflater.inflate(R.layout.channel_activity_header, null);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        String userid = getLoginInfo().userID;
        // The channel reply is handled on the main thread, because fillHeaderData touches views.
        // Errors go to the base class handler, and the header then stays unfilled.
        RestAPI.getInstance().galriTraService()
                .GetChannelCircleInfoByHallID(hallId, userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Channel>>() {
                    @Override
                    public void call(ResponseData<Channel> responseData) {
                        channel = responseData.data;
                        fillHeaderData(channel);
                    }
                }, setThrowable());
    }

    /**
     * Needs headerView from initView. It is also the only place in this class that calls
     * setGetDataTask(true), so the shop list only starts loading once the channel is known.
     */
    private void fillHeaderData(final Channel channel){
        ImageView headIcon = (ImageView) headerView.findViewById(R.id.channel_i_1);
        ImageLoader.getInstance().displayImage(channel.getTitleImg(), headIcon, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());

        TextView headName = (TextView) headerView.findViewById(R.id.channel_t_1);
        headName.setText(channel.getName());

        TextView headContent = (TextView) headerView.findViewById(R.id.channel_t_2);
        headContent.setText(channel.getContent());

        TextView lableCountry = (TextView) headerView.findViewById(R.id.channel_t_3);
        lableCountry.setText(channel.getCountry());

        TextView labelHallName = (TextView) headerView.findViewById(R.id.channel_t_4);
        labelHallName.setText(channel.getHallName());

        TextView labelAddress = (TextView) headerView.findViewById(R.id.channel_t_5);
        labelAddress.setText(channel.getAddress());

        View labelLocation = headerView.findViewById(R.id.channel_l_1);
        // Tapping the location row builds a Hall that holds only the channel's coordinates and
        // name, and hands it to the helper's navigate.
        labelLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hall h = new Hall();
                h.latitude = channel.getLatitude();
                h.longitude = channel.getLongitude();
                h.name = channel.getName();
                GalritraCenter.getInstance().helper.navigate(context, h);
            }
        });

        // The helper returns a drawable id for the country, with 0 meaning no image; in that case
        // the flag view is hidden so no empty slot takes space.
        int res = GalritraCenter.getInstance().helper.getImage(channel.getCountry(), context);
        ImageView imgReg = (ImageView) headerView.findViewById(R.id.channel_i_flag);
        if (res == 0) {
            imgReg.setVisibility(View.GONE);
        } else {
            imgReg.setVisibility(View.VISIBLE);
            imgReg.setImageResource(res);
        }

        setNavigationTitle(channel.getName());

        // This view is looked up in the activity layout, not in the header.
        TextView trialButton = (TextView)findViewById(R.id.contact_avatar);
        // The trial button shows only when the user's Countryusertype is not 1 and the channel's
        // isSale is 0. For example, a type-2 user on a channel with isSale 0 sees it, while isSale
        // 1 hides it for everyone.
        if (getLoginInfo().Countryusertype!=1 && channel.getIsSale()==0) {
            trialButton.setVisibility(View.VISIBLE);
        } else {
            trialButton.setVisibility(View.GONE);
        }
        trialButton.setText(R.string.apply_trial);

        trialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hall h = new Hall();
                h.name = channel.getName();
                h.channelShopID = channel.getID();
                // ApplyTrialActivity receives a Hall that carries the channel's name and its id as
                // channelShopID.
                startActivity(new Intent(context, ApplyTrialActivity.class).putExtra("hall", h));
            }
        });

        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        setGetDataTask(true);
    }

    /**
     * Calls made while channel is still null are dropped, so getDataHttp, which reads
     * channel.getID(), is not reached this way before the header reply.
     */
    @Override
    protected void setGetDataTask(boolean set) {
        if(channel == null){
            return;
        }
        super.setGetDataTask(set);
    }

    @Override
    protected Subscription getDataHttp(final boolean isClean) {
        // Requests page `page` with a page size of 10. page is advanced only after a reply with
        // data and code 0 has been merged.
        return RestAPI.getInstance().galriTraService()
                .GetChannelShopList(channel.getID()+"", page + "", "10")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<ChannelShop>>>() {
                    @Override
                    public void call(ResponseData<List<ChannelShop>> result) {
                        pullToRefreshView.onRefreshComplete();
                        hideProgressDialog();
                        try {
                            if (result.data != null && result.state.code == 0) {
                                // On a refresh (isClean) the old rows are cleared first, so the
                                // new page replaces the list instead of being appended.
                                if (isClean) {
                                    dataList.clear();
                                }
                                dataList.addAll(result.data);
                                setData(isClean);
                                page++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideProgressDialog();
                        }

                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        // A refresh mode that has been switched off stays off; the mode logic
                        // below is skipped.
                        if (pullToRefreshView.getMode() == PullToRefreshRecycleView.Mode.DISABLED) {
                            return;
                        }
                        // A load-more that returns nothing, such as page 3 coming back empty,
                        // shows the no-more notice and keeps only pull-from-start, which turns off
                        // further load-more. Any other reply, including a refresh, turns both
                        // directions back on.
                        if (!isClean && (result.data == null || result.data.size() <= 0)) {
                            showNotMore();
                            pullToRefreshView.setMode(PullToRefreshRecycleView.Mode.PULL_FROM_START);
                        } else {
                            pullToRefreshView.setMode(PullToRefreshRecycleView.Mode.BOTH);
                        }
                    }
                }, setThrowable());
    }

    @Override
    protected void setData(boolean isClean) {
        // Footer views are removed before the full list is rebound.
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        // Nudges the list by 20 pixels after the rebind.
        recyclerView.scrollBy(0, 20);
    }
}
