/*
 * A plain serializable holder of string values that the game fills through setters before calling
 * XJGame.authorization. There, pid becomes both SdkConfig.gameId and SdkConfig.companyGamePid, and
 * gameName becomes both SdkConfig.gameName and SdkConfig.defaultGameName.
 */
package com.calvira.sdk.http.data.request;

import java.io.Serializable;

/**
 * The game's start-up values handed to XJGame.authorization: full screen, screen type, the
 * game's pid and name.
 */
public class AuthorizationRequest implements Serializable {

    /**
     * Kept as a string, not a boolean; this class does no parsing.
     */
    private String fullScreen;
    private String screentype;
    private String pid;
    private String gameName;

    public String getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(String fullScreen) {
        this.fullScreen = fullScreen;
    }

    public String getScreentype() {
        return screentype;
    }

    public void setScreentype(String screentype) {
        this.screentype = screentype;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
