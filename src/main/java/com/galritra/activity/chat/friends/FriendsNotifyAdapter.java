/*
 * Adapter that inflates the new-friend item layout for each notification entry; convert works out
 * the entry's index by subtracting header views from the layout position.
 */
package com.galritra.activity.chat.friends;

import com.galritra.R;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.NotifiyVo;

import java.util.List;

public class FriendsNotifyAdapter extends BaseQuickAdapter<NotifiyVo>{

    public FriendsNotifyAdapter(List<NotifiyVo> data) {
        super(R.layout.new_friend_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, NotifiyVo item) {
        int position = holder.getLayoutPosition() -getHeaderViewsCount();
    }
}
