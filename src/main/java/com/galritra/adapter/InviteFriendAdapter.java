/*
 * Binds address-book entries into rows whose controls depend on UserType. The ticked mobile
 * numbers are kept in numberList for the screen to read when it sends invites. Each check change
 * edits numberList and posts message 1 to the screen's handler. The add button calls addFriend on
 * a new thread and reports the outcome through the same handler rather than touching views from
 * that thread. A row carries a section header when it is the first of its sort letter, as worked
 * out by getSectionForPosition and getPositionForSection.
 */
package com.galritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.InviteFriendActivity;
import com.galritra.activity.cominfo.CompInfoActivity;
import com.galritra.entity.GalriTraState;
import com.galritra.entity.InviteFriendEntity;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.view.sidebarbychinese.CharacterParser;
import com.galritra.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Address book rows of the invite screen. UserType 0 is a number without an account: it can be
 * checked for the SMS invite (message 1 tells the screen the count changed). UserType 1 has an
 * account: "add" sends a friend request, a tap opens its profile with the row as request code.
 * UserType 2 is already a friend.
 */
public class InviteFriendAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<InviteFriendEntity> list;
	private Handler handler;
	/**
	 * Holds mobile strings without duplicates, so two entries sharing a number are ticked and
	 * unticked together.
	 */
	private List<String> numberList = new ArrayList<String>();

	public InviteFriendAdapter(Context context, List<InviteFriendEntity> list, Handler handler) {
		this.context = context;
		this.list = list;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
	}

	public List<String> getNumberList() {
		return numberList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.invite_friend_item, null);
			holder = new ViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.letter_text);
			holder.face = (AsyncImageView) convertView.findViewById(R.id.headerimage);
			holder.name = (TextView) convertView.findViewById(R.id.username);
			holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
			holder.check = (CheckBox) convertView.findViewById(R.id.invite_check);
			holder.add = (TextView) convertView.findViewById(R.id.invite_add);
			holder.added = (TextView) convertView.findViewById(R.id.invite_added);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final InviteFriendEntity entity = list.get(position);
		// The header shows only on the first row of its section. When getPositionForSection
		// returns -1, no row of that section shows it.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.letter.setVisibility(View.VISIBLE);
			// Needs a non-empty sort-letters string; the header shows its first character in upper
			// case.
			holder.letter.setText(entity.getSortLetters().substring(0, 1).toUpperCase());
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		// The nickname is preferred, and an empty one falls back to the real name.
		holder.name.setText(TextUtils.isEmpty(entity.getNickName()) ? entity.getRealName() : entity.getNickName());
		holder.mobile.setText(entity.getMobile());
		if (!TextUtils.isEmpty(entity.getFaceimg())) {
			// Set on every bind so a reused row never keeps the previous face.
			holder.face.setRemoteImageURL(entity.getFaceimg());
		} else {
			holder.face.setImageResource(R.drawable.avatar_default);
		}
		holder.check.setVisibility(entity.getUserType() == 0 ? View.VISIBLE : View.GONE);
		holder.add.setVisibility(entity.getUserType() == 1 ? View.VISIBLE : View.GONE);
		holder.added.setVisibility(entity.getUserType() == 2 ? View.VISIBLE : View.GONE);
		// The listener is removed before setChecked. Otherwise restoring a reused row's tick would
		// fire the old row's listener and change numberList.
		holder.check.setOnCheckedChangeListener(null);
		holder.check.setChecked(numberList.contains(entity.getMobile()));
		holder.check.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
				if (checked) {
					// The guard keeps each number only once, even if the listener fires for a box
					// that is already ticked.
					if (!numberList.contains(entity.getMobile())) {
						numberList.add(entity.getMobile());
					}
				} else {
					numberList.remove(entity.getMobile());
				}
				// Sent on every change, tick or untick, so the screen can recount numberList.
				handler.sendEmptyMessage(1);
			}
		});
		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread() {
					@Override
					public void run() {
						try {
							// Runs on its own thread. A non-null state with code 0 counts as
							// success; anything else, including an exception, counts as failure.
							GalriTraState state = GalriTraCommon.getGalriTraInfo().addFriend(entity.getUid() + "");
							handler.sendEmptyMessage(state != null && state.code == 0
									? InviteFriendActivity.ADD_FRIEND_SUCCESS : InviteFriendActivity.ADD_FRIEND_FAILD);
						} catch (GalriTraException e) {
							handler.sendEmptyMessage(InviteFriendActivity.ADD_FRIEND_FAILD);
						}
					}
				}.start();
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unregistered numbers toggle their tick. The toggle goes through the check
				// listener, so numberList and the handler are updated too.
				if (entity.getUserType() == 0) {
					toggleCheck(v);
				} else {
					Intent intent = new Intent(context, CompInfoActivity.class);
					// The row position is the request code, so the screen's onActivityResult can
					// tell which row the profile came from. The context must be an Activity for
					// this cast.
					intent.putExtra("userid", entity.getUserId());
					((Activity) context).startActivityForResult(intent, position);
				}
			}
		});
		return convertView;
	}

	private void toggleCheck(View row) {
		CheckBox check = ((ViewHolder) row.getTag()).check;
		check.setChecked(!check.isChecked());
	}

	/**
	 * The section is the character code of the upper-cased first sort letter; for example "abc"
	 * gives 'A', 65.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().toUpperCase().charAt(0);
	}

	/**
	 * A linear scan for the first row whose first sort letter, passed through
	 * CharacterParser.getSelling, starts with the section character. Returns -1 when no row
	 * matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters().substring(0, 1).toUpperCase();
			int firstChar = CharacterParser.getInstance().getSelling(sortStr).toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	final class ViewHolder {
		TextView letter, name, mobile, add, added;
		AsyncImageView face;
		CheckBox check;
	}
}
