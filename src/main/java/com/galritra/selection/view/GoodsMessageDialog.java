/*
 * Shows a dismissible dialog whose message is rendered from HTML, building the dialog and its view
 * on the first show and reusing them afterwards.
 */
package com.galritra.selection.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galritra.paloma.R;
import com.galritra.selection.widget.CustomDialog;

public class GoodsMessageDialog {


    private CustomDialog dialog;
    private Context context;
    private TextView msgTx;

    public GoodsMessageDialog(Context context){
        this.context = context;
    }
    public void show(String message){
        show(message,false);
    }
    /**
     * The cancelable flag is applied only while the dialog is first built, so later calls with a
     * different value keep the first setting. The message goes through Html.fromHtml, so tags in
     * it are rendered rather than shown as text.
     */
    public void show(String message, boolean cancelable){
        if(dialog == null) {
            dialog = new CustomDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setContentView(findView());
        }
        msgTx.setText(Html.fromHtml(message));
        dialog.show();
    }

    private View findView(){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_goods_message, null);
        msgTx = view.findViewById(R.id.messageTx);
        view.findViewById(R.id.closeBtn).setOnClickListener(v->{
            dialog.dismiss();
        });
        return view;
    }

    public void close(){
        if(dialog != null){
            dialog.dismiss();
        }
    }
}
