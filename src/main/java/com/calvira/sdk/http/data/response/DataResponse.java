package com.calvira.sdk.http.data.response;

/**
 * The server's reply envelope: code 100 is success, any other code is the server's error code
 * with msg; exts carries an extra value such as the company order number.
 */
public class DataResponse<T> {

    public static final int CODE_SUCCESS = 100;

    public int code;
    public String msg;
    public T data;
    public String exts;
}
