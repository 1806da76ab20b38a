/*
 * One shared instance holds the product chat for the current chat screen. getInstance rebinds it
 * to the screen, the room flag and the partner, and clears any earlier result. init starts an
 * asynchronous request on the io scheduler, and getProductChat returns null until the reply has
 * come back on the main thread.
 */
package com.galritra.activity.chat;

import com.galritra.entity.Login;
import com.galritra.entity.chat.ProductChat;
import com.galritra.net.RestAPI;
import com.galritra.entity.home.ResponseData;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The three-party product chat of a room (buyer, seller, helper): loads it for the room's details.
 */
public class ChatMainTreeChat {

    private static ChatMainTreeChat chatMainTreeChat;
    private ChatMainActivity context;
    private int isRoom;
    private Login fCustomerVo;
    private ProductChat productChat;

    private ChatMainTreeChat(ChatMainActivity context, int isRoom, Login fCustomerVo) {
        this.context = context;
        this.isRoom = isRoom;
        this.fCustomerVo = fCustomerVo;
    }

    public static ChatMainTreeChat getInstance(ChatMainActivity context, int isRoom, Login fCustomerVo) {
        if (chatMainTreeChat == null) {
            chatMainTreeChat = new ChatMainTreeChat(context, isRoom, fCustomerVo);
        } else {
            chatMainTreeChat.context = context;
            chatMainTreeChat.isRoom = isRoom;
            chatMainTreeChat.fCustomerVo = fCustomerVo;
            // Cleared so that a product chat loaded for a previous room is never shown in this
            // one.
            chatMainTreeChat.productChat = null;
        }
        return chatMainTreeChat;
    }

    public void init() {
        // Only room chats with a known partner have a product chat to load; the request sends the
        // partner's uid.
        if (isRoom != 1 || fCustomerVo == null) {
            return;
        }
        RestAPI.getInstance().galriTraService().GetProductChat(fCustomerVo.uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseData<ProductChat>>() {
                    @Override
                    public void call(ResponseData<ProductChat> response) {
                        productChat = response.data;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request is only logged, so the product chat stays null.
                        throwable.printStackTrace();
                    }
                });
    }

    public ProductChat getProductChat() {
        return productChat;
    }

    public void clear(ChatMainActivity context) {
        // Only the screen the instance is bound to may drop it.
        if (chatMainTreeChat != null && chatMainTreeChat.context == context) {
            chatMainTreeChat = null;
        }
    }
}
