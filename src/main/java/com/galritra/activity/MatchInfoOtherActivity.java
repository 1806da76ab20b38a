/*
 * Shows one opportunity, passed in the "GetOpportunityList" intent extra, together with the paged
 * match entries loaded for it, and lets the user delete it, pin it, play voice clips or open a
 * chat with a listed user. Each network call runs on its own thread and reports back to handler
 * with one of the message codes, so changes to the list, the dialog and the view state are made
 * there. The intent's item is kept at row 0 of sengInfoList, fetched rows are appended after it,
 * and pageNum decides which page the next request asks for. After each successful load, voice
 * clips with http URLs are downloaded and their rows switched to local file paths.
 */
package com.galritra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.galritra.R;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.adapter.NewMatchInfoAdapter;
import com.galritra.control.ReaderImpl;
import com.galritra.entity.Login;
import com.galritra.entity.GalriTraState;
import com.galritra.entity.SendInfo;
import com.galritra.global.AjaxCallBack;
import com.galritra.global.FeatureFunction;
import com.galritra.global.GalriTraCommon;
import com.galritra.global.VoiceTask;
import com.galritra.net.GalriTraException;
import com.galritra.net.Utility;
import com.galritra.util.StringHelper;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;
import com.galritra.widget.MyListView;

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
import org.apache.http.protocol.SyncBasicHttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寻源信息
 */
public class MatchInfoOtherActivity extends SwipeBackActivity {

    private MyListView matchInfoListView;
    private PullToRefreshScrollView scollView;
    /**
     * Rows shown by the adapter: index 0 is the opportunity from the intent and later indexes are
     * fetched entries.
     */
    private List<SendInfo> sengInfoList = new ArrayList<SendInfo>();

