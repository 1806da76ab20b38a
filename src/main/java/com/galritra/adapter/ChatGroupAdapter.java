package com.galritra.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.db.DBHelper;
import com.galritra.db.MessageTable;
import com.galritra.db.RoomTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Login;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.Room;
import com.galritra.entity.Session;
import com.galritra.global.FeatureFunction;
import com.galritra.global.ImageLoader;
import com.galritra.view.circularavatar.CircularRealImageView;
import com.galritra.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChatGroupAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private UserTable userTable;
    private RoomTable roomTable;
    private MessageTable messageTable;
    private List<Session> mData = new ArrayList<Session>();
    private HashMap<Integer, Login> users = new HashMap<Integer, Login>();
    private HashMap<Integer, List<Login>> userlists = new HashMap<Integer, List<Login>>();
    private HashMap<Integer, Room> rooms = new HashMap<Integer, Room>();
    private HashMap<Integer, List<MessageInfo>> messageinfos = new HashMap<Integer, List<MessageInfo>>();
    private Context mContext;
    private Bitmap defaultMaps = null;
    private ImageLoader mImageLoader;
    private boolean mIsDelete = false;

    public ChatGroupAdapter(Context context) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mImageLoader = new ImageLoader();

        // This bitmap is decoded once and then shared by every composite group avatar as its
        // placeholder.
        defaultMaps = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.avatar_default);
    }

    /**
     * The live map is returned, and its entries are keyed by row position, not by session.
     */
    public HashMap<Integer, List<Login>> getUserlists() {
        return userlists;
    }

    public HashMap<Integer, Room> getRooms() {
        return rooms;
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they are not stable across data changes.
        return position;
    }

    public void setIsDelete(boolean isDelete) {
        mIsDelete = isDelete;
    }

    /**
     * The given list is kept by reference and is not copied. A new writable database handle and
     * fresh table helpers are created on every call.
     */
    public void reflashData(List<Session> list) {
        mData = list;
        SQLiteDatabase db = DBHelper.getInstance(mContext)
                .getWritableDatabase();
        userTable = new UserTable(db);
        roomTable = new RoomTable(db);
        messageTable = new MessageTable(db);
        // All four maps are cleared before refilling, so a row whose session is no longer present
        // never keeps data from an earlier list.
        users.clear();
        userlists.clear();
        rooms.clear();
        messageinfos.clear();

        // Every lookup map is keyed by the row index i rather than by session id. Replacing or
        // reordering mData without calling reflashData again leaves the maps pointing at the wrong
        // rows.
        for (int i = 0; i < mData.size(); i++) {
            Session session = mData.get(i);
            // Users, member lists and rooms are loaded only for sessionType 0. Message lists are
            // loaded for every session, whatever its type.
            if (session.sessionType == 0) {
                if (session.getIsRoom() == 0) {
                    Login user = userTable.query(session.getFromId());
                    users.put(i, user);
                } else {
                    List<Login> userlist = userTable.queryList(session
                            .getFromId());
                    userlists.put(i, userlist);
                    Room room = roomTable.query(session.getFromId());
                    rooms.put(i, room);
                }

            }
            // The stored list is read from its last element in getView, so the row preview shows
            // the final message of this query.
            List<MessageInfo> msglist = messageTable.query(
                    session.getFromId(), 0, session.getIsRoom());
            messageinfos.put(i, msglist);

        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 复用ViewHolder
        final ViewHolder holder;
        View view;
        // Child views are looked up only when a row is first inflated. Recycled rows reuse the
        // holder stored in the view's tag.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.chat_group_item, null);
            holder = new ViewHolder();
            holder.mUserNameTextView = (TextView) view
                    .findViewById(R.id.username);
            holder.mTimeTextView = (TextView) view
                    .findViewById(R.id.releasetime);
            holder.mContentTextView = (TextView) view.findViewById(R.id.content);
            holder.mMessageCount = (TextView) view
                    .findViewById(R.id.message_count);
            holder.mUnreadMsgCountBadge = view
                    .findViewById(R.id.unread_msg_count_badge);
            holder.mHeaderView = (AsyncImageView) view
                    .findViewById(R.id.header);
            holder.mDeleteBtn = view.findViewById(R.id.deletebtn);
            holder.mGroupHeaderLayout = (CircularRealImageView) view
                    .findViewById(R.id.group_header);
            holder.roomIcon = view.findViewById(R.id.room_icon);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Delete mode applies to every row at once. It is toggled through setIsDelete and takes
        // effect on the next bind.
        if (mIsDelete) {
            holder.mDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            holder.mDeleteBtn.setVisibility(View.GONE);
        }
        final Session session = mData.get(position);
        // A fresh listener is set on every bind, so a recycled button never keeps a handler from
        // an earlier row.
        holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // sessionType 1 rows only fill in their views when the from id equals the literal shown.
        // Other type 1 rows keep whatever the recycled view held before.
        if (session.sessionType == 1) {//系统消息
            if (session.getFromId().equals("sesion_id")) {
                holder.mGroupHeaderLayout.setVisibility(View.GONE);
                holder.mHeaderView.setVisibility(View.VISIBLE);
                holder.mUserNameTextView.setText(mContext
                        .getString(R.string.system_msg));
                holder.mHeaderView.setImageResource(R.mipmap.logo);
                holder.mContentTextView.setText("");
                // A send time of 0 means there is none, so the time text is cleared instead of
                // being formatted.
                if (session.getSendTime() != 0) {
                    holder.mTimeTextView.setText(FeatureFunction.getTime(session.getSendTime()));
                } else {
                    holder.mTimeTextView.setText("");
                }
            }
        } else {
            if (session.getIsRoom() == 0) {//私聊
                holder.mGroupHeaderLayout.setVisibility(View.GONE);
                holder.mHeaderView.setVisibility(View.VISIBLE);
                Login login = users.get(position);
                if (login != null) {
                    String userName = login.userName;
                    // Precedence is markName first, then first plus last name, then userName.
                    if (login.markName != null && !login.markName.equals("")) {
                        userName = login.markName;
                    } else if (login.firstName != null && login.lastName != null && !(login.firstName + login.lastName).equals("")) {
                        userName = login.firstName + " " + login.lastName;
                    }
                    holder.mUserNameTextView.setText(userName);
                    if (login.userFace != null && !login.userFace.equals("")) {
                        holder.mHeaderView.setRemoteImageURL(login.userFace);
                    } else {
                        holder.mHeaderView.setImageResource(R.drawable.avatar_default);
                    }

                }
            } else {//群聊
                List<Login> userlist = userlists.get(position);
                String nameText = "";
                Room room = rooms.get(position);
                if (room != null) {
                    if (room.changeName != null
                            && room.changeName.length() > 0) {
                        nameText = room.changeName;
                    }
                }
                if (userlist != null && userlist.size() != 0) {
                    // The name is built from at most four members. For example, 7 members give
                    // intcount 4 and a name like "a,b,c,d". 2 members give "a,b", with no trailing
                    // comma because the last index skips it.
                    int intcount = 4;
                    if (userlist.size() < 4) {
                        intcount = userlist.size();
                    } else {
                        intcount = 4;
                    }

                    String name = "";
                    // A room's changeName, when it is non-empty, replaces the joined member names
                    // completely.
                    if (nameText != null && nameText.length() > 0) {
                        name = nameText;
                    } else {
                        for (int i = 0; i < intcount; i++) {
                            Login login = userlist.get(i);
                            if (i == intcount - 1) {
                                name = name + login.userName;
                            } else {
                                name = name + login.userName + ",";
                            }
                        }
                    }
                    // A single member is shown with the plain avatar view. Two or more switch to
                    // the circular multi-avatar view.
                    if (intcount == 1) {
                        holder.mGroupHeaderLayout.setVisibility(View.GONE);
                        holder.mHeaderView.setVisibility(View.VISIBLE);
                        mImageLoader.getBitmap(mContext, holder.mHeaderView, null, userlist.get(0).userFace, 0, false, true);
                    } else {
                        holder.mGroupHeaderLayout.setVisibility(View.VISIBLE);
                        holder.mHeaderView.setVisibility(View.GONE);
                        List<String> headers = new ArrayList<String>();
                        // The composite avatar takes up to five faces. With 5 members all five are
                        // used, and with 8 only the first five are used.
                        if (userlist.size() < 6) {
                            for (int i = 0; i < userlist.size(); i++) {
                                headers.add(userlist.get(i).userFace);
                            }
                        } else {
                            for (int i = 0; i < 5; i++) {
                                headers.add(userlist.get(i).userFace);
                            }
                        }
                        holder.mGroupHeaderLayout.setDefaultMaps(defaultMaps);
                        // The tag holds the joined URL list, presumably so the composite view can
                        // match the loaded images to this row after it is recycled.
                        holder.mGroupHeaderLayout.setTag(headers.toString());
                        holder.mGroupHeaderLayout.setUrls(headers);
                    }

                    holder.mUserNameTextView.setText(name);
                    // Any room whose roomType is not 1 gets red text and the room icon. A null
                    // room falls through to gray text with the icon hidden.
                    if (room != null && room.roomType != 1) {
                        holder.mUserNameTextView.setTextColor(mContext.getResources().getColor(R.color.text_red_color));
                        holder.roomIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.mUserNameTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
                        holder.roomIcon.setVisibility(View.GONE);
                    }
                } else {
                    holder.mUserNameTextView.setText(mContext
                            .getString(R.string.room_chat));
                }
                // This runs for every group row, including ones that just hid mHeaderView.
                holder.mHeaderView.setImageResource(R.drawable.avatar_default);
            }
        }
        holder.mMessageCount.setText(String.valueOf(session.getUnreadNum()));
        // A negative unread count changes neither branch, so the badge keeps its earlier
        // visibility.
        if (session.getUnreadNum() == 0) {
            holder.mUnreadMsgCountBadge.setVisibility(View.GONE);
        } else if (session.getUnreadNum() > 0) {
            holder.mUnreadMsgCountBadge.setVisibility(View.VISIBLE);
        }

        // The time is written only when it is non-zero, so a recycled row with a zero time keeps
        // its previous text.
        if (session.getSendTime() != 0) {
            holder.mTimeTextView.setText(FeatureFunction.getTime(session.getSendTime()));
        }

        // The message lists are keyed by row position, so they only match the rows if reflashData
        // ran on the same list that getView is reading. The last entry of the list is taken as the
        // preview.
        List<MessageInfo> messages = messageinfos.get(position);
        if (messages != null) {
            MessageInfo lastMessage = messages.get(messages.size() - 1);
            if (lastMessage != null) {
                switch (lastMessage.getType()) {
                    case 1: //图片消息
                        holder.mContentTextView.setText("[" + mContext.getString(R.string.picture) + "]");
                        break;
                    case 2: //音频消息
                        holder.mContentTextView.setText("[" + mContext.getString(R.string.voice) + "]");
                        break;
                    case 3: //文本消息
                        String content = lastMessage.getContent();
                        // Room rename notices are stored as text messages that start with this
                        // marker. The marker is stripped, and the localized prefix is put in front
                        // of the new name.
                        if (content.startsWith("System_massages_change_room_name")) {
                            content = mContext.getString(R.string.change_room_name_to) + content.replace("System_massages_change_room_name", "");
                        }
                        // Tokens matching emoji_ followed by up to three digits are handed to the
                        // emoji converter for display.
                        holder.mContentTextView.setText(EmojiUtil.getExpressionString(mContext, content, "emoji_[\\d]{0,3}"));
                        break;
                    case 4:
                        holder.mContentTextView.setText("[" + mContext.getString(R.string.location) + "]");
                        break;
                    case 5:
                        holder.mContentTextView.setText("[" + mContext.getString(R.string.product) + "]");
                        break;
                    case 6:
                        holder.mContentTextView.setText("[" + mContext.getString(R.string.file) + "]");
                        break;
                    case 7:
                        //系统消息类
                        int msgType = 0;
                        // If the content fails to parse, or the key is missing, msgType stays 0
                        // and the default case clears the preview text.
                        try {
                            JSONObject object = new JSONObject(lastMessage.content);
                            msgType = object.getInt("system_msg_type");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only codes 201 to 204 have preview strings. Any other value shows an
                        // empty preview.
                        switch (msgType) {
                            case 201:
                                holder.mContentTextView.setText(mContext.getString(R.string.translation_open_msg));
                                break;
                            case 202:
                                holder.mContentTextView.setText(mContext.getString(R.string.translation_close_msg));
                                break;
                            case 203:
                                holder.mContentTextView.setText(mContext.getString(R.string.show_user_name_open_msg));
                                break;
                            case 204:
                                holder.mContentTextView.setText(mContext.getString(R.string.show_user_name_close_msg));
                                break;
                            default:
                                holder.mContentTextView.setText("");
                                break;
                        }
                        break;
                    case 101:// 视频呼入
                        holder.mContentTextView.setText("[" + mContext.getString(R.string.label_video_call) + "]");
                        break;
                    default:
                        holder.mContentTextView.setText("");
                        break;
                }
            }
        } else {
            // When there is no message list, only room rows clear their preview. Private rows keep
            // their existing text.
            if(session.getIsRoom() == 1)
                holder.mContentTextView.setText("");
        }

        return view;
    }

    static final class ViewHolder {
        TextView mUserNameTextView;
        TextView mTimeTextView;
        TextView mContentTextView;
        TextView mMessageCount;
        AsyncImageView mHeaderView;
        View mUnreadMsgCountBadge;// 未读消息
        View mDeleteBtn;// 删除按钮
        CircularRealImageView mGroupHeaderLayout;// 群组头像
        View roomIcon;

        /**
         * The hash combines the identity hashes of the child views, so it stays fixed for the
         * lifetime of a holder. It throws if any of those views was not found in the layout.
         */
        @Override
        public int hashCode() {
            return mUserNameTextView.hashCode()
                    + mContentTextView.hashCode()
                    + mTimeTextView.hashCode()
                    + mMessageCount.hashCode()
                    + mHeaderView.hashCode()
                    + mGroupHeaderLayout.hashCode();
        }
    }


}
