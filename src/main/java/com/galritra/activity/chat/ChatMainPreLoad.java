/*
 * Keeps one shared instance that asks, when a chat screen opens with a pending path in
 * ChatsTab.FilePath, whether to send that file. getInstance rebinds it to the latest screen and
 * handler, and init shows the prompt. Choosing to send uploads the file on a background thread and
 * reports back through the handler. clear releases the instance for the screen that owns it.
 */
package com.galritra.activity.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.galritra.ChatsTab;
import com.galritra.R;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.StringHelper;

import org.json.JSONObject;

public class ChatMainPreLoad {

    private ChatMainActivity context;
    private Handler handler;

    private ChatMainPreLoad(ChatMainActivity context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Survives from one chat screen to the next until clear releases it.
     */
    private static ChatMainPreLoad chatMainPreLoad;

    public static ChatMainPreLoad getInstance(ChatMainActivity context, Handler handler) {
        if (chatMainPreLoad == null) {
            chatMainPreLoad = new ChatMainPreLoad(context, handler);
        } else {
            chatMainPreLoad.setContext(context);
            chatMainPreLoad.setHandler(handler);
        }
        return chatMainPreLoad;
    }

    public void setContext(ChatMainActivity context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Call after getInstance so the dialog is built on the current screen.
     */
    public void init() {
        SendOutFlie();
    }

    private void SendOutFlie() {
        // Nothing is shown without a pending path. The dialog cannot be dismissed by back or
        // outside taps, so one of its three buttons has to be chosen.
        if (!StringHelper.isNullOrEmpty(ChatsTab.FilePath)) {
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.prompt))
                    .setMessage(context.getString(R.string.to_send))
                    .setPositiveButton(context.getString(R.string.transfer), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.showProgressDialog(context.getString(R.string.footer_loading_text));
                            // The upload runs off the main thread. Its result reaches the screen
                            // as a handler message: 2201 with the doResult string, or 2200 with
                            // the error message. A failed upload or parse is logged and sent as
                            // 2200 as well.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    try {
                                        // The reply must contain "data" and "state" objects; if
                                        // either is missing, the exception path reports 2200.
                                        String result = GalriTraCommon.getGalriTraInfo().updatafile(ChatsTab.FilePath);
                                        JSONObject obj = new JSONObject(result);
                                        JSONObject jsonData = obj.getJSONObject("data");
                                        JSONObject jsonState = obj.getJSONObject("state");
                                        // A null default lets a missing doResult select the error
                                        // branch.
                                        String resultString = jsonData.optString("doResult", null);
                                        if (resultString != null) {
                                            Message msg = new Message();
                                            msg.obj = resultString;
                                            msg.what = 2201;
                                            handler.sendMessage(msg);
                                        } else {
                                            String errorMsg = jsonState.getString("errorMsg");
                                            Message msg = new Message();
                                            msg.obj = errorMsg;
                                            msg.what = 2200;
                                            handler.sendMessage(msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Message msg = new Message();
                                        msg.obj = e.toString();
                                        msg.what = 2200;
                                        handler.sendMessage(msg);
                                    }
                                }

                            }.start();
                        }
                    })
                    .setNeutralButton(context.getString(R.string.finish), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing the path stops the prompt from returning on later init
                            // calls.
                            ChatsTab.FilePath = "";
                        }
                    })
                    .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the screen but keeps ChatsTab.FilePath, so the prompt shows
                            // again the next time init runs.
                            context.finish();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    public void clear(ChatMainActivity context) {
        // Releases the instance only when it has no screen or belongs to the given one, so an
        // older screen closing does not drop a newer screen's instance.
        if (chatMainPreLoad != null && (chatMainPreLoad.context == null || chatMainPreLoad.context == context)) {
            chatMainPreLoad = null;
        }
    }
}
