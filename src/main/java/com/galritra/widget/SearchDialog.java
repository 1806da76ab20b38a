/*
 * A full-screen contact search dialog that filters a given list of Login entries as the user types
 * and shows the matches in a list. Each text change rebuilds the match list into mSearchList, and
 * updateListView shows it through one lazily created adapter. Tapping a result opens
 * CompInfoActivity for that user and closes the dialog. show(String) opens the dialog with the
 * search box already filled in.
 */
package com.galritra.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galritra.R;
import com.galritra.activity.cominfo.CompInfoActivity;
import com.galritra.adapter.SearchUserListAdapter;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchDialog extends Dialog implements
		android.widget.AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.contact_search_dialog);

		initComponent();

	}

	/**
	 * Full list to search. It is read on every keystroke and never changed here.
	 */
	private List<Login> mUserList;

	public SearchDialog(Context context, List<Login> userList) {
		super(context, R.style.ContentOverlay);
		mContext = context;
		mUserList = userList;
	}
	public SearchDialog(Context context, List<Login> userList,String string) {
		super(context, R.style.ContentOverlay);
		mContext = context;
		mUserList = userList;
	}


	private EditText mContentEdit;

	private ListView mListView;

	private Context mContext;

	private SearchUserListAdapter mAdapter;

	private List<Login> mSearchList;

	private LinearLayout linearLayout;

	/**
	 * Called from onCreate, so the views and mSearchList exist only after the dialog has been
	 * shown once.
	 */
	private void initComponent() {
		mSearchList = new ArrayList<Login>();

		mContentEdit = (EditText) findViewById(R.id.searchcontent);
		linearLayout = (LinearLayout) findViewById(R.id.mainlayout);
		// A tap on the outer layout hides the keyboard and closes the dialog.
		linearLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				GalritraCenter.getInstance().helper.hidekeybo(mContentEdit);
				SearchDialog.this.dismiss();
			}
		});
		mContentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				List<Login> mList = new ArrayList<Login>();
				// Empty text leaves mList empty, so clearing the box also clears the results.
				// Matching is a case-sensitive substring test on markName, userName or "first
				// last". For example, "n D" matches firstName "Ann" with lastName "Doe" through
				// "Ann Doe".
				if (s.toString() != null && !s.toString().equals("")) {
					for (int i = 0; i < mUserList.size(); i++) {
						String name = mUserList.get(i).firstName + " "
								+ mUserList.get(i).lastName;
						if (mUserList.get(i).markName.contains(s.toString())
								|| mUserList.get(i).userName.contains(s
										.toString())
								|| name.contains(s.toString())) {
							mList.add(mUserList.get(i));
						}
					}
				}

				// The same list instance is cleared and refilled, because the adapter holds a
				// reference to mSearchList rather than a copy.
				if (mSearchList != null) {
					mSearchList.clear();
				}
				mSearchList.addAll(mList);
				updateListView();
			}
		});

		mContentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}

		});
		mListView = (ListView) findViewById(R.id.contact_list);
		// The list stays hidden until the first non-empty result.
		mListView.setVisibility(View.GONE);
		mListView.setOnItemClickListener(this);

	}

	private void updateListView() {

		// The list is only ever made visible here, so after the first hit it stays visible even
		// when later results are empty.
		if (mSearchList != null && mSearchList.size() != 0) {
			mListView.setVisibility(View.VISIBLE);
		}

		// The adapter is created once and bound to mSearchList. After that, only a change
		// notification is needed.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		} else if (mSearchList != null) {
			mAdapter = new SearchUserListAdapter(mContext, mSearchList);
			mListView.setAdapter(mAdapter);
		}
	}

	/**
	 * position indexes mSearchList, the list the adapter displays.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext, CompInfoActivity.class);
		intent.putExtra("userName", mSearchList.get(position).userName);
		intent.putExtra("Login", mSearchList.get(position));
		GalritraCenter.getInstance().helper.hidekeybo(mContentEdit);
		mContext.startActivity(intent);
		SearchDialog.this.dismiss();
		
	}

	public void show(String str) {
		// Dialog.show runs onCreate on first display, so mContentEdit exists before it is used
		// below.
		this.show();
		if (!StringHelper.isNullOrEmpty(str)) {
			mContentEdit.setText(str);
			// Moves the cursor to the end of the prefilled text.
			mContentEdit.setSelection(mContentEdit.length());
			List<Login> mList = new ArrayList<Login>();
			for (int i = 0; i < mUserList.size(); i++) {
				String name = mUserList.get(i).firstName + " "
						+ mUserList.get(i).lastName;
				if (mUserList.get(i).markName.contains(str)
						|| mUserList.get(i).userName.contains(str)
						|| name.contains(str)) {
					mList.add(mUserList.get(i));
				}
			}
			if (mSearchList != null) {
				mSearchList.clear();
				mSearchList.addAll(mList);
				updateListView();
			}
		}
	}
}
