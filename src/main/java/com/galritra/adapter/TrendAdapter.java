/*
 * Binds each feed entry in a list to a trends_item row and lets the user like it or post comments
 * and replies from that row. convert does not bind directly: it posts a Runnable to a Handler and
 * keeps the pending Runnable for each recycled view, so a queued bind for an old item is
 * cancelled. Binding has two passes, chosen by the shared isUpdateSing flag. The full pass
 * (setNoNotifyData) sets avatar, text, images and click targets. The light pass sets like and
 * comment state, and updateSingleRow selects it by raising the flag before it re-runs getView on
 * one visible row. Like and comment actions change datas first, redraw the row, then start ZanTask
 * or PingTask, whose onFaild undoes the change.
 */
package com.galritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.Log;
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
import com.galritra.activity.cominfo.CompInfoActivity;
import com.galritra.adapter.velocity.VelocityBaseAdapter;
import com.galritra.adapter.velocity.VelocityQuickAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.OstateEntity;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.entity.Trends;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;
import com.galritra.widget.InputMsgDialog;
import com.galritra.widget.LinkMovementClick;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row data comes from the inherited datas list. setListView must be called before single-row
 * refreshes can reach the screen.
 */
public class TrendAdapter extends VelocityQuickAdapter<Trends> {

    /**
     * Used only by updateSingleRow to map adapter positions to visible child views. While it is
     * null, optimistic edits change datas but the row is not redrawn until its next normal bind.
     */
    private ListView listView;

    /**
     * Shared layout params for extra category icons created in setNoNotifyData: 30 by 20 dp,
     * converted to pixels once in the constructor.
     */
    private LinearLayout.LayoutParams params;

    private List<Integer> showPos;

    /**
     * True only between updateSingleRow calling getView and the posted bindViews run. It tells
     * convert to leave the cover alone and tells bindViews to skip the full pass; bindViews then
     * clears it.
     */
    private boolean isUpdateSing = false;
    /**
     * Pending bind Runnable for each recycled row view. A newer convert for the same view removes
     * the older Runnable from the handler, so a quick scroll cannot bind stale data into a reused
     * row.
     */
    private Map<View, Runnable> map = new HashMap<View, Runnable>();
    private Map<Integer, Bitmap> bitmapMap = new HashMap<>();

    public TrendAdapter(Context context, List<Trends> data) {
        super(context, R.layout.trends_item, data);
        // At density 1.5 this gives 45 by 30 pixels: 30 × 1.5 + 0.5 = 45.5, truncated to 45.
        int dp = dip2px(context, 30);
        int dp2 = dip2px(context, 20);
        params = new LinearLayout.LayoutParams(dp, dp2);

    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Created with the looper of the thread that builds the adapter, so posted bindings run on
     * that thread after convert has returned.
     */
    Handler handler = new Handler();

    @Override
    public <T> void convert(final VelocityBaseAdapter.ViewHolder holder, T item, final int position) {

        Log.e("TrendAdapter", "position=" + position);

        final Trends trends = (Trends) item;

        // The real binding is deferred so getView returns quickly. The Runnable captures this
        // call's holder, item and position.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                bindViews(holder, trends, position);
            }
        };
        final ImageView imageview = (ImageView) holder.findViewById(R.id.trends_item_cover);

        // Cancel a bind still queued for this recycled view; otherwise it would run later and
        // overwrite the newer item's content.
        if (map.containsKey(holder.getConvertView())) {
            handler.removeCallbacks(map.get(holder.getConvertView()));
            map.remove(holder.getConvertView());
        }
        // On a normal bind, the cover image covers the row with a placeholder until bindViews sets
        // it GONE. On a single-row refresh the row stays visible as it is.
        if (!isUpdateSing) {//非点赞等操作
            imageview.setVisibility(View.VISIBLE);
            imageview.setImageResource(R.drawable.alp_bg);
        }
        map.put(holder.getConvertView(), r);

