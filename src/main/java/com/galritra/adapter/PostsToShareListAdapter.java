/*
 * Expandable list for choosing contacts to share a post with: each group is a Group whose
 * mUserList holds the Login rows shown as its children. Child rows show a display name, a
 * signature, an avatar with a verification badge and a state icon. Group rows only carry a text
 * that opens YaoqingFriendActivity with the "posts" extra set. getChildrenCount decides what is
 * displayed, and getChildView checks the child position against it before reading data through
 * getChild, which returns null for any missing group, list or index.
 */
package com.galritra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.YaoqingFriendActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Group;
import com.galritra.entity.Login;
import com.galritra.widget.AsyncImageView;

import java.util.List;

public class PostsToShareListAdapter extends BaseExpandableListAdapter{
	private List<Group> mGroupList;
	private LayoutInflater mInflater;
	private static final String TAG = PostsToShareListAdapter.class.getSimpleName();
    public final static int PaddingLeft = 40;
    private  int myPaddingLeft = 10;
    public static final int ItemHeight = 58;
	private Context context;
	
	
	public PostsToShareListAdapter(Context context,List<Group> mGroupList) {
        super();
        this.mGroupList = mGroupList;
        this.context=context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
    }
	
	/**
	 * Swaps in a new group list but does not refresh the views itself; call notifyDataSetChanged
	 * afterwards.
	 */
	public void setData(List<Group> mGroupList) {
		this.mGroupList = mGroupList;
	}
	
	@Override
	 public View getChildView(int groupPosition, int childPosition,
	            boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = mInflater.inflate(R.layout.contact_item_choose_user, null);
        	viewHolder.root = (LinearLayout) convertView.findViewById(R.id.layout_root);
            viewHolder.mHeaderImageView = (AsyncImageView) convertView.findViewById(R.id.headerimage);
            viewHolder.sign  = (TextView) convertView.findViewById(R.id.prompt);
            viewHolder.userName = (TextView) convertView.findViewById(R.id.username);
            viewHolder.right_arrow = (ImageView) convertView.findViewById(R.id.contact_item_right_arrow_mark);
            viewHolder.img_isShow = (ImageView) convertView.findViewById(R.id.contact_item_check_mark);
            viewHolder.line = convertView.findViewById(R.id.bottom_line);
            viewHolder.right_arrow.setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        }else{
            viewHolder =(ChildViewHolder)convertView.getTag();
        }
       
