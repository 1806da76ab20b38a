/*
 * Shows the user's gift cards in two swipeable tabs, one for usable cards (status 0) and one for
 * disabled cards (status 1), each a RecyclerView with its own adapter. Each tab's data comes from
 * the server through updateGiftCards: on start for the usable tab, on every tab switch, and after
 * a card is added. When launched through jump with selectable true, usable cards are filtered to
 * the requested currency and show a check control. Tapping that control returns the chosen card to
 * the caller under RESULT_KEY and closes the screen.
 */
package com.galritra.activity.mine.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.GalritraViewPagerAdapter;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.wallet.GiftCard;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.view.pagerslidingtabstrip.PagerSlidingTabStrip;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 礼品卡列表页
 */
public class GiftCardActivity extends GalritraBaseSwipeActivity {
    public static final String SELECT_KEY = "select";
    public static final String RESULT_KEY = "result";
    public static final String GIFTCARD_KEY = "gift_card";
    public static final String CURRENCY_KEY = "currency";
    private static final String TAG = "GiftCardActivity";
    private RecyclerView mUsableList;
    private RecyclerView mDisabledList;
    private ViewPager mGiftCardPager;
    private PagerSlidingTabStrip mTabStrip;
    /**
     * Page numbers sent with the request; updateGiftCards picks this one for status 0 and
     * mDisablePageIndex for any other status.
     */
    private int mAvailablePageIndex = 1;
    private int mDisablePageIndex = 1;
    private final  int PAGE_SIZE = 10;
    /**
     * Format strings for the two tab titles, filled in initData; each takes the card count of its
     * tab.
     */
    private String[] tabs;
    private GiftCardListAdapter availableAdapter;
    private GiftCardListAdapter disableAdapter;
    private ArrayList<GiftCard> availableCards;
    private ArrayList<GiftCard> disableCards;
    /**
     * Set from the launch intent; it turns on currency filtering in updateGiftCards and the check
     * controls in the adapter.
     */
    private boolean selectable;
    private String currency;
    /**
     * Card passed in by the caller; the adapter pre-checks the row whose CardNo matches it.
     */
    private GiftCard selectCard;

    @Override
    protected void initView() {
        // The two adapters are read back from the views that createRecylerView built, so the casts
        // hold for these two lists.
        mUsableList = createRecylerView();
        mDisabledList = createRecylerView();
        availableAdapter = (GiftCardListAdapter) mUsableList.getAdapter();
        disableAdapter = (GiftCardListAdapter) mDisabledList.getAdapter();
        // Hands over the lists created in initData; updateGiftCards later refills availableCards
        // and disableCards and then only calls notifyDataSetChanged.
        availableAdapter.setNewData(availableCards);
        disableAdapter.setNewData(disableCards);
        setupViewPagerAndTabStrip();
        setNavigationTitle(getString(R.string.gift_card));
        setNavRightBtnText(getString(R.string.add_gift_card));
    }

