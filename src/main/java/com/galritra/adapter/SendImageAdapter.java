package com.galritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.ilistener.ImageAnimationListener;
import com.galritra.util.ImageOptionsBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class SendImageAdapter extends BaseAdapter {
    Context context;
    LayoutInflater Inflater;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    /**
     * The image limit. When pathList holds exactly this many paths, no add tile is appended.
     */
    private int maxSize = 9;
    private List<String> pathList = new ArrayList<String>();
    private boolean chooseStore = false;

    public SendImageAdapter(List<String> pathList, Context context, Handler handler) {
        super();
        this.pathList = pathList;
        this.context = context;
        Inflater = LayoutInflater.from(context);
        options = ImageOptionsBuilder.getInstance().getNomalOptions();
    }

    public void setList(List<String> list) {
        pathList = list;
        notifyDataSetChanged();
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setChooseStore(boolean chooseStore) {
        this.chooseStore = chooseStore;
    }

    @Override
    public int getCount() {
        // Example with maxSize 9: 3 paths give 4 cells (3 images and the add tile), and 9 paths
        // give 9 cells.
        if (pathList.size() == maxSize) {
            return maxSize;
        }
        return (pathList.size() + 1);
    }

    @Override
    public Object getItem(int i) {
        // Returns an index, not a path. Unless the list is full, it is shifted by one, so with 3
        // paths i=0 returns 1.
        if (pathList.size() == maxSize) {
            return i;
        }
        return (i + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the add tile: the slot at index pathList.size(), or position 0 when the list
        // is empty. Every other slot is type 0.
        if ((pathList.size() < maxSize + 1 && position == pathList.size()) || pathList.size() == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the grid recycle add tiles and image cells separately.
        return 2;
    }

    @Override
    public long getItemId(int i) {
        if (pathList.size() == maxSize) {
            return i;
        }
        return (i + 1);
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {

        ViewHolde holde;
        if (view == null) {
            holde = new ViewHolde();
            view = Inflater.inflate(R.layout.release_image_layout, null);
            holde.imageView = (ImageView) view.findViewById(R.id.image);
            holde.deletImage = (ImageView) view.findViewById(R.id.delet);
            view.setTag(holde);
        } else {
            holde = (ViewHolde) view.getTag();
        }
        // The listener is reattached on every bind, so a recycled cell reports its current
        // position.
        holde.deletImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onclickDeletePhoto(i);
            }
        });
        if ((pathList.size() < maxSize + 1 && i == pathList.size()) || pathList.size() == 0) {
            holde.imageView.setImageResource(R.drawable.jaitu);
            // The tag marks the add tile. Image cells overwrite the tag with their path, so if a
            // recycled image cell still holds this click listener, the tag check stops it from
            // opening the gallery.
            holde.imageView.setTag("jaitu");
            holde.imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getTag().equals("jaitu")) {
                        // While chooseStore is true, the add tile does nothing.
                        if (!chooseStore) {
                            Intent i = new Intent(context, GalleryMoreActivity.class);
                            // Passes the remaining count: maxSize 9 with 4 chosen gives 5. The
                            // context must be an Activity, because the result with request code 1
                            // goes to that Activity.
                            i.putExtra("OVERVIEWACTIVITY_KEY_IMAGE_COUNT", maxSize - pathList.size());
                            i.putExtra("flag", "returnpath");
                            ((Activity) context).startActivityForResult(i, 1);
                        }
                    } // end if
                }
            });
            holde.deletImage.setVisibility(View.GONE);
        } else {
            // chooseStore hides the delete badge, so images can't be removed from the grid.
            if (chooseStore) {
                holde.deletImage.setVisibility(View.GONE);
            } else {
                holde.deletImage.setVisibility(View.VISIBLE);
            }
            holde.imageView.setTag(pathList.get(i));
            if (pathList.get(i).contains("http://") || pathList.get(i).contains("https://")) {
                imageLoader.displayImage(pathList.get(i), holde.imageView, options, new ImageAnimationListener(context));
            } else {
                imageLoader.displayImage("file://" + pathList.get(i), holde.imageView, options,
                        new ImageAnimationListener(context));
            }
        }
        return view;
    }

    public class ViewHolde {
        ImageView imageView;
        ImageView deletImage;
    }

    /**
     * Receives the tapped cell's position, which indexes pathList for image cells.
     */
    public abstract void onclickDeletePhoto(int i);
}
