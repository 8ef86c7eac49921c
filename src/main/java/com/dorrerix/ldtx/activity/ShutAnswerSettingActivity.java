package com.dorrerix.ldtx.activity;

import android.os.Bundle;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.dao.SmartAnswerUserSP;
import com.dorrerix.ldtx.model.RingModel;
import com.dorrerix.ldtx.model.SceneModel;
import com.dorrerix.ldtx.model.bean.RingInfo;
import com.dorrerix.ldtx.network.bean.Scene;

import java.util.ArrayList;

/**
 * Settings screen for the scene whose menu id is 2; every scene-specific call below passes that
 * same id, so it must stay in step with getMenuid.
 */
public class ShutAnswerSettingActivity extends AnswerSettingActivity {
	
	@Override
	public void prepareComplete(Bundle savedInstanceState) {
		super.prepareComplete(savedInstanceState);
	}
	
	@Override
	public String getTitleInfo() {
		return getString(R.string.txt_power_off);
	}
	
	@Override
	protected boolean isSceneRunnable() {
		return isSceneRunnable(2);
	}

	@Override
	public void switchActivateState() {
		setSceneState(2);
	}

	@Override
	protected void setSelectDialectid() {
		// Assumes SceneModel has a scene for menu id 2; a null scene would throw here.
		Scene scene = SceneModel.getInstance().getSceneByMenuid(2);
		getForm().setSelectDialectid(scene.dialectid);
	}

	@Override
	public void setSceneRing(RingInfo ring) {
		setTheSceneRing(2, ring.dialectid);
	}

	@Override
	protected ArrayList<RingInfo> getLocalRingsByMenuidAndPageid() {
		return RingModel.getInstance().getLocalSceneRings(2, mStartPageId);
	}

	@Override
	protected void showGuideInfoOrCover() {
		// The guide shows only once while the scene cannot run; every later visit shows the cover.
		if (!isSceneRunnable()) {
			if (SmartAnswerUserSP.getInstance().isFirstGotoShut()) {
				SmartAnswerUserSP.getInstance().setisFirstGotoShut(false);
				showGuideInfo(R.drawable.icon_open_on_guide);
			} else {
				showCover();
			}
		}
	}

	@Override
	protected int getMenuid() {
		return 2;
	}
}
