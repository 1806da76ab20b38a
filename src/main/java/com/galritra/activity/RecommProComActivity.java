/*
 * Search screen for products or suppliers, chosen by the "type" extra and changeable through a
 * popup. Past search texts are kept in shared preferences as one comma-terminated string and shown
 * as a history list whose first row is a blank placeholder. A search can start from the Enter key,
 * the header search icon, a history row, a filter change or a fragment callback. Each of these
 * goes through setTabSelection, which builds a fresh result fragment from the current text,
 * category, country and shop type and swaps it into the container. Category names are fetched
 * once, asynchronously, and handed to every fragment.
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
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.activity.oconnect.OconnectEntity;
import com.galritra.adapter.OconnectSelectAdapter;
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
import com.galritra.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RecommProComActivity extends OChatBaseActivity implements RecommSelectBaseFragment.TabSelectionListener{
	private Context context=this;
	private EditText ocon_select_et;
	private MyListView oconnect_act_lv;
	private ScrollView recomm_select_sv;
	private FrameLayout recomm_select_fragment;
	private RecommSelectProFragment FragmentOne;
	private RecommSelectComFragment FragmentTwo;
	private TextView recomm_select_tv;
	private PopupWindow popupWindow;
	private FilterView filterView;
	/**
	 * Filled asynchronously by the category request; the same list object is passed to each
	 * fragment.
	 */
	private List<String> categroyList;
	/**
	 * Current filter choices from the filter view, read whenever a fragment is built; onReset sets
	 * them to null, null and -1.
	 */
	private Category category;
	private Country country;
	private int shopType;
	private OconnectSelectAdapter adapter;
	private List<OconnectEntity> list;
	private FragmentManager fragmentManager;
	private SharedPreferencesHelper sharedPreferences;
	private List<RecommendEntity> Dlist=new ArrayList<RecommendEntity>();
	private static final int pageSize = 10;
	private int page=1;
	private Button select_claer;
	private final int SUSCC=1;
	private final int FAILD=2;
	
	/**
	 * Either "Product" or "Supplier". It picks fragment index 0 or 1 and filter type 1 or 2.
	 */
	private String SelectType="Product";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recomm_select_pro_com);
		setNavRightBtnVisibility(View.VISIBLE);
		sharedPreferences=new SharedPreferencesHelper(context);
		// setDate must run first, since initView hands its list to the adapter and to the clear
		// button.
		setDate();
		initView();
	}
	
	
	 
	@Override
	protected void onNavRightBtnClick() {
		// Toggles the filter panel. On opening, its type is set again because the popup may have
		// changed SelectType since initFilterView.
		if (filterView == null) return;
		if (filterView.getVisibility() == View.GONE) {
			filterView.setVisibility(View.VISIBLE);
			filterView.setType("Product".equals(SelectType) ? 1 : 2);
		} else {
			filterView.setVisibility(View.GONE);
		}
	}



	private void initView(){
		categroyList = new ArrayList<String>();
		// The list exists before this request answers. Names are appended on the main thread, and
		// on error the list stays empty and nothing is shown.
		RestAPI.getInstance().galriTraService().GetUserCateList(getLoginInfo().userID)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<ResponseData<List<CateList>>>() {
			@Override
			public void call(ResponseData<List<CateList>> responseData) {
				// 分类列表
				for (int i = 0; i < responseData.data.size(); i++) {
					categroyList.add(responseData.data.get(i).Cname);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable err) { }
		});
		
		// 0 or a missing extra selects products; any other value selects suppliers.
		int type=getIntent().getIntExtra("type", 0);
		if (type==0) {
			SelectType="Product";
		}else {
			SelectType="Supplier";
		}
		
		select_claer=(Button)findViewById(R.id.select_claer);
		select_claer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing deletes the stored history and leaves only the placeholder row.
				sharedPreferences.removeKeyValue("RecommSearch", "SearchValue");
				list.clear();
				list.add(new OconnectEntity());
				adapter.notifyDataSetChanged();
			}
		});
		ocon_select_et=(EditText)findViewById(R.id.recomm_select_et);
		ocon_select_et.setOnKeyListener(onKeyListener);
		
		ocon_select_et.setHint(type == 0 ? R.string.product : R.string.search_supplier);
		oconnect_act_lv=(MyListView)findViewById(R.id.oconnect_act_lv);
		adapter=new OconnectSelectAdapter(context, list);
		oconnect_act_lv.setAdapter(adapter);
		oconnect_act_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Row 0 is the blank placeholder added by setDate, so tapping it does nothing.
				// Other rows copy their text into the field, put the cursor at the end and search.
				if (position==0) {
					return;
				}else {
					recomm_select_sv.setVisibility(View.GONE);
					recomm_select_fragment.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(list.get(position).getOconnect_Title())) {
						ocon_select_et.setText(list.get(position).getOconnect_Title());
						ocon_select_et.setSelection(list.get(position).getOconnect_Title().length());
					}
					if (SelectType.equals("Product")) {
						setTabSelection(0);
					}else {
						setTabSelection(1);
					}
				}
			}
		});
		recomm_select_sv=(ScrollView)findViewById(R.id.recomm_select_sv);
		recomm_select_tv=(TextView)findViewById(R.id.recomm_select_tv);
		recomm_select_tv.setOnClickListener(onClickListener);
		recomm_select_fragment = (FrameLayout) findViewById(R.id.recomm_select_fragment);
		fragmentManager = getSupportFragmentManager();
		findViewById(R.id.nav_header_right_btn_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appends the typed text plus a comma to the stored string unless checkDate
				// matches it, then searches even when the text is empty.
				String RSV=sharedPreferences.getString("RecommSearch", "SearchValue");
				
						if (!StringHelper.isNullOrEmpty(ocon_select_et.getText().toString())) {
							if (!checkDate(ocon_select_et.getText().toString())) {
								sharedPreferences.putString("RecommSearch", "SearchValue",
										RSV+ocon_select_et.getText().toString()+",");
							}
							
						}
						
					
					recomm_select_sv.setVisibility(View.GONE);
					recomm_select_fragment.setVisibility(View.VISIBLE);
					if (SelectType.equals("Product")) {
						setTabSelection(0);
					}else {
						setTabSelection(1);
					}
			}
		});
		initFilterView();
		// The first search is forced so the fragment takes any preloaded data from the intent.
		recomm_select_sv.setVisibility(View.GONE);
		recomm_select_fragment.setVisibility(View.VISIBLE);
		if (SelectType.equals("Product")) {
			setTabSelection(0, true);
		} else {
			setTabSelection(1, true);
		}
	}
	
	// search history is stored as one string of entries, each followed by a comma
	private void setDate() {
		// Builds the adapter rows: the placeholder, then one row per stored entry. For
		// "shoes,bags," the trailing comma is cut to give "shoes,bags", which is split into
		// placeholder, shoes, bags. History is read only here, so entries saved later appear on
		// the next start.
		list=new ArrayList<OconnectEntity>();
		String RSV=sharedPreferences.getString("RecommSearch", "SearchValue");
		if (StringHelper.isNullOrEmpty(RSV)) {
			list.add(new OconnectEntity());
		}else {
			list.add(new OconnectEntity());
			String tem=RSV.substring(0,RSV.length()-1);
			String[] temstr=tem.split(",");
			for (int i = 0; i < temstr.length; i++) {
				OconnectEntity oEntity=new OconnectEntity();
				oEntity.setOconnect_Title(temstr[i]);
				list.add(oEntity);
			}
		}
	}
	/**
	 * Returns true only when search equals the first stored entry, which is the oldest because new
	 * entries are appended; a repeat of any later entry is appended again.
	 */
	private boolean checkDate(String search){
		boolean flag=false;
		String RSV=sharedPreferences.getString("RecommSearch", "SearchValue");
		if (!TextUtils.isEmpty(RSV)) {
			String tem=RSV.substring(0,RSV.length()-1);
			String[] temstr=tem.split(",");
			if (temstr.length>0) {
				if (search.equals(temstr[0])) {
					flag=true;
				}
			}else {
				flag=false;
			}
			
		}
		return flag;
	}
	
	/**
	 * Builds a new popup under tv on each call, offering product or supplier. The fourth
	 * constructor argument makes it focusable, and the interceptor returning false lets touches
	 * reach the popup normally.
	 */
	private void showPopupWindow(TextView tv) {
		// 利用layoutInflater获得View
		LayoutInflater inflater = LayoutInflater.from(RecommProComActivity.this);
		View view = inflater.inflate(R.layout.recomm_select_item, null);
		TextView tv_pro = (TextView) view
				.findViewById(R.id.recomm_select_pro);
		TextView tv_com = (TextView) view
				.findViewById(R.id.recomm_select_com);
		tv_pro.setOnClickListener(onClickListener);
		tv_com.setOnClickListener(onClickListener);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.recomm_kuang));

		popupWindow.showAsDropDown(tv);
	}
	
	/**
	 * Shared by the label and both popup entries, told apart by view id. Picking an entry only
	 * changes SelectType and the label; the next search uses it.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.recomm_select_tv:
				showPopupWindow(recomm_select_tv);
				break;
			case R.id.recomm_select_pro:
				recomm_select_tv.setText(getResources().getString(R.string.newproduct));
				SelectType="Product";
				popupWindow.dismiss();
				break;
			case R.id.recomm_select_com:
				recomm_select_tv.setText(getResources().getString(R.string.hall_shop));
				SelectType="Supplier";
				popupWindow.dismiss();
				break;
			}
		}
	};
	

	/**
	 * Enter on key down hides the keyboard, records the text as the search icon does, searches and
	 * consumes the event. The matching key up and every other key fall through unhandled.
	 */
	private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

		public boolean onKey(View v, int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_ENTER:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					hideSoftInput();
					String RSV=sharedPreferences.getString("RecommSearch", "SearchValue");
					
							if (!StringHelper.isNullOrEmpty(ocon_select_et.getText().toString())) {
								if (!checkDate(ocon_select_et.getText().toString())) {
									sharedPreferences.putString("RecommSearch", "SearchValue",
											RSV+ocon_select_et.getText().toString()+",");
								}
								
							}
							
						
						recomm_select_sv.setVisibility(View.GONE);
						recomm_select_fragment.setVisibility(View.VISIBLE);
						if (SelectType.equals("Product")) {
							setTabSelection(0);
						}else {
							setTabSelection(1);
						}
					return true;
				} else {
					return false;
				}
			}
			return false;
		}
	};
	
	
	public void setTabSelection(int index) {
		setTabSelection(index, false);
	}
	
	
	/**
	 * Each call creates a new fragment of the chosen kind, configures it with the field's text and
	 * the current filters, and replaces the container content. Preloaded results from the "pdata"
	 * or "cdata" extra are used when forced, or when no text or filter is set. Since shopType
	 * starts at 0, the unforced case holds only after onReset has set it to -1.
	 */
	private void setTabSelection(int index, boolean isForceFirstInit) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		
		// An empty cid means no category filter.
		String cid = "";
		
		switch (index) {
		case 0:
			FragmentOne = new RecommSelectProFragment();
			FragmentOne.setTabSelectionListener(RecommProComActivity.this);
			FragmentOne.setcategroyList(categroyList);
			FragmentOne.setEditText(ocon_select_et);
			FragmentOne.setSelectText(ocon_select_et.getText().toString());
			if (category != null) {
				cid = category.TypeID;
			}
			FragmentOne.setCid(cid);
			if (country != null)
				FragmentOne.setCountry(country.countryID);
			else FragmentOne.setCountry("");
			FragmentOne.setFilteItems(this.shopType);
			@SuppressWarnings("unchecked")
			List Pdata = (List) getIntent()
					.getSerializableExtra("pdata");
			if (isForceFirstInit
					|| (Pdata != null
							&& ocon_select_et.getText().toString().equals("")
							&& country == null && cid.equals("") && shopType == -1)) {
				FragmentOne.setFirst(true);
				if (Pdata != null) {
					FragmentOne.setDataList(Pdata);
				}
			}
			transaction.replace(R.id.recomm_select_fragment, FragmentOne);
			transaction.show(FragmentOne);
			break;
		case 1:
			FragmentTwo = new RecommSelectComFragment();
			FragmentTwo.setTabSelectionListener(RecommProComActivity.this);
			FragmentTwo.setcategroyList(categroyList);
			FragmentTwo.setEditText(ocon_select_et);
			FragmentTwo.setSelectText(ocon_select_et.getText().toString());
			if (category != null) {
				cid = category.TypeID;
			}
			FragmentTwo.setCid(cid);
			if (country != null) {
				FragmentTwo.setCountry(country.countryID);
			}
			else FragmentTwo.setCountry("");
			FragmentTwo.setShopType(shopType);
			@SuppressWarnings("unchecked")
			List Cdata = (List) getIntent()
					.getSerializableExtra("cdata");
			if (isForceFirstInit
					|| (Cdata != null
							&& ocon_select_et.getText().toString().equals("")
							&& country == null && cid.equals("") && shopType == -1)) {
				FragmentTwo.setFirst(true);
				if (Cdata != null) {
					FragmentTwo.setComInfos(Cdata);
				}
			}
			transaction.replace(R.id.recomm_select_fragment, FragmentTwo);
			transaction.show(FragmentTwo);
			break;
		}
		transaction.commit();
	}

	/**
	 * Hides fragments made by earlier calls, in the same transaction that then replaces the
	 * container content.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (FragmentOne != null)
			transaction.hide(FragmentOne);
		if (FragmentTwo != null)
			transaction.hide(FragmentTwo);
	}
	
	/**
	 * onChange stores the new filters and reruns the search at once; onReset only clears them, so
	 * results refresh on the next search.
	 */
	private void initFilterView() {
		filterView = (FilterView) findViewById(R.id.filter_view);
		filterView.setActivity(this);
		filterView.setType("Product".equals(SelectType) ? 1 : 2);
		filterView.setListener(new FilterView.OnSelectChangeListener() {
			@Override
			public void onReset() {
				country = null;
				category = null;
				shopType = -1;
			}
			@Override
			public void onChange(Country country, Category category, int shopType) {
				RecommProComActivity.this.country = country;
				RecommProComActivity.this.category = category;
				RecommProComActivity.this.shopType = shopType;
				recomm_select_sv.setVisibility(View.GONE);
				recomm_select_fragment.setVisibility(View.VISIBLE);
				if (SelectType.equals("Product")) {
					setTabSelection(0);
				}else {
					setTabSelection(1);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the filter view, which holds this activity from initFilterView.
		if (filterView != null) filterView.doOnResoult(requestCode, resultCode, data);
	}

	@Override
	protected boolean isLoginRequired() {
		return true;
	}



	/**
	 * Called by the result fragments through TabSelectionListener to rerun the search with the
	 * given index.
	 */
	@Override
	public void tabselection(int index) {
		setTabSelection(index);
	}
}
