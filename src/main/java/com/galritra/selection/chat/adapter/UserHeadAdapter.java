/*
 * Binds a list of users, showing each one's nickname and loading their head image from its URL
 * with the shared user image options.
 */
package com.galritra.selection.chat.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.paloma.R;
import com.galritra.selection.chat.entity.UserEntity;
import com.galritra.util.ImageOptionsBuilder;

import java.util.List;

/**
 * All rows use a single layout.
 */
public class UserHeadAdapter extends BaseQuickAdapter<UserEntity> {
    private Context context;

    public UserHeadAdapter(List<UserEntity> entities, Context context) {
        super(R.layout.activity_message_detail_item, entities);
        this.context = context;
    }

    /**
     * The avatar loads asynchronously; the nickname is set directly.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, UserEntity item) {
        baseViewHolder.setText(R.id.username, item.nickname);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.chat_detail_avatar);
        ImageLoader.getInstance().displayImage(item.head_log, imageView, ImageOptionsBuilder.getInstance().getUserOptions());

    }
}
