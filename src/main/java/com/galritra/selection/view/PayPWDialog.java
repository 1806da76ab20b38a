/*
 * Collects a six-character payment password through an EditText whose text is mirrored into six
 * TextView boxes, with a dot placed in the box for each typed character. A TextWatcher reports
 * every length change through onTextLength and calls onInputComplete with the text once the length
 * reaches countText. The delete key is intercepted so that removing a character clears the
 * matching box and rewrites the field, which runs the watcher again. The dialog is built on the
 * first show and reused, and close empties the field and the boxes so the next show starts blank.
 */
package com.galritra.selection.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.paloma.R;
import com.galritra.selection.widget.CustomDialog;

public class PayPWDialog {


    private Context context;
    private OnInputCompleteListener listener;
    private CustomDialog dialog;
    private EditText editText;
    /**
     * Copy of the field's text taken in afterTextChanged. onKeyDelete trims it and writes it back
     * into editText.
     */
    private String inputString;
    private TextView[] textViews;
    /**
     * Number of boxes and the length that triggers onInputComplete. findView fills exactly six
     * array slots from fixed layout ids, so changing this needs matching ids.
     */
    private int countText = 6;
    private TextView dialogTitleTx;

    public PayPWDialog(Context context){
        this.context = context;
    }

    public void setListener(OnInputCompleteListener listener){
        this.listener = listener;
    }

    public void show(){
        show("");
    }
    public void show(String title){
        if(dialog == null){
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_input_pay_pw, null);
            findView(view);
            dialog = new CustomDialog(context);
            dialog.setNeedResetParams(false);
            dialog.setContentView(view);
        }
        if(!TextUtils.isEmpty(title)){
            dialogTitleTx.setText(title);
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        dialog.show();
    }

    private void findView(View view){
        editText = view.findViewById(R.id.item_edittext);
        textViews = new TextView[countText];
        dialogTitleTx = view.findViewById(R.id.dialogTitleTx);
        textViews[0] = view.findViewById(R.id.item_password_iv1);
        textViews[1] = view.findViewById(R.id.item_password_iv2);
        textViews[2] = view.findViewById(R.id.item_password_iv3);
        textViews[3] = view.findViewById(R.id.item_password_iv4);
        textViews[4] = view.findViewById(R.id.item_password_iv5);
        textViews[5] = view.findViewById(R.id.item_password_iv6);
        initListener();
    }

    /**
     * Setting the field to empty fires the watcher, so the listener receives onTextLength(0) as
     * part of closing.
     */
    public void close(){
        if (dialog != null) {
            dialog.dismiss();
            editText.setText("");
            for (int i = 0; i < textViews.length; i++){
                textViews[i].setText("");
            }
        }
    }

    private void initListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                inputString = s.toString();
                int length = s.length();
                if(listener != null){
                    listener.onTextLength(length);
                }
                // Only boxes below the current length are filled here. Boxes past it are cleared
                // by onKeyDelete and close, not by this loop.
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        textViews[i].setText("●");
                    }
                }
                if (length == countText) {
                    if(listener != null){
                        listener.onInputComplete(getText());
                    }
                }
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the delete key, so the EditText does not also remove a
                // character; onKeyDelete does the removal itself.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onKeyDelete();
                    return true;
                }
                return false;
            }
        });
    }
    private String getText(){
        return !TextUtils.isEmpty(editText.getText().toString()) ? editText.getText().toString().trim() : "";
    }
    private String getText(String inputString, int index) {
        return inputString.substring(index, index + 1);
    }

    /**
     * Example: inputString "123" becomes "12", box 2 is cleared, and setText("12") makes the
     * watcher refill boxes 0 and 1 and report length 2. An empty inputString changes nothing. The
     * key listener ignores the return value.
     */
    private boolean onKeyDelete() {
        if (!TextUtils.isEmpty(inputString)) {
            if (inputString.length() > 0) {
                inputString = inputString.substring(0, inputString.length() - 1);
                textViews[inputString.length()].setText("");
                editText.setText(inputString);
                editText.setSelection(inputString.length());
            }
        }
        return false;
    }

    public interface OnInputCompleteListener{
        void onInputComplete(String password);
        void onTextLength(int length);
    }
}
