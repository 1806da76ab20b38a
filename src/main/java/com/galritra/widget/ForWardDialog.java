/*
 * Previews a chat message in a dialog anchored to the bottom of the screen, then forwards it to a
 * list of users or to one room when the user confirms. The constructor inflates the layout and
 * wires both buttons once. Each public show overload stores the message, the targets and the
 * isRoom flag, and builds the title. showMsgContent then reveals the preview view for the message
 * type and calls the private show to lay out the window. The confirm handler reads whatever state
 * the most recent show call stored.
 */
package com.galritra.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.galritra.R;
import com.galritra.action.SendMsgHelper;
import com.galritra.adapter.EmojiUtil;
import com.galritra.entity.Login;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.Room;
import com.galritra.entity.VoteEntity;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.JSONHelper;
import com.galritra.util.StringHelper;

import java.util.List;

import org.json.JSONException;

public class ForWardDialog {
	private Dialog dlg;
	private Activity context;
	private LinearLayout layout;
	private Button leftButton;
	private Button rightButton;
	private TextView textView;
	private ImageView imageView;
	private TextView titleView;
	private SendMsgHelper sendMsgHelper;
	private MessageInfo info;
	private View voteView;
	private TextView voteText;
	private List<Login> logins;

	private Room room;
	private String title = "";
	/**
	 * 0 forwards to each entry of logins by uid, and 1 forwards once to room.roomName. The value
	 * is also passed on to forwardMsg.
	 */
	private int isRoom = 0;

	public ForWardDialog(Activity context) {
		this.context = context;
		sendMsgHelper = new SendMsgHelper(context);
		showChangeRoomDialog();
	}

