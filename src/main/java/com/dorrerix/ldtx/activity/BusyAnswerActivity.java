/*
 * Answer list for the busy menu: it reuses the answer list screen, fetching data for Menuid.BUSY,
 * using the busy text for its title and empty tip, and opening the busy settings screen.
 */
package com.dorrerix.ldtx.activity;

import android.content.Intent;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.network.bean.Menuid;

/**
 * Busy-answer variant of the answer list.
 */
public class BusyAnswerActivity extends IntelligentAnswerActivity {
	
	@Override
	public String getShowTitle() {
		return "忙漏话";
	}
	@Override
	protected void loadData() {
		getDataFromNetIfNeed(Menuid.BUSY);
	}

	@Override
	public void gotoSetting() {
		Intent intent = new Intent(this, BusyAnswerSettingActivity.class);
		startActivity(intent);
	}
	
	@Override
	public String getEmptyTipContent() {
		return getString(R.string.tip_no_answer_info, getString(R.string.txt_busy));
	}
}
