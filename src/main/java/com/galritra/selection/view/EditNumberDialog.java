/*
 * Shows a reusable number-entry dialog with minus and plus buttons, a text field, and
 * cancel/submit buttons, and reports an accepted count to an OnCountChangeListener. The dialog and
 * its views are built on the first show call and kept for later calls. limitCount is refreshed on
 * every call and read by the minus and submit handlers. Minus and plus step the field's value
 * through getCount. Submit parses the field itself and calls the listener only when the value
 * passes the limit checks.
 */
package com.galritra.selection.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galritra.paloma.R;
import com.galritra.selection.util.StringTool;
import com.galritra.selection.util.ToastUtil;
import com.galritra.selection.widget.CustomDialog;

public class EditNumberDialog {

    private Context context;
    private OnCountChangeListener listener;
    private EditText editText;
    private Dialog dialog;
    /**
     * Lowest count that minus may step to and submit may accept. show overwrites it on every call,
     * so this default only matters before the first show.
     */
    private int limitCount = 1;

    public EditNumberDialog(Context context){
        this.context = context;
    }

    public void setListener(OnCountChangeListener listener){
        this.listener = listener;
    }

    public void show(String count){
        show(count, 1);
    }
    /**
     * An empty or null count leaves the field holding its text from the previous show. Focus and
     * the soft-input request are made before dialog.show().
     */
    public void show(String count, int limit){
        limitCount = limit;
        if(dialog == null){
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_count, null);
            dialog = new CustomDialog(context);
            findView(view);
            dialog.setTitle(null);
            dialog.setContentView(view);
        }
        if(!TextUtils.isEmpty(count)){
            editText.setText(count);
            editText.setSelection(count.length());
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        dialog.show();
    }

    private void findView(View view){
        editText = view.findViewById(R.id.edittext);
        view.findViewById(R.id.minus).setOnClickListener(v -> {
            int count;
            try {
                count = getCount() - 1;
            } catch (NumberFormatException e) {
                ToastUtil.showToast(context.getString(R.string.invalid_data));
                return;
            }
            // Example with limit 1: text "1" gives count 0, which is below the limit, so a toast
            // appears and the field keeps "1".
            if(count < limitCount){
                ToastUtil.showToast(context.getString(R.string.invalid_data));
            }else {
                editText.setText("" + count);
                editText.setSelection(("" + count).length());
            }

        });
        // Plus has no upper check. A field that cannot be parsed, such as "12a" or a number past
        // int range, ends in the toast instead.
        view.findViewById(com.galritra.R.id.add).setOnClickListener(v -> {
            int count;
            try {
                count = getCount() + 1;
            } catch (NumberFormatException e) {
                ToastUtil.showToast(context.getString(R.string.invalid_data));
                return;
            }
            editText.setText("" + count);
            editText.setSelection(("" + count).length());
        });

        view.findViewById(R.id.cancelBtn).setOnClickListener(v -> {
            close();
        });
        view.findViewById(R.id.submitBtn).setOnClickListener(v -> {
            String data = editText.getText().toString().trim();
            // A null listener also lands in the toast branch, so a count can only be submitted
            // once setListener has been called.
            if(listener != null && StringTool.isInteger(data)) {
                int count = Integer.parseInt(data);
                // Zero and negatives are rejected even when the limit is lower, e.g. limit 0 and
                // text "0". With limit 3, "2" is rejected, while "3" is delivered and the dialog
                // then closes.
                if(count <= 0 || count < limitCount){
                    ToastUtil.showToast(context.getString(R.string.invalid_data));
                } else {
                    listener.onCountChange(count);
                    close();
                }
            }else{
                ToastUtil.showToast(context.getString(R.string.invalid_data));
            }

        });
    }

    /**
     * An empty field counts as 1, so minus on an empty field gives 0 and plus gives 2. Non-numeric
     * text throws NumberFormatException, which both step handlers catch.
     */
    private int getCount(){
        String count = editText.getText().toString().trim();
        return !TextUtils.isEmpty(count) ? Integer.parseInt(count) : 1;
    }

    public void close(){
        if(dialog != null){
            dialog.dismiss();

        }
    }

    public interface OnCountChangeListener{
        void onCountChange(int count);
    }
}
