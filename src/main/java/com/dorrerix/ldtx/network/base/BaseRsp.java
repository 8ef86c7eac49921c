package com.dorrerix.ldtx.network.base;

/**
 * Gson fills these by field name. HttpRequest overwrites resultid from a "result" key when the
 * reply has one.
 */
public class BaseRsp {

	// 响应参数
	/*
	 * 应答的结果ID，0成功，1失败
	 */
	public int resultid;

	public static final int RESULT_SUCCESS = 0; // 调用成功
	public static final int RESULT_FAILED = 1; // 调用失败

	/*
	 * 原因
	 */
	public String reason;

}
