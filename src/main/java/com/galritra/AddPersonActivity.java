/*
 * Lets the user pick contacts from an expandable list of groups and returns the picks to the
 * caller. Candidates come from the local group table, or, when that table is empty, from a network
 * fetch on background threads that also saves the groups to the table and reports back through
 * mHandler. Users whose uid appears in the "users" extra are flagged isInGroup, so clicks on them
 * change nothing. Each pick sets the entry's isShow flag, appends it to mSelectedUser and adds an
 * avatar to mUserLayout, keeping index i in both in step. Confirm, the nav right button or okbtn
 * returns mSelectedUser as "userlist" with RESULT_OK.
 */
package com.galritra;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.galritra.activity.SwipeBackActivity;
import com.galritra.adapter.ChooseUserO2OAdapter;
import com.galritra.db.DBHelper;
import com.galritra.db.GroupTable;
import com.galritra.entity.Group;
import com.galritra.entity.GroupList;
import com.galritra.entity.Login;
import com.galritra.global.FeatureFunction;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.StringHelper;
import com.galritra.widget.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddPersonActivity extends SwipeBackActivity implements View.OnClickListener {

    private Context mContext;

    private HorizontalScrollView mScrollView;
    private LinearLayout mUserLayout;
    private ExpandableListView mListView;

    /**
     * Last response from getUserList; written on a worker thread and read only there.
     */
    private GroupList mGroup;
    /**
     * Flat list of every candidate user across all groups, minus existing members; it holds the
     * same Login objects as the group lists, so isShow set here shows in the adapter.
     */
    private List<Login> mUserList = new ArrayList<Login>();
    /**
     * Copy of mUserList, refilled whenever mUserList is rebuilt.
     */
    private List<Login> mList = new ArrayList<Login>();
    /**
     * While this is non-empty, child clicks take the search branch, which selects without
     * toggling.
     */
    private List<Login> mSearchList = new ArrayList<Login>();
    /**
     * Replaced in initComponent by the "users" extra.
     */
    private List<Login> mOriginalList = new ArrayList<Login>();// 原始群成员

    private ChooseUserO2OAdapter mAdapter;

    private View mBottomLayout;
    private Button submit_Btn;

    /**
     * Groups the adapter shows; replaced by the table query in onCreate and refilled in place by
     * getUserList.
     */
    private List<Group> mGroupList = new ArrayList<Group>();

    /**
     * Chosen users in selection order; child i of mUserLayout is the avatar for entry i.
     */
    private List<Login> mSelectedUser = new ArrayList<Login>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.contacts_tab);

        setNavigationTitle(R.string.chat_tab_right_2);
        setNavRightBtnText(getString(R.string.ok_right_head));

        // Must run first: it reads mOriginalList and creates mListView, which the filtering and
        // updateListView below depend on.
        initComponent();

        SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
        GroupTable mGroupTable = new GroupTable(db);
        // This replaces the list object, so the adapter built in initComponent still points at the
        // old empty list; updateListView later binds a new adapter to this one.
        mGroupList = mGroupTable.query();
        if (mGroupList == null)
            mGroupList = new ArrayList<Group>();

        // A non-empty cache is shown at once; an empty one triggers a network load behind a
        // progress dialog.
        if (mGroupList.size() != 0) {
            for (int i = 0; i < mGroupList.size(); i++) {
                if (mGroupList.get(i).mUserList != null)
                    mUserList.addAll(mGroupList.get(i).mUserList);
            }

            // Removes only the first match per existing member: if uid 7 is a member and appears
            // in two groups, one copy of 7 stays in mUserList, but markMembersInGroup still flags
            // both.
            if (mOriginalList != null) {
                for (int i = 0; i < mOriginalList.size(); i++) {
                    for (int k = 0; k < mUserList.size(); k++) {
                        if (mOriginalList.get(i).uid.equals(mUserList.get(k).uid)) {
                            mUserList.remove(k);
                            break;
                        }
                    }
                }
            }


            // Runs after filtering because it walks mGroupList, not mUserList, so flags land on
            // the entries the list actually shows.
            markMembersInGroup();

            if (mUserList != null)
                mList.addAll(mUserList);
            updateListView();
        } else {
            // Dialog is shown through the handler so it goes through the same queue that later
            // hides it with HIDEDIALOG.
            Message msg = new Message();
            msg.obj = getString(R.string.add_more_loading);
            msg.what = LOADING;
            mHandler.sendMessage(msg);
            getUserList(FIRST_ENTER);
        }

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView arg0, View arg1, int groupPosition,
                                        int childPosition, long arg4) {
                // Reads the entry straight from mGroupList, the same object the adapter draws, so
                // flag changes show after notifyChanged.
                Login user = mGroupList.get(groupPosition).mUserList.get(childPosition);
                if (!user.isInGroup) {
                    // Normal mode toggles: a shown entry is deselected, any other is selected.
                    if (mSearchList == null || mSearchList.size() == 0) {
                        if (user.isShow) {
                            user.isShow = false;
                            // Same index removes from both lists; e.g. picks A, B, C fill slots 0
                            // to 2, dropping B clears slot 1 in each and C moves to 1 in both.
                            for (int i = 0; i < mSelectedUser.size(); i++) {
                                if (mSelectedUser.get(i).uid.equals(user.uid)) {
                                    mSelectedUser.remove(i);
                                    mUserLayout.removeViewAt(i);
                                    break;
                                }
                            }
                        } else {
                            mSelectedUser.add(user);
                            addView(user);
                            user.isShow = true;
                        }
                        notifyChanged();
                    } else {
                        // Search mode only selects: it finds the uid in mUserList, adds it if not
                        // already shown, rebuilds the list and clears mSearchList, which returns
                        // later clicks to toggle mode.
                        for (Login login : mUserList) {
                            if (login.uid.equals(user.uid)) {
                                if (!login.isShow) {
                                    mSelectedUser.add(login);
                                    addView(login);
                                    login.isShow = true;
                                }
                                mGroupList.get(groupPosition).mUserList.get(childPosition).isShow = true;
                                mList.clear();
                                mList.addAll(mUserList);
                                updateListView();
                                mSearchList.clear();
                                break;
                            }
                        }
                    }



                    // Confirm text carries the count, e.g. two picks give the confirm label
                    // followed by "(2)"; with none the button and nav right button are disabled or
                    // hidden.
                    if (mSelectedUser.size() == 0) {
                        setNavRightBtnVisibility(View.INVISIBLE);
                        submit_Btn.setEnabled(false);
                        submit_Btn.setText(getString(R.string.chat_tab_confirm) + "(0)");
                    } else {
                        setNavRightBtnVisibility(View.VISIBLE);
                        submit_Btn.setEnabled(true);
                        submit_Btn.setText(getString(R.string.chat_tab_confirm) + "("
                                + mSelectedUser.size() + ")");
                    }

                }
                // Returns false, reporting the click as not consumed.
                return false;
            }
        });

    }

    @Override
    protected void onNavRightBtnClick() {
        onDoneBtnClick();
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initComponent() {
        // Unchecked cast; getSerializableExtra returns null when the extra is absent.
        mOriginalList = (List<Login>) getIntent().getSerializableExtra("users");

        mBottomLayout = (View) findViewById(R.id.bottomlayout);

        submit_Btn = (Button) findViewById(R.id.chat_tab_confirm_btn);
        // Starts at zero picks; the click handlers keep this text in step with mSelectedUser.
        submit_Btn.setText(getString(R.string.chat_tab_confirm) + "(0)");
        submit_Btn.setEnabled(false);
        submit_Btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDoneBtnClick();
            }
        });

        mScrollView = (HorizontalScrollView) findViewById(R.id.contacts_selected_scrollview);
        mUserLayout = (LinearLayout) findViewById(R.id.userlayout);

        mListView = (ExpandableListView) findViewById(R.id.contact_list);
        mListView.setCacheColorHint(0x00000000);
        mListView.setItemsCanFocus(true);

        mListView.setDivider(null);
        mListView.setSelector(mContext.getResources().getDrawable(R.drawable.transparent_selector));

        // Bound to the empty initial list; onCreate replaces this adapter after loading data.
        mAdapter = new ChooseUserO2OAdapter(mContext, mGroupList);

        mListView.setAdapter(mAdapter);
    }

    /**
     * 添加View
     */
    private void addView(final Login login) {
        // Avatar doubles as a remove button for this pick.
        CircleImageView view = new CircleImageView(mContext);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Looks the pick up by uid, not by view position, then removes the same index from
                // mSelectedUser and mUserLayout.
                for (int i = 0; i < mSelectedUser.size(); i++) {
                    if (mSelectedUser.get(i).uid.equals(login.uid)) {
                        mSelectedUser.remove(i);
                        mUserLayout.removeViewAt(i);
                        // No break here, so every mUserList entry with this uid is cleared and the
                        // adapter refreshed once per match.
                        for (int k = 0; k < mUserList.size(); k++) {
                            if (mUserList.get(k).uid.equals(login.uid)) {
                                mUserList.get(k).isShow = false;
                                notifyChanged();
                            }
                        }
                        // Same count and button update as the child click handler.
                        if (mSelectedUser.size() == 0) {
                            setNavRightBtnVisibility(View.INVISIBLE);
                            submit_Btn.setEnabled(false);
                            submit_Btn.setText(getString(R.string.chat_tab_confirm) + "(0)");
                        } else {
                            setNavRightBtnVisibility(View.VISIBLE);
                            submit_Btn.setEnabled(true);
                            submit_Btn.setText(getString(R.string.chat_tab_confirm) + "("
                                    + mSelectedUser.size() + ")");
                        }
                        break;
                    }
                }
            }
        });
        // Each avatar is dip2px(40) square with dip2px(5) right spacing.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FeatureFunction.dip2px(mContext, 40),
                FeatureFunction.dip2px(mContext, 40));
        params.rightMargin = FeatureFunction.dip2px(mContext, 5);
        view.setLayoutParams(params);
        // Default image stays unless userFace is a non-empty string starting with "http".
        view.setImageResource(R.drawable.avatar_default);

        // Wrapped in its own LinearLayout, so each pick is exactly one child of mUserLayout and
        // removeViewAt(i) drops the whole avatar.
        LinearLayout ll = new LinearLayout(mContext);
        ll.addView(view);

        if (!StringHelper.isNullOrEmpty(login.userFace) && login.userFace.startsWith("http"))
            view.setRemoteImageURL(login.userFace);
        mUserLayout.addView(ll);
        mUserLayout.invalidate();
        // Scrolls to the end of the strip, then sets the scroll view to GONE.
        mScrollView.smoothScrollTo(mUserLayout.getMeasuredWidth(), 0);
        mScrollView.setVisibility(View.GONE);
    }

    /**
     * Flags every listed entry whose uid matches an existing member, so the click handler
     * ignores them.
     */
    private void markMembersInGroup() {
        // No break in the inner loops, so a member listed in several groups is flagged in each.
        for (Login login : mOriginalList) {
            for (int i = 0; i < mGroupList.size(); i++) {
                Group group = mGroupList.get(i);
                if (group.mUserList != null && group.mUserList.size() > 0) {
                    for (int k = 0; k < group.mUserList.size(); k++) {
                        if (login.uid.equals(group.mUserList.get(k).uid)) {
                            mGroupList.get(i).mUserList.get(k).isInGroup = true;
                        }
                    }
                }
            }
        }
    }

    private void updateListView() {
        // A fresh adapter is built because mGroupList may be a different object or have changed
        // contents since the last one.
        mAdapter = new ChooseUserO2OAdapter(mContext, mGroupList);
        mListView.setAdapter(mAdapter);

        // Expands every group so all users show without tapping headers.
        for (int i = 0; i < mGroupList.size(); i++) {
            mListView.expandGroup(i);
        }
    }

    private void notifyChanged() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    // 第一次加载数据
    protected static final int FIRST_ENTER = 501;
    // 刷新数据
    protected static final int REFRASH_TYPE = 502;
    // 搜索
    protected static final int SEARCH_TYPE = 503;

    // 加载数据
    private static final int LOADING = 11112;
    // 隐藏加载框
    private static final int HIDEDIALOG = 11113;
    // 刷新数据
    protected static final int NOTIFY_DATA_SETCH = 11106;
    // 数据刷新完毕
    protected static final int NOTIFY_CHANGE = 11118;
    // 网络出错
    private static final int NETWORK_ERROR = 11306;
    // 超时
    private static final int TIME_OUT = 11307;
    // 获取用户列表出错
    private static final int GET_USERLIST_ERROR = 11818;

    /**
     * Created on the activity's thread, so these cases run on the main thread even when posted
     * from the worker threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NETWORK_ERROR:
                    showToast(R.string.network_error);
                    break;
                case LOADING:
                    String str = (String) msg.obj;
                    showProgressDialog(str);
                    break;
                // Hiding the dialog also rebinds the list; this is how first-load network results
                // reach the screen.
                case HIDEDIALOG:
                    hideProgressDialog();
                    updateListView();
                    break;
                // Empty or missing text, as from sendEmptyMessage, falls back to the generic load
                // error.
                case GET_USERLIST_ERROR:
                    str = (String) msg.obj;
                    if (str == null || str.equals(""))
                        showToast(R.string.load_error);
                    else
                        showToast(str);
                    break;
                // Timeout text arrives in obj; a blank value falls back to the timeout string.
                case TIME_OUT:
                    str = (String) msg.obj;
                    if (str == null || str.equals(""))
                        str = getString(R.string.timeout);
                    showToast(str);
                    break;
                case NOTIFY_DATA_SETCH:
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 获取用户列表
     *
     */
    private void getUserList(final int loadType) {
        // Outer thread checks connectivity; a second thread does the fetch.
        new Thread() {

            @Override
            public void run() {
                boolean isCheck = GalriTraCommon.verifyNetwork(mContext);
                if (isCheck) {
                    new Thread() {
                        public void run() {
                            try {
                                mGroup = GalriTraCommon.getGalriTraInfo().getUserList();
                                if (mGroup != null) {
                                    // Code 0 in mState is treated as success; any other code or a
                                    // missing state goes to the error branch.
                                    if (mGroup.mState != null && mGroup.mState.code == 0) {
                                        // Search loads keep the current lists and append; first
                                        // and refresh loads start from empty lists.
                                        if (loadType != SEARCH_TYPE) {
                                            if (mGroupList != null)
                                                mGroupList.clear();
                                            if (mUserList != null)
                                                mUserList.clear();
                                            if (mList != null)
                                                mList.clear();
                                        }
                                        if (mGroup.mGroupList != null) {
                                            // 存在分组
                                            if (mGroupList != null)
                                                mGroupList.addAll(mGroup.mGroupList);

                                            // Saves the fetched groups so the next launch reads
                                            // them from the table instead of the network.
                                            SQLiteDatabase db = DBHelper.getInstance(mContext)
                                                    .getWritableDatabase();
                                            GroupTable mGroupTable = new GroupTable(db);
                                            mGroupTable.insert(mGroup.mGroupList);

                                            // For first and refresh loads mGroupList was just
                                            // cleared, so index i there is the i-th fetched group.
                                            for (int i = 0; i < mGroup.mGroupList.size(); i++) {
                                                if (mGroupList.get(i).mUserList != null)
                                                    mUserList.addAll(mGroupList.get(i).mUserList);
                                            }
                                        }

                                        // Same member filtering and flagging as the cached path in
                                        // onCreate.
                                        for (int i = 0; i < mOriginalList.size(); i++) {
                                            for (int k = 0; k < mUserList.size(); k++) {
                                                if (mOriginalList.get(i).uid.equals(mUserList.get(k).uid)) {
                                                    mUserList.remove(k);
                                                    break;
                                                }
                                            }
                                        }

                                        markMembersInGroup();

                                        if (mUserList != null && mList != null)
                                            mList.addAll(mUserList);
                                    } else {
                                        // Prefers the server's errorMsg; a null or empty one is
                                        // replaced by the load error string.
                                        Message msg = new Message();
                                        msg.what = GET_USERLIST_ERROR;
                                        if (mGroup.mState != null && mGroup.mState.errorMsg != null
                                                && !mGroup.mState.errorMsg.equals(""))
                                            msg.obj = mGroup.mState.errorMsg;
                                        else
                                            msg.obj = getString(R.string.load_error);
                                        mHandler.sendMessage(msg);
                                    }
                                } else {
                                    // A null response sends an empty message, which the handler
                                    // turns into the load error toast.
                                    mHandler.sendEmptyMessage(GET_USERLIST_ERROR);
                                }
                            } catch (GalriTraException e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                msg.what = TIME_OUT;
                                msg.obj = getString(R.string.timeout);
                                mHandler.sendMessage(msg);
                            }
                            // Runs after success and after each error path, so a first load always
                            // hides its dialog.
                            switch (loadType) {
                                case FIRST_ENTER:
                                    // 第一次进来的时候，清楚加载对话框
                                    mHandler.sendEmptyMessage(HIDEDIALOG);
                                    break;
                                case REFRASH_TYPE:
                                    // 数据刷新完毕
                                    mHandler.sendEmptyMessage(NOTIFY_CHANGE);
                                    break;
                                case SEARCH_TYPE:
                                    // 搜索数据刷新完毕
                                    mHandler.sendEmptyMessage(NOTIFY_DATA_SETCH);
                                    mHandler.sendEmptyMessage(NOTIFY_CHANGE);
                                    break;
                            }
                        }
                    }.start();
                } else {
                    // Without network the completion message is still sent, so a first load still
                    // hides its dialog, followed by the network error toast.
                    switch (loadType) {
                        case FIRST_ENTER:
                            mHandler.sendEmptyMessage(HIDEDIALOG);
                            break;
                        case REFRASH_TYPE:
                            mHandler.sendEmptyMessage(NOTIFY_CHANGE);
                            break;
                        case SEARCH_TYPE:
                            mHandler.sendEmptyMessage(NOTIFY_DATA_SETCH);
                            mHandler.sendEmptyMessage(NOTIFY_CHANGE);
                            break;
                    }
                    mHandler.sendEmptyMessage(NETWORK_ERROR);
                }
            }

        }.start();
    }

    @Override
    public void onClick(View v) {
        // cancelbtn closes with no result; okbtn returns the picks like the confirm button.
        switch (v.getId()) {
            case R.id.cancelbtn:
                finish();
                break;
            case R.id.okbtn:
                onDoneBtnClick();
                break;
        }
    }

    private void onDoneBtnClick() {
        Intent intent = new Intent();
        // mSelectedUser is an ArrayList, so the Serializable cast holds; the caller reads it back
        // as "userlist".
        intent.putExtra("userlist", (Serializable) mSelectedUser);
        setResult(RESULT_OK, intent);
        finish();
    }
}
