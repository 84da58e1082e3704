/*
 * Process-wide settings holder. Every field is static, so all SDK code shares one copy, and this
 * class adds no synchronization around the mutable ones. Values come from three sources:
 * ConfigProvider.get for the hosts, ConfigProvider.decode for built-in constants and defaults, and
 * plain literals for values filled in at runtime, such as login, device and role data. Once a
 * server Config is assigned to config, it supplies the switch key and vector through the two
 * accessor methods. Static initializers run top to bottom, so fields that read other fields depend
 * on where they are declared.
 */
package com.calvira.sdk;

import android.text.TextUtils;

import com.calvira.sdk.entity.Config;
import com.calvira.sdk.entity.EncryptionType;
import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.LoginTypeInfo;
import com.calvira.sdk.util.common.ScreenType;

import java.util.ArrayList;
import java.util.List;

public class SdkConfig {

    /**
     * These are read once, during class initialization.
     */
    public static String primaryHost = ConfigProvider.get("", "");
    public static String backupHost = ConfigProvider.get("", "");
    public static String reportHost = ConfigProvider.get("", "");

    /**
     * This copies the reference primaryHost holds at class initialization. Assigning primaryHost
     * later does not change defaultHost.
     */
    public static String defaultHost = primaryHost;
    public static boolean enabled = true;

    public static String appKey = "";
    public static String appSecret = "";

    /**
     * The three network timeouts share one default of 30 and can be reassigned like any other
     * static.
     */
    public static long connectTimeout = 30;
    public static long readTimeout = 30;
    public static long writeTimeout = 30;

