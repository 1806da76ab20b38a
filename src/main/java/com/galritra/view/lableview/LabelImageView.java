/*
 * Draws the image as usual and then, while the label is visible, a filled triangle across the top
 * right corner with the label text over it. Each setter invalidates, so the next draw uses the new
 * value.
 */
package com.galritra.view.lableview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with a corner label (a triangle in the top right corner, with its text) that can be
 * hidden.
 */
public class LabelImageView extends ImageView {
	private boolean labelVisual = true;
	private String labelText = "";
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabelImageView(Context context) {
		this(context, null);
	}

	public LabelImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default label colour is an opaque red. The text size of 24 is in pixels.
		labelPaint.setColor(0xFFE53935);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(24);
	}

	public void setLabelVisual(boolean visual) {
		labelVisual = visual;
		invalidate();
	}

	public void setLabelBackgroundColor(int color) {
		labelPaint.setColor(color);
		invalidate();
	}

	public void setLabelText(String text) {
		// null is kept as an empty string, so drawText never gets null.
		labelText = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!labelVisual) {
			return;
		}
		// The triangle's legs are a third of the shorter side; a 300 by 240 view gives legs of 80.
		int size = Math.min(getWidth(), getHeight()) / 3;
		Path path = new Path();
		path.moveTo(getWidth() - size, 0);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth(), size);
		path.close();
		canvas.drawPath(path, labelPaint);
		// The text starts two thirds of a leg left of the right edge, with its baseline half a leg
		// down; for legs of 80 that is x = width - 53.3 and y = 40.
		canvas.drawText(labelText, getWidth() - size * 2 / 3f, size / 2f, textPaint);
	}
}
