/*
 * Declares the Retrofit service for the backend. It covers login and SMS codes, identity and face
 * checks, contacts and profile, bank cards, loan orders and repayment, and content such as
 * banners, notices, popups and agreements. Retrofit generates the implementation, and each method
 * maps to one HTTP call returned as an RxJava Observable of HttpResult. Card binding and repayment
 * each pair a request endpoint with a v1 confirm endpoint that sends only a code field.
 */
package com.draradex.whitecard.net.api

import com.draradex.whitecard.model.AboutUsInfo
import com.draradex.whitecard.model.AreaData
import com.draradex.whitecard.model.AuthInfo
import com.draradex.whitecard.model.BankCardData
import com.draradex.whitecard.model.BankCardList
import com.draradex.whitecard.model.BannerData
import com.draradex.whitecard.model.HomeData
import com.draradex.whitecard.model.HomePopup
import com.draradex.whitecard.model.IDCardAuthData
import com.draradex.whitecard.model.LoanDetail
import com.draradex.whitecard.model.MoxieConfig
import com.draradex.whitecard.model.NoticeData
import com.draradex.whitecard.model.OrderDetail
import com.draradex.whitecard.model.OrderInfo
import com.draradex.whitecard.model.PhoneExists
import com.draradex.whitecard.model.SelectPayInfo
import com.draradex.whitecard.model.SupportBank
import com.draradex.whitecard.model.UserInfo
import com.draradex.whitecard.model.VersionInfo
import com.draradex.whitecard.net.HttpResult
import com.draradex.whitecard.net.PagingResult

import io.reactivex.Observable

import java.util.ArrayList
import java.util.HashMap

import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * Every path begins with a slash, so Retrofit resolves it against the host root of the base URL. A
 * base URL ending in /v2/ would therefore not put /v2 in front of /api/user/order/home.
 */
interface Api {
    companion object {
      /**
       * Declared const, so it is inlined at compile time and usable wherever a compile-time
       * constant is required.
       */
      const val HOST = "https://lending-api.example"
    }

    /**
     * All seven parameters are non-null Strings, so every field is always present in the form
     * body, sent under its annotation name and URL-encoded by Retrofit.
     */
    @FormUrlEncoded
    @POST("/api/user/user/login")
    fun login(
            @Field("phone") phone: String,
            @Field("userPass") userPass: String,
            @Field("deviceId") deviceId: String,
            @Field("gexing") gexing: String,
            @Field("mobileName") mobileName: String,
            @Field("mobileType") mobileType: String,
            @Field("systemVersion") systemVersion: String
    ): Observable<HttpResult<Any>>


    /**
     * orderLoan and loanDetail both key on a single loan string, sent here as a form field and
     * there as a query parameter.
     */
    @FormUrlEncoded
    @POST("/api/user/order/loan")
    fun orderLoan(
            @Field("loan") loan: String
    ): Observable<HttpResult<Any>>


    /**
     * Sends the same device fields as login, but msgCode takes the place of userPass.
     */
    @FormUrlEncoded
    @POST("/api/user/user/quickLogin")
    fun quickLogin(
            @Field("phone") phone: String,
            @Field("msgCode") msgCode: String,
            @Field("deviceId") deviceId: String,
            @Field("gexing") gexing: String,
            @Field("mobileName") mobileName: String,
            @Field("mobileType") mobileType: String,
            @Field("systemVersion") systemVersion: String
    ): Observable<HttpResult<Any>>


    /**
     * resetPass and register send identical field lists, and only the path differs between them.
     */
    @FormUrlEncoded
    @POST("/api/user/user/resetPass")
    fun resetPass(
            @Field("phone") phone: String,
            @Field("msgCode") msgCode: String,
            @Field("userPass") userPass: String,
            @Field("deviceId") deviceId: String,
            @Field("gexing") gexing: String,
            @Field("mobileName") mobileName: String,
            @Field("mobileType") mobileType: String,
            @Field("systemVersion") systemVersion: String
    ): Observable<HttpResult<Any>>


    @FormUrlEncoded
    @POST("/api/user/user/register")
    fun register(
            @Field("phone") phone: String,
            @Field("msgCode") msgCode: String,
            @Field("userPass") userPass: String,
            @Field("deviceId") deviceId: String,
            @Field("gexing") gexing: String,
            @Field("mobileName") mobileName: String,
            @Field("mobileType") mobileType: String,
            @Field("systemVersion") systemVersion: String
    ): Observable<HttpResult<Any>>


