/*
 * Shows a paged, pull-to-refresh list of money detail records for the logged-in user, filtered by
 * the moneyType given to setmoneyType. Each load runs on a new thread, keeps the parsed response
 * in ostateNomalEntity and posts GET_SUSS or GET_FAILD to handler, which updates moneyDetails and
 * the list. Pulling down reloads page 1 and replaces the rows, while pulling up asks for the next
 * page and appends it. When the list ends up empty, the moneyChange view is shown in its place.
 * Tapping a row opens MyWalletWithMessageActivity with that record's deal fields.
 */
package com.galritra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galritra.R;
import com.galritra.activity.wallet.MyWalletWithMessageActivity;
import com.galritra.adapter.MoneyDetailAdapter;
import com.galritra.entity.Login;
import com.galritra.entity.MoneyDetail;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.fragment.basefragment.OChatBaseFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.JSONHelper;
import com.galritra.util.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class YuanFragment extends OChatBaseFragment {

	private View layoutView;
	private PullToRefreshListView pullToRefreshListView;
	private MoneyDetailAdapter adapter;
	/**
	 * Filter passed to getMoneyDtail; it stays null unless setmoneyType is called before the first
	 * load.
	 */
	private String moneyType;
	LinearLayout moneyChange;
	/**
	 * Page number starting at 1; the handler also reads it to decide between replacing and
	 * appending rows.
	 */
	private int pageIndex = 1;
	/**
	 * The same list object is given to the adapter, so rows change only by editing it in place and
	 * calling notifyDataSetChanged.
	 */
	private List<MoneyDetail> moneyDetails = new ArrayList<MoneyDetail>();
	private final int GET_SUSS = 1;
	private final int GET_FAILD = 2;
	/**
	 * Written by the worker thread and read by the handler when it gets GET_SUSS.
	 */
	OstateNomalEntity ostateNomalEntity;

	public YuanFragment() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The dialog is hidden by either handler case once the first load ends.
		showProgressDialog(getActivity().getString(R.string.footer_loading_text));
		layoutView = inflater.inflate(R.layout.money_detail_fragment_layout,
				null);
		pullToRefreshListView = (PullToRefreshListView) layoutView
				.findViewById(R.id.money_detail_list);
		adapter = new MoneyDetailAdapter(getActivity(), moneyDetails);
		pullToRefreshListView.setAdapter(adapter);
		moneyChange  = (LinearLayout) layoutView.findViewById(R.id.money_change);
		// BOTH enables pull-down reload and pull-up paging.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				getMoneyDetail();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up moves to the next page before loading, so the request for page 1 is
				// followed by page 2, 3, and so on.
				pageIndex++;
				getMoneyDetail();
			}
		});
		getMoneyDetail();
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is shifted by one by the list's refresh header
				Intent intent = new Intent(getActivity(),MyWalletWithMessageActivity.class);
				intent.putExtra("DealsType", moneyDetails.get(position-1).getDealsType());
				intent.putExtra("Dealsid", moneyDetails.get(position-1).ID);
				intent.putExtra("DealsMoney", moneyDetails.get(position-1).getDealsNumber());
				intent.putExtra("OutorIn", moneyDetails.get(position-1).getOutorIn());
				startActivity(intent);
			}
		});
		return layoutView;
	}

	private void getMoneyDetail() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// Requests page pageIndex with a page size of "10", both sent as strings.
					String json = GalriTraCommon.getGalriTraInfo().getMoneyDtail(
							getLoginInfo().userID, pageIndex + "",
							"10", moneyType);
					// An empty response, one with a nonzero code, or a GalriTraException is
					// reported as failure.
					if (!StringHelper.isNullOrEmpty(json)) {
						ostateNomalEntity = new OstateNomalEntity(json);
						if (ostateNomalEntity.code == 0) {
							handler.sendEmptyMessage(GET_SUSS);
						} else {
							handler.sendEmptyMessage(GET_FAILD);
						}
					} else {
						handler.sendEmptyMessage(GET_FAILD);
					}
				} catch (GalriTraException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_FAILD);
				}
			}

		}.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_SUSS:
				hideProgressDialog();
				try {
					// Clearing only on page 1 makes a pull-down replace the rows while later pages
					// append to them.
					if(pageIndex == 1){
						moneyDetails.clear();
					}
					 // Rows come from the "InfoList" array in the response data; if it is missing,
					 // the JSONException keeps the current rows and the refresh still completes.
					 JSONArray jsonArray= ostateNomalEntity.data.getJSONArray("InfoList");
					 moneyDetails.addAll(Arrays.asList(JSONHelper.parseArray(jsonArray, MoneyDetail.class))); 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
				// An empty result after loading hides the list and shows moneyChange instead.
				if (moneyDetails.size() == 0) {
					moneyChange.setVisibility(View.VISIBLE);
					pullToRefreshListView.setVisibility(View.GONE);
				}
				// Ends the pull indicator, whichever direction started the load.
				pullToRefreshListView.onRefreshComplete();
				break;
			case GET_FAILD:
				hideProgressDialog();
				pullToRefreshListView.onRefreshComplete();
				if (moneyDetails.size() == 0) {
					moneyChange.setVisibility(View.VISIBLE);
					pullToRefreshListView.setVisibility(View.GONE);
				}
				break;
			}
		};
	};

	/**
	 * Call before the view is created so the first load uses this filter.
	 */
	public void setmoneyType(String moneyType) {
		this.moneyType = moneyType;
	}
}
