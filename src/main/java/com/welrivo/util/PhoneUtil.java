/*
 * Static helpers for phone numbers: whitespace stripping, an 11-digit mobile check, and an
 * immediate call via ACTION_CALL.
 */
package com.welrivo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class PhoneUtil {

    /** 11位手机号码 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private PhoneUtil() {
    }

    /**
     * 去掉所有空白字符
     */
    public static String removeBlanks(String number) {
        // Every whitespace character goes, so "139 0000 0011" becomes "13900000011"; null stays
        // null.
        return number == null ? null : number.replaceAll("\\s", "");
    }

    /**
     * 是否是手机号码
     */
    public static boolean isMobile(String number) {
        // Needs exactly 11 digits, starting with 1 and then 3 to 9; null gives false.
        return number != null && MOBILE.matcher(number).matches();
    }

    /**
     * 直接拨打电话(号码可包含*和#)
     */
    public static void callDirectly(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // Encoding turns # into %23 so it is not read as a URI fragment.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
