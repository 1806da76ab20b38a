/*
 * Runs an identity verification form that loads the user's saved record and audit status, lets the
 * user edit names, nationality, ID type and number and three photos, then submits them. The base
 * class hooks split the setup: initData stores the context, initView binds views and builds the
 * example pagers, and initVoid wires listeners and finally calls getData, so initVoid depends on
 * the fields that initView binds. The country picker and the three photo pickers return through
 * onActivityResult by request code. Each picked photo is uploaded first, and only the returned
 * server path is kept in frontPath, backPath or selfiePath, which onSubmit later sends. The audit
 * code from the server decides which buttons stay enabled and whether the form sections are
 * hidden.
 */
package com.galritra.activity.silk.kyc;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.mine.AppSuccessActivity;
import com.galritra.activity.regist.CountryListActivity;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.AsyncTask;
import com.galritra.global.GalriTraCommon;
import com.galritra.ilistener.ImageAnimationListener;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.StringHelper;
import com.galritra.view.circlepagerselecter.CirclePageIndicator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class KYCActivity extends GalritraBaseSwipeActivity {
    /**
     * Set to this activity in initData and used inside the anonymous listeners and callbacks,
     * where this would refer to the listener rather than the activity.
     */
    Context context;
    TextView nationalityText;
    EditText firstNameEdit;
    EditText lastNameEdit;
    /**
     * Nationality code sent by onSubmit, filled either from the saved record in getData or from
     * the country picker result; it stays null if neither supplies one.
     */
    String countryCode;
    Spinner identificationSpinner;
    EditText identificationNumberEdit;
    ImageView frontImage,backImage,selfieImage;
    View frontImageButton,backImageButton,selfieImageButton;
    Button resetBtn;
    Button submitBtn;
    /**
     * frontPath, backPath and selfiePath hold the three photos as returned by the server (on
     * load) or by updataImage (after upload); checkData needs all three non-empty.
     */
    String frontPath,backPath,selfiePath;
    @Override
    protected void initData() {
        super.initData();
        context = this;
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_kyc;
    }

    @Override
    protected void initView() {
        initPager();
        setNavigationTitle(R.string.kyc_confirm);
        firstNameEdit = (EditText) getView(R.id.kyc_e_1);
        lastNameEdit = (EditText) getView(R.id.kyc_e_2);
        nationalityText = (TextView) getView(R.id.kyc_e_3);
        identificationSpinner = (Spinner)getView(R.id.kyc_e_4);
        identificationNumberEdit = (EditText)getView(R.id.kyc_e_5);
        resetBtn = (Button)getView(R.id.kyc_reset);
        submitBtn = (Button)getView(R.id.kyc_submit);
        frontImage = (ImageView)getView(R.id.kyc_f2_img);
        backImage = (ImageView)getView(R.id.kyc_f3_img);
        selfieImage = (ImageView)getView(R.id.kyc_f4_img);
        frontImageButton = getView(R.id.kyc_img_btn_f2);
        backImageButton = getView(R.id.kyc_img_btn_f3);
        selfieImageButton = getView(R.id.kyc_img_btn_f4);
    }

    /**
     * Wires the listeners and the spinner before getData runs, so the loaded record can set a
     * spinner position and the text fields as soon as it arrives.
     */
    @Override
    protected void initVoid() {
        super.initVoid();
        // One shared watcher runs checkData after any edit to these three fields, including text
        // set from code in getData and reSet.
        firstNameEdit.addTextChangedListener(textWatcher);
        lastNameEdit.addTextChangedListener(textWatcher);
        identificationNumberEdit.addTextChangedListener(textWatcher);
        // The order of these labels must match identificationTypes in getData and onSubmit, because
        // the selected position is used as an index into that array.
        String[] identificationList = new String[]{getString(R.string.identity_card),getString(R.string.passport),getString(R.string.driving_license)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.activity_kycspinner_text,identificationList);
        identificationSpinner.setAdapter(adapter);

        // Opens the country list with request code 1001, passing the logged-in user's country
        // name; the chosen name and code come back in onActivityResult.
        nationalityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CountryListActivity.class);
                intent.putExtra("O2Ocountry", getLoginInfo().userCountryName);
                intent.putExtra("intent", "14");
                startActivityForResult(intent, 1001);
            }
        });
        // The three photo listeners differ only in request code: 1002 front, 1003 back, 1004
        // selfie. Each asks the gallery for a single image and for its file path, and
        // onActivityResult uses the code to pick the slot.
        View.OnClickListener frontClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GalleryMoreActivity.class);
                intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", 1);
                intent.putExtra("flag", "returnpath");
                startActivityForResult(intent, 1002);
            }
        };
        // The preview image and its separate button open the same picker, so tapping either
        // replaces the same photo.
        frontImage.setOnClickListener(frontClickListener);
        frontImageButton.setOnClickListener(frontClickListener);
        View.OnClickListener backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GalleryMoreActivity.class);
                intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", 1);
                intent.putExtra("flag", "returnpath");
                startActivityForResult(intent, 1003);
            }
        };
        backImage.setOnClickListener(backClickListener);
        backImageButton.setOnClickListener(backClickListener);
        View.OnClickListener selfieClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GalleryMoreActivity.class);
                intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", 1);
                intent.putExtra("flag", "returnpath");
                startActivityForResult(intent, 1004);
            }
        };
        selfieImage.setOnClickListener(selfieClickListener);
        selfieImageButton.setOnClickListener(selfieClickListener);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reSet();
            }
        });

        getData();
    }

    /**
     * Fetches the user's record on the IO scheduler and applies it on the main thread. When a
     * record exists it fills the form and the previews. The status badge and button states are
     * then set from the audit code in every case, so a user with no record still sees a status.
     * Errors go to ActionThrowable and leave the form unchanged.
     */
    private void getData(){
        RestAPI.getInstance().galriTraService().GetKYC(getLoginInfo().userID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<KYCEntity>>() {
                    @Override
                    public void call(ResponseData<KYCEntity> response) {
                        KYCData kycData = response.data.kycData;
                        if(kycData != null){
                            firstNameEdit.setText(kycData.firstName);
                            lastNameEdit.setText(kycData.lastName);
                            nationalityText.setText(kycData.nationality);
                            countryCode = kycData.nationalityCode;
                            // server-side identification types, in spinner order
                            String[] identificationTypes = {"IDENTITY CARD", "PASSPORT", "DRIVING LICENSE"};
                            // An unknown or missing type falls back to position 0. For example,
                            // "PASSPORT" matches at i=1 and selects the second label.
                            int index = 0;
                            for(int i=0;i<identificationTypes.length;i++){
                                if(identificationTypes[i].equals(kycData.identificationType)){
                                    index = i;
                                }
                            }
                            identificationSpinner.setSelection(index);
                            identificationNumberEdit.setText(kycData.identificationNumber);

                            // The server paths are stored unchanged, so a resubmission without new
                            // photos sends the same paths that were loaded.
                            frontPath = kycData.photoFrontSide;
                            backPath = kycData.photoBackSide;
                            selfiePath = kycData.photoSelfie;
                            ImageLoader.getInstance().displayImage(frontPath, frontImage, ImageOptionsBuilder.getInstance().getNomalOptions(), new ImageAnimationListener(context));
                            // A white background marks a slot that holds a photo; reSet turns it
                            // back to transparent.
                            frontImage.setBackgroundResource(R.color.white);
                            ImageLoader.getInstance().displayImage(backPath, backImage, ImageOptionsBuilder.getInstance().getNomalOptions(), new ImageAnimationListener(context));
                            backImage.setBackgroundResource(R.color.white);
                            ImageLoader.getInstance().displayImage(selfiePath, selfieImage, ImageOptionsBuilder.getInstance().getNomalOptions(), new ImageAnimationListener(context));
                            selfieImage.setBackgroundResource(R.color.white);
                        }

                        TextView statusIcon = (TextView)getView(R.id.kyc_statue_icon);
                        // Codes 1 and 2 disable submit, and only 2 also disables reset and hides
                        // the five form sections. Any code outside 0 to 3 leaves the badge as the
                        // layout defines it.
                        switch (response.data.audit){
                            case 0://未认证
                                statusIcon.setBackgroundResource(R.mipmap.icon_unverified);
                                statusIcon.setText(R.string.unverified);
                                break;
                            case 1://认证中
                                statusIcon.setBackgroundResource(R.mipmap.icon_unverified);
                                statusIcon.setText(R.string.in_verification);
                                submitBtn.setEnabled(false);
                                break;
                            case 2://已通过
                                statusIcon.setBackgroundResource(R.mipmap.icon_kyc_finish);
                                statusIcon. setText(R.string.verification_passed);
                                submitBtn.setEnabled(false);
                                resetBtn.setEnabled(false);
                                // Giving the cover view a click listener makes it clickable, so it
                                // consumes the taps it receives.
                                getView(R.id.cover_view).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                getView(R.id.kyc_f1).setVisibility(View.GONE);
                                getView(R.id.kyc_f2).setVisibility(View.GONE);
                                getView(R.id.kyc_f3).setVisibility(View.GONE);
                                getView(R.id.kyc_f4).setVisibility(View.GONE);
                                getView(R.id.kyc_f5).setVisibility(View.GONE);
                                ((TextView)getView(R.id.kyc_notice_text)).setText(R.string.kyc_success_notice);
                                break;
                            case 3://认证没有通过
                                statusIcon.setBackgroundResource(R.mipmap.icon_unverified);
                                statusIcon.setText(R.string.verification_faild);
                                ((TextView)getView(R.id.kyc_notice_text)).setText(R.string.you_have_not_yet_);
                                break;
                        }
                    }
                },new ActionThrowable());
    }
    /**
     * Creates three example pagers, each with its own adapter and indicator. The first two show
     * two images each and the third shows one. The locals are reassigned for each pager.
     */
    private void initPager(){
        ViewPager pager = (ViewPager)getView(R.id.kyc_f2_vp);
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.mipmap.icon_card_1);
        ids.add(R.mipmap.icon_card_1_inside);
        KYCExampleAdapter adapter = new KYCExampleAdapter(ids);
        pager.setAdapter(adapter);
        CirclePageIndicator pagerIndicator = (CirclePageIndicator)getView(R.id.kyc_f2_vp_cpi);
        pagerIndicator.setViewPager(pager);

         pager = (ViewPager)getView(R.id.kyc_f3_vp);
         ids = new ArrayList<Integer>();
        ids.add(R.mipmap.icon_card_2);
        ids.add(R.mipmap.icon_card_2_inside);
         adapter = new KYCExampleAdapter(ids);
        pager.setAdapter(adapter);
         pagerIndicator = (CirclePageIndicator)getView(R.id.kyc_f3_vp_cpi);
        pagerIndicator.setViewPager(pager);

        pager = (ViewPager)getView(R.id.kyc_f4_vp);
        ids = new ArrayList<Integer>();
        ids.add(R.mipmap.icon_card_3);
        adapter = new KYCExampleAdapter(ids);
        pager.setAdapter(adapter);
        pagerIndicator = (CirclePageIndicator)getView(R.id.kyc_f4_vp_cpi);
        pagerIndicator.setViewPager(pager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return here and change nothing.
        if(resultCode != RESULT_OK)
            return;
        switch (requestCode){
            case 1001:
                // The name and code are replaced together, so the displayed nationality and the
                // code that gets submitted stay matched.
                nationalityText.setText(data.getStringExtra("country"));
                countryCode = data.getStringExtra("code");
                break;
            case 1002:
            case 1003:
            case 1004:
                ArrayList<String> paths = data.getStringArrayListExtra("pathlist");
                // Only the first returned path is used, and an empty list changes nothing.
                if (paths.size()> 0) {
                    updateIme(requestCode,paths.get(0));
                }
                break;
        }
    }

    /**
     * Uploads the picked file off the main thread, then stores the returned server path in the
     * slot chosen by the request code; the preview is loaded from the local file. A failed upload
     * shows the network error and changes neither.
     */
    private void updateIme(final int code,final String path) {
        new AsyncTask<Object, Object, String>() {

            @Override
            protected String doInBackground(Object... params) throws UnsupportedEncodingException {
                try {
                    // Any upload failure is caught and yields null; onPostExecute then shows the
                    // network error and keeps the earlier photo and path.
                    return GalriTraCommon.getGalriTraInfo().updataImage(path);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String uploadedUrl) {
                // A null or empty result, including the null returned after an upload exception,
                // only shows the error toast.
                if (StringHelper.isNullOrEmpty(uploadedUrl)) {
                    showToast(R.string.network_error);
                    return;
                }
                switch (code){
                    case 1002:
                        frontPath = uploadedUrl;
                        ImageLoader.getInstance().displayImage("file://" + path, frontImage, ImageOptionsBuilder.getInstance().getNomalOptions(), new ImageAnimationListener(context));
                        frontImage.setBackgroundResource(R.color.white);
                        break;
                    case 1003:
                        backPath = uploadedUrl;
                        ImageLoader.getInstance().displayImage("file://" + path, backImage, ImageOptionsBuilder.getInstance().getNomalOptions(), new ImageAnimationListener(context));
                        backImage.setBackgroundResource(R.color.white);
                        break;
                    case 1004:
                        selfiePath = uploadedUrl;
                        ImageLoader.getInstance().displayImage("file://" + path, selfieImage, ImageOptionsBuilder.getInstance().getNomalOptions(), new ImageAnimationListener(context));
                        selfieImage.setBackgroundResource(R.color.white);
                        break;
                }

            }
        }.execute();
    }

    /**
     * Returns true only when the two names, the nationality text, the selected label and the ID
     * number are non-empty and all three photo paths are set. On success it also enables the reset
     * button. The callers shown here ignore the returned value, so the visible effect is that
     * reset becomes enabled once the form is complete.
     */
    private boolean checkData(){
        if(firstNameEdit.getText().toString().length()==0
        ||lastNameEdit.getText().toString().length()== 0
        ||nationalityText.getText().toString().length() == 0
        ||StringHelper.isNullOrEmpty((String)identificationSpinner.getSelectedItem())
        ||identificationNumberEdit.getText().toString().length() == 0

         || StringHelper.isNullOrEmpty(frontPath)
         || StringHelper.isNullOrEmpty(backPath)
         || StringHelper.isNullOrEmpty(selfiePath)
                )
            return false;
        else {
            resetBtn.setEnabled(true);
            return true;
        }
    }
    /**
     * Only afterTextChanged does any work, once per edit; the other two callbacks are required by
     * the interface.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
           checkData();
        }
    };

    /**
     * Submits the whole form with the stored server photo paths and maps the spinner position to
     * the server type string; for example, position 2 sends "DRIVING LICENSE". The progress dialog
     * shown first is hidden on both the success path and the error path.
     */
    private void onSubmit() {
        showProgressDialog("");
        String[] identificationTypes = {"IDENTITY CARD", "PASSPORT", "DRIVING LICENSE"};
        RestAPI.getInstance().galriTraService().SetKYC(getLoginInfo().userID,
                firstNameEdit.getText().toString(),
                lastNameEdit.getText().toString(),
                nationalityText.getText().toString(),
                countryCode,
                identificationTypes[identificationSpinner.getSelectedItemPosition()],
                identificationNumberEdit.getText().toString(),
                frontPath,backPath,selfiePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<Object>>() {
                    @Override
                    public void call(ResponseData<Object> objectResponseData) {
                        hideProgressDialog();
                        // State code 0 means accepted: submit is disabled so the form cannot be
                        // sent again, and the success screen opens. Any other code shows the
                        // server's message and leaves the form editable.
                        if(objectResponseData.state.code == 0){
                            submitBtn.setEnabled(false);
                            startActivity(new Intent(context, AppSuccessActivity.class)
                                            .putExtra("title", getString(R.string.success))
                                            .putExtra("msg",getString(R.string.kyc_success_msg)));
                        }
                        else {
                            showToast(objectResponseData.state.message);
                        }
                    }
                },new ActionThrowable(){
                    // Runs the shared error handling first and then hides the dialog, which the
                    // default handler does not do here.
                    @Override
                    public void call(Throwable throwable) {
                        super.call(throwable);
                        hideProgressDialog();
                    }
                });
    }
    /**
     * Clears the three text fields and the photos and drops the stored paths, so checkData sees an
     * incomplete form. The nationality, its code and the spinner choice are kept.
     */
    private void reSet(){
        firstNameEdit.setText("");
        lastNameEdit.setText("");
        identificationNumberEdit.setText("");
        frontImage.setImageResource(R.drawable.alp_bg);
        frontImage.setBackgroundResource(R.color.transparent);
        backImage.setImageResource(R.drawable.alp_bg);
        backImage.setBackgroundResource(R.color.transparent);
        selfieImage.setImageResource(R.drawable.alp_bg);
        selfieImage.setBackgroundResource(R.color.transparent);
        frontPath = null;
        backPath = null;
        selfiePath = null;
        checkData();
    }
}
