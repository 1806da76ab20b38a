/*
 * Reuses the contacts row of ContactsTabAdapter and only adds the picked state.
 */
package com.galritra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galritra.R;
import com.galritra.entity.Login;

import java.util.List;

/**
 * The contacts list of the pick-people screens: a contact that is picked (isShow) shows selected.
 */
public class NewAddPersonTabAdapter extends ContactsTabAdapter {

	/**
	 * The same list object passed to super, kept here so getView can read isShow.
	 */
	private final List<Login> logins;

	public NewAddPersonTabAdapter(Context context, List<Login> logins) {
		super(context, logins);
		this.logins = logins;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Set on every bind, so a reused row does not carry over a previous pick.
		view.findViewById(R.id.layout_root).setSelected(logins.get(position).isShow);
		return view;
	}
}
