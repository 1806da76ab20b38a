/*
 * Shows a bottom-anchored pop-up menu of wallet actions that slides up when it appears.
 * onCreateView inflates the menu, wires each direct TextView child to this fragment's onClick, and
 * attaches a slide-in animation. onStart then sizes and places the dialog window. A tap on one of
 * the three known items opens the matching wallet screen and dismisses the menu.
 */
package com.galritra.activity.mine.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;

public class WalletMenuDialog extends DialogFragment implements View.OnClickListener {
    private LinearLayout root;
    private TranslateAnimation animation;

    /**
     * Attaches an empty argument bundle; the dialog reads no arguments.
     */
    public static WalletMenuDialog newInstance() {
        Bundle args = new Bundle();
        WalletMenuDialog fragment = new WalletMenuDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Title removal has to be requested before the dialog gets its content, so it comes before
        // the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = (LinearLayout) inflater.inflate(R.layout.dialog_wellet_menu, null);
        // Only direct children are wired, so a TextView nested inside another layout gets no
        // listener.
        for(int i = 0; i < root.getChildCount(); i++){
            if(root.getChildAt(i) instanceof TextView)
                root.getChildAt(i).setOnClickListener(this);
        }
        // Y runs from 1 to 0 times the menu's own height, and X stays fixed. A 300px-tall menu
        // starts 300px below its place and slides up over 200 ms.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(200);
        root.setAnimation(animation);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(true);
        // The window exists by onStart. It is made full width, pinned to the bottom, with a 30%
        // dim behind it and a transparent background so only the inflated layout shows.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.dimAmount = 0.3f;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wallet_menu_item_1:
                getActivity().startActivity(new Intent(getActivity(), WalletTradingRecordsActivity.class));
                break;
            case R.id.wallet_menu_item_2:
                getActivity().startActivity(new Intent(getActivity(), WalletRepetPassActivity.class));
                break;
            case R.id.wallet_menu_item_3:
                getActivity().startActivity(new Intent(getActivity(), WalletOpenActivity.class).putExtra("edit", true));
                break;
            // Clicks from any other id return early and leave the menu open.
            default:
                return;
        }
        dismiss();
    }
}
