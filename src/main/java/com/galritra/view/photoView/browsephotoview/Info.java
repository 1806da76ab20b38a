/*
 * Carries where a view stood on screen (three rectangles, a rotation and a scale type) through a
 * Parcel, so that another screen can rebuild it. The Parcel constructor reads the values in
 * exactly the order that writeToParcel writes them. That order is the three rectangles as left,
 * top, right and bottom, then the degrees, then the scale type's ordinal, with -1 standing for
 * none. Android rebuilds the object through CREATOR.
 */
package com.galritra.view.photoView.browsephotoview;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

/**
 * Where an image stood on screen (the view's rectangle, the drawn image's rectangle, its rotation
 * and scale type), handed to the browse screen so that it can zoom from and back to that place.
 */
public class Info implements Parcelable {
	/**
	 * The rectangles are final and filled with set(), so each Info holds its own coordinates
	 * rather than the caller's RectF objects.
	 */
	public final RectF mRect = new RectF();
	public final RectF mImgRect = new RectF();
	public final RectF mWidgetRect = new RectF();
	public float mDegrees;
	public ImageView.ScaleType mScaleType;

	public Info(RectF rect, RectF imgRect, RectF widgetRect, float degrees, ImageView.ScaleType scaleType) {
		mRect.set(rect);
		mImgRect.set(imgRect);
		mWidgetRect.set(widgetRect);
		mDegrees = degrees;
		mScaleType = scaleType;
	}

	protected Info(Parcel in) {
		// The reads must follow writeToParcel's order exactly. Reordering either side would swap
		// rectangles or shift every later value.
		mRect.set(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
		mImgRect.set(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
		mWidgetRect.set(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
		mDegrees = in.readFloat();
		int type = in.readInt();
		// A negative value means the scale type was null. Any other value indexes
		// ScaleType.values(), so both sides rely on the same enum order.
		mScaleType = type < 0 ? null : ImageView.ScaleType.values()[type];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		for (RectF r : new RectF[] { mRect, mImgRect, mWidgetRect }) {
			dest.writeFloat(r.left);
			dest.writeFloat(r.top);
			dest.writeFloat(r.right);
			dest.writeFloat(r.bottom);
		}
		dest.writeFloat(mDegrees);
		dest.writeInt(mScaleType == null ? -1 : mScaleType.ordinal());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Info> CREATOR = new Creator<Info>() {
		@Override
		public Info createFromParcel(Parcel in) {
			return new Info(in);
		}

		@Override
		public Info[] newArray(int size) {
			return new Info[size];
		}
	};
}
