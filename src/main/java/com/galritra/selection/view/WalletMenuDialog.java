/*
 * Shows a bottom menu with two wallet entries inside a full-width dialog that slides up from
 * below. The first entry opens the trading records screen. The second opens the set-password
 * screen for a result when show was called with isCreate true, and the repeat-password screen
 * otherwise. A handled click closes the menu, and the view, animation and dialog are built on the
 * first show and reused.
 */
package com.galritra.selection.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.da.lon.wang.xlg.activity.wallet.WalletRepetPassActivity;
import com.da.lon.wang.xlg.activity.wallet.WalletSetPassActivity;
import com.da.lon.wang.xlg.activity.wallet.WalletTradingRecordsActivity;
import com.galritra.paloma.R;
import com.galritra.selection.widget.CustomDialog;

public class WalletMenuDialog implements View.OnClickListener {

    /**
     * Held as an Activity rather than a Context because the set-password entry needs
     * startActivityForResult.
     */
    private Activity context;
    private CustomDialog dialog;
    private LinearLayout root;
    private TranslateAnimation animation;
    private boolean isCreate;
    private TextView wallet_menu_item_1;
    private TextView wallet_menu_item_2;

    public WalletMenuDialog(Activity context){
        this.context = context;
    }
    public void show(boolean isCreate){
        this.isCreate = isCreate;
        if(dialog == null) {
            root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_wellet_menu, null);
            findView(root);
            dialog = new CustomDialog(context);
            dialog.setNeedResetParams(false);
            dialog.setContentView(root);
        }
        // The second label is changed only when isCreate is true. With false it keeps its current
        // text, including a label set by an earlier true call.
        if(isCreate){
            wallet_menu_item_2.setText(context.getString(com.galritra.R.string.set_payment_password));
        }
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        dialog.show();
    }

    private void findView(LinearLayout root){
        wallet_menu_item_1 = root.findViewById(R.id.wallet_menu_item_1);
        wallet_menu_item_2 = root.findViewById(R.id.wallet_menu_item_2);

        wallet_menu_item_1.setOnClickListener(this);
        wallet_menu_item_2.setOnClickListener(this);
        // Moves the menu from one full height of itself below its place up to its place over 200
        // ms. It is attached once, when the view is first built.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(200);
        root.setAnimation(animation);
    }
    public void close(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Returns false before the first show, since no dialog exists yet.
     */
    public boolean isShow(){
        if(dialog != null){
            return dialog.isShowing();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wallet_menu_item_2:
                if(isCreate){
                    Intent intent = new Intent(context, WalletSetPassActivity.class);
                    // The result comes back to this Activity's onActivityResult with request code
                    // 0x110.
                    context.startActivityForResult(intent, 0x110);
                }else {
                    Intent intent = new Intent(context, WalletRepetPassActivity.class);
                    context.startActivity(intent);
                }
                break;
            case R.id.wallet_menu_item_1:
                Intent intent = new Intent(context, WalletTradingRecordsActivity.class);
                context.startActivity(intent);
                break;
            // Clicks from any other view return without closing the menu.
            default:
                return;
        }
        close();
    }
}
