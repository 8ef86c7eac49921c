package com.dorrerix.ldtx.model;

/**
 * 注册界面注册类型
 *
 */
public class RegType {
	
	/** 找回密码 */
	public static final int FORGET_PWD = 1;
	
	/** 注册 */
	public static final int REGISTER = 0;
}
