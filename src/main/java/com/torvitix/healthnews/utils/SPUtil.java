/*
 * Reads and writes boolean settings in the app-private SharedPreferences file named config.
 */
package com.torvitix.healthnews.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    private static final String NAME = "config";

    public boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public void saveBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background, but the next read in this process sees the new
        // value at once.
        getSp(context).edit().putBoolean(key, value).apply();
    }

    private SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
