/*
 * Reuses the answer list screen for the no-disturb business. It changes only the title, the menu
 * id given to the data load, the setting screen it opens and the empty-list tip.
 */
package com.dorrerix.ldtx.activity;

import android.content.Intent;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.network.bean.Menuid;

/**
 * No-disturb variant of the answer list.
 */
public class NoDisturbAnswerActivity extends IntelligentAnswerActivity {

	@Override
	public String getShowTitle() {
		return "免打扰漏话";
	}

	@Override
	protected void loadData() {
		getDataFromNetIfNeed(Menuid.NO_DISTURB);
	}

	@Override
	public void gotoSetting() {
		Intent intent = new Intent(this, NoDisturbAnswerSettingActivity.class);
		startActivity(intent);
	}

	@Override
	public String getEmptyTipContent() {
		return getString(R.string.tip_no_answer_info, getString(R.string.txt_no_disturbing));
	}
}
