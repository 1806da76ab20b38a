/*
 * Shows the signed-in user's account details from stored preferences and lets the user change
 * them. findView wires the rows, initData fills the labels from PreferenceUtils, and onResume
 * refills them so edits made in the nickname, gender, email and phone screens show up on return.
 * Head image and birthday are edited here. A picked or captured image is shown at once and
 * uploaded by updateLog. A chosen birthday is checked against today, then sent with the RxJava
 * API, and is written back to preferences only after the server accepts it.
 */
package com.da.lon.wang.xlg.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.da.lon.wang.xlg.MyApplication;
import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.bean.ModifyPhotoBean;
import com.da.lon.wang.xlg.http.HttpLoader;
import com.da.lon.wang.xlg.imgupload.ImageInfo;
import com.da.lon.wang.xlg.util.LogUtils;
import com.da.lon.wang.xlg.util.MyBitmapFactory;
import com.da.lon.wang.xlg.util.PreferenceUtils;
import com.da.lon.wang.xlg.util.ToastUtils;
import com.da.lon.wang.xlg.util.WebViewUtil;
import com.da.lon.wang.xlg.util.XLGDataUtils;
import com.da.lon.wang.xlg.view.RoundImageView;
import com.galritra.selection.httplibrary.ApiException;
import com.galritra.selection.httplibrary.BaseObserver;
import com.galritra.selection.httplibrary.HttpRxObservable;
import com.galritra.selection.httplibrary.api.ApiUtils;
import com.galritra.selection.mvp.BasePresenter;
import com.galritra.selection.mvp.BaseToolbarActivity;
import com.galritra.selection.util.StringTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

public class SettingInfoActivity extends BaseToolbarActivity {

    /**
     * Value labels filled by initData and updated by upBirthDate; the RelativeLayout rows below
     * are the click targets that lead to each edit.
     */
    TextView setting_nink_name, setting_email,
            setting_gender, setting_birthday,
            setting_phone;
    RoundImageView setting_log;

    RelativeLayout set_log, set_nink_name,
            set_gender, set_birthday;

    /**
     * Head-image address read from preferences once in initData(Bundle); it is not reloaded on
     * resume.
     */
    private String log;
    /**
     * Captured once when the screen is created and used by upBirthDate as "today" for the
     * future-date check.
     */
    private Calendar calendar;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // When no "head_log" is stored, the image view keeps its layout default and Picasso is not
        // called.
        log = PreferenceUtils.getInstance().getSettingStr("head_log", "");
        if(!TextUtils.isEmpty(log)){
            MyApplication.loadImageByPicasso(this, log,
                    null, setting_log,
                    90, 90, 1);
        }

