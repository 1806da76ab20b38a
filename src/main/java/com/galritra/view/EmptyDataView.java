/*
 * Wraps an already inflated empty view and looks up its parts by id on every getter call, with no
 * caching. A getter returns null when the wrapped layout lacks that id, and the cast fails if the
 * view with that id is of another type.
 */
package com.galritra.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;

/**
 * The parts of an empty view (R.layout.view_empty_data): picture, text and a button with its own
 * picture and text.
 */
public class EmptyDataView {
	private final View emptyView;

	public EmptyDataView(View emptyView) {
		this.emptyView = emptyView;
	}

	public View getEmptyView() {
		return emptyView;
	}

	public ImageView getEmptyImg() {
		return (ImageView) emptyView.findViewById(R.id.empty_img);
	}

	public TextView getEmptyText() {
		return (TextView) emptyView.findViewById(R.id.empty_text);
	}

	public LinearLayout getEmptyBtn() {
		return (LinearLayout) emptyView.findViewById(R.id.empty_btn);
	}

	public ImageView getEmptyBtnImg() {
		return (ImageView) emptyView.findViewById(R.id.empty_btn_img);
	}

	public TextView getEmptyBtnText() {
		return (TextView) emptyView.findViewById(R.id.empty_btn_text);
	}
}
