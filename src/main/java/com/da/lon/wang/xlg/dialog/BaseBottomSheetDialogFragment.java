/*
 * Base class for bottom-sheet dialogs. Subclasses supply a layout id through mainLayout, which
 * onCreateView inflates and binds with ButterKnife. onViewCreated then calls initData followed by
 * initVoid, so subclasses fill their views only after the bindings exist. The CompositeDisposable
 * created in initData holds subscriptions until onDestroy clears it.
 */
package com.da.lon.wang.xlg.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.da.lon.wang.xlg.R;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    protected View layoutView;
    protected CompositeDisposable compositeDisposable;
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other Context throws
        // ClassCastException here.
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL,R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null root, so layout params on its root element are not
        // applied against a parent.
        layoutView = inflater.inflate(mainLayout(), null);
        ButterKnife.bind(this, layoutView);
        return layoutView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs first so that compositeDisposable exists before initVoid. A subclass that
        // overrides initData must call super, or the field stays null.
        initData();
        initVoid();
    }

    protected void initData() {
        compositeDisposable = new CompositeDisposable();
    }

    protected void initVoid() {

    }

    protected abstract int mainLayout();

    @Override
    public void onDestroy() {
        // The null check covers destruction before onViewCreated ran. clear disposes the held
        // subscriptions, and the field is then nulled.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }

        compositeDisposable = null;
        super.onDestroy();
    }
}
