/*
 * Signs the user in for the day when the screen opens and shows the result. initView attaches an
 * empty IntergralSignInAdapter to the grid, initVoid starts GetDataTask, which calls SaveSign for
 * the logged-in user in the background, parses the reply into SignInData and passes it to
 * fillData. fillData writes the total and the getNum value into two labels and hands the sign
 * times to the adapter to mark the grid.
 */
package com.galritra.activity.integral;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.widget.GridView;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.adapter.intergral.IntergralSignInAdapter;
import com.galritra.entity.OstateEntity;
import com.galritra.entity.SignInData;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.StringHelper;

/**
 * 积分-签到
 * 
 */
public class IntegralSignInActivity extends GalritraBaseSwipeActivity {

	private GridView gridView;
	private Context context;
	private IntergralSignInAdapter adapter;

	@Override
	protected int mainLayout() {
		return R.layout.integral_sign_in;
	}

	@Override
	protected void initData() {
		context = this;
	}

	@Override
	protected void initView() {
		setNavigationTitle(R.string.intergral_sign_in_everyday);
		gridView = (GridView) findViewById(R.id.sign_in_gridview);
		// The adapter starts without marks; fillData supplies them once the response arrives.
		adapter = new IntergralSignInAdapter(context);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void initVoid() {
		// A transparent selector hides the press highlight on grid cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		new GetDataTask().execute();
	}

	private void fillData(SignInData data) {
		// Null data, such as a response without a parsed object, leaves the screen as it is.
		if (data == null) return;
		((TextView) findViewById(R.id.integral_sign_in_count)).setText(String.format(
				getString(R.string.intergral_sign_in_count),
				data.getTotal()));

		((TextView) findViewById(R.id.integral_sign_in_next)).setText(String.format(getString(R.string.intergral_sign_in_twomrror),
				data.getNum() + ""));


		// Passes the returned sign times so the adapter can mark the matching cells.
		adapter.setCheck(data.getSignTime());

	}

	private class GetDataTask extends AsyncTask<Object, Object, String> {

		@Override
		protected String doInBackground(Object... params) {

			try {
				String result = GalriTraCommon.getGalriTraInfo().SaveSign(
						getLoginInfo().userID);
				if (null != result) {
					return result;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(getString(R.string.chat_group_loading));
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			// A null or empty response hides the progress and shows nothing further.
			if (StringHelper.isNullOrEmpty(result)) {
				return;
			}
			// The empty SignInData tells the parser what type to build for the response object.
			OstateEntity entity = OstateEntity.getOstateEntity(result, new SignInData());
			// A non-zero code shows the server message, if any, and skips fillData.
			if (entity.code != 0) {
				if (!StringHelper.isNullOrEmpty(entity.message)) {
					showToast(entity.message);
				}
				return;
			}
			fillData((SignInData) entity.obj);

		}

	}

}
