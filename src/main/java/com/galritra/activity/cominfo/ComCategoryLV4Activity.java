/*
 * Lets the user pick categories from a four-level tree and save the picks, either to the profile
 * over the network or, in the registration flow, back to the caller only. Level 1 items fill a
 * list in a drawer; picking one loads its children into a second list, and picking a Level 2 item
 * loads Levels 3 and 4 into an expandable list. Every load goes through GetCarTask, which caches
 * the raw response per TypeID and resolves each item through listAll. The one selection list,
 * showCgList, is shared with all four adapters. It is changed only through doOnCaClick or a chip
 * click, and each change is followed by adapter refreshes and updateCount.
 */
package com.galritra.activity.cominfo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.CategoryLv1NewAdapter;
import com.galritra.adapter.CategoryLv2NewAdapter;
import com.galritra.adapter.CategoryLv34NewAdapter;
import com.galritra.adapter.dynamic.AddCatAdapter;
import com.galritra.entity.Category;
import com.galritra.entity.Login;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.StringHelper;
import com.galritra.view.dynamicloadingview.DynamicLoadingLayout;
import com.galritra.view.mydrawerlayout.MyDrawerLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComCategoryLV4Activity extends GalritraBaseSwipeActivity {
    private Context context;

    private ListView listViewLv1;
    private ListView listViewLv2;
    private ExpandableListView expandableListView;
    private DynamicLoadingLayout category_dllayout;
    private MyDrawerLayout drawerLayout;
    private ScrollView scrollView;
    private LayoutInflater inflater;
    private AddCatAdapter showAdapter;
    private CategoryLv1NewAdapter lv1Adapter;
    private CategoryLv2NewAdapter lv2Adapter;
    private CategoryLv34NewAdapter lv34Adapter;

    /**
     * Keyed by the integer value of TypeID. An id seen again in a later response resolves to the
     * instance stored first, so the selection and the level lists hold the same objects.
     */
    public SparseArray<Category> listAll = new SparseArray<>();//所有车型的集合
    public List<Category> listLv1 = new ArrayList<>();//车型数据
    public List<Category> listLv2 = new ArrayList<>();//车型数据
    public List<Category> listLv3 = new ArrayList<>();//车型数据
    public List<Category> listLv4 = new ArrayList<>();//车型数据
    /**
     * The selection: handed to every adapter by setShowCgList and to the chip layout, so changes
     * are made in place and followed by notifyDataSetChanged.
     */
    protected List<Category> showCgList = new ArrayList<>();//已展示列表集合数据
    /**
     * Keyed by integer TypeID, it holds the raw response text of a successful load, which
     * GetCarTask returns instead of calling the network again.
     */
    public SparseArray<String> existList = new SparseArray<>();//存在集合（查询过的存起来，加快再次查询速度）
    private CheckBox catShowCheck;
    private boolean isShowAll = false;
    /**
     * Created on the main thread during field setup, so messages sent from the save thread are
     * handled on the main thread. Message 1802 means the save failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 1802) {
                hideProgressDialog();
                showToast(R.string.save_fail);
            }
        }
    };

    @Override
    protected int mainLayout() {
        return R.layout.activity_categroy_lv4;
    }

    @Override
    protected void initData() {
        context = this;
        inflater = LayoutInflater.from(context);
        // When the caller passes isAll=true, an extra "all" row is put at the top of the Level 1
        // list after each Level 1 load.
        isShowAll = getIntent().getBooleanExtra("isAll", false);
        try {
            // Seeds the selection with the categories stored in the login info. A failure is only
            // logged.
            showCgList.addAll(getLoginInfo().CategoryList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        setLayoutIsNoScroll(true);
        setNavRightBtnText(R.string.save);
        setNavRightBtnVisibility(View.GONE);
        setNavigationTitle(R.string.category_title);

        listViewLv1 = (ListView) findViewById(R.id.list_lv1);
        listViewLv2 = (ListView) findViewById(R.id.first_list);
        expandableListView = (ExpandableListView) findViewById(R.id.two_three_exlist);
        category_dllayout = (DynamicLoadingLayout) findViewById(R.id.category_dllayout);
        scrollView = (ScrollView) findViewById(R.id.category_scro);
        //初始化Lv1列表Adapter
        lv1Adapter = new CategoryLv1NewAdapter(context, listLv1);
        lv1Adapter.setShowCgList(showCgList);
        //初始化Lv2列表Adapter
        lv2Adapter = new CategoryLv2NewAdapter(context, listLv2, listAll);
        lv2Adapter.setShowCgList(showCgList);
        // The header row above the Level 2 list toggles the Level 1 category that is currently
        // shown. The header above the expandable list does the same for the shown Level 2
        // category.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.com_category_item_lv2_header_new, null);
        TextView textView = (TextView) linearLayout.findViewById(R.id.com_car_item_img);
        lv2Adapter.setChcekAllBtn(textView);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doOnCaClick(lv1Adapter.getCaShown());
            }
        });
        //初始化Lv34列表Adapter
        lv34Adapter = new CategoryLv34NewAdapter(context, listAll, listLv3, listLv4);
        lv34Adapter.setShowCgList(showCgList);
        LinearLayout linearLayout2 = (LinearLayout) inflater.inflate(R.layout.com_category_item_lv34_header_new, null);
        TextView textView2 = (TextView) linearLayout2.findViewById(R.id.com_car_item_img);
        lv34Adapter.setChcekAllBtn(textView2);
        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doOnCaClick(lv2Adapter.getCaShown());
            }
        });

        // These headers take position 0 in their lists, so item positions in the Level 2 click
        // listener are shifted by one.
        listViewLv2.addHeaderView(linearLayout);
        expandableListView.addHeaderView(linearLayout2);

        expandableListView.setAdapter(lv34Adapter);
        catShowCheck = (CheckBox) findViewById(R.id.up_down_check);
        catShowCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCanShow();
            }
        });
        // Starts with the chip area at max row 0. The check box flips it between 0 and -1 through
        // isCanShow.
        catShowCheck.setChecked(false);
        isCanShow();


        drawerLayout = (MyDrawerLayout) findViewById(R.id.car_draw_layout_0);
        // The Level 1 list starts open. Each deeper layer is 60dp narrower than the one before it:
        // full width, width minus 60dp, width minus 120dp.
        drawerLayout.openDrawer(listViewLv1);
        drawerLayout.setDisCaptureView(listViewLv1);
        listViewLv1.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth();
        listViewLv2.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() - dip2px(context, 60);
        expandableListView.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth() - dip2px(context, 120);

        listViewLv1.setAdapter(lv1Adapter);
        listViewLv2.setAdapter(lv2Adapter);
        // updateCount runs here, after the seeded selection is in place, so the count is right
        // before any network load.
        lv2Adapter.setCheckAll();
        updateCount();
    }

    @Override
    protected void initVoid() {
        category_dllayout.setDividerWidth(dipToPx(this, 10));
        category_dllayout.setDividerHeight(dipToPx(this, 20));
        // Each chip shows one selected category. Clicking a chip drops that category from the
        // selection, refreshes every list and the count, and reveals the save button.
        showAdapter = new AddCatAdapter<Category>(this, showCgList) {
            @Override
            public <T> void convert(ViewHolder holder, T item, int position) {
                final Category category = (Category) item;
                holder.tv.setText(category.CategoryName);
                holder.cat_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCgList.remove(category);
                        lv1Adapter.notifyDataSetChanged();
                        lv2Adapter.notifyDataSetChanged();
                        lv34Adapter.notifyDataSetChanged();
                        showAdapter.notifyDataSetChanged();
                        updateCount();
                        setNavRightBtnVisibility(View.VISIBLE);
                    }
                });
            }
        };
        category_dllayout.setAdapter(showAdapter);
        category_dllayout.setMaxRow(0);
        // The scroll view that wraps the chips follows the chip layout's reported height.
        category_dllayout.setHightLister(new DynamicLoadingLayout.OnHeightChangeListener() {
            @Override
            public void onChang(int height) {
                scrollView.getLayoutParams().height = height;
            }
        });
        listViewLv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取点击车型
                Category category = (Category) lv1Adapter.getItem(position);
                // The synthetic "all" row only closes the Level 3/4 drawer. doOnCaClick returns at
                // once for isAll items, so the selection does not change.
                if (category.isAll) {
                    if (drawerLayout.isDrawerOpen(expandableListView))
                        drawerLayout.closeDrawer(expandableListView);
                    doOnCaClick(category);
                } else {
                    //选中项更新
                    lv1Adapter.setCaShown(position);
                    //更新数据
                    new GetCarTask(category.TypeID).execute();
                    // An open Level 3/4 drawer is closed first, and only otherwise is the Level 2
                    // drawer opened. In both cases the Level 2 list is reloaded for the new Level
                    // 1 item.
                    if (drawerLayout.isDrawerOpen(expandableListView)) {
                        drawerLayout.closeDrawer(expandableListView);
                    } else
                        drawerLayout.openDrawer(listViewLv2);
                }

            }
        });

        listViewLv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < lv34Adapter.getGroupCount(); i++)
                    expandableListView.expandGroup(i);//展开所有的二级、三级菜单
                // The header view sits at position 0, so position 1 is the first Level 2 item. The
                // groups are expanded both here and again after the load, once the new Level 3
                // groups are in the adapter.
                Category category = (Category) lv2Adapter.getItem(position - 1);
                lv2Adapter.setCaShown(position - 1);
                new GetCarTask(category.TypeID).execute();
                drawerLayout.openDrawer(expandableListView);
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                Category category = lv34Adapter.getGroup(groupPosition);
                doOnCaClick(category);
                // Returning true consumes the click, so tapping a group toggles its selection
                // instead of collapsing or expanding it.
                return true;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View view,
                                        int groupPosition, int childPosition, long id) {
                Category category = lv34Adapter.getChild(groupPosition, childPosition);
                doOnCaClick(category);
                return true;
            }
        });

        drawerLayout.setDrawerListener(new MyDrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {
                Log.d("DrawerListener", "onDrawerStateChanged  " + newState);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The Level 1 adapter follows the Level 2 drawer's slide and the Level 2 adapter
                // follows the Level 3/4 drawer. listViewLv2 is passed to setDisCaptureView while
                // the Level 3/4 drawer is partly or fully open, and removed at offset 0.
                if (drawerView.getId() == listViewLv2.getId()) {
                    lv1Adapter.setArrChang(slideOffset);
                } else if (drawerView.getId() == expandableListView.getId()) {
                    lv2Adapter.setArrChang(slideOffset);
                    if (slideOffset == 0)
                        drawerLayout.removeDisCaptureView(listViewLv2);
                    else
                        drawerLayout.setDisCaptureView(listViewLv2);
                }
                Log.d("DrawerListener", "onDrawerSlide  " + slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                Log.d("DrawerListener", "onDrawerOpened  ");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                Log.d("DrawerListener", "onDrawerClosed  ");
            }

        });
        // The top-level load, with TypeID "0", runs last, after all listeners are set. It is the
        // only load that shows a progress dialog.
        new GetCarTask("0").execute();
    }

    /**
     * A user click: the save button is shown afterwards, and Level 1 and 2 items are toggled.
     */
    private void doOnCaClick(Category temp) {
        doOnCaClick(temp, true, false);
    }

    /**
     * Changes the selection so that an item and its ancestors or descendants are not selected
     * together. Selecting an item drops its selected descendants. Deselecting an item under a
     * selected ancestor drops the ancestor and adds the ancestor's other loaded children in its
     * place. With isDefaultSelect true, Level 1 and 2 items are left unchanged and only the
     * refresh runs.
     */
    protected void doOnCaClick(Category temp, boolean isShowOnUpdate, boolean isDefaultSelect) {
        if (temp.isAll) return;
        Category lv3 = null;
        // In spite of its name, lv3 holds the parent of temp, looked up in listAll by ParentID.
        // For Level 1 it stays null.
        if (temp.Level == 1)
            lv3 = null;
        else
            lv3 = listAll.get(Integer.valueOf(temp.ParentID));
        switch (temp.Level) {
            case 1://添加lv1类型
                if (!isDefaultSelect) {
                    if (showCgList.contains(temp)) {
                        showCgList.remove(temp);
                    } else {
                        // Descendants are found by checking whether their CategoryId text contains
                        // the TypeID. They are removed before temp is added.
                        List<Category> tCgList = new ArrayList<>();
                        for (Category category : showCgList) {//获取lv1的下属，已选择的lv2和lv3
                            if (category.CategoryId.contains(temp.TypeID)) {
                                tCgList.add(category);
                            }
                        }
                        showCgList.removeAll(tCgList);
                        showCgList.add(temp);
                    }
                }
                break;
            case 2://添加lv2类型
                if (!isDefaultSelect) {
                    // If the parent Level 1 item is selected, it is replaced by all loaded Level 2
                    // items. temp is then among them, so the toggle below removes it. Example:
                    // with Level 1 item A selected, clicking its child B leaves every loaded Level
                    // 2 item except B selected.
                    if (showCgList.contains(lv3)) {
                        showCgList.remove(lv3);
                        showCgList.addAll(listLv2);
                    }
                    if (showCgList.contains(temp)) {
                        showCgList.remove(temp);
                    } else {
                        List<Category> tCgList = new ArrayList<>();
                        for (Category category : showCgList) {//获取lv2的下属，已选择的lv3和lv4
                            if (category.CategoryId.contains(temp.TypeID)) {
                                tCgList.add(category);
                            }
                        }
                        showCgList.removeAll(tCgList);
                        showCgList.add(temp);
                    }
                }

                break;
            case 3://添加lv3类型
                // Here lv3 is the Level 2 parent and lv2 is the Level 1 grandparent. Without a
                // loaded parent, nothing changes and no refresh runs.
                if (lv3 == null) return;
                Category lv2 = listAll.get(Integer.valueOf(lv3.ParentID));
                // The grandparent was selected: it is expanded into every loaded Lv2 and Lv3
                // item, and every loaded Lv4 item is taken out. Then the grandparent, parent and
                // clicked item go too, leaving the Lv2 and Lv3 siblings selected.
                if (lv2 != null && showCgList.contains(lv2)) {//若父级已选择
                    showCgList.addAll(listLv2);
                    showCgList.addAll(listLv3);
                    showCgList.removeAll(listLv4);
                    showCgList.remove(lv2);
                    showCgList.remove(lv3);
                    showCgList.remove(temp);
                    showCgList.removeAll(lv34Adapter.getLv4List(temp));
                } else if (showCgList.contains(lv3)) { //若父级已选择
                    showCgList.remove(lv3);
                    showCgList.addAll(listLv3);
                    showCgList.removeAll(listLv4);
                    showCgList.remove(temp);
                    showCgList.removeAll(lv34Adapter.getChildList(temp));
                } else if (showCgList.contains(temp)) {
                    showCgList.remove(temp);
                } else {
                    showCgList.add(temp);
                    showCgList.removeAll(lv34Adapter.getChildList(temp));
                }

                break;
            case 4://添加lv4类型
                // Walks up the tree from the Level 4 item: lv3 is its Level 3 parent, lv3_4 the
                // Level 2 grandparent and lv2_4 the Level 1 great-grandparent. A missing link ends
                // the call with no refresh.
                if (lv3 == null) return;
                Category lv3_4 = listAll.get(Integer.valueOf(lv3.ParentID));
                if (lv3_4 == null) return;
                Category lv2_4 = listAll.get(Integer.valueOf(lv3_4.ParentID));
                // The nearest selected ancestor is found from the top down. Every loaded item at
                // each level between it and temp is added, including temp's Level 4 siblings. Then
                // the ancestors on temp's path and temp itself are removed.
                if (lv2_4 != null && showCgList.contains(lv2_4)) {//若父级已选择
                    showCgList.addAll(listLv2);
                    showCgList.addAll(listLv3);
                    showCgList.addAll(lv34Adapter.getChildList(lv3));
                    showCgList.remove(lv2_4);
                    showCgList.remove(lv3_4);
                    showCgList.remove(lv3);
                    showCgList.remove(temp);
                } else if (showCgList.contains(lv3_4)) {//若父级已选择
                    showCgList.addAll(listLv3);
                    showCgList.addAll(lv34Adapter.getChildList(lv3));
                    showCgList.remove(lv3_4);
                    showCgList.remove(lv3);
                    showCgList.remove(temp);
                } else if (showCgList.contains(lv3)) {//若父级已选择
                    showCgList.addAll(lv34Adapter.getChildList(lv3));
                    showCgList.remove(lv3);
                    showCgList.remove(temp);
                } else if (!showCgList.contains(temp)) {
                    showCgList.add(temp);
                } else
                    showCgList.remove(temp);
                break;
            default:
                break;
        }


        lv1Adapter.notifyDataSetChanged();
        lv2Adapter.notifyDataSetChanged();
        lv34Adapter.notifyDataSetChanged();
        showAdapter.notifyDataSetChanged();
        updateCount();
        // Default selections pass false, so loading saved picks does not reveal the save button by
        // itself.
        if (isShowOnUpdate) {
            setNavRightBtnVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回以选中ID集合
     */
    protected List<String> getDefaultChoosen() {
        // In the registration flow the ids come from the "updateString" extra, split on commas.
        // For example, "12,40" gives ["12", "40"]. The result is matched against each loaded
        // TypeID.
        String temp = "";
        if (!StringHelper.isNullOrEmpty(getIntent().getStringExtra("regist"))) {
            temp = getIntent().getStringExtra("updateString");
        } else {
            StringHelper.isNullOrEmpty(getLoginInfo().userCategory);
        }
        String ta[] = temp.split(",");

        return new ArrayList<String>(Arrays.asList(ta));
    }

    public void isCanShow() {
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams(); //取控件currentParams当前布局参数
        // Checked sets the chip layout's max row to -1; unchecked sets it to 0.
        if (catShowCheck.isChecked()) {
            category_dllayout.setMaxRow(-1);
        } else {
            category_dllayout.setMaxRow(0);
        }

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 60dp at density
        // 1.33 gives 79.8 + 0.5 = 80.3, which is 80px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onNavRightBtnClick() {
        // With no "regist" extra, the selection is saved to the profile over the network. With
        // one, it is only returned to the caller.
        if (StringHelper.isNullOrEmpty(getIntent().getStringExtra("regist"))) {
            if (!GalriTraCommon.verifyNetwork(context)) {
                return;
            } else {
                if (showCgList.size() == 0 || showCgList == null) {
                    return;
                }
                String str = "";
                final List<String> Imagelist = new ArrayList<>();
                // Builds the comma-joined TypeIDs with no trailing comma, together with a matching
                // list of CategoryImg values. For example, ids 3, 17 and 42 give "3,17,42".
                for (int i = 0; i < showCgList.size(); i++) {
                    if (i == showCgList.size() - 1) {
                        str += showCgList.get(i).TypeID;
                    } else {
                        str += showCgList.get(i).TypeID + ",";
                    }
                    Imagelist.add(showCgList.get(i).CategoryImg);
                }
                showProgressDialog(getString(R.string.footer_loading_text));
                final String finalUpdateString = str;
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            // The network call runs off the main thread and only a result code of
                            // 0 closes the screen; any other code hides the progress dialog, shows
                            // an error and leaves the screen open.
                            if (GalriTraCommon.getGalriTraInfo().O2OEditProfile(getLoginInfo(), "", "", "", finalUpdateString, "", "", "", "category").mState.code == 0) {
                                handler.post(new Runnable() {
                                    public void run() {
                                        // The stored login info is updated with the new id string
                                        // and the selection list and then saved, before the result
                                        // is set and the screen closes.
                                        Intent intent = getIntent();
                                        Login l = getLoginInfo();
                                        l.userCategory = finalUpdateString;
                                        l.CategoryList = showCgList;
                                        GalriTraCommon.saveLoginResult(context, l);
                                        intent.putExtra("images", (Serializable) Imagelist);
                                        intent.putExtra("catestring", finalUpdateString);
                                        intent.putExtra("cateList", (Serializable) showCgList);

                                        ComCategoryLV4Activity.this.setResult(RESULT_OK, intent);
                                        hideProgressDialog();
                                        /** 发送广播,主页刷新数据 **/
                                        Intent refreshIntent = new Intent();
                                        // This broadcast action tells other screens to reload
                                        // their data after the save.
                                        refreshIntent.setAction("OVERVIEWACTIVITY_BROADCASE_REFRESH_HOMO");
                                        sendBroadcast(refreshIntent);
                                        finish();
                                    }
                                });

                            } else {
                                handler.sendEmptyMessage(1802);
                            }

                        } catch (GalriTraException e) {
                            // A failed save posts message 1802, on which the handler hides the
                            // progress dialog and shows an error.
                            handler.sendEmptyMessage(1802);
                            e.printStackTrace();
                        }
                    }


                }.start();
            }
        } else {
            // In the registration branch no network call is made, and the result carries only the
            // images and the id string.
            Intent intent = getIntent();
            String str = "";
            final List<String> Imagelist = new ArrayList<>();
            for (int i = 0; i < showCgList.size(); i++) {
                if (i == showCgList.size() - 1) {
                    str += showCgList.get(i).TypeID;
                } else {
                    str += showCgList.get(i).TypeID + ",";
                }
                Imagelist.add(showCgList.get(i).CategoryImg);
            }
            intent.putExtra("images", (Serializable) Imagelist);
            intent.putExtra("catestring", str);
            ComCategoryLV4Activity.this.setResult(RESULT_OK, intent);
            ComCategoryLV4Activity.this.finish();
        }
    }

    private TextView textViewCount;

    /**
     * The count view is looked up once and then reused. Its string is filled with the selection
     * size and shown as HTML.
     */
    private void updateCount() {
        if (textViewCount == null) textViewCount = (TextView) findViewById(R.id.category_count_text);
        textViewCount.setText(Html.fromHtml(String.format(getString(R.string.choose_cats), showCgList.size())));
    }

    /**
     * Loads the children of typeID, with "0" meaning the top level. The response is parsed into
     * the level lists, saved or current picks are applied, and a successful response is cached.
     */
    private class GetCarTask extends AsyncTask<Object, Object, String> {
        private String typeID;

        GetCarTask(String Id) {
            this.typeID = Id;
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // A cached response is returned without a network call. A GalriTraException gives
                // null, which onPostExecute skips.
                if (existList.get(Integer.valueOf(typeID)) != null)
                    return existList.get(Integer.valueOf(typeID));
                else
                    return GalriTraCommon.getGalriTraInfo().GetItemTopTypeListByNew(typeID);
            } catch (GalriTraException e) {
                e.printStackTrace();
                return null;
            }


        }

        @Override
        protected void onPreExecute() {
            // Only the top-level load shows the progress dialog. Onward loads refresh quietly.
            if (typeID.equals("0"))
                showProgressDialog(getString(R.string.chat_group_loading));
        }

        @Override
        protected void onPostExecute(String s) {
            // A null or empty result, or a state code other than 0, leaves all lists as they were.
            // Any parse exception is only logged, and the dialog is still hidden at the end.
            if (!StringHelper.isNullOrEmpty(s)) {
                try {
                    JSONObject jsons = new JSONObject(s);
                    JSONObject state = jsons.getJSONObject("state");
                    List<Category> listLv1 = new ArrayList<>();
                    List<Category> listLv2 = new ArrayList<>();
                    List<Category> listLv3 = new ArrayList<>();
                    List<Category> listLv4 = new ArrayList<>();
                    if (state.getInt("code") == 0) {
                        List<String> defa = getDefaultChoosen();
                        List<Category> tempList = new ArrayList<>();
                        // 添加成功
                        JSONArray jsonArray = jsons.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Category category = new Category(jsonArray.getString(i));
                            // Each parsed item is swapped for its stored instance when its TypeID
                            // is already known, so the selection checks keep matching across
                            // reloads.
                            if (listAll.get(Integer.valueOf(category.TypeID)) != null) {
                                category = listAll.get(Integer.valueOf(category.TypeID));
                            } else {
                                listAll.append(Integer.valueOf(category.TypeID), category);
                            }
                            // Items whose TypeID is among the saved ids are collected, then
                            // selected as defaults after the lists are filled.
                            if (defa.contains(category.TypeID)) {
                                tempList.add(category);
                            }

                            switch (category.Level) {
                                case 1:
                                    listLv1.add(category);
                                    break;
                                case 2:
                                    listLv2.add(category);
                                    break;
                                case 3:
                                    listLv3.add(category);
                                    break;
                                case 4:
                                    listLv4.add(category);
                                    break;
                                default:
                                    break;
                            }
                        }
                        hideProgressDialog();
                        // A level list is replaced only when the response holds at least one item
                        // of that level. For example, a response with only Level 3 and 4 items
                        // leaves the Level 1 and Level 2 lists as they were.
                        if (listLv1.size() > 0) {
                            ComCategoryLV4Activity.this.listLv1.clear();
                            ComCategoryLV4Activity.this.listLv1.addAll(listLv1);
                            // The "all" row is added again after each clear, so it stays at
                            // position 0.
                            if (isShowAll) {
                                Category category = new Category();
                                category.isAll = true;
                                ComCategoryLV4Activity.this.listLv1.add(0, category);
                            }
                            lv1Adapter.notifyDataSetChanged();
                        }
                        if (listLv2.size() > 0) {
                            ComCategoryLV4Activity.this.listLv2.clear();
                            ComCategoryLV4Activity.this.listLv2.addAll(listLv2);
                            lv2Adapter.notifyDataSetChanged();
                        }
                        // Levels 3 and 4 are replaced together, so a response with only Level 4
                        // items empties the Level 3 list. The adapter's grouping and its shown
                        // Level 2 id are updated to match.
                        if (listLv3.size() > 0 || listLv4.size() > 0) {
                            ComCategoryLV4Activity.this.listLv3.clear();
                            ComCategoryLV4Activity.this.listLv3.addAll(listLv3);
                            ComCategoryLV4Activity.this.listLv4.clear();
                            ComCategoryLV4Activity.this.listLv4.addAll(listLv4);
                            lv34Adapter.updateLv3Map();
                            lv34Adapter.setLv2Id(typeID);
                            for (int i = 0; i < lv34Adapter.getGroupCount(); i++)
                                expandableListView.expandGroup(i);
                        }

                        // Saved ids are applied only when not yet selected, so a reload does not
                        // toggle them off again.
                        for (Category category : tempList) {
                            if (!showCgList.contains(category))
                                doOnCaClick(category, false, true);
                        }
                        // For an onward load, the loaded parent is passed in default mode. For
                        // Level 1 and 2 this changes nothing, but it refreshes the lists and count
                        // and reveals the save button.
                        if (!typeID.equals("0") && listAll.get(Integer.valueOf(typeID)) != null) {
                            doOnCaClick(listAll.get(Integer.valueOf(typeID)), true, true);
                        }
                        // The response is cached only after a state code of 0, so failed loads are
                        // tried again next time.
                        if (existList.get(Integer.valueOf(typeID)) == null)
                            existList.put(Integer.valueOf(typeID), s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs on every path, including the failed ones, so the top-level dialog never stays
            // open.
            hideProgressDialog();
        }
    }
}
