/*
 * Shows the fixed content of fragment_referral_level inside an AppCompatDialog styled with
 * App_Theme_Dialog. onCreateDialog supplies the window and onCreateView its content, and the close
 * button's dismiss is the only action set here.
 */
package com.galritra.activity.silk.referral;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galritra.R;

/**
 * The sheet that tells how unlimited referral levels earn rewards; the close button dismisses it.
 */
public class ReferralLevelFragment extends AppCompatDialogFragment {

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AppCompatDialog(getActivity(), R.style.App_Theme_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the dialog fragment puts the returned view into the dialog.
        View v = inflater.inflate(R.layout.fragment_referral_level, container, false);
        v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return v;
    }
}
