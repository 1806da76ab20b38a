/*
 * Declares the app's backend calls as a Retrofit interface, and Retrofit generates the
 * implementation. Every method is an HTTP POST. Most send URL-encoded form fields. One sends a
 * caller-built JSON body, and one uploads multipart file parts. Every method returns an RxJava 1
 * Observable of ResponseData holding the typed payload, so the Retrofit instance needs an RxJava
 * call adapter, and a request is sent only when the Observable is subscribed. Relative paths
 * resolve against the configured base URL, paths with a leading slash resolve against the host
 * root, and absolute URLs bypass the base entirely. The interface holds no state of its own, so
 * calls share nothing except the server-side records their ids point to.
 */
package com.galritra.net;

import com.galritra.activity.act.ActDetail;
import com.galritra.activity.act.coin.entity.CoinProductDeatil;
import com.galritra.activity.act.entry.LikeProduct;
import com.galritra.activity.act.groupbuy.entity.GroupBuyAdd;
import com.galritra.activity.act.groupbuy.entity.GroupBuyDetail;
import com.galritra.activity.act.trial.entity.ApplyInfo;
import com.galritra.activity.act.trial.entity.TrialProductRecord;
import com.galritra.activity.act.trial.entity.TrialRecord;
import com.galritra.activity.agent.Agent;
import com.galritra.activity.category.CatSimple;
import com.galritra.activity.regist.findpass.entity.FindPassEntity;
import com.galritra.activity.shop.Merchant;
import com.galritra.activity.silk.entity.BasketballRecordListEntity;
import com.galritra.activity.silk.entity.BasketballRulesEntity;
import com.galritra.activity.silk.entity.InvitePacketInfo;
import com.galritra.activity.silk.entity.LuckyPacket;
import com.galritra.activity.silk.entity.MissionSilk;
import com.galritra.activity.silk.entity.PaymentsAddress;
import com.galritra.activity.silk.entity.ReferralDetail;
import com.galritra.activity.silk.entity.ReferralRecordsSummary;
import com.galritra.activity.silk.entity.ReferralUser;
import com.galritra.activity.silk.entity.SilkAPPCategory;
import com.galritra.activity.silk.entity.SilkArticle;
import com.galritra.activity.silk.entity.SilkBuyRecord;
import com.galritra.activity.silk.entity.SilkDetailEntity;
import com.galritra.activity.silk.entity.SilkInviteData;
import com.galritra.activity.silk.entity.SilkPacketLinks;
import com.galritra.activity.silk.entity.SilkProduceRecord;
import com.galritra.activity.silk.entity.SilkRate;
import com.galritra.activity.silk.entity.SilkReceiveResult;
import com.galritra.activity.silk.entity.SilkUser;
import com.galritra.activity.silk.entity.SilkWallet;
import com.galritra.activity.silk.entity.TelegramInfo;
import com.galritra.activity.silk.kyc.KYCEntity;
import com.galritra.activity.silk.pay.SilkPayInfo;
import com.galritra.entity.CateList;
import com.galritra.entity.ChooseHall;
import com.galritra.entity.HelpQuestion;
import com.galritra.entity.Hosts;
import com.galritra.entity.InviteMoneyEntity;
import com.galritra.entity.InviteMoneyState;
import com.galritra.entity.Login;
import com.galritra.entity.MyChooseHall;
import com.galritra.entity.NewSendInfoEntity;
import com.galritra.entity.NewUserInfo;
import com.galritra.entity.ProductDetailEntry;
import com.galritra.entity.RemindUserName;
import com.galritra.entity.Room;
import com.galritra.entity.SuppierEntity;
import com.galritra.entity.TrendHall;
import com.galritra.entity.Trends;
import com.galritra.entity.TrendsMe;
import com.galritra.entity.UserEntity;
import com.galritra.entity.WalletMessageEntity;
import com.galritra.entity.channel.Channel;
import com.galritra.entity.channel.ChannelBuyDeal;
import com.galritra.entity.channel.ChannelDetail;
import com.galritra.entity.channel.ChannelListData;
import com.galritra.entity.channel.ChannelOrder;
import com.galritra.entity.channel.ChannelOrderTread;
import com.galritra.entity.channel.ChannelPrice;
import com.galritra.entity.channel.ChannelShop;
import com.galritra.entity.channel.ChannelShopDetail;
import com.galritra.entity.channel.ChannelShopTrend;
import com.galritra.entity.chat.ChatParentAccount;
import com.galritra.entity.chat.MsgData;
import com.galritra.entity.chat.ProductChat;
import com.galritra.entity.chat.ThreeChatRoom;
import com.galritra.entity.compInfo.CompInfo;
import com.galritra.entity.compInfo.UserInfo;
import com.galritra.entity.compInfo.UserTrend;
import com.galritra.entity.fbo.FBOBillInfo;
import com.galritra.entity.fbo.FBOOperationBehalfInfo;
import com.galritra.entity.fbo.FBOServiceInfo;
import com.galritra.entity.hall.ChannelHall;
import com.galritra.entity.hall.HallAddress;
import com.galritra.entity.hall.HallListEntity;
import com.galritra.entity.hall.HallListStatusEntity;
import com.galritra.entity.hall.HallShopEntity;
import com.galritra.entity.hall.JoinServiceCenter;
import com.galritra.entity.hall.MyNeed;
import com.galritra.entity.hall.OpartyEntity;
import com.galritra.entity.hall.SampleCenterListEntity;
import com.galritra.entity.hall.TrialApplication;
import com.galritra.entity.hall.Unit;
import com.galritra.entity.home.Advertisement;
import com.galritra.entity.home.Advertisement2;
import com.galritra.entity.home.Hall;
import com.galritra.entity.home.MallHomeInfo;
import com.galritra.entity.home.Product;
import com.galritra.entity.home.ResponseData;
import com.galritra.entity.home.ShopingCarEntity;
import com.galritra.entity.mine.wallet.Bank;
import com.galritra.entity.order.Address;
import com.galritra.entity.order.OrderEvaluation;
import com.galritra.entity.order.OrderEvaluationCheck;
import com.galritra.entity.payment.PayBaseEntity;
import com.galritra.entity.payment.PayFirmEntity;
import com.galritra.entity.product.ProductDetail;
import com.galritra.entity.promotion.FlashDeal;
import com.galritra.entity.promotion.GroupActivity;
import com.galritra.entity.promotion.IntegralProduct;
import com.galritra.entity.promotion.MyGroupActivity;
import com.galritra.entity.promotion.RedeemHistory;
import com.galritra.entity.sample.SampleDetail;
import com.galritra.entity.wallet.BankCard;
import com.galritra.entity.wallet.GiftCard;
import com.galritra.entity.wallet.MyScore;
import com.galritra.entity.wallet.OMoneyClientInfo;
import com.galritra.entity.wallet.PaymentResult;
import com.galritra.entity.wallet.ScoreHistory;
import com.galritra.entity.wallet.Transaction;
import com.galritra.entity.wallet.TransactionRecord;
import com.galritra.entity.wallet.UserPaymentConfig;
import com.galritra.entity.wallet.Wallet;
import com.galritra.entity.wallet.WithdrawDetail;
import com.galritra.entity.wallet.Withdrawal;
import com.galritra.order.Order;
import com.galritra.order.OrderConfirmDataItem;
import com.galritra.order.OrderSummary;
import com.galritra.order.PaymentMode;
import com.galritra.order.Reason;
import com.galritra.order.Shipping;
import com.galritra.order.Store;
import com.galritra.order.TakeAddressInfo;
import com.galritra.order.TrialOrderTrend;
import com.galritra.order.UserPayInfo;
import com.galritra.util.RedPacketStatu;
import com.galritra.util.ShareData;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

/**
 * description: retrofit的Get或者Post的API接口
 */
public interface GalriTraService {

    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetMyAccountManager")
    Observable<ResponseData<Agent>> GetMyAccountManager(
            @Field("UserID") String UserID
    );

    /**
     * A four-argument EditUserInfo further down posts to Account/EditUserInfo with the keys
     * Source, UserID, EType and Content. Java picks between the two by argument count, so adding
     * or dropping an argument at a call site quietly switches the server route. This variant's
     * text goes out under the key Contant, exactly as annotated.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/EditUserInfo")
    Observable<ResponseData<Login>> EditUserInfo(
            @Field("Type") String Type,
            @Field("Contant") String Contant,
            @Field("UserID") String UserID
    );

    //用来获取主机地址信息
    @Headers({"Content-Type: application/x-www-form-urlencoded; charset=utf-8"})
    @POST("Common/GetHost")
    Observable<ResponseData<String>> GetHost();

    /**
     * The leading slash makes Retrofit resolve this path against the host root and discard any
     * path segment of the base URL, unlike the relative Common paths. For example, a base ending
     * in /api/ would not put /api into this request. Only the Content-Type header is set, and no
     * fields are sent.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("/Dragon/GetDateTime")
    Observable<ResponseData<String>> GetDateTime();

    /**
     * Like GetDateTime it sends no fields, but its path is relative, so it stays under the base
     * URL's path. Both return the time as a plain String in data, so the caller parses it.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("Common/GetServerDateTime")
    Observable<ResponseData<String>> getWebTime();

    @FormUrlEncoded()
    @POST("Account/GetInviteUserList")
    Observable<ResponseData<ReferralRecordsSummary>> getInviteRecords(
            @Field("UserID") String uid,
            @Field("BeginTime") String beginTime,
            @Field("EndTime") String endTime,
            @Field("Level") int level,
            @Field("InviteUserID") String inviteUserID,
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize
    );

    /**
     * Shares the UserID and Level keys with getInviteRecords but sends no date range or paging.
     * The whole level comes back as a List of ReferralUser.
     */
    @FormUrlEncoded()
    @POST("Account/GetInviteUsersByLevel")
    Observable<ResponseData<List<ReferralUser>>> getInviteUsersByLevel(
            @Field("UserID") String uid,
            @Field("Level") int level
    );

    /**
     * getExtReferralInfo sends the same single UserID field to another Account path and binds
     * ReferralDetail instead of SilkInviteData.
     */
    @FormUrlEncoded()
    @POST("Account/GetReferralInfo")
    Observable<ResponseData<SilkInviteData>> GetReferralInfo(
            @Field("UserID") String userid
    );

    /**
     * Source is a caller-chosen String posted as given. userSignin, getSilkProduceRecords and
     * receiveSilkProduceRecord also send a Source key.
     */
    @FormUrlEncoded()
    @POST("Account/getSilkUserInfo")
    Observable<ResponseData<SilkUser>> getSilkUserInfo(
            @Field("UserID") String uid,
            @Field("Source") String source
    );

    /**
     * Returns a single SilkWallet object yet still sends PageIndex and PageSize. Both are
     * primitive ints and therefore always present in the form.
     */
    @FormUrlEncoded()
    @POST("Recharge/Summary")
    Observable<ResponseData<SilkWallet>> getSilkWalletInfo(
            @Field("UserID") String uid,
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize
    );

    /**
     * 充值SKC上链
     */
    @FormUrlEncoded()
    @POST("Recharge/BuySilk")
    Observable<ResponseData<PaymentsAddress>> buySilkChain(
            @Field("UserID") String uid,
            @Field("DealAmount") String dealAmount,     //金额
            @Field("SilkNum") String silkNum,           //数量
            @Field("CoinType") String silkType,           //kypto种类
            @Field("RealTimePrice") double realTimePrice,//实时汇率
            @Field("PromotionRation") double promotionRation//赠送收益

    );

    /**
     * Identifies the order by PublishID together with the owning UserID. The reply data is a bare
     * Integer, so its meaning is left to the caller.
     */
    @FormUrlEncoded()
    @POST("Recharge/CancelOrder")
    Observable<ResponseData<Integer>> cancelSilkBuyOrder(
            @Field("PublishID") String publishId,
            @Field("UserID") String uid
    );

    /**
     * SKC提币
     */
    @FormUrlEncoded()
    @POST("Recharge/Withdraw")
    Observable<ResponseData<Object>> withdraw(
            @Field("user_id") String uid,
            @Field("WithdrawalAddress") String kyptoAccount,    //提现钱包地址
            @Field("WithdrawalAmount") String drawSKC,          //提现SKC数量
            @Field("CoinType") String kyptoType,
            @Field("ValidCode") String verifyCode               //验证码

    );

    @POST("Recharge/GetSilkRatio")
    Observable<ResponseData<SilkRate>> getSilkRatio();

    /**
     * Only UserID is sent, and the reply data is a single Integer rather than an entity.
     */
    @FormUrlEncoded()
    @POST("DragonSilk/OpenTreasureBox")
    Observable<ResponseData<Integer>> openBox(
            @Field("UserID") String uid
    );

    /**
     * Type and ActivityType are primitive ints, so both are always posted. The Java parameter is
     * called activity, but the wire key is ActivityType.
     */
    @FormUrlEncoded()
    @POST("DragonSilk/AddSilkPowerByActivity")
    Observable<ResponseData<Integer>> addSilkPowerByActivity(
            @Field("UserID") String uid,
            @Field("Type") int type,
            @Field("ActivityType") int activity
    );

