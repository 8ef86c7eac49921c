/*
 * Stand-in for the Alipay payment wrapper com.alipay.android.msp.AlipayApi (not available here).
 * Only what the app calls: the constructor, pay(...) and the nested PayCallback.
 *
 * It takes no payment: pay(...) answers onPay(false, result) on the main looper.
 *
 * Test hook (only a test calls it): answerNextPaymentPaid() makes the NEXT pay(...) answer paid.
 * That pay(...) first tells the merchant's server that the trade was paid, as the payment service
 * would: a plain HTTP POST (java.net.HttpURLConnection, so the JVM's http.proxyHost/http.proxyPort
 * setting applies) to "http://server.example:88/vxml3/pay3.do?method=notify", with the form field
 * tradeno=<trade number>.
 * The report is sent on the calling thread, before pay(...) returns. Only when the server answers
 * HTTP 200 does it answer onPay(true, result); otherwise onPay(false, result).
 */
package com.alipay.android.msp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AlipayApi {

	/** Where a paid trade is reported. */
	private static final String NOTIFY_URL = "http://server.example:88/vxml3/pay3.do?method=notify";

	private static boolean sNextPaid;

	private PayCallback mCallback;

	public AlipayApi(Activity activity, PayCallback callback) {
		mCallback = callback;
	}

	/** Test hook: the next pay(...) answers paid. */
	public static void answerNextPaymentPaid() {
		sNextPaid = true;
	}

	public void pay(String tradeNo, String subject, String body, String price) {
		boolean paid = sNextPaid && notifyPaid(tradeNo);
		sNextPaid = false;
		final boolean isPayOk = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				mCallback.onPay(isPayOk, new Result());
			}
		});
	}

	private static boolean notifyPaid(String tradeNo) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(NOTIFY_URL).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(("tradeno=" + URLEncoder.encode(tradeNo, "UTF-8")).getBytes("UTF-8"));
			out.close();
			int status = conn.getResponseCode();
			conn.disconnect();
			return status == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			Log.e("AlipayApi", "notify", e);
			return false;
		}
	}

	public interface PayCallback {
		void onPay(boolean isPayOk, Result data);
	}
}
