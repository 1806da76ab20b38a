/*
 * Extends the photo grid so each batch replaces its photo list instead of adding to it, and passes
 * every change on to an optional listener.
 */
package com.galritra.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galritra.order.AddPhotoView;

import java.util.List;

/**
 * The photo grid of one evaluated product in a list: adding shows that row's photos afresh (a
 * recycled row may hold another's), and each change is told to its listener.
 */
public class AddPhotoViewEvaluation extends AddPhotoView {

    public interface OnPhotosChangeListener {
        void onPhotosChange(List<String> photos);
    }

    /**
     * Null until set; until then changes are not reported.
     */
    private OnPhotosChangeListener mOnPhotosChangeListener;

    public AddPhotoViewEvaluation(Context context) {
        super(context);
    }

    public AddPhotoViewEvaluation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotosChangeListener(OnPhotosChangeListener listener) {
        mOnPhotosChangeListener = listener;
    }

    @Override
    public void addPhotos(List<String> photos) {
        // Clearing the inherited list first makes the new batch the whole content.
        mPhotos.clear();
        super.addPhotos(photos);
    }

    @Override
    protected void onPhotosChanged() {
        // The parent's handling runs first, and then the listener gets the current photos.
        super.onPhotosChanged();
        if (mOnPhotosChangeListener != null) {
            mOnPhotosChangeListener.onPhotosChange(getPhotos());
        }
    }
}
