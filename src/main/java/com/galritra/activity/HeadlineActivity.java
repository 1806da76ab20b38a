/*
 * Loads pages of headline news on background threads and shows them in a pull-to-refresh list.
 * Each thread parses the JSON "data" array into News objects and posts the page to a main-thread
 * Handler. The Handler appends the page to NewsList, the list NewsAdapter reads. onCreate shows a
 * progress dialog and wires the list, then initDate fetches page 1 as FIRST_IN, which attaches the
 * adapter. After that, pull-down and pull-up run getNews, whose pages arrive as UPDATE_NEWS.
 */
package com.galritra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galritra.OChatBaseActivity;
import com.galritra.R;
import com.galritra.activity.web.NewsWebActivity;
import com.galritra.adapter.NewsAdapter;
import com.galritra.entity.News;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadlineActivity extends OChatBaseActivity {

    private PullToRefreshListView HeadList;
    /**
     * One-based page number, sent as a string; changed on the main thread and read by the worker
     * threads.
     */
    private int pageNum = 1;
    /**
     * Shared with the adapter by reference, so it is changed only on the main thread: in the
     * refresh callbacks and in handleMessage.
     */
    private List<News> NewsList = new ArrayList<>();
    private NewsAdapter adapter;
    /**
     * Message codes decide how handleMessage treats a result; FIRST_IN attaches the adapter, while
     * UPDATE_NEWS notifies it.
     */
    private final int UPDATE_NEWS = 1;
    private final int NO_NEWS = 2;
    private final int COMPLETE_NEWS = 3;
    public final int FIRST_IN = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.head_line_layout);
        setNavigationTitle(getString(R.string.head_line));
        showProgressDialog(getString(R.string.footer_loading_text));
        initView();
        initDate();
    }

    /**
     * Unlike getNews, this posts FIRST_IN and, when offline, clears the progress dialog from
     * onCreate rather than a refresh animation.
     */
    public void initDate() {
        if (GalriTraCommon.verifyNetwork(this)) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        String newsJson = GalriTraCommon.getGalriTraInfo().getHeadLine(String.valueOf(pageNum));
                        if (!StringHelper.isNullOrEmpty(newsJson)) {
                            JSONObject newsObject = new JSONObject(newsJson);
                            JSONArray newsArr = newsObject.getJSONArray("data");
                            List<News> page = new ArrayList<>();
                            if (newsArr.length() > 0) {
                                for (int i = 0; i < newsArr.length(); i++) {
                                    News news = new News(newsArr
                                            .getJSONObject(i));
                                    page.add(news);
                                }
                            } else {
                                // An empty data array posts COMPLETE_NEWS and then an empty
                                // FIRST_IN page; the Handler processes both in send order.
                                handler.sendEmptyMessage(COMPLETE_NEWS);
                            }
                            handler.obtainMessage(FIRST_IN, page).sendToTarget();
                        } else {
                            handler.sendEmptyMessage(NO_NEWS);
                        }
                    } catch (Exception e) {
                        // Parse or network exceptions send NO_NEWS, which clears the progress
                        // dialog and refresh indicator.
                        e.printStackTrace();
                        handler.sendEmptyMessage(NO_NEWS);
                    }
                }
            }.start();
        } else {
            hideProgressDialog();
            Toast.makeText(HeadlineActivity.this,
                    getString(R.string.network_error), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * The list adds nothing to NewsList; it only reacts to taps and pulls, and the fetch methods
     * fill it.
     */
    public void initView() {
        HeadList = (PullToRefreshListView) findViewById(R.id.head_line_list);
        // 头条
        adapter = new NewsAdapter(HeadlineActivity.this, NewsList);
        HeadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(HeadlineActivity.this,
                        NewsWebActivity.class);
                // The click position runs one ahead of the NewsList index, so position 1 opens
                // NewsList.get(0).
                intent.putExtra("LinkPath",
                        NewsList.get(position - 1).LinkPath);
                startActivity(intent);
            }
        });
        HeadList.setMode(PullToRefreshBase.Mode.BOTH);
        HeadList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Page 1 is fetched into an emptied list, so the UPDATE_NEWS page replaces the old
                // items instead of adding to them.
                pageNum = 1;
                NewsList.clear();
                getNews();
            }

            // 上拉加载
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Moves to the next page; its items are appended after those already shown.
                pageNum++;
                getNews();
            }
        });
    }

    public void getNews() {
        if (GalriTraCommon.verifyNetwork(this)) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        String newsJson = GalriTraCommon.getGalriTraInfo().getHeadLine(String.valueOf(pageNum));
                        if (!StringHelper.isNullOrEmpty(newsJson)) {
                            JSONObject newsObject = new JSONObject(newsJson);
                            JSONArray newsArr = newsObject.getJSONArray("data");
                            List<News> page = new ArrayList<>();
                            if (newsArr.length() > 0) {
                                for (int i = 0; i < newsArr.length(); i++) {
                                    News news = new News(newsArr
                                            .getJSONObject(i));
                                    page.add(news);
                                }
                            } else {
                                // The empty UPDATE_NEWS page sent next is what stops the pull
                                // animation, because COMPLETE_NEWS does not.
                                handler.sendEmptyMessage(COMPLETE_NEWS);
                            }
                            handler.obtainMessage(UPDATE_NEWS, page).sendToTarget();
                        } else {
                            handler.sendEmptyMessage(NO_NEWS);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(NO_NEWS);
                    }
                }
            }.start();
        } else {
            // Offline, no message will arrive, so the pull animation is stopped here directly.
            HeadList.onRefreshComplete();
            Toast.makeText(HeadlineActivity.this,
                    getString(R.string.network_error), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch NewsList and views.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_NEWS:
                    // obj is the page list built by the worker thread; the cast is unchecked.
                    NewsList.addAll((List<News>) msg.obj);
                    adapter.notifyDataSetChanged();
                    hideProgressDialog();
                    // UPDATE_NEWS and NO_NEWS end the pull animation, so one of them must follow
                    // each getNews result.
                    HeadList.onRefreshComplete();
                    break;
                case NO_NEWS:
                    hideProgressDialog();
                    HeadList.onRefreshComplete();
                    Toast.makeText(HeadlineActivity.this,
                            getString(R.string.no_news), Toast.LENGTH_LONG)
                            .show();
                    break;
                // Only hides the dialog and shows a toast; the refresh is ended by the message
                // that follows.
                case COMPLETE_NEWS:
                    hideProgressDialog();
                    Toast.makeText(HeadlineActivity.this,
                            getString(R.string.no_news), Toast.LENGTH_LONG)
                            .show();
                    break;
                // setAdapter reads NewsList when it is attached, so no notify is needed on first
                // load; the refresh indicator is left alone.
                case FIRST_IN:
                    NewsList.addAll((List<News>) msg.obj);
                    hideProgressDialog();
                    HeadList.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected boolean isLoginRequired() {
        // Headlines open without a login.
        return false;
    }
}
