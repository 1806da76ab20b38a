/*
 * Backs a draggable grid for picking up to MaxCount images (5 by default). Each URL shows as a
 * thumbnail, and while fewer than MaxCount are present an extra last cell shows the first_item
 * layout instead. getCount tells the attached DragGridView which cell cannot be dragged,
 * reorderItems moves an entry when a drag drops, and setHideItem hides the cell being dragged. The
 * images list is reordered in place, so the caller's list sees the new order.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.view.SquareCenterRelativeLayout;
import com.galritra.view.draggridview.DragGridBaseAdapter;
import com.galritra.view.draggridview.DragGridView;
import com.galritra.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

public class DragGridViewAdapter extends BaseAdapter implements
		DragGridBaseAdapter {
	private Context context;
	private List<String> images = new ArrayList<String>();
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	private TreeSet mSeparatorsSet = new TreeSet();

	private int MaxCount = 5;// 最大显示图片数量

	/**
	 * Stays null until setView is called, and until then getCount sets no undraggable position.
	 */
	private DragGridView dragview;

	/**
	 * The position drawn INVISIBLE. INVALID_POSITION means no cell is hidden.
	 */
	private int mHidePosition = AdapterView.INVALID_POSITION;

	public DragGridViewAdapter(Context context, List<String> list) {
		this.context = context;
		images = list;
		inflater = LayoutInflater.from(this.context);
		options = ImageOptionsBuilder.getInstance().getNomalOptions();
	}

	public void setView(DragGridView dragview) {
		this.dragview = dragview;
	}

	public void setImages(List<String> images) {
		this.images = images;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	}

	public List<String> getImages() {
		return images;
	}

	@Override
	public int getCount() {
		int count;
		// 3 images with MaxCount 5 give 4 cells, where index 3 is the extra cell. Five or more
		// images give exactly 5 cells.
		if (images.size() < MaxCount) {
			count = images.size() + 1;
		} else {
			count = MaxCount;
		}
		if (dragview != null) {
			if (images.size() < MaxCount) {
				// The extra cell sits at index images.size() and is marked undraggable. When the
				// grid is full, -1 marks no cell. This runs on every getCount call, so the marking
				// tracks the current list.
				dragview.setUnDragPosition(images.size());
			} else {
				dragview.setUnDragPosition(-1);
			}
		}
		return count;
	}

	public void setMaxCount(int count) {
		// No notify here, so the new cap applies at the next getCount call.
		MaxCount = count;
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return (long) (position + 1);
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		// An out-of-range oldPosition is ignored. newPosition is not checked, so an out-of-range
		// value makes Collections.swap throw IndexOutOfBoundsException.
		if (oldPosition < 0 || oldPosition >= this.images.size()) {
			return;
		}
		String temp = this.images.get(oldPosition);
		// Adjacent swaps shift every entry in between by one step. [a,b,c,d] moved from 0 to 2
		// becomes [b,a,c,d] and then [b,c,a,d].
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(this.images, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(this.images, i, i - 1);
			}
		}
		// After the swaps, temp is already at newPosition, so this writes the same value back.
		// When oldPosition equals newPosition, both loops are skipped.
		this.images.set(newPosition, temp);
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		// Notifying redraws the grid so the chosen cell turns INVISIBLE. Passing INVALID_POSITION
		// makes every cell visible again.
		notifyDataSetChanged();
	}

	public class ViewHolder {
		AsyncImageView image;
		SquareCenterRelativeLayout firstLayout, lastLayout;
		ImageView delet;
	}

	private ViewHolder holder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored, so no state such as
		// an earlier INVISIBLE carries over between cells.
		holder = new ViewHolder();
		View view = inflater.inflate(R.layout.add_product_item, null);
		holder.image = (AsyncImageView) view.findViewById(R.id.env_image);
		holder.firstLayout = (SquareCenterRelativeLayout) view
				.findViewById(R.id.first_item);
		holder.lastLayout = (SquareCenterRelativeLayout) view
				.findViewById(R.id.last_item);
		holder.delet = (ImageView) view.findViewById(R.id.delet);
		// The last position is the extra cell only while the list is below MaxCount. When full,
		// every cell is an image.
		if (position == getCount() - 1 && images.size() < MaxCount) {
			holder.lastLayout.setVisibility(View.GONE);
			holder.firstLayout.setVisibility(View.VISIBLE);
		} else {
			holder.firstLayout.setVisibility(View.GONE);
			holder.lastLayout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(images.get(position), holder.image,
					options);
			holder.delet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			});

		}

		// 如果是要隐藏的Item，就将其隐藏，其实这里进行隐藏那个项的操作，只是将该项内所包含的内容做隐藏处理，
		// 该项所占的位置还是存在的，类似 setVisibility(View.INVISIBLE) ,如果是想删除掉某个具体的项
		// ，可以做类似adpater.remove(item) 这样的操作
		if (position == mHidePosition) {
			// INVISIBLE keeps the cell's space in the grid while its content is hidden.
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}
}
