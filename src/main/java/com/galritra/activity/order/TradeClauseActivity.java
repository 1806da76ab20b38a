/*
 * Lets the user pick one trade clause from a server-loaded list, then continues the order flow.
 * The "next" button starts disabled and is enabled by the first tap on an item. The adapter
 * remembers the selected position for highlighting, while the activity keeps the tapped clause
 * object. On "next", the clause goes under the "data" key either to TransportModeActivity when it
 * lists transports or straight to PayModeActivity otherwise. The load request is cancelled in
 * onDestroy.
 */
package com.galritra.activity.order;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.order.TradeClause;
import com.galritra.net.OrderService;
import com.galritra.net.RestAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TradeClauseActivity extends GalritraBaseSwipeActivity {
    RecyclerView recyclerView;
    TradeClauseAdapter adapter;
    Button btn_next;
    /**
     * Clause taken from the tapped button's tag; null until the first tap, and never cleared
     * afterwards.
     */
    TradeClause selectObj;
    OrderService orderService;
    Subscription mSubscription;

    @Override
    protected void initView() {
        setNavigationTitle(getResources().getString(R.string.trade_clause));
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        btn_next = (Button) $(R.id.btn_next);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TradeClauseAdapter();
        recyclerView.setAdapter(adapter);
        // Starts disabled so "next" cannot be pressed before a clause is chosen.
        setBtnNextUneableStatus();
    }

    @Override
    protected void initVoid() {
        orderService = RestAPI.getInstance().orderService();
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the item's button is wired as a child click in convert, so this filters to
                // that view.
                if (view.getId() == R.id.btn_content) {
                    setBtnNextEableStatus();
                    selectObj = (TradeClause) view.getTag();
                    TradeClauseActivity.this.adapter.mSelectedItem = position;
                    // Rebinds every row so the old highlight is cleared and the new one is drawn;
                    // notifying only the tapped row would leave the previous one highlighted.
                    TradeClauseActivity.this.adapter.notifyItemRangeChanged(0, TradeClauseActivity.this.adapter.getItemCount());
                }
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Defensive: the button is only enabled after a selection sets selectObj.
                if (selectObj != null) {
                    // A clause with one or more transports needs a transport choice first; a null
                    // or empty list skips directly to payment.
                    if (selectObj.transports != null && selectObj.transports.size() > 0) {
                        Map<String,Object> paramMap = new HashMap<>();
                        paramMap.put("data",selectObj);
                        startActivityGeneral(TransportModeActivity.class, paramMap);
                    } else {
                        Map<String,Object> paramMap = new HashMap<>();
                        paramMap.put("data",selectObj);
                        startActivityGeneral(PayModeActivity.class, paramMap);
                    }
                }
            }
        });

        getData();

    }

    /**
     * Gray background plus setEnabled(false); the enabled variant below swaps to red and
     * re-enables.
     */
    private void setBtnNextUneableStatus() {
        btn_next.setBackgroundResource(R.drawable.bg_rectangle_gray);
        btn_next.setEnabled(false);
    }

    private void setBtnNextEableStatus() {
        btn_next.setBackgroundResource(R.drawable.bg_rectangle_red);
        btn_next.setEnabled(true);
    }


    private void getData() {
        // A progress dialog stays up until either callback hides it.
        showProgressDialog(getString(R.string.footer_loading_text));
        mSubscription = orderService.getTradeTermsList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<List<TradeClause>>>() {
                    @Override
                    public void call(ResponseData<List<TradeClause>> listResponseData) {
                        hideProgressDialog();
                        // Data is applied only for a non-null response with state code 0; any
                        // other code leaves the list empty and the button disabled.
                        if (listResponseData != null && listResponseData.state.code == 0) {
                            adapter.setNewData(listResponseData.data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                        // Errors are only logged; the user sees an empty list.
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_order_trade_clause;
    }

    /**
     * Non-static inner class; it starts with an empty list that setNewData replaces once the
     * response arrives.
     */
    class TradeClauseAdapter extends BaseQuickAdapter<TradeClause> {
        public TradeClauseAdapter() {
            super(R.layout.item_btn_view, new ArrayList<TradeClause>());
        }

        /**
         * Adapter position of the highlighted row; -1 means nothing selected, so no row matches at
         * first.
         */
        public int mSelectedItem = -1;

        @Override
        protected void convert(BaseViewHolder helper, TradeClause item) {
            Button btn_content = (Button) helper.getView(R.id.btn_content);
            // Compared against the holder's current adapter position, so highlighting follows the
            // row being bound.
            if (mSelectedItem == helper.getAdapterPosition()) {
                btn_content.setBackgroundResource(R.drawable.bg_border_red_rectangle);
                btn_content.setTextColor(Color.parseColor("#FF2B2B"));
            } else {
                btn_content.setTextColor(Color.parseColor("#333333"));
                btn_content.setBackgroundResource(R.drawable.bg_border_gray_rectangle);
            }
            // Sets the label, wires the button into the adapter's child-click listener set in
            // initVoid, and tags the button with its clause so the handler can read it back.
            helper.setText(R.id.btn_content, item.name).setOnClickListener(R.id.btn_content, new
                    OnItemChildClickListener()).getView(R.id.btn_content).setTag(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the list request so its callbacks do not run against a destroyed activity.
        if (null != mSubscription) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }


}
