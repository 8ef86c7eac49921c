/*
 * Stand-in for com.alipay.android.msp.Result, the reply type of the Alipay payment wrapper (not
 * available here). The app reads no member of it.
 */
package com.alipay.android.msp;

public class Result {
}
