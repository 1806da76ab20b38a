/*
 * Shows one chat conversation as a scrolling list, loading messages from the server page by page
 * and merging every loaded page into one sorted list with duplicates removed. Each load (first
 * open, pull-to-refresh for older pages, a finished send, or the 5-second foreground poll) goes
 * through getData, whose results dealData folds into msgMap and copies into datas, the list the
 * adapter displays. The room id rid may come from the intent or be learned from the first
 * response. It is then handed to the MsgSender and used as the key of the per-room show-name
 * preference. The isToScroll field is shared between getData and the adapter's toBottom callback,
 * so the adapter does not scroll the list while a request is in flight.
 */
package com.galritra.selection.chat;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.da.lon.wang.xlg.activity.store.StoreDetailActivity;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.paloma.R;
import com.galritra.selection.chat.adapter.MessageAdapter;
import com.galritra.selection.chat.entity.MsgEntity;
import com.galritra.selection.data.network.RestAPI;
import com.galritra.selection.util.SharedPreferenceManager;
import com.galritra.util.StringHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

public class MessageActivity extends GalritraBaseSwipeActivity {

    @BindView(R.id.contract_srl)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.contract_rec)
    RecyclerView recyclerView;
    @BindView(R.id.nav_header_right_btn_image_2_count)
    TextView moreBtn;
    @BindView(R.id.send_pro)
    ProgressBar send_pro;

    private MessageAdapter adapter;
    /**
     * Rows shown by the adapter; rebuilt from msgMap after each response rather than appended to,
     * so its size equals the number of distinct messages loaded so far.
     */
    private List<MsgEntity> datas = new ArrayList<>();
    // messages keyed by their add time, then by sender, type and content, used to de-duplicate
    // and sort; messages sharing an add time keep the order they first came in
    private Map<Long, Map<String, MsgEntity>> msgMap = new HashMap<>();

    /**
     * Page requested by the next getData call; pull-to-refresh derives it from the row count, and
     * failed or empty responses step it back by one.
     */
    private int page = 1;
    private String pid, userId;
    private Context context;
    /**
     * May still be null after initData when the intent carries no "rid"; getData then fills it
     * from the first response that has messages.
     */
    private String rid = "";//聊天记录ID  没有为空
    private String store_id = "";
    private boolean isShowName = false;
    private MsgSender msgSender;
    /**
     * When non-empty, requests go by service member id and rid and store_id are sent as empty
     * strings.
     */
    private String service_member_id = "";

    @Override
    protected int mainLayout() {
        return R.layout.activity_message;
    }

    @Override
    protected void initData() {
        super.initData();
        context = this;
        pid = getIntent().getStringExtra("pid");
        rid = getIntent().getStringExtra("rid");
        store_id = getIntent().getStringExtra("store_id");
        userId = PreferenceUtils.getInstance().getSettingStr("user_id", "");
        service_member_id = getIntent().getStringExtra("serviceId");
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        setNavRightBtnVisibility(View.VISIBLE);
        setNavRightBtnImageRes(R.drawable.icon_per2);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // Anonymous subclass so the adapter's toBottom callback can scroll to the end of the list,
        // but only while isToScroll is true, i.e. while no getData request is pending.
        adapter = new MessageAdapter(datas, context) {
            @Override
            public void toBottom() {
                if (isToScroll)
                    recyclerView.smoothScrollToPosition(datas.size());
            }
        };
        recyclerView.setAdapter(adapter);

        // Returning false leaves the touch unconsumed so the list still scrolls; touching it only
        // calls the sender's hideExpra and hideEmojiGridView.
        recyclerView.setOnTouchListener((view, motionEvent) -> {
            if (msgSender != null) {
                msgSender.hideExpra();
                msgSender.hideEmojiGridView();
            }
            return false;
        });
        refreshLayout.setOnRefreshListener(() -> {
            // pages hold 10 messages each
            page = (datas.size() / 10) + 1;
            getData(false);
        });
        moreBtn.setOnClickListener(view -> {
            // The store button does nothing when no store_id was passed in.
            if (StringHelper.isNullOrEmpty(store_id)) {
                return;
            }
            Intent intent = new Intent(MessageActivity.this, StoreDetailActivity.class);
            intent.putExtra("id", store_id);
            startActivity(intent);
        });
        getData(true);
    }

    @Override
    protected void onNavRightBtnClick() {
        super.onNavRightBtnClick();
        // The detail screen finishes itself without a rid, and it writes the show-name preference
        // that checkShowName reads back in onResume.
        startActivity(new Intent(context, MessageDetailActivity.class).putExtra("rid", rid).putExtra("store_id", store_id));
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        initSendMsg();
        setTimer();
    }

    /**
     * 初始化发送消息
     */
    private void initSendMsg() {
        msgSender = new MsgSender(this);
        msgSender.init();
        // Without a rid the sender gets its id later, when getData reads room_code from the first
        // non-empty response.
        if (rid != null) msgSender.setId(rid);
        msgSender.setOnSendFinish(this::onSendFinish);

    }

    private void onSendFinish() {
        // After sending, reload from page 1 so the new message is fetched and merged, then scroll
        // to the end.
        page = 1;
        getData(true);
    }

    /**
     * Read by the adapter's toBottom; separate from getData's parameter of the same name, which
     * controls only the scroll after that one response.
     */
    boolean isToScroll = true;

    private void getData(boolean isToScroll) {
        // Blocks adapter-driven scrolling until the response or error arrives, where it is set
        // back to true.
        this.isToScroll = false;
        // Sends rid and store_id only when no service member id is set; TextUtils.isEmpty treats
        // null as empty too.
        RestAPI.getInstance().galriTraService().selectMessage(pid, TextUtils.isEmpty(service_member_id) ? rid : "", TextUtils.isEmpty(service_member_id) ? store_id : "", page, service_member_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (data != null && data.data != null) {
                        dealData(data.data);
                        // dealData has replaced data.data with the whole merged list, so get(0) is
                        // the oldest message held, not necessarily the first of this page.
                        if(rid==null && data.data.size()>0){
                            rid = data.data.get(0).room_code;
                            msgSender.setId(rid);
                        }
                        if (data.data.size() > 0)
                            setNavigationTitle(data.data.get(0).room_name);
                        checkShowName();
                        if (isToScroll)
                            recyclerView.smoothScrollToPosition(datas.size());
                    } else page--;
                    refreshLayout.setRefreshing(false);
                    this.isToScroll = true;
                }, e -> {
                    // Same rollback on a network or parse error, and the spinner and scroll flag
                    // are reset as on success.
                    page--;
                    refreshLayout.setRefreshing(false);
                    this.isToScroll = true;
                });
    }

    /**
     * Assigns each entity its view type, adds it to msgMap and rebuilds datas from all of msgMap.
     * msgMap is never cleared here, so pages and repeated polls accumulate. A message that arrives
     * again with the same add time, uid, type and content replaces the earlier entry instead of
     * adding a row. The passed list is cleared and refilled with the merged result.
     */
    private void dealData(List<MsgEntity> data) {
        String uid = PreferenceUtils.getInstance().getSettingStr("user_id", "");
        for (MsgEntity entity : data) {
            // View types: 0 for the current user's text, image or voice message, 1 for anyone
            // else's, 2 for a product card, 3 for confirm and deliver notices; any other type
            // keeps the entity's existing item type.
            switch (entity.type) {
                case "text":
                case "jpg":
                case "voice":
                    if (entity.uid.equals(uid))entity.setItemType(0);
                    else entity.setItemType(1);
                    break;
                case "product":
                    entity.setItemType(2);
                    break;
                case "confirm":
                case "deliver":
                    entity.setItemType(3);
                    break;
            }

            if (!msgMap.containsKey(entity.addtime))
                msgMap.put(entity.addtime, new LinkedHashMap<>());
            // For example, a text "hi" from uid 7 is stored under the key "7|text|hi" inside the
            // map for its add time.
            msgMap.get(entity.addtime).put(entity.uid + "|" + entity.type + "|" + entity.content, entity);
        }
        // TreeSet sorts the add times ascending, so the oldest messages come first and the newest
        // sit at the end the list scrolls to.
        TreeSet<Long> ts = new TreeSet<>(msgMap.keySet());
        data.clear();
        for (Long id : ts) {
            data.addAll(msgMap.get(id).values());
        }
        datas.clear();
        datas.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the sender's onResout once the sender exists.
        if (msgSender != null) msgSender.onResout(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the show-name flag on every return to this screen, which picks up a change made
        // in MessageDetailActivity.
        checkShowName();
        // isForeground gates the polling timer, so polling pauses without disposing the
        // subscription.
        isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    private void checkShowName() {
        boolean isShow = SharedPreferenceManager.getInstance().getBoolean("is_show_name_" + rid, false);
        // Refreshes the adapter only when the stored flag differs from the current one and a rid
        // is known; the key is "is_show_name_" plus rid.
        if (isShowName != isShow && rid != null) {
            isShowName = isShow;
            adapter.setShowName(isShow);
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isForeground = false;
    private Disposable timerDisposable;

    @Override
    protected void onDestroy() {
        // Stops the 5-second interval; without this it would keep firing after the screen is gone.
        if (timerDisposable != null) timerDisposable.dispose();
        super.onDestroy();
    }

    /**
     * This polls every 5 seconds from page 1, but only while the activity is in the foreground.
     * The subscription is disposed when the activity is destroyed.
     */
    public void setTimer() {
        Observable.interval(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Keeps the handle that onDestroy disposes.
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // Each tick reloads page 1 and scrolls to the end; earlier pages stay in
                        // msgMap, so messages already loaded remain in the list.
                        if (isForeground) {
                            page = 1;
                            getData(true);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
