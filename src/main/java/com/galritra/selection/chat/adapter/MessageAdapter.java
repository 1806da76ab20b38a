/*
 * Binds a chat conversation list: each MsgEntity's item type picks one of four layouts, and
 * convert routes the row to the text, product or order binder. Text rows branch again on the
 * message's type string into emoji text, a picture or a voice clip. A voice clip's audio is
 * fetched by downVoice when a row is bound without its local file, or when the play listener's
 * down callback fires. Every binder ends with bindTimeView, which compares the row with the item
 * before it to decide whether its timestamp shows. downVoiceList is the shared record of URLs
 * being fetched.
 */
package com.galritra.selection.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.da.lon.wang.xlg.activity.ProductsActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galritra.StringsApp;
import com.galritra.action.AudioPlayListener;
import com.galritra.adapter.EmojiUtil;
import com.galritra.adapter.baserecycler.BaseMultiItemQuickAdapter;
import com.galritra.adapter.baserecycler.BaseViewHolder;
import com.galritra.app.GalritraCenter;
import com.galritra.control.ReaderImpl;
import com.galritra.entity.MessageInfo;
import com.galritra.global.AjaxCallBack;
import com.galritra.global.FeatureFunction;
import com.galritra.global.VoiceTask;
import com.galritra.net.Utility;
import com.galritra.paloma.R;
import com.galritra.selection.chat.entity.MsgEntity;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageAdapter extends BaseMultiItemQuickAdapter<MsgEntity> {
    /**
     * Item-type keys registered against layouts in the constructor; both text types use the same
     * binder but different layouts.
     */
    private static final int TYPE_TEXT_ME = 0;
    private static final int TYPE_TEXT_OTHER = 1;
    private static final int TYPE_PRODUCT = 2;
    private static final int TYPE_ORDER = 3;
    /**
     * Package-visible and false by default; read on each text bind to decide whether the sender's
     * nickname row shows.
     */
    boolean isShowName;
    Context context;
    private AudioPlayListener playListener;
    /**
     * URLs of voice clips whose download has started and not yet reported success or failure, so
     * one clip is not fetched twice at once.
     */
    private List<String> downVoiceList = new ArrayList<>();

    public MessageAdapter(List<MsgEntity> data, Context context) {
        super(data);
        addItemType(TYPE_TEXT_ME, R.layout.activity_msg_item_r);
        addItemType(TYPE_TEXT_OTHER, R.layout.activity_msg_item_l);
        addItemType(TYPE_PRODUCT, R.layout.activity_msg_item_product);
        addItemType(TYPE_ORDER, R.layout.activity_msg_item_order);
        this.context = context;
        // One listener instance is shared by every voice row; its down callback is extended so a
        // download request also goes through downVoice and its duplicate check.
        playListener = new AudioPlayListener(context) {

            @Override
            public void down(MessageInfo mi) {
                super.down(mi);
                downVoice(mi);
            }

            @Override
            public void play(MessageInfo mi) {
                super.play(mi);
            }
        };
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MsgEntity item) {
        // An item type outside the four keys binds nothing.
        switch (item.getItemType()) {
            case TYPE_TEXT_ME:
                this.bindTextMsg(baseViewHolder, item);
                break;
            case TYPE_TEXT_OTHER:
                this.bindTextMsg(baseViewHolder, item);
                break;
            case TYPE_PRODUCT:
                this.bindProduct(baseViewHolder, item);
                break;
            case TYPE_ORDER:
                this.bindOrder(baseViewHolder, item);
                break;

        }
    }

    private void bindTextMsg(BaseViewHolder baseViewHolder, MsgEntity item) {
        // Position in the data list, with header views subtracted; captured now, so the image
        // callback below compares the position the row had when it was bound.
        final int position = baseViewHolder.getLayoutPosition() - getHeaderViewsCount();
        final boolean isMine = item.getItemType() == TYPE_TEXT_ME;
        // Content is set to "" so the toString calls below never see null.
        if (item.content == null) {
            item.content = "";
        }
        ImageView voiceView = (ImageView) baseViewHolder.getView(R.id.chat_talk_msg_info_msg_voice);
        // A type other than text, jpg or voice leaves the content views as the recycled holder had
        // them.
        switch (item.type) {
            case "text":
                baseViewHolder.setText(R.id.chat_talk_text_content, EmojiUtil.getExpressionString(context, dealStr(item.content.toString())));
                baseViewHolder.getView(R.id.chat_talk_msg_info_msg_photo).setVisibility(View.GONE);
                voiceView.setVisibility(View.GONE);
                // Clears any click handler the recycled view kept from a picture or voice row.
                baseViewHolder.getView(R.id.chat_talk_msg_info).setOnClickListener(null);
                break;
            case "jpg":
                baseViewHolder.setText(R.id.chat_talk_text_content, "");
                baseViewHolder.getView(R.id.chat_talk_msg_info_msg_photo).setVisibility(View.VISIBLE);
                ImageView photoView = (ImageView) baseViewHolder.getView(R.id.chat_talk_msg_info_msg_photo);
                ImageLoader.getInstance().displayImage(item.content.toString(), photoView, ImageOptionsBuilder.getInstance().getOconnectPdtOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Only the sender's own newest picture calls toBottom, e.g. with 10 items
                        // the row at position 9.
                        if (isMine && position == getData().size() - 1)
                            toBottom();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                voiceView.setVisibility(View.GONE);
                baseViewHolder.getView(R.id.chat_talk_msg_info).setOnClickListener(v -> {
                    // The type is checked again at click time; only a jpg opens the image browser,
                    // passing the thumbnail view.
                    switch (item.type) {
                        case "text":
                            break;
                        case "jpg":
                            GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity((Activity) context, item.content.toString(), photoView);
                            break;
                        case "voice":
                            break;
                    }

                });
                break;

            case "voice":
                baseViewHolder.setText(R.id.chat_talk_text_content, "");
                baseViewHolder.getView(R.id.chat_talk_msg_info_msg_photo).setVisibility(View.GONE);
                voiceView.setVisibility(View.VISIBLE);
                // Both the voice icon and the bubble get the same MessageInfo tag carrying the
                // clip URL and the same listener, so a click on either is handled alike.
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.setContent(item.content.toString());
                voiceView.setTag(messageInfo);
                voiceView.setOnClickListener(playListener);
                baseViewHolder.getView(R.id.chat_talk_msg_info).setTag(messageInfo);
                baseViewHolder.getView(R.id.chat_talk_msg_info).setOnClickListener(playListener);
                File filePath = ReaderImpl.getAudioPath(context);
                // The file name comes from the same generator call downVoice uses, so this
                // existence check looks for the file a finished download writes.
                File outLocation = new File(filePath, FeatureFunction.generator(messageInfo.content));
                if (!outLocation.exists()) {
                    downVoice(messageInfo);
                }
                if (isMine) {
                    voiceView.setImageResource(com.galritra.R.drawable.anim_btn_audio_play2);
                } else {
                    voiceView.setImageResource(com.galritra.R.drawable.anim_btn_audio_play1);
                }
                // Resets the animation to its first frame so a recycled row does not show a clip
                // still playing; the cast is inside the try because the drawable may not be an
                // AnimationDrawable.
                try {
                    AnimationDrawable anim = (AnimationDrawable) voiceView.getDrawable();
                    anim.stop();
                    anim.selectDrawable(0);
                } catch (Exception e) {
                }
                break;
        }
        if (isShowName) {
            baseViewHolder.getView(R.id.chat_talk_text_name).setVisibility(View.VISIBLE);
            baseViewHolder.setText(R.id.chat_talk_text_name, dealStr(item.nickname));
        } else {
            baseViewHolder.getView(R.id.chat_talk_text_name).setVisibility(View.GONE);
            // The text is cleared as well as hidden so a recycled row keeps no old name.
            baseViewHolder.setText(R.id.chat_talk_text_name, "");
        }
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.chat_talk_img_head);
        ImageLoader.getInstance().displayImage(item.head_log, imageView, ImageOptionsBuilder.getInstance().getUserOptions());
        this.bindTimeView(position, (TextView) baseViewHolder.getView(R.id.chat_talk_txt_time), item.addtime);
    }

    private void bindProduct(BaseViewHolder baseViewHolder, MsgEntity item) {
        try {
            // Content is an arbitrary object, so it is serialised by Gson and parsed back as a
            // JSONObject; optString yields "" for a missing key.
            JSONObject jsonObject = new JSONObject(new Gson().toJson(item.content));
            // The price is currency and amount joined with no gap, e.g. "$" and "9.90" give
            // "$9.90".
            baseViewHolder.setText(R.id.chat_msg_product_text_name, jsonObject.optString("name"))
                    .setText(R.id.chat_msg_product_text_price, jsonObject.optString("price_currency") + jsonObject.optString("pricespe"));
            ImageView imageView = (ImageView) baseViewHolder.getView(R.id.chat_msg_product_img);
            ImageLoader.getInstance().displayImage(jsonObject.optString("bigimage"), imageView, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
            baseViewHolder.getConvertView().setOnClickListener(v -> {
                // Opens the product page keyed by product_number, read from the JSON captured when
                // the row was bound.
                context.startActivity(new Intent(context, ProductsActivity.class)
                        .putExtra("product_number", jsonObject.optString("product_number")));
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.bindTimeView(baseViewHolder.getLayoutPosition() - getHeaderViewsCount(), (TextView) baseViewHolder.getView(R.id.chat_msg_text_time), item.addtime);
    }

    private void bindOrder(BaseViewHolder baseViewHolder, MsgEntity item) {
        try {
            // Order content is a JSON array and only its first element is shown; an empty array
            // throws here and is caught below.
            JSONArray jsonArray = new JSONArray(new Gson().toJson(item.content));
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            baseViewHolder.setText(R.id.chat_msg_order_text_name, jsonObject.optString("name"))
                    .setText(R.id.chat_msg_order_text_price, String.format(context.getString(R.string.total_product), jsonObject.optInt("z_num") + "", jsonObject.optString("currency") + jsonObject.optString("t_price")));
            ImageView imageView = (ImageView) baseViewHolder.getView(R.id.chat_msg_order_img);
            ImageLoader.getInstance().displayImage(jsonObject.optString("products_img"), imageView, ImageOptionsBuilder.getInstance().getOconnectPdtOptions());
            switch (item.type) {
                case "confirm":
                    baseViewHolder.getView(R.id.chat_msg_order_text_edit).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.chat_msg_order_text_confirm).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.chat_msg_order_text_scan).setVisibility(View.GONE);
                    baseViewHolder.setText(R.id.chat_msg_order_text_type, context.getString(R.string.check_order));
                    // opt returns null for a missing key, which string joining prints as "null".
                    baseViewHolder.setText(R.id.chat_msg_order_text_des, context.getString(R.string.receiver) + jsonObject.opt("real_name") + "\n" + context.getString(R.string.phone) + jsonObject.opt("telephone") + "\n" + context.getString(R.string.receiver_location) + jsonObject.opt("address"));
                    break;
                case "deliver":
                    baseViewHolder.getView(R.id.chat_msg_order_text_edit).setVisibility(View.GONE);
                    baseViewHolder.getView(R.id.chat_msg_order_text_confirm).setVisibility(View.GONE);
                    baseViewHolder.getView(R.id.chat_msg_order_text_scan).setVisibility(View.VISIBLE);
                    baseViewHolder.setText(R.id.chat_msg_order_text_type, context.getString(R.string.deliver_notify));
                    baseViewHolder.setText(R.id.chat_msg_order_text_des, context.getString(R.string.deliver_notify_des));
                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        this.bindTimeView(baseViewHolder.getLayoutPosition() - getHeaderViewsCount(), (TextView) baseViewHolder.getView(R.id.chat_msg_text_time), item.addtime);
    }

    /**
     * The timestamp hides when this item is less than 5 * 60 = 300 addtime units after the
     * previous one, e.g. 1000 then 1200 gives 200 and hides it; a negative gap hides it too.
     * Position 0 always shows its time.
     */
    private void bindTimeView(int position, TextView timeView, long time) {
        try {
            boolean isSameEntity = false;
            if (position > 0) {
                // Both lookups use the header-adjusted position; any exception leaves the view as
                // it was and is only printed.
                MsgEntity last = (MsgEntity) getItem(position - 1);
                if (last != null) {
                    MsgEntity current = (MsgEntity) getItem(position);
                    if (current.addtime - last.addtime < 5 * 60) {
                        isSameEntity = true;
                    }
                }
            }
            if (isSameEntity) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
            }
            timeView.setText(FeatureFunction.getChatTime(time));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so the contains and add on downVoiceList act as one step between concurrent
     * callers.
     */
    private synchronized void downVoice(final MessageInfo msg) {
        // Without external storage nothing is recorded or fetched.
        if (!FeatureFunction.checkSDCard()) {
            return;
        }
        if (downVoiceList.contains(msg.getContent())) {
            return;
        }
        // The URL stays listed until a callback below removes it, blocking repeat requests while
        // the download runs.
        downVoiceList.add(msg.getContent());
        File filePath = ReaderImpl.getAudioPath(context);
        // The audio folder is created before the task needs to write into it.
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        String fileName = FeatureFunction.generator(msg.getContent());
        File outLocation = new File(filePath, fileName);
        // The message content is used directly as the download URL.
        HttpGet request = new HttpGet(msg.getContent());

        DefaultHttpClient httpclient = Utility.getHttpClient(context);
        SyncBasicHttpContext syncBasicHttpContext = new SyncBasicHttpContext(
                new BasicHttpContext());
        VoiceTask<File> finalHttp = new VoiceTask<>(httpclient, syncBasicHttpContext, new AjaxCallBack<File>() {

            @Override
            public void onSuccess(File t) {
                super.onSuccess(t);
                // Removal on success or failure lets a later bind or play request try again.
                downVoiceList.remove(msg.getContent());
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                StringsApp.getInstance().showToast(context.getString(com.galritra.R.string.download_voice_error));
                downVoiceList.remove(msg.getContent());
            }

        });
        // Each call creates a new pool of five threads, named "FinalHttp #n" and set one step
        // below normal priority; it is shut down once the task is queued.
        ExecutorService pool = Executors.newFixedThreadPool(5,
                new ThreadFactory() {
                    // Counter for thread names, starting at 1.
                    private final AtomicInteger mCount = new AtomicInteger(1);

                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "FinalHttp #"
                                + mCount.getAndIncrement());
                        t.setPriority(Thread.NORM_PRIORITY - 1);
                        return t;
                    }
                });
        // The task receives the GET request and the absolute path of the target file.
        finalHttp.executeOnExecutor(pool, request, outLocation.getAbsolutePath());
        pool.shutdown();
    }

    /**
     * Maps null or empty to "" and returns any other string unchanged.
     */
    private String dealStr(String str) {
        if (StringHelper.isNullOrEmpty(str)) {
            return "";
        } else {
            return str;
        }
    }

    /**
     * Takes effect only when rows are next bound; nothing is refreshed here.
     */
    public void setShowName(boolean isShowName) {
        this.isShowName = isShowName;
    }

    /**
     * Called when the last own picture has finished loading; does nothing here.
     */
    public void toBottom() {

    }
}
