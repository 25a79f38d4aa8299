/*
 * Keeps two login flags and arbitrary typed values in one private SharedPreferences file, opened
 * afresh on each call from the given Context. Writers use apply, which updates the in-memory copy
 * at once and writes to disk in the background, so a read that follows sees the new value.
 */
package net.quararix.yiweitong.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharedPrefUtils {
    /**
     * All methods share this one file name, so a key passed to putObject that equals LOGINED or
     * WEIXIN_LOGINED overwrites that flag.
     */
    private static final String SHARED_PREF = "FUCK@AODIAN&HAIZHUPOLICE";
    private static final String KEY_LOGINED = "LOGINED";
    private static final String KEY_WEIXIN_LOGINED = "WEIXIN_LOGINED";

    public static void login(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_LOGINED, true);
        editor.apply();
    }

    public static void logout(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_LOGINED, false);
        editor.apply();
    }

    public static boolean isLogined(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install or cleared data reads as logged out.
        return sp.getBoolean(KEY_LOGINED, false);
    }

    public static void weixinLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_WEIXIN_LOGINED, true);
        editor.apply();
    }

    public static void weixinLogout(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(KEY_WEIXIN_LOGINED, false);
        editor.apply();
    }

    public static boolean isWeixinLogined(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_WEIXIN_LOGINED, false);
    }

    /**
     * Picks the editor method from the value's runtime type. A value of any other type, such as a
     * Double or null, matches no branch; apply then commits an empty edit and the key is left
     * untouched.
     */
    public static void putObject(Context context, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        }

        editor.apply();
    }

    /**
     * The default's type picks the getter: getObject(ctx, key, 0) reads an int, while 0L reads a
     * long. If the stored value has a different type, the SharedPreferences getter throws
     * ClassCastException. A null default matches no branch, so null is returned without reading.
     */
    public static Object getObject(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);

        Object resultValue = defaultValue;

        if (defaultValue instanceof String) {
            resultValue = sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            resultValue = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            resultValue = sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Integer) {
            resultValue = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            resultValue = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Set) {
            resultValue = sp.getStringSet(key, (Set<String>) defaultValue);
        }

        return resultValue;
    }
}
