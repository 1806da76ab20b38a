/*
 * Runs a single chat or group chat screen. It sends text, emoji, voice, photos, files, map
 * locations and red packets, and keeps the in-memory message list, its adapter and the local
 * message database in step. onCreate only reads intent extras. The first onResume finds the views,
 * builds the adapter and starts the ChatMainFirstLoad, ChatMainExper, ChatMainMessageInfos and
 * ChatMainTreeChat helpers, and most later code needs them to exist. Sent messages come back from
 * SendMsgHelper and enter the list through addMessageInfo. Received messages, send-state changes
 * and reload requests arrive through a broadcast receiver and the main-thread handler. Between
 * onResume and onPause a bound SnsService is told which conversation is open.
 */
package com.galritra.activity.chat;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galritra.ChatDetailActivity;
import com.galritra.ChatGroupsActivity;
import com.galritra.ChatsTab;
import com.galritra.ChooseTranslatorActivity;
import com.galritra.ContactsNewTab;
import com.galritra.ForWardMsgActivity;
import com.galritra.R;
import com.galritra.RotateImageActivity;
import com.galritra.SnsServiceBridge;
import com.galritra.StringsApp;
import com.galritra.action.AudioPlayListener;
import com.galritra.action.AudioRecorderAction;
import com.galritra.action.SaveReadLocalImg;
import com.galritra.action.SendMsgHelper;
import com.galritra.action.TranslationSelfTask;
import com.galritra.action.TranslationTask;
import com.galritra.action.TranslationVoiceSelfTask;
import com.galritra.action.TranslationVoiceTask;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.activity.cominfo.CompInfoActivity;
import com.galritra.activity.vote.VoteListActivity;
import com.galritra.adapter.ChatMainAdapter;
import com.galritra.adapter.ViewpagerEmFrAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.constant.StringConstants;
import com.galritra.control.ReaderImpl;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.db.RoomTable;
import com.galritra.db.SessionTable;
import com.galritra.db.UserTable;
import com.galritra.entity.HelpQuestions;
import com.galritra.entity.Login;
import com.galritra.entity.MapInfo;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.MessageVideoInfo;
import com.galritra.entity.Room;
import com.galritra.entity.Session;
import com.galritra.fragment.EmojiFragment;
import com.galritra.global.AjaxCallBack;
import com.galritra.global.FeatureFunction;
import com.galritra.global.GalriTraCommon;
import com.galritra.global.VoiceTask;
import com.galritra.ilistener.OnDispatchTouchEventListener;
import com.galritra.net.Utility;
import com.galritra.service.ISnsService;
import com.galritra.service.SnsService;
import com.galritra.util.LogHelper;
import com.galritra.util.StringHelper;
import com.galritra.view.IosMessageListView;
import com.galritra.view.NoScrollViewPager;
import com.galritra.view.circlepagerselecter.CirclePageIndicator;
import com.galritra.widget.ResizeLayout;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The activity is its own item click, item long-click, view click and list touch listener, so list
 * row selection, the buttons routed through onClick and taps that dismiss the panels all run here.
 */