    /**
     * type is an Int, which Retrofit writes into the form as its string form, e.g. 2 becomes "2".
     */
    @FormUrlEncoded
    @POST("/api/user/user/senMsgCode")
    fun sendMsgCode(
            @Field("phone") phone: String,
            @Field("type") type: Int
    ): Observable<HttpResult<Any>>


    /**
     * Because this is a GET, loan travels in the query string, e.g. ?loan=abc, URL-encoded.
     */
    @GET("/api/user/order/loan/detail")
    fun loanDetail(
            @Query("loan") loan: String
    ): Observable<HttpResult<LoanDetail>>


    @Multipart
    @POST("/api/user/userInfo/auth")
    fun auth(
            @Part("type") type: RequestBody,
            @PartMap param: Map<String, @JvmSuppressWildcards RequestBody>
    ): Observable<HttpResult<IDCardAuthData>>

    /**
     * Every part comes from the map. With an empty map OkHttp refuses to build a multipart body
     * with no parts, so the request fails before it is sent.
     */
    @Multipart
    @POST("/api/user/userFace/auth")
    fun userFaceAuth(
            @PartMap param: Map<String, @JvmSuppressWildcards RequestBody>
    ): Observable<HttpResult<Any>>


    /**
     * Posts to the same path as personalInfoSave, but here the field set is fixed to type plus
     * four identity values.
     */
    @FormUrlEncoded
    @POST("/api/user/userInfo/save")
    fun idCardInfoSave(
            @Field("type") type: String,
            @Field("name") name: String,
            @Field("idcardNum") idcardNum: String,
            @Field("idcardAddress") idcardAddress: String,
            @Field("validation") validation: String
    ): Observable<HttpResult<Any>>


    /**
     * A single form field holding text that the caller must already have serialized.
     */
    @FormUrlEncoded
    @POST("/api/user/userInfo/saveUserContact")
    fun saveUserContact(
            @Field("contactJson") contactJson: String
    ): Observable<HttpResult<Any>>


    /**
     * Each map entry becomes one form field, with the value converted by toString(). Retrofit
     * throws on a null key or value, and the Kotlin type already rules out null values.
     */
    @FormUrlEncoded
    @POST("/api/user/userInfo/save")
    fun personalInfoSave(
            @FieldMap map: HashMap<String, Any>
    ): Observable<HttpResult<Any>>


    /**
     * The Kotlin parameter is named orderNumber, but the wire name comes from the annotation and
     * is orderNum. repaymentPay sends the identical pair of fields.
     */
    @FormUrlEncoded
    @POST("/api/user/repayment/checkOrder")
    fun checkOrder(
            @Field("orderNum") orderNumber: String,
            @Field("bankCardNum") bankCardNum: String
    ): Observable<HttpResult<Any>>


    @FormUrlEncoded
    @POST("/api/user/repayment/v1/pay")
    fun repaymentPay(
            @Field("orderNum") orderNumber: String,
            @Field("bankCardNum") bankCardNum: String
    ): Observable<HttpResult<Any>>

    /**
     * Sits under the same v1 repayment path as repaymentPay, and only code is sent.
     */
    @FormUrlEncoded
    @POST("/api/user/repayment/v1/payConfirm")
    fun payConfirm(
            @Field("code") code: String
    ): Observable<HttpResult<Any>>

    /**
     * Unlike the neighbouring methods it declares HttpResult<String>, so the payload is decoded as
     * a string.
     */
    @FormUrlEncoded
    @POST("/api/user/userBankCard/v1/bind")
    fun userBankCardBind(
            @Field("bankCardNum") bankCardNum: String,
            @Field("phone") phone: String
    ): Observable<HttpResult<String>>

    @FormUrlEncoded
    @POST("/api/user/userBankCard/v1/bindConfirm")
    fun bindConfirm(
            @Field("code") code: String
    ): Observable<HttpResult<Any>>


    @GET("/api/user/userInfo/getAddressList")
    fun getAddressList(): Observable<HttpResult<ArrayList<AreaData>>>

    /**
     * A POST with no parameters, for which Retrofit sends an empty request body.
     */
    @POST("/api/user/user/logout")
    fun logout(): Observable<HttpResult<Any>>

    @GET("/api/user/user/moxieConfig")
    fun moxieConfig(): Observable<HttpResult<MoxieConfig>>

    @GET("/api/user/user/authInfo")
    fun authInfo(): Observable<HttpResult<AuthInfo>>

