/*
 * Shows the settings screen for one conversation, either a group room or a one-to-one chat as
 * chosen by the "isroom" extra, with a member grid, translation and show-name switches,
 * clear-history, rename, exit and mute actions. The first onResume calls initComponent, which
 * loads members, the session and the room from the local database on a background thread and then
 * builds the grid adapter on the main thread. Member changes are requested by broadcasts (invite,
 * kick, create, delete group), and mReceiver applies the answers to mUserList and mList, which
 * keep members at the same indices. Changes that other members should see become room system
 * messages in setActivityReslut, which also sets the result handed back to the calling screen.
 */
package com.galritra;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.action.GetRoomProductTask;
import com.galritra.action.SendMsgHelper;
import com.galritra.activity.O2OProfileActivity;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.activity.TranslationLanguageActivity;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.activity.cominfo.CompInfoActivity;
import com.galritra.activity.web.WebTranslatorActivity;
import com.galritra.adapter.ChatPersonAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.db.RoomTable;
import com.galritra.db.RoomUserTable;
import com.galritra.db.SessionTable;
import com.galritra.db.UserTable;
import com.galritra.entity.ChatDetailEntity;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.Room;
import com.galritra.entity.Session;
import com.galritra.entity.chat.ProductChat;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.net.RestAPI;
import com.galritra.util.StringHelper;
import com.galritra.widget.InputDialog;
import com.galritra.widget.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Handles its own clicks, grid taps and grid long presses; what a grid tap does depends on the
 * tapped entry's mType: 0 is a member, 1 the add tile, 2 the delete tile and 3 the mute tile.
 */
