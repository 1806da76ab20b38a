/*
 * Shows one form for a hall trial application and runs it in one of five modes. The mode is picked
 * in initData from whichever intent extra is present. initVoid then fills the form, from the
 * passed object or from a server request, and sets whether it can be edited. Each field change,
 * photo delete or picker result calls validateInput, which turns the bottom button on or off.
 * apply uploads any local photos, then creates or edits the application; every request made
 * through mSubscriptions is cancelled in onDestroy.
 */
package com.galritra.hall;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.activity.regist.CountryListActivity;
import com.galritra.activity.silk.entity.UploadResult;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.entity.Category;
import com.galritra.entity.Login;
import com.galritra.entity.hall.ChannelHall;
import com.galritra.entity.hall.TrialApplication;
import com.galritra.entity.home.Hall;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.order.AddPhotoView;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.RxBus;
import com.galritra.util.ScreenUtils;
import com.galritra.view.dynamicloadingview.DynamicLoadingAdapter;
import com.galritra.view.dynamicloadingview.DynamicLoadingLayout;
import com.galritra.view.dynamicloadingview.DynamicQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Also serves as the text watcher for the form fields, the photo delete listener for both photo
 * grids, and the click listener for the pickers and the bottom button, so all three routes end in
 * validateInput.
 */
public class ApplyTrialActivity extends GalritraBaseSwipeActivity implements View.OnClickListener, TextWatcher, AddPhotoView.OnPhotoDeleteListener {

    /**
     * Holds the subscriptions for the detail loads and the submit request, so onDestroy can cancel
     * them together before their callbacks touch views that are gone.
     */
    private CompositeSubscription mSubscriptions;

    /**
     * Read-only mode (3) data; after the detail request it is replaced by the full server object,
     * whose id and checkId the nav button handlers use.
     */
    private ChannelHall mChannelHall;
    /**
     * Set from the intent in mode 2 and replaced by the server response in modes 2 and 4; its
     * status decides which buttons appear.
     */
    private TrialApplication mTrialApplication;
    /**
     * Only read in mode 1, where its channelShopID is sent with a new application.
     */
    private Hall mHall;
    /**
     * Form mode: 1 = hall, 2 = trial_application, 3 = channel_hall, 4 = check_id, 5 =
     * channel_hall_id, after the intent extra that sets it; stays 0 when none of them is present,
     * and then no mode branch runs.
     */
    private int mType;
    /**
     * Application id used to load the form in mode 4 and to submit edits in that mode.
     */
    private String mCheckId;
    /**
     * Channel hall id used to load the form in mode 5 and sent as the source hall of the new
     * application.
     */
    private String mChannelHallId;

    private ImageView tv_apply_trial_img;
    private TextView tv_apply_trial_tip;
    private LinearLayout ll_trial_application_status;
    private TextView tv_apply_trial_name;
    private TextView max_category_text;
    private ImageView iv_trial_application_status;
    private View v_divider_hall_images;
    private AddPhotoView gv_hall_image;
    private EditText et_hall_name;
    private TextView tv_hall_address_country;
    private EditText et_hall_address_state;
    private EditText et_hall_address_detail;
    private EditText et_contact_name;
    private EditText et_contact_phone;
    private EditText et_contact_email;
    private EditText et_hall_des;
    private EditText et_channel_scale;
    private EditText et_hall_area;
    private LinearLayout ll_business_hours;
    private TextView tv_business_hours;
    private AddPhotoView gv_business_licence;
    private LinearLayout ll_main_category;
    private View v_divider_dll_category;
    private DynamicLoadingLayout dll_category;
    private Button btn_apply_or_cancel;

    /**
     * Categories picked or loaded for the hall; null until a detail response or the category
     * picker supplies them, and validateInput requires at least one.
     */
    private ArrayList<Category> mCategories;

    /**
     * Layout inflated by the base activity; the ids looked up in initView must exist in it.
     */
    @Override
    protected int mainLayout() {
        return R.layout.activity_apply_trial;
    }

    /**
     * The extras are checked in a fixed order and each one found overwrites mType, so when several
     * are present the last one wins: channel_hall_id beats check_id, which beats channel_hall,
     * then trial_application, then hall.
     */
    @Override
    protected void initData() {
        if (getIntent().getSerializableExtra("hall") != null) {
            mHall = (Hall) getIntent().getSerializableExtra("hall");
            mType = 1;
        }
        if (getIntent().getSerializableExtra("trial_application") != null) {
            mTrialApplication = (TrialApplication) getIntent().getSerializableExtra("trial_application");
            mType = 2;
        }
        if (getIntent().getSerializableExtra("channel_hall") != null) {
            mChannelHall = (ChannelHall) getIntent().getSerializableExtra("channel_hall");
            mType = 3;
        }
        if (getIntent().getStringExtra("check_id") != null) {
            mCheckId = getIntent().getStringExtra("check_id");
            mType = 4;
        }
        if (getIntent().getStringExtra("channel_hall_id") != null) {
            mChannelHallId = getIntent().getStringExtra("channel_hall_id");
            mType = 5;
        }

        // Created here rather than at the field so it exists before initVoid adds the first
        // request to it.
        mSubscriptions = new CompositeSubscription();
    }

