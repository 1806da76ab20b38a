/*
 * Shows a bottom-anchored dialog for typing a chat message with an emoji panel, or, when built
 * with an outside EditText, an emoji-only panel that types into that field. The constructors store
 * the context and optional target field, then initDialog picks the style, inflates the layout and
 * calls initDialogViews, which wires the text watcher, emoji toggle, touch and send listeners.
 * setEmojilayoutParam splits a fixed list of emoji names into pages of 21 and hands each page to
 * an EmojiFragment bound to whichever EditText receives input. Callers register OnSendClick and
 * then call show.
 */
package com.galritra.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galritra.R;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.activity.baseactivity.GalritraBaseActivity;
import com.galritra.adapter.EmojiDialogAdapter;
import com.galritra.fragment.EmojiFragment;
import com.galritra.ilistener.OnDispatchTouchEventListener;
import com.galritra.util.StringHelper;
import com.galritra.view.NoScrollViewPager;
import com.galritra.view.circlepagerselecter.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class InputMsgDialog {

    private Dialog dlg;

    /**
     * editText is the dialog's own input field; outEditText stays null unless the second
     * constructor supplies it, and its presence switches the dialog into emoji-only mode
     * throughout.
     */
    private EditText editText, outEditText;

    private Context context;

    private OnSendClick onSendClick;

    private Button sendBtn;

    private Button emojBtn;

    private LinearLayout emoji_layout;

    private NoScrollViewPager emoji_vierpager;

    private CirclePageIndicator emoji_indicator;

    private List<EmojiFragment> emojiFragments = null;

    private View inputLayout;

    /**
     * Emoji per row; a page holds three rows, so 7 gives 21 emoji per page, and the panel height
     * is derived from it as well.
     */
    private int emojiNumCount = 7;

    public InputMsgDialog(Context context) {
        this.context = context;
        initDialog();
    }

    /**
     * outEditText must be assigned before initDialog runs, because both the style choice and the
     * EmojiFragment targets read it.
     */
    public InputMsgDialog(Context context, EditText outEditText) {
        this.context = context;
        this.outEditText = outEditText;
        initDialog();
    }

    private void initDialog() {
        // A null outEditText selects the normal style; with an outside field the Not_Gray style is
        // used instead.
        if (null == outEditText) {
            dlg = new Dialog(context, R.style.MMThem_DataSheet);
        } else {
            dlg = new Dialog(context, R.style.MMThem_DataSheet_Not_Gray);
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.input_msg_dialog,
                null);
        layout.setMinimumWidth(10000);

        initDialogViews(context, layout);

        // Window attributes are set before the content view, placing the dialog at the bottom of
        // the screen.
        WindowManager.LayoutParams wl = dlg.getWindow().getAttributes();
        wl.x = 0;
        wl.y = -1000;
        wl.gravity = Gravity.BOTTOM;

        dlg.onWindowAttributesChanged(wl);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setCancelable(true);
        dlg.setContentView(layout);

    }

    public void show() {
        dlg.show();
    }

    private void initDialogViews(Context context, LinearLayout layout) {
        editText = (EditText) layout.findViewById(R.id.chat_box_dlg_edit);
        emojBtn = (Button) layout.findViewById(R.id.chat_box_btn_imo);
        sendBtn = (Button) layout.findViewById(R.id.chat_box_dlg_send);
        inputLayout = layout.findViewById(R.id.input_layout);
        emoji_layout = (LinearLayout) layout.findViewById(R.id.emoji_layout);
        emoji_vierpager = (NoScrollViewPager) layout.findViewById(R.id.emoji_vierpager);
        emoji_indicator = (CirclePageIndicator) layout.findViewById(R.id.emoji_indicator);
        // Starts with an empty hint, so setHint is the only source of hint text.
        editText.setHint("");

        // In emoji-only mode the input row is hidden and the panel starts open; the text watcher
        // is attached only in normal mode.
        if (null != outEditText) {
            inputLayout.setVisibility(View.GONE);
            emoji_layout.setVisibility(View.VISIBLE);
        } else {
            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Send is enabled only while StringHelper reports the text as non-empty,
                    // re-checked after every edit.
                    if (StringHelper.isNullOrEmpty(editText.getText().toString())) {
                        sendBtn.setEnabled(false);
                    } else {
                        sendBtn.setEnabled(true);
                    }
                }
            });
        }

        setEmojilayoutParam(context, layout);

        emojBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button toggles the panel: an open panel just closes, a closed one first
                // hides the keyboard.
                if (emoji_layout.getVisibility() == View.VISIBLE) {
                    emoji_layout.setVisibility(View.GONE);
                } else {
                    hideSoftInput();

                    // The panel becomes visible 200 ms after the keyboard hide request rather than
                    // at once.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            emoji_layout.setVisibility(View.VISIBLE);

                        }
                    }, 200);
                }

            }
        });

        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field while the panel is open closes it and asks a
                // GalritraBaseActivity to show the keyboard again.
                if (emoji_layout.getVisibility() == View.VISIBLE) {
                    emoji_layout.setVisibility(View.GONE);
                    if (context instanceof GalritraBaseActivity) {
                        ((GalritraBaseActivity) context).showSoftInput();
                    }
                }
                // Returning false lets the EditText still handle the touch itself, so focus and
                // cursor placement keep working.
                return false;
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing; with one, the current text is passed
                // on, and the field is neither cleared nor the dialog dismissed here.
                if (null != onSendClick) {
                    onSendClick.onClick(editText.getText().toString());

                }
            }
        });
    }

    private void setEmojilayoutParam(Context context, LinearLayout layout) {
        setEmojiFragments(spliteEmojiList());
        emoji_vierpager.setAdapter(EmojiDialogAdapter.getAdapter(context, emojiFragments));
        emoji_indicator.setViewPager(emoji_vierpager);

        // The context must be a FragmentActivity, or this cast fails; the panel height is four
        // sevenths of screen width, for example 1080 px wide gives 1080 * 4 / 7 = 617 px.
        DisplayMetrics dm = new DisplayMetrics();
        ((FragmentActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mScreenWidth * 4
                / emojiNumCount);
        emoji_layout.setLayoutParams(params);

        emoji_vierpager.setOnDispatchTouchEventListener(new OnDispatchTouchEventListener() {
            @Override
            public void dispatchTouchEvent(MotionEvent event) {
                // While a finger is down on the emoji pager a SwipeBackActivity's layout is set
                // not to scroll, and up restores it, so paging does not also swipe the screen.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (context instanceof SwipeBackActivity) {
                            ((SwipeBackActivity) context).setLayoutIsNoScroll(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (context instanceof SwipeBackActivity) {
                            ((SwipeBackActivity) context).setLayoutIsNoScroll(false);
                        }
                        break;
                }
            }
        });
    }

    private void setEmojiFragments(SparseArray<List<String>> mEmojiList) {
        emojiFragments = new ArrayList<EmojiFragment>();
        for (int i = 0; i < mEmojiList.size(); i++) {
            // Keys are put densely as 0, 1, 2 and so on, so keyAt(i) equals i and pages are read
            // in order.
            List<String> emojiList = mEmojiList.valueAt(mEmojiList.keyAt(i));
            EmojiFragment fm = new EmojiFragment();
            // Each page types into the outside field when one was given, otherwise into the
            // dialog's own field.
            if (null != outEditText) {
                fm.setmEditText(outEditText);
            } else {
                fm.setmEditText(editText);
            }

            fm.setList(emojiList);
            emojiFragments.add(fm);

        }

    }

    private SparseArray<List<String>> spliteEmojiList() {

        SparseArray<List<String>> mEmojiList = new SparseArray<List<String>>();
        List<String> mListEmoji = getEmojiList();
        // Number of full pages: 105 names / 21 per page = 5 full pages.
        int size_1 = mListEmoji.size() / (emojiNumCount * 3);
        int i = 0;
        for (i = 0; i < size_1; i++) {
            mEmojiList.put(i,
                    mListEmoji.subList(i * 3 * emojiNumCount, (i + 1) * 3 * emojiNumCount));
        }
        // A leftover partial page is added with the next key; with 105 names the remainder is 0,
        // so none is added.
        if (getEmojiList().size() % (emojiNumCount * 3) != 0) {
            mEmojiList.put(i,
                    mListEmoji.subList(i * 3 * emojiNumCount, mListEmoji.size()));
        }
        return mEmojiList;
    }

    private List<String> getEmojiList() {
        List<String> lists = new ArrayList<String>();
        // Names run 85 to 116 first, then 1 to 73, giving 32 + 73 = 105 names in that page order.
        for (int i = 85; i <= 116; i++) {
            lists.add("emoji_" + i);
        }
        for (int i = 1; i <= 73; i++) {
            lists.add("emoji_" + i);
        }
        return lists;
    }

    public void setOnSendClickListener(OnSendClick onSendClick) {
        this.onSendClick = onSendClick;
    }

    public interface OnSendClick {
        public void onClick(String msg);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void dismiss() {
        dlg.dismiss();
    }

    /**
     * Does nothing if the input method service or editText is unavailable; HIDE_NOT_ALWAYS leaves
     * a keyboard that was explicitly forced open showing.
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
