package com.calvira.sdk.callback;

import com.calvira.sdk.entity.IXJUserInfo;

/**
 * The game's init callback: init result (10001 success, 10002 failure), tracking events and the
 * account events that reach the game after init.
 */
public interface XJInitCallBack {

    void onInitResult(int code, String msg);

    void onTrackEvents(String eventName, String jsonParams);

    void onBindThirdPart(IXJUserInfo xjUserInfo);

    void onLogout();

    void onCancellationAccount();
}
