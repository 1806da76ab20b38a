package com.galritra.selection.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.global.FeatureFunction;
import com.galritra.paloma.R;
import com.galritra.selection.chat.entity.SessionEntity;
import com.galritra.view.circularavatar.CircularRealImageView;
import com.galritra.view.circularavatar.JoinBitmaps;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Binds chat sessions into chats_item rows. The Context passed in is kept for resource lookups,
 * while the click handler uses the base adapter's mContext.
 */
public class ContractListAdapter extends BaseQuickAdapter<SessionEntity> {
    private Context context;

    public ContractListAdapter(List<SessionEntity> datas, Context context) {
        super(R.layout.chats_item, datas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SessionEntity item) {
        // The content field first shows the raw message type. The switch below replaces it only
        // for "text" and "product", so any other type displays its type name.
        baseViewHolder.setText(R.id.content, item.lastMessage.type)
                .setText(R.id.releasetime, FeatureFunction.getTime(item.addTime))
                .setText(R.id.username, item.room_name)
                .setText(R.id.message_count, item.sumMessage);
        baseViewHolder.getView(R.id.unread_msg_count_badge_1).setVisibility(View.GONE);
        baseViewHolder.getView(R.id.header).setVisibility(View.GONE);
        // The badge is hidden only when sumMessage is exactly the string "0"; any other value,
        // including "00", shows it.
        baseViewHolder.getView(R.id.unread_msg_count_badge).setVisibility(item.sumMessage.equals("0") ? View.GONE : View.VISIBLE);
        // Any failure while parsing is swallowed, which leaves the type text set above on screen.
        try {
            switch (item.lastMessage.type) {
                case "text":
                    baseViewHolder.setText(R.id.content, item.lastMessage.content.toString());
                    break;
                case "product":
                    // the content arrives as a map's toString(), so it is rewritten into JSON first
                    JSONObject jsonObject = new JSONObject(item.lastMessage.content.toString().replace("=", "\":\"")
                            .replace(", ", "\",\"").replace("{", "{\"").replace("}", "\"}"));
                    baseViewHolder.setText(R.id.content, "[product] "+ jsonObject.optString("name"));
                    break;
            }
        } catch (Exception e) {

        }
        // A click opens a whatsapp: URI. If no installed app handles it, startActivity throws and
        // a toast is shown instead.
        baseViewHolder.getConvertView().setOnClickListener(v -> {
            try {
                Uri uri = Uri.parse("whatsapp://send?phone=10000000000");
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                Toast.makeText(mContext, mContext.getString(R.string.whats_app_not_fund), Toast.LENGTH_SHORT).show();
            }
        });

        CircularRealImageView avatar = (CircularRealImageView) baseViewHolder.getView(R.id.group_header);
        avatar.setVisibility(View.VISIBLE);
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < item.userinfo.size(); i++) {
            if (item.userinfo.size() >= 6) {
                break;
            }
            urls.add(item.userinfo.get(i).head_log);
        }
        Bitmap defaultMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_default);
        avatar.setDefaultMaps(defaultMap);
        // The tag holds the string form of the URL list, so the avatar view can tell which set of
        // heads it was last given.
        avatar.setTag(urls.toString());
        // Before its first layout the view reports zero size. A fixed square of
        // JoinBitmaps.dip2px(context, 48) is set first, so setUrls has dimensions to work with.
        if (avatar.getWidth() == 0 || avatar.getHeight() == 0) {
            int size = JoinBitmaps.dip2px(context, 48);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
            avatar.setLayoutParams(lp);
            avatar.setUrls(urls);
        } else {
            avatar.setUrls(urls);
        }
    }
}
