/*
 * Holds the shared timestamp pattern and computes the whole seconds from one such timestamp to
 * another.
 */
package com.torvitix.healthnews.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class StringUtil {
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    //两个时间相差的秒数
    public static long calDateDifferent(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        try {
            // The result is negative when to precedes from, and division truncates; for example,
            // 10:00:00 to 10:01:30 gives 90. Unparseable input is logged and yields 0.
            return (format.parse(to).getTime() - format.parse(from).getTime()) / 1000;
        } catch (ParseException e) {
            LogUtils.i("StringUtil", "calDateDifferent: " + e);
            return 0;
        }
    }
}
