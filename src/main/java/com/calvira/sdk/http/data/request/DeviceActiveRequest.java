package com.calvira.sdk.http.data.request;

import com.calvira.sdk.LoginRequestBody;

/**
 * Device activation report.
 */
public class DeviceActiveRequest extends LoginRequestBody {
}
