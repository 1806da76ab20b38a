/*
 * Modal loading dialog that plays an animated GIF through Glide inside the loading layout and
 * theme.
 */
package com.galritra.selection.httplibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galritra.paloma.R;

public class NetProgressDialog extends Dialog {

    /**
     * Inflates the loading layout, starts the GIF and blocks dismissal by touches outside; the
     * back key can still cancel the dialog because setCancelable is not called here.
     */
    public NetProgressDialog(@NonNull Context context) {
        this(context, R.style.ocoffee_loading_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.ocoffee_loading_dialog, null);
        ImageView imgGif = (ImageView) view.findViewById(R.id.imgGif);
        Glide.with(context).load(R.drawable.gif).asGif().into(imgGif);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Only applies the theme and sets no content view, so a dialog built with this constructor
     * alone has no content.
     */
    public NetProgressDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected NetProgressDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
