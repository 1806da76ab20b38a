/*
 * Shows the user's operation-behalf status. One request fetches it, and the response decides
 * between a card for the assigned manager and a panel offering to apply for one. initVoid wires
 * the apply button to onClick and starts the request on an I/O thread, handling the reply on the
 * main thread; failures are toasted with the exception's message. Either panel is only ever made
 * visible here, never hidden, and the subscription is cancelled in onDestroy.
 */
package com.galritra.hall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.fbo.FBOOperationBehalfInfo;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;

import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 赶集拍代客户运营主页面
 */
public class OperationBehalfActivity extends GalritraBaseSwipeActivity implements View.OnClickListener {

    private LinearLayout ll_personal_manager; //有经理
    private LinearLayout ll_apply_operation_behalf; //无经理，申请经理视图
    private Button btn_apply_operation_behalf;
    private ImageView iv_manager_avatar;
    private TextView tv_manager_name;
    private TextView tv_manager_tel;
    private TextView tv_manager_email;
    private Subscription mSubscription;

    @Override
    protected int mainLayout() {
        return R.layout.activity_operation_behalf;
    }

    @Override
    protected void initView() {
        ll_personal_manager = (LinearLayout) findViewById(R.id.ll_personal_manager);
        ll_apply_operation_behalf = (LinearLayout) findViewById(R.id.ll_apply_operation_behalf);
        btn_apply_operation_behalf = (Button) findViewById(R.id.btn_apply_operation_behalf);
        iv_manager_avatar = (ImageView) findViewById(R.id.iv_manager_avatar);
        tv_manager_name = (TextView) findViewById(R.id.tv_manager_name);
        tv_manager_tel = (TextView) findViewById(R.id.tv_manager_tel);
        tv_manager_email = (TextView) findViewById(R.id.tv_manager_email);
    }

    @Override
    protected void initVoid() {
        setNavigationTitle(R.string.operation_behalf);
        // Clicks come back to this activity's onClick, which dispatches on the view id.
        btn_apply_operation_behalf.setOnClickListener(this);
        mSubscription = RestAPI.getInstance().galriTraService().getFBOOperationBehalfInfo(GalriTraCommon.getUserId(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseData<FBOOperationBehalfInfo>>() {
            @Override
            public void call(ResponseData<FBOOperationBehalfInfo> fboOperationBehalfInfoResponseData) {
                // isHaveManager alone picks the panel; fboManager is read only in the manager
                // branch.
                if (fboOperationBehalfInfoResponseData.data.isHaveManager) {
                    ll_personal_manager.setVisibility(View.VISIBLE);
                    // The avatar shows the default drawable while loading and for an empty URI. It
                    // is decoded as RGB_565, drawn as a circle and cached in memory and on disk,
                    // and the view is reset before each load.
                    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.avatar_default).showImageOnLoading(R.drawable.avatar_default).bitmapConfig(Bitmap.Config.RGB_565).displayer(new CircleBitmapDisplayer()).cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisk(true).build();
                    ImageLoader.getInstance().displayImage(fboOperationBehalfInfoResponseData.data.fboManager.userFace, iv_manager_avatar, options);
                    tv_manager_name.setText(fboOperationBehalfInfoResponseData.data.fboManager.userName);
                    // An empty mobile leaves only the label; otherwise the number is appended
                    // straight after it, with no separator added.
                    if (TextUtils.isEmpty(fboOperationBehalfInfoResponseData.data.fboManager.mobile)) {
                        tv_manager_tel.setText(R.string.tel_colon);
                    } else {
                        tv_manager_tel.setText(String.format(Locale.getDefault(), "%s%s", getString(R.string.tel_colon), fboOperationBehalfInfoResponseData.data.fboManager.mobile));
                    }
                    // Email follows the same rule, using the user_emali label.
                    if (TextUtils.isEmpty(fboOperationBehalfInfoResponseData.data.fboManager.email)) {
                        tv_manager_email.setText(R.string.user_emali);
                    } else {
                        tv_manager_email.setText(String.format(Locale.getDefault(), "%s%s", getString(R.string.user_emali), fboOperationBehalfInfoResponseData.data.fboManager.email));
                    }
                } else {
                    ll_apply_operation_behalf.setVisibility(View.VISIBLE);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                StringsApp.getInstance().showToast(throwable.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the apply button is handled; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.btn_apply_operation_behalf:
                startActivity(new Intent(this, ApplyOperationBehalfActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where no request was started.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
