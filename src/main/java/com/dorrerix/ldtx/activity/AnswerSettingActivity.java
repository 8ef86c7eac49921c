/*
 * Base screen that lists recorded rings for one menu id, page by page, and lets the user switch
 * that menu's scene on or off or pick its ring. prepareComplete registers with the scene and ring
 * models, lets the subclass mark the selected ring, and requests page 1. Model results arrive
 * through onUpdate. A ring page starts a worker read of local rings, and the worker posts the read
 * page to the handler, which appends it to the list the form shows. Scene changes keep the
 * previous value so that a failed request can put it back. Subclasses supply the menu id, the
 * local page read, the runnable check and the guide display.
 */
package com.dorrerix.ldtx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.form.AnswerSettingForm;
import com.dorrerix.ldtx.model.ModelMessage;
import com.dorrerix.ldtx.model.RingModel;
import com.dorrerix.ldtx.model.SceneModel;
import com.dorrerix.ldtx.model.bean.RingInfo;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.dorrerix.ldtx.network.bean.Menuid;
import com.dorrerix.ldtx.network.bean.RspGetRings;
import com.dorrerix.ldtx.network.bean.Scene;
import com.dorrerix.ldtx.network.bean.SceneRunnable;
import com.dorrerix.ldtx.view.IntelligentAnswerAlertDlg;
import com.welrivo.api.observer.BaseObserver;
import com.welrivo.util.CollectionUtil;
import com.welrivo.util.DateUtil;
import com.welrivo.util.ThreadUtil;
import com.welrivo.util.ToastUtil;

import java.util.ArrayList;

