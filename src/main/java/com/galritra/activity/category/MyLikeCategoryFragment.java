/*
 * Fragment version of the followed-categories list: it shows the user's followed categories in a
 * swipe-to-delete recycler under a pull-to-refresh wrapper, using RxBasePullRefreshFragment. It
 * builds its own nav header with a back button that finishes the host activity and an add button.
 * Add, replace and delete all edit the shared dataList in place, redraw through setData, and send
 * the full comma-joined id list in updateCategory. Adding and replacing open
 * FilterCategoryLv4Activity for a result, and only while fewer than 5 categories are listed.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.cominfo.FilterCategoryLv4Activity;
import com.galritra.adapter.MyCategoryAdapter;
import com.galritra.entity.Category;
import com.galritra.entity.home.ResponseData;
import com.galritra.fragment.basefragment.RxBasePullRefreshFragment;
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

public class MyLikeCategoryFragment extends RxBasePullRefreshFragment<CatSimple,SwipeMenuRecyclerView,PullToRefreshSwipeRecycleView> {
    private SwipeMenuRecyclerView recyclerView;
    private Context context;
    private MyCategoryAdapter adapter;
    private View headerView;
    /**
     * Row index waiting for a replacement pick (request 1002), or -1 when none is pending; it is
     * reset once the replacement is applied.
     */
    private int clickItem = -1;

    @Override
    protected void initData(){
        super.initData();
        // The host activity serves as the context for the adapter, the dialogs and the picker
        // intents.
        this.context = getActivity();
    }

    //菜单生成器
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {

            int width = getResources().getDimensionPixelSize(R.dimen.item_height);

            // Every row gets the same single delete item, with a red selector background and a
            // delete icon, whatever its position.
            rightMenu.addMenuItem(new SwipeMenuItem(context)
                            .setBackgroundDrawable(R.drawable.selector_red)
                            .setImage(R.drawable.ic_action_delete)
                            .setText(getString(R.string.delete))
                            .setTextColor(Color.WHITE)
                            .setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
        }
    };
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, final int adapterPosition, int menuPosition, int direction) {
            // The swipe menu is closed first; only the confirm button changes data, while cancel
            // just dismisses the dialog.
            closeable.smoothCloseMenu();
            final AlertDialog deldialog = new AlertDialog.Builder(context).create();
            deldialog.show();
            AlertDialogUtil.setTwoButNoTitleAndTextAlert(deldialog, getString(R.string.shop_car_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deldialog.dismiss();
                    // adapterPosition is used directly as the dataList index; after removal the
                    // list is redrawn and the remaining ids are sent to the server.
                    dataList.remove(adapterPosition);
                    MyLikeCategoryFragment.this.setData(true);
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
    protected void initView(View view) {
        super.initView(view);
        // layoutView comes from the base fragment; the header views here are looked up in it, not
        // in the host activity.
        View backBtn = layoutView.findViewById(R.id.nav_header_back_btn);
        TextView titleView = (TextView) layoutView.findViewById(R.id.nav_header_title);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
        titleView.setText(R.string.cat_type);
        layoutView.findViewById(R.id.nav_header_right_btn).setVisibility(View.VISIBLE);
        layoutView.findViewById(R.id.nav_header_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add button follows the same 5-item limit as row taps; a pick comes back as
                // request 1001 and is appended.
                if(dataList.size() < 5){
                    startActivityForResult(new Intent(MyLikeCategoryFragment.this.context,FilterCategoryLv4Activity.class),1001);
                }
            }
        });
        ImageView save = (ImageView) layoutView.findViewById(R.id.nav_header_right_btn_image);
        save.setImageResource(R.drawable.icon_white_add);

        // The multistateview and pull_list are fetched again with their concrete types, so
        // getRefreshableView returns the swipe recycler.
        multiStateView = (MultiStateView) getView(R.id.multistateview);
        pullToRefreshView = (PullToRefreshSwipeRecycleView) getView(R.id.pull_list);
        pullToRefreshView.setMode(refreshMode());
        recyclerView = (SwipeMenuRecyclerView) pullToRefreshView.getRefreshableView();
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // A staggered grid with one vertical span, which lays the rows out as a plain
        // single-column list.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new MyCategoryAdapter(dataList, context) {
            @Override
            public void onitemClick(int position) {
                // The tapped index is saved even when the limit then blocks opening the picker.
                clickItem = position;

                if(dataList.size() < 5){
                    startActivityForResult(new Intent(MyLikeCategoryFragment.this.context,FilterCategoryLv4Activity.class),1002);
                }
            }
        };
        // The header is looked up in the view passed to initView, and initHeader later writes the
        // item count into it.
        headerView = view.findViewById(R.id.my_category_header);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        recyclerView.setAdapter(adapter);
    }

    private void initHeader(){
        TextView count = (TextView)headerView.findViewById(R.id.cate_my_header_t1);
        // With 4 items the format receives "4"; Html.fromHtml lets the string resource carry
        // markup.
        count.setText(Html.fromHtml(String.format(getString(R.string.num_of_cat),dataList.size()+"")));
    }

    @Override
    protected void initMultiStateView() {
        // There is no null check here, so the layout must include the multistateview; the empty
        // view's button and its image are hidden.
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
        // The request carries only the user id, with no page number, so each response is the
        // user's whole followed list.
        return RestAPI.getInstance().galriTraService()
                .GetMyAttentionCategory(getLoginInfo().userID+"")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setAction(isClean),setThrowable());
    }

    @Override
    protected void setData(boolean isClean) {
        adapter.removeAllFooterView();
        adapter.setNewData(dataList);
        // After the new data is set, the list is scrolled by 20 pixels.
        recyclerView.scrollBy(0,20);

        // Unlike the activity version, this does not switch the multi-state view, so after a local
        // delete or pick the view keeps the state the last network load set.
        initHeader();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Only an OK result changes the list; any other result leaves dataList and clickItem as
        // they are.
        if (resultCode == activity.RESULT_OK) {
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
                    // Checked against the current size in case the list changed while the picker
                    // was open; if the index is out of range the pick is dropped.
                    if(clickItem != -1 && clickItem < dataList.size()){
                        simple = dataList.get(clickItem);
                        simple.cateName = category.CategoryName;
                        simple.cid = category.TypeID;
                        clickItem = -1;
                    }
                    break;
            }


            // Runs after any OK result, so the list is redrawn and re-sent even when no entry
            // changed.
            setData(true);
            updateCategory();
        }
    }

    /**
     * Builds one comma-separated id string in list order, for example "3,7,12" for three entries
     * or an empty string for none, and sends it as the user's full followed set.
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
                    // The success response is not used; errors go to setThrowable, which closes
                    // the progress dialog and ends the refresh animation.
                    @Override
                    public void call(ResponseData<Object> objectResponseData) {

                    }
                },setThrowable());
    }
}
