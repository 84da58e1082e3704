/*
 * Keeps the in-memory list of remembered login accounts and the signed-in user, and stores that
 * list as JSON under one preference key. init has to run first: it copies accounts from the older
 * database once, guarded by a flag, and then reloads the list from preferences. login writes the
 * session fields into SdkConfig, makes the user current and moves it to the end of the list, so
 * the last element is always the most recent login. logout and removal rewrite the stored JSON.
 * The class also builds support and H5 URLs with user and game parameters, and filters area codes
 * and floating-ball items from the config.
 */
package com.calvira.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.calvira.sdk.entity.Config;
import com.calvira.sdk.entity.FloatItemEntity;
import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.UserInfo;
import com.calvira.sdk.entity.XJMobileAreaCode;
import com.calvira.sdk.entity.XJUserInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class LoginSession {


    /**
     * Ordered from oldest to newest login, because saveLoginUser appends; getLastLoginUser relies
     * on this and reads from the end.
     */
    private List<XJUserInfo> loginUsers = new ArrayList<>();//保存所有登录用户


    public XJUserInfo currentUser;


    private static LoginSession INSTANCE = new LoginSession();

    public static LoginSession getInstance() {
        return INSTANCE;
    }

    public LoginSession() {
    }

    //    ---------------------------------
    public void init(Context context) {
//        加载所有登录用户
        reloadLoginUsers(context);
    }

    private List<XJUserInfo> parseLoginUsers(String json) {

        // Null or empty input gives an empty mutable list instead of null; malformed JSON is not
        // caught here, so the Gson exception reaches the caller.
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<XJUserInfo>>() {
        }.getType());
    }


    private void reloadLoginUsers(Context context) {
//        兼容，加载登录sqlite
        migrateLegacyLoginUsers(context);
        List<XJUserInfo> infoList = loadAllLoginUsers(context);
        // Clearing and refilling keeps the same list object and replaces any in-memory entries
        // with the stored ones.
        loginUsers.clear();
        loginUsers.addAll(infoList);
    }

    //    加载系统配置选项中手机区号
    private List<XJMobileAreaCode> parseMobileAreaCodes(String json) {
        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        return JsonUtil.fromJsonList(json, XJMobileAreaCode.class);
    }
    public List<XJMobileAreaCode> mobileAreaCodes = new ArrayList<>();





    private void migrateLegacyLoginUsers(Context context) {
        // The flag makes migration one-time, but it is set only after the list is written; an
        // empty result or an interruption before then means the migration is attempted again on
        // the next init.
        boolean has = ChannelPreferences.getInstance(context).getBoolean("xj_has_load_db_login_user_list",false);
        if (has) return;

        LoginUserDao loginUserDao = new LoginUserDao(context);
        ArrayList<UserInfo> userInfos = loginUserDao.loadAllUsers();
        loginUserDao.close();


        // Round-trips the legacy records through JSON to turn them into XJUserInfo objects, so
        // only fields whose JSON names match carry over.
        String allUsers = JsonSerializer.toJson(userInfos);
        if (TextUtils.isEmpty(allUsers)) return;
        List<XJUserInfo> newXJUserInfos = parseLoginUsers(allUsers);

            for (XJUserInfo info : newXJUserInfos) {
                // Every migrated account is tagged with the normal login type, so
                // getLoginUsersByType(NORMAL) returns it.
                info.setTypeId(LoginType.NORMAL.getLoginType());
            }

        ChannelPreferences.getInstance(context).putString("xj_all_login_user_list", JsonSerializer.toJson(newXJUserInfos));
        ChannelPreferences.getInstance(context).putBoolean("xj_has_load_db_login_user_list", true);
    }

    public List<XJUserInfo> loadAllLoginUsers(Context context){
        String allUsers = ChannelPreferences.getInstance(context).getString("xj_all_login_user_list");
        if (TextUtils.isEmpty(allUsers)) return new ArrayList<>();
        return parseLoginUsers(allUsers);
    }


    public void clearCurrentUser() {
        currentUser = null;
    }

    public boolean hasCurrentUser() {
        return (currentUser != null);
    }

    public boolean isCurrentUserNormal() {
        // A visitor value of 100 marks a guest account, so this is true only for a signed-in,
        // non-guest user.
        if (currentUser != null && currentUser.getVisitor() != 100) {
            return true;
        } else {
            return false;
        }
    }





    public void updateMobileAreaCodes(Config config) {
        String mobileAreaCodes = config.mobileAreaCodes;
        // If the config has no area codes, the previously loaded codes are kept rather than
        // cleared.
        if (TextUtils.isEmpty(mobileAreaCodes))  return;
        this.mobileAreaCodes.clear();
        this.mobileAreaCodes.addAll(parseMobileAreaCodes(mobileAreaCodes));
    }

    /**
     * 移除登录用户
     */
    public void removeLoginUser(Context context, XJUserInfo userInfo) {
        if (loginUsers.isEmpty()) return;
        for (XJUserInfo loginUser : loginUsers) {
            // Matches by userNo, not by object identity; only the first match is removed, and the
            // break leaves the loop before the iterator sees the change. The list is saved even
            // when nothing matched.
            if (loginUser.getUserNo().equals(userInfo.getUserNo())) {
                loginUsers.remove(loginUser);
                break;
            }
        }
        saveLoginUsers(context);
    }


    /**
     * 根据登陆渠道区分用户
     */
    public List<XJUserInfo> getLoginUsersByType(LoginType loginType) {

        List<XJUserInfo> newLoginUsers = new ArrayList<>();
        for (XJUserInfo loginUser : loginUsers) {
            // Guest accounts are left out even when their type matches.
            if (loginUser.getTypeId() == loginType.getLoginType() && loginUser.getVisitor() != 100) {
                newLoginUsers.add(loginUser);
            }
        }

        return newLoginUsers;
    }

