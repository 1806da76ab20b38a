/*
 * Shows a paged, pull-to-refresh list of the user's orders for one status and an optional keyword,
 * fetched from the REST service, and opens a detail screen when a row is tapped. The factories
 * store arguments that onCreate reads, and onViewCreated wires up the list. onViewCreated then
 * either schedules the first refresh or, when the view is recreated, reuses the cached request.
 * Each pull first builds a new cached Observable in createNewObservable and then subscribes to it
 * in loadOrders, so those two calls must run in that order. The response handler replaces or
 * extends mOrders, advances mPageNumber and shows the empty state, and onDestroyView cancels both
 * subscriptions.
 */
package com.galritra.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galritra.R;
import com.galritra.activity.order.OrderDetailActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrdersFragment extends Fragment {

    /**
     * Subscription to the current mObservable, replaced on every loadOrders so only one response
     * handler is active at a time.
     */
    private Subscription mSubscription;
    /**
     * 搜索关键字
     */
    private String mKeywords;
    /**
     * 订单状态
     */
    private int mOrderStatus;
    /**
     * 页码
     */
    private int mPageNumber;
    private PullToRefreshListView lv_orders;
    /**
     * Backing list handed to mAdapter; it is changed in place so the adapter keeps seeing the same
     * instance.
     */
    private List<Order> mOrders;
    private OrderAdapter mAdapter;
    /**
     * Latest cached request; it outlives the view so a recreated view can replay the response
     * instead of fetching again.
     */
    private Observable<ResponseData<List<Order>>> mObservable;
    /**
     * Whether the response of mObservable has already been added to mOrders.
     */
    private boolean mObservableDelivered;
    private MultiStateView msv_orders;
    /**
     * Pending one-second timer that starts the first refresh; cancelled in onDestroyView.
     */
    private Subscription mDelaySubscription;

    /**
     * Packs status and type into the arguments bundle; the other overload also adds a search
     * keyword.
     */
    public static OrdersFragment newInstance(int orderStatus, int orderType) {
        OrdersFragment fragment = new OrdersFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("order_status", orderStatus);
        arguments.putInt("order_type", orderType);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static OrdersFragment newInstance(String keywords, int orderStatus, int orderType) {
        OrdersFragment fragment = new OrdersFragment();
        Bundle arguments = new Bundle();
        arguments.putString("keywords", keywords);
        arguments.putInt("order_status", orderStatus);
        arguments.putInt("order_type", orderType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mKeywords stays null and mOrderStatus stays 0.
        if (getArguments() != null) {
            mKeywords = getArguments().getString("keywords");
            mOrderStatus = getArguments().getInt("order_status");
        }
        // Created here rather than in onCreateView so loaded orders survive view destruction for
        // as long as the fragment lives.
        mOrders = new ArrayList<Order>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders, container, false);
        msv_orders = (MultiStateView) view.findViewById(R.id.msv_orders);
        lv_orders = (PullToRefreshListView) view.findViewById(R.id.lv_orders);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        View emptyView = msv_orders.getView(MultiStateView.ViewState.EMPTY);
        new EmptyDataView(emptyView).getEmptyText().setText(R.string.order_list_none);

        mAdapter = new OrderAdapter(mOrders, this);
        lv_orders.onRefreshComplete();
        lv_orders.setAdapter(mAdapter);

        lv_orders.getRefreshableView().setDividerHeight(0);
        lv_orders.getRefreshableView().setSelector(R.drawable.list_item_bg_state);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        lv_orders.setMode(PullToRefreshBase.Mode.BOTH);
        lv_orders.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset before the request is built so the query asks for page 1, whose response
                // then clears the old list.
                mPageNumber = 1;
                createNewObservable();
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Uses mPageNumber as advanced by the previous response, so a pull-up asks for the
                // following page.
                createNewObservable();
                loadOrders();
            }
        });
        lv_orders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row through the parent adapter, so the position is resolved against
                // whatever the list holds, including any header rows.
                Order order = (Order) parent.getItemAtPosition(position);
                Intent intent = new Intent(parent.getContext(), OrderDetailActivity.class).putExtra("order_id", order.id);
                startActivity(intent);
            }
        });
        // No request exists yet on first creation, so start one through the refresh indicator;
        // otherwise replay the cached result after the view is recreated if it was not yet delivered,
        // and else show the empty state again if nothing was loaded.
        if (mObservable == null) {
            // Waits one second and then switches to the main thread, because setRefreshing changes
            // the view.
            mDelaySubscription = Observable.just(Boolean.TRUE).delay(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    lv_orders.setRefreshing();
                }
            });
        } else if (!mObservableDelivered) {
            loadOrders();
        } else if (mOrders.isEmpty()) {
            msv_orders.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to the adapter, which was given this fragment when it was built.
        mAdapter.onActivityResult(requestCode, resultCode, data, getContext());
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void createNewObservable() {
        // An empty keyword is sent as null, and the page size is fixed at 20. Network work runs on
        // the io scheduler and results arrive on the main thread. cache() lets a later subscriber
        // receive the same response without another call.
        mObservable = RestAPI.getInstance().galriTraService().getOrders(GalriTraCommon.getUserId(getActivity()), TextUtils.isEmpty(mKeywords) ? null : mKeywords, mOrderStatus, mPageNumber, 20).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).cache();
        // Cleared so a recreated view knows this response has not been applied yet.
        mObservableDelivered = false;
    }

    private void loadOrders() {
        // Drops the handler of any earlier request so an older response is not applied after a
        // newer one has been asked for.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = mObservable.subscribe(new Action1<ResponseData<List<Order>>>() {
            @Override
            public void call(ResponseData<List<Order>> data) {
                mObservableDelivered = true;
                // A page-1 response replaces the list, and any other page appends to it.
                if (data.pageInfo.pageNumber == 1) {
                    mOrders.clear();
                }
                mOrders.addAll(data.data);
                mAdapter.notifyDataSetChanged();
                lv_orders.onRefreshComplete();
                // The page advances while the loaded count has not passed totalCount; for example,
                // with 20 of 45 orders loaded, the next pull asks for page 2.
                if (mOrders.size() <= data.pageInfo.totalCount) {
                    mPageNumber++;
                }
                if (mOrders.isEmpty()) {
                    msv_orders.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On failure only the refresh indicator stops, and mOrders and
                // mObservableDelivered stay unchanged.
                lv_orders.onRefreshComplete();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Both callbacks touch views, so they are cancelled before the views go away, while
        // mObservable itself is kept for replay.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        if (mDelaySubscription != null) {
            mDelaySubscription.unsubscribe();
        }
        super.onDestroyView();
    }

}
