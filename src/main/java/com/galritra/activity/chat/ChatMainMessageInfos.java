/*
 * Keeps one shared instance that loads the message list for a chat screen, pages older history
 * from the server and a local SQLite message table, and then adds one-time notices to the
 * conversation. getInstance rebinds it to the current activity, handler and adapter, and init
 * stores the list the adapter shows and starts the first load through getMsgByWeb. When that first
 * load finishes or fails, initWhenFirstGetMsg resets stale send states and may retry translations.
 * For one-to-one chats it also fetches the partner's language, whose reply starts the time-zone,
 * friend, order-count and parent-account checks. The isInGet and isNoMore flags keep loads from
 * overlapping and stop paging once history runs out.
 */
package com.galritra.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.action.SendMsgHelper;
import com.galritra.action.TranslationTask;
import com.galritra.action.TranslationVoiceTask;
import com.galritra.activity.order.OrdersMineActivity;
import com.galritra.adapter.ChatMainAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.db.SessionTable;
import com.galritra.db.UserTable;
import com.galritra.entity.HelpQuestion;
import com.galritra.entity.HelpQuestions;
import com.galritra.entity.Login;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.chat.ChatParentAccount;
import com.galritra.entity.chat.MsgData;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.ChatHelper;
import com.galritra.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChatMainMessageInfos {

    /**
     * True when the agent entry stored for the current user names this chat's partner; set by
     * initAgent and read by initFriendNotice and getTheotherLan.
     */
    private boolean isAgent = false;

    /**
     * Set once no older messages can be found; from then on getMsgByWeb returns at once.
     */
    private boolean isNoMore = false;

    /**
     * Keeps getMsgByWeb calls from overlapping; set before a load starts and cleared in every
     * branch that ends it.
     */
    private boolean isInGet = false;

    private ListView listView;

    private ChatMainActivity context;

    private Login fCustomerVo;

    /**
     * 0 marks a one-to-one chat, the only case that inserts the partner's user row and runs the
     * language, agent and notice steps; the value is also passed to the server and table queries.
     */
    private int isRoom;

    /**
     * Partner's language from the server, kept only when GalriTraCommon.getLanguageName recognizes
     * it; getTheotherLan falls back to it.
     */
    private String othersLan;

    /**
     * Cursor of the last server fetch; when the head message still has this send time, the server
     * has nothing older, so the next page is read from the local table.
     */
    private String lastTimeS = "";

    /**
     * The adapter's own backing list, changed in place; older pages go in at index 0, so the head
     * holds the oldest loaded message.
     */
    private List<MessageInfo> messageInfos;

    private Handler handler;

    private ChatMainAdapter adapter;

    private SQLiteDatabase db;

    private MessageTable messageTable;

    private UserTable userTable;

    private SessionTable sessionTable;

    private SendMsgHelper sendMsgHelper;

    /**
     * The table helpers built here stay with the instance, because getInstance on reuse only swaps
     * the screen-bound fields.
     */
    private ChatMainMessageInfos(ChatMainActivity context, Handler handler, int isRoom, Login fCustomerVo,
                                 ChatMainAdapter adapter) {
        this.context = context;
        this.isRoom = isRoom;
        this.fCustomerVo = fCustomerVo;
        this.handler = handler;
        this.adapter = adapter;

        db = DBHelper.getInstance(this.context).getReadableDatabase();
        messageTable = new MessageTable(db);
        userTable = new UserTable(db);
        sessionTable = new SessionTable(db);
        sendMsgHelper = new SendMsgHelper(this.context);
    }

    /**
     * Survives from one chat screen to the next until clear releases it.
     */
    private static ChatMainMessageInfos chatMainMessageInfos;

    public static ChatMainMessageInfos getInstance(ChatMainActivity context, Handler handler, int isRoom,
                                                   Login fCustomerVo, ChatMainAdapter adapter) {
        // On reuse, the paging state (isNoMore, lastTimeS) and isAgent are reset so they do not
        // carry over from the previous chat, and isInGet is cleared so the new chat can load.
        // messageInfos is replaced only when init runs, and othersLan is not reset here.
        if (chatMainMessageInfos == null) {
            chatMainMessageInfos = new ChatMainMessageInfos(context, handler, isRoom, fCustomerVo, adapter);
        } else {
            chatMainMessageInfos.setContext(context);
            chatMainMessageInfos.setIsRoom(isRoom);
            chatMainMessageInfos.setfCustomerVo(fCustomerVo);
            chatMainMessageInfos.setHandler(handler);
            chatMainMessageInfos.setAdapter(adapter);
            chatMainMessageInfos.isAgent = false;
            chatMainMessageInfos.isNoMore = false;
            chatMainMessageInfos.lastTimeS = "";
            chatMainMessageInfos.isInGet = false;
        }

        // Recreates the send helper, bound to the passed screen, when the field is null.
        if (chatMainMessageInfos.sendMsgHelper == null) {
            chatMainMessageInfos.sendMsgHelper = new SendMsgHelper(context);
        }
        return chatMainMessageInfos;
    }

    public void setContext(ChatMainActivity context) {
        this.context = context;
    }

    public void setIsRoom(int isRoom) {
        this.isRoom = isRoom;
    }

    public void setfCustomerVo(Login fCustomerVo) {
        this.fCustomerVo = fCustomerVo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setAdapter(ChatMainAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Optional; without it, paging still adds rows but does not move the scroll position.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Call after getInstance with the list the adapter displays; nothing happens when no screen is
     * bound.
     */
    public void init(List<MessageInfo> messageInfos) {
        if (context == null) return;

        this.messageInfos = messageInfos;

        // 单聊，如果数据库中没有改用户信息，则添加
        if (userTable.query(fCustomerVo.uid) == null && isRoom == 0) {
            userTable.insert(fCustomerVo, fCustomerVo.groupId);
        }

        getMsgByWeb();
    }

    /**
     * Loads one page of 20. With an empty list it asks for messages before the helper's current
     * send time as page 0; otherwise it asks for messages before the head's send time as page
     * head.page + 1. Server results are stored first and the page is then read back from the
     * table, so the list holds stored rows rather than the raw reply.
     */
    public void getMsgByWeb() {
        if (context == null) return;
        if (isNoMore) return;
        if (isInGet) return;
        isInGet = true;

        final boolean isFirst;
        final String lastTime;
        final int nextPage;
        if (messageInfos.size() == 0) {
            isFirst = true;
            lastTime = String.valueOf(sendMsgHelper.getSendtime());
            nextPage = 0;
        } else {
            isFirst = false;
            lastTime = String.valueOf(messageInfos.get(0).getSendTime());
            nextPage = messageInfos.get(0).page + 1;
            // Example: head sent at 1000 and lastTimeS "1000" means the server already answered
            // for this cursor, so page head.page + 1 comes from the table alone, and an empty
            // result sets isNoMore.
            if (lastTime.equals(lastTimeS)) {
                List<MessageInfo> moreInfos = messageTable.query(fCustomerVo.uid, nextPage, isRoom);

                if (moreInfos == null || moreInfos.size() == 0) {
                    isNoMore = true;
                } else {
                    messageInfos.addAll(0, moreInfos);
                    adapter.notifyDataSetChanged();
                    // After n rows are inserted at the top, selecting row n - 1 keeps the former
                    // head just below it instead of jumping to the start.
                    if (listView != null) listView.setSelection(moreInfos.size() - 1);
                }
                isInGet = false;
                return;
            }
        }

        RestAPI.getInstance()
                .galriTraService()
                .GetMyChatContent(GalriTraCommon.getUid(StringsApp.getInstance()), fCustomerVo.uid, String.valueOf(isRoom), "20",
                        lastTime)
                .map(new Func1<ResponseData<MsgData>, List<MessageInfo>>() {
                    @Override
                    public List<MessageInfo> call(ResponseData<MsgData> stringResponseData) {

                        List<MessageInfo> infos = new ArrayList<MessageInfo>();
                        for (String contentJson : stringResponseData.data.ContentJson) {
                            MessageInfo info = new MessageInfo(contentJson, null);
                            info.setSendState(1);
                            infos.add(info);
                        }
                        messageTable.insert(infos);

                        List<MessageInfo> copyList = messageTable.query(fCustomerVo.uid, nextPage, isRoom);
                        if (isFirst && (copyList == null || copyList.size() == 0)) {
                            isNoMore = true;
                        }
                        lastTimeS = lastTime;
                        return copyList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MessageInfo>>() {
                    @Override
                    public void call(List<MessageInfo> messageInfos) {
                        // isInGet is cleared on the main thread, once the result has arrived.
                        isInGet = false;
                        // The first page is appended to the empty list before first-load setup
                        // runs; later pages go in front of the rows already shown.
                        if (isFirst) {
                            if (messageInfos != null) {
                                ChatMainMessageInfos.this.messageInfos.addAll(messageInfos);
                                adapter.notifyDataSetChanged();
                            }
                            initWhenFirstGetMsg();
                        } else {
                            if (messageInfos != null && messageInfos.size() != 0) {
                                ChatMainMessageInfos.this.messageInfos.addAll(0, messageInfos);
                                adapter.notifyDataSetChanged();
                                if (listView != null) listView.setSelection(messageInfos.size() - 1);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        isInGet = false;

                        // Only the first load falls back, to page 0 of the table, so the chat
                        // still opens with stored history and first-load setup still runs; a
                        // failed older page just ends and can be retried because isInGet is
                        // cleared.
                        if (isFirst) {
                            List<MessageInfo> copyList = messageTable.query(fCustomerVo.uid, 0, isRoom);
                            if (copyList != null) {
                                ChatMainMessageInfos.this.messageInfos.addAll(copyList);
                                adapter.notifyDataSetChanged();
                            }
                            initWhenFirstGetMsg();
                        }
                    }
                });
    }

    // 初始化
    private void initWhenFirstGetMsg() {
        // Group chats stop after the send-state pass. One-to-one chats call initAgent
        // synchronously, so isAgent is settled before the language reply reaches initFriendNotice
        // on the main thread.
        initVoiceState();
        if (isRoom == 0) {
            getOthersLanByWeb();
            initAgent();
        }
    }

    /**
     * Posts one runnable per loaded message. Each sets send states 2 and 11 to 0 in both the table
     * and the list. Messages still marked istranslat 2 more than 61 s after sending are passed to
     * a translation task, measured on device time plus the saved server offset.
     */
    private void initVoiceState() {
        for (int i = 0; i < messageInfos.size(); i++) {
            final MessageInfo messageInfo = messageInfos.get(i);
            final int finalI = i;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (2 == messageInfo.getSendState() || 11 == messageInfo.getSendState()) {
                        // The list can shrink before the runnable runs, so the index is checked
                        // before writing back.
                        if (finalI < messageInfos.size()) {
                            messageInfo.setSendState(0);
                            messageTable.updataSendStatus(messageInfo);

                            messageInfos.get(finalI).setSendState(0);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    SharedPreferences sharedPreferences = StringsApp.getInstance()
                            .getSharedPreferences("locale_time_share", Context.MODE_PRIVATE);
                    // Example: device time 100000, offset 5000 and sendTime 40000 give an interval
                    // of 65000, which is above 61000, so the message is sent for translation
                    // again.
                    long diff = sharedPreferences.getLong("locale_time_share", 0);
                    long localtime = System.currentTimeMillis() + diff;
                    long interval = localtime - messageInfo.getSendTime();
                    if (messageInfo.istranslat == 2 && interval > 61000) {

                        // Type 3 goes to TranslationTask and type 2 to TranslationVoiceTask; other
                        // types are only redrawn.
                        if (messageInfo.type == 3) {
                            new TranslationTask(messageInfo).execute();
                        } else if (messageInfo.type == 2) {

                            new TranslationVoiceTask(messageInfo).execute();
                        }
                        adapter.notifyDataSetChanged();

                    }
                }
            });
        }
    }

    // 系统用户的常见问题
    private void initHiGalritra() {
        // For a system user only: fetches the question list and passes it to the screen. It then
        // stores and shows the first question as a message unless that exact text is already in
        // the list. Request errors are ignored.
        if (context == null) return;

        if (!GalritraCenter.getInstance().helper.isSystemUser(fCustomerVo.userID)) return;
        RestAPI.getInstance().galriTraService().GetQusList().subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<List<HelpQuestion>>>() {
            @Override
            public void call(ResponseData<List<HelpQuestion>> listResponseData) {
                HelpQuestions questions = new HelpQuestions(listResponseData.data);
                context.setQuestions(questions);
                String messageStr = questions.questionMap.get(0).content;
                if (!chatMainMessageInfos.MsgExist(messageStr)) {
                    MessageInfo info = sendMsgHelper.saveTextMsg(messageStr, String.valueOf(fCustomerVo.uid),
                            GalriTraCommon.getUid(context), 0);
                    context.addMessageInfo(info);
                    ChatHelper.CreatSession(fCustomerVo.uid, 0);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        });
    }


    // 代理消息
    private void initAgent() {
        // The stored agent entry is a Login JSON under "agent" for the current user id. If its uid
        // matches the partner, the agent_tips notice with the partner's display name is saved
        // once, checked by exact content. Parse errors are printed and leave isAgent unchanged.
        if (context == null) return;

        String agentStr = GalritraCenter.getInstance().sharedHelper.getString("agent", GalriTraCommon.getUserId(context));
        // Rejects the literal text "null" as well as an empty entry.
        if (!StringHelper.isNullOrEmpty(agentStr) && !agentStr.equals("null")) {
            try {
                if (new Login(new JSONObject(agentStr)).uid.equals(fCustomerVo.uid)) {
                    isAgent = true;
                }
                Login currentUser = GalriTraCommon.getLoginResult(context);
                if (isAgent && currentUser != null) {
                    if (!MsgExist(String.format(context.getString(R.string.agent_tips), fCustomerVo.getShowName()))) {
                        sendMsgHelper.saveTextMsg(String.format(context.getString(R.string.agent_tips), fCustomerVo.getShowName()), fCustomerVo.uid, currentUser.uid, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both outcomes continue with afterGetLanByWeb, so the follow-up checks still run when the
     * lookup fails, and getTheotherLan then relies on message data alone.
     */
    private void getOthersLanByWeb() {
        RestAPI.getInstance()
                .galriTraService()
                .getAppChatLang(fCustomerVo.uid, "getAppChatLang")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<String>>() {
                    @Override
                    public void call(ResponseData<String> data) {
                        String lan = data.data;
                        if (GalriTraCommon.getLanguageName(lan) != null) {
                            othersLan = lan;
                        }
                        afterGetLanByWeb();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        afterGetLanByWeb();
                    }
                });
    }

    // 获取网络数据后的操作
    private void afterGetLanByWeb() {
        initTimeZone();
        initFriendNotice();
        getOrderCount();
        getParentAccount();
    }

    // 时差提示
    private void initTimeZone() {
        // Adds a time-zone notice when the partner's language differs from the user's translation
        // language and no recent notice is in the list.
        if (isRoom != 0) return;

        String languageStr = getTheotherLan();
        if (languageStr != null && context != null && !languageStr.equals(GalriTraCommon.getTranslationLanguage())) {
            if (!TimeZoneMsgExist()) {
                MessageInfo info = sendMsgHelper.sendTimeZoneMsg(fCustomerVo.uid, isRoom);
                if (info != null) {
                    context.addMessageInfo(info);
                }
            }
        }
    }

    // 好友提示
    private void initFriendNotice() {
        boolean isFriend = fCustomerVo.isFriend == 0 ? false : true;
        // Example: isFriend 0 with groupId -1 and no agent flag gives false, so system notice 401
        // is added unless a type 7 message with system_msg_type 401 already exists. Any groupId >=
        // 0 counts as true.
        boolean isHaveGroupId = isFriend == false && fCustomerVo.groupId >= 0 ? true : isFriend;
        isHaveGroupId = isAgent == true ? true : isHaveGroupId;
        if (isRoom == 0 && !isHaveGroupId && !SystemMsgExist(7, 401)) {
            MessageInfo info = sendMsgHelper.sendSystemMsg(fCustomerVo.uid, 0, 401);
            if (info != null && context != null) {
                context.addMessageInfo(info);
            }
        }
    }

    /**
     * Recent means a type 201 message sent less than 1830000 ms, which is 30.5 minutes, before the
     * current device time.
     */
    private Boolean TimeZoneMsgExist() {
        if (messageInfos != null && messageInfos.size() > 0) {
            for (int i = messageInfos.size() - 1; i >= 0; i--) {
                MessageInfo info = messageInfos.get(i);
                if (info.getType() == 201 && System.currentTimeMillis() - info.getSendTime() < 1830000) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans newest to oldest and returns the lan of the first message that carries one and was
     * sent by someone else; that early return skips the pruning below. In agent chats the scan
     * also removes repeated agent_tips notices from the list and table. The tracked notice is
     * dropped once it is more than 86400000 ms, one day, older than the send helper's time.
     * Returns "en" without a screen, and null when neither the messages nor othersLan give a
     * language.
     */
    public String getTheotherLan() {
        if (context == null) return "en";

        if (messageInfos != null && messageInfos.size() > 0) {
            MessageInfo infoCopy = null;
            for (int i = messageInfos.size() - 1; i >= 0; i--) {
                MessageInfo info = messageInfos.get(i);

                if (!StringHelper.isNullOrEmpty(info.lan) && context != null && !info.fromId.equals(GalriTraCommon.getUid(context))) {
                    return info.lan;
                }
                if (isAgent) {
                    if (info.content.equals(String.format(context.getString(R.string.agent_tips), fCustomerVo.getShowName()))) {
                        if (infoCopy != null) {
                            messageInfos.remove(infoCopy);
                            messageTable.delete(infoCopy);
                        } else {
                            infoCopy = info;
                        }
                    }
                }
            }

            if (infoCopy != null && sendMsgHelper.getSendtime() - infoCopy.sendTime > 86400000) {
                messageInfos.remove(infoCopy);
                messageTable.delete(infoCopy);
            }
        }

        if (othersLan != null) {
            return othersLan;
        }
        return null;
    }

    /**
     * Exact match on content anywhere in the list; a message with empty content never matches.
     */
    public Boolean MsgExist(String content) {
        if (messageInfos != null && messageInfos.size() > 0) {
            for (int i = messageInfos.size() - 1; i >= 0; i--) {
                MessageInfo info = messageInfos.get(i);
                if (!StringHelper.isNullOrEmpty(info.content) && info.content.equals(content)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only messages of msgType are parsed, as JSON; content that fails to parse is printed and
     * skipped.
     */
    public Boolean SystemMsgExist(int msgType, int systemMsgType) {
        if (messageInfos != null && messageInfos.size() > 0) {
            for (int i = messageInfos.size() - 1; i >= 0; i--) {
                MessageInfo info = messageInfos.get(i);
                if (info.getType() == msgType) {
                    try {
                        if (new JSONObject(info.content).getInt("system_msg_type") == systemMsgType) {
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    // 正在进行中的订单
    private void getOrderCount() {
        // Views are looked up before the request so the callback uses these references. A positive
        // count shows the row with the number and opens OrdersMineActivity on tap; zero hides it.
        if (context == null) return;

        final View orderView = context.findViewById(R.id.order_row);
        final TextView orderTextView = (TextView) context.findViewById(R.id.order_row_textview);

        RestAPI.getInstance()
                .galriTraService()
                .getDoingCount(GalriTraCommon.getUserId(context), fCustomerVo.userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<String>>() {
                    @Override
                    public void call(ResponseData<String> stringResponseData) {
                        int count = Integer.valueOf(stringResponseData.data);
                        if (count > 0 && context != null) {
                            orderView.setVisibility(View.VISIBLE);
                            orderTextView.setText(String.format(context.getString(R.string.order_uncomplite), String
                                    .valueOf
                                            (count)));
                            orderView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GalritraCenter.getInstance().helper.putOperationToSp("300601");
                                    Intent intent = new Intent(context, OrdersMineActivity.class);
                                    context.startActivity(intent);
                                }
                            });
                        } else {
                            orderView.setVisibility(View.GONE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * When the partner is a primary account, it marks the screen and sends system notice 451
     * carrying the supplier uid. It skips this when the supplier is the current user or a 451
     * notice is already listed.
     */
    private void getParentAccount() {
        if (context == null) return;

        RestAPI.getInstance().galriTraService().GetParentSupplier(fCustomerVo.userID).subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<ChatParentAccount>>() {
            @Override
            public void call(ResponseData<ChatParentAccount> chatParentAccountResponseData) {
                if (!chatParentAccountResponseData.data.isIsPrimaryAccount()) return;
                context.setIsHavePA(true);
                if (context == null) return;
                if (chatParentAccountResponseData.data.getSupplierInfoModel() == null) return;
                if (String.valueOf(chatParentAccountResponseData.data.getSupplierInfoModel().getUid()).equals
                        (GalriTraCommon.getUid(context)))
                    return;
                if (!SystemMsgExist(7, 451)) {
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("uid", String.valueOf(chatParentAccountResponseData.data.getSupplierInfoModel()
                            .getUid()));
                    sendMsgHelper.sendSystemMsg(fCustomerVo.uid, 0, 451, paramMap);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Releases the shared instance only when it has no screen or belongs to the given one, so a
     * closing older screen leaves a newer screen's instance in place.
     */
    public void clear(ChatMainActivity context) {
        if (chatMainMessageInfos != null && (chatMainMessageInfos.context == null || chatMainMessageInfos.context ==
                context)) {
            chatMainMessageInfos = null;
        }
    }
}
