/*
 * Wraps every content view an activity sets inside a shared root layout that can carry a toolbar
 * header, and offers helpers that configure that toolbar. setContentView and addContentView first
 * build the root through initRootView, which inflates the root layout and, when getHeaderViewRes
 * is positive, attaches the header and keeps its toolbar in mToolbar. The content is then added to
 * the same root, and the root is handed to the platform. initViews wires the toolbar back button
 * to closeActivity and then calls the subclass findView. Every toolbar helper does nothing while
 * mToolbar is null.
 */
package com.galritra.selection.mvp;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galritra.paloma.R;
import com.galritra.selection.widget.MyToolBar;

public abstract class BaseToolbarActivity<T extends BasePresenter> extends BaseActivity<T> {
    /**
     * Header resource ids at or below this value skip the header, so no toolbar is built.
     */
    protected static final int HEADER_TYPE_NONE = 0;
    /**
     * Root built by initRootView; the header and all content views are its children.
     */
    protected ViewGroup mRootView;
    private MyToolBar mToolbar;

    /**
     * The layout is inflated with the root as parent only to get fitting layout params, and is not
     * attached yet. On a CoordinatorLayout root those params are replaced by full-size ones
     * carrying getBehavior's behavior, so the content is laid out relative to the app bar. The
     * header was added during initRootView, so it stays ahead of the content.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        initRootView();

        View view = LayoutInflater.from(this).inflate(layoutResID, getContentGroup(), false);
        if (getContentGroup() instanceof CoordinatorLayout) {
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setBehavior(getBehavior());
            view.setLayoutParams(layoutParams);
        }
        getContentGroup().addView(view);
        super.setContentView(mRootView);
    }

    /**
     * ScrollingViewBehavior places the content below an AppBarLayout and scrolls it with the bar;
     * subclasses can return another behavior.
     */
    protected CoordinatorLayout.Behavior getBehavior(){
        return new AppBarLayout.ScrollingViewBehavior();
    }

    /**
     * Hook that setCenterTitle calls with View.GONE; it is empty here, so only overriding
     * subclasses react.
     */
    protected void setBackdropVisibility(int backdropVisibility){};

    /**
     * The back listener is set before findView, so a subclass can replace it there through
     * setBackListener.
     */
    @Override
    protected void initViews() {
        initToolbar();
        findView();
    }

    private void initToolbar() {
        if (null != mToolbar) {
            mToolbar.setBackListener(v -> closeActivity());
        }
    }