//    返回状态为100的悬浮球项
    public  List<FloatItemEntity> getSuspendedBallList() {
        List<FloatItemEntity> suspendedBallList = new ArrayList<>();
        String config = SdkConfig.config.suspendedBallList;
        if (!TextUtils.isEmpty(config)) {
            List<FloatItemEntity> floatItemList = parseFloatItems(config);
            for (FloatItemEntity floatItemEntity : floatItemList) {
                // Only items with status 100 are returned; malformed JSON gives an empty list
                // through parseFloatItems.
                if (floatItemEntity.status == 100) {
                    suspendedBallList.add(floatItemEntity);
                }
            }
        }
        return suspendedBallList;
    }

    /**
     * 获取游客用户
     */
    public XJUserInfo getVisitorUser() {
        for (XJUserInfo loginUser : loginUsers) {
            // Returns the first guest in list order, which is the oldest stored one.
            if (loginUser.getVisitor() == 100) {
               return loginUser;
            }
        }
        return null;
    }

//解析json,悬浮球操作功能
    private List<FloatItemEntity> parseFloatItems(String json) {

        if (TextUtils.isEmpty(json)) return new ArrayList<>();
        Gson gson = new Gson();
        Type listType = new TypeToken<List<FloatItemEntity>>() {
        }.getType();
        try {
            return gson.fromJson(json, listType);
        } catch (JsonSyntaxException e) {

            return new ArrayList<>();
        }
    }

    public XJUserInfo getLastLoginUser(Context context, boolean includeVisitor) {
        if (loginUsers.isEmpty()) return null;
        // Walks from the newest entry. With includeVisitor set it returns the last element
        // whatever it is; otherwise it skips guests, e.g. [A, B, guest] gives B.
        for (int i = (loginUsers.size() - 1); i >= 0; i--) {
            XJUserInfo loginUser = loginUsers.get(i);
            if (includeVisitor) {
                return loginUser;
            }else if (loginUser.getVisitor() != 100) {
                return loginUser;
            }
        }
        return null;
    }




    public String getWorkOrderUrl() {
        if (com.calvira.sdk.SdkConfig.config == null) return "";
        if (TextUtils.isEmpty(com.calvira.sdk.SdkConfig.config.workOrderSystemEntryUrl)) return "";
        String workOrderSystemEntryUrl = com.calvira.sdk.SdkConfig.config.workOrderSystemEntryUrl;

        StringBuffer buffer = new StringBuffer(workOrderSystemEntryUrl);

        // The fixed systemId and the game fields are always added, while user fields are added
        // only when someone is logged in.
        buffer.append("?systemId=20003")
                .append("&gameId=").append(com.calvira.sdk.SdkConfig.gameId)
                .append("&gameName=").append(com.calvira.sdk.SdkConfig.gameName);
//        登录了就附加用户信息
        if (hasCurrentUser()) {
            buffer.append("&userNo=").append(currentUser.getUserNo()).append("&loginName=").append(currentUser.getLoginName());
        }

        return buffer.toString();
    }


    public void logout(Context context) {

        if (currentUser == null) return;
        // Removing the account also saves the list, so the logged-out account is no longer
        // remembered; the current user is cleared afterwards.
        removeLoginUser(context, currentUser);
        currentUser = null;
    }

    private void saveLoginUsers(Context context) {

        String allLoginUserJson = JsonSerializer.toJson(loginUsers);
        ChannelPreferences.getInstance(context).putString("xj_all_login_user_list", allLoginUserJson);
    }

    public void saveLoginUser(Context context, XJUserInfo userInfo) {
        // Removing by userNo and then appending moves a returning user to the end, e.g. [A, B]
        // followed by login of A gives [B, A].
        removeLoginUser(context, userInfo);
        loginUsers.remove(userInfo.getUserNo());
        loginUsers.add(userInfo);
        saveLoginUsers(context);
    }

    /**
     * 登录成功处理设置
     */
    public void login(Context context,XJUserInfo userInfo) {
        // An empty userNo or loginName leaves the previous global value in place, but the token is
        // always overwritten, even with null.
        if (!TextUtils.isEmpty(userInfo.getUserNo())) {
            com.calvira.sdk.SdkConfig.userNo = userInfo.getUserNo();
        }
        if (!TextUtils.isEmpty(userInfo.getLoginName())) {
            com.calvira.sdk.SdkConfig.loginName = userInfo.getLoginName();
        }
        com.calvira.sdk.SdkConfig.token = userInfo.getToken();
        com.calvira.sdk.SdkConfig.loginStatus = "100";
        // Sets the user on the shared instance, not on this, which matters only if the public
        // constructor was used.
        LoginSession.getInstance().currentUser = userInfo;

        saveLoginUser(context, userInfo);

    }

    public String buildH5Url(String url) {
        // Returns an empty string rather than a URL without user parameters when no one is logged
        // in or no URL is given.
        if (!hasCurrentUser()) return "";
        if (TextUtils.isEmpty(url)) return "";
        String userUrl = null;
        try {
            // Decoding first means an encoded "?" (%3F) is seen by the check below; UTF-8 is
            // always supported by Java, so the catch does not trigger in practice.
            userUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        StringBuffer buffer = new StringBuffer(userUrl);
        // Uses "&" if the decoded URL already has a query and "?" otherwise.
        if (userUrl.contains("?")) {
            buffer.append("&");
        }else {
            buffer.append("?");
        }
        buffer.append("userNo=")
                .append(currentUser.getUserNo())
                .append("&loginName=")
                .append(currentUser.getLoginName())
                .append("&systemId=20003")
                .append("&gameId=").append(com.calvira.sdk.SdkConfig.gameId)
                .append("&gameName=").append(com.calvira.sdk.SdkConfig.gameName)
                .append("&packageType=1");
        return buffer.toString();
    }

}
