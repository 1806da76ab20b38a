/*
 * Shows the shared list of picked images in a grid. Depending on the upload kind read from
 * HomeActivity.uploadType, it either posts the images, and sometimes a text, to one of several
 * server endpoints, or hands their paths back to the caller. initView sets up the text field for
 * each kind; for the photo-change and order-picture kinds it starts the upload at once and
 * finishes. onResume rebinds the grid to MyApplication's imageInfos, onActivityResult appends a
 * newly taken picture to that list, and the confirm button in onClick runs the matching upload.
 * Every upload sends numbered file fields plus id, user_key, token and device_type, and on code
 * "000000" broadcasts "com.xlg.repaly.success" and finishes.
 */
package com.da.lon.wang.xlg.imgupload;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.activity.BaseActivity;
import com.da.lon.wang.xlg.activity.HomeActivity;
import com.da.lon.wang.xlg.bean.FirstEvent;
import com.da.lon.wang.xlg.bean.ModifyPhotoBean;
import com.da.lon.wang.xlg.bean.MusicSceneBean;
import com.da.lon.wang.xlg.bean.ResultBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.util.MyBitmapFactory;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.WebViewUtil;
import com.da.lon.wang.xlg.util.XLGDataUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * Listens to its own back and confirm buttons. State is shared with other screens through static
 * fields of WebViewUtil and HomeActivity and through the application-wide image list, which
 * onDestroy empties.
 */
public class ChooseImageAvtivity extends BaseActivity implements View.OnClickListener {

    /**
     * Copied from HomeActivity.uploadType in initView. It is compared with the TYPE_ constants to
     * pick a flow, and it is put into every success broadcast so receivers can tell which flow
     * finished.
     */
    private String type;

    private Button sure;
    private EditText editText ;
    private GridView gridView ;
    /**
     * Read from the "only_choose" extra, false when absent. When true, the text field is hidden
     * and the confirm button returns the image paths as an activity result instead of uploading.
     */
    private boolean mOnlyChoose;

