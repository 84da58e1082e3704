/*
 * Declares the SDK server's calls for Retrofit: each method posts its request object as the body
 * to a path and returns a Call whose result is a DataResponse wrapping the typed data. The paths
 * have no leading slash, so they are resolved under the base URL's path rather than at the host
 * root. The caller chooses when and how each Call runs.
 */
package com.calvira.sdk;

import com.calvira.sdk.entity.Config;
import com.calvira.sdk.entity.OrderInfo;
import com.calvira.sdk.entity.PageInfo;
import com.calvira.sdk.entity.ValidVerifyCode;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.http.data.request.ActNumRequest;
import com.calvira.sdk.http.data.request.BuildOrderRequest;
import com.calvira.sdk.http.data.request.DeviceActiveRequest;
import com.calvira.sdk.http.data.request.OrderRequest;
import com.calvira.sdk.http.data.request.UpdatePwdRequest;
import com.calvira.sdk.http.data.request.UserGameRoleRequest;
import com.calvira.sdk.http.data.request.UserInfoRequest;
import com.calvira.sdk.http.data.request.VerifyCodeRequest;
import com.calvira.sdk.http.data.request.WebGameConfigRequest;
import com.calvira.sdk.http.data.response.DataResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The SDK server's endpoints, relative to the base URL. Each path follows what its caller uses
 * the call for.
 */
public interface ApiService {

    /**
     * The configuration request reuses LoginRequestBody, as does loginWithUserInfo.
     */
    @POST("sdk/config")
    Call<DataResponse<Config>> getConfig(@Body LoginRequestBody body);

    @POST("user/login")
    Call<DataResponse<XJUserInfo>> loginWithPassword(@Body UserInfoRequest body);

    /**
     * Third-party login, third-party binding and email binding share UserInfoRequest and all
     * return the resulting XJUserInfo.
     */
    @POST("user/login/third")
    Call<DataResponse<XJUserInfo>> thirdPartyLogin(@Body UserInfoRequest body);

    @POST("user/bind/third")
    Call<DataResponse<XJUserInfo>> bindThirdParty(@Body UserInfoRequest body);

    @POST("user/bind/email")
    Call<DataResponse<XJUserInfo>> bindThirdPartyWithEmail(@Body UserInfoRequest body);

    @POST("user/register")
    Call<DataResponse<XJUserInfo>> register(@Body UserInfoRequest body);

    /**
     * Calls typed DataResponse<Object> leave the data untyped; the createOrder caller in
     * BasePayHandler reads the order number from exts instead.
     */
    @POST("user/cancel")
    Call<DataResponse<Object>> cancelAccount(@Body UserInfoRequest body);

    @POST("user/info")
    Call<DataResponse<XJUserInfo>> getUserInfo(@Body UserInfoRequest body);

    @POST("user/token")
    Call<DataResponse<XJUserInfo>> getUserToken(@Body UserInfoRequest body);

    @POST("user/token/login")
    Call<DataResponse<Object>> loginWithUserInfo(@Body LoginRequestBody body);

    /**
     * Checks a code on the password path and returns a ValidVerifyCode, unlike checkVerifyCode,
     * which posts a VerifyCodeRequest and returns untyped data.
     */
    @POST("user/password/check")
    Call<DataResponse<ValidVerifyCode>> verifyCode(@Body UserInfoRequest body);

    @POST("user/password/reset")
    Call<DataResponse<Object>> changeNewPassword(@Body UserInfoRequest body);

    @POST("user/password/change")
    Call<DataResponse<Object>> changePassword(@Body UserInfoRequest body);

    /**
     * Unlike reset and change, the update call posts an UpdatePwdRequest.
     */
    @POST("user/password/update")
    Call<DataResponse<Object>> updatePassword(@Body UpdatePwdRequest body);

    @POST("code/send")
    Call<DataResponse<Object>> requestVerifyCode(@Body VerifyCodeRequest body);

    @POST("code/check")
    Call<DataResponse<Object>> checkVerifyCode(@Body VerifyCodeRequest body);

    @POST("role/submit")
    Call<DataResponse<Object>> uploadGameRole(@Body UserGameRoleRequest body);

    /**
     * createOrder, createOrderPaid and createOrderUnpaid all post a BuildOrderRequest to
     * order/create; only the method name differs.
     */
    @POST("order/create")
    Call<DataResponse<Object>> createOrder(@Body BuildOrderRequest body);

    @POST("order/create")
    Call<DataResponse<Object>> createOrderPaid(@Body BuildOrderRequest body);

    @POST("order/create")
    Call<DataResponse<Object>> createOrderUnpaid(@Body BuildOrderRequest body);

    @POST("order/consume")
    Call<DataResponse<Object>> consumedOrderRequest(@Body BuildOrderRequest body);

    @POST("order/check")
    Call<DataResponse<Object>> h5OrderCheckRequest(@Body BuildOrderRequest body);

    /**
     * Orders come back as one page: a PageInfo wrapping the list.
     */
    @POST("order/list")
    Call<DataResponse<PageInfo<List<OrderInfo>>>> queryOrders(@Body OrderRequest body);

    @POST("device/actnum")
    Call<DataResponse<Object>> activateNumber(@Body ActNumRequest body);

    @POST("device/active")
    Call<DataResponse<Object>> activateDevice(@Body DeviceActiveRequest body);

    /**
     * The web game configuration arrives as a plain String in the data field.
     */
    @POST("game/webconfig")
    Call<DataResponse<String>> getWebGameConfig(@Body WebGameConfigRequest body);
}
