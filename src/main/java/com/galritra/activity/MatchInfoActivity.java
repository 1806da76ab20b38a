/*
 * Lists the user's own opportunity entries page by page, with pull-down to reload page 1 and
 * pull-up to append the next page, and lets each row be deleted, moved to the top, or opened in a
 * detail screen. Each network call runs on its own thread, stores its result and posts a message
 * code to the handler. The handler then updates sengInfoList on the main thread and refreshes the
 * adapter. After each successful page load, audio URLs are downloaded through a shared thread
 * pool, and each item's audio field is replaced with the local file path. Opening an unread item
 * marks it read and lowers the stored unread count.
 */
package com.galritra.activity;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.adapter.MatchInfoAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.control.ReaderImpl;
import com.galritra.db.DBHelper;
import com.galritra.db.SessionTable;
import com.galritra.entity.Login;
import com.galritra.entity.GalriTraState;
import com.galritra.entity.SendInfo;
import com.galritra.entity.Session;
import com.galritra.global.AjaxCallBack;
import com.galritra.global.FeatureFunction;
import com.galritra.global.GalriTraCommon;
import com.galritra.global.VoiceTask;
import com.galritra.net.GalriTraException;
import com.galritra.net.Utility;
import com.galritra.util.StringHelper;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public class MatchInfoActivity extends SwipeBackActivity {
	private MultiStateView multiStateView;
	private PullToRefreshListView matchInfoListView;
	MatchInfoAdapter adapter;
	private Context mContext;
	/**
	 * Backing list shared with the adapter; the handler, the row click and onActivityResult change
	 * it.
	 */
	private List<SendInfo> sengInfoList =new ArrayList<SendInfo>();
	/**
	 * Latest page fetched by the worker thread, consumed by the handler's GTE_INFO case.
	 */
	private List<SendInfo> tempInfo =new ArrayList<SendInfo>();
	/**
	 * One-based page index: pull-up raises it before loading, and a failed or empty load steps it
	 * back, so a failed request for page 3 leaves it at 2.
	 */
	private int pageNum=1;
	private final int GTE_INFO =1;
	private final int GTE_WRONG_INFO =2;
	private final int DEL_SUCC =3;
	private final int DEL_FAILD =4;
	private final int UP_SUCC =5;
	private final int UP_FAILD=6;
	private final int GET_NO_INFO=7;
	/**
	 * Request code for the detail screen, matched in onActivityResult.
	 */
	private final int GOINFOLIST=133;
	/**
	 * Index into sengInfoList of the last tapped row, used again when the detail screen returns
	 * its result.
	 */
	private int currentItemPosition=0;
	private GalritraCenter center= GalritraCenter.getInstance();
	//语音相关
	private List<String> downVoiceList = new ArrayList<String>();
	/**
	 * Maps a remote audio URL to the local path of its finished download, so reloaded items reuse
	 * the file.
	 */
	private Map<String, String> downVoiceCompliteMap = new HashMap<String, String>();
	private ExecutorService voiceExecutor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.match_info_layout);
		mContext=this;
		initView();
		getInfo();
		setNavigationTitle(R.string.match_msg);
	}
	@Override
	protected boolean isLoginRequired() {
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (voiceExecutor != null) {
			// After shutdown, no new tasks are accepted, and downVoice checks isShutdown before
			// submitting.
			voiceExecutor.shutdown();
		}
	}
	private void initView(){
		multiStateView= (MultiStateView) findViewById(R.id.multistateview);
		initMultiStateView();
		
		// The adapter's row actions call back into this activity's delete, top and download
		// methods.
		adapter=new MatchInfoAdapter(this, sengInfoList) {
			
			@Override
			public void deleInfo(SendInfo sendInfo) {
				deleInf(sendInfo);
				
			}
			
			@Override
			public void SetOpportunityOwnerTop(SendInfo sengInfo) {
				OpportunityOwnerTop(sengInfo);
			}

			@Override
			public void downvoice(int position) {
				downVoice(position);
			}
		};
		matchInfoListView=(PullToRefreshListView)findViewById(R.id.match_info_list);
		matchInfoListView.setAdapter(adapter);
		matchInfoListView.setMode(PullToRefreshBase.Mode.BOTH);
		matchInfoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			/**下拉刷新*/
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNum=1;
				getInfo();
			}
            /**上拉加载*/
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
					pageNum++;
					getInfo();
			}
		});
		matchInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				center.helper.putOperationToSp("200401");
				// Positions from the pull-to-refresh list count its header view, so the data index
				// is position-1; tapping position 3 opens item 2.
				currentItemPosition = position-1;
				/**
				 * 如果为未读，点击一次，将为置为已读，并对统计的未读数进行相应的更新
				 */
				if(adapter.getItem(currentItemPosition).isUnread){
		            adapter.getItem(currentItemPosition).isUnread=false;
			           deleteSeesion();
			           // Removes the stored per-user key for this opportunity after it is read.
			           GalritraCenter.getInstance().sharedHelper.removeMultiKeyValue(GalriTraCommon.getLoginResult(mContext).userID,adapter.getItem(currentItemPosition).getOpportunityID());
					adapter.notifyDataSetChanged();
				}
				Intent intent=new Intent(MatchInfoActivity.this,MatchInfoOtherActivity.class);
				// The row is passed as Serializable; the detail screen answers with the "isremove"
				// and "isgotop" flags handled in onActivityResult.
				intent.putExtra("GetOpportunityList",(Serializable) sengInfoList.get(currentItemPosition));
				startActivityForResult(intent,GOINFOLIST);
			}
		});
	}

	private void initMultiStateView() {
		// The empty state offers a button that opens NewSendInfoActivity and closes this screen.
		EmptyDataView emptyDataView = new EmptyDataView(multiStateView.getView(MultiStateView.ViewState.EMPTY));
		emptyDataView.getEmptyBtn().setVisibility(View.VISIBLE);
		emptyDataView.getEmptyText().setText(getResources().getString(R.string.no_match));
		emptyDataView.getEmptyBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(MatchInfoActivity.this,NewSendInfoActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GTE_INFO:
					multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					hideProgressDialog();
					// Page 1 replaces the list, as on a refresh; later pages append to it.
					if (pageNum==1) {
						sengInfoList.clear();
					}
					if(tempInfo!=null){
						sengInfoList.addAll(tempInfo);
					}
					adapter.notifyDataSetChanged();
					matchInfoListView.onRefreshComplete();
					// Starts audio downloads for every row after each successful load.
					downVoice();
				break;
			case GTE_WRONG_INFO:
					showToast(R.string.operate_failed);
					if (pageNum!=1) {
						pageNum--;
					}
					hideProgressDialog();
					matchInfoListView.onRefreshComplete();
				break;
			case DEL_SUCC:
					hideProgressDialog();
					// Removes the same SendInfo instance that deleInf sent, and shows the empty
					// state once nothing is left.
					sengInfoList.remove((SendInfo)msg.obj);
					if (sengInfoList.size()==0) {
						multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
					}
					adapter.notifyDataSetChanged();
				break;
			case DEL_FAILD:
				hideProgressDialog();
				showToast(R.string.operate_failed);
				break;
			case UP_SUCC:
				hideProgressDialog();
				// Moves the item to the top by removing it and inserting it at 0: [A,B,C] with C
				// moved becomes [C,A,B].
				sengInfoList.remove((SendInfo)msg.obj);
				sengInfoList.add(0, (SendInfo)msg.obj);
				adapter.notifyDataSetChanged();
				matchInfoListView.getRefreshableView().smoothScrollToPosition(0);
				break;
			case UP_FAILD:
				hideProgressDialog();
				showToast(R.string.operate_failed);
				break;
			case GET_NO_INFO:
				// An empty first page shows the empty state; an empty later page means there is no
				// more data, so pageNum is stepped back.
				if (pageNum==1) {
					multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
				if (pageNum!=1) {
					pageNum--;
				}
				hideProgressDialog();
				matchInfoListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	/**
	 *获取信息 
	 */
	public void getInfo(){
		if (GalriTraCommon.verifyNetwork(this)) {
			showProgressDialog(getString(R.string.footer_loading_text));
			Thread thread = new Thread(){
				public void run() {
					super.run();
					try {
						// pageNum is read on the worker thread, so its value is whatever it is
						// when the request is sent. On GalriTraException GTE_WRONG_INFO is sent.
						tempInfo=GalriTraCommon.getGalriTraInfo().GetMyOpportunityPageList(getLoginInfo().userID, pageNum+"");
						// A null result is handled as an error, an empty list as "no more data".
						if(tempInfo==null){
							handler.sendEmptyMessage(GTE_WRONG_INFO);
						}else if (tempInfo.size()==0) {
							handler.sendEmptyMessage(GET_NO_INFO);
						}else {
							handler.sendEmptyMessage(GTE_INFO);
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(GTE_WRONG_INFO);
					}
				};
			};
			thread.start();
		}else {
			showToast(R.string.network_error);
			if (pageNum!=1) {
				pageNum--;
			}
			matchInfoListView.onRefreshComplete();
		}
	}
	/**
	 * 删除信息
	 * @param sendInfo
	 */
	public void deleInf(final SendInfo sendInfo) {
		if (GalriTraCommon.verifyNetwork(this)) {
			showProgressDialog(getString(R.string.footer_loading_text));
			Thread thread = new Thread(){
				public void run() {
					try {
						GalriTraState state=GalriTraCommon.getGalriTraInfo().DeleteOpportunity(sendInfo.getOpportunityID(), getLoginInfo().userID);
						Message message=new Message();
						// DEL_FAILD and UP_FAILD carry errorMsg in obj, but the handler only shows
						// a generic toast and hides the progress dialog.
						if(state.code==0){
							message.what=DEL_SUCC;
							message.obj=sendInfo;
							handler.sendMessage(message);
						}else {
							message.what=DEL_FAILD;
							message.obj=state.errorMsg;
							handler.sendMessage(message);
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(DEL_FAILD);
					}
					super.run();
				};
			};
			thread.start();
		}else {
			showToast(R.string.network_error);
		}
	}
	/**
	 * 刷新
	 * @param sendInfo
	 */
	public void OpportunityOwnerTop(final SendInfo sendInfo) {
		if (GalriTraCommon.verifyNetwork(this)) {
			showProgressDialog(getString(R.string.footer_loading_text));
			Thread thread = new Thread(){
				public void run() {
					try {
						GalriTraState state=GalriTraCommon.getGalriTraInfo().SetOpportunityOwnerTop(sendInfo.getOpportunityID(), getLoginInfo().userID,"1");
						Message message=new Message();
						if(state.code==0){
							message.what=UP_SUCC;
							message.obj=sendInfo;
							handler.sendMessage(message);
						}else {
							message.what=UP_FAILD;
							message.obj=state.errorMsg;
							handler.sendMessage(message);
						}
					} catch (GalriTraException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(UP_FAILD);
					}
					super.run();
				};
			};
			thread.start();
		}else {
			showToast(R.string.network_error);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==GOINFOLIST) {
			if(resultCode==RESULT_OK){
				if (data!=null) {
					if (data.getBooleanExtra("isremove",false)) {
						// Applies the change made in the detail screen to the row tapped before it
						// opened.
						sengInfoList.remove(currentItemPosition);
						adapter.notifyDataSetChanged();
					}
					if (data.getBooleanExtra("isgotop",false)) {
						SendInfo mSendInfo=sengInfoList.get(currentItemPosition);
						sengInfoList.remove(mSendInfo);
						sengInfoList.add(0, mSendInfo);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	/**
	 * 下载语音
	 */
	private synchronized void downVoice(final int position) {
		final SendInfo sendInfo=sengInfoList.get(position);
		// Skips the item when there is no SD card, no audio, or audio that no longer starts with
		// "http". After a download the field holds a local path, so the item is not fetched again.
		if (!FeatureFunction.checkSDCard() || StringHelper.isNullOrEmpty(sendInfo.getAudios())
				|| !sendInfo.getAudios().startsWith("http")) {
			return;
		}
		final String url = sendInfo.getAudios();
		if (downVoiceList.contains(url)) {
			return;
		}
		// A URL finished earlier, for example on an item reloaded by a refresh, gets its local
		// path back without a new download.
		if (downVoiceCompliteMap.containsKey(url)) {
			String localVoice = downVoiceCompliteMap.get(url);
			sengInfoList.get(position).setAudios(localVoice);
			return;
		}
		downVoiceList.add(url);
		// 语音保存路径
		File folder = ReaderImpl.getAudioPath(getBaseContext());
		// The local file name is derived from the URL by FeatureFunction.generator and placed
		// under the app's audio folder.
		String path = FeatureFunction.generator(url);
		File voicePath = new File(folder, path);
		String target = voicePath.getAbsolutePath();
		HttpGet request = new HttpGet(url);
		DefaultHttpClient client = Utility.getHttpClient(this);
		HttpContext context = new SyncBasicHttpContext(new BasicHttpContext());

		VoiceTask<File> voiceTask = new VoiceTask<File>(client, context, new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File file) {
				super.onSuccess(file);
				// The item is captured when the download starts, so a cleared or reordered
				// list does not redirect the path to another item.
				if (sendInfo != null) {
					sendInfo.setAudios(file.getPath());
				}
				adapter.notifyDataSetChanged();
				// Clearing the in-progress mark and recording the path lets later loads of the
				// same URL reuse the file.
				downVoiceList.remove(url);
				downVoiceCompliteMap.put(url, file.getPath());
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				// On failure, only the in-progress mark is cleared, so the next page load tries
				// this URL again.
				downVoiceList.remove(url);

			}

		});

		// One 5-thread pool is shared by all downloads. Threads are named "FinalHttp
		// #n" and run one step below normal priority.
		if (voiceExecutor == null) {
			ThreadFactory threadFactory = new ThreadFactory() {
				private final AtomicInteger mCount = new AtomicInteger(1);

				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "FinalHttp #" + mCount.getAndIncrement());
					thread.setPriority(Thread.NORM_PRIORITY - 1);
					return thread;
				}
			};
			voiceExecutor = Executors.newFixedThreadPool(5, threadFactory);
		}
		// Once onDestroy has shut the pool down, submitting would throw
		// RejectedExecutionException, so the download is dropped instead.
		if (voiceExecutor.isShutdown()) {
			return;
		}
		voiceTask.executeOnExecutor(voiceExecutor, request, target);
	}

	/**
	 * 下载语音
	 */
	private synchronized void downVoice() {
		if (sengInfoList == null) {
			return;
		}
		for (int i = 0; i < sengInfoList.size(); i++) {
			downVoice(i);
		}
	}
	  /**
	   * Keeps the local session row for match messages in step when an item is marked read. It
	   * creates the row with count 0 if absent; otherwise it lowers the unread count, floored at
	   * 0, so 3 becomes 2 and 0 stays 0.
	   */
	  private void deleteSeesion(){
		  SQLiteDatabase db= DBHelper.getInstance(this).getWritableDatabase();		
			SessionTable sessionTable=new SessionTable(db);
			Session session=sessionTable.query("sesion_id_match");
			if(session==null){		
			   Session  mSession=new Session();
				mSession.setFromId("sesion_id_match");
				mSession.setLoginId(GalriTraCommon.getUid(StringsApp.getInstance()));
				mSession.setIsRoom(0);	
				mSession.setUnreadNum(0);
				StringsApp.getInstance().checkUnreadMessageCount();
				mSession.sessionType=1;
				sessionTable.insert(mSession);								
			}else{
				if(session.getUnreadNum()> 0){
					session.setUnreadNum(session.getUnreadNum()-1);
				}else{
					session.setUnreadNum(0);
				}
			    StringsApp.getInstance().checkUnreadMessageCount();
				sessionTable.update(session);
			}
			// The broadcast lets other screens listening for this action refresh their unread
			// display.
			Intent intent = new Intent();
			intent.setAction("com.galritra.galritra_refresh_alias_action");
			sendBroadcast(intent);
	}
}
