/*
 * Drives the chat input bar of a swipe activity, handling text, voice, emoji, gallery and camera
 * messages for the conversation whose id is given by setId. init looks up the bar's views in the
 * host activity and wires their listeners, so it must run after the layout is set and before any
 * tap. Text goes straight to RestAPI's sendMessage. Voice clips and images are first uploaded by
 * UplaodTask, and the returned result is sent as a "voice" or "jpg" message. The host must pass
 * its activity results to onResout, and sendMsg calls the onSendFinish callback half a second
 * after the server reports success.
 */
package com.galritra.selection.chat;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.da.lon.wang.xlg.bean.ModifyPhotoBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.util.MyBitmapFactory;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.galritra.RotateImageActivity;
import com.galritra.StringsApp;
import com.galritra.action.AudioPlayListener;
import com.galritra.action.AudioRecorderAction;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.adapter.ViewpagerEmFrAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.control.ReaderImpl;
import com.galritra.fragment.EmojiFragment;
import com.galritra.global.FeatureFunction;
import com.galritra.ilistener.OnDispatchTouchEventListener;
import com.galritra.paloma.R;
import com.galritra.selection.data.network.RestAPI;
import com.galritra.selection.data.network.entity.ResponseData;
import com.galritra.util.LogHelper;
import com.galritra.util.StringHelper;
import com.galritra.view.NoScrollViewPager;
import com.galritra.view.circlepagerselecter.CirclePageIndicator;
import com.tbruyelle.rxpermissions.RxPermissions;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class MsgSender implements View.OnClickListener {
    private GalritraBaseSwipeActivity context;
    /**
     * The activity passes these request codes back through onResout; REQUEST_GET_BITMAP serves
     * both the gallery picker and the rotate screen.
     */
    public static final int REQUEST_GET_IMAGE_BY_CAMERA = 1002;
    public static final int REQUEST_GET_BITMAP = 124;

    private Button mAddBtn;
    private Button mEmotionBtn;
    private View mChatExpraLayout;
    private View chatBoxEdit;
    private ToggleButton mToggleBtn;

    private Button mVoiceSendBtn;

    private LinearLayout linearLayout_send_btn;
    private ReaderImpl mReaderImpl;

    private AudioRecorderAction audioRecorder;

    /**
     * Time of the last recording stop, in epoch milliseconds; a new press within 300 ms of it is
     * ignored.
     */
    private Long Voice_time = 0L;

    /**
     * True only between a press that opened the recording dialog and the next stop, so
     * stop_recording acts once per recording.
     */
    private boolean isrecording = false;
    /**
     * Main-thread handler shared by the recorder, the 61-second auto-stop, the batch photo send
     * and the delayed finish callback.
     */
    private Handler handler = new Handler();

    private List<EmojiFragment> emojiFragments = new ArrayList<EmojiFragment>();

    private LinearLayout emoji_layout;
    private CirclePageIndicator emoji_indicator;
    private NoScrollViewPager emoji_vierpager;
    /**
     * File name chosen when the camera opens, read again by doChoose once the camera returns.
     */
    private String CARMRE_GETNAME = "";
    /**
     * Emoji columns per page; each page holds three rows, so 21 emoji.
     */
    private int emojiNumCount = 7;
    private AudioPlayListener playListener;
    private String id;
    ProgressBar send_pro;
    /**
     * Asked for before switching to voice mode, since recording needs microphone access.
     */
    protected final String[] neededPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO
    };
    private EditText mContentEdit;
    private String quotationId;

    /**
     * Optional listener; sendMsg checks it for null before calling it.
     */
    private onSendFinish onSendFinish;

    /**
     * Only stores the activity; no view is touched until init.
     */
    public MsgSender(GalritraBaseSwipeActivity context) {
        this.context = context;
    }

    /**
     * Conversation id used by every send; while it is null, sendTextMsg, sendVoice and sendPhoto
     * return without doing anything.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Wires the emoji panel, text input, voice button and attachment panel in that order; later
     * toggles read views from all four steps.
     */
    public void init() {
        initExperAndEmj();
        initTextMsg();
        initVoiceMsg();
        initImgMsg();
    }

    /**
     * Finds the extra panel and emoji views, sizes the emoji area, builds one EmojiFragment per
     * page and binds the pager to its dot indicator.
     */
    private void initExperAndEmj() {
        mChatExpraLayout = context.findViewById(R.id.chat_box_layout_expra);
        emoji_layout = (LinearLayout) context.findViewById(R.id.emoji_layout);
        mEmotionBtn = (Button) context.findViewById(R.id.chat_box_btn_imo);
        chatBoxEdit = context.findViewById(R.id.chat_box_edit);
        mEmotionBtn.setOnClickListener(this);
        emoji_layout = (LinearLayout) context.findViewById(R.id.emoji_layout);
        emoji_vierpager = (NoScrollViewPager) context.findViewById(R.id.emoji_vierpager);
        emoji_indicator = (CirclePageIndicator) context.findViewById(R.id.emoji_indicator);
        setEmojilayoutParam();

        // The pages must exist before the adapter below is built over emojiFragments.
        setEmojiFragments(spliteEmojiList());

        ViewpagerEmFrAdapter pageradapter = new ViewpagerEmFrAdapter(context.getSupportFragmentManager(), emojiFragments);
        emoji_vierpager.setAdapter(pageradapter);
        emoji_indicator.setViewPager(emoji_vierpager);
        send_pro = (ProgressBar) context.findViewById(R.id.send_pro);

    }

    /**
     * Rebuilds emojiFragments from the split pages; clearing first stops a second call from
     * doubling the pages.
     */
    private void setEmojiFragments(SparseArray<List<String>> spliteList) {
        emojiFragments.clear();
        EmojiFragment.onItemSelect onItemSelect = string -> setEmojiEdit(string);
        for (int i = 0; i < spliteList.size(); i++) {
            // The keys run 0..n-1 in order, so keyAt(i) equals i and this reads page i.
            List list = spliteList.valueAt(spliteList.keyAt(i));
            EmojiFragment em = new EmojiFragment();
            em.setList(list);
            em.setOnItemSelect(onItemSelect);
            emojiFragments.add(em);
        }
    }

    /**
     * Inserts the chosen emoji at the cursor, but only when more than 11 characters remain under
     * the 1000 limit.
     */
    public void setEmojiEdit(SpannableString name) {
        Editable edit = mContentEdit.getEditableText();
        // With 988 characters typed, 1000 - 988 = 12 > 11 and the emoji is inserted; at 989 the
        // remainder is 11 and the tap is ignored.
        if (1000 - mContentEdit.getText().length() > 11) {
            edit.insert(mContentEdit.getSelectionStart(), name);
        }
    }

    /**
     * Cuts the emoji names into pages of 21 keyed 0, 1, 2..., with a shorter last page for any
     * remainder.
     */
    private SparseArray<List<String>> spliteEmojiList() {
        SparseArray<List<String>> lists = new SparseArray<>();
        List<String> emojiList = getEmojiList();
        // The list holds 32 + 73 = 105 names, so 105 / 21 = 5 full pages.
        int pageCount = emojiList.size() / (emojiNumCount * 3);
        int index = 0;
        for (; index < pageCount; index++) {
            int start = emojiNumCount * 3 * index;
            int end = emojiNumCount * 3 * (index + 1);
            lists.put(index, emojiList.subList(start, end));
        }
        // 105 % 21 is 0, so no partial page is added for the current list; with 110 names a sixth
        // page would hold the last 5.
        if (getEmojiList().size() % (emojiNumCount * 3) != 0) {
            int start = emojiNumCount * 3 * index;
            lists.put(index, emojiList.subList(start, emojiList.size()));
        }
        return lists;
    }

    /**
     * Resource names in display order: numbers 85 to 116 first, then 1 to 73.
     */
    private List<String> getEmojiList() {
        List<String> listinit = new ArrayList<String>();
        for (int i = 85; i <= 116; i++) {
            listinit.add("emoji_" + i);
        }
        for (int i = 1; i <= 73; i++) {
            listinit.add("emoji_" + i);
        }
        return listinit;
    }


    /**
     * Sets the emoji area's height from the screen width and stops the surrounding swipe layout
     * from scrolling while the pager is touched.
     */
    public void setEmojilayoutParam() {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        float density = context.getResources().getDisplayMetrics().density;
        // Height is width * 4 / 7 in integer pixels; a 1080 px wide screen gives 4320 / 7 = 617
        // px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 4 / emojiNumCount);
        emoji_layout.setLayoutParams(params);
        // Locking on ACTION_DOWN and unlocking on ACTION_UP keeps a horizontal emoji swipe from
        // being taken as a swipe of the activity.
        emoji_vierpager.setOnDispatchTouchEventListener(new OnDispatchTouchEventListener() {
            @Override
            public void dispatchTouchEvent(MotionEvent ev) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        context.setLayoutIsNoScroll(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        context.setLayoutIsNoScroll(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 显示表情键盘
     */
    private void showEmojiGridView() {
        // Unchecking the toggle before togInfoSelect forces text mode, so the edit box is visible
        // beside the emoji grid.
        hideExpra();
        mToggleBtn.setChecked(false);
        togInfoSelect();
        emoji_layout.setVisibility(View.VISIBLE);
    }

    /**
     * toggle between info and voice
     */
    private void togInfoSelect() {
        // Reads the toggle's checked state: checked shows the hold-to-talk button and hides the
        // text input, unchecked restores the text input. Both modes close the extra panel and the
        // soft keyboard.
        hideExpra();
        if (mToggleBtn.isChecked()) {
            mContentEdit.setVisibility(View.GONE);
            chatBoxEdit.setVisibility(View.GONE);
            mEmotionBtn.setVisibility(View.GONE);
            mAddBtn.setVisibility(View.VISIBLE);
            linearLayout_send_btn.setVisibility(View.GONE);
            mVoiceSendBtn.setVisibility(View.VISIBLE);
            mToggleBtn.setBackgroundResource(R.drawable.icon_key);
            context.hideSoftInput();
        } else {
            mContentEdit.setVisibility(View.VISIBLE);
            chatBoxEdit.setVisibility(View.VISIBLE);
            mEmotionBtn.setVisibility(View.VISIBLE);
            // In text mode the send button shows only when text is present; otherwise the add
            // button takes its place.
            if (StringHelper.isNullOrEmpty(mContentEdit.getText().toString())) {
                linearLayout_send_btn.setVisibility(View.GONE);
                mAddBtn.setVisibility(View.VISIBLE);
            } else {
                mAddBtn.setVisibility(View.GONE);
                linearLayout_send_btn.setVisibility(View.VISIBLE);
            }
            mVoiceSendBtn.setVisibility(View.GONE);
            mToggleBtn.setBackgroundResource(R.drawable.icon_horn);
            context.hideSoftInput();
        }
    }

    /**
     * 隐藏表情键盘
     */
    public void hideEmojiGridView() {
        // Also closes the extra panel, so afterward neither panel is open.
        hideExpra();
        emoji_layout.setVisibility(View.GONE);
    }

    /**
     * 显示扩展面板
     */
    public void showExpra() {
        // The keyboard is hidden first so it does not cover the panel.
        context.hideSoftInput();
        mChatExpraLayout.setVisibility(View.VISIBLE);
    }

    public void hideExpra() {
        mChatExpraLayout.setVisibility(View.GONE);
    }

    /**
     * 信息发送
     */
    private void initTextMsg() {
        // Binds the text box, swaps the add and send buttons as the text becomes empty or
        // non-empty, and sends on tapping the send button.
        mContentEdit = (EditText) context.findViewById(R.id.chat_box_edit_keyword);
        linearLayout_send_btn = (LinearLayout) context.findViewById(R.id.layout_for_o2o_send_btn);
        mAddBtn = (Button) context.findViewById(R.id.chat_box_btn_add);
        mAddBtn.setOnClickListener(this);
        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same rule as togInfoSelect's text branch, applied on every edit.
                if (StringHelper.isNullOrEmpty(mContentEdit.getText().toString())) {
                    linearLayout_send_btn.setVisibility(View.GONE);
                    mAddBtn.setVisibility(View.VISIBLE);
                } else {
                    mAddBtn.setVisibility(View.GONE);
                    linearLayout_send_btn.setVisibility(View.VISIBLE);
                }
            }
        });
        context.findViewById(R.id.chat_box_btn_send).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // sendTextMsg clears the box only after the server reports success.
                sendTextMsg(mContentEdit);
            }
        });

    }

    /**
     * 语音发送
     */
    private void initVoiceMsg() {
        // Binds the mode toggle and the hold-to-talk button, and creates the recorder whose
        // finished clip is passed to sendVoice.
        mToggleBtn = (ToggleButton) context.findViewById(R.id.chat_box_btn_info);
        mToggleBtn.setOnClickListener(this);
        mVoiceSendBtn = (Button) context.findViewById(R.id.chat_box_btn_voice);
        mVoiceSendBtn.setText(context.getString(R.string.pressed_to_record));
        // Touch, not click, is needed so that press and release can start and end a recording.
        mVoiceSendBtn.setOnTouchListener(new OnVoice());

        audioRecorder = new AudioRecorderAction(context);

        // ReaderImpl calls stop with the recorded file's path; an empty name is treated as a
        // recording that was too short.
        mReaderImpl = new ReaderImpl(context, handler, audioRecorder) {

            @Override
            public void stop(String name) {
                // Too-short clips show a toast and are never uploaded.
                if (TextUtils.isEmpty(name)) {
                    StringsApp.getInstance().showToast(MsgSender.this.context.getString(R.string.record_time_too_short));
                    return;
                }
                File file = new File(name);
                sendVoice(file);
            }
        };

    }

    /**
     * 录音按钮的触摸处理:按下开始录音,抬起结束录音
     **/
    private class OnVoice implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (emoji_layout.getVisibility() == View.VISIBLE) {
                        hideEmojiGridView();
                    }
                    // Debounce: a press within 300 ms of the last stop does nothing, which avoids
                    // starting a new recording right after one ended.
                    if (System.currentTimeMillis() - Voice_time > 300) {
                        // When the helper reports the version unsupported, the press is dropped
                        // before any UI change.
                        if (GalritraCenter.getInstance().helper.isVersionNotSupport(context)) {
                            break;
                        }
                        context.setLayoutIsNoScroll(true);
                        mVoiceSendBtn
                                .setBackgroundResource(R.drawable.round_corner_rect_blue_hl);
                        // Without a usable SD card the button is highlighted, but no dialog opens
                        // and isrecording stays false.
                        if (FeatureFunction.checkSDCard()) {
                            mVoiceSendBtn.setText(context.getString(R.string.relax_finish_recode));
                            mReaderImpl.showDg();
                            isrecording = true;
                            // Auto-stop after 61 seconds if the finger is still down.
                            handler.postDelayed(runnable, 61000);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Runs on every release, even if no recording began, which also refreshes
                    // Voice_time.
                    stop_recording();
                    context.setLayoutIsNoScroll(false);
                    break;
            }
            return true;
        }

        /**
         * Posted on press and removed on stop, so at most one auto-stop is pending.
         */
        Runnable runnable = new Runnable() {
            public void run() {
                stop_recording();
            }
        };

        /**
         * Resets the button, closes the recorder dialog and cancels the auto-stop; the isrecording
         * guard makes a second call harmless.
         */
        private void stop_recording() {
            Voice_time = System.currentTimeMillis();
            if (isrecording) {
                mVoiceSendBtn
                        .setBackgroundResource(R.drawable.round_corner_rect_white_new);
                mVoiceSendBtn.setText(context.getString(R.string.pressed_to_record));
                mReaderImpl.cancelDg();
                isrecording = false;
                handler.removeCallbacks(runnable);
            }
        }
    }


    /**
     * ---------------------通用事件处理---------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.chat_box_btn_info) {
            // Switching modes waits for the microphone permission; if it is denied the toggle's
            // view state changes but the panels are not updated.
            new RxPermissions(context).request(neededPermissions).subscribe(granted ->
            {
                if (granted) {
                    togInfoSelect();
                    context.hideSoftInput();
                    hideEmojiGridView();
                }
            });
        } else if (viewId == R.id.chat_box_btn_add) {
            // The add button opens or closes the attachment panel.
            btnAddAction();
        } else if (viewId == R.id.chat_box_btn_imo) {
            btnEmojiAction();
        }
    }

    /**
     * 切换表情键盘和信息发送面板
     */
    private void btnEmojiAction() {
        // 表情面板
        if (emoji_layout.getVisibility() == View.VISIBLE) {
            hideEmojiGridView();
        } else {
            showEmojiGridView();
        }
    }

    /**
     * 切换扩展面板和键盘
     */
    private void btnAddAction() {
        // 扩展面板
        if (mChatExpraLayout.getVisibility() == View.VISIBLE) {
            hideExpra();
        } else {
            // The emoji grid is closed first so only one panel is open at a time.
            if (emoji_layout.getVisibility() == View.VISIBLE) {
                hideEmojiGridView();
            }
            showExpra();
        }
    }

    public void setQuotationId(String quotationId) {
        this.quotationId = quotationId;
    }

    /**
     * 图片的发送
     */
    private void initImgMsg() {

        // Shared listener for the gallery and camera buttons; each closes the attachment panel
        // after launching its screen.
        View.OnClickListener imgclick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                if (viewId == R.id.chat_box_expra_btn_picture) {
                    getImageFromGallery();
                    hideExpra();
                } else if (viewId == R.id.chat_box_expra_btn_camera) {
                    getImageFromCamera();
                    hideExpra();
                }

            }
        };
        Button picturebtn = (Button) context.findViewById(R.id.chat_box_expra_btn_picture);
        Button camerabtn = (Button) context.findViewById(R.id.chat_box_expra_btn_camera);
        picturebtn.setOnClickListener(imgclick);
        camerabtn.setOnClickListener(imgclick);
        Button file = (Button) context.findViewById(R.id.chat_box_expra_btn_file);
        // The file, location, order and vote entries are hidden with GONE and take no space.
        file.setVisibility(View.GONE);
        Button location = (Button) context.findViewById(R.id.chat_box_expra_btn_location);
        location.setVisibility(View.GONE);
        Button order = (Button) context.findViewById(R.id.chat_box_expra_btn_order);
        order.setVisibility(View.GONE);
        RelativeLayout productLayout = (RelativeLayout) context.findViewById(com.galritra.R.id.chat_box_expra_btn_product_layout);
        Button product = (Button) context.findViewById(R.id.chat_box_expra_btn_product);
        // INVISIBLE keeps the space of the product and video entries in the panel's layout while
        // hiding them.
        productLayout.setVisibility(View.INVISIBLE);
        RelativeLayout vedioLayout = (RelativeLayout) context.findViewById(R.id.chat_box_expra_btn_vedio_layout);
        Button voide = (Button) context.findViewById(R.id.chat_box_expra_btn_vedio);
        vedioLayout.setVisibility(View.INVISIBLE);


        Button packet = (Button) context.findViewById(R.id.chat_box_expra_btn_vote);
        View vote_layout = context.findViewById(R.id.chat_box_expra_btn_vote_layout);
        vote_layout.setVisibility(View.GONE);
    }

    private void getImageFromGallery() {
        Intent intent = new Intent(context, GalleryMoreActivity.class);
        // Lets the picker return at most 9 images, with "returnpath" asking it to return file
        // paths.
        intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", 9);
        intent.putExtra("flag", "returnpath");
        context.startActivityForResult(intent, REQUEST_GET_BITMAP);
    }

    private void getImageFromCamera() {
        Intent intent = new Intent();
        // Check mobile has system camera.
        if (context.getPackageManager().getLaunchIntentForPackage("com.android.camera") != null) {
            // Uses that package only when the system has a launchable entry for it; otherwise any
            // capture activity may answer.
            intent.setPackage("com.android.camera"); // Set camera package name.
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); // Capture the activity action.
        // The name must be kept, because the camera result does not carry the path and doChoose
        // rebuilds it from this field.
        CARMRE_GETNAME = FeatureFunction.getPhotoFileName();
        // The capture is launched only if the OChat folder exists or is created; otherwise the tap
        // does nothing.
        if (FeatureFunction.newFolder(Environment.getExternalStorageDirectory() + "/OChat/")) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/OChat/", CARMRE_GETNAME)));
            context.startActivityForResult(intent, REQUEST_GET_IMAGE_BY_CAMERA);
        }
    }

    /**
     * Must receive the host activity's results. A picker result with "pathlist" sends every
     * non-empty path; a single "path" comes from the rotate screen and is sent directly. A camera
     * result goes to the rotate screen first.
     */
    public void onResout(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GET_BITMAP:
                    // A null list means the result came with a single "path" extra instead of a
                    // list.
                    final List<String> path_list = data.getStringArrayListExtra("pathlist");
                    if (path_list == null) {
                        sendPhoto(data.getStringExtra("path"));
                    } else {
                        // The batch is posted to the handler so the uploads start after this
                        // result callback returns.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < path_list.size(); i++) {
                                    String path = path_list.get(i);
                                    if (path != null && !path.equals("")) {
                                        sendPhoto(path);
                                    }
                                }
                            }
                        });
                    }
                    break;
                case REQUEST_GET_IMAGE_BY_CAMERA:
                    // false selects the camera branch, which reads the file saved under
                    // CARMRE_GETNAME.
                    doChoose(false, data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens RotateImageActivity for the chosen image when its extension is a picture type; that
     * screen answers with REQUEST_GET_BITMAP, which leads on to sendPhoto.
     */
    private void doChoose(boolean isFromAlbum, Intent data) {
        if (isFromAlbum) {
            originalImage(data);
        } else {
            String path = Environment.getExternalStorageDirectory() + "/OChat/" + CARMRE_GETNAME;
            // The extension is cut from the first dot in the path, for example ".jpg" for a name
            // ending in ".jpg" when no earlier dot occurs.
            String front = path.substring(path.indexOf("."), path.length());
            if (FeatureFunction.isPic(front)) {
                Intent intent = new Intent(context, RotateImageActivity.class);
                intent.putExtra("path", path);
                context.startActivityForResult(intent, REQUEST_GET_BITMAP);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void originalImage(Intent data) {
        // 图片来自相册的处理
        String imagePath = "";
        // Turns a gallery Uri into a file path through the media store, then opens the rotate
        // screen for picture types.
        Uri uri = data.getData();
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Document Uris hold an id of the form "type:number"; the part after the colon is
                // looked up by _id in the external images table.
                if (DocumentsContract.isDocumentUri(context, uri)) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    String[] split = docId.split(":");
                    String imgId = split[1];
                    String[] imgColumn = new String[]{MediaStore.Images.Media.DATA};
                    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imgColumn, "_id=?", new String[]{imgId}, null);
                    int columnIndex = cursor.getColumnIndex(imgColumn[0]);
                    if (cursor.moveToFirst()) {
                        imagePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                } else {
                    // Other content Uris are queried directly for the file path column.
                    Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor == null) {
                        return;
                    }
                    int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    imagePath = cursor.getString(column);
                }
            } else {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor == null) {
                    return;
                }
                int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                imagePath = cursor.getString(column);
            }
            LogHelper.d("may", "path=" + data.getData().getPath());
            // The extension here starts at the last dot, so "a.b.png" gives ".png".
            String front = imagePath.substring(imagePath.lastIndexOf("."), imagePath.length());
            if (FeatureFunction.isPic(front)) {
                Intent intent = new Intent(context, RotateImageActivity.class);
                intent.putExtra("path", imagePath);
                context.startActivityForResult(intent, REQUEST_GET_BITMAP);
            }
        }
    }


    /**
     * Sends the box's text as a "text" message; with no id or empty text nothing is sent and the
     * progress bar stays hidden.
     */
    private void sendTextMsg(EditText messageText) {
        String messageContent = messageText.getText().toString();
        if (id == null) return;
        if (messageContent.length() == 0)
            return;
        send_pro.setVisibility(View.VISIBLE);
        // The service call is chained with a success action that clears the input; sendMsg
        // subscribes to it and handles the progress bar.
        Single<ResponseData<Object>> single = RestAPI.getInstance().galriTraService().sendMessage("text", id, messageContent)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(data -> {
                    // The text is kept when the server code is not the success code, so the user
                    // can send it again.
                    if (data.code.equals("000000")) {
                        messageText.setText("");
                    }
                });
        sendMsg(single);

    }

    /**
     * Uploads the clip as type 1, the raw file, then sends the upload's result as a "voice"
     * message.
     */
    private void sendVoice(File file) {
        if (id == null) return;
        new UplaodTask(file.getPath(), 1) {
            @Override
            void onUpLoadSuccess(String result) {
                if (result != null) {
                    sendMsg(RestAPI.getInstance().galriTraService().sendMessage("voice", id, result));
                }
            }
        }.execute();

    }

    /**
     * Uploads the image as type 0, a rebuilt copy, then sends the result as a "jpg" message; each
     * path gets its own upload and message.
     */
    private void sendPhoto(String path) {
        if (id == null) return;
        new UplaodTask(path, 0) {
            @Override
            void onUpLoadSuccess(String result) {
                if (result != null) {
                    sendMsg(RestAPI.getInstance().galriTraService().sendMessage("jpg", id, result));
                }

            }
        }.execute();
    }


    /**
     * Subscribes to the send on the io scheduler and handles results on the main thread. The
     * progress bar is hidden on success, on a failure code and on error.
     */
    private void sendMsg(Single<ResponseData<Object>> single) {
        single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
            // "000000" is the success code. Only then is the finish callback fired.
            if (data.code.equals("000000")) {
                // The 500 ms delay runs on the shared main handler; a failure code or error never
                // reaches the callback.
                handler.postDelayed(() -> {
                    if (onSendFinish != null) {
                        onSendFinish.onfinish();
                    }
                },500);
            }
            send_pro.setVisibility(View.GONE);
        }, e -> {
            send_pro.setVisibility(View.GONE);
        });
    }


    /**
     * One multipart upload to the server, carrying the file plus token, user, device and key
     * fields. The server's result string is passed to onUpLoadSuccess.
     */
    private abstract class UplaodTask {
        String file_path;
        /**
         * 0 means an image to rebuild and save before upload, and 1 means a file sent as is; any
         * other value adds no file.
         */
        int type = 0;

        UplaodTask(String file_path, int type) {
            this.file_path = file_path;
            this.type = type;
        }

        /**
         * Builds the parameters and starts the load. Any exception here is printed and dropped, so
         * no message is sent.
         */
        void execute() {
            try {
                HttpLoader<ModifyPhotoBean> loader = new HttpLoader<>(context, "https://api.chat-upload.example/User-userhpedit", ModifyPhotoBean.class);
                AjaxParams params = new AjaxParams();
                // The token field is an MD5 digest computed by XLGDataUtils.
                params.put("token", XLGDataUtils.encrypt2MD5("TOKEN_SEED_PLACEHOLDER"));
                params.put("id", PreferenceUtils.getInstance().getSettingStr("user_id", ""));
                params.put("device_type", "1");
                switch (type) {
                    case 0:
                        // Every image is written to its own file name, starting "compressImage". If
                        // that write fails, the upload is silently abandoned.
                        File file = MyBitmapFactory.saveMyBitmap("compressImage" + System.nanoTime() + ".jpg", MyBitmapFactory.getMatrixImage(file_path));
                        if (file == null)
                            return;
                        params.put("file", file);
                        break;
                    case 1:
                        params.put("file", new File(file_path));
                        break;
                }
                // These stored values default to an empty string when not set.
                params.put("deviceId", PreferenceUtils.getInstance().getSettingStr("device_id", ""));
                params.put("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
                loader.setManagerListener(new HttpLoader.OnWebLoadListener<ModifyPhotoBean>() {
                    @Override
                    public void OnStart() {
                    }

                    @Override
                    public void onSuccess(ModifyPhotoBean result) {
                        // The result is converted to a string before the callback, which sends
                        // only when it is not null.
                        onUpLoadSuccess(result.getResult().toString());
                    }

                    @Override
                    public void OnError(String error) {
                    }
                });
                loader.loadData(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        abstract void onUpLoadSuccess(String result);

    }

    /**
     * Replaces any earlier listener; null turns the callback off.
     */
    public void setOnSendFinish(MsgSender.onSendFinish onSendFinish) {
        this.onSendFinish = onSendFinish;
    }

    /**
     * Called on the main thread, 500 ms after a message send succeeds.
     */
    public interface onSendFinish {
        void onfinish();
    }
}
