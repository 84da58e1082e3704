package com.calvira.sdk;

import com.google.gson.Gson;

/**
 * Writes objects as JSON (Gson); JsonUtil reads them back.
 */
public class JsonSerializer {

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }
}
