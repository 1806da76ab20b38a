/*
 * Shows a single-column list of chat contacts fetched from the server, and opens the tapped
 * contact through a VIEW intent. onCreateView binds the views with ButterKnife, then initVoid
 * hides the back button, sets the title, builds the adapter over datas and wires pull-to-refresh
 * to getData. onResume shows the spinner and fetches each time the fragment resumes. getData
 * requests on an IO thread and replaces the adapter data on the main thread.
 */
package com.galritra.selection.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.util.LocalManageUtil;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.paloma.R;
import com.galritra.selection.chat.entity.WhatsAppEntity;
import com.galritra.selection.data.network.RestAPI;
import com.galritra.selection.ui.base.BaseFragment;
import com.galritra.selection.util.SharedPreferenceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ContractListFragmet extends BaseFragment {

    @BindView(R.id.contract_srl)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.contract_rec)
    RecyclerView recyclerView;
    @BindView(R.id.nav_header_title)
    TextView nav_header_title;
    @BindView(R.id.back_btn)
    View back_btn;

    private Context context;
    private List<WhatsAppEntity> datas = new ArrayList<>();
    private Disposable mDisposable;
    private Unbinder mUnBinder;
    private int page = 1;
    private BaseQuickAdapter<WhatsAppEntity> adapter;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contract, container, false);
        mUnBinder = ButterKnife.bind(this, view);
        context = getActivity();
        initVoid();
        return view;
    }

    private void initVoid() {
        back_btn.setVisibility(View.GONE);
        nav_header_title.setText(com.galritra.R.string.chat);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // A staggered grid with one span and vertical orientation behaves as a plain vertical
        // list.
        StaggeredGridLayoutManager mLayoutManger = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManger);
        // convert runs each time a row is bound. It loads the avatar with a placeholder, sets the
        // name and remark, and sets a new click listener so that the listener always matches the
        // current item.
        adapter = new BaseQuickAdapter<WhatsAppEntity>(R.layout.layout_contract_item_rec, datas) {
            @Override
            protected void convert(BaseViewHolder helper, WhatsAppEntity item) {
                ImageView icon = helper.getView(R.id.icon_img);
                Glide.with(ContractListFragmet.this.getActivity())
                        .load(item.icon)
                        .placeholder(R.drawable.avatar_default)
                        .into(icon);
                helper.setText(R.id.user_name_txt, item.chatName)
                        .setText(R.id.content_txt, item.chatRemark);
                helper.getConvertView().setOnClickListener((v) -> {
                    try {
                        Uri uri;
                        if (item.isGroup == 0) {
                            uri = Uri.parse("whatsapp://send?phone=" + item.whatsappNumber);
                        } else {
                            uri = Uri.parse(item.whatsappNumber);
                        }
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(mContext, getString(R.string.whats_app_not_fund), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                });
            }
        };
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh resets page to 1 and fetches again; the spinner is stopped in both
        // result callbacks of getData.
        refreshLayout.setOnRefreshListener(() -> {
            page = 1;
            getData();
        });

    }

    public void setTimer() {
    }


    /**
     * Sends the user id, the app language code and the stored "app_name" preference, which
     * defaults to an empty string.
     */
    public void getData() {
        RestAPI.getInstance().galriTraService()
                .chatConversationList(MyApplication.getUserId_2(), LocalManageUtil.getApplicationLanguage(getActivity()).getLanguage(), SharedPreferenceManager.getInstance().getString("app_name",""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // refreshLayout becomes null once the ButterKnife binding is cleared, and the
                    // response can arrive after that, so the check avoids a crash.
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    // A null response or a null list leaves the rows already shown unchanged.
                    if (data == null || data.data == null) {
                        return;
                    }
                    adapter.setNewData(data.data);
                }, e -> {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // setRefreshing(true) does not call the refresh listener, so getData is called directly
        // here.
        refreshLayout.setRefreshing(true);
        getData();
    }

}
