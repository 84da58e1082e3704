/*
 * Adds an activation note and its time, both kept as strings and only readable here, to
 * LoginRequestBody's request fields.
 */
package com.calvira.sdk.http.data.request;

import com.calvira.sdk.LoginRequestBody;

/**
 * Activation report: what was activated and when.
 */
public class ActNumRequest extends LoginRequestBody {

    private String introduction;
    private String time;

    public String getIntroduction() {
        return introduction;
    }

    public String getTime() {
        return time;
    }
}
