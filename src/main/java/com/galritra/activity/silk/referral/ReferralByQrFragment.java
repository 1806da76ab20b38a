/*
 * Dialog fragment that shows a referral description and a QR code for the referral link.
 * newInstance puts the amount and link into the arguments, and onCreate reads them back.
 * onViewCreated formats the description with the logged-in user's name and the amount, styles the
 * amount text, and draws the QR code once the image view has been laid out. The close button
 * dismisses it.
 */
package com.galritra.activity.silk.referral;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.BitmapHelper;
import com.galritra.util.ScreenUtils;
import com.galritra.util.Spans;

public class ReferralByQrFragment extends AppCompatDialogFragment implements View.OnClickListener {

    private TextView tv_your_referral_des;
    private ImageView iv_your_referral_qr_code;
    private ImageButton btn_close;

    private String mAmount;
    private String mReferralLink;

    /**
     * Both values travel in the arguments Bundle so they survive re-creation; either one is null
     * if the caller passes null.
     */
    public static ReferralByQrFragment newInstance(String amount, String referralLink) {
        ReferralByQrFragment f = new ReferralByQrFragment();
        Bundle args = new Bundle();
        args.putString("amount", amount);
        args.putString("referral_link", referralLink);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAmount = getArguments().getString("amount");
            mReferralLink = getArguments().getString("referral_link");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AppCompatDialog(getActivity(), R.style.App_Theme_Dialog);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Widened to the full parent width once the dialog window exists.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(lp);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_referral_by_qr, container, false);
        tv_your_referral_des = (TextView) v.findViewById(R.id.tv_your_referral_des);
        iv_your_referral_qr_code = (ImageView) v.findViewById(R.id.iv_your_referral_qr_code);
        btn_close = (ImageButton) v.findViewById(R.id.btn_close);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The formatted string takes the user name and the amount. The text passed for styling is
        // the amount followed by SILK, so an amount of "50" gives "50SILK".
        tv_your_referral_des.setText(new Spans(getString(R.string.your_referral_des, (GalriTraCommon.getLoginResult(view.getContext()).userName), mAmount)).findAndSpan(mAmount + "SILK", new Spans.GetSpan() {
            @Override
            public Object[] getSpan() {
                // Builds a new set of spans on each call: 22 dp text size, a fixed colour and
                // bold.
                return new Object[]{new AbsoluteSizeSpan(ScreenUtils.dp2px(22)), new ForegroundColorSpan(0xFFF73A54), new StyleSpan(Typeface.BOLD)};
            }
        }));
        // Posted so it runs after layout; before layout getWidth() returns 0, and the bitmap would
        // have no usable size.
        iv_your_referral_qr_code.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The QR bitmap is generated at the view's measured width. Any failure is
                    // printed and the image stays empty.
                    iv_your_referral_qr_code
                            .setImageBitmap(BitmapHelper.createQRCodeBitmap
                                    (mReferralLink, iv_your_referral_qr_code.getWidth(), true));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btn_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            dismiss();
        }
    }
}
