/*
 * Settings screen for one chat room: a four-column grid of the room's users, a show-names switch,
 * and a row that opens the room's store. It needs a rid from the intent and closes without one.
 * The switch reads and writes the preference "is_show_name_" plus rid, the same key
 * MessageActivity checks on resume, which is how a toggle here changes the conversation view.
 * Users are fetched once when the screen starts.
 */
package com.galritra.selection.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.da.lon.wang.xlg.activity.store.StoreDetailActivity;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.paloma.R;
import com.galritra.selection.chat.adapter.UserHeadAdapter;
import com.galritra.selection.chat.entity.UserEntity;
import com.galritra.selection.data.network.RestAPI;
import com.galritra.selection.util.SharedPreferenceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表
 */
public class MessageDetailActivity extends GalritraBaseSwipeActivity {

    @BindView(R.id.contract_rec)
    RecyclerView recyclerView;
    @BindView(R.id.showname_switch_btn)
    CheckBox showNameCheck;
    @BindView(R.id.show_notify_btn)
    CheckBox showNotifyCheck;


    UserHeadAdapter adapter;
    List<UserEntity> datas = new ArrayList<>();
    String rid, storeId;

    Context context;

    @Override
    protected int mainLayout() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initData() {
        super.initData();
        rid = getIntent().getStringExtra("rid");
        storeId = getIntent().getStringExtra("store_id");
        // Without a room id there is nothing to load or configure, so the screen closes before
        // context is set.
        if (rid == null) {
            finish();
            return;
        }
        context = this;

    }

    @Override
    protected void initView() {
        setNavigationTitle(R.string.mine_set);
        ButterKnife.bind(this);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        adapter = new UserHeadAdapter(datas, context);
        recyclerView.setAdapter(adapter);

        // Defaults to off when the room has never been toggled.
        boolean isShow = SharedPreferenceManager.getInstance().getBoolean("is_show_name_" + rid, false);
        showNameCheck.setChecked(isShow);
        // Writes on each toggle, so the choice is stored however the screen is left.
        showNameCheck.setOnCheckedChangeListener((v, b) -> SharedPreferenceManager.getInstance().setBoolean("is_show_name_" + rid, showNameCheck.isChecked()));

    }

    @Override
    protected void initVoid() {
        super.initVoid();
        getData(true);
    }

    private void getData(boolean isToScroll) {
        // Replaces the whole list with the response; a null body leaves the previous users shown,
        // and errors are only printed.
        RestAPI.getInstance().galriTraService().chatUserList(rid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (data != null && data.data != null) {
                        datas.clear();
                        datas.addAll(data.data);
                        adapter.notifyDataSetChanged();
                    }
                }, e -> {
                    e.printStackTrace();
                });
    }

    @OnClick(R.id.all_member_layout)
    public void viewMoreGoods() {
        // With no store id the row does nothing.
        if (TextUtils.isEmpty(storeId)) return;
        Intent intent = new Intent(this, StoreDetailActivity.class);
        intent.putExtra("id", storeId);
        startActivity(intent);
    }
}
