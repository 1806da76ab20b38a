/*
 * Shows the basketball game's rules and a leaderboard, and opens the game in a web page. After
 * setup, a request for the current game time runs first: it fills the rules text, decides whether
 * a round is running, enables the play button only then, and chains into the leaderboard request.
 * The leaderboard request picks the current or previous ranking from that flag. While a round
 * runs, a countdown shows the remaining time and, when it ends, starts the whole cycle again with
 * a new time request.
 */
package com.galritra.activity.silk.mission;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.entity.BasketballRecordListEntity;
import com.galritra.activity.silk.entity.BasketballRulesEntity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.widget.CountDownTimer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 篮球游戏规则与排行榜界面
 */

public class SilkBasketBallActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {
    private RecyclerView basketball_rcv;
    private Button play_btn;
    private BaseQuickAdapter adapter;
    private TextView rank_time_txt, basketball_rules_txt;
    /**
     * Formats a remaining-time value as minutes and seconds; initView sets it to UTC so the
     * millisecond count reads as a duration and is not shifted by the device's local offset.
     */
    private SimpleDateFormat time_format = new SimpleDateFormat("mm:ss");
    private String currentTime;
    /**
     * Set only by the current-time response and read by getBasketballRank, so the rank request
     * must follow the time request, as it does through the chained call.
     */
    private boolean isGameBegin;
    /**
     * Replaced by a new countdown after each successful rank load while a round runs; kept so
     * onDestroy can cancel it.
     */
    private CountDownTimer timer;

    @Override
    protected void initView() {
        basketball_rcv = (RecyclerView) getView(R.id.basketball_rcv);
        basketball_rcv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<BasketballRecordListEntity.BasketballRecordEntity>(R.layout.layout_basketball_record_rec, null) {
            @Override
            protected void convert(BaseViewHolder helper, BasketballRecordListEntity.BasketballRecordEntity item) {

                helper.setText(R.id.ranknum_txt, item.rankNum).setText(R.id.time_txt, item.updateTime)
                        .setText(R.id.nickname_txt, item.nickName).setText(R.id.score_txt, item.lastScore)
                        .setVisible(R.id.below_line, helper.getLayoutPosition() == getData().size() - 1).setVisible(R.id.silk_score_txt, !TextUtils.isEmpty(item.awardSilk))
                        .setText(R.id.silk_score_txt, item.awardSilk);
            }
        };

        // The header holds the countdown or last-round label and the rules text, and scrolls with
        // the list.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_basketball_top, basketball_rcv, false);
        rank_time_txt = (TextView) view.findViewById(R.id.rank_time_txt);
        basketball_rules_txt = (TextView) view.findViewById(R.id.basketball_rules_txt);

        adapter.addHeaderView(view);
        basketball_rcv.setAdapter(adapter);

        play_btn = (Button) getView(R.id.play_btn);
        time_format.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    protected void initVoid() {
        super.initVoid();
        setNavigationTitle(R.string.basketball);
        // The click listener is attached after the request starts, but the button stays clickable
        // only if the response reports a running round.
        getBasketballCurrentTime();
        play_btn.setOnClickListener(this);
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_basketball_begin;
    }

    //获取当前游戏时间
    private void getBasketballCurrentTime() {
        showProgressDialog("");
        Subscription currentTimeSubscription = RestAPI.getInstance().galriTraService().getBasketballCurrentTime(getLoginInfo().userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<BasketballRulesEntity>>() {
                    @Override
                    public void call(ResponseData<BasketballRulesEntity> responseData) {
                        hideProgressDialog();
                        if (responseData.state.code == 0) {
                            currentTime = responseData.data.currentTime;
                            // The server sends line breaks as the literal two-character sequence
                            // backslash-n, which is turned into real newlines here.
                            basketball_rules_txt.setText(responseData.data.gamesDesc.replace("\\n", "\n"));
                            // An empty or missing current time means no round is running, which
                            // disables play and switches the leaderboard to the previous round.
                            isGameBegin = !TextUtils.isEmpty(currentTime);
                            play_btn.setEnabled(isGameBegin);
                            getBasketballRank();
                        } else {
                            showToast(responseData.state.message);
                        }
                    }
                }, new ActionThrowable() {
                    @Override
                    public void call(Throwable e) {
                        super.call(e);
                        hideProgressDialog();
                    }
                });
        compositeSubscription.add(currentTimeSubscription);
    }

    //获取排行榜
    private void getBasketballRank() {
        showProgressDialog("");
        // Chooses the live ranking during a round and the finished ranking otherwise.
        Observable<ResponseData<BasketballRecordListEntity>> observable = isGameBegin ? RestAPI.getInstance().galriTraService().getBasketballCurrentRank() : RestAPI.getInstance().galriTraService().getBasketballPreviousRank();
        Subscription rankSubscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<BasketballRecordListEntity>>() {
                    @Override
                    public void call(ResponseData<BasketballRecordListEntity> responseData) {
                        hideProgressDialog();
                        if (responseData.state.code == 0) {
                            adapter.setNewData(responseData.data.detailList);
                            if (isGameBegin) {
                                // Counts down one second beyond the reported seconds, ticking each
                                // second. For example, 90 gives 91000 ms, which the UTC mm:ss
                                // format shows as "01:31".
                                timer = new CountDownTimer(((responseData.data.currentTime + 1L) * 1000L), 1000L) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        rank_time_txt.setText(getString(R.string.rank_time_begin, time_format.format(new Date(millisUntilFinished))));
                                    }

                                    @Override
                                    public void onFinish() {
                                        // When the countdown ends, the time is fetched again,
                                        // which reloads the leaderboard and either starts a new
                                        // countdown or shows last-round results.
                                        getBasketballCurrentTime();
                                    }
                                };
                                timer.start();
                            } else {
                                // Outside a round the same numeric field is shown as plain text in
                                // the last-round label instead of driving a countdown.
                                rank_time_txt.setText(getString(R.string.rank_time_last, "" + responseData.data.currentTime));
                            }
                        } else {
                            showToast(responseData.state.message);
                        }
                    }
                }, new ActionThrowable() {
                    @Override
                    public void call(Throwable e) {
                        super.call(e);
                        hideProgressDialog();
                    }
                });
        compositeSubscription.add(rankSubscription);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, SilkWebActivity.class);
        // The game page gets the user's ID and the current app language as query parameters.
        intent.putExtra("url", "https://api.game-portal.example/PlayGame/PlayBasketballIndex?userID=" + getLoginInfo().userID + "&lan=" + GalriTraCommon.getLanguage());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and keeps onFinish from starting a new request after the
        // screen is gone; the timer is null if no countdown was ever started.
        if (timer != null) timer.cancel();
    }
}
