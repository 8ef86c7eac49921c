/*
 * Classifies a BootInfo for the reminder list: any call time gives BOOTED. Otherwise the age of
 * stime, measured against the current clock, splits the remaining cases at 24 hours.
 */
package com.dorrerix.ldtx.adapter;

import android.text.TextUtils;

import com.dorrerix.ldtx.model.bean.BootInfo;
import com.welrivo.util.DateUtil;

/*
 * 开机提醒的类型：
 * （1）开机前24小时内容 （2）开机时的内容 （3）开机后24小时内容
 */
public enum BootTipStatus {
	BOOTBEFORE24,
	BOOTED,
	BOOTAFTER24;
	
	public static BootTipStatus getBootTipStatus(BootInfo bootInfo) {
		if(!TextUtils.isEmpty(bootInfo.calltime)) {
			return BOOTED;
		}
		
		long currentTimeMillis = System.currentTimeMillis();
		long stime = DateUtil.parseDate(bootInfo.stime);
		
		long detaValue = currentTimeMillis - stime;
		// 86,400,000 ms is one day; an stime 25 hours ago gives BOOTAFTER24, while exactly 24
		// hours or a future stime gives BOOTBEFORE24.
		if(detaValue > 1000 * 60 * 60 * 24) {
			return BOOTAFTER24;
		} else {
			return BOOTBEFORE24;
		}
	}
}
