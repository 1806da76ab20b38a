/*
 * Shows the user's profile fields (avatar, sex, name, birthday, country, email, signature) and
 * lets the user fill in the ones that are still empty. Each row starts in one of two states: it
 * shows the stored value and is disabled, or it shows a prompt row and opens an editor when
 * clicked. Editors return through onActivityResult, which switches the row to its filled or
 * pending state and calls GetMyScore to refresh the score text. The avatar goes from the picker
 * dialog to the camera or gallery, then to the system cropper, then to upload in editCheckUser,
 * and finally to mHandler. Sex goes through showSexDialg and updateusersex to mHandler. Background
 * threads write ostateEntityList and ostateNomalEntity and post a message code, and mHandler reads
 * those fields on the main thread, so each field must be set before its message is sent.
 */
package com.galritra.activity.integral;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.BirthActivity;
import com.galritra.activity.UpdateActivity;
import com.galritra.activity.UpdateEmailActivity;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.regist.CountryListActivity;
import com.galritra.activity.silk.SilkDialog;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.entity.OstateEntityList;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.entity.UserStatusEntity;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.FeatureFunction;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.net.GalriTraService;
import com.galritra.net.RestAPI;
import com.galritra.util.LogHelper;
import com.galritra.util.StringHelper;
import com.galritra.widget.AsyncImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The request codes 5900–5905 and the private 1305 and 1400 are all distinct, so onActivityResult
 * can tell the camera, gallery, crop and editor results apart by requestCode alone.
 */
