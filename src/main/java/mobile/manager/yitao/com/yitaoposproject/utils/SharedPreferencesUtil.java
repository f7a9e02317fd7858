/*
 * Static helpers over Android SharedPreferences; each call names the preferences file. The int and
 * string methods use the context stored by init, so init must run first. getPreferences and
 * putPreferences take their own context. Writes use apply, which updates memory at once and saves
 * to disk in the background.
 */
package mobile.manager.yitao.com.yitaoposproject.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Preferences wrapper. Objects are stored as Base64 of Java serialization, so getPreferences
 * returns a fresh copy of the same type that was put.
 */
public class SharedPreferencesUtil {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences prefs(Context ctx, String name) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getInt(String name, String key, int def) {
        return prefs(context, name).getInt(key, def);
    }

    public static void putInt(String name, String key, int value) {
        prefs(context, name).edit().putInt(key, value).apply();
    }

    /** "" when absent. */
    public static String getString(String name, String key) {
        return prefs(context, name).getString(key, "");
    }

    public static void putString(String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).apply();
    }

    /** The stored object, or null when absent or unreadable. */
    public static Object getPreferences(Context ctx, String name, String key) {
        String text = prefs(ctx, name).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed text, which is not among
            // the exceptions caught below.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A null value removes the key; value must otherwise be Serializable. */
    public static void putPreferences(Context ctx, String name, String key, Object value) {
        SharedPreferences.Editor editor = prefs(ctx, name).edit();
        if (value == null) {
            editor.remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // A value that is not Serializable, or that holds a field that is not, throws
            // NotSerializableException here. Nothing is then saved, and any earlier value under
            // the key remains.
            out.writeObject(value);
            out.close();
            // Preferences hold only strings, so the bytes become Base64 text. getPreferences
            // decodes them with the same flags.
            editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
