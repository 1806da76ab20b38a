/*
 * Retrofit endpoints of the pay server; each returns an Observable that makes the call when
 * subscribed. Except for gettoken, which passes its own Basic header, every request gets the
 * stored OMoney bearer token from RestAPI's interceptor. The form posts send their arguments as
 * URL-encoded fields.
 */
package com.galritra.net;

import com.galritra.entity.home.ResponseData;
import com.galritra.entity.mine.wallet.BankCard;
import com.galritra.entity.wallet.Balance;
import com.galritra.entity.wallet.OMoneyTokenInfo;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The OMoney pay server (GalriTraInfo.PAY_SERVER_PREFIX).
 */
public interface PayService {

    /** authorization is "Basic " + base64(client_id:client_secret). */
    @POST("oauth/token?grant_type=client_credentials")
    Observable<OMoneyTokenInfo> gettoken(@Header("Authorization") String authorization);

    /**
     * Answers the balances of the given OMoney user id as a list.
     */
    @FormUrlEncoded
    @POST("Balance/GetBalance")
    Observable<ResponseData<List<Balance>>> getBalance(@Field("user_id") String oMoneyId);

    /**
     * Lists the cards bound to the OMoney user id.
     */
    @FormUrlEncoded
    @POST("BankCard/GetBankCards")
    Observable<ResponseData<List<BankCard>>> getBankCards(@Field("user_id") String oMoneyId);

    /**
     * Checks a pay password; the outcome is read from the ResponseData state, since the data is
     * untyped.
     */
    @FormUrlEncoded
    @POST("PayPassword/Validate")
    Observable<ResponseData<Object>> validate(@Field("user_id") String oMoneyId, @Field("password") String password);

    /** Binds a card: card_category is "DepositCard" or "CreditCard"; a deposit card names its bank, a credit card its expiry and cvv. */
    @FormUrlEncoded
    @POST("BankCard/AddBankCard")
    Observable<ResponseData<Object>> addBlankCard(@Field("user_id") String oMoneyId, @Field("card_name") String cardName,
            @Field("card_category") String cardCategory, @Field("bank_code") String bankCode, @Field("deposit_bank") String bankName,
            @Field("card_account_no") String cardNo, @Field("expiry_month") String month, @Field("expiry_year") String year,
            @Field("cvv") String cvv);

    /**
     * Removes a single bound card, identified by its own id rather than by the user.
     */
    @FormUrlEncoded
    @POST("BankCard/DeleteCard")
    Observable<ResponseData<Object>> deletecard(@Field("card_id") String cardId);

    /** Sets the pay password; type "2" sets it from the old one. */
    @FormUrlEncoded
    @POST("PayPassword/Update")
    Observable<ResponseData<Object>> update(@Field("user_id") String oMoneyId, @Field("type") String type,
            @Field("user_name") String userName, @Field("old_password") String oldPassword, @Field("password") String password);
}
