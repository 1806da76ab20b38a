/*
 * Shows one round image built from several bitmaps. setUrls first fills every slot with the
 * default bitmap, then starts one Glide load per url; each loaded bitmap replaces its slot, and
 * the whole set is joined again through JoinBitmaps.join. onDraw clips the view to a circle. A
 * load only lands while the view's tag still equals the url list's string, so the caller must set
 * that tag to urls.toString() for loaded faces to show.
 */
package com.galritra.view.circularavatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A round avatar joined from the faces of several users; a face that fails to load shows the
 * default picture. The view's tag names the url list it shows, so a late face of a recycled row
 * is dropped.
 */
public class CircularRealImageView extends ImageView {
    private final Path clip = new Path();
    private Bitmap defaultMap;

    public CircularRealImageView(Context context) {
        super(context);
    }

    public CircularRealImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultMaps(Bitmap defaultMap) {
        this.defaultMap = defaultMap;
    }

    public void setUrls(List<String> urls) {
        // The list's string form is the key compared with getTag() when each load finishes.
        final String tag = urls.toString();
        // Side of the square bitmap. It is the current width or, before layout, the layout width,
        // and never below 1, so createBitmap always gets a positive size; a negative layout width
        // such as MATCH_PARENT before layout gives 1.
        final int size = Math.max(Math.max(getWidth(), getLayoutParams() != null ? getLayoutParams().width : 0), 1);
        final Bitmap[] faces = new Bitmap[urls.size()];
        // Slots start as the default bitmap. If none was set they are null and show skips them, so
        // nothing appears until a face arrives.
        Arrays.fill(faces, defaultMap);
        show(size, faces);
        for (int i = 0; i < urls.size(); i++) {
            final int index = i;
            Glide.with(getContext()).load(urls.get(i)).asBitmap().into(new SimpleTarget<Bitmap>(size, size) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                    if (tag.equals(getTag())) {
                        // All callbacks of one call share this array, so each load fills its own
                        // index and later joins keep the faces already loaded.
                        faces[index] = resource;
                        show(size, faces);
                    }
                }
            });
        }
    }

    private void show(int size, Bitmap[] faces) {
        List<Bitmap> list = new ArrayList<>();
        for (Bitmap face : faces) {
            if (face != null) {
                list.add(face);
            }
        }
        // With no bitmap at all, the previous image stays.
        if (!list.isEmpty()) {
            setImageBitmap(JoinBitmaps.join(size, list));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // A circle with the smaller side as its diameter, centred in the view; everything drawn
        // after clipPath is cut to it.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