    /**
     * Unlike the layout-id overload, the view keeps its own layout params, so a CoordinatorLayout
     * root gives it no scrolling behavior.
     */
    @Override
    public void setContentView(View view) {
        initRootView();

        getContentGroup().addView(view);
        super.setContentView(mRootView);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        // Only the first call builds the root and attaches it full-size; later calls add their
        // views into that same root with the given params.
        if (null == mRootView) {
            initRootView();
            super.addContentView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        getContentGroup().addView(view, layoutParams);
    }

    private ViewGroup initRootView(){
        // Built anew on every setContentView call, and by addContentView only when there is no
        // root yet, so any earlier root and its children are discarded.
        mRootView = (ViewGroup) LayoutInflater.from(this).inflate(getRootViewRes(), null);
        // When the header is skipped or holds no MyToolBar, mToolbar is not reset and keeps
        // whatever an earlier call stored.
        if(getHeaderViewRes() > HEADER_TYPE_NONE){
            // Inflating with the root as parent attaches the header and returns the root, so the
            // toolbar id is searched in the whole root.
            View view = LayoutInflater.from(this).inflate(getHeaderViewRes(), getContentGroup()).findViewById(R.id.myToolbar);
            if(null != view && view instanceof MyToolBar){
                mToolbar = (MyToolBar) view;
            }
        }
        return mRootView;
    }

    private ViewGroup getContentGroup(){
        return mRootView;
    }

    protected void setCenterTitle(CharSequence title){
        if(null != mToolbar){
            setBackdropVisibility(View.GONE);
            // The plain bar title is cleared first so only the centered title shows.
            mToolbar.setBarTitle("");
            mToolbar.setCenterTitle(title);
        }
    }

    protected void setRightText(CharSequence rightText){
        if(null != mToolbar){
            mToolbar.setRightText(rightText);
        }
    }

    protected void setRightText(CharSequence rightText, View.OnClickListener listener){
        if(null != mToolbar){
            mToolbar.setRightTextListener(listener);
            mToolbar.setRightText(rightText);
        }
    }

    /**
     * 设置mtoolbar的导航图标
     * @param iconId
     */
    protected void setNavigationIcon(@DrawableRes int iconId) {
        if (null != mToolbar) {
            mToolbar.setNavigationIcon(iconId);
        }
    }


    protected void setRightTextVisibility(int visibility){
        if(null != mToolbar){
            mToolbar.setRightTextVisibility(visibility);
        }
    }

    protected void setBackListener(View.OnClickListener listener){
        if(null != mToolbar){
            mToolbar.setBackListener(listener);
        }
    }

    protected void setBackIcon(@DrawableRes int backIconRes){
        if(null != mToolbar){
            mToolbar.setBackIcon(backIconRes);
        }
    }

    protected void hiddenBack(String title,View.OnClickListener backl){
        if(null != mToolbar){
            mToolbar.hiddenBack(title, backl);
        }
    }

    protected View getMyToolBar(){
       return mToolbar;
    }

    /**
     * Delegates to setCenterTitle, so it also clears the bar title and runs the backdrop hook.
     */
    protected void setBarTitle(CharSequence title) {
        setCenterTitle(title);
    }

    protected void setRightText2(CharSequence rightText,View.OnClickListener listener) {
        if (null != mToolbar) {
            mToolbar.setRightText2(rightText);
            mToolbar.setRightText2Listener(listener);
        }
    }

    protected void setRightTextColor(int textColor) {
        if (null != mToolbar) {
            mToolbar.setRightTextColor(textColor);
        }
    }

    protected void setRightIcon(@DrawableRes int SrcId, View.OnClickListener l) {
        if (null != mToolbar) {
            mToolbar.setRightOperation(SrcId, l);
        }
    }

    /**
     * Returns null when there is no toolbar.
     */
    protected View getRightIcon(){
           View view = null;
           if(null != mToolbar){
               view = mToolbar.getOperation();
           }
           return view;
    }

    protected void setRightIcon(@DrawableRes int SrcId) {
        if (null != mToolbar) {
            mToolbar.setRightOperation(SrcId);
        }
    }

    protected void setRightIcon2(@DrawableRes int SrcId) {
        if (null != mToolbar) {
            mToolbar.setRightOperation2(SrcId);
        }
    }

    protected TextView getRightText2() {
        return null != mToolbar ? mToolbar.getRightText2() : null;
    }

    protected void setRightIconEnabled(boolean enabled) {
        if (null != mToolbar) {
            mToolbar.setOperationEnabled(enabled);
        }
    }

    protected void setRightIconEnabled2(boolean enabled) {
        if (null != mToolbar) {
            mToolbar.setOperationImgEnabled(enabled);
        }
    }

    protected void setRightIcon2(@DrawableRes int SrcId, View.OnClickListener l) {
        if (null != mToolbar) {
            mToolbar.setRightOperation2(SrcId, l);
        }
    }

    protected void setToolbarBack(@ColorInt int color){

        if(null != mToolbar){
             mToolbar.setToolbarBackground(color);
        }
    }

    /**
     * GONE keeps the toolbar in the root and frees its space; the helpers still act on it.
     */
    public void hidenToolbar(){
        if(null != mToolbar){
             mToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * The toolbar is detached from its parent, but mToolbar still refers to it, so later helper
     * calls change a view that is no longer shown.
     */
    public void removeToolbar(){
        if(null != mToolbar && null != mToolbar.getParent()){
            ((ViewGroup)mToolbar.getParent()).removeView(mToolbar);
        }
    }

    protected abstract void findView();

    /**
     * Return HEADER_TYPE_NONE to build the root without a toolbar.
     */
    protected int getHeaderViewRes(){
        return R.layout.view_mytoolbar;
    }

    /**
     * The root of this layout must be a ViewGroup, since initRootView casts it.
     */
    protected int getRootViewRes(){
        return R.layout.activity_base_toolbar;
    }
}
