package com.dordelia.dordelia.util;

import com.google.gson.Gson;

/**
 * Reads a JSON reply into the bean class that describes it.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
