/*
 * Holds the SDK's switches, identifiers and URLs as one mutable object with no logic of its own.
 * Values come in through the setters or by direct assignment to the public fields, and go out
 * through the getters or those same fields. Nothing here parses, validates or converts a value, so
 * any checking is the caller's job. Until set, every String member reads as null and every int
 * member as 0. Some settings exist only as public fields with no getter or setter, so a caller
 * must use whichever access path each member offers.
 */
package com.calvira.sdk.entity;

/**
 * Des：自定义参数实体类
 */
public class Config {
    /**
     * actionCodeStatus and actionCodeStatusCaptchaId are separate fields. Storing one never
     * changes the other, so a caller that needs both must set both.
     */
    private String actionCodeStatus;
    private String  actionCodeStatusCaptchaId;
    /**
     * agreementStatus is public and also has a getter and setter. Both paths read and write the
     * same field, so a direct assignment is seen by getAgreementStatus and the reverse.
     */
    public String agreementStatus;
    public String agreementStatusUrl;
    private String agreementStatusGuardianshipUrl;
    public String agreementStatusPrivacyPolicyUrl;
    /**
     * agreementStatusServiceAgreementUrl has no getter or setter, unlike the neighbouring
     * agreement URLs. It is read and written only as a public field.
     */
    public String agreementStatusServiceAgreementUrl;
    private String loginCertificationStatus;
    private String phoneRegisterStatus;
    private String fbLoginStatus;
    /**
     * googleLoginStatus is an int, unlike the String status fields around it. It defaults to 0,
     * and its getter and setter take and return int rather than String.
     */
    private int googleLoginStatus;
    private String googlePayStatus;
    /**
     * Kept exactly as received. This class neither decodes the Base64 text nor checks that it
     * forms a usable key.
     */
    private String googlePayStatusBase64PublicKey;
    private String hotCloudStatisticsStatus;
    private String hotCloudStatisticsStatusAndroidAppKey;
    private String noPhoneRegisterStatus;
    private String noPhoneLoginStatus;
    private String payCertificationStatus;
    private String pictureCodeStatus;
    private String changePasswordActionCodeStatus;
    private String  changePasswordActionCodeStatusCaptchaId;
    private String qqCertificationStatus;
    private String qqLoginStatus;
    private String qqRegisterStatus;
    private String sdkVersionStatus;
    private String sdkVersionUserLoginStatus;
    private String sdkVersionUserRegisterStatus;
    private String sdkVersionUrl;
    private String smsVoiceCodeShowStatus;
    private String smsCodeStatus;
    private String toutiaoStatisticsStatus;
    private String toutiaoStatisticsStatusAid;
    private String toutiaoStatisticsStatusAppName;
    private String toutiaoStatisticsStatusChannel;
    private String userCertificationStatus;
    public String userCertificationStatusUrl;
    private String visitorCertificationStatus;
    private String wxCertificationStatus;
    private String wxLoginStatus;
    private String wxRegisterStatus;
    private String mobileFeedbackButtonStatus;
    /**
     * mobileFeedbackErrorLogStatus is public with no accessors, unlike the other mobileFeedback
     * fields, which are private and reached through getters and setters.
     */
    public String mobileFeedbackErrorLogStatus;
    private String mobileFeedbackLogStatus;
    private String mobileFeedbackWriteLogStatus;
    private String mobileFeedbackUploadLogStatus;
    private String mobileFeedbackUploadLogUserInfo;
    /**
     * Stored as a String, so no date format or range is enforced here. Any parsing and any
     * handling of null or malformed text falls to the reader.
     */
    private String mobileFeedbackUploadLogDate;
    private String mobileFeedbackLastDayUploadLogStatus;
    private String customServiceStatus;
    private String customServiceStatusTelephone;
    private String customServiceStatusQQUrl;
    private String customServiceStatusEmail;
    private String customServiceStatusIM;
    public String customServiceStatusInfo;
    private String termsServiceStatus;
    /**
     * termsServiceStatus_EN, _zh_CN and _zh_TW are independent values. Nothing in this class picks
     * one by language, so the caller reads the matching field itself.
     */
    private String   termsServiceStatus_EN;
    private String termsServiceStatus_zh_CN;
    private String   termsServiceStatus_zh_TW;
    private String qqUniversalLink;
    private String wxUniversalLink;
    private String FCMLoginSynStatus;
    /**
     * The Step fields (FCMStatusStep, loginHeartStatusStep, onlinetimeLimitStatusStep) are kept as
     * text. A caller that needs a number must parse them and cope with null or non-numeric
     * content.
     */
    private String FCMStatusStep;
    /**
     * loginHeartStatus and the online-time fields below are public but also have getters and
     * setters; either path touches the same storage.
     */
    public String loginHeartStatus;
    public String loginHeartStatusStep;
    public String onlinetimeLimitStatus;
    public String onlinetimeLimitStatusStep;
    /**
     * exclusiveMallUrl, accountCancellationProtocolUrl and faceBookFansUrl have no accessors and
     * are used only as public fields. No URL check is made on them.
     */
    public String exclusiveMallUrl;
    public String accountCancellationProtocolUrl;
    public String faceBookFansUrl;
    /**
     * orderAmountLimitStatus is private, with its getter and setter near the end of the class.
     */
    private String orderAmountLimitStatus;