public class IntegralCompleteInfoActivity extends GalritraBaseSwipeActivity {
    private GalriTraService galriTraService;
    public static final int PROFILE_PHOTO_CAMERA_REQUEST = 5900;
    public static final int PROFILE_PHOTO_GALLERY_REQUEST = 5901;
    public static final int PROFILE_NAME_REQUEST = 5902;
    public static final int PROFILE_REMARKS_REQUEST = 5903;
    public static final int PROFILE_REGION_REQUEST = 5904;
    public static final int PROFILE_GET_BITMAP_REQUEST = 5905;
    /**
     * The same name is used in three places: the camera's output file under external storage
     * /OChat/, the file deleted before the cropped bitmap is saved, and the name handed to
     * saveTempBitmap.
     */
    public static final String TEMP_FILE_NAME = "header.jpg";
    private RelativeLayout wallet_filter_type_recharge_row;
    /**
     * The "left" prompt rows are shown only while the matching field is empty; when the field has
     * a value they are hidden and the value view is shown instead.
     */
    private LinearLayout phont_left,sex_left,person_name_left,birth_name_left,country_name_left,email_name_left,sing_left;
    private Context mContext = this;
    private OstateEntityList ostateEntityList;
    /**
     * Status texts for the avatar, name and signature rows; they are filled from the review status
     * list in the INTEGRALGET handler case and after a successful edit.
     */
    private TextView head_name_off,person_name_off,sing_off;
    private RelativeLayout sex_layout,namelayout,birth_layout,countrylayout,email_layout,signlayout;
    private TextView birth;
    private TextView mEmail;
    private String mPhotoPath = "";
    /**
     * Holds the cropped avatar bitmap; the previous bitmap is recycled before a new crop result
     * replaces it.
     */
    private Bitmap mBitmap;
    private AlertDialog dialog;
    private Login mLogin;
    /**
     * Path returned by saveTempBitmap and passed to editCheckUser as the upload content; it keeps
     * its previous value when a crop result arrives without extras.
     */
    private String mImageFilePath;
    private AsyncImageView mHeaderView;
    private ImageView flagImageView;
    private TextView mSex;
    private TextView mNameView;
    private TextView mSignView;
    private TextView int_invfri_jf;
    private FrameLayout my_profile_avatar_box;
    /**
     * Message code posted by GetMyUserInfoStatusList once ostateEntityList has been parsed with
     * code 0.
     */
    private static final int INTEGRALGET = 2;
    /**
     * Written on the sex-update thread from the edit response, and used only there to decide
     * whether to show the reward dialog.
     */
    private int addPowerNum;
    /**
     * Set by updateusersex on its worker thread before it posts message 1900; handler case 1900
     * reads it, so that message must not be sent from anywhere else.
     */
    private OstateNomalEntity ostateNomalEntity;
    private final int MYSCORE = 9000;
    /**
     * Only one score request is kept alive at a time; GetMyScore unsubscribes the previous one
     * before it starts a new one.
     */
    private Subscription mSubscription ;
    @Override
    protected void initView() {
        setNavigationTitle(getString(R.string.information_title));
        // The Rx service is used only for GetMyScore; the other network calls go through
        // GalriTraCommon.getGalriTraInfo() on plain threads.
        galriTraService = RestAPI.getInstance().galriTraService();
        phont_left = (LinearLayout)findViewById(R.id.phont_left);
        sex_left = (LinearLayout)findViewById(R.id.sex_left);
        person_name_left = (LinearLayout)findViewById(R.id.person_name_left);
        birth_name_left = (LinearLayout)findViewById(R.id.birth_name_left);
        country_name_left = (LinearLayout)findViewById(R.id.country_name_left);
        email_name_left = (LinearLayout)findViewById(R.id.email_name_left);
        sing_left = (LinearLayout)findViewById(R.id.sing_left);
        wallet_filter_type_recharge_row = (RelativeLayout) findViewById(R.id.wallet_filter_type_recharge_row);
        wallet_filter_type_recharge_row.setOnClickListener(onClickListener);

        sex_layout = (RelativeLayout) findViewById(R.id.sex_layout);
        sex_layout.setOnClickListener(onClickListener);
        namelayout = (RelativeLayout) findViewById(R.id.namelayout);
        namelayout.setOnClickListener(onClickListener);
        birth_layout = (RelativeLayout) findViewById(R.id.birth_layout);
        birth_layout.setOnClickListener(onClickListener);
        countrylayout = (RelativeLayout) findViewById(R.id.countrylayout);
        countrylayout.setOnClickListener(onClickListener);
        email_layout = (RelativeLayout) findViewById(R.id.email_layout);
        email_layout.setOnClickListener(onClickListener);
        signlayout = (RelativeLayout) findViewById(R.id.signlayout);
        signlayout.setOnClickListener(onClickListener);

        head_name_off = (TextView)findViewById(R.id.head_name_off);
        person_name_off = (TextView)findViewById(R.id.person_name_off);
        sing_off = (TextView)findViewById(R.id.sing_off);
        int_invfri_jf = (TextView)findViewById(R.id.int_invfri_jf);
        //用户头像
        mHeaderView = (AsyncImageView) findViewById(R.id.my_profile_avatar);

        my_profile_avatar_box = (FrameLayout) findViewById(R.id.my_profile_avatar_box);
        // The stored login drives the initial state of every row. If it is null, none of the rows
        // below are set up and neither network load starts.
        mLogin = GalriTraCommon.getLoginResult(this);
        if (mLogin != null) {
            // A userFace containing "defualt_faceimage" is treated as having no avatar, so the
            // prompt row is shown instead of the image.
            if (mLogin.userFace != null && ! mLogin.userFace.contains("defualt_faceimage")) {
                my_profile_avatar_box.setVisibility(View.VISIBLE);
                phont_left.setVisibility(View.GONE);
                mHeaderView.setVisibility(View.VISIBLE);
                mHeaderView.setRemoteImageURL(mLogin.userFace);
                // The RZ badge is shown only when authstatus is 2 and the user is not a system
                // user according to the helper.
                if (getLoginInfo().authstatus == 2 && (!GalritraCenter.getInstance().helper.isSystemUser(getLoginInfo().userID))) {
                    mHeaderView.isShowRZ(true);
                } else {
                    mHeaderView.isShowRZ(false);
                }
                // Disabling the row stops clicks, so an avatar that is already set cannot be
                // changed from this screen.
                wallet_filter_type_recharge_row.setEnabled(false);
            } else {
                my_profile_avatar_box.setVisibility(View.GONE);
                phont_left.setVisibility(View.VISIBLE);
                mHeaderView.setVisibility(View.GONE);
            }
            mSex = (TextView) findViewById(R.id.sex);
            // A sex of 0 means unset, and the row stays clickable. Any nonzero value disables the
            // row; only 1 and 2 set a text, so another value leaves the layout's default text.
            if (getLoginInfo().sex != 0){
                sex_layout.setEnabled(false);
                sex_left.setVisibility(View.GONE);
                if (getLoginInfo().sex == 1) {
                    mSex.setText(getString(R.string.men));
                } else if (getLoginInfo().sex == 2) {
                    mSex.setText(getString(R.string.women));
                }
            }else{
                sex_left.setVisibility(View.VISIBLE);
                mSex.setVisibility(View.GONE);
            }
            mNameView = (TextView) findViewById(R.id.name);
            // Example: firstName "Ann" and lastName "Lee" give "Ann Lee". A lastName alone gives "
            // Lee" with a leading space, which is still non-empty, so the row is disabled.
            String fullName = "";
            if (mLogin.firstName != null && !mLogin.firstName.equals("")) {
                fullName = fullName + mLogin.firstName;
            }
            if (mLogin.lastName != null && !mLogin.lastName.equals("")) {
                fullName = fullName + " " + mLogin.lastName;
            }
            if (!StringHelper.isNullOrEmpty(fullName)){
                namelayout.setEnabled(false);
                person_name_left.setVisibility(View.GONE);
                mNameView.setVisibility(View.VISIBLE);
                mNameView.setText(fullName);
            }else{
                person_name_left.setVisibility(View.VISIBLE);
                mNameView.setVisibility(View.GONE);
            }

            birth = ((TextView) findViewById(R.id.birth));
            if(!StringHelper.isNullOrEmpty(getLoginInfo().BirthDay)){
                birth_layout.setEnabled(false);
                birth.setVisibility(View.VISIBLE);
                birth.setText(getLoginInfo().BirthDay);
                birth_name_left.setVisibility(View.GONE);
            }else {
                birth_name_left.setVisibility(View.VISIBLE);
                birth.setVisibility(View.GONE);
            }
            flagImageView = (ImageView) findViewById(R.id.country_flag);
            // Presence is checked on userCountryName, and the flag drawable is looked up from that
            // same name through the helper.
            if(!StringHelper.isNullOrEmpty(mLogin.userCountryName)){
                countrylayout.setEnabled(false);
                country_name_left.setVisibility(View.GONE);
                flagImageView.setImageResource(GalritraCenter.getInstance().helper.getImage(mLogin.userCountryName));
                flagImageView.setVisibility(View.VISIBLE);
            }else {
                country_name_left.setVisibility(View.VISIBLE);
                flagImageView.setVisibility(View.GONE);
            }

            mEmail = (TextView) findViewById(R.id.email);
            if(!StringHelper.isNullOrEmpty(getLoginInfo().userEmail)){
                email_layout.setEnabled(false);
                email_name_left.setVisibility(View.GONE);
                mEmail.setText(getLoginInfo().userEmail);
                mEmail.setVisibility(View.VISIBLE);
            }else {
                email_name_left.setVisibility(View.VISIBLE);
                mEmail.setVisibility(View.GONE);
            }

            mSignView = (TextView) findViewById(R.id.sign);
            if (mLogin.userSign != null && !mLogin.userSign.equals("")){
                signlayout.setEnabled(false);
                sing_left.setVisibility(View.GONE);
                mSignView.setText(mLogin.userSign);
                mSignView.setVisibility(View.VISIBLE);
            }else{
                sing_left.setVisibility(View.VISIBLE);
                mSignView.setVisibility(View.GONE);
            }
            // Both loads show the progress dialog: the status list loads on a plain thread and the
            // score through Rx.
            GetMyUserInfoStatusList();
            GetMyScore();
        }
    }

