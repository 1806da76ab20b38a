/*
 * Shows one page of up to PAGE_SIZE (50) records of either silk or silk power, as chosen by the
 * "type" extra that jump sets. initView builds the adapter over the shared records list and picks
 * getSilkDetails or getSilkPowerDetails with the same arguments. On the main thread it then
 * appends the result, refreshes the list and switches the MultiStateView between empty and
 * content.
 */
package com.galritra.activity.silk.mission;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.entity.SilkDetailEntity;
import com.galritra.adapter.velocity.VelocityBaseAdapter;
import com.galritra.adapter.velocity.VelocityQuickAdapter;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The records of the user's silk (type 1) or silk power (any other type): date, kind, amount.
 */
public class SilkDetailActivity extends GalritraBaseSwipeActivity {
	/**
	 * The only type value that picks silk; a missing extra also falls back to it, and any other
	 * number shows silk power.
	 */
	public static final int TYPE_SILK = 1;
	private static final int PAGE_SIZE = 50;

	/**
	 * The adapter's own data; rows only appear after addAll is followed by notifyDataSetChanged.
	 */
	private final List<SilkDetailEntity> records = new ArrayList<SilkDetailEntity>();
	private VelocityQuickAdapter<SilkDetailEntity> adapter;
	private MultiStateView multiStateView;

	public static void jump(Context context, int type) {
		context.startActivity(new Intent(context, SilkDetailActivity.class).putExtra("type", type));
	}

	@Override
	protected int mainLayout() {
		return R.layout.activity_a2_list;
	}

	@Override
	protected void initView() {
		final boolean silk = getIntent().getIntExtra("type", TYPE_SILK) == TYPE_SILK;
		setNavigationTitle(silk ? R.string.silk : R.string.silk_power);
		multiStateView = (MultiStateView) findViewById(R.id.multistateview);
		adapter = new VelocityQuickAdapter<SilkDetailEntity>(this, R.layout.activity_silk_wallet_item, records) {
			@Override
			public <T> void convert(VelocityBaseAdapter.ViewHolder helper, T item, int position) {
				SilkDetailEntity entity = (SilkDetailEntity) item;
				helper.setText(R.id.silk_wallet_record_date, entity.CreateTime);
				helper.setText(R.id.silk_wallet_record_type, entity.Name);
				// A null Symbol leaves just getSilkNum's text for the value; otherwise, e.g.,
				// Symbol "-" gives "- " followed by that text.
				helper.setText(R.id.silk_wallet_record_amount, (entity.Symbol == null ? "" : entity.Symbol + " ")
						+ center.helper.getSilkNum(entity.value));
			}
		};
		((ListView) findViewById(R.id.a2_list)).setAdapter(adapter);

		String userId = GalriTraCommon.getUserId(this);
		// Page 1 with PAGE_SIZE rows; the zeros and empty strings are the same for both requests.
		Observable<ResponseData<List<SilkDetailEntity>>> request = silk
				? RestAPI.getInstance().galriTraService().getSilkDetails(userId, 0, 0, "", "", "", 1, PAGE_SIZE)
				: RestAPI.getInstance().galriTraService().getSilkPowerDetails(userId, 0, 0, "", "", "", 1, PAGE_SIZE);
		compositeSubscription.add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<List<SilkDetailEntity>>>() {
					@Override
					public void call(ResponseData<List<SilkDetailEntity>> response) {
						if (response.state.code == 0 && response.data != null) {
							records.addAll(response.data);
							adapter.notifyDataSetChanged();
						} else if (response.state.message != null) {
							showToast(response.state.message);
						}
						// Runs after both branches, so a refused request with nothing loaded shows
						// the empty state; a failed request goes to ActionThrowable instead and
						// skips this switch.
						multiStateView.setViewState(records.isEmpty() ? MultiStateView.ViewState.EMPTY
								: MultiStateView.ViewState.CONTENT);
					}
				}, new ActionThrowable()));
	}
}
