/*
 * Checks the entered group name, then sends it to the server on an AsyncTask. A successful reply
 * that carries a group is stored in the local group table. The screen then closes with RESULT_OK,
 * or shows the server's message or a network error.
 */
package com.galritra;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galritra.activity.SwipeBackActivity;
import com.galritra.db.DBHelper;
import com.galritra.db.GroupTable;
import com.galritra.entity.AddGroup;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.StringHelper;

/**
 * A new contact group: its name is sent to the server and the group kept in the group table.
 */
public class AddGroupActivity extends SwipeBackActivity {

	private EditText mNameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d_chat_add_group);
		setNavigationTitle(R.string.d_chat_add_group);
		mNameEdit = (EditText) findViewById(R.id.add_group_name);
		findViewById(R.id.add_group_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A name of only spaces trims to empty and is refused before any request.
				String name = mNameEdit.getText().toString().trim();
				if (StringHelper.isNullOrEmpty(name)) {
					showToast(getString(R.string.d_chat_group_name_empty));
					return;
				}
				addGroup(name);
			}
		});
	}

	private void addGroup(final String name) {
		showProgressDialog(getString(R.string.d_chat_add_group));
		new AsyncTask<Object, Object, AddGroup>() {
			@Override
			protected AddGroup doInBackground(Object... params) {
				try {
					AddGroup result = GalriTraCommon.getGalriTraInfo().AddGroup(name);
					// Success means a state with code 0 and a returned group. Only then is a row
					// written to the local table.
					if (result != null && result.mState != null && result.mState.code == 0
							&& result.mGroup != null) {
						// A blank team name from the server is replaced with the name typed here,
						// so the stored row is never nameless.
						if (StringHelper.isNullOrEmpty(result.mGroup.teamName)) {
							result.mGroup.teamName = name;
						}
						SQLiteDatabase db = DBHelper.getInstance(AddGroupActivity.this).getWritableDatabase();
						new GroupTable(db).insert(result.mGroup);
					}
					return result;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(AddGroup result) {
				hideProgressDialog();
				// Success here checks code 0 only. A code-0 reply without a group still closes the
				// screen, even though nothing was stored.
				if (result != null && result.mState != null && result.mState.code == 0) {
					// RESULT_OK lets the screen that started this one know a group was added.
					setResult(RESULT_OK);
					finish();
				} else if (result != null && result.mState != null
						&& !StringHelper.isNullOrEmpty(result.mState.errorMsg)) {
					showToast(result.mState.errorMsg);
				} else {
					showToast(getString(R.string.network_error));
				}
			}
		}.execute();
	}

	@Override
	protected boolean isLoginRequired() {
		return true;
	}
}
