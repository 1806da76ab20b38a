/*
 * Opens the preferences in onAttach, so mUserInfoSp is null until the sheet is attached.
 * Subclasses can rely on it from onAttach onward, not in their constructor.
 */
package com.galritra.selection.ui.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.BottomSheetDialogFragment;

/** Base of the selection bottom sheets, with the signed-in user's settings ("user_info") at hand. */
public class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
    protected SharedPreferences mUserInfoSp;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mUserInfoSp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }
}
