/*
 * Lets the user write a post from text plus up to nine picked images, or a single video, and
 * publish it. Images come from the launching intent's "pathlist" extra and from
 * GalleryMoreActivity results, and TrendImageAdapter shows them in a grid backed by the same list.
 * Tapping send checks the input and the network, then a background thread uploads each image from
 * adapter.getSmallePath() and hands the joined ids to the main-thread handler. The handler calls
 * either the general publish endpoint or, when an "order_id" extra was given, the order-linked
 * channel endpoint, and finishes with RESULT_OK when the response code is zero. Leaving with text
 * or images asks for confirmation first.
 */
package com.galritra.activity.exhibition;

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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 发表新帖子
 */
public class TrendsEditActivity extends SwipeBackActivity implements
        OnClickListener {
    private ImageView smileImage;
    private LinearLayout linearLayout;
    private RelativeLayout bacLayout;
    private ImageView bacImage;
    private TextView sendText;
    private TextView moreTips;
    private TextView titleText;
    private Button talkBtn;
    private EditText sendEdit;
    private GridView gridView;
    private TrendImageAdapter adapter;
    private List<String> pathList;
    /**
     * onActivityResult merges gallery results only when they carry this request code together with
     * RESULT_OK.
     */
    private final int FOR_PATHLIST = 3; // 选择图片的请求码
    private final int SEND_SUCCSS = 1; // 发送成功
    private final int SEND_FAILE = 2; // 发送网络错误
    /**
     * Posted when an image upload returns an empty id; the handler then hides the progress dialog
     * and shows the timeout text.
     */
    private final int SEND_IAMGE_WRONG = 4;
    /**
     * Carries the comma-joined image ids in obj; the handler reacts by starting the publish
     * request.
     */
    private final int SEND_IMG_SUCCSS = 5;
    private AlertDialog canceldialog;
    private String lan = "";
    private boolean isSending = false;
    private Context context;
    private LinearLayout movieLinearLayout;
    private VideoView videoView;

    /**
     * Optional "order_id" extra; when it is non-empty, send uses the order-linked channel endpoint
     * and the send text gets a different hint.
     */
    private String mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trend_edit_layout);
        mOrderId = getIntent().getStringExtra("order_id");
        context = this;
        initView();
    }


    /**
     * 初始化控件
     */
    @SuppressWarnings("deprecation")
    private void initView() {

        sendEdit = (EditText) findViewById(R.id.send_image_edit);
        sendEdit.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.image_grid);

        // Preselected images from the launcher; a missing extra becomes an empty list so the size
        // checks below can run.
        pathList = getIntent().getStringArrayListExtra("pathlist");
        if (pathList == null) {
            pathList = new ArrayList<>();
        }
        // The adapter is built on pathList itself, so removing or adding entries here and then
        // calling notifyDataSetChanged is what updates the grid; the adapter also receives the
        // handler.
        adapter = new TrendImageAdapter(pathList, this, handler) {
            @Override
            public void onclickDeletePhoto(int position) {
                deleImage(position);

            }
        };
        gridView.setAdapter(adapter);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getString(R.string.edit_shangquan));
        talkBtn = (Button) findViewById(R.id.chat_box_btn_chinese_speak);
        talkBtn.setVisibility(View.GONE);
        talkBtn.setOnClickListener(this);
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The cell after the last image is the add cell: with 3 images chosen, position 3
                // opens the gallery asking for 9 - 3 = 6 more. A tap on any other cell removes
                // that image at once.
                if (position == pathList.size()) {
                    Intent startIntent = new Intent(TrendsEditActivity.this,
                            GalleryMoreActivity.class);
                    startIntent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT",
                            (9 - pathList.size()));
                    Log.d("mImageCount", 9 - pathList.size() + "");
                    startActivityForResult(startIntent, FOR_PATHLIST);
                } else {
                    pathList.remove(position);
                    adapter.notifyDataSetChanged();

                }

            }
        });

        bacImage = (ImageView) findViewById(R.id.back_btn);
        bacImage.setVisibility(View.VISIBLE);
        bacLayout = (RelativeLayout) findViewById(R.id.left_press);
        bacLayout.setOnClickListener(this);
        sendText = (TextView) findViewById(R.id.sendt_text);
        sendText.setOnClickListener(this);
        smileImage = (ImageView) findViewById(R.id.smile);
        smileImage.setOnClickListener(this);
        linearLayout = (LinearLayout) findViewById(R.id.mainlayout);
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the background hides the soft keyboard for the text field.
                GalritraCenter.getInstance().helper.hidekeybo(sendEdit);
            }
        });

        movieLinearLayout = (LinearLayout) findViewById(R.id.videoview_layout);
        videoView = (VideoView) findViewById(R.id.send_video);
        movieLinearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the video area plays the preview again.
                videoView.start();
            }
        });
        // "ismovie" switches between the video preview and the image grid; the path extra is
        // played only when it is non-empty.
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
        // Fills the nine-image limit into the gallery_text_left format string.
        moreTips.setText(String.format(getString(R.string.gallery_text_left),
                "9"));
        if (!TextUtils.isEmpty(mOrderId)) {
            sendText.setHint(R.string.channel_edit_hint);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_press:
                // Leaves without asking only when nothing was typed and no image is picked;
                // otherwise the confirmation dialog decides.
                if (TextUtils.isEmpty(sendEdit.getText().toString())
                        && (pathList.size() == 0 || pathList == null)) {
                    finish();
                } else {
                    finishDalog();
                }
                break;
            case R.id.sendt_text:
                if (!isSending) {
                    isSending = true;
                }
                // With "isphoto" set, at least one image from adapter.getSmallePath() is required
                // before any other check runs.
                if (getIntent().getBooleanExtra("isphoto", false) && adapter.getSmallePath().size() == 0) {
                    showToast(R.string.least_one_picture);
                    return;
                }
                if (!GalriTraCommon.verifyNetwork(this)) {
                    showToast(R.string.network_error);
                    return;
                }
                // Whitespace-only text counts as empty, so a post needs either text or at least
                // one image.
                if (StringHelper.isNullOrEmpty(sendEdit.getText().toString().trim())
                        && pathList.size() <= 0) {
                    showToast(R.string.no_empty);
                    return;
                }
                showProgressDialog(getString(R.string.footer_loading_text));
                // The uploads block, so sendImage runs on a plain thread and reaches the UI only
                // through handler messages.
                new Thread() {

                    @Override
                    public void run() {
                        super.run();
                        sendImage();
                    }
                }.start();
                break;
            case R.id.chat_box_btn_chinese_speak:
                break;
            case R.id.smile: {
                InputMsgDialog dialog = new InputMsgDialog(context, sendEdit);
                dialog.show();
            }
            break;
            case R.id.send_image_edit:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FOR_PATHLIST && resultCode == RESULT_OK) {
            // Appends the gallery's returned paths after the existing ones; the add cell then
            // moves to the new end of the grid.
            pathList.addAll(data.getStringArrayListExtra("pathlist"));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uploads each path from adapter.getSmallePath() in order via updataImage and joins the
     * returned ids with commas, e.g. ids a, b, c give "a,b,c" with no trailing comma. With zero
     * images the empty string is still posted as SEND_IMG_SUCCSS. The first empty id stops the
     * loop; any exception posts SEND_FAILE with the exception text.
     */
    public void sendImage() {
        String mStrResult = "";
        try {
            List<String> mSmallePathESList = adapter.getSmallePath();
            for (int i = 0; i < mSmallePathESList.size(); i++) {
                String imgGuid = GalriTraCommon.getGalriTraInfo().updataImage(
                        mSmallePathESList.get(i));
                if (StringHelper.isNullOrEmpty(imgGuid)) {
                    // The handler hides the progress dialog and shows an error for this code, but
                    // isSending is not reset on this path.
                    handler.sendEmptyMessage(SEND_IAMGE_WRONG);
                    return;
                }
                if (i != mSmallePathESList.size() - 1) {
                    mStrResult = mStrResult + imgGuid + ",";

                } else {
                    mStrResult = mStrResult + imgGuid;
                }
            }


            Message message = new Message();
            message.obj = mStrResult;
            message.what = SEND_IMG_SUCCSS;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.obj = e.toString();
            msg.what = SEND_FAILE;
            handler.sendMessage(msg);
            hideProgressDialog();
        }
        // Reached after a finished loop or a caught exception, but not after the early return for
        // an empty id.
        isSending = false;
    }

    /**
     * Runs on the main thread and drives the send flow: SEND_IMG_SUCCSS starts the publish
     * request, whose outcome comes back here as SEND_SUCCSS or SEND_FAILE.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_SUCCSS:
                    setResult(RESULT_OK);
                    hideProgressDialog();
                    finish();
                    break;
                case SEND_FAILE:
                    hideProgressDialog();
                    String msgStr = (String) msg.obj;
                    // An empty message, or exception text containing the app's package name, is
                    // replaced by the generic timeout text; server messages are shown as they are.
                    if (StringHelper.isNullOrEmpty(msgStr) || msgStr.contains("com.galritra")) {
                        showToast(R.string.video_message_connect_time_out);
                    } else {
                        showToast(msgStr);
                    }
                    break;

                // Code 10 only refreshes the grid; nothing in this class sends it, and the same
                // handler is passed to the adapter.
                case 10: {
                    adapter.notifyDataSetChanged();
                }
                break;
                case SEND_IAMGE_WRONG:
                    hideProgressDialog();
                    showToast(R.string.video_message_connect_time_out);
                    break;
                case SEND_IMG_SUCCSS:
                    String str = (String) msg.obj;
                    Observable<ResponseData<Object>> observable;
                    // Without an order id the post goes to PublishDynamic with user id, trimmed
                    // text and image ids; with one, createChannelShopTrendByOrder takes the order
                    // id first, the image ids before the text, and the constant 5 last.
                    if (TextUtils.isEmpty(mOrderId)) {
                        observable = RestAPI.getInstance().galriTraService().PublishDynamic(getLoginInfo().userID, sendEdit.getText().toString().trim(), str);
                    } else {
                        observable = RestAPI.getInstance().galriTraService().createChannelShopTrendByOrder(mOrderId, getLoginInfo().userID, str, sendEdit.getText().toString().trim(), 5);
                    }

                    // The request runs on the io scheduler and its result is delivered on the main
                    // thread. A state code of 0 counts as success; any other code forwards the
                    // server's message. Errors send SEND_FAILE with no obj, so the generic timeout
                    // text is shown.
                    observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ResponseData<Object>>() {
                                @Override
                                public void call(ResponseData<Object> responseData) {
                                    if (responseData.state.code == 0) {
                                        handler.sendEmptyMessage(SEND_SUCCSS);
                                    } else {
                                        Message msg = new Message();
                                        msg.obj = responseData.state.message;
                                        msg.what = SEND_FAILE;
                                        handler.sendMessage(msg);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // 网络错误
                                    handler.sendEmptyMessage(SEND_FAILE);
                                }
                            });
                    break;
            }
        }

        ;
    };

    /**
     * 退出时提示对话框
     */
    private void finishDalog() {
        // The dialog is created once and reused on later back presses.
        if (canceldialog == null) {
            canceldialog = new AlertDialog.Builder(this).create();
        }
        canceldialog.show();
        // Two-button prompt: the first listener only dismisses the dialog, the second finishes the
        // activity without sending.
        AlertDialogUtil.setTowButAndNotitle(canceldialog, getResources()
                        .getString(R.string.give_up_send),
                getString(R.string.click_error),
                getString(R.string.give_up_trends_cancle),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        canceldialog.dismiss();

                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();

                    }
                });
    }

    /**
     * Called from the adapter's delete control; it removes from the shared list, so the grid and
     * later uploads both lose that image.
     */
    public void deleImage(int posion) {
        pathList.remove(posion);
        adapter.notifyDataSetChanged();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the title-bar back button and is consumed here; other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (TextUtils.isEmpty(sendEdit.getText().toString())
                    && (pathList.size() == 0 || pathList == null)) {
                finish();
            } else {
                finishDalog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean isLoginRequired() {
        // Tells the base activity that this screen does not require a login.
        return false;
    }

}