	private void showChangeRoomDialog() {
		dlg = new Dialog(context, R.style.MMThem_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (LinearLayout) inflater.inflate(R.layout.forward_dialog,
				null);
		if (layout == null)
			return;
		// The very large minimum width makes the content stretch as wide as the dialog window
		// allows.
		layout.setMinimumWidth(10000);
		titleView = (TextView) layout.findViewById(R.id.forward_dialog_title);
		leftButton = (Button) layout.findViewById(R.id.forward_dialog_btn_left);
		rightButton = (Button) layout.findViewById(R.id.forward_dialog_btn_right);
		textView = (TextView) layout.findViewById(R.id.forward_dialog_text);
		imageView = (ImageView) layout.findViewById(R.id.forward_dialog_img);
		voteView = layout.findViewById(R.id.forward_dialog_vote);
		voteText = (TextView) voteView.findViewById(R.id.chat_talk_vote_name);
		voteView.setVisibility(View.GONE);
		// title is still "" when the constructor runs, so the title starts blank until a show
		// overload sets it.
		if (StringHelper.isNullOrEmpty(title)) {
			titleView.setText("");
		} else {
			titleView.setText(title);
		}
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends one forward per login in the user case and a single forward in the room
				// case. The host activity is finished before the dialog is dismissed.
				if (isRoom == 0) {
					for (Login l : logins) {
						sendMsgHelper.forwardMsg(info, l.uid, isRoom);
					}
				} else {
					sendMsgHelper.forwardMsg(info, room.roomName, isRoom);
				}
				context.finish();
				dlg.dismiss();
			}
		});
	}

	public void show(MessageInfo info, List<Login> logins) {
		// A null message or a null target list dismisses the dialog instead of showing it.
		if (info == null || logins == null) {
			dlg.dismiss();
			return;
		}
		this.info = info;
		this.logins = logins;
		this.isRoom = 0;
		String msg_to = "";
		// Joins the show names with commas and then trims the trailing one, so "Ann" and "Bo" give
		// "Ann,Bo," and then "Ann,Bo". An empty list leaves the name as "".
		for (Login l : logins) {
			msg_to = msg_to + l.getShowName() + ",";
		}
		if (!StringHelper.isNullOrEmpty(msg_to)) {
			msg_to = msg_to.substring(0, msg_to.length() - 1);
		}
		titleView.setText(String.format(context.getString(R.string.forward_msg_to), msg_to));
		showMsgContent();
	}

	public void show(MessageInfo info, Room room, List<Login> members) {
		if (info == null || room == null) {
			dlg.dismiss();
			return;
		}
		this.info = info;
		this.room = room;
		this.isRoom = 1;
		String msg_to = "";
		// A non-empty changeName wins. Otherwise up to four member names are joined, so six
		// members give only the first four. With neither, the title gets an empty name.
		if (!TextUtils.isEmpty(room.changeName)) {
			msg_to = room.changeName;
		} else if (members != null && members.size() != 0) {
			// at most the first four member names
			int len = 4;
			if (members.size() < 4) {
				len = members.size();
			}
			for (int i = 0; i < len; i++) {
				msg_to = msg_to + members.get(i).getShowName() + ",";
			}
			if (!StringHelper.isNullOrEmpty(msg_to)) {
				msg_to = msg_to.substring(0, msg_to.length() - 1);
			}
		}
		titleView.setText(String.format(context.getString(R.string.forward_msg_to), msg_to));
		showMsgContent();
	}

	private void showMsgContent() {

		// Text and image are hidden first, so only the view for the current type appears. Types
		// not listed show the dialog with both hidden.
		textView.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
		switch (info.type) {
		case 1: // image
			imageView.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(info.getContent(), imageView,
					ImageOptionsBuilder.getInstance().getNomalOptions());
			break;

		case 3: // text
			String text = info.getContent();
			// A room-rename system message is shown as the localized prefix followed by the new
			// name, with the marker text removed.
			if (text.startsWith("System_massages_change_room_name")) {
				text = context.getString(R.string.change_room_name_to)
						+ text.replace("System_massages_change_room_name", "");
			}
			textView.setVisibility(View.VISIBLE);
			// Tokens matching emoji_ followed by up to three digits are handed to EmojiUtil for
			// conversion.
			textView.setText(EmojiUtil.getExpressionString(context, text, "emoji_[\\d]{0,3}"));
			break;

		case 6: // file
			textView.setVisibility(View.VISIBLE);
			textView.setText("[" + context.getString(R.string.file) + "]");
			break;

		case 2: // voice
			textView.setVisibility(View.VISIBLE);
			textView.setText("[" + context.getString(R.string.voice) + "]");
			break;

		case 12: // card
			textView.setVisibility(View.VISIBLE);
			textView.setText("[" + context.getString(R.string.card) + "]");
			break;

		case 5:
		case 9: // product
			textView.setVisibility(View.VISIBLE);
			textView.setText("[" + context.getString(R.string.product) + "]");
			break;

		case 10: // order
			textView.setVisibility(View.VISIBLE);
			textView.setText("[" + context.getString(R.string.order) + "]");
			break;

		case 4: // location
			textView.setVisibility(View.VISIBLE);
			textView.setText("[" + context.getString(R.string.location) + "]");
			break;
		case 13: // vote
			voteView.setVisibility(View.VISIBLE);
			try {
				// The vote content is parsed as JSON into a VoteEntity to get its theme. If
				// parsing fails, the error is printed and the vote view stays visible with its
				// previous text.
				VoteEntity voteEntity = JSONHelper.parseObject(info.getContent(), VoteEntity.class);
				voteText.setText(voteEntity.getVotetheme());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 201: // notice
			textView.setVisibility(View.VISIBLE);
			textView.setText("[" + context.getString(R.string.time_zome_notice_1) + "]");
			break;

		case 101: // video call
			textView.setVisibility(View.VISIBLE);
			textView.setText("[" + context.getString(R.string.label_video_call) + "]");
			break;
		}
		show();
	}

	private void show() {
		// Anchors the window to the bottom edge and applies the offsets through
		// onWindowAttributesChanged. The layout is set as content on every call, and both back and
		// outside touches cancel the dialog.
		WindowManager.LayoutParams wl = dlg.getWindow().getAttributes();
		wl.x = 0;
		wl.y = -1000;
		wl.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(wl);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setCancelable(true);
		dlg.setContentView(layout);
		dlg.show();
	}

}
