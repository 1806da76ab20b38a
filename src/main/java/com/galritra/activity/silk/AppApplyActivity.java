/*
 * Collects a developer application through nine text fields, keeps the submit button enabled only
 * while every field has text, and sends all nine values with the stored user id through the REST
 * service. initVoid attaches listeners to the views that initView finds, so initView must run
 * first or the listener calls would hit null fields. A click on submit shows a progress dialog and
 * sends the request in the background. When the server answers with success, the nested
 * AppSuccessFragment replaces the form container, and its close button finishes this activity.
 */
package com.galritra.activity.silk;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.util.ScreenUtils;
import com.galritra.util.Spans;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 开发者进行开发者申请
 */

public class AppApplyActivity extends GalritraBaseSwipeActivity implements View.OnClickListener, TextWatcher {
    /**
     * afterTextChanged enables or disables this button; nothing here sets its state before the
     * first edit, so until then it keeps the state given in the layout.
     */
    private Button btn_submit;
    
    /**
     * Each of these nine fields is both an input to the enable rule and one argument of
     * saveAppApplyInfo, passed in the same order as they are declared here.
     */
    private EditText et_situation;
    private EditText et_app_category;
    private EditText et_contact_name;
    private EditText et_contact_phone;
    private EditText et_contact_email;
    private EditText et_contact_telegram;
    
    private EditText et_team_scale;
    private EditText et_project_progress;
    private EditText et_project_introduction;
    
    @Override
    protected int mainLayout() {
        return R.layout.activity_app_apply;
    }
    
    @Override
    protected void initView() {
        et_situation = findViewById(R.id.et_situation);
        et_app_category = findViewById(R.id.et_app_category);
        et_contact_name = findViewById(R.id.et_contact_name);
        et_contact_phone = findViewById(R.id.et_contact_phone);
        et_contact_email = findViewById(R.id.et_contact_email);
        et_contact_telegram = findViewById(R.id.et_contact_telegram);
        et_team_scale = findViewById(R.id.et_team_scale);
        et_project_progress = findViewById(R.id.et_project_progress);
        et_project_introduction = findViewById(R.id.et_project_introduction);
        btn_submit = findViewById(R.id.btn_submit);
    }
    
    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.developer_application);
        btn_submit.setOnClickListener(this);
        // One watcher (this activity) is shared by all nine fields, so an edit in any of them
        // re-runs the full check in afterTextChanged.
        et_situation.addTextChangedListener(this);
        et_app_category.addTextChangedListener(this);
        et_contact_name.addTextChangedListener(this);
        et_contact_phone.addTextChangedListener(this);
        et_contact_email.addTextChangedListener(this);
        et_contact_telegram.addTextChangedListener(this);
        et_team_scale.addTextChangedListener(this);
        et_project_progress.addTextChangedListener(this);
        et_project_introduction.addTextChangedListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Both the success and the error callback hide this dialog, so it closes whichever
                // way the request ends.
                showProgressDialog("");
                // The field texts are read on the main thread when the click happens; the request
                // runs on the io scheduler and its result is delivered on the main thread, where
                // views and fragments may be changed.
                compositeSubscription.add(RestAPI.getInstance().galriTraService()
                        .saveAppApplyInfo(GalriTraCommon.getUserId(AppApplyActivity.this),
                                et_situation.getEditableText().toString(),
                                et_app_category.getEditableText().toString(),
                                et_contact_name.getEditableText().toString(),
                                et_contact_phone.getEditableText().toString(),
                                et_contact_email.getEditableText().toString(),
                                et_contact_telegram.getEditableText().toString(),
                                et_team_scale.getEditableText().toString(),
                                et_project_progress.getEditableText().toString(),
                                et_project_introduction.getEditableText().toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResponseData<Object>>() {
                            @Override
                            public void call(ResponseData<Object> objectResponseData) {
                                hideProgressDialog();
                                // Code 0 means success. Any other code shows the server's message
                                // and leaves the form filled in, so the user can submit again.
                                // commitAllowingStateLoss lets the swap go through even if the
                                // result arrives after the activity has saved its state, but that
                                // transaction may then be lost if the state is restored.
                                if (objectResponseData.state.code == 0) {
                                    // 申请成功
                                    getSupportFragmentManager()
                                            .beginTransaction()
                                            .replace(R.id.fl_fragment_container, new AppSuccessFragment())
                                            .commitAllowingStateLoss();
                                } else {
                                    showToast(objectResponseData.state.message);
                                }
                            }
                        }, new ActionThrowable() {
                            @Override
                            public void call(Throwable throwable) {
                                hideProgressDialog();
                                // super.call passes the error on to ActionThrowable's shared
                                // handling once the dialog is gone.
                                super.call(throwable);
                            }
                        }));
                break;
        }
    }
    
    /**
     * TextWatcher requires this method and onTextChanged; only afterTextChanged does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        // The rule reads all nine fields rather than s, so it does not matter which field changed.
        // TextUtils.isEmpty checks only length, so a field holding just spaces counts as filled.
        btn_submit.setEnabled(!TextUtils.isEmpty(et_situation.getEditableText()) &&
                !TextUtils.isEmpty(et_app_category.getEditableText()) &&
                !TextUtils.isEmpty(et_contact_name.getEditableText()) &&
                !TextUtils.isEmpty(et_contact_phone.getEditableText()) &&
                !TextUtils.isEmpty(et_contact_email.getEditableText()) &&
                !TextUtils.isEmpty(et_contact_telegram.getEditableText()) &&
                !TextUtils.isEmpty(et_team_scale.getEditableText()) &&
                !TextUtils.isEmpty(et_project_progress.getEditableText()) &&
                !TextUtils.isEmpty(et_project_introduction.getEditableText()));
        
    }
    
    /**
     * The class is static and nested, so the framework can recreate it through its no-argument
     * constructor. It fills R.id.fl_fragment_container in place of the form.
     */
    public static class AppSuccessFragment extends Fragment implements View.OnClickListener {
        private ImageButton btn_close;
        private TextView tv_success;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            View view = inflater.inflate(R.layout.fragment_apply_success, container, false);
            this.btn_close = view.findViewById(R.id.btn_close);
            this.tv_success = view.findViewById(R.id.tv_success);
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            // Builds a two-line text: a bold 18dp title in a darker gray, a line break, then a
            // 15dp message in a lighter gray. The sizes go through ScreenUtils.dp2px so they scale
            // with screen density.
            tv_success.setText(new Spans()
                    .append(getString(R.string.application_success), new ForegroundColorSpan(0xFF333333),new AbsoluteSizeSpan(ScreenUtils.dp2px(18)), new StyleSpan(Typeface.BOLD))
                    .append("\r\n")
                    .append(getString(R.string.application_success_msg), new ForegroundColorSpan(0xFF666666), new AbsoluteSizeSpan(ScreenUtils.dp2px(15))));
            btn_close.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getActivity returns null once the fragment is detached, and a click that arrives
            // then is ignored.
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