    public static String selectUri = "";
    public static final String KEY_PHOTO_PATH = "photo_path" ;
    /**
     * Values that HomeActivity.uploadType is matched against. TYPE_MODIFY_PHOTO and
     * TYPE_ORDER_PICTURE upload straight from initView, while the others wait for the confirm
     * button.
     */
    public static final String TYPE_REPLAY = "replay";
    public static final String TYPE_MUSIC = "music";
    public static final String TYPE_TOPIC = "topic";
    public static final String TYPE_COMMENT_ORDER = "comment_order";
    public static final String TYPE_SELL_MESSAGE = "sell_order";
    public static final String TYPE_SUGGEST_MESSAGE = "suggest_message";
    public static final String TYPE_CUSTOMER_UPLOAD = "customer_upload";
    public static final String TYPE_MODIFY_PHOTO = "modify_photo";
    public static final String TYPE_ORDER_PICTURE = "order_picture";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlg_image_choose);
        // Must be read before initView, because initView hides the text field at its end when this
        // is true.
        mOnlyChoose = getIntent().getBooleanExtra("only_choose", false);

        initView();
        // Set while an instance is alive. onActivityResult checks it to decide whether to launch a
        // new picker, and onDestroy clears it again.
        WebViewUtil.isHaveChoose = true ;
    }

    private void initView() {
        ImageButton image = (ImageButton) findViewById(R.id.image);
        // The generic top bar layout's right image button is not used on this screen.
        image.setVisibility(View.GONE);
        // 构建顶部功能模块
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.top_rl);
        layout.setBackgroundColor(Color.parseColor("#f0f0f0"));
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.select_photo));
        title.setTextColor(Color.parseColor("#000000"));
        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setImageResource(R.drawable.xlg_back_grey);
        back.setOnClickListener(this);
        sure = (Button) findViewById(R.id.sure);
        sure.setOnClickListener(this);


        gridView = (GridView) findViewById(R.id.grid);


        editText = (EditText) findViewById(R.id.edit);
        // uploadType must be set before this screen opens, because a null value makes the equals
        // calls below throw a NullPointerException.
        type = HomeActivity.uploadType;

        // When replying, the text field is prefilled with the stored comment_name decoded from
        // Base64 (DEFAULT flags). The decoded bytes become a String through the platform default
        // charset.
        if(type.equals(TYPE_REPLAY)){//发表评论

            if(WebViewUtil.replayInfo != null)
                editText.setText(new String(Base64.decode(WebViewUtil.replayInfo.getComment_name(),Base64.DEFAULT)));

        }
        // Topic and reply texts are limited to 250 characters. Each setFilters call replaces any
        // earlier filter array rather than adding to it.
        if(type.equals(TYPE_TOPIC)){//发表话题

            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
            editText.setVisibility(View.VISIBLE);

        } else if(type.equals(TYPE_REPLAY)){ //发表评论
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(250)});
            editText.setVisibility(View.VISIBLE);
        } else if(type.equals(TYPE_MUSIC)){//自定义
            // The music kind asks for a short one-line title of at most 10 characters, which
            // musicScene sends as "title". The 5 dp margins are converted to pixels by
            // XLGDataUtils.dipToPixel.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(XLGDataUtils.dipToPixel(5), XLGDataUtils.dipToPixel(5), XLGDataUtils.dipToPixel(5), XLGDataUtils.dipToPixel(5));
            editText.setLines(1);
            editText.setHint("请输入标题");
            editText.setLayoutParams(params);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            editText.setVisibility(View.VISIBLE);
        } else if(type.equals(TYPE_MODIFY_PHOTO)){//修改头像
            editText.setVisibility(View.GONE);
            // The upload uses the images already in the shared list. Its params are built inside
            // modifyPhoto before finish, so emptying the list in onDestroy does not change what is
            // sent.
            modifyPhoto();
            this.finish();

        } else if(type.equals(TYPE_COMMENT_ORDER)){//评价订单

            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            // These kinds send no text, so the field is hidden. The length filter then only limits
            // input that cannot be typed.
            editText.setVisibility(View.GONE);

        } else if(type.equals(TYPE_SELL_MESSAGE)){//售后信息

            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            editText.setVisibility(View.GONE);

        } else if(type.equals(TYPE_SUGGEST_MESSAGE)){//意见信息

            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            editText.setVisibility(View.GONE);

        } else if(type.equals(TYPE_CUSTOMER_UPLOAD)){

            // The customer upload sends images only.
            editText.setVisibility(View.GONE);

        } else if(type.equals(TYPE_ORDER_PICTURE)){

            editText.setVisibility(View.GONE);
            // Uploads for the order stored in WebViewUtil.pictureOrderInfo and then closes the
            // screen. The response toasts come through the listener after finish.
            orderPicture();
            this.finish();

        }

        // This runs last on purpose: it overrides any visibility chosen by the type branches
        // above.
        if (mOnlyChoose) {
            editText.setVisibility(View.GONE);
        }


    }

    /**
     * Returns true when the field is EMPTY and shows a toast in that case, so callers abort on
     * true. TextUtils.isEmpty only checks length, so text made only of spaces counts as filled in.
     */
    private boolean checkEditText(EditText edit){
        boolean isEmpty = false ;
        String str = edit.getText().toString() ;
        if(TextUtils.isEmpty(str)){
            isEmpty = true ;
            Toast.makeText(ChooseImageAvtivity.this,getString(R.string.input_empty),Toast.LENGTH_SHORT).show();
        }

        return isEmpty ;

    }


    @Override
    protected void onResume() {

        // A new adapter is built on every resume, so pictures added in onActivityResult appear
        // when the user returns. If the list is null, the grid keeps whatever adapter it had,
        // possibly none.
        List<ImageInfo> imageInfos = MyApplication.getInstance().imageInfos ;

        if(imageInfos != null) {

            ChooseGridAdapter adapter = new ChooseGridAdapter(this, imageInfos);
            gridView.setAdapter(adapter);
        }

        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

      // Only request code 2000 with RESULT_OK is handled. The picture path comes from
      // WebViewUtil.getPhotoPath(), not from the returned intent.
      if(requestCode == 2000 && resultCode == RESULT_OK) {

          String picturePath = WebViewUtil.getPhotoPath() ;

          if(!TextUtils.isEmpty(picturePath)){

              ImageInfo imageInfo = new ImageInfo();
              imageInfo.path = picturePath;
              // Caps the list at eight. With seven images the eighth is added; once the size
              // reaches 8, the next picture only shows a toast.
              if (MyApplication.getInstance().getImageInfosSize() >= 8)
                  Toast.makeText(this, "最多只能选八张", Toast.LENGTH_LONG).show();
              else
                  MyApplication.getInstance().addImageInfo(imageInfo);

              // When no picker instance is marked alive, a new one is started so the picture can
              // be seen. Otherwise the onResume that follows this callback rebinds the grid.
              if(!WebViewUtil.isHaveChoose){ //启动activity刷新图片
                  Intent intent = new Intent(this,ChooseImageAvtivity.class);
                  startActivity(intent);
              }

          }



      }


        // The superclass still receives every result, including the codes not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Posts a reply with the images, the typed text and the topic id. It uses loadReplayData with
     * the Replay listener, whose onSuccess also gets the raw response string that is forwarded in
     * the broadcast. Any exception while building the request is printed and nothing is sent, so
     * no dialog appears.
     */
    private void repalyMessage() {
        HttpLoader httpLoader = new HttpLoader<ReplayBean>(ChooseImageAvtivity.this, "http://api.upload.example/Ok-comment", ReplayBean.class);
        AjaxParams params = new AjaxParams();

        String tokenSalt = null;
        try {
            //拼装图片
            List<ImageInfo> imageInfos = MyApplication.getInstance().imageInfos;

            // Fields are named by list position: three images give file0, file1 and file2. An
            // empty list sends no file fields, and a null list throws inside the try and is
            // swallowed.
            for(int i = 0 ; i < imageInfos.size() ; i++){
                params.put("file"+i,new File(imageInfos.get(i).path));
            }

            //评论内容
            if(WebViewUtil.replayInfo != null) {

                params.put("comment_name", editText.getText().toString());
                params.put("topic_id", WebViewUtil.replayInfo.getTopic_id());
            }
            // Identity is taken from stored preferences and falls back to an empty string when a
            // value is missing.
            params.put("id",PreferenceUtils.getInstance().getSettingStr("user_id",""));
            params.put("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
            // The token is produced by XLGDataUtils.encrypt2MD5 from a fixed string that belongs
            // to this endpoint. Every upload method uses its own string.
            tokenSalt = "<token-secret-comment>" ;
            params.put("token", XLGDataUtils.encrypt2MD5(tokenSalt));
            params.put("device_type", "1");

            httpLoader.setReplayManagerListener(new HttpLoader.OnWebLoadListenerReplay<ReplayBean>() {
                @Override
                public void OnStart() {
                    // The progress dialog from BaseActivity is shown when the request starts, and
                    // every callback below must dismiss it.
                    showDialog("发表中");
                }

                @Override
                public void OnError(String error) {
                    dismissDialog();
                    Toast.makeText(ChooseImageAvtivity.this, "发表失败", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(ReplayBean bean,String content) {

                    dismissDialog();
                    if (bean != null) {
                        // "000000" is the success code. A null bean leaves the screen open with
                        // the dialog already dismissed, and a null code would throw here.
                        if (bean.code.equals("000000")) {
                            Toast.makeText(ChooseImageAvtivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                            // All flows share this action, and receivers tell them apart by the
                            // "type" extra.
                            Intent intent = new Intent("com.xlg.repaly.success");
                            intent.putExtra("content",content);
                            intent.putExtra("type", type);
                            sendBroadcast(intent);
                            ChooseImageAvtivity.this.finish();

                        } else {
                            Toast.makeText(ChooseImageAvtivity.this, bean.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            httpLoader.loadReplayData(params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Same flow as repalyMessage, but it posts a new topic: topic_name comes from the text field
     * and party_id from WebViewUtil.topicInfo, both sent only when topicInfo is set.
     */
    private void topicMessage() {
        HttpLoader httpLoader = new HttpLoader<ReplayBean>(ChooseImageAvtivity.this, "http://api.upload.example/Ok-addtopic", ReplayBean.class);
        AjaxParams params = new AjaxParams();

        String tokenSalt = null;
        try {
            //拼装图片
            List<ImageInfo> imageInfos = MyApplication.getInstance().imageInfos;

            for(int i = 0 ; i < imageInfos.size() ; i++){
                params.put("file"+i,new File(imageInfos.get(i).path));
            }

            //话题内容
            if(WebViewUtil.topicInfo != null) {
                params.put("topic_name",editText.getText().toString());
                params.put("party_id", WebViewUtil.topicInfo.getParty_id());
            }
            params.put("id",PreferenceUtils.getInstance().getSettingStr("user_id",""));
            params.put("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
            tokenSalt = "<token-secret-addtopic>" ;
            params.put("token", XLGDataUtils.encrypt2MD5(tokenSalt));
            params.put("device_type", "1");

            httpLoader.setReplayManagerListener(new HttpLoader.OnWebLoadListenerReplay<ReplayBean>() {
                @Override
                public void OnStart() {
                    showDialog("发表中");
                }

                @Override
                public void OnError(String error) {
                    dismissDialog();
                    Toast.makeText(ChooseImageAvtivity.this, "发表失败", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(ReplayBean bean,String content) {

                    dismissDialog();
                    if (bean != null) {
                        if (bean.code.equals("000000")) {
                            Toast.makeText(ChooseImageAvtivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent("com.xlg.repaly.success");
                            intent.putExtra("content",content);
                            intent.putExtra("type", type);
                            sendBroadcast(intent);
                            ChooseImageAvtivity.this.finish();

                        } else {
                            Toast.makeText(ChooseImageAvtivity.this, bean.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            httpLoader.loadReplayData(params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Creates a custom music scene from the images and the title. It pairs loadData with the plain
     * OnWebLoadListener, whose onSuccess gets only the parsed bean. For that reason the broadcast
     * carries bean.getResult() instead of the raw response.
     */
    private void musicScene() {
        HttpLoader httpLoader = new HttpLoader<MusicSceneBean>(ChooseImageAvtivity.this, "http://api.upload.example/Ok-addscene", MusicSceneBean.class);
        AjaxParams params = new AjaxParams();


        try {
            //拼装图片
            List<ImageInfo> imageInfos = MyApplication.getInstance().imageInfos;

            for(int i = 0 ; i < imageInfos.size() ; i++){
                params.put("file"+i,new File(imageInfos.get(i).path));
            }

            // The title is always sent. onClick has already rejected an empty one.
            params.put("title",editText.getText().toString());
            params.put("id",PreferenceUtils.getInstance().getSettingStr("user_id",""));
            params.put("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
            String tokenSalt = "<token-secret-addscene>" ;
            params.put("token", XLGDataUtils.encrypt2MD5(tokenSalt));
            params.put("device_type", "1");

            // The listener setter must match the load call: setManagerListener goes with loadData,
            // while the other methods pair setReplayManagerListener with loadReplayData.
            httpLoader.setManagerListener(new HttpLoader.OnWebLoadListener<MusicSceneBean>() {
                @Override
                public void OnStart() {
                    showDialog("上传中");
                }

                @Override
                public void OnError(String error) {
                    dismissDialog();
                    Toast.makeText(ChooseImageAvtivity.this, "自定义失败", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(MusicSceneBean bean) {

                    dismissDialog();
                    if (bean != null) {
                        if (bean.getCode().equals("000000")) {
                            Toast.makeText(ChooseImageAvtivity.this, "自定义成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent("com.xlg.repaly.success");
                            intent.putExtra("content",bean.getResult());
                            intent.putExtra("type", type);
                            sendBroadcast(intent);
                            ChooseImageAvtivity.this.finish();
                        } else {
                            Toast.makeText(ChooseImageAvtivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            httpLoader.loadData(params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads the images as the member's new head picture. It runs from initView right before
     * finish, so it shows no progress dialog. Only the result toast and broadcast come back later.
     */
    private void modifyPhoto(){


        HttpLoader httpLoader = new HttpLoader<ModifyPhotoBean>(ChooseImageAvtivity.this, "http://api.upload.example/Login-memberhead", ModifyPhotoBean.class);
        AjaxParams params = new AjaxParams();

        try {
            //拼装图片
            List<ImageInfo> imageInfos = MyApplication.getInstance().imageInfos;
            for (int i = 0; i < imageInfos.size(); i++) {
                params.put("file" + i, new File(imageInfos.get(i).path));
                // Each image is also posted on the default EventBus as a FirstEvent. Subscribers
                // get the file at once, before the server replies and whether or not the upload
                // succeeds.
                EventBus.getDefault().post(new FirstEvent(new File(imageInfos.get(i).path)));
                System.out.println("图片的地址等于" + new File(imageInfos.get(i).path));

            }
            params.put("id", PreferenceUtils.getInstance().getSettingStr("user_id", ""));
            params.put("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
            String tokenSalt = "<token-secret-memberhead>";
            params.put("token", XLGDataUtils.encrypt2MD5(tokenSalt));
            params.put("device_type", "1");

            httpLoader.setReplayManagerListener(new HttpLoader.OnWebLoadListenerReplay<ModifyPhotoBean>() {
                // This flow shows no dialog, so nothing has to be dismissed in the callbacks
                // below.
                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String error) {

                    Toast.makeText(ChooseImageAvtivity.this, "修改失败", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(ModifyPhotoBean bean,String content) {


                    if (bean != null) {
                        if (bean.getCode().equals("000000")) {
                            Toast.makeText(ChooseImageAvtivity.this, "修改成功", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent("com.xlg.repaly.success");
                            intent.putExtra("content",content);
                            intent.putExtra("type", type);
                            sendBroadcast(intent);
                            ChooseImageAvtivity.this.finish();
                        } else {
                            Toast.makeText(ChooseImageAvtivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            httpLoader.loadReplayData(params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads delivery pictures for an order. ordersid comes from WebViewUtil.pictureOrderInfo and
     * is left out when that is null.
     */
    private void orderPicture(){


        HttpLoader httpLoader = new HttpLoader<ResultBean>(ChooseImageAvtivity.this, "http://api.upload.example/Ok-orderdelivery", ResultBean.class);
        AjaxParams params = new AjaxParams();

        try {
            //拼装图片
            List<ImageInfo> imageInfos = MyApplication.getInstance().imageInfos;
            for (int i = 0; i < imageInfos.size(); i++) {
                params.put("file" + i, new File(imageInfos.get(i).path));

            }
            // Without pictureOrderInfo the request still goes out, but without ordersid.
            if(WebViewUtil.pictureOrderInfo != null) {
                params.put("ordersid", WebViewUtil.pictureOrderInfo.getOrdersid());
            }

            params.put("id", PreferenceUtils.getInstance().getSettingStr("user_id", ""));
            params.put("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
            String tokenSalt = "<token-secret-orderdelivery>";
            params.put("token", XLGDataUtils.encrypt2MD5(tokenSalt));
            params.put("device_type", "1");

            httpLoader.setReplayManagerListener(new HttpLoader.OnWebLoadListenerReplay<ResultBean>() {
                @Override
                public void OnStart() {

                    showDialog("上传中");
                }

                @Override
                public void OnError(String error) {

                    dismissDialog();
                    Toast.makeText(ChooseImageAvtivity.this, "上传失败", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(ResultBean bean, String content) {

                    dismissDialog();
                    if (bean != null) {
                        if (bean.getCode().equals("000000")) {
                            Toast.makeText(ChooseImageAvtivity.this, "上传成功", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent("com.xlg.repaly.success");
                            intent.putExtra("content",content);
                            intent.putExtra("type", type);
                            sendBroadcast(intent);
                            ChooseImageAvtivity.this.finish();
                        } else {
                            Toast.makeText(ChooseImageAvtivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            httpLoader.loadReplayData(params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Uploads pictures for an order evaluation. oid and pid come from
     * WebViewUtil.commentOrderInfo, and both are left out when it is null. No text is sent, even
     * though this kind has an edit field.
     */
    private void commentOrder(){


        HttpLoader httpLoader = new HttpLoader<ResultBean>(ChooseImageAvtivity.this, "http://api.upload.example/Login-evalu", ResultBean.class);
        AjaxParams params = new AjaxParams();

        try {
            //拼装图片
            List<ImageInfo> imageInfos = MyApplication.getInstance().imageInfos;
            for (int i = 0; i < imageInfos.size(); i++) {
                params.put("file" + i, new File(imageInfos.get(i).path));

            }
            if(WebViewUtil.commentOrderInfo != null) {
                params.put("oid", WebViewUtil.commentOrderInfo.getOid());
                params.put("pid", WebViewUtil.commentOrderInfo.getPid());
            }

            params.put("id", PreferenceUtils.getInstance().getSettingStr("user_id", ""));
            params.put("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
            String tokenSalt = "<token-secret-evalu>";
            params.put("token", XLGDataUtils.encrypt2MD5(tokenSalt));
            params.put("device_type", "1");

            httpLoader.setReplayManagerListener(new HttpLoader.OnWebLoadListenerReplay<ResultBean>() {
                @Override
                public void OnStart() {

                    showDialog("上传中");
                }

                @Override
                public void OnError(String error) {

                    dismissDialog();
                    Toast.makeText(ChooseImageAvtivity.this, "上传失败", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(ResultBean bean, String content) {

                    dismissDialog();
                    if (bean != null) {
                        if (bean.getCode().equals("000000")) {
                            Toast.makeText(ChooseImageAvtivity.this, "上传成功", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent("com.xlg.repaly.success");
                            intent.putExtra("content",content);
                            intent.putExtra("type", type);
                            sendBroadcast(intent);
                            ChooseImageAvtivity.this.finish();
                        } else {
                            Toast.makeText(ChooseImageAvtivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            httpLoader.loadReplayData(params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Unlike the other flows, it sends re-encoded copies of the images. Each path goes through
     * MyBitmapFactory.getMatrixImage and is saved as "compressImageN.jpg" by saveMyBitmap. A null
     * list is tolerated here and simply sends no files.
     */
    private void suggestMessage(){


        HttpLoader httpLoader = new HttpLoader<ResultBean>(ChooseImageAvtivity.this, "http://api.upload.example/Login-yijian", ResultBean.class);
        AjaxParams params = new AjaxParams();

        try {
            //拼装图片
            List<ImageInfo> imageInfos = MyApplication.getInstance().imageInfos;
            for (int i = 0; imageInfos != null &&  i < imageInfos.size(); i++) {
                // The saved name reuses the list index, so the files from a previous call are
                // named the same.
                File file = MyBitmapFactory.saveMyBitmap("compressImage" + i + ".jpg",MyBitmapFactory.getMatrixImage(imageInfos.get(i).path));
                // A file that fails to save is skipped without renumbering. If image 1 fails out
                // of three, the request carries file0 and file2 only.
                if(file != null)
                    params.put("file"+i,file);
            }

            params.put("id", PreferenceUtils.getInstance().getSettingStr("user_id", ""));
            params.put("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
            String tokenSalt = "<token-secret-yijian>";
            params.put("token", XLGDataUtils.encrypt2MD5(tokenSalt));
            params.put("device_type", "1");

            httpLoader.setReplayManagerListener(new HttpLoader.OnWebLoadListenerReplay<ResultBean>() {
                @Override
                public void OnStart() {

                    showDialog("上传中");
                }

                @Override
                public void OnError(String error) {

                    dismissDialog();
                    Toast.makeText(ChooseImageAvtivity.this, "上传失败", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(ResultBean bean, String content) {

                    dismissDialog();
                    if (bean != null) {
                        if (bean.getCode().equals("000000")) {
                            Toast.makeText(ChooseImageAvtivity.this, "上传成功", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent("com.xlg.repaly.success");
                            intent.putExtra("content",content);
                            intent.putExtra("type", type);
                            sendBroadcast(intent);
                            ChooseImageAvtivity.this.finish();
                        } else {
                            Toast.makeText(ChooseImageAvtivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            httpLoader.loadReplayData(params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Uploads after-sales pictures with only the standard identity fields. It builds no order or
     * text fields.
     */
    private void sellMessage(){


        HttpLoader httpLoader = new HttpLoader<ResultBean>(ChooseImageAvtivity.this, "http://api.upload.example/Login-aftersales", ResultBean.class);
        AjaxParams params = new AjaxParams();

        try {
            //拼装图片
            List<ImageInfo> imageInfos = MyApplication.getInstance().imageInfos;
            for (int i = 0; i < imageInfos.size(); i++) {
                params.put("file" + i, new File(imageInfos.get(i).path));

            }


            params.put("id", PreferenceUtils.getInstance().getSettingStr("user_id", ""));
            params.put("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
            String tokenSalt = "<token-secret-aftersales>";
            params.put("token", XLGDataUtils.encrypt2MD5(tokenSalt));
            params.put("device_type", "1");

            httpLoader.setReplayManagerListener(new HttpLoader.OnWebLoadListenerReplay<ResultBean>() {
                @Override
                public void OnStart() {

                    showDialog("上传中");
                }

                @Override
                public void OnError(String error) {

                    dismissDialog();
                    Toast.makeText(ChooseImageAvtivity.this, "上传失败", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(ResultBean bean, String content) {

                    dismissDialog();
                    if (bean != null) {
                        if (bean.getCode().equals("000000")) {
                            Toast.makeText(ChooseImageAvtivity.this, "上传成功", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent("com.xlg.repaly.success");
                            intent.putExtra("content",content);
                            intent.putExtra("type", type);
                            sendBroadcast(intent);
                            ChooseImageAvtivity.this.finish();
                        } else {
                            Toast.makeText(ChooseImageAvtivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            httpLoader.loadReplayData(params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Uploads the images with only the standard identity fields. Its callbacks match the other
     * ResultBean flows.
     */
    private void customerUpload(){


        HttpLoader httpLoader = new HttpLoader<ResultBean>(ChooseImageAvtivity.this, "http://api.upload.example/Ok-comupload", ResultBean.class);
        AjaxParams params = new AjaxParams();

        try {
            //拼装图片
            List<ImageInfo> imageInfos = MyApplication.getInstance().imageInfos;
            for (int i = 0; i < imageInfos.size(); i++) {
                params.put("file" + i, new File(imageInfos.get(i).path));
            }

            params.put("id", PreferenceUtils.getInstance().getSettingStr("user_id", ""));
            params.put("user_key", PreferenceUtils.getInstance().getSettingStr("user_key", ""));
            String tokenSalt = "<token-secret-comupload>";
            params.put("token", XLGDataUtils.encrypt2MD5(tokenSalt));
            params.put("device_type", "1");

            httpLoader.setReplayManagerListener(new HttpLoader.OnWebLoadListenerReplay<ResultBean>() {

                @Override
                public void OnStart() {
                    showDialog("上传中");
                }

                @Override
                public void OnError(String error) {

                    dismissDialog();
                    Toast.makeText(ChooseImageAvtivity.this, "上传失败", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onSuccess(ResultBean bean, String content) {
                    dismissDialog();
                    if (bean != null) {
                        if (bean.getCode().equals("000000")) {
                            Toast.makeText(ChooseImageAvtivity.this, "上传成功", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent("com.xlg.repaly.success");
                            intent.putExtra("content",content);
                            intent.putExtra("type", type);
                            sendBroadcast(intent);
                            ChooseImageAvtivity.this.finish();
                        } else {
                            Toast.makeText(ChooseImageAvtivity.this, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            httpLoader.loadReplayData(params);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Empties the application-wide image list, so the next picker starts with no images, and marks
     * that no picker is alive.
     */
    @Override
    public void onDestroy() {

        MyApplication.getInstance().deleteAllImageInfos();
        WebViewUtil.isHaveChoose = false ;

        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // Handles only the two buttons registered in initView.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sure:

                // In only-choose mode the paths are read back from the grid's adapter, and null
                // items are skipped. The result is an "images" string list with RESULT_OK. An
                // adapter is set only when imageInfos was non-null at onResume; without one,
                // getAdapter returns null and the loop throws.
                if (mOnlyChoose) {
                    ChooseGridAdapter adapter = (ChooseGridAdapter) gridView.getAdapter();
                    ArrayList<String> images = new ArrayList<String>();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getItem(i) != null)
                            images.add(((ImageInfo) adapter.getItem(i)).path);
                    }
                    Intent data = new Intent();
                    data.putStringArrayListExtra("images", images);
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                }


                // The reply, topic and music kinds need non-empty text, and an empty field stops
                // the upload after the toast.
                if(type.equals(TYPE_REPLAY)) {

                    if(checkEditText(editText))
                        return;

                    repalyMessage();

                } else if(type.equals(TYPE_TOPIC)){

                    if(checkEditText(editText))
                        return;

                    topicMessage();

                } else if(type.equals(TYPE_MUSIC)){

                    if(checkEditText(editText))
                        return;
                    musicScene();

                } else if(type.equals(TYPE_COMMENT_ORDER)){


                	// The remaining kinds upload images only, so the text is not checked.
                	commentOrder();

                } else if(type.equals(TYPE_SELL_MESSAGE)){


                	sellMessage();

                } else if(type.equals(TYPE_SUGGEST_MESSAGE)){


                	suggestMessage();

                } else if(type.equals(TYPE_CUSTOMER_UPLOAD)){


                	customerUpload();

                }

                // modify_photo and order_picture have no branch here because they already uploaded
                // in initView. Any other kind does nothing on confirm.
                break;


        }

    }





}