    @GET("/api/user/userInfo/info")
    fun userInfo(): Observable<HttpResult<UserInfo>>

    @GET("/api/user/userBankCard/v1/detail")
    fun userBankCard(): Observable<HttpResult<BankCardList>>

    /**
     * Returns a single SupportBank for the card number given in the bankNum query.
     */
    @GET("/api/user/userBankCard/getBankByBankNum")
    fun getBankByBankNum(
            @Query("bankNum") bankNum: String
    ): Observable<HttpResult<SupportBank>>

    @GET("/api/user/userBankCard/bankList")
    fun bankList(): Observable<HttpResult<ArrayList<SupportBank>>>

    /**
     * 获取消息列表
     */
    @GET("/api/user/news/findNewsList")
    fun findNewsList(@Query("type") type: String): Observable<HttpResult<ArrayList<NoticeData>>>

    @GET("/api/user/order/home")
    fun home(): Observable<HttpResult<HomeData>>

    /**
     * 获取banner列表
     */
    @GET("/api/user/banner/findBannerList")
    fun findBannerList(): Observable<HttpResult<ArrayList<BannerData>>>

    /**
     * 获取弹窗广告：如优惠券，额度活动等
     */
    @GET("/api/user/activity/popup")
    fun popup(): Observable<HttpResult<HomePopup>>


    /**
     *  查询强制更新版本
     */
    @GET("/api/user/appVersion/queryForceVersion")
    fun queryForceVersion(): Observable<HttpResult<VersionInfo>>

    /**
     * Both values are sent as query parameters, e.g. ?page=2&pageSize=10, and the list arrives as
     * PagingResult inside HttpResult.
     */
    @GET("/api/user/order/list")
    fun orderList(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<HttpResult<PagingResult<OrderInfo>>>

    /**
     * Uses the query name orderNumber, while checkOrder and repaymentPay send orderNum.
     */
    @GET("/api/user/order/detail")
    fun orderDetail(
            @Query("orderNumber") orderNumber: String
    ): Observable<HttpResult<OrderDetail>>

    /**
     * The text content goes in its own part named content, and any further parts, named by map
     * key, come from param.
     */
    @Multipart
    @POST("/api/user/feedBack/commit")
    fun feedBack(
            @Part("content") content: RequestBody,
            @PartMap param: Map<String, @JvmSuppressWildcards RequestBody>
    ): Observable<HttpResult<Any>>

    /**
     * 获取用户支付银行卡列表
     */
    @GET("/api/user/userBankCard/getUserBankList")
    fun getPayBankList(): Observable<HttpResult<SelectPayInfo>>

    /**
     * 根据 code 查询文章
     */
    @GET("/api/user/article/getAgreement")
    fun getAgreement(
            @Query("code") code: String
    ): Observable<HttpResult<Any>>

    /**
     * 获取应用配置信息
     */
    @GET("/api/user/appManager/getAppManagerInfo")
    fun getAppConfigInfo(): Observable<HttpResult<AboutUsInfo>>

    /**
     * 设置为默认卡
     */
    @FormUrlEncoded
    @POST("/api/user/userBankCard/bindDefault")
    fun bindDefault(
            @Field("id") id: String
    ): Observable<HttpResult<Any>>

    /**
     * 解绑银行卡
     */
    @FormUrlEncoded
    @POST("/api/user/userBankCard/unBind")
    fun unBind(
            @Field("id") id: String
    ): Observable<HttpResult<Any>>


    /**
     * Every part comes from the map, and the reply decodes to BankCardData.
     */
    @Multipart
    @POST("/api/user/userBankCard/v1/auth")
    fun userBankCardAuth(
            @PartMap param: Map<String, @JvmSuppressWildcards RequestBody>
    ): Observable<HttpResult<BankCardData>>


    /**
     * 检查手机号是否已存在
     */
    @GET("/api/user/user/checkExist")
    fun checkExist(
            @Query("phone") phone: String
    ): Observable<HttpResult<PhoneExists>>


    /**
     * 保存用户银行卡信息
     */
    @FormUrlEncoded
    @POST("/api/user/userBankCard/v1/save")
    fun saveUserBankCard(
            @Field("name") name: String,
            @Field("bankCode") bankCode: String,
            @Field("bankCardNum") bankCardNum: String,
            @Field("bankPhone") bankPhone: String,
            @Field("bankName") bankName: String
    ): Observable<HttpResult<Any>>
}
