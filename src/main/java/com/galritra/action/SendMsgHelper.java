/*
 * Builds chat messages of many kinds for the logged-in user, stores each as a row through
 * MessageTable, and hands most of them to a push service by broadcast. Each builder fills a
 * MessageInfo with a random UUID packet id, sender and target ids, the translation language, a
 * type code and a time from getSendtime, then inserts it and usually calls sendMsgs. A few
 * builders only insert a local row in state 1 and send nothing. Voice and photo messages first go
 * through an AsyncTask that uploads the file, swaps the content for the returned URL and only then
 * calls sendMsgs. sendMsgs starts a 20-second timer that finds rows by raw packet id and sets any
 * not in state 1 or 0 to state 0.
 */
package com.galritra.action;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.control.ReaderImpl;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.entity.ChatOrder;
import com.galritra.entity.ChatProduct;
import com.galritra.entity.Login;
import com.galritra.entity.MapInfo;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.ProductNew;
import com.galritra.global.FeatureFunction;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 发送消息类
 */
public class SendMsgHelper {

    /**
     * Wrapper over db; builders insert through it, and sendMsgs and the upload tasks write send
     * state and content through it.
     */
    private MessageTable messageTable;
    /**
     * Caller's context, used for the user id, the audio folder, string resources and the timeout
     * refresh broadcast; the database and toasts go through the application instance instead.
     */
    private Context context;
    private SQLiteDatabase db;

    /**
     * The database comes from the DBHelper obtained for the application instance, not from the
     * passed context.
     */
    public SendMsgHelper(Context context) {
        this.context = context;
        db = DBHelper.getInstance(StringsApp.getInstance()).getWritableDatabase();
        messageTable = new MessageTable(db);
    }

    /**
     * Returns null and stores nothing for null or blank text. The check trims both ends and then
     * strips every carriage return, tab, newline and form feed, so spaces plus a newline become
     * empty and are rejected, while " a", tab, "b" becomes "ab" and passes. The stored content is
     * the original, unstripped string.
     */
    public MessageInfo sendTextMsg(String content, String broadCastID, int isRoom) {
        if (content != null && (!content.trim().replaceAll("\r", "").replaceAll("\t", "").replaceAll("\n", "").replaceAll("\f", "").equals(""))) {
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setRawPacketId(UUID.randomUUID().toString());
            messageInfo.setContent(content);
            messageInfo.setFromId(String.valueOf(GalriTraCommon.getLoginResult(StringsApp.getInstance()).uid));
            messageInfo.setToId(broadCastID);
            messageInfo.lan = GalriTraCommon.getTranslationLanguage();
            messageInfo.isRoom = isRoom;
            messageInfo.type = 3;
            messageInfo.sendTime = getSendtime();
            messageInfo.pullTime = getSendtime();
            // State 11 marks the message as in flight; sendMsgs' timer later turns it into 0
            // unless the row has reached 1 or 0 by then.
            messageInfo.setSendState(11);
            // Inserting before sendMsgs means the row already exists when sendMsgs writes state 0
            // or when its timer looks the message up by raw packet id.
            messageTable.insert(messageInfo);
            sendMsgs(messageInfo);
            return messageInfo;
        }
        return null;
    }

