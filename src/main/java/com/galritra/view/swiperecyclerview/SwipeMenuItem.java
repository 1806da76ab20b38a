/*
 * Describes one menu button. Setters return this so calls can be chained, and SwipeMenuLayout
 * reads the getters when it builds the button. Resource ids are turned into drawables at once,
 * through the Context given at construction.
 */
package com.galritra.view.swiperecyclerview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One button of a swipe menu: background, optional image, text, and size in pixels.
 */
public class SwipeMenuItem {
    /**
     * Used only to load drawables from resource ids.
     */
    private final Context context;
    private Drawable background;
    private Drawable image;
    private String text;
    /**
     * Defaults to 0, a fully transparent colour, so the text does not show unless a colour is set.
     */
    private int textColor;
    /**
     * Width in pixels, used as the button's layout width. SwipeMenuLayout sums these widths for
     * the menu's open distance, so at the default 0 the button takes no room.
     */
    private int width;
    /**
     * At 0 the button fills the menu's height.
     */
    private int height;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        this.background = new ColorDrawable(color);
        return this;
    }

    public SwipeMenuItem setBackgroundDrawable(int resId) {
        this.background = ContextCompat.getDrawable(context, resId);
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        this.image = ContextCompat.getDrawable(context, resId);
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public Drawable getBackground() {
        return background;
    }

    public Drawable getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
