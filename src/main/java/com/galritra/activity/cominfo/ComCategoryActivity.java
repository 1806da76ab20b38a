/*
 * Lets the user pick categories from a three-level tree fetched from the server, then returns the
 * picks to the caller. GetCarTask parses the category JSON into listAll and three per-level lists
 * that are shared with the two list adapters. It then replays the preselected IDs through
 * doOnCaClick. Tapping a level-1 row squeezes the left list with a timer-driven animation and
 * shows that row's level-2 and level-3 entries. Every tap goes through doOnCaClick, which keeps
 * showCgList and the parents' checkCount in step. Save either posts the joined IDs to the profile
 * service or, during registration, hands them straight back.
 */
package com.galritra.activity.cominfo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.CategoryLv1Adapter;
import com.galritra.adapter.CategoryLv23Adapter;
import com.galritra.adapter.dynamic.AddCatAdapter;
import com.galritra.entity.Category;
import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.StringHelper;
import com.galritra.view.dynamicloadingview.DynamicLoadingLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择企业品类
 * 
 */
public class ComCategoryActivity extends GalritraBaseSwipeActivity {
	private ExpandableListView expandableListView;
	private LayoutInflater inflater;
	private CheckBox catShowCheck;
	private Context context;
	private CategoryLv1Adapter lv1Adapter;
	private CategoryLv23Adapter lv23Adapter;
	private ListView listview;
	private Interpolator interpolator;
	/**
	 * width is the screen width in pixels, read once in initData; tipwidth is the per-frame offset
	 * the handler computes from the interpolator.
	 */
	private int width, tipwidth;
	/**
	 * Tenths of the screen width left to the level-1 list once it is pushed aside: 3 gives 1080 *
	 * 3 / 10 = 324 px on a 1080 px screen.
	 */
	private final int scaleX = 3;// 挤开宽度
	/**
	 * tempStatus records the last direction whose slide finished. status is the direction being
	 * animated, and NOTHING (0) makes timer ticks do nothing because the handler has no case for
	 * 0.
	 */
	private int tempStatus = 0;
	private int status = 0;
	private final int NOTHING = 0;
	private final int TOLEFT = 1;
	private final int TORIGHT = 2;
	private int num = 0;
	private final int duration = 500;
	private final int tipTime = 20;
	/**
	 * 500 / 20 = 25 frames per slide.
	 */
	private final int numMax = duration / tipTime;
	private Timer timer;

	/**
	 * Every fetched category keyed by its numeric TypeID; doOnCaClick walks from a category to its
	 * parent and grandparent through ParentID lookups here.
	 */
	public SparseArray<Category> listAll = new SparseArray<Category>();
	public List<Category> listLv1 = new ArrayList<Category>();
	public List<Category> listLv2 = new ArrayList<Category>();
	public List<Category> listLv3 = new ArrayList<Category>();
	/**
	 * The current selection, shared by reference with both list adapters and the chip adapter, so
	 * editing it in place and calling notifyDataSetChanged keeps all three views in sync.
	 */
	private List<Category> showCgList = new ArrayList<Category>();
	private AddCatAdapter showAdapter;
	private DynamicLoadingLayout category_dllayout;

	@Override
	protected int mainLayout() {
		return R.layout.activity_categroy;
	}

