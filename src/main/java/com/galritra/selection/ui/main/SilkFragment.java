/*
 * Shows the user's silk balance and turns each unreceived produce record from the server into a
 * pulsing bubble that the user taps to collect. produce() polls home info every two minutes and
 * queues new records in mRecords; when the queue is non-empty it stops itself and calls consume().
 * consume() adds bubbles to the SilkProduceView on a timer and calls produce() again once the
 * queue runs out. Tapping a bubble flies it to the total, plays a sound and pushes its record into
 * mSubject, where observeReceived() batches taps, calls the receive endpoint, reloads home info
 * and calls consume() again. onResume starts these subscriptions and onPause disposes them.
 */
package com.galritra.selection.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.transition.TransitionManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.paloma.R;
import com.galritra.selection.data.network.RestAPI;
import com.galritra.selection.data.network.entity.SilkHomeInfo;
import com.galritra.selection.ui.base.BaseFragment;
import com.galritra.selection.ui.common.WebViewActivity;
import com.galritra.selection.util.DimenUtils;
import com.galritra.util.Spans;
import com.galritra.selection.util.ToastUtil;
import com.galritra.selection.widget.SilkProduceView;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Handles its own clicks: onClick dispatches on the view id, either to fixed pages or to links
 * taken from the latest home-info reply, all opened in WebViewActivity.
 */
public class SilkFragment extends BaseFragment implements View.OnClickListener {

    private SwipeRefreshLayout srl_silk;
    TickerView tv_total_silk_amount;
    /**
     * Three decimal places, e.g. 1.5 shows as 1.500; used for the total, the bubble labels and the
     * latest-records list.
     */
    DecimalFormat mDecimalFormat = new DecimalFormat("0.000");
    private TextView tv_total_silk_power, tv_go_to_increase_power, tv_in_production, tv_more_records;
    SilkProduceView spv_silk;
    private LinearLayout ll_latest_record, ll_total_silk_info;
    /**
     * Set from the balance on each successful reload and raised locally by each collected bubble's
     * amount, so the total moves before the next reload overwrites it.
     */
    double mTotalSilkAmount;

