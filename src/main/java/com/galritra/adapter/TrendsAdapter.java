/*
 * Binds each social post into a feed row and handles the taps that like it, comment on it, reply
 * to a comment, delete it, or open the author's chat, profile or hall. convert draws the parts
 * that change with likes and comments, and calls setNoNotifyData for the author header, text,
 * flag, time, images and their listeners. updateSingleRow sets isUpdateSing just before it
 * requests a row rebind, so the next convert skips setNoNotifyData and then clears the flag. Likes
 * are applied to the item before ZanTask sends them and are undone on failure. Comments and
 * replies are added only after PingTask succeeds. All three tasks and toHall run their request on
 * the io scheduler and handle the result on the main thread.
 */
package com.galritra.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.O2OProfileActivity;
import com.galritra.activity.exhibition.TrendsDetailActivity;
import com.galritra.activity.login.LoginActivity;
import com.galritra.adapter.baserecycler.BaseQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.TrendHall;
import com.galritra.entity.Trends;
import com.galritra.entity.home.ResponseData;
import com.galritra.fragment.osellmain.TrendFragment;
import com.galritra.global.GalriTraCommon;
import com.galritra.hall.HallDetailActivity;
import com.galritra.net.RestAPI;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;
import com.galritra.widget.InputMsgDialog;
import com.galritra.widget.LinkMovementClick;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Rows use the trends_item layout. Positions given to notifyItemChanged include the header rows,
 * while getData() indexes exclude them.
 */
public class TrendsAdapter extends BaseQuickAdapter<Trends> {

    private Context context;

    /**
     * Host fragment that starts the detail screen for result with request code 1753. While it is
     * null, tapping a row does nothing.
     */
    private TrendFragment fragment;
    /**
     * One-shot flag shared by updateSingleRow and convert. When it is true, the next bound row
     * keeps its header, text, images and their listeners, and only its counts, likes and comments
     * are redrawn.
     */
    private boolean isUpdateSing = false;
    private ListView listView;

