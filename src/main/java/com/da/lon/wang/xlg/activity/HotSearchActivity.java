/*
 * Search entry screen: it lists the locally stored search history under a header that holds
 * hot-search terms fetched from the server, and opens ResultSearchActivity with the chosen term.
 * onCreate runs initView, initData and setListener in that order. initView binds the views and
 * starts the hot-term request. initData reads the comma-joined history from SharedPreferences into
 * lstAllHistory and copies it into lstHistory, which backs mAdapter. setListener wires clicks and
 * typing. Each refresh of the list clears lstHistory, refills it from lstAllHistory and notifies
 * mAdapter.
 */
package com.da.lon.wang.xlg.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.adapter.SearchHistoryAdapter;
import com.da.lon.wang.xlg.bean.HotSearchBean;
import com.da.lon.wang.xlg.bean.SearchData;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.util.DateUtils;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.da.lon.wang.xlg.view.HistoryListView;
import com.da.lon.wang.xlg.view.WordWrapView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class HotSearchActivity extends BaseActivity implements View.OnClickListener {
    private WordWrapView wordWrapView;
    private TextView hot_serach_tv;
    /**
     * Serves both as the SharedPreferences file name and as the key of the single comma-joined
     * history string inside it.
     */
    private static final String SEARCH_HISTORY = "search_history";
	/**
	 * Backs mAdapter directly, so it is cleared and refilled in place rather than replaced.
	 */
	private List<SearchData> lstHistory;
	/**
	 * Full history as last read from storage by readSearchHistory; lstHistory is rebuilt from it.
	 */
	private List<SearchData> lstAllHistory;
	private SearchHistoryAdapter mAdapter;
	private EditText etSearch;
	private ImageView ivDeleteSearch;
	private TextView tvSearch;
	private HistoryListView lvHistory;
	private ImageButton btnClearHistory;
	private SharedPreferences sp;

	private String searchContent;
	private TextView tvHistory;
	private LinearLayout lyHistory;
	private Context context;
	private HttpLoader<HotSearchBean> loader;
    private ImageButton leftButton;
    
    
    @Override
    protected void onResume() {
    	super.onResume();
    	MyApplication.showinputwindow(etSearch, this);
    	
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocoffee_hot_search);
        context = this;
        // The order matters: initData needs lvHistory, btnClearHistory and lyHistory from
        // initView, and setListener needs the mAdapter that initData creates.
        initView();
        initData();
        setListener();
    }
    /***
	 * 初始化各种事件
	 */

	private void setListener() {
		ivDeleteSearch.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		btnClearHistory.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {   
				// Position 0 is the header added in initView, so history rows start at 1 and map
				// to adapter index position - 1; tapping position 3 picks the entry at index 2.
				if (position > 0) {
					SearchData data = (SearchData) mAdapter.getItem(position - 1);
					etSearch.setText(data.getContent());
					// Reuses the search button's handler, so a tapped history entry is saved and
					// searched exactly like typed text.
					tvSearch.performClick();
				}
			}
		});
		lvHistory.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MyApplication.hideInputWindow(etSearch, HotSearchActivity.this);
				// Returning false hides the keyboard without consuming the touch, so the list
				// still scrolls and handles item clicks.
				return false;
			}
		});
		etSearch.addTextChangedListener( new TextWatcher() {    
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
            	performFiltering(s);
                // Non-empty text turns tv_search into a search button and the header label into
                // "guess". Empty text turns it into cancel, and onClick then closes the screen.
                if(s.length()>0){
    				ivDeleteSearch.setVisibility(View.VISIBLE);
    				tvSearch.setText(R.string.search_title);
    				tvHistory.setText(R.string.search_guess);
    			} else {
    				ivDeleteSearch.setVisibility(View.INVISIBLE);
    				tvSearch.setText(R.string.search_cancel);
    				tvHistory.setText(R.string.search_history);
    			}  
            }  
              
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
                  
            }  
              
            public void afterTextChanged(Editable s) {  
            	
            }  
        });  
	}
	
	/**
	 * Clears lstHistory and refills it from lstAllHistory. The clear button is hidden only when no
	 * history remains.
	 */
	public void performFiltering(CharSequence constraint) {
		if (lstHistory.size() > 0) {
			lstHistory.clear();
		}
    	lstHistory.addAll(lstAllHistory);
    	mAdapter.notifyDataSetChanged();
    	if(lstHistory.size() < 1) {
			btnClearHistory.setVisibility(View.GONE);
		} else {
			btnClearHistory.setVisibility(View.VISIBLE);
		}
    }

	/***
	 * 初始化数据
	 */
	private void initData() {
		sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
		lstAllHistory = new ArrayList<SearchData>();
		lstHistory = new ArrayList<SearchData>();
		readSearchHistory();
		lstHistory.addAll(lstAllHistory);
		mAdapter = new SearchHistoryAdapter(this, lstHistory);
		lvHistory.setAdapter(mAdapter);
		// With no history, the clear button and the header's history block are both hidden; a
		// successful search in onClick shows them again.
		if (lstHistory != null && lstHistory.size() < 1) {
			btnClearHistory.setVisibility(View.GONE);
			lyHistory.setVisibility(View.GONE);
		}

	}

	/***
	 * 读取SharedPreferences里面存储的搜索历史
	 */
	private void readSearchHistory() {
		// Clearing first keeps repeated calls from appending the same entries twice.
		if (lstAllHistory.size() > 0) {
			lstAllHistory.clear();
		}
		// A missing key yields the empty default, so the method returns with lstAllHistory left
		// empty.
		String strHis = sp.getString(SEARCH_HISTORY, "");
		if (TextUtils.isEmpty(strHis))
			return;
		// Entries are stored in one comma-joined string; for example "tea,coffee" gives two
		// SearchData items in stored order.
		String str[] = strHis.split(",");
		for (int i = 0; str != null && i < str.length; i++) {
			SearchData data = new SearchData().setContent(str[i]);
			lstAllHistory.add(data);
		}
	}

	/***
	 * 初始化各种控件
	 */
	private void initView() {
		tvSearch = (TextView) findViewById(R.id.tv_search);
		ivDeleteSearch = (ImageView) findViewById(R.id.iv_delete_search);
		etSearch = (EditText) findViewById(R.id.et_search);
		lvHistory = (HistoryListView) findViewById(R.id.lv_history);
		leftButton = (ImageButton) findViewById(R.id.hotsearch_left);
		
		// The header is inflated without a parent and added to lvHistory at the end of this block;
		// that header is why item positions are offset by one.
		View searchview = LayoutInflater.from(context).inflate(
				R.layout.hot_ser_item, null);
		tvHistory = (TextView) searchview.findViewById(R.id.tv_history);
        wordWrapView = (WordWrapView) searchview.findViewById(R.id.hotsearch_wordwrap);
        hot_serach_tv = (TextView) searchview.findViewById(R.id.hot_serach_tv);      
		lyHistory = (LinearLayout) searchview.findViewById(R.id.ly_history);
		btnClearHistory = (ImageButton) searchview.findViewById(R.id.btn_clear_history);
		lvHistory.addHeaderView(searchview);
		loader = new HttpLoader<HotSearchBean>(context,"http://api.sample.example//Search-hot",HotSearchBean.class,10000);
        AjaxParams ajaxParams = new AjaxParams();
        // The request carries an MD5 digest of a fixed token string and a version field.
        ajaxParams.put("token", XLGDataUtils.encrypt2MD5("YOUR_SEARCH_TOKEN_SECRET"));
        ajaxParams.put("version", "21");
        loader.setManagerListener(new HttpLoader.OnWebLoadListener<HotSearchBean>() {

            @Override
            public void onSuccess(final HotSearchBean result) {
            	dismissDialog();
                // Only result code "000000" counts as success. Any other code, or a null result,
                // hides the hot-search title and leaves the wrap layout empty.
                if (result!=null&&result.getCode().equals("000000")) {
                    for(int i=0;i<result.getResult().size();i++){
                        final TextView txt=new TextView(context);
                        txt.setText(result.getResult().get(i).getValue());
                        txt.setGravity(Gravity.CENTER);
                        // The tag holds index i and is read back on the next line to pick the
                        // background: an isred value of "1" gets the red drawable.
                        txt.setTag(i);
                        if(result.getResult().get((Integer)txt.getTag()).getIsred().equals("1")){
                            
                            txt.setBackgroundResource(R.drawable.ocoffee_hotsearch_red);
                        }else {

                            txt.setBackgroundResource(R.drawable.ocoffee_hotsearch_normal);
                        }
                        
                        txt.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View arg0) {
                                // Tapping a hot term opens the results directly. It neither saves
                                // the term to history nor resets the filters that tv_search
                                // resets.
                                searchContent = txt.getText().toString();
                                Intent intent = new Intent(HotSearchActivity.this,ResultSearchActivity.class);
                                intent.putExtra("searchContent", searchContent);
                                startActivity(intent);
                            }
                        });
                        wordWrapView.addView(txt);
                    }
                }else {
                    hot_serach_tv.setVisibility(View.GONE);
                }
            }
            @Override
            public void OnStart() {
                // A progress dialog shows while loading; onSuccess and OnError both dismiss it.
                showDialog();
            }
            @Override
            public void OnError(String t) {
            	dismissDialog();
            }
        });
        // The request is sent before initData runs; the callback touches only the header views,
        // which are bound above.
        loader.loadData(ajaxParams);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hotsearch_left:
			MyApplication.hideInputWindow(etSearch, HotSearchActivity.this);
			finish();
			break;
		case R.id.iv_delete_search:
			// Setting empty text fires onTextChanged, which also resets the button and header
			// labels.
			etSearch.setText("");
			ivDeleteSearch.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_clear_history:
			// Clears storage and then re-reads it, which leaves lstAllHistory empty, so the
			// rebuilt list shows no rows.
			clearAllSearchHistory();
			readSearchHistory();
			if (lstHistory != null && lstHistory.size() > 0) {
				lstHistory.clear();
			}
			lstHistory.addAll(lstAllHistory);
			mAdapter.notifyDataSetChanged();
			btnClearHistory.setVisibility(View.GONE);
			lyHistory.setVisibility(View.GONE);
			Toast.makeText(this, R.string.search_clear, Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_search:
	        // Before every search, the stored "sattr_hr" setting and MyApplication's high and low
	        // price values are reset to empty strings.
	        PreferenceUtils.getInstance().SetSettingString("sattr_hr", "");
	        MyApplication.getInstance().setPrice_hight("");
	        MyApplication.getInstance().setPrice_small("");
			searchContent = etSearch.getText().toString().trim();
			// Empty or whitespace-only input makes the button act as cancel: it hides the keyboard
			// and closes the screen.
			if (TextUtils.isEmpty(searchContent)) {
				MyApplication.hideInputWindow(etSearch, HotSearchActivity.this);
				finish();
			} else {
				// After DateUtils.saveSearchHistory, the history is re-read from sp and the shown
				// list is rebuilt, then the results screen opens.
				DateUtils.saveSearchHistory(searchContent,context);
				readSearchHistory();// 刷新搜索历史
				if (lstHistory != null && lstHistory.size() > 0) {
					lstHistory.clear();
				}
				lstHistory.addAll(lstAllHistory);
				mAdapter.notifyDataSetChanged();
				btnClearHistory.setVisibility(View.VISIBLE);
				lyHistory.setVisibility(View.VISIBLE);
				Intent intent = new Intent(HotSearchActivity.this,ResultSearchActivity.class);
				intent.putExtra("searchContent", searchContent);
				startActivity(intent);
			}
			

			break;
		}
		
	}

	/***
	 * 清空所有的搜索历史
	 */
	private void clearAllSearchHistory() {
		// Removes every key in the search_history preferences file; commit writes the change
		// synchronously.
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
}
