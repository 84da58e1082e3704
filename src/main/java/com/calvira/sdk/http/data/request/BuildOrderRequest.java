/*
 * Holds the fields of one order as plain strings and ints with getters and setters, and tags the
 * class with the table name orderEntity through @TableName. Most accessors store or return their
 * field as given. A few derive values: getAmount falls back to the deprecated rechargePrice when
 * amount is empty, getPayType falls back to "pay", and the two dollar-price getters return amount
 * divided by 100. The order number lives in the field orderid but is exposed through getOrderNo
 * and setOrderNo.
 */
package com.calvira.sdk.http.data.request;

import android.text.TextUtils;

import com.calvira.sdk.BaseEntity;
import com.calvira.sdk.TableName;

@TableName("orderEntity")
public class BuildOrderRequest extends BaseEntity {

    /**
     * Pins the serialization version; if instances are Java-serialized, changing it stops copies
     * written under the old value from loading.
     */
    private static final long serialVersionUID = 3063832063600908904L;
    /**
     * 支付方式名称
     */
    private String paymentMethodName;
    /**
     * 公司区服id
     */
    private String companyServerId;
    /**
     * 公司的包名信息
     */
    private String packageName;
    /**
     * 我们的正向订单号
     */
    private String orderid;
    /**
     * 公司的订单号
     */
    private String companyOrderNo;
    /**
     * 价格
     */
    @Deprecated
    private String rechargePrice;
    /**
     * 支付状态   判定是否充值成功
     */
    private String payStatus;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 用户支付时间  用户充值时间
     */
    private String purchaseTime;
    /**
     * Stored and returned as given, separately from payStatus; no accessor here interprets either
     * value.
     */
    private String purchaseState;
    /**
     * 区服
     */
    private String serverNum;
    /**
     * 公司游戏id
     */
    private String companyGameId;
    /**
     * 金额 人民币
     */
    private String amountRmb;
    /**
     * 支付类型
     */
    private String payType;
    /**
     * 金额 美元
     */
    private String amount;
    /**
     * 是否沙盒发货
     */
    private String isSandBox;
    /**
     * 商品ID
     */
    private String resourceId;
    /**
     * 谷歌商品
     */
    private String googleProductId;
    /**
     * 谷歌订单号,google订单号
     */
    private String googleOrderId;
    /**
     * 支付token
     */
    private String purchaseToken;
    /**
     * 发货数据信息
     */
    private String purchaseData;
    /**
     * 数据签名
     */
    private String dataSignature;
    /**
     * 用户的游戏账号id
     */
    private String loginId;
    /**
     * 额外的参数信息透传
     */
    private String extra;
    /**
     * Set and read only through setName and getName; nothing here derives it from other fields.
     */
    private String name;
    /**
     * 公司的区服名称
     */
    private String companyServerName;
    /**
     * 公司游戏角色id
     */
    private String companyGamePid;
    /**
     * 是否为按次订单
     */
    private int isPerOrder;
    /**
     * 是否上传完毕
     */
    private int isUploadFinish = 0;
    /**
     * 区服
     */
    private String serverName;
    /**
     * 当前角色的等级
     */
    private String grade;
    /**
     * 角色id
     */
    private String gamersRoleId;
    /**
     * 角色等级
     */
    private String gamersGrade;
    /**
     * 角色名称
     */
    private String gamersRole;

    /**
     * Returns amount when it is non-empty, otherwise rechargePrice; with amount null and
     * rechargePrice "6", the result is "6". TextUtils.isEmpty treats null and "" alike, so both
     * trigger the fallback, and the result is still null when neither field is set.
     */
    public String getAmount() {
        if (TextUtils.isEmpty(amount)) {
            return rechargePrice;
        }
        return amount;
    }

    public String getAmountRmb() {
        return amountRmb;
    }

    public String getCompanyGameId() {
        return companyGameId;
    }

    public String getCompanyGamePid() {
        return companyGamePid;
    }

    public String getCompanyOrderNo() {
        return companyOrderNo;
    }

    public String getCompanyServerId() {
        return companyServerId;
    }

    public String getCompanyServerName() {
        return companyServerName;
    }

    public String getDataSignature() {
        return dataSignature;
    }

