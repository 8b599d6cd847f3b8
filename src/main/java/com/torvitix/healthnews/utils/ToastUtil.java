/*
 * Shows a short toast behind a null check, so callers may pass a context that is already gone.
 */
package com.torvitix.healthnews.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    //页面销毁后context为null，此时不显示
    public static void show(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
