/*
 * Lets the user pick categories from a list, then either saves the choice to the profile or hands
 * it back to the caller. Category names, image paths and index codes come from a Bundle passed in
 * the Intent, or from a background network load that fills bundle, bundleiamge and codeBundle
 * keyed by TypeID. Worker threads report to the main-thread handler only through message codes:
 * 1301/1302 for the load and 1800-1803 for the save. On confirm, the adapter's selected keys are
 * joined into updateString from their index codes; without a "regist" extra this is posted to the
 * profile service, with it the selection is returned directly.
 */
package com.galritra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.adapter.CateforySecAdapter;
import com.galritra.entity.Category;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCategoryActivity extends OChatBaseActivity {
	// 我的分类id
	private String[] Cate;
	CateforySecAdapter adapter;
	private Button confirmbtn;
	private ListView categroy_list;
	/**
	 * Maps TypeID strings to category names; replaced either by the "category" extra or by a fresh
	 * Bundle in getCategory.
	 */
	Bundle bundle = new Bundle();
	/**
	 * Maps TypeID strings to image paths; only getCategory fills it.
	 */
	Bundle bundleiamge = new Bundle();
	private String updateString = ""; // 逗号拼接的分类编码
	List<String> CategryList = new ArrayList<String>(); // 选中的分类名称
	List<String> MyCategryList = new ArrayList<String>(); // 我的分类
	List<String> CategryImage = new ArrayList<String>(); // 分类图片
	/**
	 * Written by the load thread and shown by the 1302 case, so it carries either the server's
	 * errorMsg or the exception message.
	 */
	private String errorMsg;
	/**
	 * Maps TypeIDs to index codes; this is where the codes joined on confirm are looked up.
	 */
	Bundle codeBundle = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_category);
		// A missing or empty "regist" extra means editing an existing profile; the same test later
		// chooses between saving to the server and returning to the caller.
		if (StringHelper
				.isNullOrEmpty(getIntent().getStringExtra("regist"))) {
			setNavigationTitle(getString(R.string.category_title));
		} else {
			setNavigationTitle(getString(R.string.regist_category_title));
		}
		initview();
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views,
	 * while the worker threads only post message codes.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Load succeeded: the adapter gets the full name map plus the names collected from the
			// login and the "updateString" extra.
			case 1301:
				hideProgressDialog();
				adapter = new CateforySecAdapter(MyCategoryActivity.this,
						bundle, MyCategryList);
				categroy_list.setAdapter(adapter);

				break;
			case 1302:
				hideProgressDialog();
				showToast(errorMsg);
				break;
			// Save succeeded: names and images go back to the caller, and the adapter's selected
			// keys become the stored category string. Those keys are TypeIDs, while the server was
			// sent index codes; for example, keys 3 and 7 give userCategory "3,7". The login is
			// then persisted, a refresh broadcast is sent and the screen closes.
			case 1800:
				Intent intent = MyCategoryActivity.this.getIntent();
				intent.putExtra("CategryList", (Serializable) CategryList);
				intent.putExtra("images", (Serializable) CategryImage);
				setResult(RESULT_OK, intent);
				getLoginInfo().userCategory = TextUtils.join(",", adapter.getcode().keySet());
				GalriTraCommon.saveLoginResult(MyCategoryActivity.this,
						getLoginInfo());
				hideProgressDialog();
				showToast(R.string.remark_friend_success);
				sendBroadcast(new Intent("OVERVIEWACTIVITY_BROADCASE_REFRESH_HOMO"));
				StringsApp.getInstance().updateSettingTab();
				finish();
				break;
			case 1801:
				hideProgressDialog();
				showToast(R.string.remark_friend_failed);
				break;
			case 1802:
				hideProgressDialog();
				showToast(R.string.remark_friend_failed);
				break;
			// Reached when there is no network or no bundle; it only dismisses the dialog, with no
			// toast.
			case 1803:
				hideProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	public void initview() {
		categroy_list = (ListView) findViewById(R.id.categroy_list);
		confirmbtn = (Button) findViewById(R.id.confirmbtn);
		// When the caller passes the category Bundle, no network load happens. In that case
		// the codes come from the caller's "IndexCodebundle", keyed by the same TypeIDs, while
		// bundleiamge stays empty, so image entries looked up from it come back null.
		if (getIntent().getBundleExtra("category") != null) {
			bundle = getIntent().getBundleExtra("category");
			if (getIntent().getBundleExtra("IndexCodebundle") != null) {
				codeBundle = getIntent().getBundleExtra("IndexCodebundle");
			}
			// In this path the preselected names come straight from the "CategryList" extra.
			adapter = new CateforySecAdapter(MyCategoryActivity.this, bundle,
					getIntent().getStringArrayListExtra("CategryList"));
			categroy_list.setAdapter(adapter);
		} else {
			getCategory();
			
		}
		confirmbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until the intent or a finished load supplies an adapter, confirm does nothing.
				if (adapter == null) {
					return;
				}
				// 每次确认都重新拼接选中的分类
				updateString = "";
				CategryList.clear();
				CategryImage.clear();

				if (StringHelper
						.isNullOrEmpty(getIntent().getStringExtra("regist"))) {
					if (bundle != null) {

						// The keys are TypeIDs, and the array is rebuilt on every use in iteration
						// order. Names, images and codes are collected in parallel, with a comma
						// after every code but the last; for example, keys 3 and 7 with codes A
						// and B give "A,B".
						Set set = adapter.getcode().keySet();
						Bundle indexbundle = codeBundle;
						for (int i = 0; i < set.toArray().length; i++) {

							CategryList.add((String) bundle.get((String) set.toArray()[i]));
							CategryImage.add((String) bundleiamge.get((String) set
									.toArray()[i]));
							if (i == set.toArray().length - 1) {
								updateString += indexbundle.getString((String) set
										.toArray()[i]) + "";
							} else {
								updateString += indexbundle.getString((String) set
										.toArray()[i]) + ",";

							}
						}

						showProgressDialog(getString(R.string.footer_loading_text));
						// The profile update runs off the main thread, and its outcome comes back
						// only as codes 1800-1803.
						new Thread() {
							public void run() {
								super.run();
								if (GalriTraCommon
										.verifyNetwork(MyCategoryActivity.this)
										&& bundle != null) {
									try {
										// Only the category field carries data (updateString), the
										// other fields are empty strings and "category" is passed
										// last; a state code of 0 counts as success.
										if (GalriTraCommon
												.getGalriTraInfo()
												.O2OEditProfile(
														getLoginInfo(),
														"",
														"",
														"",
														updateString,
														"",
														"",
														"",
														"category").mState.code == 0) {
											handler.sendEmptyMessage(1800);
										} else {
											handler.sendEmptyMessage(1801);
										}
									} catch (GalriTraException ex) {
										// A service exception shows the same failure toast as a
										// nonzero state code.
										handler.sendEmptyMessage(1802);
									}

								} else {
									handler.sendEmptyMessage(1803);
								}
							}
						}.start();

					}
				} else {
					// Codes come from codeBundle here, as in the edit path.
					Set set = adapter.getcode().keySet();
					for (int i = 0; i < set.toArray().length; i++) {
						CategryImage.add((String) bundleiamge.get((String) set
								.toArray()[i]));
						CategryList.add((String) bundle.get((String) set.toArray()[i]));
						if (i == set.toArray().length - 1) {
							updateString += codeBundle.get((String) set.toArray()[i]) + "";
						} else {
							updateString += codeBundle.get((String) set.toArray()[i])
									+ ",";
						}
					}

					// Registration path: the images and joined codes go back to the caller without
					// contacting the server; category names are not added to the result.
					Intent intent = MyCategoryActivity.this.getIntent();
					intent.putExtra("images", (Serializable) CategryImage);
					intent.putExtra("catestring", updateString);
					setResult(RESULT_OK, intent);
					if (StringHelper.isNullOrEmpty(getIntent().getStringExtra(
							"regist"))) {
						StringsApp.getInstance().updateSettingTab();
					}
					finish();
				}
			}
		});
	}

	protected boolean isLoginRequired() {
		return false;
	};

	/**
	 * Starts the load only when the network check passes; otherwise it posts 1803, which just
	 * hides the dialog.
	 */
	public void getCategory() {
		if (GalriTraCommon.verifyNetwork(MyCategoryActivity.this)) {
			showProgressDialog(getString(R.string.footer_loading_text));
			new Thread() {
				@Override
				public void run() {
					super.run();
					// Categories are requested in the language of the current locale.
					String lang = MyCategoryActivity.this.getResources()
							.getConfiguration().locale
							.getLanguage();
					try {
						String category = GalriTraCommon.getGalriTraInfo()
								.getCategory(lang);
						JSONObject object = new JSONObject(category);
						JSONObject jState = object.getJSONObject("state");
						// errorMsg is read before the code check so that a 1302 toast can show the
						// server's message.
						errorMsg = jState.getString("errorMsg");
						if (jState.getInt("code") == 0) {
							JSONArray jArray = object.getJSONArray("data");

							// 全部分类
							bundle = new Bundle();
							for (int i = 0; i < jArray.length(); i++) {
								Category category1 = new Category();
								JSONObject jo = new JSONObject(jArray.getString(i));
								category1.CategoryName = jo.getString("TypeName");
								category1.CategoryId = jo.getString("TypeID");
								category1.CategoryImg = jo.getString("ImgPath");
								category1.Categorycode = jo.getString("IndexCode");

								// Names and images are keyed by the TypeID parsed as an int and
								// turned back into a string, e.g. "007" becomes "7", while
								// codeBundle uses the raw TypeID. A non-numeric TypeID throws and
								// ends up as 1302.
								int id = Integer.parseInt(category1.CategoryId);
								bundle.putString(id + "",
										category1.CategoryName);
								bundleiamge.putString(id + "",
										category1.CategoryImg);
								codeBundle.putString(category1.CategoryId,
										category1.Categorycode);
							}
							// Names for the user's saved categories are looked up by splitting
							// userCategory on commas and using each part as a TypeID key.
							if (getLoginInfo() != null) {
								if (getLoginInfo().userCategory != null
										&& !"".equals(getLoginInfo().userCategory)) {
									Cate = getLoginInfo().userCategory.split(",");
									for (int i = 0; i < Cate.length; i++) {
										// 在这里要用到我自己的cate的value 去全部分类进行
										MyCategryList.add((String) bundle
												.get(Cate[i] + ""));

									}
								}
							}
							// IDs from the "updateString" extra are added after the login's,
							// normalised through parseInt the same way as the keys.
							if (!StringHelper.isNullOrEmpty(getIntent()
									.getStringExtra("updateString"))) {
								Cate = getIntent().getStringExtra("updateString")
										.split(",");
								for (int i = 0; i < Cate.length; i++) {
									MyCategryList
											.add((String) bundle.get(Integer
													.parseInt(Cate[i]) + ""));
								}

							}

							handler.sendEmptyMessage(1301);
						} else {
							handler.sendEmptyMessage(1302);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						errorMsg = ex.getMessage();
						handler.sendEmptyMessage(1302);
					}
				}
			}.start();

		} else {

			handler.sendEmptyMessage(1803);

		}

	}

}