	@Override
	protected void initData() {
		context = this;
		inflater = LayoutInflater.from(context);
		interpolator = new AnticipateOvershootInterpolator();// 来回类型
		// The timer waits 500 ms, then every 20 ms posts the current status as the message code.
		// The handler is created with the activity on the main thread, so frames run where layout
		// changes are allowed.
		width = getWindowManager().getDefaultDisplay().getWidth();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(status);
			}
		}, duration, tipTime);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread from posting frames after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void initView() {
		setNavRightBtnText(R.string.save);
		// Save stays hidden until the user changes something; the preselection replay passes
		// showSave=false so it does not reveal it.
		setNavRightBtnVisibility(View.GONE);
		listview = (ListView) findViewById(R.id.first_list);
		expandableListView = (ExpandableListView) findViewById(R.id.two_three_exlist);
		category_dllayout = (DynamicLoadingLayout) findViewById(R.id.category_dllayout);
		lv1Adapter = new CategoryLv1Adapter(context, listLv1);
		lv1Adapter.setShowCgList(showCgList);
		listview.setAdapter(lv1Adapter);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.com_category_item_back, null);
		// The header row works as a back control: only when the list rests on the left does it
		// slide it back and clear the highlighted level-1 row with -1.
		expandableListView.addHeaderView(layout);
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (tempStatus == TOLEFT) {
					setScale(TORIGHT);
					lv1Adapter.setCaShown(-1);
				}
			}
		});
		lv23Adapter = new CategoryLv23Adapter(context, listAll, listLv2,
				listLv3);
		lv23Adapter.setShowCgList(showCgList);
		expandableListView.setAdapter(lv23Adapter);
		catShowCheck = (CheckBox) findViewById(R.id.up_down_check);
		catShowCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCanShow();
			}
		});
		catShowCheck.setChecked(false);
		// Applies the unchecked state once, so the chip layout starts capped at two rows.
		isCanShow();
	}

	@Override
	protected void initVoid() {
		category_dllayout.setDividerWidth(dipToPx(this, 10));
		category_dllayout.setDividerHeight(dipToPx(this, 20));
		showAdapter = new AddCatAdapter<Category>(this, showCgList) {
			@Override
			public <T> void convert(ViewHolder holder,
					final T t, int position) {
				// Each chip's delete button deselects its category through the same toggle used by
				// list taps.
				final Category c=(Category)t;
				holder.tv.setText(c.CategoryName);
				holder.delet.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						doOnCaClick(c);
					}
				});
			}
		};
		category_dllayout.setAdapter(showAdapter);
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {// 父列表点击
				Category cat = (Category) lv23Adapter.getGroup(groupPosition);
				doOnCaClick(cat);
				// Returning true consumes the tap, so groups are not collapsed by it.
				return true;
			}
		});
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {// 子类点击
				Category cat = (Category) lv23Adapter.getChild(groupPosition,
						childPosition);
				doOnCaClick(cat);
				return true;
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A new slide starts only if the list is not already resting on the left.
				if (tempStatus != TOLEFT)
					setScale(TOLEFT);
				lv23Adapter.setLv1Id(listLv1.get(position).TypeID);
				lv1Adapter.setCaShown(position);
				// After the adapter is filtered to the chosen level-1 ID, every group is expanded
				// so level-3 children are visible.
				for (int i = 0; i < lv23Adapter.getGroupCount(); i++) {
					expandableListView.expandGroup(i);
				}
				Category categroy = (Category) lv1Adapter.getItem(position);
				doOnCaClick(categroy);
			}
		});
		new GetCarTask().execute();
		
	}
	public void setScale(int sta) {
		// Resetting num restarts the frame count, and the next timer tick picks up the new
		// direction.
		num = 0;
		status = sta;
	}

	private class GetCarTask extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {
			try {
				// Returns the raw JSON, or null after a GalriTraException, which onPostExecute
				// skips.
				return GalriTraCommon.getGalriTraInfo().GetAllCatgory();
			} catch (GalriTraException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.chat_group_loading));
		}

		@Override
		protected void onPostExecute(String result) {
			if (!StringHelper.isNullOrEmpty(result)) {

				try {
					JSONObject rootJson = new JSONObject(result);
					JSONObject stateJson = rootJson.getJSONObject("state");
					// Parsing fills temporary lists first, so an exception midway leaves the
					// shared lists as they were.
					List<Category> tempLv1 = new ArrayList<Category>();
					List<Category> tempLv2 = new ArrayList<Category>();
					List<Category> tempLv3 = new ArrayList<Category>();
					if (stateJson.getInt("code") == 0) {
						List<String> defaultTypeIds=getDefaultChoosen();
						List<Category> choosenList=new ArrayList<Category>();
						JSONArray array = rootJson.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							Category categroy = new Category(array.getString(i));
							// Integer.valueOf throws on a non-numeric TypeID; the catch below then
							// abandons the whole parse.
							listAll.append(Integer.valueOf(categroy.TypeID),categroy);
							if(defaultTypeIds.contains(categroy.TypeID)){
								choosenList.add(categroy);
							}
							// A level outside 1–3 is kept in listAll but put in no level list.
							switch (categroy.Level) {
							case 1:
								tempLv1.add(categroy);
								break;
							case 2:
								tempLv2.add(categroy);
								break;
							case 3:
								tempLv3.add(categroy);
								break;
							}

						}
						hideProgressDialog();
						// The lists are cleared and refilled, not reassigned, because the adapters
						// hold these same list objects.
						listLv1.clear();
						listLv1.addAll(tempLv1);
						listLv2.clear();
						listLv2.addAll(tempLv2);
						listLv3.clear();
						listLv3.addAll(tempLv3);
						lv1Adapter.notifyDataSetChanged();
						lv23Adapter.updateLv3Map();
						// Preselection is replayed only after the lists and adapters are ready,
						// and without showing Save.
						for(Category category:choosenList){
							doOnCaClick(category,false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			hideProgressDialog();
		}

	}
	private void doOnCaClick(Category categroy) {
		this.doOnCaClick(categroy,true);
	}
	/**
	 * Toggles a category and moves selection between parent and children. Example: with nothing
	 * selected, picking level-3 A under level-2 B under level-1 C gives showCgList [A],
	 * B.checkCount 1 and C.checkCount 1. Picking D under B raises B to 2 but leaves C alone.
	 * Removing A and then D brings B back to 0, and B re-enters showCgList.
	 */
	private void doOnCaClick(Category categroy,boolean showSave) {
		Category cat2=null;
		// Level-1 categories have no parent to look up.
		if (categroy.Level != 1){
			cat2 = listAll.get(Integer.valueOf(categroy.ParentID));			
		}
		if (showCgList.contains(categroy)) {
			showCgList.remove(categroy);
			if(cat2!=null){
				cat2.checkCount--;				
				// When the last selected child of a parent is removed, the parent takes its place
				// in the selection.
				if (cat2.checkCount <= 0) {
					showCgList.add(cat2);
				}				
			}
		} else {
			// A positive checkCount means the category has selected descendants, so tapping it
			// only refreshes the views.
			if (categroy.checkCount == 0) {
				showCgList.add(categroy);
				switch (categroy.Level) {
				case 2:			
					if (showCgList.contains(cat2)) {
						showCgList.remove(cat2);					
					}		
					cat2.checkCount++;							
					break;
				case 3:
					Category cat1 = listAll
							.get(Integer.valueOf(cat2.ParentID));
					if (showCgList.contains(cat1)) {
						showCgList.remove(cat1);
					}
					// cat1 counts level-2 branches, so it grows only on the first pick under cat2,
					// meaning cat2 was neither selected nor already counted.
					if (!showCgList.contains(cat2)
							&& cat2.checkCount == 0) {
						cat1.checkCount++;
					}				
					if (showCgList.contains(cat2)) {
						showCgList.remove(cat2);
					}
					cat2.checkCount++;
					
					break;
				}
			}
		}
		lv1Adapter.notifyDataSetChanged();
		lv23Adapter.notifyDataSetChanged();
		showAdapter.notifyDataSetChanged();
		if(showSave){
			setNavRightBtnVisibility(View.VISIBLE);
		}
	}

	private List<String> getDefaultChoosen(){
		String categroys = "";
		// Defaults come from the stored login when no "regist" extra is present, otherwise from
		// the "updateString" extra.
		if (StringHelper.isNullOrEmpty(getIntent().getStringExtra("regist"))) {
			if (!StringHelper.isNullOrEmpty((getLoginInfo().userCategory)))
				categroys = getLoginInfo().userCategory;
		} else {
			categroys = getIntent().getStringExtra("updateString");
		}
	    // Gives TypeID strings matched against each parsed category's TypeID.
	    String[] defaultType = categroys.split(",");		
		return new ArrayList<String>(Arrays.asList(defaultType));
	}

	public void isCanShow() {
		// When checked, the chip layout is given -1 instead of the two-row cap.
		if (catShowCheck.isChecked()) {
			category_dllayout.setMaxRow(-1);
		} else {
			category_dllayout.setMaxRow(2);
		}
	}
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 15 dp at density 1.5 is 22.5 + 0.5 = 23.
		return (int) (dipValue * scale + 0.5f);
	}
	@Override
	protected void onNavRightBtnClick() {
		
		// Profile-edit mode saves to the server before returning.
		if (StringHelper.isNullOrEmpty(getIntent().getStringExtra("regist"))) {//从个人中心来改变品类
			if (!GalriTraCommon.verifyNetwork(context)) {
				return;
			}
			if (showCgList.size() == 0 || showCgList == null) {
				return;
			}
			String finalUpdateString="";
			final List<String> Imagelist=new ArrayList<String>();
			// Joins TypeIDs with commas and no trailing separator: IDs 3 and 7 give "3,7". Images
			// are collected in the same order.
			for (int i = 0; i < showCgList.size(); i++) {
				if (i == showCgList.size() - 1) {
					finalUpdateString += showCgList.get(i).TypeID;
				} else {
					finalUpdateString += showCgList.get(i).TypeID + ",";
				}
				Imagelist.add(showCgList.get(i).CategoryImg);
			}
			showProgressDialog(getString(R.string.footer_loading_text));
			final String finalUpdateString2=finalUpdateString;//连接更改品类网络
			// The network call runs on a worker thread; the result comes back through handler.
			new Thread() {
				public void run() {
					try {
						if (GalriTraCommon
								.getGalriTraInfo()
								.O2OEditProfile(
										getLoginInfo(),
										"",
										"",
										"",
										finalUpdateString2,
										"",
										"", "","category").mState.code == 0) {
							// Posted to the main thread because it changes the UI, the activity
							// result and the stored login.
							handler.post(new Runnable() {
								@Override
								public void run() {
									Intent data = getIntent();
									Login loginInfo = getLoginInfo();
									loginInfo.userCategory = finalUpdateString2;
									// The stored login takes the live selection list itself.
									loginInfo.CategoryList = showCgList;
									GalriTraCommon.saveLoginResult(context, loginInfo);
									data.putExtra("images", (Serializable)Imagelist);
									data.putExtra("catestring", finalUpdateString2);
									data.putExtra("cateList", (Serializable)showCgList);
									setResult(RESULT_OK, data);
									hideProgressDialog();
									Intent intent = new Intent();
									// Broadcast so that a receiver for this action can refresh.
									intent.setAction("OVERVIEWACTIVITY_BROADCASE_REFRESH_HOMO");		    		   
						    		sendBroadcast(intent);		    		 	    		
									finish();
								}
							});
						} else {
							handler.sendEmptyMessage(1802);
						}
					} catch (GalriTraException e) {
						// 1802 tells the handler to hide the progress dialog and report the failed
						// save.
						handler.sendEmptyMessage(1802);
						e.printStackTrace();
					}

				}
			}.start();
		} else {//注册
			// Registration mode skips the network and only returns the joined IDs and images.
			Intent data = getIntent();//携带图片，品类字符串
			String finalUpdateString="";
			final List<String> Imagelist=new ArrayList<String>();
			for (int i = 0; i < showCgList.size(); i++) {
				if (i == showCgList.size() - 1) {
					finalUpdateString += showCgList.get(i).TypeID;
				} else {
					finalUpdateString += showCgList.get(i).TypeID + ",";
				}
				Imagelist.add(showCgList.get(i).CategoryImg);
			}
			data.putExtra("images", (Serializable)Imagelist);
			data.putExtra("catestring", finalUpdateString);
			setResult(RESULT_OK, data);
			finish();
		}
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TOLEFT://挤向左
				// Shrink frame: on a 1080 px screen at frame 10, width = 1080 - 756 *
				// interpolation(0.4). The anticipate-overshoot curve can briefly push the width
				// past both ends.
				num++;
				ViewGroup.LayoutParams layoutParams = listview
						.getLayoutParams();
				tipwidth = (int) (width * 7 / 10 * interpolator
						.getInterpolation((float) num / numMax));
				// The last frame sets the exact resting width instead of the interpolated one.
				layoutParams.width = num == numMax ? (width * scaleX / 10)
						: (width - tipwidth);
				listview.setLayoutParams(layoutParams);
				if (num == numMax) {
					status = NOTHING;
					tempStatus = TOLEFT;
				}
				break;
			case TORIGHT://挤向右
				num++;
				ViewGroup.LayoutParams layoutParams2 = listview
						.getLayoutParams();
				// Growth frame mirrors the shrink: 324 px plus the interpolated share of 756 px.
				tipwidth = (int) (width * 7 / 10 * interpolator
						.getInterpolation((float) num / numMax));
				// Last frame sets MATCH_PARENT so the list fills the width again.
				layoutParams2.width = num == numMax ? ViewGroup.LayoutParams.MATCH_PARENT : (width * scaleX / 10
						+ tipwidth);
				listview.setLayoutParams(layoutParams2);
				if (num == numMax) {
					status = NOTHING;
					tempStatus = TORIGHT;
				}
				break;
			case 1802:
				hideProgressDialog();
				showToast(R.string.save_fail);
				break;
			}
		}
	};
}
