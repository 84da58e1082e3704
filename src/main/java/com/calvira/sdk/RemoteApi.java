/*
 * Static wrappers that fill request DTOs with values from SdkConfig and LoginSession and hand them
 * to a shared Retrofit ApiService proxy, returning the Call without running it. Passwords are
 * MD5-hashed with Md5Util; login, register and updatePassword also pass the hash through
 * PasswordEncryptor, while the verify-code and change-password flows send only the MD5 of ywPwd.
 * The order methods take user identity from SdkConfig when logged in or in sandbox, and otherwise
 * from the LoginSession user. Every DTO is changed in place, so its fields hold hashed values
 * after a call.
 */
package com.calvira.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.calvira.sdk.entity.Config;
import com.calvira.sdk.entity.OrderInfo;
import com.calvira.sdk.entity.PageInfo;
import com.calvira.sdk.entity.UserInfo;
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
import com.calvira.sdk.util.XJGame;

import java.util.List;

import retrofit2.Call;

public class RemoteApi {

    /**
     * Built once when the class is loaded and shared by every method, so ApiClient's Retrofit
     * instance must be usable by then.
     */
    private static ApiService api = ApiClient.getInstance().getRetrofit().create(ApiService.class);

    public static Call<DataResponse<XJUserInfo>> loginWithPassword(Context context, UserInfoRequest dto) {
        // loginPwd becomes encrypt(md5(plain)). Passing the same dto again would hash the
        // already-encrypted value instead of the plain password.
        dto.setLoginPwd(PasswordEncryptor.getInstance().encrypt(Md5Util.md5(dto.getLoginPwd())));
        dto.setGameVersion(SdkConfig.gameVersion);
        dto.setSdkVersion(XJGame.getSDKVersion());
        // The three flags are always overwritten with "100" here and in register, whatever the
        // caller set.
        dto.setIsLightsensing("100");
        dto.setIsCall("100");
        dto.setIsMessage("100");
        dto.setGuid(SdkConfig.guidValue);
        dto.setDevicemodel(SdkConfig.deviceModel);
        dto.setSystemversion(SdkConfig.systemVersion);
        return api.loginWithPassword(dto);
    }

    /**
     * Unlike password login, this sets no game version or flags and leaves any credential fields
     * as the caller set them.
     */
    public static Call<DataResponse<XJUserInfo>> thirdPartyLogin(Context context, UserInfoRequest dto) {
        dto.setSdkVersion(XJGame.getSDKVersion());
        dto.setGuid(SdkConfig.guidValue);
        dto.setDevicemodel(SdkConfig.deviceModel);
        dto.setSystemversion(SdkConfig.systemVersion);
        return api.thirdPartyLogin(dto);
    }

    public static Call<DataResponse<XJUserInfo>> bindThirdParty(UserInfoRequest dto) {
        return api.bindThirdParty(dto);
    }

    public static Call<DataResponse<XJUserInfo>> bindThirdPartyWithEmail(UserInfoRequest dto) {
        return api.bindThirdPartyWithEmail(dto);
    }

    public static Call<DataResponse<Object>> cancelAccount() {
        UserInfoRequest dto = new UserInfoRequest();
        // A user must be in the session when this is called, because its login name is read
        // directly.
        dto.setLoginName(LoginSession.getInstance().currentUser.getLoginName());
        return api.cancelAccount(dto);
    }

    public static Call<DataResponse<XJUserInfo>> getUserInfo(UserInfoRequest dto) {
        return api.getUserInfo(dto);
    }

    public static Call<DataResponse<XJUserInfo>> register(UserInfoRequest dto) {
        // Hashes ywPwd, not loginPwd, and stores the result in loginPwd. Game version, guid and
        // device fields are not filled for registration.
        dto.setLoginPwd(PasswordEncryptor.getInstance().encrypt(Md5Util.md5(dto.getYwPwd())));
        dto.setIsLightsensing("100");
        dto.setIsCall("100");
        dto.setIsMessage("100");
        return api.register(dto);
    }

    public static Call<DataResponse<ValidVerifyCode>> verifyCode(UserInfoRequest dto) {
        // Here only MD5 is applied, with no PasswordEncryptor step, as in changeNewPassword and
        // changePassword.
        dto.setNewLoginPwd(Md5Util.md5(dto.getYwPwd()));
        return api.verifyCode(dto);
    }

    public static Call<DataResponse<Object>> changeNewPassword(UserInfoRequest dto) {
        dto.setNewLoginPwd(Md5Util.md5(dto.getYwPwd()));
        return api.changeNewPassword(dto);
    }

    public static Call<DataResponse<Object>> createOrderPaid(BuildOrderRequest dto) {
        // With SdkConfig logged in or in sandbox, its loginName fills both loginName and loginId.
        // Otherwise the session user's name goes only into loginId, and with no session user no
        // identity field is set.
        if (SdkConfig.isLoggedIn || SdkConfig.isSandbox) {
            dto.setUserNo(SdkConfig.userNo);
            dto.setLoginName(SdkConfig.loginName);
            dto.setLoginId(SdkConfig.loginName);
        } else {
            UserInfo userInfo = LoginSession.getInstance().currentUser;
            if (userInfo != null) {
                dto.setLoginId(userInfo.getLoginName());
                dto.setUserNo(userInfo.getUserNo());
            }
        }
        dto.setCompanyGamePid(SdkConfig.companyGamePid);
        // The paid and unpaid variants differ only in payStatus ("101" versus "100") and in the
        // endpoint. isSandBox is "101" in both, whatever SdkConfig.isSandbox holds.
        dto.setPayStatus("101");
        dto.setIsSandBox("101");
        return api.createOrderPaid(dto);
    }

