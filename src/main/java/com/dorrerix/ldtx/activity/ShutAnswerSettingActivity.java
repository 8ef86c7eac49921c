/*
 * Binds the shared answer-setting screen to the power-off scene by overriding each
 * AnswerSettingActivity hook with Menuid.POWER_OFF. State checks, ring choice and local ring
 * paging all target that one scene. The base class decides when the hooks are called; this class
 * only supplies the scene id, the title and the guide image.
 */
package com.dorrerix.ldtx.activity;

import android.os.Bundle;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.dao.SmartAnswerUserSP;
import com.dorrerix.ldtx.model.RingModel;
import com.dorrerix.ldtx.model.SceneModel;
import com.dorrerix.ldtx.model.bean.RingInfo;
import com.dorrerix.ldtx.network.bean.Menuid;
import com.dorrerix.ldtx.network.bean.Scene;

import java.util.ArrayList;

/**
 * Settings screen for the power-off scene; every scene-specific call below passes
 * Menuid.POWER_OFF, so it must stay in step with getMenuid.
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
		return isSceneRunnable(Menuid.POWER_OFF);
	}

	@Override
	public void switchActivateState() {
		setSceneState(Menuid.POWER_OFF);
	}

	@Override
	protected void setSelectDialectid() {
		// Assumes SceneModel has a scene for Menuid.POWER_OFF; a null scene would throw here.
		Scene scene = SceneModel.getInstance().getSceneByMenuid(Menuid.POWER_OFF);
		getForm().setSelectDialectid(scene.dialectid);
	}

	@Override
	public void setSceneRing(RingInfo ring) {
		setTheSceneRing(Menuid.POWER_OFF, ring.dialectid);
	}

	@Override
	protected ArrayList<RingInfo> getLocalRingsByMenuidAndPageid() {
		// mStartPageId is inherited paging state and is passed on as it is.
		return RingModel.getInstance().getLocalSceneRings(Menuid.POWER_OFF, mStartPageId);
	}

	/**
	 * When the scene is not running, the first visit clears the stored first-visit flag and shows
	 * the guide image, so every later visit shows the cover instead; a running scene shows
	 * neither.
	 */
	@Override
	protected void showGuideInfoOrCover() {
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
		return Menuid.POWER_OFF;
	}
}
