/*
 * Wraps every HTTP call the app makes to its back-end services. Each public method fills a
 * GalriTraParameters set, sends it through request (or requestWithProgress / requestHost) to a URL
 * built from the mutable host_ip or from one of the fixed service prefixes, and then either
 * returns the raw body or parses it into an entity. request cuts off any text before the first '{'
 * so that callers can parse the body as a JSON object. Most parsers return null for a null or
 * empty body, for the literal text "null" and for a JSONException, while a GalriTraException from
 * the transport is passed up. host_ip is shared state read at the moment each method runs, and
 * setHost_ip pushes every new value to the registered OnHostChangListener callbacks.
 */
package com.galritra.net;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.galritra.StringsApp;
import com.galritra.activity.oconnect.OconnectEntity;
import com.galritra.app.GalritraCenter;
import com.galritra.db.DBHelper;
import com.galritra.db.SessionTable;
import com.galritra.db.UserTable;
import com.galritra.entity.AddGroup;
import com.galritra.entity.CameraInfoResult;
import com.galritra.entity.Category;
import com.galritra.entity.GroupList;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.NewComInfo;
import com.galritra.entity.NewsType;
import com.galritra.entity.O2OLoginResult;
import com.galritra.entity.GalriTraState;
import com.galritra.entity.RecommendRoom;
import com.galritra.entity.Room;
import com.galritra.entity.RoomList;
import com.galritra.entity.RoomUsrList;
import com.galritra.entity.SendInfo;
import com.galritra.entity.Session;
import com.galritra.entity.Translators;
import com.galritra.entity.VoteEntity;
import com.galritra.global.GalriTraCommon;
import com.galritra.ilistener.UpdataProgressListener;
import com.galritra.util.LogHelper;
import com.galritra.util.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * OSell请求类。
 * 所有的请求入口在这里。
 */
public class GalriTraInfo implements Serializable {
    private static final long serialVersionUID = 1651654562644564L;
    public static final boolean ISFORMALSERVERS = true;//定义是否是正式服务器
    public static final String SERVER_PREFIX_ = "main.market.example/";

    public static final String CAPTURE_PREFIX = "https://main.market.example/";

    public static final String SERVER_PREFIX = "https://main.market.example/";
    /**
     * Built from SERVER_PREFIX once, when the class loads, so a later setHost_ip call never
     * changes this value.
     */
    public static final String COMINFOHTTP = SERVER_PREFIX + "supplier/home/";//个人信息接口
    public static final String QR_LOGIN_URL = "http://qr.market.example/";
    /**
     * Only a relative suffix; a caller must put a host in front of it before it is a usable
     * address.
     */
    public static final String APPDOWNHTTP = "app/download.html";//html下载页面后缀
    public static final String OET_SERVER = "http://partner.market.example/";

    /**
     * Fixed base for text translation; translation() posts here whatever host_ip currently holds.
     */
    public static final String TRANSLATION_API = "http://translate.market.example/";
    public static final String ORDER_SERVER_PREFIX = "http://order.market.example";

    public static final String PAY_SERVER_PREFIX = "https://pay.market.example/v1/";
    public static final String TOKEN_SERVER = "https://auth.market.example";

    /**
     * Fixed base for voice translation, used by the three-argument translation_voice and not
     * affected by setHost_ip.
     */
    public static final String TRANSLATION_VOICE_API = "http://voice.market.example/";

    /**
     * Used as the complete URL for the room actions (createRoom, deleteRoom, the single-user
     * kickParticipant, getRoomUserList, getRoomDetail, updateRoomInfo, getRoomFullByRoom), where
     * the action parameter picks the operation, and with User/Index appended for getUserList. It
     * never follows host_ip.
     */
    public static final String NEW_SERVER = "http://chat.market.example/Chart-api/";

    public static final String O2OSERVER_PREFIX = "https://o2o.market.example/";

    /**
     * Path segment placed between host_ip and the user, friend and system endpoints, e.g. host_ip
     * + SERVER + "user/Index". Several methods spell out the same segment as a literal instead of
     * using this constant.
     */
    public static final String SERVER = "DinoDirect/";
    /**
     * Sent as landingSystem at login and as landingSystem/belongTO in the contact and user-search
     * requests.
     */
    public static final String SYSTEM = "OED";

    /**
     * Base URL put in front of most endpoints. Every method reads it at call time, so a setHost_ip
     * call affects only requests that start afterwards. Paths are appended with no separator, so
     * the value has to end with a slash.
     */
    private String host_ip = SERVER_PREFIX;

    /**
     * Callbacks run by setHost_ip. addOnHostChangListener keeps nulls and duplicates out of this
     * list.
     */
    private List<OnHostChangListener> listeners = new ArrayList<>();

    /**
     * Receives the new base URL from setHost_ip, after host_ip has already been replaced.
     */
    public interface OnHostChangListener {
        public void onChange(String newHost);
    }

    /**
     * Stores the new base before it notifies anyone, so a listener that calls getHost_ip or starts
     * a request inside onChange already sees the new value. Listeners run on the caller's thread
     * in the order they were registered. The value is not checked, so null is stored and passed on
     * as it is.
     */
    public void setHost_ip(String hostIp) {
        this.host_ip = hostIp;

        if (this.listeners != null && this.listeners.size() > 0) {
            for (OnHostChangListener listener : this.listeners) {
                if (listener != null) {
                    listener.onChange(hostIp);
                }
            }
        }
    }

    public String getHost_ip() {
        return host_ip;
    }

