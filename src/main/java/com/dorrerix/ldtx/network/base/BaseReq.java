/*
 * Holds mdn, which is sent as a parameter only when non-empty.
 */
package com.dorrerix.ldtx.network.base;

public class BaseReq {

	// 请求参数
	/*
	 * 手机号码
	 */
	public String mdn;

	public BaseReq() {
	}

	public BaseReq(String mdn) {
		this.mdn = mdn;
	}
}
