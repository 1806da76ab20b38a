/*
 * Shows an agent's web page with the agent's avatar and a joined or not-joined status line, and
 * lets the user pick the agent by returning its list position to the caller. onCreate reads the
 * intent extras into fields, builds the views from them, then picks the page URL: the value saved
 * under mbUrl after recreation, otherwise the intent's URL. onSaveInstanceState writes mUrl back
 * under that same key, so a recreated activity reloads the same page.
 */
package com.galritra.webview;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.widget.CircleImageView;

public class ChooseAgentWebViewActivity extends WebViewActivity{

	/**
	 * The tag of Logcat.
	 */
	private static final String TAG = ChooseAgentWebViewActivity.class.getSimpleName();
	/**
	 * The tag of extra URL which including in the Intent  
	 */
	public static final String INTENT_EXTERA_URL = ChooseAgentWebViewActivity.class.getName() + ".INTENT_EXTERA_URL";
    /**
     * 1表示已加入该中介
     */
    private int flag_selected_agent = 0;
    /**
     * 选中中介的位置，点击按钮时返回
     */
    private int position_selected_agent = 0;

	/**
	 * The agent user name
	 */
	private String agentUserName = null;
    /**
     * agent头像
     */
    private String agentFace = null;
    
	/**
	 * The URL(Mobile web page)
	 */
	private String url = null;
    /**
     * Display the indicates whether the user has joined the agent.
     */
    private TextView textView_agent;
    /**
     * touch event,back to ChooseAgentActivity
     */
    private Button Button_agent;
    /**
     * 显示选中中介头像
     */
    private CircleImageView CircleImageView_agent;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_agent_activity);
		// Must run before initView, which reads agentUserName, agentFace and flag_selected_agent.
		// A finish() inside ininData only schedules closing, so the rest of onCreate still runs
		// with those fields at their defaults.
		ininData();
		initView();
		initWebView();
		//从savedInstanceState获取URL
		if (null != savedInstanceState) {
			Log.i(TAG, "--URL from savedInstanceState is:--");
			// The key must match the one written in onSaveInstanceState; if nothing was saved this
			// is null and setUrl is skipped.
			this.mUrl = savedInstanceState.getString("mbUrl");
			if (mUrl != null) {
				Log.i(TAG, mUrl);
				this.setUrl(mUrl);
			} else {
				Log.i(TAG, "mUrl is null");
			}
			//获取URL from INTENT_EXTERA_URL
		} else {
			Log.i(TAG, "--URL from INTENT_EXTERA_URL is:--");
			// The intent URL is used only when mUrl has no value yet; a null url is still handed
			// to setUrl.
			if (null == this.mUrl) { // all else failed try to INTENT_EXTERA_URL
				this.mUrl = this.url;
				Log.i(TAG, String.valueOf(mUrl));
				this.setUrl(mUrl);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i(TAG, "--onSaveInstanceState--");
		//save URL mbUrl to outState
		Log.i(TAG, "--URL to outState is:--");
		if (mUrl != null) {
			Log.i(TAG, mUrl);
			// Skipped when mUrl is null, so the next onCreate finds no mbUrl and does not call
			// setUrl.
			outState.putString("mbUrl", mUrl);
		} else {
			Log.i(TAG, "mUrl is null");
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.i(TAG, "--onRestoreInstanceState--");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	protected void ininData(){

		Bundle bundle = new Bundle();
		bundle = this.getIntent().getExtras();
		if(bundle != null){
			// Bundle.getInt returns 0 for a missing key, so an absent flag reads as not joined and
			// an absent position as 0.
			this.flag_selected_agent = this.getIntent().getExtras().getInt("flag_selected_agent");
            this.position_selected_agent = this.getIntent().getExtras().getInt("position_selected_agent");
			// Missing string extras come back null; agentUserName feeds the title and status text,
			// and agentFace the avatar.
			this.agentUserName = this.getIntent().getExtras().getString("agentUserName");
            this.agentFace = this.getIntent().getExtras().getString("agentFace");
			this.url = this.getIntent().getExtras().getString(INTENT_EXTERA_URL);
		}else{
			Log.e(TAG, "bundle data from RegisterActivity is null!");
			finish();
		}
	} 
	
	
	protected void initView(){
		setNavigationTitle(agentUserName);
		setFlag_title_webview(TITLE_WEBVIEW_SET);

        this.CircleImageView_agent = (CircleImageView) findViewById(R.id.CircleImageView_agent);
        this.CircleImageView_agent.setRemoteImageURL(agentFace);

		this.textView_agent = (TextView) findViewById(R.id.textView_agent);
		this.Button_agent = (Button) findViewById(R.id.Button_agent);
		//判断是否已加入该中介
		if (this.flag_selected_agent == 1) {
			// A flag of exactly 1 hides the join button, so no selection can be returned from this
			// screen.
			this.textView_agent.setText(this.getString(R.string.agent_selected_already, agentUserName));
			this.Button_agent.setVisibility(View.GONE);
		} else {
			this.textView_agent.setText(this.getString(R.string.agent_selected_not, agentUserName));
			this.Button_agent.setVisibility(View.VISIBLE);
		}
		this.Button_agent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//点击加入此中介，返回注册界面
				Intent intent=new Intent();
                Bundle bundle = new Bundle();
                // The position received in the intent is sent back unchanged; the caller must read
                // it under this same key.
                bundle.putInt("position_selected_agent", position_selected_agent);
                intent.putExtras(bundle);
                // RESULT_OK followed by finish() delivers the result to the activity that started
                // this one for a result.
                setResult(RESULT_OK, intent);
                finish();
			}
		});
		
	}

}
