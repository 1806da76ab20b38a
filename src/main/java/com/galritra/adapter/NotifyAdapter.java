/*
 * Renders notification records as chat-style rows. Rows are kept per position in hashMap instead
 * of recycled from convertView, so each position keeps its own inflated view for the adapter's
 * life. Types 1024 to 1027 show fixed title and text without an avatar. Type 1 shows a system
 * entry. Every other type looks up the sender in the local user table, loads the avatar and picks
 * its text by type. If the sender is missing, the row shows invalid data and an unprocessed
 * notification is set to processed 2 and written back through NotifyTable.
 */
package com.galritra.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.db.DBHelper;
import com.galritra.db.NotifyTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Login;
import com.galritra.entity.NotifiyVo;
import com.galritra.global.FeatureFunction;
import com.galritra.global.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class NotifyAdapter extends BaseAdapter {
    private Context mContext;
    private List<NotifiyVo> mData;
    private final LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    
    /**
     * Maps list position to the view built for it; convertView is ignored, so after setData the
     * same view is rebound to whatever now sits at that position.
     */
    HashMap<Integer, View> hashMap;
    
    static final class ViewHolder {
        TextView mUserNameView;
        TextView mContentView;
        TextView mTimeView;
        TextView mProcessedView;
        ImageView mImageView;
        View mAvatarBox;
        
        /**
         * Sums the hash codes of the five views it holds; mAvatarBox is left out of the sum.
         */
        public int hashCode() {
            return mUserNameView.hashCode() + mContentView.hashCode()
                    + mTimeView.hashCode() + mProcessedView.hashCode()
                    + mImageView.hashCode();
        }
    }

    public NotifyAdapter(Context context, List<NotifiyVo> data) {
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.mData = data;
        hashMap = new HashMap<Integer, View>();
        mImageLoader = new ImageLoader();
    }

    @Override
    public int getCount() {
        // No null check here, so mData must be set before the list asks for its count.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position ;
    }

    /**
     * Exposes the image loader's bitmap buffer, keyed by string, to callers.
     */
    public HashMap<String, Bitmap> getImageBuffer() {
        return mImageLoader.getImageBuffer();
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setData(List<NotifiyVo> data) {
        mData = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cached view keeps the visibility set on its last bind; the general branch makes the
        // avatar and content visible again.
        View v = hashMap.get(position);
        ViewHolder holder;
        // A position seen for the first time gets a new row, which is stored in hashMap so later
        // binds of that position reuse it.
        if (v == null) {
            v = mInflater.inflate(R.layout.notify_item_chat, null);
            holder = new ViewHolder();
            holder.mUserNameView = (TextView) v.findViewById(R.id.username);
            holder.mContentView = (TextView) v.findViewById(R.id.content);
            holder.mTimeView = (TextView) v.findViewById(R.id.time);
            holder.mProcessedView = (TextView) v.findViewById(R.id.processed);
            holder.mImageView = (ImageView) v.findViewById(R.id.header);
            holder.mAvatarBox = v.findViewById(R.id.avatar_box);
            v.setTag(holder);
            hashMap.put(position, v);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        NotifiyVo notification = mData.get(position);
        int fr = notification.getProcessed();
        // Any nonzero processed value draws the name light gray and normal; zero draws it dark
        // gray and bold.
        if (fr != 0) {
            holder.mUserNameView.setTextColor(mContext.getResources().getColor(R.color.text_color_light_gray));
            holder.mUserNameView.setTypeface(null, Typeface.NORMAL);
        } else {
            holder.mUserNameView.setTextColor(mContext.getResources().getColor(R.color.text_color_dark_gray));
            holder.mUserNameView.setTypeface(null, Typeface.BOLD);
        }


        

        // The push types 1025 to 1027 format the notification's user id into their text. These
        // four branches pass getTime() to the formatter unscaled, unlike the general branch below.
        if(notification.getType() == 1024){
            holder.mAvatarBox.setVisibility(View.GONE);
            holder.mUserNameView.setText(mContext.getString(R.string.push_wallet_trans_notification_title));
            holder.mContentView.setText(mContext.getString(R.string.push_wallet_trans_notification_text));
            holder.mProcessedView.setVisibility(View.GONE);
            holder.mTimeView.setText(FeatureFunction.getChatTime(notification.getTime()));                
        }else if(notification.getType() == 1025){
            holder.mAvatarBox.setVisibility(View.GONE);
            holder.mUserNameView.setText(mContext.getString(R.string.push_product_up_notification_title));
            holder.mContentView.setText(mContext.getString(R.string.push_product_up_notification_text,notification.getUserId()));
            holder.mProcessedView.setVisibility(View.GONE);
            holder.mTimeView.setText(FeatureFunction.getChatTime(notification.getTime()));  
        }else if(notification.getType() == 1026){
            holder.mAvatarBox.setVisibility(View.GONE);
            holder.mUserNameView.setText(mContext.getString(R.string.push_product_down_notification_title));
            holder.mContentView.setText(mContext.getString(R.string.push_product_down_notification_text,notification.getUserId()));
            holder.mProcessedView.setVisibility(View.GONE);
            holder.mTimeView.setText(FeatureFunction.getChatTime(notification.getTime()));  
        }else if(notification.getType() == 1027){
            holder.mAvatarBox.setVisibility(View.GONE);
            holder.mUserNameView.setText(mContext.getString(R.string.push_product_price_notification_title));
            holder.mContentView.setText(mContext.getString(R.string.push_product_price_notification_text,notification.getUserId()));
            holder.mProcessedView.setVisibility(View.GONE);
            holder.mTimeView.setText(FeatureFunction.getChatTime(notification.getTime()));  
        }else{
            // The processed label starts hidden, and only a type 2 notice with processed 1 or 2
            // shows it again.
            holder.mProcessedView.setVisibility(View.GONE);  
            holder.mAvatarBox.setVisibility(View.VISIBLE);
            holder.mContentView.setVisibility(View.VISIBLE);

            if(notification.getType() != 1){
                // Looks up the sender in the local database on every bind of a non-system notice.
                DBHelper helper = DBHelper.getInstance(mContext);
                SQLiteDatabase database = helper.getWritableDatabase();
                UserTable userTable = new UserTable(database);               
                Login user = userTable.query(notification.getUserId());
                if (user != null) {
                    holder.mUserNameView.setText(user.userName);
                    // The default avatar is set first, so it stays when userFace is null or empty
                    // and shows until the loader delivers the bitmap.
                    holder.mImageView.setImageResource(R.drawable.avatar_default);                 

                    if(user.userFace != null && !user.userFace.equals("")){
                        mImageLoader.getBitmap(mContext, holder.mImageView, null, user.userFace, 0, false,true);
                    }
                    
                    // For type 2, processed 1 labels the request as added and 2 as refused; any
                    // other value leaves the label hidden.
                    if (notification.getType() == 2) {
                        int processed = notification.getProcessed();
                        if (processed == 1) {
                            holder.mProcessedView.setVisibility(View.VISIBLE);
                            holder.mProcessedView.setText(mContext
                                    .getString(R.string.has_added));
                        } else if (processed == 2) {
                            holder.mProcessedView.setVisibility(View.VISIBLE);
                            holder.mProcessedView.setText(mContext
                                    .getString(R.string.has_refused));
                        }
                    }
                } else {
                    // With no matching user the row is reduced to an invalid-data title, with
                    // avatar, content and processed label hidden.
                    holder.mAvatarBox.setVisibility(View.GONE);
                    holder.mUserNameView.setTypeface(null, Typeface.NORMAL);
                    holder.mUserNameView
                            .setText(mContext.getString(R.string.invalid_data));
                    holder.mContentView.setVisibility(View.GONE);
                    holder.mProcessedView.setVisibility(View.GONE);
                    long time = notification.getTime();
                    holder.mTimeView.setText(FeatureFunction.getChatTime(time));
    
                    //数据库更新状态并持久化
                    if (notification.getProcessed() == 0) {
                        notification.setProcessed(2);
                        NotifyTable notifyTable = new NotifyTable(database);
                        notifyTable.update(notification);
                    }
                }
            }else{
                // Type 1 uses the system title and icon and skips the user lookup.
                holder.mUserNameView.setText(mContext.getString(R.string.system_notify));
                holder.mImageView.setImageResource(R.drawable.system_msg_icon);
            }
                                    

            // Types not listed in the switch leave the content empty; type 1 shows the
            // notification's own content text.
            String content = "";
            switch (notification.getType()) {
                case 5:
                    content = mContext.getString(R.string.apply_view_user_info);
                    break;
                case 2:
                    content = mContext.getString(R.string.apply_friend);
                    break;
                case 7:
                    content = mContext.getString(R.string.add_friend_success);
                    break;
                case 6:
                    content = mContext.getString(R.string.deleted_by_friend);
                    break;
                case 8:
                    content = mContext.getString(R.string.refused_friend_success);
                    break;
                case 3:
                    content = mContext.getString(R.string.view_user_info);
                    break;
                case 1:
                    content = notification.getContent();
                    break;
            }
            // Scales getTime() by 1000 in long arithmetic before formatting, for example 1500
            // becomes 1 500 000.
            long time = notification.getTime() * 1000L;
            holder.mTimeView.setText(FeatureFunction.getChatTime(time));  
            holder.mContentView.setText(content);                
        }
        
        
        return v;
    }

}