    private void setupViewPagerAndTabStrip() {
        mGiftCardPager = (ViewPager) getView(R.id.gift_cards_pager);
        mGiftCardPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mGiftCardPager.setAdapter(new GalritraViewPagerAdapter(Arrays.asList(mUsableList, mDisabledList)) {

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Page 0 uses the usable count and page 1 the disabled count, and Html.fromHtml
                // renders any markup in the resource string. The counts are read each time the
                // strip asks for titles, which is why the strip is notified after each load.
                return Html.fromHtml(String.format(tabs[position], position == 0 ? availableCards.size() : disableCards.size()));
            }
        });
        mTabStrip = (PagerSlidingTabStrip) getView(R.id.gift_cards_tab_strip);
        mTabStrip.setTextSize(30);
        mTabStrip.setUnderlineColor(Color.WHITE);
        mTabStrip.setTextColor(getResources().getColor(R.color.head_bg_color));
        mTabStrip.setViewPager(mGiftCardPager);
        mTabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Switching tabs reloads that tab from the server, using the page position as the
                // status (0 usable, 1 disabled).
                updateGiftCards(position);
            }
        });
        mTabStrip.notifyDataSetChanged();
    }

    private RecyclerView createRecylerView(){
        RecyclerView mRecycler = new RecyclerView(this);
        // Starts with an empty list so the empty view can show until the first response arrives.
        GiftCardListAdapter mAdapter = new GiftCardListAdapter(R.layout.item_gift_card, Collections.<GiftCard>emptyList());
        // MATCH_PARENT in both directions. The empty view shares these params so
        // it fills the page.
        ViewGroup.LayoutParams mLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setLayoutParams(mLp);
        mRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        View emptyView = View.inflate(this, R.layout.empty_data_layout,null);
        TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);
        textView.setText(R.string.no_gift_cards);
        emptyView.setLayoutParams(mLp);
        mAdapter.setEmptyView(emptyView);
        mRecycler.setAdapter(mAdapter);
        return mRecycler;
    }

    @Override
    protected void onNavRightBtnClick() {
        super.onNavRightBtnClick();
        // Request code 0; onActivityResult does not check the code, so any RESULT_OK reloads the
        // usable tab.
        startActivityForResult(new Intent(this,AddGiftCardActivity.class),0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            updateGiftCards(0);
        }
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_gift_card;
    }

    @Override
    protected void initData() {
        super.initData();
        tabs = new String[]{getString(R.string.format_available_card),getString(R.string.format_unavailable_card)};
        // Defaults to false, so a plain launch shows every usable card with no check controls.
        selectable = getIntent().getBooleanExtra(SELECT_KEY,false);
        currency = getIntent().getStringExtra(CURRENCY_KEY);
        selectCard = (GiftCard) getIntent().getSerializableExtra(GIFTCARD_KEY);
        availableCards = new ArrayList<>();
        disableCards = new ArrayList<>();
        updateGiftCards(0);
    }

    private Subscription subscription;
    private void updateGiftCards(final int status) {
        // The page argument follows the status: 0 uses mAvailablePageIndex and anything else uses
        // mDisablePageIndex. Only the latest request is kept in subscription for onDestroy to
        // cancel.
        subscription = RestAPI.getInstance().galriTraService().getGiftCards("88",getLoginInfo().userID,status, status == 0 ? mAvailablePageIndex : mDisablePageIndex,PAGE_SIZE)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ResponseData<List<GiftCard>>>() {
            @Override
            public void call(ResponseData<List<GiftCard>> giftCards) {
                if(status == 0){
                    if(availableAdapter != null){
                        availableCards.clear();
                        // In select mode only cards whose Currency equals the requested currency
                        // stay. For example, with currency "USD" and cards in USD and BHD, only
                        // the USD card is listed. A card with a null Currency would throw here.
                        if(selectable){
                            for(GiftCard card : giftCards.data){
                                if(card.Currency.equals(currency)){
                                    availableCards.add(card);
                                }
                            }
                        }else{
                            availableCards.addAll(giftCards.data);
                        }
                        availableAdapter.notifyDataSetChanged();
                    }
                }else{
                    if(disableAdapter != null){
                        disableCards.clear();
                        disableCards.addAll(giftCards.data);
                        disableAdapter.notifyDataSetChanged();
                    }
                }
                // Refreshes the tab titles so the counts from getPageTitle match the new lists.
                mTabStrip.notifyDataSetChanged();
            }
        },new ActionThrowable());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(subscription != null){
            subscription.unsubscribe();
        }
    }

    public static void jump(Activity mActivity,boolean selectable,String currency,GiftCard giftCard){
        Intent intent = new Intent(mActivity,GiftCardActivity.class);
        intent.putExtra(GiftCardActivity.SELECT_KEY,selectable);
        intent.putExtra(GiftCardActivity.CURRENCY_KEY,currency);
        intent.putExtra(GiftCardActivity.GIFTCARD_KEY,giftCard);
        mActivity.startActivityForResult(intent,123);
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    private class GiftCardListAdapter extends BaseQuickAdapter<GiftCard>{
        /**
         * Used for both validity dates, so every row shows them as yyyy.MM.dd.
         */
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");

        public GiftCardListAdapter(int layoutResId, List<GiftCard> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final GiftCard item) {
            helper.getView(R.id.gift_card_item_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectGiftCard(item,helper);
                }
            });
            // The check control is shown only for usable cards in select mode; disabled cards can
            // never be picked.
            helper.setVisible(R.id.gift_card_item_select,selectable && item.Status == 0 );
            if(selectCard != null && item.CardNo.equals(selectCard.CardNo)){
                // The flag is only ever set here, never cleared, so a card matching selectCard
                // stays checked across rebinds until selectGiftCard clears it.
                item.isSelect = true;
            }
            if(selectable && item.Status == 0){
                helper.setChecked(R.id.gift_card_item_select,item.isSelect);
            }
            helper.setBackgroundRes(R.id.gift_cards_item_cantainer_top,item.Status == 0 ? R.mipmap.gift_card_bg_top_usable : R.mipmap.gift_card_bg_top_disabled);
            helper.setText(R.id.gift_card_item_balance,String.format("%.2f",item.Amount));
            // BeginTime and EndTime must use the JDBC timestamp form that Timestamp.valueOf
            // accepts, or it throws IllegalArgumentException. AmountStandard must be an integer
            // type to match %d. The balance above uses %.2f, so an Amount of 12.5 shows as 12.50.
            String amountAndDate = String.format("Amount:\t%d\t\t%s\nValidity:\t%s-%s",item.AmountStandard,item.Currency,format.format(new Date(Timestamp.valueOf(item.BeginTime).getTime())),format.format(new Date(Timestamp.valueOf(item.EndTime).getTime())));
            helper.setText(R.id.gift_card_item_amount_and_date,amountAndDate);
        }

        private void selectGiftCard(GiftCard giftCard,BaseViewHolder helper){
            // Clears every other card first, so at most one card is ever marked selected.
            checkSelecet(giftCard);
            giftCard.isSelect = !giftCard.isSelect;
            // The launching intent is reused as the result, so it returns with the caller's own
            // extras plus RESULT_KEY.
            Intent data = getIntent();
            // RESULT_KEY is added only when this tap turns the selection on. Unchecking a card
            // still returns RESULT_OK, but with no RESULT_KEY extra.
            if(selectable && giftCard.Status == 0 && giftCard.isSelect){
                data.putExtra(RESULT_KEY,giftCard);
            }
            helper.setChecked(R.id.gift_card_item_select,giftCard.isSelect);
            GiftCardActivity.this.setResult(RESULT_OK,data);
            finish();
        }

        private void checkSelecet(GiftCard giftCard){
            for(GiftCard card : getData()){
                if(card == giftCard){
                    continue;
                }
                card.isSelect = false;
            }
            notifyDataSetChanged();
        }
    }


}
