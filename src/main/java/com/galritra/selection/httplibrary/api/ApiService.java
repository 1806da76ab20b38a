/*
 * Declares the Retrofit endpoints of the shopping and wallet backend: login, registration and
 * verification codes, cart, shipping addresses, stores, messages, wallet transfers and app
 * updates. Each method maps to a POST path resolved against the base URL of the Retrofit instance
 * it is created from; getCashbackPrices uses an absolute URL, which Retrofit uses as is.
 * Form-encoded methods send their arguments as form fields, where Retrofit drops a null @Field
 * value and rejects a null key or value in a @FieldMap. Each call yields an RxJava Observable of
 * BaseResult wrapping a typed bean or a raw fastjson JSONObject. Methods without arguments leave
 * out @FormUrlEncoded, since Retrofit rejects a form-encoded method that has no field.
 */
package com.galritra.selection.httplibrary.api;

import com.alibaba.fastjson.JSONObject;
import com.da.lon.wang.xlg.bean.AddressChangeBean;
import com.da.lon.wang.xlg.bean.AddressList;
import com.da.lon.wang.xlg.bean.AutoLoginBean;
import com.da.lon.wang.xlg.bean.CartUpDateBean;
import com.da.lon.wang.xlg.bean.CountryBean;
import com.da.lon.wang.xlg.bean.DetailBean;
import com.da.lon.wang.xlg.bean.HomeResultBean;
import com.da.lon.wang.xlg.bean.LoginNewBean;
import com.da.lon.wang.xlg.bean.MessageBean;
import com.da.lon.wang.xlg.bean.OverSeasBean;
import com.da.lon.wang.xlg.bean.PayReslutBean;
import com.da.lon.wang.xlg.bean.PhoneBean;
import com.da.lon.wang.xlg.bean.PhoneConfirmBean;
import com.da.lon.wang.xlg.bean.PlmPriceBean;
import com.da.lon.wang.xlg.bean.RegistBean;
import com.da.lon.wang.xlg.bean.StoreDetailInfoBean;
import com.da.lon.wang.xlg.bean.UpdateBean;
import com.galritra.selection.data.network.entity.HomeInfo;
import com.galritra.selection.httplibrary.BaseResult;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Instances come from Retrofit's create(), as in ApiUtils, which keeps one proxy per process, so
 * every method here shares one base URL.
 */
public interface ApiService {

    /**
     * 自动登录接口
     *
     * @return
     */
    @POST("Login-autologin")
    Observable<BaseResult<AutoLoginBean.AutoLoginResult>> autoLogin();

    /**
     * 删除购物车商品
     *
     * @param id
     * @return
     */
    @FormUrlEncoded
    @POST("cartnew-delete")
    Observable<BaseResult<JSONObject>> cartDeleteGoods(@Field("ids") String id);

    /**
     * 修改购物车商品数量
     */
    @FormUrlEncoded
    @POST("cartnew-cartupdate")
    Observable<BaseResult<CartUpDateBean>> changeCarNum(@Field("cart_id") String cart_id,
                                                        @Field("count") String count);

    /**
     * 删除收货地址
     *
     * @param addid
     * @return
     */
    @FormUrlEncoded
    @POST("Shipping-addressdel")
    Observable<BaseResult<JSONObject>> deleteAddress(@Field("addid") String addid);

    /**
     * Sends the id of the address to change in addid and its new values; saveAddress takes the
     * same address fields without addid and adds defult_address.
     */
    @FormUrlEncoded
    @POST("Shipping-addressedit")
    Observable<BaseResult<JSONObject>> editAddress(@Field("addid") String addid,
                                                   @Field("provinceid") String provinceid,
                                                   @Field("city") String city,
                                                   @Field("county") String county,
                                                   @Field("address") String address,
                                                   @Field("telphone") String telphone,
                                                   @Field("real_name") String real_name);

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("Login-repassword ")
    Observable<BaseResult<JSONObject>> forgetPassWord(@Field("phone_vercode") String phone_vercode, @Field("username") String username, @Field("newpwd") String newpwd
            , @Field("AreaName") String AreaName);

    /**
     * 收货地址列表
     *
     * @param p
     * @return
     */
    @FormUrlEncoded
    @POST("Shipping-addresslist")
    Observable<BaseResult<List<AddressList>>> getAddressList(@Field("p") int page);

    /**
     * Plain POST with an empty body; the result stays a raw JSONObject that the caller has to read
     * by key.
     */
    @POST("Shipping-addressprovinall")
    Observable<BaseResult<JSONObject>> getAllAdress();

    /**
     * 获取用户余额
     *
     * @param uid
     * @return
     */
    @FormUrlEncoded
    @POST("Omoney-getMemberBalance")
    Observable<BaseResult<JSONObject>> getBanlance(@Field("uid") String uid);

    /**
     * 购物车列表
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("cartnew-disp")
    Observable<BaseResult<JSONObject>> getCarInfo(@FieldMap Map<String, String> params);

    /**
     * 获取购物车数量
     *
     * @return
     */
    @POST("cartnew-cartcount")
    Observable<BaseResult<String>> getCarNumber();

