/*
 * Lists the halls the logged-in user has collected in a vertical pull-to-refresh list, loading ten
 * per page from the REST service. RxBasePullRefreshFragment supplies the shared dataList, the page
 * counter and the multi-state view, and calls the hooks here. initView takes the RecyclerView, and
 * initVoid builds the adapter over dataList, so initVoid needs that RecyclerView to be set
 * already. getDataHttp starts a request whose results go to the base's setAction, and setData
 * hands the list to the adapter. Each row's checkbox sends a collect or uncollect request, and
 * tapping a row opens the hall's detail screen.
 */
package com.galritra.activity.myaccount;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.entity.home.Hall;
import com.galritra.entity.home.ResponseData;
import com.galritra.fragment.basefragment.RxBasePullRefreshFragment;
import com.galritra.hall.HallDetailActivity;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HallComFragment extends RxBasePullRefreshFragment<Hall, RecyclerView, PullToRefreshRecycleView> {
    private RecyclerView waterfall_container;
    private BaseQuickAdapter<Hall> mAdapter;

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The list lives inside the pull-to-refresh wrapper, and initVoid later attaches the
        // adapter to this reference.
        waterfall_container = pullToRefreshView.getRefreshableView();
        waterfall_container.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        waterfall_container.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void initMultiStateView() {
        EmptyDataView emptyDataView = new EmptyDataView(multiStateView.getView(MultiStateView.ViewState.EMPTY));
        emptyDataView.getEmptyText().setText(getResources().getString(R.string.companymsg));
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        // The adapter is given dataList itself, which is the same list the base fills and setData
        // passes back.
        mAdapter = new BaseQuickAdapter<Hall>(R.layout.colloct_hall_item, dataList) {
            @Override
            protected void convert(final BaseViewHolder helper, final Hall item) {
                CardView convertView = (CardView) helper.getConvertView();
                // The card's own layout params are reused. Every row gets margins from dipToPx of
                // 10, 20 and 10 for left, top and right, with none at the bottom.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)convertView.getLayoutParams();
                layoutParams.setMargins(dipToPx(10.0F),dipToPx(20.0F),dipToPx(10.0F),0);
                convertView.setLayoutParams(layoutParams);
                helper.setText(R.id.hall_name, item.name);
                ImageView hall_img = helper.getView(R.id.hall_img);
                // With no logo URL, a built-in drawable is chosen by type, where 0, 1 and 2 each
                // have their own icon. Any other type sets no image in this branch.
                if (TextUtils.isEmpty(item.logo)){
                    if (item.type == 0){
                        hall_img.setImageResource(R.drawable.ic_ifs_logo);
                    }else if (item.type == 1){
                        hall_img.setImageResource(R.drawable.ic_poc_logo);
                    }else if (item.type == 2){
                        hall_img.setImageResource(R.drawable.ic_voc_logo);
                    }
                }else {
                    GalritraCenter.getInstance().helper.setOconnectDefaultImage(item.logo, hall_img, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance()
                    .getOconnectPdtOptions());
                }

                // 1 = collected, 2 = collection cancelled
                if (item.collectState == 0){
                    // An unset state of 0 is stored as 1, so the checkbox starts checked and the
                    // toggle below has a defined value to flip.
                    item.collectState = 1;
                }
                final CheckBox hall_collect = helper.getView(R.id.hall_colloct_check);
                // The listener is removed before setChecked because this view may be recycled from
                // another row. Otherwise setting the checked state would fire the old listener and
                // send a request for the wrong hall.
                hall_collect.setOnCheckedChangeListener(null);
                hall_collect.setChecked((item.collectState == 1));
                // Re-enabled on every bind, which also undoes the disable done during a request
                // once notifyDataSetChanged rebinds this row.
                hall_collect.setEnabled(true);
                hall_collect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Stays disabled until the request answers, so repeated taps cannot send
                        // overlapping requests for the same hall.
                        hall_collect.setEnabled(false);
                        // Sends 1 when the box is now checked and 0 when it is unchecked. The work
                        // runs on the io scheduler and the callbacks run on the main thread so
                        // they can touch views.
                        RestAPI.getInstance().galriTraService().favouriteHall(getLoginInfo().userID, item.id, isChecked ? 1 : 0)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseData<Object>>() {
                            @Override
                            public void call(ResponseData<Object> responseData) {
                                if(responseData.state.code == 0){
                                    // Success flips the state between 1 and 2. A collected hall
                                    // (1) that is unchecked becomes 2, and checking it again gives
                                    // 1, which also picks the toast text.
                                    item.collectState = item.collectState == 1 ? 2 : 1;
                                    StringsApp.getInstance().showToast(item.collectState == 1 ? R.string.collot_success : R.string.cancel_collot_success);
                                    hall_collect.setEnabled(true);
                                }else {
                                    // On a non-zero code collectState is left as it was. The
                                    // rebind resets the checkbox from it and enables the checkbox
                                    // again.
                                    notifyDataSetChanged();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Any error from the request is handled like a failed code:
                                // rebinding restores the checkbox to the stored state.
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        };
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener(){

            @Override
            public void onItemClick(View view, int position) {
                // The "hall_id" extra carries the id of the item at the tapped adapter position in
                // dataList.
                startActivity(new Intent(getActivity(), HallDetailActivity.class).putExtra("hall_id", dataList.get(position).id));
            }
        });
        waterfall_container.setAdapter(mAdapter);
    }

    @Override
    protected Subscription getDataHttp(boolean isPullRefresh) {
        // page comes from the base and is sent as a string, with a fixed page size of "10".
        return RestAPI.getInstance().galriTraService().getMyCollectHall(getLoginInfo().userID, page + "", "10")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(setAction(isPullRefresh), setThrowable());
    }

    @Override
    protected void setData(boolean isPullRefresh) {
        // Old footers such as the "all loaded" view are removed before the new data is set, so
        // they do not linger after a refresh.
        mAdapter.removeAllFooterView();
        mAdapter.setNewData(dataList);
        waterfall_container.scrollBy(0, 20);
    }

    @Override
    public void showNotMore() {
        // Clearing first keeps repeated calls down to a single "all loaded" footer.
        mAdapter.removeAllFooterView();
        View view = View.inflate(getActivity(), R.layout.view_load_all_bottom, null);
        view.setBackgroundResource(R.color.selling_text_bg);
        mAdapter.addFooterView(view);
    }

    @Override
    protected int mainLayout() {
        return R.layout.colloct_hall_layout;
    }
}