    /**
     * Sends the same Source, OnlyCode and UserID triple as GetPacketStatus. The two differ only in
     * path and in reply type, which is an untyped Object here and RedPacketStatu there, so one set
     * of arguments serves both calls.
     */
    @FormUrlEncoded()
    @POST("RedPackage/GetRedPacket")
    Observable<ResponseData<Object>> GetRedPacket(
            @Field("Source") String Source,
            @Field("OnlyCode") String OnlyCode,
            @Field("UserID") String UserID
    );
    /**
     * All three parameters are Strings. If they are reordered, every call site must be updated
     * too, because the compiler cannot catch two swapped Strings.
     */
    @FormUrlEncoded()
    @POST("RedPackage/GetPacketStatus")
    Observable<ResponseData<RedPacketStatu>> GetPacketStatus(
            @Field("Source") String Source,
            @Field("OnlyCode") String OnlyCode,
            @Field("UserID") String UserID
    );
    /**
     * The parameter list is empty and only the form Content-Type header is set, so no fields go
     * out. The reply is a list of Advertisement, a different type from the Advertisement2 list
     * that getAdvertisements returns.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("Common/GetLoginAdInfo")
    Observable<ResponseData<List<Advertisement>>> getLoginAdInfo(
    );
    /**
     * Check the list of DAPP applications under silk
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("SilkApplication/GetApplyList")
    Observable<ResponseData<List<SilkAPPCategory>>> getApplicationList();

    @FormUrlEncoded
    @POST("pay/applyurl")
    Observable<ResponseData<String>> fetchaAmusementUrl(
            @Field("username") String username,
            @Field("url") String url
    );

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("pay/validatepay")
    Observable<ResponseData<SilkPayInfo>> fetchWebPayCode(
            @Body RequestBody body
    );

    /**
     * The wire keys here are the lowercase tid and userid beside a capitalised ValidateCode. Keys
     * are sent with their exact case, and the Java names orderCode, userId and verifyCode never
     * reach the server.
     */
    @FormUrlEncoded
    @POST("pay/userpay")
    Observable<ResponseData<Object>> silkWebPayNow(
            @Field("tid") String orderCode,
            @Field("userid") String userId,
            @Field("ValidateCode") String verifyCode
    );

    /**
     * Posts ten String fields in the order of the signature. Because they share one type, two
     * swapped arguments at a call site still compile and land under the wrong keys. Any null
     * argument is left out of the body.
     */
    @FormUrlEncoded()
    @POST("SilkApplication/SaveApplyInfo")
    Observable<ResponseData<Object>> saveAppApplyInfo(
            @Field("UserID") String UserID,
            @Field("Situation") String Situation,
            @Field("ApplyType") String ApplyType,
            @Field("Contact") String Contact,
            @Field("Phone") String Phone,
            @Field("Email") String Email,
            @Field("Telegram") String Telegram,
            @Field("TeamIntroduce") String TeamIntroduce,
            @Field("ProjectProgress") String ProjectProgress,
            @Field("ProjectIntroduce") String projectIntroduce
    );

    /**
     * Like getSilkRatio, it has no fields and no form annotation, so it sends an empty-bodied
     * POST. The reply is a list of Bank.
     */
    @POST("OmoneyPay/GetBankParams")
    Observable<ResponseData<List<Bank>>> getBankList();

    /**
     * The leading slash anchors this path at the host root rather than under the base URL's path.
     * getUserPaymentConfig, getOMoneyClientInfo and editUserPaymentConfig do the same, while
     * oMoneyPay and the other OmoneyPay calls are relative. Wire keys mix styles, such as
     * real_name and code_business beside FirstName and PostCode, and each must match its
     * annotation exactly.
     */
    @FormUrlEncoded()
    @POST("/OmoneyPay/CreatOMoneyeMerchant")
    Observable<ResponseData<OMoneyClientInfo>> createOMoneyAccount(
            @Field("OEDUserID") String OEDUserID,
            @Field("real_name") String Realname,
            @Field("FirstName") String FirstName,
            @Field("LastName") String LastName,
            @Field("code_business") String CodeBusiness,
            @Field("registered_country") String Country,
            @Field("registered_address") String Address,
            @Field("State") String State,
            @Field("City") String City,
            @Field("PostCode") String PostCode,
            @Field("email") String email,
            @Field("phone") String phone,
            @Field("pay_password") String PayPassword,
            @Field("RepayPassword") String RepayPassword
    );

    /**
     * PayCardID is a boxed Long, so passing null omits that key entirely. PayObjType and
     * PayMethodType are ints and always go out, even when 0. PayGiftCardAmount is a String, so the
     * caller controls its exact decimal text.
     */
    @FormUrlEncoded()
    @POST("OmoneyPay/OmoneyPayment")
    Observable<ResponseData<PaymentResult>> oMoneyPay(
            @Field("PayObjType") int payObjType,
            @Field("PayObjKey") String payObjKey,
            @Field("PayMethodType") int payMethodType,
            @Field("PayCardID") Long payCardId,
            @Field("PayGiftCard") String PayGiftCard,
            @Field("PayGiftCardAmount") String PayGiftCardAmount,
            @Field("PayUserID") String PayUserID
    );

    /**
     * Shares the root-anchored /OmoneyPay prefix with editUserPaymentConfig and binds the reply to
     * UserPaymentConfig.
     */
    @FormUrlEncoded()
    @POST("/OmoneyPay/GetPayUserConfig")
    Observable<ResponseData<UserPaymentConfig>> getUserPaymentConfig(
            @Field("UserID") String UserID
    );

    /**
     * Binds the same OMoneyClientInfo type that createOMoneyAccount returns, so both replies can
     * be handled by one model.
     */
    @FormUrlEncoded()
    @POST("/OmoneyPay/GetOMoneyClientInfo")
    Observable<ResponseData<OMoneyClientInfo>> getOMoneyClientInfo(
            @Field("UserID") String UserID
    );

    /**
     * Looks up one record by the key client_order_id plus UserID. TransactionRecord is also the
     * element type of getTransactions, so a list entry and its detail share one model.
     */
    @FormUrlEncoded()
    @POST("OmoneyPay/TransactionDetail")
    Observable<ResponseData<TransactionRecord>> getTransacationDetail(
            @Field("client_order_id") String orderNo,
            @Field("UserID") String UserID
    );

    /**
     * Wire keys here are lowerCamel (startTime, endTime, pageNumber, pageSize), unlike the
     * PageIndex and PageSize pair most list calls send. Pagination code written for those other
     * calls cannot reuse their key names here. A null type or time bound is omitted from the body.
     */
    @FormUrlEncoded()
    @POST("OmoneyPay/TransactionsList")
    Observable<ResponseData<List<TransactionRecord>>> getTransactions(
            @Field("UserID") String UserID,
            @Field("startTime") String starTime,
            @Field("endTime") String endTime,
            @Field("type") String type,
            @Field("pageNumber") int pageNum,
            @Field("pageSize") int pageSize
    );

    /**
     * Amount is a String, so the caller fixes the decimal text that is sent. OrderType is an int
     * and always posted, and the reply data is a String.
     */
    @FormUrlEncoded()
    @POST("OmoneyPay/CreateOMoneyOrder")
    Observable<ResponseData<String>> createOMoneyOrder(
            @Field("BuyerID") String BuyerID,
            @Field("SupplierID") String SupplierID,
            @Field("Amount") String Amount,
            @Field("Currency") String Currency,
            @Field("OrderType") int OrderType
    );

    /**
     * Silk
     */
    @FormUrlEncoded()
    @POST("CandyActivity/GetCandyActivityList")
    Observable<ResponseData<List<MissionSilk>>> getSilkActivitys(
            @Field("UserID") String UserID,
            @Field("CoinType") String CoinType,
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize
    );

    /**
     * Amount is a float. When no converter factory supplies a string converter, Retrofit formats
     * fields with toString, so 0.5f is sent as 0.5 and 10000000f as 1.0E7 in scientific notation.
     * The reply data is a Float.
     */
    @FormUrlEncoded()
    @POST("CandyActivity/AddCandyAmountByActivity")
    Observable<ResponseData<Float>> complateMission(
            @Field("UserID") String UserID,
            @Field("CoinType") String CoinType,
            @Field("ActivityType") int ActivityType,
            @Field("Amount") float Amount
    );

    /**
     * IsReceive takes the int receiveState, so that filter is always sent. A null Token or Source
     * is dropped from the form. receiveSilkProduceRecord is the call here that takes a
     * SilkProduceRecordID together with the same Source key.
     */
    @FormUrlEncoded()
    @POST("CandyActivity/GetSilkProductRecord")
    Observable<ResponseData<List<SilkProduceRecord>>> getSilkProduceRecords(
            @Field("UserID") String UserID,
            @Field("Token") String Token,
            @Field("IsReceive") int receiveState,
            @Field("Source") String Source,
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize
    );

    /**
     * Get a list of silk holder rankings
     */
    @FormUrlEncoded()
    @POST("Account/GetSilkUserList")
    Observable<ResponseData<List<SilkUser>>> getSilkPowerRanking(
            @Field("SortType") String CoinType,
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize,
            @Field("Source") String Source
    );

    /**
     * Takes the same eight parameters, in the same order and with the same wire keys, as
     * getSilkPowerDetails; only the path differs. BeginTime goes out capitalised while endTime
     * goes out lowercase, exactly as annotated.
     */
    @FormUrlEncoded()
    @POST("Recharge/GetWalletInOutRecordList")
    Observable<ResponseData<List<SilkDetailEntity>>> getSilkDetails(
            @Field("UserID") String UserID,
            @Field("Type") int Type,
            @Field("ActivityType") int activityType,
            @Field("SortDate") String sortDate,
            @Field("BeginTime") String BeginTime,
            @Field("endTime") String endTime,
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize
    );

    /**
     * Type and ActivityType are ints, so a filter value of 0 is still posted rather than left out.
     * Only the String parameters can be dropped, by passing null.
     */
    @FormUrlEncoded()
    @POST("CandyActivity/GetPowerDetailList")
    Observable<ResponseData<List<SilkDetailEntity>>> getSilkPowerDetails(
            @Field("UserID") String UserID,
            @Field("Type") int Type,
            @Field("ActivityType") int activityType,
            @Field("SortDate") String sortDate,
            @Field("BeginTime") String BeginTime,
            @Field("endTime") String endTime,
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize
    );

    /**
     * Identifies the record only by its id and Source, with no UserID field, and binds the reply
     * to SilkReceiveResult.
     */
    @FormUrlEncoded()
    @POST("CandyActivity/ReceiveSilkProduce")
    Observable<ResponseData<SilkReceiveResult>> receiveSilkProduceRecord(
            @Field("SilkProduceRecordID") String SilkProduceRecordID,
            @Field("Source") String Source
    );

    /**
     * The reply data is a single Integer for the given user.
     */
    @FormUrlEncoded()
    @POST("CandyActivity/GetUnCompletePowerTask")
    Observable<ResponseData<Integer>> getUnCompletePowerTask(
            @Field("UserID") String UserID
    );

    /**
     * Obtain the list of database contents，The only difference is GroupKey
     */
    @FormUrlEncoded()
    @POST("OrderAbout/GetContextList")
    Observable<ResponseData<List<Reason>>> getReasons(
            @Field("GroupKey") String GroupKey
    );

    /**
     * ReasonID is an int and always posted. getReasons is the call here that returns Reason
     * entries for a GroupKey. A null Note leaves that key out of the body.
     */
    @FormUrlEncoded()
    @POST("OrderAbout/CancelOrder")
    Observable<ResponseData<Object>> cancelOrder(
            @Field("UserID") String UserID,
            @Field("OrderID") String OrderID,
            @Field("ReasonID") int reasonID,
            @Field("Note") String Note
    );

    /**
     * Sends the same UserID and Source pair as getSilkUserInfo. The reply data is a Float.
     */
    @FormUrlEncoded()
    @POST("Account/UserSignIn")
    Observable<ResponseData<Float>> userSignin(
            @Field("UserID") String UserID,
            @Field("Source") String Source
    );

    /**
     * Carries no user identifier at all, only the paging ints PageIndex and PageSize.
     */
    @FormUrlEncoded()
    @POST("Recharge/GetArticleList")
    Observable<ResponseData<List<SilkArticle>>> getArticles(
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize
    );

    /**
     * Combines UserID with the paging ints, and each element of the reply binds to SilkBuyRecord.
     */
    @FormUrlEncoded()
    @POST("Recharge/GetSkcPublishList")
    Observable<ResponseData<List<SilkBuyRecord>>> fetchBuyRecords(
            @Field("UserID") String UserID,
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize
    );

    @FormUrlEncoded()
    @POST("Account/GetExtReferralInfo")
    Observable<ResponseData<ReferralDetail>> getExtReferralInfo(
            @Field("UserID") String UserID
    );

    /**
     * The keys phone, zone and source are lowercase, while Token and AppVision are capitalised.
     * Each is posted exactly as annotated, and the reply data is a String.
     */
    @FormUrlEncoded()
    @POST("Service/SMSSendMsgSanto")
    Observable<ResponseData<String>> SMSSendMsgSanto(
            @Field("phone") String phone,
            @Field("zone") String zone,
            @Field("source") String source,
            @Field("Token") String Token,
            @Field("AppVision") String AppVision
    );

    /**
     * The path is relative, so it sits under the base URL. Both uid and action are Strings posted
     * as given, and the reply is a list of Room.
     */
    @FormUrlEncoded()
    @POST("dinodirect/user/Index")
    Observable<ResponseData<List<Room>>> getRoomDetail(
            @Field("uid") String uid,
            @Field("action") String action
    );

    @FormUrlEncoded()
    @POST("https://api.chat.example/Chart-api")
    Observable<ResponseData<Login>> findUserByName(
            @Field("action") String action,
            @Field("userName") String userName,
            @Field("belongTO") String belongTO,
            @Field("uid") String uid,
            @Field("userType") String userType
    );

    /**
     * The action value here travels as a query string inside the URL, and content goes in the form
     * body. The other calls to this host put action in the form instead.
     */
    @FormUrlEncoded()
    @POST("https://api.chat.example/Chart-api/?action=savebook")
    Observable<ResponseData<String>> saveBookInfo(
            @Field("content") String content
    );

    /**
     * Because the URL is shared with four other methods, the action String passed here is the only
     * part of the request that picks the operation.
     */
    @FormUrlEncoded()
    @POST("https://api.chat.example/Chart-api")
    Observable<ResponseData<Login>> findUserByUid(
            @Field("action") String action,
            @Field("findUid") String findUid,
            @Field("uid") String uid
    );

