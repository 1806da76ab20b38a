/*
 * Builds the referral summary screen for the logged-in user. One request loads referral info, and
 * its success callback fills the reward texts, the referral counts and reward totals, and a
 * horizontal ten-slot ranking list. A second request loads share content, which is kept for the QR
 * and link referral dialogs. initVoid uses the view fields that initView assigns, so initView has
 * to run first. A single onClick handles every clickable view, and a scroll listener moves the
 * floating referral-method label upward once the method section scrolls into view.
 */
package com.galritra.activity.silk.referral;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.entity.ReferralDetail;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.util.ScreenUtils;
import com.galritra.util.ShareData;
import com.galritra.util.Spans;
import com.galritra.view.AnotherBadgeView;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ReferralDetailActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {
    private ImageButton btn_back;
    private TextView tv_up_rewards;
    private TextView tv_your_ranking_des;
    private TextView tv_silk_rewards_distributed;
    private TextView tv_min_rewards;
    private RecyclerView rv_ranking;
    private TextView tv_invited_count;
    private TextView tv_silk_rewards;
    private TextView tv_power_rewards;
    private TextView tv_go_referral_records;
    private TextView tv_unlimited_referrals;
    private LinearLayout ll_referral_method;
    private RelativeLayout tv_referral_method_1;
    private RelativeLayout tv_referral_method_2;
    private RelativeLayout tv_referral_method_3;
    private NestedScrollView sv_referral_detail;
    private TextView tv_referral_method;
    private LinearLayout ll_referral_detail;

    /**
     * Stays null until the share-content request succeeds. That request's error handler does
     * nothing, so this can stay null for the whole screen; onClick checks it for that reason.
     */
    private ShareData mShareData;
    /**
     * Set when the referral-info response arrives. Its ranks list is later padded in place, and
     * the ranking adapter reads the padded list.
     */
    private ReferralDetail mReferralDetail;

    @Override
    protected int mainLayout() {
        return R.layout.activity_referral_detail;
    }

    /**
     * Looks up every view field. Clicks that arrive before the referral response see
     * mReferralDetail still null.
     */
    @Override
    protected void initView() {
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        tv_up_rewards = (TextView) findViewById(R.id.tv_up_rewards);
        tv_your_ranking_des = (TextView) findViewById(R.id.tv_your_ranking_des);
        tv_silk_rewards_distributed = (TextView) findViewById(R.id.tv_silk_rewards_distributed);
        tv_min_rewards = (TextView) findViewById(R.id.tv_min_rewards);
        rv_ranking = (RecyclerView) findViewById(R.id.rv_ranking);
        tv_invited_count = (TextView) findViewById(R.id.tv_invited_count);
        tv_silk_rewards = (TextView) findViewById(R.id.tv_silk_rewards);
        tv_power_rewards = (TextView) findViewById(R.id.tv_power_rewards);
        tv_go_referral_records = (TextView) findViewById(R.id.tv_go_referral_records);
        tv_unlimited_referrals = (TextView) findViewById(R.id.tv_unlimited_referrals);
        ll_referral_method = (LinearLayout) findViewById(R.id.ll_referral_method);
        tv_referral_method_1 = (RelativeLayout) findViewById(R.id.tv_referral_method_1);
        tv_referral_method_2 = (RelativeLayout) findViewById(R.id.tv_referral_method_2);
        tv_referral_method_3 = (RelativeLayout) findViewById(R.id.tv_referral_method_3);
        sv_referral_detail = (NestedScrollView) findViewById(R.id.sv_referral_detail);
        tv_referral_method = (TextView) findViewById(R.id.tv_referral_method);
        ll_referral_detail = (LinearLayout) findViewById(R.id.ll_referral_detail);
    }

    @Override
    protected void initVoid() {
        btn_back.setOnClickListener(this);
        tv_go_referral_records.setOnClickListener(this);
        tv_unlimited_referrals.setOnClickListener(this);
        tv_referral_method_1.setOnClickListener(this);
        tv_referral_method_2.setOnClickListener(this);
        tv_referral_method_3.setOnClickListener(this);
        tv_referral_method.setOnClickListener(this);
        // Makes the tv_referral_method label behave as if pinned until the real method section
        // reaches it, then slide up with the content.
        sv_referral_detail.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // sY is how far the scroll has gone past the point where the top of
                // ll_referral_method meets the bottom of the viewport. Example: top 1200, viewport
                // height 800, scrollY 500 gives 500 - 400 = 100, so the label moves up 100px.
                int sY = scrollY - (ll_referral_method.getTop() - v.getHeight());
                if (sY > 0) {
                    tv_referral_method.setTranslationY(-sY);
                } else {
                    // Resetting to zero keeps the label in place when scrolling back above the
                    // threshold. Without it, the last upward offset would stay.
                    tv_referral_method.setTranslationY(0);
                }
            }
        });

        rv_ranking.setHasFixedSize(true);
        // Horizontal list with items in normal order, so rank 1 is at the left.
        rv_ranking.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The dialog is hidden in both the success and the error callbacks, so it cannot stay up
        // after either outcome.
        showProgressDialog("");
        // Runs the request on the io scheduler and delivers results on the main thread, because
        // the callbacks write to views.
        compositeSubscription.add(RestAPI.getInstance().galriTraService()
                .getExtReferralInfo(getLoginInfo().userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<ReferralDetail>>() {

                    @Override
                    public void call(ResponseData<ReferralDetail> data) {
                        hideProgressDialog();
                        mReferralDetail = data.data;

                        // Replaces the "50000" text with an image whose mipmap name is built from
                        // the first reward multiple. For example, a multiple of 3 looks up
                        // ic_3x_reward. rewardMultiples must have at least one entry, or get(0)
                        // throws.
                        tv_up_rewards.setText(new Spans(getString(R.string.up_to_50000_silk_rewards))
                                .findAndSpan("50000", new Spans.GetSpan() {
                                    @Override
                                    public Object[] getSpan() {
                                        return new Object[]{
                                                new ImageSpan(tv_up_rewards.getContext(), getResources().getIdentifier("ic_" + mReferralDetail.rewardMultiples.get(0) + "x_reward", "mipmap", getPackageName())),
                                        };
                                    }
                                })
                        );

                        // The week count and percent are formatted into the string and then
                        // searched for as the same values, so both numbers are drawn in red.
                        tv_your_ranking_des.setText(new Spans(getString(R.string.your_ranking_des, mReferralDetail.inviteNumThisWeek, mReferralDetail.percent))
                                .findAndSpan(String.valueOf(mReferralDetail.inviteNumThisWeek), new Spans.GetSpan() {
                                    @Override
                                    public Object[] getSpan() {
                                        return new Object[]{
                                                new ForegroundColorSpan(0xfff73a54),
                                        };
                                    }
                                }).findAndSpan(mReferralDetail.percent, new Spans.GetSpan() {
                                    @Override
                                    public Object[] getSpan() {
                                        return new Object[]{
                                                new ForegroundColorSpan(0xfff73a54),
                                        };
                                    }
                                })
                        );

                        // Numbers go through String.valueOf before formatting, so the string
                        // resources receive text rather than numeric arguments.
                        tv_silk_rewards_distributed.setText(getString(R.string.silk_rewards_distributed, String.valueOf(mReferralDetail.totalRewardAmount)));
                        tv_min_rewards.setText(getString(R.string.minimum_70_silk_rewards, String.valueOf(mReferralDetail.minAmount)));

                        // awards index 0 holds the direct figures, shown large and bold, and index
                        // 1 holds the indirect ones. awards needs at least two entries.
                        tv_invited_count.setText(
                                new Spans().append(getString(R.string.your_direct_referrals), new AbsoluteSizeSpan(ScreenUtils.dp2px(15))).append("\n")
                                        .append(String.valueOf(mReferralDetail.awards.get(0).num), new Object[]{new AbsoluteSizeSpan(ScreenUtils.dp2px(18)), new StyleSpan(Typeface.BOLD)}).append("\n")
                                        .append(getString(R.string.indirect_referrals, mReferralDetail.awards.get(1).num))
                        );

                        // Same layout as the count panel: the direct silk amount is emphasised,
                        // and the second award's amount follows the additional-rewards label.
                        tv_silk_rewards.setText(
                                new Spans().append(getString(R.string.silk_rewards), new AbsoluteSizeSpan(ScreenUtils.dp2px(15))).append("\n")
                                        .append(String.valueOf(mReferralDetail.awards.get(0).amount), new Object[]{new AbsoluteSizeSpan(ScreenUtils.dp2px(18)), new StyleSpan(Typeface.BOLD)}).append("\n")
                                        .append(getString(R.string.additional_rewards), new ForegroundColorSpan(0xff333333))
                                        .append(String.valueOf(mReferralDetail.awards.get(1).amount))
                        );

                        // Power rewards use the same two award entries, reading their power values
                        // instead of amounts.
                        tv_power_rewards.setText(
                                new Spans().append(getString(R.string.power_rewards), new AbsoluteSizeSpan(ScreenUtils.dp2px(15))).append("\n")
                                        .append(String.valueOf(mReferralDetail.awards.get(0).power), new Object[]{new AbsoluteSizeSpan(ScreenUtils.dp2px(18)), new StyleSpan(Typeface.BOLD)}).append("\n")
                                        .append(getString(R.string.additional_power), new ForegroundColorSpan(0xff333333))
                                        .append(String.valueOf(mReferralDetail.awards.get(1).power))
                        );


                        // Fill the ranking up to ten slots with empty placeholders
                        if (mReferralDetail.ranks.size() < 10) {
                            // Example: 7 ranks gives a space of 3, so three default Rank objects
                            // are appended. A list of ten or more is left unchanged.
                            int space = 10 - mReferralDetail.ranks.size();
                            for (int i = 0; i < space; i++) {
                                mReferralDetail.ranks.add(new ReferralDetail.Rank());
                            }
                        }

                        // The adapter binds the padded list, so the row always shows at least ten
                        // slots.
                        rv_ranking.setAdapter(new BaseQuickAdapter<ReferralDetail.Rank>(R.layout.referral_rank_item, mReferralDetail.ranks) {
                            // Shows the default avatar while loading or when the URI is empty,
                            // crops to a circle, and caches in memory and on disk.
                            private DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.avatar_default)
                                    .showImageForEmptyUri(R.drawable.avatar_default)
                                    .displayer(new CircleBitmapDisplayer())
                                    .cacheInMemory(true).cacheOnDisk(true).build();

                            // One badge per view holder, so a recycled holder reuses its badge
                            // instead of wrapping the same avatar again on every bind.
                            private Map<BaseViewHolder, AnotherBadgeView> badges = new HashMap<>();

                            @Override
                            protected void convert(BaseViewHolder helper, ReferralDetail.Rank item) {
                                // The reward icon is looked up by position, so positions without a
                                // matching rewardMultiples entry are not bound. For example, with
                                // 5 multiples, positions 5 to 9 return here.
                                int position = helper.getAdapterPosition();
                                if (position < 0 || position > mReferralDetail.rewardMultiples.size() - 1) {
                                    return;
                                }
                                // A slot with a null or empty userId shows the wait-for-you view
                                // instead of rank details.
                                helper.setVisible(R.id.ll_rank, !TextUtils.isEmpty(item.userId))
                                        .setVisible(R.id.ll_wait_for_you, TextUtils.isEmpty(item.userId));
                                if (TextUtils.isEmpty(item.userId)) {
                                    return;
                                }

                                ImageView avatar = helper.getView(R.id.iv_rank_avatar);
                                TextView name = helper.getView(R.id.tv_rank_user_name);
                                TextView count = helper.getView(R.id.tv_rank_referral_count);

                                // The text is the user name, a newline, then the amount with the
                                // silk label in red. It ends with a "*" that is replaced by this
                                // position's reward-multiple icon.
                                name.setText(new Spans().append(item.userName)
                                        .append("\n")
                                        .append(item.amount + getString(R.string.silk), new ForegroundColorSpan(0xfff73a54))
                                        .append("*", new ImageSpan(name.getContext(), getResources().getIdentifier("ic_" + mReferralDetail.rewardMultiples.get(position) + "x_reward", "mipmap", getPackageName()))));
                                count.setText(String.valueOf(item.inviteNum));

                                ImageLoader.getInstance().displayImage(item.userAvatar, avatar, options);

                                // A badge is created once per holder with a negative left margin,
                                // so it overlaps the avatar's edge.
                                AnotherBadgeView anotherBadgeView = badges.get(helper);
                                if (anotherBadgeView == null) {
                                    anotherBadgeView = new AnotherBadgeView(avatar.getContext(), avatar);
                                    anotherBadgeView.setBadgeMargin(-ScreenUtils.dip2px(16), 0);
                                    badges.put(helper, anotherBadgeView);
                                }
                                // Only the first three positions get a number badge, ic_number_1
                                // to ic_number_3. Others hide it, which also clears a badge left
                                // on a recycled holder.
                                if (position < 3) {
                                    anotherBadgeView.setBackgroundResource(getResources().getIdentifier("ic_number_" + (position + 1), "mipmap", getPackageName()));
                                    anotherBadgeView.show();
                                } else {
                                    anotherBadgeView.hide();
                                }
                            }
                        });
                    }
                }, new ActionThrowable() {
                    @Override
                    public void call(Throwable throwable) {
                        // Hides the dialog before passing the error to ActionThrowable's own
                        // handling.
                        hideProgressDialog();
                        super.call(throwable);
                    }
                }));

        // Fetches share content for the user's name and affiliate code. Only the data is stored;
        // nothing is shown until a referral method is tapped.
        compositeSubscription.add(RestAPI.getInstance().galriTraService()
                .AppShareContent(1, getLoginInfo().userName, getLoginInfo().affiliateCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<ShareData>>() {
                    @Override
                    public void call(ResponseData<ShareData> responseData) {
                        mShareData = responseData.data;
                    }
                }, new ActionThrowable() {
                    // Errors are ignored here. mShareData then stays null, and the QR and link
                    // options do nothing.
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. An id that matches no branch, including tv_referral_method_3,
        // does nothing.
        int id = v.getId();
        if (id == R.id.btn_back) {
            onBackPressed();
        } else if (id == R.id.tv_go_referral_records) {
            // Opens the referral records list as a new activity.
            startActivity(new Intent(v.getContext(), ReferralRecordsActivity.class));
        } else if (id == R.id.tv_unlimited_referrals) {
            // The fragment's simple class name is used as the dialog's tag.
            new ReferralLevelFragment().show(getSupportFragmentManager(), ReferralLevelFragment.class.getSimpleName());
        } else if (id == R.id.tv_referral_method_1) {
            // The QR dialog needs both the share URL and this week's reward amount, so it waits
            // until both responses have arrived.
            if (mShareData != null && mReferralDetail != null) {
                ReferralByQrFragment.newInstance(String.valueOf(mReferralDetail.yourRewardAmountThisWeek), mShareData.url).show(getSupportFragmentManager(), ReferralByQrFragment.class.getSimpleName());
            }
        } else if (id == R.id.tv_referral_method_2) {
            // The link dialog only needs the share URL.
            if (mShareData != null) {
                ReferralByLinkFragment.newInstance(mShareData.url).show(getSupportFragmentManager(), ReferralByLinkFragment.class.getSimpleName());
            }
        } else if (id == R.id.tv_referral_method_3) {

        } else if (id == R.id.tv_referral_method) {
            // Scrolls so the bottom of ll_referral_detail lines up with the bottom of the
            // viewport. Example: content height 2400 and viewport 800 gives a scroll to y = 1600.
            sv_referral_detail.smoothScrollTo(0, ll_referral_detail.getHeight() - sv_referral_detail.getHeight());
        }
    }
}
