/*
 * Keeps an ordered list of photo strings in a four-column grid and redraws the cells on every
 * change. The adapter adds one extra add cell only while canAdd holds. Tapping that cell starts
 * GalleryMoreActivity for the remaining count under mRequestCode. The chosen paths arrive only
 * when the host passes its onActivityResult calls on. Every change to the list, the mode or the
 * limit goes through onPhotosChanged, which subclasses can extend.
 */
package com.galritra.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.SquareCenterImageView;
import com.galritra.widget.MyGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of photos (URLs or local paths). While editing, its last cell picks more photos from the
 * gallery, up to the maximum count, and a long press on a photo removes it; in display mode it only
 * shows them. The host activity hands it every onActivityResult; it takes those of its request code.
 */
public class AddPhotoView extends MyGridView {

    public interface OnPhotoDeleteListener {
        void onPhotoDelete();
    }

    /**
     * Protected so subclasses can reach it; any change to it must be followed by onPhotosChanged
     * so the grid stays in step.
     */
    protected final List<String> mPhotos = new ArrayList<>();
    private int mMaxPhotoCount = 9;
    private int mRequestCode = 1000;
    private boolean mDisplayMode;
    private OnPhotoDeleteListener mOnPhotoDeleteListener;
    /**
     * Reads mPhotos directly, so its count and cells always follow the current list.
     */
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Example: a maximum of 9 with 3 photos gives 4 cells, the last one being the add
            // cell; with 9 photos, or in display mode, there is no add cell.
            return mPhotos.size() + (canAdd() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position < mPhotos.size() ? mPhotos.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as is, because every cell is an ImageView.
            ImageView image = convertView == null ? new SquareCenterImageView(getContext()) : (ImageView) convertView;
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (position < mPhotos.size()) {
                String photo = mPhotos.get(position);
                ImageLoader.getInstance().displayImage(photo.contains("://") ? photo : "file://" + photo, image,
                        ImageOptionsBuilder.getInstance().getNomalOptions());
            } else {
                image.setImageResource(android.R.drawable.ic_input_add);
            }
            return image;
        }
    };

    public AddPhotoView(Context context) {
        this(context, null);
    }

    public AddPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
        super.setAdapter(mAdapter);
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add cell sits at position mPhotos.size(); canAdd also blocks a tap that
                // arrives after the list filled up or display mode was turned on.
                if (position == mPhotos.size() && canAdd()) {
                    // The view's context must be an Activity, because the result comes back to
                    // that activity.
                    Intent intent = new Intent(getContext(), GalleryMoreActivity.class);
                    // Asks for no more than the free slots, for example 6 when 3 of 9 are taken.
                    intent.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", mMaxPhotoCount - mPhotos.size());
                    intent.putExtra("flag", "returnpath");
                    ((Activity) getContext()).startActivityForResult(intent, mRequestCode);
                }
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // In display mode, and on the add cell, a long press removes nothing and returns
                // false, leaving the event unhandled.
                if (mDisplayMode || position >= mPhotos.size()) {
                    return false;
                }
                // Positions match list indices because the add cell always comes last.
                mPhotos.remove(position);
                onPhotosChanged();
                if (mOnPhotoDeleteListener != null) {
                    mOnPhotoDeleteListener.onPhotoDelete();
                }
                return true;
            }
        });
    }

    private boolean canAdd() {
        return !mDisplayMode && mPhotos.size() < mMaxPhotoCount;
    }

    protected void onPhotosChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Existing photos are not trimmed; a lower limit only hides the add cell until enough photos
     * are removed.
     */
    public void setMaxPhotoCount(int maxPhotoCount) {
        mMaxPhotoCount = maxPhotoCount;
        onPhotosChanged();
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    public void setDisplayMode(boolean displayMode) {
        mDisplayMode = displayMode;
        onPhotosChanged();
    }

    public void setOnPhotoDeleteListener(OnPhotoDeleteListener listener) {
        mOnPhotoDeleteListener = listener;
    }

    public void addPhotos(List<String> photos) {
        append(photos);
    }

    /** Adds the photos that are not empty, up to the maximum count while editing. */
    private void append(List<String> photos) {
        if (photos != null) {
            for (String photo : photos) {
                // In display mode the limit is not applied, so every non-empty string is kept.
                // While editing, extras past the limit are dropped without notice: with 7 of 9
                // taken, 4 returned paths keep only the first 2.
                if (photo != null && !photo.isEmpty() && (mDisplayMode || mPhotos.size() < mMaxPhotoCount)) {
                    mPhotos.add(photo);
                }
            }
        }
        onPhotosChanged();
    }

    public List<String> getPhotos() {
        // Returns a copy, so changes made by the caller do not reach the grid's own list.
        return new ArrayList<>(mPhotos);
    }

    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled picks and missing data are ignored, so the host can
        // forward every result here.
        if (requestCode == mRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            // The gallery returns its paths as a serializable list under "pathlist".
            append((List<String>) data.getSerializableExtra("pathlist"));
        }
    }
}