    public String getExtra() {
        return extra;
    }

    public String getGamersGrade() {
        return gamersGrade;
    }

    public String getGamersRole() {
        return gamersRole;
    }

    public String getGamersRoleId() {
        return gamersRoleId;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public String getGoogleProductId() {
        return googleProductId;
    }

    public String getGrade() {
        return grade;
    }

    public int getIsPerOrder() {
        return isPerOrder;
    }

    public String getIsSandBox() {
        return isSandBox;
    }

    public int getIsUploadFinish() {
        return isUploadFinish;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getName() {
        return name;
    }

    /**
     * The getter and setter use the name orderNo while the stored field is orderid.
     */
    public String getOrderNo() {
        return orderid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPayStatus() {
        return payStatus;
    }

    /**
     * Never returns null or empty text: a missing payType reads as "pay". The field itself stays
     * unchanged, so setPayType(null) followed by this getter still gives "pay".
     */
    public String getPayType() {
        if (TextUtils.isEmpty(payType)) {
            return "pay";
        }
        return payType;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public String getProductName() {
        return productName;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Divides amount by 100 as a float and formats the result; "499" gives "4.99". A null or empty
     * amount gives "0" without consulting rechargePrice, and non-numeric text makes parseFloat
     * throw NumberFormatException.
     */
    public String getRechargeDollarPrice() {
        if (TextUtils.isEmpty(amount)) {
            return "0";
        }
        return String.valueOf(Float.parseFloat(amount) / 100.0f);
    }

    /**
     * Does the same division in double precision and returns a number; "1999" gives 19.99, empty
     * gives 0.0, and non-numeric text throws NumberFormatException.
     */
    public double getRechargeDollarPriceNew() {
        if (TextUtils.isEmpty(amount)) {
            return 0d;
        }
        return Double.parseDouble(amount) / 100.0d;
    }

    /**
     * Returns the raw deprecated field; getAmount reads it only as a fallback.
     */
    public String getRechargePrice() {
        return rechargePrice;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerNum() {
        return serverNum;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountRmb(String amountRmb) {
        this.amountRmb = amountRmb;
    }

    public void setCompanyGameId(String companyGameId) {
        this.companyGameId = companyGameId;
    }

    public void setCompanyGamePid(String companyGamePid) {
        this.companyGamePid = companyGamePid;
    }

    public void setCompanyOrderNo(String companyOrderNo) {
        this.companyOrderNo = companyOrderNo;
    }

    public void setCompanyServerId(String companyServerId) {
        this.companyServerId = companyServerId;
    }

    public void setCompanyServerName(String companyServerName) {
        this.companyServerName = companyServerName;
    }

    public void setDataSignature(String dataSignature) {
        this.dataSignature = dataSignature;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGamersGrade(String gamersGrade) {
        this.gamersGrade = gamersGrade;
    }

    public void setGamersRole(String gamersRole) {
        this.gamersRole = gamersRole;
    }

    public void setGamersRoleId(String gamersRoleId) {
        this.gamersRoleId = gamersRoleId;
    }

    public void setGoogleOrderId(String googleOrderId) {
        this.googleOrderId = googleOrderId;
    }

    public void setGoogleProductId(String googleProductId) {
        this.googleProductId = googleProductId;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * isPerOrder has no initializer, so it reads 0 until this setter is called.
     */
    public void setIsPerOrder(int isPerOrder) {
        this.isPerOrder = isPerOrder;
    }

    public void setIsSandBox(String isSandBox) {
        this.isSandBox = isSandBox;
    }

    /**
     * isUploadFinish starts at 0 and changes only through this setter.
     */
    public void setIsUploadFinish(int isUploadFinish) {
        this.isUploadFinish = isUploadFinish;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes to orderid, the same field getOrderNo reads.
     */
    public void setOrderNo(String orderNo) {
        this.orderid = orderNo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void setPurchaseState(String purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /**
     * The value shows up in getAmount only while amount is empty; the two dollar-price getters
     * ignore it.
     */
    public void setRechargePrice(String rechargePrice) {
        this.rechargePrice = rechargePrice;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerNum(String serverNum) {
        this.serverNum = serverNum;
    }
}
