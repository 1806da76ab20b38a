/*
 * Runs a search screen for products or suppliers, with a text box, a stored search history and
 * category labels fetched for the logged-in user. The history lives in shared preferences as one
 * comma-terminated string. setDate reads it into list before initView builds the adapter over it.
 * Every way of starting a search (the Enter key, the right header image, a history row, a category
 * label, a filter change) hides the scroll view, shows the fragment container and calls
 * setTabSelection. That call builds a fresh result fragment from the current text, the FilterView
 * values and SelectType, which a popup switches.
 */
package com.galritra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.activity.oconnect.OconnectEntity;
import com.galritra.adapter.OconnectSelectAdapter;
import com.galritra.adapter.dynamic.AddCatAdapter;
import com.galritra.entity.CateList;
import com.galritra.entity.Category;
import com.galritra.entity.Country;
import com.galritra.entity.Login;
import com.galritra.entity.RecommendEntity;
import com.galritra.entity.home.ResponseData;
import com.galritra.fragment.recommselect.RecommSelectBaseFragment;
import com.galritra.fragment.recommselect.RecommSelectComFragment;
import com.galritra.fragment.recommselect.RecommSelectProFragment;
import com.galritra.net.RestAPI;
import com.galritra.util.SharedPreferencesHelper;
import com.galritra.util.StringHelper;
import com.galritra.view.FilterView;
import com.galritra.view.dynamicloadingview.DynamicLoadingLayout;
import com.galritra.view.dynamicloadingview.DynamicOnItemClickListener;
import com.galritra.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements TabSelectionListener so the result fragments can ask, through tabselection, for a tab
 * to be rebuilt.
 */
