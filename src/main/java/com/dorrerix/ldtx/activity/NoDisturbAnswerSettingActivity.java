/*
 * Binds the shared answer-setting screen to the no-disturb scene by overriding each
 * AnswerSettingActivity hook with Menuid.NO_DISTURB. State checks, ring choice and local ring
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
 * Settings screen for the no-disturb scene; every scene-specific call below passes
 * Menuid.NO_DISTURB, so it must stay in step with getMenuid.
 */
public class NoDisturbAnswerSettingActivity extends AnswerSettingActivity {

	@Override
	public void prepareComplete(Bundle savedInstanceState) {
		super.prepareComplete(savedInstanceState);
	}

	@Override
	public String getTitleInfo() {
		return getString(R.string.txt_no_disturbing);
	}

	@Override
	protected boolean isSceneRunnable() {
		return isSceneRunnable(Menuid.NO_DISTURB);
	}

	@Override
	public void switchActivateState() {
		setSceneState(Menuid.NO_DISTURB);
	}

	@Override
	protected void setSelectDialectid() {
		// Assumes SceneModel has a scene for Menuid.NO_DISTURB; a null scene would throw here.
		Scene scene = SceneModel.getInstance().getSceneByMenuid(Menuid.NO_DISTURB);
		getForm().setSelectDialectid(scene.dialectid);
	}

	@Override
	public void setSceneRing(RingInfo ring) {
		setTheSceneRing(Menuid.NO_DISTURB, ring.dialectid);		
	}

	@Override
	protected ArrayList<RingInfo> getLocalRingsByMenuidAndPageid() {
		// mStartPageId is inherited paging state and is passed on as it is.
		return RingModel.getInstance().getLocalSceneRings(Menuid.NO_DISTURB, mStartPageId);
	}

	/**
	 * When the scene is not running, the first visit clears the stored first-visit flag and shows
	 * the guide image, so every later visit shows the cover instead; a running scene shows
	 * neither.
	 */
	@Override
	protected void showGuideInfoOrCover() {
		if (!isSceneRunnable()) {
			if (SmartAnswerUserSP.getInstance().isFirstGotoNoditurb()) {
				SmartAnswerUserSP.getInstance().setIsFirstGotoNoditurb(false);
				showGuideInfo(R.drawable.icon_open_on_disturb);
			} else {
				showCover();
			}
		}
	}

	@Override
	protected int getMenuid() {
		return Menuid.NO_DISTURB;
	}
}
