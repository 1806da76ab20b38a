/*
 * Shows a two-pane category browser: a list of categories and a pull-to-refresh grid holding the
 * entries of the selected category. initView wires the views and calls getData. When offline,
 * getData shows a retry image. Otherwise it requests the category tree, fills the list, and
 * selects the first entry through showInfoByType, which rebuilds the grid adapter. Tapping a grid
 * entry opens ResultSearchActivity with that entry's id and name. flg allows only one such launch
 * until the next onResume.
 */
package com.da.lon.wang.xlg.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.ResultSearchActivity;
import com.da.lon.wang.xlg.adapter.ClassyGridAdapter;
import com.da.lon.wang.xlg.adapter.ClassyTypeTypeAdapter;
import com.da.lon.wang.xlg.bean.ClassyTypeBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.pulltorefresh.library.PullToRefreshGridView;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class ClassyTypeFragment extends BaseFragment
{
	View view;
	ListView types;
	ArrayList<ClassyTypeBean.ClassyType> datas;
	ClassyTypeTypeAdapter typeAdapter;
	ArrayList<ClassyTypeBean.ClassyGoods> goods;
	ClassyGridAdapter gridAdapter;
	PullToRefreshGridView gridView;
	ImageView type_frush_img;
	LinearLayout type_content;
	/**
	 * Set false once a grid tap starts the search screen and set back to true in onResume.
	 * Repeated taps before the fragment resumes again therefore open at most one activity.
	 */
	boolean flg=true;
	@Override
	protected View inflateView(LayoutInflater inflater, ViewGroup container) {
		view=inflater.inflate(R.layout.ocoffee_classy_type_fragment,null);
		return view;
	}

	@Override
	protected void initView() {
		registerBaseReceiver();
		datas=new ArrayList<ClassyTypeBean.ClassyType>();
		types=(ListView)view.findViewById(R.id.types);
		type_frush_img=(ImageView)view.findViewById(R.id.frush_img);
		type_content=(LinearLayout)view.findViewById(R.id.type_content);
		// The refresh image is shown only after an offline or failed load, and tapping it repeats
		// the whole request.
		type_frush_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		types.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showInfoByType(position);
			}
		});
		gridView=(PullToRefreshGridView)view.findViewById(R.id.classy_type_grid);
		getData();
	}


	private void getData() {
		try{
			// Offline path: the content is hidden, the retry image is shown, and the progress
			// dialog is dismissed by a background thread after about two seconds.
			if(!MyApplication.isNetworkAvailable(getActivity())){
				showDialog();
				type_content.setVisibility(View.GONE);
				type_frush_img.setVisibility(View.VISIBLE);
				new Thread(){
					@Override
					public void run() {
						try {
							sleep(2000);
							dismissDialog();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}.start();

			}else{
				HttpLoader loader = new HttpLoader(
						getActivity(),
						"http://api.shop.example/Product-category",
						ClassyTypeBean.class);
				AjaxParams params = new AjaxParams();
				// The token is an MD5 digest of a fixed string, so it is identical on every call.
				String token=XLGDataUtils.encrypt2MD5("YOUR_CATEGORY_TOKEN_SALT");
				params.put("token", token);
				loader.setManagerListener(new HttpLoader.OnWebLoadListener<ClassyTypeBean>() {
					@Override
					public void OnStart() {
						showDialog();
					}

					@Override
					public void OnError(String message) {
						type_content.setVisibility(View.GONE);
						type_frush_img.setVisibility(View.VISIBLE);
						dismissDialog();
					}

					@Override
					public void onSuccess(ClassyTypeBean bean) {
						dismissDialog();
						try{
							// Only a non-null bean whose code equals the literal shows the
							// content. Any other code swaps in the retry image, the same as
							// OnError.
							if(bean!=null&&"000000".equals(bean.getCode())){
								type_content.setVisibility(View.VISIBLE);
								type_frush_img.setVisibility(View.GONE);
								datas=bean.getResult();
								if(datas!=null&&types!=null){
									typeAdapter=new ClassyTypeTypeAdapter(datas, getActivity());
									types.setAdapter(typeAdapter);
									// Selecting the first category keeps the grid from staying
									// empty after a load. If the result list is empty,
									// datas.get(0) in showInfoByType throws, and its catch leaves
									// the grid as it was.
									showInfoByType(0);
								}
							}else{
								type_content.setVisibility(View.GONE);
								type_frush_img.setVisibility(View.VISIBLE);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				});

				loader.loadData(params);

			}}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Marks the position as selected and invalidates the list so the highlight redraws. It then
	 * replaces the grid adapter with a new one over that category's getCate list; goods and list
	 * both come from that call.
	 */
	private void showInfoByType(int position) {
		try{
			typeAdapter.setSelectedItem(position);
			typeAdapter.notifyDataSetInvalidated();
			goods=datas.get(position).getCate();
			gridAdapter=new ClassyGridAdapter(goods, getActivity());
			final ArrayList<ClassyTypeBean.ClassyGoods> list=datas.get(position).getCate();
			gridView.getRefreshableView().setAdapter(gridAdapter);
			// Each selection replaces the previous listener. The new one captures list, so a tap
			// indexes the entries of the category that was selected when it was set. Taps while
			// offline are ignored.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if(!MyApplication.isNetworkAvailable(getActivity())){
						return;
					}
					if(flg){
						ClassyTypeBean.ClassyGoods one=list.get(position);
						PreferenceUtils.getInstance().SetSettingString("sattr_hr", "");
						Intent intent=new Intent(getActivity(),ResultSearchActivity.class);
						Bundle bundle=new Bundle();
						bundle.putString("cid", one.getId());
						bundle.putString("data", one.getName());
						intent.putExtras(bundle);
						startActivity(intent);
						flg=false;
					}
				}
			});

		}catch(Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public void onResume() {
		// flg is reset here so that, after returning from a search screen, the grid accepts a tap
		// again.
		flg=true;
		super.onResume();
		MobclickAgent.onPageStart("ClassyTypeFragment");
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ClassyTypeFragment");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	protected void RefreshData() {
		// Reloads through the same path as the first load, including the offline retry display.
		getData();
	}
}