    /**
     * The adjust, appsFlyer, ad-network, analytics, trackingcloud and solarEngine groups from here
     * down are all public with no getters or setters. Assignments go straight to the field
     * unchecked.
     */
    public String adjustAppToken;
    public String adjustStatus;
    public String adjustRegisterEventCode;
    public String adjustLoginEventCode;
    public String adjustPrePurchaseEventCode;
    public String adjustPurchaseEventCodeV2;
    public String adjustPayConsumeEventCodeV2;
    public String adjustPayUserCountCode;
    public String adjustSubmitRoleEventCodeV2;
    public String adjustActiveEventCode;



    public String appsFlyerDevKey;
    public String appsFlyerStatus;


    public String googleAdsMobPlacementId;
    public String googleAdsMobStatus;
    public String appLovinRewardedUnitId;
    public String appLovinRewardAmazonAppId;
    /**
     * appLovinBannerUnits is a single String. This class does not split it into separate units, so
     * any list format is the reader's concern; the same holds for topOnBannerUnits.
     */
    public String appLovinBannerUnits;
    public String appLovinStatus;


    public String topOnAppId;
    public String topOnAppKey;
    public String topOnRewardedUnitId;
    public String topOnInterstitialUnitId;
    public String topOnBannerUnits;
    public String topOnStatus;



    public String firebaseRemoteConfigStatus;
    public String googleAnalyticsStatus;

    public String trackingcloudStatus;
    public String trackingcloudBuryingPointStatus;
    public String trackingcloudStatusAppId;
    public String trackingcloudStatusAppSecret;
    public String trackingcloudStatusChannelId;
    public String trackingcloudStatusUrl;

    public String solarEngineAppkey;
    public String solarEngineStatus;


    /**
     * switchKey and switchVector are plain public Strings with no accessors. This class only holds
     * them and does nothing else with them.
     */
    public String switchKey;
    public String switchVector;
    /**
     * These login flags are ints that default to 0, whereas the older login settings above, such
     * as fbLoginStatus and qqLoginStatus, are Strings. None of these int fields has an accessor.
     */
    public int accountLoginStatus;
    public int visitorLoginStatus;
    public int phoneLoginStatus;
    public int emailLoginStatus;
    public int amazonLoginStatus;
    public int suspendedBallStatus;
    /**
     * suspendedBallList is held as one String and is not split here. The same is true of
     * mobileAreaCodes below.
     */
    public String suspendedBallList;

    public String mobileAreaCodes;
    /**
     * customerService is public and also has getCustomerService and setCustomerService. It is a
     * separate field from the customServiceStatus group.
     */
    public String customerService;

    public String workOrderSystemEntryStatus;
    public String workOrderSystemEntryUrl;

