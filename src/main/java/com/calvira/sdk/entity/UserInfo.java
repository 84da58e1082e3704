/*
 * Carries the logged-in player's account data as string fields, and can be serialized and cloned.
 * It can be copied with or without the password, and it can make up a random account name from
 * random letters and the current time. The registration flag counts as set only when it holds the
 * text "100".
 */
package com.calvira.sdk.entity;

import com.calvira.sdk.TextUtil;

import java.io.Serializable;
import java.util.Date;

public class UserInfo implements Serializable,Cloneable {
    /**
     * A fixed serial version keeps earlier serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 3528525511312064185L;

    /**
     * 密码
     */
    private String loginPwd;
    /**
     * 用户编号
     */
    private String userNo;
    /**
     * 用户名（用来展示）
     */
    private String nickname;
    /**
     * 用户名（用来登录）
     */
    private String loginName;
    /**
     * 用户头像
     */
    private String avatar;
    /**
     * TOKEN
     */
    private String token;
    /**
     * 绑定的手机号码
     */
    private String bindMobileNo;
    /**
     * 上次登录时间
     */
    private String lastLoginTime;
    /**
     * 当前游戏编号
     */
    private String gameId;
    /**
     * 当前游戏名
     */
    private String gameName;
    /**
     * 海外用户标识
     */
    private String overseaUser;

    /**
     * 是否已实名
     */
    private String isCertification;

    /**
     * 注册标识-100是
     */
    private String isRegister;

    public UserInfo() {
    }

    /**
     * Most fields pass through String.valueOf, so a null source field becomes the four-letter text
     * "null" and not null. Nickname, overseas flag and registration flag are copied as they are
     * and keep null.
     */
    public UserInfo(UserInfo mUser, boolean keepPassword){
        this.userNo = String.valueOf(mUser.getUserNo());
        this.loginName = String.valueOf(mUser.getLoginName());
        this.avatar = String.valueOf(mUser.getAvatar());
        this.bindMobileNo = String.valueOf(mUser.getBindMobileNo());
        this.token = String.valueOf(mUser.getToken());
        this.gameId = String.valueOf(mUser.getGameId());
        this.gameName = String.valueOf(mUser.getGameName());
        this.nickname = mUser.getNickname();
        this.lastLoginTime = String.valueOf(mUser.getLastLoginTime());
        this.isCertification = String.valueOf(mUser.getIsCertification());
        this.overseaUser = mUser.getOverseaUser();
        // Without keepPassword, the copy's password stays null.
        if(keepPassword){
            this.loginPwd = String.valueOf(mUser.getLoginPwd());
        }
        this.isRegister = mUser.isRegister;

    }


    /**
     * Builds the name from three random letters, upper-cased, followed by the timestamp from index
     * 7 on. In the 14-character yyyyMMddHHmmss pattern, that suffix is the last day digit plus
     * HHmmss, seven digits in all.
     */
    public static String getRandomAccount(){
        String nowTime = TextUtil.formatDate(new Date(),"yyyyMMddHHmmss");
        String username = "";
        username += TextUtil.randomLetter();
        username += TextUtil.randomLetter();
        username += TextUtil.randomLetter();
        username = username.toUpperCase()+nowTime.substring(7);
        return username;
    }

    /**
     * Object.clone makes a field-by-field copy, so the clone shares the same String instances.
     * Because strings cannot change, this does not link the two objects' data.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        // 直接调用Object的clone方法克隆对象
        return super.clone();

    }

    public String getAvatar() {
        return avatar;
    }

    public String getBindMobileNo() {
        return bindMobileNo;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getIsCertification() {
        return isCertification;
    }

    public String getIsRegister() {
        return isRegister;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOverseaUser() {
        return overseaUser;
    }

    public String getToken() {
        return token;
    }

    public String getUserNo() {
        return userNo;
    }

    public boolean isRegister(){
        // Exactly "100" is true; null, "101" or any other text is false.
        return isRegister != null && isRegister.equals("100");
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBindMobileNo(String bindMobileNo) {
        this.bindMobileNo = bindMobileNo;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setIsCertification(String isCertification) {
        this.isCertification = isCertification;
    }

    public void setIsRegister(String isRegister) {
        this.isRegister = isRegister;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOverseaUser(String overseaUser) {
        this.overseaUser = overseaUser;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }
}
