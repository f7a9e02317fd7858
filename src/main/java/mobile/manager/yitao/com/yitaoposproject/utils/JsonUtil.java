/*
 * Each call uses a new Gson, which maps JSON keys onto fields with the same names. Gson's syntax
 * errors extend JsonParseException, so malformed text also yields null, and the text "null" yields
 * null as well.
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtil {

    /** Gson parse; null for empty or invalid text. */
    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