    /**
     * 获取商品列表的价格与返现
     */
    @FormUrlEncoded
    @POST("https://api.market.example/Product-get_cashback_prices.html")
    Observable<BaseResult<PlmPriceBean>> getCashbackPrices(@Field("pm_product_id") String pid, @Field("pm_store_id") String storeid, @Field("pm_currency_show") String pm_currency_show);
    /**
     * 获取开屏界面广告
     *
     * @return
     */
    @POST("Login-displayPage")
    Observable<BaseResult<JSONObject>> getDisplayPage();

    /**
     * The int page is sent as its decimal text, so page 2 goes out as p=2 next to cid; the result
     * type comes from the project's own entity package.
     */
    @FormUrlEncoded
    @POST("Index-index")
    Observable<BaseResult<HomeInfo>> getHomeData(@Field("cid") String cid, @Field("p") int page);

    /**
     * Both ints go out as decimal text in the form fields pages and limit.
     */
    @FormUrlEncoded
    @POST("Chat-messageList")
    Observable<BaseResult<List<MessageBean>>> getMessageList(@Field("pages") int pages, @Field("limit") int limit);

    /**
     * 付款方式
     *
     * @return
     */
    @POST("inquiries-getCurrency")
    Observable<BaseResult<JSONObject>> getMoneyNameList();

    @FormUrlEncoded
    @POST("Collection-channel")
    Observable<BaseResult<List<OverSeasBean>>> getOverSear(@Field(("p")) int page);


    /**
     * No arguments, so no form encoding; the whole reply is mapped onto PhoneBean.
     */
    @POST("login-cuntrylist")
    Observable<BaseResult<PhoneBean>> getPhone();

    /**
     * 获取汇率
     *
     * @return
     */
    @POST("Index-getRate")
    Observable<BaseResult<String>> getRate();

    /**
     * Takes no arguments and maps the reply onto the nested HomeResultBean.HomeResultData type.
     */
    @POST("index-storeindexstorenew")
    Observable<BaseResult<HomeResultBean.HomeResultData>> getStore();

    /**
     * Sends the store id in sid and the page in p; getStoreInfo takes the same sid but returns a
     * typed bean instead of raw JSON.
     */
    @FormUrlEncoded
    @POST("index-shopDataProduct")
    Observable<BaseResult<JSONObject>> getStoreDetail(@Field("sid") String sid, @Field("p") int page);

    /**
     * Same sid field as getStoreDetail; the extra parentheses around the name change nothing.
     */
    @FormUrlEncoded
    @POST("index-shopShow")
    Observable<BaseResult<StoreDetailInfoBean>> getStoreInfo(@Field(("sid")) String sid);

    /**
     * One of two getStoreList overloads; Java picks between them by argument types, so (int, int,
     * String) reaches Search-storeindex with page, sort and search text.
     */
    @FormUrlEncoded
    @POST("Search-storeindex")
    Observable<BaseResult<JSONObject>> getStoreList(@Field("p") int page, @Field("sort") int sort, @Field("search") String search);

    /**
     * Two String arguments select this overload, which posts areaid and papp to Index-storeList
     * and returns a typed bean, not a JSONObject.
     */
    @FormUrlEncoded
    @POST("Index-storeList")
    Observable<BaseResult<CountryBean.ResultBean>> getStoreList(@Field("areaid") String areaid, @Field("papp") String papp);

    /**
     * Looks up one transaction by the user id together with its transaction_no.
     */
    @FormUrlEncoded
    @POST("Omoney-Transactioninfo")
    Observable<BaseResult<JSONObject>> getTransactionInfo(@Field("uid") String uid, @Field("transaction_no") String transaction_no);

    /**
     * @return 交易记录api
     */
    @FormUrlEncoded
    @POST("Omoney-Transactionlist")
    Observable<BaseResult<JSONObject>> getTransactionList(@Field("uid") String uid, @Field("type") String type, @Field("page") int page);

    /**
     * @return 获取用户信息
     */
    @FormUrlEncoded
    @POST("Login-memberinfo")
    Observable<BaseResult<LoginNewBean>> getUserInfo(@Field("login_key") String login_key);

    /**
     * 检测app更新
     */
    @FormUrlEncoded
    @POST("Login-upgrade")
    Observable<BaseResult<UpdateBean>> getVersion(@Field("versionCode") String versionCode, @Field("versioName") String versioName);

    /**
     * @return 钱包 获取用户信息
     */
    @FormUrlEncoded
    @POST("Omoney-getOmuserinfo")
    Observable<BaseResult<JSONObject>> getWalletInfo(@Field("uid") String uid);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("Login-newuserapi")
    Observable<BaseResult<LoginNewBean>> login(@Field("username") String username, @Field("password") String password);

    /**
     * 修改站内信阅读状态
     *
     * @param message_id
     * @return
     */
    @FormUrlEncoded
    @POST("Chat-messageEditSatus")
    Observable<BaseResult<JSONObject>> messageEditSatus(@Field("message_id") String message_id);

