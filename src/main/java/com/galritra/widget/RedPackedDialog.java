/*
 * Non-cancellable dialog that shows a red packet: the sender's avatar and name, two text lines and
 * an open button. The constructor loads the layout and binds the views, so setData can fill them
 * before the dialog is shown. setData chooses what the texts say and whether the open button shows
 * from a numeric state code. onCreate centres the window and sizes it from the screen dimensions.
 * A listener with open and view-detail callbacks can be stored through its setter.
 */
package com.galritra.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.ScreenUtils;

import java.text.DecimalFormat;

public class RedPackedDialog extends AppCompatDialog{

    @BindView(R.id.head_img)
    ImageView head_img;
    @BindView(R.id.user_name_txt)
    TextView user_name_txt;
    @BindView(R.id.textView4)
    TextView textView4;
    @BindView(R.id.textView5)
    TextView textView5;
    @BindView(R.id.open_btn)
    TextView open_btn;
    private OpenRedPackedListener openRedPackedListener;
    private Context mContext;

    public RedPackedDialog(Context context) {
        super(context, R.style.DialogPrompt);
        mContext = context;
        // Runs in the constructor, so the bound views exist before onCreate and setData may be
        // called right after construction.
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);// 此处可以设置dialog显示的位置
        WindowManager.LayoutParams wl = window.getAttributes();
        // The window takes a fixed share of the screen: on a 1920 by 1080 screen it is 1344 pixels
        // high and 864 wide.
        wl.height = (int) (ScreenUtils.getScreenHeight() * 0.7);// 高度设置为屏幕的0.7
        wl.width = (int) (ScreenUtils.getScreenWidth() * 0.8);// 宽度设置为屏幕的0.8
        window.setAttributes(wl);
    }

    private void init() {
        this.setContentView(R.layout.layout_red_packed_dialog);
        // Neither a tap outside nor the back key closes the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Must follow setContentView, because binding looks up the ids in the layout just set.
        ButterKnife.bind(this);

    }

    /**
     * State 1 shows the subject with the open button. States 1000 and 1002 show the expired text,
     * 1001 the better-luck text, and 1003 the amount. Each of these four also hides the open
     * button. Unknown codes leave every view as it is.
     */
    public void setData(String imageUrl, String userName, String subject, double amount, int state) {
        ImageLoader.getInstance().displayImage(imageUrl, head_img, ImageOptionsBuilder.getInstance().getUserOptions());
        user_name_txt.setText(userName);
        switch (state) {
            case 1:
                // A view hidden here is not made visible again by a later call, so reusing one
                // dialog for another packet keeps earlier hidden views hidden.
                textView5.setVisibility(View.GONE);
                textView4.setText(subject);
                break;
            case 1000:
                open_btn.setVisibility(View.GONE);
                textView4.setText(R.string.expired_red_packet);
                textView5.setText(R.string.better_luck_next_time);
                break;
            case 1002:
                open_btn.setVisibility(View.GONE);
                textView4.setText(R.string.expired_red_packet);
                textView5.setText(R.string.better_luck_next_time);
                break;
            case 1001:
                open_btn.setVisibility(View.GONE);
                textView4.setText(R.string.better_luck_next_time_);
                textView5.setText(R.string.better_luck_next_time);
                break;
            case 1003:
                open_btn.setVisibility(View.GONE);
                // Always two decimals, so 12.5 shows as 12.50 and 3 as 3.00.
                DecimalFormat df = new DecimalFormat("0.00");
                textView4.setText(df.format(amount));
                textView5.setText(R.string.accepted_view_balance);
                break;
            default:
                break;
        }
    }

    public void setOpenRedPackedListener(OpenRedPackedListener openRedPackedListener) {
        this.openRedPackedListener = openRedPackedListener;
    }

    public interface OpenRedPackedListener {
        void openPacked();

        void viewDetail();
    }
}