    /**
     * solarEngineUserId is distinct from solarEngineAppkey and, like it, has no accessors.
     */
    public String solarEngineUserId;
    /**
     *start
     * get set 方法
     * */

    public String getActionCodeStatus() {
        return actionCodeStatus;
    }
    /**
     * Like every getter in this class, this returns the field exactly as stored, so a value that
     * was never set comes back as null.
     */
    public String getActionCodeStatusCaptchaId() {
        return actionCodeStatusCaptchaId;
    }

    public String getAgreementStatus() {
        return agreementStatus;
    }
    public String getAgreementStatusUrl() {
        return agreementStatusUrl;
    }

    public String getLoginCertificationStatus() {
        return loginCertificationStatus;
    }
    public String getPhoneRegisterStatus() {
        return phoneRegisterStatus;
    }
    public String getFbLoginStatus() {
        return fbLoginStatus;
    }
    /**
     * Returns 0 when nothing has been set, because int fields start at 0 rather than null.
     */
    public int getGoogleLoginStatus() {
        return googleLoginStatus;
    }
    public String getGooglePayStatus() {
        return googlePayStatus;
    }
    /**
     * Returns the key text untouched; any decoding happens after this call.
     */
    public String getGooglePayStatusBase64PublicKey() {
        return googlePayStatusBase64PublicKey;
    }
    public String getHotCloudStatisticsStatus() {
        return hotCloudStatisticsStatus;
    }
    public String getHotCloudStatisticsStatusAndroidAppKey() {
        return hotCloudStatisticsStatusAndroidAppKey;
    }

    public String getNoPhoneRegisterStatus() {
        return noPhoneRegisterStatus;
    }
    public String getNoPhoneLoginStatus() {
        return noPhoneLoginStatus;
    }
    public String getPayCertificationStatus() {
        return payCertificationStatus;
    }
    public String getPictureCodeStatus() {
        return pictureCodeStatus;
    }
    public String getChangePasswordActionCodeStatus() {
        return changePasswordActionCodeStatus;
    }
    public String getChangePasswordActionCodeStatusCaptchaId() {
        return changePasswordActionCodeStatusCaptchaId;
    }
    public String getQqCertificationStatus() {
        return qqCertificationStatus;
    }
    public String getQqLoginStatus() {
        return qqLoginStatus;
    }
    public String getQqRegisterStatus() {
        return qqRegisterStatus;
    }
    public String getSdkVersionStatus() {
        return sdkVersionStatus;
    }
    public String getSdkVersionUrl() {
        return sdkVersionUrl;
    }
    public String getSdkVersionUserLoginStatus() {
        return sdkVersionUserLoginStatus;
    }
    public String getSdkVersionUserRegisterStatus() {
        return sdkVersionUserRegisterStatus;
    }

    public String getSmsCodeStatus() {
        return smsCodeStatus;
    }
  public String getSmsVoiceCodeShowStatus() {
        return smsVoiceCodeShowStatus;
    }
    public String getToutiaoStatisticsStatus() {
        return toutiaoStatisticsStatus;
    }
    public String getToutiaoStatisticsStatusAid() {
        return toutiaoStatisticsStatusAid;
    }
    public String getToutiaoStatisticsStatusAppName() {
        return toutiaoStatisticsStatusAppName;
    }
    public String getToutiaoStatisticsStatusChannel() {
        return toutiaoStatisticsStatusChannel;
    }
    public String getUserCertificationStatus() {
        return userCertificationStatus;
    }
    public String getUserCertificationStatusUrl() {
        return userCertificationStatusUrl;
    }
    public String getVisitorCertificationStatus() {
        return visitorCertificationStatus;
    }
    public String getWxCertificationStatus() {
        return wxCertificationStatus;
    }
    public String getWxLoginStatus() {
        return wxLoginStatus;
    }
    public String getWxRegisterStatus() {
        return wxRegisterStatus;
    }
    public String getMobileFeedbackButtonStatus() {
        return mobileFeedbackButtonStatus;
    }
    public String getMobileFeedbackLogStatus() {
        return mobileFeedbackLogStatus;
    }
    public String getMobileFeedbackWriteLogStatus() {
        return mobileFeedbackWriteLogStatus;
    }
    public String getMobileFeedbackUploadLogStatus() {
        return mobileFeedbackUploadLogStatus;
    }
    public String getMobileFeedbackUploadLogUserInfo() {
        return mobileFeedbackUploadLogUserInfo;
    }
    public String getMobileFeedbackUploadLogDate() {
        return mobileFeedbackUploadLogDate;
    }
    public String getMobileFeedbackLastDayUploadLogStatus(){return mobileFeedbackLastDayUploadLogStatus;}

