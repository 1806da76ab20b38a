/*
 * Shows a non-cancelable dialog in one of two modes. With tag 1 it draws the URL as a QR code
 * bitmap with a save action; with any other tag it shows the URL as text with a copy action.
 * Copying puts the trimmed URL on the clipboard. Saving writes mBitmap under the external storage
 * path, registers it with the media store and broadcasts a scan. Both actions end by calling
 * close, which frees the QR bitmap when the QR view is showing. The dialog is built once and
 * reused, and only visibility and content change per call.
 */
package com.galritra.selection.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galritra.paloma.R;
import com.galritra.selection.util.FileTool;
import com.galritra.selection.util.QRCodeUtil;
import com.galritra.selection.util.ScreenTool;
import com.galritra.selection.widget.CustomDialog;

import java.io.File;
import java.io.FileNotFoundException;

public class ShowQRCodeDialog {

    private Context context;
    private Dialog dialog;
    private ImageView qrcode;
    private Bitmap mBitmap;
    private TextView saveBitmapBtn;
    private TextView urlTx;
    /**
     * Screen width, read once in the constructor. The QR bitmap side is half of it, e.g. 540
     * pixels on a screen 1080 pixels wide.
     */
    private int width;
    private TextView copyTx;

    public ShowQRCodeDialog(Context context){
        this.context = context;
        width = ScreenTool.getWidth(this.context);
    }

    public void show(String nativeUrl, int tag){
        if(dialog == null){
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_qrcode, null);
            dialog = new CustomDialog(context);
            findView(view);
            dialog.setTitle(null);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);
        }
        if(tag == 1){
            qrcode.setVisibility(View.VISIBLE);
            urlTx.setVisibility(View.GONE);
            saveBitmapBtn.setVisibility(View.VISIBLE);
            copyTx.setVisibility(View.GONE);
            int size = (int) (width * 0.5);
            mBitmap = QRCodeUtil.createQRCodeBitmap(nativeUrl, size, size);
            if (mBitmap != null) {
                qrcode.setImageBitmap(mBitmap);
            }
        }else {
            qrcode.setVisibility(View.GONE);
            urlTx.setVisibility(View.VISIBLE);
            urlTx.setText(nativeUrl);
            saveBitmapBtn.setVisibility(View.GONE);
            copyTx.setVisibility(View.VISIBLE);
        }
        dialog.show();
    }
    public void close(){
        // The image is detached before recycle so the ImageView no longer draws a recycled bitmap.
        // In text mode, a bitmap from an earlier QR show is left as is.
        if(qrcode.getVisibility() == View.VISIBLE) {
            qrcode.setImageBitmap(null);
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
        }
        if(dialog != null){
            dialog.dismiss();
        }
    }

    private void findView(View view){
        qrcode = view.findViewById(R.id.qrcode);
        saveBitmapBtn = view.findViewById(R.id.saveBitmapBtn);
        urlTx = view.findViewById(R.id.urlTx);
        // The width is changed on the existing params object, to 70% of the screen width, before
        // the view is set as the dialog's content.
        ViewGroup.LayoutParams layoutParams = urlTx.getLayoutParams();
        layoutParams.width = (int) (ScreenTool.getWidth(context) * 0.7);
        copyTx = view.findViewById(R.id.copyBtn);
        view.findViewById(R.id.closeBtn).setOnClickListener(v -> {
            close();
        });
        // Copy runs on both click and long click of the copy button and of the URL text. Each path
        // closes the dialog after copying.
        copyTx.setOnLongClickListener(v -> {
            String url = urlTx.getText().toString().trim();
            onClickCopy(url);
            return false;
        });
        urlTx.setOnLongClickListener(v -> {
            String url = urlTx.getText().toString().trim();
            onClickCopy(url);
            return false;
        });
        copyTx.setOnClickListener(v -> {
            String url = urlTx.getText().toString().trim();
            onClickCopy(url);
        });
        urlTx.setOnClickListener(v -> {
            String url = urlTx.getText().toString().trim();
            onClickCopy(url);
        });
        // Saving is bound only to long presses of the QR image and of the save button.
        qrcode.setOnLongClickListener(v -> {
            saveBitmap();
            return false;
        });
        saveBitmapBtn.setOnLongClickListener(v -> {
            saveBitmap();
            return false;
        });
    }
    private void onClickCopy(String url){
        Toast.makeText(context, context.getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(url);
        close();
    }

    /**
     * Nothing happens when FileTool.getExtPath gives an empty value. An empty result from
     * FileTool.saveBitmap shows the failure toast and keeps the dialog open.
     */
    private void saveBitmap(){
        String path =  FileTool.getExtPath();
        if(TextUtils.isEmpty(path)){
            return;
        }
        path += "/xlg/download";
        String filePath = FileTool.saveBitmap(mBitmap, path);
        if(!TextUtils.isEmpty(filePath)){
            send(filePath);
            Toast.makeText(context, context.getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            close();
        }else {
            Toast.makeText(context, context.getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Inserts the file into the MediaStore image collection and then broadcasts a media-scan
     * intent. A FileNotFoundException from the insert is printed, and the broadcast is still sent.
     */
    private void send(String filePath){
        try {
            File f = new File(filePath);
            MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, f.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(filePath));
        context.sendBroadcast(intent);
    }
}