    /**
     * Sends a new message whose content is the raw packet id of toCancel; toCancel itself is
     * neither changed nor updated here.
     */
    public MessageInfo recallMsg(MessageInfo toCancel, String broadCastID, int isRoom) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setRawPacketId(UUID.randomUUID().toString());
        messageInfo.setContent(toCancel.getRawPacketId());
        messageInfo.setFromId(String.valueOf(GalriTraCommon.getLoginResult(StringsApp.getInstance()).uid));
        messageInfo.setToId(broadCastID);
        messageInfo.lan = GalriTraCommon.getTranslationLanguage();
        messageInfo.isRoom = isRoom;
        messageInfo.type = 15;
        messageInfo.sendTime = getSendtime();
        messageInfo.pullTime = getSendtime();
        messageInfo.setSendState(11);
        messageTable.insert(messageInfo);
        sendMsgs(messageInfo);
        return messageInfo;
    }

    /**
     * Stores a local message from the fixed id to the current user, with the language number as
     * content. State 1 and no sendMsgs call mean nothing is broadcast and no timer runs.
     */
    public MessageInfo sendHiGalritraMsg(int language) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setRawPacketId(UUID.randomUUID().toString());
        messageInfo.setContent(String.valueOf(language));
        messageInfo.setFromId("314152");//本地指定“机器人”
        messageInfo.setToId(GalriTraCommon.getUid(context));
        messageInfo.lan = GalriTraCommon.getTranslationLanguage();
        messageInfo.isRoom = 0;
        messageInfo.type = 300;
        messageInfo.sendTime = getSendtime();
        messageInfo.pullTime = getSendtime();
        messageInfo.setSendState(1);
        messageTable.insert(messageInfo);
        return messageInfo;
    }

    /**
     * Same blank check as sendTextMsg, but the sender comes from the caller and the row is only
     * inserted in state 1, never sent.
     */
    public MessageInfo saveTextMsg(String content, String fromId, String broadCastID, int isRoom) {
        if (content != null && (!content.trim().replaceAll("\r", "").replaceAll("\t", "").replaceAll("\n", "").replaceAll("\f", "").equals(""))) {
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setRawPacketId(UUID.randomUUID().toString());
            messageInfo.setContent(content);
            messageInfo.setFromId(fromId);
            messageInfo.setToId(broadCastID);
            messageInfo.lan = GalriTraCommon.getTranslationLanguage();
            messageInfo.isRoom = isRoom;
            messageInfo.type = 3;
            messageInfo.sendTime = getSendtime();
            messageInfo.pullTime = getSendtime();
            messageInfo.setSendState(1);
            messageTable.insert(messageInfo);
            return messageInfo;
        }
        return null;
    }

    /**
     * Sends caller text as a type 8 message after the same blank check as sendTextMsg.
     */
    public MessageInfo sendOutSystemMessage(String content, String broadCastID, int isRoom) {
        if (content != null && (!content.trim().replaceAll("\r", "").replaceAll("\t", "").replaceAll("\n", "").replaceAll("\f", "").equals(""))) {
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setRawPacketId(UUID.randomUUID().toString());
            messageInfo.setContent(content);
            messageInfo.setFromId(String.valueOf(GalriTraCommon.getLoginResult(StringsApp.getInstance()).uid));
            messageInfo.setToId(broadCastID);
            messageInfo.lan = GalriTraCommon.getTranslationLanguage();
            messageInfo.isRoom = isRoom;
            messageInfo.type = 8;
            messageInfo.sendTime = getSendtime();
            messageInfo.pullTime = getSendtime();
            messageInfo.setSendState(11);
            messageTable.insert(messageInfo);
            sendMsgs(messageInfo);
            return messageInfo;
        }
        return null;
    }

    /**
     * Builds the content as JSON with "subtype" first and then each map entry, so a map key
     * "subtype" replaces the number: subType 2 with {"subtype":"x"} yields {"subtype":"x"}. A JSON
     * error returns null before any row is made.
     */
    public MessageInfo sendOutSystemMessage(String broadCastID, int isRoom, int subType, Map<String, String> fieldMap) {
    	MessageInfo messageInfo = new MessageInfo();
    	messageInfo.setRawPacketId(UUID.randomUUID().toString());
    	JSONObject sysMessage = new JSONObject();
        try {
			sysMessage.put("subtype", subType);
			if (fieldMap != null && !fieldMap.isEmpty()) {
				Set<String> keyset = fieldMap.keySet();
				for (String key : keyset) {
					sysMessage.put(key, fieldMap.get(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
    	messageInfo.setContent(sysMessage.toString());
    	messageInfo.setFromId(String.valueOf(GalriTraCommon.getLoginResult(StringsApp.getInstance()).uid));
    	messageInfo.setToId(broadCastID);
    	messageInfo.lan = GalriTraCommon.getTranslationLanguage();
    	messageInfo.isRoom = isRoom;
    	messageInfo.type = 8;
    	messageInfo.sendTime = getSendtime();
    	messageInfo.pullTime = getSendtime();
    	messageInfo.setSendState(11);
    	messageTable.insert(messageInfo);
    	sendMsgs(messageInfo);
    	return messageInfo;
    }

    /**
     * Delegates to reSendMsgs, which sends the stored content again without uploading anything.
     */
    public void resendfileMsg(MessageInfo info) {
        reSendMsgs(info);
    }

    /**
     * content is the remote file path and must pass the same blank check as sendTextMsg. sendMsgs
     * is called while the JSON holds filename, filepath and filesize; localpath is added
     * afterwards, and the row inserted here holds all four keys.
     */
    public MessageInfo Sendfile(String content, String fielname, String broadCastID, String filesize, String localPath, int isRoom) {
        if (content != null && (!content.trim().replaceAll("\r", "").replaceAll("\t", "").replaceAll("\n", "").replaceAll("\f", "").equals(""))) {
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setRawPacketId(UUID.randomUUID().toString());
            JSONObject fileJsonObject = new JSONObject();
            try {
                fileJsonObject.put("filename", fielname);
                fileJsonObject.put("filepath", content);
                fileJsonObject.put("filesize", filesize);
            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }
            messageInfo.setContent(fileJsonObject.toString());
            messageInfo.setFromId(String.valueOf(GalriTraCommon.getLoginResult(StringsApp.getInstance()).uid));
            messageInfo.setToId(broadCastID);
            messageInfo.lan = GalriTraCommon.getTranslationLanguage();
            messageInfo.isRoom = isRoom;
            messageInfo.type = 6;
            messageInfo.sendTime = getSendtime();
            messageInfo.pullTime = getSendtime();
            messageInfo.setSendState(11);
            sendMsgs(messageInfo);
            // The insert below comes after this step, so the stored content is the four-key JSON.
            try {
                fileJsonObject.put("localpath", localPath);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            messageInfo.setContent(fileJsonObject.toString());
            messageTable.insert(messageInfo);
            return messageInfo;
        }
        return null;
    }

    /**
     * Content is MapInfo.getInfo(mapInfo) and fileID is the target id. The sender comes from
     * GalriTraCommon.getUid(context), not from the login result the text builders use.
     */
    public MessageInfo sendMap(MapInfo mapInfo, String fileID, int isRoom) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setContent(MapInfo.getInfo(mapInfo));
        messageInfo.setFromId(GalriTraCommon.getUid(context));
        messageInfo.setToId(fileID);
        messageInfo.lan = GalriTraCommon.getTranslationLanguage();
        messageInfo.setType(4);
        messageInfo.isRoom = isRoom;
        messageInfo.setSendTime(getSendtime());
        messageInfo.setPullTime(getSendtime());
        messageInfo.setRawPacketId(UUID.randomUUID().toString());
        messageInfo.setSendState(11);
        messageTable.insert(messageInfo);
        sendMsgs(messageInfo);
        return messageInfo;
    }

    /**
     * Returns null with a failure toast if the file is missing. The recorder time is cast to int,
     * so a value under 1 after truncation returns null with no toast and no row. Otherwise the row
     * is stored in state 2 with the file name as content and the path in localUrl, and
     * uploadVoiceTask sends it after the upload.
     */
    public MessageInfo sendVoice(File voice, String broadCastID, int isRoom, ReaderImpl recorder) {
        if (voice.exists()) {
            int readertime = (int) recorder.getReaderTime();
            if (readertime < 1) {
                return null;
            }
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setContent(voice.getName());
            messageInfo.setFromId(GalriTraCommon.getUid(context));
            messageInfo.setToId(broadCastID);
            messageInfo.lan = GalriTraCommon.getTranslationLanguage();
            messageInfo.type = 2;
            messageInfo.isRoom = isRoom;
            messageInfo.setVoiceTime(readertime);
            messageInfo.sendTime = getSendtime();
            messageInfo.pullTime = getSendtime();
            messageInfo.localUrl = voice.getPath();
            messageInfo.setSendState(2);
            messageInfo.setRawPacketId(UUID.randomUUID().toString());
            messageTable.insert(messageInfo);
            new uploadVoiceTask(messageInfo, voice, 0).execute();
            return messageInfo;
        }
        //录音出错
        StringsApp.getInstance().showToast(context.getString(R.string.record_failed));
        return null;
    }

    /**
     * fileUrl is a local path here: it becomes both content and localUrl, the row is stored in
     * state 2, and uploadBitmapTask replaces the content with the uploaded URL before sending.
     */
    public MessageInfo sendPhoto(String fileUrl, String broadCastID, int isRoom) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setContent(fileUrl);
        messageInfo.setFromId(GalriTraCommon.getUid(context));
        messageInfo.setToId(broadCastID);
        messageInfo.lan = GalriTraCommon.getTranslationLanguage();
        messageInfo.isRoom = isRoom;
        messageInfo.setType(1);
        messageInfo.setSendTime(getSendtime());
        messageInfo.setPullTime(getSendtime());
        messageInfo.localUrl = fileUrl;
        messageInfo.setSendState(2);
        messageInfo.setRawPacketId(UUID.randomUUID().toString());
        messageTable.insert(messageInfo);
        new uploadBitmapTask(messageInfo, fileUrl, 0).execute();
        return messageInfo;
    }


    /**
     * Requires non-null product JSON and a non-blank product name, checked as in sendTextMsg; the
     * JSON string becomes the content.
     */
    public MessageInfo sendProductMsg(String broadCastID, int isRoom, ChatProduct product) {
        if (product.getJsonString() != null
                && !product.getName().trim().replaceAll("\r", "").replaceAll("\t", "").replaceAll("\n", "").replaceAll("\f", "").equals(""))
        {
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setRawPacketId(UUID.randomUUID().toString());
            messageInfo.setContent(product.getJsonString());
            messageInfo.setFromId(String.valueOf(GalriTraCommon.getLoginResult(StringsApp.getInstance()).uid));
            messageInfo.setToId(broadCastID);
            messageInfo.lan = GalriTraCommon.getTranslationLanguage();
            messageInfo.isRoom = isRoom;
            messageInfo.type = 5;
            messageInfo.sendTime = getSendtime();
            messageInfo.pullTime = getSendtime();
            messageInfo.setSendState(11);
            messageTable.insert(messageInfo);
            sendMsgs(messageInfo);
            return messageInfo;
        }
        return null;
    }

    /**
     * Content is JSON with "url" and "des"; a JSON error returns null before any row exists.
     */
    public MessageInfo sendRedPacketMsg(String broadCastID, int isRoom, String openUrl, String desStr) {
        JSONObject content = new JSONObject();
        String contentJson;
        try {
            content.put("url", openUrl);
            content.put("des", desStr);
            contentJson = content.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setRawPacketId(UUID.randomUUID().toString());
        messageInfo.setContent(contentJson);
        messageInfo.setFromId(String.valueOf(GalriTraCommon.getLoginResult(StringsApp.getInstance()).uid));
        messageInfo.setToId(broadCastID);
        messageInfo.lan = GalriTraCommon.getTranslationLanguage();
        messageInfo.isRoom = isRoom;
        messageInfo.type = 16;
        messageInfo.sendTime = getSendtime();
        messageInfo.pullTime = getSendtime();
        messageInfo.setSendState(11);
        messageTable.insert(messageInfo);
        sendMsgs(messageInfo);
        return messageInfo;
    }

    /**
     * Generates the product JSON when it is null or empty, then applies the blank check to that
     * JSON rather than to a name.
     */
    public MessageInfo sendNewProductMsg(String broadCastID, int isRoom, ProductNew product) {
        if (TextUtils.isEmpty(product.getJsonString()))
            product.generateJson();

        if (product.getJsonString() != null
                && !product.getJsonString().trim().replaceAll("\r", "").replaceAll("\t", "").replaceAll("\n", "").replaceAll("\f", "").equals(""))
        {
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setRawPacketId(UUID.randomUUID().toString());
            messageInfo.setContent(product.getJsonString());
            messageInfo.setFromId(String.valueOf(GalriTraCommon.getLoginResult(StringsApp.getInstance()).uid));
            messageInfo.setToId(broadCastID);
            messageInfo.lan = GalriTraCommon.getTranslationLanguage();
            messageInfo.isRoom = isRoom;
            messageInfo.type = 9;
            messageInfo.sendTime = getSendtime();
            messageInfo.pullTime = getSendtime();
            messageInfo.setSendState(11);
            messageTable.insert(messageInfo);
            sendMsgs(messageInfo);
            return messageInfo;
        }
        return null;
    }

    /**
     * Sends the caller's string as content with the same type 9 and blank check as
     * sendNewProductMsg.
     */
    public MessageInfo sendProductMsg(String broadCastID, int isRoom, String product) {

        if (product != null && (!product.trim().replaceAll("\r", "").replaceAll("\t", "").replaceAll("\n", "").replaceAll("\f", "").equals(""))) {
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setRawPacketId(UUID.randomUUID().toString());
            messageInfo.setContent(product);
            messageInfo.setFromId(String.valueOf(GalriTraCommon.getLoginResult(StringsApp.getInstance()).uid));
            messageInfo.setToId(broadCastID);
            messageInfo.lan = GalriTraCommon.getTranslationLanguage();
            messageInfo.isRoom = isRoom;
            messageInfo.type = 9;
            messageInfo.sendTime = getSendtime();
            messageInfo.pullTime = getSendtime();
            messageInfo.setSendState(11);
            messageTable.insert(messageInfo);
            sendMsgs(messageInfo);
            return messageInfo;
        }
        return null;
    }

    /**
     * Sends login.jsonString as content; a null login returns null without a row.
     */
    public MessageInfo sendCard(String broadCastID, int isRoom, Login login) {
        if (null != login) {
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setRawPacketId(UUID.randomUUID().toString());
            messageInfo.setContent(login.jsonString);
            messageInfo.setFromId(String.valueOf(GalriTraCommon.getLoginResult(StringsApp.getInstance()).uid));
            messageInfo.setToId(broadCastID);
            messageInfo.lan = GalriTraCommon.getTranslationLanguage();
            messageInfo.isRoom = isRoom;
            messageInfo.type = 12;
            messageInfo.sendTime = getSendtime();
            messageInfo.pullTime = getSendtime();
            messageInfo.setSendState(11);
            messageTable.insert(messageInfo);
            sendMsgs(messageInfo);
            return messageInfo;
        }
        return null;
    }

    /**
     * No content check: the content is stored and sent exactly as given.
     */
    public MessageInfo sendVote(String broadCastID, String content) {
        MessageInfo info = new MessageInfo();
        info.setRawPacketId(UUID.randomUUID().toString());
        info.setContent(content);
        info.setFromId(String.valueOf(GalriTraCommon.getLoginResult(StringsApp.getInstance()).uid));
        info.setToId(broadCastID);
        info.lan = GalriTraCommon.getTranslationLanguage();
        info.isRoom = 1;//必须为1
        info.type = 13;
        info.sendTime = getSendtime();
        info.pullTime = getSendtime();
        info.setSendState(11);
        messageTable.insert(info);
        sendMsgs(info);
        return info;
    }

    /**
     * Same JSON blank check as sendNewProductMsg, but no JSON is generated when it is empty.
     */
    public MessageInfo sendOrderMsg(String broadCastID, int isRoom, ChatOrder chatOrder) {
        if (chatOrder.getJsonString() != null
                && !chatOrder.getJsonString().trim().replaceAll("\r", "").replaceAll("\t", "").replaceAll("\n", "").replaceAll("\f", "").equals(""))
        {
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setRawPacketId(UUID.randomUUID().toString());
            messageInfo.setContent(chatOrder.getJsonString());
            messageInfo.setFromId(String.valueOf(GalriTraCommon.getLoginResult(StringsApp.getInstance()).uid));
            messageInfo.setToId(broadCastID);
            messageInfo.lan = GalriTraCommon.getTranslationLanguage();
            messageInfo.isRoom = isRoom;
            messageInfo.type = 10;
            messageInfo.sendTime = getSendtime();
            messageInfo.pullTime = getSendtime();
            messageInfo.setSendState(11);
            messageTable.insert(messageInfo);
            sendMsgs(messageInfo);
            return messageInfo;
        }
        return null;
    }

    /**
     * Shortcut with no extra JSON fields.
     */
    public MessageInfo sendSystemMsg(String broadCastID, int isRoom, int systemMsgType) {
        return sendSystemMsg(broadCastID, isRoom, systemMsgType, null);
    }

    /**
     * Content is JSON with "system_msg_type" plus each map entry, a map key of the same name
     * replacing the number as in sendOutSystemMessage. State 1 and no sendMsgs call keep the
     * message local.
     */
    public MessageInfo sendSystemMsg(String broadCastID, int isRoom, int systemMsgType, Map<String, String> fieldMap) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setRawPacketId(UUID.randomUUID().toString());
        JSONObject sysMessage = new JSONObject();
        try {
			sysMessage.put("system_msg_type", systemMsgType);
			if (fieldMap != null && !fieldMap.isEmpty()) {
				Set<String> keyset = fieldMap.keySet();
				for (String key : keyset) {
					sysMessage.put(key, fieldMap.get(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
        messageInfo.setContent(sysMessage.toString());
        messageInfo.setFromId(String.valueOf(GalriTraCommon.getLoginResult(StringsApp.getInstance()).uid));
        messageInfo.setToId(broadCastID);
        messageInfo.lan = GalriTraCommon.getTranslationLanguage();
        messageInfo.isRoom = isRoom;
        messageInfo.type = 7;//系统消息
        messageInfo.sendTime = getSendtime();
        messageInfo.pullTime = getSendtime();
        messageInfo.setSendState(1);
        messageTable.insert(messageInfo);
        return messageInfo;
    }

    /**
     * Stores a local message with empty content in state 1; nothing is sent.
     */
    public MessageInfo sendTimeZoneMsg(String broadCastID, int isRoom) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setRawPacketId(UUID.randomUUID().toString());
        messageInfo.setContent("");
        messageInfo.setFromId(String.valueOf(GalriTraCommon.getLoginResult(StringsApp.getInstance()).uid));
        messageInfo.setToId(broadCastID);
        messageInfo.lan = GalriTraCommon.getTranslationLanguage();
        messageInfo.isRoom = isRoom;
        messageInfo.type = 201;//时区msg
        messageInfo.sendTime = getSendtime();
        messageInfo.pullTime = getSendtime();
        messageInfo.setSendState(1);
        messageTable.insert(messageInfo);
        return messageInfo;
    }

    /**
     * Content starting with "http" means the upload already succeeded, so only the send is
     * repeated, in state 11. Otherwise the content is still the file name, resolved under
     * ReaderImpl.getAudioPath, and the upload runs again in state 2.
     */
    public void resendVoice(MessageInfo info) {
        if (info.content.startsWith("http")) {
            info.setSendState(11);
            messageTable.updataSendStatus(info);
            sendMsgs(info);
        } else {
            info.setSendState(2);
            messageTable.updataSendStatus(info);
            String recorderString = info.getContent();
            File file = new File(ReaderImpl.getAudioPath(context), recorderString);
            new uploadVoiceTask(info, file, 0).execute();
        }
    }

    /**
     * Same split as resendVoice, but a content without "http" is used directly as the local image
     * path for the new upload.
     */
    public void resendBitmap(MessageInfo info) {
        if (info.content.startsWith("http")) {
            info.setSendState(11);
            messageTable.updataSendStatus(info);
            sendMsgs(info);
        } else {
            info.setSendState(2);
            messageTable.updataSendStatus(info);
            new uploadBitmapTask(info, info.content, 0).execute();
        }
    }

    /**
     * Writes state 11 before sending, so the row counts as in flight again and a new 20-second
     * timer can move it to 0.
     */
    public void reSendMsgs(MessageInfo info) {
        Log.d("SendMsgHelper", "reSendMsgs" + info.content);
        info.setSendState(11);
        messageTable.updataSendStatus(info);
        sendMsgs(info);
    }

    /**
     * Changes the caller's MessageInfo in place, giving it a new raw packet id, sender, target,
     * room flag and times while keeping its content, type and language. It is then inserted as a
     * new row and sent, so callers holding the original object see these changes.
     */
    public MessageInfo forwardMsg(MessageInfo info, String broadCastID, int isRoom) {
        info.setRawPacketId(UUID.randomUUID().toString());
        info.setFromId(String.valueOf(GalriTraCommon.getLoginResult(StringsApp.getInstance()).uid));
        info.setToId(broadCastID);
        info.isRoom = isRoom;
        info.sendTime = getSendtime();
        info.pullTime = getSendtime();
        info.setSendState(11);
        messageTable.insert(info);
        sendMsgs(info);
        return info;
    }


    /**
     * When pingXMPPService reports false, the message goes straight to state 0 and initAfterLogin
     * is called with the logged-in user name; nothing is broadcast and no timer starts. Otherwise
     * the message travels in a broadcast intent, with the target id added as "groupname" when
     * isRoom is nonzero.
     */
    public void sendMsgs(final MessageInfo msg) {
        if (!StringsApp.getInstance().pingXMPPService()) {
            msg.setSendState(0);
            messageTable.updataSendStatus(msg);
            StringsApp.getInstance().initAfterLogin(GalriTraCommon.getLoginResult(StringsApp.getInstance()).userName, false);
        } else {
            Intent intent = new Intent("com.galritra.com.galritra.sns.push.ACTION_SEND_MESSAGE");
            intent.putExtra("com.galritra.extras_messae", msg);
            if (msg.isRoom != 0) intent.putExtra("groupname", msg.toId);
            StringsApp.getInstance().sendBroadcast(intent);
            // Mark the message as failed if it is still pending after 20 seconds
            Observable.timer(20, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // Runs on the main thread and is never cancelled, so it fires for
                            // every send; the state check is what leaves rows already at 1 or 0
                            // alone. A null query result counts as no rows. Each matching row is
                            // saved, broadcast for a refresh and toasted, so two rows with this
                            // packet id give two toasts.
                            List<MessageInfo> messageInfos = messageTable.queryByRawPacketId(msg.getRawPacketId());
                            if (messageInfos == null) {
                                messageInfos = new ArrayList();
                            }
                            for (MessageInfo info : messageInfos) {
                                if (info.getSendState() != 1
                                        && info.getSendState() != 0) {
                                    info.setSendState(0);
                                    messageTable.updataSendStatus(info);
                                    Intent intent = new Intent("com.galritra.com_galritra_chat_refresh_adapter");
                                    intent.putExtra("MessageInfo", info);
                                    context.sendBroadcast(intent);
                                    StringsApp.getInstance().showToast(R.string.video_message_connect_time_out);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Adds the offset stored under "locale_time_share" (0 when absent) to the device clock; an
     * offset of -500 and a clock of 10,000 ms give 9,500. Each call reads the clock again, so one
     * message's sendTime and pullTime can differ slightly.
     */
    public Long getSendtime() {
        return 0L + StringsApp.getInstance().getSharedPreferences("locale_time_share", Context.MODE_PRIVATE).
                getLong("locale_time_share", 0) + System.currentTimeMillis();
    }

    /**
     * Uploads a recorded voice file off the main thread, then saves the resulting state and sends
     * only on success.
     */
    private class uploadVoiceTask extends AsyncTask<Object, Object, MessageInfo> {

        MessageInfo msg;
        File filePath;
        int isResend;

        public uploadVoiceTask(MessageInfo msg, File filePath, int isResend) {
            this.msg = msg;
            this.filePath = filePath;
            this.isResend = isResend;
        }

        @Override
        protected MessageInfo doInBackground(Object... params) {
            try {
                // The upload returns the remote URL. A null or empty URL, or an GalriTraException,
                // leaves the message in state 0, and onPostExecute then skips sending.
                String url = GalriTraCommon.getGalriTraInfo().uploadFile(filePath.getAbsolutePath(), 3);
                if (url != null && !url.equals("")) {
                    msg.setContent(url);
                    // On success the local file is renamed to the name FeatureFunction.generator
                    // derives from the URL, and the URL becomes the content, which is what
                    // resendVoice later tests for "http".
                    String fileName = FeatureFunction.generator(url);
                    FeatureFunction.reNameFile(filePath, fileName);
                    msg.setSendState(11);
                    messageTable.updataContent(msg);
                } else {
                    msg.setSendState(0);
                }
            } catch (GalriTraException e) {
                e.printStackTrace();
                msg.setSendState(0);
            }
            return msg;
        }

        /**
         * Runs on the main thread and always saves the state. Only a nonzero state leads to
         * sendMsgs, so a failed upload leaves the row in state 0 with no timer.
         */
        @Override
        protected void onPostExecute(MessageInfo msg) {
            messageTable.updataSendStatus(msg);
            if (msg.getSendState() != 0) {
                sendMsgs(msg);
            }
            super.onPostExecute(msg);
        }
    }

    /**
     * Uploads an image file off the main thread. On success it keeps the old local path in
     * content_trans, puts the URL in content, and saves both before sendMsgs runs.
     */
    private class uploadBitmapTask extends AsyncTask<Object, Object, MessageInfo> {

        MessageInfo msg;
        String filePath;
        int isResend;

        public uploadBitmapTask(MessageInfo msg, String filePath, int isResend) {
            this.msg = msg;
            this.filePath = filePath;
            this.isResend = isResend;
        }


        @Override
        protected MessageInfo doInBackground(Object... params) {
            try {
                // A null or empty URL, or a GalriTraException, sets state 0; the message is then
                // only saved, not sent.
                String url = GalriTraCommon.getGalriTraInfo().uploadFile(filePath, 2);
                if (url != null && !url.equals("")) {
                    msg.setContent_trans(msg.content);
                    msg.setContent(url);
                    msg.setSendState(11);
                    messageTable.updataContent(msg);
                    messageTable.updataContent_translat(msg);

                    // Stores the decoded local image under the URL through SaveReadLocalImg. A
                    // null decode or an IOException only skips this copy and leaves the send state
                    // unchanged.
                    Bitmap bmp = BitmapFactory.decodeFile(filePath);
                    if (bmp != null) {
                        try {
                            SaveReadLocalImg.saveBitmap(bmp, url);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    msg.setSendState(0);
                }
            } catch (GalriTraException e) {
                e.printStackTrace();
                msg.setSendState(0);
            }
            return msg;
        }

        /**
         * As in the voice task, the state is always saved and sendMsgs runs only when the state is
         * not 0.
         */
        @Override
        protected void onPostExecute(MessageInfo msg) {
            messageTable.updataSendStatus(msg);
            if (msg.getSendState() != 0) {
                sendMsgs(msg);
            }
            super.onPostExecute(msg);
        }
    }
}
