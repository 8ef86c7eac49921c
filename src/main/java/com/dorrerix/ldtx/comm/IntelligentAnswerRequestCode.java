package com.dorrerix.ldtx.comm;

/**
 * 用以存放请求码
 */
public class IntelligentAnswerRequestCode {
    /** 打开相册码 */
    public static final int OPEN_GALLERY_CODE = 0x01;
    /** 拍摄图片后打开裁剪进行的请求码 */
    public static final int TAKE_PICTURE_CODE = 0x02;
    /** 去开机通知设置界面的请求码 */
    public static final int BOOT_ATTENTION_CODE = 0x03;
    /** 去关机通知设置界面的请求码 */
    public static final int GOTO_SHUT_CODE = 0x04;
    /** 去繁忙通知设置界面的请求码 */
    public static final int GOTO_BUSY_CODE = 0x05;
    /** 去免打扰通知设置的请求码 */
    public static final int GOTO_NODISTURB_CODE = 0x06;
    /** 添加号码进号码黑、白名单的请求码 */
    public static final int REQ_CODE_ADD_CONTACT = 0x07;
    /** 去留言设置界面的请求码 */
    public static final int GOTO_LEAVEMSG_CODE = 0x08;
    /** 去忘记密码界面的请求码 */
    public static final int GOTO_FORGETPWD_CODE = 0x09;
}