    /**
     * Skips null, and skips listeners already present by equals, so registering the same listener
     * twice still gives exactly one callback per host change.
     */
    public void addOnHostChangListener(OnHostChangListener listener) {
        if (listener != null) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }
    }

    public void removeOnHostChangListener(View.OnClickListener listener) {
        if (listener != null) {
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }
        }
    }

    /**
     * Holds two fixed server bases in a per-instance array: index 0 is HOST_OUT and index 1 is
     * HOST_IN. The array is public and can be changed through any instance.
     */
    public static class Hosts {
        public static final String HOST_OUT = "http://203.0.113.10:988/";
        public static final String HOST_IN = "http://203.0.113.20:9888/";

        public String[] hosts = new String[2];

        {
            // The instance initializer runs before any constructor body, so each new Hosts starts
            // with both slots filled.
            hosts[0] = HOST_OUT;
            hosts[1] = HOST_IN;
        }
    }

    /**
     * Sends params through Utility.openUrl and trims the body to start at its first '{', e.g.
     * 'ok{"state":{}}' becomes '{"state":{}}'. A null or empty body, a body with no brace, and the
     * text "null" are returned unchanged. A top-level array such as '[{..}]' loses its leading '['
     * because the cut is made at the first object brace. Transport failures surface as
     * GalriTraException.
     */
    public String request(String url,
                          GalriTraParameters params, String httpMethod) throws GalriTraException {
        Log.d("url____", url);
        String reString = Utility.openUrl(url, httpMethod, params);
        if (reString != null && reString.length() != 0) {
            int index = reString.indexOf("{");
            if (index != -1) {
                reString = reString.subSequence(index, reString.length())
                        .toString();
            }
        }
        return reString;
    }

    /**
     * Trims the body exactly as request does, but calls the Utility.openUrl overload that takes
     * the listener so the transfer can report progress. Only updataImageWithProgress uses it.
     */
    public String requestWithProgress(String url,
                                      GalriTraParameters params, String httpMethod,
                                      UpdataProgressListener listener) throws GalriTraException {
        String reString = Utility.openUrl(url, httpMethod, params, listener);
        if (reString != null && reString.length() != 0) {
            int index = reString.indexOf("{");
            if (index != -1) {
                reString = reString.subSequence(index, reString.length())
                        .toString();
            }

        }
        return reString;
    }

    /**
     * 用于获取ip地址的请求
     */

    public String requestHost(String url,
                              GalriTraParameters params, String httpMethod) throws GalriTraException {
        // Unlike request, the body is returned untrimmed, so any text before a '{' is kept.
        // queryHost and questHostIp hand this raw text to their own callers.
        return Utility.openUrl(url, httpMethod, params);
    }

    /**
     * 登录接口
     */
    public LoginResult getLogin(String name, String password)
            throws GalriTraException {
        // Builds the login form from the credentials plus device and app details. systemversion
        // and mobilemodel are added only when the Build values are non-empty, while appversion,
        // userType and token are always sent. The token is the UUID from GalritraCenter's helper,
        // the same value that GetIsOtherLogin and FirstLoginUpdataInfo send.
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("action", "login");
        parameters.add("username", name);
        parameters.add("password", password);
        parameters.add("landingSystem", SYSTEM);
        parameters.add("systemmodel", "android");
        //手机系统的版本, 添加到登录接口
        if (!StringHelper.isNullOrEmpty(android.os.Build.VERSION.RELEASE)) {
            parameters.add("systemversion", android.os.Build.VERSION.RELEASE);
        }
        //手机版本号, 添加到登录接口
        parameters.add("appversion", GalritraCenter.getInstance().helper.getVersion());
        //手机型号, 添加到登录接口
        if (!StringHelper.isNullOrEmpty(android.os.Build.MODEL)) {
            parameters.add("mobilemodel", android.os.Build.MODEL);
        }
        parameters.add("userType", StringsApp.getInstance()
                .getAppPackageConfig().getUserType());
        String uuid = GalritraCenter.getInstance().helper.getUUID();
        parameters.add("token", uuid);
        parameters.add("lan", GalriTraCommon.getLanguage());
        parameters.add("isnewapp", "1");
        // The login goes to whatever base setHost_ip stored last. A null, empty or "null" body
        // gives null. Any other body, even one with no brace, is trimmed of surrounding whitespace
        // and handed to LoginResult to parse.
        String reString = request(host_ip + SERVER + "user/Index", parameters, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            return new LoginResult(reString.trim());
        } else {
            return null;
        }
    }

    /**
     * 获取联系人列表
     */
    public GroupList getUserList() throws GalriTraException {
        // Fetches the current user's rooms and contacts from NEW_SERVER rather than host_ip. The
        // language is sent twice, as language and as lan, and SYSTEM is sent both as landingSystem
        // and as belongTO.
        GalriTraParameters params = new GalriTraParameters();
        String language = GalriTraCommon.getLanguage();
        params.add("action", "getRoomFullByUidSun");
        params.add("language", language);
        params.add("lan", language);
        params.add("landingSystem", SYSTEM);
        params.add("belongTO", SYSTEM);
        String uid = GalriTraCommon.getUid(StringsApp.getInstance());
        // String.valueOf turns a null uid into the four-letter text "null" instead of leaving the
        // field out; the same applies wherever this pattern repeats below.
        params.add("uid", String.valueOf(uid));
        params.add("userType", StringsApp.getInstance()
                .getAppPackageConfig().getUserType());
        String reString = request(NEW_SERVER + "User/Index", params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            // request has already cut the body at its first brace, so this test only rejects
            // bodies that contain no '{' at all. Those, like empty bodies, fall through to null.
            if (reString.startsWith("{")) {
                return new GroupList(reString);
            }
        }
        return null;
    }

    /**
     * 根据唯一标识得到用户信息
     */
    public LoginResult getUserInfo(String findUid) throws GalriTraException {
        // Looks up another user by uid on host_ip + SERVER + user/Index. searchUserById sends the
        // same action to the same path, but it skips the leading-brace check and does not log.
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "find_user_byuid");
        params.add("findUid", findUid);
        String uid = GalriTraCommon.getUid(StringsApp.getInstance());
        params.add("uid", String.valueOf(uid));
        String reString = request(host_ip + SERVER + "user/Index", params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            if (reString.startsWith("{")) {
                Log.d("find_user_byuid", reString);
                return new LoginResult(reString);
            }
        }

        return null;
    }

    /**
     * 上传文件
     */
    public String uploadFile(String filePath, int oldReturn)
            throws GalriTraException {
        // key starts as an empty string, so every failure path returns "" rather than null: an
        // empty body, a body with no brace, a JSON error or a null data field.
        String key = "";
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "upload");
        params.add("f_upload", filePath);
        params.add("type", String.valueOf(oldReturn));
        String uid = GalriTraCommon.getUid(StringsApp.getInstance());
        params.add("uid", String.valueOf(uid));
        // Uploads go to a fixed image host, so setHost_ip does not move them.
        String reString = request("https://img.market.example/API/UploadImg", params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("data")) {
                        JSONArray re = jsonData.optJSONArray("data");
                        // Only the first element is read, e.g. data [{"Key":"a"},{"Key":"b"}]
                        // gives "a". An empty array makes get(0) throw a JSONException, which is
                        // caught and leaves "".
                        key = ((JSONObject) re.get(0)).optString("Key");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return key;
    }

    /**
     * 修改好友备注
     */
    public GalriTraState remarkFriend(String uid, String userName)
            throws GalriTraException {
        // Sets a friend's display label: fuid is the friend and markName is the label. Returns the
        // parsed state object. Returns null for an empty, brace-less or unparseable body, or for
        // one whose state is missing or JSON null.
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "friend_mark");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        params.add("fuid", uid);
        params.add("markName", userName);
        String reString = request(host_ip + SERVER + "friend/Index", params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 加入黑名单
     */
    public GalriTraState addBlock(String uid) throws GalriTraException {
        // Posts the target as blackUid to the user endpoint. cancelBlock sends the same field with
        // action cancelBlack, so both calls must be given the same id form.
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "addBlack");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        params.add("blackUid", uid);
        String reString = request(host_ip + SERVER + "user/Index", params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {

            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;

    }

    /**
     * 删除好友
     */
    public GalriTraState deleteFriend(String uid) throws GalriTraException {
        // The friend actions del_friend, to_friend, be_friend, refuse_f and be_friendnonotice all
        // post to one fixed chat address, not to host_ip. The action field alone selects the
        // operation.
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "del_friend");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        params.add("fuid", uid);
        String reString = request("http://chat.market.example/Chart-api", params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 举报好友 好友唯一标识
     */
    public GalriTraState reportedFriend(String uid, String jubaoId)
            throws GalriTraException {
        // The argument named uid is sent as jubaoID and the one named jubaoId is sent as content,
        // so callers pass the target user first and the report text second.
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "jubao");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        params.add("jubaoID", uid);
        params.add("content", jubaoId);
        String reString = request(host_ip + SERVER + "system/Index", params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 取消黑名单
     */
    public GalriTraState cancelBlock(String uid) throws GalriTraException {
        // Undoes addBlock using the same blackUid field on the same user endpoint. The state
        // object is returned as it is; the caller has to read its code to tell success from
        // failure.
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "cancelBlack");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        params.add("blackUid", uid);
        String reString = request(host_ip + SERVER + "user/Index", params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 编辑新专属名片
     */
    public LoginResult editProfile(String stream, String reMarks, String firstN, String lastN, String oaNumber)
            throws GalriTraException {
        // Works in one of two exclusive modes. When stream is non-null, only the avatar is
        // uploaded and the text arguments are ignored. Otherwise the non-empty text fields are
        // posted to Service/UpdateUserInfo. With no cached login it returns null before sending
        // anything.
        Login info = GalriTraCommon.getLoginResult(StringsApp.getInstance());
        if (info == null) {
            return null;
        }

        if (stream != null) {
            // updataFaceImage returns the server's doResult value or null. A null here makes this
            // method return null with nothing changed locally.
            String re = updataFaceImage(stream);
            if (re != null) {
                // The cached Login object is changed in place, so other holders of it see the new
                // face at once. The returned LoginResult is built locally with a no-argument
                // GalriTraState, not parsed from a server reply.
                info.userFace = re;
                LoginResult loginResult = new LoginResult();
                loginResult.mLogin = info;
                GalriTraState state = new GalriTraState();
                loginResult.mState = state;

                // Also writes the new face to the local user table, but only when a row for this
                // userID already exists; no row is inserted.
                SQLiteDatabase db = DBHelper.getInstance(StringsApp.getInstance())
                        .getWritableDatabase();
                UserTable userTable = new UserTable(db);
                Login item = userTable.queryUserId(info.userID);
                if (item != null) {
                    item.userFace = re;
                    userTable.update(item);
                }
                return loginResult;
            }
            return null;
        }
        // Each optional field is sent only when non-empty. Sign is always paired with UpdateType
        // usersign, so when reMarks is empty no UpdateType is sent at all.
        GalriTraParameters params = new GalriTraParameters();

        if (firstN != null && !firstN.equals("")) {
            params.add("FirstName", firstN);
        }
        if (lastN != null && !lastN.equals("")) {
            params.add("LastName", lastN);
        }
        if (reMarks != null && !reMarks.equals("")) {
            params.add("UpdateType", "usersign");
            params.add("Sign", reMarks);
        }
        Login user = (Login) GalriTraCommon.getLoginResult(StringsApp.getInstance());
        String userid = user.userID;
        params.add("UserID", userid);
        params.add("lan", GalriTraCommon.getLanguage());
        // This path has no SERVER segment: it is host_ip followed directly by
        // Service/UpdateUserInfo.
        String siteUrl = host_ip + "Service/UpdateUserInfo";
        String reString = request(siteUrl, params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            if (reString.startsWith("{")) {
                return new LoginResult(reString);
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Signature-only form of the text branch of editProfile. UpdateType is always usersign, and
     * Sign is sent even when reMarks is null or empty. A cached login is required, because
     * user.userID is read without a null check.
     */
    public LoginResult editProfileSing(String reMarks)
            throws GalriTraException {
        Login info = (Login) GalriTraCommon.getLoginResult(StringsApp.getInstance());
        GalriTraParameters params = new GalriTraParameters();
        params.add("UpdateType", "usersign");
        params.add("Sign", reMarks);
        Login user = (Login) GalriTraCommon.getLoginResult(StringsApp.getInstance());
        String userid = user.userID;
        params.add("UserID", userid);
        params.add("lan", GalriTraCommon.getLanguage());
        String siteUrl = host_ip + "Service/UpdateUserInfo";
        String reString = request(siteUrl, params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            if (reString.startsWith("{")) {
                return new LoginResult(reString);
            }
        }

        return null;
    }

    /**
     * 根据用户名得到用户信息
     */
    public LoginResult searchName(String userName) throws GalriTraException {
        // Delegates to the two-argument form with userType fixed at "2".
        return searchName(userName, "2");
    }

    public LoginResult searchName(String userName, String usertype) throws GalriTraException {

        // Sends both the userID and the uid of the current user, plus SYSTEM as belongTO. The
        // language goes under lang here, not lan as in most other calls.
        GalriTraParameters params = new GalriTraParameters();
        params.add("userName", userName);
        params.add("action", "find_user_byname");
        params.add("userID", GalriTraCommon.getUserId(StringsApp.getInstance()));
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        params.add("belongTO", SYSTEM);
        params.add("userType", usertype);
        params.add("lang", GalriTraCommon.getLanguage());
        String siteUrl = host_ip + "DinoDirect/user/Index";
        String reString = request(siteUrl, params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            // Any body that is not empty and not "null" goes to LoginResult without the
            // leading-brace check.
            LogHelper.d("reString", reString);
            return new LoginResult(reString);
        }

        return null;
    }

    /**
     * 添加好友
     */
    public GalriTraState addFriend(String uid) throws GalriTraException {

        // Sends a friendship request to fuid. agreeFriend and beFriend send the same fuid field
        // with different actions, while refuseFriend names the other user toUid.
        GalriTraParameters params = new GalriTraParameters();
        params.add("fuid", uid);
        params.add("action", "to_friend");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        String reString = request("http://chat.market.example/Chart-api", params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 根据用户ID得到用户信息
     */
    public LoginResult searchUserById(String uid) throws GalriTraException {
        // Same lookup as getUserInfo, but the path is written out in full and any non-empty body
        // is parsed without a brace check.
        GalriTraParameters params = new GalriTraParameters();
        params.add("findUid", uid);
        params.add("action", "find_user_byuid");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        String siteUrl = host_ip + "DinoDirect/user/Index";
        String reString = request(siteUrl, params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            LogHelper.d("reString", reString);
            return new LoginResult(reString);
        }
        return null;
    }

    /**
     * 同意好友
     */
    public GalriTraState agreeFriend(String uid) throws GalriTraException {
        // Accepts a pending request from fuid. The reply is logged and only its state object is
        // returned, or null if there is none.
        GalriTraParameters params = new GalriTraParameters();
        params.add("fuid", uid);
        params.add("action", "be_friend");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        String reString = request("http://chat.market.example/Chart-api", params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            LogHelper.d("reString", reString);
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Rejects a friend request. The other party is sent as toUid, not fuid as in the other friend
     * actions.
     */
    public GalriTraState refuseFriend(String uid) throws GalriTraException {
        GalriTraParameters params = new GalriTraParameters();
        params.add("toUid", uid);
        params.add("action", "refuse_f");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        String reString = request("http://chat.market.example/Chart-api", params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            LogHelper.d("reString", reString);
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /***
     * 添加分组
     *
     * @param teamName
     * @return
     * @throws GalriTraException
     */

    public AddGroup AddGroup(String teamName) throws GalriTraException {
        // Creates a contact team called teamName. The body goes straight to AddGroup with no brace
        // check, so AddGroup has to cope with non-JSON text.
        GalriTraParameters params = new GalriTraParameters();
        params.add("teamName", teamName);
        params.add("action", "addTeam");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        String reString = request(host_ip + SERVER + "friend/Index", params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            return new AddGroup(reString);
        }
        return null;
    }

    /***
     * 移动好友分组
     *
     * @param fuid
     * @param teamid
     * @return
     */
    public GalriTraState moveGroup(String fuid, int teamid) throws GalriTraException {
        // Moves one friend (fuid) into team teamid. The int is sent as its decimal text, e.g. 12
        // becomes "12".
        GalriTraParameters params = new GalriTraParameters();
        params.add("fuid", fuid);
        params.add("action", "addTeamMember");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        params.add("teamID", String.valueOf(teamid));
        String reString = request(host_ip + SERVER + "friend/Index", params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            LogHelper.d("reString", reString);
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 删除分组 分组的id
     */
    public GalriTraState deleteGroup(int thumeid) throws GalriTraException {
        // Only the action and teamID are sent here, with no uid, unlike the other team calls.
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "delTeam");
        params.add("teamID", String.valueOf(thumeid));
        String reString = request(host_ip + SERVER + "friend/Index", params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            LogHelper.d("reString", reString);
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 同时添加多个联系人到分组
     */
    public GalriTraState addMulPerponToGroup(int teamid, String fuids)
            throws GalriTraException {
        // fuids is passed through as given, so its list format must match what the friend endpoint
        // expects.
        GalriTraParameters params = new GalriTraParameters();
        params.add("fuids", fuids);
        params.add("action", "addTeamMembers");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        params.add("teamID", String.valueOf(teamid));
        String reString = request(host_ip + SERVER + "friend/Index", params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            LogHelper.d("reString", reString);
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 创建群组
     */
    public GalriTraState createRoom(String roomname, String uid, String roomNotice, String UserIds)
            throws GalriTraException {


        // The request is posted to NEW_SERVER. The argument named uid is sent as roomID and
        // roomNotice as id; the current user's own uid is sent separately, and UserIds becomes
        // invitedUids.
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "createRoomAndInviteUsers");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        params.add("roomID", String.valueOf(uid));
        params.add("roomName", roomname);
        params.add("id", roomNotice);
        params.add("invitedUids", UserIds);
        String siteUrl = host_ip + "DinoDirect/user/Index";
        siteUrl = NEW_SERVER;
        String reString = request(siteUrl, params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            LogHelper.d("reString", reString);
            try {
                // Unlike the other room calls, fastjson maps the whole body onto GalriTraState
                // rather than reading its state member. Any exception from that mapping is caught
                // and gives null.
                return JSON.toJavaObject(com.alibaba.fastjson.JSONObject.parseObject(reString), GalriTraState.class);

            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        } else {
            return null;
        }

    }

    /**
     * 群聊邀请用户
     */
    public GalriTraState inviteUsers(String roomid, String uids)
            throws GalriTraException {
        // Goes to host_ip + SERVER + user/Index, not NEW_SERVER as createRoom does; uids is sent
        // unchanged as invitedUids.
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "inviteUser");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        params.add("roomID", String.valueOf(roomid));
        params.add("invitedUids", uids);
        String siteUrl = host_ip + "DinoDirect/user/Index";
        String reString = request(siteUrl, params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            LogHelper.d("reString", reString);
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 删除群组
     */
    public GalriTraState deleteRoom(String roomid) throws GalriTraException {
        // Deletes a room through NEW_SERVER. Only the state object of the reply is returned.
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "delRoom");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        params.add("roomID", String.valueOf(roomid));
        String siteUrl = host_ip + "DinoDirect/user/Index";
        siteUrl = NEW_SERVER;
        String reString = request(siteUrl, params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            LogHelper.d("reString", reString);
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 移除群聊成员
     */
    public GalriTraState kickParticipant(String roomid, String touid)
            throws GalriTraException {
        // Removes one member, toUid, through NEW_SERVER. The overload that takes a list of logins
        // uses host_ip and a different action.
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "delUserFromRoom");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        params.add("roomID", String.valueOf(roomid));
        params.add("toUid", touid);
        String siteUrl = host_ip + "DinoDirect/user/Index";
        siteUrl = NEW_SERVER;
        String reString = request(siteUrl, params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            Log.d("GalritraInfo", " kickParticipant :" + reString);
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;

    }

    /**
     * 获取群聊列表
     */
    public RoomUsrList getRoomUserList(String roomid)
            throws GalriTraException {
        // Logs the raw body (even when it is null) and hands any body that is not empty and not
        // "null" to RoomUsrList, without a brace check.
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "getRoomUserList");
        params.add("roomID", roomid);
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        String siteUrl = host_ip + "DinoDirect/user/Index";
        siteUrl = NEW_SERVER;
        String reString = request(siteUrl, params, "POST");
        Log.d("Osellinfo", "getRoomUserList :   " + reString);
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            return new RoomUsrList(reString);
        }
        return null;
    }

    /**
     * 退出群组
     */
    public GalriTraState exitRoom(String roomid) throws GalriTraException {
        // Leaving a room uses host_ip + SERVER + user/Index, while deleting a room uses
        // NEW_SERVER.
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "exitRoom");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        params.add("roomID", roomid);
        String siteUrl = host_ip + "DinoDirect/user/Index";
        String reString = request(siteUrl, params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            LogHelper.d("reString", reString);
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 根据Ip地址得到国家名称
     */
    public String getCountryName(String lanth) throws GalriTraException {
        // data holds JSON encoded as a string, so it is parsed a second time to read doResult. For
        // example, {"data":"{\"doResult\":\"CN\"}"} returns CN. getString also accepts a nested
        // object, whose text parses the same way.
        GalriTraParameters params = new GalriTraParameters();
        params.add("lan", lanth);
        String siteUrl = host_ip + "Service/GetIPCountryCode";
        String reString = request(siteUrl, params, "POST");

        String doResult = "";
        try {
            JSONObject obj = new JSONObject(reString);
            reString = obj.getString("data");
            JSONObject object = new JSONObject(reString);

            doResult = object.getString("doResult");
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSONException along the way returns this fixed code instead of an empty string.
            return "BH";
        }
        return doResult;
    }

    /**
     * Uploads one image to the fixed image host as o2oWebImg and returns the Key of the last
     * element of data. For example, [{"Key":"a"},{"Key":"b"}] gives "b", and an empty array gives
     * "". A null input, an empty body or a parse failure returns null.
     */
    public String updataImage(String Image) throws GalriTraException {
        if (Image != null) {
            String key = "";
            GalriTraParameters params = new GalriTraParameters();
            String re ;
            params.add("o2oWebImg", Image);
            re = request("https://img.market.example/API/UploadImg", params, "POST");
            if (!StringHelper.isNullOrEmpty(re)) {
                try {
                    JSONObject obj = new JSONObject(re);
                    JSONArray arry = obj.getJSONArray("data");
                    String[] StingList = new String[arry.length()];
                    JSONObject objData;
                    for (int i = 0; i < arry.length(); i++) {
                        objData = arry.getJSONObject(i);
                        key = objData.optString("Key");
                    }
                    return key;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        return null;
    }


    /**
     * Posts to host_ip + Service/UploadMultipleFiles with progress reporting. Here data is an
     * array of plain strings, and the last one is returned, e.g. ["x","y"] gives "y".
     */
    public String updataImageWithProgress(String Image, UpdataProgressListener listener) throws GalriTraException {
        String siteUrl = host_ip + "Service/UploadMultipleFiles";
        if (Image != null) {
            String key = "";
            GalriTraParameters params = new GalriTraParameters();
            String re ;
            params.add("o2oWebImg", Image);
            re = requestWithProgress(siteUrl, params, "POST", listener);
            if (!StringHelper.isNullOrEmpty(re)) {
                try {
                    JSONObject obj = new JSONObject(re);
                    JSONArray arry = obj.getJSONArray("data");
                    String[] StingList = new String[arry.length()];
                    for (int i = 0; i < arry.length(); i++) {
                        key = arry.getString(i);
                    }
                    return key;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        return null;
    }


    /**
     * 修改个人资料
     */
    public O2OLoginResult O2OEditProfile(Login info, String file_buf, String phonenummber, String gender, String hobby, String firstName, String lastName, String country, String uptype)
            throws GalriTraException {

        // Each profile field is added only when non-empty, and the file_buf argument travels as
        // UserEmail. UserID is read from info, which must not be null, and UpdateType is always
        // added from uptype.
        GalriTraParameters params = new GalriTraParameters();


        if (file_buf != null && !file_buf.equals("")) {
            params.add("UserEmail", file_buf);
        }

        if (phonenummber != null && !phonenummber.equals("")) {
            params.add("Telephone", phonenummber);
        }
        if (hobby != null && !hobby.equals("")) {
            params.add("Fancy", hobby);
        }
        if (firstName != null && !firstName.equals("")) {
            params.add("FirstName", firstName);
        }
        if (lastName != null && !lastName.equals("")) {
            params.add("LastName", lastName);
        }
        if (country != null && !country.equals("")) {
            params.add("CountryCode", country);
        }

        if (gender != null && !"".equals(gender)) {
            params.add("Sex", gender);
        }
        String userid = info.userID;
        params.add("UserID", userid);
        params.add("lan", GalriTraCommon.getLanguage());
        params.add("UpdateType", uptype);
        String reString = request(host_ip + "Service/UpdateUserInfo", params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            if (reString.startsWith("{")) {
                LogHelper.d("reString", reString);
                // Parsed as O2OLoginResult only when the trimmed body starts with '{'. Every other
                // outcome returns null.
                return new O2OLoginResult(reString);
            }
        } else {
            return null;
        }
        return null;

    }


    /**
     * Builds the same form as O2OEditProfile but posts to UpdateUserInfoBackNum and returns the
     * trimmed JSON text instead of a parsed result.
     */
    public String O2OEditProfileNew(Login info, String file_buf, String phonenummber, String gender, String hobby, String firstName, String lastName, String country, String uptype)
            throws GalriTraException {

        GalriTraParameters params = new GalriTraParameters();

        if (file_buf != null && !file_buf.equals("")) {
            params.add("UserEmail", file_buf);
        }

        if (phonenummber != null && !phonenummber.equals("")) {
            params.add("Telephone", phonenummber);
        }
        if (hobby != null && !hobby.equals("")) {
            params.add("Fancy", hobby);
        }
        if (firstName != null && !firstName.equals("")) {
            params.add("FirstName", firstName);
        }
        if (lastName != null && !lastName.equals("")) {
            params.add("LastName", lastName);
        }
        if (country != null && !country.equals("")) {
            params.add("CountryCode", country);
        }

        if (gender != null && !"".equals(gender)) {
            params.add("Sex", gender);
        }
        String userid = info.userID;
        params.add("UserID", userid);
        params.add("lan", GalriTraCommon.getLanguage());
        params.add("UpdateType", uptype);
        String reString = request(host_ip + "Service/UpdateUserInfoBackNum", params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            if (reString.startsWith("{")) {
                LogHelper.d("reString", reString);
                return reString;
            }
        } else {
            return null;
        }
        return null;

    }

    /***
     * 得到视频聊天室camera的列表
     */
    public CameraInfoResult getCameraInfo(int hallid) {
        // The only method here that catches GalriTraException itself. A transport failure leaves
        // reString null, so the method returns null. lan is fixed at "cn" rather than the user's
        // language.
        String siteUrl = host_ip + "Service/GetHallCanmeraList";
        GalriTraParameters params = new GalriTraParameters();
        params.add("hallid", Integer.valueOf(hallid).toString());
        params.add("lan", "cn");
        String reString = null;

        try {
            reString = request(siteUrl, params, "POST");
        } catch (GalriTraException e) {
            e.printStackTrace();
        }
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            if (reString.startsWith("{")) {
                LogHelper.d("reString", reString);
                return new CameraInfoResult(reString);
            }
        } else {
            return null;
        }


        return null;
    }

    /***
     * 获取产品的新的分类
     */
    public String getCategory(String lansth) throws GalriTraException {
        // Returns the category body unparsed, so the caller handles empty or failed replies.
        String siteUrl = host_ip + "Service/GetProductTopTypeList";
        GalriTraParameters params = new GalriTraParameters();
        params.add("lan", lansth);
        return request(siteUrl, params, "POST");
    }


    /***
     * 修改更换国家
     */
    public String updateCountry(String userid, String countryName, String countrycode) throws GalriTraException {
        // Posts the country change to UpdateUserInfoBackNum with no UpdateType. Returns the body,
        // or null when StringHelper reports it null or empty.
        String siteUrl = host_ip + "Service/UpdateUserInfoBackNum";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", userid);
        params.add("CountryName", countryName);
        params.add("CountryCode", countrycode);
        String re = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {
            return re;
        }
        return null;
    }


    /***
     * 修改更换国家  手机号
     */
    public LoginResult updatePhoe(String userid, String phone, String countrycode) throws GalriTraException {
        // Sets UpdateType to phone. The countrycode argument is sent as PhoneSymbol, not as
        // CountryCode.
        String siteUrl = host_ip + "Service/UpdateUserInfo";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", userid);
        params.add("Telephone", phone);
        params.add("UpdateType", "phone");
        params.add("PhoneSymbol", countrycode);
        String re = request(siteUrl, params, "POST");
        Log.i("", "");
        if (!StringHelper.isNullOrEmpty(re)) {
            return new LoginResult(re);
        }
        return null;
    }


    /***
     * 提交给osell的建议
     */
    public LoginResult JianYi(String suggestcontent, String name, String email, String tel, String images) throws GalriTraException {

        // Feedback form. The device model and OS release are added only when non-empty, while the
        // app version is always added. The reply is parsed as a LoginResult only when it starts
        // with '{'.
        GalriTraParameters params = new GalriTraParameters();
        String siteUrl = host_ip + "Service/FeedbackSuggest";
        params.add("suggestcontent", suggestcontent);
        params.add("name", name);
        params.add("email", email);
        params.add("tel", tel);
        params.add("images", images);
        params.add("source", "android");
        //手机型号, 添加到反馈接口
        if (!StringHelper.isNullOrEmpty(android.os.Build.MODEL)) {
            params.add("phonemodel", android.os.Build.MODEL);
        }
        //手机系统的版本, 添加到反馈接口
        if (!StringHelper.isNullOrEmpty(android.os.Build.VERSION.RELEASE)) {
            params.add("systemversion", android.os.Build.VERSION.RELEASE);
        }
        //手机版本号, 添加到反馈接口
        params.add("appversion", GalritraCenter.getInstance().helper.getVersion());
        String reString = request(siteUrl, params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            if (reString.startsWith("{")) {
                LogHelper.d("reString", reString);
                return new LoginResult(reString);
            }

        }

        return null;
    }


    /***
     * 更新企业信息
     */
    public String UpdateCompanyInfo(String userid, String companyname, String companyaddress, String environmentimages) throws GalriTraException {
        // Returns state.errorMsg from the reply. If parsing fails, the JSONException's message is
        // returned instead, so the caller gets a string in both cases.
        String siteUrl = host_ip + "Service/SaveCustomerCompany";
        GalriTraParameters params = new GalriTraParameters();
        params.add("userid", userid);
        params.add("companyname", companyname);
        params.add("companyaddress", companyaddress);
        params.add("environmentimages", environmentimages);
        String re = request(siteUrl, params, "POST");

        String errorMsg = null;
        try {
            JSONObject obj = new JSONObject(re);
            JSONObject object = obj.getJSONObject("state");
            errorMsg = object.getString("errorMsg");
        } catch (JSONException e) {
            e.printStackTrace();
            errorMsg = e.getMessage();
        }

        return errorMsg;
    }


    /***
     *  更改密码
     */
    public String ChangePassword(String userid, String password, String NewPassword, String lan) throws GalriTraException {
        // userid is sent as nameoremail. The result is taken from state.errorMsg in the same way
        // as UpdateCompanyInfo, including falling back to the exception message.
        String siteUrl = host_ip + "Service/UpatePassWord";
        GalriTraParameters params = new GalriTraParameters();
        params.add("nameoremail", userid);
        params.add("OldPassword", password);
        params.add("Password", NewPassword);
        params.add("lan", lan);
        String re = request(siteUrl, params, "POST");
        String errorMsg = null;
        try {
            JSONObject obj = new JSONObject(re);
            JSONObject object = obj.getJSONObject("state");
            errorMsg = object.getString("errorMsg");
        } catch (JSONException e) {
            e.printStackTrace();
            errorMsg = e.getMessage();
        }

        return errorMsg;
    }

    /***
     * 获取商圈未读通知数量
     */
    public String updateShangquan(String userid) throws GalriTraException {
        // Returns the unread-count body unparsed.
        String siteUrl = host_ip + "Service/GetNewSharingCount";
        GalriTraParameters params = new GalriTraParameters();
        params.add("userid", userid);
        String re = request(siteUrl, params, "POST");

        return re;
    }

    /**
     * The argument named roomId is sent as uid with action getRoomFullByUid. Every room returned
     * is also saved to the local session table.
     */
    public RoomList getRoomDetail(String roomId) throws GalriTraException {
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "getRoomFullByUid");
        params.add("uid", roomId);
        String siteUrl = NEW_SERVER;
        String reString = request(siteUrl, params, "POST");
        Log.d("Osellinfo", "getRoomDetail :   " + reString);
        // RoomList is built even from a null or empty body. A missing list is replaced with an
        // empty one, so the loop and the insert below still run, just with no rooms.
        RoomList roomList = new RoomList(reString);
        if (roomList.mRoomList == null) {
            roomList.mRoomList = new ArrayList<>();
        }
        SQLiteDatabase db = DBHelper.getInstance(StringsApp.getInstance()).getReadableDatabase();
        SessionTable sessionTable = new SessionTable(db);
        // The set drops sessions that Session's equals treats as equal, so duplicates are written
        // once only if Session defines equality.
        Set<Session> mSet = new HashSet<>();
        for (Room mRoom : roomList.mRoomList) {
            // Each room becomes a Session keyed by room name and marked as a room for the current
            // uid. Its unread count and send time are zero, and its owner flag is copied from the
            // room.
            Session session = new Session();
            session.setFromId(mRoom.roomName);
            session.setIsRoom(1);
            session.setLoginId(GalriTraCommon.getUid(StringsApp.getInstance()));
            session.setUnreadNum(0);
            session.setSendTime(0);
            session.isOwner = mRoom.isOwner;
            mSet.add(session);
        }

        // All sessions are written in one insertReplace call after the loop; with no rooms an
        // empty list is passed.
        sessionTable.insertReplace(new ArrayList<>(mSet));
        return roomList;
    }

    /**
     * 根据用户名或邮箱获取用户信息
     *
     * @param nameoremail
     * @return
     * @throws GalriTraException
     */
    public LoginResult getUserbyName(String nameoremail) throws GalriTraException {
        // TextUtils.isEmpty treats the text "null" as content, so such a body is handed to
        // LoginResult here, unlike methods that test for "null" explicitly.
        String siteUrl = host_ip + "Service/GetUserInfo";
        GalriTraParameters params = new GalriTraParameters();
        params.add("nameoremail", nameoremail);
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        if (!TextUtils.isEmpty(reString)) {

            return new LoginResult(reString);
        }
        return null;
    }

    /**
     * 修改生日
     *
     * @param userid
     * @param Birthday
     * @return
     * @throws GalriTraException
     */
    public String updateBirth(String userid, String Birthday) throws GalriTraException {
        // Sends UpdateType birthday with the Birthday value as given. Returns the body, or null
        // when it is empty.
        String siteUrl = host_ip + "Service/UpdateUserInfoBackNum";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", userid);
        params.add("Birthday", Birthday);
        params.add("UpdateType", "birthday");
        String re = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {
            return re;
        }
        return null;
    }

    /***
     * 上传文件
     */
    public String updatafile(String Image) throws GalriTraException {

        // Uploads to host_ip + Service/UploadFile and returns the body unparsed. A null input
        // returns null without any request.
        String siteUrl = host_ip + "Service/UploadFile";
        if (Image != null) {
            GalriTraParameters params = new GalriTraParameters();
            String re;
            params.add("f_upload", Image);
            re = request(siteUrl, params, "POST");
            if (!StringHelper.isNullOrEmpty(re)) {
                return re;
            }
        }
        return null;
    }

    /**
     * 获取项目经理信息
     *
     * @param lansth
     * @return
     * @throws GalriTraException
     */
    public LoginResult GetProductManInfo(String lansth) throws GalriTraException {
        // Any body that is not empty and not "null" is parsed as a LoginResult, even without a
        // brace.
        String siteUrl = host_ip + "Service/GetProjectManagerInfo";
        GalriTraParameters params = new GalriTraParameters();
        params.add("lan", lansth);
        String reString = request(siteUrl, params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            LogHelper.d("reString", reString);
            return new LoginResult(reString);
        }
        return null;
    }

    /***
     * 不需要验证添加好友
     *
     * @param uid
     * @return
     */
    public GalriTraState beFriend(String uid) throws GalriTraException {
        // Same request as agreeFriend but with action be_friendnonotice. Only the state object is
        // returned.
        GalriTraParameters params = new GalriTraParameters();
        params.add("fuid", uid);
        params.add("action", "be_friendnonotice");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        String reString = request("http://chat.market.example/Chart-api", params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            LogHelper.d("reString", reString);
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 更新第一次登陆的信息
     *
     * @throws GalriTraException
     */
    public void FirstLoginUpdataInfo(String userid, String Resolution, String systemversion, String networkType) throws GalriTraException {
        // Reports device and OS details along with the login UUID. The reply is read but not used,
        // so only a GalriTraException tells the caller that the call failed.
        GalriTraParameters params = new GalriTraParameters();
        String siteUrl = host_ip + "Service/SaveUserOSInfo";
        params.add("userid", userid);
        params.add("osversion", systemversion);
        params.add("ostype", "ANDROID");
        params.add("resolution", Resolution);
        params.add("networktype", networkType);
        params.add("uniqcode", GalritraCenter.getInstance().helper.getUUID());
        params.add("lan", GalriTraCommon.getLanguage());
        params.add("SourceType", "com.galritra");
        String reString = request(siteUrl, params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {

        }

    }

    /**
     * 捕获app异常
     *
     * @param userid
     * @param str
     * @throws GalriTraException
     */
    public void CatchException(String userid, String str) throws GalriTraException {
        // Sends exception text with device details. The reply is ignored, so failure shows only as
        // a thrown GalriTraException.
        GalriTraParameters params = new GalriTraParameters();
        String siteUrl = host_ip + "Service/SaveExceptionInfo";
        params.add("userid", userid);
        params.add("exceptioninfo", str);
        params.add("lan", GalriTraCommon.getLanguage());
        params.add("source", "android");
        //手机型号, 添加到反馈接口
        if (!StringHelper.isNullOrEmpty(android.os.Build.MODEL)) {
            params.add("phonemodel", android.os.Build.MODEL);
        }
        //手机系统的版本, 添加到反馈接口
        if (!StringHelper.isNullOrEmpty(android.os.Build.VERSION.RELEASE)) {
            params.add("systemversion", android.os.Build.VERSION.RELEASE);
        }
        //手机版本号, 添加到反馈接口
        params.add("appversion", GalritraCenter.getInstance().helper.getVersion());

        String reString = request(siteUrl, params, "POST");

    }

    /**
     * 上传头像
     *
     * @param Image
     * @return
     * @throws GalriTraException
     */
    public String updataFaceImage(String Image) throws GalriTraException {
        // Uploads the avatar for the cached user id and returns data.doResult, e.g.
        // {"data":{"doResult":"f.jpg"}} gives f.jpg. editProfile stores this value as userFace. A
        // null input returns null without a request.
        String siteUrl = host_ip + "Service/UploadUserFace";

        if (Image != null) {
            GalriTraParameters params = new GalriTraParameters();
            String re;
            params.add("f_upload", Image);
            params.add("UserID", GalriTraCommon.getUserId(StringsApp.getInstance()));
            re = request(siteUrl, params, "POST");
            if (!StringHelper.isNullOrEmpty(re)) {//请求成功
                try {
                    JSONObject obj = new JSONObject(re);
                    JSONObject objData = obj.getJSONObject("data");
                    return objData.getString("doResult");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        return null;
    }

    /***
     * 翻译内容
     */
    public String translation(String string) throws GalriTraException {
        // Uses the target language stored by GalriTraCommon.getTranslationLanguage.
        return translation(string, GalriTraCommon.getTranslationLanguage());
    }

    /**
     * 翻译
     *
     * @param string
     * @param to
     * @return
     * @throws GalriTraException
     */
    public String translation(String string, String to) throws GalriTraException {
        // Posts to the fixed translation service, not host_ip, and returns its trimmed body
        // unparsed.
        GalriTraParameters params;

        params = new GalriTraParameters();
        String siteUrl = TRANSLATION_API + "Service/Translate";
        params.add("target", to);
        params.add("content", string);
        return request(siteUrl, params, "POST");
    }

    /**
     * 获取头条索引
     *
     * @param pageindex
     * @throws GalriTraException
     */
    public String getHeadLine(String pageindex)
            throws GalriTraException {
        // Returns the page of headlines as raw text, or null when the body is empty.
        String siteUrl = host_ip + "Service/GetNewsPageInfo";
        GalriTraParameters params = new GalriTraParameters();
        params.add("pageindex", pageindex);
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(reString)) {
            return reString;
        }
        return null;
    }

    /**
     * 获取头条详情
     *
     * @param newID 头条ID
     * @throws JSONException
     */
    public NewsType getHeadInfo(String newID) throws GalriTraException, JSONException {
        // Unlike most methods, this lets JSONException escape, so a body without data or state
        // objects throws to the caller. state.code is copied into NewsType.code after the object
        // is built from data.
        String siteUrl = host_ip + "Service/GetPushNews";
        GalriTraParameters params = new GalriTraParameters();
        params.add("NewsID", newID);
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        Log.i("devlog", reString);
        if (!StringHelper.isNullOrEmpty(reString)) {

            JSONObject obj = new JSONObject(reString);
            JSONObject objData = obj.getJSONObject("data");
            NewsType newsType = new NewsType(objData);

            newsType.code = obj.getJSONObject("state").getInt("code");

            return newsType;
        }
        return null;
    }


    /**
     * Renames a room through NEW_SERVER with the field names RoomID and RoomName, and parses the
     * reply as a LoginResult.
     */
    public LoginResult updateRoomInfo(String roomID, String roomName) throws GalriTraException {
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "updateRoomName");
        params.add("RoomID", roomID);
        params.add("RoomName", roomName);
        String siteUrl = NEW_SERVER;
        String reString = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(reString)) {
            return new LoginResult(reString);
        }
        return null;
    }

    /**
     * 翻译语音
     */
    public String translation_voice(String url, String TypeAudio)
            throws GalriTraException {
        // Uses the stored translation language as the target.
        return translation_voice(url, TypeAudio, GalriTraCommon.getTranslationLanguage());
    }

    /**
     * 翻译语音
     *
     * @param url
     * @param TypeAudio
     * @param oldReturn 目标语言
     * @return
     * @throws GalriTraException
     */

    public String translation_voice(String url, String TypeAudio,
                                    String oldReturn) throws GalriTraException {
        GalriTraParameters params;

        params = new GalriTraParameters();

        // Sends the audio URL with its source and target languages to the voice service, together
        // with the device identifier from TelephonyManager.
        String siteUrl = TRANSLATION_VOICE_API + "Service/NuanceASRTTS";
        params.add("OriginalAudioFileURL", url);
        params.add("OriginalLanguage", TypeAudio);
        params.add("TargetLanguage", oldReturn);
        params.add("lan", GalriTraCommon.getLanguage());
        TelephonyManager mTelephonyManager = (TelephonyManager) StringsApp.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // On Android this call needs the phone-state permission. Without it, a SecurityException
        // is thrown, and nothing here catches it.
        String mDeviceId = mTelephonyManager.getDeviceId();
        params.add("MobileSerialNumber", mDeviceId);
        return request(siteUrl, params, "POST");
    }

    /**
     * 摇一摇
     *
     * @throws GalriTraException
     */
    public String ShakeFriend() throws GalriTraException {
        // Returns the random-user body unparsed, or null when it is empty.
        String siteUrl = host_ip + "Service/GetRandomUser";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", GalriTraCommon.getUserId(StringsApp.getInstance()));
        String reString = request(siteUrl, params, "POST");
        if (StringHelper.isNullOrEmpty(reString)) {
            return null;
        }

        return reString;
    }

    /**
     * 获取translation列表
     *
     * @throws GalriTraException
     */
    public Translators getTranslationList() throws GalriTraException {
        // Turns the data object back into text and hands that to Translators. A body without data
        // gives null.
        String siteUrl = host_ip + "Service/GetTranslatorList";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", GalriTraCommon.getUserId(StringsApp.getInstance()));
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(reString)) {
            try {
                JSONObject obj = new JSONObject(reString).getJSONObject("data");
                return new Translators(obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 聊天的host_ip
     *
     * @throws GalriTraException
     */
    public String queryHost() throws GalriTraException {
        // Fetches a chat host from host_ip + Common/GetHost with GET through requestHost, so the
        // body is not trimmed.
        String siteUrl = host_ip + "Common/GetHost";
        GalriTraParameters params = new GalriTraParameters();
        // Any exception while adding userid is caught, and the request is still sent without that
        // field.
        try {
            params.add("userid", GalriTraCommon.getUserId(StringsApp.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String reString = requestHost(siteUrl, params, "GET");
        if (StringHelper.isNullOrEmpty(reString)) {
            return null;
        }
        return reString;
    }

    /***
     * 获取翻译和原聊
     */
    public List<MessageInfo> GetLogByUser(String UidStr, String FuidStr) throws GalriTraException {
        // A non-zero state.code returns null, while a JSON failure returns the list built so far,
        // possibly empty. Callers must treat null and an empty list as different outcomes.
        List<MessageInfo> list = new ArrayList<>();
        String siteUrl = host_ip + "DinoDirect/ChatLogs/Index";
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "GetLogByUser");
        params.add("uid", UidStr);
        params.add("fuid", FuidStr);

        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        Log.d("GetLogByUser", reString);
        try {
            JSONObject obj = new JSONObject(reString);
            GalriTraState state = new GalriTraState(obj.getJSONObject("state"));
            if (state.code != 0) {
                return null;
            } else {
                JSONArray objData;
                objData = obj.getJSONArray("data");
                for (int i = 0; i < objData.length(); i++) {
                    String orgMsg = objData.getString(i);
                    // Each data element is passed as text to MessageInfo, with an empty string as
                    // the second argument.
                    MessageInfo messageInfo = new MessageInfo(orgMsg, "");
                    list.add(messageInfo);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return list;

        }
        return list;
    }


    /**
     * Returns the body unparsed, or null when it is empty.
     */
    public String shakePrizeInit() throws GalriTraException {
        String siteUrl = host_ip + "Service/GetLuckTimes";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", GalriTraCommon.getUserId(StringsApp.getInstance()));
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        if (StringHelper.isNullOrEmpty(reString)) {
            return null;
        }

        return reString;
    }


    /**
     * Returns the draw result body unparsed, or null when it is empty.
     */
    public String shakePrize() throws GalriTraException {
        String siteUrl = host_ip + "Service/GetLuckResult";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", GalriTraCommon.getUserId(StringsApp.getInstance()));
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        if (StringHelper.isNullOrEmpty(reString)) {
            return null;
        }

        return reString;
    }

    /**
     * Returns a Room built from the data object. Any JSONException, including one caused by a
     * missing data field, gives null.
     */
    public Room getRoomFullByRoom(String roomID) throws GalriTraException {

        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "getRoomFullByRoom");
        params.add("roomID", roomID);
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        String siteUrl = NEW_SERVER;
        String reString = request(siteUrl, params, "POST");
        Log.d("Osellinfo", "getRoomUserList :   " + reString);
        try {
            JSONObject object = new JSONObject(reString);
            JSONObject objData = object.getJSONObject("data");
            return new Room(objData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * UserID is always sent as "0" here, whoever is logged in.
     */
    public String GetMyProductDetail(String ProductID) throws GalriTraException {
        String siteUrl = host_ip + "Service/GetMyProductDetail";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", "0");
        params.add("ProductID", ProductID);
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        if (StringHelper.isNullOrEmpty(reString)) {
            return null;
        }

        return reString;
    }

    /**
     * The path is host_ip + user/Index with no SERVER segment. Any exception during parsing, not
     * only a JSONException, is caught and gives null.
     */
    public GalriTraState InsertRoomUserForProduct(final String roomID, final String invitedUid, final String roleType) throws GalriTraException {
        String siteUrl = host_ip + "user/Index";
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "insertRoomUserForProduct");
        params.add("roomID", roomID);
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        params.add("invitedUid", invitedUid);
        params.add("roleType", roleType);
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            LogHelper.d("reString", reString);
            try {
                JSONObject jsonData = new JSONObject(reString);
                if (!jsonData.isNull("state")) {
                    return new GalriTraState(jsonData.getJSONObject("state"));
                }

                if (StringHelper.isNullOrEmpty(reString)) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * 群聊邀请用户
     */
    public GalriTraState inviteUsersForEvent(String roomid, String uids)
            throws GalriTraException {
        // Same as inviteUsers, except that uid is sent as "0" and the path is host_ip + user/Index
        // with no SERVER segment.
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "inviteUser");
        params.add("uid", "0");
        params.add("roomID", String.valueOf(roomid));
        params.add("invitedUids", uids);
        String siteUrl = host_ip + "user/Index";
        String reString = request(siteUrl, params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            LogHelper.d("reString", reString);
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns data.Status as an int. 0 is also returned for an empty body or a parse failure, so a
     * real status of 0 looks the same as a failure.
     */
    public int getCertificationCInfor(String userID) throws GalriTraException {
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", userID);
        params.add("lan", GalriTraCommon.getLanguage());
        params.add("isnewapp", "1");
        String siteUrl = host_ip + "Service/GetApprove";
        String reString = request(siteUrl, params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            try {
                JSONObject object = new JSONObject(reString);
                JSONObject objData = object.getJSONObject("data");
                return objData.getInt("Status");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return 0;
    }

    /***
     * 获取用户是否其他的地方登录
     * @return
     * @throws GalriTraException
     */
    public String GetIsOtherLogin() throws GalriTraException {
        // Sends the current user id with the same UUID token that getLogin sent, and returns the
        // raw reply. An empty body gives null.
        String siteUrl = host_ip + "DinoDirect/user/Index";
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "checktoken");
        params.add("userid", GalriTraCommon.getUserId(StringsApp.getInstance()));
        params.add("token", GalritraCenter.getInstance().helper.getUUID());
        String reString = request(siteUrl, params, "POST");
        Log.d("GetIsOtherLogin", reString);
        if (StringHelper.isNullOrEmpty(reString)) {
            return null;
        }
        return reString;

    }

    /**
     * 发送消息接口
     *
     * @param toUid   接收人Id
     * @param content 发送内容
     * @param type    消息类型
     * @return
     */
    public GalriTraState sendNotice(String toUid, String content, int type) throws GalriTraException {
        // noticecontent carries the cached user's userName, so a login must be cached before
        // calling. The reply's state object is returned.
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "customsendnotice");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        params.add("touid", toUid);
        params.add("type", String.valueOf(type));
        params.add("content", content);
        Login user = (Login) GalriTraCommon.getLoginResult(StringsApp.getInstance());
        params.add("noticecontent", user.userName);

        String siteUrl = host_ip + "DinoDirect/snotice/Index";
        String reString = request(siteUrl, params, "POST");
        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            LogHelper.d("reString", reString);
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Sends userid and lasttime and returns the body, or null when it is empty.
     */
    public String UpdateOrAddLastTime(String UserID, String LastTime) throws GalriTraException {
        String siteUrl = host_ip + "Common/UpdateOrAddLastTime";
        GalriTraParameters params = new GalriTraParameters();
        params.add("userid", UserID);
        params.add("lasttime", LastTime);
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        if (StringHelper.isNullOrEmpty(reString)) {
            return null;
        }
        return reString;
    }

    /**
     * Returns the list body unparsed, including null or empty values.
     */
    public String GetQusList() throws GalriTraException {
        String siteUrl = host_ip + "Service/GetQusList";
        GalriTraParameters params = new GalriTraParameters();
        params.add("lan", GalriTraCommon.getLanguage());
        return request(siteUrl, params, "POST");

    }

    /**
     * roomname is sent only when non-empty. On state.code 0, every element of data.model becomes a
     * RecommendRoom tagged with data.pagecount. An element that fails stops the loop, but the
     * rooms built so far are still returned. A non-zero code or a JSON failure returns null.
     */
    public List<RecommendRoom> GetBusinessRoomList(int pageIndex, String roomName) throws GalriTraException {

        String siteUrl = host_ip + "Service/GetBusinessRoomList";
        GalriTraParameters params = new GalriTraParameters();
        params.add("pageindex", String.valueOf(pageIndex));
        if (!StringHelper.isNullOrEmpty(roomName)) {
            params.add("roomname", roomName);
        }
        params.add("lan", GalriTraCommon.getLanguage());
        params.add("userid", GalriTraCommon.getUserId(StringsApp.getInstance()));
        String reString = request(siteUrl, params, "POST");
        if (StringHelper.isNullOrEmpty(reString)) {
            return null;
        }
        try {

            List<RecommendRoom> list = new ArrayList<>();
            JSONObject obj = new JSONObject(reString);
            GalriTraState galriTraState = new GalriTraState(obj.getJSONObject("state"));
            if (galriTraState.code == 0) {
                JSONObject objData = obj.getJSONObject("data");
                JSONArray arry = objData.getJSONArray("model");
                int pagecount = objData.getInt("pagecount");
                try {
                    for (int i = 0; i < arry.length(); i++) {
                        RecommendRoom room = new RecommendRoom(arry.getString(i));
                        room.setPagecount(pagecount);
                        list.add(room);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return list;
            } else {
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
        return null;

    }


    /**
     * Returns data as text. A missing data field gives "" through optString, and an empty body or
     * a parse failure also gives "".
     */
    public String GetProductIDBySamID(String sampleid) throws GalriTraException {
        String siteUrl = host_ip + "Service/GetProductIDBySamID";
        GalriTraParameters params = new GalriTraParameters();
        params.add("sampleid", sampleid);
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        if (!TextUtils.isEmpty(reString)) {
            try {
                JSONObject jsonObject = new JSONObject(reString);
                return jsonObject.optString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    /**
     * Returns the raw body. A reply that is not a JSON object makes new JSONObject throw, and that
     * exception reaches the caller because the method declares Exception.
     */
    public String UpdatePhoneInfo(String phone) throws Exception {
        String siteUrl = host_ip + "Service/SaveBookInfo";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("content", phone);
        parameters.add("lan", GalriTraCommon.getLanguage());
        String re = request(siteUrl, parameters, "POST");
        Log.d("Osellinfo", "SaveBook  :\n" + re);
        GalriTraState state = new GalriTraState(new JSONObject(re));


        return re;
    }

    /**
     * Each data element is parsed again and its Cid is copied into TypeID. A missing key throws
     * out of the method. An empty body returns null, and an empty data array returns an empty
     * list.
     */
    public List<Category> getMysCat(String UserID) throws Exception {
        String siteUrl = host_ip + "Service/GetUserCategory";//产品分类
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("UserID", UserID);
        parameters.add("lan", GalriTraCommon.getLanguage());
        String re = request(siteUrl, parameters, "POST");
        List<Category> list = new ArrayList<>();
        if (!TextUtils.isEmpty(re)) {
            JSONObject obj = new JSONObject(re);
            JSONArray arry = obj.getJSONArray("data");
            for (int i = 0; i < arry.length(); i++) {
                JSONObject object = new JSONObject(arry.getString(i));
                Category category = new Category();
                category.TypeID = object.getString("Cid");
                category.CategoryName = object.getString("CategoryName");
                list.add(category);
            }
            return list;
        }
        return null;

    }

    /**
     * Sends the rooms JSON as roomsJson and returns the log body, or null when it is empty.
     */
    public String GetLogByRooms(String UserID, String rooms) throws Exception {
        String siteUrl = host_ip + "DinoDirect/ChatLogs/Index";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("action", "GetLogByRooms");
        parameters.add("uid", UserID);
        parameters.add("roomsJson", rooms);
        parameters.add("lan", GalriTraCommon.getLanguage());
        String re = request(siteUrl, parameters, "POST");
        List<Category> list = new ArrayList<>();
        if (!TextUtils.isEmpty(re)) {
            return re;
        }
        return null;

    }


    /**
     * Returns the reply, or null when it is empty. Non-empty replies are logged first.
     */
    public String ChangeCacheTime(String UserID) throws Exception {
        String siteUrl = host_ip + "DinoDirect/ChatLogs/Index";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("action", "ChangeCacheTime");
        parameters.add("uid", UserID);
        String re = request(siteUrl, parameters, "POST");
        if (!TextUtils.isEmpty(re)) {
            Log.d("GalritraInfo", " ChangeCacheTime String:  " + re);
            return re;
        }
        return null;

    }


    /**
     * Fetches one business-circle entry by id and returns its text, or null when it is empty.
     */
    public String getDynamic(String id) throws Exception {
        String siteUrl = host_ip + "Service/GetBusinessCircleByID";//动态
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("id", id);
        String re = request(siteUrl, parameters, "POST");
        if (!TextUtils.isEmpty(re)) {
            Log.d("devlog", " reString=" + re);

            return re;
        }
        return null;
    }

    /**
     * Logs all three arguments, then sends userid, ownuserid and username. The reply is returned,
     * or null when it is empty.
     */
    public String getUserinfo(String userName, String userid, String ownuserid) throws Exception {
        String re = "";
        String siteUrl = host_ip + "Service/GetSupplierDetailByID";//联系人信息
        GalriTraParameters parameters = new GalriTraParameters();
        Log.e("inred", "userName=" + userName + "  usrid=" + userid + "  ownuserid=" + ownuserid);
        parameters.add("userid", userid);
        parameters.add("ownuserid", ownuserid);
        parameters.add("username", userName);
        parameters.add("lan", GalriTraCommon.getLanguage());
        re = request(siteUrl, parameters, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {
            return re;

        }
        return null;
    }

    /***
     * 获取自己的和 服务器上缓存的最近的时间
     */
    public String GetLogsByUser(String userid, String cacheTime) throws Exception {
        // begin carries the cache time the caller already holds, so the server can limit the logs
        // it returns. An empty body gives null.
        String re = "";
        String siteUrl = host_ip + "DinoDirect/ChatLogs/Index";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("action", "GetLogsByUser");
        parameters.add("uid", userid);
        parameters.add("begin", cacheTime);
        parameters.add("lan", GalriTraCommon.getLanguage());
        re = request(siteUrl, parameters, "POST");
        if (!TextUtils.isEmpty(re)) {

            return re;

        }
        return null;

    }


    /**
     * A body without a state object throws a JSONException out of the method. An empty body
     * returns null.
     */
    public GalriTraState registCom(String UserName, String UserEmail, String Telephone) throws Exception {
        String re = "";
        String siteUrl = host_ip + "Service/RegValidate";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("UserName", UserName);
        parameters.add("UserEmail", UserEmail);
        parameters.add("Telephone", Telephone);
        parameters.add("lan", GalriTraCommon.getLanguage());
        re = request(siteUrl, parameters, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {
            JSONObject obj = new JSONObject(re);
            return new GalriTraState(obj.getJSONObject("state"));

        }
        return null;
    }


    /**
     * Records a verification value. The reply is not read, so only a thrown exception signals
     * failure.
     */
    public void vCodeValue(String UserID, String VCodeValue) throws Exception {

        String siteUrl = host_ip + "Service/VCodeRecord";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("UserID", UserID);
        parameters.add("VCodeValue", VCodeValue);
        String re = "";
        re = request(siteUrl, parameters, "POST");

    }

    /**
     * 获取验证码
     *
     * @param phoneCode
     * @param phoneNumber
     * @param Category
     * @return
     * @throws GalriTraException
     */
    public String SMSSendMsg(String phoneCode, String phoneNumber, String Category, String obj) throws GalriTraException {
        // obj is sent as Token and the local version name as AppVision. The body is returned even
        // when it is null.
        String siteUrl = host_ip + "Service/SMSSendMsgSanto";
        GalriTraParameters params = new GalriTraParameters();
        params.add("phone", phoneNumber);
        params.add("zone", phoneCode);
        params.add("source", Category);
        params.add("Token", obj);
        params.add("AppVision", GalritraCenter.getInstance().helper.getLocalVersionName());
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        if (reString != null) {
            Log.d("GalritraInfo SMSSendMsg", "reString : " + reString);
        }
        return reString;
    }

    /**
     * 检查验证码
     *
     * @param phoneCode
     * @param phoneNumber
     * @param VaildateCode 输入框中值
     * @return
     * @throws GalriTraException
     */
    public String SMSCheckCode(String phoneCode, String phoneNumber, String VaildateCode) throws GalriTraException {
        // No lan is sent here, unlike CheckValidateCodeSanto, which checks the same code but
        // returns a parsed state.
        String siteUrl = host_ip + "Service/CheckValidateCodeSanto";
        GalriTraParameters params = new GalriTraParameters();
        params.add("phone", phoneNumber);
        params.add("zone", phoneCode);
        params.add("valcode", VaildateCode);

        String reString = request(siteUrl, params, "POST");
        if (reString != null) {
            Log.d("GalritraInfo SMSCheckCode", "reString : " + reString);
        }
        return reString;
    }


    /**
     * Sends the stored translation language as chatlang for the given uid and returns the raw
     * reply.
     */
    public String changeAppChatLang(String uid) throws GalriTraException {
        String siteUrl = host_ip + "DinoDirect/user/Index";
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "changeAppChatLang");
        params.add("uid", uid);
        params.add("chatlang", GalriTraCommon.getTranslationLanguage());
        return request(siteUrl, params, "POST");
    }

    /**
     * 验证该手机号是否被注册
     *
     * @return false:未被注册 true:已被注册
     * @throws GalriTraException
     */
    public boolean isExistsUser(String VCodeValue) throws GalriTraException {
        // Any data value other than "0" counts as registered, including a missing field:
        // {"state":{}} makes optString return "", so the result is true. An empty body or a parse
        // failure gives false.
        String siteUrl = host_ip + "Service/IsExistsUser";
        GalriTraParameters params = new GalriTraParameters();
        params.add("VCodeValue", VCodeValue);
        String reString = request(siteUrl, params, "POST");
        if (!TextUtils.isEmpty(reString)) {
            try {
                JSONObject obj = new JSONObject(reString);
                String re = obj.optString("data");
                if (!re.equals("0")) {
                    return true;
                } else {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;


    }


    /***
     * 详情
     *
     * @param partyid
     * @param userid
     * @return
     * @throws GalriTraException
     */
    public OconnectEntity GetOpartyDetail(String partyid, String userid) throws GalriTraException {
        // On state.code 0, six string fields are copied from data into a new entity. A missing
        // field throws a JSONException, which is caught and gives null, and so does a non-zero
        // code.
        String siteUrl = host_ip + "Service/GetOpartyDetail";
        GalriTraParameters params = new GalriTraParameters();
        params.add("PartyID", partyid);
        params.add("UserID", userid);
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = "";

        reString = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(reString)) {
            try {
                List<OconnectEntity> listOconnectEntitys = new ArrayList<>();
                JSONObject obj = new JSONObject(reString);
                GalriTraState state = new GalriTraState(obj.getJSONObject("state"));
                if (state.code == 0) {
                    JSONObject objData;
                    objData = obj.getJSONObject("data");
                    OconnectEntity maintenance = new OconnectEntity();
                    maintenance.setOconnect_content(objData.getString("PartyDes"));
                    maintenance.setOconnect_zan(objData.getString("IsPraise"));
                    maintenance.setOconnect_num(objData.getString("PraiseCount"));
                    maintenance.setShareContent(objData.getString("ShareContent"));
                    maintenance.setPartyRoomCode(objData.getString("PartyRoomCode"));
                    maintenance.setIsCanSign(objData.getString("IsCanSign"));
                    return maintenance;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * On state.code 0, each comment in data is parsed again and mapped to an entity. Any missing
     * key, or a non-zero code, gives null rather than a partial list.
     */
    public List<OconnectEntity> GetPartyCommentPageList(String partyid, String pageindex, String pagesize) throws GalriTraException {
        String siteUrl = host_ip + "Service/GetPartyCommentPageList";
        GalriTraParameters params = new GalriTraParameters();
        params.add("PartyID", partyid);
        params.add("PageIndex", pageindex);
        params.add("PageSize", pagesize);
        params.add("lan", GalriTraCommon.getLanguage());

        String reString = "";
        reString = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(reString)) {
            try {
                List<OconnectEntity> listOconnectEntitys = new ArrayList<>();
                JSONObject obj = new JSONObject(reString);
                GalriTraState state = new GalriTraState(obj.getJSONObject("state"));
                if (state.code == 0) {
                    JSONObject objData;
                    JSONArray arry = obj.getJSONArray("data");
                    for (int i = 0; i < arry.length(); i++) {
                        objData = new JSONObject(arry.getString(i));
                        OconnectEntity maintenance = new OconnectEntity();
                        maintenance.setOconnect_id(objData.getString("UserID"));
                        maintenance.setOconnect_url(objData.getString("FaceImage"));
                        maintenance.setOconnect_Title(objData.getString("UserName"));
                        maintenance.setOconnect_opentime(objData.getString("CommentTime"));
                        maintenance.setOconnect_content(objData.getString("CommentContent"));
                        maintenance.setAuthStatus(objData.getString("AuthStatus"));
                        listOconnectEntitys.add(maintenance);
                    }
                    return listOconnectEntitys;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * On state.code 0, each party's Images array is copied into a String array in order. getString
     * turns entries that are not strings into text.
     */
    public List<OconnectEntity> PartyHistory(String PageIndex, String PageSize, String HallID) throws GalriTraException {
        String siteUrl = host_ip + "Service/PartyHistory";
        GalriTraParameters params = new GalriTraParameters();
        params.add("PageIndex", PageIndex);
        params.add("PageSize", PageSize);
        params.add("HallID", HallID);
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = "";
        reString = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(reString)) {
            try {
                List<OconnectEntity> listOconnectEntitys = new ArrayList<>();
                JSONObject obj = new JSONObject(reString);
                GalriTraState state = new GalriTraState(obj.getJSONObject("state"));
                if (state.code == 0) {
                    JSONArray objData = obj.getJSONArray("data");
                    JSONObject jsonObject;
                    for (int i = 0; i < objData.length(); i++) {
                        jsonObject = new JSONObject(objData.getString(i));
                        OconnectEntity maintenance = new OconnectEntity();
                        maintenance.setOconnect_id(jsonObject.getString("ID"));
                        maintenance.setOconnect_Title(jsonObject.getString("PartyName"));
                        maintenance.setOconnect_url(jsonObject.getString("DefaultImage"));
                        JSONArray imgJsonArray = jsonObject.getJSONArray("Images");
                        String[] imgArray = new String[imgJsonArray.length()];
                        for (int j = 0; j < imgJsonArray.length(); j++) {
                            String url = imgJsonArray.getString(j);
                            imgArray[j] = url;
                        }
                        maintenance.setImgLists(imgArray);
                        listOconnectEntitys.add(maintenance);
                    }
                    return listOconnectEntitys;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends the hall and paging values and returns the body unparsed.
     */
    public String GetProductInfoList(String hallID, String pageIndex, String pageSize) throws GalriTraException {
        String siteUrl = host_ip + "Service/GetProductInfoList";
        GalriTraParameters params = new GalriTraParameters();
        params.add("hallID", hallID);
        params.add("pageIndex", pageIndex);
        params.add("pageSize", pageSize);
        params.add("lan", GalriTraCommon.getLanguage());
        return request(siteUrl, params, "POST");
    }


    /**
     * Returns data.PraiseCount as text when state.code is 0. Anything else gives null.
     */
    public String PartyPraise(String PartyID, String OperType, String UserID) throws GalriTraException {
        String siteUrl = host_ip + "Service/PartyPraise";
        GalriTraParameters params = new GalriTraParameters();
        params.add("PartyID", PartyID);
        params.add("OperType", OperType);
        params.add("UserID", UserID);
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(reString)) {
            try {
                JSONObject obj = new JSONObject(reString);
                GalriTraState state = new GalriTraState(obj.getJSONObject("state"));
                if (state.code == 0) {
                    JSONObject objData;
                    objData = obj.getJSONObject("data");
                    return objData.getString("PraiseCount");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * A body without a state object throws out of the method. An empty body returns null.
     */
    public GalriTraState AddPartyComment(String PartyID, String UserID, String Content) throws Exception {

        String siteUrl = host_ip + "Service/AddPartyComment";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("PartyID", PartyID);
        parameters.add("UserID", UserID);
        parameters.add("Content", Content);
        parameters.add("lan", GalriTraCommon.getLanguage());
        String re = request(siteUrl, parameters, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {
            JSONObject obj = new JSONObject(re);
            return new GalriTraState(obj.getJSONObject("state"));

        }
        return null;
    }

    /**
     * Works like AddPartyComment: a missing state throws, and an empty body returns null.
     */
    public GalriTraState PartySign(String PartyID, String UserID) throws Exception {

        String siteUrl = host_ip + "Service/PartySign";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("PartyID", PartyID);
        parameters.add("UserID", UserID);
        parameters.add("lan", GalriTraCommon.getLanguage());
        String re = request(siteUrl, parameters, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {
            JSONObject obj = new JSONObject(re);
            return new GalriTraState(obj.getJSONObject("state"));

        }
        return null;
    }

    /**
     * Sends the key and value pair as UpdateKey and UpdateValue. Returns the body, or null when it
     * is empty.
     */
    public String updateCominfo(String userid, String key, String value) throws Exception {

        String siteUrl = host_ip + "Service/UpdateCompanyInfoAddScore";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("UserID", userid);
        parameters.add("UpdateKey", key);
        parameters.add("UpdateValue", value);
        parameters.add("lan", GalriTraCommon.getLanguage());
        String re = "";
        re = request(siteUrl, parameters, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {


            return re;

        }
        return null;
    }

    /**
     * The path is appended to host_ip with its own leading slash. The body is returned unparsed.
     */
    public String GetProductByID(String productid) throws Exception {
        String siteUrl = host_ip + "/Service/GetProductByID";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("ProductID", productid);
        parameters.add("lan", GalriTraCommon.getLanguage());
        String re = "";
        re = request(siteUrl, parameters, "POST");
        return re;

    }

    /***
     * 获取自己的商机数量是否已到上限
     *
     * @return
     */
    public String MyOpportunityIsUpperLimit(String userid) throws GalriTraException {
        // Returns data as text when state.code is 0. Every other outcome gives "", never null.
        String siteUrl = host_ip + "Service/MyOpportunityIsUpperLimit";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", userid);
        params.add("lan", GalriTraCommon.getLanguage());
        String re = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {
            try {
                JSONObject jsonData = new JSONObject(re);
                GalriTraState state = new GalriTraState(jsonData.getJSONObject("state"));
                if (state.code == 0) {
                    return jsonData.getString("data");
                } else return "";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    /**
     * MobileValStatus is always "1" and RegSource is a fixed label. No lan is sent. The body is
     * returned unless it is null.
     */
    public String NewRegist(String Telephone, String PhoneSymbol, String CountryName, String CountryCode, String InviteCode, String PassWord) throws GalriTraException {
        String siteUrl = host_ip + "Service/Register2";
        GalriTraParameters params = new GalriTraParameters();
        params.add("Telephone", Telephone);
        params.add("PhoneSymbol", PhoneSymbol);

        params.add("CountryCode", CountryCode);
        params.add("CountryName", CountryName);
        params.add("MobileValStatus", "1");

        params.add("RegSource", "AndroidAPP注册");
        params.add("InviteCode", InviteCode);

        params.add("PassWord", PassWord);


        String re = request(siteUrl, params, "POST");
        if (re != null) {
            return re;
        }

        return null;
    }


    //参数：UserID、BOTypeID、Images、Audios、Content
    public String NewSendInfo(String UserID, String boTypeID, String Images, String Audios, String Content) throws GalriTraException {
        // Posts an opportunity with its images, audios and content. Returns the body, or null when
        // it is empty.
        String siteUrl = host_ip + "Service/PubOpportunityAddScore";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", UserID);
        params.add("BOTypeID", boTypeID);
        params.add("lan", GalriTraCommon.getLanguage());
        params.add("Images", Images);
        params.add("Audios", Audios);
        params.add("Content", Content);

        String re = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {
            return re;
        }
        return null;
    }


    /**
     * PageSize is fixed at 5. Every field is read with optString or optInt, so a missing key
     * becomes "" or 0. A data element that is not an object throws, and the whole call then
     * returns null.
     */
    public List<SendInfo> GetOpportunityList(String OpportunityID, String ProductTypeID, String PageIndex) throws GalriTraException {
        String siteUrl = host_ip + "Service/GetOpportunityList";
        GalriTraParameters params = new GalriTraParameters();
        List<SendInfo> list = new ArrayList<>();
        params.add("OpportunityID", OpportunityID);
        params.add("PageIndex", PageIndex);

        params.add("PageSize", "5");
        params.add("lan", GalriTraCommon.getLanguage());
        String re = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {
            try {
                JSONObject obj = new JSONObject(re);
                JSONArray arry = obj.getJSONArray("data");
                for (int i = 0; i < arry.length(); i++) {
                    SendInfo sendInfo = new SendInfo();
                    sendInfo.setOpportunityID(arry.getJSONObject(i).optString("OpportunityID"));

                    sendInfo.setBOType(arry.getJSONObject(i).optString("BOType"));
                    sendInfo.setPubLang(arry.getJSONObject(i).optString("PubLang"));
                    sendInfo.setCreateTime(arry.getJSONObject(i).optString("CreateTime"));
                    sendInfo.setContent(arry.getJSONObject(i).optString("Content"));
                    sendInfo.setImages(arry.getJSONObject(i).optString("Images"));
                    sendInfo.setAudios(arry.getJSONObject(i).optString("Audios"));
                    sendInfo.setCheckStatus(arry.getJSONObject(i).optString("CheckStatus"));
                    sendInfo.setUserID(arry.getJSONObject(i).optString("UserID"));

                    sendInfo.setUserName(arry.getJSONObject(i).optString("UserName"));
                    sendInfo.setUserFace(arry.getJSONObject(i).optString("UserFace"));
                    sendInfo.setMapperCount(arry.getJSONObject(i).optString("MapperCount"));
                    sendInfo.setIsDelete(arry.getJSONObject(i).optString("IsDelete"));
                    sendInfo.setIsOwnerTop(arry.getJSONObject(i).optString("IsOwnerTop"));
                    sendInfo.setIsRead(arry.getJSONObject(i).optInt("IsRead"));

                    sendInfo.setMapperType(arry.getJSONObject(i).optString("MapperType"));
                    sendInfo.setRoomID(arry.getJSONObject(i).optString("RoomID"));
                    list.add(sendInfo);
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

        }
        return null;
    }


    /**
     * Uses the same field mapping as GetOpportunityList but also reads RoomName. PageSize is fixed
     * at 5.
     */
    public List<SendInfo> GetMyOpportunityPageList(String UserID, String PageIndex) throws GalriTraException {
        String siteUrl = host_ip + "Service/GetMyOpportunityPageList";
        GalriTraParameters params = new GalriTraParameters();
        List<SendInfo> list = new ArrayList<>();
        params.add("UserID", UserID);
        params.add("PageIndex", PageIndex);

        params.add("PageSize", "5");
        params.add("lan", GalriTraCommon.getLanguage());
        String re = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {
            try {
                JSONObject obj = new JSONObject(re);
                JSONArray arry = obj.getJSONArray("data");
                for (int i = 0; i < arry.length(); i++) {
                    SendInfo sendInfo = new SendInfo();
                    sendInfo.setOpportunityID(arry.getJSONObject(i).optString("OpportunityID"));

                    sendInfo.setBOType(arry.getJSONObject(i).optString("BOType"));
                    sendInfo.setPubLang(arry.getJSONObject(i).optString("PubLang"));
                    sendInfo.setCreateTime(arry.getJSONObject(i).optString("CreateTime"));
                    sendInfo.setContent(arry.getJSONObject(i).optString("Content"));
                    sendInfo.setImages(arry.getJSONObject(i).optString("Images"));
                    sendInfo.setAudios(arry.getJSONObject(i).optString("Audios"));
                    sendInfo.setCheckStatus(arry.getJSONObject(i).optString("CheckStatus"));
                    sendInfo.setUserID(arry.getJSONObject(i).optString("UserID"));

                    sendInfo.setUserName(arry.getJSONObject(i).optString("UserName"));
                    sendInfo.setUserFace(arry.getJSONObject(i).optString("UserFace"));
                    sendInfo.setMapperCount(arry.getJSONObject(i).optString("MapperCount"));
                    sendInfo.setIsDelete(arry.getJSONObject(i).optString("IsDelete"));
                    sendInfo.setIsOwnerTop(arry.getJSONObject(i).optString("IsOwnerTop"));

                    sendInfo.setRoomID(arry.getJSONObject(i).optString("RoomID"));
                    sendInfo.setRoomName(arry.getJSONObject(i).optString("RoomName"));
                    sendInfo.setMapperType(arry.getJSONObject(i).optString("MapperType"));

                    list.add(sendInfo);
                }
                return list;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

        }
        return null;
    }


    /**
     * Returns the state object. A missing state, or a body that is not JSON, gives null.
     */
    public GalriTraState DeleteOpportunity(String OpportunityID, String UserID) throws GalriTraException {
        String siteUrl = host_ip + "Service/DeleteOpportunity";
        GalriTraParameters params = new GalriTraParameters();
        params.add("OpportunityID", OpportunityID);
        params.add("UserID", UserID);


        String re = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {
            try {
                JSONObject jsonObject = new JSONObject(re);
                JSONObject objState = jsonObject.getJSONObject("state");
                return new GalriTraState(objState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * TopType is sent as given. The reply's state object is returned, or null on a parse failure.
     */
    public GalriTraState SetOpportunityOwnerTop(String OpportunityID, String UserID, String TopType) throws GalriTraException {
        String siteUrl = host_ip + "Service/SetOpportunityOwnerTop";
        GalriTraParameters params = new GalriTraParameters();
        params.add("OpportunityID", OpportunityID);
        params.add("UserID", UserID);
        params.add("TopType", TopType);


        String re = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {
            try {
                JSONObject jsonObject = new JSONObject(re);
                JSONObject objState = jsonObject.getJSONObject("state");
                return new GalriTraState(objState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * The argument is sent as UserID. The result is the inverse of data: true when data is false
     * or missing, and false when data is true, when the code is non-zero or when parsing fails.
     */
    public boolean checkUserName(String nameoremail) throws GalriTraException {
        String siteUrl = host_ip + "Account/CheckUserName";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", nameoremail);
        params.add("lan", GalriTraCommon.getLanguage());
        String re = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {
            try {
                JSONObject obj = new JSONObject(re);
                JSONObject objState = obj.getJSONObject("state");
                GalriTraState state = new GalriTraState(objState);
                if (state.code == 0) {
                    return !obj.optBoolean("data");
                }
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns the state object of the rename reply, or null on an empty or unparseable body.
     */
    public GalriTraState updateUserName(String UserName, String UserID) throws GalriTraException {
        String siteUrl = host_ip + "Service/UpdateUserName";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", UserID);
        params.add("UserName", UserName);
        params.add("lan", GalriTraCommon.getLanguage());
        String re = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {
            try {
                JSONObject obj = new JSONObject(re);
                JSONObject objState = obj.getJSONObject("state");
                return new GalriTraState(objState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the state object, so the caller reads its code to learn whether the number is
     * accepted.
     */
    public GalriTraState checkPhone(String Mobile) throws GalriTraException {
        String siteUrl = host_ip + "Service/CheckMobileNo";
        GalriTraParameters params = new GalriTraParameters();
        params.add("Mobile", Mobile);
        params.add("lan", GalriTraCommon.getLanguage());
        String re = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {
            try {
                JSONObject obj = new JSONObject(re);
                JSONObject objState = obj.getJSONObject("state");
                return new GalriTraState(objState);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Delegates with a page size of "10".
     */
    public String getProductInfo(String userid, String Viewuserid, String pageindex) throws GalriTraException {
        return getProductInfo(userid, Viewuserid, pageindex, "10");
    }

    /**
     * Returns the product list body, or null when it is empty.
     */
    public String getProductInfo(String userid, String Viewuserid, String pageindex, String pagesize) throws GalriTraException {
        String siteUrl = host_ip + "Service/GetUserProductList";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", userid);
        params.add("ViewUserID", Viewuserid);
        params.add("PageIndex", pageindex);
        params.add("PageSize", pagesize);
        params.add("lan", GalriTraCommon.getLanguage());
        String re = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {
            Log.d("GalritraInfo ", "getProductInforeString : " + re);
            return re;
        }
        return null;
    }

    /**
     * Returns data as a boolean when state.code is 0. A missing data field gives false, as does
     * any failure.
     */
    public boolean changeAppLang(String UserID, String Lang) throws GalriTraException {
        String siteUrl = host_ip + "DinoDirect/user/Index";
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "changeAppLang");
        params.add("userid", UserID);
        params.add("lan", Lang);
        String re = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {
            try {
                JSONObject obj = new JSONObject(re);
                JSONObject objState = obj.getJSONObject("state");
                GalriTraState state = new GalriTraState(objState);
                if (state.code == 0) {
                    return obj.optBoolean("data");
                } else {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Links two opportunities to a room. The reply is not used, so only a GalriTraException
     * reports failure.
     */
    public void updateMatchinfo(String OpportunityID, String MapperOpportunityID, String RoomID, String MapperType) throws GalriTraException {
        String siteUrl = host_ip + "Service/UpdateMapperRoomCode";
        GalriTraParameters params = new GalriTraParameters();

        params.add("OpportunityID", OpportunityID);
        params.add("MapperOpportunityID", MapperOpportunityID);
        params.add("MapperType", MapperType);
        params.add("RoomID", RoomID);

        params.add("lan", GalriTraCommon.getLanguage());

        String re = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {
        }
    }

    /**
     * systemType is always "1", and systemVersion is added only when the OS release is non-empty.
     * The reply is ignored.
     */
    public void saveStatistics(String UserID, String dataJson, String Resolution) throws GalriTraException {
        GalriTraParameters params = new GalriTraParameters();
        String siteUrl = host_ip + "Service/SaveStatistics";
        params.add("userID", UserID);
        params.add("dataJson", dataJson);
        params.add("mobileResolution", Resolution);
        params.add("systemType", "1");
        params.add("lan", GalriTraCommon.getLanguage());
        if (!StringHelper.isNullOrEmpty(android.os.Build.VERSION.RELEASE)) {
            params.add("systemVersion", android.os.Build.VERSION.RELEASE);
        }
        //手机版本号
        params.add("appVersion", GalritraCenter.getInstance().helper.getVersion());
        String reString = request(siteUrl, params, "POST");

    }

    /**
     * Sends the mobile number and new password and returns the raw reply.
     */
    public String updatePass(String Mobile, String Password) throws GalriTraException {
        String siteUrl = host_ip + "Service/UpdatePasswordByMobile";
        GalriTraParameters params = new GalriTraParameters();
        params.add("Mobile", Mobile);
        params.add("Password", Password);
        params.add("lan", GalriTraCommon.getLanguage());
        return request(siteUrl, params, "POST");

    }


    /**
     * Adds lan to the caller's own parameter object, so that object is changed by this call.
     * Returns the state object, or null.
     */
    public GalriTraState updateCerInfo(GalriTraParameters params) throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "Service/UpdateSupplierApproveInfo";
        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(reString)) {
            try {
                JSONObject obj = new JSONObject(reString);
                if (!obj.isNull("state")) {
                    Log.i("devlog", reString + "");
                    return new GalriTraState(obj.getJSONObject("state"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return null;
    }


    /**
     * Posts to the same endpoint as updateCerInfo, also adding lan to the caller's parameters, but
     * returns the raw body.
     */
    public String updateCerImageInfo(GalriTraParameters params)
            throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "Service/UpdateSupplierApproveInfo";
        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");

        return reString;
    }

    /**
     * Any non-empty body is handed to NewComInfo without a brace check. An empty body gives null.
     */
    public NewComInfo getNewComInfo(String UserID)
            throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "Service/GetSupplierApproveInfoNewCate";
        GalriTraParameters params = new GalriTraParameters();
        params.add("supplierid", UserID);
        params.add("lan", GalriTraCommon.getLanguage());

        reString = request(siteUrl, params, "POST");
        if (StringHelper.isNullOrEmpty(reString)) {
            return null;
        } else {

            return new NewComInfo(reString);
        }

    }


    /**
     * isDelete is sent as given in IsDelete, which selects following or unfollowing the supplier.
     */
    public String attention(String supplierID, String userID, String isDelete) throws GalriTraException {


        String siteUrl = host_ip + "Service/PayAttentionSupplierInfo";
        GalriTraParameters params = new GalriTraParameters();
        params.add("supplierID", supplierID);
        params.add("userID", userID);
        params.add("IsDelete", isDelete);
        params.add("lan", GalriTraCommon.getLanguage());
        return request(siteUrl, params, "POST");
    }

    /**
     * Returns data as text when state.code is 0. Otherwise it returns "", never null.
     */
    public String CheckIsOpenCYD() throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "Service/CheckIsOpenCYD";
        GalriTraParameters params = new GalriTraParameters();
        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(reString)) {
            try {
                JSONObject obj = new JSONObject(reString);
                JSONObject objState = obj.getJSONObject("state");
                GalriTraState state = new GalriTraState(objState);
                if (state.code == 0) {
                    return obj.getString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return "";
    }

    //	Service/GetMyPurse
    public String GetMyPurse(String UserID) throws GalriTraException {
        // Returns the wallet body unparsed.
        String reString = "";
        String siteUrl = host_ip + "Service/GetMyPurse";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", UserID);
        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        return reString;
    }


    /**
     * Returns data.IsSupport when state.code is 0. False is returned for an empty body, a non-zero
     * code or a parse failure.
     */
    public boolean CountryIsCashing(String UserID, String CountryCode) throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "Service/CountryIsCashing";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", UserID);
        params.add("CountryCode", CountryCode);
        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(reString)) {
            try {
                JSONObject obj = new JSONObject(reString);
                JSONObject objState = obj.getJSONObject("state");
                GalriTraState state = new GalriTraState(objState);
                if (state.code == 0) {
                    JSONObject objData = obj.getJSONObject("data");
                    return objData.getBoolean("IsSupport");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    //	Service/SaveBankInfo
    public GalriTraState SaveBankInfo(String userid, String cardName, String bankName, String BankCard,
                                   String SWIFTID, String CountryCode) throws GalriTraException {
        // cardName is sent as CardholderName. A JSON failure, or a reply without state, gives
        // null, while transport errors throw.
        String reString = "";
        String siteUrl = host_ip + "Service/SaveBankInfo";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", userid);
        params.add("CardholderName", cardName);
        params.add("BankName", bankName);
        params.add("BankCard", BankCard);
        params.add("SWIFTID", SWIFTID);
        params.add("CountryCode", CountryCode);
        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        try {
            JSONObject obj = new JSONObject(reString);
            return new GalriTraState(obj.getJSONObject("state"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the old and new passwords together with the phone verification fields (Phone, ValCode,
     * Zone). Returns the reply's state object, or null when parsing fails.
     */
    public GalriTraState ChangeSetTradePassword(String UserID, String OldPassword, String NewPassword, String changeType, String phoneNumber, String valcode, String phonecode) throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "Service/ChangeSetTradePassword";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", UserID);
        params.add("OldPassword", OldPassword);
        params.add("NewPassword", NewPassword);
        params.add("changeType", changeType);
        params.add("Phone", phoneNumber);
        params.add("ValCode", valcode);
        params.add("Zone", phonecode);

        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        try {
            JSONObject obj = new JSONObject(reString);
            return new GalriTraState(obj.getJSONObject("state"));
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the bank info body unparsed.
     */
    public String GetBankInfo(String UserID) throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "Service/GetBankInfo";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", UserID);
        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        return reString;
    }

    //Service/GetFundsDetail
    public String getMoneyDtail(String UserID, String pageindex, String pagesize, String currencyType) throws GalriTraException {
        // Sends paging and the currency type and returns the funds detail body unparsed.
        String reString = "";
        String siteUrl = host_ip + "Service/GetFundsDetail";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", UserID);
        params.add("pageIndex", pageindex);
        params.add("pageSize", pagesize);
        params.add("CurrencyType", currencyType);
        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");

        return reString;
    }

    /**
     * The amount argument named Price is sent as RechargeCount. The reply is returned unparsed.
     */
    public String updateTopUpInfo(String UserID, String Price, String currencyType, String CountryCode) throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "Service/Recharge";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", UserID);
        params.add("RechargeCount", Price);
        params.add("CurrencyType", currencyType);
        params.add("CountryCode", CountryCode);
        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        return reString;

    }

    /**
     * Same form as SMSSendMsg but without Token. Returns the raw body.
     */
    public String SMSSendMsgSanto(String phone, String zone, String source) throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "Service/SMSSendMsgSanto";
        GalriTraParameters params = new GalriTraParameters();
        params.add("phone", phone);
        params.add("zone", zone);
        params.add("source", source);
        params.add("AppVision", GalritraCenter.getInstance().helper.getLocalVersionName());
        params.add("lan", GalriTraCommon.getLanguage());

        reString = request(siteUrl, params, "POST");
        return reString;

    }

    /**
     * Logs the bank id, user, currency and amount before posting, and returns the raw reply.
     */
    public String SaveRechargeInfo(String userid, String currencType, String RechargeCount, String BankInfoID) throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "Service/SaveRechargeInfo";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", userid);
        params.add("lan", GalriTraCommon.getLanguage());
        params.add("CurrencyType", currencType);
        params.add("RechargeCount", RechargeCount);
        params.add("BankInfoID", BankInfoID);
        Log.e("@@@", BankInfoID + " " + userid + " " + currencType + " " + RechargeCount);
        reString = request(siteUrl, params, "POST");
        return reString;
    }

    public GalriTraState CheckValidateCodeSanto(String phone, String zone, String valcode) throws GalriTraException {
        // Stays null, so the method returns null whenever the reply cannot be parsed into a state
        // object.
        GalriTraState galriTraState = null;
        String reString = "";
        String siteUrl = host_ip + "Service/CheckValidateCodeSanto";
        GalriTraParameters params = new GalriTraParameters();
        params.add("phone", phone);
        params.add("zone", zone);
        params.add("valcode", valcode);
        params.add("lan", GalriTraCommon.getLanguage());

        reString = request(siteUrl, params, "POST");
        try {
            JSONObject obj = new JSONObject(reString);
            return new GalriTraState(obj.getJSONObject("state"));

        } catch (JSONException e) {
            e.printStackTrace();

        }

        return galriTraState;
    }


    //	Service/SaveProductLable
    public String updateProName(String userid, String LableInfo, String type) throws GalriTraException {
        // Sends the label info with its type and returns the raw reply.
        String reString = "";
        String siteUrl = host_ip + "Service/SaveProductLable";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", userid);
        params.add("LableInfo", LableInfo);
        params.add("lan", GalriTraCommon.getLanguage());
        params.add("type", type);
        reString = request(siteUrl, params, "POST");

        return reString;

    }

    //	Service/GetProductLable
    public String getProName(String userid) throws GalriTraException {
        // Returns the product label body unparsed.
        String reString = "";
        String siteUrl = host_ip + "Service/GetProductLable";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", userid);
        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        return reString;
    }

    //	Service/AddInitiateVote
    public String addVote(String UserID, VoteEntity voteEntity) throws GalriTraException {
        // The vote's fields are sent through String.valueOf, so a null object field is sent as the
        // text "null".
        String reString = "";
        String siteUrl = host_ip + "Service/AddInitiateVote";
        GalriTraParameters params = new GalriTraParameters();

        params.add("UserID", UserID);
        params.add("Votetheme", voteEntity.getVotetheme());
        params.add("VoteType", String.valueOf(voteEntity.getVoteType()));
        params.add("AmVote", String.valueOf(voteEntity.getAmVote()));
        params.add("Isopen", String.valueOf(voteEntity.getIsopen()));
        params.add("RoomCode", String.valueOf(voteEntity.getRoomCode()));
        params.add("ThemeImge", String.valueOf(voteEntity.getThemeImge()));
        params.add("StartTime", String.valueOf(voteEntity.getStartTime()));
        params.add("EndTime", String.valueOf(voteEntity.getEndTime()));

        // CreateTime is the current time in epoch milliseconds taken on the device.
        params.add("CreateTime", String.valueOf(System.currentTimeMillis()));

        List<VoteEntity.VoteoptionEntity> voelist = voteEntity.getVoteoption();
        JSONArray jsonArray = new JSONArray();
        // Options with blank names are skipped, and the rest become {"optionName":...} objects.
        // For example, options "A", "" and "B" become [{"optionName":"A"},{"optionName":"B"}].
        for (VoteEntity.VoteoptionEntity vee : voelist) {
            if (!StringHelper.isNullOrEmpty(vee.getOptionName())) {
                JSONObject json = new JSONObject();
                try {
                    json.put("optionName", vee.getOptionName());

                    jsonArray.put(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        params.add("Voteoption", jsonArray.toString());
        params.add("lan", GalriTraCommon.getLanguage());

        reString = request(siteUrl, params, "POST");
        Log.d("Osellinfo", "AddInitiateVote : \n" + reString);
        return reString;
    }


    //	Service/ChangeGroupHolder
    public String ChangeGroupHolder(String uid, String toUid, String RoomCode) throws GalriTraException {

        // Sends the current and new holder with the room code. The reply is logged and returned
        // raw.
        String reString = "";
        String siteUrl = host_ip + "Service/ChangeGroupHolder";
        GalriTraParameters params = new GalriTraParameters();

        params.add("Uid", uid);
        params.add("ToUid", toUid);
        params.add("RoomCode", RoomCode);

        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        Log.d("Osellinfo", "ChangeGroupHolder : \n" + reString);
        return reString;
    }


    //	Service/GetVoteList
    public String GetVoteList(String UserID, String RoomCode, String PageIndex) throws GalriTraException {

        // PageSize is fixed at 5. The raw list body is logged and returned.
        String reString = "";
        String siteUrl = host_ip + "Service/GetVoteList";
        GalriTraParameters params = new GalriTraParameters();

        params.add("UserID", UserID);
        params.add("PageIndex", PageIndex);
        params.add("RoomCode", RoomCode);
        params.add("PageSize", "5");
        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        Log.d("Osellinfo", "GetVoteList : \n" + reString);
        return reString;
    }


    /**
     * Deletes a vote by id and returns the raw, logged reply.
     */
    public String DeleteVote(String UserID, String VoteID) throws GalriTraException {

        String reString = "";
        String siteUrl = host_ip + "Service/DeleteVote";
        GalriTraParameters params = new GalriTraParameters();

        params.add("UserID", UserID);
        params.add("VoteID", VoteID);

        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        Log.d("Osellinfo", "DeleteVote : \n" + reString);
        return reString;
    }

    /**
     * Returns the feature-flag body unparsed.
     */
    public String getIsOpenSkipFunction(String UserID) throws GalriTraException {

        String reString = "";
        String siteUrl = host_ip + "Service/IsOpenSkipFunction";
        GalriTraParameters params = new GalriTraParameters();

        params.add("UserID", UserID);

        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        return reString;
    }

    /**
     * contant is sent as contact and reMarks as remark. The reply is returned raw.
     */
    public String saveForgetPwd(String contant, String reMarks) throws GalriTraException {
        String siteUrl = host_ip + "Service/SaveForgetPwd";
        GalriTraParameters params = new GalriTraParameters();
        params.add("contact", contant);
        params.add("remark", reMarks);
        params.add("lan", GalriTraCommon.getLanguage());
        return request(siteUrl, params, "POST");
    }


    /**
     * Removes several members at once with action delUsersFromRoom on host_ip + SERVER +
     * user/Index, unlike the single-user overload that uses NEW_SERVER.
     */
    public GalriTraState kickParticipant(String roomid, List<Login> loginlist)
            throws GalriTraException {
        GalriTraParameters params = new GalriTraParameters();
        params.add("action", "delUsersFromRoom");
        params.add("uid", GalriTraCommon.getUid(StringsApp.getInstance()));
        params.add("roomID", String.valueOf(roomid));
        String toUids = "";
        for (Login login : loginlist) {
            // Each uid is prefixed with a comma. For users 5 and 9 this builds ",5,9".
            toUids = toUids + "," + login.uid;
        }
        if (toUids.length() > 0) {
            // Dropping the first character gives "5,9". An empty list leaves toUids as "", which
            // is still sent.
            toUids = toUids.substring(1);
        }
        Log.d("GalritraInfo", " kickParticipant  s  :" + toUids);
        params.add("toUids", toUids);
        String siteUrl = host_ip + "DinoDirect/user/Index";

        String reString = request(siteUrl, params, "POST");


        if (reString != null && !reString.equals("") && !reString.equals("null")) {
            Log.d("GalritraInfo", " kickParticipant :" + reString);
            if (reString.startsWith("{")) {
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(reString);
                    if (!jsonData.isNull("state")) {
                        return new GalriTraState(jsonData.getJSONObject("state"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;

    }

    /***
     * 是否收藏产品
     *
     * @param ProductID
     * @param ViewUserID
     * @return
     * @throws GalriTraException
     */
    public String GetProductFavorite(String ProductID, String ViewUserID) throws GalriTraException {
        // The argument named ViewUserID is sent as UserID. The favourite-status body is returned
        // raw.
        String siteUrl = host_ip + "Service/GetProductFavorite";
        GalriTraParameters params = new GalriTraParameters();
        params.add("ProductID", ProductID);
        params.add("UserID", ViewUserID);
        params.add("lan", GalriTraCommon.getLanguage());
        return request(siteUrl, params, "POST");
    }

    public String PayAttentionProducInfo(String ProductID, String UserID, boolean IsDelete) throws GalriTraException {
        String siteUrl = host_ip + "Service/PayAttentionProducInfo";
        GalriTraParameters params = new GalriTraParameters();
        params.add("ProductID", ProductID);
        params.add("UserID", UserID);
        // The boolean becomes "1" for true and "0" for false.
        params.add("IsDelete", IsDelete ? "1" : "0");
        params.add("lan", GalriTraCommon.getLanguage());
        return request(siteUrl, params, "POST");
    }

    /***
     * @param type 状态类型
     * @return
     * @throws GalriTraException
     */
    public String getMyUserInfoStatus(String type) throws GalriTraException {
        // Uses the cached user id and the given Type, and returns the status body raw.
        String siteUrl = host_ip + "Service/GetMyUserInfoStatus";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", GalriTraCommon.getUserId(StringsApp.getInstance()));
        params.add("Type", type);
        params.add("lan", GalriTraCommon.getLanguage());
        return request(siteUrl, params, "POST");
    }

    /**
     * ViewUserID and KeyWords are always sent empty, and Type is always "0".
     */
    public String GetUserProductListNew(String userId, int pageindex, int pagesize) throws GalriTraException {
        String siteUrl = host_ip + "Service/GetUserProductListNew";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", userId);
        params.add("ViewUserID", "");
        params.add("pageIndex", String.valueOf(pageindex));
        params.add("pageSize", String.valueOf(pagesize));
        params.add("Type", "0");
        params.add("KeyWords", "");
        params.add("lan", GalriTraCommon.getLanguage());
        return request(siteUrl, params, "POST");
    }

    /**
     * Returns the area list body unparsed.
     */
    public String GetAreaList() throws GalriTraException {
        String siteUrl = host_ip + "Service/GetAreaList";
        GalriTraParameters params = new GalriTraParameters();
        params.add("lan", GalriTraCommon.getLanguage());
        return request(siteUrl, params, "POST");
    }

    /**
     * Page size is fixed at "10". The body is logged and returned raw.
     */
    public String GetIssuanceRecord(int pageIndex, String UserID) throws GalriTraException {
        String siteUrl = host_ip + "Service/GetIssuanceRecord";
        GalriTraParameters params = new GalriTraParameters();

        params.add("pageIndex", String.valueOf(pageIndex));
        params.add("pageSize", "10");
        params.add("UserID", UserID);
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        Log.d("GalritraInfo", "GetIssuanceRecord :\n" + reString);
        return reString;
    }

    /**
     * Page size is fixed at "10". Status is sent as its decimal text.
     */
    public String GetMyReceivedSampleInfo(int pageIndex, String UserID, int Status) throws GalriTraException {
        String siteUrl = host_ip + "Service/GetMyReceivedSampleInfo";
        GalriTraParameters params = new GalriTraParameters();

        params.add("pageIndex", String.valueOf(pageIndex));
        params.add("pageSize", "10");
        params.add("UserID", UserID);
        params.add("Status", String.valueOf(Status));
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        Log.d("GalritraInfo", "GetMyReceivedSampleInfo :\n" + reString);
        return reString;
    }

    /**
     * Same form as GetMyReceivedSampleInfo, but for samples the user sent.
     */
    public String GetMySampleInfo(int pageIndex, String UserID, int Status) throws GalriTraException {
        String siteUrl = host_ip + "Service/GetMySampleInfo";
        GalriTraParameters params = new GalriTraParameters();

        params.add("pageIndex", String.valueOf(pageIndex));
        params.add("pageSize", "10");
        params.add("UserID", UserID);
        params.add("Status", String.valueOf(Status));
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        Log.d("GalritraInfo", "GetMySampleInfo :\n" + reString);
        return reString;
    }

    /**
     * 添加体验报告
     *
     * @param SampleID             样品ID
     * @param ReceiveID            收货人
     * @param UserID               用户Id
     * @param QualityScore         质量评分
     * @param CostPerformanceScore 性价比评分
     * @param PowerScore           强效评分
     * @param LocalDemandScore     本地需求评分
     * @param ReportImg            图片
     * @param ReportDescript       描述
     * @return
     * @throws GalriTraException
     */
    public String AddExperienceReport(String SampleID, String ReceiveID, String UserID, int QualityScore, int CostPerformanceScore, int PowerScore, int LocalDemandScore, String ReportImg, String ReportDescript) throws GalriTraException {
        // The four int scores are sent as decimal text. The report body is logged and returned
        // raw.
        String siteUrl = host_ip + "Service/AddExperienceReport";
        GalriTraParameters params = new GalriTraParameters();

        params.add("SampleID", SampleID);
        params.add("ReceiveID", ReceiveID);
        params.add("UserID", UserID);
        params.add("QualityScore", String.valueOf(QualityScore));
        params.add("CostPerformanceScore", String.valueOf(CostPerformanceScore));
        params.add("PowerScore", String.valueOf(PowerScore));
        params.add("LocalDemandScore", String.valueOf(LocalDemandScore));
        params.add("ReportImg", ReportImg);
        params.add("ReportDescript", ReportDescript);
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        Log.d("GalritraInfo", "AddExperienceReport :\n" + reString);
        return reString;
    }

    /**
     * Fetches one report by id and returns the logged raw body.
     */
    public String GetExperienceReportDetail(String ReportID) throws GalriTraException {
        String siteUrl = host_ip + "Service/GetExperienceReportDetail";
        GalriTraParameters params = new GalriTraParameters();

        params.add("ReportID", String.valueOf(ReportID));
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        Log.d("GalritraInfo", "GetExperienceReportDetail :\n" + reString);
        return reString;
    }


    /**
     * Looks up the receive method for one receive id and returns the raw body.
     */
    public String GetMyReceivedMetod(String ReceiveID) throws GalriTraException {
        String siteUrl = host_ip + "Service/GetMyReceivedMetod";
        GalriTraParameters params = new GalriTraParameters();

        params.add("ReceiveID", String.valueOf(ReceiveID));
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        Log.d("GalritraInfo", "GetMyReceivedMetod :\n" + reString);
        return reString;
    }

    /**
     * Cancels a sample and returns the raw reply; the log tag repeats GetMyReceivedMetod's.
     */
    public String CancelSample(String SampleID) throws GalriTraException {
        String siteUrl = host_ip + "Service/CancelSample";
        GalriTraParameters params = new GalriTraParameters();

        params.add("SampleID", String.valueOf(SampleID));
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        Log.d("GalritraInfo", "GetMyReceivedMetod :\n" + reString);
        return reString;
    }

    /**
     * Type refresh is added only when isRefresh is true. Page size is fixed at "10".
     */
    public String GetHallDynamicInfo(String HallID, String UserID, int pageIndex, boolean isRefresh) throws GalriTraException {
        String siteUrl = host_ip + "Service/GetHallDynamicInfo";
        GalriTraParameters params = new GalriTraParameters();
        params.add("HallID", String.valueOf(HallID));
        params.add("pageIndex", String.valueOf(pageIndex));
        params.add("UserID", String.valueOf(UserID));
        if (isRefresh) {
            params.add("Type", "refresh");
        }

        params.add("pageSize", "10");
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        Log.d("GalritraInfo", "GetHallDynamicInfo :\n" + reString);
        return reString;
    }

    /**
     * Status is sent as decimal text and picks the like action for the dynamic.
     */
    public String LikesHallDynamic(String UserID, int DynamicID, int Status) throws GalriTraException {
        String siteUrl = host_ip + "Service/LikesHallDynamic";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", String.valueOf(UserID));
        params.add("DynamicID", String.valueOf(DynamicID));
        params.add("Status", String.valueOf(Status));
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        Log.d("GalritraInfo", "LikesHallDynamic :\n" + reString);
        return reString;
    }

    /**
     * The argument named PraisePeopleID is sent as ReplyUserID. A null Content is sent as the text
     * "null" because of String.valueOf.
     */
    public String SaveTalkingRepley(String UserID, int DynamicID, int PraisePeopleID, String Content) throws GalriTraException {
        String siteUrl = host_ip + "Service/SaveTalkingRepley";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", String.valueOf(UserID));
        params.add("DynamicID", String.valueOf(DynamicID));
        params.add("ReplyUserID", String.valueOf(PraisePeopleID));
        params.add("Content", String.valueOf(Content));
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        Log.d("GalritraInfo", "LikesHallDynamic :\n" + reString);
        return reString;
    }

    /**
     * Images is sent under the name Pictures. Null values become the text "null".
     */
    public String SaveHallDynamic(String UserID, String HallID, String Images, String Content) throws GalriTraException {
        String siteUrl = host_ip + "Service/SaveHallDynamic";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", String.valueOf(UserID));
        params.add("HallID", String.valueOf(HallID));
        params.add("Pictures", String.valueOf(Images));
        params.add("Content", String.valueOf(Content));
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        Log.d("GalritraInfo", "SaveHallDynamic :\n" + reString);
        return reString;
    }

    /**
     * Returns the supplier's product list, or null when the body is empty.
     */
    public String GetUserProductListBySupplier(String UserID, String ViewUserID, String pageindex, String pagesize) throws GalriTraException {
        String siteUrl = host_ip + "Service/GetUserProductListBySupplier";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", UserID);
        params.add("ViewUserID", ViewUserID);
        params.add("PageIndex", pageindex);
        params.add("PageSize", pagesize);
        params.add("lan", GalriTraCommon.getLanguage());
        String re = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(re)) {

            return re;
        }
        return null;
    }

    /**
     * Returns the company label body unparsed.
     */
    public String getCompanyLable(String userid) throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "Service/GetCompanyLable";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", userid);
        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        return reString;
    }

    /**
     * Logs and posts the label info. LableInfo must not be null, because toString is called on it
     * for the log.
     */
    public String saveCompanyLable(String userid, String LableInfo) throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "Service/SaveCompanyLable";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", userid);
        params.add("LableInfo", LableInfo);
        params.add("lan", GalriTraCommon.getLanguage());
        Log.e("saveCompanyLable", LableInfo.toString());
        reString = request(siteUrl, params, "POST");
        return reString;
    }

    /**
     * Logs and returns the full category body raw.
     */
    public String GetAllCatgory() throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "Service/GetAllCatgory";
        GalriTraParameters params = new GalriTraParameters();
        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        Log.e("GetAllCatgory", reString);
        return reString;
    }

    /**
     * 获配置的分类抓取产品
     *
     * @param UserID
     * @param KeyWord
     * @param PageIndex
     * @param PageSize
     * @return
     * @throws Exception
     */
    public String GetMyProductPageListNew(String UserID, String KeyWord, int PageIndex, int PageSize) throws Exception {

        // KeyWord is sent only when non-empty. The paging ints are sent as decimal text.
        String reString = "";
        String siteUrl = host_ip + "Service/GetMyProductPageListNew";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("UserID", UserID);
        if (!StringHelper.isNullOrEmpty(KeyWord)) {
            parameters.add("KeyWord", KeyWord);
        }
        parameters.add("PageIndex", String.valueOf(PageIndex));
        parameters.add("PageSize", String.valueOf(PageSize));
        parameters.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, parameters, "POST");
        return reString;
    }

    /**
     * 获取区域展厅列表
     */
    public List<OconnectEntity> GetAreaHall(String SampleID) throws GalriTraException {
        // On state.code 0, each hall is parsed again and its id, name, address, country and phone
        // are copied. A missing key or a non-zero code gives null.
        String siteUrl = host_ip + "Service/GetAreaHall";
        GalriTraParameters params = new GalriTraParameters();
        params.add("SampleID", SampleID);
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        if (!StringHelper.isNullOrEmpty(reString)) {
            List<OconnectEntity> listOconnectEntitys = new ArrayList<>();
            try {
                JSONObject obj = new JSONObject(reString);
                GalriTraState state = new GalriTraState(obj.getJSONObject("state"));
                if (state.code == 0) {
                    JSONArray jsonArray = obj.getJSONArray("data");
                    JSONObject jsonObject;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = new JSONObject(jsonArray.getString(i));
                        OconnectEntity maintenance = new OconnectEntity();
                        maintenance.setOconnect_id(jsonObject.getString("HallID"));
                        maintenance.setOconnect_Title(jsonObject.getString("HallName"));
                        maintenance.setOconnect_addres(jsonObject.getString("HallAddress"));//地址
                        maintenance.setCoutryName(jsonObject.getString("CoutryName"));//国家
                        maintenance.setOconnect_tel(jsonObject.getString("Phone"));//电话
                        listOconnectEntitys.add(maintenance);
                    }
                    return listOconnectEntitys;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }


    //			Service/DeleteCatgoryAndComplany
    public String deleteCatgoryAndComplany(String UserID) throws Exception {
        // Returns the deletion reply raw.
        String reString = "";
        String siteUrl = host_ip + "Service/DeleteCatgoryAndComplany";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("UserID", UserID);
        parameters.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, parameters, "POST");
        return reString;
    }

    /**
     * Returns the points body raw.
     */
    public String GetIntegra(String UserID) throws Exception {
        String reString = "";
        String siteUrl = host_ip + "Service/GetIntegra";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("UserID", UserID);
        parameters.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, parameters, "POST");
        return reString;
    }

    /**
     * 完善个人信息奖励积分
     *
     * @param Type     信息类型
     * @param Contanth
     * @return
     * @throws GalriTraException
     */
    public String EditUserInfoAddScore(String Type, String Contanth) throws GalriTraException {
        // Uses the cached user id. The argument named Contanth is sent as Contant.
        String siteUrl = host_ip + "Service/EditUserInfoAddScore";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", GalriTraCommon.getUserId(StringsApp.getInstance()));
        params.add("Contant", Contanth);
        params.add("Type", Type);

        params.add("lan", GalriTraCommon.getLanguage());
        return request(siteUrl, params, "POST");
    }

    /**
     * Returns the status list body raw.
     */
    public String GetMyUserInfoStatusList(String Userid) throws GalriTraException {
        String siteUrl = host_ip + "Service/GetMyUserInfoStatusList";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", Userid);
        params.add("lan", GalriTraCommon.getLanguage());
        return request(siteUrl, params, "POST");
    }

    /**
     * Returns data as decimal text when state.code is 0. A missing or non-numeric data field gives
     * "0" through optInt. A non-zero code or a parse failure gives "".
     */
    public String GetMyScore(String Userid) throws GalriTraException {
        String siteUrl = host_ip + "Service/GetMyScore";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", Userid);
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(reString);
            GalriTraState state = new GalriTraState(jsonObject.getJSONObject("state"));
            if (state.code == 0) {
                return jsonObject.optInt("data") + "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";

    }

    /**
     * 积分记录
     *
     * @param Userid
     * @param PageIndex
     * @param PageSize
     * @param Type
     * @return
     * @throws GalriTraException
     */
    public String GetIntegralDetail(String Userid, String PageIndex, String PageSize, String Type) throws GalriTraException {
        // Sends the user, paging and type, and returns the points record body raw.
        String siteUrl = host_ip + "Service/GetIntegralDetail";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", Userid);
        params.add("PageIndex", PageIndex);
        params.add("PageSize", PageSize);
        params.add("Type", Type);
        params.add("lan", GalriTraCommon.getLanguage());
        return request(siteUrl, params, "POST");
    }

    //	Service/DeleteOpenfireRequestAPNSPushs
    public String DeleteOpenfireRequestAPNSPushs(String Androidid) throws Exception {
        // The argument named Androidid is sent as Packetid. The reply is returned raw.
        String reString = "";
        String siteUrl = host_ip + "Service/DeleteOpenfireRequestAPNSPushs";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("Packetid", Androidid);
        parameters.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, parameters, "POST");
        return reString;
    }

    //	Service/ShareAddScore
    public String ShareAddScore(String Androidid, String type) throws Exception {
        // The argument named Androidid is sent as UserID. Unlike GetMyScore, JSON failures are not
        // caught and reach the caller.
        String reString = "";
        String siteUrl = host_ip + "Service/ShareAddScore";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("UserID", Androidid);
        parameters.add("Type", type);
        parameters.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, parameters, "POST");
        JSONObject json = new JSONObject(reString);
        GalriTraState state = new GalriTraState(json.getJSONObject("state"));
        if (state.code == 0) {
            return json.optInt("data") + "";
        }
        return "";
    }

    /**
     * Page size is fixed at "10". The body is logged and returned raw.
     */
    public String GetIntegralDonationDetail(String userID, int PageIndex) throws Exception {
        String reString = "";
        String siteUrl = host_ip + "Service/GetIntegralDonationDetail";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("UserID", userID);//打赏人ID
        parameters.add("PageIndex", String.valueOf(PageIndex));//页码
        parameters.add("PageSize", "10");//数量
        parameters.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, parameters, "POST");
        Log.d("GalritraInfo", "GetIntegralDonationDetail :\n" + reString);
        return reString;
    }

    /*** 打赏积分
     *
     * @param UserID
     * @param RecUserID
     * @param Integral
     * @return
     * @throws Exception
     */
    public String DonationIntegral(String UserID, String RecUserID, String Integral) throws Exception {
        // RecUserID is sent as FriendUserID and Integral as Num. The reply is logged and returned
        // raw.
        String reString = "";
        String siteUrl = host_ip + "Service/DonationIntegral";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("UserID", UserID);//打赏人ID
        parameters.add("FriendUserID", RecUserID);//被打赏人ID
        parameters.add("Num", Integral);//打赏积分
        parameters.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, parameters, "POST");
        Log.d("GalritraInfo", "DonationIntegral  :\n" + reString);
        return reString;
    }

    /**
     * 签到加积分
     *
     * @param userID
     * @return
     * @throws Exception
     */
    public String SaveSign(String userID) throws Exception {
        // Posts the sign-in for userID and returns the logged raw reply.
        String reString = "";
        String siteUrl = host_ip + "Service/SaveSign";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("UserID", userID);
        parameters.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, parameters, "POST");
        Log.d("GalritraInfo", "SaveSign :\n" + reString);
        return reString;
    }

    /***
     * 获取抽奖明细
     *
     * @param UserID
     * @param PageIndex 页码
     * @param PageSize  输出的数量
     * @return
     * @throws Exception
     */
    public String getMyLotteryDetail(String UserID, int PageIndex, int PageSize) throws Exception {
        // PageSize is sent by string concatenation, which gives the same decimal text as
        // String.valueOf.
        String reString = "";
        String siteUrl = host_ip + "Service/GetMyLotteryDetail";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("UserID", UserID);
        parameters.add("PageIndex", String.valueOf(PageIndex));//页码
        parameters.add("PageSize", PageSize + "");//数量
        parameters.add("lan", GalriTraCommon.getLanguage());
        return request(siteUrl, parameters, "POST");
    }

    /**
     * 通过用户email获取userid
     * @return
     */
    public String GetUserInfoByEmail(String Email) throws Exception {
        // Returns the logged raw lookup body.
        String reString = "";
        String siteUrl = host_ip + "Service/GetUserInfoByEmail";
        GalriTraParameters parameters = new GalriTraParameters();
        parameters.add("Email", Email);
        parameters.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, parameters, "POST");
        Log.d("GalritraInfo", "GetUserInfoByEmail :\n" + reString);
        return reString;
    }

    /**
     * Same form as SMSSendMsg without Token but with UserID. The body is returned even when it is
     * null.
     */
    public String CheckPhoneAndSendSanto(String UserID, String Mobile, String Zone, String Source) throws GalriTraException {
        String siteUrl = host_ip + "Service/CheckPhoneAndSendSanto";
        GalriTraParameters params = new GalriTraParameters();
        params.add("UserID", UserID);
        params.add("phone", Mobile);
        params.add("zone", Zone);
        params.add("source", Source);
        params.add("AppVision", GalritraCenter.getInstance().helper.getLocalVersionName());
        params.add("lan", GalriTraCommon.getLanguage());
        String reString = request(siteUrl, params, "POST");
        if (reString != null) {
            Log.d("GalritraInfo SMSSendMsg", "reString : " + reString);
        }
        return reString;
    }

    //Service/RegisterByEmail
    public String RegisterByEmail(String Email , String Telephone , String PhoneSymbol , String InviteCode ,String PassWord) throws GalriTraException {
        // MobileValStatus is "0" here, while NewRegist sends "1". The body is returned unless it
        // is null.
        String reString = "";
        String siteUrl = host_ip + "Service/RegisterByEmail";
        GalriTraParameters params = new GalriTraParameters();
        params.add("Email", Email);
        params.add("MobileValStatus", "0");
        params.add("RegSource", "AndroidAPP注册");
        params.add("InviteCode", InviteCode);
        params.add("PassWord", PassWord);
        params.add("lan", GalriTraCommon.getLanguage());


        reString = request(siteUrl, params, "POST");
        if (reString != null) {
            return reString;
        }

        return null;
    }
    public String CheckValidateCodeSantoBindPhone(String UserId , String zone, String phone, String valcode) throws GalriTraException {
        String reString = "";
        // Checks the code while binding a phone to UserID and returns the raw body, logging it
        // when it is not null.
        String siteUrl = host_ip + "Service/CheckValidateCodeSantoBindPhone";
        GalriTraParameters params = new GalriTraParameters();
        params.add("lan", GalriTraCommon.getLanguage());
        params.add("UserID", UserId);
        params.add("phone", phone);
        params.add("zone", zone);
        params.add("valcode", valcode);
        reString = request(siteUrl, params, "POST");
        if (reString != null) {
            Log.d("GalritraInfo", " CheckValidateCodeSantoBindPhonereString : " + reString);
        }
        return reString;
    }

    /***
     * 获取新分类
     * @param parentcode
     * @return
     * @throws GalriTraException
     */
    public String GetItemTopTypeListByNew(String parentcode) throws GalriTraException {
        // The parentcode argument is sent under the name isnotall. The body is logged when it is
        // not null.
        String reString = "";
        String siteUrl = host_ip + "Service/GetItemTopTypeListByNew";
        GalriTraParameters params = new GalriTraParameters();
        params.add("lan", GalriTraCommon.getLanguage());
        params.add("isnotall", parentcode);
        reString = request(siteUrl, params, "POST");
        if (reString != null) {
            Log.e("GetItemTopTypeListByNew", reString);
        }
        return reString;
    }

    /**
     * Returns the management body raw.
     */
    public String GetMyManagerMent(String Userid) throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "Service/GetMyManagerMent";
        GalriTraParameters params = new GalriTraParameters();
        params.add("lan", GalriTraCommon.getLanguage());

        params.add("UserID", Userid);
        reString = request(siteUrl, params, "POST");
        return reString;
    }

    /**
     * Sends the caller's time value and returns the target-language body, logging it when it is
     * not null.
     */
    public String GetTargetLanguage(String time) throws GalriTraException {
        String reString = "";

        String siteUrl = host_ip + "Common/GetTargetLanguage";
        GalriTraParameters params = new GalriTraParameters();
        params.add("lan", GalriTraCommon.getLanguage());

        params.add("time", time);
        reString = request(siteUrl, params, "POST");
        if (reString != null) {
            Log.e("GetTargetLanguage", reString);
        }
        return reString;
    }

    /**
     * Uses the ProductAbout path, not Service. The body is returned raw.
     */
    public String GetProductDetailByID(String ProductID, String UserID) throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "ProductAbout/GetProductDetailByID";
        GalriTraParameters params = new GalriTraParameters();
        params.add("lan", GalriTraCommon.getLanguage());
        params.add("UserID", UserID);
        params.add("ProductID", ProductID);
        reString = request(siteUrl, params, "POST");
        if (reString != null) {
            Log.e("GetProductDetailByID", reString);
        }
        return reString;
    }

    /**
     * Returns the related-products body raw, logging it when it is not null.
     */
    public String GetYourLikeProuctList(String ProductID) throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "ProductAbout/GetYourLikeProuctList";
        GalriTraParameters params = new GalriTraParameters();
        params.add("lan", GalriTraCommon.getLanguage());
        params.add("ProductID", ProductID);
        reString = request(siteUrl, params, "POST");
        if (reString != null) {
            Log.e("GetYourLikeProuctList", reString);
        }
        return reString;
    }

    /**
     * Sends the deal type and number for one user and returns the raw detail body.
     */
    public String GetAccessDetails(String DealsType, String DealsNo, String UserId) throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "MoneyAbout/GetAccessDetails";
        GalriTraParameters params = new GalriTraParameters();
        params.add("DealsType", DealsType);
        params.add("DealsNo", DealsNo);
        params.add("UserID", UserId);
        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        if (reString != null) {
            Log.e("GetAccessDetails", reString);
        }
        return reString;
    }

    /**
     * The userid argument is sent as ownuserid. The supplier body is returned raw.
     */
    public String GetSupplierInfo(String supplierid, String userid, String username) throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "SupplierAbout/GetSupplierInfo";
        GalriTraParameters params = new GalriTraParameters();
        params.add("supplierid", supplierid);
        params.add("ownuserid", userid);
        params.add("username", username);
        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        return reString;
    }

    /**
     * Returns the supplier contact body raw.
     */
    public String GetSupplierContact(String supplierid) throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "SupplierAbout/GetSupplierContact";
        GalriTraParameters params = new GalriTraParameters();
        params.add("supplierid", supplierid);
        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        return reString;
    }

    /**
     * Returns the supplier introduction body raw.
     */
    public String GetSupplierIntroduce(String supplierid) throws GalriTraException {

        String reString = "";
        String siteUrl = host_ip + "SupplierAbout/GetSupplierIntroduce";
        GalriTraParameters params = new GalriTraParameters();
        params.add("supplierid", supplierid);
        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        return reString;
    }

    /**
     * 搜索产生结果 商品结果
     */
    public String GetProductSearchInforListByKeyWords(String KeyWords, String country, String cid, String min, String max, int isSample, int Sort, String pageIndex) throws GalriTraException {
        // min and max are sent only when non-null. isSample is left out when it is -1, while Sort
        // is always sent. PageSize is fixed at "10".
        String reString = "";
        String siteUrl = host_ip + "ProductAbout/GetProductSerchByCidCountyMoqSample";
        GalriTraParameters params = new GalriTraParameters();
        params.add("KeyWords", KeyWords);
        params.add("Country", country);
        params.add("cid", cid);
        params.add("PageIndex", pageIndex);
        params.add("PageSize", "10");

        if (min != null) {
            params.add("min", min);
        }
        if (max != null) {
            params.add("max", max);
        }

        if (isSample != -1) {
            params.add("isSample", String.valueOf(isSample));
        }
        params.add("Sort", String.valueOf(Sort));

        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        return reString;

    }

    /**
     * 搜索产生结果 商品结果
     */
    public String SearchProduct(String KeyWords, String userid, String cid, int type, int Sort, String pageIndex) throws GalriTraException {
        // The userid argument is sent as Country. type is left out when it is -1.
        String reString = "";
        String siteUrl = host_ip + "ProductAbout/SearchProduct";
        GalriTraParameters params = new GalriTraParameters();
        params.add("KeyWords", KeyWords);
        params.add("Country", userid);
        params.add("cid", cid);
        params.add("PageIndex", pageIndex);
        params.add("PageSize", "10");

        if (type != -1) {
            params.add("Type", String.valueOf(type));
        }

        params.add("Sort", String.valueOf(Sort));

        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        return reString;

    }

    /**
     * The userid argument is sent as Country. type is left out when it is -1. Longitude and
     * Latitude are sent only when non-empty.
     */
    public String SearchHallList(String KeyWords, String userid, String cid, int type, String Longitude, String Latitude, String pageIndex) throws GalriTraException {
        String reString = "";
        String siteUrl = host_ip + "SupplierAbout/SearchHallList";
        GalriTraParameters params = new GalriTraParameters();
        params.add("KeyWords", KeyWords);
        params.add("Country", userid);
        params.add("cid", cid);
        params.add("PageIndex", pageIndex);
        if (type != -1) {
            params.add("Type", String.valueOf(type));
        }
        if (!StringHelper.isNullOrEmpty(Longitude)) {
            params.add("Longitude", Longitude);
        }
        if (!StringHelper.isNullOrEmpty(Latitude)) {
            params.add("Latitude", Latitude);
        }

        params.add("PageSize", "10");
        params.add("lan", GalriTraCommon.getLanguage());
        reString = request(siteUrl, params, "POST");
        return reString;

    }


    public String questHostIp(String IPP) throws GalriTraException {
        // Builds the URL from the given base rather than host_ip, so IPP must end with a slash.
        // The GET goes through requestHost, so the body is untrimmed. An empty body gives null.
        String siteUrl = IPP + "Dinodirect/OpenFire/GetHost";
        GalriTraParameters params = new GalriTraParameters();
        String reString = requestHost(siteUrl, params, "GET");
        if (StringHelper.isNullOrEmpty(reString)) {
            return null;
        }
        return reString;
    }

}
