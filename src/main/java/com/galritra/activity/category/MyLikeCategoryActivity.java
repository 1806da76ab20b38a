/*
 * Screen listing the categories the logged-in user follows, built on the pull-to-refresh base with
 * a swipe-to-delete recycler list. The whole list comes from one request, and each response
 * replaces dataList. Local edits change dataList directly: delete by swipe, add through the right
 * nav button, or replace a row by tapping it. Each edit then redraws through setData and sends the
 * full list of ids to the server in updateCategory. Adding and replacing both open
 * FilterCategoryLv4Activity and are only allowed while fewer than 5 categories are listed.
 */
package com.galritra.activity.category;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.RxBasePullRefreshActivity;
import com.galritra.activity.cominfo.FilterCategoryLv4Activity;
import com.galritra.adapter.MyCategoryAdapter;
import com.galritra.entity.Category;
import com.galritra.entity.home.ResponseData;
import com.galritra.net.RestAPI;
import com.galritra.util.AlertDialogUtil;
import com.galritra.view.EmptyDataView;
import com.galritra.view.MultiStateView;
import com.galritra.view.swiperecyclerview.Closeable;
import com.galritra.view.swiperecyclerview.OnSwipeMenuItemClickListener;
import com.galritra.view.swiperecyclerview.PullToRefreshSwipeRecycleView;
import com.galritra.view.swiperecyclerview.SwipeMenu;
import com.galritra.view.swiperecyclerview.SwipeMenuCreator;
import com.galritra.view.swiperecyclerview.SwipeMenuItem;
import com.galritra.view.swiperecyclerview.SwipeMenuRecyclerView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyLikeCategoryActivity extends RxBasePullRefreshActivity<CatSimple,SwipeMenuRecyclerView,PullToRefreshSwipeRecycleView> {
    private SwipeMenuRecyclerView recyclerView;
    private Context context;
    private MyCategoryAdapter adapter;
    private View headerView;
    /**
     * Filled from the "id" intent extra in initData.
     */
    private String id_2;
    /**
     * Index of the row tapped for replacement, or -1 when none is pending; onActivityResult reads
     * it for request 1002 and resets it there.
     */
    private int clickItem = -1;

    @Override
    protected void initData(){
        super.initData();
        this.context = this;
        this.id_2 = getIntent().getStringExtra("id");
    }

    //菜单生成器
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

            int width = getResources().getDimensionPixelSize(R.dimen.item_height);

            // A delete item is added only when position is 0; for any other value the right menu
            // stays empty, so there is nothing to swipe open.
            if (position == 0) {
                rightMenu.addMenuItem(new SwipeMenuItem(MyLikeCategoryActivity.this.context)
                        .setBackgroundColor(MyLikeCategoryActivity.this.context.getResources().getColor(R.color.head_red_color))
                        .setText(getString(R.string.delete))
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    };

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, final int adapterPosition, int menuPosition, int direction) {
            // The menu is closed before the confirmation dialog appears; cancelling only dismisses
            // the dialog, so the list is unchanged.
            closeable.smoothCloseMenu();
            final AlertDialog deldialog = new AlertDialog.Builder(context).create();
            deldialog.show();
            AlertDialogUtil.setTwoButNoTitleAndTextAlert(deldialog, getString(R.string.shop_car_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deldialog.dismiss();
                    // adapterPosition is used as a direct index into dataList; the item is dropped
                    // locally, the list is redrawn, and then the remaining ids are sent to the
                    // server.
                    dataList.remove(adapterPosition);
                    MyLikeCategoryActivity.this.setData(true);
                    updateCategory();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deldialog.dismiss();
                }
            });
        }
    };

    @Override
    protected int mainLayout() {
        return R.layout.activity_my_like_car;
    }

    @Override
    protected void initView() {
        super.initView();
        setNavigationTitle(R.string.my_category);
        setNavRightBtnImageRes(R.drawable.icon_white_add);
        setNavRightBtnVisibility(View.VISIBLE);

        // The base initView already looked these views up; they are fetched again here with their
        // concrete types so getRefreshableView returns the swipe recycler.
        multiStateView = (MultiStateView) getView(R.id.multistateview);
        pullToRefreshView = (PullToRefreshSwipeRecycleView) getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = (SwipeMenuRecyclerView) pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // One span in the vertical direction, so the staggered grid acts as a single-column list.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter is given the same dataList instance the base class fills, and setData hands
        // it that list again after each change.
        adapter = new MyCategoryAdapter(dataList, context) {
            @Override
            public void onitemClick(int position) {
                clickItem = position;

                // Tapping a row records its index even when the limit blocks the picker; with 5 or
                // more entries nothing opens.
                if(dataList.size() < 5){
                    startActivityForResult(new Intent(MyLikeCategoryActivity.this.context,FilterCategoryLv4Activity.class),1002);
                }
            }
        };
        headerView = this.findViewById(R.id.my_category_header);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        recyclerView.setAdapter(adapter);
    }

    private void initHeader(){
        TextView count = (TextView)headerView.findViewById(R.id.cate_my_header_t1);
        // The count goes in as a string and the result passes through Html.fromHtml, so the format
        // resource may hold markup; with 3 entries "3" is inserted.
        count.setText(Html.fromHtml(String.format(getString(R.string.num_of_cat),dataList.size()+"")));
    }

    @Override
    protected void initMultiStateView() {
        // Unlike the base version there is no null check, so this layout must contain the
        // multistateview; the empty view's button and its image are hidden.
        EmptyDataView emptyDataView = new EmptyDataView(multiStateView.getView(MultiStateView.ViewState.EMPTY));
        emptyDataView.getEmptyText().setText(getResources().getString(R.string.my_category_null));
        emptyDataView.getEmptyImg().setImageDrawable(getResources().getDrawable(R.drawable.icon_category_null));
        emptyDataView.getEmptyBtn().setVisibility(View.GONE);
        emptyDataView.getEmptyBtnImg().setVisibility(View.GONE);
    }

    @Override
    protected void initVoid() {
        super.initVoid();
    }

    @Override
    protected Subscription getDataHttp(boolean isClean) {
        // The request only takes the user id, not page, so it always returns the full followed
        // list.
        return RestAPI.getInstance().galriTraService()
                .GetMyAttentionCategory(getLoginInfo().userID+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(true),setThrowable());
    }

    @Override
    protected void setData(boolean isClean) {
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        // After the new data is set, the list is scrolled by 20 pixels.
        recyclerView.scrollBy(0,20);

        initHeader();

        // The view state is set here as well as in the base setAction, because setData is also
        // called after local edits, where the base callback does not run.
        if(dataList.size() > 0){
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }else{
            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        }
    }

    @Override
    protected void onNavRightBtnClick() {
        // A new category can only be picked while fewer than 5 are listed; the result comes back
        // as request 1001.
        if(dataList.size() < 5){
            startActivityForResult(new Intent(MyLikeCategoryActivity.this.context,FilterCategoryLv4Activity.class),1001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick changes nothing; clickItem then keeps its value until the
        // next tap overwrites it.
        if (resultCode == Activity.RESULT_OK) {
            Category category = (Category) data.getSerializableExtra("category");
            CatSimple simple = null;
            switch (requestCode){
                case 1001:
                    simple = new CatSimple();
                    simple.cateName = category.CategoryName;
                    simple.cid = category.TypeID;
                    dataList.add(simple);
                    break;
                case 1002:
                    // The index is checked against the current size, since the list may have been
                    // reloaded or shortened while the picker was open; on a miss nothing is
                    // replaced.
                    if(clickItem != -1 && clickItem < dataList.size()){
                        simple = dataList.get(clickItem);
                        simple.cateName = category.CategoryName;
                        simple.cid = category.TypeID;
                        clickItem = -1;
                    }
                    break;
            }


            // This runs for every OK result, whatever the request code, so the list is redrawn and
            // re-sent even when case 1002 changed nothing.
            setData(true);
            updateCategory();
        }
    }

    /**
     * Joins all ids in order with commas, so ids "3", "7" and "12" give "3,7,12", and an empty
     * list sends an empty string; the server gets the whole current list each time, not just the
     * change.
     */
    private void updateCategory(){
        String cid = "";
        for(int i = 0;i < dataList.size(); i ++){
            if(i > 0){
                cid += ",";
            }
            cid += dataList.get(i).cid;
        }
        RestAPI.getInstance().galriTraService()
                .AddMyAttentionCategory(getLoginInfo().userID+"",cid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    // Success is ignored; errors go through setThrowable, which also closes the
                    // progress dialog and ends the refresh.
                    @Override
                    public void call(ResponseData<Object> objectResponseData) {

                    }
                },setThrowable());
    }
}