    public String getCustomServiceStatus() {
        return customServiceStatus;
    }
    public String getCustomServiceStatusTelephone() {
        return customServiceStatusTelephone;
    }
    public String getCustomServiceStatusQQUrl() {
        return customServiceStatusQQUrl;
    }
    public String getCustomServiceStatusEmail() { return customServiceStatusEmail; }
    public String getCustomServiceStatusIM() { return customServiceStatusIM; }
    /**
     * Reads the same public field that callers can also access directly, so both paths always
     * agree.
     */
    public String getCustomServiceStatusInfo() { return customServiceStatusInfo; }
    public String getCustomerService() { return customerService; }


    public String getTermsServiceStatus() {
        return termsServiceStatus;
    }
    public String getTermsServiceStatus_EN() {
        return termsServiceStatus_EN;
    }
    public String getTermsServiceStatus_zh_CN() {
        return termsServiceStatus_zh_CN;
    }
    public String getTermsServiceStatus_zh_TW() {
        return termsServiceStatus_zh_TW;
    }

    public String getQqUniversalLink(){return qqUniversalLink;}
    public String getWxUniversalLink(){return wxUniversalLink;}



    public String getLoginHeartStatus() {
        return loginHeartStatus;
    }
    public String getLoginHeartStatusStep() {
        return loginHeartStatusStep;
    }
    public String getOnlinetimeLimitStatus() {
        return onlinetimeLimitStatus;
    }
    public String getOnlinetimeLimitStatusStep() { return onlinetimeLimitStatusStep; }

    /**
     * The field this returns is declared further down the class body. That is legal, because a
     * method body can refer to any field of its class. setiOSVisitorLoginStatus writes the same
     * field.
     */
    public String getiOSVisitorLoginStatus(){return iOSVisitorLoginStatus;}

    /**
     * Declared among the methods but still an ordinary instance field. It starts as null and is
     * written only by setNoticeStatus.
     */
    private String noticeStatus;
    public String getNoticeStatus() {
        return noticeStatus;
    }
    private String iOSVisitorLoginStatus;

    public String getAgreementStatusGuardianshipUrl() {
        return agreementStatusGuardianshipUrl;
    }

    public String getAgreementStatusPrivacyPolicyUrl() {
        return agreementStatusPrivacyPolicyUrl;
    }

    public String getOrderAmountLimitStatus() {
        return orderAmountLimitStatus;
    }

    /**
     * The setters store the argument as given, with no null check, trimming or validation. Passing
     * null makes the getter return null again, the same as a value that was never set.
     */
    public void setAgreementStatusGuardianshipUrl(String agreementStatusGuardianshipUrl) {
        this.agreementStatusGuardianshipUrl = agreementStatusGuardianshipUrl;
    }

    public void setAgreementStatusPrivacyPolicyUrl(String agreementStatusPrivacyPolicyUrl) {
        this.agreementStatusPrivacyPolicyUrl = agreementStatusPrivacyPolicyUrl;
    }

    /**
     * Writes the public agreementStatusUrl field, so this has the same effect as assigning the
     * field directly.
     */
    public void setAgreementStatusUrl(String agreementStatusUrl) {
        this.agreementStatusUrl = agreementStatusUrl;
    }

    public String getFCMLoginSynStatus() {
        return FCMLoginSynStatus;
    }


    public String getFCMStatusStep() {
        return FCMStatusStep;
    }


    public void setWxUniversalLink(String wxUniversalLink) {
        this.wxUniversalLink = wxUniversalLink;
    }

