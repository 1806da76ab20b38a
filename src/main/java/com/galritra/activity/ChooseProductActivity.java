/*
 * Shows products in a two-column staggered grid that loads page by page and has a keyword search
 * bar above it. The type extra sets the mode. In share mode (0) the list holds the logged-in
 * user's products, and a tap sends the product as a message to toId and closes the screen. In
 * detail mode (1) the list holds toUserId's products, and a tap opens that product's detail
 * screen. getDataHttp fetches a page for the current keyword, parserData turns the reply into
 * ProductNew entries, and setData redraws the grid from dataList.
 */
package com.galritra.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.galritra.R;
import com.galritra.action.SendMsgHelper;
import com.galritra.activity.baseactivity.GalritraBasePullRefreshActivity;
import com.galritra.activity.product.ProductDetailActivity;
import com.galritra.adapter.ChooseProductAdapter;
import com.galritra.adapter.SolidRVBaseAdapter;
import com.galritra.entity.OstateEntityList;
import com.galritra.entity.ProductNew;
import com.galritra.global.GalriTraCommon;

public class ChooseProductActivity extends GalritraBasePullRefreshActivity<ProductNew, RecyclerView, PullToRefreshRecycleView> {
    /*搜索*/
    private View no_search;//取消搜索时
    private View have_search;//有输入搜索时
    private View  clean_icn;//清除内容按钮
    private EditText search_editText;
    private RecyclerView waterfall_container;
    private ChooseProductAdapter adapter;
    private View noProductView;

    /**
     * Used only in share mode, where it is passed to sendNewProductMsg with isRoom.
     */
    private String toId;//需要发送给谁

    /**
     * Read from the isRoom extra and defaults to 0. On a tap, 0 logs one operation code and any
     * other value logs another; the value is also sent along with a shared product.
     */
    private int isRoom;/*是否是群聊*/
    private int column = 2;/*排列列数*/
    private int type=0;//0分享商品 1进入产品详情
    /**
     * Filled only in detail mode. In share mode it stays "" and getDataHttp uses the logged-in
     * user's id instead.
     */
    private String toUserId = "";//用来限定用户
    /**
     * Null until the first search. The clear button sets it to "" rather than null.
     */
    private String keyword;/*关键字  用来搜索*/

    private SendMsgHelper sendMsgHelper;

    @Override
    protected int mainLayout() {
        return R.layout.choose_product_activity;
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    @Override
    protected void setNavigationTitle(String title) {
        if (mNavTitleTextView != null){mNavTitleTextView.setText(title);}
    }

    @Override
    protected void initData() {
        getIntentParams();
        sendMsgHelper = new SendMsgHelper(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setNavigationTitle(getString(R.string.choose_product));
        waterfall_container = pullToRefreshView.getRefreshableView();
        noProductView = findViewById(R.id.activity_choose_no_product);
        waterfall_container.setItemAnimator(new DefaultItemAnimator());
        // The same column count is also passed to the adapter below.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL);
        waterfall_container.setLayoutManager(manager);
        adapter = new ChooseProductAdapter(this, dataList, column);
        adapter.setmListener(new SolidRVBaseAdapter.OnItemClickListener() {
            @Override
            public void ItemClickListener(int position) {
                // Positions past the end of dataList are ignored, so a tap that lands after the
                // list was cleared or shortened does nothing.
                if (dataList == null || dataList.size() <= position) return;
                //ABtest统计代码
                if(isRoom == 0){
                    // Single chats (isRoom 0) and group chats log different operation codes before
                    // the tap is handled.
                    center.helper.putOperationToSp("300401");
                }else{
                    center.helper.putOperationToSp("400301");
                }
                ProductNew pn = dataList.get(position);
                //0分享商品 1进入产品详情
                switch (type){
                    // Sharing ends the picker. Opening details leaves the picker open underneath,
                    // so the user can come back to it. Any other type value only logs the code.
                    case 0:
                        sendMsgHelper.sendNewProductMsg(toId, isRoom, pn);
                        finish();
                        break;
                    case 1:
                        Intent intent = new Intent(ChooseProductActivity.this, ProductDetailActivity.class);
                        intent.putExtra("productID", pn.getProductID());
                        startActivity(intent);
                        break;
                }

            }
        });
        waterfall_container.setAdapter(adapter);
        initsearch();
    }

    private void getIntentParams(){
        Intent intent = getIntent();
        toId = intent.getStringExtra("toId");
        isRoom = intent.getIntExtra("isRoom", 0);
        type = intent.getIntExtra("type", 0);
        // toUserId is read only in detail mode; otherwise it keeps its "" default.
        if (type == 1)
            toUserId = intent.getStringExtra("toUserId");
    }

    @Override
    protected void onNavBackBtnClick() {
        finish();
    }

    @Override
    protected String getDataHttp() throws Exception {
        // Share mode lists the logged-in user's products and detail mode lists toUserId's. Both
        // ask for pages of 10 items with the current keyword.
        if(type == 0) {
            String userID = GalriTraCommon.getUserId(this);
            return GalriTraCommon.getGalriTraInfo().GetMyProductPageListNew(userID, keyword, page, 10);
        }else{
            return GalriTraCommon.getGalriTraInfo().GetMyProductPageListNew(toUserId, keyword, page, 10);
        }
    }

    @Override
    protected OstateEntityList parserData(String json) {
        return OstateEntityList.getOstateEntityList(json, new ProductNew());
    }

    @Override
    protected void setData(boolean isClearData) {
        // The empty view replaces the grid only when a fresh load (isClearData) returns nothing.
        // If an appended page adds nothing, the grid stays visible with the items already loaded.
        if (isClearData && dataList.size() == 0){
            noProductView.setVisibility(View.VISIBLE);
            pullToRefreshView.setVisibility(View.GONE);
        }else{
            noProductView.setVisibility(View.GONE);
            pullToRefreshView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    private void initsearch(){
        no_search=findViewById(R.id.group_no_search);
        have_search=findViewById(R.id.group_have_search);
        search_editText=(EditText) findViewById(R.id.group_search_edit);
        clean_icn=findViewById(R.id.group_clean_icon);

        //搜索
        no_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                no_search.setVisibility(View.GONE);
                have_search.setVisibility(View.VISIBLE);

                // Focus is enabled and requested before the keyboard opens, so typing goes into
                // the search box.
                search_editText.setFocusable(true);
                search_editText.setFocusableInTouchMode(true);
                search_editText.findFocus();
                search_editText.requestFocus();
                showSoftInput();
            }
        });
        search_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query. Returning false leaves the
                // action unconsumed, so the editor's default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // keyword is set before the load starts so that getDataHttp sends it.
                    keyword = search_editText.getText().toString();
                    setGetDataTask(true);
                    hideSoftInput();
                }
                return false;
            }
        });
        clean_icn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties both the box and keyword, then reloads with an empty keyword.
                search_editText.setText("");
                keyword = "";
                setGetDataTask(true);
                hideSoftInput();
            }
        });
    }
}
