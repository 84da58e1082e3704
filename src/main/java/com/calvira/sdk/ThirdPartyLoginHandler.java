/*
 * Signs in or binds using the first device account of the configured account type, with that
 * account's name as the third-party id. When no such account exists, findAccount reports a 20004
 * failure through the base class listener and login returns false. Otherwise the request goes to
 * the base class's loginWithThirdParty or bindAccount.
 */
package com.calvira.sdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.calvira.sdk.entity.LoginType;
import com.calvira.sdk.entity.UserInfo;
import com.calvira.sdk.entity.XJUserInfo;
import com.calvira.sdk.exception.XJLoginException;
import com.calvira.sdk.http.data.request.UserInfoRequest;

/**
 * Login and binding with an account of another service that is signed in on the device (found
 * through AccountManager by the service's account type); its account name is the third-party id.
 */
abstract class ThirdPartyLoginHandler extends BaseLoginHandler {

    private final LoginType loginType;
    private final String accountType;

    ThirdPartyLoginHandler(Activity activity, LoginType loginType, String accountType) {
        super(activity);
        this.loginType = loginType;
        this.accountType = accountType;
    }

    private Account findAccount() {
        // When several accounts of the type exist, only the first one returned is used.
        Account[] accounts = AccountManager.get(activity).getAccountsByType(accountType);
        if (accounts.length == 0) {
            if (listener != null) {
                listener.onLoginFailure(new XJLoginException(20004, "no " + loginType.name() + " account on this device"));
            }
            return null;
        }
        return accounts[0];
    }

    @Override
    public boolean login() {
        Account account = findAccount();
        if (account == null) {
            return false;
        }
        // Both thirdpartyNo and loginId are the account name; the login name is a fresh random
        // account name.
        UserInfoRequest request = new UserInfoRequest();
        request.setTypeId(loginType.getLoginType());
        request.setThirdpartyNo(account.name);
        request.setLoginId(account.name);
        request.setLoginName(UserInfo.getRandomAccount());
        loginWithThirdParty(activity, request, loginType);
        return true;
    }

    /**
     * Binds the device's account of this service to the signed-in account.
     */
    @Override
    public void bind() {
        XJUserInfo user = LoginSession.getInstance().currentUser;
        // With no signed-in user, findAccount is skipped, so bind returns without reporting any
        // failure; with no account, findAccount reports the 20004 failure.
        Account account = user == null ? null : findAccount();
        if (account == null) {
            return;
        }
        // Carries the signed-in user's name, number and token so that the server knows which
        // account to bind to.
        UserInfoRequest request = new UserInfoRequest();
        request.setLoginName(user.getLoginName());
        request.setUserNo(user.getUserNo());
        request.setToken(user.getToken());
        request.setTypeId(loginType.getLoginType());
        request.setThirdpartyNo(account.name);
        bindAccount(activity, request, loginType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