    /**
     * Runs the blocking status-list call on a new thread and posts INTEGRALGET only when the
     * parsed code is 0. On a non-zero code or an exception nothing is posted, so the status texts
     * keep their layout defaults.
     */
    private void GetMyUserInfoStatusList(){
        showProgressDialog(getString(R.string.footer_loading_text));
        new Thread(){
            @Override
            public void run() {
                try{
                    String result = GalriTraCommon.getGalriTraInfo().GetMyUserInfoStatusList(getLoginInfo().userID);
                    // The UserStatusEntity instance passed in is given to the parser along with
                    // the result; the parsed objs list is what the INTEGRALGET case reads.
                    ostateEntityList = OstateEntityList.getOstateEntityList(result, new UserStatusEntity());
                    if (ostateEntityList.code == 0){
                        mHandler.sendEmptyMessage(INTEGRALGET);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected int mainLayout() {
        return R.layout.integral_profile_main;
    }
    private static final int BIRTHDAY_REQUEST = 1305;
    private static final int EMAIL_REQUEST = 1400;
    /**
     * One listener serves every row and dispatches on the view id. Rows disabled with
     * setEnabled(false) get no clicks, so only fields that are still empty can be edited.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.wallet_filter_type_recharge_row) {
                showPicDialog(mContext);
                // change head
            } else if (id == R.id.sex_layout) {
                showSexDialg(mContext);
            } else if (id == R.id.namelayout) {
                // The same UpdateActivity edits both the name and the signature; itemtype 0
                // selects the name here and 1 selects the signature below, each with its own
                // request code.
                Intent i = new Intent(mContext, UpdateActivity.class);
                i.putExtra("login", mLogin);
                i.putExtra("itemtype", 0);
                startActivityForResult(i, PROFILE_NAME_REQUEST);
            } else if (id == R.id.birth_layout) {
                Intent i = new Intent(mContext, BirthActivity.class);
                startActivityForResult(i, BIRTHDAY_REQUEST);
            }else if (id == R.id.countrylayout) {
                Intent intent = new Intent(mContext, CountryListActivity.class);
                intent.putExtra("O2Ocountry", mLogin.userCountryName);
                // The CountryListActivity gets the current country name and an "intent" extra of
                // "13"; its result comes back under PROFILE_REGION_REQUEST.
                intent.putExtra("intent", "13");
                startActivityForResult(intent, PROFILE_REGION_REQUEST);
            } else if (id == R.id.email_layout) {
                Intent i = new Intent(mContext, UpdateEmailActivity.class);
                startActivityForResult(i, EMAIL_REQUEST);
            }else if (id == R.id.signlayout) {
                Intent i = new Intent(mContext, UpdateActivity.class);
                i.putExtra("login", mLogin);
                i.putExtra("itemtype", 1);
                startActivityForResult(i, PROFILE_REMARKS_REQUEST);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The camera wrote its image to the fixed temp file through EXTRA_OUTPUT, so
            // doChoose(false) reads that file and ignores the returned intent.
            case PROFILE_PHOTO_CAMERA_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    doChoose(false, data);
                }
                break;
            case PROFILE_PHOTO_GALLERY_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    doChoose(true, data);
                }
                break;
            case PROFILE_NAME_REQUEST:
                // A saved name is not shown directly: the row goes back to its prompt row, with
                // the pending status text, while the score is refreshed.
                if (resultCode == Activity.RESULT_OK) {
                    person_name_off.setText(getString(R.string.intgral_dsh));
                    person_name_left.setVisibility(View.VISIBLE);
                    mNameView.setVisibility(View.GONE);
                    GetMyScore();
                }
                break;
            case PROFILE_REMARKS_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // The signature row is disabled as soon as an edit is saved, and shows the
                    // pending status text instead of the signature.
                    signlayout.setEnabled(false);
                    sing_left.setVisibility(View.VISIBLE);
                    sing_off.setText(getString(R.string.intgral_dsh));
                    GetMyScore();
                }
                break;
            case PROFILE_REGION_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // The login is reloaded from storage because the country screen saves the new
                    // value there. The row updates only if userCountry is non-empty, and the flag
                    // comes from the returned "country" extra.
                    mLogin = GalriTraCommon.getLoginResult(mContext);
                    if (mLogin != null) {
                        if (mLogin.userCountry != null && !mLogin.userCountry.equals("")){
                            countrylayout.setEnabled(false);
                            country_name_left.setVisibility(View.GONE);
                            flagImageView.setVisibility(View.VISIBLE);
                            flagImageView.setImageResource(GalritraCenter.getInstance().helper.getImage(data.getStringExtra("country")));
                            GetMyScore();
                        }
                    }
                }
                break;
            case PROFILE_GET_BITMAP_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // The crop intent sets return-data, so the cropped bitmap arrives in the
                    // extras under "data" rather than as a file.
                    showProgressDialog(getString(R.string.footer_loading_text));
                    // 读取相机返回的图片
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        if (mBitmap != null && !mBitmap.isRecycled()) {
                            mBitmap.recycle();
                            mBitmap = null;
                        }
                        mBitmap = extras.getParcelable("data");
                        // 删除文件
                        File mfile = new File(Environment
                                .getExternalStorageDirectory()
                                + "/OChat/" + TEMP_FILE_NAME);
                        if (mfile.exists())
                            mfile.delete();
                        mImageFilePath = FeatureFunction.saveTempBitmap(mBitmap, TEMP_FILE_NAME);
                    }
                    // The upload runs even when extras is null, in which case it uses whatever
                    // mImageFilePath already holds; op "UserFaceImg" matches the type name the
                    // status list uses for the avatar.
                    editCheckUser("UserFaceImg", mImageFilePath);
                }
                break;
            case BIRTHDAY_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    birth_name_left.setVisibility(View.GONE);
                    birth.setText(data.getStringExtra("birth"));
                    birth_layout.setEnabled(false);
                    birth.setVisibility(View.VISIBLE);
                    GetMyScore();
                }
                break;
            case EMAIL_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    email_layout.setEnabled(false);
                    email_name_left.setVisibility(View.GONE);
                    mEmail.setVisibility(View.VISIBLE);
                    mEmail.setText(data.getStringExtra("email"));
                    GetMyScore();
                }
                break;
        }
        // Reads the reward amount saved in the stored login. When it is nonzero the dialog shows,
        // for example, "<completed text>  +5 <power text>" for 5, and the amount is then reset to
        // 0 and saved so the dialog appears only once.
        Login login = GalriTraCommon.getLoginResult(mContext);
        if (login.addPowerNum != 0){
            SilkDialog.show(mContext, getString(R.string.personal_data_completed)+"  +"+ login.addPowerNum +" "+ mContext.getString(R.string.silk_power));
            login.addPowerNum = 0;
            GalriTraCommon.saveLoginResult(mContext, login);
        }
    }
    private void GetMyScore(){

        showProgressDialog(getString(R.string.footer_loading_text));
        // Cancelling the earlier subscription stops an older, slower response from overwriting the
        // newer score or hiding the dialog of the newer request.
        if(mSubscription != null){
            mSubscription.unsubscribe();
        }
        // The request runs on the io scheduler and both callbacks run on the main thread, so they
        // can touch views directly; each callback hides the progress dialog.
        mSubscription = galriTraService.GetMyScore(getLoginInfo().userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<String>>() {
                    @Override
                    public void call(ResponseData<String> responseData) {
                        hideProgressDialog();
                        // On code 0 the data string is shown as it is; on any other code the
                        // server message is toasted only when it is non-empty.
                        if(responseData.state.code == 0){
                            int_invfri_jf.setText(responseData.data);
                        }else{
                            if(!TextUtils.isEmpty(responseData.state.message)){
                                showToast(responseData.state.message);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        hideProgressDialog();
                        throwable.printStackTrace();
                    }
                });
    }
    /**
     * 底部对话框
     *
     * @param ctx
     */
    private void showPicDialog(Context ctx) {
        // Builds a bottom sheet from choose_picture_dialog whose three buttons lead to the camera,
        // the gallery or cancel; each button dismisses the dialog before acting.
        final Dialog dlg = new Dialog(ctx, R.style.MMThem_DataSheet);
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.choose_picture_dialog, null);
        // A minimum width far larger than any screen makes the sheet stretch to the full width of
        // the dialog window.
        layout.setMinimumWidth(10000);
        Button camera = (Button) layout.findViewById(R.id.camera);
        Button gallery = (Button) layout.findViewById(R.id.gallery);
        Button cancelBtn = (Button) layout.findViewById(R.id.cancelbtn);
        camera.setText(getString(R.string.camera));
        gallery.setText(getString(R.string.gallery));
        cancelBtn.setText(getString(R.string.cancel));

        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                getImageFromCamera();
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                getImageFromGallery();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        // Gravity BOTTOM with x 0 pins the sheet to the bottom edge; the attributes are applied
        // through onWindowAttributesChanged before the content is set and the dialog is shown.
        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.setContentView(layout);
        dlg.show();
    }

    /**
     * 调用照相机获取图片
     */
    private void getImageFromCamera() {
        // With EXTRA_OUTPUT set, the camera writes the full-size image to /OChat/header.jpg, and
        // doChoose later reads it back from that path.
        Intent TakePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is launched only when newFolder reports the /OChat/ folder is available;
        // otherwise the tap does nothing.
        if (FeatureFunction.newFolder(Environment
                .getExternalStorageDirectory()
                + "/OChat/")) {
            File mfile = new File(Environment
                    .getExternalStorageDirectory()
                    + "/OChat/", TEMP_FILE_NAME);
            // 照片的路径
            mPhotoPath = Environment.getExternalStorageDirectory() + "/OChat/" + TEMP_FILE_NAME;
            // 创建指向照片的Uri
            Uri mUri = Uri.fromFile(mfile);
            TakePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
            // 启动拍照
            startActivityForResult(TakePictureIntent,
                    PROFILE_PHOTO_CAMERA_REQUEST);
        }
    }

    /**
     * 调用系统图库获取图片
     */
    private void getImageFromGallery() {
        // Below KITKAT the picker uses ACTION_GET_CONTENT limited to image/jpeg; from KITKAT on it
        // uses ACTION_PICK on the external images collection. Both return under the same gallery
        // request code.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent it = new Intent();
            it.setType("image/jpeg");
            it.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(it, PROFILE_PHOTO_GALLERY_REQUEST);
        } else {
            Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(it, PROFILE_PHOTO_GALLERY_REQUEST);
        }
    }

    /**
     * Both branches end in startPhotoZoom; the gallery branch works from the returned uri, and the
     * camera branch works from the fixed temp file.
     */
    private void doChoose(boolean isLocalPic, Intent data) {
        if (isLocalPic) {
            // 本地图片
            originalImage(data, isLocalPic);
        } else {
            // 相机
            String imgpath = (Environment.getExternalStorageDirectory() + "/OChat/" + TEMP_FILE_NAME);
                // The extension starts at the first "." in the full path. For example,
                // "/storage/emulated/0/OChat/header.jpg" gives ".jpg" when no earlier part of the
                // path contains a dot.
                if (FeatureFunction.isPic(imgpath.substring(
                        imgpath.indexOf("."), imgpath.length()))) {
                    // 选照片操作
                    startPhotoZoom(Uri.fromFile(new File(imgpath)));
                }
        }
    }

    private void originalImage(Intent data, Boolean isLocalPic) {
        // A uri with an authority, such as a content uri from the picker, is cropped directly. A
        // uri without one is treated as a file path and is cropped only if its extension passes
        // isPic.
        Uri uri = data.getData();
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            startPhotoZoom(data.getData());
        } else {
            LogHelper.d("may", "path=" + uri.getPath());
            String path = uri.getPath();
            // The extension here comes from the last "."; for example, "/sdcard/DCIM/a.png" gives
            // ".png".
            if (FeatureFunction.isPic(path.substring(
                    path.lastIndexOf("."), path.length()))) {
                // 选照片操作
                startPhotoZoom(uri);
            }
        }
    }

    /**
     * 调用系统图片剪裁功能
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the system cropper for a 1:1 crop scaled to 180×180. Because return-data is true,
        // the bitmap comes back in the result extras under "data", which the
        // PROFILE_GET_BITMAP_REQUEST case reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // 设置宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 设置裁剪图片宽高
        intent.putExtra("outputX", 180);
        intent.putExtra("outputY", 180);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PROFILE_GET_BITMAP_REQUEST);
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there. The worker threads in this class post to it to update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by editCheckUser when verifyNetwork reports no network, before any thread
                // starts.
                case 11306: // no network
                    hideProgressDialog();
                    showToast(R.string.network_error);
                    break;
                // Falls back to the timeout text when obj is null or empty; the only sender here
                // posts an empty message, so the timeout text is what gets shown.
                case 11307: // request error, optional message in obj
                    hideProgressDialog();
                    String msgs = (String) msg.obj;
                    if (msgs == null || msgs.equals("")) {
                        msgs = getString(R.string.timeout);
                    }
                    showToast(msgs);
                    break;
                case 11113: // avatar submitted
                    hideProgressDialog();
                    // arg1 carries the "data" value from the edit response, and only the value 3
                    // marks the avatar as pending and refreshes the score. obj carries the "Score"
                    // int, boxed.
                    if (msg.arg1 == 3) {
                        head_name_off.setText(getString(R.string.intgral_dsh));
                        if (!TextUtils.isEmpty(msg.obj.toString())){
                            msg.obj.toString().equals("0");
                        }
                        GetMyScore();
                    }
                    break;
                case 1900: // sex updated
                    sex_layout.setEnabled(false);
                    sex_left.setVisibility(View.GONE);
                    mSex.setVisibility(View.VISIBLE);
                    // msg.obj is the "1" or "2" string passed to updateusersex; it is parsed to an
                    // int, saved into the stored login, and the settings tab is asked to refresh.
                    Login login = getLoginInfo();
                    login.sex = Integer.parseInt((String) msg.obj);
                    GalriTraCommon.saveLoginResult(mContext, login);
                    StringsApp.getInstance().updateSettingTab();
                    if ("1".equals((String) msg.obj)) {
                        mSex.setText(getString(R.string.men));
                    } else if ("2".equals(msg.obj)){
                        mSex.setText(getString(R.string.women));
                    }
                    // Reads the response that the worker thread stored in ostateNomalEntity before
                    // it posted this message.
                    if (!TextUtils.isEmpty(ostateNomalEntity.data.optString("AddScore"))) {
                        ostateNomalEntity.data.optString("AddScore").equals("0");
                    }
                    break;
                // Posted by editCheckUser when the upload returns an empty result or the score
                // edit returns a non-zero code.
                case 11818: // upload or edit failed
                    hideProgressDialog();
                    showToast(R.string.remark_friend_failed);
                    break;
                case INTEGRALGET:
                    hideProgressDialog();
                    // New entries are appended to userInfos rather than replacing them. Types
                    // "UserFaceImg", "UserName" and "UserSin" disable their row and set its status
                    // text, using intgral_dsh for status 1 and sample_manager_4 otherwise; other
                    // types are ignored.
                    userInfos.addAll(ostateEntityList.objs);
                    if (userInfos.size() > 0) {
                        for (int k = 0; k < userInfos.size(); k++){
                            if (userInfos.get(k).getType().equals("UserFaceImg")){
                                wallet_filter_type_recharge_row.setEnabled(false);
                                if (userInfos.get(k).getStatus() == 1){
                                    head_name_off.setText(getString(R.string.intgral_dsh));
                                }else {
                                    head_name_off.setText(getString(R.string.sample_manager_4));
                                }
                            }else if (userInfos.get(k).getType().equals("UserName")){
                                namelayout.setEnabled(false);
                                if (userInfos.get(k).getStatus() == 1){
                                    person_name_off.setText(getString(R.string.intgral_dsh));
                                }else {
                                    person_name_off.setText(getString(R.string.sample_manager_4));
                                }
                            }else if (userInfos.get(k).getType().equals("UserSin")){
                                signlayout.setEnabled(false);
                                if (userInfos.get(k).getStatus() == 1){
                                    sing_off.setText(getString(R.string.intgral_dsh));
                                }else {
                                    sing_off.setText(getString(R.string.sample_manager_4));
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Filled only in the INTEGRALGET case; it holds the review status entries that decide the
     * avatar, name and signature row states.
     */
    private List<UserStatusEntity> userInfos = new ArrayList<>();
    /**
     * Reuses the picture dialog layout: the camera button becomes "men" and sends "1", and the
     * gallery button becomes "women" and sends "2".
     */
    private void showSexDialg(Context ctx) {
        final Dialog dlg = new Dialog(ctx, R.style.MMThem_DataSheet);
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.choose_picture_dialog, null);
        layout.setMinimumWidth(10000);
        Button man = (Button) layout.findViewById(R.id.camera);
        Button girl = (Button) layout.findViewById(R.id.gallery);
        Button cancelBtn = (Button) layout.findViewById(R.id.cancelbtn);
        man.setText(getString(R.string.men));
        girl.setText(getString(R.string.women));
        cancelBtn.setText(getString(R.string.cancel));

        man.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The update starts on its own thread before the dialog closes; the row changes
                // only when message 1900 arrives.
                updateusersex("1");
                dlg.dismiss();
            }
        });

        girl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateusersex("2");
                dlg.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        Window window = dlg.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -1000;
        lp.gravity = Gravity.BOTTOM;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.setContentView(layout);
        dlg.show();
    }

    /**
     * Sends the chosen value in the sex slot of O2OEditProfileNew with op "sex". Only a response
     * with code 0 posts message 1900; any other code or a GalriTraException posts nothing, so the
     * row stays clickable.
     */
    public void updateusersex(final String result){
        new Thread(){
            @Override
            public void run() {
                super.run();
                Message message = new Message();
                try {
                    String s = GalriTraCommon.getGalriTraInfo().O2OEditProfileNew(getLoginInfo(),"","",result,"","","","","sex");
                    // The response is stored in the shared field before the message is sent,
                    // because handler case 1900 reads it.
                    ostateNomalEntity = new OstateNomalEntity(s);
                    if (ostateNomalEntity != null){
                        if (ostateNomalEntity.code == 0){
                            message.obj = result;
                            message.what = 1900;
                            addPowerNum = ostateNomalEntity.data.optInt("AddPowerNum ");
                            // The reward dialog is built with the amount wrapped in the word_color
                            // format string and a trailing line break.
                            if (addPowerNum != 0){
                                SilkDialog.showAddSilkDialog(mContext,mContext.getString(R.string.silk_power_)+String.format(mContext.getString(R.string.word_color),"&#160+"+addPowerNum)+" <br/>");
                            }
                            mHandler.sendMessage(message);
                        }
                    }
                } catch (GalriTraException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Runs in two steps on a worker thread: updataImage uploads the file and returns a string, and
     * EditUserInfoAddScore submits that string under op. Code 0 posts 11113; an empty upload
     * result or a non-zero code posts 11818.
     */
    private void editCheckUser(final String op, final String content) {
        if (GalriTraCommon.verifyNetwork(mContext)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        String uploadResult = GalriTraCommon.getGalriTraInfo().updataImage(content);
                        // An empty upload result stops before the score edit, so a failed upload
                        // never reaches EditUserInfoAddScore.
                        if (TextUtils.isEmpty(uploadResult)) {
                            mHandler.sendEmptyMessage(11818);
                            return;
                        }
                        // success
                        String s = GalriTraCommon.getGalriTraInfo().EditUserInfoAddScore(
                                op,
                                uploadResult);
                        OstateNomalEntity entity = new OstateNomalEntity(s);
                        if (entity.code == 0) {
                            Message message = new Message();
                            message.what = 11113;
                            JSONObject object = new JSONObject(s);
                            // arg1 comes from "data" and obj from "Score" inside the response
                            // data; handler case 11113 acts only when arg1 is 3.
                            message.arg1 = entity.data.optInt("data");
                            message.obj = entity.data.optInt("Score");
                            mHandler.sendMessage(message);
                        } else {
                            mHandler.sendEmptyMessage(11818);
                        }
                    } catch (GalriTraException e) {
                        e.printStackTrace();
                        // Only GalriTraException reports an error to the user. A JSONException is
                        // logged, and no message is sent, so the progress dialog stays up.
                        mHandler.sendEmptyMessage(11307);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            mHandler.sendEmptyMessage(11306);
        }
    }
}
