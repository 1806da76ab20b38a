/*
 * Loads one join application by the "joinId" extra, shows its hall and contact details, and lets
 * the user either cancel it or edit and resubmit it. After binding views, initView disables the
 * inputs and calls getStoreData, whose response sets chooseHall and picks the UI state from its
 * Status and JoinHallType. The submit button validates through buttonState, then either confirms a
 * cancel (cancelDialog → cancelJoin → cancelTheAudit) or submits through ApplicationTojoin, first
 * uploading any local images for JoinHallType 1. Each request is stored in the single
 * mSubscription field, which is unsubscribed before the next request and in onDestroy.
 */
package com.galritra.activity.join;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.silk.entity.UploadResult;
import com.galritra.adapter.SendImageAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.ChooseHall;
import com.galritra.entity.Login;
import com.galritra.entity.MyChooseHall;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.RxBus;
import com.galritra.widget.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;

public class ChooseMyStoreFillActivity extends GalritraBaseSwipeActivity {
	private ImageView choose_store_com_ico,choose_store_fill_state;
	private LinearLayout choose_store_cominfo,choose_store_cominfo_on,choose_store_fill_lin,
	choose_store_fill_lay,choose_store_fill_area_lin,choose_store_fill_area_lay,choose_store_lin_ome;
	private TextView choose_store_comname;
	private MyGridView choose_store_image_grid;
	private EditText choose_store_fill_area,choose_store_fill_people,choose_store_fill_phone,
	choose_store_fill_email,choose_store_fill_addr;
	private Button choose_store_fill_btn;
	private TextView choose_store_image_size,choose_store_cominfo_off;
	private SendImageAdapter adapter;
	/**
	 * Image entries shown by the grid: remote URLs split from the loaded JoinHallImg plus local
	 * paths appended from request code 1 results. The adapter shares this list and removes entries
	 * from it on delete, so the "n/10" counter and buttonState both read its size.
	 */
	private List<String> pathList = new ArrayList<>();
	/**
	 * Application returned by getStoreData; null until that response succeeds, so buttonState
	 * refuses to submit and back navigation asks for confirmation until then.
	 */
	private MyChooseHall chooseHall;
	/**
	 * Read from the intent with default 0; a missing extra leaves 0 and sets the base-class flag
	 * nodatafinish.
	 */
	private int joinId;
	/**
	 * Hall returned by ChooseStoreTopActivity; only its HallID is copied into chooseHall, so
	 * chooseHall.HallName keeps the loaded value.
	 */
	private ChooseHall pickedHall;
	/**
	 * Holds only the latest request; starting a new one overwrites the reference, so earlier
	 * requests are unsubscribed explicitly where that matters.
	 */
	private Subscription mSubscription;
	private Context context=this;
	/**
	 * Request code for the hall picker; image-picker results arrive under request code 1.
	 */
	private final int STORETOP=100;
	/**
	 * Both lists are cleared and refilled from pathList on every submit of a JoinHallType 1
	 * application.
	 */
	private List<String> newphoto=new ArrayList<>();
	private List<String> oldphoto=new ArrayList<>();
	@Override
	protected void initData() {
		super.initData();
		joinId=getIntent().getIntExtra("joinId", 0);
		if (joinId==0) {
			nodatafinish = true;
		}
	}
	@Override
	protected void initView() {
		setNavigationTitle(R.string.my_join);
		choose_store_cominfo=(LinearLayout) findViewById(R.id.choose_store_cominfo);
		choose_store_cominfo_on=(LinearLayout) findViewById(R.id.choose_store_cominfo_on);
		choose_store_cominfo_off=(TextView) findViewById(R.id.choose_store_cominfo_off);
		choose_store_image_grid=(MyGridView) findViewById(R.id.choose_store_image_grid);
		choose_store_image_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		choose_store_fill_area=(EditText) findViewById(R.id.choose_store_fill_area);
		choose_store_fill_people=(EditText) findViewById(R.id.choose_store_fill_people);
		choose_store_fill_phone=(EditText) findViewById(R.id.choose_store_fill_phone);
		choose_store_fill_email=(EditText) findViewById(R.id.choose_store_fill_email);
		choose_store_fill_addr=(EditText) findViewById(R.id.choose_store_fill_addr);
		choose_store_fill_btn=(Button) findViewById(R.id.choose_store_fill_btn);
		choose_store_image_size=(TextView) findViewById(R.id.choose_store_image_size);
		choose_store_com_ico=(ImageView) findViewById(R.id.choose_store_com_ico);
		choose_store_comname=(TextView) findViewById(R.id.choose_store_comname);
		choose_store_fill_lin=(LinearLayout) findViewById(R.id.choose_store_fill_lin);
		choose_store_fill_lay=(LinearLayout) findViewById(R.id.choose_store_fill_lay);
		choose_store_fill_area_lin=(LinearLayout) findViewById(R.id.choose_store_fill_area_lin);
		choose_store_fill_area_lay=(LinearLayout) findViewById(R.id.choose_store_fill_area_lay);
		choose_store_fill_state=(ImageView) findViewById(R.id.choose_store_fill_state);
		choose_store_lin_ome=(LinearLayout) findViewById(R.id.choose_store_lin_ome);
		
		// Inputs stay disabled until getStoreData sees Status 4, the user taps the edit nav
		// button, or a cancel succeeds.
		setEnabled(false);
		getStoreData();
	}

