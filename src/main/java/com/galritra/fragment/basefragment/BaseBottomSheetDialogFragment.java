/*
 * Bottom-sheet dialog base that inflates the subclass's mainLayout() and runs setup hooks in a
 * fixed order. onCreateView inflates into layoutView and calls initView before returning the view.
 * onViewCreated then calls initData, which creates compositeSubscription, and after it initVoid.
 * Because compositeSubscription does not exist until initData runs, it is still null while
 * initView runs. onDestroy empties the subscriptions and drops the reference.
 */
package com.galritra.fragment.basefragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    protected Activity mActivity;
    protected View layoutView;
    protected CompositeSubscription compositeSubscription;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity; any other context throws
        // ClassCastException here.
        this.mActivity = (Activity)context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView = inflater.inflate(mainLayout(), container, false);
        initView();
        return layoutView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initVoid();
    }

    protected abstract int mainLayout();

    protected void initData() {
        compositeSubscription = new CompositeSubscription();
    }

    protected void initVoid(){}

    protected abstract void initView();

    @Override
    public void onDestroy() {
        // The null check covers a dialog destroyed before onViewCreated ever ran initData; clear()
        // unsubscribes every held subscription.
        if (compositeSubscription != null) {
            compositeSubscription.clear();
        }
        compositeSubscription = null;
        super.onDestroy();
    }
}
