/*
 * Cycles a list of texts through a TextSwitcher using a main-thread Handler. startAutoScroll posts
 * a runnable that shows the next text and reposts itself after stillTime; nothing stops it on
 * detach, only stopAutoScroll or an empty list does. A tap reports the index currently shown.
 */
package com.galritra.selection.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A line of notices that scrolls up to the next text every few seconds; a tap reports the index of
 * the text shown.
 */
public class VerticalTextView extends TextSwitcher {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<String> textList = new ArrayList<>();
    /**
     * -1 means nothing has been shown yet, so the first tick shows index 0 and a tap before it
     * reports nothing.
     */
    private int current = -1;
    private long stillTime = 3000;
    private OnItemClickListener listener;

    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(() -> {
            TextView t = new TextView(getContext());
            t.setSingleLine(true);
            return t;
        });
        setOnClickListener(v -> {
            if (listener != null && current >= 0 && current < textList.size()) {
                listener.onItemClick(current);
            }
        });
    }

    public void setTextStillTime(int time) {
        stillTime = time;
    }

    public void setAnimTime(int time) {
        // The incoming text slides up from one parent height below, and the outgoing one leaves
        // one parent height upward; this class sets the animations only here.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
        in.setDuration(time);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
        out.setDuration(time);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextList(ArrayList<String> list) {
        // The list is kept by reference and the index reset. Scrolling is not restarted, so once
        // an empty list has ended the loop, startAutoScroll is needed again.
        textList = list == null ? new ArrayList<>() : list;
        current = -1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void startAutoScroll() {
        // Removing the callback first keeps a second call from doubling the pace.
        handler.removeCallbacks(next);
        handler.post(next);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(next);
    }

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!textList.isEmpty()) {
                // With three texts the index runs 0, 1, 2, 0, and a changed stillTime applies from
                // the next post. An empty list ends the chain without reposting.
                current = (current + 1) % textList.size();
                setText(textList.get(current));
                handler.postDelayed(this, stillTime);
            }
        }
    };
}
