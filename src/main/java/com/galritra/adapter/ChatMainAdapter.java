/*
 * Turns a list of MessageInfo chat messages into ListView rows, choosing one of 28 view types from
 * each message's numeric type code and from whether the sender's id equals the signed-in user's
 * uid. getView inflates a layout and holder for a new row, or takes the holder back from a
 * recycled row's tag, and then passes it to the bind method for that kind. Most bubble binders
 * call bindheadView first for the avatar, name, time label and delete checkbox. setLogin must run
 * before any row is drawn, because type selection and header binding read the stored login's uid.
 * The isShowDelete flag is read when a tap happens, so in delete mode taps toggle each message's
 * isDelete mark instead of opening details.
 */
package com.galritra.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.galritra.DownloadActivity;
import com.galritra.R;
import com.galritra.StringsApp;
import com.galritra.action.AudioPlayListener;
import com.galritra.activity.O2OProfileActivity;
import com.galritra.activity.cominfo.CertificationADActivity;
import com.galritra.activity.cominfo.CompInfoActivity;
import com.galritra.activity.order.OrderDetailActivity;
import com.galritra.activity.silk.LuckyPacketDetailActivity;
import com.galritra.activity.vote.VoteDetailWebActivity;
import com.galritra.activity.web.ShowByGetUrlAndNameActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.db.DBHelper;
import com.galritra.db.RoomTable;
import com.galritra.db.RoomUserTable;
import com.galritra.db.UserTable;
import com.galritra.entity.Category;
import com.galritra.entity.ChatOrder;
import com.galritra.entity.ChatProduct;
import com.galritra.entity.Login;
import com.galritra.entity.LoginResult;
import com.galritra.entity.MessageInfo;
import com.galritra.entity.GalriTraState;
import com.galritra.entity.ProductNew;
import com.galritra.entity.Room;
import com.galritra.entity.Session;
import com.galritra.entity.TextImgEntry;
import com.galritra.entity.VoteEntity;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.FeatureFunction;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.GalriTraException;
import com.galritra.net.RestAPI;
import com.galritra.net.netthrowable.ActionThrowable;
import com.galritra.util.AlertDialogUtil;
import com.galritra.util.ImageOptionsBuilder;
import com.galritra.util.JSONHelper;
import com.galritra.util.RedPacketStatu;
import com.galritra.util.StringHelper;
import com.galritra.widget.AsyncImageView;
import com.galritra.widget.LinkMovementClick;
import com.galritra.widget.RedPackedDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class ChatMainAdapter extends MyBaseAdatper<MessageInfo> {

	/**
	 * Pattern handed to EmojiUtil.getExpressionString to find emoji tokens in text: the literal
	 * "emoji_" followed by zero to three digits, so "emoji_12" matches, and so does a bare
	 * "emoji_".
	 */
	public static final String EMOJIREX = "emoji_[\\d]{0,3}";
	/**
	 * Upper clamp, in seconds, for sizing voice bubbles in bindVoiceView; any clip longer than
	 * this gets the full voice_max_length width.
	 */
	private static final int MAX_SECOND = 10;
	/**
	 * Lower clamp, in seconds; clips shorter than this keep the voice_min_length width, and widths
	 * grow linearly between the two clamps.
	 */
	private static final int MIN_SECOND = 2;

	/**
	 * login is the signed-in user, compared by uid against each message's fromId to pick the side.
	 * fCustomerVo is the other party in a one-to-one chat and is used instead of a database lookup
	 * when isRoom is false.
	 */
	private Login login, fCustomerVo;
	/**
	 * When true, senders other than the signed-in user are looked up in UserTable by fromId; when
	 * false, every foreign message is attributed to fCustomerVo.
	 */
	private boolean isRoom = true;
	/**
	 * Sender names above other people's messages are shown only while session is non-null and its
	 * getIsShowName() returns 1.
	 */
	private Session session;
	/**
	 * userOption is set in setLogin and used for every avatar; productOption is created lazily on
	 * the first bindProductView call and then reused.
	 */
	private DisplayImageOptions userOption, productOption;
	private AudioPlayListener playListener;
	private boolean isUser;
	private int isShowRZ;// 认证状态
	
	/**
	 * Android requires getItemViewType to return values from 0 to getViewTypeCount() - 1, so this
	 * count must stay one above the largest type constant below, which is 27.
	 */
	private final int TYPECOUNT = 28;
	/**
	 * Row view type ids returned by getItemViewType. The values 0 through 27 are each used exactly
	 * once, which lets the list keep separate recycling pools for each layout; a new kind needs a
	 * fresh value and a larger TYPECOUNT.
	 */
	private final int PRODUCT = 24;
	private final int FILERIGHT = 1;
	private final int FILELEFT = 2;
	private final int SYSTEMIN = 3;
	private final int SYSTEMOUT = 4;
	private final int VOICELEFT = 5;
	private final int VOICERIGHT = 6;
	private final int TEXTLEFT = 7;
	private final int TEXTRIGHT = 8;
	private final int PHOTOLEFT = 9;
	private final int PHOTORIGHT = 10;
	private final int PRODUCTLEFT = 11;
	private final int PRODUCTRIGHT = 12;
	private final int ORDERLEFT = 13;
	private final int ORDERRIGHT = 14;
	private final int QUICKLEFT = 15;
	private final int QUICKRIGHT = 16;
	private final int TIMEZONE = 17;
	private final int CARDLEFT = 18;
	private final int CARDRIGHT = 19;
	private final int VOTELEFT = 20;
	private final int VOTERIGHT = 21;
	private final int HIOSELLLEFT = 22;
	private final int HIOSELLLRIGHT = 23;
	private final int NUll_MSG = 0;
	private final int IMGTEXT = 25;
	private final int REDPACKETLEFT = 26;
	private final int REDPACKETRIGHT = 27;
	/**
	 * Overwritten at the start of every getView call, so it only ever holds the view type of the
	 * row currently being built.
	 */
	private int type = NUll_MSG;
	
	/**
	 * These holder fields are scratch slots. getView stores the current row's holder here just
	 * before handing it to a binder, so each one only points at the most recently bound row of its
	 * kind and cannot be used later to reach a particular message's views.
	 */
	private File_ViewHolder fileRightView;
	private File_ViewHolder fileLeftView;
	private System_ViewHolder systemInView;
	private System_ViewHolder systemOutView;
	private Voice_ViewHolder voiceLeftView;
	private Voice_ViewHolder voiceRightView;
	private Text_ViewHolder textLeftView;
	private Text_ViewHolder textRightView;
	private Photo_ViewHolder photoLeftView;
	private Photo_ViewHolder photoRightView;
	private Product_New_ViewHolder productNewLeftviewHolder;
	private Product_New_ViewHolder productNewRightviewHolder;
	private Order_ViewHolder orderLeftviewHolder;
	private Order_ViewHolder orderRightviewHolder;
	private TimeZone_ViweHolder timeZoneView;
	private Card_ViewHolder cardViewHolderLeft;
	private Card_ViewHolder cardViewHolderRight;
	private Vote_ViweHolder voteViewLeft;
	private Vote_ViweHolder voteViewRight;
	private Text_ViewHolder hiGalritraLiftView;
	private Text_ViewHolder hiGalritraRightView;
	private Product_ViewHolder productView;
	private TextMessage_ViweHolder textMessageView;
	private RedPacket_ViweHolder redPacketLeftView;
	private RedPacket_ViweHolder redPacketRightView;
	
	/**
	 * Read by click listeners at the moment of the tap rather than when the row was bound, so
	 * switching modes changes tap behaviour at once, while checkbox visibility only changes when
	 * rows are bound again.
	 */
	private boolean isShowDelete = false;

	/**
	 * Shared listener that fades an image in once it has loaded; bindProductView is the only
	 * binder that passes it to the image loader.
	 */
	private SimpleImageLoadingListener loadingListener;
	
	/**
	 * Creates the fade-in listener once, so product rows share a single instance instead of
	 * allocating one on every bind.
	 */
	public ChatMainAdapter(Context context) {
		super(context);
		// 图片加载完成后淡入
		loadingListener = new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The animation is loaded again on each completed image, so no two views share one
				// Animation instance.
				Animation anim = AnimationUtils.loadAnimation(ChatMainAdapter.this.context, R.anim.fade_in);
				view.setAnimation(anim);
				anim.start();
			}
		};
	}

	/**
	 * Must be called before the list draws, because getItemViewType and bindheadView dereference
	 * login.uid for every row. It also fixes the avatar options and the voice playback listener
	 * that voice rows attach to their clickable views.
	 */
	public void setLogin(Login myLogin, Login yourLogin, boolean isRoom, 
			Session session, AudioPlayListener playListener) {
		this.login = myLogin;
		this.fCustomerVo = yourLogin;
		this.isRoom = isRoom;
		this.session = session;
		userOption = ImageOptionsBuilder.getInstance().getUserOptions();
		this.playListener = playListener;
	}
	
	/**
	 * Replaces only the session; rows pick up the new name-visibility setting the next time they
	 * are bound.
	 */
	public void setSession(Session session){
		this.session = session;
	}

	/**
	 * Called on long-press with the row position; several binders skip it while delete mode is on,
	 * but vote, red-packet, text-message and setOnLongClick rows call it in every mode.
	 */
	public abstract void showTranslaDialog(Context con, int position);
	public abstract void showResendDialog(MessageInfo info);
	/**
	 * Invoked while binding a voice row whose sendState is 4, so it runs again on every rebind of
	 * that row for as long as the state stays 4.
	 */
	public abstract void downVoice(MessageInfo info);
	
	@Override
	public long getItemId(int position) {
		MessageInfo info = list.get(position);
		return info.getId();
	}

	@Override
	public int getViewTypeCount() {
		return TYPECOUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Own messages, where fromId equals login.uid, get the RIGHT variant. Codes 5, 7, 8, 14
		// and 201 map to a single type whatever the side, and any code not listed, such as 4 or
		// 15, falls back to NUll_MSG and its empty placeholder layout. As a side effect this also
		// rewrites the isUser field.
		isUser = getItem(position).getFromId().equals(login.uid);
		switch (getItem(position).getType()) {
		case 1:
			// 单张图片
			return isUser ? PHOTORIGHT : PHOTOLEFT;
		case 2:
			// 语音
			return isUser ? VOICERIGHT : VOICELEFT;
		case 3:
			// 文字
			return isUser ? TEXTRIGHT : TEXTLEFT;
		case 5:
			// 产品
			return PRODUCT;
		case 6:
			// 文件
			return isUser ? FILERIGHT : FILELEFT;
		case 7:
			// 系统进入消息
			return  SYSTEMIN;
		case 8:
			// 系统走出消息
			return SYSTEMOUT;
			
		case 9:
			// 多产品
			return isUser ? PRODUCTRIGHT : PRODUCTLEFT;
		case 10: 
			// 订单
			return isUser ? ORDERRIGHT : ORDERLEFT;
		case 11:
			// 快速回复
			return isUser ? QUICKRIGHT : QUICKLEFT;
		case 201:
			//显示时区
			return TIMEZONE;
		case 12:
			// 名片
			return isUser ? CARDRIGHT : CARDLEFT;
		case 13:
			//投票
			return isUser ? VOTERIGHT : VOTELEFT;
		case 14:
			//图文消息
			return IMGTEXT;
		case 16:
			//红包
			return isUser ? REDPACKETRIGHT : REDPACKETLEFT;
		case 300:
			//HI~osell消息
			return  isUser ? HIOSELLLRIGHT : HIOSELLLEFT;
		default:
			return NUll_MSG;
		}
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// type and item are shared fields rewritten on every call; item is declared in the base
		// adapter and is the message bound in this pass.
		type = getItemViewType(position);
		item = getItem(position);
		// A new row inflates the layout for its type and stores its holder as the view tag. A
		// recycled row comes back with the same view type, because getItemViewType and
		// getViewTypeCount keep the pools apart, so its tag can be cast straight back to that
		// holder class.
		if (convertView == null) {
			switch (type) {
			// The placeholder row gets no holder and no tag, and the binding switch below has no
			// case for it.
			case NUll_MSG:
				convertView = inflater.inflate(R.layout.chat_talk_null, null);
				break;
			case TIMEZONE:
				//时区视图
				convertView = inflater.inflate(R.layout.chat_talk_time_zone, null);
				timeZoneView = new TimeZone_ViweHolder(convertView);
				convertView.setTag(timeZoneView);
				break;
				
			case FILERIGHT:
				convertView = inflater.inflate(R.layout.chat_main_file_rigt, null);
				fileRightView = new File_ViewHolder(convertView);
				convertView.setTag(fileRightView);
				break;
	
			case FILELEFT:
				convertView = inflater.inflate(R.layout.chat_main_file_left, null);
				fileLeftView = new File_ViewHolder(convertView);
				convertView.setTag(fileLeftView);
				break;
			// System enter and system leave messages inflate the same layout but keep different
			// view types, so their recycled rows never mix.
			case SYSTEMIN:
				convertView = inflater.inflate(R.layout.chat_talk_system, null);
				systemInView = new System_ViewHolder(convertView);
				convertView.setTag(systemInView);
				break;
			case SYSTEMOUT:
				convertView = inflater.inflate(R.layout.chat_talk_system, null);
				systemOutView = new System_ViewHolder(convertView);
				convertView.setTag(systemOutView);
				break;

			case VOICELEFT:
				convertView = inflater.inflate(R.layout.chat_talk_left_voice, null);
				voiceLeftView = new Voice_ViewHolder(convertView);
				convertView.setTag(voiceLeftView);
				break;
			
			case VOICERIGHT:
				convertView = inflater.inflate(R.layout.chat_talk_right_voice, null);
				voiceRightView = new Voice_ViewHolder(convertView);
				convertView.setTag(voiceRightView);
				break;
			case TEXTLEFT:
				convertView = inflater.inflate(R.layout.chat_talk_left_text, null);
				textLeftView = new Text_ViewHolder(convertView);
				convertView.setTag(textLeftView);
				break;
			case TEXTRIGHT:
				convertView = inflater.inflate(R.layout.chat_talk_right_text, null);
				textRightView = new Text_ViewHolder(convertView);
				convertView.setTag(textRightView);
				break;
			case PHOTOLEFT:
				convertView = inflater.inflate(R.layout.chat_talk_left_picture, null);
				photoLeftView = new Photo_ViewHolder(convertView);
				convertView.setTag(photoLeftView);
				break;
			case PHOTORIGHT:
				convertView = inflater.inflate(R.layout.chat_talk_right_picture, null);
				photoRightView = new Photo_ViewHolder(convertView);
				convertView.setTag(photoRightView);
				break;
			case PRODUCTLEFT:
				convertView = inflater.inflate(R.layout.chat_talk_left_product, null);
				productNewLeftviewHolder = new Product_New_ViewHolder(convertView);
				convertView.setTag(productNewLeftviewHolder);
				break;
			case PRODUCTRIGHT:
				convertView = inflater.inflate(R.layout.chat_talk_right_product, null);
				productNewRightviewHolder = new Product_New_ViewHolder(convertView);
				convertView.setTag(productNewRightviewHolder);
				break;
			case ORDERLEFT:
				convertView = inflater.inflate(R.layout.chat_talk_left_order, null);
				orderLeftviewHolder = new Order_ViewHolder(convertView);
				convertView.setTag(orderLeftviewHolder);
				break;
			case ORDERRIGHT:
				convertView = inflater.inflate(R.layout.chat_talk_right_order, null);
				orderRightviewHolder = new Order_ViewHolder(convertView);
				convertView.setTag(orderRightviewHolder);
				break;
			case CARDLEFT:
				convertView = inflater.inflate(R.layout.chat_talk_left_card, null);
				cardViewHolderLeft = new Card_ViewHolder(convertView);
				convertView.setTag(cardViewHolderLeft);
				break;
			case CARDRIGHT:
				convertView = inflater.inflate(R.layout.chat_talk_right_card, null);
				cardViewHolderRight = new Card_ViewHolder(convertView);
				convertView.setTag(cardViewHolderRight);
				break;
			case VOTELEFT:
				convertView = inflater.inflate(R.layout.chat_talk_vote_left, null);
				voteViewLeft = new Vote_ViweHolder(convertView);
				convertView.setTag(voteViewLeft);
				break;
			case VOTERIGHT:
				convertView = inflater.inflate(R.layout.chat_talk_vote_right, null);
				voteViewRight = new Vote_ViweHolder(convertView);
				convertView.setTag(voteViewRight);
				break;	
			case HIOSELLLEFT:
				// Hi-galritra rows reuse the plain text layouts and holder, so their binder has to
				// reset every translation widget itself.
				convertView = inflater.inflate(R.layout.chat_talk_left_text, null);
				hiGalritraLiftView = new Text_ViewHolder(convertView);
				convertView.setTag(hiGalritraLiftView);
				break;
			case HIOSELLLRIGHT:
				convertView = inflater.inflate(R.layout.chat_talk_right_text, null);
				hiGalritraRightView = new Text_ViewHolder(convertView);
				convertView.setTag(hiGalritraRightView);
				break;	
			case PRODUCT:
				convertView = inflater.inflate(R.layout.chat_main_product, null);
				productView = new Product_ViewHolder(convertView);
				convertView.setTag(productView);
				break;
			case IMGTEXT:
				convertView = inflater.inflate(R.layout.chat_bythemessage_main, null);
				textMessageView = new TextMessage_ViweHolder(convertView);
				convertView.setTag(textMessageView);
				break;
                case REDPACKETLEFT:
                        convertView = inflater.inflate(R.layout.chat_talk_left_red_packet, null);
                        redPacketLeftView = new RedPacket_ViweHolder(convertView);
                        convertView.setTag(redPacketLeftView);
                        break;
                case REDPACKETRIGHT:
                        convertView = inflater.inflate(R.layout.chat_talk_right_red_packet, null);
                        redPacketRightView = new RedPacket_ViweHolder(convertView);
                        convertView.setTag(redPacketRightView);
                        break;
				
			}
		} else {
			// NUll_MSG has no case here because its view never received a holder tag.
			switch (type) {
			case FILERIGHT:
				fileRightView = (File_ViewHolder) convertView.getTag();
				break;
	
			case FILELEFT:
				fileLeftView = (File_ViewHolder) convertView.getTag();
				break;
			case SYSTEMIN:
				systemInView = (System_ViewHolder) convertView.getTag();
				break;
			case SYSTEMOUT:
				systemOutView = (System_ViewHolder) convertView.getTag();
				break;
			case VOICELEFT:
				voiceLeftView = (Voice_ViewHolder) convertView.getTag();
				break;
			case VOICERIGHT:
				voiceRightView = (Voice_ViewHolder) convertView.getTag();
				break;
			case TEXTLEFT:
				textLeftView = (Text_ViewHolder) convertView.getTag();
				break;
			case TEXTRIGHT:
				textRightView = (Text_ViewHolder) convertView.getTag();
				break;
			case PHOTOLEFT:
				photoLeftView = (Photo_ViewHolder) convertView.getTag();
				break;
			case PHOTORIGHT:
				photoRightView = (Photo_ViewHolder) convertView.getTag();
				break;
			case PRODUCTLEFT:
				productNewLeftviewHolder = (Product_New_ViewHolder) convertView.getTag();
				break;
			case PRODUCTRIGHT:
				productNewRightviewHolder = (Product_New_ViewHolder) convertView.getTag();
				break;
			case ORDERLEFT:
				orderLeftviewHolder = (Order_ViewHolder) convertView.getTag();
				break;
			case ORDERRIGHT:
				orderRightviewHolder = (Order_ViewHolder) convertView.getTag();
				break;
			case TIMEZONE:
				timeZoneView = (TimeZone_ViweHolder) convertView.getTag();
				break;
			case CARDLEFT:
				cardViewHolderLeft = (Card_ViewHolder) convertView.getTag();
				break;
			case CARDRIGHT:
				cardViewHolderRight = (Card_ViewHolder) convertView.getTag();
				break;
			case VOTELEFT:
				voteViewLeft = (Vote_ViweHolder) convertView.getTag();
				break;
			case VOTERIGHT:
				voteViewRight = (Vote_ViweHolder) convertView.getTag();
				break;
			case HIOSELLLEFT:
				hiGalritraLiftView = (Text_ViewHolder) convertView.getTag();
				break;
			case HIOSELLLRIGHT:
				hiGalritraRightView = (Text_ViewHolder) convertView.getTag();
				break;
			case PRODUCT:
				productView = (Product_ViewHolder) convertView.getTag();
				break;
			case IMGTEXT:
				textMessageView = (TextMessage_ViweHolder) convertView.getTag();
				break;
			case REDPACKETLEFT:
				redPacketLeftView = (RedPacket_ViweHolder) convertView.getTag();
				break;
			case REDPACKETRIGHT:
				redPacketRightView = (RedPacket_ViweHolder) convertView.getTag();
				break;
			}
		}
		
		// True when this message was sent less than five minutes (300000 ms) after the previous
		// one. Example: send times 1000000 and 1200000 differ by 200000 ms, so hasFront is true. A
		// negative gap also counts as less. Only bindSystemViewIn receives this value; the other
		// binders work it out again themselves.
		boolean hasFront = false;
		if (position > 0) {
			MessageInfo frontData = getItem(position -1);
			if (frontData != null) {
				long frontTime = getItem(position).getSendTime();
				long endTime =  getItem(position-1).getSendTime();
				if ((frontTime - endTime) < 5*60*1000) {
					//与上一条消息间隔小于五分钟
					hasFront = true;
				}
			}
		}
		
		// Left and right variants share one binder, except for files, where the boolean tells
		// bindFileView whether the sender is someone else (true for the left layout).
		switch (type) {
		case FILERIGHT:
			bindFileView(fileRightView, item, false);
			break;
		case FILELEFT:
			bindFileView(fileLeftView, item, true);
			break;
		case SYSTEMIN:
			bindSystemViewIn(systemInView, item, hasFront);
			break;
		case SYSTEMOUT:
			bindSystemViewOut(systemOutView, item );
			break;
		case VOICELEFT:
			bindVoiceView(voiceLeftView, item, position);
			break;
		case VOICERIGHT:
			bindVoiceView(voiceRightView, item, position);
			break;
		case TEXTLEFT:
			bindTextView(textLeftView, item, position);
			break;
		case TEXTRIGHT:
			bindTextView(textRightView, item, position);
			break;
		case PHOTOLEFT:
			bindPhotoView(photoLeftView, item, position);
			break;
		case PHOTORIGHT:
			bindPhotoView(photoRightView, item, position);
			break;
		case PRODUCTLEFT:
			bindProductNewView(productNewLeftviewHolder, item, position);
			break;
		case PRODUCTRIGHT:
			bindProductNewView(productNewRightviewHolder, item, position);
			break;
		case ORDERLEFT:
			bindOrderView(orderLeftviewHolder, item, position);
			break;
		case ORDERRIGHT:
			bindOrderView(orderRightviewHolder, item, position);
			break;
		case CARDLEFT:
			bindCardView(cardViewHolderLeft, item, position);
			break;
		case CARDRIGHT:
			bindCardView(cardViewHolderRight, item, position);
			break;
		case VOTELEFT:
			bindVoteView(voteViewLeft, item, position);
			break;
		case VOTERIGHT:
			bindVoteView(voteViewRight, item, position);
			break;
		case HIOSELLLEFT:
			bindHiGalritraTextView(hiGalritraLiftView, item, position);
			break;
		case HIOSELLLRIGHT:
			bindHiGalritraTextView(hiGalritraRightView, item, position);
			break;
		case PRODUCT:
			bindProductView(productView, item);
			break;
		case IMGTEXT:
			bindTextMessageView(textMessageView, item, position);
			break;
		case REDPACKETLEFT:
			bindRedPacketView(redPacketLeftView, item, position);
			break;
		case REDPACKETRIGHT:
			bindRedPacketView(redPacketRightView, item, position);
			break;	
		}

		return convertView;
	}
	
	/**
	 * Vote content is parsed as JSON into VoteEntity. If the theme is empty, the text fields keep
	 * values from the recycled row, yet the click listener is still attached. A null entity makes
	 * the click open nothing.
	 */
	private void bindVoteView(final Vote_ViweHolder view, final MessageInfo info, final int position) {
		// Binds the shared header first, so avatar, time visibility and delete checkbox are set
		// even when the vote payload fails to parse.
		try {
			bindheadView(view.imgHead, view.imgSendState, view.callbackProgressBar, view.textUsername, view.textViewTime, view.imgHeadBox, view.deleteCheckBox, position);
			// Content holds the vote as JSON; a null result leaves the theme and title text as the
			// recycled row had them.
			final VoteEntity entity = JSONHelper.parseObject(info.getContent(), VoteEntity.class);
			if (entity != null 
					&& !StringHelper.isNullOrEmpty(entity.getVotetheme())) {
				// Overwrites the time that bindheadView already set and forces it visible, even
				// when the previous message was under five minutes earlier.
				view.textViewTime.setText(FeatureFunction.getChatTime(info.getSendTime()));
				view.textViewName.setText(entity.getVotetheme());
				view.textViewTime.setVisibility(View.VISIBLE);
				view.textViewTitle.setText(String.format(context.getString(R.string.vote_title), entity.getUserName()));
			}
			// In delete mode the new checked state is the inverse of info.isDelete rather than of
			// the checkbox, so the model stays the source of truth even if the checkbox shows
			// stale state.
			view.view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isShowDelete) {
						view.deleteCheckBox.setChecked(!info.isDelete);
						info.isDelete = view.deleteCheckBox.isChecked();
					} else if (entity != null) {
						Intent intent = new Intent(context, VoteDetailWebActivity.class);
						// Both extras carry the same vote id; the "url" extra adds one more query
						// parameter that the "shareUrl" extra leaves out.
						intent.putExtra("url", "https://api.chatapp.example/Vote/VoteWeb?VoteID=" + entity.getVoteID() + "&IAO=1");
						intent.putExtra("shareUrl", "https://api.chatapp.example/Vote/VoteWeb?VoteID=" + entity.getVoteID());
						intent.putExtra("name", context.getString(R.string.vote));
						context.startActivity(intent);
					}
				}
			});
			// This long-press ignores delete mode and always asks for the translation dialog,
			// unlike card, order and product rows.
			view.view.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showTranslaDialog(context, position);
					return true;
				}
			});
		} catch (Exception e) {
			// Any exception while binding is only printed, which can leave the row partly updated
			// with the recycled row's values.
			e.printStackTrace();
		}
	}
	
	/**
	 * Renders a business card whose message content is a serialized Login in JSON. The header is
	 * bound first, then the avatar, name, phone and verification badge, then the categories, which
	 * are fetched in the background.
	 */
	private void bindCardView(final Card_ViewHolder view, final MessageInfo info, final int position) {
		bindheadView(view.imgHead, view.imgSendState, view.callbackProgressBar, view.textUsername, view.txtTime, view.imgHeadBox, view.deleteCheckBox, position);
		Log.e("bindCardView", info.content);
		Login tlogin = null;
		try {
			// On a JSON error tlogin stays null and the method returns right after the header, so
			// the card fields keep whatever the recycled view showed.
			tlogin = new Login(new JSONObject(info.content));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		final Login finalLogin = tlogin;
		if (finalLogin == null) {
			return;
		}
		imageLoader.displayImage(finalLogin.userFace, view.cardImg, ImageOptionsBuilder.getInstance().getUserOptions());
		view.textHead.setText(context.getString(R.string.card));
		view.textHead.setTextColor(context.getResources().getColor(R.color.text_color_gray));
		// Only approvestatus 2 shows the verification badge; every other value hides it.
		view.renzhengImg.setVisibility(finalLogin.approvestatus == 2 ? View.VISIBLE : View.GONE);
		// Name and phone are written only when non-empty, so an empty value leaves the previous
		// row's text in place.
		if (!StringHelper.isNullOrEmpty(finalLogin.getShowName())) {
			view.textCard1.setText(finalLogin.getShowName());
		}
		if (!StringHelper.isNullOrEmpty(finalLogin.Phone)) {
			view.textCard2.setText(finalLogin.Phone);
		}
		
		
		// The category list is fetched on a background AsyncTask and written into the holder
		// captured at bind time. It is written only if textCard3 is still tagged with this
		// message, so a recycled row keeps its own text.
		view.textCard3.setTag(info);
		// The network lookup is only started when the card lists a category, and it is keyed by
		// the card owner's userID.
		if (!StringHelper.isNullOrEmpty(finalLogin.userCategory)) {
			
			new AsyncTask<Object, Object, List<Category>>() {
				@Override
				protected List<Category> doInBackground(Object... params) {
					List<Category> list = null;
					try {
						list = GalriTraCommon.getGalriTraInfo().getMysCat(finalLogin.userID);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return list;
				}

				@Override
				protected void onPostExecute(List<Category> result) {
					// Example: categories "A" and "B" build ",A,B", and dropping the first
					// character gives "A,B". An empty result list writes an empty string; a null
					// result writes nothing.
					if (result != null && view.textCard3.getTag() == info) {
						String category = "";
				        Map<String, Category> categoriesTree = new HashMap<String, Category>();
				        for (Category producte : result) {
				        	category += "," + producte.CategoryName;
						}
				        if (category.length() > 0) {
				        	category = category.substring(1);
						}
						view.textCard3.setText(category);
					}
				}
			}.execute();
		}
		
		// Outside delete mode, a card belonging to the signed-in user, matched on userID, opens
		// the own-profile screen; any other card opens the company info screen with the card's
		// userName.
		view.layoutRoot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// In delete mode, a tap only toggles the checkbox.
				if (isShowDelete) {
					view.deleteCheckBox.setChecked(!view.deleteCheckBox.isChecked());
					getItem(position).isDelete = view.deleteCheckBox.isChecked();
				} else if (finalLogin.userID.equals(GalriTraCommon.getUserId(context))) {
                    Intent i = new Intent(context, O2OProfileActivity.class);
                    context.startActivity(i);
                } else {
                    Intent i = new Intent(context, CompInfoActivity.class);
                    i.putExtra("userName", finalLogin.userName);
                    context.startActivity(i);
                }
			}
		});
		
		// Returning true consumes the long-press even in delete mode, so no click follows it.
		view.layoutRoot.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!isShowDelete) {
					showTranslaDialog(context, position);
				}
				return true;
			}
		});
		
	}

	/**
	 * Fills the two time-zone notices with fixed strings; the message and position are not read.
	 */
	private void bindTimeZoneView(TimeZone_ViweHolder view, MessageInfo info, int position) {
		view.textTimeZone1.setText(context.getString(R.string.time_zome_notice_1));
		view.textTimeZone2.setText(context.getString(R.string.time_zome_notice_2));
	}
	
	/** 绑定 订单 */
	private void bindOrderView(final Order_ViewHolder view, final MessageInfo info, final int position) {
		// Header first, then the order fields parsed from the message content by ChatOrder.
		bindheadView(view.imgHead, view.imgSendState, view.callbackProgressBar, view.textUsername, view.txtTime, view.imgHeadBox, view.deleteCheckBox, position);
		final ChatOrder chatOrder = new ChatOrder(info.content);
		
		// The product image is loaded only when a URL is present; otherwise the recycled image
		// stays in the view.
		if (!StringHelper.isNullOrEmpty(chatOrder.image)) {
			imageLoader.displayImage(chatOrder.image, view.orderImg, ImageOptionsBuilder.getInstance().getProductOptions());
		}
		
		if (!StringHelper.isNullOrEmpty(chatOrder.orderno)) {
			view.textHead.setText(context.getString(R.string.chat_talk_order_1) + chatOrder.orderno);
		}
		
		// The first order line is always hidden; the order number appears in the header instead.
		view.textOrder1.setVisibility(View.GONE);
		
		if (!StringHelper.isNullOrEmpty(chatOrder.orderno)) {
		}
		
		if (!StringHelper.isNullOrEmpty(chatOrder.salename)) {
			view.textOrder2.setText(context.getString(R.string.chat_talk_order_2) + chatOrder.salename);
		}
		
		if (!StringHelper.isNullOrEmpty(chatOrder.ordertime)) {
			// Keeps only the text before the first space, so a value of the form "X Y" shows just
			// "X".
			String time = chatOrder.ordertime.split(" ")[0];
			view.textOrder3.setText(context.getString(R.string.chat_talk_order_3) + time);
		}
		
		if (!StringHelper.isNullOrEmpty(chatOrder.amt)) {
			// The amount is put into a format string and then parsed as HTML, so the resource text
			// may carry markup such as colour.
			String str = String.format(context.getString(R.string.chat_talk_order_4), chatOrder.amt);
			view.textOrder4.setText(Html.fromHtml(str));
		}
		
		// procount is turned into a string so it fills a %s placeholder in the resource.
		String countStr = String.format(context.getString(R.string.chat_talk_order_count), chatOrder.procount + "");
		view.textCount.setText(countStr);
		
		// The same handler is put on both the whole row and the inner bubble, so a tap on either
		// toggles the mark in delete mode or opens the order detail with orderId as a string.
		view.view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowDelete) {
					view.deleteCheckBox.setChecked(!view.deleteCheckBox.isChecked());
					getItem(position).isDelete = view.deleteCheckBox.isChecked();
				} else {
					Intent intent = new Intent(context, OrderDetailActivity.class);
					intent.putExtra("order_id", chatOrder.orderId + "");
					context.startActivity(intent);
				}
			}
		});
		
		view.layoutRoot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowDelete) {
					view.deleteCheckBox.setChecked(!view.deleteCheckBox.isChecked());
					getItem(position).isDelete = view.deleteCheckBox.isChecked();
				} else {
					Intent intent = new Intent(context, OrderDetailActivity.class);
					intent.putExtra("order_id", chatOrder.orderId + "");
					context.startActivity(intent);
				}
			}
		});
		
		view.layoutRoot.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!isShowDelete) {
					showTranslaDialog(context, position);
				}
				
				return true;
			}
		});
	}
	
	/** 绑定 新产品 */
	private void bindProductNewView(final Product_New_ViewHolder view, final MessageInfo info, final int position) {
		// Header first, then the product parsed by ProductNew from the message content.
		bindheadView(view.imgHead, view.imgSendState, view.callbackProgressBar, view.textUsername, view.txtTime, view.imgHeadBox, view.deleteCheckBox, position);
		String content = info.getContent();
		final ProductNew product = new ProductNew(content);
		imageLoader.displayImage(product.getImageUrl(), view.productImg, ImageOptionsBuilder.getInstance()
				.getProductOptions());
		// The app language picks the product name: "zh" uses the Chinese name, "ru" the Russian
		// name, and any other code the English name. This local type hides the field of the same
		// name.
		String type = GalriTraCommon.getLanguage();
		if (type.equals("zh")) {
			view.textProduct1.setText(product.getProductNameCN());
		} else if (type.equals("ru")){
			view.textProduct1.setText(product.getProductNameRU());
		} else{
			view.textProduct1.setText(product.getProductNameEN());
		}
		// Example: currency "EUR" and price "12" show "EUR12"; an empty currency or the literal
		// string "null" shows "$12"; an empty price clears the text.
		if (!TextUtils.isEmpty(product.getProductPrice())) {
			if (!TextUtils.isEmpty(product.getCurrency()) && !product.getCurrency().equals("null")) {
				view.textProduct2.setText(product.getCurrency() + product.getProductPrice());
			} else {
				view.textProduct2.setText("$" + product.getProductPrice());
			}
		} else {
			view.textProduct2.setText("");
		}
		
		view.layoutRoot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowDelete) {
					view.deleteCheckBox.setChecked(!view.deleteCheckBox.isChecked());
					getItem(position).isDelete = view.deleteCheckBox.isChecked();
				} else {
					if (product != null && !TextUtils.isEmpty(product.getProductID())) {
						// Rather than starting an activity, the tap sends a broadcast with action
						// "jump_goods" and the product id, and only when that id is non-empty.
						Intent intent = new Intent("jump_goods");
						intent.putExtra("id", product.getProductID());
						context.sendBroadcast(intent);
					}
				}
			}
		});
		
		view.layoutRoot.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!isShowDelete) {
					showTranslaDialog(context, position);
				}
				
				return true;
			}
		});
	}

	/** 文本 */
	private void bindTextView(final Text_ViewHolder view, final MessageInfo info, final int position) {
		// Every translation widget is hidden before binding, because a recycled holder may still
		// show the state of the message it held before.
		view.trans_line1.setVisibility(View.GONE);
		view.trans_line3.setVisibility(View.GONE);
		view.trans_loading.setVisibility(View.GONE);
		view.progressBar_load_voice_trans.setVisibility(View.GONE);
		view.imgView_voice_trans.setVisibility(View.GONE);
		view.textView_voice_trans.setVisibility(View.GONE);
		bindheadView(view.imgHead, view.imgSendState, view.callbackProgressBar, view.textUsername, view.txtTime, view.imgHeadBox, view.deleteCheckBox, position);
		view.txtMsg.setVisibility(View.VISIBLE);
		String content = info.getContent();
		// Content that starts with the rename marker is rewritten as a localized prefix plus the
		// new name, so marker + "Team" shows the change_room_name_to text followed by "Team". Such
		// messages skip the translation states.
		if (content.startsWith("System_massages_change_room_name")) {
			content = context.getString(R.string.change_room_name_to) + content.replace("System_massages_change_room_name", "");	
		} else {
			// istranslat 1 shows the finished translation when content_trans is non-empty, 2 shows
			// a spinner with the in-progress text, and 3 shows the failure text. 0 and any other
			// value leave the translation area hidden.
			switch (info.getIstranslat()) {
			case 1:
				view.trans_line1.setVisibility(View.VISIBLE);
				view.trans_line3.setVisibility(View.VISIBLE);
				view.trans_loading.setVisibility(View.VISIBLE);
				view.progressBar_load_voice_trans.setVisibility(View.GONE);
				view.imgView_voice_trans.setVisibility(View.VISIBLE);
				if (!StringHelper.isNullOrEmpty(info.content_trans)) {
					view.textView_voice_trans.setVisibility(View.VISIBLE);
					view.textView_voice_trans.setText(EmojiUtil.getExpressionString(context,
							info.content_trans, EMOJIREX));
				}
				break;
		
			case 2:
				view.trans_loading.setVisibility(View.VISIBLE);
				view.trans_line1.setVisibility(View.VISIBLE);
				view.trans_line3.setVisibility(View.VISIBLE);
				view.progressBar_load_voice_trans.setVisibility(View.VISIBLE);
				view.imgView_voice_trans.setVisibility(View.GONE);
				view.textView_voice_trans.setVisibility(View.VISIBLE);
				view.textView_voice_trans.setText(context.getString(R.string.translation_ing));
				break;
			case 3:
				view.trans_line1.setVisibility(View.VISIBLE);
				view.trans_line3.setVisibility(View.VISIBLE);
				view.imgView_voice_trans.setVisibility(View.VISIBLE);
				view.trans_loading.setVisibility(View.VISIBLE);
				view.progressBar_load_voice_trans.setVisibility(View.GONE);
				view.textView_voice_trans.setVisibility(View.VISIBLE);
				view.textView_voice_trans.setText(context.getString(R.string.translation_faild));
				break;
			}
		}
		// Emoji tokens matching EMOJIREX are turned into images in the original text; the
		// translated text gets the same treatment above.
		view.txtMsg.setText(EmojiUtil.getExpressionString(context, content,
				EMOJIREX));
		// This tap only acts in delete mode; outside it, a tap does nothing here, and links in the
		// text are handled by the movement method set below.
		view.view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowDelete) {
					view.deleteCheckBox.setChecked(!view.deleteCheckBox.isChecked());
					getItem(position).isDelete = view.deleteCheckBox.isChecked();
				}
			}
		});
		
		// LinkMovementClick lets spans in the message text react to taps.
		view.txtMsg.setMovementMethod(LinkMovementClick.getInstance());
		// The long-press sits on the bubble root and ignores delete mode.
		setOnLongClick(view.root, position);
	}

	
	/** HiGalritra */
	private void bindHiGalritraTextView(final Text_ViewHolder view, final MessageInfo info, final int position) {
		// Same reset as in bindTextView, because these rows reuse the plain text holder.
		view.trans_line1.setVisibility(View.GONE);
		view.trans_line3.setVisibility(View.GONE);
		view.trans_loading.setVisibility(View.GONE);
		view.progressBar_load_voice_trans.setVisibility(View.GONE);
		view.imgView_voice_trans.setVisibility(View.GONE);
		view.textView_voice_trans.setVisibility(View.GONE);
		bindheadView(view.imgHead, view.imgSendState, view.callbackProgressBar, view.textUsername, view.txtTime, view.imgHeadBox, view.deleteCheckBox, position);
		view.txtMsg.setVisibility(View.VISIBLE);
		String content = info.getContent();
		// The content is read as a decimal integer code. Only code 1 sets the notice text and
		// gives taps a target, the certification screen.
		final int type = Integer.valueOf(info.getContent());
		if (type == 1) {
			view.txtMsg.setText(Html.fromHtml(context.getString(R.string.hi_galritra_notice)));
		}
		setOnLongClick(view.root, position);
		
		//设置点击事件
		OnClickListener clickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isShowDelete) {
					view.deleteCheckBox.setChecked(!view.deleteCheckBox.isChecked());
					getItem(position).isDelete = view.deleteCheckBox.isChecked();
				} else {
					if (type == 1) {
	        	        //进入认证中心
	        	        context.startActivity(new Intent(context, CertificationADActivity.class));
	        	    }	
				}
			}
		};
		
		// One listener goes on the text, the row and the bubble, so a tap on any of them behaves
		// the same in both modes.
		view.txtMsg.setOnClickListener(clickListener);
		view.view.setOnClickListener(clickListener);
		view.root.setOnClickListener(clickListener);
	}
	
	/** 绑定产品 */
	private void bindProductView(Product_ViewHolder view, MessageInfo info) {
		// Product card without the shared header; the time is always shown and comes straight from
		// the send time.
		final ChatProduct product = new ChatProduct(info.getContent());
		view.text_time.setText(FeatureFunction.getChatTime(info.getSendTime()));
		view.text_name.setText(product.getName());
		// A price such as "12/pcs" is split into "12" and "/pcs" for two differently styled
		// fields; a price without "/" leaves both fields as they were.
		if (product.getPrise() != null && product.getPrise().contains("/")) {
			String[] arrays = product.getPrise().split("/");
			view.text_prise1.setText(arrays[0]);
			view.text_prise2.setText("/"+arrays[1]);
		}
		if (!StringHelper.isNullOrEmpty(product.getId())) {
			view.linearLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		
		view.text_count.setText(product.getCount());
		// The options are built on first use and kept for later product rows.
		if (productOption == null) {
			productOption = ImageOptionsBuilder.getInstance().getProductOptions();
		}
		// The shared fade-in listener animates the image once it finishes loading.
		imageLoader.displayImage(product.getImage(), view.image_product, productOption, loadingListener);
	}

	/**
	 * Delegates to the application-wide toast; bindSystemViewIn uses it when a friend request
	 * fails.
	 */
	public void showToast(int resId) {
		StringsApp.getInstance().showToast(resId);
	}
	
	/** 绑定录音 */
	private void bindVoiceView(final Voice_ViewHolder view, final MessageInfo info, final int position) {

		// Every optional voice widget is reset first, so the state branches below only have to
		// switch on what they need.
		view.imgIsRead.setVisibility(View.GONE);
		view.video_untrans_layout.setVisibility(View.GONE);
		view.trans_loading.setVisibility(View.GONE);
		view.imgMsgVoice.setVisibility(View.GONE);
		view.txtVoiceNum.setText("");
		view.trans_line3.setVisibility(View.GONE);
		view.trans_line4.setVisibility(View.GONE);
		view.textView_voice.setVisibility(View.GONE);
		view.progressBar_load_voice_trans.setVisibility(View.GONE);
		view.progressBar_load_voice_untrans.setVisibility(View.GONE);
		view.imgView_voice.setVisibility(View.GONE);
		view.imgView_voice_trans.setVisibility(View.GONE);
		// The long-press is attached before the header and state branches, and it ignores delete
		// mode.
		setOnLongClick(view.root, position);

		bindheadView(view.imgHead, view.imgSendState, view.callbackProgressBar, view.textUsername, view.txtTime, view.imgHeadBox, view.deleteCheckBox, position);
		
		// Width scaling applies only to untranslated voice messages (type 2, istranslat 0); every
		// other state goes to the else branch.
		if(info.type == 2 && info.istranslat == 0){
			
			view.imgMsgVoice.setVisibility(View.VISIBLE);
			int second = info.getVoiceTime();

			float mMaxLength = context.getResources()
					.getDimension(R.dimen.voice_max_length);
			float mMinLength = context.getResources()
					.getDimension(R.dimen.voice_min_length);

			LayoutParams params = null;
			// Example with a 60 px minimum and 200 px maximum: the step is (int)(140 / 8) = 17 px
			// per second, so a 6 s clip gets 60 + 4 * 17 = 128 px, a 1 s clip 60 px, and a 12 s
			// clip 200 px. Because the step is truncated, a 10 s clip gets 196 px.
			int voiceLength = (int) mMinLength;
			if (second >= MIN_SECOND && second <= MAX_SECOND) {
				voiceLength += (second - MIN_SECOND)
						* (int) ((mMaxLength - mMinLength)
								/ (MAX_SECOND - MIN_SECOND));
			} else if (second > MAX_SECOND) {
				voiceLength = (int) mMaxLength;
			}
			params = new LayoutParams(voiceLength,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// Own clips sit to the left of the avatar box and others' clips to its right, always
			// below the username.
			if (info.getFromId().equals(login.uid)) {
				params.addRule(RelativeLayout.LEFT_OF, view.imgHeadBox.getId());
			} else {
				params.addRule(RelativeLayout.RIGHT_OF, view.imgHeadBox.getId());
			}
			params.addRule(RelativeLayout.BELOW, view.textUsername.getId());
			view.mRootLayout.setLayoutParams(params);
			view.mRootLayout.setVisibility(View.VISIBLE);
		}else {
			// Restores the layout params captured when the holder was made, undoing a width that
			// an untranslated clip may have set on this recycled view.
			view.mRootLayout.setLayoutParams(view.mParams);
			view.mRootLayout.setVisibility(View.VISIBLE);
		}
		// The unread dot is shown only for someone else's message with readState 0; own messages
		// keep the hidden state set at the top.
		if (info.getReadState() == 0 && !login.uid.equals(info.fromId)) {
			view.imgIsRead.setVisibility(View.VISIBLE);
		} else if(!login.uid.equals(info.fromId)){
			view.imgIsRead.setVisibility(View.GONE);
		}
		// Untranslated clip: sendState 2 shows the wait spinner, 4 starts the download through
		// downVoice and shows the spinner, and any other state makes the clip playable.
		if (info.istranslat == 0) {
			view.mRootLayout.setVisibility(View.VISIBLE);
			view.video_untrans_layout.setVisibility(View.GONE);
			view.trans_loading.setVisibility(View.GONE);
			if (2 == info.getSendState()) {
				if(view.wiatProgressBar != null) {
					view.imgMsgVoice.setVisibility(View.GONE);
					view.wiatProgressBar.setVisibility(View.VISIBLE);
				}
				
			} else if(4 == info.getSendState()){
				downVoice(info);
				view.imgMsgVoice.setVisibility(View.GONE);
				view.wiatProgressBar.setVisibility(View.VISIBLE);
			}else{

				if(view.wiatProgressBar != null) {
					view.wiatProgressBar.setVisibility(View.GONE);
				}
				view.imgMsgVoice.setVisibility(View.VISIBLE);
				// The MessageInfo is stored as the tag of both the icon and the bubble, which lets
				// the shared playListener find out which message the clicked view belongs to.
				view.imgMsgVoice.setTag(info);
				view.imgMsgVoice.setOnClickListener(playListener);
				view.txtVoiceNum.setVisibility(View.VISIBLE);
				view.txtVoiceNum.setText(info.getVoiceTime() + "''");
				view.root.setTag(info);
				view.root.setOnClickListener(playListener);
				try {
					// Stops any running playback animation and shows its first frame, so a
					// recycled row does not keep animating a clip that belonged to another
					// message.
					AnimationDrawable anim = (AnimationDrawable) view.imgMsgVoice.getDrawable();
					anim.stop();
					anim.selectDrawable(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Translated layout: both the original and the translated text areas are shown, and
			// their contents depend on sendState and istranslat.
			view.video_untrans_layout.setVisibility(View.VISIBLE);
			view.trans_loading.setVisibility(View.VISIBLE);
			view.trans_line3.setVisibility(View.VISIBLE);
			view.trans_line4.setVisibility(View.VISIBLE);
			view.textView_voice.setVisibility(View.VISIBLE);
			view.textView_voice_trans.setVisibility(View.VISIBLE);
			// While the clip is uploading (2) or downloading (4), both spinners show and the play
			// icons are kept invisible so the layout keeps its space.
			if (2 == info.getSendState() || 4 == info.getSendState()) {
				view.progressBar_load_voice_trans.setVisibility(View.VISIBLE);
				view.progressBar_load_voice_untrans.setVisibility(View.VISIBLE);
				view.imgView_voice.setVisibility(View.INVISIBLE);
				view.imgView_voice_trans.setVisibility(View.INVISIBLE);
				if (4 == info.getSendState()) {
					downVoice(info);
					view.textView_voice.setText(context.getString(R.string.download_ing));
				} else {
					view.textView_voice.setText(context.getString(R.string.upload_ing));
				}
				
				view.textView_voice_trans.setText(context.getString(R.string.translation_ing));
			} else {
				// istranslat 2 means translation in progress, 4 and 1 show the recognized and
				// translated text, and 3 or 600010 show one of two failure texts. Any other value
				// leaves the texts and spinners from the code above.
				if(info.istranslat == 2) {
					//正在翻译中  动画
					view.wiatProgressBar.setVisibility(View.GONE);
					view.progressBar_load_voice_trans.setVisibility(View.VISIBLE);
					view.progressBar_load_voice_untrans.setVisibility(View.VISIBLE);
					view.imgView_voice.setVisibility(View.VISIBLE);
					view.imgView_voice_trans.setVisibility(View.INVISIBLE);
					view.textView_voice.setText(context.getString(R.string.translation_ing));
					view.textView_voice_trans.setText(context.getString(R.string.translation_ing));
					view.imgView_voice.setTag(info);
					view.imgView_voice.setOnClickListener(playListener);
					view.imgView_voice.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							if (!isShowDelete) {
								showTranslaDialog(context, position);
							}
							return true;
						}
					});
					view.root.setTag(info);
					view.root.setOnClickListener(playListener);
					try {
						AnimationDrawable anim = (AnimationDrawable) view.imgView_voice.getDrawable();
						anim.stop();
						anim.selectDrawable(0);
					} catch (Exception e) {
					}
					
					view.txtVoiceNum.setVisibility(View.VISIBLE);
					view.txtVoiceNum.setText(info.getVoiceTime() + "''");
					view.imgMsgVoice.setVisibility(View.GONE);
				} else if(info.istranslat == 4){
					//翻译完成
					view.wiatProgressBar.setVisibility(View.GONE);
					view.progressBar_load_voice_trans.setVisibility(View.GONE);
					view.progressBar_load_voice_untrans.setVisibility(View.GONE);
					view.imgView_voice.setVisibility(View.VISIBLE);
					view.imgView_voice_trans.setVisibility(View.VISIBLE);
					if(!StringHelper.isNullOrEmpty(info.voice_text)) {
						view.textView_voice.setText(info.voice_text);
					}
					if(!StringHelper.isNullOrEmpty(info.voice_text_trans)) {
						view.textView_voice_trans.setText(info.voice_text_trans);
					}
					view.imgView_voice.setTag(info);
					view.imgView_voice.setOnClickListener(playListener);
					view.imgView_voice.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							if (!isShowDelete) {
								showTranslaDialog(context, position);
							}
							return true;
						}
					});
					view.root.setTag(info);
					view.root.setOnClickListener(playListener);
					try {
						AnimationDrawable anim = (AnimationDrawable) view.imgView_voice.getDrawable();
						anim.stop();
						anim.selectDrawable(0);
					} catch (Exception e) {
					}
					view.txtVoiceNum.setVisibility(View.VISIBLE);
					view.txtVoiceNum.setText(info.getVoiceTime() + "''");
					view.imgMsgVoice.setVisibility(View.GONE);
				} else if(info.istranslat == 1){
					//已翻译
					view.wiatProgressBar.setVisibility(View.GONE);
					view.progressBar_load_voice_trans.setVisibility(View.GONE);
					view.progressBar_load_voice_untrans.setVisibility(View.GONE);
					view.imgView_voice.setVisibility(View.VISIBLE);
					view.imgView_voice_trans.setVisibility(View.VISIBLE);
					view.imgView_voice.setTag(info);
					view.imgView_voice.setOnClickListener(playListener);
					view.imgView_voice.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							if (!isShowDelete) {
								showTranslaDialog(context, position);
							}
							return true;
						}
					});
					view.root.setTag(info);
					view.root.setOnClickListener(playListener);
					view.imgView_voice_trans.setVisibility(View.VISIBLE);
					// The loading area is tagged with the message as well, so a listener on it can
					// reach the same MessageInfo.
					view.trans_loading.setTag(info);
					try {
						AnimationDrawable anim = (AnimationDrawable) view.imgView_voice.getDrawable();
						anim.stop();
						anim.selectDrawable(0);
					} catch (Exception e) {
					}
					view.imgView_voice_trans.setTag(info);
					try {
						AnimationDrawable anim = (AnimationDrawable) view.imgView_voice_trans.getDrawable();
						anim.stop();
						anim.selectDrawable(0);
					} catch (Exception e) {
					}
					if(!StringHelper.isNullOrEmpty(info.voice_text)) {
						view.textView_voice.setText(info.voice_text);
					}
					if(!StringHelper.isNullOrEmpty(info.voice_text_trans)) {
						view.textView_voice_trans.setText(info.voice_text_trans);
					}
					view.txtVoiceNum.setVisibility(View.VISIBLE);
					view.txtVoiceNum.setText(info.getVoiceTime() + "''");
					view.imgMsgVoice.setVisibility(View.GONE);
				} else if(info.istranslat == 3
						|| info.istranslat == 600010){
					//翻译失败
					view.wiatProgressBar.setVisibility(View.GONE);
					view.progressBar_load_voice_trans.setVisibility(View.GONE);
					view.progressBar_load_voice_untrans.setVisibility(View.GONE);
					view.imgView_voice.setVisibility(View.VISIBLE);
					view.imgView_voice_trans.setVisibility(View.INVISIBLE);
					// 3 and 600010 choose different string pairs; the code-600010 strings are the
					// "no try" variants.
					switch (info.istranslat) {
					case 3:
						view.textView_voice.setText(context.getString(R.string.trans_voice_error_6000010));
						view.textView_voice_trans.setText(context.getString(R.string.translation_faild));
						break;
					case 600010:
						view.textView_voice.setText(context.getString(R.string.trans_voice_error_6000010_no_try));
						view.textView_voice_trans.setText(context.getString(R.string.translation_faild_no_try));
						break;
					}
					view.imgView_voice.setTag(info);
					view.imgView_voice.setOnClickListener(playListener);
					view.imgView_voice.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							if (!isShowDelete) {
								showTranslaDialog(context, position);
							}
							
							return true;
						}
					});
					view.root.setTag(info);
					view.root.setOnClickListener(playListener);
					try {
						AnimationDrawable anim = (AnimationDrawable) view.imgView_voice.getDrawable();
						anim.stop();
						anim.selectDrawable(0);
					} catch (Exception e) {
					}

					view.txtVoiceNum.setVisibility(View.VISIBLE);
					view.txtVoiceNum.setText(info.getVoiceTime() + "''");
					view.imgMsgVoice.setVisibility(View.GONE);
				}
			}
		}
		// Runs after every branch so that in delete mode it replaces playListener on the bubble; a
		// tap then toggles the mark instead of playing.
		if (isShowDelete) {
			view.root.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isShowDelete) {
						view.deleteCheckBox.setChecked(!view.deleteCheckBox.isChecked());
						getItem(position).isDelete = view.deleteCheckBox.isChecked();
					}
				}
			});
		}
	}

	/** 绑定图片 */
	private void bindPhotoView(final Photo_ViewHolder view, final MessageInfo messageInfo,
			final int position) {
		Log.e("bindPhotoView", messageInfo.getSendState() + " content: " + messageInfo.content);
		// Both the spinner and the image start hidden; the loader callbacks and the send state
		// decide what becomes visible.
		view.wiatProgressBar.setVisibility(View.GONE);
		view.imgMsgPhoto.setVisibility(View.GONE);
		// The long-press goes on the photo itself, not on the row.
		setOnLongClick(view.imgMsgPhoto, position);
		view.view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isShowDelete) {
					view.deleteCheckBox.setChecked(!view.deleteCheckBox.isChecked());
					getItem(position).isDelete = view.deleteCheckBox.isChecked();
				}
			}
		});

		bindheadView(view.imgHead, view.imgSendState, view.callbackProgressBar, view.textUsername, view.txtTime, view.imgHeadBox, view.deleteCheckBox, position);
		String content = messageInfo.getContent();
		// A non-empty content_trans replaces content as the image source.
		if (!StringHelper.isNullOrEmpty(messageInfo.content_trans)) {
			content = messageInfo.getContent_trans();
		}
		
		if(!content.startsWith("http") && ! content.startsWith("file://")) {
			content = "file://" + content;
		}
		
		final String finalUrl = content;
		
		// For others' photos the spinner shows while loading and hides on completion; for own
		// photos the spinner follows the send state below, and the callbacks only reveal the
		// image.
		imageLoader.displayImage(content, view.imgMsgPhoto,
				ImageOptionsBuilder.getInstance().getNomalScaleOptions(), new SimpleImageLoadingListener(){
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {

				view.imgMsgPhoto.setVisibility(View.VISIBLE);
				if (!messageInfo.fromId.equals(GalriTraCommon.getUid(context))) {
					view.wiatProgressBar.setVisibility(View.GONE);
				}
				super.onLoadingComplete(imageUri, v, loadedImage);
			}

			@Override
			public void onLoadingStarted(String imageUri, View v) {
				if (!messageInfo.fromId.equals(GalriTraCommon.getUid(context))) {
					view.imgMsgPhoto.setVisibility(View.GONE);
					view.wiatProgressBar.setVisibility(View.VISIBLE);
				}
			}


			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
		});

		// An own photo still uploading (sendState 2) keeps its spinner; any other state hides it.
		if (messageInfo.fromId.equals(GalriTraCommon.getUid(context))) {
			if (2 == messageInfo.getSendState()) {
				view.wiatProgressBar.setVisibility(View.VISIBLE);
			} else {
				view.wiatProgressBar.setVisibility(View.GONE);
			}
		} 
		view.imgMsgPhoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isShowDelete) {
					view.deleteCheckBox.setChecked(!view.deleteCheckBox.isChecked());
					getItem(position).isDelete = view.deleteCheckBox.isChecked();
				} else {
					// Opens the image browser with the same resolved URL; this casts context to
					// Activity, so the adapter must be built with an Activity.
					GalritraCenter.getInstance().helper.toBrowseSmoothImageActivity((Activity)context, finalUrl , view.imgMsgPhoto);
				}
			}
		});
	}

	/** 绑定系统走出消息 */
	private void bindSystemViewOut(System_ViewHolder view, final MessageInfo info) {
		// All system text fields are reset before the subtype decides what to show.
		view.text_time.setVisibility(View.GONE);
		view.text_content.setVisibility(View.VISIBLE);
		view.text_content2.setVisibility(View.GONE);
		view.text_red.setVisibility(View.GONE);
		view.text_alp.setVisibility(View.GONE);
		
		boolean isMyMsg = false;
		if (info.getFromId().equals(login.uid)) {
			isMyMsg = true;
		}
		
		Login user;
		if (isMyMsg) {
			user = login;
		} else {
			if (!isRoom) {
				user = fCustomerVo;
			} else {
				// For a sender missing from UserTable or stored without a userName, a background
				// task fetches the user and inserts it. This bind still uses the local result, so
				// the fetched name only appears when the row is bound again.
				final SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
				final UserTable table = new UserTable(db);
				user = table.query(info.getFromId());
				if (user == null || StringHelper.isNullOrEmpty(user.userName)) {
					//没有找到信息，去服务器拉取
					new AsyncTask<Object, Object, Object>() {
						@Override
						protected Object doInBackground(Object... params) {
							try {
								LoginResult loginResult = GalriTraCommon.getGalriTraInfo().searchUserById(info.fromId);
								if(loginResult != null && loginResult.mLogin != null) {
									Login userInfo = loginResult.mLogin;
									try {
										table.insert(userInfo, -999);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} catch (GalriTraException e) {
								e.printStackTrace();
							}
							return null;
						}
					}.execute();
				}
			}
		}
		// Without a user record the whole row is hidden; in rooms this happens for unknown senders
		// until the fetch above has filled UserTable.
		if(user == null) {
			view.text_content.setVisibility(View.GONE);
			return;
		}
		String partnerName = user.userName;
		try {
			// text_content is hidden before the JSON is read, so a parse error or a missing key
			// leaves the row empty rather than half-filled.
			view.text_content.setVisibility(View.GONE);
			JSONObject json = new JSONObject(info.content);
			// Each subtype reads its own keys from the same JSON object; a missing required key
			// throws into the catch below.
			int type = json.getInt("subtype");
			switch (type) {
			case 1:
				view.text_time.setVisibility(View.GONE);
				view.text_content.setVisibility(View.GONE);
				break;
			case 2:
				// 远程翻译:远程语音翻译
				String uname = json.getString("uname");
				String tname = json.getString("tname");
				String tip2 = String.format(context.getString(R.string.translator_enter_in), tname);
				String tip1 = String.format(context.getString(R.string.translation_notice), uname, tname);
				
				// 判断谁进入翻译
				view.text_time.setVisibility(View.GONE);
				view.text_content.setVisibility(View.VISIBLE);
				view.text_content.setText(tip1);
				view.text_content2.setVisibility(View.VISIBLE);
				view.text_content2.setText(tip2);
				break;
			case 3:
				String isOpen =json.getString("flan");
				if (isOpen == null) {
					return;
				}
				String tip3 = context.getString(R.string.please_trans_this);
				view.text_content.setVisibility(View.VISIBLE);
				view.text_content.setText(tip3);
				break;
			case 4:
				//删除翻译员 
				String tname3 = json.getString("uname");
				String tip4 = String.format(context.getString(R.string.remove_translation_notice), tname3);;
				
				view.text_time.setVisibility(View.GONE);
				view.text_content.setVisibility(View.VISIBLE);
				view.text_content.setText(tip4);
				break;
			case 5:
				// 加入群聊
				String userName5 = json.getString("uname");
				String tip5 = String.format(context.getString(R.string.join_in_group), userName5);
				
				view.text_time.setVisibility(View.GONE);
				view.text_content.setVisibility(View.VISIBLE);
				view.text_content.setText(tip5);
				
				break;
			case 6:
				//房主创建房间的时候的系统消息
				String tip6 = String.format(context.getString(R.string.create_room_msg), partnerName);
				
				view.text_time.setVisibility(View.GONE);
				view.text_content.setVisibility(View.VISIBLE);
				view.text_content.setText(tip6);
				break;
			case 7:
				//变更房间名称的时候显示
				String changeName7 = json.getString("changeName");
				
				String tip7 = String.format(context.getString(R.string.change_room_name_msg), partnerName, changeName7);
				
				view.text_time.setVisibility(View.GONE);
				view.text_content.setVisibility(View.VISIBLE);
				view.text_content.setText(tip7);
				break;
			case 8:
				String changeName8 = json.getString("iname");
				String tip8 = String.format(context.getString(R.string.change_invite_room_msg), partnerName, changeName8);
				
				view.text_time.setVisibility(View.GONE);
				view.text_content.setVisibility(View.VISIBLE);
				view.text_content.setText(tip8);
				break;
			case 9:
				String changeName9 = json.getString("rname");
				String tip9 = String.format(context.getString(R.string.change_remove_room_msg), partnerName, changeName9);
				
				view.text_time.setVisibility(View.GONE);
				view.text_content.setVisibility(View.VISIBLE);
				view.text_content.setText(tip9);
				break;
			case 10:
				String tip10 = String.format(context.getString(R.string.vote_join), partnerName);
				
				
				view.text_time.setVisibility(View.GONE);
				view.text_content.setVisibility(View.VISIBLE);
				view.text_content.setText(tip10);
				break;
			case 11:
				String tip11 = context.getString(R.string.new_friend_msg);
				
				view.text_time.setVisibility(View.GONE);
				view.text_content.setVisibility(View.VISIBLE);
				view.text_content.setText(tip11);
				break;
			default:
				view.text_time.setVisibility(View.GONE);
				view.text_content.setVisibility(View.GONE);
				view.text_red.setVisibility(View.GONE);
				view.text_alp.setVisibility(View.GONE);
				break;
			}

			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 绑定系统进入消息 */
	private void bindSystemViewIn(System_ViewHolder view, final MessageInfo info, boolean hasFront) {
		// Clearing text_alp's listener stops a recycled row from keeping the add-friend or
		// open-chat handler of the message it showed before.
		view.text_time.setVisibility(View.GONE);
		view.text_content.setVisibility(View.VISIBLE);
		view.text_content2.setVisibility(View.GONE);
		view.text_red.setVisibility(View.GONE);
		view.text_alp.setVisibility(View.GONE);
		view.text_alp.setOnClickListener(null);

		
		// type stays 0 when the content is not JSON or lacks system_msg_type, and 0 falls to the
		// default case, which hides the whole row.
		int type = 0;
		try {
			JSONObject json = new JSONObject(info.content);
			type = json.getInt("system_msg_type");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The time label shows only when at least five minutes passed since the previous message,
		// going by the hasFront value getView worked out.
		if (hasFront) {
			view.text_time.setVisibility(View.GONE);
		}else {
			view.text_time.setVisibility(View.VISIBLE);
		}
		view.text_time.setText(FeatureFunction.getChatTime(info.getSendTime()));
		switch (type) {
		// 开启翻译
		case 201:
			String tip1 = context.getString(R.string.translation_open_msg);
			view.text_content.setText(tip1);
			break;
		// 关闭翻译
		case 202:
			String tip2 = context.getString(R.string.translation_close_msg);
			view.text_content.setText(tip2);
			break;
		// 开启显示用户名
		case 203:
			String tip3 = context.getString(R.string.show_user_name_open_msg);
			view.text_content.setText(tip3);
			break;
		// 关闭显示用户名
		case 204:
			String tip4 = context.getString(R.string.show_user_name_close_msg);
			view.text_content.setText(tip4);
			break;
		// 发送请求翻译人员
		case 301:
			String tip7 = context.getString(R.string.ask_for_translator);
			view.text_content.setText(tip7);
			break;
			
		// 拒绝翻译
		case 303:
			// With a non-null tname the reject text names the translator; otherwise the generic
			// reject text is used.
			String tip9 = context.getString(R.string.translator_reject);
			try {
				JSONObject obj = new JSONObject(info.content);
				if (!obj.isNull("tname")) {
					String translatorName = obj.getString("tname");
					tip9 = String.format(context.getString(R.string.translator_reject_new), translatorName);					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			view.text_content.setText(tip9);
			break;
			
		// The add-friend prompt reads fCustomerVo, so it only applies when that one-to-one partner
		// was set.
		case 401:
			//用户需要添加好友提示
			view.text_content.setVisibility(View.GONE);
			view.text_red.setVisibility(View.GONE);
			view.text_alp.setVisibility(View.VISIBLE);
			boolean isFF = false;
			if(fCustomerVo.isFriend !=0){
				isFF = true;
			}
			// The prompt is hidden when isFriend is non-zero or groupId is zero or more. Example:
			// isFriend 0 with groupId -1 shows it; isFriend 0 with groupId 0 hides it.
			if (!isFF && (fCustomerVo.groupId >=0)) {
				isFF = true;;
			}
			if (isFF) {
				view.text_time.setVisibility(View.GONE);
				view.text_content.setVisibility(View.GONE);
				view.text_red.setVisibility(View.GONE);
				view.text_alp.setVisibility(View.GONE);
			} else {
				view.text_red.setVisibility(View.GONE);
				view.text_red.setText(context.getString(R.string.time_zome_notice_1));
				view.text_alp.setText(Html.fromHtml(context.getString(R.string.no_ftiend_notice)));
				
				// Each tap sends a friend request for info.toId on a background thread; code 0
				// shows a one-button confirmation dialog, and any other result or an exception
				// shows the failure toast.
				view.text_alp.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new AsyncTask<Object, Object, GalriTraState>() {
							@Override
							protected GalriTraState doInBackground(Object... params) {
								GalriTraState state = null;
								try {
									state =  GalriTraCommon.getGalriTraInfo().addFriend(info.toId);
								} catch (GalriTraException e) {
									e.printStackTrace();
								}
								return state;
							}

							@Override
							protected void onPostExecute(GalriTraState result) {
								if(result != null && result.code == 0) {
									final AlertDialog deldialog = new AlertDialog.Builder(context).create();
									deldialog.show();
									AlertDialogUtil.setOneButAndNotitle(deldialog, context.getResources()
											.getString(R.string.send_friend_apply_success), context.getResources()
											.getString(R.string.submit), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											deldialog.dismiss();
										}
									});
									
								}else {
									//添加失败
									showToast(R.string.send_friend_apply_failed);
								}
							}
							
						}.execute();
					}
				});
			}
			
			break;
		case 451:
			//置灰提示
			view.text_red.setVisibility(View.GONE);
			view.text_red.setText(R.string.time_zome_notice_1);
			view.text_alp.setVisibility(View.VISIBLE);
			view.text_content.setVisibility(View.GONE);
			view.text_time.setVisibility(View.GONE);
			view.text_alp.setText(Html.fromHtml(context
					.getString(R.string.chat_parter_account)));
			// The tap opens a chat with the uid read from the message content; an empty or missing
			// uid does nothing.
			view.text_alp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						JSONObject json = new JSONObject(info.content);
						String str = json.optString("uid");
						if (StringHelper.isNullOrEmpty(str)) {
							return;
						}
						GalritraCenter.getInstance().helper.toChatWith(str, context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			break;
		default:
			view.text_time.setVisibility(View.GONE);
			view.text_content.setVisibility(View.GONE);
			view.text_red.setVisibility(View.GONE);
			view.text_alp.setVisibility(View.GONE);
			break;
		}
		
	}

	/** 绑定发送文件 */
	private void bindFileView(File_ViewHolder view, final MessageInfo info, boolean flag) {
		// The file row's time is always shown; this binder does not use the five-minute grouping.
		view.text_time.setText(FeatureFunction.getChatTime(info.getSendTime()));
		final Login user;
		// flag false means an own file, shown with the signed-in user; true resolves the sender
		// from fCustomerVo or UserTable and may show a name.
		if (!flag) {
			user =login;
		} else {
			if (!isRoom) {
				user = fCustomerVo;
			} else {
				final SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
				final UserTable table = new UserTable(db);
				user = table.query(info.getFromId());
			}
			// Name order: the room nickname, then markName, then "firstName lastName" when both
			// are non-null, then userName. Example: empty markName with first name "A" and last
			// name "B" shows "A B".
			if (session != null && session.getIsShowName() == 1) {
				String showName = "";
				if (info.isRoom == 1) {
					final SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
					final RoomUserTable table = new RoomUserTable(db);
					String nickName = table.queryNickName(info.toId, info.fromId);
					if(!StringHelper.isNullOrEmpty(nickName)) {
						showName = nickName;
					}
				}
				
				if (StringHelper.isNullOrEmpty(showName) && user != null) {
					if (!StringHelper.isNullOrEmpty(user.markName)) {
						showName = user.markName;
					} else {
						if(user.firstName != null && user.lastName != null) {
							showName = user.firstName + " " + user.lastName;
						} else if(!StringHelper.isNullOrEmpty(user.userName)) {
							showName = user.userName;
						}
					}
				}
				if (!StringHelper.isNullOrEmpty(showName)) {
					view.text_username.setVisibility(View.VISIBLE);
					view.text_username.setText(showName);
				}
			} else {
				view.text_username.setVisibility(View.GONE);
			}
		}
		// Without a user record the avatar keeps what the recycled row showed, and the tap handler
		// below does nothing.
		if (user != null) {
			imageLoader.displayImage(user.userFace, view.imgHead, userOption);
		}
		view.imgHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user == null) {
					return;
				}
				if (user.userID.equals(login.userID)) {
                    Intent i = new Intent(context, O2OProfileActivity.class);
                    context.startActivity(i);
                } else{
                    Intent i = new Intent(context, CompInfoActivity.class);
                    i.putExtra("userid", user.userID);
                    i.putExtra("Login", user);
                    context.startActivity(i);
				}
			}
		});
		String content = info.getContent();
		JSONObject json = null;

		String filepath = "";
		String filesize = "";
		String file_loacle_path = "";
		String filename = "";
		try {
			// filename and filepath are required, while filesize and localpath are optional. A
			// missing required key stops parsing there, so a missing filename also leaves filepath
			// empty.
			json = new JSONObject(content);
			filename = json.getString("filename");
			filepath = json.getString("filepath");
			if (!json.isNull("filesize")) {
				filesize = json.getString("filesize");
			}
			if (!json.isNull("localpath")) {
				file_loacle_path = json.getString("localpath");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Only the last path component of the sender-supplied name is kept, both for display and
		// for the local file checked below.
		final String filename_ = fileNameOf(filename);
		final String filePath = filepath;
		final String filesize_ = filesize;
		final String file_loacle_path_ = file_loacle_path;

		if (!StringHelper.isNullOrEmpty(filename_)) {
			view.text_filename.setText(filename_);
		}
		if (!StringHelper.isNullOrEmpty(filesize_)) {
			view.text_size.setText(filesize_);
		}

		// Downloaded files are looked up by name in one fixed folder on external storage.
		String saveDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + "GalritraChatFile";
		final File file = new File(saveDir , filename_);
		
		// Only files from others show a download status, and it is based only on whether a file
		// with that name exists in the folder.
		if (flag) {
			final String statu;

			if (file.exists()) {
				statu = context.getString(R.string.download_finished);
				view.text_statu.setText(statu);
			}else {
				statu = context.getString(R.string.do_not_download);
				view.text_statu.setText(statu);
			} 
		}
		
		// The download screen opens only when both a name and a URL were parsed; it receives the
		// name, URL, local path and size as extras.
		view.linearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringHelper.isNullOrEmpty(filename_) && !StringHelper.isNullOrEmpty(filePath)){
					Intent intent = new Intent(context, DownloadActivity.class);
					intent.putExtra("filename",filename_);
					intent.putExtra("url", filePath);
					intent.putExtra("loaclepath", file_loacle_path_);
					intent.putExtra("size", filesize_);
					context.startActivity(intent);
				}
				
			}
		});
	}

	/** 红包 */
	private void bindRedPacketView(RedPacket_ViweHolder view, final MessageInfo info, final int position) {
		try {
			bindheadView(view.imgHead, view.imgSendState, view.callbackProgressBar, view.textUsername, view.textViewTime, view.imgHeadBox, view.deleteCheckBox, position);
			// The delete checkbox is set up again here, on top of what bindheadView already did
			// for the same message.
			if (isShowDelete) {
	            view.deleteCheckBox.setVisibility(View.VISIBLE);
	            view.deleteCheckBox.setChecked(info.isDelete);
	            view.deleteCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	                @Override
	                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                    info.isDelete = view.deleteCheckBox.isChecked();
	                }
	            });
	        } else {
	            view.deleteCheckBox.setVisibility(View.GONE);
	        }

			// best_wishes survives only if the content is not JSON; once the content parses,
			// optString returns an empty string for a missing "des" key.
			String des = context.getString(R.string.best_wishes);
			String onlyCode = "";
			String url = null;
			try {
				JSONObject object = new JSONObject(info.content);
				url = object.optString("url");
				des = object.optString("des");
				// The packet code is the last path segment of the URL, so ".../abc" gives "abc".
				// The URL then gets an OpenKey query parameter set to the user's phone, or to the
				// email when the phone is empty; if HttpUrl cannot parse the URL, it keeps its raw
				// value.
				onlyCode = url.split("/")[url.split("/").length-1];
				url = HttpUrl.get(url).newBuilder().addQueryParameter("OpenKey",
					       TextUtils.isEmpty(login.Phone) ? login.userEmail : login.Phone).build().toString();
			} catch (Exception e) {
			}

			String finalDes = des;
			String finalOnlyCode = onlyCode;
			view.redPacketDes.setText(finalDes);
			// finalUrl is null only when the content is not JSON, and that null is what stops the
			// tap from doing anything.
			String finalUrl = url;
			view.view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isShowDelete) {
						view.deleteCheckBox.setChecked(!info.isDelete);
						info.isDelete = view.deleteCheckBox.isChecked();
					} else {
						if (finalUrl != null) {
							String lan = GalriTraCommon.getLanguage();
							if(lan.equals("zh")){
								lan="cn";
							}
							// The three placeholders are filled by plain string replacement with
							// the packet code, the language ("zh" becomes "cn") and the signed-in
							// user's id; this page opens only when the status check below reports
							// a non-zero code.
							String finalU = "https://wallet.chatapp.example/Affirm/GetPacketIndex?Onlycode=$1%s&lan=$2%s&userId=$3%s"
									.replace("$1%s", finalOnlyCode)
									.replace("$2%s", lan)
									.replace("$3%s", GalriTraCommon.getLoginResult(context).userID);
							// Checks the packet status on the io scheduler and handles it on the
							// main thread. Code 0 opens the packet dialog, any other code opens
							// the web page, and network errors are ignored.
							RestAPI.getInstance().galriTraService().GetPacketStatus("Android", finalOnlyCode, GalriTraCommon.getUserId(context))
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Action1<ResponseData<RedPacketStatu>>() {
										@Override
										public void call(ResponseData<RedPacketStatu> redPacketStatuResponseData) {
											if(redPacketStatuResponseData.state.code==0){
												RedPackedDialog mRedPackedDialog = new RedPackedDialog(context);
												SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
												UserTable table = new UserTable(db);
												// The sender is looked up in UserTable, and the
												// dialog only gets its face, name, wishes, amount
												// and status when that record exists. This local
												// login hides the field.
												Login login = table.query(info.getFromId());
												if (login != null) {
													mRedPackedDialog.setData(login.userFace, login.userName, finalDes, redPacketStatuResponseData.data.Amount, redPacketStatuResponseData.data.Status);
												}
												mRedPackedDialog.setOpenRedPackedListener(new RedPackedDialog.OpenRedPackedListener() {
													@Override
													public void openPacked() {
														// Opening the packet makes a second request; on code
														// 0 the dialog closes and the detail screen opens
														// with the packet code, otherwise the server's
														// message is shown as a toast.
														RestAPI.getInstance().galriTraService().GetRedPacket("Android", finalOnlyCode, GalriTraCommon.getUserId(context))
																.subscribeOn(Schedulers.io())
																.observeOn(AndroidSchedulers.mainThread())
																.subscribe(new Action1<ResponseData<Object>>() {
																	@Override
																	public void call(ResponseData<Object> responseData) {
																		if(responseData.state.code==0){
																			mRedPackedDialog.dismiss();
																			context.startActivity(new Intent(context, LuckyPacketDetailActivity.class).putExtra("packet_id", finalOnlyCode));
																		}else{
																			StringsApp.getInstance().showToast(responseData.state.message);
																		}
																	}
																}, new ActionThrowable() {
																	@Override
																	public void call(Throwable throwable) {
																	}
																});
													}

													@Override
													public void viewDetail() {
														mRedPackedDialog.dismiss();
														context.startActivity(new Intent(context, LuckyPacketDetailActivity.class).putExtra("packet_id", finalOnlyCode));
													}
												});
												mRedPackedDialog.show();
											}else{
												Intent intent = new Intent(context, ShowByGetUrlAndNameActivity.class);
												intent.putExtra("url", finalU);
												context.startActivity(intent);
											}
										}
									}, new ActionThrowable() {
										@Override
										public void call(Throwable throwable) {

										}
									});

						}
					}
				}
			});

			// The long-press ignores delete mode and always asks for the translation dialog.
			view.view.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showTranslaDialog(context, position);
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindTextMessageView(TextMessage_ViweHolder view, final MessageInfo info, final int position) {
		try {
			// Rich article message parsed by TextImgEntry; it has no avatar header, so this binder
			// handles the time label and delete checkbox itself.
			final TextImgEntry textImgEntry = new TextImgEntry(info.getContent());
			// Same five-minute rule as getView: the time label hides when this message came less
			// than 300000 ms after the previous one.
			boolean hasFront = false;
			if (position > 0) {
				MessageInfo frontData = getItem(position -1);
				if (frontData != null) {
					long frontTime = getItem(position).getSendTime();
					long endTime =  getItem(position-1).getSendTime();
					if ((frontTime - endTime) < 5*60*1000) {
						hasFront = true;
					}
				}
			}
			if (hasFront) {
				view.textViewTime.setVisibility(View.GONE);
			}else {
				view.textViewTime.setVisibility(View.VISIBLE);
			}
			view.textViewTime.setText(FeatureFunction.getChatTime(info.getSendTime()));
			if (!TextUtils.isEmpty(textImgEntry.getMessageTitle())) {
				view.chat_message_title.setVisibility(View.VISIBLE);
				view.chat_message_title.setText(textImgEntry.getMessageTitle());
			} else {
				view.chat_message_title.setVisibility(View.GONE);
			}
			// Date visibility follows the title rather than the publish time; publishTime is
			// parsed as a long, and a bad value throws into the catch below.
			if (!TextUtils.isEmpty(textImgEntry.getMessageTitle())) {
				view.chat_message_date.setVisibility(View.VISIBLE);
				view.chat_message_date.setText(FeatureFunction.getTextImgTime(Long.parseLong(textImgEntry.getPublishTime())));
			} else {
				view.chat_message_date.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(textImgEntry.getShowImgViewPath())) {
				view.chat_message_img.setVisibility(View.VISIBLE);
				imageLoader.displayImage(textImgEntry.getShowImgViewPath(), view.chat_message_img, ImageOptionsBuilder.getInstance()
						.getProductOptions());
			} else {
				view.chat_message_img.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(textImgEntry.getMessageSummary())) {
				view.chat_message_text.setVisibility(View.VISIBLE);
				view.chat_message_text.setText(textImgEntry.getMessageSummary());
			} else {
				view.chat_message_text.setVisibility(View.GONE);
			}
			if (isShowDelete) {
				view.deleteCheckBox.setVisibility(View.VISIBLE);
				// The old listener is removed before setChecked, so a recycled checkbox does not
				// write into the message it showed before.
				view.deleteCheckBox.setOnCheckedChangeListener(null);
				view.deleteCheckBox.setChecked(info.isDelete);
				view.deleteCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						info.isDelete = view.deleteCheckBox.isChecked();
					}
				});
			} else {
				view.deleteCheckBox.setVisibility(View.GONE);
			}

			// The more link always opens the detail URL in the web screen, even in delete mode.
			view.chat_message_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ShowByGetUrlAndNameActivity.class);
					intent.putExtra("url", textImgEntry.getMessageDetailURL());
					context.startActivity(intent);
				}
			});

			view.chat_message_lay.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showTranslaDialog(context, position);
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 绑定头像、名称、时间及发送状态 */
	private void bindheadView(AsyncImageView imgHead, View imgSendState, View callbackProgressBar,
			TextView textUsername, TextView txtTime, View imgHeadBox, final CheckBox deleteCheckBox, int position) {
		// The message is read again by position rather than passed in, so callers must pass the
		// position of the message they are binding.
		final MessageInfo info = getItem(position);
		// isOther decides between the send-state controls for own messages and the sender lookup
		// and name for others.
		boolean isOther = !info.getFromId().equals(login.uid);
		boolean hasFront = false;
		if (position > 0) {
			MessageInfo frontData = getItem(position -1);
			if (frontData != null) {
				long frontTime = getItem(position).getSendTime();
				long endTime =  getItem(position-1).getSendTime();
				if ((frontTime - endTime) < 5*60*1000) {
					hasFront = true;
				}
			}
		}
		if (hasFront) {
			txtTime.setVisibility(View.GONE);
		} else {
			txtTime.setVisibility(View.VISIBLE);
		}
		if (isShowDelete) {
			deleteCheckBox.setVisibility(View.VISIBLE);
			// The old listener is removed before setChecked, so a recycled checkbox does not fire
			// the old row's listener and write into the wrong MessageInfo.
			deleteCheckBox.setOnCheckedChangeListener(null);
			deleteCheckBox.setChecked(info.isDelete);
			deleteCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					info.isDelete = deleteCheckBox.isChecked();
				}
			});
		} else {
			deleteCheckBox.setVisibility(View.GONE);
		}
		Login user;
		if (!isOther) {
			user = login;
			if (imgSendState != null && callbackProgressBar != null) {
				// Own messages: sendState 0 shows the resend icon, 11 shows the progress bar, and
				// any other value hides both. Rows without those views skip this because of the
				// null check.
				if (info.getSendState() == 0) {
					callbackProgressBar.setVisibility(View.GONE);
					imgSendState.setVisibility(View.VISIBLE);
				} else if (11 == info.getSendState()) {
					callbackProgressBar.setVisibility(View.VISIBLE);
					imgSendState.setVisibility(View.GONE);
				} else {
					callbackProgressBar.setVisibility(View.GONE);
					imgSendState.setVisibility(View.GONE);
				}
				// The resend icon passes the message to the subclass's showResendDialog.
				imgSendState.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showResendDialog(info);
					}
				});
			}
		} else {
			if (!isRoom) {
				user = fCustomerVo;
			} else {
				final SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
				final UserTable table = new UserTable(db);
				user = table.query(info.getFromId());
				// As in bindSystemViewOut, an unknown sender is fetched in the background and
				// inserted; this bind still uses the local result, so the name and face appear
				// only after a later rebind.
				if (user == null || StringHelper.isNullOrEmpty(user.userName)) {
					//没有找到信息，去服务器拉取
					new AsyncTask<Object, Object, Object>() {
						@Override
						protected Object doInBackground(Object... params) {
							try {
								LoginResult loginResult = GalriTraCommon.getGalriTraInfo().searchUserById(info.fromId);
								if(loginResult != null && loginResult.mLogin != null) {
									try {
										table.insert(loginResult.mLogin, -999);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} catch (GalriTraException e) {
								e.printStackTrace();
							}
							return null;
						}
					}.execute();
				}
			}
			// With names turned on, a room's creator, matched on creatorUid against fromId, gets
			// the highlighted name background and head frame; other senders and one-to-one chats
			// get the plain style.
			if (session != null && session.getIsShowName() == 1 && user != null) {
				if (info.isRoom == 1) {
					final SQLiteDatabase db = DBHelper.getInstance(context).getReadableDatabase();
					StringHelper.isNullOrEmpty(new RoomUserTable(db).queryNickName(info.toId, info.fromId));
					Room room = new RoomTable(db).query(info.toId);
					if (room != null && room.creatorUid.equals(info.fromId)) {
						// 房主
						textUsername.setBackgroundResource(R.drawable.yellow_bg_round);
						textUsername.setTextColor(Color.WHITE);
						imgHeadBox.setBackgroundResource(R.drawable.vip_head_bg);
					} else {
						textUsername.setBackgroundResource(R.drawable.alp_bg);
						textUsername.setTextColor(context.getResources().getColor(R.color.chat_time_text));
						imgHeadBox.setBackgroundResource(R.drawable.alp_bg);
					}
				} else {
					textUsername.setBackgroundResource(R.drawable.alp_bg);
					textUsername.setTextColor(context.getResources().getColor(R.color.chat_time_text));
					imgHeadBox.setBackgroundResource(R.drawable.alp_bg);
				}
				// A blank show name leaves the label's visibility and text as they were, instead
				// of hiding it.
				String showName = user.getShowName();
				if (!StringHelper.isNullOrEmpty(showName)) {
					textUsername.setVisibility(View.VISIBLE);
					textUsername.setText(showName);
				}
			} else {
				textUsername.setVisibility(View.GONE);
			}
		}
		// A non-empty userFace is loaded and an empty one shows the default avatar. Either way the
		// verification badge shows only for authstatus 2 on a non-system user; when the user is
		// null the avatar is left untouched.
		if (user != null && !StringHelper.isNullOrEmpty(user.userFace)) {
			imageLoader.displayImage(user.userFace, imgHead, userOption);
			try {
				if (user.authstatus == 2 && !GalritraCenter.getInstance().helper.isSystemUser(user.userID)) {
					imgHead.isShowRZ(true);
				} else {
					imgHead.isShowRZ(false);
				}
			} catch (Exception e) {
				imgHead.isShowRZ(false);
				e.printStackTrace();
			}
		} else if (user != null) {
			imgHead.setImageResource(R.drawable.avatar_default);
			try {
				if (user.authstatus == 2 && !GalritraCenter.getInstance().helper.isSystemUser(user.userID)) {
					imgHead.isShowRZ(true);
				} else {
					imgHead.isShowRZ(false);
				}
			} catch (Exception e) {
				imgHead.isShowRZ(false);
				e.printStackTrace();
			}
		}
		final Login finalUser = user;
		// Outside delete mode the avatar opens the own profile for the signed-in user, or the
		// company screen for others who have a userName; a sender with no record does nothing.
		imgHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShowDelete) {
					deleteCheckBox.setChecked(!deleteCheckBox.isChecked());
					info.isDelete = deleteCheckBox.isChecked();
				} else if (finalUser != null && finalUser.userID.equals(login.userID)) {
					Intent i = new Intent(context, O2OProfileActivity.class);
					context.startActivity(i);
				} else if (finalUser != null && !StringHelper.isNullOrEmpty(finalUser.userName)) {
					Intent i = new Intent(context, CompInfoActivity.class);
					i.putExtra("userid", finalUser.userID);
					i.putExtra("Login", finalUser);
					context.startActivity(i);
				}
			}
		});
		// Long-press passes the sender to onHeaderLongClick, but only when the record has a
		// userName.
		imgHead.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (finalUser != null && !StringHelper.isNullOrEmpty(finalUser.userName)) {
					onHeaderLongClick(finalUser);
				}
				return true;
			}
		});
		// The time text is set on every bind, even while it is hidden by the five-minute grouping.
		txtTime.setText(FeatureFunction.getChatTime(info.getSendTime()));
	}

	@Override
	public void setData(List<MessageInfo> list) {
		super.setData(list);
	}
	
	/**
	 * Only stores the flag; checkbox visibility is set during binding, so the caller must refresh
	 * the list for the change to show.
	 */
	public void setShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
	}
	
	public boolean getShowDelete() {
		return isShowDelete;
	}
	
	/**
	 * Rounds to the nearest pixel: 10 dp at density 1.5 gives 10 * 1.5 + 0.5 = 15.5, which the int
	 * cast truncates to 15.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	private static class MyURLSpan extends ClickableSpan {  
	    private String mUrl;  
	    MyURLSpan(String url) {  
	        mUrl = url;  
	    }  
	    @Override  
	    public void onClick(View widget) {  
	    } 
	}
	
	 /**
	  * Attaches a long-press that always asks for the translation dialog and consumes the event,
	  * whatever the delete mode.
	  */
	 private void setOnLongClick(View view, final int position) {
	        view.setOnLongClickListener(new OnLongClickListener() {
	            @Override
	            public boolean onLongClick(View v) {
	                showTranslaDialog(context, position);
	                return true;
	            }
	        });
	    }
	 
	 /**
	  * Hook for long-presses on an avatar; it does nothing here, and a subclass can override it.
	  */
	 public void onHeaderLongClick(Login user) {
	 }

	/**
	 * Keeps only the last path component, so "a/b/c.txt" gives "c.txt". "." and ".." become empty,
	 * so new File(saveDir, name) never points at the folder itself or its parent.
	 */
	private static String fileNameOf(String name) {
		String base = new File(name).getName();
		if (base.equals(".") || base.equals("..")) {
			return "";
		}
		return base;
	}
	 
	private void addStepPrice(String image, String prise) {
	}

	/**
	 * textViewTime and txtTime look up the same time id, so both fields refer to one label.
	 */
	private class RedPacket_ViweHolder {
		View view;
		TextView textViewTime;
		View imgHeadBox;
		ProgressBar wiatProgressBar;
		ProgressBar callbackProgressBar;
		AsyncImageView imgHead;
		TextView txtTime;
		View imgSendState;
		TextView textUsername;
		CheckBox deleteCheckBox;
		TextView redPacketDes;

		private RedPacket_ViweHolder(View view) {
			this.view = view;
			textViewTime = (TextView) view.findViewById(R.id.chat_talk_txt_time);
			imgHeadBox = view.findViewById(R.id.chat_talk_img_head_box);
			wiatProgressBar = (ProgressBar) view.findViewById(R.id.chat_talk_msg_progressBar);
			callbackProgressBar = (ProgressBar) view.findViewById(R.id.chat_talk_msg_progressBar_callback);
			imgHead = (AsyncImageView) view.findViewById(R.id.chat_talk_img_head);
			txtTime = (TextView) view.findViewById(R.id.chat_talk_txt_time);
			imgSendState = view.findViewById(R.id.chat_talk_msg_sendsate);
			textUsername = (TextView) view.findViewById(R.id.chat_talk_txt_name);
			deleteCheckBox = (CheckBox) view.findViewById(R.id.chat_talk_delete_checbox);
			redPacketDes = (TextView) view.findViewById(R.id.chat_talk_msg_info_text);
		}
	}

	/**
	 * Has no avatar fields, which is why bindTextMessageView does not call bindheadView.
	 */
	private class TextMessage_ViweHolder {
		TextView textViewTime;
		TextView chat_message_title;
		TextView chat_message_date;
		ImageView chat_message_img;
		TextView chat_message_text;
		TextView chat_message_more;
		LinearLayout chat_message_lay;
		CheckBox deleteCheckBox;

		private TextMessage_ViweHolder(View view) {
			textViewTime = (TextView) view.findViewById(R.id.chat_talk_txt_time);
			chat_message_title = (TextView) view.findViewById(R.id.chat_message_title);
			chat_message_date = (TextView) view.findViewById(R.id.chat_message_date);
			chat_message_img = (ImageView) view.findViewById(R.id.chat_message_img);
			chat_message_text = (TextView) view.findViewById(R.id.chat_message_text);
			chat_message_more = (TextView) view.findViewById(R.id.chat_message_more);
			chat_message_lay = (LinearLayout) view.findViewById(R.id.chat_message_lay);
			deleteCheckBox = (CheckBox) view.findViewById(R.id.chat_talk_delete_checbox);
		}
	}

	/**
	 * The view field holds the inner vote layout rather than the row root, so taps and
	 * long-presses only react on the vote card.
	 */
	private class Vote_ViweHolder {
		View imgSendState;
		ProgressBar callbackProgressBar;
		AsyncImageView imgHead;
		TextView textViewTime;
		TextView textViewName;
		TextView textViewTitle;
		TextView textUsername;
		CheckBox deleteCheckBox;
		View view;
		View imgHeadBox;

		private Vote_ViweHolder(View view) {
			imgSendState = view.findViewById(R.id.chat_talk_msg_sendsate);
			callbackProgressBar = (ProgressBar) view.findViewById(R.id.chat_talk_msg_progressBar_callback);
			imgHead = (AsyncImageView) view.findViewById(R.id.chat_talk_img_head);
			textViewTime = (TextView) view.findViewById(R.id.chat_talk_txt_time);
			textViewName = (TextView) view.findViewById(R.id.chat_talk_vote_name);
			textViewTitle = (TextView) view.findViewById(R.id.chat_talk_vote_title);
			textUsername = (TextView) view.findViewById(R.id.chat_talk_txt_name);
			deleteCheckBox = (CheckBox) view.findViewById(R.id.chat_talk_delete_checbox);
			this.view = view.findViewById(R.id.chat_talk_vote_layout);
			imgHeadBox = view.findViewById(R.id.chat_talk_img_head_box);
		}
	}

	/**
	 * layoutRoot is the message bubble; the tap and long-press handlers for the card are attached
	 * to it.
	 */
	private class Card_ViewHolder {
		View view;
		CheckBox deleteCheckBox;
		View imgHeadBox;
		ProgressBar callbackProgressBar;
		AsyncImageView imgHead;
		TextView txtTime;
		View imgSendState;
		TextView textUsername;
		TextView textCard1;
		TextView textCard2;
		TextView textCard3;
		TextView textHead;
		ImageView cardImg;
		ImageView renzhengImg;
		View layoutRoot;

		private Card_ViewHolder(View view) {
			this.view = view;
			deleteCheckBox = (CheckBox) view.findViewById(R.id.chat_talk_delete_checbox);
			imgHeadBox = view.findViewById(R.id.chat_talk_img_head_box);
			callbackProgressBar = (ProgressBar) view.findViewById(R.id.chat_talk_msg_progressBar_callback);
			imgHead = (AsyncImageView) view.findViewById(R.id.chat_talk_img_head);
			txtTime = (TextView) view.findViewById(R.id.chat_talk_txt_time);
			imgSendState = view.findViewById(R.id.chat_talk_msg_sendsate);
			textUsername = (TextView) view.findViewById(R.id.chat_talk_txt_name);
			textCard1 = (TextView) view.findViewById(R.id.chat_talk_card_1);
			textCard2 = (TextView) view.findViewById(R.id.chat_talk_card_2);
			textCard3 = (TextView) view.findViewById(R.id.chat_talk_card_3);
			textHead = (TextView) view.findViewById(R.id.chat_talk_card_head);
			cardImg = (ImageView) view.findViewById(R.id.chat_talk_card_img);
			renzhengImg = (ImageView) view.findViewById(R.id.chat_talk_card_renzheng);
			layoutRoot = view.findViewById(R.id.chat_talk_msg_info);
		}
	}

	/**
	 * Holds only the two notice lines of the time-zone row.
	 */
	private class TimeZone_ViweHolder {
		TextView textTimeZone1;
		TextView textTimeZone2;

		private TimeZone_ViweHolder(View view) {
			textTimeZone1 = (TextView) view.findViewById(R.id.chat_talk_time_zone_1);
			textTimeZone2 = (TextView) view.findViewById(R.id.chat_talk_time_zone_2);
		}
	}

	/**
	 * textHead is looked up with the card header id, which the order layouts reuse for the order
	 * number line.
	 */
	private class Order_ViewHolder {
		View view;
		View imgHeadBox;
		ProgressBar callbackProgressBar;
		AsyncImageView imgHead;
		TextView txtTime;
		View imgSendState;
		TextView textUsername;
		TextView textOrder1;
		TextView textOrder2;
		TextView textOrder3;
		TextView textOrder4;
		TextView textCount;
		CheckBox deleteCheckBox;
		ImageView orderImg;
		View layoutRoot;
		TextView textHead;

		private Order_ViewHolder(View view) {
			this.view = view;
			imgHeadBox = view.findViewById(R.id.chat_talk_img_head_box);
			callbackProgressBar = (ProgressBar) view.findViewById(R.id.chat_talk_msg_progressBar_callback);
			imgHead = (AsyncImageView) view.findViewById(R.id.chat_talk_img_head);
			txtTime = (TextView) view.findViewById(R.id.chat_talk_txt_time);
			imgSendState = view.findViewById(R.id.chat_talk_msg_sendsate);
			textUsername = (TextView) view.findViewById(R.id.chat_talk_txt_name);
			textOrder1 = (TextView) view.findViewById(R.id.chat_talk_order_text_1);
			textOrder2 = (TextView) view.findViewById(R.id.chat_talk_order_text_2);
			textOrder3 = (TextView) view.findViewById(R.id.chat_talk_order_text_3);
			textOrder4 = (TextView) view.findViewById(R.id.chat_talk_order_text_4);
			textCount = (TextView) view.findViewById(R.id.chat_talk_order_count);
			deleteCheckBox = (CheckBox) view.findViewById(R.id.chat_talk_delete_checbox);
			orderImg = (ImageView) view.findViewById(R.id.chat_talk_order_img);
			layoutRoot = view.findViewById(R.id.chat_talk_msg_info);
			textHead = (TextView) view.findViewById(R.id.chat_talk_card_head);
		}
	}

	/**
	 * Holds the header views plus the name, price and image of a single product card.
	 */
	private class Product_New_ViewHolder {
		View view;
		View imgHeadBox;
		ProgressBar callbackProgressBar;
		AsyncImageView imgHead;
		TextView txtTime;
		View imgSendState;
		TextView textUsername;
		TextView textProduct1;
		TextView textProduct2;
		ImageView productImg;
		View layoutRoot;
		CheckBox deleteCheckBox;
		TextView textHead;

		private Product_New_ViewHolder(View view) {
			this.view = view;
			imgHeadBox = view.findViewById(R.id.chat_talk_img_head_box);
			callbackProgressBar = (ProgressBar) view.findViewById(R.id.chat_talk_msg_progressBar_callback);
			imgHead = (AsyncImageView) view.findViewById(R.id.chat_talk_img_head);
			txtTime = (TextView) view.findViewById(R.id.chat_talk_txt_time);
			imgSendState = view.findViewById(R.id.chat_talk_msg_sendsate);
			textUsername = (TextView) view.findViewById(R.id.chat_talk_txt_name);
			textProduct1 = (TextView) view.findViewById(R.id.chat_talk_product_text_1);
			textProduct2 = (TextView) view.findViewById(R.id.chat_talk_product_text_2);
			productImg = (ImageView) view.findViewById(R.id.chat_talk_product_img);
			layoutRoot = view.findViewById(R.id.chat_talk_msg_info);
			deleteCheckBox = (CheckBox) view.findViewById(R.id.chat_talk_delete_checbox);
			textHead = (TextView) view.findViewById(R.id.chat_talk_card_head);
		}
	}

	/**
	 * Shared by plain text and notice rows; root is the bubble, and the trans_* fields are the
	 * translation area that each binder resets.
	 */
	private class Text_ViewHolder {
		View view;
		View imgHeadBox;
		View root;
		ProgressBar callbackProgressBar;
		AsyncImageView imgHead;
		TextView txtTime;
		View imgSendState;
		TextView textUsername;
		TextView txtMsg;
		View trans_line1;
		View trans_line3;
		LinearLayout trans_loading;
		ProgressBar progressBar_load_voice_trans;
		ImageView imgView_voice_trans;
		TextView textView_voice_trans;
		CheckBox deleteCheckBox;

		private Text_ViewHolder(View view) {
			this.view = view;
			imgHeadBox = view.findViewById(R.id.chat_talk_img_head_box);
			root = view.findViewById(R.id.chat_talk_msg_info);
			callbackProgressBar = (ProgressBar) view.findViewById(R.id.chat_talk_msg_progressBar_callback);
			imgHead = (AsyncImageView) view.findViewById(R.id.chat_talk_img_head);
			txtTime = (TextView) view.findViewById(R.id.chat_talk_txt_time);
			imgSendState = view.findViewById(R.id.chat_talk_msg_sendsate);
			textUsername = (TextView) view.findViewById(R.id.chat_talk_txt_name);
			txtMsg = (TextView) view.findViewById(R.id.chat_talk_msg_info_text);
			trans_line1 = view.findViewById(R.id.chat_talk_trans_line_1);
			trans_line3 = view.findViewById(R.id.chat_talk_trans_line_3);
			trans_loading = (LinearLayout) view.findViewById(R.id.chat_talk_msg_info_loading_layout);
			progressBar_load_voice_trans = (ProgressBar) view.findViewById(R.id.chat_talk_msg_info_trans_loading);
			imgView_voice_trans = (ImageView) view.findViewById(R.id.chat_talk_msg_info_msg_voice_trans);
			textView_voice_trans = (TextView) view.findViewById(R.id.chat_talk_msg_info_text_voice_trans);
			deleteCheckBox = (CheckBox) view.findViewById(R.id.chat_talk_delete_checbox);
		}
	}

	/**
	 * mParams keeps the bubble's original layout params from inflation time; bindVoiceView puts
	 * them back when a row stops showing a width-scaled clip.
	 */
	private class Voice_ViewHolder {
		View view;
		View root;
		View imgHeadBox;
		ProgressBar wiatProgressBar;
		ProgressBar callbackProgressBar;
		AsyncImageView imgHead;
		TextView txtTime;
		View imgSendState;
		TextView textUsername;
		RelativeLayout mRootLayout;
		private RelativeLayout.LayoutParams mParams;
		ImageView imgIsRead;
		LinearLayout video_untrans_layout;
		LinearLayout trans_loading;
		ImageView imgMsgVoice;
		TextView txtVoiceNum;
		View trans_line3;
		View trans_line4;
		TextView textView_voice;
		TextView textView_voice_trans;
		ProgressBar progressBar_load_voice_trans;
		ProgressBar progressBar_load_voice_untrans;
		ImageView imgView_voice;
		CheckBox deleteCheckBox;
		ImageView imgView_voice_trans;

		private Voice_ViewHolder(View view) {
			this.view = view;
			root = view.findViewById(R.id.chat_talk_root);
			imgHeadBox = view.findViewById(R.id.chat_talk_img_head_box);
			wiatProgressBar = (ProgressBar) view.findViewById(R.id.chat_talk_msg_progressBar);
			callbackProgressBar = (ProgressBar) view.findViewById(R.id.chat_talk_msg_progressBar_callback);
			imgHead = (AsyncImageView) view.findViewById(R.id.chat_talk_img_head);
			txtTime = (TextView) view.findViewById(R.id.chat_talk_txt_time);
			imgSendState = view.findViewById(R.id.chat_talk_msg_sendsate);
			textUsername = (TextView) view.findViewById(R.id.chat_talk_txt_name);
			mRootLayout = (RelativeLayout) view.findViewById(R.id.chat_talk_msg_info);
			// Read once here, before any bind replaces the params with a new object, so this
			// reference keeps the width from the layout file.
			mParams = (RelativeLayout.LayoutParams) mRootLayout.getLayoutParams();
			imgIsRead = (ImageView) view.findViewById(R.id.chat_talk_msg_info_msg_voice_isread);
			video_untrans_layout = (LinearLayout) view.findViewById(R.id.chat_talk_msg_info_loading_layout_untrans);
			trans_loading = (LinearLayout) view.findViewById(R.id.chat_talk_msg_info_loading_layout);
			imgMsgVoice = (ImageView) view.findViewById(R.id.chat_talk_msg_info_msg_voice);
			txtVoiceNum = (TextView) view.findViewById(R.id.chat_talk_voice_num);
			trans_line3 = view.findViewById(R.id.chat_talk_trans_line_3);
			trans_line4 = view.findViewById(R.id.chat_talk_trans_line_4);
			textView_voice = (TextView) view.findViewById(R.id.chat_talk_msg_info_text_voice_untrans);
			textView_voice_trans = (TextView) view.findViewById(R.id.chat_talk_msg_info_text_voice_trans);
			progressBar_load_voice_trans = (ProgressBar) view.findViewById(R.id.chat_talk_msg_info_trans_loading);
			progressBar_load_voice_untrans = (ProgressBar) view.findViewById(R.id.chat_talk_msg_info_untrans_loading);
			imgView_voice = (ImageView) view.findViewById(R.id.chat_talk_msg_info_msg_voice_untrans);
			deleteCheckBox = (CheckBox) view.findViewById(R.id.chat_talk_delete_checbox);
			imgView_voice_trans = (ImageView) view.findViewById(R.id.chat_talk_msg_info_msg_voice_trans);
		}
	}

	/**
	 * wiatProgressBar is the spinner over the photo during upload or download; callbackProgressBar
	 * is the header send-state progress.
	 */
	private class Photo_ViewHolder {
		View view;
		View imgHeadBox;
		ProgressBar wiatProgressBar;
		ProgressBar callbackProgressBar;
		ImageView imgMsgPhoto;
		AsyncImageView imgHead;
		TextView txtTime;
		View imgSendState;
		TextView textUsername;
		CheckBox deleteCheckBox;

		private Photo_ViewHolder(View view) {
			this.view = view;
			imgHeadBox = view.findViewById(R.id.chat_talk_img_head_box);
			wiatProgressBar = (ProgressBar) view.findViewById(R.id.chat_talk_msg_progressBar);
			callbackProgressBar = (ProgressBar) view.findViewById(R.id.chat_talk_msg_progressBar_callback);
			imgMsgPhoto = (ImageView) view.findViewById(R.id.chat_talk_msg_info_msg_photo);
			imgHead = (AsyncImageView) view.findViewById(R.id.chat_talk_img_head);
			txtTime = (TextView) view.findViewById(R.id.chat_talk_txt_time);
			imgSendState = view.findViewById(R.id.chat_talk_msg_sendsate);
			textUsername = (TextView) view.findViewById(R.id.chat_talk_txt_name);
			deleteCheckBox = (CheckBox) view.findViewById(R.id.chat_talk_delete_checbox);
		}
	}

	/**
	 * text_red and text_alp are the extra prompt lines used by the add-friend and account notices;
	 * the others hold the time and one or two content lines.
	 */
	private class System_ViewHolder {
		TextView text_time;
		TextView text_content;
		TextView text_content2;
		TextView text_red;
		TextView text_alp;

		private System_ViewHolder(View view) {
			text_time = (TextView) view.findViewById(R.id.chat_talk_txt_time);
			text_content = (TextView) view.findViewById(R.id.chat_text_below_box);
			text_content2 = (TextView) view.findViewById(R.id.chat_text_below_box2);
			text_red = (TextView) view.findViewById(R.id.chat_talk_system_red);
			text_alp = (TextView) view.findViewById(R.id.chat_talk_system_alp);
		}
	}

	/**
	 * Has no send-state or delete views, so file rows take part in neither resend nor delete mode.
	 */
	private class File_ViewHolder {
		View view;
		TextView text_time;
		TextView text_filename;
		TextView text_size;
		TextView text_statu;
		AsyncImageView imgHead;
		LinearLayout linearLayout;
		TextView text_username;

		private File_ViewHolder(View view) {
			this.view = view;
			text_time = (TextView) view.findViewById(R.id.chat_main_product_time);
			text_filename = (TextView) view.findViewById(R.id.chat_main_file_name);
			text_size = (TextView) view.findViewById(R.id.chat_main_file_size);
			text_statu = (TextView) view.findViewById(R.id.chat_main_file_statu);
			imgHead = (AsyncImageView) view.findViewById(R.id.chat_talk_img_head);
			linearLayout = (LinearLayout) view.findViewById(R.id.chat_main_file_layout);
			text_username = (TextView) view.findViewById(R.id.chat_main_file_username);
		}
	}

	/**
	 * linearLayout is the product card's clickable area; the price is split over text_prise1 and
	 * text_prise2.
	 */
	private class Product_ViewHolder {
		View view;
		TextView text_time;
		TextView text_name;
		TextView text_prise1;
		TextView text_prise2;
		TextView text_count;
		ImageView image_product;
		LinearLayout linearLayout;

		private Product_ViewHolder(View view) {
			this.view = view;
			text_time = (TextView) view.findViewById(R.id.chat_main_product_time);
			text_name = (TextView) view.findViewById(R.id.chat_main_product_name);
			text_prise1 = (TextView) view.findViewById(R.id.chat_main_product_prise_1);
			text_prise2 = (TextView) view.findViewById(R.id.chat_main_product_prise_2);
			text_count = (TextView) view.findViewById(R.id.chat_main_product_count);
			image_product = (ImageView) view.findViewById(R.id.chat_main_product_img);
			linearLayout = (LinearLayout) view.findViewById(R.id.chat_main_product_layout);
		}
	}
}