    public static Call<DataResponse<Object>> createOrderUnpaid(BuildOrderRequest dto) {
        if (SdkConfig.isLoggedIn || SdkConfig.isSandbox) {
            dto.setUserNo(SdkConfig.userNo);
            dto.setLoginName(SdkConfig.loginName);
            dto.setLoginId(SdkConfig.loginName);
        } else {
            UserInfo userInfo = LoginSession.getInstance().currentUser;
            if (userInfo != null) {
                dto.setLoginId(userInfo.getLoginName());
                dto.setUserNo(userInfo.getUserNo());
            }
        }
        dto.setCompanyGamePid(SdkConfig.companyGamePid);
        // Same identity and pid handling as createOrderPaid, with payStatus "100".
        dto.setPayStatus("100");
        dto.setIsSandBox("101");
        return api.createOrderUnpaid(dto);
    }

    /**
     * Both code senders use one endpoint and differ only in which fields are filled; here phone
     * and area code stay unset.
     */
    public static Call<DataResponse<Object>> sendBindEmailCode(String email) {
        VerifyCodeRequest request = new VerifyCodeRequest();
        request.setBindEmail(email);
        return api.requestVerifyCode(request);
    }

    public static Call<DataResponse<Object>> sendPhoneCode(String phone, String areaCode) {
        VerifyCodeRequest request = new VerifyCodeRequest();
        request.setPhone(phone);
        request.setAreaCode(areaCode);
        return api.requestVerifyCode(request);
    }

    public static Call<DataResponse<XJUserInfo>> getUserToken(UserInfoRequest dto) {
        return api.getUserToken(dto);
    }

    public static Call<DataResponse<Object>> checkVerifyCode(VerifyCodeRequest dto) {
        return api.checkVerifyCode(dto);
    }

    public static Call<DataResponse<Object>> changePassword(UserInfoRequest dto) {
        dto.setNewLoginPwd(Md5Util.md5(dto.getYwPwd()));
        return api.changePassword(dto);
    }

    public static Call<DataResponse<PageInfo<List<OrderInfo>>>> queryOrders(OrderRequest dto) {
        return api.queryOrders(dto);
    }

    public static Call<DataResponse<Object>> uploadGameRole(UserGameRoleRequest dto) {
        UserInfo userInfo = LoginSession.getInstance().currentUser;
        // Session values are used only when the dto has no userNo, so a caller-supplied userNo
        // keeps the caller's loginName too.
        if (TextUtils.isEmpty(dto.getUserNo()) && userInfo != null) {
            dto.setUserNo(userInfo.getUserNo());
            dto.setLoginName(userInfo.getLoginName());
        }
        return api.uploadGameRole(dto);
    }

    public static Call<DataResponse<Object>> activateNumber(ActNumRequest dto) {
        return api.activateNumber(dto);
    }

    public static Call<DataResponse<Object>> activateDevice(DeviceActiveRequest dto) {
        return api.activateDevice(dto);
    }

    public static Call<DataResponse<String>> getWebGameConfig(WebGameConfigRequest dto) {
        return api.getWebGameConfig(dto);
    }

    public static Call<DataResponse<Config>> getConfig() {
        // An empty body is sent; the request carries no user or device fields set here.
        LoginRequestBody dto = new LoginRequestBody();
        return api.getConfig(dto);
    }

    /**
     * Same identity resolution as the paid and unpaid variants, but no companyGamePid, payStatus
     * or sandbox flag is set.
     */
    public static Call<DataResponse<Object>> createOrder(BuildOrderRequest dto) {
        if (SdkConfig.isLoggedIn || SdkConfig.isSandbox) {
            dto.setUserNo(SdkConfig.userNo);
            dto.setLoginName(SdkConfig.loginName);
            dto.setLoginId(SdkConfig.loginName);
        } else {
            UserInfo userInfo = LoginSession.getInstance().currentUser;
            if (userInfo != null) {
                dto.setLoginId(userInfo.getLoginName());
                dto.setUserNo(userInfo.getUserNo());
            }
        }
        return api.createOrder(dto);
    }

    public static Call<DataResponse<Object>> preOrderRequest(BuildOrderRequest dto) {
        // Alias that sends the same request as createOrder.
        return createOrder(dto);
    }

    public static Call<DataResponse<Object>> consumedOrderRequest(BuildOrderRequest dto) {
        return api.consumedOrderRequest(dto);
    }

    public static Call<DataResponse<Object>> h5OrderCheckRequest(BuildOrderRequest dto) {
        return api.h5OrderCheckRequest(dto);
    }

    public static Call<DataResponse<Object>> updatePassword(UpdatePwdRequest dto) {
        // Old and new passwords get the same encrypt(md5(...)) treatment as login, so the server
        // compares values in one form.
        dto.setLoginPwd(PasswordEncryptor.getInstance().encrypt(Md5Util.md5(dto.getLoginPwd())));
        dto.setNewLoginPwd(PasswordEncryptor.getInstance().encrypt(Md5Util.md5(dto.getNewLoginPwd())));
        return api.updatePassword(dto);
    }

    public static Call<DataResponse<Object>> loginWithUserInfo(UserInfo pojo) {
        // A fresh body is built from the pojo's name, number and token, so the pojo itself is not
        // modified.
        LoginRequestBody dto = new LoginRequestBody();
        dto.setLoginName(pojo.getLoginName());
        dto.setUserNo(pojo.getUserNo());
        dto.setToken(pojo.getToken());
        return api.loginWithUserInfo(dto);
    }
}
