/*
 * Handles clicks on the buttons of the chat screen's extra panel. Each button opens another
 * screen, the gallery or the camera, and the host ChatMainActivity receives results through its
 * request codes. One static instance is shared: getInstance creates it or overwrites its activity,
 * chat type, peer and room name, and clear drops it. init must run after the activity's layout
 * exists, because it looks the buttons up there. For a single chat with a non-system peer it also
 * starts an async lookup that decides whether the order button shows. isRoom is 1 for a group chat
 * and 0 for a single chat.
 */
package com.galritra.activity.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galritra.ContactsNewTab;
import com.galritra.R;
import com.galritra.SendFileActivity;
import com.galritra.activity.SendProductActivity;
import com.galritra.activity.silk.SendLuckyPacketActivity;
import com.galritra.activity.silk.SendLuckyPacketChatActivity;
import com.galritra.activity.vote.VoteListActivity;
import com.galritra.activity.web.GalleryMoreActivity;
import com.galritra.app.GalritraCenter;
import com.galritra.entity.Login;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.FeatureFunction;
import com.galritra.hall.HallDetailActivity;
import com.galritra.net.RestAPI;
import com.galritra.util.StringHelper;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 这个类负责处理experView下面的按钮的点击事件
 */
public class ChatMainExper implements View.OnClickListener{
	
	/**
	 * Set only by init; setOrderGone and the getHallId callbacks change its visibility, so init
	 * must run before either.
	 */
	private View mOrderLayout;
    private GalritraCenter center = GalritraCenter.getInstance();
    private ChatMainActivity context;
    private int isRoom;
    private Login fCustomerVo;
    private String mRoomName;
    /**
     * 0 means no hall is known; while it stays 0 the order button is hidden and clicking it does
     * nothing.
     */
    private long hallId;
    
    /**
     * Holds the current activity through context until clear releases it.
     */
    private static ChatMainExper chatMainExper=null;
    
    private ChatMainExper(ChatMainActivity context,int isRoom,Login fCustomerVo,String mRoomName){
    	this.context=context;
    	this.isRoom=isRoom;
    	this.fCustomerVo=fCustomerVo;
    	this.mRoomName=mRoomName;
    }
    
    /**
     * A second call with another activity reuses the old object but replaces all four values, so
     * init must be called again to bind the new activity's buttons.
     */
    public static ChatMainExper getInstance(ChatMainActivity context,int isRoom,Login fCustomerVo,String mRoomName){
    	if(chatMainExper == null){
    		chatMainExper = new ChatMainExper(context, isRoom, fCustomerVo, mRoomName);
    		return chatMainExper;
    	}
    	else{
    		chatMainExper.setContext(context);
    		chatMainExper.setIsRoom(isRoom);
    		chatMainExper.setfCustomerVo(fCustomerVo);
    		chatMainExper.setmRoomName(mRoomName);
    		return chatMainExper;
    	}
    }

	public void setContext(ChatMainActivity context) {
		this.context = context;
	}

	public void setIsRoom(int isRoom) {
		this.isRoom = isRoom;
	}

	public void setfCustomerVo(Login fCustomerVo) {
		this.fCustomerVo = fCustomerVo;
	}

	public void setmRoomName(String mRoomName) {
		this.mRoomName = mRoomName;
	}

