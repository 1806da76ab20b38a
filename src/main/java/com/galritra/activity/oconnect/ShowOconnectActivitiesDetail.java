/*
 * Shows the detail screen of one party or event, identified by the "PID" intent extra, and lets
 * the user praise it, comment on it, sign up and share it. Each network call runs on its own
 * worker thread, stores its result in a field (Data, subList, Zanmsg, result, galriTraState) and
 * then sends a numbered message to the single main-thread Handler, which reads that field and
 * updates the views. Detail, praise, comment, share and sign-up state is only usable after message
 * 8 has filled IsPraise, ShareContent and IsCanSign; until then the click handler ignores those
 * taps. Comments are paged through currentPage, and a page either replaces the list or is appended
 * to it.
 */
package com.galritra.activity.oconnect;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.db.DBHelper;
import com.galritra.db.RoomTable;
import com.galritra.entity.Login;
import com.galritra.entity.GalriTraState;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.StringHelper;
import com.galritra.widget.ScrollListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShowOconnectActivitiesDetail extends SwipeBackActivity {
	private ScrollListView oconnect_act_det_lv;
	private PullToRefreshScrollView oconnect_act_det_sv;
	/**
	 * list is the comment list handed to the adapter; subList is the page most recently returned
	 * by the worker thread, which messages 0 and 1 copy into list or append to it.
	 */
	private List<OconnectEntity> list;
	private List<OconnectEntity> subList;
	private RelativeLayout loadWeb;
	private Context context = this;
	private int pageSize = 10;// 每页显示数
	/**
	 * Holds the next page to request, because getListData post-increments it: after the first
	 * request for page 1 it is 2, which is why message handling treats currentPage == 2 as "the
	 * first page just arrived".
	 */
	private int currentPage = 1;// 当前页数
	/**
	 * True after a pull-down, so the arriving page replaces the list; false after a pull-up or the
	 * initial load, so the page goes through the append path in message 1.
	 */
	private boolean isReflushLoadingFlag = false;// 判断是否刷新
	private com.galritra.adapter.OconnectActivitiesDetailAdapter adapter;
	private LinearLayout oconnect_act_det_bottom_pl;
	private TextView oconnect_act_det_open_title, TitleText,
			oconnect_act_det_open_num, oconnect_act_det_zan,
			oconnect_act_det_pl, oconnect_act_det_qz;
	private Button oconnect_act_det_open_btn;
	private LinearLayout oconnect_act_det_open, oconnect_act_det_bottom,
			oconnect_act_det_ly;
	private ImageButton oconnect_act_det_key;
	private EditText oconnect_act_det_bottom_et;
	private Button oconnect_act_det_bottom_send;
	private WebView oconnect_act_det_web;
	private OconnectEntity Data;
	/**
	 * IsPraise is "0" or "1" and stays null until the detail arrives; Zanmsg is the text returned
	 * by the praise call and shown as the new count; IsCanSign "0" means sign-up is disabled.
	 */
	private String IsPraise, Zanmsg, PartyRoomCode, ShareContent, imgurl,
			IsCanSign;
	private String state_tag;
	private String PID;
	private ImageView TitleRightbtn;
	/**
	 * Kept so initView can read the "title" and "num" extras after onCreate has read "PID" and
	 * "state_tag".
	 */
	private Intent intent;
    /**
     * galriTraState holds the sign-up reply and result holds the add-comment reply; both are null
     * after a failed call.
     */
    private GalriTraState galriTraState,result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.show_oconnect_activities_detail);
		intent = getIntent();
		PID = intent.getStringExtra("PID");
		state_tag = intent.getStringExtra("state_tag");
		// initView must run first, because the Handler messages triggered by getData and
		// getListData touch the views and the adapter it creates; the two requests run in
		// parallel, so messages 8 and 0 may arrive in either order.
		initView();
		getData();
		getListData();
	}

	/**
	 * 初始化view对象
	 */
	private void initView() {
		TitleText = (TextView) findViewById(R.id.nav_header_title);
		TitleText.setText(getResources().getString(R.string.OConnectActivities));
		// 下拉刷新
		oconnect_act_det_sv = (PullToRefreshScrollView) findViewById(R.id.oconnect_act_det_sv);
		// BOTH enables pull-down (reload from page 1) and pull-up (load the next page).
		oconnect_act_det_sv.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置监听器
		oconnect_act_det_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				isReflushLoadingFlag = true;
				currentPage = 1;
				getListData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// currentPage is not touched here because it already points at the next unread
				// page.
				isReflushLoadingFlag = false;
				getListData();
			}
		});

		oconnect_act_det_ly = (LinearLayout) this.findViewById(R.id.oconnect_act_det_ly);
		loadWeb = (RelativeLayout) this.findViewById(R.id.loadWeb);
		oconnect_act_det_open = (LinearLayout) this.findViewById(R.id.oconnect_act_det_open);
		oconnect_act_det_open_title = (TextView) this.findViewById(R.id.oconnect_act_det_open_title);
		oconnect_act_det_open_title.setText(intent.getStringExtra("title"));
		oconnect_act_det_open_num = (TextView) this.findViewById(R.id.oconnect_act_det_open_num);
		oconnect_act_det_open_num.setText(getResources().getString(R.string.Participants)
				+ intent.getStringExtra("num"));

		oconnect_act_det_open_btn = (Button) this.findViewById(R.id.oconnect_act_det_open_btn);
		oconnect_act_det_open_btn.setOnClickListener(onClickListener);
		oconnect_act_det_qz = (TextView) this.findViewById(R.id.oconnect_act_det_qz);
		oconnect_act_det_qz.setOnClickListener(onClickListener);
		oconnect_act_det_zan = (TextView) this.findViewById(R.id.oconnect_act_det_zan);
		oconnect_act_det_zan.setOnClickListener(onClickListener);
		oconnect_act_det_bottom = (LinearLayout) this.findViewById(R.id.oconnect_act_det_bottom);
		oconnect_act_det_bottom_pl = (LinearLayout) findViewById(R.id.oconnect_act_det_bottom_pl);
		oconnect_act_det_pl = (TextView) this.findViewById(R.id.oconnect_act_det_pl);
		oconnect_act_det_pl.setOnClickListener(onClickListener);
		oconnect_act_det_bottom_et = (EditText) this.findViewById(R.id.oconnect_act_det_bottom_et);
		oconnect_act_det_bottom_send = (Button) this
				.findViewById(R.id.oconnect_act_det_bottom_send);
		oconnect_act_det_bottom_send.setOnClickListener(onClickListener);
		oconnect_act_det_key = (ImageButton) this.findViewById(R.id.oconnect_act_det_key);
		oconnect_act_det_key.setOnClickListener(onClickListener);

		oconnect_act_det_web = (WebView) this.findViewById(R.id.oconnect_act_det_web);
		oconnect_act_det_web.getSettings().setJavaScriptEnabled(true);
		oconnect_act_det_web.setOnTouchListener(null);
		oconnect_act_det_web.getSettings().setDefaultTextEncodingName("utf-8");
		// TEXT_AUTOSIZING only exists from KitKat (API 19); older devices fall back to NORMAL.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			oconnect_act_det_web.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			oconnect_act_det_web.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.NORMAL);
		}
		oconnect_act_det_web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Reloading the link in the same view and returning true keeps navigation inside
				// this WebView instead of handing it to another app.
				view.loadUrl(url); // 使用当前WebView处理跳转
				return true; // true表示此事件在此处被处理
			}
		});

		oconnect_act_det_web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The loading overlay stays up until the page reports 100 percent, and only then
				// is the WebView made visible.
				if (progress == 100) {
					loadWeb.setVisibility(View.GONE);
					oconnect_act_det_web.setVisibility(View.VISIBLE);
				}
			}
		});

		// 列表数据加载
		oconnect_act_det_lv = (ScrollListView) this.findViewById(R.id.oconnect_act_det_lv);
		// The adapter starts empty; messages 0 and 1 give it data later.
		adapter = new com.galritra.adapter.OconnectActivitiesDetailAdapter(context);
		oconnect_act_det_lv.setAdapter(adapter);
	}

	/**
	 * Only queues message 5 with the URL so that sharing runs on the Handler's thread; the first
	 * argument is not used.
	 */
	public void share(String c, final String url) {
		Message msg = new Message();
		msg.what = 5;
		msg.obj = url;
		handler.sendMessage(msg);
	}

	/**
	 * If the room is not in the local RoomTable, a progress dialog is shown through handler.post
	 * and an invite broadcast is sent whose user list holds only the current login; if the room is
	 * already known, message 4 opens the chat screen directly.
	 */
	public void JoinRoom(String roomID) {
		SQLiteDatabase db = DBHelper.getInstance(StringsApp.getInstance())
				.getWritableDatabase();
		RoomTable roomTable = new RoomTable(db);
		if (roomTable.query(roomID) == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showProgressDialog(getString(R.string.refreshloading));
				}
			});

			Intent intent = new Intent("com.galritra.invite_muc_action_for_event");
			intent.putExtra("groupname", roomID);
			List<Login> locls = new ArrayList<Login>();
			locls.add(GalriTraCommon.getLoginResult(StringsApp.getInstance()));
			intent.putExtra("userlist", (Serializable) locls);
			sendBroadcast(intent);
		} else {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = roomID;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Wraps the detail body in a full page whose viewport meta tag fits the device width with zoom
	 * disabled, and whose style caps images at 100% width so wide pictures shrink instead of
	 * scrolling sideways.
	 */
	private String getHtmlData(String bodyHTML) {
		return "<html><head>" + "<meta name=\"viewport\" content=\""
				+ "width=device-width, " + "initial-scale=1.0, "
				+ "user-scalable=no\"> " + "<style>img{max-width: 100%; "
				+ "width:auto; " + "height:auto;}</style>"
				+ "</head><body>" + bodyHTML + "</body></html>";
	}

	// //-------------------------------------------------------网络操作--------------------------------------------------------------------------------------------------------
	
	private void PartySign() {
        // Any exception clears galriTraState, yet message 7 is still sent so the handler can
        // react.
        new Thread() {
            @Override
            public void run() {
                try {
                	galriTraState = GalriTraCommon.getGalriTraInfo().PartySign(PID,
                            getLoginInfo().userID);
                } catch (Exception e) {
                    e.printStackTrace();
                    galriTraState = null;
                }
                handler.sendEmptyMessage(7);
            }
        }.start();
    }

	private void getData() {
		// On GalriTraException Data stays as it was; message 8 only fills the screen when Data is
		// non-null.
		new Thread() {
			@Override
			public void run() {
				try {
					Data = GalriTraCommon.getGalriTraInfo().GetOpartyDetail(PID,
							getLoginInfo().userID);
				} catch (GalriTraException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(8);
			}
		}.start();
	}

	// 点赞操作。
	private void setZan(String OperType) {
		// OperType is "1" to praise and "0" to withdraw; on GalriTraException Zanmsg keeps its
		// previous value, and message 2 only acts while Zanmsg is non-null.
		new Thread() {
			@Override
			public void run() {
				try {
					Zanmsg = GalriTraCommon.getGalriTraInfo().PartyPraise(PID, OperType,
							getLoginInfo().userID);
				} catch (GalriTraException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(2);
			}
		}.start();
	}

	// 获取评论列表
	private void getListData() {
		new Thread() {
			@Override
			public void run() {
				try {
					// The page number is sent before currentPage is incremented: with currentPage
					// 1 the request asks for "1" and leaves the field at 2.
					subList = GalriTraCommon.getGalriTraInfo().GetPartyCommentPageList(PID,
							String.valueOf(currentPage++), String.valueOf(pageSize));
				} catch (GalriTraException e) {
					e.printStackTrace();
					subList = null;
					// A failure rolls back the increment so a retry asks for the same page, but
					// never below 2: a failed request for page 3 leaves 4, which becomes 3 again,
					// while a failed first page stays at 2, which message 0 reads as "first page
					// failed".
					if (currentPage > 2) {
						currentPage--;
					}
				}
				handler.sendEmptyMessage(0);
			}
		}.start();
	}
	
	//发表评论
		private void sendPLmsg(final String PlMsg) {
			// Message 3 is sent whether or not the call threw; result is then null.
			new Thread() {
				@Override
				public void run() {
					try {
						result = GalriTraCommon.getGalriTraInfo().AddPartyComment(PID,
								getLoginInfo().userID, PlMsg);
					} catch (Exception e) {
						e.printStackTrace();
						result = null;
					}

					handler.sendEmptyMessage(3);
				}
			}.start();
		}
		
		/**
		 * Posting the runnable lets the scroll run after the current message has been handled;
		 * offset is how far the scroll view must move to bring inner's bottom to its own bottom,
		 * clamped at 0, and then one display height is added. Example: inner 1800 px, scroll view
		 * 1000 px, display 1920 px gives offset 800 and scrollTo(0, 2720).
		 */
		public void scrollTo(final View scroll, final View inner){         
		    Handler mHandler = new Handler();                 
		    mHandler.post(new Runnable() {                                     
		       public void run() {                                             
		                                          if (scroll == null || inner == null) {                                                                                                                                   
		               return;                                                 
		           }                                                                                                                                          
		          int offset = inner.getMeasuredHeight() - scroll.getHeight();                                              
		          if (offset < 0) {                                           
		               offset = 0;    
		          }                                                                                                                                                                            
		           int jj = getWindowManager().getDefaultDisplay().getHeight(); 
		           scroll.scrollTo(0, offset+jj);

		        }                                                                
		    });                                                     
		}


	// -------------------------------------------------------Handler--------------------------------------------------------------------------------------------------------

	private Handler handler = new Handler() {
		// Dispatches on msg.what: 8 detail loaded, 0 comment page returned, 1 apply that page, -1
		// first page failed, 2 praise toggled, 3 comment posted, 4 open chat room, 5 and 6 share,
		// 7 sign-up finished.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 8) {
				if (Data != null) {
					Log.e("html", getHtmlData(Data.getOconnect_content()));
					// The HTML is passed as data with no base URL, so relative links in the
					// content have nothing to resolve against.
					oconnect_act_det_web.loadDataWithBaseURL(null, getHtmlData(Data.getOconnect_content()),
							"text/html", "UTF-8", null);
					// "0" means the user has not praised yet; IsPraise records this so the click
					// handler knows whether to send "1" or "0". setBounds is needed because
					// setCompoundDrawables draws a drawable at its existing bounds.
					if (Data.getOconnect_zan().equals("0")) { // 未点赞
						Drawable drawable = getResources().getDrawable(R.drawable.icon_zan);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						oconnect_act_det_zan.setCompoundDrawables(drawable, null, null, null);
						IsPraise = "0";
					} else {
						Drawable drawable = getResources().getDrawable(R.drawable.icon_zan2);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						oconnect_act_det_zan.setCompoundDrawables(drawable, null, null, null);
						IsPraise = "1";
					}

					oconnect_act_det_zan.setText(Data.getOconnect_num());
					PartyRoomCode = Data.getPartyRoomCode();
					ShareContent = Data.getShareContent();
					IsCanSign = Data.getIsCanSign();
					// A "0" greys the button out; the click handler also ignores taps on it while
					// IsCanSign is "0".
					if (IsCanSign.equals("0"))
						oconnect_act_det_open_btn
								.setBackgroundResource(R.color.item_today_top_day_show_more_line);
					else oconnect_act_det_open_btn.setBackgroundResource(R.drawable.red_header_press_btn);
				}
			} else if (msg.what == 0) {
				// Refresh path: the list is replaced outright by subList, which is null if the
				// request failed.
				if (isReflushLoadingFlag) {
					oconnect_act_det_sv.onRefreshComplete();
					list = subList;
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					if (subList != null) {
						if (subList.size() < pageSize) {
						    oconnect_act_det_sv.onRefreshComplete();
						}
					}
				} else {
				    // Append path, also taken by the initial load from onCreate because the flag
				    // starts false; an error toast is shown only when the failed request was the
				    // first page (currentPage 2).
				    oconnect_act_det_sv.onRefreshComplete();
					if (subList == null) {
						if (currentPage == 2) {
							handler.sendEmptyMessage(-1);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			} else if (msg.what == 1) {
				// currentPage 2 means page 1 just arrived, so it replaces the list; otherwise the
				// page is appended. Example: a pull-up that fetched page 3 leaves currentPage at 4
				// and takes the addAll branch.
				if (currentPage == 2 || list == null) {
					list = subList;
					adapter.setData(list);
					adapter.notifyDataSetChanged();
				} else {
					list.addAll(subList);
					adapter.setData(list);
					adapter.notifyDataSetChanged();
				}
			} else if (msg.what == -1) {
			    
				showToast(getResources().getString(R.string.load_error));
			} else if (msg.what == 2) {
				// The icon and IsPraise flip to the opposite state and the returned text replaces
				// the count.
				if (Zanmsg != null) {
					if (IsPraise.equals("0")) {// 如果没点赞
						Drawable drawable = getResources().getDrawable(R.drawable.icon_zan2);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						oconnect_act_det_zan.setCompoundDrawables(drawable, null, null, null);
						oconnect_act_det_zan.setText(Zanmsg);
						IsPraise = "1";
					} else {
						Drawable drawable = getResources().getDrawable(R.drawable.icon_zan);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(),
								drawable.getMinimumHeight());
						oconnect_act_det_zan.setCompoundDrawables(drawable, null, null, null);
						oconnect_act_det_zan.setText(Zanmsg);
						IsPraise = "0";
					}
				}
			} else if (msg.what == 3) {
				// Code 0 is success: the input is cleared, comments reload from page 1 (after the
				// request currentPage is 2, so either branch of message 0 replaces the list), and
				// the action bar returns in place of the input bar.
				if (result != null && result.code == 0) {
					oconnect_act_det_bottom_et.setText("");
					if (list != null) {
						list.clear();
					}
					currentPage = 1;
					getListData();
					oconnect_act_det_bottom.setVisibility(View.VISIBLE);
					oconnect_act_det_bottom_pl.setVisibility(View.GONE);
					oconnect_act_det_bottom_et.setFocusable(false);
					oconnect_act_det_bottom_et.setFocusableInTouchMode(false);
					scrollTo(
                            oconnect_act_det_sv.getRefreshableView(),
                            oconnect_act_det_web);
				} else {
					// The server's error text is shown when there is a reply, otherwise the
					// generic load error.
					showToast(result != null ? result.errorMsg
							: getResources().getString(R.string.load_error));
				}
			} else if (msg.what == 4) {
				// The chat screen is opened as a room (isRoom 1) that the user does not own
				// (isOwner 0).
				Intent newintent = new Intent(context, ChatMainActivity.class);
				newintent.putExtra("room", (String) msg.obj);
				newintent.putExtra("isRoom", 1);
				newintent.putExtra("isOwner", 0);
				startActivity(newintent);
			} else if (msg.what == 5) { // 得到传过来的url。
				String url = (String) msg.obj;
				// On API 19 and above, the image URL is passed along through message 6; a null
				// imgurl becomes an empty string and quote marks are stripped.
				if (GalritraCenter.getInstance().helper.getAndroidSDKVersion() >= 19) {
					if (imgurl == null)
						imgurl = "";
					else imgurl = imgurl.replace("\"", "");

					Message msg_ = new Message();
					String[] obj = { url, imgurl };
					msg_.obj = obj;
					msg_.what = 6;
					handler.sendMessage(msg_);
				} else {
					if (url.startsWith("http")) {
						GalritraCenter.getInstance().helper.shareinfo(url, url);
					} else {
						String[] arrays = url.split("http");
						if (arrays.length >= 2) {
							if (url.toLowerCase().contains("app/download")
									|| url.toLowerCase()
											.contains(
													"https://api-host.example/dynamic/dynamicdetail")
									|| url.toLowerCase()
											.contains(
													"https://api-host.example/showroom/expshare")) {
								GalritraCenter.getInstance().helper
										.shareinfo("http" + arrays[1].trim(),
												arrays[0].trim().substring(0,
														arrays[0].trim().length() - 1));
							} else {
								GalritraCenter.getInstance().helper
										.shareinfo("http" + arrays[1].trim(), url);
							}
						} else {
							// With no "http" in the string, the link is empty and the whole string
							// becomes the text.
							GalritraCenter.getInstance().helper.shareinfo("", url);
						}
					}
				}
			} else if (msg.what == 6) {
				// The same split rules as message 5, with the image URL added as the third
				// argument to shareinfo.
				String[] values = (String[]) msg.obj;
				String url = values[0];
				String imgUrl = values[1];

				if (url.startsWith("http")) {
					GalritraCenter.getInstance().helper.shareinfo(url, url, imgUrl);
				} else {
					String[] arrays = url.split("http");
					if (arrays.length >= 2) {
						if (url.toLowerCase().contains("app/download")
								|| url.toLowerCase()
										.contains(
												"https://api-host.example/dynamic/dynamicdetail")
								|| url.toLowerCase()
										.contains(
												"https://api-host.example/showroom/expshare")) {
							GalritraCenter.getInstance().helper.shareinfo("http"
									+ arrays[1].trim(),
									arrays[0].trim().substring(0, arrays[0].trim().length() - 1),
									imgUrl);
						} else {
							GalritraCenter.getInstance().helper.shareinfo("http"
									+ arrays[1].trim(), url, imgUrl);
						}
					} else {
						GalritraCenter.getInstance().helper.shareinfo("", url, imgUrl);
					}
				}
			}else if(msg.what==7){
                // The progress dialog is hidden once the sign-up call ends; a non-zero code shows
                // the server's message.
                hideProgressDialog();
                if(galriTraState!=null){
                    if(galriTraState.code!=0){
                        showToast(galriTraState.errorMsg);
                    }
                } else {
                    showToast(getResources().getString(R.string.load_error));
                }
            }
		}
	};

	// --------------------------------------------------
	// 监听
	// --------------------------------------------------

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Like, comment, share and sign-up taps that depend on the detail are ignored while
			// the matching field is still null.
			switch (v.getId()) {
			// 点赞操作
			case R.id.oconnect_act_det_zan:
				if (IsPraise == null)
					break;
				if (IsPraise.equals("0")) {
					setZan("1");// 传1是点赞，传0是取消点赞
				} else {
					setZan("0");
				}
				break;
			// 评论操作
			case R.id.oconnect_act_det_pl:
				// Swaps the action bar for the comment input bar, makes the EditText focusable
				// again and requests the soft keyboard.
				oconnect_act_det_bottom.setVisibility(View.GONE);
				oconnect_act_det_bottom_pl.setVisibility(View.VISIBLE);
				oconnect_act_det_bottom_et.setFocusable(true);
				oconnect_act_det_bottom_et.setFocusableInTouchMode(true);
				oconnect_act_det_bottom_et.requestFocus();
				// 显示软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(ShowOconnectActivitiesDetail.this.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			case R.id.oconnect_act_det_bottom_send:
				// Text that StringHelper reports as null or empty is not sent; the input bar stays
				// open until message 3 reports success.
				if(!StringHelper.isNullOrEmpty(oconnect_act_det_bottom_et.getText().toString())){
					sendPLmsg(oconnect_act_det_bottom_et.getText().toString());
                    if (getCurrentFocus() != null)
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			case R.id.oconnect_act_det_key:
				// Returns to the action bar and hides the keyboard, the same state that a
				// successful post restores.
				oconnect_act_det_bottom.setVisibility(View.VISIBLE);
				oconnect_act_det_bottom_pl.setVisibility(View.GONE);
				oconnect_act_det_bottom_et.setFocusable(false);
				oconnect_act_det_bottom_et.setFocusableInTouchMode(false);
				if (getCurrentFocus() != null)
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			// 圈子-分享
			case R.id.oconnect_act_det_qz:
				if (ShareContent == null)
					break;
				share("", ShareContent);
				break;
			// 参加活动
			case R.id.oconnect_act_det_open_btn:
				// The progress dialog opened here is closed in message 7 when the sign-up call
				// returns.
				if (IsCanSign == null || IsCanSign.equals("0"))
					break;
				showProgressDialog(getString(R.string.footer_loading_text));
				PartySign();
                break;
			}
		}
	};

    @Override
    protected boolean isLoginRequired() {
        return true;
    }
}
