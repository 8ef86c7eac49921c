package com.dorrerix.ldtx.activity;

import android.content.Intent;

import com.dorrerix.ldtx.R;

/**
 * Busy-answer variant of the answer list; 1 is the scene id passed to the shared parent.
 */
public class BusyAnswerActivity extends IntelligentAnswerActivity {
	
	@Override
	public String getShowTitle() {
		return "忙漏话";
	}
	@Override
	protected void loadData() {
		// 1 selects the busy scene, the same id BusyAnswerSettingActivity uses.
		getDataFromNetIfNeed(1);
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
