/*
 * Feeds a grid or list with square, centre-cropped images loaded from URL strings by the shared
 * ImageLoader. When the parent is a MyGridView, each shown ImageView is recorded by position so
 * callers can reach it through getPhotoViews.
 */
package com.galritra.order;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.SquareCenterImageView;
import com.galritra.widget.MyGridView;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    private List<String> mPhotos;
    private SparseArray<ImageView> mPhotoViews;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOptions = ImageOptionsBuilder.getInstance().getNomalOptions();

    public PhotoAdapter(List<String> photos) {
        mPhotoViews = new SparseArray<>();
        mPhotos = photos;
    }

    public SparseArray<ImageView> getPhotoViews() {
        return mPhotoViews;
    }

    public List<String> getPhotos() {
        return mPhotos;
    }

    @Override
    public int getCount() {
        // A null photo list counts as empty.
        return mPhotos == null ? 0 : mPhotos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position past the end instead of throwing.
        return position < mPhotos.size() ? mPhotos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final ImageView iv_photo;
        if (convertView == null) {
            // A new view is built only when none is offered for reuse; a recycled view just gets
            // the new image.
            iv_photo = new SquareCenterImageView(parent.getContext());
            iv_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            iv_photo = (ImageView) convertView;
        }
        mImageLoader.displayImage(mPhotos.get(position), iv_photo, mOptions);
        if (parent instanceof MyGridView) {
            // A later view shown at the same position replaces the earlier entry.
            mPhotoViews.put(position, iv_photo);
        }
        return iv_photo;
    }
}
