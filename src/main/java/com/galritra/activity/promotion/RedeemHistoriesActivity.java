/*
 * Shows a user's points-redemption history as four swipeable tabs (all, ready to ship, ready to
 * receive, received), each tab being a fragment with a paged pull-to-refresh list. The activity
 * builds the tab titles in refresh(), then installs a fresh pager adapter whose position is passed
 * to each fragment as the state filter for the history request. Each fragment keeps its own page
 * counter, row list and cached request observable, so rebuilding its view replays the last
 * response instead of refetching. Events posted on RxBus let other screens show or hide the
 * progress dialog and ask for an immediate or deferred rebuild of the tabs.
 */
package com.galritra.activity.promotion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.act.details.CoinProductlActivity;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.promotion.IntegralProduct;
import com.galritra.entity.promotion.RedeemHistory;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.RxBus;
import com.galritra.view.MultiStateView;
import com.galritra.view.pagerslidingtabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.observables.ConnectableObservable;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class RedeemHistoriesActivity extends GalritraBaseSwipeActivity {

  private ViewPager vp_redeem_history;
  private PagerSlidingTabStrip vpi_redeem_history;

  private RedeemHistoryPagerAdapter mPagerAdapter;

  /**
   * Subscription of the latest refresh(); it is unsubscribed before each new refresh and in
   * onDestroy so a stale title list never rebuilds the pager.
   */
  private Subscription mSubscription;

  /**
   * Holds the RxBus listener and the publish connection so onDestroy can release both at once.
   */
  private CompositeSubscription mSubscriptions;

  /**
   * Set by a "refresh" bus event and cleared when refresh() completes; onResume rebuilds the tabs
   * only while it is set.
   */
  private boolean mNeedRefresh;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    refresh();

    mSubscriptions = new CompositeSubscription();

    // publish() turns the bus stream into a connectable one: the listener below is attached first
    // and connect() runs after it, so no event is dropped between the two calls.
    final ConnectableObservable<Object> observable = RxBus.getDefault().toObservable().publish();

    mSubscriptions.add(observable.subscribe(new Action1<Object>() {
      @Override
      public void call(Object event) {
        if ("showProgressDialog".equals(event)) {
          showProgressDialog(getString(R.string.footer_loading_text));
        } else if ("hideProgressDialog".equals(event)) {
          hideProgressDialog();
        } else if ("refresh".equals(event)) {
          mNeedRefresh = true;
        } else if ("refresh_now".equals(event)) {
          refresh();
        }
      }
    }));

    // The connect() subscription is kept so unsubscribing the composite also disconnects from the
    // bus.
    mSubscriptions.add(observable.connect());
  }

  @Override
  protected int mainLayout() {
    return R.layout.activity_redeem_histories;
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (mNeedRefresh) {
      refresh();
    }
  }

  /**
   * Rebuilds the pager with a new adapter while keeping the tab the user was on; it is triggered
   * from onCreate, from onResume when a deferred refresh is pending, and by the "refresh_now" bus
   * event.
   */
  private void refresh() {
    if (mSubscription != null) {
      mSubscription.unsubscribe();
    }

    showProgressDialog(getString(R.string.footer_loading_text));

    // The titles are read with getString on the calling thread; subscribeOn only moves the
    // emission, and the result is delivered on the main thread where the views can be touched.
    // Their order sets the state each tab requests: index 0 is all, 3 is received.
    mSubscription = Observable.just(Arrays.asList(getString(R.string.redeem_state_all),
        getString(R.string.redeem_state_ready_to_ship),
        getString(R.string.redeem_state_ready_to_receive),
        getString(R.string.redeem_state_received)))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<String>>() {
          @Override
          public void call(List<String> strings) {
            hideProgressDialog();

            mNeedRefresh = false;

            // Saved before setAdapter because installing a new adapter resets the pager, and
            // restored afterwards; e.g. a user on "received" (item 3) stays on item 3.
            int item = vp_redeem_history.getCurrentItem();

            mPagerAdapter = new RedeemHistoryPagerAdapter(getSupportFragmentManager(), strings);
            vp_redeem_history.setAdapter(mPagerAdapter);
            // The tab strip must be re-bound after each new adapter so it reads the new titles and
            // count.
            vpi_redeem_history.setViewPager(vp_redeem_history);

            vp_redeem_history.setCurrentItem(item);
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            hideProgressDialog();
          }
        });
  }

  @Override
  protected void initView() {
    vpi_redeem_history = (PagerSlidingTabStrip) findViewById(R.id.vpi_redeem_history);
    vp_redeem_history = (ViewPager) findViewById(R.id.vp_redeem_history);
  }

  @Override
  protected void initVoid() {
    setNavigationTitle(R.string.redeem_history);

    vpi_redeem_history.setAllCaps(false);
    vpi_redeem_history.setShouldExpand(true);
    vpi_redeem_history.setIndicatorColor(ResourcesCompat.getColor(getResources(), R.color.head_bg_color, getTheme()));
    vpi_redeem_history.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
  }

  @Override
  protected void onDestroy() {
    if (mSubscription != null) {
      mSubscription.unsubscribe();
    }

    if (mSubscriptions != null) {
      mSubscriptions.unsubscribe();
    }

    super.onDestroy();
  }

  /**
   * List adapter for one tab's redemption rows; it reads the fragment's own list directly, so the
   * fragment only has to call notifyDataSetChanged after changing it.
   */
  private static class RedeemHistoryAdapter extends BaseAdapter {

    private List<RedeemHistory> mData;

    private RedeemHistoryAdapter(List<RedeemHistory> data) {
      mData = data;
    }

    @Override
    public int getCount() {
      // A null list counts as empty, but getItem assumes it is non-null.
      return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
      return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final Context context = parent.getContext();

      ViewHolder holder;
      // Inflates and caches the row's child views once per recycled row; later calls fetch them
      // from the tag instead of repeating findViewById.
      if (convertView == null) {
        holder = new ViewHolder();

        convertView = LayoutInflater.from(context)
            .inflate(R.layout.redeem_history_item, parent, false);

        holder.tv_redeem_at = (TextView) convertView.findViewById(R.id.tv_redeem_at);
        holder.tv_redeem_state = (TextView) convertView.findViewById(R.id.tv_redeem_state);
        holder.iv_product_image = (ImageView) convertView.findViewById(R.id.iv_product_image);
        holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
        holder.tv_product_integral = (TextView) convertView.findViewById(R.id.tv_product_integral);
        holder.tv_product_address = (TextView) convertView.findViewById(R.id.tv_product_address);

        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      RedeemHistory redeemHistory = (RedeemHistory) getItem(position);

      holder.tv_redeem_at.setText(context.getString(R.string.redeemed_at) + ":" + redeemHistory.redeemedAT);

      holder.tv_redeem_state.setText(redeemHistory.showState);
      holder.tv_product_name.setText(redeemHistory.productName);
      holder.tv_product_integral.setText(redeemHistory.needIntegral + context.getString(R.string.integral));

      // The pick-up address row is shown only when orderGetType is 2; its text is still set for
      // every row so recycled views never keep another item's address.
      holder.tv_product_address.setVisibility(redeemHistory.orderGetType == 2 ? View.VISIBLE : View.GONE);
      holder.tv_product_address.setText(context.getString(R.string.pick_up_counter_colon) + redeemHistory.takeAddress);

      GalritraCenter.getInstance().helper.setOconnectDefaultImage(redeemHistory.productImg, holder.iv_product_image, ImageLoader.getInstance(), ImageOptionsBuilder.getInstance().getOconnectPdtOptions());

      return convertView;
    }

    private static class ViewHolder {
      TextView tv_redeem_at;
      TextView tv_redeem_state;
      ImageView iv_product_image;
      TextView tv_product_name;
      TextView tv_product_integral;
      TextView tv_product_address;
    }
  }

  /**
   * One tab's list. mState is the redemption state filter and mPageNumber the next page to
   * request; pull-down restarts at page 1, pull-up requests the current value, and each successful
   * response advances it.
   */
  public static class RedeemHistoriesFragment extends Fragment {

    private int mState;
    private List<RedeemHistory> mData;
    private RedeemHistoryAdapter mAdapter;

    private MultiStateView msv_orders;
    private PullToRefreshListView lv_orders;

    private int mPageNumber;

    /**
     * Cached request for the current page; it survives view destruction while the fragment lives,
     * so a recreated view can replay the last result without a new network call.
     */
    private Observable<ResponseData<List<RedeemHistory>>> mObservable;

    private Subscription mSubscription;
    /**
     * One-second timer that starts the first load; kept so it can be cancelled if the view is
     * destroyed before it fires.
     */
    private Subscription mDelaySubscription;

    /**
     * The state is put in the arguments so it survives the fragment being recreated by the
     * FragmentManager.
     */
    public static RedeemHistoriesFragment newInstance(int state) {
      RedeemHistoriesFragment fragment = new RedeemHistoriesFragment();
      Bundle bundle = new Bundle();
      bundle.putInt("state", state);
      fragment.setArguments(bundle);
      return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      if (getArguments() != null) {
        mState = getArguments().getInt("state");
      }

      // Created here rather than in onCreateView so the loaded rows persist while only the view is
      // torn down and rebuilt.
      mData = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_orders, container, false);
      msv_orders = (MultiStateView) view.findViewById(R.id.msv_orders);
      lv_orders = (PullToRefreshListView) view.findViewById(R.id.lv_orders);

      // Replaces the empty-state view with the redeem-history layout, whose button is wired up in
      // onViewCreated.
      msv_orders.setViewForState(R.layout.empty_redeem_history, MultiStateView.ViewState.EMPTY);
      return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      View empty = msv_orders.getView(MultiStateView.ViewState.EMPTY);

      if (empty != null) {
        empty.findViewById(R.id.btn_go_integral_mall).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // The hall id is read from a cached string keyed by the user id; an empty value falls
            // back to 0.
            String id = GalritraCenter.getInstance().sharedHelper.getString("http_cache", GalriTraCommon.getUserId(view.getContext()) + "_home_info_hall_id");

            startActivity(new Intent(view.getContext(), IntegralMallActivity.class)
                .putExtra("hall_id", TextUtils.isEmpty(id) ? 0L : Long.parseLong(id)));
          }
        });
      }

      mAdapter = new RedeemHistoryAdapter(mData);

      lv_orders.onRefreshComplete();
      lv_orders.setAdapter(mAdapter);
      lv_orders.getRefreshableView().setDividerHeight(0);
      lv_orders.getRefreshableView().setSelector(R.drawable.list_item_bg_state);
      // BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
      lv_orders.setMode(PullToRefreshBase.Mode.BOTH);

      lv_orders.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
          // Reset before building the request so the first page is fetched and loadOrders clears
          // the old rows when the response reports page 1.
          mPageNumber = 1;

          createNewObservable();
          loadOrders();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
          createNewObservable();
          loadOrders();
        }
      });

      lv_orders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
          // Reading through the adapter view rather than mData keeps the position right even when
          // the list adds header views.
          RedeemHistory redeemHistory = (RedeemHistory) adapterView.getItemAtPosition(position);

          // Only the fields shown here are copied from the history row into the product passed to
          // the detail screen.
          IntegralProduct integralProduct = new IntegralProduct();
          integralProduct.productId = redeemHistory.productId;
          integralProduct.hallId = redeemHistory.hallId;
          integralProduct.hallName = redeemHistory.hallName;
          integralProduct.productName = redeemHistory.productName;
          integralProduct.showSymbol = redeemHistory.showSymbol;
          integralProduct.price = redeemHistory.price;
          integralProduct.needIntegral = redeemHistory.needIntegral;

          view.getContext().startActivity(new Intent(view.getContext(), CoinProductlActivity.class).putExtra("product", integralProduct));
        }
      });

      lv_orders.onRefreshComplete();

      // No cached request means nothing has been loaded yet, so the first load goes through the
      // refresh header; otherwise the cached response is replayed into the rebuilt view.
      if (mObservable == null) {
        // first load: trigger the pull-down refresh after a short delay
        mDelaySubscription = Observable.just(true).delay(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Boolean>() {
              @Override
              public void call(Boolean aBoolean) {
                lv_orders.setRefreshing();
              }
            });
      } else {
        loadOrders();
      }
    }

    /**
     * cache() makes the single network call shared and replayable: every later subscribe on the
     * same observable gets the stored response. Pages are 20 rows each.
     */
    private void createNewObservable() {
      mObservable = RestAPI.getInstance().galriTraService().getRedeemHistories(GalriTraCommon.getUserId(getActivity()), mState, mPageNumber, 20)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .cache();
    }

    /**
     * The previous subscription is dropped first so only the latest request updates the list.
     */
    private void loadOrders() {
      if (mSubscription != null) {
        mSubscription.unsubscribe();
      }

      mSubscription = mObservable.subscribe(new Action1<ResponseData<List<RedeemHistory>>>() {
        @Override
        public void call(ResponseData<List<RedeemHistory>> result) {
          lv_orders.onRefreshComplete();

          // Page 1 replaces the list and any later page appends; e.g. a pull-down after two pages
          // clears 40 rows before adding the new 20.
          if (result.pageInfo.pageNumber == 1) {
            mData.clear();
          }

          mData.addAll(result.data);
          mAdapter.notifyDataSetChanged();

          if (mData.size() <= result.pageInfo.totalCount) {
            ++mPageNumber;
          }

          // The empty-state view is chosen after merging, so an empty later page still shows the
          // rows already loaded.
          if (mData.isEmpty()) {
            msv_orders.setViewState(MultiStateView.ViewState.EMPTY);
          } else {
            msv_orders.setViewState(MultiStateView.ViewState.CONTENT);
          }
        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
          // On failure only the refresh indicator is stopped; the rows and the page counter stay
          // unchanged.
          lv_orders.onRefreshComplete();
          throwable.printStackTrace();
        }
      });
    }

    @Override
    public void onDestroyView() {
      if (mSubscription != null) {
        mSubscription.unsubscribe();
      }

      if (mDelaySubscription != null) {
        mDelaySubscription.unsubscribe();
      }

      super.onDestroyView();
    }
  }

  /**
   * Builds one fragment per title, using the tab position as the fragment's state.
   */
  private static class RedeemHistoryPagerAdapter extends FragmentPagerAdapter {

    private List<String> mData;

    private RedeemHistoryPagerAdapter(FragmentManager fm, List<String> data) {
      super(fm);
      mData = data;
    }

    @Override
    public long getItemId(int position) {
      // The title's hash is the item id that the pager uses to tag fragments, so a rebuilt adapter
      // with the same titles finds and reuses the fragments already in the FragmentManager.
      return mData.get(position).hashCode();
    }

    @Override
    public Fragment getItem(int position) {
      return RedeemHistoriesFragment.newInstance(position);
    }

    @Override
    public int getCount() {
      return mData == null ? 0 : mData.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return mData.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
      // POSITION_NONE makes the pager treat every page as changed and rebind them whenever the
      // data set changes.
      return PagerAdapter.POSITION_NONE;
    }
  }
}
