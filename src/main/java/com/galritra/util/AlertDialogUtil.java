/*
 * Builds the app's custom dialogs by filling an existing AlertDialog's window with one of the
 * app's layouts, then setting texts, visibility and click listeners on that layout's views. Each
 * builder calls setContentView before any findViewById, because the ids are looked up in the
 * layout it has just installed. The methods keep no state of their own, and the caller owns the
 * dialog. The dialog is closed here in a few places: setHeadLineAlertDialog, setOneButAndText and
 * setOneButAndTextAlert when no listener is given, setNoButNoTitleAndTextAlert when isClose is
 * true, and setRewardAlert. Empty or null message strings generally hide their TextView rather
 * than showing blank space.
 */
package com.galritra.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.entity.Login;
import com.galritra.widget.AsyncImageView;

import java.lang.reflect.Field;

/**
 * Turns off lint's NewApi check for every method in the class.
 */
@SuppressLint("NewApi")
public class AlertDialogUtil {

	/**
	 * Colors the title of a dialog that uses the platform's standard title area. It has no effect
	 * on the custom layouts that the other methods install.
	 */
	public static void setTitleColor(AlertDialog dialog, int color){
		// Looks the title divider up by its platform resource name. The divider color is set
		// before the try block, and only when the divider exists.
		int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		View divider = dialog.findViewById(dividerId);
		if (divider != null) {
			divider.setBackgroundColor(color);
		}
		// Reaches the title TextView through AlertDialog's private "mAlert" field. If the running
		// platform has no such field, NoSuchFieldException is caught and printed, and only the
		// divider color has changed.
		try { 
			Field f=AlertDialog.class.getDeclaredField("mAlert"); 
			f.setAccessible(true); 
			Object obj=f.get(dialog);
		    // The field is looked up on the runtime class of the controller object, not on a fixed
		    // class, so it must be declared on that exact class.
		    Field tff =obj.getClass().getDeclaredField("mTitleView");
		    tff.setAccessible(true);
		    TextView tv =(TextView)tff.get(obj); 
		    tv.setTextColor(color);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Shorthand with no second message and no listener on it. message_2 is therefore hidden and
	 * nothing is underlined.
	 */
	public static void setWirteAlertDialog(final AlertDialog dialog, String title, String message, View.OnClickListener okClickListener, View.OnClickListener cancelClickListener,boolean isAlert){
		setWirteAlertDialog(dialog, title, message,null, okClickListener, cancelClickListener, null, isAlert);
	}
	/**
	 * Shows message2 but leaves it without a listener.
	 */
	public static void setWirteAlertDialog(final AlertDialog dialog, String title, String message,String message2, View.OnClickListener okClickListener, View.OnClickListener cancelClickListener,boolean isAlert){
		setWirteAlertDialog(dialog, title, message, message2, okClickListener, cancelClickListener, null, isAlert);
	}
	
	/**
	 * Full form; the two shorter overloads delegate here with nulls.
	 */
	public static void setWirteAlertDialog(final AlertDialog dialog, String title, String message,String message2, View.OnClickListener okClickListener, View.OnClickListener cancelClickListener,View.OnClickListener cancelClickListener2,boolean isAlert){
		dialog.getWindow().setContentView(R.layout.upgrade_alertdialog);
		TextView titleText = (TextView)dialog.getWindow().findViewById(R.id.title);
		TextView messageText = (TextView)dialog.getWindow().findViewById(R.id.message);
		Button ok = (Button)dialog.getWindow().findViewById(R.id.go_update);
		Button cancel = (Button)dialog.getWindow().findViewById(R.id.no_update);
		Button alertCancel = (Button)dialog.getWindow().findViewById(R.id.finish);
		TextView message_2 = (TextView)dialog.getWindow().findViewById(R.id.message_2);
		// isAlert picks which of the two cancel-style buttons is visible. Both receive the same
		// cancelClickListener below, so only the visible one can actually fire it.
		if(isAlert){
			alertCancel.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.GONE);
		}else{
			cancel.setVisibility(View.VISIBLE);
			alertCancel.setVisibility(View.GONE);
		}
		// message2 is hidden when null or empty. If a cancelClickListener2 is given in that case,
		// it is attached to a view the user cannot see.
		if(!StringHelper.isNullOrEmpty(message2)){
			message_2.setVisibility(View.VISIBLE);
			message_2.setText(message2);
		}else{
			message_2.setVisibility(View.GONE);
		}
		titleText.setText(title);
		if(!StringHelper.isNullOrEmpty(message)){
			messageText.setVisibility(View.VISIBLE);
			messageText.setText(message);
		}else{
			messageText.setVisibility(View.GONE);
		}
		ok.setOnClickListener(okClickListener);
		cancel.setOnClickListener(cancelClickListener);
		alertCancel.setOnClickListener(cancelClickListener);
		message_2.setOnClickListener(cancelClickListener2);
		
		// The underline is added only when message_2 has a listener, so the second message looks
		// different exactly when it can be tapped.
		if(cancelClickListener2 != null){
			message_2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
		}
	}
	
	/**
	 * Single-button notice whose button always dismisses the dialog; the caller cannot supply a
	 * listener.
	 */
	public static void setHeadLineAlertDialog(final AlertDialog dialog, String title, String message){
		dialog.getWindow().setContentView(R.layout.headline_alertdialog);
		TextView titleText = (TextView)dialog.getWindow().findViewById(R.id.title);
		TextView messageText = (TextView)dialog.getWindow().findViewById(R.id.message);
		Button ok = (Button)dialog.getWindow().findViewById(R.id.btn_ok);
		titleText.setText(title);
		messageText.setText(message);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	
	/**
	 * Three buttons, each wired straight to its own listener. A null listener leaves that button
	 * without one. Only the content text is hidden when empty; the title is always set.
	 */
	public static void setThreeButAndText(final AlertDialog dialog ,String title,String content,final View.OnClickListener upgradeListener, final View.OnClickListener cancelListener ,final View.OnClickListener cannotUpgradeListener){
		dialog.getWindow().setContentView(R.layout.new_upgrade_alertdialog);
		TextView titleView = (TextView) dialog.getWindow().findViewById(R.id.title);
		TextView message = (TextView)dialog.getWindow().findViewById(R.id.message);
		Button goUpGrade = (Button)dialog.getWindow().findViewById(R.id.go_update);
		Button noUpGrade = (Button)dialog.getWindow().findViewById(R.id.no_update);
		Button cannotUpGrade = (Button)dialog.getWindow().findViewById(R.id.finish);
		titleView.setText(title);
		if(!StringHelper.isNullOrEmpty(content)){
			message.setVisibility(View.VISIBLE);
			message.setText(content);
		}else{
			message.setVisibility(View.GONE);
		}
		goUpGrade.setOnClickListener(upgradeListener);
		noUpGrade.setOnClickListener(cancelListener);
		cannotUpGrade.setOnClickListener(cannotUpgradeListener);
	}
	
	
	
	/**
	 * go by the view ids, not the local names: R.id.done runs doneListener and R.id.finish runs
	 * finishListener. The seven-argument overload below maps them the other way round.
	 */
	public static void setTowButAndText(AlertDialog dialog ,String title,String message,View.OnClickListener doneListener, View.OnClickListener finishListener){
		dialog.getWindow().setContentView(R.layout.tow_btn_alertdialog);
		TextView titleView = (TextView)dialog.getWindow().findViewById(R.id.title);
		TextView messageView = (TextView)dialog.getWindow().findViewById(R.id.message);
		Button done = (Button)dialog.getWindow().findViewById(R.id.done);
		Button finish = (Button)dialog.getWindow().findViewById(R.id.finish);
		titleView.setText(title);
		if(!StringHelper.isNullOrEmpty(message)){
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}else{
			messageView.setVisibility(View.GONE);
		}
		done.setOnClickListener(doneListener);
		finish.setOnClickListener(finishListener);
	}
	
	public static void setOneButAndText(final AlertDialog dialog ,String title,String message, View.OnClickListener doneListener){
		dialog.getWindow().setContentView(R.layout.one_btn_alertdialog);
		TextView titleView = (TextView)dialog.getWindow().findViewById(R.id.title);
		TextView messageView = (TextView)dialog.getWindow().findViewById(R.id.message);
		Button finish = (Button)dialog.getWindow().findViewById(R.id.finish);
		titleView.setText(title);
		if(!StringHelper.isNullOrEmpty(message)){
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}else{
			messageView.setVisibility(View.GONE);
		}
		// A null doneListener falls back to simply dismissing the dialog, so the single button is
		// never inert.
		if(doneListener == null){
			finish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}else{
			finish.setOnClickListener(doneListener);
		}
	}
	
	/**
	 * Same behavior as setOneButAndText, but it installs the one_btn_center_dialog layout instead.
	 */
	public static void setOneButAndTextAlert(final AlertDialog dialog ,String title,String message, View.OnClickListener doneListener){
		dialog.getWindow().setContentView(R.layout.one_btn_center_dialog);
		TextView titleView = (TextView)dialog.getWindow().findViewById(R.id.title);
		TextView messageView = (TextView)dialog.getWindow().findViewById(R.id.message);
		Button finish = (Button)dialog.getWindow().findViewById(R.id.finish);
		titleView.setText(title);
		if(!StringHelper.isNullOrEmpty(message)){
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}else{
			messageView.setVisibility(View.GONE);
		}
		if(doneListener == null){
			finish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}else{
			finish.setOnClickListener(doneListener);
		}
	}
	
	public static EditText setOneButAndRdit(final AlertDialog dialog ,String title,View.OnClickListener doneListener, View.OnClickListener finishListener){
		dialog.getWindow().setContentView(R.layout.tow_edit_alertdialog);
		TextView titleView = (TextView)dialog.getWindow().findViewById(R.id.title);
		EditText inputEdit = (EditText)dialog.getWindow().findViewById(R.id.edit);
		Button finish = (Button)dialog.getWindow().findViewById(R.id.finish);
		Button done = (Button)dialog.getWindow().findViewById(R.id.done);
		titleView.setText(title);
		// The listeners cross over: the R.id.finish button runs doneListener, and the R.id.done
		// button runs finishListener.
		finish.setOnClickListener(doneListener);
		done.setOnClickListener(finishListener);
		// Returns the input field itself, so a listener reads what the user has typed when the
		// button is tapped.
		return inputEdit;
	}
	
	//只有一个按钮和文字，没有title
	public static void setOneButAndNotitle(AlertDialog dialog,String message,View.OnClickListener doneListener){
		dialog.getWindow().setContentView(R.layout.notitle_one_btn_alertdialog);
		// Dialog.findViewById searches the dialog's window, so this finds the same view as the
		// window lookups elsewhere.
		TextView messageView = (TextView)dialog.findViewById(R.id.message);
		Button finish = (Button)dialog.getWindow().findViewById(R.id.finish);
		messageView.setText(message);
		finish.setOnClickListener(doneListener);
	}
	
	//只有一个按钮和文字，没有title
	public static void setOneButAndNotitle(AlertDialog dialog,String message,String doneMsg,View.OnClickListener doneListener){
		dialog.getWindow().setContentView(R.layout.notitle_one_btn_alertdialog);
		TextView messageView = (TextView)dialog.findViewById(R.id.message);
		// Cast to TextView rather than Button, so this works whether the layout's finish view is a
		// Button or a plain TextView.
		TextView finish = (TextView)dialog.getWindow().findViewById(R.id.finish);
		messageView.setText(message);
		finish.setText(doneMsg);
		finish.setOnClickListener(doneListener);
	}
	
	
	/**
	 * Here the local names are swapped against the ids: doneMsg and doneListener go to
	 * R.id.finish, and cancelMsg and finishListener go to R.id.done.
	 */
	public static void setTowButAndText(AlertDialog dialog ,String title,String message,String doneMsg,String cancelMsg,View.OnClickListener doneListener, View.OnClickListener finishListener){
		dialog.getWindow().setContentView(R.layout.tow_btn_alertdialog);
		TextView titleView = (TextView)dialog.getWindow().findViewById(R.id.title);
		TextView messageView = (TextView)dialog.getWindow().findViewById(R.id.message);
		Button done = (Button)dialog.getWindow().findViewById(R.id.finish);
		Button finish = (Button)dialog.getWindow().findViewById(R.id.done);
		titleView.setText(title);
		if(!StringHelper.isNullOrEmpty(message)){
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}else{
			messageView.setVisibility(View.GONE);
		}
		done.setText(doneMsg);
		finish.setText(cancelMsg);
		done.setOnClickListener(doneListener);
		finish.setOnClickListener(finishListener);
	}
	
	//有title，有两个按钮且都没有默认值
	public static void setTowButAndNotitle(AlertDialog dialog ,String title,String doneMsg,String cancelMsg,View.OnClickListener doneListener, View.OnClickListener finishListener){
		// The title parameter goes into R.id.title, even though the layout name says it has no
		// title.
		dialog.getWindow().setContentView(R.layout.notitle_tow_btn_alertdialog);
		TextView titleView = (TextView)dialog.findViewById(R.id.title);
		Button done = (Button)dialog.getWindow().findViewById(R.id.finish);
		Button finish = (Button)dialog.getWindow().findViewById(R.id.done);
		titleView.setText(title);
		done.setText(doneMsg);
		finish.setText(cancelMsg);
		// Labels are swapped only when both are non-empty; listeners never move. With "Yes"/"No",
		// R.id.done shows "Yes" and runs doneListener. With "Yes"/"", R.id.finish shows "Yes" but
		// runs finishListener.
		if(!StringHelper.isNullOrEmpty(doneMsg)&&!StringHelper.isNullOrEmpty(cancelMsg)){
			done.setText(cancelMsg);
			finish.setText(doneMsg);
		}
		done.setOnClickListener(finishListener);
		finish.setOnClickListener(doneListener);
	}
	
	//没有title，有两个按钮且都没有默认值
	public static void setTwoButAndNotitle(AlertDialog dialog ,int doneMsg,int cancelMsg,final View.OnClickListener doneListener, View.OnClickListener cannelListener){
		dialog.getWindow().setContentView(R.layout.three_list_alertdialog);
		Button done = (Button)dialog.getWindow().findViewById(R.id.no_update);
		Button finish = (Button)dialog.getWindow().findViewById(R.id.go_update);
		done.setText(doneMsg);
		// A cancelMsg below 1 means no second button. Android resource ids are nonzero, so callers
		// pass 0 to hide go_update, and cannelListener is then never attached.
		if(cancelMsg < 1){
			finish.setVisibility(View.GONE);
		}else{
			finish.setTextColor(ContextCompat.getColor(dialog.getContext(), R.color.blue_color));
			finish.setText(cancelMsg);
			finish.setOnClickListener(cannelListener);
		}
		done.setOnClickListener(doneListener);
	}
	
	
	/**
	 * Installs a fixed layout and wires its single R.id.ok button; all text comes from the layout.
	 */
	public static void registDai(AlertDialog dialog,View.OnClickListener okListener){
		dialog.getWindow().setContentView(R.layout.regist_dailog_layout);
		Button regist = (Button) dialog.findViewById(R.id.ok);
		regist.setOnClickListener(okListener);		
	}
	
	/**
	 * With a null user, only the two listeners are set and the other views keep whatever the
	 * layout defines.
	 */
	public static void AddFriend(AlertDialog dialog , Login user,View.OnClickListener agreeListener, View.OnClickListener refusedListener){
		dialog.getWindow().setContentView(R.layout.add_friend_dialog_layout);
		AsyncImageView avatar = (AsyncImageView)dialog.findViewById(R.id.my_profile_avatar);
		TextView username = (TextView)dialog.findViewById(R.id.username);
		TextView country = (TextView)dialog.findViewById(R.id.userinfo);
		TextView sign = (TextView)dialog.findViewById(R.id.sign);
		Button agree = (Button)dialog.findViewById(R.id.agree);
		Button refused = (Button)dialog.findViewById(R.id.refused);
		if(user != null){
			// Prefers userFace and falls back to FaceImage without checking it, so an empty
			// FaceImage is still passed to the image view.
			if(!StringHelper.isNullOrEmpty(user.userFace)){
				avatar.setRemoteImageURL(user.userFace);
			}else{
				avatar.setRemoteImageURL(user.FaceImage);
			}
			// Both null checks are needed because Java concatenation turns null into the text
			// "null". For example, "Li" + "" shows "Li", while two empty names leave the layout's
			// text untouched.
			if(user.firstName != null && user.lastName != null && !StringHelper.isNullOrEmpty(user.firstName + user.lastName)){
				username.setText(user.firstName + user.lastName);
			}
			if(!StringHelper.isNullOrEmpty(user.userCountry)){
				country.setText(user.userCountry);
			}
			// Unlike the name and country, the sign is set unconditionally.
			sign.setText(user.userSign);
		}
		agree.setOnClickListener(agreeListener);
		refused.setOnClickListener(refusedListener);
	}
	
	/**
	 * Shorthand without the close button.
	 */
	public static void setNoButNoTitleAndTextAlert(AlertDialog dialog,String message){
		setNoButNoTitleAndTextAlert(dialog, message, false);
	}
	
	public static void setNoButNoTitleAndTextAlert(final AlertDialog dialog ,String message, boolean isClose){
		dialog.getWindow().setContentView(R.layout.no_btn_no_title_center_dialog);
		// The message is shown in the view with id R.id.title; there is no separate title here.
		TextView messageView = (TextView)dialog.getWindow().findViewById(R.id.title);
		// The button row is made visible only when isClose is true. When false it is not touched,
		// so its state is whatever the layout declares.
		if(isClose){
			LinearLayout btnLayout = (LinearLayout) dialog.getWindow().findViewById(R.id.btn_layout);
			btnLayout.setVisibility(View.VISIBLE);
			Button ok = (Button)btnLayout.findViewById(R.id.ok_btn);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		if(!StringHelper.isNullOrEmpty(message)){
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(message);
		}else{
			messageView.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Shows a reward amount and an optional message. There are no buttons; a tap anywhere on
	 * R.id.dialog_layout dismisses the dialog.
	 */
	public static void setRewardAlert(final AlertDialog dialog ,String rewardIntegral,String msg){
		dialog.getWindow().setContentView(R.layout.reward_dialog_main);
		TextView title = (TextView)dialog.getWindow().findViewById(R.id.reward_integral);
		TextView message = (TextView)dialog.getWindow().findViewById(R.id.reward_msg);
		View root = dialog.getWindow().findViewById(R.id.dialog_layout);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		title.setText(rewardIntegral);
		if(!StringHelper.isNullOrEmpty(msg)){
			message.setVisibility(View.VISIBLE);
			message.setText(msg);
		}else{
			message.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * The message is written into the R.id.title view and hidden when empty. The two buttons keep
	 * their layout labels.
	 */
	public static void setTwoButNoTitleAndTextAlert(AlertDialog dialog ,String message,View.OnClickListener doneListener, View.OnClickListener finishListener){
		dialog.getWindow().setContentView(R.layout.two_btn_no_title_center_dialog);
		TextView titleView = (TextView)dialog.getWindow().findViewById(R.id.title);
		Button done = (Button)dialog.getWindow().findViewById(R.id.done);
		Button finish = (Button)dialog.getWindow().findViewById(R.id.finish);
		done.setOnClickListener(doneListener);
		finish.setOnClickListener(finishListener);
		if(!StringHelper.isNullOrEmpty(message)){
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(message);
		}else{
			titleView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same wiring as setTwoButNoTitleAndTextAlert, but it installs the remind variant of the
	 * layout.
	 */
	public static void setTwoButNoTitleAndTextAlertForRemind(AlertDialog dialog ,String message,View.OnClickListener doneListener, View.OnClickListener finishListener){
		dialog.getWindow().setContentView(R.layout.two_btn_no_title_center_remind_dialog);
		TextView titleView = (TextView)dialog.getWindow().findViewById(R.id.title);
		Button done = (Button)dialog.getWindow().findViewById(R.id.done);
		Button finish = (Button)dialog.getWindow().findViewById(R.id.finish);
		done.setOnClickListener(doneListener);
		finish.setOnClickListener(finishListener);
		if(!StringHelper.isNullOrEmpty(message)){
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(message);
		}else{
			titleView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Like the overload above but also sets both button labels. These labels are set
	 * unconditionally, so a null or empty donemsg or finishmsg blanks that button.
	 */
	public static void setTwoButNoTitleAndTextAlertForRemind(AlertDialog dialog ,String message,String donemsg,String finishmsg,View.OnClickListener doneListener, View.OnClickListener finishListener){
		dialog.getWindow().setContentView(R.layout.two_btn_no_title_center_remind_dialog);
		TextView titleView = (TextView)dialog.getWindow().findViewById(R.id.title);
		Button done = (Button)dialog.getWindow().findViewById(R.id.done);
		done.setText(donemsg);
		done.setOnClickListener(doneListener);
		Button finish = (Button)dialog.getWindow().findViewById(R.id.finish);
		finish.setText(finishmsg);
		finish.setOnClickListener(finishListener);
		if(!StringHelper.isNullOrEmpty(message)){
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(message);
		}else{
			titleView.setVisibility(View.GONE);
		}
	}
}