public class ChatMainActivity extends SwipeBackActivity implements OnItemClickListener,
        OnItemLongClickListener, OnClickListener, OnTouchListener  {
    /**
     * Handler message code: a MessageInfo with arg1 0 that is not a MessageVideoInfo is stored,
     * shown and announced to the session list; any other message only has its send state synced.
     */
    public static final int ADD_VOICE_TO_LIST = 4446;
    /**
     * Matches "emoji_" followed by up to three digits, the same form as the names built in
     * getEmojiList, such as emoji_85.
     */
    public static final String EMOJIREX = "emoji_[\\d]{0,3}";
    /**
     * Request code for the chat detail screen opened from jumpToChatInfoDetail; onActivityResult
     * uses its result to rename the title or close this screen.
     */
    private static final int RESULT_CHATSETAIL = 121;
    /**
     * Action that makes the receiver reload the visible pages of messages from the database; an
     * int extra "flag" of 1 also shows the recall notice.
     */
    public static final String REFRESH_ADAPTER = "com.galritra.com_galritra_chat_refresh_adapter";
    /**
     * Sent from onCreate before this instance registers its receiver in the first onResume, so it
     * finishes other chat screens that are already listening and not the one being created.
     */
    public static final String DESTORY_ACTION = "com.galritra.com_galritra_destory_action";
    private final static String TAG = "chat_main";
    /**
     * Request code whose result carries a MapInfo under "mapInfo" and is sent as a location
     * message.
     */
    public static final int RESQUEST_CODE = 100;
    /**
     * Same object as this, assigned in initData and used where an inner class needs the activity
     * as a Context.
     */
    private ChatMainActivity context;
    /**
     * The conversation partner. In a group chat it is a new Login whose uid is the room name, and
     * that uid is the target id for every send.
     */
    private Login fCustomerVo;
    private IosMessageListView mListView;
    private Button mEmotionBtn;
    private EditText mContentEdit;
    private Button mMsgSendBtn;
    private Button mAddBtn;
    private ToggleButton mToggleBtn;
    private Button mVoiceSendBtn;
    private View mChatExpraLayout;
    private View chatBoxEdit;
    private Button mChineseSpeakBtn;
    private Login mLogin;
    private ChatMainAdapter adapter;
    /**
     * Backing list of the adapter (passed by setData) and of ChatMainMessageInfos.init; every
     * change is followed by an adapter notify call.
     */
    private List<MessageInfo> messageInfos;
    private ReaderImpl mReaderImpl;
    private AudioRecorderAction audioRecorder;
    private AudioPlayListener playListener;
    /**
     * Connection flag set by the connect-change broadcast; only the "xsauth" state sets it to
     * true.
     */
    private boolean opconnectState = false;
    /**
     * URLs of voice files whose download is running; downVoice skips a URL already in this list,
     * and the task callbacks remove it on success or failure.
     */
    private List<String> downVoiceList = new ArrayList<>();

    /**
     * Boolean intent extra that marks an activity opened from a notification.
     */
    public static final String INTENT_EXTRA_FRPM_NOTIFICATION = ChatMainActivity.class.getName()
            + ".INTENT_EXTRA_FRPM_NOTIFICATION";
    /**
     * Set in initData when the notification extra is true.
     */
    private boolean mIsCreatedFromNotification;

    /**
     * Wrapper over the bound service, present only between onServiceConnected and
     * onServiceDisconnected or unbindSnsService.
     */
    private SnsServiceBridge mSnsServiceBridge;
    private ServiceConnection mSnsServiceConn;

    /**
     * Request code for a picker that returns paths under "pathlist"; each path goes through
     * rotateIfPic.
     */
    private static final int REQUEST_GET_URI = 101;
    public static final int REQUEST_GET_BITMAP = 124;
    /**
     * Camera request code; its result is handled by doChoose with isAlbum false.
     */
    public static final int REQUEST_GET_IMAGE_BY_CAMERA = 1002;
    /**
     * Request code for the contact picker opened when "@" is typed in a group chat.
     */
    public static final int REQUEST_AT_USER = 128;
    public static final int REQUEST_RED_PACKET = 126;
    /**
     * Posted by the resize listener with arg1 set to BIGGER or SMALLER.
     */
    private final static int MSG_RESIZE = 1234;
    /**
     * File name added to the OChat folder on external storage in doChoose to find the camera shot.
     */
    public String CARMRE_GETNAME = "";
    private ResizeLayout mRootLayout;
    /**
     * The first resize callback counts as SMALLER whatever the sizes are; this flag marks that it
     * has not yet happened.
     */
    private boolean mIsFirst = true;

    private final static int BIGGER = 1;
    private final static int SMALLER = 2;
    /**
     * Read from the "isRoom" extra; decides which extras are read, which tables are queried and
     * how incoming messages are matched to this screen.
     */
    private int mIsRoom = 0; // 0单聊， 1群
    private String mRoomName = "";
    private View inputView, deleteView;
    /**
     * Canned answers used by sendText when chatting with a system helper user; set through
     * setQuestions.
     */
    private HelpQuestions questions;
    private SendMsgHelper sendMsgHelper = new SendMsgHelper(this);
    /**
     * True from the start of a recording until stop_recording runs, so a second stop does nothing.
     */
    Boolean isrecording = false;
    /**
     * Time of the last stop_recording call; a new press within 300 ms of it does not start a
     * recording.
     */
    private Long Voice_time = 0L;
    /**
     * True when the single-chat partner is a system user; turns on numeric question lookup in
     * sendText.
     */
    private Boolean isHelper = false;
    /**
     * Permissions requested with RxPermissions before switching the input bar to voice mode.
     */
    protected final String[] neededPermissions = new String[] {
            Manifest.permission.RECORD_AUDIO};
    private CirclePageIndicator emoji_indicator;
    private NoScrollViewPager emoji_vierpager;
    private LinearLayout emoji_layout;
    private List<EmojiFragment> emojiFragments;
    /**
     * Counts resumes so that only the first onResume builds the views, adapter and helpers.
     */
    private int onResumeTimes = 0;
    private LinearLayout linearLayout_send_btn;
    private ChatMainPreLoad chatMainPreLoad;
    private ChatMainMessageInfos chatMainMessageInfos;
    private ChatMainFirstLoad chatMainFirstLoad;
    private ChatMainExper chatMainExper;
    private ChatMainTreeChat chatMainTreeChat;

    /**
     * Observer that puts the unread total in the back button; onDestroy removes it from the
     * observable and clears this field.
     */
    private Observer mUnreadMsgCountObserver;
    /**
     * Registers the observer with the app-wide unread observable and then asks for a count check
     * for the current session, whose result reaches the observer's update.
     */
    private void initObserver() {
        mUnreadMsgCountObserver = new Observer() {
            @Override
            public void update(final java.util.Observable o, Object arg) {
                setNavBackBtnText(getString(R.string.mess) + "(" + ((StringsApp.UnreadMessageObservable)o).getUnreadMessageCount() + ")", false);
            }
        };
        StringsApp.getInstance().getUnreadMessageObservable().addObserver(mUnreadMsgCountObserver);
        StringsApp.getInstance().checkUnreadMessageCount(session);
    }
    private GalritraCenter center = GalritraCenter.getInstance();
    Session session;
    /**
     * Index just after an "@" typed in a group chat; the name picked with REQUEST_AT_USER is
     * inserted there.
     */
    private int position_at = 0;
    private boolean isHavePA = false;
    /**
     * Created on the thread that builds the activity, so it posts to the main thread; the helpers,
     * ReaderImpl and the resize listener all get this handler.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESIZE:
                    if (msg.arg1 != BIGGER && messageInfos != null) {
                        if (messageInfos.size() != 0) {
                        }
                    }
                    break;
                // Toast request from a helper: obj must be a String; any other type throws
                // ClassCastException, which is caught and logged.
                case 2200:
                    try {
                        String s = (String) msg.obj;
                        showToast(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Upload finished: obj is the remote URL and ChatsTab.FilePath the local file. The
                // size is in whole KB by integer division (2500 bytes gives "2k"), and the shared
                // path is cleared so the next upload starts empty.
                case 2201:
                    try {
                        String s = (String) msg.obj;
                        File f = new File(ChatsTab.FilePath);
                        sendFile(s, f.getName(), f.length() / 1024 + "k", ChatsTab.FilePath);
                        ChatsTab.FilePath = "";
                        showToast(getString(R.string.update_succss));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ADD_VOICE_TO_LIST:
                    MessageInfo msgInfo = (MessageInfo) msg.obj;
                    // Messages with arg1 other than 0, and video messages, are neither stored nor
                    // added here; all messages still reach modifyMessageState so a row with the
                    // same send time gets its new state.
                    if (msg.arg1 == 0 && !(msgInfo instanceof MessageVideoInfo)) {
                        Intent intent = new Intent("com.galritra.galritra_action_refresh_session");
                        intent.putExtra("message", msgInfo);

                        // The row is inserted before the sticky broadcast goes out, so a receiver
                        // that reads the database already finds the message.
                        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
                        MessageTable messageTable = new MessageTable(db);
                        messageTable.insert(msgInfo);
                        addMessageInfo(msgInfo);
                        // Sticky, so a session list registered later still receives the latest
                        // refresh intent.
                        context.sendStickyBroadcast(intent);
                    }
                    modifyMessageState(msgInfo);
                    break;

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only sets the layout and reads extras; views and adapter are set up on the first
        // onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_main);
        initData();
        sendBroadcast(new Intent(DESTORY_ACTION));
    }

    /**
     * Creates the message list and subscriptions and starts the preload helper with the handler.
     * It then chooses the partner: a Login from "data" for a single chat, or a Login built from
     * the "room" name for a group chat. A null partner finishes the activity before the
     * notification flag is read.
     */
    private void initData() {
        context = this;
        messageInfos = new ArrayList<>();
        mSubscriptions = new CompositeSubscription();

        // The preload helper gets the handler before any view exists, so its messages may arrive
        // before initComponent.
        chatMainPreLoad = ChatMainPreLoad.getInstance(context, handler);
        chatMainPreLoad.init();

        mIsRoom = getIntent().getIntExtra("isRoom", 0);
        if (mIsRoom == 0) {
            fCustomerVo = (Login) getIntent().getSerializableExtra("data");
            isHelper = GalritraCenter.getInstance().helper.isSystemUser(fCustomerVo.userID);
        } else {
            mRoomName = getIntent().getStringExtra("room");
            fCustomerVo = new Login();
            fCustomerVo.uid = mRoomName;
        }
        if (fCustomerVo == null) {
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent.getBooleanExtra(INTENT_EXTRA_FRPM_NOTIFICATION, false)) {
            mIsCreatedFromNotification = true;
        }
    }

    @Override
    protected void onResume() {
        // The first resume must run initComponent before ChatMainMessageInfos is created, because
        // that helper takes the adapter and initComponent builds it; setSelection on mListView
        // needs the list view too.
        super.onResume();
        onResumeTimes++;
        if (onResumeTimes == 1) {
            chatMainFirstLoad = ChatMainFirstLoad.getInstance(this);
            chatMainFirstLoad.init();
            initComponent();

            chatMainExper = ChatMainExper.getInstance(context, mIsRoom, fCustomerVo, mRoomName);
            chatMainExper.init();
            
            // Loads stored messages into messageInfos through the adapter passed here; afterwards
            // the list is scrolled to the last row.
            chatMainMessageInfos = ChatMainMessageInfos.getInstance(context, handler, mIsRoom, fCustomerVo, adapter);
            chatMainMessageInfos.init(messageInfos);
            // With an empty list this passes -1.
            mListView.setSelection(messageInfos.size() - 1);
            clearNotification();//重新打开聊天界面时清楚通知
            
            chatMainTreeChat = ChatMainTreeChat.getInstance(context, mIsRoom, fCustomerVo);
            chatMainTreeChat.init();
        }
        // 绑定SnsService
        bindSnsService();
        if (fCustomerVo != null) {
            // Marks this partner as the current chat; onPause sets it back to null.
            GalriTraCommon.setCurrentChatWith(fCustomerVo.uid);
        }
    }





    @Override
    protected void onPause() {
        super.onPause();
        // Tells the service there is no current chat before unbinding, so incoming messages are
        // handled as for a chat that is not open.
        unbindSnsService();
        GalriTraCommon.setCurrentChatWith(null);
    }

    /**
     * Builds a new connection on each call. When connected it wraps the binder, then passes the
     * partner uid to the service and to GalriTraCommon as the current chat.
     */
    private void bindSnsService() {
        mSnsServiceConn = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                LogHelper.d(TAG, "bindSnsService, onServiceConnected");
                mSnsServiceBridge = new SnsServiceBridge(ISnsService.Stub.asInterface(service));
                if (fCustomerVo != null && fCustomerVo.uid != null) {
                    mSnsServiceBridge.setCurrentChatWithJIDNode(fCustomerVo.uid);
                    GalriTraCommon.setCurrentChatWith(fCustomerVo.uid);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                LogHelper.d(TAG, "bindSnsService, onServiceDisconnected");
                mSnsServiceBridge = null;
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running.
        bindService(new Intent(this, SnsService.class), mSnsServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Clears the service's current chat with "" before unbinding, then drops the bridge; a call
     * without an earlier bind does nothing.
     */
    private void unbindSnsService() {
        if (mSnsServiceConn != null) {
            if (mSnsServiceBridge != null) {
                mSnsServiceBridge.setCurrentChatWithJIDNode("");
            }
            unbindService(mSnsServiceConn);
            mSnsServiceBridge = null;
        }
    }

    /**
     * Builds the whole screen. It registers the broadcast receiver, wires the list and input bar,
     * then loads the session (single) or room name and session (group). It creates the recorder,
     * the audio player and the adapter, adds the footer, and offers any forward left pending in
     * preferences.
     */
    private void initComponent() {
        mLogin = GalriTraCommon.getLoginResult(context);
        opconnectState = isOpconnect();//判断是否连接上服务器

        // 注册广播
        registerReceiver();

        mListView = (IosMessageListView) findViewById(R.id.chat_main_list_msg);

        // When the scroll state changes while the first row is visible and the list is not empty,
        // older messages are requested from the server through ChatMainMessageInfos.
        mListView.setOnScrollListener(mListView.new IosOnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                if (messageInfos.size() != 0) {
                    if (view.getFirstVisiblePosition() == 0) {
                        chatMainMessageInfos.setListView(mListView);
                        chatMainMessageInfos.getMsgByWeb();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                //display read box
                if (messageInfos == null)
                    return;
                // Counts messages below the last visible row: 30 messages with row 25 last visible
                // give 4. The count only goes down here; addMessageInfo raises it.
                int unRead = messageInfos.size() - 1 - view.getLastVisiblePosition();
                if (unRead < unReadCount) {
                    unReadCount = unRead;
                    if (unReadCount < 0)
                        unReadCount = 0;
                    setUnReadCount(unReadCount);
                }
            }
        });
        mListView.setOnItemLongClickListener(this);

        mMsgSendBtn = (Button) findViewById(R.id.chat_box_btn_send);
        mMsgSendBtn.setOnClickListener(this);
        mContentEdit = (EditText) findViewById(R.id.chat_box_edit_keyword);
        mContentEdit.setOnClickListener(this);
        mContentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Takes only the text just inserted. One typed "@" in a group chat opens the
                // contact picker (type 6), and position_at points just after it: "@" typed at
                // index 5 gives 6.
                String ss = s.toString().substring(start, start + count);
                if (mIsRoom == 1 && ss.length() > 0 && ss.equals("@")) {
                    position_at = start + 1;
                    startActivityForResult(new Intent(context, ContactsNewTab.class).putExtra("type", 6).putExtra("chatWithUid", fCustomerVo.uid), REQUEST_AT_USER);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input shows the add button; any text shows the send button instead.
                if (StringHelper.isNullOrEmpty(mContentEdit.getText().toString())) {
                    linearLayout_send_btn.setVisibility(View.GONE);
                    mAddBtn.setVisibility(View.VISIBLE);
                } else {
                    mAddBtn.setVisibility(View.GONE);
                    linearLayout_send_btn.setVisibility(View.VISIBLE);
                }
            }
        });
        mToggleBtn = (ToggleButton) findViewById(R.id.chat_box_btn_info);
        mToggleBtn.setOnClickListener(this);
        mVoiceSendBtn = (Button) findViewById(R.id.chat_box_btn_voice);
        mVoiceSendBtn.setText(getString(R.string.pressed_to_record));
        mVoiceSendBtn.setOnTouchListener(new OnVoice());
        mEmotionBtn = (Button) findViewById(R.id.chat_box_btn_imo);
        mEmotionBtn.setOnClickListener(this);
        linearLayout_send_btn = (LinearLayout) findViewById(R.id.layout_for_o2o_send_btn);
        mAddBtn = (Button) findViewById(R.id.chat_box_btn_add);
        mAddBtn.setOnClickListener(this);

        mChatExpraLayout = findViewById(R.id.chat_box_layout_expra);

        emoji_layout = (LinearLayout) findViewById(R.id.emoji_layout);
        emoji_vierpager = (NoScrollViewPager) findViewById(R.id.emoji_vierpager);
        emoji_indicator = (CirclePageIndicator) findViewById(R.id.emoji_indicator);
        setEmojilayoutParam();

        chatBoxEdit = findViewById(R.id.chat_box_edit);
        mChineseSpeakBtn = (Button) findViewById(R.id.chat_box_btn_chinese_speak);
        mChineseSpeakBtn.setVisibility(View.GONE);

        mRootLayout = (ResizeLayout) findViewById(R.id.chat_root);
        // The first call is SMALLER and later calls are BIGGER, unless the height shrank: h 800
        // with oldh 1200 is always SMALLER.
        mRootLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                int change = 0;
                if (mIsFirst) {
                    change = SMALLER;
                    mIsFirst = false;
                } else {
                    change = BIGGER;
                }
                if (h < oldh) {
                    change = SMALLER;
                }
                Message msg = new Message();
                msg.what = MSG_RESIZE;
                msg.arg1 = change;
                handler.sendMessage(msg);
            }
        });


        this.setNavRightBtnVisibility(View.VISIBLE);
        // Single chat: the session is looked up by the partner uid and the title comes from the
        // partner's user name.
        if (mIsRoom == 0) {
            SQLiteDatabase db = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();
            SessionTable sessionTable = new SessionTable(db);

            session = sessionTable.query(fCustomerVo.uid);// 0单聊 1群聊
            showDisplayName();
            setNavRightBtnImageRes(R.drawable.icon_per2);
        } else if (mIsRoom == 1) {
            SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
            RoomTable roomTable = new RoomTable(db);
            Room room = roomTable.query(mRoomName);
            if (room != null && room.changeName != null && room.changeName.length() > 0){
                fCustomerVo.userName = room.changeName;
            } else {
                fCustomerVo.userName = getString(R.string.room_chat);
            }
            SessionTable sessionTable = new SessionTable(db);
            session = sessionTable.query(fCustomerVo.uid);// 0单聊 1群聊
            if (session != null && session.isAt == 1) {
                session.isAt = 0;
                sessionTable.update_isAt(session);
            }
            this.setNavigationTitle(fCustomerVo.userName);
            this.setNavRightBtnImageRes(R.drawable.icon_qunliao);
        }

        // start voice message
        audioRecorder = new AudioRecorderAction(getBaseContext());
        // Called when recording stops: an empty path means the recording was too short; otherwise
        // the file is sent as a voice message.
        mReaderImpl = new ReaderImpl(ChatMainActivity.this, handler, audioRecorder) {

            @Override
            public void stop(String path) {
                if (TextUtils.isEmpty(path)) {
                    showToast(getString(R.string.record_time_too_short));
                } else {
                    File f = new File(path);
                    sendVoice(f);
                }
            }
        };
        // down starts the file download. play marks the message read (1) in the database on the
        // handler, and refreshes the list once the clip's length has passed: a 5-second voice
        // refreshes after 5000 ms.
        playListener = new AudioPlayListener(getBaseContext()){
            @Override
            public void down(MessageInfo msg) {
                super.down(msg);
                downVoice(msg);
            }

            @Override
            public void play(final MessageInfo msg) {
                super.play(msg);
                handler.post(new Runnable() {
                    public void run() {
                        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
                        MessageTable table = new MessageTable(db);
                        msg.setReadState(1);
                        table.update(msg, 8002);
                    }
                });

                // Sets the read state on the shown object at once; the posted runnable sets it
                // again on the same object before saving it.
                msg.setReadState(1);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, msg.getVoiceTime() * 1000 );
            }
        };
        mListView.setOnTouchListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(this);

        mVoiceSendBtn.setOnTouchListener(new OnVoice());

        if (!opconnectState)
            showToast(getString(R.string.connect_to_server));

        mContentEdit.setOnFocusChangeListener(sendTextFocusChangeListener);
        mContentEdit.setOnClickListener(sendTextClickListener);

        mContentEdit.setHint(getString(R.string.input_message_hint));

        // Builds one EmojiFragment per page from spliteEmojiList and hangs them on the pager and
        // its dot indicator.
        setEmojiFragments(spliteEmojiList());
        emoji_vierpager.setAdapter(new ViewpagerEmFrAdapter(getSupportFragmentManager(), emojiFragments));
        emoji_indicator.setViewPager(emoji_vierpager);

        // The adapter calls back into the activity for resend, the long-click menu, voice
        // downloads and header long-clicks.
        adapter = new ChatMainAdapter(context){
            @Override
            public void showResendDialog(MessageInfo messageInfo) {
                ChatMainActivity.this.showResendDialog(messageInfo);
            }

            @Override
            public void showTranslaDialog(Context context, int pos) {
                ChatMainActivity.this.showTranslaDialog(context, pos);
            }

            @Override
            public void downVoice(MessageInfo message) {
                // A failed download start is caught and logged, so the list does not crash on it.
                try {
                    ChatMainActivity.this.downVoice(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHeaderLongClick(Login login) {
                // Long-pressing a sender's avatar appends "@" and that user's name to the text
                // being typed.
                mContentEdit.setText(mContentEdit.getText().append("@" + login.userName));
            }
        };
        boolean isGroup = mIsRoom != 0;
        // A group flag is passed for any mIsRoom other than 0.
        adapter.setLogin(getLoginInfo(), fCustomerVo, isGroup, this.session, playListener);
        adapter.setData(messageInfos);

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.chat_main_list_above, null);
        // Footer without data and not selectable, so item positions still line up with
        // messageInfos.
        mListView.addFooterView(v, null, false);
        mListView.setAdapter(adapter);
        mListView.setSelection(messageInfos.size() - 1);

        // A raw packet id saved under "local_msg_forward_share" marks a forward that is waiting.
        // Each stored message with that id gets its own confirm dialog; "yes" and "give up" in
        // that dialog clear the key.
        String text = StringsApp.getInstance().getSharedPreferences("local_msg_forward_share", MODE_PRIVATE).getString("local_msg_forward_share", null);
        if (!StringHelper.isNullOrEmpty(text)) {
            SQLiteDatabase sqLiteDatabase = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();
            MessageTable messageTable = new MessageTable(sqLiteDatabase);
            List<MessageInfo> lst = messageTable.queryByRawPacketId(text);
            if (lst != null) {
                for (MessageInfo msg : lst) {
                    showForWardDialog(context, msg);
                }
            }
        }
    }


    private void showDisplayName() {
        setNavigationTitle(fCustomerVo.userName);
    }
    /**
     * Any ACTION_DOWN on the message list closes the extra and emoji panels and hides the
     * keyboard; the activity's onTouchEvent result decides whether the touch is consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mChatExpraLayout.getVisibility() == View.VISIBLE
                    || emoji_layout.getVisibility() == View.VISIBLE) {
                hideEmojiGridView();
            }
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                ((InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Album results go to originalImage. Camera results use the fixed OChat path, take the
     * extension from the first "." to the end ("/sdcard/OChat/a.jpg" gives ".jpg") and send only
     * pictures to RotateImageActivity.
     */
    private void doChoose(boolean isAlbum, Intent result) {
        if (isAlbum) {
            originalImage(result);
        } else {
            String camerafile = Environment.getExternalStorageDirectory()
                    + "/OChat/" + CARMRE_GETNAME;
            String extension = camerafile.substring(camerafile.indexOf("."),
                    camerafile.length());
            boolean isPic = FeatureFunction.isPic(extension);
            if (isPic) {
                Intent rotateIntent = new Intent(context,
                        RotateImageActivity.class);
                rotateIntent.putExtra("path", camerafile);
                startActivityForResult(rotateIntent, REQUEST_GET_BITMAP);
            }
        }
    }

    /**
     * Turns the picked content Uri into a file path and passes it to rotateIfPic. A document Uri's
     * id such as "image:42" is split at ":" and the part after it is looked up by _ID in
     * MediaStore; other Uris are queried for the DATA column directly. Nothing happens when the
     * Uri has no authority or a cursor is null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void originalImage(Intent data) {
        Uri uri = data.getData();
        String imagePath = "";
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            // 如果是4.4及以上版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Do something for KITKAT and above version
                if (DocumentsContract.isDocumentUri(this, uri)) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    String[] split = docId.split(":");
                    String id = split[1];
                    String[] column = { MediaStore.Images.Media.DATA };
                    // where id is ?
                    String sel = MediaStore.Images.Media._ID + "=?";
                    Cursor cursor = getContentResolver()
                            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    column, sel, new String[] { id }, null);
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    if (cursor.moveToFirst()) {
                        imagePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                } else {
                    Cursor cursor = getContentResolver().query(uri,
                            new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    // 根据条件查询出路径
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    imagePath = cursor.getString(column_index);
                }
            } else {// 4.4以下版本获取uri，然后转成path同时以4.4及以上版本一样处理
                Cursor cursor = getContentResolver().query(uri,
                        new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                if (cursor == null) {
                    return;
                }
                // 根据条件查询出路径
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                imagePath = cursor.getString(column_index);
            }
            // 得到具体展示图片的路径。
            LogHelper.d("may", "path=" + uri.getPath());
            rotateIfPic(imagePath);
        }
    }

    /** Opens RotateImageActivity for REQUEST_GET_BITMAP when the path names a picture. */
    private void rotateIfPic(String imagePath) {
        // Takes the extension from the last dot, so "a.b.png" gives ".png".
        String extension = imagePath.substring(imagePath.lastIndexOf("."),
                imagePath.length());
        boolean isPic = FeatureFunction.isPic(extension);
        if (isPic) {
            Intent rotateIntent = new Intent(context,
                    RotateImageActivity.class);
            rotateIntent.putExtra("path", imagePath);
            startActivityForResult(rotateIntent, REQUEST_GET_BITMAP);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code reads its own extras; only red packet and @-user results also close
        // the extra panel.
        switch (requestCode) {
            case RESQUEST_CODE:
                if (null != data && RESULT_OK == resultCode) {
                    if (data.getExtras() != null) {
                        MapInfo mapInfo = (MapInfo) data.getSerializableExtra("mapInfo");
                        if (mapInfo == null) {
                            showToast(getString(R.string.get_location_failed));
                            return;
                        }
                        sendMap(mapInfo);
                    }
                }
                break;
            // Each picked path that is a picture opens its own RotateImageActivity, whose results
            // come back one at a time as REQUEST_GET_BITMAP.
            case REQUEST_GET_URI:
                if( resultCode == RESULT_OK ) {
                   List<String> pathlist = data.getStringArrayListExtra("pathlist");
                   for( int i = 0; i < pathlist.size(); i++ ) {
                       rotateIfPic(pathlist.get(i));
                   }
                }
                break;
            case REQUEST_GET_IMAGE_BY_CAMERA:
                if (resultCode == RESULT_OK) {
                    doChoose(false, data);
                }
                break;

            // RESULT_OK carries messages under "reslut"; a rename message holds the new title
            // after its fixed prefix, so "System_massages_change_room_nameTeam" sets the title
            // "Team". Result 142 closes this screen with RESULT_OK. For groups the tree chat
            // helper is built again afterwards.
            case RESULT_CHATSETAIL:
                switch(resultCode) {
                    case RESULT_OK:
                        List<MessageInfo> messageInfoList = (List<MessageInfo>) data.getSerializableExtra("reslut");
                        for (MessageInfo messageInfo : messageInfoList){
                            if (messageInfo.content.startsWith("System_massages_change_room_name")) this.setNavigationTitle(messageInfo.content.replace("System_massages_change_room_name", ""));
                        }
                        break;
                    case 142:
                        setResult(RESULT_OK);
                        finish();
                }
                if (mIsRoom == 1 && chatMainTreeChat != null) {
                    chatMainTreeChat.init();
                }
                break;
            // Result of a file send flow with url, name, size and local path extras, sent as a
            // file message.
            case 2202:
                if (null != data && RESULT_OK == resultCode) {
                    sendFile(data.getStringExtra("url"), data.getStringExtra("filename"), data.getStringExtra("filesize"), data.getStringExtra("thisfilepath"));
                }
                break;
            // A single "path" extra is sent at once. A "pathlist" is sent in a runnable posted to
            // the handler, after this callback returns; null and empty entries are skipped.
            case REQUEST_GET_BITMAP:
                if( resultCode == RESULT_OK ) {
                    final List<String> path_list = data.getStringArrayListExtra("pathlist");
                    if (path_list == null) {
                        sendPhoto(data.getStringExtra("path"));
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < path_list.size(); i ++) {
                                    String filePath = path_list.get(i);
                                    if (filePath != null && !filePath.equals("")) {
                                        sendPhoto(filePath);
                                    }
                                }
                            }
                        });

                    }
                }
                break;
            case REQUEST_AT_USER:
                if (resultCode == RESULT_OK) {
                    Login at_user = (Login) data.getSerializableExtra("user");
                    // The name is inserted only if the text is still at least position_at long,
                    // since the user may have deleted text while the picker was open.
                    if (at_user != null && mContentEdit.getText().length() >= position_at) {
                        StringBuilder stringBuilder  = new StringBuilder(mContentEdit.getText());
                        stringBuilder.insert(position_at, at_user.userName);
                        mContentEdit.setText(stringBuilder);
                        mContentEdit.setSelection(mContentEdit.getSelectionStart() + at_user.userName.length() + 1);
                    }
                }
                hideExpra();
                break;
            case REQUEST_RED_PACKET:
                if( resultCode == RESULT_OK ) {
                    String url = data.getStringExtra("lucky_packet_url");
                    String description = data.getStringExtra("lucky_packet_des");
                    // The message built from the returned url and description is shown at once
                    // through addMessageInfo.
                    addMessageInfo(sendMsgHelper.sendRedPacketMsg(fCustomerVo.uid, mIsRoom, url, description));
                }
                hideExpra();
                break;
            default:
                break;
        }
    }

    /**
     * When the input gets focus the emoji and extra panels close, so they don't stay open above
     * the keyboard.
     */
    private View.OnFocusChangeListener sendTextFocusChangeListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus){
            if(hasFocus){
                hideEmojiGridView();
            }
        }
    };

    private View.OnClickListener sendTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideEmojiGridView();
        }
    };

    /**
     * Sends what is in the input box; the overload clears it.
     */
    private void sendText() {
        LogHelper.d(TAG, "sendText()");
        sendText(mContentEdit.getText().toString());
    }

    /**
     * For a helper user, a number under 3 digits other than "0" that is a question key saves two
     * local messages: the user's number, then the matching answer stored as sent by the helper.
     * "2" with key 2 in the map is an example. Any other text is sent normally and, when
     * translation applies, translated for the sender.
     */
    private void sendText(final String text) {
        MessageInfo messageInfo;
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(text);
        if (isHelper
                && isNum.matches() && questions != null && text.length() < 3 && questions.questionMap.containsKey(Integer.valueOf(text)) && !text.equals("0")) {
            messageInfo = sendMsgHelper.saveTextMsg(text,
                    GalriTraCommon.getUid(context),
                    String.valueOf(fCustomerVo.uid), 0);
            addMessageInfo(messageInfo);
            messageInfo = sendMsgHelper.saveTextMsg(
                    questions.questionMap.get(Integer.valueOf(text)).content,
                    String.valueOf(fCustomerVo.uid), GalriTraCommon.getUid(context),
                    0);
        } else {
            messageInfo = sendMsgHelper.sendTextMsg(text, String.valueOf(fCustomerVo.uid), mIsRoom);
            String theotherLan = chatMainMessageInfos.getTheotherLan();
            // Self translation runs only in a single chat whose session has translation on and
            // whose partner language is set and differs from the user's translation language.
            if (session != null && mIsRoom == 0 && StringHelper.isNullOrEmpty(theotherLan) == false
                    && theotherLan.equals(GalriTraCommon.getTranslationLanguage()) == false
                    && session.getIstranslation() == 1) {
                new TranslationSelfTask(messageInfo, theotherLan).execute();
            }
        }
        // Both branches add the last built message here; the helper branch has already added the
        // user's own number.
        addMessageInfo(messageInfo);
        //重置输入框
        mContentEdit.setText("");
    }

    private void sendMap(MapInfo mapInfo) {
        addMessageInfo(sendMsgHelper.sendMap(mapInfo, String.valueOf(fCustomerVo.uid), mIsRoom));
    }
    private void sendPhoto(String path) {
        addMessageInfo(sendMsgHelper.sendPhoto(path, String.valueOf(fCustomerVo.uid), mIsRoom));
    }

    private void sendFile(String url, String filename, String filesize, String path) {
        addMessageInfo(sendMsgHelper.Sendfile(url, filename, String.valueOf(fCustomerVo.uid), filesize, path, mIsRoom));
    }
    /**
     * A null result from sendVoice adds nothing; otherwise the same translation test as for text
     * decides whether TranslationVoiceSelfTask runs.
     */
    private void sendVoice(final File f) {
        MessageInfo msg = sendMsgHelper.sendVoice(f, String.valueOf(fCustomerVo.uid), mIsRoom,mReaderImpl);
        if (msg != null) {
            String theotherLan = chatMainMessageInfos.getTheotherLan();
            if (mIsRoom == 0 && StringHelper.isNullOrEmpty(theotherLan) == false
                    && theotherLan.equals(GalriTraCommon.getTranslationLanguage()) == false
                    && session != null && session.getIstranslation() == 1) {
                new TranslationVoiceSelfTask(msg, theotherLan).execute();
            }
            addMessageInfo(msg);
        }
    }

    private void resendVoice(final MessageInfo msg) {
        sendMsgHelper.resendVoice(msg);
    }

    private void resendBitmap(MessageInfo msgInfo) {
        sendMsgHelper.resendBitmap(msgInfo);
    }

    /**
     * Synchronized so two calls for one URL cannot both pass the duplicate check. It needs
     * external storage, saves under a name generated from the URL in the audio folder, and frees
     * the URL on success or failure so a later tap can try again.
     */
    private synchronized void downVoice(final MessageInfo msg) {

        if (!FeatureFunction.checkSDCard())
            return;
        if (this.downVoiceList.contains(msg.getContent()))
            return;
        this.downVoiceList.add(msg.getContent());

        File path = ReaderImpl.getAudioPath(getBaseContext());
        String saveAsPath = FeatureFunction.generator(msg.getContent());
        File file = new File(path, saveAsPath);

        String saveAs = file.getAbsolutePath();
        HttpGet req = new HttpGet(msg.getContent());
        DefaultHttpClient client = Utility.getHttpClient(context);
        BasicHttpContext basicHttpContext= new BasicHttpContext();
        SyncBasicHttpContext httpContext = new SyncBasicHttpContext(basicHttpContext);
        VoiceTask<File> voiceTask = new VoiceTask<File>(client, httpContext, new AjaxCallBack<File>() {
            @Override
            public void onSuccess(File file) {
                super.onSuccess(file);
                downVoiceSuccess(msg);
                downVoiceList.remove(msg.getContent());
            }
            @Override
            public void onFailure(Throwable t, String errorMsg) {
                super.onFailure(t, errorMsg);
                downVoiceList.remove(msg.getContent());
            }
        });
        // A new pool is made for each download and shut down right after the task is submitted, so
        // it runs that one task and then lets its threads end.
        ExecutorService mExecutor = Executors.newFixedThreadPool(5, new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                Thread newThread = new Thread(r, "FinalHttp #"
                        + mCount.getAndIncrement());
                newThread.setPriority(Thread.NORM_PRIORITY - 1);
                return newThread;
            }
        });
        voiceTask.executeOnExecutor(mExecutor, req, saveAs);
        mExecutor.shutdown();
    }

    /**
     * A finished voice download sets send state 1, saves it and redraws the list.
     */
    private void downVoiceSuccess(final MessageInfo msg) {
        Log.e("downVoiceSuccess", msg.getSendState() + "");
        msg.setSendState(1);
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        MessageTable table = new MessageTable(db);
        table.updataSendStatus(msg);
        adapter.notifyDataSetChanged();
    }

    /**
     * Checked means voice input: the text box, emoji button and send button hide and the
     * hold-to-talk button shows. Unchecked restores text input and picks send or add from whether
     * the box has text. The keyboard is hidden in both modes.
     */
    private void togInfoSelect() {
        hideExpra();
        if (mToggleBtn.isChecked()) {
            mContentEdit.setVisibility(View.GONE);
            chatBoxEdit.setVisibility(View.GONE);
            mEmotionBtn.setVisibility(View.GONE);
            mAddBtn.setVisibility(View.VISIBLE);
            linearLayout_send_btn.setVisibility(View.GONE);
            mVoiceSendBtn.setVisibility(View.VISIBLE);
            mToggleBtn.setBackgroundResource(R.drawable.icon_key);
            hideSoftKeyboard(mToggleBtn);
        } else {
            mContentEdit.setVisibility(View.VISIBLE);
            chatBoxEdit.setVisibility(View.VISIBLE);
            mEmotionBtn.setVisibility(View.VISIBLE);
            if (StringHelper.isNullOrEmpty(mContentEdit.getText().toString())){
                linearLayout_send_btn.setVisibility(View.GONE);
                mAddBtn.setVisibility(View.VISIBLE);
            } else {
                mAddBtn.setVisibility(View.GONE);
                linearLayout_send_btn.setVisibility(View.VISIBLE);
            }

            mVoiceSendBtn.setVisibility(View.GONE);
            mToggleBtn.setBackgroundResource(R.drawable.icon_horn);

            hideSoftKeyboard(mToggleBtn);

        }
    }

    /**
     * Resend by message type: 1 image, 2 voice, 6 file, and 3, 4, 9, 10 and 12 through the generic
     * resend; other types and null do nothing.
     */
    private void btnResendAction(MessageInfo item) {
        if( item == null ) {
            return;
        }
        switch (item.type) {
            case 1:
                resendBitmap(item); // 图片
                break;
            case 2:
                resendVoice(item); //语音
                break;
            case 3:
            case 4:
            case 9:
            case 10:
            case 12:
                sendMsgHelper.reSendMsgs(item);
                break;
            case 6:
                sendMsgHelper.resendfileMsg(item);
                break;
            default:
                break;
        }
    }

    private void btnEmojiAction() {
        showEmojiGridView();
    }

    /**
     * Toggles the extra panel, closing the emoji panel before opening it. Scrolling to the last
     * row is posted so it runs after the panel change is laid out.
     */
    private void btnAddAction() {
        if (mChatExpraLayout.getVisibility() == View.VISIBLE) {
            hideExpra();
        } else {
            if(emoji_layout.getVisibility() == View.VISIBLE){
                hideEmojiGridView();
            }
            showExpra();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(messageInfos.size() - 1);
            }
        });
    }

    /**
     * The keyboard is hidden before the panel shows so they don't both take space.
     */
    public void showExpra() {
        hideSoftKeyboard();
        mChatExpraLayout.setVisibility(View.VISIBLE);
    }

    public void hideExpra() {
        mChatExpraLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back closes an open extra or emoji panel and is consumed; otherwise it goes on as
        // normal.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && (mChatExpraLayout.getVisibility() == View.VISIBLE || emoji_layout.getVisibility() == View.VISIBLE)) {
            hideEmojiGridView();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Adds a message unless an equal one is already listed. It scrolls to the end for the user's
     * own messages or when the last or second-to-last row is visible: size 10 with row 8 visible
     * scrolls to 9. Incoming messages raise the unread count, and the badge shows only when the
     * last visible row is more than two rows above the end.
     */
    public void addMessageInfo(MessageInfo messageInfo) {
        if (messageInfo != null) {
            Log.e(TAG, "addMessageInfo");
            if (messageInfos.size() == 0) {
                messageInfos.add(messageInfo);
            } else {
                if (!messageInfos.contains(messageInfo)) {
                    messageInfos.add(messageInfo);
                }
            }
            adapter.notifyDataSetInvalidated();
            Log.d("addMessageInfo()", " mListView.getLastVisiblePosition()" + mListView.getLastVisiblePosition()
                    + "\nmessageInfos.size()" + messageInfos.size() + "\nmListView.getSelectedItemPosition()" + mListView.getSelectedItemPosition());
            if (messageInfo.fromId.equals(GalriTraCommon.getUid(context))
                    || mListView.getLastVisiblePosition() == messageInfos.size() - 1 || mListView.getLastVisiblePosition() == messageInfos.size() - 2) {
                if (messageInfos != null && messageInfos.size() != 0) {
                    mListView.setSelection(messageInfos.size() - 1);
                    Log.d("addMessageInfo()", "1!");
                }
            }

            if (!messageInfo.fromId.equals(GalriTraCommon.getUid(context))) {
                if (mListView.getLastVisiblePosition() <= messageInfos.size()) {
                    unReadCount++;
                    if (mListView.getLastVisiblePosition() < messageInfos.size() - 2) {
                        setUnReadCount(unReadCount);
                    }
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in initComponent is unregistered here, and the helper loses its
        // context so late callbacks cannot use this activity.
        super.onDestroy();
        unregisterReceiver();
        chatMainMessageInfos.setContext(null);
        //reset the session count
        Intent intent = new Intent("com.galritra.galritra_action_reset_session_count");
        intent.putExtra("fromid", fCustomerVo.uid);
        sendBroadcast(intent);
        playListener.stop();
        StringsApp.getInstance().getUnreadMessageObservable().deleteObserver(mUnreadMsgCountObserver);
        mUnreadMsgCountObserver = null;
        // Clears the images in rows still attached: avatars are found by a Login tag (the user's
        // own or the partner's) and image messages by their content tag.
        if (messageInfos != null) {
            for (int i = 0; i < messageInfos.size(); i++) {
                Login login = null;
                if (messageInfos.get(i).getFromId().equals(String.valueOf(GalriTraCommon.getUid(context))))
                    login = GalriTraCommon.getLoginResult(context);
                else
                    login = fCustomerVo;

                ImageView imageView = (ImageView) mListView.findViewWithTag(login);
                if (imageView != null) {
                    imageView.setImageBitmap(null);
                    imageView.setImageResource(R.drawable.avatar_default);
                }

                if (messageInfos.get(i).getType() == 1) {
                    ImageView imgMsg = (ImageView) mListView.findViewWithTag(messageInfos.get(i).content);
                    if (imgMsg != null) {
                        imgMsg.setImageBitmap(null);
                        imgMsg.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Each helper built on the first onResume is cleared.
        chatMainMessageInfos.clear(this);
        chatMainExper.clear(this);
        chatMainPreLoad.clear(this);
        chatMainFirstLoad.clear(this);
        chatMainTreeChat.clear(this);
        mSubscriptions.clear();
        System.gc();
    }

    /**
     * Recycles every bitmap still reachable and not yet recycled, then empties the map; a null or
     * empty map is left as is.
     */
    private void freeBitmap(HashMap<String, SoftReference<Bitmap>> hm) {
        if (hm == null || hm.isEmpty()) {
            return;
        }

        for (SoftReference<Bitmap> softReference : hm.values()) {
            if (softReference.get() != null && !softReference.get().isRecycled()) {
                softReference.get().recycle();
            }
        }

        hm.clear();
    }

    private void registerReceiver() {
        IntentFilter chatFilter = new IntentFilter();
        chatFilter.addAction("com.galritra.com.galritra.sns.service.ACTION_CONNECT_CHANGE");//网络状态
        chatFilter.addAction("com.galritra.com.galritra.sns.push.ACTION_SEND_STATE");//发送消息状态
        chatFilter.addAction("com.galritra.com.galritra.sns.notify.ACTION_NOTIFY_CHAT_MESSAGE");//获取接收到的消息
        chatFilter.addAction(DESTORY_ACTION);//销毁activity
        chatFilter.addAction(REFRESH_ADAPTER);//刷新适配器
        chatFilter.addAction("com.galritra.galritra_room_be_deleted_action");//群被解散
        chatFilter.addAction("com.galritra.galritra_refresh_alias_action");//别名被修改
        chatFilter.addAction("com.galritra.galritra_room_be_deleted_from_room_action");//被从群组中剔除了
        chatFilter.addAction("CHATMAINACTIVITY_REFRESH_SESSION");
        chatFilter.addAction("CHATMAINACTIVITY_REFRESH_ROOM_CHANGNAME");
        chatFilter.addAction("CHATMAINACTIVITY_REFRESH_ROOM_CHANGNAME");
        chatFilter.addAction("transrefresh_forbidcxzcONxzcANGUAGE");
        // Registered through GalriTraCommon as not exported, so the receiver is not exported to
        // other apps.
        GalriTraCommon.registerNotExported(this, chatReceiver, chatFilter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(chatReceiver);
    }

    private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            final String action = intent.getAction();
            // Only "xsauth" counts as connected; "xserauth" also shows a network error, and
            // "xsreauth", "xsstart" and "xsstop" count as not connected.
            if ("com.galritra.com.galritra.sns.service.ACTION_CONNECT_CHANGE".equals(action)) {// 检查网络状态
                LogHelper.d(TAG, "receiver:" + action);
                Bundle extras = intent.getExtras();
                String expType = extras.getString("com.galritra.extra_change");
                LogHelper.d(TAG, "receiver:Exper" + expType);
                if ("xsauth".equals(expType)) {
                    opconnectState = true;
                } else if ("xserauth"
                        .equals(expType)) {
                    opconnectState = false;
                    showToast(getString(R.string.network_error));
                } else if ("xsreauth".equals(expType)) {
                    opconnectState = false;
                } else if ("xsstart".equals(expType)) {
                    opconnectState = false;
                } else if ("xsstop".equals(expType)) {
                    opconnectState = false;
                }
            } else if ("com.galritra.com.galritra.sns.push.ACTION_SEND_STATE".equals(action)) {//接受处理消息状态
                final MessageInfo messageInfo = (MessageInfo) intent
                        .getSerializableExtra("com.galritra.extras_messae");
                if (messageInfo != null) {
                    LogHelper.d(TAG, "receiver:" + action + " sendstatus :"
                            + messageInfo.getSendState());
                    // Handled only while the received copy is unread (0). Every stored row with
                    // the same raw packet id that is not yet sent (1) gets the new state in the
                    // database and in the list. A state of 0 shows a network error.
                    handler.post(new Runnable() {
                        public void run() {
                            if (messageInfo.getReadState() == 0) {
                                SQLiteDatabase db = DBHelper.getInstance(ChatMainActivity.this).getWritableDatabase();
                                MessageTable msgTable = new MessageTable(db);
                                List<MessageInfo> lstProductLeaf = msgTable.queryByRawPacketId(messageInfo.rawPacketId);
                                if (lstProductLeaf == null) {
                                    lstProductLeaf = new ArrayList<MessageInfo>();
                                }
                                for (MessageInfo i : lstProductLeaf) {
                                    if (i.getSendState() != 1) {
                                        msgTable.updataSendStatus(messageInfo);
                                        modifyMessageState(messageInfo);
                                    }
                                }
                                if (messageInfo.getSendState() == 0) {
                                    StringsApp.getInstance().showToast(R.string.network_error);
                                }
                            }
                        }
                    });
                }
            } else if ("com.galritra.com.galritra.sns.notify.ACTION_NOTIFY_CHAT_MESSAGE".equals(action)) {//接受消息
                final MessageInfo msg = (MessageInfo) intent
                        .getSerializableExtra("com.galritra.extras_message");
                if (msg == null) {
                    return;
                }

                // Posted to the handler. The user's own messages are ignored, and others are added
                // only when they belong here: same room flag and, in a single chat, sent by the
                // partner, or in a group, sent to this room. Errors are dropped silently.
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            if (msg.getFromId().equals(GalriTraCommon.getUid(ChatMainActivity.this.context))) return;
                            if (mIsRoom == msg.isRoom && ((mIsRoom == 0 && msg.getFromId().equals(String.valueOf(fCustomerVo.uid))) || (mIsRoom == 1 && msg.getToId().equals(mRoomName))))
                                addMessageInfo(msg);
                        } catch (Exception e) {
                        }
                    }
                });
            } else if (action.equals(DESTORY_ACTION)) {
                finish();
            } else if (action.equals(REFRESH_ADAPTER)) {
                int first = mListView.getFirstVisiblePosition();
                SQLiteDatabase db = DBHelper.getInstance(ChatMainActivity.this.context).getReadableDatabase();
                MessageTable messageTable = new MessageTable(db);
                int multiple = 0;
                if (messageInfos != null) {
                    // Reloads as many 20-message pages as are shown, at least one: 45 messages
                    // reload pages 0 and 1 (up to 40 rows), 10 messages reload page 0. Each later
                    // page goes in front of the rows already loaded.
                    multiple = messageInfos.size() / 20;
                    messageInfos.clear();
                } else {
                    messageInfos = new ArrayList<>();
                }
                if (multiple == 0) {
                    multiple = 1;
                }

                for (int i = 0; i < multiple; i++) {
                    List<MessageInfo> list = messageTable.query(fCustomerVo.uid, i, mIsRoom);
                    if (list != null)
                        messageInfos.addAll(0, list);
                }
                int flag = intent.getIntExtra("flag", 0);
                if (flag == 1) {
                    showToast(R.string.recall_notice);
                }
                adapter.notifyDataSetChanged();

            } else if (action.equals("com.galritra.galritra_refresh_alias_action")) {
                // The alias changes only the title of a single chat; the partner is replaced only
                // when the user table returns a row.
                if (mIsRoom == 0) {
                    SQLiteDatabase db = DBHelper.getInstance(ChatMainActivity.this.context).getReadableDatabase();
                    UserTable userTable = new UserTable(db);
                    Login login = userTable.query(fCustomerVo.uid);
                    if (login != null) {
                        fCustomerVo = login;
                    }
                    showDisplayName();
                }

            } else if (action.equals("com.galritra.galritra_room_be_deleted_action")) {
                String roomID = intent.getStringExtra("roomID");
                // Closes this screen only when the deleted room is the one shown.
                if (roomID.equals(mRoomName))
                    finish();

            } else if (action.equals("com.galritra.galritra_room_be_deleted_from_room_action")) {
                String roomID = intent.getStringExtra("roomID");
                // Dialog that can't be cancelled or dismissed by tapping outside: only its button
                // closes the chat.
                if (roomID.equals(mRoomName)) {
                    AlertDialog dialog = new AlertDialog.Builder(ChatMainActivity.this, R.style.white_Dialog).create();
                    dialog.setTitle(getString(R.string.delete_from_room));
                    dialog.setButton(getString(R.string.submit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            } else if (action.equals("CHATMAINACTIVITY_REFRESH_SESSION")) {
                SQLiteDatabase db = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();
                SessionTable sessionTable = new SessionTable(db);

                // Groups reload the session by room name, single chats by partner uid; the adapter
                // gets the new session before redrawing.
                if (mIsRoom == 1)
                    session = sessionTable.queryRoom(mRoomName);
                else
                    session = sessionTable.query(fCustomerVo.uid);// 0单聊 1群聊
                adapter.setSession(session);
                adapter.notifyDataSetChanged();
            } else if (action.equals("CHATMAINACTIVITY_REFRESH_ROOM_CHANGNAME")) {
                // Only a group with the same room id changes its title, and only to a non-empty
                // name.
                if (mIsRoom == 1 && intent.getStringExtra("RoomId").equals(mRoomName)) {
                    String RoomChangeName = intent.getStringExtra("RoomChangeName");
                    if (!StringHelper.isNullOrEmpty(RoomChangeName)) {
                        setNavigationTitle(RoomChangeName);
                    }
                }
            } else if (action.equals("transrefresh_forbidcxzcONxzcANGUAGE")) {
                if (mIsRoom == 1) {
                    // A group reloads its tree chat helper on this broadcast.
                    chatMainTreeChat.init();
                }
            }
        }
    };


    /**
     * Unread messages below the visible area; addMessageInfo raises it and scrolling lowers it,
     * never below 0.
     */
    private int unReadCount = 0;
    private int animStatu = 0; // 1:show 2:hide 0:stoped
    /**
     * Runs on the handler and builds the views and animations on first use. A positive count
     * slides the badge in unless it is already shown. Zero slides it out and sets it GONE after
     * 1000 ms, the hide animation's length. animStatu stops the same animation from restarting.
     */
    private void setUnReadCount(final int unRead) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null == unReadBox || null == unReadText
                        || null == animHide || null == animShow) {
                    //reset cache
                    initUnReadBox();
                }
                unReadText.setText(String.format(getString(R.string.chat_main_unread_msg), unRead));
                if (unRead > 0) {
                    if (unReadBox.getVisibility() == View.VISIBLE) return;
                    if (animStatu != 1) {
                        animStatu = 1;
                        unReadBox.setVisibility(View.VISIBLE);
                        unReadBox.startAnimation(animShow);
                    }
                } else {
                    if (unReadBox.getVisibility() != View.VISIBLE) return;
                    if (animStatu != 2) {
                        animStatu = 2;
                        unReadBox.startAnimation(animHide);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                unReadBox.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                }
            }
        });
    }

    private View unReadBox;
    private TextView unReadText;
    private Animation animShow, animHide;
    /**
     * Both animations move the badge across 1.2 of its own width over 1000 ms; the badge starts
     * hidden, and tapping it scrolls smoothly to the last message.
     */
    private void initUnReadBox() {
        unReadBox = findViewById(R.id.chat_main_unread_box);
        unReadText = (TextView) findViewById(R.id.chat_main_unread_text);

        animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, 0.f);
        animShow.setDuration(1000);
        animShow.setRepeatCount(0);
        animShow.setFillAfter(false);
        animShow.setInterpolator(new AccelerateDecelerateInterpolator());

        animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.f,
                Animation.RELATIVE_TO_SELF, 0.f);
        animHide.setDuration(1000);
        animHide.setRepeatCount(0);
        animHide.setFillAfter(false);
        animHide.setInterpolator(new AccelerateDecelerateInterpolator());

        unReadBox.setVisibility(View.GONE);
        unReadBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.smoothScrollToPosition(messageInfos.size() - 1);
            }
        });
    }

    /**
     * Emoji columns per row; a page holds 3 rows of 7, which is 21 emoji.
     */
    private int emojiNumCount     = 7;

    /**
     * 加载常用表情名称，文件名为 emoji_5...
     */
    private List<String> getEmojiList() {
        // Puts emoji_85 to emoji_116 (32 names) first, then emoji_1 to emoji_73 (73 names), 105 in
        // all.
        List<String> emoji = new ArrayList<String>();
        for (int i = 85; i <= 116; i++) {
            emoji.add("emoji_" + i);
        }
        for (int i = 1; i <= 73; i++) {
            emoji.add("emoji_" + i);
        }
        return emoji;
    }

    /**
     * 将emoji列表拆分，每页 3 * emojiNumCount 个
     */
    private SparseArray<List<String>> spliteEmojiList() {
        SparseArray<List<String>> spliteRets = new SparseArray<List<String>>();
        List<String> emojiList = getEmojiList();
        //总共有多少页fragment
        int fragmentNumCount = emojiList.size()/ (3 * emojiNumCount);

        for (int i = 0; i < fragmentNumCount; i++) {
            spliteRets.put(i, emojiList.subList(i * (3 * emojiNumCount), (i + 1) * (3 * emojiNumCount)));
        }
        if (getEmojiList().size() % (3 * emojiNumCount) != 0) {
            spliteRets.put(fragmentNumCount, emojiList.subList(fragmentNumCount * (3 * emojiNumCount), emojiList.size()));
        }
        return spliteRets;
    }


    /**
     * The chat notification is cancelled under the partner uid's hashCode as its id.
     */
    private void clearNotification() {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null && fCustomerVo != null && fCustomerVo.uid != null) {
            nm.cancel(fCustomerVo.uid.hashCode());
        }
    }

    /**
     * 显示表情
     */
    private void showEmojiGridView() {
        // Unchecking the toggle and calling togInfoSelect forces text input so the emoji go into
        // the text box.
        hideExpra();
        mToggleBtn.setChecked(false);
        togInfoSelect();
        emoji_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏表情选择框
     */
    private void hideEmojiGridView() {
        hideExpra();
        emoji_layout.setVisibility(View.GONE);
    }

    /**
     * 更新列表中同一发送时间消息的发送状态
     *
     * @param messageInfo
     */
    private void modifyMessageState(MessageInfo messageInfo) {
        Log.e(TAG, "modifyMessageState");
        for (int i = 0; i < messageInfos.size(); i++) {
            if (messageInfo.getSendTime() == messageInfos.get(i).getSendTime()) {
                messageInfos.get(i).setSendState(messageInfo.getSendState());
                adapter.notifyDataSetInvalidated();
                break;
            }
        }
    }

    /**
     * 长按每一项会出发这个接口回调 此时应该出现弹出框 进行复制和删除等操作
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View arg1, int pos, long arg3) {
        // The menu opens only outside delete mode and not for types 7, 8 and 201; the long press
        // is always consumed, so no click follows.
        if (!adapter.getShowDelete()) {
            if (messageInfos.get(pos).type != 8 && messageInfos.get(pos).type != 7 && messageInfos.get(pos).type != 201)
                showTranslaDialog(context, pos);
        }
        return true;
    }

    /**
     * 显示重发对话框
     */
    private void showResendDialog(final MessageInfo messageInfo) {
        // Bottom-sheet dialog for one failed message: "resend" first sets its state to 2 and
        // redraws, then sends it again by type.
        final Dialog dlg = new Dialog(context, R.style.MMThem_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.add_block_prompt_dialog, null);
        // The large minimum width makes the sheet as wide as it can be; bottom gravity with y
        // -1000 keeps it at the bottom of the screen.
        layout.setMinimumWidth(10000);

        TextView prompt = (TextView) layout.findViewById(R.id.prmopt);
        prompt.setText(getString(R.string.whether_to_resend));
        Button btnOk = (Button) layout.findViewById(R.id.okbtn);
        Button btnCancle = (Button) layout.findViewById(R.id.cancelbtn);
        btnOk.setText(getString(R.string.resend_send));
        btnCancle.setText(getString(R.string.resend_cancle));
        btnOk.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                messageInfo.sendState = 2;
                adapter.notifyDataSetChanged();
                btnResendAction(messageInfo);
            }
        });

        btnCancle.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        Window window = dlg.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = -1000;
        wl.gravity = Gravity.BOTTOM;

        dlg.onWindowAttributesChanged(wl);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.setContentView(layout);
        dlg.show();

    }

    /**
     * Builds the long-press menu for message pos. Recall shows for the user's own message sent up
     * to 2 minutes ago, and always for the room creator in a group chat, unless the type switch
     * hides it. After the switch, auto and professional translation are hidden for every type and
     * delete is shown.
     */
    private void showTranslaDialog(final Context context, final int pos) {
        final Dialog dlg = new Dialog(context, R.style.MMThem_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.chat_detail_longclick_dialog, null);
        layout.setMinimumWidth(10000);
        final MessageInfo info = messageInfos.get(pos);
        TextView prompt = (TextView) layout.findViewById(R.id.prmopt);
        prompt.setText("");
        View btn1_big = layout.findViewById(R.id.btn1);// 当成大菊花用
        TextView btn1_text = (TextView) layout.findViewById(R.id.btn1_text);// 大菊花文字
        Button btn2 = (Button) layout.findViewById(R.id.btn2);//默认翻译
        Button btn3 = (Button) layout.findViewById(R.id.btn3);// 复制
        Button btn4 = (Button) layout.findViewById(R.id.btn4);//转发
        Button btn5 = (Button) layout.findViewById(R.id.btn5);// 取消
        Button btn6 = (Button) layout.findViewById(R.id.btn6);// 删除
        Button btn7 = (Button) layout.findViewById(R.id.btn7);// 撤回
        btn1_text.setText(getString(R.string.auto_trans));
        btn2.setText(getString(R.string.profession_trans));
        btn3.setText(getString(R.string.copy));
        btn4.setText(getString(R.string.forward));
        btn5.setText(getString(R.string.cancel));
        btn6.setText(getString(R.string.delete_btn_text));
        btn7.setText(getString(R.string.recall));
        btn7.setVisibility(info.fromId.equals(getLoginInfo().uid) ? View.VISIBLE : View.GONE);
        // 120000 ms is 2 minutes: a message sent 3 minutes before SendMsgHelper's time (180000 ms)
        // loses the recall button.
        if ((sendMsgHelper.getSendtime() - info.getSendTime()) > 120000L) {
            btn7.setVisibility(View.GONE);
        }
        SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
        RoomTable roomTable = new RoomTable(db);
        Room room = roomTable.query(mRoomName + "");
        if (mIsRoom == 1 && room != null && room.creatorUid != null && room.creatorUid.equals(GalriTraCommon.getUid(context))) {
            btn7.setVisibility(View.VISIBLE);
        }
        switch (info.getType()) {
            case 1:
                btn1_big.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
                btn3.setText(getString(R.string.save_photo));
                break;
            case 2:
                btn3.setVisibility(View.GONE);
                btn4.setVisibility(View.GONE);
                break;
            case 3:
                break;
            case 6:
            case 9:
            case 12:
                btn1_big.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
                btn3.setVisibility(View.GONE);
                break;
            case 10:
                btn1_big.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
                btn3.setVisibility(View.GONE);
                btn4.setVisibility(View.GONE);
                break;
            case 13:
                btn1_big.setVisibility(View.GONE);
                btn3.setVisibility(View.GONE);
                btn7.setVisibility(View.GONE);
                break;
            case 14:
                btn1_big.setVisibility(View.GONE);
                btn3.setVisibility(View.GONE);
                btn4.setVisibility(View.GONE);
                break;
            case 16:
                btn1_big.setVisibility(View.GONE);
                btn3.setVisibility(View.GONE);
                btn4.setVisibility(View.GONE);
                btn7.setVisibility(View.GONE);
                break;
            default:
                btn3.setVisibility(View.GONE);
                break;
        }
        btn6.setVisibility(View.VISIBLE);
        btn2.setVisibility(View.GONE);
        btn1_big.setVisibility(View.GONE);
        // Voice translation needs a known source language that differs from the user's; it marks
        // the message as translating (2) in the list and the database and starts
        // TranslationVoiceTask. Text is marked in memory only and sent to TranslationTask.
        btn1_big.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                SQLiteDatabase db = DBHelper.getInstance(ChatMainActivity.this.context).getWritableDatabase();
                MessageTable messageTable = new MessageTable(db);
                switch (info.type) {
                    case 2: // 语音
                        if (StringHelper.isNullOrEmpty(info.lan)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(R.string.can_nat_trans_lan_null);
                                }
                            });
                            break;
                        } else if (info.lan.equals(GalriTraCommon.getTranslationLanguage())) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(R.string.can_nat_trans_lan_same);
                                }
                            });
                            break;
                        } else {
                            messageInfos.get(pos).setIstranslat(2);
                            info.setIstranslat(2);
                            messageTable.updataIstranslat(info);
                            new TranslationVoiceTask(info).execute();
                        }
                        break;
                    case 3: // 文字
                        messageInfos.get(pos).setIstranslat(2);
                        info.setIstranslat(2);
                        new TranslationTask(info).execute();
                        break;
                }
                adapter.notifyDataSetChanged();
            }
        });

        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatMainActivity.this, ChooseTranslatorActivity.class);
                intent.putExtra("MessageInfo", info);
                intent.putExtra("isCreatRoom", false);
                startActivity(intent);
            }
        });

        // For images a toast shows where the photo is saved; text is copied to the clipboard; the
        // dialog closes for every type.
        btn3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (info.type) {
                    case 1:
                        try {
                            showToast(getString(R.string.save_to) + "\n" + StringConstants.PHOTOPATH + "/" + SaveReadLocalImg.getFilename(info.content));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        ClipboardManager cmb = (ClipboardManager) getSystemService(
                                Context.CLIPBOARD_SERVICE);
                        cmb.setText(info.getContent());
                        break;
                }
                dlg.dismiss();
            }
        });
        //forward
        btn4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 13 is forwarded by picking a group and leaves the dialog open; every other
                // type opens ForWardMsgActivity and closes it.
                if (info.getType() != 13) {
                    Intent i = new Intent(context, ForWardMsgActivity.class);
                    i.putExtra("MessageInfo", info);
                    startActivity(i);
                    dlg.dismiss();
                } else {
                    Intent intent = new Intent(ChatMainActivity.this.context, ChatGroupsActivity.class);
                    intent.putExtra("forwardMsg", true);
                    intent.putExtra("MessageInfo", info);
                    startActivity(intent);

                }
            }
        });
        btn6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                showDeleteView();
            }
        });
        btn5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        btn7.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // After the recall, a REFRESH_ADAPTER with flag 1 reloads the list from the
                // database and shows the recall notice.
                sendMsgHelper.recallMsg(info, fCustomerVo.uid, mIsRoom);
                // flag 1: 刷新后提示已撤回
                Intent intent = new Intent(REFRESH_ADAPTER);
                intent.putExtra("flag", 1);
                sendBroadcast(intent);
                dlg.dismiss();
            }
        });
        Window window = dlg.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = -1000;
        wl.gravity = Gravity.BOTTOM;

        dlg.onWindowAttributesChanged(wl);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.setContentView(layout);
        dlg.show();
    }

    /**
     * Asks whether to forward a message waiting in preferences. "Yes" forwards it and "give up"
     * drops it, and both clear the pending key; cancel leaves the key, so the prompt comes back
     * the next time the screen is built.
     */
    private void showForWardDialog(final Context context, final MessageInfo info) {
        final Dialog dlg = new Dialog(context, R.style.MMThem_DataSheet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.chat_detail_longclick_dialog, null);
        layout.setMinimumWidth(10000);
        TextView prompt = (TextView) layout.findViewById(R.id.prmopt);
        prompt.setText(getString(R.string.is_sure_to_forward));
        View btn1_big = layout.findViewById(R.id.btn1);
        Button btn2 = (Button) layout.findViewById(R.id.btn2);//yes
        Button btn3 = (Button) layout.findViewById(R.id.btn3);// no
        Button btn4 = (Button) layout.findViewById(R.id.btn4);
        Button btn5 = (Button) layout.findViewById(R.id.btn5);// cancle

        btn2.setText(getString(R.string.yes));
        btn3.setText(getString(R.string.give_up));
        btn5.setText(getString(R.string.cancel));

        btn1_big.setVisibility(View.INVISIBLE);
        btn4.setVisibility(View.GONE);
        btn2.setVisibility(View.VISIBLE);
        btn3.setVisibility(View.VISIBLE);
        btn5.setVisibility(View.VISIBLE);
        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageInfo messageInfo = sendMsgHelper.forwardMsg(info, String.valueOf(fCustomerVo.uid), mIsRoom);
                if (messageInfo != null) {
                    addMessageInfo(messageInfo);
                }
                dlg.dismiss();
                SharedPreferences.Editor editor = StringsApp.getInstance().getSharedPreferences("local_msg_forward_share", MODE_PRIVATE).edit();
                editor.putString("local_msg_forward_share", null);
                editor.commit();
            }
        });
        btn3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = StringsApp.getInstance().getSharedPreferences("local_msg_forward_share", MODE_PRIVATE).edit();
                editor.putString("local_msg_forward_share", null);
                editor.commit();
                dlg.dismiss();
            }
        });

        btn5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        Window window = dlg.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = -1000;
        wl.gravity = Gravity.BOTTOM;

        dlg.onWindowAttributesChanged(wl);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.setContentView(layout);
        dlg.show();
    }

    /**
     * Hold-to-talk handling: pressing starts the recorder dialog, lifting stops it, and a
     * recording still running after 61 seconds is stopped by the posted runnable.
     */
    class OnVoice implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (emoji_layout.getVisibility() == View.VISIBLE) {
                        hideEmojiGridView();
                    }
                    // A press within 300 ms of the last stop, or on an unsupported version, starts
                    // nothing.
                    if (System.currentTimeMillis() - Voice_time > 300 && !GalritraCenter.getInstance().helper.isVersionNotSupport(ChatMainActivity.this)) {
                        // Scrolling of the layout is turned off while the finger is down and on
                        // again on ACTION_UP.
                        setLayoutIsNoScroll(true);
                        mVoiceSendBtn.setBackgroundResource(R.drawable.round_corner_rect_blue_hl);

                        if (!FeatureFunction.checkSDCard())
                            break;

                        mVoiceSendBtn.setText(getString(R.string.relax_finish_recode));
                        mReaderImpl.showDg();
                        isrecording = true;

                        // 录音最长61秒后自动停止
                        handler.postDelayed(runnable, 61 * 1000);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    stop_recording();
                    setLayoutIsNoScroll(false);
                    break;
            }
            return true;
        }

        /**
         * 防止再按住大于60秒不动发生的问题,用handler技术
         */
        Runnable runnable = new Runnable() {
            public void run() {
                stop_recording();
            }
        };

        /**
         * Always records the stop time. Only a running recording resets the button, closes the
         * recorder dialog (ReaderImpl.stop then sends or rejects the file) and cancels the
         * 61-second timeout.
         */
        private void stop_recording() {
            Voice_time = System.currentTimeMillis();
            if (isrecording) {
                mVoiceSendBtn.setBackgroundResource(R.drawable.round_corner_rect_white_new);
                mVoiceSendBtn.setText(getString(R.string.pressed_to_record));
                mReaderImpl.cancelDg();
                isrecording = false;
                handler.removeCallbacks(runnable);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_box_btn_send:
                sendText();
                break;
            case R.id.chat_box_btn_info:
                // Voice mode is entered only after RECORD_AUDIO is granted; a refusal leaves the
                // input bar as it is.
                new RxPermissions(this).request(neededPermissions)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    togInfoSelect();
                                    hideSoftKeyboard();
                                    hideEmojiGridView();
                                }
                            }
                        });
                break;
            case R.id.chat_box_btn_add:
                btnAddAction();
                break;
            case R.id.chat_box_btn_imo:
                btnEmojiAction();
                break;
            case R.id.chat_main_delete_item:
                if (messageInfos != null) {
                    // The database work runs on the io scheduler over a copy, so it does not
                    // iterate messageInfos while the main thread changes it.
                    final List<MessageInfo> snapshot = new ArrayList<>(messageInfos);
                    final List<MessageInfo> deletedata = new ArrayList<>();
                    Observable.defer(new Func0<Observable<String>>() {
                        @Override
                        public Observable<String> call() {
                            SQLiteDatabase db = DBHelper
                                    .getInstance(context).getWritableDatabase();
                            MessageTable messageTable = new MessageTable(db);
                            for (MessageInfo message : snapshot) {
                                int type = message.getType();
                                if (message.isDelete) {
                                    // Only types 3, 1, 2, 12, 9, 10 and 13 are deleted; other
                                    // marked messages stay, and the reload in hideDeleteView shows
                                    // them again.
                                    if (type == 3 || type == 1 || type == 2 || type == 12 || type == 9 || type == 10 || type == 13) {//这些类型可以直接删除
                                        messageTable.delete(message);
                                        deletedata.add(message);
                                    }
                                }
                            }
                            return Observable.just("");
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<String>() {
                                           @Override
                                           public void call(String s) {
                                               // Rows are removed from the shown list on the main
                                               // thread, after the database delete is done.
                                               messageInfos.removeAll(deletedata);
                                               adapter.notifyDataSetChanged();
                                               hideDeleteView();
                                           }
                                       }
                                    , new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            // On an error delete mode still ends, so the input bar
                                            // comes back.
                                            hideDeleteView();
                                            throwable.printStackTrace();
                                        }
                                    });
                }
                break;
            case R.id.chat_box_expra_btn_vote:
                Intent intent = new Intent(context, VoteListActivity.class);
                intent.putExtra("roomName", fCustomerVo.uid);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onNavRightBtnClick() {
        jumpToChatInfoDetail();
    }

    /**
     * A single chat opens the partner's profile with no result. Otherwise the room detail screen
     * opens for RESULT_CHATSETAIL, with the tree chat product when there is one, and with the room
     * name and owner flag for a group.
     */
    private void jumpToChatInfoDetail() {
        Log.d("jumpToChatInfoDetail", "   0   " + System.currentTimeMillis());
        if (mIsRoom == 0) {
            Intent detailIntent = new Intent(context, CompInfoActivity.class);
            detailIntent.putExtra("userid", fCustomerVo.userID);
            detailIntent.putExtra("Login", fCustomerVo);
            context.startActivity(detailIntent);
        } else {
            Intent detailIntent = new Intent(context, ChatDetailActivity.class);//ChatDetailActivity
            detailIntent.putExtra("isroom", mIsRoom);
            if (chatMainTreeChat.getProductChat() != null)
                detailIntent.putExtra("productChat", chatMainTreeChat.getProductChat());
            if (mIsRoom == 1) {
                detailIntent.putExtra("roomname", mRoomName);
                detailIntent.putExtra("isOwner", getIntent().getIntExtra("isOwner", 0));
            } else {
                detailIntent.putExtra("user", fCustomerVo);
            }
            startActivityForResult(detailIntent, RESULT_CHATSETAIL);
        }
    }

    public void hideSoftKeyboard() {
        hideSoftKeyboard(this.getCurrentFocus());
    }

    /**
     * A null view hides nothing; the window token of the view that has focus is needed to close
     * the keyboard.
     */
    public void hideSoftKeyboard(View edit) {
        InputMethodManager input_method_managed = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (edit != null) {
            // 隐藏软键盘
            input_method_managed.hideSoftInputFromWindow(edit.getWindowToken(),
                    0);
        }
    }

    /**
     * Inserts at the cursor only while more than 11 characters are left under 1000: length 988
     * leaves 12 and inserts, 989 leaves 11 and does not.
     */
    public void setEmojiEdit(SpannableString emoji) {
        Editable editable = mContentEdit.getEditableText();
        if ((1000 - mContentEdit.getText().length() > 11)) {
            editable.insert(mContentEdit.getSelectionStart(), emoji);
        }
    }

    /**
     * 设置表情的高度
     */
    public void setEmojilayoutParam(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        float diXdpi = this.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                screenWidth*4/emojiNumCount);
        emoji_layout.setLayoutParams(params);

        emoji_vierpager.setOnDispatchTouchEventListener(new OnDispatchTouchEventListener() {
            @Override
            public void dispatchTouchEvent(MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setLayoutIsNoScroll(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        setLayoutIsNoScroll(false);
                        break;
                }

            }
        });
    }

    /**
     * The keys are 0 to n-1 in order, so keyAt(i) equals i and pages keep their split order: 105
     * emoji give fragments 0 to 4.
     */
    private void setEmojiFragments(SparseArray<List<String>> spliteRets) {
        emojiFragments = new ArrayList<EmojiFragment>();
        for(int i=0; i<spliteRets.size(); i++) {
            List<String> emoji = spliteRets.valueAt(spliteRets.keyAt(i));
            EmojiFragment fragment = new EmojiFragment();
            fragment.setList(emoji);
            emojiFragments.add(fragment);
        }
    }

    /**
     * Finds the delete bar and input bar on first use, swaps them and turns on delete mode in the
     * adapter so rows can be marked.
     */
    private void showDeleteView() {
        hideExpra();
        hideSoftInput();
        hideEmojiGridView();
        if (deleteView == null) {
            deleteView = findViewById(R.id.chat_main_delete_item);
            deleteView.setOnClickListener(this);
        }
        if (inputView == null) {
            inputView = findViewById(R.id.RelativeLayout1);
        }
        inputView.setVisibility(View.GONE);
        deleteView.setVisibility(View.VISIBLE);
        adapter.setShowDelete(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaves delete mode and broadcasts REFRESH_ADAPTER, so the list is reloaded from the database
     * instead of patched in place.
     */
    private void hideDeleteView() {
        if (deleteView == null) {
            deleteView = findViewById(R.id.chat_main_delete_item);
            deleteView.setOnClickListener(this);
        }
        if (inputView == null) {
            inputView = findViewById(R.id.RelativeLayout1);
        }
        inputView.setVisibility(View.VISIBLE);
        deleteView.setVisibility(View.GONE);
        adapter.setShowDelete(false);
        sendBroadcast(new Intent(REFRESH_ADAPTER));
    }

    /**
     * In delete mode a tap flips the row's delete mark; outside it taps do nothing here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.getShowDelete()) {
            ((MessageInfo) adapter.getItem(position)).isDelete = !((MessageInfo) adapter.getItem(position)).isDelete;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showProgressDialog(String msg) {
        super.showProgressDialog(msg);
    }

    @Override
    public void showToast(int strId) {
        super.showToast(strId);
    }

    @Override
    public void showToast(String strMsg) {
        super.showToast(strMsg);
    }

    private CompositeSubscription mSubscriptions;

    /**
     * When the flag is true and ChatMainExper exists, its order entry is hidden.
     */
    public void setIsHavePA(boolean isHavePA) {
        this.isHavePA = isHavePA;
        if (chatMainExper != null && isHavePA) {
            chatMainExper.setOrderGone();
        }
    }

    public void setQuestions(HelpQuestions questions) {
        this.questions = questions;
    }
    /**
     * Read once in initComponent; the receiver updates opconnectState from then on.
     */
    private boolean isOpconnect() {
        return true;
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

    }

}
