/*
 * Lets the user give part of their integral balance, passed in as the "count" extra, to a chosen
 * friend. initData reads the balance, initView binds the views, and initVoid sets the +/- buttons
 * and attaches a watcher that keeps the typed amount between 1 and the balance. Tapping the friend
 * row opens ContactsNewTab for a result, which fills friend. Submit shows a confirmation dialog,
 * then SubmitTask sends the donation and, when the response code is 0, subtracts the amount from
 * the shown balance.
 */
package com.galritra.activity.integral;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galritra.ContactsNewTab;
import com.galritra.R;
import com.galritra.activity.baseactivity.GalritraBaseSwipeActivity;
import com.galritra.entity.Login;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.global.GalriTraCommon;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.StringHelper;

/**
 * 赠送积分给好友
 *
 */
public class IntegralPresentFriendActivity extends GalritraBaseSwipeActivity implements
		View.OnClickListener {

	private TextView add, reduce;
	private EditText editText;
	private TextView countText;
	private TextView friendText;
	/**
	 * Request code that links startActivityForResult in onClick to the check in onActivityResult.
	 */
	private final int GET_USER_RESOULT = 7512;
	private Context context;
	/**
	 * The user's balance; it caps the entry and is lowered after each successful donation.
	 */
	private int amount;
	/**
	 * Null until a contact is picked; submit is guarded and enabled only when this is set.
	 */
	private Login friend;
	private Button integral_friend_submit;

	@Override
	protected int mainLayout() {
		return R.layout.integral_friend;
	}

	@Override
	protected void initData() {
		context = this;
		amount = getIntent().getIntExtra("count", 0);
	}

	@Override
	protected void initView() {
		setNavRightBtnImageRes(R.drawable.certificationico);

		editText = (EditText) findViewById(R.id.integral_count_edit);
		setNavigationTitle(R.string.intergral_friend);
		countText = (TextView) findViewById(R.id.integral_friend_amount);

		countText.setText(String.valueOf(amount));

		add = (TextView) findViewById(R.id.integral_add);
		reduce = (TextView) findViewById(R.id.integral_reduce);
		add.setOnClickListener(this);
		reduce.setOnClickListener(this);

		friendText = (TextView) findViewById(R.id.integral_friend_text);
		integral_friend_submit = (Button) getView(R.id.integral_friend_submit);
		integral_friend_submit.setOnClickListener(this);
		findViewById(R.id.integral_choose_friend_layout).setOnClickListener(this);
		setNavRightBtnVisibility(View.VISIBLE);
		// With no balance the field gets "0", so the first parse in initVoid has a number to read.
		if (amount == 0) {
			editText.setText("0");
		}
	}

	@Override
	protected void onNavRightBtnClick() {
		startActivity(new Intent(context, IntegralPresentRecordActivity.class));
	}

	@Override
	protected void initVoid() {
		// Runs once before the watcher exists to set the initial button states, so it needs the
		// field to already hold a number.
		int count = Integer.valueOf(editText.getText().toString());
		reduce.setEnabled(count > 0);
		add.setEnabled(count < amount);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence unused, int x, int y,
										  int z) {
			}

			@Override
			public void onTextChanged(CharSequence unused, int x, int y, int z) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				try {
					int count = Integer.valueOf(editText.getText().toString());
					reduce.setEnabled(count > 0);
					add.setEnabled(count < amount);
					// Submit is enabled only when the amount is positive and a friend has been
					// chosen.
					integral_friend_submit.setEnabled(count > 0 && friend != null);
					// Setting the text again re-enters afterTextChanged with the new value, e.g.
					// balance 50 and typed 80 becomes "50", which then disables add.
					if (count > amount) {
						editText.setText(String.valueOf(amount));
					}
					// A typed 0 is raised to "1", so a donation of zero cannot be entered.
					if (count < 1) {
						editText.setText("1");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.integral_add){
			// An empty field is skipped so the parse cannot fail; the watcher clamps the result,
			// e.g. reduce from 1 gives 0, which is reset to 1.
			if (editText.getText().length() == 0) return;
			int count = Integer.valueOf(editText.getText().toString()) + 1;
			editText.setText(String.valueOf(count));
		}else if (id == R.id.integral_reduce){
			if (editText.getText().length() == 0) return;
			int count = Integer.valueOf(editText.getText().toString()) - 1;
			editText.setText(String.valueOf(count));
		}else if (id == R.id.integral_choose_friend_layout){
			Intent i = new Intent(context, ContactsNewTab.class);
			i.putExtra("type", 5);
			// The chosen contact comes back in onActivityResult under GET_USER_RESOULT.
			startActivityForResult(i, GET_USER_RESOULT);
		}else if (id == R.id.integral_friend_submit){
			onSubmit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_OK == resultCode && requestCode == GET_USER_RESOULT) {
			// The picked contact arrives as a serialized Login under "user"; submit is enabled
			// here only if the entry is already a positive number.
			friend = (Login) data.getSerializableExtra("user");
			if (friend != null) {
				friendText.setText(friend.getShowName());
				integral_friend_submit.setEnabled(editText.getText().length() > 0 && Integer.valueOf(editText.getText().toString()) > 0);
			}
		}
	}

	private void onSubmit() {
		if (friend == null) return;
		final String countS = editText.getText().toString();
		// Same guards as the button state: no friend, empty text or zero means nothing is sent.
		if (countS.length() == 0 || Integer.valueOf(countS) == 0) return;
		// The confirmation text embeds countS, so the amount shown is the same string later sent
		// and subtracted.
		final AlertDialog dialog = new AlertDialog.Builder(context)
				.create();
		dialog.show();
		AlertDialogUtil.setTowButAndNotitle(dialog,
				String.format(getResources().getString(R.string.intergral_friend_dialog), countS),
				getString(R.string.submit), getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The request starts only after the user confirms; cancel just dismisses.
						new SubmitTask(countS).execute();
						dialog.dismiss();
					}
				},
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

	}

	/**
	 * Sends one donation off the UI thread with a progress dialog shown from onPreExecute to
	 * onPostExecute.
	 */
	private class SubmitTask extends AsyncTask<Object, Object, String> {

		String countS;

		public SubmitTask(String countS) {
			this.countS = countS;
		}

		@Override
		protected String doInBackground(Object... params) {

			try {
				// Donates countS from the logged-in user to friend; any exception is logged and
				// null is returned.
				String result = GalriTraCommon.getGalriTraInfo().DonationIntegral(
						IntegralPresentFriendActivity.this.getLoginInfo().userID,
						friend.userID,
						countS);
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
			// A null or empty response hides the progress and ends with no message.
			if (StringHelper.isNullOrEmpty(result)) {
				return;
			}
			OstateNomalEntity entity = new OstateNomalEntity(result);
			// A non-zero code shows the server message, if any, and leaves the balance unchanged.
			if (entity.code != 0) {
				if (!StringHelper.isNullOrEmpty(entity.message)) {
					showToast(entity.message);
				}
				return;
			}

			final AlertDialog dialog = new AlertDialog.Builder(
					IntegralPresentFriendActivity.this.context).create();
			dialog.show();
			AlertDialogUtil
					.setNoButNoTitleAndTextAlert(dialog, getString(R.string.intergral_friend_success));
			// The local balance drops by the donated amount, e.g. 100 minus 30 leaves 70, and the
			// label is refreshed.
			amount = amount - Integer.valueOf(countS);
			countText.setText(String.valueOf(amount));

		}

	}


}
