/*
 * Carries the data for user-account requests on top of LoginRequestBody: login and contact
 * details, password fields, third-party identity, device and game details, and a visitor number.
 * Every field except newBindEmail is private and reached through a plain getter and setter that
 * store and return the value as given, with no checks or conversion. newBindEmail is public and
 * has no accessors, so callers write it directly. visitor starts at 101, typeId at 0, and every
 * String field at null.
 */
package com.calvira.sdk.http.data.request;

import com.calvira.sdk.LoginRequestBody;

public class UserInfoRequest extends LoginRequestBody {

    /**
     * Pins the serialization version for this class; if instances are Java-serialized, changing it
     * stops copies written under the old value from loading.
     */
    private static final long serialVersionUID = -7865934065943564818L;
    /**
     * 登录 ID  登录 ID
     */
    private String loginId;
    /**
     * 绑定的手机号
     */
    private String bindMobileNo;
    /**
     * 验证码
     */
    private String code;
    /**
     * 手机区号
     */
    private String areaCode;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 绑定的邮箱  绑定的邮箱
     */
    private String bindEmail;
    /**
     * 新绑定的邮箱
     */
    public String newBindEmail;
    /**
     * 登录密码
     */
    private String loginPwd;
    /**
     * 新登录密码
     */
    private String newLoginPwd;
    /**
     * ymPwd and ywPwd are separate String fields with their own accessors, and nothing here
     * derives them from loginPwd or newLoginPwd.
     */
    private String ymPwd;
    private String ywPwd;
    /**
     * 游戏角色名称
     */
    private String gamersRole;
    /**
     * 用户类型
     */
    private String userType;
    /**
     * Numeric, unlike the String userType; it stays 0 unless setTypeId is called.
     */
    private int typeId;
    /**
     * 第三方唯一标识  第三方唯一标识
     */
    private String thirdpartyNo;
    /**
     * 第三方备注
     */
    private String thirdpartyRemark;
    /**
     * 手机 GUID  手机 GUID
     */
    private String guid;
    /**
     * 系统版本
     */
    private String systemversion;
    /**
     * 设备型号
     */
    private String devicemodel;
    /**
     * isCall, isLightsensing and isMessage are held as Strings, not booleans, so callers choose
     * the exact text that is sent.
     */
    private String isCall;
    private String isLightsensing;
    private String isMessage;
    /**
     * message is stored on its own; setting isMessage neither sets nor clears it.
     */
    private String message;
    /**
     * 游戏服务器角色等级
     */
    private String gamersGrade;
    /**
     * 游戏版本
     */
    private String gameVersion;
    /**
     * SDK 版本
     */
    private String sdkVersion;
    /**
     * 手机IP地址
     */
    private String ip;
    /**
     * Starts at 101 rather than 0, so a request built without calling setVisitor still carries
     * 101.
     */
    private int visitor = 101;

    public String getAreaCode() {
        return areaCode;
    }

    public String getBindEmail() {
        return bindEmail;
    }

    public String getBindMobileNo() {
        return bindMobileNo;
    }

    public String getCode() {
        return code;
    }

    public String getDevicemodel() {
        return devicemodel;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public String getGamersGrade() {
        return gamersGrade;
    }

    public String getGamersRole() {
        return gamersRole;
    }

    public String getGuid() {
        return guid;
    }

    public String getIp() {
        return ip;
    }

    public String getIsCall() {
        return isCall;
    }

    public String getIsLightsensing() {
        return isLightsensing;
    }

    public String getIsMessage() {
        return isMessage;
    }

    public String getLoginId() {
        return loginId;
    }

    /**
     * Returns the password exactly as it was set; nothing here masks or transforms it.
     */
    public String getLoginPwd() {
        return loginPwd;
    }

    public String getMessage() {
        return message;
    }

    public String getNewLoginPwd() {
        return newLoginPwd;
    }

    public String getPhone() {
        return phone;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getSystemversion() {
        return systemversion;
    }

    public String getThirdpartyNo() {
        return thirdpartyNo;
    }

    public String getThirdpartyRemark() {
        return thirdpartyRemark;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getUserType() {
        return userType;
    }

    public int getVisitor() {
        return visitor;
    }

    public String getYmPwd() {
        return ymPwd;
    }

    public String getYwPwd() {
        return ywPwd;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }

    public void setBindMobileNo(String bindMobileNo) {
        this.bindMobileNo = bindMobileNo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDevicemodel(String devicemodel) {
        this.devicemodel = devicemodel;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public void setGamersGrade(String gamersGrade) {
        this.gamersGrade = gamersGrade;
    }

    public void setGamersRole(String gamersRole) {
        this.gamersRole = gamersRole;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsCall(String isCall) {
        this.isCall = isCall;
    }

    public void setIsLightsensing(String isLightsensing) {
        this.isLightsensing = isLightsensing;
    }

    public void setIsMessage(String isMessage) {
        this.isMessage = isMessage;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNewLoginPwd(String newLoginPwd) {
        this.newLoginPwd = newLoginPwd;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSystemversion(String systemversion) {
        this.systemversion = systemversion;
    }

    public void setThirdpartyNo(String thirdpartyNo) {
        this.thirdpartyNo = thirdpartyNo;
    }

    public void setThirdpartyRemark(String thirdpartyRemark) {
        this.thirdpartyRemark = thirdpartyRemark;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * Replaces the 101 default; any int is accepted without checks.
     */
    public void setVisitor(int visitor) {
        this.visitor = visitor;
    }

    public void setYmPwd(String ymPwd) {
        this.ymPwd = ymPwd;
    }

    public void setYwPwd(String ywPwd) {
        this.ywPwd = ywPwd;
    }
}
