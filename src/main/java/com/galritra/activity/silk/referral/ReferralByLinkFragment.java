/*
 * Dialog fragment that shows a referral link and copies it to the clipboard when tapped. The link
 * travels through the fragment arguments from newInstance to onCreate. onViewCreated then binds it
 * to the text view and wires the click handler, and the close button dismisses the dialog.
 */
package com.galritra.activity.silk.referral;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.StringsApp;

public class ReferralByLinkFragment extends AppCompatDialogFragment implements View.OnClickListener {

    private TextView tv_referral_link;
    private ImageButton btn_close;

    private String mReferralLink;

    /**
     * Use this factory rather than the constructor, so the link survives fragment re-creation
     * through the arguments Bundle.
     */
    public static ReferralByLinkFragment newInstance(String referralLink) {
        ReferralByLinkFragment f = new ReferralByLinkFragment();
        Bundle args = new Bundle();
        args.putString("referral_link", referralLink);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mReferralLink stays null and the text view shows nothing.
        if (getArguments() != null) {
            mReferralLink = getArguments().getString("referral_link");
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Applies the app dialog theme; the content view still comes from onCreateView.
        Dialog dialog = new AppCompatDialog(getActivity(), R.style.App_Theme_Dialog);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so its width is widened to the full parent width
        // here.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(lp);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_referral_by_link, container, false);
        tv_referral_link = (TextView) v.findViewById(R.id.tv_referral_link);
        btn_close = (ImageButton) v.findViewById(R.id.btn_close);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tv_referral_link.setText(mReferralLink);
        btn_close.setOnClickListener(this);
        tv_referral_link.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            dismiss();
        } else if (id == R.id.tv_referral_link) {
            ClipboardManager clipboard = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the text currently shown, which is the link set in onViewCreated, then
            // confirms with a toast.
            ClipData clip = ClipData.newPlainText("PAYMENT_ADDRESS", tv_referral_link.getText());
            clipboard.setPrimaryClip(clip);
            StringsApp.getInstance().showToast(R.string.copy_success);
        }
    }
}