    /**
     * The signature puts action last, unlike findUserByUid where it comes first. Call sites must
     * follow each method's own parameter order.
     */
    @FormUrlEncoded()
    @POST("https://api.chat.example/Chart-api")
    Observable<ResponseData<Object>> exitRoom(
            @Field("roomID") String roomID,
            @Field("uid") String uid,
            @Field("action") String action
    );

    @FormUrlEncoded()
    @POST("https://api.chat.example/Chart-api")
    Observable<ResponseData<Object>> agreeFriend(
            @Field("fuid") String fuid,
            @Field("uid") String uid,
            @Field("action") String action
    );

    /**
     * Posts uid and action to the shared address, and the reply data is a plain String.
     */
    @FormUrlEncoded()
    @POST("https://api.chat.example/Chart-api")
    Observable<ResponseData<String>> getAppChatLang(
            @Field("uid") String uid,
            @Field("action") String action
    );

    /**
     * Posts to the same Recharge/GetSilkRatio path as getSilkRatio, with the same empty body. Only
     * the declared reply type differs: data is parsed as a list of SilkAPPCategory here and as
     * SilkRate there.
     */
    @POST("Recharge/GetSilkRatio")
    Observable<ResponseData<List<SilkAPPCategory>>> fetchSilkRatio();

    /**
     * Sets only the form Content-Type header and sends no fields. The reply is a list of
     * TelegramInfo.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded; charset=utf-8"})
    @POST("Common/GetContactInfo")
    Observable<ResponseData<List<TelegramInfo>>> fetchTeletgramGroup();

    /**
     * Distribute
     */
    @FormUrlEncoded()
    @POST("BussinessAbout/PublishDynamic")
    Observable<ResponseData<Object>> PublishDynamic(
            @Field("UserID") String UserID,
            @Field("Content") String Content,
            @Field("ImgUrl") String ImgUrl
    );


    /**
     * Five String ids go into one form, and any null id is left out of the body. The reply binds
     * to ThreeChatRoom.
     */
    @FormUrlEncoded()
    @POST("ChatAbout/CreateThreeProductChat")
    Observable<ResponseData<ThreeChatRoom>> CreateThreeProductChat(
            @Field("ProductID") String ProductID,
            @Field("BuyerID") String BuyerID,
            @Field("SalerID") String SalerID,
            @Field("RoomID") String RoomID,
            @Field("SupplierID") String SupplierID
    );


    /**
     * Every field, including isGroupChat, totalCount and beginDateStamp, is a String, so the
     * caller formats flags and numbers. The path's first segment differs in letter case from the
     * one getRoomDetail uses, and it is sent exactly as written.
     */
    @FormUrlEncoded()
    @POST("DinoDirect/ChatLogs/GetMyChatContent")
    Observable<ResponseData<MsgData>> GetMyChatContent(
            @Field("curId") String curId,
            @Field("otherId") String otherId,
            @Field("isGroupChat") String isGroupChat,
            @Field("totalCount") String totalCount,
            @Field("beginDateStamp") String beginDateStamp
    );

    /**
     * Sends the same RoomID-only request as GetThreeProductChat, to a different path. Both bind
     * the reply to ProductChat.
     */
    @FormUrlEncoded()
    @POST("ChatAbout/GetProductChat")
    Observable<ResponseData<ProductChat>> GetProductChat(
            @Field("RoomID") String RoomID
    );

    /**
     * Returns an Integer count for the same UserID that the paged GetDynamicInfoAboutMe list below
     * takes.
     */
    @FormUrlEncoded()
    @POST("BussinessAbout/GetDynamicInfoAboutMeCount")
    Observable<ResponseData<Integer>> GetDynamicInfoAboutMeCount(
            @Field("UserID") String UserID
    );

