/*
 * Settings screen for the busy scene, built on the shared answer settings screen; each hook reads
 * or writes the scene state, dialect and rings for the busy menu id. When the screen opens on a
 * scene that is not running, it shows a guide image on the first visit and a cover on later
 * visits.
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
 * Settings for the busy scene; every scene call passes Menuid.BUSY, the same as getMenuid.
 */
public class BusyAnswerSettingActivity extends AnswerSettingActivity {
	
	@Override
	public void prepareComplete(Bundle savedInstanceState) {
		// Only delegates; all setup is done by the parent.
		super.prepareComplete(savedInstanceState);
	}

	@Override
	public String getTitleInfo() {
		return getString(R.string.txt_busy);
	}

	@Override
	protected boolean isSceneRunnable() {
		return isSceneRunnable(Menuid.BUSY);
	}

	@Override
	public void switchActivateState() {
		setSceneState(Menuid.BUSY);
	}
	
	@Override
	protected void setSelectDialectid() {
		// This reads dialectid straight off the returned scene, so the scene for Menuid.BUSY has to
		// exist already.
		Scene scene = SceneModel.getInstance().getSceneByMenuid(Menuid.BUSY);
		getForm().setSelectDialectid(scene.dialectid);
	}

	@Override
	public void setSceneRing(RingInfo ring) {
		setTheSceneRing(Menuid.BUSY, ring.dialectid);
	}

	@Override
	protected ArrayList<RingInfo> getLocalRingsByMenuidAndPageid() {
		// Local rings are filtered by the busy menu and by the page id the parent keeps in
		// mStartPageId.
		return RingModel.getInstance().getLocalSceneRings(Menuid.BUSY,mStartPageId);
	}
	
	@Override
	protected void showGuideInfoOrCover() {
		if (!isSceneRunnable()) {
			if (SmartAnswerUserSP.getInstance().isFirstGotoBusy()) {
				// The first-visit flag is cleared before the guide is shown, so the guide appears
				// only once while the stored flag stays false.
				SmartAnswerUserSP.getInstance().setIsFirstGotoBusy(false);
				showGuideInfo(R.drawable.icon_open_on_busy);
			} else {
				showCover();
			}
		}
	}

	@Override
	protected int getMenuid() {
		return Menuid.BUSY;
	}
}
