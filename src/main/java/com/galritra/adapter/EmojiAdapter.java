/*
 * Fills a grid with emoji images. Each list entry is the name of a field in R.drawable, and that
 * field is found by reflection and decoded to a bitmap.
 */
package com.galritra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galritra.R;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 表情
 */
public class EmojiAdapter extends BaseAdapter
{
	private List<String> emojiList;

	private LayoutInflater mInflater;

	private Context context;

	public EmojiAdapter(Context context, List<String> emojiList)
	{
		this.emojiList = emojiList;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return emojiList != null ? emojiList.size() : 0;
	}

	@Override
	public String getItem(int position)
	{
		return emojiList != null && position < emojiList.size() ? emojiList.get(position) : "";
	}

	@Override
	public long getItemId(int arg0)
	{
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2)
	{
		View v = view != null ? view : mInflater.inflate(R.layout.emoji_item, null);
		try
		{
			// 按表情名反射查找对应的drawable资源
			String name = getItem(position);
			Class<?> res = R.drawable.class;
			// A name with no matching field throws NoSuchFieldException, which is caught below.
			// The cell then keeps whatever image its recycled view already had.
			Field f = res.getDeclaredField(name);
			int id = f.getInt(null);
			Bitmap bm = BitmapFactory.decodeResource(context.getResources(), id);
			// The bitmap is applied only when the root of emoji_item is itself an ImageView.
			if (v instanceof ImageView)
				((ImageView) v).setImageBitmap(bm);
		} catch (Exception ex)
		{

		}
		return v;
	}
	
}
