/*
 * Fills each row of the current user's trend notifications, which are either likes or comments. A
 * row shows who acted, their avatar, and what was liked or commented on as text or an image. The
 * avatar opens the user's own profile when the row's user is the logged-in user, and the company
 * info page otherwise. Tapping anywhere else on the row opens the trend's detail page.
 */
package com.galritra.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.O2OProfileActivity;
import com.galritra.activity.cominfo.CompInfoActivity;
import com.galritra.activity.exhibition.TrendsDetailActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.entity.TrendsMe;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;

import java.util.List;

public class TrendsMeAdapter extends BaseQuickAdapter<TrendsMe> {
    private Context context;
    public TrendsMeAdapter(List<TrendsMe> data, Context context) {
        super(R.layout.trends_me_item, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final TrendsMe data) {
        ImageView headImg=(ImageView)holder.getView(R.id.trends_me_item_head);
        ImageLoader.getInstance().displayImage(data.getFaceimg(),headImg,ImageOptionsBuilder.getInstance().getUserOptions());
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IDs are compared as strings, so the numeric user ID is turned into text before
                // the check. A null stored ID always leads to the company info page.
                if(GalriTraCommon.getUserId(context)!=null&&GalriTraCommon.getUserId(context).equals(data.getUserID()+""))
                {
                    Intent intent = new Intent(context, O2OProfileActivity.class);
                    context.startActivity(intent);
                }
                else{
                    Intent intent = new Intent(context, CompInfoActivity.class);
                    intent.putExtra("userid", data.getUserID() + "");
                    context.startActivity(intent);
                }
            }
        });
        holder.setText(R.id.trends_me_item_time,data.getCreatTime());
        TextView text= holder.getView(R.id.trends_me_item_name);
        // Type 0 is a like: the like badge shows and the comment text is hidden. Type 1 is a
        // comment. Any other value changes none of these views.
        switch (data.getType()){
            case 0:{
                // User names are wrapped in a "[user.name,id]" token, and EmojiUtil renders the
                // token together with any expression codes.
                String userName = "[user." + data.getUserName() + "," + data.getUserID() + "]";
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append(EmojiUtil.getExpressionString(context,userName));
                text.setText(sb);
                holder.setVisible(R.id.trends_me_item_zan, true).setVisible(R.id.trends_me_item_content,false);
                break;
            }
            case 1:{
                SpannableStringBuilder sb = new SpannableStringBuilder();
                String str;
                if(!StringHelper.isNullOrEmpty(data.getReplyUserName())){
                    String userName = "[user." + data.getUserName() + "," + data.getUserID() + "]";
                    String replyName;
                    // When the commenter answers their own comment, the reply name is plain text
                    // rather than a second user token.
                    if(data.getUserName().equals(data.getReplyUserName())){
                        replyName=data.getReplyUserName();
                    }
                    else{
                        replyName="[user." + data.getReplyUserName() + "," + data.getReplyUserID() + "]";
                    }
                    // The trends_repay string resource must take two string arguments: the
                    // commenter token first, then the reply target.
                    str=String.format(context.getString(R.string.trends_repay), userName, replyName);
                }
                else{
                    // With no reply target, the name line is the commenter token followed by a
                    // colon, and the comment body shows in the content view.
                    str="[user." + data.getUserName() + "," + data.getUserID() + "]:";
                }
                sb.append(EmojiUtil.getExpressionString(context,str));
                text.setText(sb);
                holder.setVisible(R.id.trends_me_item_zan, false).setVisible(R.id.trends_me_item_content,true).setText(R.id.trends_me_item_content, EmojiUtil.getExpressionString(context,data.getReplyContent()));
                break;
            }
        }
        // For the liked or commented item, 0 shows its content as text and 1 treats the same
        // content field as an image URL. Any other value changes neither view.
        switch (data.getPicOrText()){
            case 0:{
                holder.setVisible(R.id.trends_me_item_img,false).setVisible(R.id.trends_me_item_text,true).setText(R.id.trends_me_item_text,EmojiUtil.getExpressionString(context,data.getConent()));
                break;
            }
            case 1:{
                holder.setVisible(R.id.trends_me_item_img,true).setVisible(R.id.trends_me_item_text,false);
                ImageView img= holder.getView(R.id.trends_me_item_img);
                ImageLoader.getInstance().displayImage(data.getConent(),img,ImageOptionsBuilder.getInstance().getOconnectOptions());
                break;
            }
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, TrendsDetailActivity.class);
                // The dynamic ID is sent as a string extra under "did".
                intent.putExtra("did",""+data.getDynamicID());
                context.startActivity(intent);
            }
        });
    }
}