    /**
     * Paging values are Strings here, so the caller converts numbers, for example
     * String.valueOf(1). A null would drop the key rather than send 0.
     */
    @FormUrlEncoded()
    @POST("BussinessAbout/GetHistorySigel")
    Observable<ResponseData<List<Trends>>> GetHistorySigel(
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * Status is a String, so how the like state is encoded is up to the caller.
     */
    @FormUrlEncoded()
    @POST("BussinessAbout/LikeClikDynamic")
    Observable<ResponseData<Object>> LikeClikDynamic(
            @Field("DynamicID") String DynamicID,
            @Field("UserID") String UserID,
            @Field("Status") String Status
    );

    /**
     * A null ReplyUserID omits that key. The reply is a Trends object, the same type
     * GetDynamicDetailByID returns and GetHistorySigel lists.
     */
    @FormUrlEncoded()
    @POST("BussinessAbout/SaveTalkingDynamic")
    Observable<ResponseData<Trends>> SaveTalkingDynamic(
            @Field("DynamicID") String DynamicID,
            @Field("UserID") String UserID,
            @Field("ReplyUserID") String ReplyUserID,
            @Field("Content") String Content
    );

    @FormUrlEncoded()
    @POST("BussinessAbout/GetDynamicDetailByID")
    Observable<ResponseData<Trends>> GetDynamicDetailByID(
            @Field("DynamicID") String DynamicID
    );

    /**
     * The reply data is a Boolean for the given UserID.
     */
    @FormUrlEncoded()
    @POST("BussinessAbout/GetUserIspush")
    Observable<ResponseData<Boolean>> GetUserIspush(
            @Field("UserID") String UserID
    );

    /**
     * Pages with String PageIndex and PageSize, and its elements bind to TrendsMe.
     */
    @FormUrlEncoded()
    @POST("BussinessAbout/GetDynamicInfoAboutMe")
    Observable<ResponseData<List<TrendsMe>>> GetDynamicInfoAboutMe(
            @Field("UserID") String UserID,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * Coordinates travel as Strings, so the caller sets their precision. UserID, a lowercase uid
     * and fuid are all posted as separate keys.
     */
    @FormUrlEncoded()
    @POST("BussinessAbout/GetHallIDByUserID")
    Observable<ResponseData<TrendHall>> GetHallIDByUserID(
            @Field("UserID") String UserID,
            @Field("Longitude") String Longitude,
            @Field("Latitude") String Latitude,
            @Field("fuid") String fuid,
            @Field("uid") String uid
    );

    /**
     * T Simply represents deleting distribution
     */
    @FormUrlEncoded()
    @POST("BussinessAbout/DeleteDynamic")
    Observable<ResponseData<Object>> DeleteDynamic(
            @Field("DynamicID") String DynamicID,
            @Field("UserID") String UserID
    );

    /**
     * Shopping cart
     */
    @FormUrlEncoded()
    @POST("OrderAbout/AddTrolley")
    Observable<ResponseData<Object>> AddTrolley(
            @Field("UserID") String UserID,
            @Field("HallProductID") String HallProductID,
            @Field("HallID") String HallID,
            @Field("Count") String Count,
            @Field("StoreID") String StoreID
    );

    /**
     * Takes only UserID, with no item list. DeleteTrolleyList narrows the removal to a
     * TrolleyIDList instead.
     */
    @FormUrlEncoded()
    @POST("OrderAbout/ClearTrolley")
    Observable<ResponseData<Object>> ClearTrolley(
            @Field("UserID") String UserID
    );

    /**
     * TrolleyIDList is a single String, so several ids must be joined into one value by the
     * caller. Retrofit repeats a key only for arrays or Iterables, not for a String.
     */
    @FormUrlEncoded()
    @POST("OrderAbout/DeleteTrolleyList")
    Observable<ResponseData<Object>> DeleteTrolleyList(
            @Field("UserID") String UserID,
            @Field("TrolleyIDList") String TrolleyIDList
    );

    /**
     * Count is a String, not a number. EditAreadyTrolleyCount under VersionsBuyerFive sends the
     * same three keys in the same order.
     */
    @FormUrlEncoded()
    @POST("OrderAbout/EditTrolleyCount")
    Observable<ResponseData<Object>> EditTrolleyCount(
            @Field("UserID") String UserID,
            @Field("TrolleyID") String TrolleyID,
            @Field("Count") String Count
    );

    /**
     * Binds ShopingCarEntity, as do GetBuyNowTrolleyList and GetTrolleyListFastBuy. One model
     * therefore backs every cart listing.
     */
    @FormUrlEncoded()
    @POST("OrderAbout/GetTrolleyList")
    Observable<ResponseData<ShopingCarEntity>> GetTrolleyList(
            @Field("UserID") String UserID
    );

    /**
     * Sends the same UserID and TrolleyIDList pair as DeleteTrolleyList and
     * SettlementAredyVerification, so one joined id string fits each of them.
     */
    @FormUrlEncoded()
    @POST("OrderAbout/SettlementVerification")
    Observable<ResponseData<Object>> SettlementVerification(
            @Field("UserID") String UserID,
            @Field("TrolleyIDList") String TrolleyIDList
    );

    /**
     * The reply data is a Boolean for the user's cart.
     */
    @FormUrlEncoded()
    @POST("OrderAbout/GetIsExsitInTrolley")
    Observable<ResponseData<Boolean>> GetIsExsitInTrolley(
            @Field("UserID") String UserID
    );

    /**
     * OrderList is a single String field. getOrderAmounts sends the same UserID and OrderList keys
     * and returns a list of OrderConfirmDataItem.
     */
    @FormUrlEncoded()
    @POST("OrderAbout/CreateOrder")
    Observable<ResponseData<Object>> CreateOrder(
            @Field("UserID") String UserID,
            @Field("OrderList") String OrderList
    );

    @FormUrlEncoded()
    @POST("OrderAbout/GetOrderAmounts")
    Observable<ResponseData<List<OrderConfirmDataItem>>> getOrderAmounts(
            @Field("UserID") String UserID,
            @Field("OrderList") String OrderList
    );

    /**
     * HallProductID and Count are primitive longs, so they are always sent and formatted as plain
     * integers; 3L, for example, goes out as 3. The single OrderConfirmDataItem reply matches the
     * element type of getOrderAmounts.
     */
    @FormUrlEncoded()
    @POST("OrderAbout/GetHallProductAmounts")
    Observable<ResponseData<OrderConfirmDataItem>> getHallProductAmounts(
            @Field("UserID") String UserID,
            @Field("HallProductID") long HallProductID,
            @Field("Count") long Count
    );

    @FormUrlEncoded()
    @POST("OrderAbout/ComFirmInquireOrder")
    Observable<ResponseData<Object>> comfirmOrder(
            @Field("UserID") String UserID,
            @Field("OrderID") String OrderID
    );

    /**
     * OwnUserID and ToUserID name the two parties. The count comes back as a String, not an
     * Integer, so it needs parsing before any arithmetic.
     */
    @FormUrlEncoded()
    @POST("OrderAbout/GetDoingCount")
    Observable<ResponseData<String>> getDoingCount(
            @Field("OwnUserID") String OwnUserID,
            @Field("ToUserID") String ToUserID
    );

    /**
     * PayVoucher is posted as one String value alongside the order and user ids.
     */
    @FormUrlEncoded()
    @POST("OrderAbout/SavePayVoucher")
    Observable<ResponseData<Object>> savePayVoucher(
            @Field("UserID") String UserID,
            @Field("OrderID") String OrderID,
            @Field("PayVoucher") String PayVoucher
    );

    /**
     * HallProductID, Count and ProductStoreID are primitive longs, and OrderGetType and TakeHallID
     * are ints. All five are therefore always posted, so an unused pickup hall still goes out as
     * some number such as 0, while a null AddressID is simply omitted.
     */
    @FormUrlEncoded()
    @POST("OrderAbout/CreateIwishOrder")
    Observable<ResponseData<Object>> recordYourRequirement(
            @Field("UserID") String UserID,
            @Field("HallProductID") long HallProductID,
            @Field("Count") long Count,
            @Field("ProductStoreID") long ProductStoreID,
            @Field("OrderGetType") int OrderGetType,
            @Field("AddressID") String AddressID,
            @Field("TakeHallID") int TakeHallID
    );

    /**
     * The reply is a List of Address for the given user.
     */
    @FormUrlEncoded()
    @POST("OrderAbout/GetShippingAddressList")
    Observable<ResponseData<List<Address>>> getShippingAddressList(
            @Field("UserID") String UserID
    );

    /**
     * Sends only AddressID, without a UserID field, unlike setDefaultShippingAddress and
     * updateShippingAddress, which send both.
     */
    @FormUrlEncoded()
    @POST("OrderAbout/DeleteShippingAddress")
    Observable<ResponseData<Object>> deleteShippingAddress(
            @Field("AddressID") String AddressID
    );

    @FormUrlEncoded()
    @POST("OrderAbout/SetDefaultShippingAddress")
    Observable<ResponseData<Object>> setDefaultShippingAddress(
            @Field("UserID") String UserID,
            @Field("AddressID") String AddressID
    );

    /**
     * IsDefault is an int and always posted. A null AddressID leaves that key out, and every other
     * field is a String posted as given.
     */
    @FormUrlEncoded()
    @POST("OrderAbout/UpdateShippingAddress")
    Observable<ResponseData<Object>> updateShippingAddress(
            @Field("UserID") String UserID,
            @Field("AddressID") String AddressID,
            @Field("Name") String Name,
            @Field("CountryCode") String CountryCode,
            @Field("Country") String Country,
            @Field("Phone") String Phone,
            @Field("State") String State,
            @Field("City") String City,
            @Field("Address") String Address,
            @Field("PostCode") String PostCode,
            @Field("IsDefault") int IsDefault
    );


    /**
     * CateIDs is one String, so several category ids must be joined by the caller.
     * GetMyAttentionCategory returns the user's list as CatSimple entries.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/AddMyAttentionCategory")
    Observable<ResponseData<Object>> AddMyAttentionCategory(
            @Field("UserID") String UserID,
            @Field("CateIDs") String CateIDs
    );

    /**
     * Content is a single free-form String. ChatNowCreateOrder, createOrder and createOrders also
     * carry a Content key.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/AddSpuTrolley")
    Observable<ResponseData<Object>> AddSpuTrolley(
            @Field("HallProductID") String HallProductID,
            @Field("UserID") String UserID,
            @Field("Content") String Content
    );

    /**
     * Every id here is a String, including ShippingMethodID, whereas createOrder takes
     * ShippingMethodID as a boxed Long.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/ChatNowCreateOrder")
    Observable<ResponseData<Object>> ChatNowCreateOrder(
            @Field("HallProductID") String HallProductID,
            @Field("ShippingMethodID") String ShippingMethodID,
            @Field("AddressID") String AddressID,
            @Field("UserID") String UserID,
            @Field("Content") String Content
    );

    /**
     * changeType is posted under a lowercase-led key and, as an int, is always present. The reply
     * carries no typed payload.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/ChangeSetTradePassword")
    Observable<ResponseData<Object>> changeWalletPassword(
            @Field("UserID") String UserID,
            @Field("OldPassword") String OldPassword,
            @Field("NewPassword") String NewPassword,
            @Field("changeType") int changeType
    );

    /**
     * StoreID, ShippingMethodID and HallProductID are boxed Longs: null omits the key, and a value
     * such as 42L is sent as 42. OrderGetType is an int and always posted. The reply is a single
     * String, whereas createOrders returns a list of Strings.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/CreateBuyNowOrder")
    Observable<ResponseData<String>> createOrder(
            @Field("UserID") String UserID,
            @Field("OrderGetType") int OrderGetType,
            @Field("AddressID") String AddressID,
            @Field("StoreID") Long StoreID,
            @Field("ShippingMethodID") Long ShippingMethodID,
            @Field("Note") String Note,
            @Field("HallProductID") Long HallProductID,
            @Field("Content") String Content
    );

    /**
     * Posts only UserID and Content. CreateOrderByTrolley sends the same two keys to another path
     * and also returns List of String.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/CreateBuyNowOrderByTrolley")
    Observable<ResponseData<List<String>>> createOrders(
            @Field("UserID") String UserID,
            @Field("Content") String Content
    );

    /**
     * Keyed by OrderNo, the same key that getEvaluateOrderProductInfo and getProductEvaluateInfo
     * take.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/CreateProductEvaluate")
    Observable<ResponseData<Object>> createProductEvaluate(
            @Field("OrderNo") String OrderNo,
            @Field("UserID") String UserID,
            @Field("Content") String Content
    );

    @FormUrlEncoded()
    @POST("VersionsBuyerFive/CreateSunOrderByTrolley")
    Observable<ResponseData<List<String>>> CreateOrderByTrolley(
            @Field("UserID") String UserID,
            @Field("Content") String Content
    );

    /**
     * Identifies the order by OrderID together with UserID, and the payload is left untyped.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/DeleteOrder")
    Observable<ResponseData<Object>> deleteOrder(
            @Field("UserID") String UserID,
            @Field("OrderID") String OrderID
    );

    @FormUrlEncoded()
    @POST("VersionsBuyerFive/EditAreadyTrolleyCount")
    Observable<ResponseData<Object>> EditAreadyTrolleyCount(
            @Field("UserID") String UserID,
            @Field("TrolleyID") String TrolleyID,
            @Field("Count") String Count
    );

    /**
     * The Java parameter Type is posted under the key EType, so this method never sends a field
     * named Type. See the three-argument overload for the other route.
     */
    @FormUrlEncoded()
    @POST("Account/EditUserInfo")
    Observable<ResponseData<Login>> EditUserInfo(
            @Field("Source") String Source,
            @Field("UserID") String UserID,
            @Field("EType") String Type,
            @Field("Content") String Content
    );

    /**
     * Content and Type together form the lookup, and the reply data is a String.
     */
    @FormUrlEncoded()
    @POST("Account/ExistsUser")
    Observable<ResponseData<String>> ExistsUser(
            @Field("Content") String Content,
            @Field("Type") String Type
    );

    /**
     * Bank
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetBankInfo")
    Observable<ResponseData<BankCard>> getBankCardInfo(
            @Field("UserID") String userId
    );

    /**
     * All six values are Strings posted under their annotated keys, and any null one is left out.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/SaveBankInfo")
    Observable<ResponseData<Object>> saveBankInfo(
            @Field("UserID") String UserID,
            @Field("CardholderName") String CardholderName,
            @Field("BankName") String BankName,
            @Field("BankCard") String BankCard,
            @Field("CountryCode") String CountryCode,
            @Field("SWIFTID") String SWIFTID
    );

    /**
     * Same keys as GetTrolleyCount, in UserID then HallID order, and the reply binds to
     * ShopingCarEntity.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetBuyNowTrolleyList")
    Observable<ResponseData<ShopingCarEntity>> GetBuyNowTrolleyList(
            @Field("UserID") String UserID,
            @Field("HallID") String HallID
    );

    /**
     * The Java parameter orderNo is sent under the key OrderID. getOrders returns elements of the
     * same Order type.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetBuyOrderInfo")
    Observable<ResponseData<Order>> getOrderDetail(
            @Field("OrderID") String orderNo
    );

    /**
     * OrderStatus, PageIndex and PageSize are ints and always sent. A null KeyWords drops the
     * search key.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetBuyOrderList")
    Observable<ResponseData<List<Order>>> getOrders(
            @Field("UserID") String UserID,
            @Field("KeyWords") String KeyWords,
            @Field("OrderStatus") int OrderStatus,
            @Field("PageIndex") int PageIndex,
            @Field("PageSize") int PageSize
    );

    /**
     * UserType is an int, so it is always sent, and the reply is a list of OrderSummary.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetBuyOrderStatusCountList")
    Observable<ResponseData<List<OrderSummary>>> getOrderSummary(
            @Field("UserID") String UserID,
            @Field("UserType") int UserType
    );

    /**
     * Sends the same single OrderNo key as getProductEvaluateInfo. This one binds OrderEvaluation,
     * the other OrderEvaluationCheck.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetEvaluateOrderProductInfo")
    Observable<ResponseData<List<OrderEvaluation>>> getEvaluateOrderProductInfo(
            @Field("OrderNo") String OrderNo
    );

    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetProductEvaluateInfo")
    Observable<ResponseData<List<OrderEvaluationCheck>>> getProductEvaluateInfo(
            @Field("OrderNo") String OrderNo
    );

    /**
     * Sets only the form Content-Type header, and the reply is a plain list of Strings.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("VersionsBuyerFive/GetHotKeyWords")
    Observable<ResponseData<List<String>>> GetHotKeyWords();


    /**
     * Type and Order are int filters and always sent, 0 included. Only StartTime and EndTime can
     * be left out, by passing null.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetIntegralDetail")
    Observable<ResponseData<List<ScoreHistory>>> getScoreHistories(
            @Field("UserID") String UserID,
            @Field("StartTime") String StartTime,
            @Field("EndTime") String EndTime,
            @Field("Type") int Type,
            @Field("Order") int Order,
            @Field("PageIndex") int PageIndex,
            @Field("PageSize") int PageSize
    );

    /**
     * GetMyScore further down is a different method with a capital G; it posts to
     * Service/GetMyScore and returns a String. Java names are case-sensitive, so the two never
     * clash.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetIntegralMain")
    Observable<ResponseData<MyScore>> getMyScore(
            @Field("UserID") String UserID
    );

    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetMyAttentionCategory")
    Observable<ResponseData<List<CatSimple>>> GetMyAttentionCategory(
            @Field("UserID") String UserID
    );

    /**
     * Sends the same UserID and OrderIDs keys as getPaymentModes but binds a List of PaymentMode
     * rather than one PayBaseEntity.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetMyPayList")
    Observable<ResponseData<List<PaymentMode>>> getMyPaymentModes(
            @Field("UserID") String UserID,
            @Field("OrderIDs") String OrderIDs
    );

    /**
     * OrderIDs is one String, so several orders must be joined by the caller before this call.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetPayMethodList")
    Observable<ResponseData<PayBaseEntity>> getPaymentModes(
            @Field("UserID") String UserID,
            @Field("OrderIDs") String OrderIDs
    );

    /**
     * The reply data is a Wallet for the given UserID.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetMyWallet")
    Observable<ResponseData<Wallet>> getMyWallet(
            @Field("UserID") String UserID
    );

    /**
     * The Java parameter pageNum is sent as PageIndex. getTransactions, by contrast, uses
     * pageNumber on the wire.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetMyWalletDetail")
    Observable<ResponseData<List<Transaction>>> getMyWalletTransactions(
            @Field("UserID") String UserID,
            @Field("PageIndex") int pageNum,
            @Field("PageSize") int pageSize
    );

    /**
     * Uses the same paging shape as getMyWalletTransactions, and its elements bind to Withdrawal,
     * the type saveWithdrawalInfo also returns.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetCashInfoList")
    Observable<ResponseData<List<Withdrawal>>> getMyWalletWithdrawals(
            @Field("UserID") String UserID,
            @Field("PageIndex") int pageNum,
            @Field("PageSize") int pageSize
    );

    /**
     * Takes a RechargeInfoID together with UserID and binds the reply to WithdrawDetail.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetRechargeInfoDetail")
    Observable<ResponseData<WithdrawDetail>> GetRechargeInfoDetail(
            @Field("UserID") String UserID,
            @Field("RechargeInfoID") String RechargeInfoID
    );

    /**
     * The reply data is an Integer for the UserID and HallID pair.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetTrolleyCount")
    Observable<ResponseData<Integer>> GetTrolleyCount(
            @Field("UserID") String UserID,
            @Field("HallID") String HallID
    );

    /**
     * Posts to VersionsBuyerFive/GetTrolleyList with HallID before UserID. It is separate from the
     * OrderAbout/GetTrolleyList path used by GetTrolleyList, though both bind ShopingCarEntity.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetTrolleyList")
    Observable<ResponseData<ShopingCarEntity>> GetTrolleyListFastBuy(
            @Field("HallID") String HallID,
            @Field("UserID") String UserID
    );

    /**
     * The reply data is a String, not a MyScore object.
     */
    @FormUrlEncoded()
    @POST("Service/GetMyScore")
    Observable<ResponseData<String>> GetMyScore(
            @Field("UserID") String UserID
    );

    /**
     * Reads a UserPayInfo. updateUserPayInfo posts that model's fields one by one under UserID.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetUserPayInfo")
    Observable<ResponseData<UserPayInfo>> getUserPayInfo(
            @Field("UserID") String UserID
    );

    /**
     * Sends the same two keys as walletPayForOrders; only the path differs.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/PayTransferOrder")
    Observable<ResponseData<Object>> transferPayForOrders(
            @Field("UserID") String UserID,
            @Field("OrderIDs") String OrderIDs
    );

    @FormUrlEncoded()
    @POST("VersionsBuyerFive/PayWalletOrder")
    Observable<ResponseData<Object>> walletPayForOrders(
            @Field("UserID") String UserID,
            @Field("OrderIDs") String OrderIDs
    );

    /**
     * Sends the same PayID and PaymentMethod keys as confirmRechargePayment under a different path
     * prefix, and both bind PayFirmEntity.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/ComFirmNewPayMent")
    Observable<ResponseData<PayFirmEntity>> confirmOrderPayment(
            @Field("PayID") String PayID,
            @Field("PaymentMethod") String PaymentMethod
    );

    @FormUrlEncoded()
    @POST("PayAbout/ComFirmPursePayMent")
    Observable<ResponseData<PayFirmEntity>> confirmRechargePayment(
            @Field("PayID") String PayID,
            @Field("PaymentMethod") String PaymentMethod
    );

    /**
     * Money is a float, converted with toString when no converter factory supplies a string
     * converter; 25.5f goes out as 25.5 and 10000000f as 1.0E7. The reply is the PayBaseEntity
     * type that getPaymentModes also returns.
     */
    @FormUrlEncoded()
    @POST("PayAbout/AddMoneyInMyPurse")
    Observable<ResponseData<PayBaseEntity>> rechargeMyWallet(
            @Field("UserID") String UserID,
            @Field("Money") float Money
    );

    /**
     * The reply data is an Integer for the UserID and OrderID pair.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/ComFirmReceipt")
    Observable<ResponseData<Integer>> confirmReceipt(
            @Field("UserID") String UserID,
            @Field("OrderID") String OrderID
    );

    /**
     * The Java parameter CurrencyCode is posted as Currency. ListProduct is one String, so the
     * product list must be serialized into it by the caller. getShippingByAddressID sends the
     * first three keys without ListProduct.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/getShippingMethodByAdressAndProduct")
    Observable<ResponseData<List<Shipping>>> getShippingByAddressAndProduct(
            @Field("UserID") String UserID,
            @Field("AddressID") String AddressID,
            @Field("Currency") String CurrencyCode,
            @Field("ListProduct") String ListProduct
    );

    @FormUrlEncoded()
    @POST("VersionsBuyerFive/getShippingMethodByAdressID")
    Observable<ResponseData<List<Shipping>>> getShippingByAddressID(
            @Field("UserID") String UserID,
            @Field("AddressID") String AddressID,
            @Field("Currency") String CurrencyCode
    );

    /**
     * Sends the same three keys as GetHallProductDetails, but to a VersionsBuyerFive path, and
     * binds ProductDetail instead of ProductDetailEntry.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetHallProductDetails")
    Observable<ResponseData<ProductDetail>> GetHallProductDetailsBuyer(
            @Field("HallProductID") String HallProductID,
            @Field("UserID") String UserID,
            @Field("HallID") String HallID
    );

    /**
     * HallID is a boxed Long. A null HallID leaves the form with no fields at all.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/GetStoreInfo")
    Observable<ResponseData<List<Store>>> getStore(
            @Field("HallID") Long hallId
    );

    /**
     * All ten values are Strings. editUserPaymentConfig takes the same key set but orders Address
     * before Zip, where this method puts Zip first.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/UpdateUserPayInfo")
    Observable<ResponseData<Object>> updateUserPayInfo(
            @Field("UserID") String UserID,
            @Field("FirstName") String FirstName,
            @Field("LastName") String LastName,
            @Field("Country") String Country,
            @Field("State") String State,
            @Field("City") String City,
            @Field("Zip") String Zip,
            @Field("Address") String Address,
            @Field("Email") String Email,
            @Field("Phone") String Phone
    );

    /**
     * RechargeCount is a float sent via toString, so 100.25f is posted as 100.25. BankInfoID is a
     * primitive long and always present.
     */
    @FormUrlEncoded()
    @POST("VersionsBuyerFive/SaveCashInfo")
    Observable<ResponseData<Withdrawal>> saveWithdrawalInfo(
            @Field("UserID") String UserID,
            @Field("CurrencyType") String CurrencyType,
            @Field("RechargeCount") float RechargeCount,
            @Field("BankInfoID") long BankInfoID
    );

    @FormUrlEncoded()
    @POST("VersionsBuyerFive/SettlementAredyVerification")
    Observable<ResponseData<Object>> SettlementAredyVerification(
            @Field("UserID") String UserID,
            @Field("TrolleyIDList") String TrolleyIDList
    );

    /**
     * The part name smuggles in a filename: Retrofit writes it into form-data; name="file";
     * filename="image.jpeg". Because the parameter is a varargs array, each RequestBody becomes
     * its own part under that identical header, so files are told apart only by order. The reply
     * lists one String per upload.
     */
    @Multipart
    @POST("Common/UploadMultipleFiles")
    Observable<ResponseData<List<String>>> UploadMultipleFiles(@Part("file\"; filename=\"image.jpeg\"") RequestBody... files);


    @POST("Common/GetUrlList")
    Observable<ResponseData<List<Hosts>>> GetUrlList();

    /**
     * Takes the join record's ID, the same key GetMyJoinHallInfo sends.
     */
    @FormUrlEncoded()
    @POST("HallAbout/CancelJoinHallInfo")
    Observable<ResponseData<String>> CancelJoinHallInfo(
            @Field("ID") String ID
    );

    /**
     * The key is sent as Uid with that exact casing, and the reply data is a Long.
     */
    @FormUrlEncoded()
    @POST("HallAbout/GetHallIDByUid")
    Observable<ResponseData<Long>> GetHallIDByUid(
            @Field("Uid") String Uid
    );

    /**
     * Every value, including coordinates and paging numbers, is a String. The caller therefore
     * fixes their text, and any null drops that key.
     */
    @FormUrlEncoded()
    @POST("HallAbout/GetHallListInfo")
    Observable<ResponseData<List<ChooseHall>>> GetHallListInfo(
            @Field("ShopType") String ShopType,
            @Field("Longitude") String Longitude,
            @Field("Latitude") String Latitude,
            @Field("UserID") String UserID,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * Sends only UserID. getMyHallListInfo adds Status and String paging for the same user.
     */
    @FormUrlEncoded()
    @POST("HallAbout/GetMyHallListInfoByUserID")
    Observable<ResponseData<List<Hall>>> GetMyHallListInfoByUserID(
            @Field("UserID") String UserID
    );

    @FormUrlEncoded()
    @POST("HallAbout/GetMyJoinHallInfo")
    Observable<ResponseData<MyChooseHall>> GetMyJoinHallInfo(
            @Field("ID") String ID
    );

    /**
     * Shares the String PageIndex and PageSize convention of the HallAbout list calls, and any
     * null value drops its key.
     */
    @FormUrlEncoded()
    @POST("HallAbout/GetSearchHallAllProduct")
    Observable<ResponseData<List<Product>>> GetSearchHallAllProduct(
            @Field("HallID") String HallID,
            @Field("KeyWords") String KeyWords,
            @Field("Sort") String Sort,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    @FormUrlEncoded()
    @POST("HallAbout/GetSearchHallInfo")
    Observable<ResponseData<List<Hall>>> GetSearchHallInfo(
            @Field("HallID") String HallID,
            @Field("KeyWords") String KeyWords,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * Keys are sent exactly as annotated, such as Mobiel and ShopAdress. Renaming the Java
     * parameters changes nothing on the wire, but editing the annotation text would.
     */
    @FormUrlEncoded()
    @POST("HallAbout/ApplicationTojoin")
    Observable<ResponseData<Object>> ApplicationTojoin(
            @Field("UserID") String UserID,
            @Field("ShopType") String ShopType,
            @Field("JoinID") String JoinID,
            @Field("RealName") String RealName,
            @Field("Mobiel") String Mobiel,
            @Field("Email") String Email,
            @Field("ShopImg") String ShopImg,
            @Field("ShopAdress") String ShopAdress,
            @Field("ShopSize") String ShopSize
    );

    /**
     * Pairs UserID with HallProductID, and the payload is left untyped.
     */
    @FormUrlEncoded()
    @POST("HallAbout/SetArrivalreminder")
    Observable<ResponseData<Object>> SetArrivalreminder(
            @Field("UserID") String UserID,
            @Field("HallProductID") String HallProductID
    );

    /**
     * IsCollect is an int flag here, while SetCollectProduct passes IsCollect as a String. Both
     * end up as text, so 1 and "1" produce the same body.
     */
    @FormUrlEncoded()
    @POST("HallAbout/SetCollectHall")
    Observable<ResponseData<Object>> favouriteHall(
            @Field("UserID") String UserID,
            @Field("HallID") long HallID,
            @Field("IsCollect") int IsCollect
    );

    /**
     * HallID is a primitive long here, so callers cannot omit it. In getHallAllProductByCategory
     * HallID is a boxed Long and is dropped when null.
     */
    @FormUrlEncoded()
    @POST("HallAbout/GetHallAllProduct")
    Observable<ResponseData<List<Product>>> getHallAllProduct(
            @Field("HallID") long HallID,
            @Field("PageIndex") int PageIndex,
            @Field("PageSize") int PageSize,
            @Field("Type") int Type
    );

    /**
     * OrderStock and RecommendedValue are ints and always posted. KeyWords and CateID are Strings
     * that vanish from the body when null.
     */
    @FormUrlEncoded()
    @POST("HallAbout/GetHallAllProductByCategory")
    Observable<ResponseData<List<Product>>> getHallAllProductByCategory(
            @Field("KeyWords") String KeyWords,
            @Field("HallID") Long HallID,
            @Field("CateID") String CateID,
            @Field("OrderStock") int OrderStock,
            @Field("RecommendedValue") int RecommendedValue,
            @Field("PageIndex") int PageIndex,
            @Field("PageSize") int PageSize
    );

    /**
     * getMarketDetail sends the same UserID and HallID pair, with HallID first, and also binds
     * Hall.
     */
    @FormUrlEncoded()
    @POST("HallAbout/GetHallInfo")
    Observable<ResponseData<Hall>> getHallInfo(
            @Field("UserID") String UserID,
            @Field("HallID") long HallID
    );

    /**
     * Paging values are Strings here, and elements bind to Hall.
     */
    @FormUrlEncoded()
    @POST("HallAbout/GetMyCollectHall")
    Observable<ResponseData<List<Hall>>> getMyCollectHall(
            @Field("UserID") String UserID,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * Status is a String filter, and a null Status drops that key.
     */
    @FormUrlEncoded()
    @POST("HallAbout/GetMyHallListInfo")
    Observable<ResponseData<List<Hall>>> getMyHallListInfo(
            @Field("UserID") String UserID,
            @Field("Status") String Status,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * Returns one HallListStatusEntity for the user rather than a list.
     */
    @FormUrlEncoded()
    @POST("HallAbout/GetMyHallListStatus")
    Observable<ResponseData<HallListStatusEntity>> getMyHallListStatus(
            @Field("UserID") String UserID
    );

    /**
     * Keyed by ProductID with String paging, and elements bind to ChooseHall.
     */
    @FormUrlEncoded()
    @POST("HallAbout/GetMyShopProductHall")
    Observable<ResponseData<List<ChooseHall>>> getMyShopProductHall(
            @Field("ProductID") String ProductID,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * KeyWords, CountryName, Type and String paging match searchProduct's keys; this call adds
     * Longitude and Latitude.
     */
    @FormUrlEncoded()
    @POST("HallAbout/SearchHallList")
    Observable<ResponseData<List<Hall>>> searchHallList(
            @Field("KeyWords") String KeyWords,
            @Field("CountryName") String CountryName,
            @Field("Type") String Type,
            @Field("Longitude") String Longitude,
            @Field("Latitude") String Latitude,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * NeedID is a primitive long, always sent. getMyNeedProductDetail returns the nested
     * MyNeed.NeedProduct type.
     */
    @FormUrlEncoded()
    @POST("NeedAbout/GetMyNeedDetailInfo")
    Observable<ResponseData<MyNeed>> getMyNeedDetail(
            @Field("UserID") String userId,
            @Field("NeedID") long needId
    );

    /**
     * NeedProductID is a primitive long and the reply binds to the nested type MyNeed.NeedProduct.
     */
    @FormUrlEncoded()
    @POST("NeedAbout/GetMyNeedProductDetailInfo")
    Observable<ResponseData<MyNeed.NeedProduct>> getMyNeedProductDetail(
            @Field("UserID") String userId,
            @Field("NeedProductID") long needProductId
    );

    /**
     * Pages a user's needs with int PageIndex and PageSize, and elements bind to MyNeed.
     */
    @FormUrlEncoded()
    @POST("NeedAbout/GetMyNeedListInfo")
    Observable<ResponseData<List<MyNeed>>> getMyNeeds(
            @Field("UserID") String userId,
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize
    );

    /**
     * BuyCount is a boxed Integer and ExpectPrice a boxed Double, so a null leaves either one out
     * instead of sending 0. A Double of 12.5 is sent as 12.5.
     */
    @FormUrlEncoded()
    @POST("NeedAbout/SaveNeedProductInfo")
    Observable<ResponseData<Object>> postProductNeed(
            @Field("UserID") String userId,
            @Field("ProductName") String productName,
            @Field("CatID") String catId,
            @Field("Descript") String descript,
            @Field("Email") String mail,
            @Field("ProductUnitCode") String unitCode,
            @Field("Currency") String currency,
            @Field("BuyCount") Integer count,
            @Field("ExpectPrice") Double price,
            @Field("Mobile") String mobile
    );

    /**
     * Sets only the form Content-Type header. Its list and the one from getCurrencyUnits both use
     * the Unit element type.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded; charset=utf-8"})
    @POST("NeedAbout/GetNeedProdcutUnitList")
    Observable<ResponseData<List<Unit>>> getNeedProductUnits();

    @Headers({"Content-Type: application/x-www-form-urlencoded; charset=utf-8"})
    @POST("NeedAbout/GetCurrencyList")
    Observable<ResponseData<List<Unit>>> getCurrencyUnits();

    /**
     * HallID is a String here, and the reply is a list of HallAddress.
     */
    @FormUrlEncoded()
    @POST("OrderAbout/GetHallAdress")
    Observable<ResponseData<List<HallAddress>>> GetHallAdress(
            @Field("HallID") String HallID
    );

    /**
     * The single key is No, and the reply lists ChannelOrderTread entries.
     */
    @FormUrlEncoded()
    @POST("OrderAbout/GetSendStockRecordFBOinfo")
    Observable<ResponseData<List<ChannelOrderTread>>> GetSendStockRecordFBOinfo(
            @Field("No") String No
    );

    /**
     * UserID with String paging, and elements bind to ChannelOrder.
     */
    @FormUrlEncoded()
    @POST("OrderAbout/GetSupplierSendStockRecord")
    Observable<ResponseData<List<ChannelOrder>>> GetSupplierSendStockRecord(
            @Field("UserID") String UserID,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * The reply is a list of CateList for the given user.
     */
    @FormUrlEncoded()
    @POST("ProductAbout/GetUserCateList")
    Observable<ResponseData<List<CateList>>> GetUserCateList(
            @Field("UserID") String UserID
    );

    /**
     * IsCollect is a String here, and the reply data is a Boolean.
     */
    @FormUrlEncoded()
    @POST("ProductAbout/SetCollectProduct")
    Observable<ResponseData<Boolean>> SetCollectProduct(
            @Field("UserID") String UserID,
            @Field("HallProductID") String HallProductID,
            @Field("IsCollect") String IsCollect
    );

    /**
     * Posts the TrolleyIDList key that the cart calls use, so it takes the same joined id string.
     */
    @FormUrlEncoded()
    @POST("ProductAbout/SetCollectProductList")
    Observable<ResponseData<Object>> SetCollectProductList(
            @Field("UserID") String UserID,
            @Field("TrolleyIDList") String TrolleyIDList
    );

    /**
     * Binds ProductDetailEntry, the same type GetHallProductDetails returns.
     */
    @FormUrlEncoded()
    @POST("ProductAbout/GetProductDetailByID")
    Observable<ResponseData<ProductDetailEntry>> GetProductDetailByID(
            @Field("UserID") String UserID,
            @Field("ProductID") String ProductID
    );

    /**
     * UserID with String paging, and elements bind to the home Product type.
     */
    @FormUrlEncoded()
    @POST("ProductAbout/GetMyCollectProduct")
    Observable<ResponseData<List<Product>>> getMyCollectProduct(
            @Field("UserID") String UserID,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * Sends the same three keys as GetHallProductDetailsBuyer, in the same order, but binds
     * ProductDetailEntry.
     */
    @FormUrlEncoded()
    @POST("ProductAbout/GetHallProductDetails")
    Observable<ResponseData<ProductDetailEntry>> GetHallProductDetails(
            @Field("HallProductID") String HallProductID,
            @Field("UserID") String UserID,
            @Field("HallID") String HallID
    );

    /**
     * The Java Cid is posted as lowercase cid, the same key SaveIwishInfo sends. KeyWords,
     * CountryName, Type and paging match searchHallList.
     */
    @FormUrlEncoded()
    @POST("ProductAbout/SearchProduct")
    Observable<ResponseData<List<Product>>> searchProduct(
            @Field("KeyWords") String KeyWords,
            @Field("CountryName") String CountryName,
            @Field("cid") String Cid,
            @Field("Type") String Type,
            @Field("Sort") String Sort,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * The reply binds to ChatParentAccount.
     */
    @FormUrlEncoded()
    @POST("SupplierAbout/GetParentSupplier")
    Observable<ResponseData<ChatParentAccount>> GetParentSupplier(
            @Field("UserID") String UserID
    );

    /**
     * Sends the same three lowercase keys as GetSupplierDetailBySupIDAddNewCate but binds CompInfo
     * instead of NewUserInfo.
     */
    @FormUrlEncoded()
    @POST("SupplierAbout/GetSupplierInfo")
    Observable<ResponseData<CompInfo>> GetSupplierInfo(
            @Field("supplierid") String supplierid,
            @Field("ownuserid") String ownuserid,
            @Field("username") String username
    );

    /**
     * Takes HallProductID plus BuyerID, the same pair SetProductChat sends, and both bind
     * ProductChat.
     */
    @FormUrlEncoded()
    @POST("ChatAbout/GetProductChatByBuyerAndProduct")
    Observable<ResponseData<ProductChat>> GetProductChatByBuyerAndProduct(
            @Field("HallProductID") String HallProductID,
            @Field("BuyerID") String BuyerID
    );

    /**
     * Swaps HallProductID for HallID but otherwise mirrors SetProductChat.
     */
    @FormUrlEncoded()
    @POST("ChatAbout/SetHallChat")
    Observable<ResponseData<ProductChat>> SetHallChat(
            @Field("HallID") String HallID,
            @Field("BuyerID") String BuyerID
    );

    @FormUrlEncoded()
    @POST("ChatAbout/SetProductChat")
    Observable<ResponseData<ProductChat>> SetProductChat(
            @Field("HallProductID") String HallProductID,
            @Field("BuyerID") String BuyerID
    );

    /**
     * The key type is lowercase and sent exactly so, beside RoomID and SupplierID.
     */
    @FormUrlEncoded()
    @POST("ChatAbout/ThreeProductChatGagInterface")
    Observable<ResponseData<Object>> ThreeProductChatGagInterface(
            @Field("RoomID") String RoomID,
            @Field("type") String type,
            @Field("SupplierID") String SupplierID
    );

    /**
     * Keyed by RoomID alone and binds ProductChat, like GetProductChat.
     */
    @FormUrlEncoded()
    @POST("ChatAbout/GetThreeProductChat")
    Observable<ResponseData<ProductChat>> GetThreeProductChat(
            @Field("RoomID") String RoomID
    );

    /**
     * Sends only the record ID, and the payload is left untyped.
     */
    @FormUrlEncoded()
    @POST("Channel/CancelChannelShop")
    Observable<ResponseData<Object>> cancelChannelHall(
            @Field("ID") String ID
    );

    /**
     * DealList is one String, so the caller serializes every deal into it.
     */
    @FormUrlEncoded()
    @POST("Channel/CreateChannelOrder")
    Observable<ResponseData<Object>> CreateChannelOrder(
            @Field("UserID") String UserID,
            @Field("DealList") String DealList
    );

    /**
     * SalesVolume and Acreage are boxed Floats: null omits them, and otherwise they go through
     * toString, so 120.5f is sent as 120.5. CheckType is an int and always posted. editChannelHall
     * posts the same shop fields keyed by ID but without UserID, CheckType, CircleID and ShopID.
     */
    @FormUrlEncoded()
    @POST("Channel/CreateChannelShopCheck")
    Observable<ResponseData<Object>> createChannelHall(
            @Field("UserID") String UserID,
            @Field("CheckType") int CheckType,
            @Field("CircleID") String CircleID,
            @Field("ShopID") String ShopID,
            @Field("Img") String Img,
            @Field("Name") String Name,
            @Field("CateIDs") String CateIDs,
            @Field("Country") String Country,
            @Field("State") String State,
            @Field("Address") String Address,
            @Field("Contact") String Contact,
            @Field("Tel") String Tel,
            @Field("Email") String Email,
            @Field("Content") String Content,
            @Field("SalesVolume") Float SalesVolume,
            @Field("Acreage") Float Acreage,
            @Field("BusinessTime") String BusinessTime,
            @Field("Businesslicense") String Businesslicense
    );

    /**
     * Images go under the key Imgs as one String, and SourceType is an int that is always posted.
     */
    @FormUrlEncoded()
    @POST("Channel/CreateChannelShopDynamicByOrder")
    Observable<ResponseData<Object>> createChannelShopTrendByOrder(
            @Field("OrderID") String OrderID,
            @Field("UserID") String UserID,
            @Field("Imgs") String Imgs,
            @Field("Content") String Content,
            @Field("SourceType") int SourceType
    );

    /**
     * This call uses the key Img, singular, whereas createChannelShopTrendByOrder uses Imgs.
     */
    @FormUrlEncoded()
    @POST("Channel/CreateChannelShopDynamicList")
    Observable<ResponseData<Object>> CreateChannelShopDynamicList(
            @Field("UserID") String UserID,
            @Field("ShopID") String ShopID,
            @Field("Content") String Content,
            @Field("Img") String Img
    );

    /**
     * Posts to Channel/DeleteDynamic, not the BussinessAbout/DeleteDynamic path used by
     * DeleteDynamic, and sends only ID.
     */
    @FormUrlEncoded()
    @POST("Channel/DeleteDynamic")
    Observable<ResponseData<Object>> deleteTrialOrderTrend(
            @Field("ID") String ID
    );

    /**
     * SalesVolume and Acreage follow the same null and float rules as in createChannelHall.
     */
    @FormUrlEncoded()
    @POST("Channel/EditChannelShopCheck")
    Observable<ResponseData<Object>> editChannelHall(
            @Field("ID") String ID,
            @Field("Img") String Img,
            @Field("Name") String Name,
            @Field("CateIDs") String CateIDs,
            @Field("Country") String Country,
            @Field("State") String State,
            @Field("Address") String Address,
            @Field("Contact") String Contact,
            @Field("Tel") String Tel,
            @Field("Email") String Email,
            @Field("Content") String Content,
            @Field("SalesVolume") Float SalesVolume,
            @Field("Acreage") Float Acreage,
            @Field("BusinessTime") String BusinessTime,
            @Field("Businesslicense") String Businesslicense
    );

    /**
     * Sends HallID and UserID, and the reply binds to Channel.
     */
    @FormUrlEncoded()
    @POST("Channel/GetChannelCircleInfoByHallID")
    Observable<ResponseData<Channel>> GetChannelCircleInfoByHallID(
            @Field("HallID") String HallID,
            @Field("UserID") String UserID
    );

    /**
     * Elements bind to ChannelBuyDeal.
     */
    @FormUrlEncoded()
    @POST("Channel/GetChannelOrderListByUserID")
    Observable<ResponseData<List<ChannelBuyDeal>>> GetChannelOrderListByUserID(
            @Field("UserID") String UserID,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * Sets only the form Content-Type header, and the reply is a list of ChannelPrice.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("Channel/GetChannelSeatPriceList")
    Observable<ResponseData<List<ChannelPrice>>> GetChannelSeatPriceList();

    /**
     * Keyed by ShopID like GetChannelShopInfo, but on a different path, returning ChannelDetail.
     */
    @FormUrlEncoded()
    @POST("Channel/GetChannelShopDetail")
    Observable<ResponseData<ChannelDetail>> GetChannelShopDetail(
            @Field("ShopID") String ShopID
    );

    /**
     * getChannelHallDetail posts to this same path with the same key but binds ChannelHall instead
     * of ChannelShopDetail.
     */
    @FormUrlEncoded()
    @POST("Channel/GetChannelShopInfo")
    Observable<ResponseData<ChannelShopDetail>> GetChannelShopInfo(
            @Field("ShopID") String ShopID
    );

    /**
     * Same request as GetChannelShopInfo; only the reply model differs.
     */
    @FormUrlEncoded()
    @POST("Channel/GetChannelShopInfo")
    Observable<ResponseData<ChannelHall>> getChannelHallDetail(
            @Field("ShopID") String ShopID
    );

    /**
     * The key is spelled CricleID here and sent that way, while GetChannelShopListByCircleID sends
     * CircleID.
     */
    @FormUrlEncoded()
    @POST("Channel/GetChannelShopList")
    Observable<ResponseData<List<ChannelShop>>> GetChannelShopList(
            @Field("CricleID") String CricleID,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * CateIDs and SortType are Strings, and a null drops either from the body.
     */
    @FormUrlEncoded()
    @POST("Channel/GetChannelShopListByCircleID")
    Observable<ResponseData<List<ChannelListData>>> GetChannelShopListByCircleID(
            @Field("CircleID") String CircleID,
            @Field("CateIDs") String CateIDs,
            @Field("SortType") String SortType,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * Elements bind to ChannelShopTrend, the type GetMyChannelShopDynamicList also returns.
     */
    @FormUrlEncoded()
    @POST("Channel/GetChannelShopListBySupplierID")
    Observable<ResponseData<List<ChannelShopTrend>>> GetChannelShopListBySupplierID(
            @Field("UserID") String UserID,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * getChannelHalls posts to this same path with int paging and binds ChannelHall. Here paging
     * is String and elements bind to ChannelShop.
     */
    @FormUrlEncoded()
    @POST("Channel/GetChannelShopListByUserID")
    Observable<ResponseData<List<ChannelShop>>> GetChannelShopListByUserID(
            @Field("UserID") String UserID,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * Int PageIndex and PageSize are always sent, whereas the String variant can omit them when
     * null.
     */
    @FormUrlEncoded()
    @POST("Channel/GetChannelShopListByUserID")
    Observable<ResponseData<List<ChannelHall>>> getChannelHalls(
            @Field("UserID") String UserID,
            @Field("PageIndex") int PageIndex,
            @Field("PageSize") int PageSize
    );

    /**
     * Keyed by ShopID with String paging.
     */
    @FormUrlEncoded()
    @POST("Channel/GetMyChannelShopDynamicList")
    Observable<ResponseData<List<ChannelShopTrend>>> GetMyChannelShopDynamicList(
            @Field("ShopID") String ShopID,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * Sends no HallID. It filters by CateIDs and a lowercase longitude, latitude and distance, all
     * of them Strings.
     */
    @FormUrlEncoded()
    @POST("Channel/GetShopListByHallID")
    Observable<ResponseData<List<Merchant>>> GetShopListByHallID(
            @Field("CateIDs") String CateIDs,
            @Field("longitude") String longitude,
            @Field("latitude") String latitude,
            @Field("distance") String distance,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * Elements bind to UserTrend.
     */
    @FormUrlEncoded()
    @POST("Channel/GetSupplierChannelShopDynamicList")
    Observable<ResponseData<List<UserTrend>>> GetSupplierChannelShopDynamicList(
            @Field("UserID") String UserID,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * The reply uses the nested type ChannelDetail.SupplierListEntity.
     */
    @FormUrlEncoded()
    @POST("Channel/GetSupplierListByChannelShopID")
    Observable<ResponseData<List<ChannelDetail.SupplierListEntity>>> GetSupplierListByChannelShopID(
            @Field("ShopID") String ShopID,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * Elements bind to TrialApplication, the type getTrialApplicationDetail returns for one ID.
     */
    @FormUrlEncoded()
    @POST("Channel/GetMyShopCheckList")
    Observable<ResponseData<List<TrialApplication>>> getMyTrialApplications(
            @Field("UserID") String UserID,
            @Field("PageIndex") int PageIndex,
            @Field("PageSize") int PageSize
    );

    @FormUrlEncoded()
    @POST("Channel/GetMyChannelShopDetail")
    Observable<ResponseData<TrialApplication>> getTrialApplicationDetail(
            @Field("ID") String ID
    );

    /**
     * Keyed by OrderID, the key createChannelShopTrendByOrder also sends.
     */
    @FormUrlEncoded()
    @POST("Channel/GetOrderDynamicList")
    Observable<ResponseData<List<TrialOrderTrend>>> getTrialOrderTrends(
            @Field("OrderID") String OrderID
    );

    /**
     * Sends the same four keys in the same order as GetTrialProductDetails, and both bind
     * ProductDetail.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetChannelShopStatus")
    Observable<ResponseData<ProductDetail>> GetChannelShopStatus(
            @Field("HallProductID") String HallProductID,
            @Field("ProductStockSKU") String ProductStockSKU,
            @Field("HallID") String HallID,
            @Field("UserID") String UserID
    );

    /**
     * hallID is a primitive long, so it is always sent as plain digits.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetHallByHallID")
    Observable<ResponseData<Hall>> getMarketDetail(
            @Field("HallID") long hallID,
            @Field("UserID") String UserID
    );

    /**
     * getHallsInMarket adds a HallID taken from marketId to this same user and paging set.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetAllHall")
    Observable<ResponseData<List<Hall>>> getHalls(
            @Field("UserID") String UserID,
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize
    );

    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetAllHallByPHallID")
    Observable<ResponseData<List<Hall>>> getHallsInMarket(
            @Field("HallID") long marketId,
            @Field("UserID") String UserID,
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize
    );

    /**
     * marketId is posted as HallID, a primitive long, with int paging, matching getFlashDeals.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GroupPurchaseActivityIndex")
    Observable<ResponseData<List<GroupActivity>>> getGroupActivities(
            @Field("HallID") long marketId,
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize
    );

    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetProductSeckillList")
    Observable<ResponseData<List<FlashDeal>>> getFlashDeals(
            @Field("HallID") long marketId,
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize
    );

    /**
     * HallID is a String here, while getGroupActivities takes a long. Both end up as the same text
     * on the wire.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetIntegralProductList")
    Observable<ResponseData<List<IntegralProduct>>> getintegralproductlist(
            @Field("HallID") String HallID,
            @Field("PageIndex") int PageIndex,
            @Field("PageSize") int PageSize
    );

    /**
     * ProductID, UserID and HallID are all Strings, and the reply binds CoinProductDeatil.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetIntegralProductDetail")
    Observable<ResponseData<CoinProductDeatil>> GetIntegralProductDetail(
            @Field("ProductID") String ProductID,
            @Field("UserID") String UserID,
            @Field("HallID") String HallID
    );

    /**
     * cateId and hallId are primitive longs, so neither can be omitted.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetRecommendProduct")
    Observable<ResponseData<List<Product>>> getRecommendProducts(
            @Field("CateID") long cateId,
            @Field("HallID") long hallId,
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize
    );

    /**
     * Sends only HallID from marketId, and the reply is one MallHomeInfo.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetMallIndexInfo")
    Observable<ResponseData<MallHomeInfo>> getMallIndexInfo(
            @Field("HallID") long marketId
    );

    /**
     * Int paging always sent, and elements bind to MyGroupActivity.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/MyGroupPurchase")
    Observable<ResponseData<List<MyGroupActivity>>> getMyGroupActivities(
            @Field("UserID") String UserID,
            @Field("PageIndex") int PageIndex,
            @Field("PageSize") int PageSize
    );

    /**
     * State is an int filter, always posted.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetIntegralOrderList")
    Observable<ResponseData<List<RedeemHistory>>> getRedeemHistories(
            @Field("UserID") String UserID,
            @Field("State") int State,
            @Field("PageIndex") int PageIndex,
            @Field("PageSize") int PageSize
    );

    /**
     * HallID is a String and paging is int.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetMyTrialSaleInfo")
    Observable<ResponseData<List<TrialProductRecord>>> GetMyTrialSaleInfo(
            @Field("UserID") String UserID,
            @Field("HallID") String HallID,
            @Field("PageIndex") int PageIndex,
            @Field("PageSize") int PageSize
    );

    /**
     * Every field, including Count and Status, is a String, and the key productID is
     * lowercase-led.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetProductMayLike")
    Observable<ResponseData<List<LikeProduct>>> GetProductMayLike(
            @Field("HallID") String HallID,
            @Field("productID") String productID,
            @Field("activeType") String activeType,
            @Field("Count") String Count,
            @Field("Status") String Status
    );

    /**
     * Sends the same three keys as GetProductTryToSaleDetail, and both bind ActDetail.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetProductSeckillDetail")
    Observable<ResponseData<ActDetail>> GetProductSeckillDetail(
            @Field("UserID") String UserID,
            @Field("HallID") String HallID,
            @Field("ActiveID") String ActiveID
    );

    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetProductTryToSaleDetail")
    Observable<ResponseData<ActDetail>> GetProductTryToSaleDetail(
            @Field("UserID") String UserID,
            @Field("HallID") String HallID,
            @Field("ActiveID") String ActiveID
    );

    /**
     * Status is a String, while paging is int.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetProductTryToSaleList")
    Observable<ResponseData<List<ActDetail>>> GetProductTryToSaleList(
            @Field("UserID") String UserID,
            @Field("HallID") String HallID,
            @Field("Status") String Status,
            @Field("PageIndex") int PageIndex,
            @Field("PageSize") int PageSize
    );

    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetTrialProductDetails")
    Observable<ResponseData<ProductDetail>> GetTrialProductDetails(
            @Field("HallProductID") String HallProductID,
            @Field("ProductStockSKU") String ProductStockSKU,
            @Field("HallID") String HallID,
            @Field("UserID") String UserID
    );

    /**
     * Sends UserID and ActivityID, and the reply binds GroupBuyDetail.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/FindGroupPurchaseActivityInfo")
    Observable<ResponseData<GroupBuyDetail>> FindGroupPurchaseActivityInfo(
            @Field("UserID") String UserID,
            @Field("ActivityID") String ActivityID
    );

    /**
     * The address key is spelled AdressID here and sent as written, unlike AddressID elsewhere.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/SaveProductApplyTryToSale")
    Observable<ResponseData<String>> SaveProductApplyTryToSale(
            @Field("UserID") String UserID,
            @Field("HallID") String HallID,
            @Field("ActiveID") String ActiveID,
            @Field("Count") String Count,
            @Field("Content") String Content,
            @Field("AdressID") String AdressID
    );

    /**
     * HallID is a primitive long, and IntegralTotal and OrderGetType are ints, so all three are
     * always posted.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/CreateIntegralOrder")
    Observable<ResponseData<Object>> createIntegralOrder(
            @Field("UserID") String UserID,
            @Field("AddressID") String AddressID,
            @Field("Telephone") String Telephone,
            @Field("HallID") long HallID,
            @Field("Content") String Content,
            @Field("IntegralTotal") int IntegralTotal,
            @Field("OrderGetType") int OrderGetType
    );

    /**
     * Every value, paging included, is a String.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetTrialProductList")
    Observable<ResponseData<List<Product>>> GetTrialProductList(
            @Field("UserID") String UserID,
            @Field("HallID") String HallID,
            @Field("PageIndex") String PageIndex,
            @Field("PageSize") String PageSize
    );

    /**
     * The reply binds ApplyInfo for a UserID and HallID pair, the same pair
     * GetChannelShopCheckRecord sends.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetChannelShopApplyInfo")
    Observable<ResponseData<ApplyInfo>> GetChannelShopApplyInfo(
            @Field("UserID") String UserID,
            @Field("HallID") String HallID
    );

    /**
     * The key orderid is lowercase, beside GroupPurchaseID and UserID.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetGroupPurchaseInfo")
    Observable<ResponseData<GroupBuyAdd>> GetGroupPurchaseInfo(
            @Field("GroupPurchaseID") String GroupPurchaseID,
            @Field("orderid") String orderid,
            @Field("UserID") String UserID
    );

    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetChannelShopCheckRecord")
    Observable<ResponseData<List<TrialRecord>>> GetChannelShopCheckRecord(
            @Field("UserID") String UserID,
            @Field("HallID") String HallID
    );

    /**
     * Count is a String. A null GroupPurchaseID or ActivityID is left out of the body.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/CreateOrderByActivity")
    Observable<ResponseData<String>> CreateOrderByActivity(
            @Field("UserID") String UserID,
            @Field("AddressID") String AddressID,
            @Field("Note") String Note,
            @Field("ShopProductID") String ShopProductID,
            @Field("StockProductID") String StockProductID,
            @Field("Count") String Count,
            @Field("ActivityID") String ActivityID,
            @Field("GroupPurchaseID") String GroupPurchaseID
    );

    /**
     * HallID is a boxed Long, and null leaves the form empty.
     */
    @FormUrlEncoded()
    @POST("VersionBuyerOnePointTwo/GetIsSupportTakeByHallID")
    Observable<ResponseData<TakeAddressInfo>> isSupportTakeByHallID(
            @Field("HallID") Long HallID
    );

    /**
     * ShortMsgType is an int here, as in SendPhoneCode and sendValidateCode, so it is always
     * posted.
     */
    @FormUrlEncoded()
    @POST("Common/SendEmailCode")
    Observable<ResponseData<String>> SendEmailCode(
            @Field("Email") String Email,
            @Field("UserName") String UserName,
            @Field("Source") String Source,
            @Field("ShortMsgType") int ShortMsgType
    );

    /**
     * Phone and AreaCode go out as separate keys, and the reply data is a String.
     */
    @FormUrlEncoded()
    @POST("Common/SendPhoneCode")
    Observable<ResponseData<String>> SendPhoneCode(
            @Field("Phone") String Phone,
            @Field("AreaCode") String AreaCode,
            @Field("Source") String Source,
            @Field("ShortMsgType") int ShortMsgType
    );

    /**
     * Needs only UserID and ShortMsgType.
     */
    @FormUrlEncoded()
    @POST("Common/SendValidateCode")
    Observable<ResponseData<String>> sendValidateCode(
            @Field("UserID") String UserID,
            @Field("ShortMsgType") int ShortMsgType
    );

    /**
     * Cid is posted as lowercase cid, matching searchProduct. Resource is a separate key from the
     * SearchType and Type keys.
     */
    @FormUrlEncoded()
    @POST("Common/SaveIwishInfo")
    Observable<ResponseData<Object>> SaveIwishInfo(
            @Field("UserID") String UserID,
            @Field("SearchType") String SearchType,
            @Field("KeyWords") String KeyWords,
            @Field("CountryName") String CountryName,
            @Field("Type") String Type,
            @Field("cid") String Cid,
            @Field("Longitude") String Longitude,
            @Field("Latitude") String Latitude,
            @Field("Resource") String Resource
    );

    /**
     * Type is an int and always sent with the two user ids.
     */
    @FormUrlEncoded()
    @POST("Common/SendPushMessage")
    Observable<ResponseData<Object>> sendPushMessage(
            @Field("OwnUserID") String OwnUserID,
            @Field("ToUserID") String ToUserID,
            @Field("Type") int Type,
            @Field("OrderID") String OrderID
    );

    /**
     * Returns a RemindUserName object.
     */
    @FormUrlEncoded()
    @POST("Common/IsDisEditUserName")
    Observable<ResponseData<RemindUserName>> isDisEditUserName(
            @Field("UserID") String UserID
    );

    /**
     * ShortMsgType is a String here but an int on the send-code methods. Both become text, so 2
     * and "2" produce the same pair.
     */
    @FormUrlEncoded()
    @POST("Account/ForgotPwdCheckCode")
    Observable<ResponseData<Object>> ForgotPwdCheckCode(
            @Field("Method") String Method
            , @Field("ValidCode") String ValidCode
            , @Field("Email") String Email
            , @Field("AreaCode") String AreaCode
            , @Field("Phone") String Phone
            , @Field("ShortMsgType") String ShortMsgType
    );

    /**
     * The Java parameter deviceToken is posted under the key Token, and the reply binds Login.
     */
    @FormUrlEncoded()
    @POST("Account/Login")
    Observable<ResponseData<Login>> Login(
            @Field("Source") String Source
            , @Field("UserName") String UserName
            , @Field("PassWord") String PassWord
            , @Field("Token") String deviceToken
            , @Field("FingerPrint") String FingerPrint
    );

    /**
     * Overloaded: this one-argument form posts to ForgotPwdFindUser, while the five-argument form
     * below posts to ForgotPwdReset. Java picks by argument count.
     */
    @FormUrlEncoded()
    @POST("Account/ForgotPwdFindUser")
    Observable<ResponseData<FindPassEntity>> ForgotPwdFindUser(
            @Field("UserParm")
                    String userParm
    );

    /**
     * Despite sharing the ForgotPwdFindUser name, this overload targets the reset path and returns
     * an untyped payload.
     */
    @FormUrlEncoded()
    @POST("Account/ForgotPwdReset")
    Observable<ResponseData<Object>> ForgotPwdFindUser(
            @Field("Method")
                    String Method
            , @Field("ConfirmPwd")
                    String ConfirmPwd
            , @Field("Email")
                    String Email
            , @Field("AreaCode")
                    String AreaCode
            , @Field("Phone")
                    String Phone
    );

    /**
     * The Java parameter deviceToken is posted as Token, as in Login, and the reply binds Login.
     */
    @FormUrlEncoded()
    @POST("Account/LoginByValidCode")
    Observable<ResponseData<Login>> loginByValidCode(
            @Field("Source") String Source
            , @Field("Option") String Option
            , @Field("Token") String deviceToken
            , @Field("Email") String Email
            , @Field("AreaCode") String AreaCode
            , @Field("Phone") String Phone
            , @Field("ValidCode") String ValidCode
            , @Field("Nationality") String Nationality
            , @Field("NationalityCode") String NationalityCode
    );

    /**
     * RegisterByEMail and RegisterByMobile use other keys such as InviteCode and RegSource and
     * take an int UserType, while this method sends InvitationCode and Source as Strings.
     */
    @FormUrlEncoded()
    @POST("Account/Register")
    Observable<ResponseData<UserEntity>> Register(
            @Field("Source") String Source
            , @Field("Option") String Option
            , @Field("UserName") String UserName
            , @Field("Email") String Email
            , @Field("AreaCode") String AreaCode
            , @Field("Phone") String Phone
            , @Field("ValidCode") String ValidCode
            , @Field("PassWord") String PassWord
            , @Field("InvitationCode") String InvitationCode
            , @Field("Nationality") String Nationality
            , @Field("NationalityCode") String NationalityCode
    );

    @FormUrlEncoded()
    @POST("UserAbout/RegisterByEMail")
    Observable<ResponseData<UserEntity>> RegisterByEMail(
            @Field("EMail") String EMail
            , @Field("PassWord") String PassWord
            , @Field("InviteCode") String InviteCode
            , @Field("RegSource") String RegSource
            , @Field("UserType") int UserType
    );

    /**
     * UserType is an int and always posted, and PhoneSymbol is separate from CountryCode.
     */
    @FormUrlEncoded()
    @POST("UserAbout/RegisterByMobile")
    Observable<ResponseData<UserEntity>> RegisterByMobile(
            @Field("PhoneSymbol") String PhoneSymbol
            , @Field("Mobile") String Mobile
            , @Field("ValidateCode") String ValidateCode
            , @Field("CountryCode") String CountryCode
            , @Field("CountryName") String CountryName
            , @Field("PassWord") String PassWord
            , @Field("InviteCode") String InviteCode
            , @Field("RegSource") String RegSource
            , @Field("UserType") int UserType
    );

    /**
     * phone, zone and valcode are lowercase, while Password is capitalised.
     */
    @FormUrlEncoded()
    @POST("UserAbout/RetrievePasswordByMobile")
    Observable<ResponseData<Object>> RetrievePasswordByMobile(
            @Field("phone") String phone
            , @Field("zone") String zone
            , @Field("valcode") String valcode
            , @Field("Password") String Password
    );

    /**
     * Sends UserID and OwnUserID as two separate keys, and the reply binds UserInfo.
     */
    @FormUrlEncoded()
    @POST("UserAbout/GetMyselfInfo")
    Observable<ResponseData<UserInfo>> GetMyselfInfo(
            @Field("UserID") String UserID
            , @Field("OwnUserID") String OwnUserID
    );

    /**
     * The reply binds KYCEntity, read for the same UserID that SetKYC writes under.
     */
    @FormUrlEncoded()
    @POST("Recharge/GetKYC")
    Observable<ResponseData<KYCEntity>> GetKYC(
            @Field("UserID") String UserID
    );

    /**
     * The photo fields are plain String form values, not multipart parts, so an image must already
     * be represented as text before this call.
     */
    @FormUrlEncoded()
    @POST("Recharge/SetKYC")
    Observable<ResponseData<Object>> SetKYC(
            @Field("UserID") String UserID
            , @Field("FirstName") String FirstName
            , @Field("LastName") String LastName
            , @Field("Nationality") String Nationality
            , @Field("NationalityCode") String NationalityCode
            , @Field("IdentificationType") String IdentificationType
            , @Field("IdentificationNumber") String IdentificationNumber
            , @Field("PhotoFrontSide") String PhotoFrontSide
            , @Field("PhotoBackSide") String PhotoBackSide
            , @Field("PhotoSelfie") String PhotoSelfie
    );

    /**
     * UseTypeInt and CountInt are boxed Integers and are omitted when null. AmountDecimal is a
     * String, so the caller fixes the decimal text.
     */
    @FormUrlEncoded()
    @POST("RedPackage/SendluckyMoney")
    Observable<ResponseData<String>> sendLuckyPacket(
            @Field("UserID") String UserID
            , @Field("AmountDecimal") String AmountDecimal
            , @Field("UseTypeInt") Integer UseTypeInt
            , @Field("CountInt") Integer CountInt
            , @Field("MessageNvarchar") String MessageNvarchar
            , @Field("RedPacketFile") String RedPacketFile
            , @Field("Source") String Source
    );

    /**
     * getInvitePacketInfoDetail binds the same InvitePacketInfo type, adding PackedID.
     */
    @FormUrlEncoded()
    @POST("RedPackage/GetInviteRedPacket")
    Observable<ResponseData<InvitePacketInfo>> getInvitePacketInfo(
            @Field("UserID") String UserID
    );

    /**
     * The key is spelled PackedID and sent as written.
     */
    @FormUrlEncoded()
    @POST("RedPackage/GetInviteRedPacketDetail")
    Observable<ResponseData<InvitePacketInfo>> getInvitePacketInfoDetail(
            @Field("UserID") String UserID
            , @Field("PackedID") String PackedID
    );

    /**
     * The key PacketId uses this exact casing, and the reply binds LuckyPacket.
     */
    @FormUrlEncoded()
    @POST("RedPackage/GetPacketReceiveList")
    Observable<ResponseData<LuckyPacket>> getPacketDetail(
            @Field("PacketId") String PacketId
    );

    /**
     * The reply binds SilkPacketLinks for the given UserID.
     */
    @FormUrlEncoded()
    @POST("RedPackage/GetMyRedPacketDataLink")
    Observable<ResponseData<SilkPacketLinks>> getPacketLinks(
            @Field("UserID") String UserID
    );

    /**
     * The Java ShopType goes out under the key HallType, and paging and keyWords use lowercase-led
     * keys here.
     */
    @FormUrlEncoded()
    @POST("Service/GetExperienceHallInformation")
    Observable<ResponseData<HallListEntity>> GetExperienceHallInformation(
            @Field("pageIndex")
                    String pageIndex
            , @Field("pageSize")
                    String pageSize
            , @Field("HallType")
                    String ShopType
            , @Field("keyWords")
                    String keyWords
            , @Field("ProductID")
                    String ProductID
    );

    /**
     * The Java inviteId is posted as InviteID.
     */
    @FormUrlEncoded()
    @POST("UserAbout/GetInviteMoney")
    Observable<ResponseData<InviteMoneyEntity>> GetInviteMoney(
            @Field("InviteID")
                    String inviteId
    );

    /**
     * Pairs InviteID with String paging, and elements bind to InviteMoneyState.
     */
    @FormUrlEncoded()
    @POST("UserAbout/GetInviteList")
    Observable<ResponseData<List<InviteMoneyState>>> GetInviteList(
            @Field("InviteID")
                    String inviteId
            , @Field("PageIndex")
                    String pageIndex
            , @Field("PageSize")
                    String pageSize
    );

    /**
     * The key hallID is lowercase-led here.
     */
    @FormUrlEncoded()
    @POST("Service/GetPavilionContent")
    Observable<ResponseData<HallShopEntity>> GetPavilionContent(
            @Field("UserID")
                    String UserID
            , @Field("hallID")
                    String hallID
    );

    /**
     * Sets only the form Content-Type header, and the reply is a list of HelpQuestion.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("Service/GetQusList")
    Observable<ResponseData<List<HelpQuestion>>> GetQusList(

    );

    /**
     * AreaInfo is a single String posted as given.
     */
    @FormUrlEncoded()
    @POST("Service/ApplicationDeliverySample")
    Observable<ResponseData<Object>> ApplicationDeliverySample(
            @Field("ProductID")
                    String ProductID
            , @Field("UserID")
                    String UserID
            , @Field("AreaInfo")
                    String AreaInfo
    );

    /**
     * The key is spelled ReceviedID and sent as written.
     */
    @FormUrlEncoded()
    @POST("Service/GetSampleDetail")
    Observable<ResponseData<SampleDetail>> GetSampleDetail(
            @Field("SampleID")
                    String SampleID
            , @Field("UserID")
                    String UserID
            , @Field("ReceviedID")
                    String ReceviedID
    );

    /**
     * Paging keys are lowercase-led here.
     */
    @FormUrlEncoded()
    @POST("Service/GetSampleListInfo")
    Observable<ResponseData<SampleCenterListEntity>> GetSampleListInfo(
            @Field("pageIndex")
                    String pageIndex
            , @Field("pageSize")
                    String pageSize
    );

    /**
     * HallID is posted after the paging Strings, and elements bind to OpartyEntity.
     */
    @FormUrlEncoded()
    @POST("Service/GetOpartyPageList")
    Observable<ResponseData<List<OpartyEntity>>> GetOpartyPageList(
            @Field("PageIndex")
                    String PageIndex
            , @Field("PageSize")
                    String PageSize
            , @Field("HallID")
                    String HallID
    );

    /**
     * Uses the fully qualified order Product because the imported Product name refers to the home
     * entity type.
     */
    @FormUrlEncoded()
    @POST("Service/GetMyProductPageListNew")
    Observable<ResponseData<List<com.galritra.entity.order.Product>>> getProductList(
            @Field("UserID")
                    String UserID
            , @Field("KeyWord")
                    String KeyWord
            , @Field("PageIndex")
                    String PageIndex
            , @Field("PageSize")
                    String PageSize
    );

    /**
     * Posts to GetAccessDetailsByDetailID with ID, and the reply binds WalletMessageEntity.
     */
    @FormUrlEncoded()
    @POST("MoneyAbout/GetAccessDetailsByDetailID")
    Observable<ResponseData<WalletMessageEntity>> GetAccessDetails(
            @Field("ID")
                    String ID
    );

    /**
     * The Java hllaID is posted as hallID.
     */
    @FormUrlEncoded()
    @POST("Service/GetSeeMore")
    Observable<ResponseData<SuppierEntity>> GetSeeMore(
            @Field("hallID")
                    String hllaID
            , @Field("pageIndex")
                    String pageIndex
            , @Field("pageSize")
                    String pageSize
            , @Field("keyWords")
                    String keyWords
    );

    /**
     * The Java USerId is posted as UserID. Every value is a String, so a swapped argument still
     * compiles.
     */
    @FormUrlEncoded()
    @POST("Service/ReceivedAddSample")
    Observable<ResponseData<Object>> ReceivedAddSample(
            @Field("SampleID")
                    String SampleID
            , @Field("UserID")
                    String USerId
            , @Field("MyName")
                    String MyName
            , @Field("MyCounTry")
                    String MyCounTry
            , @Field("MyAdressDetail")
                    String MyAdressDetail
            , @Field("MyPhone")
                    String MyPhone
            , @Field("CertifiedMaterial")
                    String CertifiedMaterial
            , @Field("RecivedType")
                    String RecivedType
            , @Field("HallID")
                    String HallID
            , @Field("ShippingAdressID")
                    String ShippingAdressID
    );

    /**
     * Uses the same three lowercase keys as GetSupplierInfo but binds NewUserInfo.
     */
    @FormUrlEncoded()
    @POST("Service/GetSupplierDetailBySupIDAddNewCate")
    Observable<ResponseData<NewUserInfo>> GetSupplierDetailBySupIDAddNewCate(
            @Field("supplierid") String supplierid
            , @Field("ownuserid") String ownuserid
            , @Field("username") String username
    );

    /**
     * ShareType is an int and always posted, and the reply binds ShareData.
     */
    @FormUrlEncoded()
    @POST("Service/AppShareContent")
    Observable<ResponseData<ShareData>> AppShareContent(
            @Field("ShareType") int ShareType
            , @Field("UserName") String UserName
            , @Field("InviteCode") String InviteCode
    );

    /***
     * Information on matching details of new supply and demand
     * @return NewSendInfoEntity
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("Service/GetOpportunityExample")
    Observable<ResponseData<NewSendInfoEntity>> getMatchInfo();

    /**
     * AreaKey is a boxed Integer, so null omits it.
     */
    @FormUrlEncoded()
    @POST("Common/GetAdBannerList")
    Observable<ResponseData<List<Advertisement2>>> getAdvertisements(
            @Field("AreaKey") Integer AreaKey
    );

    /**
     * Sets only the form Content-Type header, and the reply is a list of JoinServiceCenter.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded; charset=utf-8"})
    @POST("HallAbout/GetIndexHallList")
    Observable<ResponseData<List<JoinServiceCenter>>> getJoinServiceCenters();

    /**
     * ----------------------------------------------------------------------------
     * SK-P
     * -----------------------------------------------------------------------------
     */
    @FormUrlEncoded()
    @POST("DragonSilk/GetBasketballCurrentTime")
    Observable<ResponseData<BasketballRulesEntity>> getBasketballCurrentTime(
            @Field("UserID") String userId
    );

    @POST("DragonSilk/GetBasketballCurrentRank")
    Observable<ResponseData<BasketballRecordListEntity>> getBasketballCurrentRank(
    );

    /**
     * Same shape and reply type as getBasketballCurrentRank.
     */
    @POST("DragonSilk/GetBasketballPreviousRank")
    Observable<ResponseData<BasketballRecordListEntity>> getBasketballPreviousRank(
    );

    /**
     * ------------------------------
     * fbo
     */
    @FormUrlEncoded()
    @POST("FBOAbout/GetFBOBillinfo")
    Observable<ResponseData<FBOBillInfo>> getFBOBillInfo(
            @Field("UserID") String userId
    );

    /**
     * The reply binds FBOOperationBehalfInfo.
     */
    @FormUrlEncoded()
    @POST("FBOAbout/GetFBOGenerationOperationInfo")
    Observable<ResponseData<FBOOperationBehalfInfo>> getFBOOperationBehalfInfo(
            @Field("UserID") String userId
    );

    /**
     * Sets only the form Content-Type header, and the reply is a list of FBOServiceInfo.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded; charset=utf-8"})
    @POST("FBOAbout/GetFBOServiceInfo")
    Observable<ResponseData<List<FBOServiceInfo>>> getFBOServiceInfo();

    /**
     * ServiceIDs is one String, so several ids must be joined by the caller.
     */
    @FormUrlEncoded()
    @POST("FBOAbout/SaveApplicationFBO")
    Observable<ResponseData<Object>> saveApplicationFBO(
            @Field("UserID") String userId,
            @Field("ServiceIDs") String serviceIds,
            @Field("Descript") String descript
    );

    /* *************** gift card ******************** */
    @FormUrlEncoded()
    @POST("UserCard/GetUserCardPackageList")
    Observable<ResponseData<List<GiftCard>>> getGiftCards(
            @Field("HallID") String hallId,
            @Field("UserID") String userId,
            @Field("Status") int status,
            @Field("PageIndex") int pageIndex,
            @Field("PageSize") int pageSize
    );

    /**
     * The leading slash anchors this path at the host root, unlike the relative UserCard path used
     * by getGiftCards and giftCardBuyConfirm.
     */
    @FormUrlEncoded()
    @POST("/UserCard/UseGiftCardActivation")
    Observable<ResponseData<String>> UseGiftCardActivation
            (
                    @Field("UserID") String userId,
                    @Field("CDKeyCode") String key
            );

    /**
     * Amount and Currency are Strings, and the reply data is a String.
     */
    @FormUrlEncoded()
    @POST("UserCard/GiftCardBuyConfirm")
    Observable<ResponseData<String>> giftCardBuyConfirm
            (
                    @Field("UserID") String userId,
                    @Field("Amount") String amount,
                    @Field("Currency") String currency
            );

    /**
     * Address comes before Zip here but after it in updateUserPayInfo. Since all values are
     * Strings, code copied between the two call sites would swap those values without a compile
     * error.
     */
    @FormUrlEncoded()
    @POST("/OmoneyPay/EditPayUserConfig")
    Observable<ResponseData<Object>> editUserPaymentConfig(
            @Field("UserID") String userId,
            @Field("FirstName") String FirstName,
            @Field("LastName") String LastName,
            @Field("Country") String Country,
            @Field("State") String State,
            @Field("City") String City,
            @Field("Address") String Address,
            @Field("Zip") String Zip,
            @Field("Email") String Email,
            @Field("Phone") String Phone
    );

    /**
     * Carries only device facts and no user id. All nine values are Strings, and any null one is
     * omitted.
     */
    @FormUrlEncoded
    @POST("Common/InstallRegister")
    Observable<ResponseData<Object>> installRegister(
            @Field("OSVersion") String osVersion,
            @Field("OSType") String osType,
            @Field("Resolution") String resolution,
            @Field("NetworkType") String networkType,
            @Field("Uniqcode") String uniqcode,
            @Field("PhoneModel") String phoneModel,
            @Field("Source") String source,
            @Field("SourceType") String sourceType,
            @Field("Country") String country
    );
}
