/*
 * Retrofit declaration of the backend endpoints: login, home and product listings, product details
 * and reviews, rewards, inquiries, the Power pages, store info, the country list, profile edits,
 * cashback, chat, and seller contact lookups. Each method returns an RxJava Single that emits one
 * parsed reply, mostly wrapped in ResponseData<T>, where the type argument says what the data part
 * holds. Paths are relative and resolve against the base URL of the Retrofit instance.
 * @FormUrlEncoded methods send their @Field arguments as a form body, and Retrofit leaves out any
 * @Field argument that is null. @GET methods send @Query arguments in the URL.
 */
package com.galritra.selection.data.network;

import com.da.lon.wang.xlg.bean.AutoLoginBean;
import com.da.lon.wang.xlg.bean.ModifyPhotoBean;
import com.da.lon.wang.xlg.bean.PhoneBean;
import com.galritra.selection.chat.entity.MsgEntity;
import com.galritra.selection.chat.entity.SessionEntity;
import com.galritra.selection.chat.entity.UserEntity;
import com.galritra.selection.chat.entity.WhatsAppEntity;
import com.galritra.selection.data.network.entity.CashBack;
import com.galritra.selection.data.network.entity.CashBackSummary;
import com.galritra.selection.data.network.entity.Elements;
import com.galritra.selection.data.network.entity.HomeInfo;
import com.galritra.selection.data.network.entity.Product;
import com.galritra.selection.data.network.entity.ProductDetail;
import com.galritra.selection.data.network.entity.ResponseData;
import com.galritra.selection.data.network.entity.Reward;
import com.galritra.selection.data.network.entity.SilkHomeInfo;
import com.galritra.selection.data.network.entity.StoreHomeInfo;
import com.galritra.selection.data.network.entity.User;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GalriTraService {

    /**
     * Declares no fields of its own; the header only sets the form content type of this POST.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=utf-8")
    @POST("Login-userapi_20180801")
    Single<ResponseData<User>> autoSignUp();

    /**
     * Logs in with a stored user id and key, and answers with the same User shape as sign-up.
     */
    @FormUrlEncoded
    @POST("Login-autologin")
    Single<ResponseData<User>> autoLogin(
            @Field("user_id") String userId,
            @Field("user_key") String userKey
    );

    /**
     * Page p of the home listing for category cid; the page number goes out as a form field.
     */
    @FormUrlEncoded
    @POST("Index-index")
    Single<ResponseData<HomeInfo>> getCategoriesProducts(
            @Field("cid") String categoryId,
            @Field("p") Integer page);

    /**
     * Sends the single field kk and gets the result back as a plain string.
     */
    @FormUrlEncoded
    @POST("Index-getRate")
    Single<ResponseData<String>> getRate(@Field("kk") String kk);

    /**
     * Details of one product by its number, with id and user_key identifying the caller.
     */
    @FormUrlEncoded
    @POST("Product-details")
    Single<ResponseData<ProductDetail>> getProductDetail(
            @Field("product_number") String productNumber,
            @Field("id") String id,
            @Field("user_key") String userKey);

    /**
     * Seller contact details for one product, sent as URL query values.
     */
    @GET("Conversation-get_seller_whatsapp_number?")
    Single<ResponseData<WhatsAppEntity>> productChatConversation(
            @Query("product_id") String productId,
            @Query("user_id") String userId);

    /**
     * The same lookup, keyed by store instead of product.
     */
    @GET("Conversation-get_seller_whatsapp_number_store?")
    Single<ResponseData<WhatsAppEntity>> storeChatConversation(
            @Query("store_id") String storeId,
            @Query("user_id") String userId);

    /**
     * All conversations of a user; lan and app_name are passed explicitly here as query values.
     */
    @GET("Conversation-get_user_conversation_list")
    Single<ResponseData<List<WhatsAppEntity>>> chatConversationList(
            @Query("user_id") String userId,
            @Query("lan") String lan,
            @Query("app_name") String appName
    );

    /**
     * Neither this call nor getCollection declares a parameter, so they carry no arguments of
     * their own.
     */
    @POST("cartnew-cartcount")
    Single<ResponseData<String>> getCarNumber();

    @POST("Collection-collection")
    Single<ResponseData<String>> getCollection();


    /**
     * Posts a product review. grade is a boxed Integer, so a null grade is left out of the form.
     * imgList is one string field.
     */
    @FormUrlEncoded
    @POST("Product-saveeval")
    Single<ResponseData<String>> addProductComment(
            @Field("id") String id,
            @Field("user_key") String userKey,
            @Field("pid") String pid,
            @Field("product_number") String productNumber,
            @Field("comment_content") String comment,
            @Field("grade") Integer grade,
            @Field("imglist") String imgList,
            @Field("pnum") String pnum
    );

    /**
     * Records an earning for product pid and answers with a Reward.
     */
    @FormUrlEncoded
    @POST("Product-insertearning")
    Single<ResponseData<Reward>> addReward(
            @Field("id") String id,
            @Field("user_key") String userKey,
            @Field("pid") String pid,
            @Field("pnum") String pnum
    );

    /**
     * Unlike most methods, uid and id are ints here, and the reply type is raw ResponseData, so
     * its data part is untyped.
     */
    @FormUrlEncoded
    @POST("Inquiries-toinquiries")
    Single<ResponseData> submitInquiry(
            @Field("uid") int uid,
            @Field("id") int id,
            @Field("product_number") String productNumber,
            @Field("Des") String description,
            @Field("Quantity") String quantity,
            @Field("price") String price
    );

    /**
     * Looks up a signed-in user by an openid value.
     */
    @FormUrlEncoded
    @POST("Login-authsel")
    Single<ResponseData<User>> getSignedInInfo(
            @Field("openid") String openId
    );

    /**
     * Loads the Power home data for the given user id and key.
     */
    @FormUrlEncoded
    @POST("Power-powerin")
    Single<ResponseData<SilkHomeInfo>> getSilkHomeInfo(@Field("id") String id, @Field("user_key") String userKey);

    /**
     * The record to collect is chosen by uuid, and the reply data is plain text.
     */
    @FormUrlEncoded
    @POST("Power-collect")
    Single<ResponseData<String>> receiveSilkProduceRecord( //领取团队收益
                                                           @Field("id") String id,
                                                           @Field("user_key") String userKey,
                                                           @Field("uuid") String uuid);

    /**
     * Product page p for a showtype value, with the items wrapped in Elements.
     */
    @FormUrlEncoded
    @POST("Searchnew-index")
    Single<ResponseData<Elements<Product>>> getProducts(
            @Field("showtype") String showtype,
            @Field("p") Integer page
    );

    /**
     * Sets the form content type by header even though no fields are declared, like autoSignUp.
     */
    @POST("indexnew-storeinfo")
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=utf-8")
    Single<ResponseData<StoreHomeInfo>> getStoreHomeInfo();


    /**
     * Country list, with a PhoneBean as the data part.
     */
    @POST("login-cuntrylist")
    Single<ResponseData<PhoneBean>> getPhone();

    /**
     * The reply uses ModifyPhotoBean around AutoLoginResult rather than ResponseData, so it has a
     * different envelope. The argument named uuid is sent under the key editkey.
     */
    @FormUrlEncoded
    @POST("User-userinfoedit")
    Single<ModifyPhotoBean<AutoLoginBean.AutoLoginResult>> updateUserInfo(
            @Field("sex") String sex,
            @Field("birth_year") String year,
            @Field("birth_month") String month,
            @Field("birth_day") String day,
            @Field("nickname") String name,
            @Field("email") String email,
            @Field("phone") String phone,
            @Field("areacode_no") String areacode_no,
            @Field("editkey") String uuid);

    /**
     * Cashback entries of one member for one month, as a list.
     */
    @GET("UserApi-get_cashback.html")
    Single<ResponseData<List<CashBack>>> cashBackDetail(
            @Query("member_id") String memberId,
            @Query("month") String month
    );

    /**
     * Totals for the same member and month.
     */
    @GET("UserApi-get_cashback_total.html")
    Single<ResponseData<CashBackSummary>> cashBackSummary(
            @Query("member_id") String memberId,
            @Query("month") String month
    );

    /**
     * Asks for a withdrawal; the reply data is an untyped Object.
     */
    @GET("UserApi-withdraw_cashback.html")
    Single<ResponseData<Object>> cashBackWithdraw(
            @Query("member_id") String memberId
    );

    /**
     * One page of chat sessions; here the page number travels as a string.
     */
    @FormUrlEncoded
    @POST("Chat-selectMessageList")
    Single<ResponseData<List<SessionEntity>>> selectMessageList(
            @Field("p") String p
    );

    /**
     * Paged by an int, unlike selectMessageList, which sends p as a string.
     */
    @FormUrlEncoded
    @POST("Chat-selectMessage")
    Single<ResponseData<List<MsgEntity>>> selectMessage(
            @Field("pid") String pid,//商品货号
            @Field("rid") String rid,//房间号
            @Field("store_id") String storeId,//插件独有
            @Field("p") int page,//页数
            @Field("service_member_id") String service_member_id //商家uid
    );

    /**
     * The reply data is untyped, so callers only learn success or failure from the envelope.
     */
    @FormUrlEncoded
    @POST("Chat-sendMessage")
    Single<ResponseData<Object>> sendMessage(
            @Field("message_type") String message_type,//发送消息的类型 1 普通 2 商品
            @Field("rid") String rid,//房间 号
            @Field("message") String message//发送的消息
    );

    /**
     * Members of a chat room, as UserEntity items.
     */
    @FormUrlEncoded
    @POST("Chat-userList")
    Single<ResponseData<List<UserEntity>>> chatUserList(
            @Field("rid") String rid//roomCode
    );



}