        // Guards against a position beyond the reported count, for example in a group whose
        // children are hidden.
        if(childPosition<getChildrenCount(groupPosition)){
        	Login login = (Login) getChild(groupPosition, childPosition);
        	if(login!=null){
        		
        		// Display name priority is markName, then first and last name joined by a space,
        		// then userName; e.g. firstName "Ana" with a null lastName gives "Ana " with a
        		// trailing space.
        		String name = login.userName;
        		if(login.markName != null && !login.markName.equals("")){
        			name = login.markName;
        		}else if((login.firstName != null && !login.firstName.equals("")) || (login.lastName != null && !login.lastName.equals(""))){
        			name = (login.firstName != null ? login.firstName : "") +" "+(login.lastName != null ? login.lastName : "");
        		}
        		viewHolder.userName.setText(name);
        		if(login.userSign != null && !login.userSign.equals("")){
        			viewHolder.sign.setText(login.userSign);
        		}else{
        			viewHolder.sign.setText(context.getString(R.string.no_set));
        		}
        		
        		
        		if(login.userFace != null){
        			 viewHolder.mHeaderImageView.setRemoteImageURL(login.userFace);
        			 
        				// The verification badge shows only for authstatus 2 and a non-system
        				// user, and both avatar branches apply the same test.
        				if(login.authstatus==2&&!GalritraCenter.getInstance().helper.isSystemUser(login.userID)){
        	            	viewHolder.mHeaderImageView.isShowRZ(true);
        	            }else{
        	            	viewHolder.mHeaderImageView.isShowRZ(false);
        	            }
        		}else{
        			viewHolder.mHeaderImageView.setImageResource(R.drawable.avatar_default);
        			
        				if(login.authstatus==2&&!GalritraCenter.getInstance().helper.isSystemUser(login.userID)){
        	            	viewHolder.mHeaderImageView.isShowRZ(true);
        	            }else{
        	            	viewHolder.mHeaderImageView.isShowRZ(false);
        	            }
        		}
            	
            	
            	viewHolder.img_isShow.setVisibility(View.VISIBLE);
            	viewHolder.img_isShow.setBackgroundResource(R.drawable.alp_bg);
            	
            	// isInGroup takes precedence over isShow, so a row with both set shows icon_q1.
            	if(login.isInGroup){
	            	viewHolder.img_isShow.setImageResource(R.drawable.icon_q1);
            	}else if(login.isShow){
	            	viewHolder.img_isShow.setImageResource(R.drawable.icon_q2);
            	}else{
	            	viewHolder.img_isShow.setImageResource(R.drawable.icon_q3);
            	}
        	}
        	
        	 //分割线
            if(childPosition!=getChildrenCount(groupPosition)-1){
            	// The divider is hidden only under the last child; e.g. with 3 children, rows 0
            	// and 1 show it.
            	viewHolder.line.setVisibility(View.VISIBLE);
            }else{
            	viewHolder.line.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
	
	@Override
	 public View getGroupView(int groupPosition, boolean isExpanded,
			 View convertView, ViewGroup parent) {
        // The click listener is attached only when a group row is first inflated, and recycled
        // views keep it; no group data is bound, so every group row looks the same.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.posts_share_choose_user, null);
        	
        	TextView tv = (TextView) convertView.findViewById(R.id.poststoshare_sns);
        	tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Starts YaoqingFriendActivity from the adapter's context with the boolean
					// extra "posts" set to true.
					Intent intent = new Intent(context,YaoqingFriendActivity.class);
					intent.putExtra("posts", true);
					context.startActivity(intent);
				}
			});
            
        }

        return convertView;
    }
	
	@Override
	public Object getGroup(int groupPosition) {
		
		// Out-of-range positions return null instead of throwing.
		if(groupPosition<mGroupList.size()){
			return mGroupList.get(groupPosition);
		}
		return null;
	}


	
	
	public String getGroupName(int groupPosition){
		if(groupPosition<mGroupList.size()){
			// A group with id 0 is shown with the no_group string instead of its teamName;
			// out-of-range positions return null.
			if(mGroupList.get(groupPosition).id == 0){
				return context.getString(R.string.no_group);
			}else{
				return mGroupList.get(groupPosition).teamName;
			}
		}
		return null;
	}
	
	
	@Override
	public int getGroupCount() {
		return mGroupList.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null when the group index is out of range, the group's user list is null or
		// empty, or the child index is past the end of that list.
		if(mGroupList.size()>groupPosition&&mGroupList.get(groupPosition).mUserList!=null
				&&mGroupList.get(groupPosition).mUserList.size()!=0
				&&groupPosition<mGroupList.size()&&mGroupList.get(groupPosition).mUserList.size()>childPosition ){
			return mGroupList.get(groupPosition).mUserList.get(childPosition);
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with isCheck set reports zero children, as does a group with a null or empty
		// user list or an out-of-range index; any other group reports its list size.
		if(mGroupList.size()>groupPosition&&mGroupList.get(groupPosition).mUserList!=null
				&&mGroupList.get(groupPosition).mUserList.size()!=0
				&&groupPosition<mGroupList.size()&&!mGroupList.get(groupPosition).isCheck){
            return mGroupList.get(groupPosition).mUserList.size();
        }else{
        	return 0;
        }
	}

	@Override
	 public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
	 }
	
	  class GroupViewHodler {
          TextView textView;
          CheckBox isShow;
      }
	  /**
	   * Holds the child row's views and is stored as the view tag, so recycled rows skip
	   * findViewById.
	   */
	  class ChildViewHolder{
        AsyncImageView mHeaderImageView;
        ImageView right_arrow;
        ImageView img_isShow;
        TextView sign;
        TextView userName;
        View line;
        LinearLayout root;
        
	  }
	
}