    public void setQqUniversalLink(String qqUniversalLink) {
        this.qqUniversalLink = qqUniversalLink;
    }



    /**
     * setActionCodeStatus and setChangePasswordActionCodeStatus write separate fields. Changing
     * the general action-code setting leaves the change-password one untouched, and the reverse.
     */
    public void setActionCodeStatus(String s) {
        this.actionCodeStatus=s;
    }
    
    public void setChangePasswordActionCodeStatus(String s) {
        this.changePasswordActionCodeStatus=s;
    }

    public void setActionCodeStatusCaptchaId(String s) {
        this.actionCodeStatusCaptchaId=s;
    }

    public void setChangePasswordActionCodeStatusCaptchaId(String s) {
        this.changePasswordActionCodeStatusCaptchaId=s;
    }



    public void setAgreementStatus(String s) {
        this.agreementStatus=s;
    }

    public void setLoginCertificationStatus(String s) {
        this.loginCertificationStatus=s;
    }
    public void setPhoneRegisterStatus(String s) {
        this.phoneRegisterStatus=s;
    }
    public void setFbLoginStatus(String s) {
        this.fbLoginStatus=s;
    }
    /**
     * Accepts any int, including negatives, because no range is checked. The value is read back
     * unchanged by getGoogleLoginStatus.
     */
    public void setGoogleLoginStatus(int s) {
        this.googleLoginStatus=s;
    }
    public void setGooglePayStatus(String s) {
        this.googlePayStatus=s;
    }
    /**
     * Stores the key text without checking that it is Base64 or non-empty.
     */
    public void setGooglePayStatusBase64PublicKey(String s) {
        this.googlePayStatusBase64PublicKey=s;
    }
    public void setHotCloudStatisticsStatus(String s) {
        this.hotCloudStatisticsStatus=s;
    }
    public void setHotCloudStatisticsStatusAndroidAppKey(String s) {
        this.hotCloudStatisticsStatusAndroidAppKey=s;
    }
    public void setNoPhoneRegisterStatus(String s) {
        this.noPhoneRegisterStatus=s;
    }
    public void setNoPhoneLoginStatus(String s) {
        this.noPhoneLoginStatus=s;
    }
    public void setPayCertificationStatus(String s) {
        this.payCertificationStatus=s;
    }
    public void setPictureCodeStatus(String s) {
        this.pictureCodeStatus=s;
    }
    public void setQqCertificationStatus(String s) {
        this.qqCertificationStatus=s;
    }
    public void setQqLoginStatus(String s) {
        this.qqLoginStatus=s;
    }
    public void setQqRegisterStatus(String s) {
        this.qqRegisterStatus=s;
    }
    public void setSdkVersionStatus(String s) {
        this.sdkVersionStatus=s;
    }
    /**
     * No URL syntax check is made; malformed text is kept as is.
     */
    public void setSdkVersionUrl(String s) {
        this.sdkVersionUrl=s;
    }
    public void setSdkVersionUserLoginStatus(String s) {
        this.sdkVersionUserLoginStatus=s;
    }
    public void setSdkVersionUserRegisterStatus(String s) {
        this.sdkVersionUserRegisterStatus=s;
    }
    public void setSmsCodeStatus(String s) {
        this.smsCodeStatus=s;
    }
   public void setSmsVoiceCodeShowStatus(String s) {
        this.smsVoiceCodeShowStatus=s;
    }
    public void setToutiaoStatisticsStatus(String s) {
        this.toutiaoStatisticsStatus=s;
    }
    public void setToutiaoStatisticsStatusAid(String s) {
        this.toutiaoStatisticsStatusAid=s;
    }
    public void setToutiaoStatisticsStatusAppName(String s) {
        this.toutiaoStatisticsStatusAppName=s;
    }
    public void setToutiaoStatisticsStatusChannel(String s) {
        this.toutiaoStatisticsStatusChannel=s;
    }
    public void setUserCertificationStatus(String s) {
        this.userCertificationStatus=s;
    }
    public void setUserCertificationStatusUrl(String s) {
        this.userCertificationStatusUrl=s;
    }
    public void setVisitorCertificationStatus(String s) {
        this.visitorCertificationStatus=s;
    }
    public void setWxCertificationStatus(String s) {
        this.wxCertificationStatus=s;
    }
    public void setWxLoginStatus(String s) {
        this.wxLoginStatus=s;
    }
    public void setWxRegisterStatus(String s) {
        this.wxRegisterStatus=s;
    }
    public void setMobileFeedbackButtonStatus(String s) {
        this.mobileFeedbackButtonStatus=s;
    }
    public void setMobileFeedbackLogStatus(String s) {
        this.mobileFeedbackLogStatus=s;
    }
    public void setMobileFeedbackWriteLogStatus(String s) {
        this.mobileFeedbackWriteLogStatus=s;
    }
    public void setMobileFeedbackUploadLogStatus(String s) {
        this.mobileFeedbackUploadLogStatus=s;
    }
    public void setMobileFeedbackUploadLogUserInfo(String s) {
        this.mobileFeedbackUploadLogUserInfo=s;
    }
    /**
     * Any string is accepted, so a wrong date format shows up only where the value is later read.
     */
    public void setMobileFeedbackUploadLogDate(String s) {
        this.mobileFeedbackUploadLogDate=s;
    }
    public void setMobileFeedbackLastDayUploadLogStatus( String s) {
       this.mobileFeedbackLastDayUploadLogStatus=s;
    }
    public void setCustomServiceStatus(String s) {
        this.customServiceStatus=s;
    }
    public void setCustomServiceStatusTelephone(String s) {
        this.customServiceStatusTelephone=s;
    }
    public void setCustomServiceStatusQQUrl(String s) {
        this.customServiceStatusQQUrl=s;
    }
    public void setCustomServiceStatusEmail(String s) {
        this.customServiceStatusEmail=s;
    }
    public void setCustomServiceStatusIM(String s) {
        this.customServiceStatusIM=s;
    }
    /**
     * Writes the public customServiceStatusInfo field, so this is the same as assigning it
     * directly.
     */
    public void setCustomServiceStatusInfo(String s) {
        this.customServiceStatusInfo=s;
    }
    public void setCustomerService(String s) {
        this.customerService=s;
    }

