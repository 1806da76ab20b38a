/*
 * Shows a pull-to-refresh list of party entries fetched from a remote endpoint, and swaps in a
 * tap-to-retry image when the device is offline. The initView hook wires the list and image, then
 * calls getDatas. getDatas either switches to the offline state and sets is_need_refsh_data so
 * onResume retries, or sends a request whose callbacks rebuild the adapter. Pull-down, tapping the
 * image and RefreshData all lead into getDatas. Every outcome posts to handler, which ends the
 * list's refresh animation.
 */
package com.da.lon.wang.xlg.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.NewPartyLvAdapter;
import com.da.lon.wang.xlg.bean.PartyFragmentBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshBase;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshListView;
import com.da.lon.wang.xlg.util.ToastUtils;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class NewPartyFragment extends BaseFragment implements  PullToRefreshBase.OnRefreshListener<ListView>,View.OnClickListener{
	  /**
	   * Any message ends the pull-to-refresh spinner, because the what value (always 1 here) is
	   * never inspected. The null check covers a message arriving before initView has found the
	   * list.
	   */
	  Handler handler = new Handler() {
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				if (partyLv != null) {
					partyLv.onRefreshComplete();
				}
			}
		};
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("NewPartyFragment");
			MobclickAgent.onPause(getActivity());
		}
		/**
		 * Replaced wholesale by each successful response rather than appended to, so the list
		 * always shows only the latest server result.
		 */
		private ArrayList<PartyFragmentBean.PartyResult.PartyResultList> datas ;
		private ArrayList<PartyFragmentBean.PartyResult.PartyResultGroupList> groupDatas;
		private Context context;
		private PullToRefreshListView partyLv;
		private NewPartyLvAdapter adapter;
		private View view;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			datas= new ArrayList<PartyFragmentBean.PartyResult.PartyResultList>();
			groupDatas= new ArrayList<PartyFragmentBean.PartyResult.PartyResultGroupList>();

		}
		@Override
		protected View inflateView(LayoutInflater inflater, ViewGroup container) {
			view = inflater.inflate(R.layout.ocoffee_newparty_fragment, null);
			return view;
		}
		@Override
		protected void initView() {
			registerBaseReceiver();
			context = getActivity();
			initView(view);
			getDatas();
			
			
		}
		private ImageView frush_img;
		private void initView(View view) {
			
			 partyLv = (PullToRefreshListView) view
					.findViewById(R.id.ocoffee_newparty_lv);
			 frush_img = (ImageView)view.findViewById(R.id.frush_img);
			partyLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			partyLv.setOnRefreshListener(this);
			frush_img.setOnClickListener(this);

		}
		private int is_need_refsh_data = 0; //1为需要刷新  0为不需要刷新
		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onPageStart("NewPartyFragment"); // 统计页面
			MobclickAgent.onResume(getActivity());
			// The flag is 1 only after an offline getDatas call, so returning to this screen
			// retries once, and the online branch resets it to 0.
			if (is_need_refsh_data == 1) {
				getDatas();
			}
		}
		private void getDatas() {
			try {
				// Offline: the list is hidden behind the retry image, and no request is sent.
				if(!MyApplication.isNetworkAvailable(getActivity())){
					showDialog();
						partyLv.setVisibility(View.GONE);
						frush_img.setVisibility(View.VISIBLE);
						is_need_refsh_data = 1;
						// hide the loading dialog again after a short delay
						new Thread() {
							public void run() {
								try {
									Thread.sleep(2000);
									dismissDialog();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							};
						}.start();
				}else{
					is_need_refsh_data = 0;
					String mNewProductUrl = "http://api.shop.example/Activity-index";
					// A new loader is built on every call. The only parameter is a token from
					// XLGDataUtils.encrypt2MD5, and the listener is attached right after loadData
					// is called.
					HttpLoader	newPartHttpLoader = new HttpLoader<PartyFragmentBean>(context, mNewProductUrl, PartyFragmentBean.class);
					AjaxParams	newPartParams = new AjaxParams();
					newPartParams.put("token",  XLGDataUtils
							.encrypt2MD5("YOUR_TOKEN_SECRET"));
					newPartHttpLoader.loadData(newPartParams);
					newPartHttpLoader.setManagerListener(new HttpLoader.OnWebLoadListener<PartyFragmentBean>() {

						@Override
						public void OnStart() {
							showDialog();
						}

						@Override
						public void OnError(String msg) {
							dismissDialog();
							handler.sendEmptyMessage(1);
						}

						@Override
						public void onSuccess(PartyFragmentBean result) {
							dismissDialog();
							// A response counts only when it is non-null, its code is "000000" and
							// its result is present. Otherwise the server message is toasted if
							// there is one, the spinner stops, and the current list stays.
							if (result == null ||!"000000".equals(result.getCode())||result.getResult()==null) {
								if (result != null) {
									ToastUtils.showShort(getActivity(), result.getMessage());
								}
								handler.sendEmptyMessage(1);
								return;
							}
								// Either list may come back null. The list view is made visible
								// regardless, but the adapter is replaced only when activity_list
								// is non-null, so a null list keeps the previous adapter on
								// screen.
								datas = result.getResult().getActivity_list();
								groupDatas =  result.getResult().getActivitys_group_list();
								partyLv.setVisibility(View.VISIBLE);
								frush_img.setVisibility(View.GONE);
								handler.sendEmptyMessage(1);
							if (datas != null) 
							{
								adapter = new NewPartyLvAdapter(context, datas,groupDatas);
								partyLv.setAdapter(adapter);
							}
						}

					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Offline: a toast, and the spinner is stopped at once. Online: getDatas runs after 1000
		 * ms, and the request callbacks stop the spinner.
		 */
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			try {
				 if(!MyApplication.isNetworkAvailable(getActivity())){
					Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
					handler.sendEmptyMessage(1);
				}else{
					partyLv.postDelayed(new Runnable() {
						@Override
						public void run() {
							getDatas();
						}
					}, 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onClick(View v) {
			// Only the retry image is registered with this listener, so a tap on it reloads
			// through the same path as the first load.
			if(v.getId() == R.id.frush_img){
				getDatas();
			}
			
		}
		@Override
		protected void RefreshData() {
			getDatas();
		}
	

}