public class RecommSelectActivity extends OChatBaseActivity implements RecommSelectBaseFragment.TabSelectionListener {
	private RecommSelectProFragment FragmentOne;
	private RecommSelectComFragment FragmentTwo;
	private Context context = this;
	private EditText ocon_select_et;
	private OconnectSelectAdapter adapter;
	private List<RecommendEntity> Dlist = new ArrayList<RecommendEntity>();
	/**
	 * History rows, newest first and at most six; the adapter shares this same list, so clearing
	 * it and notifying empties the view.
	 */
	private List<OconnectEntity> list;
	private MyListView oconnect_act_lv;
	private SharedPreferencesHelper sharedPreferences;
	private FragmentManager fragmentManager;
	private static final int pageSize = 10;
	private int page = 1;
	private final int SUSCC = 1;
	private final int FAILD = 2;
	// 产品和商家切换的PopupWindow
	private PopupWindow popupWindow;
	// 默认是产品
	private String SelectType = "Product";
	private TextView recomm_select_tv;
	private FrameLayout recomm_select_fragment;
	private ScrollView recomm_select_sv;
	/**
	 * Filter values last reported by FilterView; a null country or category reaches the fragments
	 * as an empty id, and shopType stays 0 until the first filter change.
	 */
	private Country country;
	private Category category;
	private int shopType; // 筛选的卖家类型
	/**
	 * Returns true; the category request in initView reads getLoginInfo().userID.
	 */
	@Override
	protected boolean isLoginRequired() {
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recomm_select_main);
		setNavRightBtnVisibility(View.VISIBLE);
		sharedPreferences = new SharedPreferencesHelper(context);
		// setDate must run first, because initView hands list to the adapter and the row click
		// handler indexes into it.
		setDate();
		initView();
	}
	private FilterView filterView;

	@Override
	protected void onNavRightBtnClick() {
		// filterView is assigned only at the end of initView, so a click before then does nothing.
		if (filterView == null) {
			return;
		}
		if (filterView.getVisibility() == View.GONE) {
			filterView.setVisibility(View.VISIBLE);
		} else {
			filterView.setVisibility(View.GONE);
		}
	}
	
	private LinearLayout every_select_lay;
	private Button select_claer;
	private DynamicLoadingLayout recomm_select_labelclass_layout;
	private List<String> categroyList;
	private AddCatAdapter categroyAdapter;

	private void initView() {
		every_select_lay=(LinearLayout) findViewById(R.id.every_select_lay);
		select_claer = (Button) findViewById(R.id.select_claer);
		select_claer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Removes the stored history string as well as the shown rows, so the next new
				// term starts a fresh string.
				sharedPreferences.removeKeyValue("RecommSearch",
	                    "SearchValue");
				list.clear();
				adapter.notifyDataSetChanged();
			}
		});
		
		// 搜索框
		ocon_select_et = (EditText) findViewById(R.id.recomm_select_et);
		ocon_select_et.setOnKeyListener(onKeyListener);
		// 搜索历史列表
		oconnect_act_lv = (MyListView) findViewById(R.id.oconnect_act_lv);
		// The header takes position 0 in the list view, so row positions are one more than list
		// indices.
		oconnect_act_lv.addHeaderView(getHeaderView());
		adapter = new OconnectSelectAdapter(context, list);
		oconnect_act_lv.setAdapter(adapter);
		oconnect_act_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long code) {
				// Position 0 is the title row; position 1 maps to list.get(0), the newest term.
				if(position==0){
					return;
				}
				recomm_select_sv.setVisibility(View.GONE);
				recomm_select_fragment.setVisibility(View.VISIBLE);
				// A blank title leaves the typed text in place, and the search runs with that.
				if (!TextUtils.isEmpty(list.get(position - 1)
						.getOconnect_Title())) {
					ocon_select_et.setText(list.get(position - 1)
							.getOconnect_Title());
					ocon_select_et
							.setSelection(list.get(position - 1)
									.getOconnect_Title().length());
				}
				if(SelectType.equals("Product")){
					setTabSelection(0);
				}
				else{
					setTabSelection(1);
				}
			}
		});
		recomm_select_sv = (ScrollView) findViewById(R.id.recomm_select_sv);
		recomm_select_tv = (TextView) findViewById(R.id.recomm_select_tv);
		recomm_select_tv.setOnClickListener(onClickListener);
		recomm_select_fragment = (FrameLayout) findViewById(R.id.recomm_select_fragment);
		fragmentManager = getSupportFragmentManager();
		
		findViewById(R.id.nav_header_right_btn_image).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// checkDate returns false only for non-empty text not yet stored, so only
						// new terms are appended, e.g. "a,b," plus "c" gives "a,b,c,".
						if(!checkDate(ocon_select_et.getText().toString())){
		    				  String RecommSearch = sharedPreferences.getString("RecommSearch", "SearchValue");
		    				  sharedPreferences.putString("RecommSearch", "SearchValue", RecommSearch + ocon_select_et.getText().toString() + ",");
		    			 }
						recomm_select_sv.setVisibility(View.GONE);
						recomm_select_fragment.setVisibility(View.VISIBLE);
						if(SelectType.equals("Product")){
							setTabSelection(0);
						}
						else{
							setTabSelection(1);
						}
					}
				});
		recomm_select_labelclass_layout = (DynamicLoadingLayout) findViewById(R.id.recomm_select_labelclass_layout);
        categroyList = new ArrayList<String>();
		// Each label is styled as a small grey rounded tag with its delete icon hidden.
		categroyAdapter = new AddCatAdapter<String>(context,categroyList){
			
			@Override
			public <T> void convert(ViewHolder holder, T item,int position) {
				holder.tv.setTextColor(getResources().getColor(R.color.order_item_hint_color));
				holder.tv.setBackgroundResource(R.drawable.white_border_gray_bg_round);
				holder.tv.setTextSize(12);
				holder.tv.setText(item.toString());
				holder.delet.setVisibility(View.GONE);
			}
		};
		
        recomm_select_labelclass_layout.setDividerWidth(dipToPx(context, 10));
        recomm_select_labelclass_layout.setDividerHeight(dipToPx(context, 20));
        recomm_select_labelclass_layout.setAdapter(categroyAdapter);
        recomm_select_labelclass_layout.setOnItemClickListener(new DynamicOnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Putting the label into the box makes it the query that setTabSelection passes to
				// the fragment.
				ocon_select_et.setText(categroyList.get(position));
				ocon_select_et.setSelection(categroyList.get(position).length());
				recomm_select_sv.setVisibility(View.GONE);
				recomm_select_fragment.setVisibility(View.VISIBLE);
				if(SelectType.equals("Product")){
					setTabSelection(0);
				}
				else{
					setTabSelection(1);
				}
			}
        });
        
        // Requests the user's category names on an IO thread and handles the reply on the main
        // thread, where the views can be changed.
        RestAPI.getInstance().galriTraService().GetUserCateList(getLoginInfo().userID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<List<CateList>>>() {
			@Override
			public void call(ResponseData<List<CateList>> data) {
				// No categories hides the whole label section; otherwise each Cname becomes a
				// label in reply order.
				if(data==null||data.data.size()==0){
					every_select_lay.setVisibility(View.GONE);
				}
				else {
					for(int i=0;i<data.data.size();i++){
						categroyList.add(data.data.get(i).Cname);
					}
					categroyAdapter.notifyDataSetChanged();
				}
			}
		}, new Action1<Throwable>() {
			// Errors are ignored, leaving the label section with no labels.
			@Override
			public void call(Throwable arg0) {
			}
		});
        // From here on, onNavRightBtnClick and the popup handlers can use filterView.
        initFilterView();
	}
	/**
	 * Builds list from the stored string with the newest term first and at most six terms; nothing
	 * is added when nothing is stored.
	 */
	private void setDate() {
		list = new ArrayList<OconnectEntity>();
		String RecommSearch = sharedPreferences.getString("RecommSearch",
				"SearchValue");
		if (!StringHelper.isNullOrEmpty(RecommSearch)) {
			// 去掉多余的,
			RecommSearch = RecommSearch.substring(0, RecommSearch.length() - 1);
			String[] str = RecommSearch.split(",");
			if (str.length < 6) { // 小于6 条判断逆序添加
				// With three terms the loop adds c, b, a.
				for (int i = str.length - 1; i >= 0; i--) {
					OconnectEntity entity = new OconnectEntity();
					entity.setOconnect_Title(str[i]);
					list.add(entity);
				}
			} else { // 不少于6条时取最新的6条
				// With eight terms i runs from 7 down to 2, adding the last six in reverse; older
				// terms stay stored but aren't shown.
				for (int i = str.length - 1; i > str.length - 7; i--) {
					OconnectEntity entity = new OconnectEntity();
					entity.setOconnect_Title(str[i]);
					list.add(entity);
				}
			}
		}
	}
	/**
	 * Returns true when the text must not be stored: it is empty or exactly equals a stored term.
	 * Splitting "a,b," yields a and b, since split drops the trailing empty piece.
	 */
	private boolean checkDate(final String date) {
		if (TextUtils.isEmpty(date)) {
			return true;
		}
		String RecommSearch = sharedPreferences.getString("RecommSearch",
				"SearchValue");
		if (!TextUtils.isEmpty(RecommSearch)) {
			String[] str = RecommSearch.split(",");
			for (int i = 0; i < str.length; i++) {
				if (date.equals(str[i])) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Builds the title row from the group item layout with its delete button hidden; the item
	 * listener ignores clicks on it.
	 */
	private View getHeaderView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.move_group_item, null);
		view.setBackgroundColor(getResources().getColor(R.color.white));
		TextView groupName = (TextView) view.findViewById(R.id.groupname);
		ImageView deletebtn = (ImageView) view.findViewById(R.id.deletebtn);
		deletebtn.setVisibility(View.GONE);
		groupName.setTextColor(getResources().getColor(
				R.color.text_color_dark_gray));
		groupName.setText(getResources().getString(R.string.Searchhistory));
		groupName.setTextSize(14);
		return view;
	}
	/**
	 * Index 0 builds a product result fragment and 1 a supplier one; any other index only hides
	 * the existing fragments. A new fragment is made on every call, so each search loads results
	 * from the current text, category id, country id and shopType.
	 */
	public void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况

		hideFragments(transaction);
		switch (index) {
		case 0:
			FragmentOne = new RecommSelectProFragment();
			FragmentOne.setTabSelectionListener(this);
			FragmentOne.setcategroyList(categroyList);
			FragmentOne.setEditText(ocon_select_et);
			FragmentOne.setSelectText(ocon_select_et.getText().toString());
			// Missing filters are passed as empty ids, not null.
			if (category != null) {
				FragmentOne.setCid(category.TypeID);
			} else {
				FragmentOne.setCid("");
			}
			if (country != null) {
				FragmentOne.setCountry(country.countryID);
			} else {
				FragmentOne.setCountry("");
			}
			// The product fragment receives shopType through setFilteItems, the supplier fragment
			// through setShopType.
			FragmentOne.setFilteItems(shopType);
			FragmentOne.setPush(true);
			// replace detaches whatever fragment was in the container, so only the new one stays
			// attached.
			transaction.replace(R.id.recomm_select_fragment, FragmentOne);
			transaction.show(FragmentOne);
			break;
		case 1:
			FragmentTwo = new RecommSelectComFragment();
			FragmentTwo.setTabSelectionListener(this);
			FragmentTwo.setcategroyList(categroyList);
			FragmentTwo.setEditText(ocon_select_et);
			FragmentTwo.setSelectText(ocon_select_et.getText().toString());
			if (category != null) {
				FragmentTwo.setCid(category.TypeID);
			} else {
				FragmentTwo.setCid("");
			}
			if (country != null) {
				FragmentTwo.setCountry(country.countryID);
			} else {
				FragmentTwo.setCountry("");
			}
			FragmentTwo.setShopType(shopType);
			FragmentTwo.setPush(true);
			transaction.replace(R.id.recomm_select_fragment, FragmentTwo);
			transaction.show(FragmentTwo);
			break;
		}
		transaction.commit();
	}
	private void hideFragments(FragmentTransaction transaction) {
		if (FragmentOne != null) {
			transaction.hide(FragmentOne);
		}
		if (FragmentTwo != null) {
			transaction.hide(FragmentTwo);
		}
	}
	/**
	 * Shows the product/supplier chooser under tv_select; both entries route to onClickListener,
	 * which dismisses this popup after a choice.
	 */
	private void showPopupWindow(TextView tv_select) {
		// 获取自定义布局文件的视图
		View popupWindow_view = LayoutInflater.from(this).inflate(
				R.layout.recomm_select_item, null);
		// 创建PopupWindow实例，宽高均为自适应
		TextView tv_recomm_select_pro = (TextView) popupWindow_view
				.findViewById(R.id.recomm_select_pro);
		TextView tv_recomm_select_com = (TextView) popupWindow_view
				.findViewById(R.id.recomm_select_com);
		tv_recomm_select_pro.setOnClickListener(onClickListener);
		tv_recomm_select_com.setOnClickListener(onClickListener);
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		// 控制动画
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		// Returning false lets touches go on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.recomm_kuang));
		popupWindow.showAsDropDown(tv_select);
	}
	/**
	 * Shared by the type label and the two popup entries; the entry branches use popupWindow,
	 * which the label click creates first.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.recomm_select_tv) {
				showPopupWindow(recomm_select_tv);
			} else if (id == R.id.recomm_select_pro) {
				recomm_select_tv.setText(getResources().getString(
						R.string.newproduct));
				SelectType = "Product";
				// SelectType was just set, so this passes 1 here and 2 in the supplier branch; the
				// new type takes effect at the next search.
				filterView.setType(SelectType.equals("Product") ? 1 : 2);
				popupWindow.dismiss();
			} else if (id == R.id.recomm_select_com) {
				recomm_select_tv.setText(getResources().getString(
						R.string.hall_shop));
				SelectType = "Supplier";
				filterView.setType(SelectType.equals("Product") ? 1 : 2);
				popupWindow.dismiss();
			}
		}
	};
	private View.OnKeyListener onKeyListener=new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down of Enter starts a search, so one press runs it once; returning
			// true consumes the event.
			if (keyCode == KeyEvent.KEYCODE_ENTER
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				hideSoftInput();
				//检测是否存在
				if(!checkDate(ocon_select_et.getText().toString())){
										
				  String RecommSearch = sharedPreferences.getString("RecommSearch", "SearchValue");
				  sharedPreferences.putString("RecommSearch", "SearchValue", RecommSearch + ocon_select_et.getText().toString() + ",");
			    }
				recomm_select_sv.setVisibility(View.GONE);
				recomm_select_fragment.setVisibility(View.VISIBLE);
				if(SelectType.equals("Product")){
					setTabSelection(0);
				}
				else{
					setTabSelection(1);
				}
				return true;
			}
			return false;
		}
	};
	private void initFilterView() {
		filterView = (FilterView) findViewById(R.id.filter_view);
		filterView.setActivity(this);
		filterView.setType(SelectType.equals("Product") ? 1 : 2);
		filterView.setListener(new FilterView.OnSelectChangeListener() {

			@Override
			public void onReset() {
				// Reset clears only country and category, keeps shopType and does not rerun the
				// search.
				RecommSelectActivity.this.country = null;
				RecommSelectActivity.this.category = null;
			}

			@Override
			public void onChange(Country country, Category category,int shopType) {
				RecommSelectActivity.this.country = country;
				RecommSelectActivity.this.category = category;
				RecommSelectActivity.this.shopType = shopType;
				// Any filter change reruns the search at once with the new values.
				recomm_select_sv.setVisibility(View.GONE);
				recomm_select_fragment.setVisibility(View.VISIBLE);
				if (SelectType.equals("Product")) {
					setTabSelection(0);
				} else {
					setTabSelection(1);
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (filterView != null) {
			// Results are forwarded to FilterView, which was given this activity in
			// initFilterView.
			filterView.doOnResoult(requestCode, resultCode, data);
		}
	}
	@Override
	public void tabselection(int position) {
		setTabSelection(position);
	}
}
