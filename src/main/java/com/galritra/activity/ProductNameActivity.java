/*
 * Lets the signed-in user view and edit a list of product names and send it back to the server. On
 * creation the current names are fetched on a worker thread into strList, and the main-thread
 * handler turns each one into a removable chip in the wrap view. The nav button opens an input
 * dialog that appends names, and the confirm button posts the whole list as JSON. Both network
 * calls report through handler message codes, and a successful update returns the list to the
 * caller and closes the screen.
 */
package com.galritra.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.Login;
import com.galritra.entity.OstateEntityList;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.JSONHelper;
import com.galritra.util.StringHelper;
import com.galritra.view.dynamicloadingview.IWordWrapView;
import com.galritra.view.dynamicloadingview.WordWrapView;
import com.galritra.widget.SecInputDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductNameActivity extends SwipeBackActivity implements IWordWrapView{
	private LayoutInflater inflater;
	private SecInputDialog inputDialog;
	private WordWrapView wordWrapView;
	/**
	 * Shared by the dialog, the chip click handlers and both worker threads; it is the data sent
	 * to the server and returned to the caller, and the chips only mirror it.
	 */
	private List<String> strList=new ArrayList<String>();
	private OstateEntityList ostateEntityList;
	OstateNomalEntity ostateNomalEntity;
	/**
	 * Message codes for the handler: the first pair answers the update, the second pair answers
	 * the initial load.
	 */
	private final  int SUCSS=1;
	private final int FAILD=2;
	private final int GET_SUCSS=3;
	private final int GET_FAILD=4;
	private Button confirmbtn;
	private RelativeLayout noProLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro_name_layout);
		setNavigationTitle(R.string.pro_name);
		setNavRightBtnVisibility(View.VISIBLE);
		setNavRightBtnText(R.string.add_pro);
		initView();
		getProName();
	}
	private void initView(){
		noProLayout=(RelativeLayout)findViewById(R.id.pro_no_layout);
		confirmbtn=(Button)findViewById(R.id.confirmbtn);
		// Starts disabled so nothing can be sent before the load finishes; isShow and the
		// GET_SUCSS branch enable it later.
		confirmbtn.setEnabled(false);
		inflater=LayoutInflater.from(this);
		wordWrapView=(WordWrapView)findViewById(R.id.sexangleView);
		wordWrapView.setWordListener(this);
		inputDialog=new SecInputDialog(this,getString(R.string.enter_pro_name)) {
			@Override
			public void rightOnClickEvent(Dialog dialog,String content) {
				// Blank input is refused with a toast. Accepted text is added both to the list and
				// as a chip, then isShow reveals the wrap view if this was the first entry.
				if (!StringHelper.isNullOrEmpty(content)) {
					strList.add(content);
					addViews(content);
					isShow();
				}else {
					showToast(R.string.no_empty);
				}
			}
			@Override
			public void leftOnClickEvent(Dialog dialog,String content) {
				return;
			}
		};
		isShow();
		confirmbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateProInfo();
			}
		});
	}
	
	/**
	 * Inflates one chip for str and adds it to the wrap view. Its click handler keeps chip and
	 * list in step; with duplicate names, remove drops the first equal entry, which leaves the
	 * same list contents.
	 */
	private void addViews(final String str){
	     final LinearLayout linearLayout=(LinearLayout)inflater.inflate(R.layout.choose_item_layout, null);
	     ((TextView)linearLayout.findViewById(R.id.cat_name)).setText(str);
	     ImageView delImage=(ImageView)linearLayout.findViewById(R.id.del_image);
	     wordWrapView.addView(linearLayout);
	     // tapping an item removes it from the view and from the list
	     linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wordWrapView.removeView(linearLayout);
				strList.remove(str);
			}
		});
	}
	
	/**
	 * Swaps the empty-state layout and the wrap view by list size. It enables the confirm button
	 * when entries exist but never disables it.
	 */
	private void isShow() {
		if (strList==null||strList.size()<=0) {
			noProLayout.setVisibility(View.VISIBLE);
			wordWrapView.setVisibility(View.GONE);
		}else {
			noProLayout.setVisibility(View.GONE);
			wordWrapView.setVisibility(View.VISIBLE);
			confirmbtn.setEnabled(true);
		}
	}
	/**
	 * Sends strList as JSON with a fixed "1" argument. A code of 0 in the answer means success;
	 * any other code leads to FAILD, which shows that answer's message.
	 */
	private void UpdateProInfo() {
		showProgressDialog(getString(R.string.footer_loading_text));
		// The network call runs off the main thread, and the result goes back through the handler
		// so the UI is touched on the main thread. On GalriTraException FAILD goes with no answer.
		new Thread() {
			public void run() {
				super.run();
				try {
					String returnstr = GalriTraCommon.getGalriTraInfo()
							.updateProName(getLoginInfo().userID,
									JSONHelper.toJSON(strList), "1");
					ostateNomalEntity = new OstateNomalEntity(returnstr);
					if (ostateNomalEntity.code == 0) {
						handler.sendEmptyMessage(SUCSS);
					} else {
						handler.sendEmptyMessage(FAILD);
					}
				} catch (GalriTraException e) {
					e.printStackTrace();
					ostateNomalEntity = null;
					handler.sendEmptyMessage(FAILD);
				}
			};
		}.start();
	}
	
	@Override
	protected void onNavRightBtnClick() {
		super.onNavRightBtnClick();
		inputDialog.show();
	}

	@Override
	protected boolean isLoginRequired() {
		return false;
	}
	@Override
	public void rowsChange(int rows) {
		
	}
	/**
	 * Runs only when the network check passes, otherwise it just toasts. The worker thread appends
	 * the fetched names to strList before posting GET_SUCSS, so the handler finds them already in
	 * the list and only has to build chips.
	 */
	public void getProName(){
		boolean bol=GalriTraCommon.verifyNetwork(this);
		if (bol) {
			showProgressDialog(getString(R.string.footer_loading_text));
			new Thread() {
				public void run() {
					super.run();
					String resultjson;
					try {
						resultjson = GalriTraCommon.getGalriTraInfo()
								.getProName(getLoginInfo().userID);
						ostateEntityList = OstateEntityList.getOstateEntityList(
								resultjson, new String());
						if (ostateEntityList.code == 0) {
							strList.addAll(ostateEntityList.objs);
							handler.sendEmptyMessage(GET_SUCSS);
						} else {
							handler.sendEmptyMessage(GET_FAILD);
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(GET_FAILD);
					}
				}
			}.start();
			
		}else {
			showToast(R.string.network_error);
		}
		
	}
	
	/**
	 * Created on the main thread, so every branch runs there and may touch views; the worker
	 * threads reach it only through these codes and the shared fields.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCSS:
				hideProgressDialog();
				showToast(R.string.remark_friend_success);
				// Reuses the launching intent as the result, carrying the edited list under
				// "list".
				Intent inIntent=getIntent();
				setResult(RESULT_OK,inIntent);
				inIntent.putExtra("list", (Serializable)strList);
				finish();
				break;
			case FAILD:
				hideProgressDialog();
				// A server message is preferred, with a generic failure text when it is empty, and
				// the network error when there is no answer.
				if (ostateNomalEntity == null) {
					showToast(R.string.network_error);
				} else if (!TextUtils.isEmpty(ostateNomalEntity.message)) {
					showToast(ostateNomalEntity.message);
				} else {
					showToast(R.string.operate_failed);
				}
				break;
			case GET_SUCSS:
				// An empty load keeps confirm disabled; otherwise one chip per loaded name is
				// built in list order.
				if (strList==null||strList.size()<=0) {
					confirmbtn.setEnabled(false);
				}else {
					for (int i = 0; i < strList.size(); i++) {
						addViews(strList.get(i));
					}
					confirmbtn.setEnabled(true);
				}
				isShow();
				hideProgressDialog();
				break;
			case GET_FAILD:
				isShow();
				hideProgressDialog();
				// No list means the load threw.
				showToast(ostateEntityList == null ? getString(R.string.network_error) : ostateEntityList.message);
				break;
			default:
				break;
			}
		};
	};
}
