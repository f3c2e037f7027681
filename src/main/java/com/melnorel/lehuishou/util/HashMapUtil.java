package com.melnorel.lehuishou.util;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Writes a request's parameters as the JSON object that the backend reads from the body.
 */
public class HashMapUtil {

    public static String hashMapToJson(HashMap<String, String> map) {
        return new Gson().toJson(map);
    }
}