	/**
	 * Binds this listener to the panel buttons, then hides the parts not used here. The video
	 * layout becomes INVISIBLE, so it keeps its space; the vote and red-packet layouts become
	 * GONE. The order layout starts GONE in every branch, and only the getHallId response can show
	 * it.
	 */
	public void init(){
	    Button btnPicture = (Button) context.findViewById(R.id.chat_box_expra_btn_picture);
        btnPicture.setOnClickListener(this);
        Button btnCamera = (Button) context.findViewById(R.id.chat_box_expra_btn_camera);
        btnCamera.setOnClickListener(this);
        Button btnFile = (Button) context.findViewById(R.id.chat_box_expra_btn_file);
        btnFile.setOnClickListener(this);
        Button btnLocation = (Button) context.findViewById(R.id.chat_box_expra_btn_location);
        btnLocation.setOnClickListener(this);
        Button btnOrder = (Button) context.findViewById(R.id.chat_box_expra_btn_order);
        mOrderLayout = context.findViewById(R.id.chat_box_expra_btn_order_layout);
        btnOrder.setOnClickListener(this);
        Button btnProduct = (Button) context.findViewById(R.id.chat_box_expra_btn_product);
        btnProduct.setOnClickListener(this);
        Button btnCard = (Button) context.findViewById(R.id.chat_box_expra_btn_card);
        btnCard.setOnClickListener(this);

        RelativeLayout rlVedio = (RelativeLayout) context.findViewById(R.id.chat_box_expra_btn_vedio_layout);
        Button btnVedio = (Button) context.findViewById(R.id.chat_box_expra_btn_vedio);
        rlVedio.setVisibility(View.INVISIBLE);
        btnVedio.setOnClickListener(this);

        Button btnVote = (Button) context.findViewById(R.id.chat_box_expra_btn_vote);
        View vote_voteLayout = context.findViewById(R.id.chat_box_expra_btn_vote_layout);
        btnVote.setOnClickListener(this);
        
        Button btnRedPacket = (Button) context.findViewById(R.id.chat_box_expra_btn_red_pack);
        View vote_redPacketLayout = context.findViewById(R.id.chat_box_expra_btn_red_pack_layout);
        btnRedPacket.setOnClickListener(this);

        if (isRoom == 1) {
            mOrderLayout.setVisibility(View.GONE);
            // 群聊不显示投票
            vote_voteLayout.setVisibility(View.GONE);
        } else {
            vote_voteLayout.setVisibility(View.GONE);

            // fCustomerVo must be non-null for single chats. Only a non-system peer triggers the
            // hall lookup.
            if (!GalritraCenter.getInstance().helper.isSystemUser(fCustomerVo.userID)) {
                mOrderLayout.setVisibility(View.GONE);
                getHallId();
            } else {
                mOrderLayout.setVisibility(View.GONE);
            }
        }

        vote_redPacketLayout.setVisibility(View.GONE);
				
	}

	@Override
	public void onClick(View v) {
		// Picture and camera hide the panel before their result comes back; the file, vote and
		// red-packet branches leave it open.
		int btnId = v.getId();
        if (btnId == R.id.chat_box_expra_btn_picture) {
            getImageFromGallery();
            context.hideExpra();
        } else if (btnId == R.id.chat_box_expra_btn_camera) {
            getImageFromCamera();
            context.hideExpra();
        } else if (btnId == R.id.chat_box_expra_btn_file) {
            Intent intentFile = new Intent(context,
                    SendFileActivity.class);
            // Uses the literal request code 2202, so ChatMainActivity must match it when handling
            // the chosen file.
            context.startActivityForResult(intentFile, 2202);
        } else if (btnId == R.id.chat_box_expra_btn_order) {
            // Acts only in a single chat, and only after getHallId has stored a non-zero id.
            if (isRoom == 0) {
                if (hallId != 0L) {
                    Intent intent = new Intent(context, HallDetailActivity.class);
                    intent.putExtra("hall_id", hallId);
                    context.startActivity(intent);
                    context.hideExpra();
                }
            }
        } else if (btnId == R.id.chat_box_expra_btn_product) {
            // 商品
            if(isRoom == 0){
                // Records the single-chat or group-chat variant of the operation code; the card
                // branch below follows the same 300/400 split.
                center.helper.putOperationToSp("300201");
            }else{
                center.helper.putOperationToSp("400201");
            }
            Intent intentProduct = new Intent(context,
                    SendProductActivity.class);
            // A group sends to the room name and a single chat sends to the peer's uid, both under
            // the key toId.
            if (isRoom == 1) {
                intentProduct.putExtra("toId", mRoomName);
            } else {
                intentProduct.putExtra("toId", fCustomerVo.uid);
            }
            intentProduct.putExtra("isRoom", isRoom);
            context.hideExpra();
            context.startActivity(intentProduct);
        } else if (btnId == R.id.chat_box_expra_btn_card) {
            // 名片
            if(isRoom == 0){
                center.helper.putOperationToSp("300101");
            }else{
                center.helper.putOperationToSp("400101");
            }
            context.hideExpra();
            // With an empty peer uid the panel is still hidden but no screen opens.
            if(!StringHelper.isNullOrEmpty(fCustomerVo.uid)){
                Intent intent = new Intent(context, ContactsNewTab.class);
                intent.putExtra("type", 1);

                intent.putExtra("chatWithUid", fCustomerVo.uid);
                intent.putExtra("isRoom", isRoom);
                context.startActivity(intent);
            }

        }else if(btnId == R.id.chat_box_expra_btn_vote){
            //投票
            Intent it = new Intent(context, VoteListActivity.class);
            // Passes the peer uid under the key roomName.
            it.putExtra("roomName", fCustomerVo.uid);
            context.startActivity(it);

        }else if(btnId == R.id.chat_box_expra_btn_red_pack){
            // 红包
            if (isRoom == 0) {
                Intent it = new Intent(context,SendLuckyPacketChatActivity.class);
                // Both red-packet screens use ChatMainActivity.REQUEST_RED_PACKET, so the result handler can't tell
                // by code alone whether it came from a group or a single chat.
                context.startActivityForResult(it, ChatMainActivity.REQUEST_RED_PACKET);
            } else {
            	// The group variant adds for_chat=true, which the single-chat screen does not
            	// receive.
            	Intent it = new Intent(context, SendLuckyPacketActivity.class).putExtra("for_chat", true);
            	context.startActivityForResult(it, ChatMainActivity.REQUEST_RED_PACKET);
            }
        }
	}
	
