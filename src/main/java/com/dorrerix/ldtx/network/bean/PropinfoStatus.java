/*
 * Prop status codes from 1 to 7, plus a static lookup table that maps each code to its Chinese
 * display label.
 */
package com.dorrerix.ldtx.network.bean;

import android.util.SparseArray;

public class PropinfoStatus {
    public static final int OPENNESS = 1; // 已开放
    public static final int PURCHASED = 2; // 已购买
    public static final int ACTIVIED = 3; // 已开启
    public static final int INACTIVE = 4; // 未开启
    public static final int NOT_TO_BUY = 5; // 未购买
    public static final int NEW_SCENE = 6;  // 新品
    public static final int NOT_OPEN = 7;   // 未开放

    /**
     * Keyed by status code; SparseArray.get returns null for any code outside 1 to 7, so callers
     * need a fallback label.
     */
    public static SparseArray<String> sPropinfoStatusArray = new SparseArray<>();

    static {
        // The keys are appended in ascending order, which lets SparseArray add each one at the end
        // without re-sorting.
        sPropinfoStatusArray.append(OPENNESS, "已开放");
        sPropinfoStatusArray.append(PURCHASED, "已购买");
        sPropinfoStatusArray.append(ACTIVIED, "已开启");
        sPropinfoStatusArray.append(INACTIVE, "未开启");
        sPropinfoStatusArray.append(NOT_TO_BUY, "未购买");
        sPropinfoStatusArray.append(NEW_SCENE, "新品");
        sPropinfoStatusArray.append(NOT_OPEN, "未开放");
    }
}
