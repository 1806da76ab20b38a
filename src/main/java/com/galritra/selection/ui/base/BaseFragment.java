/*
 * Sets mUserInfoSp in onAttach from the same private preferences file the bottom sheets open, so
 * values written through one are seen by the other. It stays null before attachment.
 */
package com.galritra.selection.ui.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base of the selection fragments: a support fragment with its lifecycle exposed to rx, and the
 * signed-in user's settings ("user_info") at hand.
 */
public class BaseFragment extends RxFragment {
    protected SharedPreferences mUserInfoSp;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mUserInfoSp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }
}
