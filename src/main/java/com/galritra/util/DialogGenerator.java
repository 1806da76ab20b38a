/*
 * Builds two dialogs. The first is a prompt whose negative, neutral and positive buttons report to
 * OnMenuClick as left, middle and right. The second is a full-width dialog at the bottom of the
 * screen whose inflated view goes to the caller before it is shown.
 */
package com.galritra.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Builds the app's common dialogs: a prompt with a left and a right choice, and a dialog at the
 * bottom of the screen holding a layout that the caller sets up.
 */
public class DialogGenerator {

    /**
     * Callbacks for the three prompt buttons; onCenterMenuClick fires only when a middle text was
     * given.
     */
    public interface OnMenuClick {
        void onLeftMenuClick();

        void onRightMenuClick();

        void onCenterMenuClick();
    }

    /**
     * Receives the inflated content view together with the dialog, once, before the dialog is
     * shown.
     */
    public interface OnEventListener<T> {
        void eventListener(View view, T dialog);
    }

    /** A prompt with a left, a middle and a right choice; an empty title or middle text leaves that part out. */
    public static Dialog showPromptDialog(Context context, String title, String message, String leftText, String middleText,
                                          String rightText, final OnMenuClick onMenuClick) {
        // Left maps to the negative button and right to the positive one, so their order on screen
        // follows the platform's button layout. AlertDialog closes itself after any button click,
        // and onMenuClick must not be null.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onMenuClick.onLeftMenuClick();
                    }
                })
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onMenuClick.onRightMenuClick();
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(middleText)) {
            builder.setNeutralButton(middleText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onMenuClick.onCenterMenuClick();
                }
            });
        }
        return builder.show();
    }

    public static Dialog showBottomDialog(Context context, int layoutResId, OnEventListener<Dialog> listener) {
        Dialog dialog = new Dialog(context);
        // Inflating with no parent drops the size set on the layout's own root, which is why the
        // window size is set below.
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The listener runs before show(), so whatever it binds is already in place when the
        // dialog first draws.
        listener.eventListener(view, dialog);
        dialog.show();
        return dialog;
    }
}
