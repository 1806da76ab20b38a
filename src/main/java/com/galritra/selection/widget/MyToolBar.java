/*
 * Wraps an AppBarLayout around an inflated toolbar layout whose Toolbar, text views and two image
 * buttons are looked up once and kept in fields. Callers then drive the bar through setters that
 * fill in text, icons and click listeners and make each view visible, or take the views through
 * the getters to change them directly. The constructors run the inflation, so the fields are set
 * before any setter can be called. The views' starting visibility comes from the layout file; this
 * code only changes it when a setter is called.
 */
package com.galritra.selection.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galritra.paloma.R;

public class MyToolBar extends AppBarLayout {

    private TextView leftTitle;
    private TextView right;
    private TextView rightText2;
    private TextView centerTitle;
    private ImageView operation;
    private ImageView operationImg;
    /**
     * Public and also returned by getToolbar, so callers can change the Toolbar without going
     * through this class.
     */
    public Toolbar toolbar;

    public MyToolBar(Context context) {
        super(context);
        initView(context);
    }

    public MyToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the layout with this view as its parent, then finds each child by id; any setter
     * used before this runs would hit a null field.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mytoolbar_layout,this);
        toolbar = findViewById(R.id.toolbar);
        leftTitle = findViewById(R.id.leftTitle);
        right = findViewById(R.id.right_text);
        rightText2 = findViewById(R.id.right_text1);
        centerTitle = findViewById(R.id.centerText);
        operation = findViewById(R.id.operation1);
        operationImg = findViewById(R.id.operation2);
    }

    /**
     * Null or empty text is ignored: the previous title and visibility stay as they were.
     */
    public void setCenterTitle(CharSequence centerTitle){
        if(!TextUtils.isEmpty(centerTitle)){
            this.centerTitle.setVisibility(View.VISIBLE);
            this.centerTitle.setText(centerTitle);
        }
    }

    /**
     * Unlike the CharSequence overload, this one always shows the view, even for a blank string
     * resource.
     */
    public void setCenterTitle(@StringRes int resId){
        this.centerTitle.setVisibility(View.VISIBLE);
        this.centerTitle.setText(resId);
    }

    /**
     * Shows the view even when the text is null or empty.
     */
    public void setRightText(CharSequence text){
        this.right.setVisibility(View.VISIBLE);
        this.right.setText(text);
    }

    public void setBarTitle(CharSequence title){
        this.toolbar.setTitle(title);
    }

    public void setBackIcon(@DrawableRes int resId) {
        this.toolbar.setNavigationIcon(resId);
    }

    public void setBackIcon(@Nullable Drawable icon) {
        this.toolbar.setNavigationIcon(icon);
    }

    public TextView getCenterTitle(){
        return centerTitle;
    }

    /**
     * Drops the Toolbar's navigation icon and puts the given text, with its own click listener, in
     * the left text view.
     */
    public void hiddenBack(String str , OnClickListener listener){
        this.toolbar.setNavigationIcon(null);
        leftTitle.setText(str);
        leftTitle.setVisibility(View.VISIBLE);
        leftTitle.setOnClickListener(listener);
    }

    /**
     * Fires only for the Toolbar's navigation button, not for the left text set by hiddenBack.
     */
    public void setBackListener(OnClickListener listener){
        this.toolbar.setNavigationOnClickListener(listener);
    }

    public void setToolbarBackground(@ColorInt int color){
        this.toolbar.setBackgroundColor(color);
    }

    /**
     * Same effect as setBackIcon with a resource id.
     */
    public void setNavigationIcon(@DrawableRes int resId) {
        this.toolbar.setNavigationIcon(resId);
    }

    /**
     * Goes through setRightText2Visibility, so the view shows even for empty text.
     */
    public void setRightText2(CharSequence text){
        this.setRightText2Visibility(View.VISIBLE);
        this.rightText2.setText(text);
    }

    public void setRightTextColor(int color){
        this.right.setTextColor(color);
    }

    public void setRightTextVisibility(int visibility) {
        this.right.setVisibility(visibility);
    }

    public void setRightText2Visibility(int visibility) {
        this.rightText2.setVisibility(visibility);
    }

    public void setRightTextListener(OnClickListener onClickListener){
        this.right.setOnClickListener(onClickListener);
    }

    public void setRightText2Listener(OnClickListener onClickListener){
        this.rightText2.setOnClickListener(onClickListener);
    }

    /**
     * Sets the image, the visibility and the listener together; the one-argument overload leaves
     * any earlier listener in place.
     */
    public void setRightOperation(@DrawableRes int resId, OnClickListener onClickListener){
        this.operation.setImageResource(resId);
        this.operation.setVisibility(View.VISIBLE);
        this.operation.setOnClickListener(onClickListener);
    }

    public void setRightOperation2(@DrawableRes int resId, OnClickListener onClickListener){
        this.operationImg.setImageResource(resId);
        this.operationImg.setVisibility(View.VISIBLE);
        this.operationImg.setOnClickListener(onClickListener);
    }

    /**
     * Changes only the enabled state; image and visibility are left alone.
     */
    public void setOperationEnabled(boolean enabled){
        this.operation.setEnabled(enabled);
    }

    public void setOperationImgEnabled(boolean enabled){
        this.operationImg.setEnabled(enabled);
    }

    /**
     * Keeps whatever click listener was set before.
     */
    public void setRightOperation2(@DrawableRes int resId){
        this.operationImg.setImageResource(resId);
        this.operationImg.setVisibility(View.VISIBLE);
    }

    public void setRightOperation(@DrawableRes int resId){
        this.operation.setImageResource(resId);
        this.operation.setVisibility(View.VISIBLE);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextView getLeftTitle() {
        return leftTitle;
    }

    public TextView getRightText() {
        return right;
    }

    public TextView getRightText2() {
        return rightText2;
    }

    public ImageView getOperation() {
        return operation;
    }

    public ImageView getOperationImg() {
        return operationImg;
    }
}
