/*
 * Retrofit declaration of the order endpoints, each a POST under OrderService/ whose reply is an
 * Rx Observable of ResponseData wrapping the typed payload. All but getTradeTermsList send their
 * arguments as form-encoded fields named in the @Field annotations. With an Rx call adapter the
 * request is sent only when the returned Observable is subscribed, so callers choose the thread by
 * subscribeOn. The endpoints cover open-order counts, the last order, cancellation and its
 * reasons, the supplier side (quote replies, shipping, refund decisions) and the buyer side
 * (ports, trade terms, enquiries, refund requests, confirmation and payment vouchers).
 */
package com.galritra.net;

import com.galritra.entity.home.ResponseData;
import com.galritra.entity.order.LastOrderInfo;
import com.galritra.entity.order.TradeClause;
import com.galritra.entity.order.TransportPort;
import com.galritra.order.DeliveryInfo;
import com.galritra.order.Enquiry;
import com.galritra.order.Reason;
import com.galritra.order.RefundInfo;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface OrderService {

    /**
     * Posts the two user ids as OwnUserID and ToUserID; the count comes back as a String inside
     * ResponseData, so a caller needing a number must parse it.
     */
    @FormUrlEncoded
    @POST("OrderService/GetDoingCount")
    Observable<ResponseData<String>> GetDoingCount(@Field("OwnUserID")String ownUserID, @Field("ToUserID")String toUserID);

    /**
     * Posts the id as UserID and returns that user's LastOrderInfo inside ResponseData.
     */
    @FormUrlEncoded
    @POST("OrderService/GetLastOrderInfo")
    Observable<ResponseData<LastOrderInfo>> GetLastOrderInfo(@Field("UserID")String uid);

    /**
     * One endpoint handles both cancelling and closing: cancelType is sent as CancelType alongside
     * ReasonID, and the free text goes as Note. The payload type is Object, so callers judge the
     * outcome from ResponseData's own fields rather than from a typed body.
     */
    @FormUrlEncoded
    @POST("OrderService/CancelOrder")
    public Observable<ResponseData<Object>> cancelOrCloseOrder(@Field("OrderID") String orderID, @Field("UserID")String uid, @Field("CancelType")int cancelType, @Field("ReasonID")int reasonID, @Field("Note")String comment);

    /**
     * The argument is posted under the field name GroupKey, and the matching context entries come
     * back as a list of Reason objects.
     */
    @FormUrlEncoded
    @POST("OrderService/GetContextList")
    Observable<ResponseData<List<Reason>>> getReasons(@Field("GroupKey") String orderId);
    /**************************** 我是供货 ****************************/
    /**
     * 获取询价单详情回复
     */
    @FormUrlEncoded
    @POST("OrderService/GetInquireOrderReply")
    Observable<ResponseData<Enquiry>> getEnquiry(@Field("OrderID") String orderId);

    /**
     * 回复或修改报价
     */
    @FormUrlEncoded
    @POST("OrderService/ReplyInquireOrder")
    Observable<ResponseData<Object>> replyOrModifyEnquiry(@Field("OrderID") String orderId, @Field("Length") int length, @Field("Width") int width, @Field("Height") int height, @Field("Weight") float weight, @Field("DayCount") int dayCount, @Field("PostCompanyID") String postCompanyId, @Field("PostCompanyName") String postCompanyName, @Field("FreightAmount") float freightAmount, @Field("OrderAmount") float orderAmount, @Field("PayType") int payType, @Field("Proportion") int proportion, @Field("SalerID") String salerId);

    /**
     * 获取运单信息
     */
    @FormUrlEncoded
    @POST("OrderService/GetRransportInfo")
    Observable<ResponseData<DeliveryInfo>> getDeliveryInfo(@Field("OrderID") String orderId);

    /**
     * 获取退款退货信息
     */
    @FormUrlEncoded
    @POST("OrderService/GetReturnMoneyContext")
    Observable<ResponseData<RefundInfo>> getRefundInfo(@Field("OrderID") String orderId);

    /**
     * （同意）退款/驳回退款
     */
    @FormUrlEncoded
    @POST("OrderService/AccessRefund")
    Observable<ResponseData<Object>> accessRefund(@Field("OrderID") String orderId, @Field("UserID") String uid, @Field("AccessType") int agreeOrNo);

    /**
     * 同意发货
     */
    @FormUrlEncoded
    @POST("OrderService/SetRransport")
    Observable<ResponseData<Object>> deliver(@Field("OrderID") String orderId, @Field("UserID") String uid, @Field("RransportNO") String rransportNo, @Field("Comment") String comment, @Field("ImgUrl") String imgUrl);


    /**************************** 我是买货 ****************************/
    /**
     * 获取运输港口列表
     */
    @FormUrlEncoded
    @POST("OrderService/GetTransportPortList")
    Observable<ResponseData<List<TransportPort>>> getTransportPortList(@Field("CountryCode") String countryCode, @Field("KeyWords") String keyWords);

    /**
     * 获取贸易条款
     */
    @POST("OrderService/GetTradeTermsList")
    Observable<ResponseData<List<TradeClause>>> getTradeTermsList();

    /**
     * 发送询价到订单
     */
    @FormUrlEncoded
    @POST("OrderService/SetInquireOrder")
    Observable<ResponseData<String>> sendOrder(@Field("BuyerID") String buyerId, @Field("SalerID") String salerId, @Field("TradeTermsID") int tradeTermId, @Field("ShippingMethodID") int transportMethod, @Field("PortID") int portId, @Field("PayType") int paymentType, @Field("Proportion") int paymentProportion, @Field("AddressID") String address, @Field("JsonProductList") String goodInfos);

    /**
     * 申请退货/退款
     *
     * @param uid     谁申请退货/退款就是谁的
     */
    @FormUrlEncoded
    @POST("OrderService/ApplyRefund")
    Observable<ResponseData<Object>> applyForRefund(@Field("OrderID") String orderId, @Field("UserID") String uid, @Field("RefundID") int refundContentId, @Field("RefundMessage") String comment, @Field("ImgUrl") String imgUrl);

    /**
     * 确认询价单
     */
    @FormUrlEncoded
    @POST("OrderService/ComFirmInquireOrder")
    Observable<ResponseData<Object>> comfirmEnquireOrder(@Field("OrderID") String orderId, @Field("UserID") String uid);

    /**
     * 保存付款凭证
     *
     * @param uid             谁保存的就是谁的
     */
    @FormUrlEncoded
    @POST("OrderService/SavePayVoucher")
    Observable<ResponseData<Object>> savePaymentVoucher(@Field("OrderID") String orderId, @Field("UserID") String uid, @Field("PayParam") String paymentLowPrice, @Field("PayVoucher") String imgUrl);
}