        calendar = Calendar.getInstance();
        initData();
    }

    /**
     * Reads every field fresh from preferences on each call, so it also refreshes the labels after
     * the edit screens return. Empty stored values leave the current label text as it is.
     */
    private void initData(){
        String setting_nink_name_s = PreferenceUtils.getInstance().getSettingStr("user_name", "");
        String setting_gender_s = PreferenceUtils.getInstance().getSettingStr("user_sex", "");
        String setting_birthday_s = PreferenceUtils.getInstance().getSettingStr("birthday", "");
        if(setting_nink_name_s != null && !"".equals(setting_nink_name_s)){
            setting_nink_name.setText(setting_nink_name_s);
        }
        if(setting_gender_s != null && !"".equals(setting_gender_s)){
            String gender = "";
            // Stored codes map "0" to female, "1" to male and "2" to unknown. Any other code
            // leaves gender as "", so the label is cleared.
            switch (setting_gender_s){
                case "0":
                    gender = getString(R.string.female);
                    break;
                case "1":
                    gender = getString(R.string.male);
                    break;
                case "2":
                    gender = getString(R.string.unknown);
                    break;
            }
            setting_gender.setText(gender);
        }
        if(setting_birthday_s != null && !"".equals(setting_birthday_s)){
            setting_birthday.setText(setting_birthday_s);
        }

        // Email is always set, even when empty, unlike the fields above.
        setting_email.setText(PreferenceUtils.getInstance().getSettingStr("email", ""));
        // The phone is shown with its stored "editkey" prefix; for example editkey "12" and phone
        // "3456" display as "+12-3456". With no phone stored, the label keeps its default text.
        if(!TextUtils.isEmpty(PreferenceUtils.getInstance().getSettingStr("phone", ""))){
            setting_phone.setText("+"+PreferenceUtils.getInstance().getSettingStr("editkey", "") +
                "-"+PreferenceUtils.getInstance().getSettingStr("phone", ""));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    protected void setRootView() {
        setContentView(R.layout.setting_info_activity);
    }

    /**
     * 上传头像
     */
    private void updateLog(String path) throws FileNotFoundException {
        try{
            HttpLoader<ModifyPhotoBean> loader =
                new HttpLoader<ModifyPhotoBean>(
                    this, "http://api.shop.example/User-userhpedit", ModifyPhotoBean.class);

            AjaxParams params = new AjaxParams();
            // The token is the MD5 of the controller name, the app key string and the action name
            // joined in that order.
            params.put("token", XLGDataUtils.encrypt2MD5
                    ("User" + "APP_KEY_PLACEHOLDER" + "userhpedit"));
            File saveFile = MyBitmapFactory.saveMyBitmap("compressImage.jpg",
                    MyBitmapFactory.getMatrixImage(path));
            if(saveFile == null) return;
            params.put("file", saveFile);

            loader.setManagerListener(new HttpLoader.OnWebLoadListener<ModifyPhotoBean>() {
                @Override
                public void OnStart() {

                }

                @Override
                public void OnError(String msg) {

                }

                @Override
                public void onSuccess(ModifyPhotoBean modifyPhotoBean) {
                    if (modifyPhotoBean == null) return;
                    // The server message is shown as a toast only when the code equals "000000".
                    if(modifyPhotoBean.getCode().equals("000000")){
                        ToastUtils.showShort(SettingInfoActivity.this, modifyPhotoBean.getMessage());
                    }
                }
            });

            loader.loadData(params);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onWidgetClick(View view){
        Intent intent = null;
        switch(view.getId()){
            // The upload limit is set to one and the shared imageInfos list is emptied before the
            // picker dialog opens. That way onActivityResult reads only this pick from index 0,
            // never images left over from an earlier selection.
            case R.id.set_log:
                //设置头像
                HomeActivity.uploadMaxNum = 1;
                MyApplication.getInstance().imageInfos.clear();
                WebViewUtil.showsettingHeadLogDialog(this);
                break;
            case R.id.set_nink_name:
                //修改昵称
                intent = new Intent(this, UpdateNinkNameActivity.class);
                break;
            case R.id.set_gender:
                //提交性别
                intent = new Intent(this, UpdateGenderActivity.class);
                break;
            // The current email label is passed as "data" only when it is non-empty. The flag
            // false tells the shared edit screen that this is the email case.
            case R.id.set_email:
                intent = new Intent(this, PhoneAndEmailEditActivity.class);
                String emailStr = setting_email.getText().toString();
                if(!StringTool.isEmpty(emailStr)){
                    intent.putExtra("data", emailStr);
                }
                intent.putExtra("is_phone_change", false);
                break;
            case R.id.set_phone:
                intent = new Intent(this, PhoneAndEmailEditActivity.class);
                // The raw stored phone is passed, not the "+prefix-" text shown in the label.
                String phoneStr = PreferenceUtils.getInstance().getSettingStr("phone", "");
                if(!StringTool.isEmpty(phoneStr)){
                    intent.putExtra("data", phoneStr);
                }
                intent.putExtra("is_phone_change", true);
                break;
            case R.id.set_birthday:
                //更改出生年月日
                showDatePickerDialog();
                break;
        }

        if(intent != null){
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Both leaving paths, back here and closeActivity below, report RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        //获取从相册获取图片
        try{
            // Request 1000 is the album. The chosen images come back through MyApplication's
            // imageInfos list, which onWidgetClick cleared before the pick, rather than through
            // the result Intent.
            if (requestCode == 1000) { //相册
                if (resultCode == RESULT_OK) {
                    LogUtils.v(R.string.user_Photograph_cancel);
                } else if (resultCode == RESULT_CANCELED) {
                    //返回图片集合
                    List<ImageInfo> resultList =
                            MyApplication.getInstance().imageInfos;
                    if (resultList != null && resultList.isEmpty()) {
                        return;
                    }

                    // The preview is set before the upload starts, so the new image shows even if
                    // the upload later fails.
                    setting_log.setImageBitmap(MyBitmapFactory.getMatrixImage(resultList.get(0).path));
                    updateLog(resultList.get(0).path);
                }
            } else if (requestCode == 2000) {//摄像
                //拍取头像
                if (resultCode == RESULT_OK) {
                    // For the camera (request 2000), the file path comes from WebViewUtil, where
                    // the photo was saved. It does not come from the returned Intent.
                    String picPath = WebViewUtil.getPhotoPath();

                    setting_log.setImageBitmap(MyBitmapFactory.getMatrixImage(picPath));
                    updateLog(picPath);

                } else if (resultCode == RESULT_CANCELED) {
                    LogUtils.v(R.string.user_Photograph_cancel);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void showDatePickerDialog() {
        // When nothing is stored, the picker opens at 1960-1-1. A stored year earlier than 1960 is
        // raised to 1960; for example "1955" opens at 1960.
        String bbyear = PreferenceUtils.getInstance().getSettingStr("birth_year", "1960");
        int birth_year = Integer.parseInt(bbyear);

        if(birth_year < 1960){
            birth_year = 1960;
        }

        // Stored months are 1-based, while DatePickerDialog uses 0-based months. So one is
        // subtracted when opening and added back in onDateSet. For example, stored "3" opens at
        // index 2 (March), and picking March passes 3 to upBirthDate.
        int birth_month = Integer.parseInt(PreferenceUtils.getInstance().getSettingStr("birth_month", "1"));
        int birth_day = Integer.parseInt(PreferenceUtils.getInstance().getSettingStr("birth_day", "1"));

        DatePickerDialog dateDialog = new DatePickerDialog(this,
                AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                upBirthDate(year, monthOfYear + 1, dayOfMonth);
            }
        }, birth_year, birth_month - 1, birth_day);
        dateDialog.show();
    }

    /**
     * 上传出生日期
     */
    private void upBirthDate(final int year, final int monthOfYear,
                             final int dayOfMonth) {
        // The picked date and "today" both go through the same Date(int,int,int) constructor with
        // 1-based months. Only their relative order matters for the check below.
        int nowYear = calendar.get(Calendar.YEAR);
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        //日期过滤
        Date timestamp = new Date(year, monthOfYear, dayOfMonth);
        Date now = new Date(nowYear, nowMonth, nowDay);

        // A date after today shows a toast and returns without any request or preference change.
        if (timestamp.getTime() > now.getTime()) {
            showToast(getString(R.string.user_info_datemax));
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("birth_year", "" + year);
        map.put("birth_month", "" + monthOfYear);
        map.put("birth_day", "" + dayOfMonth);
        // The "editkey" value "birth" tells the shared user-data call which field the other
        // entries update.
        map.put("editkey", "birth");

        HttpRxObservable.getObservable(ApiUtils.getApiService().upUserData(map), this).subscribe(new BaseObserver<JSONObject>(this) {
            @Override
            public void onHandleSuccess(JSONObject jsonObject) {
                // Preferences are written only after the server accepts the change. The combined
                // "birthday" string has no zero padding; for example 1990, 3 and 7 store
                // "1990-3-7", which initData shows on later opens.
                PreferenceUtils.getInstance().SetSettingString("birth_year", "" + year);
                PreferenceUtils.getInstance().SetSettingString("birth_month", "" + monthOfYear);
                PreferenceUtils.getInstance().SetSettingString("birth_day", "" + dayOfMonth);
                PreferenceUtils.getInstance().SetSettingString("birthday", year + "-" + monthOfYear +
                        "-" + dayOfMonth);
                setting_birthday.setText(year + "-" + monthOfYear + "-" + dayOfMonth);

            }
        });
    }

    @Override
    protected void closeActivity() {
        setResult(RESULT_OK);
        super.closeActivity();
    }

    @Override
    public void showNetError(ApiException e) {
    }

    @Override
    protected void findView() {
        // Registers this activity as the click listener for every editable row. The same view ids
        // are switched on in onWidgetClick. Email and phone rows are not kept in fields because
        // only their click matters.
        setCenterTitle(getString(R.string.my_account));

        setting_log = (RoundImageView)findViewById(R.id.setting_log);
        set_log = (RelativeLayout)findViewById(R.id.set_log);
        set_nink_name = (RelativeLayout)findViewById(R.id.set_nink_name);
        set_gender = (RelativeLayout)findViewById(R.id.set_gender);
        set_birthday = (RelativeLayout)findViewById(R.id.set_birthday);
        findViewById(R.id.set_email).setOnClickListener(this);
        findViewById(R.id.set_phone).setOnClickListener(this);

        setting_nink_name = (TextView)findViewById(R.id.setting_nink_name);
        setting_gender= (TextView)findViewById(R.id.setting_gender);
        setting_birthday = (TextView)findViewById(R.id.setting_birthday);
        setting_phone = (TextView)findViewById(R.id.setting_phone);
        setting_email = (TextView)findViewById(R.id.setting_email);

        set_log.setOnClickListener(this);
        set_nink_name.setOnClickListener(this);
        set_gender.setOnClickListener(this);
        set_birthday.setOnClickListener(this);


    }

    @Override
    public void getDataFromServer() {

    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }
}
