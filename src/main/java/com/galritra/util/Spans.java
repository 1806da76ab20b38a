/*
 * Builds styled text. Spans is a SpannableStringBuilder whose private setSpan helper applies the
 * current flag, SPAN_EXCLUSIVE_EXCLUSIVE unless setFlag changes it, to spans added by the
 * constructors, the append overloads and findAndSpan. The static spanText methods instead wrap the
 * text in a fresh SpannableString and always use SPAN_EXCLUSIVE_EXCLUSIVE.
 */
package com.galritra.util;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class Spans extends SpannableStringBuilder
{
	private int flag;
	public static interface GetSpan
	{
		public Object[] getSpan();
	}
	
	public Spans()
	{
		super("");
		flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
	}
	
	public Spans(CharSequence text)
	{
		super(text);
		flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
	}
	
	public Spans(CharSequence text, Object span)
	{
		super(text);
		flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
		setSpan(span, 0, text.length());
	}
	
	public Spans(CharSequence text, Object... spans)
	{
		super(text);
		flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

		for (Object span : spans)
			setSpan(span, 0, length());
	}


	
	public static SpannableString spanText(CharSequence text, Object... spans)
	{
		SpannableString str = new SpannableString(text);

		for (Object span : spans)
			str.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return str;
	}

	public static SpannableString spanText(CharSequence text, Object span)
	{
		SpannableString str = new SpannableString(text);
		str.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return str;
	}

	public Spans append(CharSequence text, Object... spans)
	{
		this.append(text);

		for (Object span : spans)
			this.setSpan(span, this.length() - text.length(), this.length());
		
		return this;
	}
	
	public Spans append(CharSequence text, Object span)
	{
		this.append(text);

		setSpan(span, length() - text.length(), length());

		return this;
	}
	
	@Override
	public Spans append(CharSequence text) {
		super.append(text);
		return this;
	}

	public void setFlag(int flag)
	{
		// Affects only spans set after this call; spans already set keep their flags.
		this.flag = flag;
	}

	private void setSpan(Object what, int start, int end)
	{
		this.setSpan(what, start, end, flag);
	}


	
	public Spans findAndSpan(CharSequence charSeq, GetSpan getSpan)
	{
		int offset = 0;

		while (offset != -1)
		{
			offset = this.toString().indexOf(charSeq.toString(), offset);

			if (offset != -1)
			{
				// Asked again for each match because a span object can be attached only once, and
				// setting the same object again just moves it.
				Object[] spans = getSpan.getSpan();

				for (Object span : spans)
					setSpan(span, offset, offset + charSeq.length());

				// Searching resumes after the match, so matches never overlap: searching "aaaa"
				// for "aa" spans 0 to 2 and 2 to 4.
				offset += charSeq.length();
			}
		}

		return this;
	}
	
}
