/*
 * Date helpers using the default locale and time zone. They format millis with a pattern, parse
 * the two server formats to millis, and read the year and month.
 */
package com.welrivo.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /** 服务器时间格式 */
    private static final String[] PARSE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日"};

    private DateUtil() {
    }

    public static String format(String pattern, long millis) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * 解析"yyyy-MM-dd HH:mm:ss"或"yyyy年MM月dd日"格式的时间
     *
     * @return 毫秒数，为空或无法解析时返回0
     */
    public static long parseDate(String date) {
        if (date == null || date.length() == 0) {
            return 0;
        }
        // Patterns are tried in order and the first that parses wins. parse reads only a prefix,
        // so trailing text after a valid date is still accepted.
        for (String pattern : PARSE_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern).parse(date).getTime();
            } catch (Exception e) {
            }
        }
        return 0;
    }

    public static int getYear(long millis) {
        return getCalendar(millis).get(Calendar.YEAR);
    }

    /**
     * @return 月份，1-12
     */
    public static int getMonth(long millis) {
        // Calendar.MONTH counts from 0, so January gives 0 + 1 = 1.
        return getCalendar(millis).get(Calendar.MONTH) + 1;
    }

    private static Calendar getCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

}
