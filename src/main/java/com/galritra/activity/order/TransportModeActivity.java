/*
 * Second step for trade clauses that carry transports: lists the transports of the clause passed
 * in under "data" and lets the user pick one. Selection works as on the clause screen, with the
 * adapter tracking a highlighted position and the activity keeping the tapped transport, while
 * "next" stays disabled until the first tap. On "next", the choice is stored in the clause's
 * selectTransport and the whole clause is forwarded to PayModeActivity under "data".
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
import com.galritra.entity.order.TradeClause;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransportModeActivity extends GalritraBaseSwipeActivity {

    RecyclerView recyclerView;
    TransportModeAdapter adapter;
    Button btn_next;
    List<TradeClause.Transport> data;
    /**
     * Transport read from the tapped button's tag; null until the first tap.
     */
    TradeClause.Transport selectObj;
    /**
     * Clause received from the previous screen; it is mutated and passed on, carrying the
     * transport choice forward.
     */
    TradeClause selectClause;

    @Override
    protected void initData() {
        selectClause = (TradeClause) getIntent().getSerializableExtra("data");
        // Reads the clause's own transports list; TradeClauseActivity only opens this screen when
        // that list is non-empty.
        data = selectClause.transports;
    }

    @Override
    protected void initView() {
        setNavigationTitle(getResources().getString(R.string.transport_mode));
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        btn_next = (Button) $(R.id.btn_next);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TransportModeAdapter(data);
        recyclerView.setAdapter(adapter);
        // Disabled at start so selectObj is always set before onClick below can run.
        setBtnNextUneableStatus();
    }

    @Override
    protected void initVoid() {
        adapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.btn_content) {
                    setBtnNextEableStatus();
                    // The tag is set in convert on every bind, so it always matches the row's
                    // current item.
                    selectObj = (TradeClause.Transport) view.getTag();
                    TransportModeActivity.this.adapter.mSelectedItem = position;
                    // Rebinds all rows so only the newly chosen position keeps the highlighted
                    // style.
                    TransportModeActivity.this.adapter.notifyItemRangeChanged(0, TransportModeActivity.this.adapter.getItemCount());
                }
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The clause itself carries the choice onward.
                selectClause.selectTransport = selectObj;
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("data", selectClause);
                startActivityGeneral(PayModeActivity.class, paramMap);
            }
        });
    }

    private void setBtnNextUneableStatus() {
        btn_next.setBackgroundResource(R.drawable.bg_rectangle_gray);
        btn_next.setEnabled(false);
    }

    private void setBtnNextEableStatus() {
        btn_next.setBackgroundResource(R.drawable.bg_rectangle_red);
        btn_next.setEnabled(true);
    }


    @Override
    protected int mainLayout() {
        return R.layout.activity_order_transport_mode;
    }

    class TransportModeAdapter extends BaseQuickAdapter<TradeClause.Transport> {

        public TransportModeAdapter(List<TradeClause.Transport> data) {
            super(R.layout.item_btn_view, data);
        }

        /**
         * Highlighted adapter position; -1 leaves every row unhighlighted until a tap.
         */
        public int mSelectedItem = -1;

        @Override
        protected void convert(BaseViewHolder helper, TradeClause.Transport item) {
            Button btn_content = (Button) helper.getView(R.id.btn_content);
            // Tag set before styling so the click handler in initVoid can recover this transport.
            btn_content.setTag(item);
            if (mSelectedItem == helper.getAdapterPosition()) {
                btn_content.setBackgroundResource(R.drawable.bg_border_red_rectangle);
                btn_content.setTextColor(Color.parseColor("#FF2B2B"));
            } else {
                btn_content.setTextColor(Color.parseColor("#333333"));
                btn_content.setBackgroundResource(R.drawable.bg_border_gray_rectangle);
            }
            helper.setText(R.id.btn_content, item.name).setOnClickListener(R.id.btn_content, new
                    OnItemChildClickListener());
        }
    }

}