    /**
     * Only looks up views; listeners and content are set in initVoid, which reads these fields, so
     * this must run first.
     */
    @Override
    protected void initView() {
        tv_apply_trial_img = (ImageView) findViewById(R.id.tv_apply_trial_img);
        tv_apply_trial_tip = (TextView) findViewById(R.id.tv_apply_trial_tip);
        ll_trial_application_status = (LinearLayout) findViewById(R.id.ll_trial_application_status);
        tv_apply_trial_name = (TextView) findViewById(R.id.tv_apply_trial_name);
        max_category_text = (TextView) findViewById(R.id.max_category_text);
        iv_trial_application_status = (ImageView) findViewById(R.id.iv_trial_application_status);
        v_divider_hall_images = findViewById(R.id.v_divider_hall_images);
        gv_hall_image = (AddPhotoView) findViewById(R.id.gv_hall_image);
        et_hall_name = (EditText) findViewById(R.id.et_hall_name);
        tv_hall_address_country = (TextView) findViewById(R.id.tv_hall_address_country);
        et_hall_address_state = (EditText) findViewById(R.id.et_hall_address_state);
        et_hall_address_detail = (EditText) findViewById(R.id.et_hall_address_detail);
        et_contact_name = (EditText) findViewById(R.id.et_contact_name);
        et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);
        et_contact_email = (EditText) findViewById(R.id.et_contact_email);
        et_hall_des = (EditText) findViewById(R.id.et_hall_des);
        et_channel_scale = (EditText) findViewById(R.id.et_channel_scale);
        et_hall_area = (EditText) findViewById(R.id.et_hall_area);
        ll_business_hours = (LinearLayout) findViewById(R.id.ll_business_hours);
        tv_business_hours = (TextView) findViewById(R.id.tv_business_hours);
        gv_business_licence = (AddPhotoView) findViewById(R.id.gv_business_licence);
        btn_apply_or_cancel = (Button) findViewById(R.id.btn_apply_or_cancel);
        ll_main_category = (LinearLayout) findViewById(R.id.ll_main_category);
        v_divider_dll_category = findViewById(R.id.v_divider_dll_category);
        dll_category = (DynamicLoadingLayout) findViewById(R.id.dll_category);
    }

    @Override
    protected void initVoid() {
        // The tip is formatted with 3, the number of main categories shown to the user as the
        // limit.
        max_category_text.setText(getString(R.string.main_category_tip, 3));

        // The hall grid takes up to 6 photos and the licence grid up to 5; validateInput needs at
        // least 2 hall photos.
        gv_hall_image.setMaxPhotoCount(6);
        gv_business_licence.setMaxPhotoCount(5);

        // Each grid gets its own request code, distinct from the 1002 to 1004 codes handled in
        // onActivityResult, so the results forwarded to both grids can be told apart.
        gv_hall_image.setRequestCode(1000);
        gv_business_licence.setRequestCode(1001);
        gv_hall_image.setOnPhotoDeleteListener(this);
        gv_business_licence.setOnPhotoDeleteListener(this);

        // Each required text field re-runs validateInput after every change; et_channel_scale has
        // no watcher because it is not one of the required fields.
        et_hall_name.addTextChangedListener(this);
        tv_hall_address_country.addTextChangedListener(this);
        et_hall_address_state.addTextChangedListener(this);
        et_hall_address_detail.addTextChangedListener(this);
        et_contact_name.addTextChangedListener(this);
        et_contact_phone.addTextChangedListener(this);
        et_contact_email.addTextChangedListener(this);
        et_hall_des.addTextChangedListener(this);
        et_hall_area.addTextChangedListener(this);
        tv_business_hours.addTextChangedListener(this);

        // The country text view acts as a button that opens the country list; the business hours
        // row opens the time picker.
        ll_main_category.setOnClickListener(this);
        btn_apply_or_cancel.setOnClickListener(this);
        ll_business_hours.setOnClickListener(this);
        tv_hall_address_country.setOnClickListener(this);

        // Gaps of 16 dp between category chips in a row and 8 dp between rows, converted to pixels
        // for this screen.
        dll_category.setDividerWidth(dipToPx(this, 16));
        dll_category.setDividerHeight(dipToPx(this, 8));

        // Modes 1, 4 and 5 are forms for a new application or a resubmission, so the status row is
        // hidden and the nav button opens the rules page (see onNavRightBtnClick).
        if (mType == 1|| mType == 4|| mType == 5) {
            ll_trial_application_status.setVisibility(View.GONE);
            setNavigationTitle(R.string.trial_application);
            setNavRightBtnVisibility(View.VISIBLE);
            setNavRightBtnImageRes(R.drawable.ic_rule);
        }

        // Mode 2 shows an existing application read-only: fields are disabled, the tip and submit
        // button are hidden, and the divider above the images is set to 8 dp.
        if (mType == 2) {
            enableView(false);
            tv_apply_trial_tip.setVisibility(View.GONE);
            btn_apply_or_cancel.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = v_divider_hall_images.getLayoutParams();
            layoutParams.height = ScreenUtils.dp2px(8);
            v_divider_hall_images.setLayoutParams(layoutParams);

            // The name and status icon come from the passed object at once, before the detail
            // request returns.
            setNavigationTitle(R.string.application_detail);
            tv_apply_trial_name.setText(mTrialApplication.name);
            // Status maps to an icon: 1 gives the_review, 2 ic_through, 3 not_through, and any
            // other value ic_application_canceled.
            iv_trial_application_status.setImageResource(mTrialApplication.status == 1 ? R.drawable.the_review : mTrialApplication.status == 2 ? R.drawable.ic_through : mTrialApplication.status == 3 ? R.drawable.not_through : R.drawable.ic_application_canceled);

            // The progress dialog is hidden in both the success and the error callback, so it does
            // not stay up when the request fails.
            showProgressDialog(getString(R.string.footer_loading_text));
            // The request runs on the io scheduler and its callbacks on the main thread, so the
            // views can be changed directly in them.
            mSubscriptions.add(
                    RestAPI.getInstance().galriTraService().getTrialApplicationDetail(mTrialApplication.id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ResponseData<TrialApplication>>() {
                                @Override
                                public void call(ResponseData<TrialApplication> trialApplicationResponseData) {
                                    hideProgressDialog();
                                    // Code 0 means success; any other code only shows the server
                                    // message and leaves the form as it was filled from the
                                    // intent.
                                    if (trialApplicationResponseData.state.code == 0) {
                                        // The full server object replaces the summary from the
                                        // intent; later handlers read status and id from this one.
                                        mTrialApplication = trialApplicationResponseData.data;
                                        mCategories = new ArrayList<>(mTrialApplication.categories);
                                        mCategories = new ArrayList<>(mTrialApplication.categories);

                                        // After loading, the header line shows checkmsg instead of
                                        // the name set earlier.
                                        tv_apply_trial_name.setText(mTrialApplication.checkmsg);
                                        iv_trial_application_status.setImageResource(mTrialApplication.status == 1 ? R.drawable.the_review : mTrialApplication.status == 2 ? R.drawable.ic_through : mTrialApplication.status == 3 ? R.drawable.not_through : R.drawable.ic_application_canceled);

                                        // The numeric fields are turned to text with
                                        // String.valueOf, so a zero value shows as "0" and not as
                                        // an empty field.
                                        et_hall_name.setText(mTrialApplication.name2);
                                        tv_hall_address_country.setText(mTrialApplication.country);
                                        et_hall_address_state.setText(mTrialApplication.state);
                                        et_hall_address_detail.setText(mTrialApplication.address);
                                        et_contact_name.setText(mTrialApplication.contactName);
                                        et_contact_phone.setText(mTrialApplication.contactPhone);
                                        et_contact_email.setText(mTrialApplication.contactEmail);
                                        et_hall_des.setText(mTrialApplication.hallDes);
                                        et_channel_scale.setText(String.valueOf(mTrialApplication.salesVolume));
                                        et_hall_area.setText(String.valueOf(mTrialApplication.hallArea));
                                        tv_business_hours.setText(mTrialApplication.businessHours);

                                        // Image fields hold comma-joined paths; an empty string
                                        // splits to an empty list, which leaves the grid empty and
                                        // passes "" to the header image loader.
                                        List<String> hallImageList = Arrays.asList(TextUtils.split(mTrialApplication.hallImages, ","));
                                        gv_hall_image.addPhotos(hallImageList);
                                        // The first hall image is also shown as the header image.
                                        ImageLoader.getInstance().displayImage(hallImageList != null && !hallImageList.isEmpty() ? hallImageList.get(0) : "", tv_apply_trial_img);
                                        gv_business_licence.addPhotos(Arrays.asList(TextUtils.split(mTrialApplication.businessLicenceImages, ",")));

                                        // Must run after mCategories is set above, because the
                                        // adapter is built from that list.
                                        setupCategory();

                                        // Only a status 1 application can be cancelled: the button
                                        // appears and is enabled, and onClick sends it to
                                        // cancelApplication because mType is 2 and status is 1.
                                        if (mTrialApplication.status == 1) {
                                            btn_apply_or_cancel.setVisibility(View.VISIBLE);
                                            btn_apply_or_cancel.setEnabled(true);
                                            btn_apply_or_cancel.setBackgroundColor(ContextCompat.getColor(ApplyTrialActivity.this, R.color.dark_red));
                                            btn_apply_or_cancel.setText(R.string.cancel_application);
                                        }else if (mTrialApplication.status == 3){
                                            setNavRightBtnVisibility(View.VISIBLE);
                                            setNavRightBtnImageRes(R.drawable.icon_edit);
                                        }
                                    } else {
                                        StringsApp.getInstance().showToast(trialApplicationResponseData.state.message);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                // A network or parse error only closes the progress dialog; no
                                // message is shown.
                                @Override
                                public void call(Throwable throwable) {
                                    hideProgressDialog();
                                }
                            })
            );
        }

        // Mode 3 shows an existing channel hall read-only; its status icon is hidden because a
        // hall has no review status.
        if (mType == 3) {
            enableView(false);
            tv_apply_trial_tip.setVisibility(View.GONE);
            btn_apply_or_cancel.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = v_divider_hall_images.getLayoutParams();
            layoutParams.height = ScreenUtils.dp2px(8);
            v_divider_hall_images.setLayoutParams(layoutParams);

            setNavigationTitle(R.string.channel_hall_detail);
            iv_trial_application_status.setVisibility(View.GONE);

            // Loads the full channel hall by the id of the object passed in.
            showProgressDialog(getString(R.string.footer_loading_text));
            mSubscriptions.add(
                    RestAPI.getInstance().galriTraService().getChannelHallDetail(mChannelHall.id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ResponseData<ChannelHall>>() {
                                @Override
                                public void call(ResponseData<ChannelHall> channelHallResponseData) {
                                    hideProgressDialog();
                                    if (channelHallResponseData.state.code == 0) {
                                        // The form is filled only when no trial application was
                                        // passed in; if the intent also carried one, this response
                                        // changes nothing on screen.
                                        if (mTrialApplication == null) {
                                            // Hall fields use other names than application fields
                                            // (contact, tel, content, acreage, businessTime,
                                            // bannerImages, businessLicenses), but they fill the
                                            // same views.
                                            mChannelHall = channelHallResponseData.data;
                                            mCategories = new ArrayList<>(mChannelHall.categories);

                                            tv_apply_trial_name.setText(mChannelHall.name);
                                            et_hall_name.setText(mChannelHall.name);
                                            tv_hall_address_country.setText(mChannelHall.country);
                                            et_hall_address_state.setText(mChannelHall.state);
                                            et_hall_address_detail.setText(mChannelHall.address);
                                            et_contact_name.setText(mChannelHall.contact);
                                            et_contact_phone.setText(mChannelHall.tel);
                                            et_contact_email.setText(mChannelHall.email);
                                            et_hall_des.setText(mChannelHall.content);
                                            et_channel_scale.setText(String.valueOf(mChannelHall.salesVolume));
                                            et_hall_area.setText(String.valueOf(mChannelHall.acreage));
                                            tv_business_hours.setText(mChannelHall.businessTime);

                                            List<String> hallImageList = Arrays.asList(TextUtils.split(mChannelHall.bannerImages, ","));
                                            gv_hall_image.addPhotos(hallImageList);
                                            ImageLoader.getInstance().displayImage(hallImageList != null && !hallImageList.isEmpty() ? hallImageList.get(0) : "", tv_apply_trial_img);
                                            gv_business_licence.addPhotos(Arrays.asList(TextUtils.split(mChannelHall.businessLicenses, ",")));

                                            setupCategory();

                                            // The edit icon on a hall leads either to a new
                                            // application or to the existing one, depending on
                                            // checkId.
                                            setNavRightBtnVisibility(View.VISIBLE);
                                            setNavRightBtnImageRes(R.drawable.icon_edit);
                                        }
                                    } else {
                                        StringsApp.getInstance().showToast(channelHallResponseData.state.message);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    hideProgressDialog();
                                }
                            })
            );
        }

        // Mode 4 loads an application by check id and fills the form the same way as mode 2, but
        // leaves the fields enabled so it can be edited and submitted again.
        if (mType == 4) {
            showProgressDialog(getString(R.string.footer_loading_text));
            mSubscriptions.add(
                    RestAPI.getInstance().galriTraService().getTrialApplicationDetail(mCheckId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ResponseData<TrialApplication>>() {
                                @Override
                                public void call(ResponseData<TrialApplication> trialApplicationResponseData) {
                                    hideProgressDialog();
                                    if (trialApplicationResponseData.state.code == 0) {
                                        mTrialApplication = trialApplicationResponseData.data;
                                        mCategories = new ArrayList<>(mTrialApplication.categories);
                                        mCategories = new ArrayList<>(mTrialApplication.categories);

                                        tv_apply_trial_name.setText(mTrialApplication.checkmsg);
                                        iv_trial_application_status.setImageResource(mTrialApplication.status == 1 ? R.drawable.the_review : mTrialApplication.status == 2 ? R.drawable.ic_through : mTrialApplication.status == 3 ? R.drawable.not_through : R.drawable.ic_application_canceled);

                                        et_hall_name.setText(mTrialApplication.name2);
                                        tv_hall_address_country.setText(mTrialApplication.country);
                                        et_hall_address_state.setText(mTrialApplication.state);
                                        et_hall_address_detail.setText(mTrialApplication.address);
                                        et_contact_name.setText(mTrialApplication.contactName);
                                        et_contact_phone.setText(mTrialApplication.contactPhone);
                                        et_contact_email.setText(mTrialApplication.contactEmail);
                                        et_hall_des.setText(mTrialApplication.hallDes);
                                        et_channel_scale.setText(String.valueOf(mTrialApplication.salesVolume));
                                        et_hall_area.setText(String.valueOf(mTrialApplication.hallArea));
                                        tv_business_hours.setText(mTrialApplication.businessHours);

                                        List<String> hallImageList = Arrays.asList(TextUtils.split(mTrialApplication.hallImages, ","));
                                        gv_hall_image.addPhotos(hallImageList);
                                        ImageLoader.getInstance().displayImage(hallImageList != null && !hallImageList.isEmpty() ? hallImageList.get(0) : "", tv_apply_trial_img);
                                        gv_business_licence.addPhotos(Arrays.asList(TextUtils.split(mTrialApplication.businessLicenceImages, ",")));

                                        setupCategory();
                                    } else {
                                        StringsApp.getInstance().showToast(trialApplicationResponseData.state.message);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    hideProgressDialog();
                                }
                            })
            );
        }

        // Mode 5 loads a channel hall and uses its data as the starting values of a new
        // application that refers to that hall.
        if (mType == 5) {
            showProgressDialog(getString(R.string.footer_loading_text));
            mSubscriptions.add(
                    RestAPI.getInstance().galriTraService().getChannelHallDetail(mChannelHallId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ResponseData<ChannelHall>>() {
                                @Override
                                public void call(ResponseData<ChannelHall> channelHallResponseData) {
                                    hideProgressDialog();
                                    if (channelHallResponseData.state.code == 0) {
                                        // As in mode 3, a trial application passed in as well
                                        // stops the form from being filled.
                                        if (mTrialApplication == null) {
                                            mChannelHall = channelHallResponseData.data;
                                            mCategories = new ArrayList<>(mChannelHall.categories);

                                            tv_apply_trial_name.setText(mChannelHall.name);
                                            et_hall_name.setText(mChannelHall.name);
                                            tv_hall_address_country.setText(mChannelHall.country);
                                            et_hall_address_state.setText(mChannelHall.state);
                                            et_hall_address_detail.setText(mChannelHall.address);
                                            et_contact_name.setText(mChannelHall.contact);
                                            et_contact_phone.setText(mChannelHall.tel);
                                            et_contact_email.setText(mChannelHall.email);
                                            et_hall_des.setText(mChannelHall.content);
                                            et_channel_scale.setText(String.valueOf(mChannelHall.salesVolume));
                                            et_hall_area.setText(String.valueOf(mChannelHall.acreage));
                                            tv_business_hours.setText(mChannelHall.businessTime);

                                            List<String> hallImageList = Arrays.asList(TextUtils.split(mChannelHall.bannerImages, ","));
                                            gv_hall_image.addPhotos(hallImageList);
                                            ImageLoader.getInstance().displayImage(hallImageList != null && !hallImageList.isEmpty() ? hallImageList.get(0) : "", tv_apply_trial_img);
                                            gv_business_licence.addPhotos(Arrays.asList(TextUtils.split(mChannelHall.businessLicenses, ",")));

                                            setupCategory();
                                        }
                                    } else {
                                        StringsApp.getInstance().showToast(channelHallResponseData.state.message);
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    hideProgressDialog();
                                }
                            })
            );
        }
    }

    /**
     * What the nav button does depends on the mode and on the loaded status; in modes with no
     * branch here a tap does nothing.
     */
    @Override
    protected void onNavRightBtnClick() {
        // The rules page URL gets the current app language appended as a query value.
        if (mType == 1|| mType == 4|| mType == 5){
            startActivity(new Intent(this,ShowByGetUrlAndNameActivity.class).putExtra("url","https://api.trialhall.example/Share/ChannelRule?lan="+GalriTraCommon.getLanguage()));
        }
        // Resubmitting a status 3 application: the edit icon is hidden, the fields are unlocked,
        // and the button shows the resubmit label; validateInput then decides whether it starts
        // enabled.
        if (mType == 2 && mTrialApplication.status == 3){
            setNavRightBtnVisibility(View.GONE);
            enableView(true);
            btn_apply_or_cancel.setVisibility(View.VISIBLE);
            btn_apply_or_cancel.setText(R.string.resubmit_application);
            validateInput();
        }
        // An empty checkId means the hall has no application yet, so the user is offered a new
        // one; otherwise the user is offered the existing one.
        if (mType == 3){
            if (TextUtils.isEmpty(mChannelHall.checkId)){
                reApply();
            }else{
                watchApplications();
            }
        }
    }

    /**
     * Turns editing of every form input on or off together; when b is false the photo grids are
     * put into display mode, so photos can be viewed but not added or deleted.
     */
    private void enableView(boolean b) {
        et_hall_name.setEnabled(b);
        tv_hall_address_country.setEnabled(b);
        et_hall_address_state.setEnabled(b);
        et_hall_address_detail.setEnabled(b);
        et_contact_name.setEnabled(b);
        et_contact_phone.setEnabled(b);
        et_contact_email.setEnabled(b);
        et_hall_des.setEnabled(b);
        et_channel_scale.setEnabled(b);
        et_hall_area.setEnabled(b);
        // The business hours row is toggled rather than its text view, because the row is the
        // click target that opens the picker.
        ll_business_hours.setEnabled(b);
        ll_main_category.setEnabled(b);

        gv_hall_image.setDisplayMode(!b);
        gv_business_licence.setDisplayMode(!b);
    }

    /**
     * The submit button is enabled only when hall name, at least one category, country, state,
     * address detail, contact name, phone, email and description are non-empty and there are at
     * least 2 hall photos. Scale, area, business hours and licences are optional here; length
     * limits are checked later in apply.
     */
    private void validateInput() {
        if (!TextUtils.isEmpty(et_hall_name.getEditableText())
                && (mCategories != null && !mCategories.isEmpty())
                && !TextUtils.isEmpty(tv_hall_address_country.getText())
                && !TextUtils.isEmpty(et_hall_address_state.getEditableText())
                && !TextUtils.isEmpty(et_hall_address_detail.getEditableText())
                && !TextUtils.isEmpty(et_contact_name.getEditableText())
                && !TextUtils.isEmpty(et_contact_phone.getEditableText())
                && !TextUtils.isEmpty(et_contact_email.getEditableText())
                && !TextUtils.isEmpty(et_hall_des.getEditableText())
                && gv_hall_image.getPhotos() != null
                && gv_hall_image.getPhotos().size() >= 2) {
            btn_apply_or_cancel.setEnabled(true);
            btn_apply_or_cancel.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_red));
        } else {
            // A disabled button is drawn opaque grey instead of dark red.
            btn_apply_or_cancel.setEnabled(false);
            btn_apply_or_cancel.setBackgroundColor(0xFF999999);
        }
    }

    /**
     * Shows the category area and rebuilds its adapter from mCategories each time, so a new list
     * from the picker replaces the old chips; mCategories must not be null when this is called.
     */
    private void setupCategory() {
        v_divider_dll_category.setVisibility(View.VISIBLE);
        dll_category.setVisibility(View.VISIBLE);
        dll_category.setAdapter(new DynamicQuickAdapter<Category>(this, R.layout.category_item, mCategories) {
            // Each chip shows the CategoryName of its category in the cat_name text view.
            @Override
            public <T> void convert(DynamicLoadingAdapter.ViewHolder holder, T t, int position) {
                ((TextView) holder.findViewById(R.id.cat_name)).setText(((Category) t).CategoryName);
            }
        });
    }

    /**
     * Asks for confirmation before cancelling the loaded application; the No button only closes
     * the dialog.
     */
    private void cancelApplication() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        AlertDialogUtil.setTowButAndNotitle(dialog, getString(R.string.cancel_application_msg), getString(R.string.yes_confirm), getString(R.string.no_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showProgressDialog(getString(R.string.footer_loading_text));
                // Cancels by the id of the application loaded in mode 2.
                RestAPI.getInstance().galriTraService().cancelChannelHall(mTrialApplication.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseData<Object>>() {
                            @Override
                            public void call(ResponseData<Object> objectResponseData) {
                                // On success the "refresh" event is posted on RxBus for other
                                // screens and this screen closes; on a non-zero code the server
                                // message is shown and the screen stays.
                                if (objectResponseData.state.code != 0) {
                                    StringsApp.getInstance().showToast(objectResponseData.state.message);
                                }else{
                                    RxBus.getDefault().send("refresh");
                                    finish();
                                }
                                hideProgressDialog();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                hideProgressDialog();
                            }
                        });
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * After confirmation, opens this screen again with channel_hall_id, which puts the new screen
     * in mode 5, and closes this one.
     */
    private void reApply() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        AlertDialogUtil.setTowButAndNotitle(dialog, getString(R.string.re_apply_msg), getString(R.string.yes_confirm), getString(R.string.no_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(v.getContext(), ApplyTrialActivity.class).putExtra("channel_hall_id", mChannelHall.id));
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * After confirmation, opens the hall's existing application by check id, which puts the new
     * screen in mode 4; this screen stays open below it.
     */
    private void watchApplications() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        AlertDialogUtil.setTowButAndNotitle(dialog, getString(R.string.applied_msg), getString(R.string.watch_application_history), getString(R.string.no_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(new Intent(v.getContext(), ApplyTrialActivity.class).putExtra("check_id", mChannelHall.checkId));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Every result is passed to both photo grids first, so they can add the photos picked under
     * their own request codes; the button state is re-checked at the end for any request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gv_hall_image.onActivityResult(requestCode, resultCode, data);
        gv_business_licence.onActivityResult(requestCode, resultCode, data);
        // Code 1002 is the category picker: an empty or missing list hides the category area, so
        // validateInput will then keep the button disabled.
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                mCategories = (ArrayList<Category>) data.getSerializableExtra("categories");
                if (mCategories!= null && !mCategories.isEmpty()) {
                    setupCategory();
                } else {
                    v_divider_dll_category.setVisibility(View.GONE);
                    dll_category.setVisibility(View.GONE);
                }
            }
        }else if (requestCode == 1003) {
            if (resultCode == RESULT_OK) {
                tv_hall_address_country.setText(data.getStringExtra("country"));
            }
        }else if (requestCode == 1004) {
            if (resultCode == RESULT_OK) {
                tv_business_hours.setText(data.getStringExtra("time"));
            }
        }
        validateInput();
    }

    /**
     * Routes taps on the category row, the bottom button, the country field and the business hours
     * row to their pickers or actions.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The current selection is passed to the picker only when there is one, so the picker can
        // show it.
        if (id == R.id.ll_main_category) {
            if (mCategories != null && !mCategories.isEmpty())
                startActivityForResult(new Intent(this, LimitCategoryLv4Activity.class).putExtra("categories", mCategories), 1002);
            else
                startActivityForResult(new Intent(this, LimitCategoryLv4Activity.class), 1002);
        }else if (id == R.id.btn_apply_or_cancel) {
            // In mode 2 the bottom button cancels when the status is 1; in every other case,
            // including a resubmission after status 3, it submits.
            if (mType == 2 && mTrialApplication.status == 1) {
                cancelApplication();
            } else{
                apply();
            }
        }else if (id == R.id.tv_hall_address_country) {
            // The current country is passed so the list can show it, together with a fixed
            // "intent" extra for the list screen.
            startActivityForResult(new Intent(this, CountryListActivity.class).putExtra("country",tv_hall_address_country.getText().toString()).putExtra("intent","14"), 1003);
        }else if (id == R.id.ll_business_hours) {
            startActivityForResult(new Intent(this, TimePickerActivity.class),1004);
        }
    }

    /**
     * Submits the form in modes 1, 2, 4 and 5; mode 3 and mode 0 do nothing. Length limits are
     * checked first, and the first one broken stops the submission before anything is uploaded.
     */
    private void apply() {
        if (mType == 1 || mType == 2|| mType == 4|| mType == 5) {
            // Limits: hall name up to 50 characters, address detail 10 to 80, contact name up to
            // 20, description up to 500, business hours up to 50.
            if (et_hall_name.getEditableText().length() > 50) {
                StringsApp.getInstance().showToast(getString(R.string.hall_name) + getString(R.string.max_50_character));
                return;
            }
            if (et_hall_address_detail.getEditableText().length() < 10 || et_hall_address_detail.getEditableText().length() > 80) {
                StringsApp.getInstance().showToast(R.string.address_detail);
                return;
            }
            // An over-long contact name stops the submission without showing a message.
            if (et_contact_name.getEditableText().length() > 20) {
                return;
            }
            if (et_hall_des.getEditableText().length() > 500) {
                StringsApp.getInstance().showToast(getString(R.string.hall_des) + getString(R.string.max_500_character));
                return;
            }
            if (tv_business_hours.getText().length() > 50) {
                StringsApp.getInstance().showToast(getString(R.string.business_hours) + getString(R.string.max_50_character));
                return;
            }

            // Local photos are uploaded first, then the form is sent with the resulting URLs;
            // subscribeOn applies to the whole chain, so uploads and the form request all start on
            // the io scheduler.
            showProgressDialog(getString(R.string.footer_loading_text));
            // zip waits until both upload lists are ready and pairs them in a Tuple, x holding the
            // hall image URLs and y the licence URLs; if any upload fails, the whole submission
            // goes to the error action.
            mSubscriptions.add(
                    Observable.zip(createUploadObservable(gv_hall_image.getPhotos()), createUploadObservable(gv_business_licence.getPhotos()), new Func2<List<String>, List<String>, Tuple<List<String>, List<String>>>() {
                        @Override
                        public Tuple<List<String>, List<String>> call(List<String> hall, List<String> licence) {
                            return new Tuple<>(hall, licence);
                        }
                    })
                            .flatMap(new Func1<Tuple<List<String>, List<String>>, Observable<ResponseData<Object>>>() {
                                @Override
                                public Observable<ResponseData<Object>> call(Tuple<List<String>, List<String>> tuple) {
                                    // Categories are sent by TypeID as one comma-joined string;
                                    // mCategories is not null here because validateInput enabled
                                    // the button only with at least one category.
                                    List<String> catList = new ArrayList<>();
                                    for (Category category : mCategories) {
                                        catList.add(category.TypeID);
                                    }
                                    // Modes 1 and 5 create a new application: the second argument
                                    // is 1 from a hall and 2 from a channel hall; only the
                                    // matching source id is sent and the other is null.
                                    if (mType == 1 || mType == 5) {
                                        // Empty scale or area is sent as null; other text goes
                                        // through Float.parseFloat, and text that is not a number
                                        // makes it throw, which Rx routes to the error action.
                                        return RestAPI.getInstance()
                                                .galriTraService()
                                                .createChannelHall(GalriTraCommon.getUserId(ApplyTrialActivity.this), mType == 1 ? 1 : 2, mType == 1 ? String.valueOf(mHall.channelShopID) : null, mType == 1 ? null : mChannelHallId, TextUtils.join(",", tuple.x), et_hall_name.getEditableText().toString(), TextUtils.join(",", catList), tv_hall_address_country.getText().toString(), et_hall_address_state.getEditableText().toString(), et_hall_address_detail.getEditableText().toString(), et_contact_name.getEditableText().toString(), et_contact_phone.getEditableText().toString(), et_contact_email.getEditableText().toString(), et_hall_des.getEditableText().toString(), TextUtils.isEmpty(et_channel_scale.getEditableText().toString()) ? null : Float.parseFloat(et_channel_scale.getEditableText().toString()), TextUtils.isEmpty(et_hall_area.getEditableText().toString()) ? null : Float.parseFloat(et_hall_area.getEditableText().toString()), tv_business_hours.getText().toString(), TextUtils.join(",", tuple.y));
                                    } else {
                                        // Modes 2 and 4 edit an existing application, using the
                                        // loaded application id in mode 2 and the check id in mode
                                        // 4.
                                        return RestAPI.getInstance()
                                                .galriTraService()
                                                .editChannelHall(mType == 2 ? mTrialApplication.id : mCheckId , TextUtils.join(",", tuple.x), et_hall_name.getEditableText().toString(), TextUtils.join(",", catList), tv_hall_address_country.getText().toString(), et_hall_address_state.getEditableText().toString(), et_hall_address_detail.getEditableText().toString(), et_contact_name.getEditableText().toString(), et_contact_phone.getEditableText().toString(), et_contact_email.getEditableText().toString(), et_hall_des.getEditableText().toString(), TextUtils.isEmpty(et_channel_scale.getEditableText().toString()) ? null : Float.parseFloat(et_channel_scale.getEditableText().toString()), TextUtils.isEmpty(et_hall_area.getEditableText().toString()) ? null : Float.parseFloat(et_hall_area.getEditableText().toString()), tv_business_hours.getText().toString(), TextUtils.join(",", tuple.y));
                                    }
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<ResponseData<Object>>() {
                                @Override
                                public void call(ResponseData<Object> objectResponseData) {
                                    hideProgressDialog();
                                    // On success the saved login is marked as having an
                                    // application, the "refresh" event is posted, and the success
                                    // screen replaces this one.
                                    if (objectResponseData.state.code == 0) {
                                        Login loginResult = GalriTraCommon.getLoginResult(ApplyTrialActivity.this);
                                        loginResult.isHaveApplication = 1;
                                        GalriTraCommon.saveLoginResult(ApplyTrialActivity.this,loginResult);
                                        RxBus.getDefault().send("refresh");
                                        startActivity(new Intent(ApplyTrialActivity.this, ApplyTrialSuccessActivity.class));
                                        finish();
                                    } else {
                                        StringsApp.getInstance().showToast(objectResponseData.state.message);
                                    }

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    hideProgressDialog();
                                }
                            })
            );
        }
    }

    /**
     * Turns a list of photo paths into one list of remote URLs in the same order: paths that
     * already start with http are kept, and any other path is uploaded as a local file. An empty
     * or null list gives an empty list at once without any request.
     */
    private Observable<List<String>> createUploadObservable(List<String> imgList) {
        if (imgList == null || imgList.isEmpty()) {
            return Observable.just(Collections.<String>emptyList());
        } else {
            // Each path is mapped to an Observable that is not subscribed yet, so the uploads only
            // start when zip subscribes to them below.
            return Observable.from(imgList).map(new Func1<String, Observable<List<String>>>() {
                @Override
                public Observable<List<String>> call(String s) {
                    // The check also matches https paths; those and other http paths are not
                    // uploaded again, for example photos loaded from the server in modes 2 to 5.
                    if (s.startsWith("http")) {
                        return Observable.just(Collections.singletonList(s));
                    } else {
                        return RestAPI.getInstance()
                                .uploadFileService()
                                .uploadImage(RequestBody.create(MediaType.parse("image/*"), new File(s)))
                                .map(new Func1<ResponseData<List<UploadResult>>, List<String>>() {
                                    @Override
                                    public List<String> call(ResponseData<List<UploadResult>> listResponseData) {
                                        return Collections.singletonList(listResponseData.data.get(0).url);
                                    }
                                });
                    }
                }
            })
                    .buffer(imgList.size())
                    .flatMap(new Func1<List<Observable<List<String>>>, Observable<List<String>>>() {
                        // buffer(imgList.size()) gathers every pending Observable into one list,
                        // because from emits exactly that many items and then completes; zip then
                        // waits for all of them.
                        @Override
                        public Observable<List<String>> call(List<Observable<List<String>>> observables) {
                            // zip passes the results in the order of the list, so the URLs keep
                            // the photo order. For example, with three photos where only the
                            // second is local, the result is the first URL, the uploaded URL, then
                            // the third URL.
                            return Observable.zip(observables, new FuncN<List<String>>() {
                                @Override
                                public List<String> call(Object... args) {
                                    List<String> imgs = new ArrayList<>();
                                    for (Object arg : args) {
                                        imgs.addAll((List<String>) arg);
                                    }
                                    return imgs;
                                }
                            });
                        }
                    });
        }
    }

    /**
     * A deleted photo can drop the hall grid below 2 photos, so the button state is checked again.
     */
    @Override
    public void onPhotoDelete() {
        validateInput();
    }

    /**
     * Required by TextWatcher; only afterTextChanged acts.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Called for every watched field after its text changes, including text set by the detail
     * loaders, so the button state follows the filled form.
     */
    @Override
    public void afterTextChanged(Editable s) {
        validateInput();
    }

    /**
     * Cancels the requests added to mSubscriptions before the views are destroyed, so their
     * callbacks do not run on a closed screen.
     */
    @Override
    protected void onDestroy() {
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Holds the two results of the zip in apply, so both lists reach the flatMap as one value.
     */
    private static class Tuple<X, Y> {
        public X x;
        public Y y;

        private Tuple(X x, Y y) {
            this.x = x;
            this.y = y;
        }
    }
}
