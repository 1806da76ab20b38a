/*
 * Six-character password entry widget: it inflates a layout holding an EditText and six dot
 * images, and shows one dot for each character in the field. Text changes flow through
 * mTextWatcher, which shows or hides one dot, trims input longer than six characters, and on
 * reaching six calls the completion listener and closes the soft keyboard. The builder field is
 * reset to a copy of the field's text at the end of each change, so its length is the previous
 * length the next change compares against. Shrinking the text also notifies the delete listener.
 */
package com.galritra.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galritra.R;

/**
 * 描述:自定义密码输入框
 * 任务: 获取用户点击键盘监听事件，显示小点，获取输入文本
 */
public class SecurityPasswordEditText extends LinearLayout {
    LayoutInflater inflater;

    /**
     * Entry i is the dot for character i+1; it is visible while that many characters are entered.
     */
    ImageView[] imageViews;// 存储小圆点的Array
    /**
     * Holds the text as it was before the current edit; its length drives which dot changes.
     */
    StringBuilder builder;// 存储用户输入字符
    /**
     * Used by hideSoftInput, which casts it to Activity, so the widget must be created with an
     * Activity context.
     */
    private Context Mcontext;

    public SecurityEditCompleListener mListener;
    public SecurityEditDeleteListener mDeleteListener;
    private LinearLayout security_bg;

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.Mcontext = context;
        inflater = LayoutInflater.from(context);
        builder = new StringBuilder();
        initWidget();
    }

    View contentView;
    private EditText mEditText;

    private ImageView oneImageView, twoImageView, threeImageView,
            fourImageView, fiveImageView, sixImageView;

    private void initWidget() {
        // Inflated with a null root, so the layout's own root params are not applied; lp below
        // supplies them when the view is added.
        contentView = inflater.inflate(R.layout.zfb_simple_pwd_widget, null);

        security_bg = (LinearLayout) contentView.findViewById(R.id.security_bg);

        mEditText = (EditText) contentView.findViewById(R.id.sdk2_pwd_edit_simple);

        oneImageView = (ImageView) contentView
                .findViewById(R.id.sdk2_pwd_one_img);
        twoImageView = (ImageView) contentView
                .findViewById(R.id.sdk2_pwd_two_img);
        fourImageView = (ImageView) contentView
                .findViewById(R.id.sdk2_pwd_four_img);
        fiveImageView = (ImageView) contentView
                .findViewById(R.id.sdk2_pwd_five_img);
        sixImageView = (ImageView) contentView
                .findViewById(R.id.sdk2_pwd_six_img);
        threeImageView = (ImageView) contentView
                .findViewById(R.id.sdk2_pwd_three_img);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        mEditText.addTextChangedListener(mTextWatcher);

        // This order decides which dot belongs to which position; threeImageView is looked up last
        // but sits third here.
        imageViews = new ImageView[]{oneImageView, twoImageView, threeImageView,
                fourImageView, fiveImageView, sixImageView};

        addView(contentView, lp);
    }

    /**
     * Reads the length from builder, so a character must already be appended; with three
     * characters it shows imageViews[2], and at six it runs the completion path.
     */
    private void setTextValue() {
        String password = builder.toString();
        int len = password.length();

        if (len <= 6) {
            imageViews[len - 1].setVisibility(View.VISIBLE);
        }

        if (len == 6) {
            if (mListener != null) {
                mListener.onNumCompleted(password);
            }

            hideSoftInput();
        }
    }

    /**
     * Does nothing when no view in the Activity has focus; HIDE_NOT_ALWAYS keeps a keyboard that
     * was shown with SHOW_FORCED.
     */
    protected void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) Mcontext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            final View v = ((Activity) Mcontext).getCurrentFocus();
            if (v == null) {
                return;
            }
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    OnKeyListener keyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acting only on ACTION_UP runs the delete once per key press; returning false for
            // other keys lets them reach the EditText.
            if (keyCode == KeyEvent.KEYCODE_DEL
                    && event.getAction() == KeyEvent.ACTION_UP) {
                delTextValue();
                return true;
            }
            return false;
        }
    };

    /**
     * Drops the last character of builder and hides its dot; with four characters it deletes index
     * 3 and hides imageViews[3]. An empty builder returns at once.
     */
    private void delTextValue() {
        int len = builder.toString().length();
        if (len == 0)
            return;

        if (len > 0 && len <= 6) {
            builder.delete(len - 1, len);
            if (mDeleteListener != null) {
                mDeleteListener.onDeleteCompleted();
            }
        }

        imageViews[len - 1].setVisibility(View.INVISIBLE);
    }

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Compares the previous length from builder with the new field length to decide which
            // single dot changes.
            int oldLen = builder.length();// 此处最初长度为0
            int newLen = s.length();// 当前输入框中存在的长度

            if (newLen <= 6) {
                // With oldLen 3 and newLen 2 this hides imageViews[2]; with oldLen 2 and newLen 3
                // the next branch shows imageViews[2].
                if (oldLen > newLen) { // 删除的情况
                    imageViews[oldLen - 1].setVisibility(View.INVISIBLE);
                    if (mDeleteListener != null) { // 监听删除操作
                        mDeleteListener.onDeleteCompleted();
                    }
                } else if (oldLen < newLen) { // 增加的情况
                    imageViews[newLen - 1].setVisibility(View.VISIBLE);
                }

                if (newLen == 6) {
                    if (mListener != null) { // 监听收起键盘/完成填写操作
                        mListener.onNumCompleted(s.toString());
                    }

                    hideSoftInput();
                }
            } else {
                // setText re-enters this watcher synchronously with the first six characters, and
                // the nested call handles them as an ordinary change before this call continues.
                mEditText.setText(s.subSequence(0, 6));
            }

            // Runs last, after any nested call, so builder always matches the field when the next
            // change arrives.
            builder = new StringBuilder(mEditText.getText());
        }
    };

    /**
     * 密码输入完成的listener
     *
     * @param listener
     */
    public void setSecurityEditCompleListener(SecurityEditCompleListener listener) {
        mListener = listener;
    }

    /**
     * 设置删除监听
     *
     * @param listener
     */
    public void setSecurityEditDeleteListener(SecurityEditDeleteListener listener) {
        mDeleteListener = listener;
    }

    /**
     * Receives the full six-character text once the field reaches six characters.
     */
    public interface SecurityEditCompleListener {
        public void onNumCompleted(String text);
    }

    /**
     * Called after each change that shortens the text; it carries no text.
     */
    public interface SecurityEditDeleteListener {
        public void onDeleteCompleted();
    }

    /**
     * Hides all dots and clears the EditText text; the builder is emptied directly only when it
     * holds exactly six characters, and is then resynced with the cleared field.
     */
    public void clearSecurityEdit() {
        if (builder != null && builder.length() == 6) {
            builder.delete(0, 6);
        }
        // The watcher runs here: with builder already emptied, oldLen and newLen are both 0 and
        // nothing changes; with three characters, oldLen 3 hides imageViews[2] and fires the
        // delete listener once.
        mEditText.setText("");
        // Hides every dot, covering the positions the watcher's single-dot update leaves visible.
        for (ImageView imageView : imageViews) {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    public EditText getSecurityEdit() {
        return mEditText;
    }

    /**
     * Switches the frame drawable between the black and gray borders; callers pass the focus state
     * in.
     */
    public void setBG(boolean isFocus) {
        if (isFocus) {
            security_bg.setBackgroundResource(R.drawable.black_border_textbox_bg);
        } else {
            security_bg.setBackgroundResource(R.drawable.gray_border_textbox_bg);
        }
    }
}