public class ChatDetailActivity extends SwipeBackActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private MyGridView mGridView;
    private ChatPersonAdapter mAdapter;
    /**
     * The other party of a one-to-one chat, read from the "user" extra; it stays null in room
     * mode.
     */
    private Login mUser;
    /**
     * Members shown in the grid; index i here matches the type-0 entry at index i of mList,
     * because initAdapter and the invite branch of mReceiver put member entries first.
     */
    private List<Login> mUserList = new ArrayList<Login>();
    /**
     * Entries backing mAdapter: one type-0 entry per member, optionally followed by a single
     * type-3 mute entry.
     */
    private List<ChatDetailEntity> mList = new ArrayList<ChatDetailEntity>();
    /**
     * 1 for a group room and 0 for a one-to-one chat; most branches in this class test it.
     */
    private int mIsRoom = 0;
    private String mRoomName = "";
    private int mIsOwner = 0;
    /**
     * Set right after registerReceiver so onDestroy unregisters only a receiver that was actually
     * registered; unregistering an unregistered receiver throws.
     */
    private boolean mIsRegisterReceiver = false;
    /**
     * Index of the member last tapped or last matched during a kick; the alias-refresh branch of
     * mReceiver reads it to know which member to reload.
     */
    private int mPosition = 0;
    private Button exit_btn;
    private ProgressDialog mProgressDialog;

    private LinearLayout mClearLayout;

    private LinearLayout translation_layout;
    private TextView mClearTextView;
    private Context mContext;
    private CheckBox translation_switch;

    private LinearLayout showName_layout;
    private CheckBox showName_switch;

    private View transtor_layout;
    private View remove_Translator_layout;

    private View trans_Lan_layout;
    private TextView choosenLanText;

    private View all_MemberLayout;
    private TextView allMemberText;

    /**
     * Written by setMenberCount on a background thread and read in its onPostExecute on the main
     * thread.
     */
    private long memberCount;
    private LinearLayout ChangeRoomName;
    private Room room;
    /**
     * Name typed into the rename dialog; ChangeRoomNameTask sends it to the server and then passes
     * it to setActivityReslut.
     */
    private String updataName ="";
    /**
     * Message codes for mHandler: CHANG_SUCSS applies the rename result and closes the screen,
     * CHANG_FAILD shows the error text carried in msg.obj.
     */
    private final int CHANG_SUCSS = 1;
    private final int CHANG_FAILD = 2;
    private View loading_alph_view;
    /**
     * Result intent returned to the caller; setActivityReslut puts the collected system messages
     * into it under the key "reslut".
     */
    private Intent reslut_intent = new Intent();
    /**
     * Local session row of this chat, loaded or created by initComponent; the two switch runnables
     * change its flags and write them back.
     */
    private Session session;
    /**
     * Product chat taken from the "productChat" extra; it is only assigned in initAdapter, and
     * shutUpSup returns at once while it is null.
     */
    private ProductChat pc;
    /**
     * System messages collected for the caller; only rename messages are added to it.
     */
    List<MessageInfo> msgs =  new ArrayList<MessageInfo>();
    SendMsgHelper sendMsgHelper = new SendMsgHelper(this);
    /**
     * Set by remove_Translator so that the next KICK_SUCCESS_ACTION is handled as the translator
     * leaving instead of members being removed; reset when that answer or a failure arrives.
     */
    private Boolean isDeleteTrans =  false;
    private String roomNickName  ="";


    private GalritraCenter center = GalritraCenter.getInstance();
    /**
     * Counts onResume calls so the one-time setup runs on the first call and later resumes only
     * redraw the grid.
     */
    private int onResumeTimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Log.d("jumpToChatInfoDetail", " 1   "
                + System.currentTimeMillis());
        // Only the layout and title are set here; views are looked up and wired in the first
        // onResume.
        setContentView(R.layout.chat_detail_page);
        setNavigationTitle(R.string.chat_detail_nav_title);
        // Asks for the group list to be fetched by whatever handles this action; this screen does
        // not wait for an answer.
        sendBroadcast(new Intent(
                "com.galritra.get_galritra_muc_list_action"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the receiver is registered and initComponent sets up views and data;
        // on later resumes, such as returning from a profile or picker screen, the adapter is only
        // redrawn.
        if (onResumeTimes == 0) {
            registerReceiver();
            mIsRegisterReceiver = true;
            initComponent();
            Log.d("jumpToChatInfoDetail", "  2   "
                    + System.currentTimeMillis());
            setNavigationTitle(R.string.chat_detail_nav_title);
        } else {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
        Log.d("jumpToChatInfoDetail", "  3   "
                + System.currentTimeMillis());
        onResumeTimes++;
        // Runs on every resume so the language label shows a choice just made in
        // TranslationLanguageActivity.
        initTransLanguage();
        Log.d("jumpToChatInfoDetail", "  4   "
                + System.currentTimeMillis());
    }

    private void initComponent() {
        // The progress dialog stays up until initAdapter hides it, which happens only after the
        // background load has finished.
        showProgressDialog(getString(R.string.chat_group_loading));

        loading_alph_view = findViewById(R.id.loading_alph_view);
        remove_Translator_layout = findViewById(R.id.remove_transtor_layout);

        showName_layout = (LinearLayout) findViewById(R.id.show_name_layout);
        showName_layout.setVisibility(View.GONE);
        // A missing "isroom" extra reads as 0, which selects the one-to-one branch.
        mIsRoom = getIntent().getIntExtra("isroom", 0);
        translation_switch = (CheckBox) findViewById(R.id.traslatin_switch_btn);
        translation_layout = (LinearLayout) findViewById(R.id.trans_openlayout);
        mClearTextView = (TextView) findViewById(R.id.clear);
        mClearLayout = (LinearLayout) findViewById(R.id.clearlayout);
        mClearLayout.setOnClickListener(this);
        mGridView = (MyGridView) findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(this);
        showName_switch = (CheckBox) findViewById(R.id.showname_switch_btn);

        transtor_layout = findViewById(R.id.add_translator_layout);
        ChangeRoomName = (LinearLayout) findViewById(R.id.changeroomname);
        exit_btn = (Button) findViewById(R.id.exit_group_btn);

        trans_Lan_layout = findViewById(R.id.trans_lan_layout);
        choosenLanText = (TextView) findViewById(R.id.trans_lan_text);

        all_MemberLayout = findViewById(R.id.all_member_layout);
        all_MemberLayout.setOnClickListener(this);
        allMemberText = (TextView) findViewById(R.id.all_member_text);

        giveAdminLayout = findViewById(R.id.chat_detail_give_admin);
        giveAdminLayout.setVisibility(View.GONE);
        giveAdminLayout.setOnClickListener(this);

        if (mIsRoom == 1) {
            showName_layout.setVisibility(View.VISIBLE);
            mRoomName = getIntent().getStringExtra("roomname");
            mIsOwner = getIntent().getIntExtra("isOwner", 0);
            // In room mode both the rename row and the exit button are hidden here, but their
            // click listeners are still attached below.
            ChangeRoomName.setVisibility(View.GONE);
            exit_btn.setVisibility(View.GONE);
            exit_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Records an operation code through the helper before sending the leave
                    // request.
                    center.helper
                            .putOperationToSp("401101");
                    exitRoom(mRoomName);
                }

            });
            ChangeRoomName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    center.helper
                            .putOperationToSp("400901");
                    showChangeRoomDialog();
                }
            });
            // Loads members, session and room on a background thread; views are touched only in
            // onPostExecute, which runs on the main thread after the load.
            new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    SQLiteDatabase db = DBHelper.getInstance(mContext)
                            .getReadableDatabase();
                    UserTable table = new UserTable(db);
                    mUserList.clear();
                    // Loads the room's members with queryListMax, passing 98; the count shown in
                    // the label comes separately from queryListSize in setMenberCount.
                    List<Login> l = table.queryListMax(mRoomName,98);
                    if (l != null) {
                        mUserList.addAll(l);// 加载用户信息到控件
                    }
                    SessionTable sessionTable = new SessionTable(db);
                    session = sessionTable.queryRoom(mRoomName);
                    // A session row is created on the first visit with send time 0, so the
                    // switches below always have a session to read and update.
                    if (session == null) {// 若不存在则创建会话
                        session = new Session();
                        session.setFromId(mRoomName);
                        session.setSendTime(0);
                        session.setLoginId(GalriTraCommon.getUid(mContext));
                        session.setIsRoom(1);
                        sessionTable.insert(session);
                    }
                    RoomTable roomTable = new RoomTable(db);
                    // room stays null when there is no local row for this room; initAdapter, the
                    // rename dialog and remove_Translator check for that before using it.
                    room = roomTable.query(mRoomName);

                    return null;
                }

                @Override
                protected void onPostExecute(Object result) {
                    super.onPostExecute(result);
                    String useId = GalriTraCommon.getUid(mContext);
                    if(room !=null && room.creatorUid.equals(useId)){
                        ChangeRoomName.setVisibility(View.GONE);
                    }else{
                        ChangeRoomName.setVisibility(View.GONE);
                    }

                    // Restores each switch from its stored session flag, where 1 means checked,
                    // and wires its click to the matching runnable.
                    initTranlationSwitch(translation_switch, translation_layout,
                            translation_runnable, session.getIstranslation());
                    initTranlationSwitch(showName_switch, showName_layout,
                            showname_runnable, session.getIsShowName());
                    // initAdapter needs mUserList and room, so it runs only after the background
                    // load above has filled them.
                    initAdapter();
                    setMenberCount();
                }

            }.execute();
        } else {
            // One-to-one branch: the all-members row is hidden and the grid holds only the other
            // party.
            all_MemberLayout.setVisibility(View.GONE);
            mUser = (Login) getIntent().getSerializableExtra("user");
            if (mUser != null) {

                mUserList.add(mUser);
                new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... params) {
                        SQLiteDatabase db = DBHelper.getInstance(mContext)
                                .getReadableDatabase();
                        SessionTable table = new SessionTable(db);
                        // The session of a one-to-one chat is keyed by the other user's uid and
                        // marked with isRoom 0.
                        session = table.query(mUser.uid);
                        if (session == null) {// 若不存在则创建会话
                            session = new Session();
                            session.setFromId(mUser.uid);
                            session.setLoginId(GalriTraCommon.getUid(mContext));
                            session.setSendTime(0);
                            session.setIsRoom(0);
                            table.insert(session);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        initTranlationSwitch(showName_switch, showName_layout,
                                showname_runnable, session.getIsShowName());
                        initTranlationSwitch(translation_switch,
                                translation_layout, translation_runnable,
                                session.getIstranslation());
                        initAdapter();
                    }

                }.execute();
            }
        }

        // The add-translator row is hidden in both modes; its click handler in onClick opens
        // WebTranslatorActivity.
        transtor_layout.setVisibility(View.GONE);
        transtor_layout.setOnClickListener(this);

    }

    /**
     * Rebuilds mList from mUserList on each call, then adds a type-3 mute entry when it applies.
     * Example: three members in a product room where the current user is the seller gives four
     * entries, three of type 0 followed by one of type 3.
     */
    @SuppressWarnings("unchecked")
    private void initAdapter() {
        mList.clear();
        if (mUserList != null) {

            for (int i = 0; i < mUserList.size(); i++) {
                mList.add(new ChatDetailEntity(mUserList.get(i), 0));
            }
        }

        boolean isRoomCreater = false;
        if (mIsRoom != 0 && mUserList != null && mUserList.size() != 0
                && mUserList.size() != 1 && room != null) {
            isRoomCreater = room.creatorUid.equals(GalriTraCommon.getUid(mContext));
        }
        try {
            pc = (ProductChat) this.getIntent().getSerializableExtra(
                    "productChat");
            // The mute entry is added only in a room whose product chat names the current user as
            // seller; any exception while reading the extra or comparing ids is printed and the
            // entry is skipped.
            if (pc != null && pc.salerId.equals(getLoginInfo().uid)) {
                {
                    if (mIsRoom == 1) {
                        mList.add(new ChatDetailEntity(null, 3));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter holds mList itself, so later calls only need a redraw; the first call
        // creates it, passing the room name and, when loaded, the room for group chats.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            if (mIsRoom == 1) {
                mAdapter = new ChatPersonAdapter(mContext, mList,
                        mRoomName);
                if (room != null) {
                    mAdapter.setRoom(room);
                    mAdapter.notifyDataSetChanged();
                }
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter = new ChatPersonAdapter(mContext, mList);
                mGridView.setAdapter(mAdapter);
            }
        }

        // In room mode the loading overlay and progress dialog are dismissed after 500 ms through
        // mHandler; for a one-to-one chat they are dismissed at once.
        if (mIsRoom == 1) {

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLoadingViewGone();
                    hideProgressDialog();

                }
            }, 500);
        } else {
            startLoadingViewGone();
            hideProgressDialog();
        }

    }

    /**
     * Subscribes to the invite, kick, group-create and alias-refresh answers that mReceiver
     * handles.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(INVITED_SUCCESS_ACTION);
        filter.addAction("com.galritra.galritra_action_create_success");
        filter.addAction("com.galritra.galritra_action_create_failed");
        filter.addAction(INVITED_FAILED_ACTION);
        filter.addAction(KICK_SUCCESS_ACTION);
        filter.addAction(KICK_FAILED_ACTION);
        filter.addAction("com.galritra.galritra_refresh_alias_action");
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when onResume registered the receiver, which also covers a screen
        // destroyed before its first resume.
        if (mIsRegisterReceiver) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread, so it may touch views and both lists directly. In room mode every
     * action first refreshes the member count, then exactly one branch runs per action.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context contetext, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (mIsRoom == 1 ) {
                    setMenberCount();
                }
                // A group was created from this one-to-one chat: a destroy broadcast is sent, the
                // new room's chat opens with this user as owner, and this screen closes.
                if (action.equals("com.galritra.galritra_action_create_success")) {
                    hideProgressDialog();
                    sendBroadcast(new Intent(
                            "com.galritra.com_galritra_destory_action"));
                    showToast(getString(R.string.create_group_success));
                    String room = intent.getStringExtra("group");
                    Intent chatIntent = new Intent(contetext,
                            ChatMainActivity.class);
                    chatIntent.putExtra("isRoom", 1);
                    chatIntent.putExtra("isOwner", 1);
                    chatIntent.putExtra("room", room);
                    mContext.startActivity(chatIntent);
                    finish();
                } else if (action
                        .equals("com.galritra.galritra_action_create_failed")) {
                    hideProgressDialog();
                    showToast(getString(R.string.create_group_failed));
                } else if (action
                        .equals(INVITED_SUCCESS_ACTION)) {
                    hideProgressDialog();
                    // Appends the invited users to mUserList and inserts matching type-0 entries
                    // at the same indices in mList, ahead of any type-3 entry, so both lists stay
                    // aligned. With 3 members and 2 invited, indices 3 and 4 are filled in both
                    // lists.
                    List<Login> l = (List<Login>) intent
                            .getSerializableExtra("userlist");
                    if (l != null) {
                        int count = mUserList.size();
                        mUserList.addAll(l);
                        for (int i = count; i < mUserList.size(); i++) {
                            mList.add(i, new ChatDetailEntity(mUserList
                                    .get(i), 0));
                        }

                        // Joins the invited names with commas and drops the last comma: "Ann" and
                        // "Bo" give "Ann,Bo," and then "Ann,Bo", which becomes the added-member
                        // system message.
                        String iName = "";
                        for (Login login : l) {
                            iName += (login.userName + ",");
                        }
                        if (!StringHelper.isNullOrEmpty(iName))
                            iName = iName.substring(0, iName.length() - 1);
                        setActivityReslut(ADD_ROOM_MEMBER_STRING, iName);
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (action
                        .equals(INVITED_FAILED_ACTION)) {
                    hideProgressDialog();
                    showToast(getString(R.string.operate_failed));
                } else if (action.equals(KICK_SUCCESS_ACTION)) {
                    hideProgressDialog();
                    // Member kick: for each login in deleteList the last index in mUserList with
                    // the same uid is taken into mPosition, and the entry at that index is removed
                    // from both lists so they stay aligned.
                    if (!isDeleteTrans) {
                        for (Login login : deleteList) {
                            for (int i = 0; i < mUserList.size(); i++) {

                                if (mUserList.get(i).uid
                                        .equals(login.uid)) {
                                    mPosition = i;
                                }
                            }


                            mUserList.remove(mPosition);
                            mList.remove(mPosition);
                            // Builds the name of one removed member, for example "Bo," trimmed
                            // back to "Bo"; each removal sends its own system message and deletes
                            // its own room-user row.
                            String deleteName = "";
                            deleteName = login.userName + ",";
                            if (!StringHelper.isNullOrEmpty(deleteName))
                                deleteName = deleteName.substring(0, deleteName.length() - 1);
                            setActivityReslut(DELETE_ROOM_MEMBER_STRING, deleteName);
                            deleteFromRoomDB(login.uid);

                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // 删除三方
                        isDeleteTrans = false;
                        // Translator kick: the stored translatorId is cleared, a subtype-4 system
                        // message with the current user's name is sent to the room, open chats are
                        // told to refresh, and this screen closes.
                        SQLiteDatabase db = DBHelper.getInstance(
                                StringsApp.getInstance()).getWritableDatabase();
                        RoomTable table = new RoomTable(db);
                        room.translatorId = "";
                        table.updata_TranstorId(room);

                        JSONObject json = new JSONObject();
                        try {
                            json.put(
                                    "subtype",
                                    4);
                            Login res = GalriTraCommon
                                    .getLoginResult(StringsApp
                                            .getInstance());
                            json.put("uname", res.userName);
                            sendMsgHelper.sendOutSystemMessage(
                            		json.toString(),
                                    mRoomName, 1);
                            sendBroadcast(new Intent(
                                    "com.galritra.com_galritra_chat_refresh_adapter"));
                            // The screen closes only after the message is sent; if building the
                            // JSON throws, the exception is printed and the screen stays open.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                } else if (action.equals(KICK_FAILED_ACTION)) {
                    hideProgressDialog();
                    // Resets the translator flag so that a later kick is handled as a member kick
                    // again.
                    isDeleteTrans = false;
                    showToast(getString(R.string.operate_failed));
                } else if (action
                        .equals("com.galritra.galritra_refresh_alias_action")) {
                    // Reloads the member at mPosition, the index set by the last grid tap, and
                    // copies the new markName into both mUserList and mList so the grid shows the
                    // changed alias.
                    SQLiteDatabase db = DBHelper.getInstance(mContext)
                            .getReadableDatabase();
                    UserTable table = new UserTable(db);

                    Login l = table.query(mUserList.get(mPosition).uid);
                    mUserList.get(mPosition).markName = l.markName;
                    mList.get(mPosition).mLogin.markName = l.markName;
                    mAdapter.notifyDataSetChanged();
                }
            }

        }
    };

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Each branch first records an operation code through center.helper, with different codes
        // for room and one-to-one chats where both apply.
        if (viewId == R.id.clearlayout) {
            if (mIsRoom == 0) {
                center.helper
                        .putOperationToSp("301101");
            } else {
                center.helper
                        .putOperationToSp("401001");
            }
            // Clearing history asks for confirmation in a bottom dialog before deleting anything.
            showPromptDialog(mContext);

        } else if (viewId == R.id.add_translator_layout) {
            Intent translatorIntent = new Intent(mContext,
                    WebTranslatorActivity.class);
            // The translator screen is told a room is being created and gets the one-to-one user;
            // this screen closes afterwards.
            translatorIntent.putExtra("isCreatRoom", true);
            translatorIntent.putExtra("Login", mUser);
            startActivity(translatorIntent);
            finish();
        } else if (viewId == R.id.trans_lan_layout) {

            if (mIsRoom == 0) {
                center.helper
                        .putOperationToSp("301001");
            } else {
                center.helper
                        .putOperationToSp("400701");
            }

            Intent intent = new Intent(this, TranslationLanguageActivity.class);
            startActivity(intent);
        }else if(viewId == R.id.chat_detail_give_admin){
            changeAdmin();
        }else if (viewId == R.id.all_member_layout) {
            // Opens the full member list in ContactsNewTab as type 3 under ADD_REQUEST, so users
            // picked there are invited the same way as from the add tile; nothing opens without a
            // loaded room with a name.
            if(room != null&&!TextUtils.isEmpty(room.roomName)) {
                Intent intent = new Intent(ChatDetailActivity.this,ContactsNewTab.class);
                intent.putExtra("type",3);
                intent.putExtra("chatWithUid",room.roomName);
                startActivityForResult(intent,ADD_REQUEST);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps past the end of mList only leave delete mode.
        if (position < mList.size()) {
            // Member tile: in delete mode it kicks that member; otherwise it opens the member's
            // company info, or the user's own profile screen when the tile is the current user.
            if (mList.get(position).mType == 0) {
                mPosition = position;
                if (mAdapter.getIsDelete()) {
                    Intent intent = new Intent(
                            "com.galritra.kick_galritra_muc_action");
                    intent.putExtra("uid", mUserList.get(position).uid);
                    intent.putExtra("groupname", mRoomName);

                    // With one member or fewer left a kick would empty the room, so the user is
                    // offered deleting the whole room; confirming broadcasts the delete action as
                    // owner with isSend false and closes this screen.
                    if (mUserList.size() <= 1) {
                        new AlertDialog.Builder(this, R.style.white_Dialog)
                                .setTitle(getString(R.string.delete_room))
                                .setPositiveButton(
                                        mContext.getString(R.string.submit),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                showProgressDialog(getString(R.string.remove_contact_prompt));
                                                Intent intent = new Intent(
                                                        "com.galritra.delete_galritra_muc_action");
                                                intent.putExtra("groupname",
                                                        mRoomName);
                                                intent.putExtra("isOwner", 1);
                                                intent.putExtra("isSend", false);
                                                sendBroadcast(intent);
                                                finish();
                                            }
                                        })
                                .setNeutralButton(
                                        mContext.getString(R.string.cancel),
                                        null).show();
                    } else {
                        // deleteList holds just this member so the KICK_SUCCESS_ACTION branch
                        // knows whom to remove from the lists.
                        deleteList = new ArrayList<Login>();
                        deleteList.add(mUserList.get(position));
                        showProgressDialog(getString(R.string.remove_contact_prompt));
                        sendBroadcast(intent);
                    }
                } else {
                    // Compares userID, not uid, against the current user's id to decide between
                    // another member's info and the user's own profile.
                    if (!mUserList.get(position).userID
                            .equals(GalriTraCommon.getUserId(mContext))) {
                        Intent intent = new Intent(mContext,
                                CompInfoActivity.class);
                        intent.putExtra("userName", mUserList.get(position).userName);
                        intent.putExtra("Login", mUserList.get(position));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext,
                                O2OProfileActivity.class);
                        startActivity(intent);
                    }
                }
            } else if (mList.get(position).mType == 1) {// 添加成员

                // Add tile: in delete mode a tap only leaves delete mode; otherwise the member
                // picker opens with the current members passed as "users", and its result comes
                // back under ADD_REQUEST.
                if (mAdapter.getIsDelete()) {
                    mAdapter.setIsDelete(false);
                    mAdapter.notifyDataSetChanged();
                } else {

                    if (mIsRoom == 0) {
                        center.helper
                                .putOperationToSp("300801");
                    } else {
                        center.helper
                                .putOperationToSp("400501");
                    }

                    Intent intent  = new Intent(ChatDetailActivity.this,NewAddPersonActivity.class);
                    intent.putExtra("chatgroupTAG", false);
                    intent.putExtra("users", (Serializable) mUserList);
                    startActivityForResult(intent, ADD_REQUEST);
                }

            } else if (mList.get(position).mType == 2) {// 删除成员
                // Delete tile: leaves delete mode if it is on; otherwise opens the delete picker,
                // whose result comes back under DELETE_REQUEST.
                if (mAdapter.getIsDelete()) {
                    mAdapter.setIsDelete(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(mContext,
                            NewDeletePersonActivity.class);
                    intent.putExtra("users", (Serializable) mUserList);
                    startActivityForResult(intent, DELETE_REQUEST);

                }
            }else if (mList.get(position).mType == 3) {// 禁言

                // Mute tile: toggles whether the product chat's helper may speak in this room.
                shutUpSup();

            }
        } else if (mAdapter.getIsDelete()) {
            mAdapter.setIsDelete(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a bottom dialog asking to clear this chat's history; the OK button deletes and
     * broadcasts, the cancel button only dismisses.
     */
    private void showPromptDialog(Context context) {
        final Dialog dlg = new Dialog(context, R.style.MMThem_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.add_block_prompt_dialog, null);
        // Asks for a minimum width larger than any screen so the dialog content stretches across
        // the full width.
        layout.setMinimumWidth(10000);
        final TextView view = (TextView) layout.findViewById(R.id.prmopt);
        view.setText("");
        final Button okButton = (Button) layout.findViewById(R.id.okbtn);
        final Button cancelButton = (Button) layout.findViewById(R.id.cancelbtn);

        okButton.setText(getString(R.string.gallery_button_text));
        cancelButton.setText(getString(R.string.cancel));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // Deletes the stored messages of this chat, keyed by the room name or the other
                // user's uid together with the room flag, then tells the open chat and cleared
                // lists to refresh.
                SQLiteDatabase db = DBHelper.getInstance(mContext).getWritableDatabase();
                MessageTable table = new MessageTable(db);
                table.delete(mIsRoom == 1 ? mRoomName : mUser.uid,
                        mIsRoom);
                sendBroadcast(new Intent("com.galritra.com_galritra_chat_refresh_adapter"));
                sendBroadcast(new Intent("com.galritra.galritra_clear_refresh_adapter"));
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        // 设置显示的页面
        WindowManager.LayoutParams lp = dlg.getWindow()
                .getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.setContentView(layout);
        dlg.show();
    }



    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // A long press on a member tile opens the delete picker unless delete mode is already on,
        // and returns true to consume the press; any other tile returns false, leaving the press
        // unhandled.
        if (position < mList.size()) {
            if (mList.get(position).mType == 0) {
                if (!mAdapter.getIsDelete()) {// 响应长按事件只有点击删除
                    Intent intent = new Intent(mContext,
                            NewDeletePersonActivity.class);
                    intent.putExtra("users", (Serializable) mUserList);
                    startActivityForResult(intent, DELETE_REQUEST);
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Broadcast actions for kick and invite answers, handled in mReceiver.
     */
    public static final String KICK_SUCCESS_ACTION = "com.galritra.com_galritra_kick_success_action";
    public static final String KICK_FAILED_ACTION = "com.galritra.com_galritra_kick_failed_action";
    public static final String INVITED_SUCCESS_ACTION = "com.galritra.com_galritra_invited_success_action";
    public static final String INVITED_FAILED_ACTION = "com.galritra.com_galritra_invited_failed_action";
    /**
     * Keys passed to setActivityReslut; the first three choose which system message is sent.
     */
    public static final String CHANG_ROOM_NAME_STRING = "CHANG_ROOM_NAME_STRING";
    public static final String CHANGE_FORBID_STRING = "DECHANGE_FORBID_STRINGRINGR";//禁言
    public static final String ADD_ROOM_MEMBER_STRING = "ADD_ROOM_MEMBER";
    public static final String DELETE_ROOM_MEMBER_STRING = "DELETE_ROOM_MEMBER";

    /**
     * Result code returned when no members are left, telling the caller to close the session.
     */
    public static final int FINISH_SESSION = 142;
    /**
     * Request codes for the member pickers; ADD_REQUEST is also used by the all-members screen.
     */
    public static final int ADD_REQUEST = 5123;
    public static final int DELETE_REQUEST = 5124;

    /**
     * Private request code for the give-admin picker; its result is handled in onActivityResult.
     */
    private static final int CHANG_ROOM_NAME_CODE = 4824;
    private static final int CHANG_ROOM_NICK_NAME_CODE = 4826;
    private static final int GIVE_ADMIN_RESOULT = 1087;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_REQUEST:
                // Only a RESULT_OK answer from the picker is acted on; the picked users arrive
                // under "userlist".
                if (resultCode == RESULT_OK) {
                    @SuppressWarnings("unchecked")
                    List<Login> l = (List<Login>) data
                            .getSerializableExtra("userlist");
                    // Room: the picked users are invited by broadcast. One-to-one: the other party
                    // is put first in the list and a new group is created, named with the current
                    // time in milliseconds.
                    if (mIsRoom == 1) {
                        showProgressDialog(getString(R.string.add_person) + "...");
                        Intent intent = new Intent(
                                "com.galritra.invite_galritra_muc_action");
                        intent.putExtra("userlist", (Serializable) l);
                        intent.putExtra("groupname", mRoomName);
                        sendBroadcast(intent);
                        // The count is refreshed right away, before the invite answer arrives;
                        // mReceiver refreshes it again when the answer comes.
                        setMenberCount();
                    } else {

                        l.add(0, mUser);
                        showProgressDialog(getString(R.string.creating_group));
                        Intent intent = new Intent(
                                "com.galritra.create_galritra_muc_action");
                        intent.putExtra("groupname",
                                String.valueOf(System.currentTimeMillis()));
                        intent.putExtra("userlist", (Serializable) l);
                        sendBroadcast(intent);
                    }

                }
                break;
            case DELETE_REQUEST:
                if (resultCode == RESULT_OK) {
                    // The kick request carries the whole picked list under "logins"; the
                    // KICK_SUCCESS_ACTION branch later removes each entry of deleteList from the
                    // lists.
                    deleteList = (List<Login>) data
                            .getSerializableExtra("userlist");
                    if (mIsRoom == 1) {
                        Intent intent = new Intent(
                                "com.galritra.kick_galritra_muc_action");
                        intent.putExtra("logins", (Serializable) deleteList);
                        intent.putExtra("groupname", mRoomName);
                        showProgressDialog(getString(R.string.remove_contact_prompt));
                        sendBroadcast(intent);
                        setMenberCount();
                    }
                }
                break;
            case CHANG_ROOM_NAME_CODE:
                if (resultCode == RESULT_OK) {
                    updataName = data.getStringExtra("updataName");
                    setActivityReslut(CHANG_ROOM_NAME_STRING, updataName);
                }
                break;
            case GIVE_ADMIN_RESOULT:
                // Runs for any result code: the loading overlay and dialog are shown, and
                // GetRoomProductTask's onPreExecute reopens this screen for the same room as
                // non-owner and closes this one.
                loading_alph_view.setVisibility(View.VISIBLE);
                showProgressDialog(getString(R.string.chat_group_loading));
                new GetRoomProductTask(mContext, room.roomName) {
                    @Override
                    protected void onPreExecute() {
                        Intent intent = new Intent(mContext,
                                ChatDetailActivity.class);
                        intent.putExtra("isroom", mIsRoom);
                        intent.putExtra("roomname", mRoomName);
                        intent.putExtra("isOwner", 0);
                        startActivity(intent);
                        finish();
                    }
                }.execute();
                break;
            default:
                break;
        }
    }

    /**
     * Turns a change into a room system message (7 for a rename with "changeName", 8 for added
     * members with "iname", 9 for a removal with "rname") and asks open chats to refresh. The
     * result is then set: FINISH_SESSION and closing when no members remain, otherwise RESULT_OK
     * with the collected messages.
     */
    private void setActivityReslut(String type, String updataName) {
        if (type.equals(CHANG_ROOM_NAME_STRING)) {
            Map<String,String> map = new HashMap<String, String>();
            map.put("changeName", updataName);
            MessageInfo info = sendMsgHelper.sendOutSystemMessage(mRoomName, 1, 7, map);
            sendBroadcast(new Intent("com.galritra.com_galritra_chat_refresh_adapter"));
            // A rename is also broadcast with the room id and the new name so the main chat screen
            // can update its title.
            Intent room_change_name = new Intent("CHATMAINACTIVITY_REFRESH_ROOM_CHANGNAME");
            room_change_name.putExtra("RoomId",room.roomName);
            room_change_name.putExtra("RoomChangeName", updataName);
            sendBroadcast(room_change_name);
            msgs.add(info);
        }
        if (type.equals(ADD_ROOM_MEMBER_STRING)) {
            Map<String,String> map = new HashMap<String, String>();
            map.put("iname", updataName);
            sendMsgHelper.sendOutSystemMessage(mRoomName, 1, 8, map);
            sendBroadcast(new Intent("com.galritra.com_galritra_chat_refresh_adapter"));

        }
        if(type.equals(DELETE_ROOM_MEMBER_STRING)){
            Map<String, String> map = new HashMap<String, String>();
            map.put("rname", updataName);
            sendMsgHelper.sendOutSystemMessage(mRoomName, 1,
                    9, map);
            sendBroadcast(new Intent("com.galritra.com_galritra_chat_refresh_adapter"));
        }
        reslut_intent.putExtra("reslut", (Serializable) msgs);
        if (mUserList.size() == 0) {
            setResult(FINISH_SESSION);
            this.finish();
        } else {
            setResult(RESULT_OK, reslut_intent);
        }

    }

    /**
     * Members removed by the current kick request; the KICK_SUCCESS_ACTION branch of mReceiver
     * reads it.
     */
    List<Login> deleteList = new ArrayList<Login>();

    /**
     * Main-thread handler used both for delayed runnables and for coded messages; messages 11112
     * and 11113 show and hide the progress dialog, the others show network, timeout or load
     * errors, falling back to a string resource when msg.obj is empty.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11112:
                    String message = (String) msg.obj;
                    showProgressDialog(message);
                    break;
                case 11113:
                    hideProgressDialog();
                    break;
                case 11306:
                    showToast(R.string.network_error);
                    break;
                case 11307:
                    String text = (String) msg.obj;
                    if (text == null || text.equals("")) {
                        text = getString(R.string.timeout);
                    }
                    showToast(text);
                    break;
                case 11818:
                    String failedMessage = (String) msg.obj;
                    if (failedMessage != null && !failedMessage.equals("")) {
                        showToast(failedMessage);
                    } else {
                        showToast(R.string.load_error);
                    }
                    break;
                case CHANG_SUCSS:
                    setActivityReslut(CHANG_ROOM_NAME_STRING, updataName);
                    hideProgressDialog();
                    finish();
                    break;
                case CHANG_FAILD:
                    String error = (String) msg.obj;
                    showToast(error);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Binds a switch and its row to the same runnable. Both clicks cancel any pending run and post
     * a new one after 300 ms, so a burst of taps saves only the last state; the row click flips
     * the checkbox itself because tapping the row does not change it.
     */
    private void initTranlationSwitch(final CheckBox checkBox,
                                      final LinearLayout layout, final Runnable runnable, int type) {
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (layout.getId() == R.id.show_name_layout) {
                    center.helper
                            .putOperationToSp("400801");
                } else {
                    if (mIsRoom == 0) {
                        center.helper
                                .putOperationToSp("300901");
                    } else {
                        center.helper
                                .putOperationToSp("400601");
                    }
                }
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, 300);
            }
        });
        // Initial state: checked only when a session exists and the stored flag is 1; any other
        // value leaves it unchecked.
        if (session != null && type == 1) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (layout.getId() == R.id.show_name_layout) {
                    center.helper
                            .putOperationToSp("400801");
                } else {
                    if (mIsRoom == 0) {
                        center.helper
                                .putOperationToSp("300901");
                    } else {
                        center.helper
                                .putOperationToSp("400601");
                    }
                }

                checkBox.setChecked(!checkBox.isChecked());
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, 300);
            }
        });

    }

    private void exitRoom(final String roomId) {

        // Asks the server to take the current user out of the room; the request runs on the io
        // scheduler and the answer is handled on the main thread.
        RestAPI.getInstance().galriTraService()
                .exitRoom(roomId, GalriTraCommon.getUid(mContext), "delRoom")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> objectResponseData) {
                            if(objectResponseData.state!=null){
                                // Code 0: the room's member rows, room row and session are deleted
                                // locally, other screens are told the room id, and this screen
                                // closes. Other codes show the server message when there is one; a
                                // missing state shows a generic failure.
                                if(objectResponseData.state.code == 0){
                                    SQLiteDatabase db = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();
                                    RoomUserTable roomUserTable = new RoomUserTable(db);
                                    roomUserTable.delete(roomId);
                                    RoomTable roomTable = new RoomTable(db);
                                    roomTable.delete(roomId);
                                    SessionTable sessionTable = new SessionTable(db);
                                    sessionTable.delete(roomId);
                                    Intent intent = new Intent("com.galritra.galritra_room_be_deleted_action");
                                    intent.putExtra("roomID",roomId);
                                    mContext.sendBroadcast(intent);

                                    finish();

                                }else{
                                   if(!StringHelper.isNullOrEmpty(objectResponseData.state.message)) showToast(objectResponseData.state.message);
                                }

                            }else{
                                showToast(getString(R.string.operate_failed));
                            }
                        hideProgressDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }

    /**
     * Kicks the room's translator out of the room.
     */
    private void remove_Translator() {
        // Acts only when a room with a translator id is loaded; the flag is set before
        // broadcasting so the kick answer takes the translator branch in mReceiver.
        if (room != null && !StringHelper.isNullOrEmpty(room.translatorId)) {
            Intent intent = new Intent("com.galritra.kick_galritra_muc_action");
            intent.putExtra("uid", room.translatorId);
            intent.putExtra("groupname", mRoomName);
            showProgressDialog(getString(R.string.remove_contact_prompt));
            isDeleteTrans = true;
            sendBroadcast(intent);

        }

    }

    /**
     * Runs from mHandler 300 ms after the last tap: stores the translation flag in the session,
     * sends system message 201 to the chat when turned on or 202 when turned off, and asks the
     * session list and open chat to refresh.
     */
    private Runnable translation_runnable = new Runnable() {

        @Override
        public void run() {
            if (session != null) {
                SQLiteDatabase db = DBHelper.getInstance(ChatDetailActivity.this)
                        .getWritableDatabase();
                SessionTable table = new SessionTable(db);

                if (translation_switch.isChecked()) {
                    session.setIstranslation(1);
                    sendMsgHelper.sendSystemMsg(session.getFromId(), mIsRoom,201);

                } else {
                    session.setIstranslation(0);
                    sendMsgHelper.sendSystemMsg(session.getFromId(), mIsRoom,202);
                }

                table.update_istranslation(session);

                sendBroadcast(new Intent("CHATMAINACTIVITY_REFRESH_SESSION"));
                sendBroadcast(new Intent("com.galritra.com_galritra_chat_refresh_adapter"));
            }
        }

    };

    /**
     * Runs the same way as translation_runnable, storing the show-name flag; it sends no system
     * message and only the session list is refreshed.
     */
    private Runnable showname_runnable = new Runnable() {

        @Override
        public void run() {
            if (session != null) {
                SQLiteDatabase db = DBHelper.getInstance(
                        ChatDetailActivity.this).getWritableDatabase();
                SessionTable table = new SessionTable(db);
                if (showName_switch.isChecked()) {
                    session.setIsShowName(1);
                } else {
                    session.setIsShowName(0);
                }
                table.update_isShowName(session);
                sendBroadcast(new Intent("CHATMAINACTIVITY_REFRESH_SESSION"));
            }
        }

    };

    /**
     * Reads the saved translation language code and shows its display name in the language row.
     */
    private void initTransLanguage() {
        trans_Lan_layout.setOnClickListener(this);
        String lan = GalriTraCommon.getTranslationLanguage();
        String lanName = GalriTraCommon.getLanguageName(lan);
        choosenLanText.setText(lanName);

    }

    /**
     * Rename dialog prefilled with the room's current changeName when the room is loaded;
     * confirming stores the text in updataName and starts ChangeRoomNameTask, the left button only
     * closes the dialog.
     */
    private void showChangeRoomDialog(){
        InputDialog inputDialog = new InputDialog(mContext,getString(R.string.change_chat_name)){

            @Override
            public void leftOnClickEvent(Dialog dialog, String content) {
                dialog.dismiss();
            }

            @Override
            public void rightOnClickEvent(Dialog dialog, String content) {
                dialog.dismiss();
                updataName = content;
                new ChangeRoomNameTask().execute();

            }
        };
        if(room != null){
            inputDialog.setText(room.changeName);
        }
        inputDialog.show();
    }
    /**
     * Fades the loading overlay from full to 10% opacity over 1000 ms, then hides it after the
     * same 1000 ms; the animation alone does not change the view's visibility.
     */
    public void startLoadingViewGone() {
        AlphaAnimation animation = new AlphaAnimation(1, 0.1f);
        animation.setDuration(1000);
        loading_alph_view.startAnimation(animation);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading_alph_view.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Renames the room on the server on a background thread; on code 0 the new name is also
     * written to the local room row. onPostExecute sends the rename system message on success or
     * shows the server error; a null result from an exception shows nothing.
     */
    private class  ChangeRoomNameTask extends AsyncTask<Object, Object, LoginResult> {

        @Override
        protected LoginResult doInBackground(Object... params) {
            try {
                LoginResult res = GalriTraCommon.getGalriTraInfo().updateRoomInfo(mRoomName, updataName);
                if (res != null && res.mState.code == 0) {
                    SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
                    RoomTable roomTable = new RoomTable(db);
                    room.changeName = updataName;
                    roomTable.updata_change_name(room);
                }
                return res;
            } catch (GalriTraException e) {
                e.printStackTrace();
                return null;
            }
        }
        @Override
        protected void onPreExecute() {
            showProgressDialog(getString(R.string.chat_group_loading));
        }

        @Override
        protected void onPostExecute(LoginResult result) {
            hideProgressDialog();
            if (result != null) {
                if (result.mState.code == 0) {
                    setActivityReslut(CHANG_ROOM_NAME_STRING, updataName);
                    showToast(getString(R.string.operation_successfully_completed));

                } else {
                    showToast(result.mState.errorMsg);
                }
            }
        }

    }


    private View giveAdminLayout;
    /**
     * Opens ContactsNewTab as type 2 for this room; its answer arrives in onActivityResult under
     * GIVE_ADMIN_RESOULT.
     */
    private void changeAdmin(){
        Intent intent = new Intent(ChatDetailActivity.this,ContactsNewTab.class);
        intent.putExtra("type",2);
        intent.putExtra("chatWithUid",room.roomName);
        startActivityForResult(intent,GIVE_ADMIN_RESOULT);
    }

    /**
     * Counts the room's members on a background thread and appends the count to the all-members
     * label and the title, for example 12 members gives "(12)" on both.
     */
    private void setMenberCount() {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();
                UserTable table = new UserTable(db);
                memberCount = table.queryListSize(mRoomName);
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                allMemberText.setText(getString(R.string.all_members) + "(" + memberCount + ")");
                setNavigationTitle(getString(R.string.chat_detail_nav_title) + "(" + memberCount + ")");
            }
        }.execute();

    }

    /**
     * Removes the room-user row for one uid on a background thread, then refreshes the member
     * count so the label follows the removal.
     */
    private void deleteFromRoomDB( final String uid) {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                SQLiteDatabase db = DBHelper.getInstance(mContext).getReadableDatabase();

                RoomUserTable ruTable = new RoomUserTable(db);
                ruTable.delete(mRoomName, uid);
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
               setMenberCount();
            }
        }.execute();
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    private void shutUpSup(){
        if(pc == null){
            return ;
        }
        // 1 lifts the mute of a muted helper, 0 mutes the helper
        final int type  =  ( pc.noCanSay.contains(Integer.valueOf(pc.helperId)))?1 : 0;
        // Sends the mute toggle with the room name, the type as "0" or "1" and the helper id; on
        // code 0 noCanSay is updated to match and a notice is shown, any other code shows the
        // server message and changes nothing.
        RestAPI.getInstance().galriTraService()
                .ThreeProductChatGagInterface(mRoomName,type+"",pc.helperId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> objectResponseData) {
                        if(objectResponseData.state.code !=0){
                            showToast(objectResponseData.state.message);
                            return ;
                        }

                        if(type == 0){
                            pc.noCanSay.add(Integer.valueOf(pc.helperId));
                            showToast(R.string.forbid_say_notice_yes);
                        }else{
                            pc.noCanSay.remove(Integer.valueOf(pc.helperId));
                            showToast(R.string.forbid_say_notice_no);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

    }


}
