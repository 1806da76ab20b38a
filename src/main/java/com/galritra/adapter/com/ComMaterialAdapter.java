/*
 * Shows a grid of up to five picked images as URL strings, followed by one extra "add" cell while
 * there is still room. The item count and view type decide where that add cell goes. Image cells
 * load their picture through the shared ImageLoader and open a full-screen viewer when tapped.
 * Their delete icon reports its position through DeleteClickListener. The add cell shows a
 * placeholder and reports taps through the same listener's addClickItem.
 */
package com.galritra.adapter.com;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.adapter.velocity.VelocityBaseAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.ilistener.ImageAnimationListener;
import com.galritra.util.ImageOptionsBuilder;

public class ComMaterialAdapter extends VelocityBaseAdapter<String> {
    /**
     * Cap on the number of images; it decides both the cell count and whether an add cell appears.
     */
    protected int mostAddsize = 5;
    protected final int TYPENUM = 2;
    protected final int NOMALTYPE = 0;
    protected final int ADDIMGTYPE = 1;
    protected ImageLoader imageLoader;
    protected DeleteClickListener deleteClickListener;

    /**
     * 删除加号的点击事件
     *
     * @param clickListener
     */
    public void setDeleteClickListener(DeleteClickListener clickListener) {
        this.deleteClickListener = clickListener;
    }

    public ComMaterialAdapter(Context con) {
        super(con);
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * With 3 images this returns 4, the fourth being the add cell; with 5 or more it returns 5 and
     * there is no add cell.
     */
    @Override
    public int getCount() {
        //没满5张都有一个加号
        return super.getCount() < mostAddsize ? super.getCount() + 1 : mostAddsize;
    }

    /**
     * When the image list is exactly full, every cell is an image; otherwise the last cell
     * (getCount() - 1) is the add cell.
     */
    @Override
    public int getItemViewType(int position) {
        if (datas.size() == mostAddsize)
            return NOMALTYPE;
        return (position == getCount() - 1) ? ADDIMGTYPE : NOMALTYPE;
    }

    @Override
    public int getViewTypeCount() {
        return TYPENUM;
    }

    /**
     * Both view types inflate the same item layout and differ only in how it is filled. Because
     * getViewTypeCount returns 2, each type is handed back convert views of its own type.
     */
    @Override
    public ViewHolder getViewHolder(View convertView, ViewGroup parent, final int position) {
        ViewHolder holder = null;
        ImageView showImg = null;
        ImageView deleteImg = null;
        final int type = getItemViewType(position);
        switch (type) {
            case NOMALTYPE:
                holder = ViewHolder.get(context, convertView, parent, R.layout.image_show_delete_item);
                showImg = (ImageView) holder.findViewById(R.id.show_img);
                deleteImg = (ImageView) holder.findViewById(R.id.delete_img);
                imageLoader.displayImage(getItem(position), showImg, ImageOptionsBuilder.getInstance().getComlogeOptions(), new
                        ImageAnimationListener(context));
                deleteImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deleteClickListener != null) {
                            // The position captured when the row was bound is passed on, so the
                            // listener can remove that entry from the data it owns.
                            deleteClickListener.deleteClickItem(position);
                        }
                    }
                });
                showImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter's context is cast to Activity here, so it must be created
                        // with an Activity when image cells can be tapped.
                        GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity((Activity) context, getItem(position), v);
                    }
                });
                break;
            case ADDIMGTYPE:
                holder = ViewHolder.get(context, convertView, parent, R.layout.image_show_delete_item);
                showImg = (ImageView) holder.findViewById(R.id.show_img);
                deleteImg = (ImageView) holder.findViewById(R.id.delete_img);
                // The add cell hides the delete icon, so it can only be tapped to add an image.
                showImg.setImageResource(R.drawable.img_bg);
                showImg.setScaleType(ImageView.ScaleType.FIT_XY);
                deleteImg.setVisibility(View.GONE);
                showImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (deleteClickListener != null) {
                            deleteClickListener.addClickItem();
                        }
                    }
                });
                break;
        }
        // Both cell types get the same fixed height of 180 dp, converted to pixels.
        ViewGroup.LayoutParams params = showImg.getLayoutParams();
        params.height = dipToPx(context, 180);
        showImg.setLayoutParams(params);
        return holder;
    }

    public interface DeleteClickListener {
        void deleteClickItem(int position);

        void addClickItem();
    }
}
