/*
 * Shows groups of users in an expandable list for choosing users. Each group row has a name and a
 * checkbox, and each child row shows one Login with a name, signature, avatar and state icon. The
 * group list is shared state: tapping a group's name flips that group's isCheck flag and calls
 * notifyDataSetChanged. getChildrenCount reports zero children for a checked group, so checking a
 * group empties it in the list.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Group;
import com.galritra.entity.Login;
import com.galritra.widget.AsyncImageView;

import java.util.List;

public class ChooseUserO2OAdapter extends BaseExpandableListAdapter {
    private static final String TAG = ChooseUserO2OAdapter.class.getSimpleName();

    public static final int ItemHeight = 58;
    public static final int PaddingLeft = 40;
    private Context context;
    private LayoutInflater mInflater;
    private List<Group> mGroupList;
    private int myPaddingLeft = 10;

    public ChooseUserO2OAdapter(Context context, List<Group> list) {
        this.mGroupList = list;
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Swaps in a new group list without calling notifyDataSetChanged, so the caller must call it
     * for the list to redraw.
     */
    public void setData(List<Group> list) {
        this.mGroupList = list;
    }

    /**
     * Returns null when the group index is past the end, the group's user list is null or empty,
     * or the child index is past the end. Unlike getChildrenCount, it ignores the group's isCheck
     * flag.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {

        if (mGroupList.size() > groupPosition) {
            if (mGroupList.get(groupPosition).mUserList != null && mGroupList.get(groupPosition).mUserList.size() != 0) {

                if (groupPosition < mGroupList.size()) {
                    if (mGroupList.get(groupPosition).mUserList.size() > childPosition) {
                        return mGroupList.get(groupPosition).mUserList.get(childPosition);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Child ids are only the child position, so they repeat across groups; hasStableIds returns
     * false to match.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder chidHolder;

        // Inflates a row only when no recycled view is given, and keeps its widgets in a
        // ChildViewHolder stored as the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.contact_item_choose_user, null);

            chidHolder = new ChildViewHolder();
            chidHolder.root = (LinearLayout) convertView
                    .findViewById(R.id.layout_root);
            chidHolder.mHeaderImageView = (AsyncImageView) convertView
                    .findViewById(R.id.headerimage);// 用户头像
            chidHolder.sign = (TextView) convertView.findViewById(R.id.prompt);// 签名
            chidHolder.userName = (TextView) convertView
                    .findViewById(R.id.username);// 用户名

            chidHolder.right_arrow = (ImageView) convertView
                    .findViewById(R.id.contact_item_right_arrow_mark);
            chidHolder.img_isShow = (ImageView) convertView.findViewById(R.id.contact_item_check_mark);
            chidHolder.line = convertView.findViewById(R.id.bottom_line);
            // The arrow is hidden once at inflation and nothing here shows it again, so recycled
            // rows keep it hidden.
            chidHolder.right_arrow.setVisibility(View.GONE);
            convertView.setTag(chidHolder);

        } else {
            chidHolder = (ChildViewHolder) convertView.getTag();
        }
        // Binding runs only for positions below getChildrenCount, which is zero for a checked
        // group.
        if (childPosition < getChildrenCount(groupPosition)) {
            Login friends = (Login) getChild(groupPosition, childPosition);
            String ChildName;
            // The display name is a non-empty markName first. Otherwise it is firstName and
            // lastName joined with a space, when either is set and their concatenation is not
            // empty, and otherwise userName. For example, markName "", firstName "Ann" and
            // lastName "Lee" give "Ann Lee".
            if (friends != null) {
                ChildName = friends.userName;
                if (friends.markName != null && !friends.markName.equals("")) {
                    ChildName = friends.markName;
                } else if ((friends.firstName != null || friends.lastName != null) && !(friends.firstName + friends.lastName).equals("")) {
                    ChildName = friends.firstName + " " + friends.lastName;
                }
                chidHolder.userName.setText(ChildName);

                // A null or empty signature shows the no_set string instead.
                if (friends.userSign == null || friends.userSign.equals("")) {
                    chidHolder.sign.setText(context.getString(R.string.no_set));
                } else {
                    chidHolder.sign.setText(friends.userSign);
                }
                // A non-null userFace is loaded from its URL, otherwise the default avatar is set.
                // In both branches the isShowRZ badge is on only when authstatus is 2 and the
                // helper does not report the userID as a system user.
                if (friends.userFace != null) {
                    chidHolder.mHeaderImageView
                            .setRemoteImageURL(friends.userFace);
                    if (friends.authstatus == 2 && !GalritraCenter.getInstance().helper.isSystemUser(friends.userID)) {
                        chidHolder.mHeaderImageView.isShowRZ(true);
                    } else {
                        chidHolder.mHeaderImageView.isShowRZ(false);
                    }
                } else {

                    chidHolder.mHeaderImageView
                            .setImageResource(R.drawable.avatar_default);
                    if (friends.authstatus == 2 && !GalritraCenter.getInstance().helper.isSystemUser(friends.userID)) {
                        chidHolder.mHeaderImageView.isShowRZ(true);
                    } else {
                        chidHolder.mHeaderImageView.isShowRZ(false);
                    }
                }
                // The state icon is always shown for a bound user. It is icon_q1 when isInGroup is
                // true, whatever isShow holds, and otherwise icon_q2 or icon_q3 depending on
                // isShow.
                chidHolder.img_isShow.setVisibility(View.VISIBLE);
                chidHolder.img_isShow.setBackgroundResource(R.drawable.alp_bg);
                if (friends.isInGroup) {
                    chidHolder.img_isShow.setImageResource(R.drawable.icon_q1);
                } else {
                    if (friends.isShow) {
                        chidHolder.img_isShow.setImageResource(R.drawable.icon_q2);
                    } else {
                        chidHolder.img_isShow.setImageResource(R.drawable.icon_q3);
                    }
                }
            }
            // The bottom divider shows on every child except the group's last; with three
            // children, positions 0 and 1 show it and position 2 hides it.
            if (childPosition != getChildrenCount(groupPosition) - 1){
                chidHolder.line.setVisibility(View.VISIBLE);
            } else {
                chidHolder.line.setVisibility(View.GONE);
            }
        }


        return convertView;

    }

    /**
     * Counts users only for an existing group with a non-empty user list whose isCheck flag is
     * false; every other case gives 0, which hides the group's children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        if (mGroupList.size() > groupPosition) {
            if (mGroupList.get(groupPosition).mUserList != null && mGroupList.get(groupPosition).mUserList.size() != 0) {

                if (groupPosition < mGroupList.size()) {
                    if (!mGroupList.get(groupPosition).isCheck) {
                        return mGroupList.get(groupPosition).mUserList.size();
                    }
                }
            }
        }

        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groupPosition < mGroupList.size()) {
            return mGroupList.get(groupPosition);
        }
        return null;
    }

    /**
     * Gives the no_group string for a group whose id is 0, the teamName otherwise, and null for a
     * position past the end.
     */
    public String getGroupName(int groupPosition) {

        if (groupPosition < mGroupList.size()) {
            if (mGroupList.get(groupPosition).id == 0) {//群组id ==0 说明没有加入群组
                return context.getString(R.string.no_group);
            }
            return mGroupList.get(groupPosition).teamName;
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHodler hodler;
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.group_choose_user, null);
            hodler = new GroupViewHodler();
            hodler.textView = (TextView) convertView
                    .findViewById(R.id.text_gruop);
            hodler.isShow = (CheckBox) convertView
                    .findViewById(R.id.checkbox_show);
            // The checkbox is synced from the group's isCheck flag on every bind, on both the new
            // and the reused path.
            hodler.isShow.setChecked(mGroupList.get(groupPosition).isCheck);
            convertView.setTag(hodler);
        } else {
            hodler = (GroupViewHodler) convertView.getTag();
            // On reuse the checkbox is looked up and set again, so a recycled row shows the
            // isCheck state of the group now bound rather than the one it was built for.
            hodler.isShow = (CheckBox) convertView
                    .findViewById(R.id.checkbox_show);
            hodler.isShow.setChecked(mGroupList.get(groupPosition).isCheck);
        }

        // A null or empty group name is shown as an empty string.
        if (getGroupName(groupPosition) != null
                && !getGroupName(groupPosition).equals("")) {
            hodler.textView.setText(getGroupName(groupPosition));
        } else {
            hodler.textView.setText("");
        }
        hodler.isShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
            }
        });
        final GroupViewHodler finalHodler = hodler;
        // A new listener is set on each bind, so it captures the current groupPosition. It flips
        // the checkbox, copies the new state into the group's isCheck flag, and notifies the
        // adapter so getChildrenCount is read again and the children appear or disappear.
        hodler.textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finalHodler.isShow.setChecked(!finalHodler.isShow.isChecked());
                mGroupList.get(groupPosition).isCheck = finalHodler.isShow.isChecked();
                ChooseUserO2OAdapter.this.notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Widgets of one child row, stored as the row view's tag so getChildView finds them without
     * searching the layout again.
     */
    class ChildViewHolder {
        private LinearLayout root;
        private View line;
        private AsyncImageView mHeaderImageView;// 用户头像
        private TextView userName;// 用户名
        private TextView sign;// 签名
        private ImageView right_arrow;
        private ImageView img_isShow;
    }

    class GroupViewHodler {
        TextView textView;
        CheckBox isShow;
    }
}