    /**
     * 修改付款密码
     *
     * @param uid
     * @param oldpaypwd
     * @param newpaypwd
     * @return
     */
    @FormUrlEncoded
    @POST("Omoney-updatePayPwd")
    Observable<BaseResult<JSONObject>> modifiyPaymentPw(@Field("uid") String uid,
                                                        @Field("oldpaypwd") String oldpaypwd,
                                                        @Field("newpaypwd") String newpaypwd);

    /**
     * 点对点转账
     *
     * @param uid
     * @param touid
     * @return
     */
    @FormUrlEncoded
    @POST("Omoney-transfer")
    Observable<BaseResult<PayReslutBean>> payTransfer(@Field("uid") String uid, @Field("touid") String touid, @Field("amount") String amount, @Field("currency") String currency, @Field("description") String description);

    /**
     * 商品详情
     *
     * @param product_number
     * @return
     */
    @FormUrlEncoded
    @POST("Productnew-details")
    Observable<BaseResult<DetailBean>> productnewDetails(@Field("id") String id, @Field("product_number") String product_number, @Field("type") String type, @Field("fr") String fr);

    /**
     * 注册
     *
     * @return
     */
    @FormUrlEncoded
    @POST("Login-newreguser")
    Observable<BaseResult<RegistBean>> registerLogin(@Field("phone_vercode") String phone_vercode, @Field("username") String username, @Field("password") String password
            , @Field("AreaName") String AreaName, @Field("refer") String refer);

    /**
     * Sends the same five fields, in the same order, as registerLogin but to Login-user_reg_v3;
     * which endpoint to call is left to the caller.
     */
    @FormUrlEncoded
    @POST("Login-user_reg_v3")
    Observable<BaseResult<RegistBean>> registerLoginPLM(@Field("phone_vercode") String phone_vercode, @Field("username") String username, @Field("password") String password
            , @Field("AreaName") String AreaName, @Field("refer") String refer);

    /**
     * 保存，新增收货地址接口
     *
     * @return
     */
    @FormUrlEncoded
    @POST("Shipping-addressadd")
    Observable<BaseResult<AddressChangeBean>> saveAddress(@Field("provinceid") String provinceid,
                                                          @Field("city") String city,
                                                          @Field("county") String county,
                                                          @Field("address") String address,
                                                          @Field("telphone") String telphone,
                                                          @Field("real_name") String real_name,
                                                          @Field("defult_address") String defult_address);

    /**
     * 获取手机验证码
     *
     * @return
     */
    @FormUrlEncoded
    @POST("Login-sendCode")
    Observable<BaseResult<PhoneConfirmBean>> sendCode(@Field(("ccode")) String ccode, @Field(("phone")) String phone, @Field("contryname") String countryname);

    /**
     * 登录验证码获取
     */
    @FormUrlEncoded
    @POST("Login-newsendCode")
    Observable<BaseResult<JSONObject>> sendLoginInfo(@Field("phone") String phone, @Field("contryname") String contryname);

    /**
     * 注册验证码获取
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("Login-recode")
    Observable<BaseResult<JSONObject>> sendRegisterInfo(@FieldMap Map<String, String> params);

    /**
     * 忘记密码验证码时提交验证码获取
     */
    @FormUrlEncoded
    @POST("Login-newsendCode")
    Observable<BaseResult<JSONObject>> sendValidateCode(@Field("phone") String phone, @Field("contryname") String countryname);

    /**
     * 设置默认收货地址
     *
     * @param addid
     * @return
     */
    @FormUrlEncoded
    @POST("Shipping-addressdef")
    Observable<BaseResult<JSONObject>> setDefaultAddress(@Field("addid") String addid);

    /**
     * 代采
     *
     * @param product_number
     * @param requirement
     * @param Quantity
     * @param price
     * @param quotation
     * @param address
     * @param paymentTerm
     * @param monetary
     * @return
     */
    @FormUrlEncoded
    @POST("Inquiries-toinquiries")
    Observable<BaseResult<JSONObject>> submitInquiry(@Field("product_number") String product_number,
                                                     @Field("requirement") String requirement,
                                                     @Field("Quantity") String Quantity,
                                                     @Field("price") String price,
                                                     @Field("quotation") String quotation,
                                                     @Field("address") String address,
                                                     @Field("paymentTerm") String paymentTerm,
                                                     @Field("monetary") String monetary);

    /**
     * 修改用户信息
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("User-userinfoedit")
    Observable<BaseResult<JSONObject>> upUserData(@FieldMap Map<String, String> params);

    /**
     * Posts to the same path as upUserData but as multipart; the File becomes a part named file,
     * and its encoding depends on the converters the Retrofit instance was built with.
     */
    @Multipart
    @POST("User-userinfoedit")
    Observable<BaseResult<JSONObject>> upUserHeadData(@Part("file") File file);

    /**
     * 校验支付密码
     *
     * @param uid
     * @param pwd
     * @return
     */
    @FormUrlEncoded
    @POST("Omoney-VailPayPwd")
    Observable<BaseResult<PayReslutBean>> vailPayPw(@Field("uid") String uid, @Field("pwd") String pwd);
}
