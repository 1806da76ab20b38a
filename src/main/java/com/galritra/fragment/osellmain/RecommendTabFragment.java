/*
 * Runs the silk tab. It shows the user's silk total and power, an advertisement banner, a vertical
 * news pager and rotating notices, plus a produce view where pending silk records float as pulsing
 * tokens that the user taps to collect. Two polling loops on the main thread share the mRecords
 * queue: produce() fetches records and hands off to consume(), which places tokens and hands back
 * to produce() when the queue is empty. Each tap flies a token into the total and pushes its
 * record into mSubject, where observeReceived() batches taps, claims them on the server and
 * reloads the latest wallet rows. onResume starts this machinery and onPause stops it, while
 * pull-to-refresh clears the tokens and restarts both loops.
 */
package com.galritra.fragment.osellmain;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.transition.TransitionManager;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.galritra.CaptureActivity;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.GalritraMainActivity;
import com.galritra.activity.silk.SilkDialog;
import com.galritra.activity.silk.SilkNewsActivity;
import com.galritra.activity.silk.SilkWalletActivity;
import com.galritra.activity.silk.entity.SilkArticle;
import com.galritra.activity.silk.entity.SilkDetailEntity;
import com.galritra.activity.silk.entity.SilkProduceRecord;
import com.galritra.activity.silk.entity.SilkReceiveResult;
import com.galritra.activity.silk.entity.SilkUser;
import com.galritra.activity.silk.entity.SilkWallet;
import com.galritra.activity.silk.mission.SilkDetailActivity;
import com.galritra.activity.silk.mission.SilkPowerMissionActivity;
import com.galritra.activity.silk.referral.ReferralDetailActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.adapter.AdvertisementAdapter;
import com.galritra.entity.home.Advertisement2;
import com.galritra.entity.home.ResponseData;
import com.galritra.fragment.basefragment.GalritraBaseFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.transformer.DefaultTransformer;
import com.galritra.util.ScreenUtils;
import com.galritra.util.Spans;
import com.galritra.view.AnotherBadgeView;
import com.galritra.view.AutoViewPager;
import com.galritra.view.SilkProduceView;
import com.galritra.view.circlepagerselecter.CirclePageIndicator;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public class RecommendTabFragment extends GalritraBaseFragment implements View.OnClickListener {

    /**
     * Total shown in the ticker. setupSilkUserInfo sets it from the server, and each collected
     * token adds its own amount locally before the sum is pushed to the main activity.
     */
    private double mTotalSilkAmount;

    private TextView tv_more_records;

    private TextSwitcher ts_notice;
    private ImageButton btn_go_to_scan;
    private SwipeRefreshLayout srl_silk;
    private LinearLayout ll_total_silk_info;
    private TickerView tv_total_silk_amount;
    private TextView tv_total_silk_power;
    private SilkProduceView spv_silk;
    private LinearLayout ll_latest_record;
    private AnotherBadgeView badge_increase_power;
    private TextView tv_go_to_increase_power;
    private AnotherBadgeView badge_refer;
    private TextView tv_go_to_refer;
    private TextView tv_in_production;
    private TextView tv_news;

    private AutoViewPager vp_news;
    private AutoViewPager vp_banner_advertisement;
    private CirclePageIndicator cpi_banner_advertisement;

    /**
     * Handles for the producer and consumer loops. produce() and consume() start a new loop only
     * when the matching handle is null or already unsubscribed, so a running loop is never
     * doubled.
     */
    private Subscription mSubscriptionProducer;
    private Subscription mSubscriptionConsumer;
    /**
     * The batching pipeline built by observeReceived; it is created in onResume and unsubscribed
     * in onPause.
     */
    private Subscription mSubscriptionReceived;

    /**
     * Holds the notice timer and the one-shot REST requests. A new instance is made on each
     * onResume because an unsubscribed CompositeSubscription immediately unsubscribes anything
     * added to it later.
     */
    private CompositeSubscription compositeSubscription;

    /**
     * Carries tapped records, and the empty marker from refresh(), to observeReceived. Being a
     * PublishSubject, it drops items emitted while nothing is subscribed.
     */
    private PublishSubject<SilkProduceRecord> mSubject;

    /**
     * Single-stream pool on the music stream. mSoundID is the coin sound, loaded once and played
     * on every token tap.
     */
    private SoundPool mSoundPool;
    private int mSoundID;
    /**
     * Always four decimal places, so 2.5 renders as "2.5000" and 0 as "0.0000". Used for the
     * total, token labels and record rows.
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.0000");

    /**
     * True until consume() places its first batch, which holds up to five tokens; later ticks add
     * one each. Pull-to-refresh sets it back to true.
     */
    private boolean mFirst = true;
    /**
     * Queue of fetched records not yet on screen. produce() appends records it doesn't already
     * contain (by equals), consume() takes from the front, and tokens that were never laid out are
     * returned here.
     */
    private List<SilkProduceRecord> mRecords = new ArrayList<>();
    /**
     * Network type sent with the first-login report. It keeps its current value, initially "WIFI",
     * when the network check fails or the type is neither Wi-Fi nor mobile.
     */
    private String type ="WIFI";
    @Override
    protected int mainLayout() {
        return R.layout.fragment_recommend_tab;
    }

    /**
     * Binds the views and attaches the two badges to their text views. The total-info block starts
     * INVISIBLE and only becomes visible when setupSilkUserInfo gets a successful response.
     */
    @Override
    protected void initView(View parentView) {
        ts_notice = (TextSwitcher) parentView.findViewById(R.id.ts_notice);
        btn_go_to_scan = (ImageButton) parentView.findViewById(R.id.btn_go_to_scan);

        srl_silk = (SwipeRefreshLayout) parentView.findViewById(R.id.srl_silk);
        ll_total_silk_info = (LinearLayout) parentView.findViewById(R.id.ll_total_silk_info);
        tv_total_silk_amount = (TickerView) parentView.findViewById(R.id.tv_total_silk_amount);
        tv_total_silk_power = (TextView) parentView.findViewById(R.id.tv_total_silk_power);
        spv_silk = (SilkProduceView) parentView.findViewById(R.id.spv_silk);
        ll_latest_record = (LinearLayout) parentView.findViewById(R.id.ll_latest_record);
        tv_more_records = (TextView) parentView.findViewById(R.id.tv_more_records);
        tv_go_to_increase_power = (TextView) parentView.findViewById(R.id.tv_go_to_increase_power);
        tv_go_to_refer = (TextView) parentView.findViewById(R.id.tv_go_to_refer);
        tv_in_production = (TextView) parentView.findViewById(R.id.tv_in_production);
        tv_news = (TextView) parentView.findViewById(R.id.tv_news);
        vp_news = (AutoViewPager) parentView.findViewById(R.id.vp_news);
        vp_banner_advertisement = (AutoViewPager) parentView.findViewById(R.id.vp_banner_advertisement);
        cpi_banner_advertisement = (CirclePageIndicator) parentView.findViewById(R.id.cpi_banner_advertisement);

        badge_increase_power = new AnotherBadgeView(parentView.getContext(), tv_go_to_increase_power);
        badge_increase_power.setTextSize(10);
        badge_increase_power.setBadgeMargin(0);
        badge_refer = new AnotherBadgeView(parentView.getContext(), tv_go_to_refer);
        badge_refer.setBackgroundResource(R.mipmap.ic_hot);
        badge_refer.setBadgeMargin(0);

        ll_total_silk_info.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initVoid() {

        // The subject must exist before observeReceived subscribes to it, and before buildSilk's
        // click handler emits into it.
        mSubject = PublishSubject.create();
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mSoundID = mSoundPool.load(getContext(), R.raw.silk_recieve_coin, 1);
        srl_silk.setColorSchemeResources(R.color.blue_color);
        srl_silk.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the queue and setting mFirst means the reloaded records start again
                // with a batch of up to five tokens. Both loops are stopped so that produce()
                // below can subscribe afresh, because it does nothing while an old producer is
                // still live.
                mRecords.clear();
                mFirst = true;
                if (mSubscriptionProducer != null) {
                    mSubscriptionProducer.unsubscribe();
                }

                if (mSubscriptionConsumer != null) {
                    mSubscriptionConsumer.unsubscribe();
                }

                // Tokens are gathered first and removed in a second loop. Removing children while
                // walking them by index would shift the indices and skip views.
                List<View> silks = new ArrayList<>();
                int count = spv_silk.getChildCount();
                for (int i = 0; i < count; i++) {
                    View silk = spv_silk.getChildAt(i);
                    // Only children with the RANDOM layout mode are silks; other children of the produce
                    // view stay.
                    if (((SilkProduceView.LayoutParams) silk.getLayoutParams()).layoutMode == SilkProduceView.LayoutParams.RANDOM) {
                        silks.add(silk);
                    }
                }
                for (View silk : silks) {
                    // Each token's infinite pulse animator is kept under the spv_silk tag key. It
                    // is cancelled so it stops driving a view that is about to be removed.
                    if (silk.getTag(R.id.spv_silk) != null) {
                        ((AnimatorSet) silk.getTag(R.id.spv_silk)).cancel();
                    }
                    spv_silk.removeView(silk);
                }

                refresh();
                produce();
            }

        });
        // Whenever the total text changes, the ticker rolls through the number characters for 1.5
        // seconds.
        tv_total_silk_amount.setCharacterLists(TickerUtils.provideNumberList());
        tv_total_silk_amount.setAnimationDuration(1500L);

        tv_total_silk_amount.setOnClickListener(this);
        tv_total_silk_power.setOnClickListener(this);
        tv_more_records.setOnClickListener(this);
        btn_go_to_scan.setOnClickListener(this);
        tv_go_to_increase_power.setOnClickListener(this);
        tv_go_to_refer.setOnClickListener(this);
        tv_news.setOnClickListener(this);

        // The news pager scrolls vertically and uses DefaultTransformer for its page changes.
        vp_news.setVertical(true);
        vp_news.setPageTransformer(true, new DefaultTransformer());

        // Sends the device report at most once per user; see updateShangquan.
        updateShangquan();
    }

    @Override
    public void onResume() {

        // The new composite must exist before animateTheNotice and refresh() add to it, since
        // onPause unsubscribed the previous one.
        compositeSubscription = new CompositeSubscription();
        // Posting waits until after layout to call setRefreshing, so the spinner shows during the
        // first load. setupSilkUserInfo turns it off again on success or failure.
        srl_silk.post(new Runnable() {
            @Override
            public void run() {
                srl_silk.setRefreshing(true);
            }
        });
        animateTheInProduction();
        animateTheNotice();
        // observeReceived must subscribe before refresh() emits its empty marker. Otherwise the
        // PublishSubject drops the marker and the latest wallet rows are not loaded.
        observeReceived();
        refresh();
        produce();
        // Swipe was disabled in onPause, which keeps refreshes from starting loops while the
        // fragment is paused.
        srl_silk.setEnabled(true);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        srl_silk.setEnabled(false);
        // The bobbing animator was stored as the label's tag by animateTheInProduction, and it
        // repeats forever unless cancelled here.
        if (tv_in_production.getTag() != null)
            ((ObjectAnimator) tv_in_production.getTag()).cancel();
        if (mSubscriptionProducer != null)
            mSubscriptionProducer.unsubscribe();
        if (mSubscriptionConsumer != null)
            mSubscriptionConsumer.unsubscribe();
        // These two subscriptions are unsubscribed without a null check because onResume creates
        // both before any onPause.
        mSubscriptionReceived.unsubscribe();
        compositeSubscription.unsubscribe();
    }

    @Override
    public void onDestroyView() {
        // Token pulse animators repeat forever, so each one is cancelled before the view goes
        // away. The sound pool is released here; it was created in initVoid.
        for (int i = 0; i < spv_silk.getChildCount(); i++) {
            View view = spv_silk.getChildAt(i);
            if (((SilkProduceView.LayoutParams) view.getLayoutParams()).layoutMode == SilkProduceView.LayoutParams.RANDOM) {
                if (view.getTag(R.id.spv_silk) != null) {
                    ((AnimatorSet) view.getTag(R.id.spv_silk)).cancel();
                }
            }
        }
        mSoundPool.release();

        super.onDestroyView();
    }

    /**
     * Ticks every 5 seconds, with the first tick at 5 s, and shows one of three notices chosen by
     * aLong % 3. Ticks 0, 1, 2, 3 show messages 1, 2, 3, 1, and errors are ignored.
     */
    private void animateTheNotice() {
        compositeSubscription.add(
                Observable.interval(5, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                String[] notices = new String[]{
                                        getString(R.string.silk_notice_msg_1),
                                        getString(R.string.silk_notice_msg_2),
                                        getString(R.string.silk_notice_msg_3)
                                };
                                ts_notice.setText(notices[aLong.intValue() % notices.length]);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {

                            }
                        }));
    }

    private void animateTheInProduction() {
        // Moves the label 40 px up and back, 3 seconds each way, forever after a 1-second delay.
        // The animator is stored as the view's tag so onPause can cancel it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(tv_in_production, View.TRANSLATION_Y, 0, -40);
        animator.setDuration(3000).setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setStartDelay(1000);
        animator.start();
        tv_in_production.setTag(animator);
    }

    /**
     * Re-runs the one-shot loads for badges, user info, banner and news. Each request is held in
     * compositeSubscription, so onPause cancels any that are still in flight.
     */
    private void refresh() {
        setupBadge();
        setupSilkUserInfo();
        setupAd();
        setupNews();
        // an empty record only reloads the latest wallet records
        mSubject.onNext(new SilkProduceRecord());
    }

    /**
     * The refer badge is always shown with the hot icon. The power badge shows the number of
     * uncompleted power tasks, for example "3" for 3, and is hidden when the count is 0.
     */
    private void setupBadge() {
        badge_refer.show();
        compositeSubscription.add(RestAPI.getInstance()
                .galriTraService()
                .getUnCompletePowerTask(getLoginInfo().userID)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Integer>>() {
                    @Override
                    public void call(ResponseData<Integer> responseData) {

                        if (responseData.data == 0) {
                            badge_increase_power.hide();
                        } else {
                            badge_increase_power.setText(String.valueOf(responseData.data));
                            badge_increase_power.show();
                        }

                    }
                }, new ActionThrowable()));
    }

    /**
     * The refresh spinner stops whether the request succeeds or fails; the error path still passes
     * the throwable to ActionThrowable for reporting.
     */
    private void setupSilkUserInfo() {
        compositeSubscription.add(RestAPI.getInstance()
                .galriTraService()
                .getSilkUserInfo(GalriTraCommon.getUserId(getContext()), null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<SilkUser>>() {
                    @Override
                    public void call(ResponseData<SilkUser> responseData) {
                        srl_silk.setRefreshing(false);

                        // The server total replaces any amount added locally by earlier token
                        // taps.
                        mTotalSilkAmount = responseData.data.totalSilk;
                        ll_total_silk_info.setVisibility(View.VISIBLE);
                        tv_total_silk_amount.setText(getString(R.string.silk_amount, mDecimalFormat.format(mTotalSilkAmount)));
                        tv_total_silk_power.setText(getString(R.string.present_power_value, String.valueOf(responseData.data.totalPower)));

                        // getActivity() is null once the fragment is detached. When it is
                        // attached, the host is cast to GalritraMainActivity, so the count in the
                        // activity follows the server value.
                        if (getActivity() != null) {
                            ((GalritraMainActivity) getActivity()).setSilkCount(mTotalSilkAmount);
                        }
                    }
                }, new ActionThrowable() {
                    @Override
                    public void call(Throwable throwable) {
                        srl_silk.setRefreshing(false);
                        super.call(throwable);
                    }
                }));
    }

    /**
     * The banner advances every 7 seconds and keeps two pages on each side alive. The page
     * indicator is bound only after the adapter is set.
     */
    private void setupAd() {
        compositeSubscription.add(RestAPI.getInstance()
                .galriTraService()
                .getAdvertisements(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<Advertisement2>>>() {
                    @Override
                    public void call(ResponseData<List<Advertisement2>> responseData) {

                        vp_banner_advertisement.setInterval(7000);
                        vp_banner_advertisement.setAdapter(new AdvertisementAdapter(responseData.data, null));
                        vp_banner_advertisement.setOffscreenPageLimit(2);
                        vp_banner_advertisement.onPageSelect();
                        cpi_banner_advertisement.setViewPager(vp_banner_advertisement);
                    }
                }, new ActionThrowable()));
    }

    /**
     * Loads the first page of 5 articles into the vertical news pager, which advances every 3
     * seconds.
     */
    private void setupNews() {
        compositeSubscription.add(RestAPI.getInstance()
                .galriTraService()
                .getArticles(1, 5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<SilkArticle>>>() {
                    @Override
                    public void call(ResponseData<List<SilkArticle>> responseData) {

                        vp_news.setInterval(3000);
                        vp_news.setAdapter(new NewsAdapter(responseData.data));
                        vp_news.setOffscreenPageLimit(2);
                        vp_news.onPageSelect();
                    }
                }, new ActionThrowable()));
    }

    /**
     * buffer uses the subject's own debounced stream as its boundary, so emissions collect until 2
     * seconds pass with none. Taps at 0 s, 1 s and 1.5 s therefore arrive together as one list at
     * about 3.5 s.
     */
    private void observeReceived() {
        mSubscriptionReceived = mSubject
                .buffer(mSubject.debounce(2, TimeUnit.SECONDS))
                .observeOn(Schedulers.io())
                .switchMap(new Func1<List<SilkProduceRecord>, Observable<Pair<ResponseData<SilkReceiveResult>, ResponseData<SilkWallet>>>>() {
                    @Override
                    public Observable<Pair<ResponseData<SilkReceiveResult>, ResponseData<SilkWallet>>> call(List<SilkProduceRecord> silkProduceRecords) {
                        // Records without an id, such as refresh()'s marker, are dropped. The rest
                        // are joined with commas, so ids a and b are sent as "a,b" in a single
                        // receive call.
                        return Observable.from(silkProduceRecords)
                                .filter(new Func1<SilkProduceRecord, Boolean>() {
                                    @Override
                                    public Boolean call(SilkProduceRecord silkProduceRecord) {
                                        return !TextUtils.isEmpty(silkProduceRecord.id);
                                    }
                                })
                                .map(new Func1<SilkProduceRecord, String>() {
                                    @Override
                                    public String call(SilkProduceRecord silkProduceRecord) {
                                        return silkProduceRecord.id;
                                    }
                                })
                                .toList()
                                .flatMap(new Func1<List<String>, Observable<ResponseData<SilkReceiveResult>>>() {
                                    @Override
                                    public Observable<ResponseData<SilkReceiveResult>> call(List<String> strings) {
                                        // A batch with no real ids (only the empty refresh record)
                                        // skips the receive call and only the wallet is reloaded.
                                        return strings.isEmpty() ? Observable.just(new ResponseData<SilkReceiveResult>()) :
                                                RestAPI.getInstance()
                                                        .galriTraService()
                                                        .receiveSilkProduceRecord(TextUtils.join(",", strings), null);
                                    }
                                })
                                .flatMap(new Func1<ResponseData<SilkReceiveResult>, Observable<Pair<ResponseData<SilkReceiveResult>, ResponseData<SilkWallet>>>>() {
                                    @Override
                                    public Observable<Pair<ResponseData<SilkReceiveResult>, ResponseData<SilkWallet>>> call(ResponseData<SilkReceiveResult> receiveResult) {
                                        // The wallet's first page of 10 rows is requested only
                                        // after the receive result is in, and both results are
                                        // paired for the main thread.
                                        return Observable.zip(Observable.just(receiveResult),
                                                RestAPI.getInstance().galriTraService().getSilkWalletInfo(GalriTraCommon.getUserId(getContext()), 1, 10),
                                                new Func2<ResponseData<SilkReceiveResult>, ResponseData<SilkWallet>, Pair<ResponseData<SilkReceiveResult>, ResponseData<SilkWallet>>>() {
                                                    @Override
                                                    public Pair<ResponseData<SilkReceiveResult>, ResponseData<SilkWallet>> call(ResponseData<SilkReceiveResult> silkReceiveResult, ResponseData<SilkWallet> silkWallet) {
                                                        return Pair.create(silkReceiveResult, silkWallet);
                                                    }
                                                });
                                    }
                                })
                                .doOnError(new Action1<Throwable>() {
                                    @Override
                                    public void call(final Throwable throwable) {
                                        srl_silk.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                srl_silk.setEnabled(true);
                                                new ActionThrowable().call(throwable);
                                            }
                                        });
                                    }
                                })
                                .onErrorResumeNext(Observable.<Pair<ResponseData<SilkReceiveResult>, ResponseData<SilkWallet>>>empty());
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<ResponseData<SilkReceiveResult>, ResponseData<SilkWallet>>>() {
                    @Override
                    public void call(Pair<ResponseData<SilkReceiveResult>, ResponseData<SilkWallet>> pair) {
                        // Swipe was disabled when a token was tapped and comes back once this
                        // batch's result arrives.
                        srl_silk.setEnabled(true);

                        ResponseData<SilkReceiveResult> receiveResult = pair.first;
                        ResponseData<SilkWallet> wallet = pair.second;

                        // The empty marker's result has null data, so a dialog appears only when a
                        // real claim added power. An addPowerNum of 2, for example, is shown as
                        // "+2".
                        if (receiveResult.data != null && receiveResult.data.addPowerNum > 0) {
                            SilkDialog.showAddSilkDialog(getContext(), getString(R.string.silk_power_) + String.format(getString(R.string.word_color), "&#160+" + receiveResult.data.addPowerNum) + " <br/>");
                        }

                        // A state code of 0 is treated as success. An empty item list leaves the
                        // old rows in place; any other code shows the server message as a toast.
                        if (wallet.state.code == 0) {
                            if (wallet.data != null && !wallet.data.items.isEmpty()) {
                                // The delayed transition animates the swap from the old rows to
                                // the freshly inflated ones.
                                TransitionManager.beginDelayedTransition(ll_latest_record);
                                ll_latest_record.removeAllViews();
                                LayoutInflater inflater = LayoutInflater.from(ll_latest_record.getContext());
                                for (SilkDetailEntity entity : wallet.data.items) {
                                    View view = inflater.inflate(R.layout.silk_produce_record_item, ll_latest_record, false);
                                    TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
                                    TextView tv_amount = (TextView) view.findViewById(R.id.tv_amount);
                                    TextView tv_referral_time = (TextView) view.findViewById(R.id.tv_referral_time);

                                    tv_type.setText(entity.Name);
                                    // The amount is the symbol plus the four-decimal value in bold
                                    // orange at 14 dp, followed by a space and the silk word, for
                                    // example "+0.5000 silk".
                                    tv_amount.setText(new Spans()
                                            .append(entity.Symbol + mDecimalFormat.format(entity.value), new ForegroundColorSpan(0xFFFE6400), new AbsoluteSizeSpan(ScreenUtils.dp2px(14)), new StyleSpan(Typeface.BOLD))
                                            .append(" ")
                                            .append(getString(R.string.silk)));
                                    tv_referral_time.setText(entity.CreateTime);

                                    ll_latest_record.addView(view);
                                }
                            }
                        } else {
                            showToast(wallet.state.message);
                        }

                    }
                }, new ActionThrowable());
    }

    /**
     * Builds a token labelled with the record's four-decimal amount. Alpha pulses between 1 and
     * 0.2 and scale between 1 and 0.9, repeating forever with 1-second runs. A random start delay
     * of 0 to 4999 ms staggers the tokens. The record goes in the plain tag and the animator set
     * under the spv_silk key, which the refresh, consume and destroy paths read back.
     */
    private TextView buildSilk(final SilkProduceRecord record) {
        TextView silk = new TextView(getContext());
        silk.setGravity(Gravity.CENTER);
        silk.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_silk_produced, 0, 0);
        silk.setTextColor(Color.WHITE);
        silk.setTextSize(10);
        silk.setText(mDecimalFormat.format(record.amount));
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(silk, View.ALPHA, new float[]{1f, 0.2f});
        alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(silk, View.SCALE_X, new float[]{1f, 0.9f});
        scaleAnimatorX.setRepeatMode(ObjectAnimator.REVERSE);
        scaleAnimatorX.setRepeatCount(ObjectAnimator.INFINITE);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(silk, View.SCALE_Y, new float[]{1f, 0.9f});
        scaleAnimatorY.setRepeatMode(ObjectAnimator.REVERSE);
        scaleAnimatorY.setRepeatCount(ObjectAnimator.INFINITE);
        AnimatorSet animatorSet = new AnimatorSet().setDuration(1000);
        animatorSet.setStartDelay(new Random().nextInt(5000));
        animatorSet.playTogether(alphaAnimator, scaleAnimatorX, scaleAnimatorY);
        silk.setTag(record);
        silk.setTag(R.id.spv_silk, animatorSet);

        silk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabling the token blocks a second tap during its flight. Swipe stays disabled
                // until observeReceived delivers a result or an error.
                v.setEnabled(false);
                srl_silk.setEnabled(false);
                ((AnimatorSet) v.getTag(R.id.spv_silk)).cancel();
                // Flies the token to the total block's x and y over 600 ms. Only when it lands is
                // it removed and its amount added to the total.
                v.animate()
                        .x(ll_total_silk_info.getX())
                        .y(ll_total_silk_info.getY())
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                v.setVisibility(View.GONE);
                                spv_silk.removeView(v);

                                mTotalSilkAmount = mTotalSilkAmount + ((SilkProduceRecord) v.getTag()).amount;
                                tv_total_silk_amount.setText(getString(R.string.silk_amount, mDecimalFormat.format(mTotalSilkAmount)));
                                if (getActivity() != null) {
                                    ((GalritraMainActivity) getActivity()).setSilkCount(mTotalSilkAmount);
                                }

                            }

                        })
                        .setDuration(600)
                        .start();

                // Plays the coin sound at 0.7 volume on both channels, with no loop and normal
                // rate.
                mSoundPool.play(mSoundID, 0.7F, 0.7F, 0, 0, 1.0F);

                // Queues the record for the next batched claim in observeReceived.
                mSubject.onNext((SilkProduceRecord) v.getTag());

                // Restarts the consumer if it had stopped, for example after it found tokens that
                // were never laid out. Otherwise it does nothing.
                consume();
            }

        });

        return silk;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The power text and the increase-power link both open the power
        // mission screen.
        int id = v.getId();
        if (id == R.id.btn_go_to_scan) {
            startActivity(new Intent(v.getContext(), CaptureActivity.class));
        } else if (id == R.id.tv_more_records) {
            SilkDetailActivity.jump(v.getContext(), SilkDetailActivity.TYPE_SILK);
        } else if (id == R.id.tv_total_silk_amount) {
            startActivity(new Intent(v.getContext(), SilkWalletActivity.class));
        } else if (id == R.id.tv_total_silk_power || id == R.id.tv_go_to_increase_power) {
            startActivity(new Intent(v.getContext(), SilkPowerMissionActivity.class));
        } else if (id == R.id.tv_go_to_refer) {
            startActivity(new Intent(v.getContext(), ReferralDetailActivity.class));
        } else if (id == R.id.tv_news) {
            startActivity(new Intent(v.getContext(), SilkNewsActivity.class));
        }
    }

    /**
     * Ticks every 5 seconds starting now, and delays each tick by a random 0 to 4 seconds so
     * tokens appear at uneven times. onBackpressureLatest drops stale ticks if the main thread
     * falls behind.
     */
    private void consume() {

        if (mSubscriptionConsumer == null || mSubscriptionConsumer.isUnsubscribed()) {
            mSubscriptionConsumer = Observable.interval(0, 5, TimeUnit.SECONDS)
                    .flatMap(new Func1<Long, Observable<Long>>() {
                        @Override
                        public Observable<Long> call(Long aLong) {
                            return Observable.just(aLong).delay(new Random().nextInt(5), TimeUnit.SECONDS);
                        }
                    })
                    .onBackpressureLatest()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {

                            // When the queue is empty, the consumer stops and hands back to
                            // produce() to fetch more records.
                            if (mRecords.isEmpty()) {
                                mSubscriptionConsumer.unsubscribe();
                                produce();
                                return;
                            }

                            // silks that were added but never laid out
                            int count = spv_silk.getChildCount();
                            List<View> views = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                View view = spv_silk.getChildAt(i);
                                // Only tokens with both top and bottom equal to 0 count here;
                                // tokens the produce view has already positioned are left alone.
                                if (((SilkProduceView.LayoutParams) view.getLayoutParams()).layoutMode == SilkProduceView.LayoutParams.RANDOM &&
                                        view.getTop() == 0 && view.getBottom() == 0) {
                                    views.add(view);
                                }
                            }

                            if (views.isEmpty()) {
                                // Places the first batch of 5, then one token per tick, always
                                // taking from the front of the queue. With 3 queued records on the
                                // first tick, three tokens are placed and the remaining iterations
                                // are skipped.
                                int addedCount = mFirst ? 5 : 1;
                                for (int i = 0; i < addedCount; i++) {
                                    if (!mRecords.isEmpty()) {
                                        SilkProduceRecord record = mRecords.get(0);
                                        View view =  buildSilk(record);
                                        spv_silk.addView(view, new SilkProduceView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP|Gravity.START, SilkProduceView.LayoutParams.RANDOM));
                                        mRecords.remove(record);
                                        ((AnimatorSet) view.getTag(R.id.spv_silk)).start();
                                    }
                                }
                                mFirst = false;
                            } else {
                                // The consumer stops, and each unplaced token is removed and its
                                // record returned to the queue. A later consume() call, such as
                                // one from a tap, can place them again.
                                mSubscriptionConsumer.unsubscribe();
                                for (View v : views) {
                                    ((AnimatorSet) v.getTag(R.id.spv_silk)).cancel();
                                    spv_silk.removeView(v);
                                    mRecords.add((SilkProduceRecord) v.getTag());
                                }

                            }

                        }

                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e("consume", throwable.getMessage());
                        }
                    });

        }

    }

    /**
     * Polls every 2 minutes starting now, fetching the first page of 8 records off the main
     * thread. Null data or a failed request becomes an empty list, so one failure does not end the
     * loop.
     */
    private void produce() {
        if (mSubscriptionProducer == null || mSubscriptionProducer.isUnsubscribed()) {
            mSubscriptionProducer = Observable.interval(0, 2, TimeUnit.MINUTES)
                    .observeOn(Schedulers.io())
                    .flatMap(new Func1<Long, Observable<List<SilkProduceRecord>>>() {
                        @Override
                        public Observable<List<SilkProduceRecord>> call(Long aLong) {
                            return RestAPI.getInstance().galriTraService()
                                    .getSilkProduceRecords(GalriTraCommon.getUserId(getContext()), null, 0, null, 1, 8)
                                    .map(new Func1<ResponseData<List<SilkProduceRecord>>, List<SilkProduceRecord>>() {
                                        @Override
                                        public List<SilkProduceRecord> call(ResponseData<List<SilkProduceRecord>> listResponseData) {
                                            return listResponseData.data == null ? new ArrayList<SilkProduceRecord>() : listResponseData.data;
                                        }
                                    })
                                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<SilkProduceRecord>>>() {
                                        @Override
                                        public Observable<? extends List<SilkProduceRecord>> call(Throwable throwable) {
                                            return Observable.just(new ArrayList<SilkProduceRecord>());
                                        }
                                    });
                        }

                    })
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<SilkProduceRecord>>>() {
                        @Override
                        public Observable<? extends List<SilkProduceRecord>> call(Throwable throwable) {
                            return Observable.just(new ArrayList<SilkProduceRecord>());
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<SilkProduceRecord>>() {
                        @Override
                        public void call(List<SilkProduceRecord> records) {

                            // Records already shown as tokens are gathered first. For example, if
                            // the fetch returns A, B and C, A is on screen and the queue is empty,
                            // the queue ends up as B and C.
                            int count = spv_silk.getChildCount();
                            List<SilkProduceRecord> recordsOfSilk = new ArrayList<>();
                            for (int i = 0; i < count; i++) {
                                View view = spv_silk.getChildAt(i);
                                if (((SilkProduceView.LayoutParams) view.getLayoutParams()).layoutMode == SilkProduceView.LayoutParams.RANDOM) {
                                    recordsOfSilk.add((SilkProduceRecord) view.getTag());
                                }
                            }

                            for (SilkProduceRecord record : records) {
                                if (!mRecords.contains(record)) {
                                    mRecords.add(record);
                                }
                            }
                            for (SilkProduceRecord record : recordsOfSilk) {
                                mRecords.remove(record);
                            }

                            // A non-empty queue stops this producer and hands off to consume(). An
                            // empty queue keeps the 2-minute polling going.
                            if (!mRecords.isEmpty()) {
                                mSubscriptionProducer.unsubscribe();
                                consume();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    });
        }
    }

    /**
     * Reads a per-user flag keyed by user id, which defaults to true. The flag also stays true if
     * reading it throws.
     */
    private void updateShangquan() {

        SharedPreferences preferences = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences", Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);
        boolean fistLogin = true;
        try {
            fistLogin = preferences.getBoolean(getLoginInfo().userID, true);
        }catch(Exception e){
            e.printStackTrace();
        }
        //获取手机分辨率
        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The screen size in pixels, for example "1080*1920". It is a final local so the worker
        // thread below can capture it.
        final String resolution =  point.x + "*" + point.y;

        if (fistLogin) {
            try {
                // getActiveNetworkInfo can return null when offline. Calling getType on null then
                // throws and is caught, which leaves type unchanged.
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni.getType() == ConnectivityManager.TYPE_WIFI) {

                    type = "WIFI";
                } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {

                    type = "GPRS";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The report runs off the main thread. The flag is set to false only after the call
            // returns without a GalriTraException, so a failed report is tried again the next time
            // this runs.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {

                        GalriTraCommon.getGalriTraInfo().FirstLoginUpdataInfo(getLoginInfo().userID, resolution, Build.VERSION.RELEASE,type);
                        SharedPreferences.Editor editor = StringsApp.getInstance().getSharedPreferences("fist_login_share_prefrences", Context.MODE_PRIVATE
                                | Context.MODE_MULTI_PROCESS).edit();
                        editor.putBoolean(getLoginInfo().userID, false);
                        editor.apply();
                    } catch (GalriTraException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Pager adapter for news titles in which each page object is its own TextView. Destroyed pages
     * are kept in mRecycledViews and reused by instantiateItem.
     */
    public static class NewsAdapter extends PagerAdapter {
        private List<SilkArticle> mArticles;
        private List<View> mRecycledViews = new ArrayList<>();
        NewsAdapter(List<SilkArticle> articles) {
            mArticles = articles;
        }
        @Override
        public int getCount() {
            // A null article list counts as zero pages.
            return mArticles == null ? 0 : mArticles.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            TextView textView;
            // Builds a new single-line, end-ellipsized, vertically centred label only when no
            // detached view is waiting for reuse.
            if (mRecycledViews.isEmpty()) {
                textView = new TextView(container.getContext());
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(12);
                textView.setTextColor(0xFF333333);
                textView.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                textView = (TextView) mRecycledViews.get(0);
                mRecycledViews.remove(0);
            }
            textView.setText(mArticles.get(position).title);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, ShowByGetUrlAndNameActivity.class);
                    // The language segment is "cn" when the app language is "zh" and "en"
                    // otherwise, followed by the article id for the captured position.
                    intent.putExtra("url", "https://www.articles.example/" + (TextUtils.equals("zh", GalriTraCommon.getLanguage()) ? "cn" : "en") + "/mobile/newarticledetailh5/" + mArticles.get(position).id);
                    context.startActivity(intent);
                }
            });
            container.addView(textView);
            return textView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The removed view is kept for the next instantiateItem call instead of being
            // discarded.
            View view = (View) object;
            container.removeView(view);
            mRecycledViews.add(view);
        }
    }
}
