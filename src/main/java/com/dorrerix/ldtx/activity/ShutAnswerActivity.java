/*
 * Specializes the intelligent-answer list for the power-off scene: loadData fetches that scene's
 * data when needed, and the title, empty-list tip and settings target are fixed to it.
 */
package com.dorrerix.ldtx.activity;

import android.content.Intent;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.network.bean.Menuid;

/**
 * Answer list for the power-off scene.
 */
public class ShutAnswerActivity extends IntelligentAnswerActivity {

	@Override
	protected void loadData() {
		getDataFromNetIfNeed(Menuid.POWER_OFF);
	}

	@Override
	public String getShowTitle() {
		return "关机漏话";
	}

	@Override
	public void gotoSetting() {
		startActivity(new Intent(this, ShutAnswerSettingActivity.class));
	}

	@Override
	public String getEmptyTipContent() {
		return getString(R.string.tip_no_answer_info, getString(R.string.txt_power_off));
	}
	
}
