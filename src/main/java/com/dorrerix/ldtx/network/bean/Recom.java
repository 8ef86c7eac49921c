/*
 * Recommendation flags for the recom field of Prop.
 */
package com.dorrerix.ldtx.network.bean;

/***
 * 是否推荐
 */
public class Recom {
    public static final int YES = 1;       // 推荐
    public static final int NO = 0;        // 非推荐
}