    /**
     * Page sent with the next getInfo request; pull-down resets it to 1, pull-up raises it, and a
     * failed later page lowers it again.
     */
    private int pageNum = 1;
    private MultiStateView multiStateView;
    NewMatchInfoAdapter adapter;
    /**
     * Result of the last fetch, written by the worker thread and read by handler under GTE_INFO.
     */
    private List<SendInfo> tempInfoList = new ArrayList<SendInfo>();
    /**
     * Message codes sent by the worker threads to handler; every path of each request ends by
     * sending exactly one of them.
     */
    private final int GTE_INFO = 1, GTE_WRONG_INFO = 2, DEL_SUCC = 3, DEL_FAILD = 4,UP_SUCC = 5,UP_FAILD = 6,GET_USERINFO=7,GET_NO_USERINFO=8;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.match_other_info_layout);
        initView();
        // The dialog stays up until handler receives GTE_INFO or GTE_WRONG_INFO.
        showProgressDialog(getString(R.string.footer_loading_text));
        getInfo();
        setNavigationTitle(R.string.match_msg);
    }

    private void initView() {
    	// The opportunity itself is added before any fetch, so it already fills row 0 when the
    	// adapter is built.
    	sengInfoList.add((SendInfo) getIntent().getSerializableExtra("GetOpportunityList"));
        matchInfoListView = (MyListView) findViewById(R.id.match_info_list);
        scollView = (PullToRefreshScrollView) findViewById(R.id.match_info_scoll);
        multiStateView = (MultiStateView) findViewById(R.id.multistateview);
        initMultiStateView();
        // The adapter's delete, pin and voice callbacks are routed to this activity's deleInf,
        // OpportunityOwnerTop and downVoice(int).
        adapter = new NewMatchInfoAdapter(this, sengInfoList) {
            @Override
            public void deleInfo(SendInfo info) {
                deleInf(info);
            }

            @Override
            public void SetOpportunityOwnerTop(SendInfo info) {
                OpportunityOwnerTop(info);
            }

			@Override
			public void downvoice(int position) {
				downVoice(position);
			}
        };
        adapter.setIsmine(false);
        matchInfoListView.setAdapter(adapter);
        matchInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 is the opportunity itself; only the fetched rows after it open a chat with
                // their user.
                if (i > 0) {
                    getUserinfo(sengInfoList.get(i).getUserName());
                }
            }
        });
    }


    private void initMultiStateView() {
        // Sets the text shown when multiStateView is switched to EMPTY.
        EmptyDataView emptyDataView = new EmptyDataView(multiStateView.getView(MultiStateView.ViewState.EMPTY));
        TextView emptyTextView = emptyDataView.getEmptyText();
        emptyTextView.setText(getResources().getString(R.string.no_match_1));
    }

    /**
     * 获取寻源信息列表
     */
    public void getInfo() {
        if (GalriTraCommon.verifyNetwork(this)) {
            // The id is read from the intent again on every call, so each refresh or next page
            // queries the same opportunity.
            final String id = ((SendInfo) getIntent().getSerializableExtra("GetOpportunityList")).getOpportunityID();
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        // An GalriTraException here is reported as GTE_WRONG_INFO, so the loading
                        // dialog and pull-to-refresh indicator are cleared.
                        tempInfoList = GalriTraCommon.getGalriTraInfo().GetOpportunityList(id, getLoginInfo().userID, "" + pageNum);
                        // A null or empty page is reported like an error, so GTE_INFO is only sent
                        // when at least one entry arrived.
                        if (tempInfoList == null || tempInfoList.size() == 0) {
                            handler.sendEmptyMessage(GTE_WRONG_INFO);
                            return;
                        }
                        handler.sendEmptyMessage(GTE_INFO);
                    } catch (GalriTraException e) {
                        handler.sendEmptyMessage(GTE_WRONG_INFO);
                        e.printStackTrace();
                    }
                }
            }.start();
        } else
            showToast(R.string.network_error);
    }

    public void deleInf(final SendInfo info) {
        if (GalriTraCommon.verifyNetwork(this)) {
            showProgressDialog(getString(R.string.footer_loading_text));
            new Thread() {
                public void run() {
                    try {
                        // Code 0 means success and sends the deleted item in msg.obj; any other
                        // code sends the server's errorMsg for the toast.
                        GalriTraState ret = GalriTraCommon.getGalriTraInfo().DeleteOpportunity(info.getOpportunityID(), getLoginInfo().userID);
                        Message msg = new Message();
                        if (ret.code == 0) {
                            msg.what = DEL_SUCC;
                            msg.obj = info;
                            handler.sendMessage(msg);
                        } else {
                            msg.what = DEL_FAILD;
                            msg.obj = ret.errorMsg;
                            handler.sendMessage(msg);
                        }
                    } catch (GalriTraException e) {
                        // A failed call is shown with the network error text, not the exception's
                        // message.
                        handler.sendMessage(handler.obtainMessage(DEL_FAILD, getString(R.string.network_error)));
                        e.printStackTrace();
                    }
                    super.run();
                }
            }.start();
        } else {
            showToast(R.string.network_error);
        }
    }

    public void OpportunityOwnerTop(final SendInfo info) {
        if (GalriTraCommon.verifyNetwork(this)) {
            showProgressDialog(getString(R.string.footer_loading_text));
            new Thread() {
                public void run() {
                    try {
                        // Handled like deleInf: code 0 sends UP_SUCC with the item, other codes
                        // send errorMsg with UP_FAILD.
                        GalriTraState ret = GalriTraCommon.getGalriTraInfo().SetOpportunityOwnerTop(info.getOpportunityID(), getLoginInfo().userID, "1");
                        Message msg = new Message();
                        if(ret.code == 0) {
                            msg.what = UP_SUCC;
                            msg.obj = info;
                            handler.sendMessage(msg);
                        } else {
                            msg.what = UP_FAILD;
                            msg.obj = ret.errorMsg;
                            handler.sendMessage(msg);
                        }
                    } catch (GalriTraException e) {
                        handler.sendMessage(handler.obtainMessage(UP_FAILD, getString(R.string.network_error)));
                        e.printStackTrace();
                    }
                    super.run();
                }
            }.start();
        } else {
            showToast(R.string.network_error);
        }
    }
    /**
     * Created with no looper argument while the activity is built, so messages posted by the
     * worker threads are handled on the thread that built it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GTE_INFO:
                    hideProgressDialog();
                    // A first-page load rebuilds the list from the intent's item, dropping rows
                    // from earlier pages.
                    if (pageNum == 1) {
                        sengInfoList.clear();
                        sengInfoList.add((SendInfo)getIntent().getSerializableExtra("GetOpportunityList"));
                    }
                    if (pageNum == 1 && tempInfoList.size() == 0) {
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    } else {
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        // Both pull directions and their listener are set only after a successful
                        // load, so a first load that fails leaves pull-to-refresh without this
                        // listener.
                        scollView.setMode(PullToRefreshBase.Mode.BOTH);
                        scollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                            @Override
                            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                                pageNum = 1;
                                getInfo();
                            }

                            @Override
                            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                                // Asks for the next page; if it fails, GTE_WRONG_INFO lowers
                                // pageNum back.
                                pageNum++;
                                getInfo();
                            }
                        });
                    }
                    // New rows go after what is kept: page 1 with 10 entries gives 11 rows, a
                    // later page of 10 adds 10 more.
                    sengInfoList.addAll(tempInfoList);
                    adapter.notifyDataSetChanged();
                    scollView.onRefreshComplete();
                    // Goes over every row, not just new ones; rows already switched to a local
                    // path fail the http check and are skipped.
                    downVoice();
                    break;
                case GTE_WRONG_INFO:
                    if (pageNum == 1) {
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    } else {
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }
                    // Example: pageNum 3 fails and drops to 2, so the next pull-up asks for page 3
                    // again instead of skipping it.
                    if(pageNum > 1){
                        pageNum--;
                    }
                    hideProgressDialog();
                    scollView.onRefreshComplete();
                    break;
                case DEL_FAILD:
                case UP_FAILD:
                    hideProgressDialog();
                    // A failure message with no text only hides the dialog.
                    if (msg.obj != null) {
                        Toast.makeText(MatchInfoOtherActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case GET_NO_USERINFO:
                    hideProgressDialog();
                    break;
                // Deleting closes the screen with "isremove" so the caller can drop the item;
                // DEL_FAILD and UP_FAILD hide the dialog and show the error.
                case DEL_SUCC:
                    hideProgressDialog();
                    Intent i = new Intent();
                    i.putExtra("isremove",true);
                    setResult(RESULT_OK, i);
                    finish();
                    break;
                case GET_USERINFO:
                	hideProgressDialog();
                    try {
					// The response must hold a "data" object; a parse error is only logged and no
					// chat opens.
					JSONObject jb= new JSONObject(msg.obj.toString()).getJSONObject("data");
					Login userinfo = new Login(jb);
					// A user with an empty uid opens nothing.
					if(!StringHelper.isNullOrEmpty(userinfo.uid)){
						Intent intent = new Intent(MatchInfoOtherActivity.this,ChatMainActivity.class);
	        			intent.putExtra("data", userinfo);
	    	            startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
					break;
                case UP_SUCC:
                	hideProgressDialog();
                	Intent resultIntent = new Intent();
                    resultIntent.putExtra("isgotop",true);
                    // Row 0, the opportunity passed in, is sent back with "isgotop" before the
                    // screen closes.
                    resultIntent.putExtra("GetOpportunityList",(Serializable)sengInfoList.get(0));
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.deletBrocast();
    }

	@Override
	protected boolean isLoginRequired() {
		return false;
	}
    /**
     * URLs whose download is running, so a second call for the same URL returns at once.
     */
    private List<String> downVoiceList = new ArrayList<String>();
    /**
     * Maps each downloaded URL to its local file path, so rows showing that URL again reuse the
     * file without a new download.
     */
    private Map<String, String> downVoiceCompliteMap = new HashMap<String, String>();
    /**
     * Synchronized with downVoice() so the full-list pass and single-row requests from the adapter
     * do not check and update the URL list and map at the same time.
     */
    private synchronized void downVoice(int position) {
		final SendInfo item = sengInfoList.get(position);
		final int pos = position;
		
		// Only runs with an SD card and an audio value that starts with "http"; a local path from
		// an earlier download fails this check.
		if( FeatureFunction.checkSDCard() && !StringHelper.isNullOrEmpty(item.getAudios()) && item.getAudios().startsWith("http") ){
			final String url = item.getAudios();
			
			//in task list
			if( downVoiceList.contains(url) )
				return;
			
			//complited
			if( downVoiceCompliteMap.containsKey(url) )
			{
				// The row is pointed at the file from an earlier download of the same URL.
				sengInfoList.get(position).setAudios(downVoiceCompliteMap.get(url));
				return;
			}
			
			downVoiceList.add(url);
			
			String filePath = "";
			File pathFile = null;
			pathFile = ReaderImpl.getAudioPath(getBaseContext());
			// The file goes into the audio directory from ReaderImpl, named by
			// FeatureFunction.generator from the URL.
			final String fileName = FeatureFunction.generator(url);
			final File file = new File(pathFile, fileName);
			filePath = file.getAbsolutePath();
	    	HttpGet get = new HttpGet(url);
	    	DefaultHttpClient client = Utility.getHttpClient(this);
	    	VoiceTask<File> voiceTask = new VoiceTask<File>(client, new SyncBasicHttpContext(new BasicHttpContext()), new AjaxCallBack<File>() 
			{
				@Override
				public void onSuccess(File f) {
	                super.onSuccess(f);		                
	                // pos is captured when the download starts; a page-1 reload in the meantime
	                // can make it point at a different row, so the row's URL is checked first.
	                if(pos < sengInfoList.size() && sengInfoList.get(pos)!=null && url.equals(sengInfoList.get(pos).getAudios())){
	            		sengInfoList.get(pos).setAudios(f.getPath());
	            	}
	            	// The list is refreshed even when the row no longer matches, and the URL is
	            	// recorded as done either way.
	            	adapter.notifyDataSetChanged();
	            	downVoiceList.remove(url);
	            	downVoiceCompliteMap.put(url, f.getPath());
				}
				
				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
	                // Failure only removes the URL from the running list, so a later pass tries it
	                // again.
	                downVoiceList.remove(url);
				}
			});
	    	// A new five-thread pool is created for every download and shut down once the task is
	    	// queued, so its threads exit when the download ends.
	    	ExecutorService exec = Executors.newFixedThreadPool(5, new ThreadFactory() {
				private final AtomicInteger mCount = new AtomicInteger(1);
				
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "FinalHttp #" + mCount.getAndIncrement());
	                // Download threads run one step below normal priority.
	                thread.setPriority(Thread.NORM_PRIORITY - 1);
	                return thread;
				}
			});
	    	// The task is given the request and the target file path.
	    	voiceTask.executeOnExecutor(exec, get,filePath);
	    	exec.shutdown();
		}
	}
    private synchronized void downVoice()
	{
		// Guards the loop against a null list.
		if (sengInfoList == null) {
			return;
		}
		for (int i = 0; i < sengInfoList.size(); i++) {
			downVoice(i);
		}
	}

	public void getUserinfo(final String name) {
		if (GalriTraCommon.verifyNetwork(this)) {
			showProgressDialog(getString(R.string.footer_loading_text));
			Thread th = new Thread() {
				public void run() {
					super.run();
					try {
						String ret = GalriTraCommon.getGalriTraInfo().getUserinfo(name, "",
								getLoginInfo().userID);
						// An empty response is treated as no user found.
						if (!StringHelper.isNullOrEmpty(ret)) {
							Message msg = new Message();
							msg.obj = ret;
							msg.what = GET_USERINFO;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(GET_NO_USERINFO);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(GET_NO_USERINFO);
						e.printStackTrace();
					}
				}
			};
			th.start();
		} else
			showToast(R.string.network_error);
	}
}