    /**
     * Stays null until a server config is assigned. switchVector() and switchKey() return their
     * defaults while it is null.
     */
    public static Config config;
    public static String serverId;
    public static String statusMessage;
    /**
     * Final values are decoded once at class load and cannot change afterwards, unlike the
     * non-final decoded fields below.
     */
    public static final String secretSalt = ConfigProvider.decode("", "");
    public static final String cipherKey = ConfigProvider.decode("", "");
    public static final String serverHost = ConfigProvider.decode("", "");
    public static final String statUrl = ConfigProvider.decode("", "");
    public static final String tokenKey = ConfigProvider.decode("", "");
    public static final String apiHost = ConfigProvider.decode("", "");
    public static final String pageUrl = ConfigProvider.decode("", "");
    public static final String helpUrl = ConfigProvider.decode("", "");
    public static final String buildTime = ConfigProvider.decode("", "");
    public static boolean debugMode = false;
    /**
     * It reads primaryHost through the class name, so the compiler accepts it wherever it stands.
     * Declaring it above primaryHost would make it copy a field that is not yet initialized.
     */
    public static String currentHost = SdkConfig.primaryHost;
    public static String gameVersion = ConfigProvider.decode("", "");
    /**
     * Together with screenOrientation, this sets the UI defaults for when nothing overrides them.
     */
    public static boolean loginUi = true;
    public static int screenOrientation = ScreenType.SCREEN_PORTRAIT;
    public static String autoLogin = "";
    /**
     * These flags are final and are computed once, at class initialization, by comparing
     * currentHost with primaryHost at that moment. Reassigning currentHost later leaves them
     * unchanged. isProductionEnv is the exact negation of the other four, which are identical.
     */
    public static final boolean isTestEnv = !SdkConfig.currentHost.equals(SdkConfig.primaryHost);
    public static final boolean isReleaseEnv = !SdkConfig.currentHost.equals(SdkConfig.primaryHost);
    public static final boolean isDevEnv = !SdkConfig.currentHost.equals(SdkConfig.primaryHost);
    public static final boolean isProductionEnv = SdkConfig.currentHost.equals(SdkConfig.primaryHost);
    public static final boolean isStagingEnv = !SdkConfig.currentHost.equals(SdkConfig.primaryHost);
    public static String shareUrl = ConfigProvider.decode("", "");
    public static String accountId = "";
    public static String sdkToken = ConfigProvider.decode("", "");
    public static String bootId = ConfigProvider.decode("", "");
    public static String cacheValue = ConfigProvider.decode("", "");
    public static String packageName = "";
    public static String platform = ConfigProvider.decode("", "");
    public static String serverName = "";
    public static String communityUrl = ConfigProvider.decode("", "");
    public static String androidId = ConfigProvider.decode("", "");
    public static String webViewVersion = ConfigProvider.decode("", "");
    public static String nickname = ConfigProvider.decode("", "");
    public static String avatarUrl = ConfigProvider.decode("", "");
    public static String logUrl = ConfigProvider.decode("", "");
    public static String wsUrl = ConfigProvider.decode("", "");
    public static String paymentHost = ConfigProvider.decode("", "");
    public static String subChannel = ConfigProvider.decode("", "");
    public static String requestSalt = ConfigProvider.decode("", "");
    public static String updateUrl = ConfigProvider.decode("", "");
    public static String agreementUrl = ConfigProvider.decode("", "");
    public static String phoneNumber = "";
    public static String emailAddress = "";
    public static String gender = "";
    public static String errorMessage = "";
    public static String pushToken = "";
    public static String lastLoginTime = "";
    public static String hardwareId = ConfigProvider.decode("", "");
    public static String gameUrl = ConfigProvider.decode("", "");
    public static String androidVersion = ConfigProvider.decode("", "");
    public static String signNonce = ConfigProvider.decode("", "");
    public static String feedbackUrl = ConfigProvider.decode("", "");
    public static String networkType = "";
    /**
     * The login state defaults to logged out with the NORMAL login type until a login writes these
     * fields.
     */
    public static boolean isLoggedIn = false;
    public static int loginType = LoginType.NORMAL.getLoginType();
    public static boolean isSandbox = false;
    public static String userNo = "";
    public static String loginName = "";
    public static String locale = "";
    public static String deviceBrand = ConfigProvider.decode("", "");
    public static String noticeUrl = ConfigProvider.decode("", "");
    public static String baseUrl = ConfigProvider.decode("", "");
    public static String platformType = "";
    public static String loginNonce = "";
    public static String loginToken = "";
    public static String pageVar = "";
    public static String manufacturer = ConfigProvider.decode("", "");
    public static String loginTelephone = "";
    public static String sdkVersionName = "";
    public static String cloudToken = "";
    public static String signToken = "";
    public static String orderId = "";
    public static String cpuModel = "";
    public static String signature = "";
    public static String appVersionCode = "";
    public static String buildNumber = "";
    public static String statService = "";
    public static String defaultSwitchVector = ConfigProvider.decode("", "");
    public static String defaultSwitchKey = ConfigProvider.decode("", "");
    public static String encryptKey = ConfigProvider.decode("", "");
    public static String macAddress = "";
    public static String gameToken = ConfigProvider.decode("", "");
    public static String signKey = ConfigProvider.decode("", "");
    public static String cdnUrl = ConfigProvider.decode("", "");
    public static String loginMode = "";
    public static String requestParam = "";
    public static String appChannel = "";
    public static String ramSize = "";
    public static String ipAddress = "";
    public static String channelName = "";
    public static String nick = "";
    public static String sessionToken = "";
    public static String logService = "";
    public static String loginPhone = "";
    public static String vipLevel = "";
    public static String bssid = "";
    public static String ssid = "";
    public static String packageVersion = "";
    public static String cppParams = "";
    public static String osName = "";
    public static String deviceToken = ConfigProvider.decode("", "");
    public static String realName = ConfigProvider.decode("", "");
    public static String qqOpenId = ConfigProvider.decode("", "");
    public static String weiboOpenId = ConfigProvider.decode("", "");
    public static String deviceId = "";
    public static String digest = "";
    public static String wechatOpenId = ConfigProvider.decode("", "");
    public static String gameConfig = ConfigProvider.decode("", "");
    public static String roleLevel = "";
    public static String roleId = "";
    /**
     * These numeric and string status defaults are read and overwritten elsewhere. They have no
     * behavior in this class.
     */
    public static int sdkStatusCode = 1;
    public static String dpi = "";
    public static String screenWidth = "";
    public static String appId = "";
    public static String guestId = "";
    public static String idCard = ConfigProvider.decode("", "");
    public static String bindEmail = ConfigProvider.decode("", "");
    public static String screenHeight = "";
    public static String appVersionName = "";
    public static String cpapiUrl = ConfigProvider.decode("", "");
    public static String appleOpenId = ConfigProvider.decode("", "");
    public static String authKey = ConfigProvider.decode("", "");
    public static String deviceSerial = ConfigProvider.decode("", "");
    public static String googleOpenId = ConfigProvider.decode("", "");
    public static String deviceManufacturer = ConfigProvider.decode("", "");
    public static String cacheIv = ConfigProvider.decode("", "");
    public static String language = "";
    public static String cacheKey = ConfigProvider.decode("", "");
    public static int sdkMode = 1;
    public static boolean process = true;
    public static int sdkState = 0;
    public static String bindPhone = "";
    public static String productId = "";
    public static String signRandomText = "";
    public static String guidValue = "";
    public static String ivKey = "";
    public static String dynamicCode = "";
    public static String countryCode = "";
    public static String deviceModel = "";
    public static String systemVersion = "";
    public static String channelCode = "";
    public static String buildBrand = "";
    public static String orientation = "";
    public static String firebaseToken = "";
    public static String companyGamePid = "";
    public static String guestPassword = "";
    public static String payUrl = ConfigProvider.decode("", "");
    public static String token = "";
    /**
     * Unlike the other status values, this one starts as the string "101", not an empty string.
     */
    public static String loginStatus = "101";
    public static String oaid = "";
    public static String imei = "";
    public static String idfa = "";
    public static String gameId = "";
    public static String gameName = "";
    public static String defaultGameName = "";
    /**
     * A shared, mutable list that starts empty. Callers change it in place, so every reader sees
     * the same instance.
     */
    public static List<LoginTypeInfo> configType = new ArrayList<>();
    /**
     * The only final value set here without decoding; the encryption type is fixed at DES3.
     */
    public static final EncryptionType encryptionType = EncryptionType.DES3;

    /**
     * Decodes again on every call and caches nothing.
     */
    public static String defaultPlaceholderA() {
        return ConfigProvider.decode("", "");
    }

    // 未加载配置时返回默认值
    public static String switchVector() {
        // Returns the loaded config's switchVector only when a config is present and its switchKey
        // is non-empty. Otherwise, including before any config is assigned, it returns
        // defaultSwitchVector.
        Config config = SdkConfig.config;
        if (config != null && !TextUtils.isEmpty(config.switchKey)) {
            return SdkConfig.config.switchVector;
        }
        return defaultSwitchVector;
    }

    // 未加载配置时返回默认值
    public static String switchKey() {
        // Mirrors switchVector(). It returns the config's switchKey only when a config is present
        // and its switchVector is non-empty, and defaultSwitchKey otherwise.
        Config config = SdkConfig.config;
        if (config != null && !TextUtils.isEmpty(config.switchVector)) {
            return SdkConfig.config.switchKey;
        }
        return defaultSwitchKey;
    }

    /**
     * Like defaultPlaceholderA, it decodes again on each call.
     */
    public static String defaultPlaceholderD() {
        return ConfigProvider.decode("", "");
    }
}
