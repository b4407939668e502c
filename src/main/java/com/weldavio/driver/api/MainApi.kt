/*
 * Retrofit service interface listing the driver-side server requests, with MainRetrofit supplying
 * the implementation. Most calls return an RxJava Observable of HttpResult around a typed payload,
 * and BaseObserver later routes each result by its code. Request bodies arrive as prebuilt
 * RequestBody objects, so encoding happens at the call site. Only login_miao and downApp return a
 * raw ResponseBody instead of an HttpResult.
 */
package com.weldavio.driver.api

import com.weldavio.driver.bean.AppInfoB
import com.weldavio.driver.bean.AuthInfoB
import com.weldavio.driver.bean.BackFile
import com.weldavio.driver.bean.HistoryOrderBean
import com.weldavio.driver.bean.HistoryTrB
import com.weldavio.driver.bean.HistoryTrItemB
import com.weldavio.driver.bean.HttpResult
import com.weldavio.driver.bean.LoginData
import com.weldavio.driver.bean.MobileCodeB
import com.weldavio.driver.bean.MsgB
import com.weldavio.driver.bean.RoaditemBean
import com.weldavio.driver.bean.TrItemB
import com.weldavio.driver.bean.TransportationInfoB
import com.weldavio.driver.bean.UserInfoB
import com.weldavio.driver.bean.WalletBean
import io.reactivex.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * 接口：司机端服务器的全部请求
 */
interface MainApi {

    // 登录、注册、密码
    @POST("api/login")
    fun login(@Body body: RequestBody): Observable<HttpResult<LoginData>>

    /**
     * The login variants differ only by path and all return LoginData, except login_miao below.
     */
    @POST("api/login/no_pwd")
    fun NoPwdLogin(@Body body: RequestBody): Observable<HttpResult<LoginData>>

    @POST("api/login/note")
    fun login_note(@Body body: RequestBody): Observable<HttpResult<LoginData>>

    /**
     * Returns the raw ResponseBody rather than an HttpResult, so there is no result-code wrapper
     * and the caller must parse the body itself.
     */
    @POST("api/login/verify")
    fun login_miao(@Body body: RequestBody): Observable<ResponseBody>

    @POST("api/login/wx")
    fun login_wx(@Body body: RequestBody): Observable<HttpResult<LoginData>>

    @POST("api/login/wx_phone")
    fun login_wx_phone(@Body body: RequestBody): Observable<HttpResult<LoginData>>

    @POST("api/login/wx_pwd")
    fun login_wx_pwd(@Body body: RequestBody): Observable<HttpResult<LoginData>>

    @POST("api/code")
    fun getCode(@Body body: RequestBody): Observable<HttpResult<MobileCodeB>>

