/*
 * Converts between JSON text and objects with a new Gson on each call, turning conversion failures
 * into null.
 */
package com.project.posandroid.data.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static <T> T jsonStringToObject(String json, Class<T> clazz) {
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static JSONObject generateJSONObject(Object object) {
        // Null input gives an empty JSONObject, not null.
        if (object == null) {
            return new JSONObject();
        }
        // A value Gson writes as an array, such as a List, is rejected by JSONObject and yields
        // null.
        try {
            return new JSONObject(new Gson().toJson(object));
        } catch (JSONException e) {
            return null;
        }
    }
}
