/*
 * Lists a room's votes in a pull-to-refresh list that pages through the server's GetVoteList
 * results, and lets users create, open or delete votes. VotesTask fetches a page in the
 * background, parses it into VoteEntity objects and, on the UI thread, replaces (page 1) or
 * extends the shared entities list behind the adapter. Each row's state (not started, ongoing,
 * ended) is decided by comparing server-adjusted time from getWebTime with the vote's start and
 * end times. Creating a vote, returning from a detail page and a successful delete all reset page
 * to 1 and reload.
 */
package com.galritra.activity.vote;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.activity.SwipeBackActivity;
import com.galritra.adapter.velocity.VelocityBaseAdapter;
import com.galritra.adapter.velocity.VelocityQuickAdapter;
import com.galritra.entity.OstateNomalEntity;
import com.galritra.entity.VoteEntity;
import com.galritra.entity.VoteEntity.VoteoptionEntity;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.JSONHelper;
import com.galritra.util.StringHelper;
import com.galritra.view.lableview.LabelImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteListActivity extends SwipeBackActivity{
	/**
	 * page is the 1-based page requested next; maxCount holds the server's TotalCount and stays -1
	 * until a page loads successfully.
	 */
	private int page = 1, maxCount = -1;
	private String roomCode;
	private PullToRefreshListView listView;
	private VelocityQuickAdapter adapter;
	private List<VoteEntity> entities;
	/**
	 * Stays true until the first successful load, so only the first empty-room response opens the
	 * create-vote screen on its own.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Request codes that let onActivityResult tell a return from creating a vote apart from a
	 * return from a detail page.
	 */
	private static final int PUBLIC_NEW_VOTE = 1078;
	private static final int TO_VOTE_DETAIL = 1079;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.vote_list_activity);
		setNavigationTitle(R.string.vote);
		setNavRightBtnText(R.string.vote_head);
		initData();
		initView();
	}
	private void initData(){
		entities = new ArrayList<VoteEntity>();
		// The room is passed in as the "roomName" extra and sent both to the list query and to
		// VoteActivity.
		roomCode = getIntent().getStringExtra("roomName");
	}
	@Override
	protected void onNavRightBtnClick() {
		Intent intent = new Intent(VoteListActivity.this,VoteActivity.class);
		intent.putExtra("roomName", roomCode);
		startActivityForResult(intent, PUBLIC_NEW_VOTE);
	}
	private void initView(){
		showProgressDialog(mContext.getString(R.string.add_more_loading));
		listView = (PullToRefreshListView) findViewById(R.id.vote_list_listview);
		adapter = new VelocityQuickAdapter(mContext,
				R.layout.vote_list_litem,entities) {
			@Override
			public void convert(final VelocityBaseAdapter.ViewHolder helper, Object item, int position) {
				final VoteEntity entity = (VoteEntity) item;
				if(entity == null){
					return;
				}
				final View ll_item = helper.findViewById(R.id.vote_list_item_layout);
				final LabelImageView statu = (LabelImageView) helper.findViewById(R.id.vote_list_item_statu);
				final ImageView ivHead = (ImageView) helper.findViewById(R.id.vote_list_item_head);
				final TextView theme = (TextView) helper.findViewById(R.id.vote_list_item_text_theme);
				final TextView name = (TextView) helper.findViewById(R.id.vote_list_item_text_name);
				final TextView time = (TextView) helper.findViewById(R.id.vote_list_item_text_time);
				final TextView type = (TextView) helper.findViewById(R.id.vote_list_item_text_type);
				final TextView count = (TextView) helper.findViewById(R.id.vote_list_item_text_count);
				final View type_ll = helper.findViewById(R.id.vote_list_item_text_type_layout);
				final Button btnSubmit = (Button) helper.findViewById(R.id.vote_list_item_submit);
				final TextView beforeText = (TextView) helper.findViewById(R.id.vote_list_item_before_text);
				final View op_1 = helper.findViewById(R.id.vote_list_item_op_1);
				final View op_bg_1 = helper.findViewById(R.id.vote_list_item_op_bg_1);
				final TextView op_text_1 = (TextView) helper.findViewById(R.id.vote_list_item_op_text_1);
				final View op_2 = helper.findViewById(R.id.vote_list_item_op_2);
				final View op_bg_2 = helper.findViewById(R.id.vote_list_item_op_bg_2);
				final TextView op_text_2 = (TextView) helper.findViewById(R.id.vote_list_item_op_text_2);
				final View op_3 = helper.findViewById(R.id.vote_list_item_op_3);
				final View op_bg_3 = helper.findViewById(R.id.vote_list_item_op_bg_3);
				final TextView op_text_3 = (TextView) helper.findViewById(R.id.vote_list_item_op_text_3);
				final View delete = helper.findViewById(R.id.vote_list_item_text_delete);
				// Options start hidden and are shown again below only for the ongoing case, so
				// ended, not-started and failed rows never show stale options.
				op_1.setVisibility(View.GONE);
				op_2.setVisibility(View.GONE);
				op_3.setVisibility(View.GONE);
				// Delete is offered only when the logged-in user id string equals the vote's
				// author id, e.g. "42" against getUserID() 42.
				if(GalriTraCommon.getUserId(mContext).equals(String.valueOf(entity.getUserID()))){
					delete.setVisibility(View.VISIBLE);
				}else{
					delete.setVisibility(View.GONE);
				}
				theme.setText(entity.getVotetheme());
				name.setText(entity.getUserName());
				ImageLoader.getInstance().displayImage(entity.getFaceImge(), 
						ivHead, ImageOptionsBuilder.getInstance().getUserOptions());
				// A start or end time that is null or not a number makes Long.valueOf throw, and
				// the catch below then shows the raw start string with no status, type or button.
				try {
					Long start_time = Long.valueOf(entity.getStartTime());
					Long end_time = Long.valueOf(entity.getEndTime());
					statu.setVisibility(View.VISIBLE);
					Date date = new Date(start_time);
					SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd/HH:mm");
					String sDate=format.format(date);
					time.setText(sDate);
					// Example with start 1000 and end 2000: now 900 is not started, 2100 has
					// ended, and 1500 or exactly 1000 or 2000 counts as ongoing.
					if(getWebTime() < start_time){
						statu.setLabelBackgroundColor(getResources().getColor(R.color.orenge_btn_color));
						statu.setLabelText(getString(R.string.notatthe));
						type_ll.setVisibility(View.GONE);
						beforeText.setVisibility(View.VISIBLE);
						btnSubmit.setVisibility(View.GONE);
					}else if(getWebTime() > end_time){
						statu.setLabelBackgroundColor(getResources().getColor(R.color.light_gray));
						statu.setLabelText(getString(R.string.hasended));
						type_ll.setVisibility(View.GONE);
						beforeText.setVisibility(View.GONE);
						btnSubmit.setVisibility(View.VISIBLE);
						btnSubmit.setText(getString(R.string.vote_finish_no));
					}else{
						statu.setLabelBackgroundColor(getResources().getColor(R.color.orenge_btn_color));
						statu.setLabelText(getString(R.string.ongoing));
						type_ll.setVisibility(View.VISIBLE);
						beforeText.setVisibility(View.GONE);
						btnSubmit.setVisibility(View.VISIBLE);
						String typeStr = "";
						// Type 0 and 1 use fixed labels; any other value, e.g. 3, is put into the
						// vote_option_n template as a number.
						switch (entity.getVoteType()) {
						case 0:
							typeStr = getString(R.string.vote_option_0);
							break;
						case 1:
							typeStr = getString(R.string.vote_option_1);
							break;
						default:
							typeStr = String.format(getString(R.string.vote_option_n), entity.getVoteType());
							break;
						}
						if(entity.getAmVote() == 1){
							typeStr += "(" + getString(R.string.vote_list_anonymous) + ")";
						}
					type.setText(typeStr);
						// The total is the sum of every option's vote count, not only the three
						// shown; it is displayed only when getIsopen() is 0.
						int countAll = 0;
						for (int i = 0; i < entity.getVoteoption().size(); i++) {
							countAll += entity.getVoteoption().get(i).getOptionNumber();
						}
						if(entity.getIsopen()==0){
							
							count.setText(String.format(getString(R.string.vote_count), countAll));
						}else{
							count.setText(getString(R.string.vote_not_public));
						}
						// Show at most the first three options
						for (int i = 0; i < 3 && i < entity.getVoteoption().size(); i++) {
							VoteoptionEntity option = entity.getVoteoption().get(i);
							if(countAll == 0){
								countAll = 1;
							}
							switch (i) {
							case 0:
								op_1.setVisibility(View.VISIBLE);
								op_bg_1.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
										android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0));
								op_text_1.setText(option.getOptionName());
								break;
							case 1:
								op_2.setVisibility(View.VISIBLE);
								op_bg_2.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
										android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0));
								op_text_2.setText(option.getOptionName());
								break;
							case 2:
								op_3.setVisibility(View.VISIBLE);
								op_bg_3.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
										android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0));
								op_text_3.setText(option.getOptionName());
								break;
							default:
								break;
							}
							// Once the user has voted, the button reads as already voted and the
							// option previews are hidden again.
							if(entity.getIsVote() != 0){
								btnSubmit.setText(getString(R.string.vote_finish_yes));
								op_1.setVisibility(View.GONE);
								op_2.setVisibility(View.GONE);
								op_3.setVisibility(View.GONE);
							}else{
								btnSubmit.setText(getString(R.string.vote_now));
							}
						}
					}
				} catch (Exception e) {
					// Any failure while binding the time section leaves just the raw start time
					// visible.
					statu.setVisibility(View.GONE);
					type_ll.setVisibility(View.GONE);
					beforeText.setVisibility(View.GONE);
					btnSubmit.setVisibility(View.GONE);
					time.setText(entity.getStartTime());
				}
				// Deletion asks for confirmation first; only the confirm button starts
				// DeleteVotesTask with this vote's id.
				delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog dialog = new AlertDialog.Builder(mContext).create();
						dialog.show();
						AlertDialogUtil.setTowButAndNotitle(dialog,getResources().getString(R.string.if_delete_it),
								getString(R.string.confirm_exit), getString(R.string.login_out_cancel),
								new OnClickListener() {

									@Override
									public void onClick(View dialogView) {
										dialog.dismiss();
										new DeleteVotesTask().execute(String.valueOf(entity.getVoteID()));
									}
								}, new OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
					}
				});
				// Button, pre-start text and whole row share one listener that opens the detail
				// page; the loaded URL carries one more query parameter than the "shareUrl" extra
				// that VoteDetailWebActivity shares.
				OnClickListener gotoDetail = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,VoteDetailWebActivity.class);
						intent.putExtra("url", "https://api.votes.example/Vote/VoteWeb?VoteID=" + entity.getVoteID()
								+ "&IAO=1");
						intent.putExtra("shareUrl", "https://api.votes.example/Vote/VoteWeb?VoteID=" + entity.getVoteID());
						intent.putExtra("name", getString(R.string.vote));
						startActivityForResult(intent, TO_VOTE_DETAIL);
					}
				};
				btnSubmit.setOnClickListener(gotoDetail);
				beforeText.setOnClickListener(gotoDetail);
				ll_item.setOnClickListener(gotoDetail);
			}
		};
		listView.setAdapter(adapter);
		// Mode.BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				new VotesTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is requested only while TotalCount is at least the number of
				// loaded items, e.g. 25 against 20 loaded; while maxCount is still -1 the pull
				// just ends.
				if (maxCount >= entities.size()) {
					page++;
					new VotesTask().execute();
				} else {
					listView.onRefreshComplete();
				}
			}
		});
		new VotesTask().execute();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A new vote reloads only when VoteActivity returns RESULT_OK, while a return from the
		// detail page reloads whatever its result.
		switch (requestCode) {
		case PUBLIC_NEW_VOTE:
			if(resultCode == RESULT_OK){
				page = 1;
				new VotesTask().execute();
			}
			break;
		case TO_VOTE_DETAIL:
			page = 1;
			new VotesTask().execute();
			break;
		default:
			break;
		}
	}
	private class VotesTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// Fetches the current page for this user and room; a GalriTraException yields
				// null, which onPostExecute ignores apart from ending the refresh.
				return GalriTraCommon.getGalriTraInfo().GetVoteList(GalriTraCommon.getUserId(mContext), roomCode, String.valueOf(page));
			} catch (GalriTraException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The refresh indicator and progress dialog are cleared first so they end even when
			// the result is null, empty or an error.
			listView.onRefreshComplete();
			hideProgressDialog();
			if (!StringHelper.isNullOrEmpty(result)) {
				OstateNomalEntity ostateNomalEntity = new OstateNomalEntity(result);
				if (ostateNomalEntity.code == 0) {
					try {
						// The response is read as data.pageinfo.TotalCount plus the
						// data.GetVoteOutPut array; a missing key throws JSONException and the
						// list stays unchanged.
						JSONObject obj = new JSONObject(result).getJSONObject("data");
						JSONObject pageInfo = obj.getJSONObject("pageinfo");
						maxCount = pageInfo.getInt("TotalCount");
						JSONArray jsonArr = obj.getJSONArray("GetVoteOutPut");
						List<VoteEntity> tempList= new ArrayList<VoteEntity>();
						for (int i=0;i<jsonArr.length();i++) {
							VoteEntity entity = JSONHelper.parseObject(jsonArr.getJSONObject(i), VoteEntity.class);
							// Each vote's Voteoption array is parsed separately and attached,
							// since the object parse alone does not fill the options list.
							VoteoptionEntity[] voteoption = JSONHelper.parseArray(jsonArr.getJSONObject(i).getJSONArray("Voteoption"), VoteoptionEntity.class);
							List<VoteoptionEntity> options = new ArrayList<VoteoptionEntity>();
							options.addAll(Arrays.asList(voteoption));
							entity.setVoteoption(options);
							tempList.add(entity);
						}
						isFirstLoad = false;
						// Page 1 replaces the list so pull-down, create and delete reloads do not
						// append duplicates; later pages append.
						if (page == 1) {
							entities.clear();
						}
						entities.addAll(tempList);
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (ostateNomalEntity.code == 500042) {
					// For code 500042 the first load sends the user straight to creating a vote,
					// while later loads just empty the list.
					if(isFirstLoad){
						Intent intent = new Intent(VoteListActivity.this, VoteActivity.class);
						intent.putExtra("roomName", roomCode);
						startActivityForResult(intent, PUBLIC_NEW_VOTE);
						isFirstLoad = false;
					}else{
						entities.clear();
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	private class DeleteVotesTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// The vote id arrives as the only execute argument, taken from the row's entity.
				String voteId = params[0];
				result = GalriTraCommon.getGalriTraInfo().DeleteVote(GalriTraCommon.getUserId(mContext), voteId);
			} catch (GalriTraException e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if (!StringHelper.isNullOrEmpty(result)) {
				OstateNomalEntity ostateNomalEntity = new OstateNomalEntity(result);
				if(ostateNomalEntity.code == 0){
					// After a successful delete the list reloads from page 1.
					page = 1;
					new VotesTask().execute();
				}else{
					// A non-zero code shows the server's message; a null or empty result does
					// nothing.
					showToast(ostateNomalEntity.message);
				}
			}
		}
	}
	@Override
	protected boolean isLoginRequired() {
		// Returning false means this screen does not demand a login of its own.
		return false;
	}
	/**
	 * Adds a stored offset to the device clock to approximate server time in milliseconds; with no
	 * stored value the offset is 0 and device time is used unchanged.
	 */
	public Long getWebTime(){
		SharedPreferences sharedPreferenceTime = StringsApp.getInstance()
		.getSharedPreferences("locale_time_share", Context.MODE_PRIVATE);
		Long lastTime = sharedPreferenceTime.getLong("locale_time_share", 0);
		Long curTime = System.currentTimeMillis();
		return curTime + lastTime;
	}
}