    @POST("api/sign")
    fun sign(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * The three password calls share one PUT shape; only the path separates the forgotten,
     * first-time and ordinary change.
     */
    @PUT("api/pwd/forget")
    fun setPwd(@Body body: RequestBody): Observable<HttpResult<Any>>

    @PUT("api/pwd/first")
    fun setFirstPwd(@Body body: RequestBody): Observable<HttpResult<Any>>

    @PUT("api/pwd")
    fun updatePwd(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * Unlike the other account calls, its payload is typed as String.
     */
    @POST("api/logout")
    fun outLogin(@Body body: RequestBody): Observable<HttpResult<String>>

    /**
     * The only POST here sent with neither a body nor parts.
     */
    @POST("api/account/close")
    fun getLogout(): Observable<HttpResult<Any>>

    @POST("api/jpush")
    fun jPushToken(@Body body: RequestBody): Observable<HttpResult<Any>>

    // 用户
    @GET("api/user")
    fun getUserInfo(): Observable<HttpResult<UserInfoB>>

    /**
     * Multipart upload: each map entry becomes one part named by its key, and userId is
     * substituted into the path.
     */
    @Multipart
    @POST("api/user/{user_id}/avatar")
    fun uploadImHeadFile(@Path("user_id") userId: Int, @PartMap map: MutableMap<String, RequestBody>): Observable<HttpResult<Any>>

    /**
     * The type path segment is inserted as given; the BackFile answer carries the stored file name
     * that AuthInfoB's photo fields later refer to.
     */
    @Multipart
    @POST("api/upload/{type}")
    fun uploadIm(@Path("type") type: String, @PartMap map: MutableMap<String, RequestBody>): Observable<HttpResult<BackFile>>

    @GET("api/driver/auth")
    fun getAuthInfo(): Observable<HttpResult<AuthInfoB>>

    /**
     * Answers with an AuthInfoB payload, the same type that getAuthInfo reads.
     */
    @POST("api/driver/auth")
    fun submitAuthDriver(@Body body: RequestBody): Observable<HttpResult<AuthInfoB>>

    /**
     * Car types come back as bare names; AuthDriverAct uses each name's index as its id in the
     * picker.
     */
    @GET("api/car_types")
    fun getCarType(): Observable<HttpResult<List<String>>>

    // 货源与运单
    @GET("api/truck_demand")
    fun getTransportationList(@Query("pages") pages: Int, @Query("limit") limit: Int): Observable<HttpResult<TransportationInfoB>>

    /**
     * The demand id is placed in the path, not the query.
     */
    @GET("api/truck_demand/{id}")
    fun getTransportationItem(@Path("id") id: Int): Observable<HttpResult<TrItemB>>

    @POST("api/truck_demand/receive")
    fun orderReceiving(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * Paged history query: pages is the page number the caller tracks from 1, limit the page size;
     * WaybillFrg passes state -1 and empty keys for its unfiltered list.
     */
    @GET("api/truck_carry")
    fun getHistoryTransportation(@Query("pages") pages: Int, @Query("limit") limit: Int,
                                 @Query("state") state: Int, @Query("keys") keys: String): Observable<HttpResult<HistoryTrB>>

    @GET("api/truck_carry/{id}")
    fun getHistoryTrItem(@Path("id") id: Int): Observable<HttpResult<HistoryTrItemB>>

    @PUT("api/truck_carry/amount")
    fun putTotalPrice(@Body body: RequestBody): Observable<HttpResult<Any>>

    @PUT("api/truck_carry/pay_offline")
    fun trPayOffline(@Body body: RequestBody): Observable<HttpResult<Any>>

    // 消息
    @GET("api/notifications")
    fun getMsg(@Query("pages") pages: Int, @Query("limit") limit: Int): Observable<HttpResult<MsgB>>

    /**
     * The payload is typed as Any, so callers must cast the total themselves.
     */
    @GET("api/notifications/total")
    fun getMsgTotal(): Observable<HttpResult<Any>>

    @POST("api/notifications/delete")
    fun delMsg(@Body body: RequestBody): Observable<HttpResult<Any>>

    @PUT("api/notifications/top")
    fun putTopMsg(@Body body: RequestBody): Observable<HttpResult<Any>>

    // 路况
    @GET("api/road")
    fun getRoaditem(@Query("date") date: String): Observable<HttpResult<List<RoaditemBean>>>

    // 钱包
    @GET("api/wallet")
    fun getWalletB(): Observable<HttpResult<WalletBean>>

    /**
     * Uses the same pages and limit pair as the other list endpoints.
     */
    @GET("api/wallet/log")
    fun getHistoryOrderWallet(@Query("pages") pages: Int, @Query("limit") limit: Int): Observable<HttpResult<HistoryOrderBean>>

    // 版本
    @GET("api/app/version")
    fun updateAppInfo(@Query("platform") platform: String, @Query("version") version: String): Observable<HttpResult<AppInfoB>>

    @Streaming
    @GET("api/app/download")
    fun downApp(@Query("platform") platform: String, @Query("app") app: String): Observable<ResponseBody>
}
