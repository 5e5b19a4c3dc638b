package com.solmeza.multi.util;

import com.google.gson.Gson;

/**
 * JSON conversion of the protocol beans. A String is taken as JSON already, so "{}" stays an
 * empty object.
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        if (obj instanceof String) {
            return (String) obj;
        }
        return gson.toJson(obj);
    }

    public static <T> T analysisJsonToObject(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