    /**
     * Queue of records waiting to become bubbles: consume() takes from the front, produce()
     * appends new ones, and bubbles that found no room are appended again. Every access is on the
     * main thread.
     */
    private List<SilkHomeInfo.SilkProduceRecord> mRecords = new ArrayList<>();
    private LinearLayout ll_auction, ll_detonation, ll_guess;
    /**
     * Links for the three entry rows, filled by name from appUrlBeans; while null or empty,
     * jumpWeb shows a coming-soon toast instead.
     */
    private String Distribution, Diviner, Crash;
    /**
     * Producer polls the server, consumer places bubbles, and received runs the tap batches;
     * producer and consumer are restarted only when null or disposed.
     */
    private Disposable mDisposableProducer, mDisposableConsumer, mDisposableReceived;
    /**
     * True until a consume tick places bubbles, so that tick may add up to seven at once;
     * pull-to-refresh sets it again.
     */
    private boolean mFirst = true;
    private SoundPool mSoundPool;
    private int mSoundID;
    /**
     * Carries tapped records, plus empty records from refresh() that only trigger a reload.
     */
    private PublishSubject<SilkHomeInfo.SilkProduceRecord> mSubject;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_silk, container, false);
        findView(inflate);
        return inflate;
    }

    /**
     * Caches every view the fragment touches later; onViewCreated and the lifecycle methods depend
     * on these fields being set.
     */
    private void findView(View rootView) {
        srl_silk = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_silk);
        ll_total_silk_info = (LinearLayout) rootView.findViewById(R.id.ll_total_silk_info);
        tv_total_silk_amount = (TickerView) rootView.findViewById(R.id.tv_total_silk_amount);
        tv_total_silk_power = (TextView) rootView.findViewById(R.id.tv_total_silk_power);
        tv_go_to_increase_power = (TextView) rootView.findViewById(R.id.tv_go_to_increase_power);
        spv_silk = (SilkProduceView) rootView.findViewById(R.id.spv_silk);
        ll_latest_record = (LinearLayout) rootView.findViewById(R.id.ll_latest_record);
        tv_in_production = (TextView) rootView.findViewById(R.id.tv_in_production);
        tv_more_records = (TextView) rootView.findViewById(R.id.tv_more_records);
        ll_auction = (LinearLayout) rootView.findViewById(R.id.ll_auction);
        ll_detonation = (LinearLayout) rootView.findViewById(R.id.ll_detonation);
        ll_guess = (LinearLayout) rootView.findViewById(R.id.ll_guess);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mSubject = PublishSubject.create();
        // With a single stream, a new coin sound can stop one that is still playing.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mSoundID = mSoundPool.load(getContext(), R.raw.silk_recieve_coin, 1);
        srl_silk.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh resets to a first load: it empties the queue, stops both loops, removes
        // every floating bubble with its pulse cancelled, then requests a reload and restarts
        // polling.
        srl_silk.setOnRefreshListener(() -> {
            mFirst = true;
            mRecords.clear();
            if (null != mDisposableProducer) {
                mDisposableProducer.dispose();
            }
            if (null != mDisposableConsumer) {
                mDisposableConsumer.dispose();
            }
            // Layout mode 1 marks the floating silk views added by consume()
            List<View> removes = new ArrayList<>();
            for (int i = 0, l = spv_silk.getChildCount(); i < l; i++) {
                View spv_silkChildAt = spv_silk.getChildAt(i);
                SilkProduceView.LayoutParams layoutParams = (SilkProduceView.LayoutParams) spv_silkChildAt.getLayoutParams();
                if (layoutParams.layoutMode == 1) {
                    removes.add(spv_silkChildAt);
                }
            }
            // Removal runs in a second pass so the child indices used by the scan above stay
            // valid.
            for (View remove : removes) {
                if (null != remove.getTag(R.id.spv_silk)) {
                    ((AnimatorSet) remove.getTag(R.id.spv_silk)).cancel();
                }
                spv_silk.removeView(remove);
            }
            // refresh() reloads balance and lists; produce() fetches unreceived records again,
            // since mRecords was just emptied.
            refresh();
            produce();
        });
        // The ticker rolls its digits over 1.5 seconds each time the total text changes.
        tv_total_silk_amount.setCharacterLists(TickerUtils.provideNumberList());
        tv_total_silk_amount.setAnimationDuration(1500);
        tv_go_to_increase_power.setOnClickListener(this);
        view.findViewById(R.id.tv_go_to_score_strategy).setOnClickListener(this);
        tv_more_records.setOnClickListener(this);
        ll_auction.setOnClickListener(this);
        ll_detonation.setOnClickListener(this);
        ll_guess.setOnClickListener(this);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to 73dp
        // square first; a null drawable just leaves the top slot empty.
        Drawable tv_in_production_drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.silk_home_production);
        if (null != tv_in_production_drawable) {
            tv_in_production_drawable.setBounds(0, 0, (int) DimenUtils.dipToPixels(73, view.getContext()), (int) DimenUtils.dipToPixels(73, view.getContext()));
        }
        tv_in_production.setCompoundDrawables(null, tv_in_production_drawable, null, null);
    }

    @Override
    public void onResume() {
        // The spinner is cleared by produce() when its first poll result arrives.
        srl_silk.post(() -> srl_silk.setRefreshing(true));
        animateTheInProduction();
        // Must subscribe before refresh() emits: mSubject is a PublishSubject, which drops items
        // sent while nobody is subscribed.
        observeReceived();
        refresh();
        produce();
        // Re-enabled here because onPause disables it.
        srl_silk.setEnabled(true);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops the float animation and the subscriptions; onResume builds them all again,
        // including a new float animator.
        super.onPause();
        srl_silk.setEnabled(false);
        if (null != tv_in_production.getTag()) {
            ((ObjectAnimator) tv_in_production.getTag()).cancel();
        }
        if (null != mDisposableProducer) {
            mDisposableProducer.dispose();
        }
        if (null != mDisposableConsumer) {
            mDisposableConsumer.dispose();
        }
        mDisposableReceived.dispose();
    }

    @Override
    public void onDestroyView() {
        // Cancels each floating bubble's pulse so its infinitely repeating animators stop; the
        // SoundPool is released after the view is torn down.
        for (int i = 0, l = spv_silk.getChildCount(); i < l; i++) {
            View spv_silkChildAt = spv_silk.getChildAt(i);
            SilkProduceView.LayoutParams layoutParams = (SilkProduceView.LayoutParams) spv_silkChildAt.getLayoutParams();
            if (layoutParams.layoutMode == 1 && null != spv_silkChildAt.getTag(R.id.spv_silk)) {
                ((AnimatorSet) spv_silkChildAt.getTag(R.id.spv_silk)).cancel();
            }
        }
        super.onDestroyView();
        mSoundPool.release();
    }

    @Override
    public void onClick(View v) {
        // The first three ids open fixed pages; the last three go through jumpWeb with links from
        // the latest reply.
        switch (v.getId()) {
            case R.id.tv_go_to_increase_power:
                startActivity(new Intent(v.getContext(), WebViewActivity.class)
                        .putExtra("url", "http://m.shop.example/power-index"));
                break;
            case R.id.tv_go_to_score_strategy:
                startActivity(new Intent(v.getContext(), WebViewActivity.class)
                        .putExtra("url", "http://m.shop.example/Public-help?pw=strategy"));
                break;
            case R.id.tv_more_records:
                startActivity(new Intent(v.getContext(), WebViewActivity.class)
                        .putExtra("url", "http://m.shop.example/member-pdex?opnew=1"));
                break;
            case R.id.ll_auction:
                jumpWeb(Distribution);
                break;
            case R.id.ll_detonation:
                jumpWeb(Crash);
                break;
            case R.id.ll_guess:
                jumpWeb(Diviner);
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty link, e.g. before the first successful reload or when the reply had no entry
     * of that name, shows a coming-soon toast instead of opening a page.
     */
    private void jumpWeb(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(getString(R.string.coming_soon));
            return;
        }
        startActivity(new Intent(getContext(), WebViewActivity.class).putExtra("url", url).putExtra("data", false));
    }

    /**
     * Emits a record with no uuid; observeReceived filters it out, so its batch only reloads home
     * info.
     */
    private void refresh() {
        mSubject.onNext(new SilkHomeInfo.SilkProduceRecord());
    }

    /**
     * Builds one bubble showing the amount under the production icon, holding its record as the
     * plain tag and its pulse AnimatorSet under the spv_silk key. The pulse fades to 0.2 alpha and
     * shrinks to 90% and back forever, each bubble starting after a random 0 to 4999 ms delay so
     * they do not pulse in step. The caller adds the view and starts the pulse.
     */
    private TextView buildSilk(SilkHomeInfo.SilkProduceRecord produceRecord) {
        TextView tv_silk = new TextView(getContext());
        tv_silk.setGravity(Gravity.CENTER);
        tv_silk.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.silk_home_production, 0, 0);
        tv_silk.setTextColor(Color.WHITE);
        tv_silk.setTextSize(10);
        tv_silk.setText(mDecimalFormat.format(produceRecord.amount));
        ObjectAnimator alpha = ObjectAnimator.ofFloat(tv_silk, View.ALPHA, 1.0f, 0.2f);
        alpha.setRepeatMode(ValueAnimator.REVERSE);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(tv_silk, View.SCALE_X, 1.0f, 0.9f);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(tv_silk, View.SCALE_Y, 1.0f, 0.9f);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet animatorSet = new AnimatorSet().setDuration(1000);
        animatorSet.setStartDelay(new Random().nextInt(5000));
        animatorSet.playTogether(alpha, scaleX, scaleY);
        tv_silk.setTag(produceRecord);
        tv_silk.setTag(R.id.spv_silk, animatorSet);
        // The bubble is disabled so a second tap cannot send its record twice, and pull-to-refresh
        // stays blocked until the reload reply or an error enables it again.
        tv_silk.setOnClickListener((View view) -> {
            view.setEnabled(false);
            srl_silk.setEnabled(false);
            ((AnimatorSet) view.getTag(R.id.spv_silk)).cancel();
            // Flies the bubble to the total info block over 600 ms; at the end it is removed and
            // its amount added to the local total, e.g. 12.000 plus 0.125 shows 12.125.
            view.animate().x(ll_total_silk_info.getX()).y(ll_total_silk_info.getY()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                    spv_silk.removeView(view);
                    mTotalSilkAmount += ((SilkHomeInfo.SilkProduceRecord) view.getTag()).amount;
                    tv_total_silk_amount.setText(getString(R.string.silk_amount, mDecimalFormat.format(mTotalSilkAmount)));
                }
            }).setDuration(600).start();
            // The record is sent into mSubject at the tap, not at the animation end, so the
            // one-second batch window starts from the tap.
            mSoundPool.play(mSoundID, 0.7f, 0.7f, 0, 0, 1);
            mSubject.onNext((SilkHomeInfo.SilkProduceRecord) view.getTag());
        });
        return tv_silk;
    }

    /**
     * Runs the collect pipeline: taps are batched, each batch's receive call runs after the
     * previous one in concatMap order, then home info is reloaded and shown on the main thread. On
     * an error doOnError re-enables refresh and retry() resubscribes, so later taps still reach
     * the server.
     */
    private void observeReceived() {
        // Collects clicked records until one second passes without a click, then receives them in one request
        mDisposableReceived = mSubject.buffer(mSubject.debounce(1, TimeUnit.SECONDS))
                .observeOn(Schedulers.io()).concatMap(list -> {
                    return Observable.fromIterable(list).filter(produceRecord -> !TextUtils.isEmpty(produceRecord.uuid)).map(produceRecord -> produceRecord.uuid).toList().flatMapObservable(uuidList -> {
                        // Empty records from refresh() are left out: a batch holding only those
                        // skips the receive call and just reloads home info.
                        if (uuidList.isEmpty()) {
                            return Observable.just(new com.galritra.entity.home.ResponseData());
                        }
                        // All uuids of a batch go in one call, joined with commas, e.g. uuids a
                        // and b are sent as "a,b".
                        return RestAPI.getInstance().galriTraService().receiveSilkProduceRecord(mUserInfoSp.getString("user_id", ""),
                                mUserInfoSp.getString("user_key", ""),
                                TextUtils.join(",", uuidList)).toObservable();
                    });
                }).flatMap(data -> RestAPI.getInstance().galriTraService().getSilkHomeInfo(mUserInfoSp.getString("user_id", ""),
                mUserInfoSp.getString("user_key", "")).toObservable()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> srl_silk.setEnabled(true)).retry().subscribe(data -> {
            // Re-enables pull-to-refresh, which a bubble tap disabled.
            srl_silk.setEnabled(true);
            // Only a reply with code "000000" updates the screen; consume() below runs for any
            // reply.
            if (TextUtils.equals("000000", data.code)) {
                mTotalSilkAmount = data.data.balance;
                tv_total_silk_amount.setText(getString(R.string.silk_amount, mDecimalFormat.format(mTotalSilkAmount)));
                tv_total_silk_power.setText(getString(R.string.present_power_value, String.valueOf(data.data.totalPower)));

                // Unknown names are ignored, and a name missing from the reply keeps the link it
                // had before.
                if (null != data.data.appUrlBeans && !data.data.appUrlBeans.isEmpty()) {
                    for (SilkHomeInfo.AppUrlBean appUrl : data.data.appUrlBeans) {
                        switch (appUrl.name) {
                            case "Distribution":
                                Distribution = appUrl.url;
                                break;
                            case "Diviner":
                                Diviner = appUrl.url;
                                break;
                            case "Crash":
                                Crash = appUrl.url;
                                break;
                        }
                    }
                }
                // The list is rebuilt only when the reply has records; an empty or missing list
                // leaves the old rows in place.
                if (null != data.data && null != data.data.receivedRecords && !data.data.receivedRecords.isEmpty()) {
                    // Animates the swap between the old rows and the new ones.
                    TransitionManager.beginDelayedTransition(ll_latest_record);
                    ll_latest_record.removeAllViews();
                    LayoutInflater inflater = LayoutInflater.from(ll_latest_record.getContext());
                    int i = 0;
                    for (SilkHomeInfo.SilkProduceRecord produceRecord : data.data.receivedRecords) {
                        // At most ten rows are shown, e.g. a reply with 25 records fills rows for
                        // the first ten only.
                        if (i == 10) {
                            break;
                        }
                        View item = inflater.inflate(R.layout.silk_produce_record_item, ll_latest_record, false);
                        TextView tv_amount = (TextView) item.findViewById(R.id.tv_amount);
                        TextView tv_time = (TextView) item.findViewById(R.id.tv_time);
                        tv_amount.setText(new Spans().append(mDecimalFormat.format(produceRecord.amount), new ForegroundColorSpan(0xFFFE6400), new StyleSpan(Typeface.BOLD)).append(" SILK"));
                        tv_time.setText(produceRecord.createtime);
                        ll_latest_record.addView(item);
                        i++;
                    }
                }
            }
            // Restarts bubble placement after each reload, e.g. once a lack of room stopped the
            // consumer; consume() does nothing while it is still running.
            consume();
        }, throwable -> {
            srl_silk.setEnabled(true);
        });
    }

    /**
     * Each tick places queued records as bubbles. An empty queue ends the consumer and restarts
     * polling. Bubbles that SilkProduceView left with zero bounds mean it ran out of room: the
     * consumer stops and those records go back on the queue until consume() is called again.
     */
    private void consume() {
        if (null == mDisposableConsumer || mDisposableConsumer.isDisposed()) {
            mDisposableConsumer = Observable.interval(0, 5, TimeUnit.SECONDS).flatMap(interval -> {
                // Ticks fire every five seconds, each shifted by a random 0 to 4 second delay, so
                // two placements land between 1 and 9 seconds apart.
                return Observable.just(interval).delay(new Random().nextInt(5), TimeUnit.SECONDS);
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(interval -> {
                if (mRecords.isEmpty()) {
                    mDisposableConsumer.dispose();
                    produce();
                } else {
                    int l = spv_silk.getChildCount();
                    List<View> docked = new ArrayList<>();
                    List<View> removes = new ArrayList<>();
                    for (int i = 0; i < l; i++) {
                        View spv_silkChildAt = spv_silk.getChildAt(i);
                        SilkProduceView.LayoutParams layoutParams = (SilkProduceView.LayoutParams) spv_silkChildAt.getLayoutParams();
                        if (layoutParams.layoutMode == 1) {
                            // Views that found no room in the layout end up with zero bounds
                            if (spv_silkChildAt.getTop() == 0 && spv_silkChildAt.getBottom() == 0) {
                                removes.add(spv_silkChildAt);
                            } else {
                                docked.add(spv_silkChildAt);
                            }
                        }
                    }
                    if (removes.isEmpty()) {
                        // Seven bubbles on the first tick, or when none are floating; otherwise
                        // one per tick, e.g. an empty view with a queue of three gets all three at
                        // once.
                        int count = mFirst ? 7 : 1;
                        if (count == 1 && docked.isEmpty()) {
                            count = 7;
                        }
                        for (int i = 0; i < count; i++) {
                            // Each pass takes the head of the queue, so a queue shorter than count
                            // ends the loop early.
                            if (!mRecords.isEmpty()) {
                                SilkHomeInfo.SilkProduceRecord pop = mRecords.get(0);
                                TextView inProduce = buildSilk(pop);
                                // Layout mode 1 marks the view as a floating bubble for every scan
                                // of the children.
                                spv_silk.addView(inProduce, new SilkProduceView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.TOP, 1));
                                mRecords.remove(pop);
                                ((AnimatorSet) inProduce.getTag(R.id.spv_silk)).start();
                            }
                        }
                        mFirst = false;
                    } else {
                        // Disposing here means no more bubbles are added until consume() is called
                        // again.
                        mDisposableConsumer.dispose();
                        for (View remove : removes) {
                            ((AnimatorSet) remove.getTag(R.id.spv_silk)).cancel();
                            spv_silk.removeView(remove);
                            // Appended at the back, behind records that are still waiting.
                            mRecords.add((SilkHomeInfo.SilkProduceRecord) remove.getTag());
                        }
                    }
                }
            }, throwable -> {
            });
        }
    }

    private void produce() {
        if (null == mDisposableProducer || mDisposableProducer.isDisposed()) {
            // Polls every two minutes, starting at once. A failed poll, or one with no record list,
            // gives an empty list and polling goes on.
            mDisposableProducer = Observable.interval(0, 2, TimeUnit.MINUTES).observeOn(Schedulers.io()).flatMap(interval -> {
                return RestAPI.getInstance().galriTraService().getSilkHomeInfo(mUserInfoSp.getString("user_id", ""),
                        mUserInfoSp.getString("user_key", "")).map(data -> data.data == null || data.data.unReceivedRecords == null
                        ? new ArrayList<SilkHomeInfo.SilkProduceRecord>() : data.data.unReceivedRecords).toObservable().onErrorReturnItem(new ArrayList<>());
            }).onErrorResumeNext(Observable.just(new ArrayList<>())).observeOn(AndroidSchedulers.mainThread()).subscribe(records -> {
                // Every poll result, even an empty list, ends the pull-to-refresh spinner.
                srl_silk.setRefreshing(false);
                int l = spv_silk.getChildCount();
                List<SilkHomeInfo.SilkProduceRecord> inProduceList = new ArrayList<>();
                // Collects the records already on screen as bubbles.
                for (int i = 0; i < l; i++) {
                    View spv_silkChildAt = spv_silk.getChildAt(i);
                    SilkProduceView.LayoutParams layoutParams = (SilkProduceView.LayoutParams) spv_silkChildAt.getLayoutParams();
                    if (layoutParams.layoutMode == 1) {
                        inProduceList.add((SilkHomeInfo.SilkProduceRecord) spv_silkChildAt.getTag());
                    }
                }
                // New records are merged without duplicates, judged by equals, and any already
                // shown as bubbles are then dropped, so no record gets a second bubble.
                for (SilkHomeInfo.SilkProduceRecord record : records) {
                    if (!mRecords.contains(record)) {
                        mRecords.add(record);
                    }
                }
                for (SilkHomeInfo.SilkProduceRecord record : inProduceList) {
                    mRecords.remove(record);
                }
                // Polling stops while there is work to place; consume() restarts it once the queue
                // is empty.
                if (!mRecords.isEmpty()) {
                    mDisposableProducer.dispose();
                    consume();
                }
            }, throwable -> {
            });
        }
    }

    /**
     * Floats the production label 40 px up and back, three seconds each way after a one-second
     * delay; the animator is kept as the label's tag so onPause can cancel it.
     */
    private void animateTheInProduction() {
        ObjectAnimator translationY = ObjectAnimator.ofFloat(tv_in_production, View.TRANSLATION_Y, 0, -40);
        translationY.setDuration(3000).setRepeatMode(ValueAnimator.REVERSE);
        translationY.setRepeatCount(ValueAnimator.INFINITE);
        translationY.setStartDelay(1000);
        translationY.start();
        tv_in_production.setTag(translationY);
    }
}