	/**
	 * Toggles the hall row and the five text fields only; whether the image grid can be edited is
	 * set separately through adapter.setChooseStore.
	 */
	private void setEnabled(Boolean b){
		choose_store_cominfo.setEnabled(b);
		choose_store_fill_area.setEnabled(b);
		choose_store_fill_people.setEnabled(b);
		choose_store_fill_phone.setEnabled(b);
		choose_store_fill_email.setEnabled(b);
		choose_store_fill_addr.setEnabled(b);
	}
	
	private OnClickListener onClickListener = new OnClickListener() { 
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.choose_store_cominfo:
				Intent in=new Intent(context,ChooseStoreTopActivity.class);
				in.putExtra("type",chooseHall.JoinHallType);
				startActivityForResult(in, STORETOP);
				break;
			case R.id.choose_store_fill_btn:
				// buttonState shows its own toast when it fails, so nothing more is done here.
				if (buttonState()) {
					// Drops any request still running, such as an unfinished load or an earlier
					// submit, before this click starts a new one.
					if (mSubscription!=null) {
						mSubscription.unsubscribe();
					}
					// At Status 1 the button reads "cancel the application", so the click asks to
					// cancel instead of submitting.
					if (chooseHall.Status==1) {
						cancelDialog();
					}else{
						showProgressDialog(getString(R.string.footer_loading_text));
						if (chooseHall.JoinHallType == 1) {
							// already uploaded images are remote URLs, the rest are local files to upload
							oldphoto.clear();
							newphoto.clear();
							for (String string : pathList) {
								if (string.contains("http://") || string.contains("https://")) {
									oldphoto.add(string);
								}else{
									newphoto.add(string);
								}
							}
							// One upload request per local file; each response is reduced to a
							// one-element list holding the URL of its first UploadResult.
							List<Observable<List<String>>> zip = new ArrayList<>();
							for (String string : newphoto) {
								zip.add(RestAPI.getInstance().uploadFileService().uploadImage(RequestBody.create(MediaType.parse("image/*"), new File(string))).map(new Func1<ResponseData<List<UploadResult>>, List<String>>() {
									@Override
									public List<String> call(ResponseData<List<UploadResult>> listResponseData) {
										return Collections.singletonList(listResponseData.data.get(0).url);
									}
								}));
							}

							// zip emits once, after every upload has returned, and concatenates
							// the URLs in newphoto order. With no local files, an empty list is
							// emitted directly, so the submit still runs when every image is
							// already remote.
							Observable<List<String>> imgUploadObservable = zip.isEmpty() ? Observable.just(new ArrayList<>()) : Observable.zip(zip, new FuncN<List<String>>() {
								@Override
								public List<String> call(Object... objs) {
									List<String> list = new ArrayList<>();
									for (Object obj : objs) {
										list.addAll((Collection<? extends String>) obj);
									}
									return list;
								}
							});


							mSubscription = imgUploadObservable.flatMap(new Func1<List<String>, Observable<ResponseData<Object>>>() {
										@Override
										public Observable<ResponseData<Object>> call(List<String> s) {
											// Uploaded URLs come first and the kept remote URLs
											// follow; e.g. uploaded ["u1"] and old ["a"] are sent
											// as "u1,a". An empty list sends null for the image
											// field.
											s.addAll(oldphoto);
											return RestAPI.getInstance().galriTraService().ApplicationTojoin(
													getLoginInfo().userID,
													""+chooseHall.JoinHallType,
													""+chooseHall.HallID,
													choose_store_fill_people.getText().toString(),
													choose_store_fill_phone.getText().toString(),
													choose_store_fill_email.getText().toString(),
													(s != null && !s.isEmpty()) ? TextUtils.join(",", s) : null,
													choose_store_fill_addr.getText().toString(),
													choose_store_fill_area.getText().toString());
										}
									}) .subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Action1<ResponseData<Object>>() {
										@Override
										public void call(ResponseData<Object> responseData) {
											hideProgressDialog();
											// Code 0 means the submit was accepted: the state
											// screen opens with the hall type as a string and this
											// screen closes. Any other code only shows the server
											// message.
											if (responseData.state.code==0) {
												Intent in = new Intent(context, ChooseStoreStateActivity.class);
												startActivity(in.putExtra("shopType", "" + chooseHall.JoinHallType));
												finish();
											}else{
												StringsApp.getInstance().showToast(responseData.state.message);
											}
										}
									}, new Action1<Throwable>() {
										@Override
										public void call(Throwable throwable) {
											hideProgressDialog();
										}
									});
						}else{
							// Hall types other than 1 hide the image, address and area sections,
							// so empty strings are sent for those three fields.
							mSubscription=RestAPI.getInstance().galriTraService().ApplicationTojoin(
									getLoginInfo().userID, 
									""+chooseHall.JoinHallType,
									""+chooseHall.HallID, 
									choose_store_fill_people.getText().toString(), 
									choose_store_fill_phone.getText().toString(), 
									choose_store_fill_email.getText().toString(), "", "", "")
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Action1<ResponseData<Object>>() {
										@Override
										public void call(ResponseData<Object> responseData) {
											hideProgressDialog();
											if (responseData.state.code==0) {
												Intent in=new Intent(context,ChooseStoreStateActivity.class);
												startActivity(in.putExtra("shopType", "" + chooseHall.JoinHallType));
												finish();
											}else{
												StringsApp.getInstance().showToast(responseData.state.message);
											}
										}
									},new Action1<Throwable>() {
										@Override
										public void call(Throwable throwable) {
											hideProgressDialog();
										}
									});
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void initVoid() {
		choose_store_fill_btn.setOnClickListener(onClickListener);
		choose_store_cominfo.setOnClickListener(onClickListener);
		
	}
	/**
	 * False until the edit nav button is pressed once; after that the same button leaves the
	 * screen.
	 */
	private boolean isoff=false;
	@Override
	protected void onNavRightBtnClick() {
		if (isoff) {
			finish();
		}else{
			choose_store_fill_btn.setText(getString(R.string.comeback_sub));
			setEnabled(true);
			if (adapter!=null) {
				adapter.setChooseStore(false);
				adapter.notifyDataSetChanged();
			}
			isoff=true;
			setNavRightBtnVisibility(View.VISIBLE);
			setNavRightBtnText(getString(R.string.no_cancel));
		}
	}
	@Override
	public void onBackPressed() {
		if (chooseHall!=null&& chooseHall.Status==1) {
			finish();
		}else{
			backDialog();
		}
	}
	@Override

	protected void onNavBackBtnClick() {
		if (chooseHall!=null&& chooseHall.Status==1) {
			finish();
		}else{
			backDialog();
		}
	}
	@Override
	protected int mainLayout() {
		return R.layout.choose_store_fill_layout;
	}
	/**
	 * Fetches the application for joinId and fills the whole form from it; this is the only place
	 * that sets chooseHall and fills pathList from the server.
	 */
	private void getStoreData(){
		showProgressDialog(getString(R.string.footer_loading_text));
		if (mSubscription!=null) {
			mSubscription.unsubscribe();
		}
		mSubscription=RestAPI.getInstance().galriTraService().GetMyJoinHallInfo(""+joinId)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<ResponseData<MyChooseHall>>() {
			@Override
			public void call(ResponseData<MyChooseHall> responseData) {
				hideProgressDialog();
				if(responseData.state.code==0){
					chooseHall=responseData.data;
					if (chooseHall!=null) {
						choose_store_fill_state.setVisibility(View.VISIBLE);
						// Status 1 shows the review marker with a cancel label, 3 shows the
						// rejected marker and the edit nav button, and 4 hides the marker and
						// enables editing. Any other value keeps the marker visible with its
						// layout image.
						if (chooseHall.Status==1) {
							choose_store_fill_state.setImageResource(R.drawable.the_review);
							choose_store_fill_btn.setText(getString(R.string.cancel_the_application));
						}
						else if(chooseHall.Status==3){
							choose_store_fill_state.setImageResource(R.drawable.not_through);
							setNavRightBtnVisibility(View.VISIBLE);
							setNavRightBtnImageRes(R.drawable.icon_edit);
						}else if(chooseHall.Status==4){
							choose_store_fill_state.setVisibility(View.GONE);
							choose_store_fill_btn.setText(getString(R.string.comeback_sub));
							setEnabled(true);
						}
						choose_store_cominfo_off.setVisibility(View.GONE);
						choose_store_cominfo_on.setVisibility(View.VISIBLE);
						// With no logo URL, a bundled logo is picked by HallType 0, 1 or 2; any
						// other HallType keeps the layout's image.
						if (TextUtils.isEmpty(chooseHall.HallLog)) {
							if (chooseHall.HallType==0) {
								choose_store_com_ico.setImageResource(R.drawable.ic_ifs_logo);
							}else if(chooseHall.HallType==1){
								choose_store_com_ico.setImageResource(R.drawable.ic_poc_logo);
							}else if(chooseHall.HallType==2){
								choose_store_com_ico.setImageResource(R.drawable.ic_voc_logo);
							}
						}else{
							GalritraCenter.getInstance().helper.setOconnectDefaultImage(chooseHall.HallLog,choose_store_com_ico, ImageLoader.getInstance() , ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
						}
						choose_store_comname.setText(chooseHall.HallName);
						if (chooseHall.JoinHallType==1) {
							choose_store_fill_addr.setText(chooseHall.JoinHallAddress);
							choose_store_fill_area.setText(chooseHall.JoinHallSize);
							// Splits the stored comma list into entries, e.g. "a.jpg,b.jpg" gives
							// two grid items. They are appended to pathList, not replacing what it
							// already holds.
							List<String> list = Arrays.asList(TextUtils.split(chooseHall.JoinHallImg, ","));
							for (String string : list) {
								pathList.add(string);
							}
							// Deletes remove the entry from the shared pathList itself and refresh
							// the counter, so a later submit no longer sends that image.
							adapter=new SendImageAdapter(pathList, ChooseMyStoreFillActivity.this, new Handler()) {
								@Override
								public void onclickDeletePhoto(int position) {
									pathList.remove(position);
									notifyDataSetChanged();
									choose_store_image_size.setText(pathList.size()+"/10");;
								}
							};
							// false is the value used wherever the form becomes editable (here, on
							// edit press and after cancel), and true at the other statuses.
							if (chooseHall.Status==4) {
								adapter.setChooseStore(false);
							}else{
								adapter.setChooseStore(true);
							}
							adapter.setMaxSize(10);
							choose_store_image_grid.setAdapter(adapter);
						}else{
							// Types other than 1 have no images, address or area, so those
							// sections are hidden and buttonState does not check them.
							choose_store_image_grid.setVisibility(View.GONE);
							choose_store_fill_lin.setVisibility(View.GONE);
							choose_store_fill_lay.setVisibility(View.GONE);
							choose_store_fill_area_lin.setVisibility(View.GONE);
							choose_store_fill_area_lay.setVisibility(View.GONE);
							choose_store_lin_ome.setVisibility(View.GONE);
						}
						choose_store_fill_people.setText(chooseHall.RealName);
						choose_store_fill_phone.setText(chooseHall.Mobiel);
						choose_store_fill_email.setText(chooseHall.Email);
					}
				}else{
					StringsApp.getInstance().showToast(responseData.state.message);
				}
			}
		},new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				hideProgressDialog();
			}
		});
	}
	/**
	 * On success the application is switched locally to Status 4 and the form is made editable
	 * without reloading. The hall type returned in data is stored into the saved login, and
	 * "refresh" is posted on RxBus for other screens.
	 */
	private void cancelTheAudit(){
		mSubscription=RestAPI.getInstance().galriTraService().CancelJoinHallInfo(""+chooseHall.ID)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<ResponseData<String>>() {
							@Override
							public void call(ResponseData<String> responseData) {
								hideProgressDialog();
								if (responseData.state.code==0) {
									choose_store_fill_state.setVisibility(View.GONE);
									// The adapter is created only for JoinHallType 1, so it is
									// touched only in that case.
									if (chooseHall.JoinHallType==1) {
										adapter.setChooseStore(false);
										adapter.notifyDataSetChanged();
									}
									setEnabled(true);
									chooseHall.Status=4;
									choose_store_fill_btn.setText(getString(R.string.comeback_sub));
									Login newLoginInfo = getNewLoginInfo();
									if (newLoginInfo!=null) {
										newLoginInfo.HallType=Integer.parseInt(responseData.data);
									}
									GalriTraCommon.saveLoginResult(ChooseMyStoreFillActivity.this,newLoginInfo);
									RxBus.getDefault().send("refresh");
								}else{
									StringsApp.getInstance().showToast(responseData.state.message);
								}
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
								hideProgressDialog();
							}
						});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode==RESULT_OK) {
				pathList.addAll(data.getStringArrayListExtra("pathlist"));
				adapter.setList(pathList);
				choose_store_image_size.setText(pathList.size()+"/10");
			}
			break;
		case STORETOP:
			if (resultCode==RESULT_OK) {
				// The header shows the picked hall, but only HallID is copied into chooseHall, and
				// that HallID is what the next submit sends.
				pickedHall=(ChooseHall) data.getSerializableExtra("ChooseHall");
				if (pickedHall!=null) {
					choose_store_cominfo_off.setVisibility(View.GONE);
					choose_store_cominfo_on.setVisibility(View.VISIBLE);
					GalritraCenter.getInstance().helper.setOconnectDefaultImage(pickedHall.HallLog,choose_store_com_ico, ImageLoader.getInstance() , ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
					choose_store_comname.setText(pickedHall.HallName);
					chooseHall.HallID=pickedHall.HallID;
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Confirms leaving: the first listener passed dismisses and finishes, the second only
	 * dismisses.
	 */
	private void backDialog(){
		final AlertDialog deldialog = new AlertDialog.Builder(context).create();
        deldialog.show();
        AlertDialogUtil.setTwoButNoTitleAndTextAlert(deldialog, getString(R.string.choose_store_back),new OnClickListener() {							
			@Override
			public void onClick(View v) {
				deldialog.dismiss();
				finish();
			}
		},new OnClickListener() {							
			@Override
			public void onClick(View v) {
				deldialog.dismiss();
			}
		});
	}
	/**
	 * Confirms cancelling: the first listener passed dismisses and starts cancelJoin, the second
	 * only dismisses.
	 */
	private void cancelDialog(){
		final AlertDialog deldialog = new AlertDialog.Builder(context).create();
        deldialog.show();
        AlertDialogUtil.setTwoButNoTitleAndTextAlert(deldialog, getString(R.string.is_cancel_join),new OnClickListener() {							
			@Override
			public void onClick(View v) {
				deldialog.dismiss();
				cancelJoin();
			}
		},new OnClickListener() {							
			@Override
			public void onClick(View v) {
				deldialog.dismiss();
			}
		});
	}
	/**
	 * The progress dialog shown here is hidden by either callback in cancelTheAudit.
	 */
	private void cancelJoin(){
		showProgressDialog(getString(R.string.footer_loading_text));
		cancelTheAudit();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSubscription!=null) {
			mSubscription.unsubscribe();
		}
	}
	/**
	 * Type 1 needs a hall name, at least one image, and all five text fields; other types need a
	 * hall name and the three contact fields. Both cases then need a phone of at least 6
	 * characters ("12345" fails) and an email that isEmail accepts, with a toast naming the first
	 * failure.
	 */
	private boolean buttonState(){
		if (chooseHall==null) {
			return false;
		}
		if (chooseHall.JoinHallType==1) {
			if (TextUtils.isEmpty(chooseHall.HallName)||pathList.size()==0||
					TextUtils.isEmpty(choose_store_fill_people.getText().toString())||
					TextUtils.isEmpty(choose_store_fill_phone.getText().toString())||
					TextUtils.isEmpty(choose_store_fill_email.getText().toString())||
					TextUtils.isEmpty(choose_store_fill_addr.getText().toString())||
					TextUtils.isEmpty(choose_store_fill_area.getText().toString())) {
				showToast(getString(R.string.all_text_msg));
				return false;
			}else{
				if (choose_store_fill_phone.getText().length()<6) {
					showToast(R.string.chang_pass_hint);
					return false;
				}
				if (!isEmail(choose_store_fill_email.getText().toString())) {
					showToast(R.string.email_back_ok);
					return false;
				}
				return true;
			}
		}else{
			if (TextUtils.isEmpty(chooseHall.HallName)||
					TextUtils.isEmpty(choose_store_fill_people.getText().toString())||
					TextUtils.isEmpty(choose_store_fill_phone.getText().toString())||
					TextUtils.isEmpty(choose_store_fill_email.getText().toString()))
			 {
				showToast(getString(R.string.all_text_msg));
				return false;
			}else{
				if (choose_store_fill_phone.getText().length()<6) {
					showToast(R.string.chang_pass_hint);
					return false;
				}
				if (!isEmail(choose_store_fill_email.getText().toString())) {
					showToast(R.string.email_back_ok);
					return false;
				}
				return true;
			}
		}
	}
	public boolean isEmail(String strEmail) {
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
}