        handler.post(r);
    }

    /**
     * Runs from the handler. It always refreshes the like count, comment count, likers line, like
     * button and comment list, and redoes the static parts only when this is not a single-row
     * refresh.
     */
    private void bindViews(VelocityBaseAdapter.ViewHolder holder, Trends trends, int p) {

        final int position = p;
        if (!isUpdateSing) {//非点赞等操作
            setNoNotifyData(holder, trends, position);
        }
        // Cleared after the check, so only the one refresh triggered by updateSingleRow is treated
        // as light.
        isUpdateSing = false;

        ((TextView) holder.findViewById(R.id.trends_item_zan)).setText(String
                .valueOf(trends.getLikesCount()));
        ((TextView) holder.findViewById(R.id.trends_item_ping)).setText(String
                .valueOf(trends.getTalkingCount()));

        boolean isZan = false;
        String zans = "";
        // Builds one token per liker. For example, likers A (ID 5) and B (ID 7) give
        // "[user.A,5],[user.B,7]," and the trailing comma is cut below before the text goes
        // through EmojiUtil.getExpressionString.
        for (Trends.LikesInfoListEntity en : trends.getLikesInfoList()) {
            zans += "[user." + en.getUserName() + "," + en.getUserID() + "]" + ",";
        }
        // An empty string means nobody has liked the entry, so the like icon beside the names is
        // hidden.
        if (zans.length() > 0) {
            zans = zans.substring(0, zans.length() - 1);
            holder.findViewById(R.id.trends_item_zan_icon).setVisibility(
                    View.VISIBLE);
        } else {
            holder.findViewById(R.id.trends_item_zan_icon).setVisibility(
                    View.GONE);
        }
        TextView textView = (TextView) holder
                .findViewById(R.id.trends_item_zan_names);
        textView.setText(EmojiUtil.getExpressionString(context, zans));
        textView.setMovementMethod(LinkMovementClick
                .getInstance());
        // Marks the row as liked when any liker's ID equals the logged-in user's ID, which must
        // parse as an integer.
        for (Trends.LikesInfoListEntity en : trends.getLikesInfoList()) {
            if (en.getUserID() == Integer.valueOf(GalriTraCommon
                    .getUserId(context)).intValue()) {
                isZan = true;
            }
        }
        final ImageView zan = (ImageView) holder
                .findViewById(R.id.trends_item_zan_img);
        if (isZan) {
            zan.setImageResource(R.drawable.icon_zan_red);
        } else {
            zan.setImageResource(R.drawable.icon_zan);
        }
        final boolean finalIsZan = isZan;
        // Only a row not yet liked reacts to a click. It turns the icon red, appends the current
        // user as a liker, adds one to the count and redraws before the request, which passes 1 as
        // the status. A click on a row already liked does nothing.
        zan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!finalIsZan) {
                    final Trends.LikesInfoListEntity en = new Trends.LikesInfoListEntity();
                    zan.setImageResource(R.drawable.icon_zan_red);
                    en.setUserID(Integer.valueOf(GalriTraCommon
                            .getUserId(context)));
                    en.setUserName(GalriTraCommon.getLoginResult(context)
                            .getShowName());
                    // Edits go to datas by position rather than to the captured trends, so
                    // updateSingleRow re-binds from the list's current state.
                    datas.get(position).getLikesInfoList().add(en);
                    datas.get(position).setLikesCount(
                            datas.get(position).getLikesCount() + 1);
                    updateSingleRow(datas.get(position).getDynamicID());

                    new ZanTask(datas.get(position).getDynamicID(), 1) {

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFaild() {
                            datas.get(position).getLikesInfoList().remove(en);
                            datas.get(position).setLikesCount(
                                    datas.get(position).getLikesCount() - 1);
                            updateSingleRow(datas.get(position).getDynamicID());
                        }
                    }.execute();
                }
            }
        });

        TextView more = (TextView) holder
                .findViewById(R.id.trends_item_more);
        // The more button shows only with over three comments while the entry is collapsed. For
        // example, 5 comments on a closed entry shows it, with 5 formatted into trends_more.
        more.setVisibility(trends.getTalkInfoList().size() > 3
                && !trends.isOpen() ? View.VISIBLE : View.GONE);
        more.setText(String.format(
                context.getString(R.string.trends_more),
                trends.getTalkInfoList().size()));

        updataTalkViews(holder, position);

        // Hiding the cover reveals the finished row. The tag records which entry's ID was bound
        // into it.
        holder.findViewById(R.id.trends_item_cover).setVisibility(View.GONE);
        holder.findViewById(R.id.trends_item_cover).setTag(trends.getDynamicID());

    }


    /**
     * Full bind of the parts that change only when the row shows a different entry: avatar, name,
     * text, flag, time, category icons, images, and the click handlers for profile, chat, more and
     * comment.
     */
    public void setNoNotifyData(VelocityBaseAdapter.ViewHolder holder, final Trends trends, final int position) {

        ImageView head_img = (ImageView) holder
                .findViewById(R.id.trends_item_head);
        ImageLoader.getInstance().displayImage(
                trends.getFaceImg(), head_img,
                ImageOptionsBuilder.getInstance().getUserOptions());

        TextView name = ((TextView) holder.findViewById(R.id.trends_item_name));
        name.setText(trends.getUserName());

        // Tapping the avatar or name opens O2OProfileActivity when the entry's user ID equals the
        // logged-in ID string. Otherwise it opens CompInfoActivity with that ID as the userid
        // extra.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (GalriTraCommon.getUserId(context) != null && GalriTraCommon
                        .getUserId(context).equals(String.valueOf(trends.getUserID()))) {
                    Intent intent = new Intent(context,
                            O2OProfileActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context,
                            CompInfoActivity.class);
                    intent.putExtra("userid", String.valueOf(trends.getUserID()));
                    context.startActivity(intent);
                }
            }
        };
        head_img.setOnClickListener(listener);
        holder.findViewById(R.id.trends_item_name).setOnClickListener(listener);

        ((TextView) holder.findViewById(R.id.trends_item_text))
                .setText(EmojiUtil.getExpressionString(context, trends.getDynamicContent()));

        int flagRes = GalritraCenter.getInstance().helper.getImage(trends.getCountryCode(), context);

        ((ImageView) holder.findViewById(R.id.trends_item_flag)).setImageResource(flagRes);

        ((TextView) holder.findViewById(R.id.trends_item_time))
                .setText(getTime(trends));

        LinearLayout layout = (LinearLayout) holder
                .findViewById(R.id.trends_item_car_layout);
        // Category icon views are reused across binds. Existing children load in place, extra ones
        // are created with the shared params and 10 dp left padding, and leftover children get the
        // placeholder instead of being removed. For example, 4 children and 2 URLs: children 0–1
        // load images, and 2–3 show alp_bg.
        int caticImgviewCount = layout.getChildCount();
        int pix = dip2px(context, 10);
        for (int i = 0; i < trends.getCatImg().length; i++) {

            if (i < caticImgviewCount) {
                ImageLoader.getInstance().displayImage(
                        trends.getCatImg()[i],
                        (ImageView) layout.getChildAt(i),
                        ImageOptionsBuilder.getInstance()
                                .getOconnectPdtOptions());
            } else {
                ImageView img = new ImageView(context);
                img.setPadding(pix, 0, 0, 0);
                img.setLayoutParams(params);

                layout.addView(img);
                ImageLoader.getInstance().displayImage(
                        trends.getCatImg()[i], img,
                        ImageOptionsBuilder.getInstance()
                                .getOconnectPdtOptions());
            }
        }
        if (caticImgviewCount > trends.getCatImg().length) {
            for (int i = trends.getCatImg().length; i < caticImgviewCount; i++) {
                ((ImageView) layout.getChildAt(i))
                        .setImageResource(R.drawable.alp_bg);
            }
        }

        ImageView dyImg = (ImageView) holder
                .findViewById(R.id.trends_item_img);
        GridView grid = (GridView) holder
                .findViewById(R.id.trends_item_grid);

        View view = holder.findViewById(R.id.trends_item_zan_img_layout);

        // DynamicImg is a comma-separated list of URLs; null or empty gives no images.
        String[] imgs = new String[]{};
        if (!StringHelper.isNullOrEmpty(trends.getDynamicImg())) {
            imgs = trends.getDynamicImg().split(",");
        }

        // Two or more URLs go to the grid, exactly one goes to the single image view with
        // tap-to-browse, and none hides both.
        if (imgs.length > 1) {
            view.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);
            DragGridShowViewAdapter adapter = new DragGridShowViewAdapter(context, Arrays.asList(imgs));
            grid.setAdapter(adapter);
        } else if (imgs.length == 1) {
            grid.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imgs[0], dyImg,
                    ImageOptionsBuilder.getInstance()
                            .getOconnectPdtOptions());


            final String[] finalImgs = imgs;
            dyImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity((Activity) context, finalImgs[0], v);
                }
            });

        } else {
            grid.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }

        holder.findViewById(R.id.trends_item_hi).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GalritraCenter.getInstance().helper.toChatWith(String.valueOf(trends.getFindUid()),
                                context);
                    }
                });

        TextView more = (TextView) holder
                .findViewById(R.id.trends_item_more);
        // A new listener on each bind carries this holder and position, so it expands the row
        // currently shown.
        more.setOnClickListener(new SetMoreClickListener(holder, position));

        holder.findViewById(R.id.trends_item_ping_btn)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final InputMsgDialog dialog = new InputMsgDialog(
                                context);
                        dialog.setOnSendClickListener(new InputMsgDialog.OnSendClick() {

                            @Override
                            public void onClick(String text) {
                                dialog.dismiss();
                                // Reply ID 0 is sent for a top-level comment; replies from
                                // bindTalkView pass the replied user's ID instead.
                                new PingTask(trends.getDynamicID(), 0, text) {
                                    private Trends.TalkInfoListEntity en = new Trends.TalkInfoListEntity();

                                    @Override
                                    public void onSuccess(Trends trend) {
                                        updataAllInfo(trend, position);
                                    }

                                    // onPreExecute runs on the UI thread before the request, so
                                    // the comment appears at once. onSuccess then swaps in the
                                    // server's lists and counts, and onFaild removes this same
                                    // entity.
                                    @Override
                                    protected void onPreExecute() {
                                        en.setUserID(Integer.valueOf(GalriTraCommon
                                                .getUserId(context)));
                                        en.setUserName(GalriTraCommon
                                                .getLoginResult(context)
                                                .getShowName());
                                        en.setContent(text);
                                        datas.get(position)
                                                .getTalkInfoList()
                                                .add(en);
                                        datas.get(position).setTalkingCount(
                                                datas.get(position).getTalkingCount() + 1);
                                        updateSingleRow(datas.get(position).getDynamicID());
                                    }

                                    @Override
                                    public void onFaild() {
                                        datas.get(position)
                                                .getTalkInfoList()
                                                .remove(en);
                                        datas.get(position).setTalkingCount(
                                                datas.get(position).getTalkingCount() - 1);
                                        updateSingleRow(datas.get(position).getDynamicID());
                                    }

                                }.execute();
                            }
                        });
                        dialog.show();
                    }
                });
    }

    /**
     * Start of today in the device's local time, at 00:00:00.001. getTime compares creation times
     * against it.
     */
    public Long getDayBegin() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 1);
        return cal.getTimeInMillis();
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel. For example, 10 dp at density
     * 1.75 gives 17.5 + 0.5 = 18.0, so 18.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * CreateTime is read as epoch milliseconds in a string. Entries from before today show "MM-dd
     * HH:mm", and today's entries show only "HH:mm". A value that does not parse as a long is
     * logged and yields an empty string.
     */
    private String getTime(Trends trends) {
        try {
            Date date = new Date(Long.valueOf(trends.getCreateTime()));
            SimpleDateFormat sdf = getDayBegin() > Long.valueOf(trends.getCreateTime()) ? new SimpleDateFormat("MM-dd HH:mm") : new SimpleDateFormat("HH:mm");
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 只更新一个item，按dynamicID在可见项中查找
     */
    private void updateSingleRow(final int dynamicID) {
        // Without a ListView there is no row to redraw, so the data change waits for the next
        // normal bind.
        if (listView == null) {
            return;
        }
        // Only visible rows are searched; an entry that is off screen is redrawn by its next
        // normal bind.
        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();

        for (int i = start; i <= end; i++) {
            // 列表位置减2对应datas中的位置
            if ((i > 1) && (dynamicID == ((Trends) getItem(i - 2))
                    .getDynamicID())) {
                // ListView child indices count from the first visible row, hence i - start.
                View view = listView.getChildAt(i - start);
                isUpdateSing = true;//设置是否更新这一项
                // getView runs convert at once, and convert reads the flag before the posted
                // bindViews clears it.
                getView(i - 2, view, listView);
                return;
            }
        }
    }

    /**
     * After a successful comment, replaces likes and comments with the server's copy, so the
     * optimistic entity is dropped and counts match the server.
     */
    private void updataAllInfo(Trends nT, int pos) {
        datas.get(pos).setLikesCount(nT.getLikesCount());
        datas.get(pos).setLikesInfoList(nT.getLikesInfoList());
        datas.get(pos).setTalkingCount(nT.getTalkingCount());
        datas.get(pos).setTalkInfoList(nT.getTalkInfoList());
        updateSingleRow(datas.get(pos).getDynamicID());
    }

    /**
     * Expands the comment list in place on the bound holder without going through getView.
     */
    private class SetMoreClickListener implements View.OnClickListener {

        private VelocityBaseAdapter.ViewHolder holder;
        private int position;

        public SetMoreClickListener(VelocityBaseAdapter.ViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            v.setVisibility(View.GONE);
            // isOpen is kept on the entry, so later binds keep showing every comment and keep the
            // more button hidden.
            datas.get(position).setIsOpen(true);
            updataTalkViews(holder, position);
        }

    }

    /**
     * Makes the comment layout show the first viewsSum comments of the entry, reusing, inflating
     * or hiding child views as needed.
     */
    private void updataTalkViews(VelocityBaseAdapter.ViewHolder holder, int position) {
        final Trends trends = datas.get(position);
        LinearLayout layout = (LinearLayout) holder
                .findViewById(R.id.trends_item_talk_layout);
        int childCount = layout.getChildCount();
        // All comments when open, otherwise at most three. For example, 5 comments on a closed
        // entry give 3, and 2 comments give 2.
        int viewsSum = trends.isOpen() ? trends.getTalkInfoList().size()
                : trends.getTalkInfoList().size() < 3 ? trends
                .getTalkInfoList().size() : 3;
        // Loops up to the larger of the two counts. With 2 children and 3 to show, it rebinds 0–1
        // and inflates 2. With 4 children and 1 to show, it rebinds 0 and hides 1–3.
        for (int i = 0; i < childCount || i < viewsSum; i++) {
            if (i < childCount && i < viewsSum) {
                layout.getChildAt(i).setVisibility(View.VISIBLE);
                bindTalkView(layout.getChildAt(i), trends.getTalkInfoList().get(i), i, position);
            } else if (i < viewsSum) {
                View view = View.inflate(context,
                        R.layout.trends_item_list_item, null);
                layout.addView(view);
                bindTalkView(view, trends.getTalkInfoList().get(i), i, position);
            } else {
                layout.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * position is the comment's index inside the entry; pos is the entry's index in datas.
     */
    public void bindTalkView(View view, Object item, final int position, final int pos) {
        Trends.TalkInfoListEntity en = ((Trends.TalkInfoListEntity) item);
        // A plain comment gets the prefix "[user.name,id]:". When a reply name is present, both
        // users' tokens are formatted into trends_repay instead.
        String talk = "[user." + en.getUserName() + "," + en.getUserID() + "]" + ":";
        if (!StringHelper.isNullOrEmpty(en.getReplyUserName())) {
            String talker = "[user." + en.getUserName() + "," + en.getUserID() + "]";
            String talked = "[user." + en.getReplyUserName() + "," + en.getReplyUserID() + "]";
            talk = String.format(context.getString(R.string.trends_repay), talker, talked);
        }
        TextView textView = (TextView) view.findViewById(R.id.trends_item_list_text);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(EmojiUtil.getExpressionString(context, talk));
        ssb.append(EmojiUtil.getExpressionString(context, en.getContent()));
        textView.setText(ssb);
        textView.setMovementMethod(LinkMovementClick.getInstance());

        // Tapping a comment opens a reply dialog hinted with that commenter's name, then posts a
        // PingTask with the commenter's ID as the reply target.
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Trends trend = datas.get(pos);
                final InputMsgDialog dialog = new InputMsgDialog(context);
                String name = datas.get(pos).getTalkInfoList().get(position).getUserName();
                dialog.setHint(String.format(
                        context.getString(R.string.trends_repay), "", name));
                dialog.setOnSendClickListener(new InputMsgDialog.OnSendClick() {

                    @Override
                    public void onClick(String text) {
                        dialog.dismiss();
                        new PingTask(trend.getDynamicID(), en.getUserID(), text) {
                            private Trends.TalkInfoListEntity en_ = new Trends.TalkInfoListEntity();

                            @Override
                            public void onSuccess(Trends trend) {
                                updataAllInfo(trend, pos);
                            }

                            @Override
                            protected void onPreExecute() {
                                en_.setUserID(Integer.valueOf(GalriTraCommon
                                        .getUserId(context)));
                                en_.setUserName(GalriTraCommon.getLoginResult(
                                        context).getShowName());
                                en_.setReplyUserName(en.getUserName());
                                en_.setContent(text);
                                en_.setReplyUserID(en.getUserID());
                                datas.get(pos).getTalkInfoList().add(en_);
                                datas.get(pos).setTalkingCount(
                                        trend.getTalkingCount() + 1);
                                updateSingleRow(datas.get(pos).getDynamicID());
                            }

                            @Override
                            public void onFaild() {
                                datas.get(pos).getTalkInfoList().remove(en_);
                                datas.get(pos).setTalkingCount(
                                        trend.getTalkingCount() - 1);
                                updateSingleRow(datas.get(pos).getDynamicID());
                            }

                        }.execute();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Sends a like request for entry dId with the given status off the UI thread. onPostExecute
     * maps the reply to onSuccess or onFaild, which the callers use to keep or roll back their
     * optimistic change.
     */
    private abstract class ZanTask extends AsyncTask<Object, Object, String> {

        int dId;
        int status;

        public abstract void onSuccess();

        public abstract void onFaild();

        public ZanTask(int dId, int status) {
            this.dId = dId;
            this.status = status;
        }

        @Override
        protected String doInBackground(Object... params) {
            // Exceptions are logged and turned into null, so network or parse errors reach
            // onFaild.
            try {
                String result = GalriTraCommon.getGalriTraInfo().LikesHallDynamic(
                        GalriTraCommon.getUserId(context), dId, status);
                if (result != null) {
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty reply counts as failure. Otherwise code 0 means success, and any other code
            // shows the server's message, if there is one, before failing.
            if (StringHelper.isNullOrEmpty(result)) {
                onFaild();
            } else {
                OstateNomalEntity entity = new OstateNomalEntity(result);
                if (entity.code != 0) {
                    if (!StringHelper.isNullOrEmpty(entity.message)) {
                        StringsApp.getInstance().showToast(entity.message);
                    }
                    onFaild();
                } else {
                    onSuccess();
                }
            }
        }
    }

    /**
     * Posts a comment or reply. When the reply code is 0 it hands the Trends parsed from the reply
     * to onSuccess; an empty reply or any other code leads to onFaild, with a toast when a message
     * is present.
     */
    private abstract class PingTask extends
            AsyncTask<Object, Object, String> {

        int dId;
        int repalyId;
        String content;

        public abstract void onSuccess(Trends trends);

        public abstract void onFaild();

        public PingTask(int dId, int repalyId, String content) {
            this.dId = dId;
            this.repalyId = repalyId;
            this.content = content;
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                String result = GalriTraCommon.getGalriTraInfo().SaveTalkingRepley(
                        GalriTraCommon.getUserId(context), dId, repalyId,
                        content);
                if (result != null) {
                    return result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (StringHelper.isNullOrEmpty(result)) {
                onFaild();
            } else {
                // getOstateEntity is given this new Trends, and entity.obj is cast back to Trends
                // for onSuccess.
                Trends trends = new Trends();
                OstateEntity entity = OstateEntity.getOstateEntity(
                        result, trends);
                if (entity.code != 0) {
                    if (!StringHelper.isNullOrEmpty(entity.message)) {
                        StringsApp.getInstance().showToast(entity.message);
                    }
                    onFaild();
                } else {
                    onSuccess((Trends) entity.obj);
                }
            }
        }
    }
}
