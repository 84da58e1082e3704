/*
 * Built by the game and passed to XJGame.submitUserGameRole, which sends it through
 * RemoteApi.uploadGameRole and, once HttpClient reports success, hands the same object to
 * EventHub.onGameRole. The role and server fields can be both set and read here, while gameName,
 * gameId, pid and versionCode only have setters in this class.
 */
package com.calvira.sdk.http.data.request;

import com.calvira.sdk.LoginRequestBody;

/**
 * A game role as submitted to the server; userNo, loginName and token come from LoginRequestBody.
 */
public class UserGameRoleRequest extends LoginRequestBody {

    /**
     * Held as a string like the other role values; no number check happens here, so any text is
     * sent as given.
     */
    private String gamersGrade;
    private String gamersRoleId;
    private String gamersRole;
    private String serverNum;
    private String serverName;
    private String gameName;
    private String gameId;
    private String pid;
    /**
     * Primitive, so it reads false until setCreateNewRole(true) is called, and unlike the string
     * fields it can never be null.
     */
    private boolean createNewRole;
    private String versionCode;

    public String getGamersGrade() {
        return gamersGrade;
    }

    public void setGamersGrade(String gamersGrade) {
        this.gamersGrade = gamersGrade;
    }

    public String getGamersRoleId() {
        return gamersRoleId;
    }

    public void setGamersRoleId(String gamersRoleId) {
        this.gamersRoleId = gamersRoleId;
    }

    public String getGamersRole() {
        return gamersRole;
    }

    public void setGamersRole(String gamersRole) {
        this.gamersRole = gamersRole;
    }

    public String getServerNum() {
        return serverNum;
    }

    public void setServerNum(String serverNum) {
        this.serverNum = serverNum;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public boolean isCreateNewRole() {
        return createNewRole;
    }

    public void setCreateNewRole(boolean createNewRole) {
        this.createNewRole = createNewRole;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