    public void setTermsServiceStatus(String s) {
        this.termsServiceStatus=s;
    }

    /**
     * Each per-locale terms setter writes only its own field. Setting one language never fills in
     * or clears the others.
     */
    public void setTermsServiceStatus_EN(String s) {
        this.termsServiceStatus_EN=s;
    }

    public void setTermsServiceStatus_zh_CN(String s) {
        this.termsServiceStatus_zh_CN=s;
    }

    public void setTermsServiceStatus_zh_TW(String s) {
        this.termsServiceStatus_zh_TW=s;
    }
    


    public void setNoticeStatus(String s) {
        this.noticeStatus=s;
    }
    public void setiOSVisitorLoginStatus(String s) {
        this.iOSVisitorLoginStatus=s;
    }

    /**
     * loginHeartStatus and loginHeartStatusStep are set one at a time. A caller that changes both
     * must make two calls.
     */
    public void setLoginHeartStatus(String s){this.loginHeartStatus=s;}
    public void setLoginHeartStatusStep(String s){this.loginHeartStatusStep=s;}

    public void setOnlinetimeLimitStatus(String s){this.onlinetimeLimitStatus=s;}
    public void setOnlinetimeLimitStatusStep(String s){this.onlinetimeLimitStatusStep=s;}
    /**
     * The step is stored as text and is not parsed, so a non-numeric value is accepted here.
     */
    public void setFCMStatusStep(String s) {
        this.FCMStatusStep=s;
    }
    public void setFCMLoginSynStatus(String s) {
        this.FCMLoginSynStatus=s;
    }
    /**
     * The limit is stored as text. This class neither reads it as an amount nor compares any order
     * against it.
     */
    public void setOrderAmountLimitStatus(String s) {
        this.orderAmountLimitStatus=s;
    }


    /*
    * end  get set 方法
    * */

}