public abstract class AnswerSettingActivity extends BaseActivity<AnswerSettingForm> implements
        AnswerSettingForm.AnserSettingAction, AnswerSettingForm.AnswerSettingDataAdapter, BaseObserver {
    /**
     * Next page to request. prepareComplete and refreshRingsFromNet reset it to 1, and each
     * non-empty page adds one.
     */
    protected int mStartPageId = 1;
    protected int clickPosition = 0;
    private IntelligentAnswerAlertDlg mDelAlertDlg;
    /**
     * The same list object is passed to the form on every load. Its first entry is the placeholder
     * from getDefaultRing.
     */
    private ArrayList<RingInfo> mRingInfos = new ArrayList<RingInfo>();
    private static final int WHAT_LOAD_RING_DATA = 1;
    /**
     * Values from before the last scene request. mIsSwitchScene selects which of them
     * SET_SCENE_END restores on failure: the run state or the ring id.
     */
    String mOldRingid;
    int mOldSceneState;
    boolean mIsSwitchScene;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case WHAT_LOAD_RING_DATA:
                // The page read on the worker thread joins the list here, on the UI thread that
                // the form's adapter reads it on. The placeholder "add" entry is inserted only
                // into an empty list, which keeps it as the single first item across pages.
                if (mRingInfos == null || mRingInfos.isEmpty()) {
                    mRingInfos.add(0, getDefaultRing());
                }
                mRingInfos.addAll((ArrayList<RingInfo>) msg.obj);
                getForm().notifyWhenDLRingsOk(mRingInfos);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public AnswerSettingForm newFormInstance() {
        return new AnswerSettingForm(this, this, this);
    }

    @Override
    public void prepareComplete(Bundle savedInstanceState) {
        SceneModel.getInstance().registerObserver(this);
        RingModel.getInstance().registerObserver(this);
        // A second prepare starts again from the first page, not from wherever paging stopped.
        mStartPageId = 1;
        // Subclass hook. QUERY_SCENE_END calls it again so the selection follows the refreshed
        // scene.
        setSelectDialectid();
        getRingsFromNet();
    }

    private void getRingsFromNet() {
        RingModel.getInstance().getRingsByMenuidFromNet(getMenuid(), mStartPageId);
    }

    @Override
    public void initBeforeSetView(Bundle savedInstanceState) {

    }

    protected abstract int getMenuid();

    protected abstract void setSelectDialectid();

    @Override
    public void finish() {
        SceneModel.getInstance().unregisterObserver(this);
        RingModel.getInstance().unregisterObserver(this);
        if (mDelAlertDlg != null) {
            mDelAlertDlg.dismiss();
            mDelAlertDlg = null;
        }
        mRingInfos.clear();
        // With the field null, a worker that finishes after this point finds no handler and drops
        // its page.
        mHandler = null;
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Destroyed without finish() (the system recreating the screen), the models would still
        // notify this instance.
        SceneModel.getInstance().unregisterObserver(this);
        RingModel.getInstance().unregisterObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The form's buy state changes only for result code 200 and a clicked position past the
        // first one.
        if (resultCode == 200
                && getForm().getClickItemPosition() > 0) {
            getForm().changeBuyState();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isActivate() {
        boolean isActivate = true;
        // The activation result comes from the subclass's scene check: true hides the guide or
        // cover, false asks the subclass to show it.
        if (isSceneRunnable()) {
            getForm().hideGuideInfoOrConver();
        } else {
            isActivate = false;
            showGuideInfoOrCover();
        }
        return isActivate;
    }

    protected abstract void showGuideInfoOrCover();

    protected abstract boolean isSceneRunnable();

    protected boolean isSceneRunnable(int menuid) {
        Scene scene = SceneModel.getInstance().getSceneByMenuid(menuid);
        // A scene counts as runnable only when it exists and its runable field is ENABLE.
        if (scene == null || scene.runable != SceneRunnable.ENABLE) {
            return false;
        }
        return true;
    }

    protected void showGuideInfo(int guideInfoImgeId) {
        getForm().showGuideInfo(guideInfoImgeId);
    }

    protected void showCover() {
        getForm().showCover();
    }

    protected void setSceneState(int menuid) {
        if (isNetWorkAvaiable()) {
            showWaitingDialog("正在设置场景,请稍候...");
            // Marks this request as a state switch, so the result toggles the switch background or
            // restores mOldSceneState.
            mIsSwitchScene = true;
            Scene scene = SceneModel.getInstance().getSceneByMenuid(menuid);
            mOldSceneState = scene.runable;
            SceneModel.getInstance().switchActiviteState(this, menuid);
        }
    }

    protected void setTheSceneRing(int menuid, String ringid) {
        if (isNetWorkAvaiable()) {
            showWaitingDialog("正在设置场景铃声,请稍候...");
            mIsSwitchScene = false;
            Scene scene = SceneModel.getInstance().getSceneByMenuid(menuid);
            mOldRingid = scene.dialectid;
            // The new ring is written into the model's scene before the request is sent. A failed
            // SET_SCENE_END writes mOldRingid back.
            scene.dialectid = ringid;
            SceneModel.getInstance().setSceneState(scene, false);
        }
    }

    @Override
    public void onUpdate(int type, Object obj) {
        switch (type) {
        case ModelMessage.QUERY_SCENE_END:
            // A null object means the query failed. Only the dialog is dismissed and the form
            // keeps its state.
            if (obj != null) {
                getForm().setSwitchBg();
                setSelectDialectid();
            }
            dismissWaitingDialog();
            break;
        case ModelMessage.SET_SCENE_END:
            // A non-null object is success. A null object rolls back whichever value setSceneState
            // or setTheSceneRing changed.
            if (obj != null) {
                if (mIsSwitchScene) {
                    getForm().setSwitchBg();
                } else {
                    Scene scene = SceneModel.getInstance().getSceneByMenuid(getMenuid());
                    getForm().refreshSceneRing(scene.dialectid);
                }
                ToastUtil.show(this, "设置成功");
            } else {
                Scene scene = SceneModel.getInstance().getSceneByMenuid(getMenuid());
                if (mIsSwitchScene) {
                    scene.runable = mOldSceneState;
                } else {
                    scene.dialectid = mOldRingid;
                }
                ToastUtil.show(this, "设置失败");
            }
            dismissWaitingDialog();
            break;
        case ModelMessage.DEL_RING_END:
            dismissWaitingDialog();
            BaseRsp baseRsp = (BaseRsp) obj;
            // After a successful delete the list reloads from page 1, so paging starts over with
            // the deleted ring gone.
            if (isNetQuerySuccess(baseRsp)) {
                refreshRingsFromNet();
                ToastUtil.show(this, "删除成功");
            } else {
                showNetQueryFailTip(baseRsp);
            }
            break;
        case ModelMessage.ADD_RING_OK:
            // The ring model reports the menu id the ring was added to.
            int menuid = (Integer) obj;
            // Menuid.ALL refreshes every screen; otherwise only the screen whose menu id
            // matches reloads.
            if (menuid == getMenuid() || menuid == Menuid.ALL) {
                refreshRingsFromNet();
            }
            break;
        case ModelMessage.QUERY_RING_END:
            if (obj != null) {
                RspGetRings rsp = (RspGetRings) obj;
                if (!CollectionUtil.isCollectionEmpty(rsp.list)) {
                    // On page 1 the old rows are cleared before the new read. For example, after a
                    // refresh sets the page to 1, a non-empty reply clears the list and moves the
                    // page to 2, so getMoreRings next asks for page 2.
                    if (mStartPageId <= 1) {
                        mRingInfos.clear();
                    }
                    mStartPageId++;
                    initRingsData();
                } else {
                    ToastUtil.show(this, R.string.hava_not_more_rings);
                }
                // The update time is stamped for any non-null reply, even one with no rings.
                getForm().setLastestUpdateInfo(
                        DateUtil.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
            } else {
                ToastUtil.show(this, R.string.tip_get_ring_fail);
            }
            // The footer's loading state ends in every branch, including failure.
            getForm().onFooterRefreshCOmplete();
            dismissWaitingDialog();
            break;
        default:
            break;
        }
    }

    private void initRingsData() {
        ThreadUtil.run(new Runnable() {
            @Override
            public void run() {
                // Only the page is read here, off the main thread; the list shared with the form
                // is changed when the handler receives it.
                ArrayList<RingInfo> rings = getLocalRingsByMenuidAndPageid();
                // Reading the field once lets the null check and the send use the same reference,
                // even if finish clears the field in between.
                Handler handler = mHandler;
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(WHAT_LOAD_RING_DATA, rings));
                }
            }
        });
    }

    protected abstract ArrayList<RingInfo> getLocalRingsByMenuidAndPageid();

    @Override
    public boolean interest(int type) {
        // Only these five model events reach onUpdate. Other types from either model are ignored.
        if (type == ModelMessage.QUERY_RING_END || type == ModelMessage.DEL_RING_END
                || type == ModelMessage.SET_SCENE_END || type == ModelMessage.QUERY_SCENE_END
                || type == ModelMessage.ADD_RING_OK) {
            return true;
        }
        return false;
    }

    private RingInfo getDefaultRing() {
        RingInfo ringInfo = new RingInfo();
        ringInfo.dialectname = "add";
        // Integer.MIN_VALUE gives the placeholder an id distinct from any ring id in the list.
        ringInfo.dialectid = String.valueOf(Integer.MIN_VALUE);
        return ringInfo;
    }

    @Override
    public void gotoRecordActivity() {
        Intent intent = new Intent(this, RecordActivity.class);
        // Tells the recorder it was not opened from the main entry, and which menu the new ring
        // belongs to. An ADD_RING_OK for that menu later refreshes this list.
        intent.putExtra(RecordActivity.EXTRA_ENTRY_MAIN, false);
        intent.putExtra(RecordActivity.EXTRA_RING_MENUID, getMenuid());
        startActivity(intent);
    }

    @Override
    public void delRing(final RingInfo ring) {
        // Only one delete prompt exists at a time. An open one is dismissed before a new one is
        // created.
        if (mDelAlertDlg != null) {
            mDelAlertDlg.dismiss();
            mDelAlertDlg = null;
        }

        mDelAlertDlg = new IntelligentAnswerAlertDlg(this, new IntelligentAnswerAlertDlg.OnAlertDlgClickListener() {
            @Override
            public void onSureBtnClick() {
                // The reference is cleared before sending, so finish does not dismiss a prompt
                // that has already closed.
                mDelAlertDlg = null;
                sendDeleteRingRequest(ring);
            }
        }, getString(R.string.txt_delete), getString(R.string.are_you_sure_delete_ring));
        mDelAlertDlg.show();
    }

    private void sendDeleteRingRequest(RingInfo ring) {
        // Without a network nothing is sent and no waiting dialog is shown.
        if (isNetWorkAvaiable()) {
            showWaitingDialog(getString(R.string.txt_please_wait, getString(R.string.txt_delete)));
            RingModel.getInstance().delRing(ring.menuid, ring.dialectid);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode, and only a second press closes the screen.
        if (getForm().isSelectMode()) {
            getForm().resetToNormalMode();
        } else {
            super.onBackPressed();
        }
    }

    private void refreshRingsFromNet() {
        // A refresh restarts paging. The next non-empty reply clears the list because the page is
        // 1.
        mStartPageId = 1;
        getRingsFromNet();
    }

    @Override
    public void getMoreRings() {
        getRingsFromNet();
    }

}
