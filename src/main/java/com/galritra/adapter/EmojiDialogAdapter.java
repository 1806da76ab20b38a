/*
 * Builds the pages of an emoji picker for a pager. For each EmojiFragment it inflates a GridView
 * backed by an EmojiAdapter over that fragment's names. A tap turns the tapped cell's bitmap into
 * an ImageSpan over the text "[name]". That text goes to ChatMainActivity when the context is one,
 * and it is inserted into the fragment's EditText when enough length is left. Each getAdapter call
 * builds a new adapter and stores it in the static field.
 */
package com.galritra.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.galritra.R;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.fragment.EmojiFragment;

import java.util.ArrayList;
import java.util.List;

public class EmojiDialogAdapter extends ViewPagerAdapterV4 {

	/**
	 * Holds the adapter from the latest getAdapter call, along with its page views, which were
	 * inflated from the given context.
	 */
	private static EmojiDialogAdapter adapter;

	private EmojiDialogAdapter(List<View> array) {
		super(array);
	}

	public static EmojiDialogAdapter getAdapter(final Context context, List<EmojiFragment> list)
	{
		List<View> array = new ArrayList<View>();
		for (final EmojiFragment emojiFragment : list)
		{
			View view = LayoutInflater.from(context).inflate(R.layout.emoji_grid, null);
			// The cast requires the root of emoji_grid to be a GridView.
			GridView gv = ((GridView) view);
			gv.setAdapter(new EmojiAdapter(context,emojiFragment.getList()));
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0,View view, int position, long arg3)
				{
					if (view instanceof ImageView)
					{
						Drawable drawable = ((ImageView) view).getDrawable();
						// Only cells showing a BitmapDrawable respond to a tap, and their bitmap
						// is reused rather than decoded again.
						if (drawable != null && drawable instanceof BitmapDrawable)
						{
							Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
							String name = emojiFragment.getList().get(position);
							Drawable db = new BitmapDrawable(context.getResources(),bm);
							int emojiWidth = context.getResources().getDimensionPixelSize(R.dimen.pl_emoji);
							// The span is a square of pl_emoji pixels on each side. A value that
							// is not positive gives zero-sized bounds.
							db.setBounds(0, 0,emojiWidth > 0 ? emojiWidth : 0, emojiWidth > 0 ? emojiWidth : 0);
							ImageSpan span = new ImageSpan(db);
							// The name "smile" gives "[smile]", with one span over all seven
							// characters, so the whole bracketed name shows as the image.
							SpannableString spannable = new SpannableString("["+name+"]");
							spannable.setSpan(span, 0, spannable.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							if (context instanceof ChatMainActivity)
								 ((ChatMainActivity) context).setEmojiEdit(spannable);
							EditText edit = emojiFragment.getmEditText();
							if (edit != null)
							{
								Editable e = edit.getEditableText();
								// Room is the fragment's max length minus the current length, and
								// the span is inserted only when more than 11 characters remain. A
								// max of 140 with 130 characters used leaves 10, so the tap is
								// ignored.
								int max = emojiFragment.getMaxLength(edit) - edit.getText().length();
								if (max > 11)
								{
									e.insert(edit.getSelectionStart(), spannable);
								}
							}

						}
					}

				}

			});
			array.add(view);
		}
		adapter = new EmojiDialogAdapter(array);
		return adapter;
	}
}
