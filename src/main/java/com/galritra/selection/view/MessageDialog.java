/*
 * Shows a reusable confirm dialog with a scrollable message, an optional title and confirm/cancel
 * buttons, and passes button presses to an OnButtonListener. Title and button labels can be set
 * before or after the first show. The setters store the text in fields that findView reads when
 * the view is inflated, and they also update the views directly once those exist. The dialog is
 * created on the first show and reused, and the isForce flag decides whether confirm closes it.
 */
package com.galritra.selection.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galritra.paloma.R;
import com.galritra.selection.widget.CustomDialog;

public class MessageDialog implements View.OnClickListener{

    private Context context;
    private Dialog dialog;
    private TextView title, content;
    private int contentColor = 0;
    private OnButtonListener listener;
    private boolean isOneButton = false;
    private TextView confirm, cancel;
    private String cancelStr, okStr;
    /**
     * Set on every show. When true, confirm dismisses the dialog before notifying the listener;
     * otherwise the dialog stays open after confirm.
     */
    private boolean isForce;
    private String titleString;
    public MessageDialog(Context context) {
        this.context = context;
        cancelStr = context.getString(R.string.cancel);
        okStr = context.getString(R.string.ok);
        contentColor = context.getResources().getColor(R.color.colorTextLightGray);
    }
    public void setOneButton(boolean isOne){
        isOneButton = isOne;
    }
    public void show(String msg){
        show(msg, true);
    }

    /**
     * isForce also sets cancelable and cancel-on-outside-touch, but only on the call that creates
     * the dialog; later calls change only the confirm behaviour. The one-argument show passes
     * true.
     */
    public void show(String msg, boolean isForce){
        this.isForce = isForce;
        if(dialog == null){
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
            findView(view);
            dialog = new CustomDialog(context);
            dialog.setTitle(null);
            dialog.setContentView(view);
            dialog.setCancelable(isForce);
            dialog.setCanceledOnTouchOutside(isForce);
        }

        if(!TextUtils.isEmpty(msg)){
            content.setText(msg);
        }
        // This step only hides cancel; with isOneButton false, the cancel button keeps whatever
        // visibility it already has.
        if(isOneButton){
            cancel.setVisibility(View.GONE);
        }
        content.setTextColor(contentColor);
        dialog.show();
    }

    private void findView(View view){
        title = view.findViewById(R.id.message_dialog_title);
        content = view.findViewById(R.id.message_dialog_content);
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirm = view.findViewById(R.id.call);
        cancel = view.findViewById(R.id.cancel);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        confirm.setText(okStr);
        cancel.setText(cancelStr);
        if(!TextUtils.isEmpty(titleString)){
            title.setVisibility(View.VISIBLE);
            title.setText(titleString);
        }
    }
    /**
     * Before the first show the title view is still null, so only titleString is kept and findView
     * applies it later. An empty value hides an existing title view.
     */
    public void setTitle(String t){
        titleString = t;
        if(!TextUtils.isEmpty(t)) {
            if (title != null) {
                title.setText(t);
                title.setVisibility(View.VISIBLE);
            }
        }else if (title != null) {
            title.setVisibility(View.GONE);
        }
    }

    public void setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
        if(cancel != null){
            cancel.setText(this.cancelStr);
        }
    }

    public void setOkBtnStr(String okStr) {
        this.okStr = okStr;
        if(confirm != null){
            confirm.setText(okStr);
        }
    }

    public void close(){
        if(dialog != null){
            dialog.dismiss();
        }

    }
    @Override
    public void onClick(View v) {
        // Cancel always closes the dialog before calling onCancel, while confirm closes it first
        // only when isForce is true.
        switch (v.getId()){

            case R.id.call:
                if(isForce) {
                    close();
                }
                if(listener != null){
                    listener.onConfirm();
                }
                break;
            case R.id.cancel:
                close();
                if(listener != null){
                    listener.onCancel();
                }
                break;
        }
    }

    public void setListener(OnButtonListener listener){
        this.listener = listener;
    }

    public interface OnButtonListener {
        public abstract void onConfirm();
        public abstract void onCancel();
    }
}