    /**
     * Layout params of 30dp by 20dp, computed once in the constructor.
     */
    private LinearLayout.LayoutParams params;
    public TrendsAdapter(List<Trends> data, Context context) {
        super(R.layout.trends_item,data);
        this.context=context;
        // For example, at density 2.0 this gives 60 px wide and dip2px(context, 20) gives 40 px
        // high.
        int dip2px = dip2px(context, 30);
        params
                = new LinearLayout.LayoutParams(dip2px,dip2px(context, 20));
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Trends trends) {

        // pos is the index into getData(), which excludes header rows; the layout position
        // includes them. It is read at bind time; listeners created below do not look items up by
        // it, since rows may be inserted or removed before the click.
        final int pos = helper.getLayoutPosition()- getHeaderViewsCount();

        // The check comes before the reset, so the flag affects only the one bind that immediately
        // follows updateSingleRow.
        if (!isUpdateSing)setNoNotifyData(helper, trends) ;
        isUpdateSing=false;
        helper.setText(R.id.trends_item_zan, "" + trends.getLikesCount());
        helper.setText(R.id.trends_item_ping, "" + trends.getTalkingCount());

        //点赞名单
        String s="";
        // Builds the likers' markup as "[user.name,id]" entries joined by commas. For likers A (5)
        // and B (9), the loop yields "[user.A,5],[user.B,9]," and the trailing comma is then cut.
        for (Trends.LikesInfoListEntity likesInfoListEntity : trends.getLikesInfoList()) {
            // [user.用户昵称,用户id]
            String format = "[user." + likesInfoListEntity.getUserName() + "," +likesInfoListEntity.getUserID() + "]";
            s+=format+",";
        }
        // With no likers s stays empty, so the like icon is hidden and the names text is set from
        // an empty string.
        if (s.length()>0) {
            s=s.substring(0,s.length()-1);
            helper.setVisible(R.id.trends_item_zan_icon,true);
        } else {
            helper.setVisible(R.id.trends_item_zan_icon,false);
        }
        TextView zanTextView = helper.getView(R.id.trends_item_zan_names);
        zanTextView.setText(EmojiUtil.getExpressionString(context, s));
        zanTextView.setMovementMethod(LinkMovementClick.getInstance());

        // Decides the heart colour from whether the current user's id is in the likers list. The
        // stored user id must parse as an integer, or Integer.valueOf throws.
        boolean isZan=false;
        if (GalriTraCommon.getLoginResult(context) != null) {
            for (Trends.LikesInfoListEntity likesInfoListEntity : trends.getLikesInfoList()) {
                if (likesInfoListEntity.getUserID()== Integer.valueOf(GalriTraCommon.getUserId(context))) {
                    isZan=true;
                }
            }
        }
        final ImageView zanImg = helper.getView(R.id.trends_item_zan_img);
        if (isZan) {
            zanImg.setImageResource(R.drawable.icon_zan_red);
        } else {
            zanImg.setImageResource(R.drawable.icon_zan);
        }
        // Captures the bind-time state. The click below also rescans the current list, so a like
        // added since this bind still blocks a second one. No branch here removes a like.
        final boolean finalIsZan = isZan;
        zanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GalriTraCommon.getLoginResult(context) == null) {
                    restartLogin(context);
                    return;
                }
                boolean isZan = false;
                for (Trends.LikesInfoListEntity likesInfoListEntity : trends.getLikesInfoList()) {
                    if (likesInfoListEntity.getUserID() == Integer.valueOf(GalriTraCommon.getUserId(context))) {
                        isZan = true;
                    }
                }
                // The like is applied locally first: red icon, new entry, count plus one, and a
                // row refresh. It is then sent with status 1 and undone in onFaild.
                if (!finalIsZan && !isZan) {
                    final Trends.LikesInfoListEntity en = new Trends.LikesInfoListEntity();
                    zanImg.setImageResource(R.drawable.icon_zan_red);
                    en.setUserID(Integer.valueOf(GalriTraCommon.getUserId(context)));
                    en.setUserName(GalriTraCommon.getLoginResult(context).getShowName());
                    trends.getLikesInfoList().add(en);
                    trends.setLikesCount(trends.getLikesCount() + 1);
                    updateSingleRow(trends.getDynamicID());
                    new ZanTask(trends.getDynamicID(), 1) {
                        @Override
                        public void onSuccess() {
                            // Rebinds at the holder's current adapter position. Inside the detail
                            // screen, the updated post is also returned as RESULT_OK so the caller
                            // can show the new like.
                            notifyItemChanged(helper.getLayoutPosition());
                            if (mContext instanceof TrendsDetailActivity) {
                                Intent intent = new Intent();
                                intent.putExtra("trends", trends);
                                ((TrendsDetailActivity)mContext). setResult(Activity.RESULT_OK, intent);
                            }
                        }

                        @Override
                        public void onFaild() {
                            // Removes the exact entry added above and lowers the count. The rebind
                            // then sets the icon from the restored list.
                            trends.getLikesInfoList().remove(en);
                            trends.setLikesCount(trends.getLikesCount() - 1);
                            notifyItemChanged(helper.getLayoutPosition());
                        }
                    }.execute();
                }
            }
        });

        //更多
        TextView morText = helper.getView(R.id.trends_item_more);
        // Shown only when there are more than three comments, the list is not expanded and this is
        // not the detail view. For example, five comments in a collapsed feed row show the label
        // with 5 as its number.
        morText.setVisibility(trends.getTalkInfoList().size()>3&& !trends.isOpen()&& !trends.isDetail?View.VISIBLE:View.GONE);
        morText.setText(String.format(context.getString(R.string.trends_more),trends.getTalkInfoList().size()));
        // Comment rows are looked up by pos in getData() rather than taken from the trends
        // argument, so pos must match this item.
        updataTalkViews(helper, pos);


        helper.getView(R.id.trends_item_cover).setVisibility(View.GONE);
        // The cover view stays hidden but carries the post id as its tag.
        helper.getView(R.id.trends_item_cover).setTag(trends.getDynamicID());



        // In the detail view no row listener is set. In the feed, the post id is passed as a
        // string extra named "did".
        if (!trends.isDetail) {
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent    intent=new Intent(mContext,TrendsDetailActivity.class);
                    intent.putExtra("did",""+trends.getDynamicID());
                    if (fragment!=null) {
                        fragment.startActivityForResult(intent,1753);
                    }
                }
            });
        }

        // The delete button is shown only to a logged-in user whose id string equals the post
        // author's id.
        if (GalriTraCommon.getLoginResult(context)!=null&&GalriTraCommon.getUserId(context).equals(""+trends.getUserID())) {
            helper.setVisible(R.id.trends_item_del,true);
            helper.getView(R.id.trends_item_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new DeleteTask(trends.getDynamicID()){
                        @Override
                        public void onSuccess() {
                            // Inside the detail screen, the deleted post is returned with result
                            // code 1 and the screen closes. In the feed, the item is removed
                            // instead.
                            if (mContext instanceof TrendsDetailActivity) {
                                Intent    intent=new Intent();
                                intent.putExtra("trends",trends);
                                ((TrendsDetailActivity)mContext).setResult(1,intent);
                                ((TrendsDetailActivity)mContext).finish();
                            }else{
                                // The item's current index is looked up, so the right item is
                                // removed even if the list has changed since binding.
                                int index = getData().indexOf(trends);
                                if (index >= 0) remove(index);
                            }
                        }

                        @Override
                        public void onFaild() {

                        }
                    }.execute();
                }
            });
        } else {
            helper.setVisible(R.id.trends_item_del,false);
        }

    }

    /**
     * Binds the parts of a row that likes and comments do not change, together with their click
     * listeners. convert calls it on every bind except the one following updateSingleRow.
     */
    public void setNoNotifyData(BaseViewHolder helper, final Trends trends) {
        //头像
        ImageView head = helper.getView(R.id.trends_item_head);
        ImageLoader.getInstance().displayImage(trends.getFaceImg(), head, ImageOptionsBuilder.getInstance().getUserOptions());

        //昵称
        helper.setText(R.id.trends_item_name, trends.getUserName());

        // Requires login. Tapping your own avatar opens the profile screen. Any other avatar opens
        // a chat keyed by the post's find uid, not its user id.
        head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GalriTraCommon.getLoginResult(context) == null) {
                    restartLogin(context);
                    return;
                }
                if (GalriTraCommon.getUserId(context) != null && GalriTraCommon.getUserId(context).equals(String.valueOf(trends.getUserID()))) { // 如果相等说明是自己，跳转到“我”
                    Intent intent = new Intent(context, O2OProfileActivity.class);
                    context.startActivity(intent);
                } else {
                    GalritraCenter.getInstance().helper.toChatWith(""+trends.getFindUid(),context);
                }
            }
        });
        // Same behaviour as the avatar tap, so the name and the avatar lead to the same place.
        helper.getView(R.id.trends_item_name).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GalriTraCommon.getLoginResult(context) == null) {
                    restartLogin(context);
                    return;
                }
                if (GalriTraCommon.getUserId(context) != null && GalriTraCommon.getUserId(context).equals(String.valueOf(trends.getUserID()))) { // 如果相等说明是自己，跳转到“我”
                    Intent intent = new Intent(context, O2OProfileActivity.class);
                    context.startActivity(intent);
                } else {
                    GalritraCenter.getInstance().helper.toChatWith(""+trends.getFindUid(),context);
                }
            }
        });

        //文案
        helper.setText(R.id.trends_item_text, EmojiUtil.getExpressionString(context, trends.getDynamicContent()));
        // After the login check, looks up the author's hall through toHall with isHead false, so
        // an existing hall can be opened.
        helper.getView(R.id.trends_item_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GalriTraCommon.getLoginResult(context) == null) {
                    restartLogin(context);
                    return;
                }
                toHall(""+trends.getUserID(),""+trends.getFindUid(),context,false);


            }
        });


        //国旗+国名
        int flagRes = GalritraCenter.getInstance().helper.getImage(trends.getCountryCode(), context);
        // A flag resource of 0 hides the whole flag and country block. Otherwise the flag and the
        // country name are shown.
        if (flagRes == 0) {
            helper.getView(R.id.trans_flag_llt).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.trans_flag_llt).setVisibility(View.VISIBLE);
            ImageView flag = helper.getView(R.id.trends_item_flag);
            flag.setImageResource(flagRes);
            helper.setText(R.id.trends_item_country, trends.getCountryName());
        }

        //时间
        String showTime = "";
        // createTime is read as epoch milliseconds. Posts from before today show "yyyy-MM-dd
        // HH:mm", and today's posts show only "HH:mm". For example, yesterday 22:10 shows the full
        // date, while today 09:05 shows "09:05". If parsing fails, the time text is set to empty.
        try {
            SimpleDateFormat simpleDateFormat;
            Date date = new Date(Long.valueOf(trends.getCreateTime()));
            if (getDayBegin() > Long.valueOf(trends.getCreateTime())) {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            } else {
                simpleDateFormat = new SimpleDateFormat("HH:mm");
            }
            showTime = simpleDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        helper.setText(R.id.trends_item_time, showTime);

        //内容美图或者多图

        ImageView img = helper.getView(R.id.trends_item_img);
        GridView grid = helper.getView(R.id.trends_item_grid);
        View zanImgLayout = helper.getView(R.id.trends_item_zan_img_layout);

        // DynamicImg is a comma-separated list of image URLs. Trailing empty parts are dropped by
        // split, so "a," counts as one image.
        String[] imgs = new String[]{};
        if (!StringHelper.isNullOrEmpty(trends.getDynamicImg())) {
            imgs = trends.getDynamicImg().split(",");
        }
        // Two to four images use a two-column grid, and five or more use three columns. For
        // example, 4 images form a 2x2 grid and 5 images use 3 columns.
        if (imgs.length > 1) {
            grid.setNumColumns(imgs.length > 4 ? 3 : 2);
            zanImgLayout.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);
            DragGridShowViewAdapter dragGridShowViewAdapter = new DragGridShowViewAdapter(context, Arrays.asList(imgs));
            dragGridShowViewAdapter.setType(1);
            grid.setAdapter(dragGridShowViewAdapter);
        } else if (imgs.length == 1) {
            grid.setVisibility(View.GONE);
            zanImgLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imgs[0], img, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
            final String[] finalImgs = imgs;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity((Activity) context,finalImgs[0],view);
                }
            });
        } else {
            // With no images, both the grid and the single-image block are hidden.
            grid.setVisibility(View.GONE);
            zanImgLayout.setVisibility(View.GONE);
        }


        //打招呼按钮
        helper.getView(R.id.trends_item_hi).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens a chat with the post's find uid without the login check used by the other
                // buttons.
                GalritraCenter.getInstance().helper.toChatWith(String.valueOf(trends.getFindUid()), context);
            }
        });

        //更多
        TextView morText = helper.getView(R.id.trends_item_more);;
        // The listener reads the holder's current position when clicked.
        morText.setOnClickListener(new SetMoreClickListener(helper));

        //评论按钮
        helper.getView(R.id.trends_item_ping_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (GalriTraCommon.getLoginResult(context) == null) {
                    restartLogin(context);
                    return;
                }

                final InputMsgDialog dialog = new InputMsgDialog(context);
                dialog.setOnSendClickListener(new InputMsgDialog.OnSendClick() {
                    @Override
                    public void onClick(final String s) {
                        dialog.dismiss();


                        new PingTask(trends.getDynamicID(), 0, s) {
                            private  Trends.TalkInfoListEntity en = new  Trends.TalkInfoListEntity();
                            @Override
                            public void onSuccess(Trends result) {
                                // The new entry is built from the current user's id and display
                                // name plus the typed text. It goes first in the list because
                                // comments are shown newest first.
                                en.setUserID(Integer.valueOf(GalriTraCommon.getUserId(context)));
                                en.setUserName(GalriTraCommon.getLoginResult(context).getShowName());
                                en.setContent(s);
                                // The captured item is used, so the comment goes to this post
                                // even if the list has shifted.
                                trends.getTalkInfoList().add(0, en);
                                trends.setTalkingCount(trends.getTalkingCount()+1);
                                notifyItemChanged(helper.getLayoutPosition());
                                if (mContext instanceof TrendsDetailActivity) {
                                    Intent intent = new Intent();
                                    intent.putExtra("trends", trends);
                                    ((TrendsDetailActivity)mContext).setResult(Activity.RESULT_OK, intent);
                                }
                            }

                            @Override
                            public void onFaild() {
                                trends.getTalkInfoList().remove(en);
                                trends.setTalkingCount(trends.getTalkingCount() - 1);
                                updateSingleRow(trends.getDynamicID());
                            }
                        }.execute();
                    }
                });
                dialog.show();
            }
        });

    }




    /**
     * Returns today's local midnight plus 1 ms in the default time zone. A post created exactly at
     * 00:00:00.000 therefore still counts as before today.
     */
    public Long getDayBegin() {
        Calendar cal = Calendar.getInstance();// 当前日期
        cal.set(Calendar.HOUR_OF_DAY, 0);// 设置为0时
        cal.set(Calendar.MINUTE, 0);// 设置为0分
        cal.set(Calendar.SECOND, 0);// 设置为0秒
        cal.set(Calendar.MILLISECOND, 1);// 设置为1毫秒
        Long todayStart = cal.getTimeInMillis();// 今天的开始时间
        return todayStart;
    }
    // 单个更新界面
    private void updateSingleRow(int dd) {

        if (listView != null) {

            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {

                if (i>1&&dd == getItem(i).getDynamicID()) {
                    View v = listView.getChildAt(i - firstVisiblePosition);
                    isUpdateSing =true;
                    notifyItemChanged(i+ getHeaderViewsCount());
                    break;
                }
            }
        }
    }

    /**
     * Reuses the child views already in the comment container. It shows every comment when
     * expanded or in detail, and otherwise at most three.
     */
    private void updataTalkViews(BaseViewHolder holder,int position){

        Trends trends = getData().get(position);

        LinearLayout pinglayout = holder.getView(R.id.trends_item_talk_layout);

        int childCount = pinglayout.getChildCount();

        boolean isOpen = trends.isOpen();
        // For example, 5 comments while collapsed give 3, 2 comments give 2, and 5 comments while
        // expanded give 5.
        int min = isOpen||trends.isDetail?trends.getTalkInfoList().size():
                trends.getTalkInfoList().size() < 3 ?
                trends.getTalkInfoList().size(): 3;

        // Runs up to the larger of childCount and min. For example, with 2 children and a min of
        // 3, rows 0 and 1 are rebound and row 2 is inflated. With 5 children and a min of 1, row 0
        // is rebound and rows 1 to 4 are hidden rather than removed, so later binds can reuse
        // them.
        for (int j = 0; j < childCount||j < min; j++) {
            if(j<childCount&&j<min){
                pinglayout.getChildAt(j).setVisibility(View.VISIBLE);
                bindTalkView(pinglayout.getChildAt(j),trends.getTalkInfoList().get(j),j,trends);
            }else if(j<min) {
                View inflate = View.inflate(context, R.layout.trends_item_list_item , null);
                pinglayout.addView(inflate);
                bindTalkView(inflate,trends.getTalkInfoList().get(j),j,trends);
            }else {
                pinglayout.getChildAt(j).setVisibility(View.GONE);
            }
        }
    }
    /**
     * Draws one comment row as the author markup plus its text, and wires the row's tap to reply
     * to that comment's author. o must be a TalkInfoListEntity, or the cast throws.
     */
    public void bindTalkView(View tv, Object o, int position, final Trends trends){
        final Trends.TalkInfoListEntity talk = (Trends.TalkInfoListEntity) o;

        // [user.用户昵称,用户id]
        String showName = "[user." + talk.getUserName() + "," +talk.getUserID() + "]:";
        // A reply is formatted with the trends_repay string around both users' markup. Otherwise
        // the author markup ends with a colon.
        if (!StringHelper.isNullOrEmpty(talk.getReplyUserName())) {
            String format1 = "[user." + talk.getUserName() + "," + talk.getUserID() + "]";
            String format2 = "[user." + talk.getReplyUserName() + "," + talk.getReplyUserID() + "]";
            showName = String.format(context.getString(R.string.trends_repay),format1,format2);
        }
        TextView viewById = tv.findViewById(R.id.trends_item_list_text);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(EmojiUtil.getExpressionString(context, showName));
        spannableStringBuilder.append(EmojiUtil.getExpressionString(context, talk.getContent()));

        viewById.setText(spannableStringBuilder);
        viewById.setMovementMethod(LinkMovementClick.getInstance());
        final int finalPosition = position;
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GalriTraCommon.getLoginResult(context) == null) {
                    restartLogin(context);
                    return;
                }

                final InputMsgDialog dialog = new InputMsgDialog(context);
                // The hint is built from the comment currently at finalPosition in the item's
                // list, with an empty first argument to the trends_repay format.
                String replyUserName = trends.getTalkInfoList().get(finalPosition).getUserName();
                dialog.setHint(String.format(context.getString(R.string.trends_repay),"",replyUserName));
                dialog.setOnSendClickListener(new InputMsgDialog.OnSendClick() {
                    @Override
                    public void onClick(final String s) {
                        dialog.dismiss();

                        // Sends the reply with the replied-to user's id. On success it adds a
                        // local entry carrying the reply name and id at the front of the list, and
                        // rebinds the item at its current index plus the header count.
                        new PingTask(trends.getDynamicID(), talk.getUserID(), s) {
                            private Trends.TalkInfoListEntity en = new  Trends.TalkInfoListEntity();
                            @Override
                            public void onSuccess(Trends result) {
                                en.setUserID(Integer.valueOf(GalriTraCommon.getUserId(context)));
                                en.setUserName(GalriTraCommon.getLoginResult(context).getShowName());
                                en.setReplyUserName(talk.getUserName());
                                en.setContent(s);
                                en.setReplyUserID(talk.getUserID());
                                trends.getTalkInfoList().add(0, en);
                                trends.setTalkingCount(trends.getTalkingCount()+1);
                                notifyItemChanged(getData().indexOf(trends)+ getHeaderViewsCount());
                                if (mContext instanceof TrendsDetailActivity) {
                                    Intent intent = new Intent();
                                    intent.putExtra("trends", trends);
                                    ((TrendsDetailActivity)mContext).setResult(Activity.RESULT_OK, intent);
                                }
                            }

                            @Override
                            public void onFaild() {
                                trends.getTalkInfoList().remove(en);
                                trends.setTalkingCount(trends.getTalkingCount() - 1);
                                updateSingleRow(trends.getDynamicID());
                            }
                        }.execute();
                    }
                });
                dialog.show();

            }
        });
    }
    /**
     * Sends one like request with the post id, current user id and status as strings. A response
     * code of 0 calls onSuccess. Any other code shows the server message as a toast and calls
     * onFaild. A thrown error calls onFaild without a toast.
     */
    private abstract class ZanTask {
        int dId, status;

        public ZanTask(int dId, int status) {
            this.dId = dId;
            this.status = status;
        }

        protected void execute() {
            RestAPI.getInstance().galriTraService().LikeClikDynamic("" + dId, GalriTraCommon.getUserId(context), "" + status)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<Object>>() {
                @Override
                public void call(ResponseData<Object> data) {
                    if (data.state.code == 0) {
                        onSuccess();
                    } else {
                        StringsApp.getInstance().showToast(data.state.message);
                        onFaild();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onFaild();
                }
            });
        }

        public abstract void onSuccess();

        public abstract void onFaild();
    }

    /**
     * Sends one comment request, where repalyId is 0 for a top-level comment. It follows the same
     * result rules as ZanTask, and on success it passes the response's data to onSuccess.
     */
    private abstract class PingTask {
        int dId, repalyId;
        String content;

        public PingTask(int dId, int repalyId, String content) {
            super();
            this.dId = dId;
            this.repalyId = repalyId;
            this.content = content;
        }

        protected void execute() {
            RestAPI.getInstance().galriTraService().SaveTalkingDynamic("" + dId, GalriTraCommon.getUserId(context), "" + repalyId, content)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<Trends>>() {
                @Override
                public void call(ResponseData<Trends> data) {
                    if (data.state.code == 0) {
                        onSuccess(data.data);
                    } else {
                        StringsApp.getInstance().showToast(data.state.message);
                        onFaild();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onFaild();
                }
            });
        }

        public abstract void onSuccess(Trends trends);

        public abstract void onFaild();
    }

    /**
     * Expands the comment list for the holder's current data position and hides the "More" label,
     * without a full row rebind.
     */
    private class SetMoreClickListener implements View.OnClickListener {

        /**
         * Keeps the holder rather than a position. The position is worked out at click time and
         * must still map to a valid getData() index.
         */
        private BaseViewHolder holder;
        public SetMoreClickListener(BaseViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            view.setVisibility(View.GONE);
            int position = holder.getLayoutPosition() - getHeaderViewsCount();

            // Marks the item as expanded, so later binds of this row keep showing all comments and
            // keep the label hidden.
            getData().get(position).setIsOpen(true);

            updataTalkViews(holder,position);
        }
    }

    /**
     * Sends one delete request for the given post id on behalf of the current user, with the same
     * result rules as ZanTask.
     */
    private abstract class DeleteTask {
        int dId;
        public DeleteTask(int dId) {
            super();
            this.dId = dId;
        }

        protected void execute() {
            RestAPI.getInstance().galriTraService().DeleteDynamic("" + dId,GalriTraCommon.getUserId(context))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<Object>>() {
                @Override
                public void call(ResponseData<Object> data) {
                    if (data.state.code == 0) {
                        onSuccess();
                    } else {
                        StringsApp.getInstance().showToast(data.state.message);
                        onFaild();
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onFaild();
                }
            });
        }

        public abstract void onSuccess();

        public abstract void onFaild();
    }
    /**
     * Converts dp to px by multiplying by the screen density and rounding half up. For example,
     * 30dp at density 2.75 gives 82.5 + 0.5 = 83.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Must be set before rows are tapped, or the detail screen is not opened.
     */
    public void setFragment(TrendFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Resolves where to go for a user. On code 0, a hall id of 0 opens a chat if the user is a
     * friend, or asks to add them as a friend if not. A non-zero hall id opens the hall screen.
     * isHead forces the hall id to 0. Errors are ignored.
     */
    public void toHall(String  toUserId,final String toUserId2,final Context context, final boolean isHead) {
        // The stored location values must parse as doubles, or Double.parseDouble throws before
        // any request is sent.
        Double longitude = Double.parseDouble(GalritraCenter.getInstance().sharedHelper.getString("location", "longitude"));
        Double latitude = Double.parseDouble(GalritraCenter.getInstance().sharedHelper.getString("location", "latitude"));
        RestAPI.getInstance().galriTraService().GetHallIDByUserID(toUserId, "" +longitude, "" + latitude, toUserId2, GalriTraCommon.getUid(context))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<TrendHall>>() {
            @Override
            public void call(final ResponseData<TrendHall> data) {


                if (data.state.code == 0) {
                    if (isHead) {
                        data.data.hallid = 0L;
                    }
                    if (data.data.hallid == 0 && data.data.isfrend) {
                        GalritraCenter.getInstance().helper.toChatWith(toUserId2,context);
                    } else if(data.data.hallid == 0) {

                        final AlertDialog dialog = new AlertDialog.Builder(context).create();
                        dialog.show();
                        // The confirm button adds the friend and closes the dialog. The cancel
                        // button only closes it.
                        AlertDialogUtil.setTowButAndNotitle(dialog,context.getString(R.string.hall_notice),
                                context.getString(R.string.submit),
                                context.getString(R.string.cancel), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        GalritraCenter.getInstance().helper.addfriend(toUserId2);
                                        dialog.dismiss();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                    }
                                });

                    } else {
                        context.startActivity(new Intent(context, HallDetailActivity.class)
                                .putExtra("hall_id",data.data.hallid));
                    }

                } else {
                    StringsApp.getInstance().showToast(data.state.message);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK lets the login screen start even when context is not an Activity.
     */
    protected void restartLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
