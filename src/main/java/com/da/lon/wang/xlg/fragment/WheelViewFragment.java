/*
 * Shows a bottom-sheet dialog with a wheel picker over a list of strings. newInstance copies the
 * list into the arguments, and initView reads it back from them when the view is created. The
 * wheel's selection callback records the chosen string and its index in the list. Confirming
 * passes both to the registered listener and closes the dialog; cancel only closes it. onStart
 * stretches the window across the bottom of the screen with a transparent background.
 */
package com.da.lon.wang.xlg.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.da.lon.wang.xlg.R;
import com.da.lon.wang.xlg.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 *  描述：WheelView选择对话框
 */
public class WheelViewFragment extends DialogFragment implements View.OnClickListener {
    private List<String> strings;
    private int position;
    private WheelView wheelView;
    private OnItemSelectListener listener;
    private String selectString;


    /**
     * The list is copied into an ArrayList because the Bundle stores only that type; a null list
     * throws here.
     */
    public static WheelViewFragment newInstance(List<String> list){
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("list", new ArrayList<>(list));
        WheelViewFragment fragment = new WheelViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wheel_view, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        wheelView = rootView.findViewById(R.id.wheel_view);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The arguments exist only when the fragment is built through newInstance.
        strings = getArguments().getStringArrayList("list");
        wheelView.setLayoutParams(layoutParams);
        wheelView.setOffset(2);
        wheelView.setItems(strings);
        wheelView.setSeletion(3);
        // Until the wheel reports a selection, confirming passes the field defaults, null and 0.
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The index comes from indexOf, so duplicate strings map to their first occurrence
                // and an unknown item gives -1.
                position = strings.indexOf(item);
                selectString = item;
            }
        });

        rootView.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        rootView.findViewById(R.id.sure).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists only once super.onStart has run, so the layout is adjusted
        // here.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams param = window.getAttributes();
        param.gravity = Gravity.BOTTOM;
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(param);
        //解除底部虚框
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, confirm does nothing and the dialog stays open.
        if (listener != null){
            listener.onItemSelectListener(selectString,position);
            dismiss();
        }
    }

    /**
     * Receives the confirmed string and its index in the original list.
     */
    public interface OnItemSelectListener {
        void onItemSelectListener(String item, int position);
    }
}
