/*
 * Formats the current moment in StringUtil.DATE_FORMAT, using the default time zone and locale.
 */
package com.torvitix.healthnews.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    //当前时间，格式与getCreatedAt()相同
    public static String getNianYueRi() {
        return new SimpleDateFormat(StringUtil.DATE_FORMAT).format(new Date());
    }
}
