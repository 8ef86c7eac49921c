/*
 * Stores per-account switches and the last all-info query time in a private SharedPreferences file
 * whose name ends with the user id, through one lazily created shared instance. init must run
 * before the getters and setters, and only getAllInfoQueryTime checks for this, returning an empty
 * string. Each later init re-points that single instance at another account for every caller.
 * Every setter commits at once.
 */
package com.dorrerix.ldtx.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welrivo.util.DateUtil;
import com.welrivo.util.LogUtil;

public class SmartAnswerUserSP {
    private static SmartAnswerUserSP sInstance;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    private static final String SHOW_NOTIFY_MSG = "show_notify_msg";
    private static final String CREATE_SHOWCUT = "create_showcut";
    private static final String ALL_INFO_QUERY_TIME = "all_info_query_time";
    private static final String FIRST_GOTO_SHUT = "first_goto_shut";
    private static final String FIRST_GOTO_NODISTURB = "first_goto_nodisturb";
    private static final String FIRST_GOTO_BUSY = "first_goto_busy";

    public static SmartAnswerUserSP getInstance() {
        if (sInstance == null) {
            sInstance = new SmartAnswerUserSP();
        }

        return sInstance;
    }

    /**
     * A null userid becomes the text null in the file name, so it selects one more file rather
     * than failing.
     */
    public void init(Context context, String userid) {
        mPreferences = context.getSharedPreferences("eastcom.Preference."
                + userid, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    /**
     * Defaults to false, so notifications stay off for an account until set on;
     * BaiduPushController reads this before showing one.
     */
    public boolean getShowNotifyState() {
        return mPreferences.getBoolean(SHOW_NOTIFY_MSG, false);
    }

    public void setShowNotifyState(boolean isOn) {
        mEditor.putBoolean(SHOW_NOTIFY_MSG, isOn);
        mEditor.commit();
    }

    /**
     * Unlike the other flags, this one defaults to true.
     */
    public boolean getCreateShowCutState() {
        return mPreferences.getBoolean(CREATE_SHOWCUT, true);
    }

    public void setCreateShowCutState(boolean isOn) {
        mEditor.putBoolean(CREATE_SHOWCUT, isOn);
        mEditor.commit();
    }

    public String getAllInfoQueryTime() {
        if (mPreferences == null) {
            return "";
        }

        String queryTime = mPreferences.getString(ALL_INFO_QUERY_TIME, null);

        // Worked case: with nothing stored and the clock formatted as T, the setter saves T.0 and
        // this returns T.0, so the first read and every later read agree.
        if (TextUtils.isEmpty(queryTime)) {
            // 首次查询时以当前时间为起点
            String current = DateUtil.format("yyyy-MM-dd HH:mm:ss",
                    System.currentTimeMillis());

            setAllInfoQueryTime(current);
            queryTime = current + ".0";
        }

        LogUtil.error("getAllInfoQueryTime----" + queryTime);
        return queryTime;
    }

    /**
     * The setter appends .0 to whatever it is given, so callers pass the time without that suffix;
     * null or empty input leaves the stored time unchanged.
     */
    public void setAllInfoQueryTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            mEditor.putString(ALL_INFO_QUERY_TIME, time + ".0");
            mEditor.commit();
        }
    }

    /**
     * The three first-goto flags all default to false when never set.
     */
    public boolean isFirstGotoShut() {
        return mPreferences.getBoolean(FIRST_GOTO_SHUT, false);
    }

    public void setisFirstGotoShut(boolean isFirst) {
        mEditor.putBoolean(FIRST_GOTO_SHUT, isFirst);
        mEditor.commit();
    }

    public boolean isFirstGotoNoditurb() {
        return mPreferences.getBoolean(FIRST_GOTO_NODISTURB, false);
    }

    public void setIsFirstGotoNoditurb(boolean isFirst) {
        mEditor.putBoolean(FIRST_GOTO_NODISTURB, isFirst);
        mEditor.commit();
    }

    public boolean isFirstGotoBusy() {
        return mPreferences.getBoolean(FIRST_GOTO_BUSY, false);
    }

    public void setIsFirstGotoBusy(boolean isFirst) {
        mEditor.putBoolean(FIRST_GOTO_BUSY, isFirst);
        mEditor.commit();
    }
}
