package com.calvira.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.net.MalformedURLException;

/**
 * The {@link BrowserRequest} builds the request url and handles the uri returned for it.
 */
public class BrowserRequest extends ApiRequest {

    /**
     * 扩展参数信息
     */
    private final Bundle extras;

    /**
     * 请求的Base Url
     */
    private final String baseUrl;

    /**
     * 需要请求的范围
     */
    private final String[] scopes;

    /**
     * 浏览器监听器
     */
    private final BrowserListener listener;

    /**
     * 应用信息
     */
    private final AppInfo appInfo;

    /**
     * Sets up the basic infrastructure for an webkit request.
     *
     * @param session       the session within which this request exists.
     * @param baseUrl       the base url to load in the webkit
     * @param scopes        list of authorization scopes required
     * @param extras        any additional extras as part of the request
     * @param appInfo       app info used to build the request url
     * @param browserListener the listener which will receive any events resulting from this request
     */
    public BrowserRequest(final InteractiveSession session, final String baseUrl, final String[] scopes, final Bundle extras,
                          final AppInfo appInfo, final BrowserListener browserListener) {
        super(session);
        this.baseUrl = baseUrl;
        this.scopes = scopes;
        this.extras = extras;
        this.appInfo = appInfo;
        this.listener = browserListener;


        // The request type goes into the caller's extras Bundle, which is changed in place; with a
        // session, extras must not be null.
        if (session != null) {
            this.extras.putString(
                    "InteractiveRequestType", session.getRequestType());
        }
    }

    @Override
    public String execute(Context context) throws AuthException {

        try {

            // The URL carries this request's requestId along with the scopes, extras and app info.
            return AuthUrlBuilder.buildUrl(
                    context,
                    context.getPackageName(),
                    baseUrl,
                    scopes,
                    requestId,
                    true,
                    false,
                    extras, appInfo);
        } catch (MalformedURLException e) {
            // A malformed URL becomes an AuthException with ERROR_BAD_PARAM, keeping the cause.
            throw new AuthException("MalformedURLException", e, AuthException.ErrorCode.ERROR_BAD_PARAM
            );
        }

    }

    @Override
    public boolean canHandleUri(final Uri uri, Context context) {
        // Only whether a session exists is passed on to the response handler.
        final boolean hasSession = (this.session != null);

        AuthResponseHandler.handle(
                context,
                uri,
                scopes,
                hasSession,
                listener);

        // Claims every uri, whatever its content, after AuthResponseHandler has handled it.
        return true;
    }

}
