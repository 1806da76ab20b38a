/*
 * Binds a list of Login records to list rows that show an avatar, a signature and a display name.
 * Each row is built once per position and kept in hashMap, so getView hands back the same View and
 * ViewHolder for a position every time, whatever convertView the list passes in. Avatars are
 * fetched through the project's ImageLoader, and getImageBuffer exposes that loader's bitmap cache
 * to callers.
 */
package com.galritra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.Login;
import com.galritra.global.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class SearchUserListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Login> mData;
    private final LayoutInflater mInflater;
    /**
     * Maps each position to the row view built for it. It is filled in getView and nothing in this
     * class removes entries, so rows stay keyed by position even if mData is changed later.
     */
    HashMap<Integer, View> hashMap;

    private ImageLoader mImageLoader;

    public SearchUserListAdapter(Context context, List<Login> data) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.mData = data;
        hashMap = new HashMap<Integer, View>();
        mImageLoader = new ImageLoader();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {

        return mData.get(position);
    }

    public HashMap<String, Bitmap> getImageBuffer() {
        return mImageLoader.getImageBuffer();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 此方法为每个view加tag,防止listitem显示错位问题
     */

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;
        // The recycled view passed in is overwritten by the cached row for this position, so a row
        // is inflated only the first time its position is shown.
        view = hashMap.get(position);
        if (view == null) {
            view = mInflater.inflate(R.layout.contact_item, null);
            holder = new ViewHolder();
            holder.mUserNameTextView = (TextView) view.findViewById(R.id.username);
            holder.mTimeTextView = (TextView) view.findViewById(R.id.releasetime);
            holder.mContentTextView = (TextView) view.findViewById(R.id.prompt);
            holder.mGroupNameView = (TextView) view.findViewById(R.id.sortKey);
            holder.mHeaderView = (ImageView) view.findViewById(R.id.headerimage);
            holder.mGroupLayout = (RelativeLayout) view.findViewById(R.id.grouplayout);
            view.setTag(holder);

            hashMap.put(position, view);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        Login link = mData.get(position);
        // 联系人头像
        if (link.userFace != null && !link.userFace.equals("")) {
            String url = link.userFace;
            mImageLoader.getBitmap(mContext, holder.mHeaderView, null, url, 0,
                    false, true);
        }

        String name = link.userName;
        // The name is chosen in this order: markName, then "first last" trimmed, then userName.
        // Example: firstName "Ann" with a null lastName gives "Ann " and is trimmed to "Ann".
        if (link.markName != null && !link.markName.equals("")) {
            name = link.markName;
        } else {
            // A null first or last name is treated as empty, so the user name is kept when both are unset.
            String first = link.firstName != null ? link.firstName : "";
            String last = link.lastName != null ? link.lastName : "";
            if (!(first + last).equals("")) {
                name = (first + " " + last).trim();
            }
        }

        // 联系人个人签名
        if (link.userSign != null) {
            // A null userSign leaves the prompt text as the layout set it.
            holder.mContentTextView.setText(link.userSign);
        }

        // The group header is hidden on every row this adapter builds.
        holder.mGroupLayout.setVisibility(View.GONE);
        holder.mUserNameTextView.setText(name);

        return view;
    }

    static final class ViewHolder {
        TextView mUserNameTextView;
        TextView mTimeTextView;
        TextView mContentTextView;
        TextView mGroupNameView;
        ImageView mHeaderView;
        RelativeLayout mGroupLayout;

        @Override
        public int hashCode() {
            // Adds up the hash codes of all six held views, so every view lookup must have found
            // its view.
            return mUserNameTextView.hashCode() + mContentTextView.hashCode() + mTimeTextView.hashCode()
                    + mGroupNameView.hashCode() + mHeaderView.hashCode() + mGroupLayout.hashCode();
        }
    }

}