	/**
     * select the image from gallery
     */
    private void getImageFromGallery() {
        // Allows up to 9 images; the returnpath flag asks the gallery to return file paths, which
        // arrive under REQUEST_GET_BITMAP.
        Intent intent = new Intent(context, GalleryMoreActivity.class);
        intent.putExtra(
                "OVERVIEWACTIVITY_KEY_IMAGE_COUNT",
                    9);
        intent.putExtra("flag", "returnpath");
        context.startActivityForResult(intent, ChatMainActivity.REQUEST_GET_BITMAP);
    }

    /**
     * select the image from camera
     */
    private void getImageFromCamera() {
        // Targets the stock camera package when it is installed. Otherwise any app that handles
        // ACTION_IMAGE_CAPTURE may answer.
        Intent intentCarmera = new Intent();
        if (context.getPackageManager().getLaunchIntentForPackage(
                "com.android.camera") != null) {
            intentCarmera.setPackage("com.android.camera");
        }
        // The generated file name is stored on the activity, so its result handler can find the
        // photo after the camera returns.
        intentCarmera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // get photo file name
        context.CARMRE_GETNAME = FeatureFunction.getPhotoFileName();

        // judge has direction
        if (FeatureFunction.newFolder(Environment
                .getExternalStorageDirectory() + "/OChat/")) {
            // Runs only if the OChat folder on external storage exists or can be created;
            // otherwise no camera starts, even though the name has already been changed.
            intentCarmera
                    .putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment
                                    .getExternalStorageDirectory()
                                    + "/OChat/",
                                    context.CARMRE_GETNAME)));
            context.startActivityForResult(intentCarmera, ChatMainActivity.REQUEST_GET_IMAGE_BY_CAMERA);
        }
    }
    
    /**
     * Safe to call before init or after the activity is gone: it returns early when either
     * reference is null.
     */
    public void setOrderGone(){
        if (context == null) {
            return;
        }
        if (mOrderLayout == null) {
            return;
        }
        mOrderLayout.setVisibility(View.GONE);
    }
    
    /**
     * Clears the shared static instance, not just this object. For example, an old activity
     * calling clear after a new one has taken over leaves the instance in place, because context
     * no longer matches.
     */
    public void clear(ChatMainActivity acontext) {
		if (chatMainExper != null) {
			if (chatMainExper.context==null||chatMainExper.context == acontext) {
				chatMainExper = null;
			}
		}
	}
    
    /**
     * Runs the request on the io scheduler and delivers the result on the main thread, where the
     * view can be touched. hallId is reset to 0 before the request and stays 0 on an error code or
     * failure, so the order button stays hidden then.
     */
    private void getHallId() {
    	hallId = 0L;
    	RestAPI
				.getInstance()
				.galriTraService()
				.GetHallIDByUid(fCustomerVo.uid)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<ResponseData<Long>>() {
					@Override
					public void call(ResponseData<Long> data) {
						// A code of 0 means success and stores the returned id; any other code
						// shows the server's message and leaves hallId at 0.
						if (data.state.code == 0) {
							hallId = data.data;
						} else {
							context.showToast(data.state.message);
						}
						// Runs after both outcomes, so the button's visibility always follows the
						// latest hallId.
						mOrderLayout.setVisibility(
								hallId != 0 ? View.VISIBLE : View.GONE);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// A failed request shows no toast; the button stays hidden because hallId
						// was reset to 0 at the start.
						mOrderLayout.setVisibility(
								hallId != 0 ? View.VISIBLE : View.GONE);
					}
				});
	}

}
