package com.calvira.sdk.http.data.request;

import com.calvira.sdk.LoginRequestBody;

/**
 * Request for the web game's configuration.
 */
public class WebGameConfigRequest extends LoginRequestBody {
}
