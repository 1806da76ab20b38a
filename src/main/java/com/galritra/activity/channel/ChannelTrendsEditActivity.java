/*
 * Composes and posts a trend for a channel shop, made of text plus up to nine images, or shows a
 * video preview instead of the image grid. Images come from the "pathlist" extra and from a
 * gallery picker. Tapping send starts a worker thread that uploads each image. The joined upload
 * results are then passed to a main-thread handler, which posts the trend through RestAPI. Handler
 * messages carry each outcome back to the UI: upload failure, uploads done, post accepted or post
 * failed. Leaving with unsent text or images first asks for confirmation.
 */
package com.galritra.activity.channel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.galritra.R;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.adapter.TrendImageAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.StringHelper;
import com.galritra.widget.InputMsgDialog;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChannelTrendsEditActivity extends SwipeBackActivity implements View.OnClickListener {

    private EditText sendEdit;
    private GridView gridView;
    private Context context;
    private TrendImageAdapter adapter;
    private AlertDialog canceldialog;
    private TextView titleText, sendText;
    /**
     * Request code for the gallery picker, matched again in onActivityResult.
     */
    private final int FOR_PATHLIST = 3;
    /**
     * Message codes for handler: SEND_SUCCSS after the post is accepted, SEND_FAILE for an
     * exception, a rejected post or a request error, SEND_IAMGE_WRONG when an upload returns
     * nothing, and SEND_IMG_SUCCSS carrying the joined upload result.
     */
    private final int SEND_SUCCSS = 1;
    private final int SEND_FAILE = 2;
    private final int SEND_IAMGE_WRONG = 4;
    private final int SEND_IMG_SUCCSS = 5;
    private String lan = "";
    private String shopId;
    /**
     * Selected image paths; never null after initView, which substitutes an empty list when the
     * extra is absent.
     */
    private List<String> pathList;
    private ImageView smileImage;
    private RelativeLayout bacLayout;
    private LinearLayout linearLayout;
    private Button talkBtn;
    private ImageView bacImage;
    private TextView moreTips;
    private LinearLayout movieLinearLayout;
    private VideoView videoView;
    /**
     * Blocks a second send while one is running; it is cleared on every early exit from the send
     * tap, on upload failure and at the end of sendImage.
     */
    private boolean isSending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trend_edit_layout);
        context = this;
        // Id of the shop the trend is posted to, sent with the create request.
        shopId = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        sendEdit = (EditText) findViewById(R.id.send_image_edit);
        sendEdit.setHint(R.string.channel_edit_hint);
        sendEdit.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.image_grid);
        pathList = getIntent().getStringArrayListExtra("pathlist");
        if (pathList == null) {
            pathList = new ArrayList<String>();
        }
        // The adapter's own delete control routes to deleImage, which removes the same way a grid
        // tap does.
        adapter = new TrendImageAdapter(pathList, this, handler) {
            @Override
            public void onclickDeletePhoto(int position) {
                deleImage(position);
            }
        };
        gridView.setAdapter(adapter);
        titleText = (TextView) findViewById(R.id.title_text);
        talkBtn = (Button) findViewById(R.id.chat_box_btn_chinese_speak);
        talkBtn.setVisibility(View.GONE);
        talkBtn.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell at index pathList.size(), one past the last image, opens the gallery
                // and asks for the remaining room, so with 3 images chosen it allows 9 - 3 = 6
                // more.
                if (position == pathList.size()) {
                    Intent inGallery = new Intent(ChannelTrendsEditActivity.this, GalleryMoreActivity.class);
                    inGallery.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", 9 - pathList.size());
                    Log.d("mImageCount", "" + (9 - pathList.size()));
                    startActivityForResult(inGallery, FOR_PATHLIST);// 启动相册
                } else {
                    // Tapping an existing image cell removes that path at once.
                    pathList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        bacImage = (ImageView) findViewById(R.id.back_btn);
        bacImage.setVisibility(View.VISIBLE);
        // 布局关闭
        bacLayout = (RelativeLayout) findViewById(R.id.left_press);
        bacLayout.setOnClickListener(this);
        sendText = (TextView) findViewById(R.id.sendt_text);
        sendText.setOnClickListener(this);
        smileImage = (ImageView) findViewById(R.id.smile);
        smileImage.setOnClickListener(this);

        // 弹出隐藏
        linearLayout = (LinearLayout) findViewById(R.id.mainlayout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the background hides the soft keyboard for the text field.
                GalritraCenter.getInstance().helper.hidekeybo(sendEdit);
            }
        });

        movieLinearLayout = (LinearLayout) findViewById(R.id.videoview_layout);
        videoView = (VideoView) findViewById(R.id.send_video);
        movieLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.start();
            }
        });
        // In movie mode the grid is hidden and the video at MOVIE_ACTIVITY_PATH plays if that
        // extra is non-empty; tapping the video area calls start again.
        if (getIntent().getBooleanExtra("ismovie", false)) {
            gridView.setVisibility(View.GONE);
            movieLinearLayout.setVisibility(View.VISIBLE);
            if (!StringHelper.isNullOrEmpty(getIntent().getStringExtra("MOVIE_ACTIVITY_PATH"))) {
                videoView.setVideoPath(getIntent().getStringExtra("MOVIE_ACTIVITY_PATH"));
                videoView.start();
            }
        } else {
            gridView.setVisibility(View.VISIBLE);
            movieLinearLayout.setVisibility(View.GONE);
        }
        moreTips = (TextView) findViewById(R.id.more_tips);
        // The tip shows the nine-image limit, the same 9 used when opening the gallery.
        moreTips.setText(String.format(getString(R.string.gallery_text_left), "9"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_press:
                // Leaves at once only when there is no text and no image; otherwise the
                // confirmation dialog decides.
                if (TextUtils.isEmpty(sendEdit.getText().toString()) && (pathList.size() == 0 || pathList == null)) {
                    this.finish();
                } else {
                    finishDalog();
                }
                break;
            case R.id.send_image_edit:
                break;
            case R.id.sendt_text:
                // Taps while a send is already running are ignored.
                if (isSending) {
                    return;
                }
                isSending = true;
                // When started with "isphoto", at least one image from the adapter is required
                // before anything is sent.
                if (getIntent().getBooleanExtra("isphoto", false) && adapter.getSmallePath().size() == 0) {
                    showToast(R.string.least_one_picture);
                    isSending = false;
                } else {

                    if (GalriTraCommon.verifyNetwork(this)) {
                        // A post needs trimmed non-empty text or at least one image; sendImage
                        // uses each upload's returned string directly, so it runs on a new thread
                        // rather than the main thread.
                        if (!StringHelper.isNullOrEmpty(sendEdit.getText().toString().trim()) || pathList.size() > 0) {
                            showProgressDialog(getString(R.string.footer_loading_text));
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    sendImage();
                                }
                            }.start();
                        } else {
                            showToast(R.string.no_empty);
                            isSending = false;
                        }
                    } else {
                        showToast(R.string.network_error);
                        isSending = false;
                    }

                }
                break;
            case R.id.smile:// 弹出表情
                InputMsgDialog dialog = new InputMsgDialog(context, sendEdit);
                dialog.show();
                break;
            case R.id.chat_box_btn_chinese_speak:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Paths chosen in the gallery are appended after the current ones; other results,
        // including a cancel, leave the list unchanged.
        if (requestCode == FOR_PATHLIST && resultCode == RESULT_OK) {
            pathList.addAll(data.getStringArrayListExtra("pathlist"));
            adapter.notifyDataSetChanged();
        }
    }

    // 发送图片
    public void sendImage() {
        // Runs on the worker thread: uploads every path from getSmallePath in order and joins the
        // returned strings with commas, so "a", "b" and "c" become "a,b,c". It then sends the
        // result as SEND_IMG_SUCCSS; with no images the loop is skipped and an empty string is
        // sent.
        try {
            List<String> list = adapter.getSmallePath();
            String imageId = "";
            for (int i = 0; i < list.size(); i++) {
                String imageUrls = GalriTraCommon.getGalriTraInfo().updataImage(list.get(i));
                if (!StringHelper.isNullOrEmpty(imageUrls)) {
                    // No comma follows the last item, and because any failed upload returns at
                    // once, the joined string never has empty slots.
                    if (i != list.size() - 1) {
                        imageId = imageId + imageUrls + ",";
                    } else {
                        imageId = imageId + imageUrls;
                    }
                } else {
                    // One empty upload result stops the whole send; the handler clears isSending
                    // and shows a timeout toast.
                    handler.sendEmptyMessage(SEND_IAMGE_WRONG);
                    return;
                }
            }
            Message message = new Message();
            message.obj = imageId;
            message.what = SEND_IMG_SUCCSS;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.obj = e.toString();
            message.what = SEND_FAILE;
            handler.sendMessage(message);
            hideProgressDialog();
        }
        // Reached after success or an exception, but not after an empty upload result, which
        // returns earlier.
        isSending = false;
    }

    /**
     * Created on the main thread, so messages sent from the worker thread are handled on the UI
     * thread, where dialogs, toasts and the create request are started.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Code 10 only redraws the image grid.
                case 10:
                    adapter.notifyDataSetChanged();
                    break;
                case SEND_IAMGE_WRONG:
                    isSending = false;
                    hideProgressDialog();
                    showToast(R.string.video_message_connect_time_out);
                    break;
                case SEND_FAILE:
                    hideProgressDialog();
                    String mess = (String) msg.obj;
                    // An empty message, as sent by the request error callback, or any text
                    // containing "com.galritra" shows the generic timeout toast; any other message
                    // is shown as it is.
                    if (StringHelper.isNullOrEmpty(mess) || mess.contains("com.galritra")) {
                        showToast(R.string.video_message_connect_time_out);
                    } else {
                        showToast(mess);
                    }
                    break;
                case SEND_SUCCSS:
                    // RESULT_OK tells the calling screen that a trend was posted.
                    setResult(RESULT_OK);
                    hideProgressDialog();
                    finish();
                    break;
                case SEND_IMG_SUCCSS:
                    String mImageId = (String) msg.obj;

                    // Sends the user id, shop id, trimmed text and comma-joined image ids; a
                    // response code of 0 becomes SEND_SUCCSS, and any other code becomes
                    // SEND_FAILE with the server's message.
                    RestAPI.getInstance().galriTraService().CreateChannelShopDynamicList(
                            getLoginInfo().userID,
                            shopId, sendEdit.getText().toString().trim(), mImageId).
                            subscribeOn(Schedulers.io()).
                            observeOn(AndroidSchedulers.mainThread()).
                            subscribe(new Action1<ResponseData<Object>>() {
                                @Override
                                public void call(ResponseData<Object> responseData) {
                                    if (responseData.state.code == 0) {
                                        handler.sendEmptyMessage(SEND_SUCCSS);
                                    } else {
                                        Message message = new Message();
                                        message.obj = responseData.state.message; // 发送失败
                                        message.what = SEND_FAILE;
                                        handler.sendMessage(message);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    handler.sendEmptyMessage(SEND_FAILE);
                                }
                            });
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    private void finishDalog() {
        // The dialog is built once and shown again on later back presses.
        if (canceldialog == null) {
            canceldialog = new AlertDialog.Builder(this).create();
        }
        canceldialog.show();
        // The first listener only dismisses the dialog and keeps the draft; the second closes the
        // screen without sending.
        AlertDialogUtil.setTowButAndNotitle(canceldialog, getResources().getString(R.string.give_up_send),
                getString(R.string.click_error), getString(R.string.give_up_trends_cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        canceldialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * Removes one path and redraws the grid; called from the adapter's delete callback.
     */
    public void deleImage(final int position) {
        pathList.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as the title bar back button and is always
        // consumed, so the system never closes the screen by itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (TextUtils.isEmpty(sendEdit.getText().toString()) && (pathList.size() == 0 || pathList == null)) {
                this.finish();
            } else {
                finishDalog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
