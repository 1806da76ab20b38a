/*
 * Title bar with a back control and a title. The constructor inflates the layout, looks up both
 * views and then applies the title attribute. Callers attach the back action with setBackListener
 * and can replace the title later with setTitleMsg.
 */
package com.galritra.selection.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galritra.paloma.R;

public class LoginBar extends RelativeLayout {
    private View back;
    private TextView title;
    private String titleStr = "";

    public LoginBar(Context context) {
        this(context, null);
    }

    public LoginBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_login_bar, this, true);
        back = findViewById(R.id.loginBackBtn);
        title = (TextView) findViewById(R.id.loginTitleTx);

        TypedArray array = context.obtainStyledAttributes(attrs, com.da.lon.wang.xlg.R.styleable.LoginBar, defStyleAttr, 0);
        // Null when the attribute is absent; setTitleMsg then leaves the layout's own text in
        // place.
        titleStr = array.getString(com.da.lon.wang.xlg.R.styleable.LoginBar_title);
        setTitleMsg(titleStr);
        array.recycle();
    }

    public void setBackListener(View.OnClickListener onClickListener) {
        back.setOnClickListener(onClickListener);
    }

    /**
     * Null or empty messages are ignored, so the current title stays.
     */
    public void setTitleMsg(String msg){
        if(!TextUtils.isEmpty(msg))
            title.setText(msg);
    }
}
