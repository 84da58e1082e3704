/*
 * Helpers built on Gson and reflection: one parses a JSON array into a typed list, the other
 * flattens an object's own fields into a map of strings.
 */
package com.calvira.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtil {

    /**
     * A parameterized List type token makes Gson build T elements rather than generic maps.
     * Malformed JSON yields an empty list, while a null or empty string comes back from Gson as
     * null.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> classOfT) {
        Gson gson = new Gson();
        Type type = TypeToken.getParameterized(List.class, classOfT).getType();
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Reads only the fields declared on the object's own class, statics included but not inherited
     * ones, and stores toString of each value under the field name. For example, age=5 and name=""
     * give {"age":"5"}. A null object returns null.
     */
    public static Map toStringMap(Object obj) {
        Map tmpMap = new HashMap();
        if (obj == null) {
            return null;
        }
        Field[] fields = obj.getClass().getDeclaredFields();
        int i = 0;
        try {
            for (; i < fields.length; i++) {
                try {
                    Field varField = obj.getClass().getDeclaredField(fields[i].getName());
                    varField.setAccessible(true);
                    Object object = varField.get(obj);
                    if (object != null && !"".equals(object)) {
                        String value = object.toString();
                        tmpMap.put(fields[i].getName(), value);
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return tmpMap;
    }

}
