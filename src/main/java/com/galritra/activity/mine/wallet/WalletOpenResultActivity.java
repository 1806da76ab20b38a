/*
 * Displays the outcome of wallet creation: an icon, a coloured status word and a message, all
 * chosen from the intent extras that jump writes. onClick moves on to NewWalletActivity after a
 * success and closes the screen in every case.
 */
package com.galritra.activity.mine.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;

public class WalletOpenResultActivity extends GalritraBaseSwipeActivity {
    private static final String KEY = "isSuccess";
    private boolean isSuccess;
    private static final String MESSAGE = "message";
    private String message;
    private TextView view;
    @Override
    protected void initData() {
        super.initData();
        // A missing flag defaults to false, so the screen shows the failure state; a missing
        // message leaves the text empty.
        isSuccess = getIntent().getBooleanExtra(KEY, false);
        message = getIntent().getStringExtra(MESSAGE);
    }

    @Override
    protected void initView() {
        setNavigationTitle(getString(R.string.notice));
        view = getView(R.id.wallet_open_result_image);
        Drawable drawable = getResources().getDrawable((isSuccess) ? R.mipmap.ic_wallet_succeed_tips : R.mipmap.ic_wallet_fail_tips);
        // The status drawable is placed above the text as the top compound drawable.
        view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        view.setTextColor(Color.parseColor((isSuccess) ? "#14AC20" : "#fd6300"));
        view.setText(getResources().getString((isSuccess) ? R.string.success : R.string.fail));
        TextView textView = getView(R.id.wallet_open_result_message);
        textView.setText(message);
    }

    /**
     * Starts this screen from the given activity, with the success flag and message stored in the
     * KEY and MESSAGE extras that initData reads.
     */
    public static void jump(Activity activity, boolean isSuccess, String msg) {
        Intent intent = new Intent(activity, WalletOpenResultActivity.class);
        intent.putExtra(KEY, isSuccess);
        intent.putExtra(MESSAGE, msg);
        activity.startActivity(intent);
    }

    @Override
    protected int mainLayout() {
        return R.layout.activity_wallet_open_result;
    }


    public void onClick(View view) {
        if (isSuccess)
            startActivity(new Intent(this, NewWalletActivity.class));
        finish();
    }
}
