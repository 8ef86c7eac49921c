/*
 * Runs the user-center screen. It registers this activity as an observer on four singleton models,
 * asks for the user's info at start, and handles their completion codes in onUpdate. Recharge/cost
 * records, hot props and bought props are read on worker threads through ThreadUtil, and the
 * results come back through mHandler, which updates the form. Recharge/cost records are grouped by
 * month with a recharge total and a cost total for each month. The form calls back into this
 * activity for photo changes, buying props, paging to older records and navigation, and finish()
 * nulls mHandler so that worker results arriving late are dropped.
 */
package com.dorrerix.ldtx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.app.SmartAnswerApplication;
import com.dorrerix.ldtx.comm.IntelligentAnswerRequestCode;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.controller.BaiduStatController;
import com.dorrerix.ldtx.form.UserCenterForm;
import com.dorrerix.ldtx.model.GetInfoModel;
import com.dorrerix.ldtx.model.ModelMessage;
import com.dorrerix.ldtx.model.PayBuyModel;
import com.dorrerix.ldtx.model.PropBuyModel;
import com.dorrerix.ldtx.model.PropModel;
import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.model.bean.PayBuyGroupInfo;
import com.dorrerix.ldtx.model.bean.PropDetailedInfo;
import com.dorrerix.ldtx.model.bean.UserInfo;
import com.dorrerix.ldtx.network.bean.PayBuy;
import com.dorrerix.ldtx.network.bean.PayBuyType;
import com.dorrerix.ldtx.network.bean.Prop;
import com.dorrerix.ldtx.network.bean.RspGetInfo;
import com.dorrerix.ldtx.network.bean.RspPayProp;
import com.dorrerix.ldtx.view.BuyAlertDlg;
import com.dorrerix.ldtx.view.ModifyUserPhotoDlg;
import com.dorrerix.ldtx.view.PropDetailDlg;
import com.welrivo.api.observer.BaseObserver;
import com.welrivo.util.BitmapUtil;
import com.welrivo.util.CollectionUtil;
import com.welrivo.util.DateUtil;
import com.welrivo.util.LogUtil;
import com.welrivo.util.ThreadUtil;
import com.welrivo.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The activity is its own form's action handler and data adapter, and it is also the models'
 * observer, so one instance connects the form to the models.
 */
public class UserCenterActivity extends BaseActivity<UserCenterForm> implements UserCenterForm.UserCenterAction, UserCenterForm.UserDataAdapter, BaseObserver {

    /**
     * The what-codes of mHandler messages. Each one names the data set that a worker result
     * refreshes on screen.
     */
    private static final int LOAD_PAYBUY_DATA_CODE = 1;

    private static final int LOAD_HOT_PROP_DATA_CODE = 2;

    private static final int LOAD_PROP_BUY_DATA_CODE = 3;

    /** 充值/消费总集合 (父集合--大标题) */
    private ArrayList<PayBuyGroupInfo> mPayBuyGroupInfo = new ArrayList<PayBuyGroupInfo>();

    /** 充值/消费子集合  (子集合--记录) */
    private ConcurrentHashMap<PayBuyGroupInfo, List<PayBuy>> mPayBuyChildrenDatas = new ConcurrentHashMap<PayBuyGroupInfo, List<PayBuy>>();

    /** 道具总集合 (父集合--大标题) */
    private ArrayList<String> mHotPropGroupInfos = new ArrayList<String>();

    /** 道具子集合  (子集合--记录) */
    private ConcurrentHashMap<String, List<PropDetailedInfo>> mHotPropInfoChildrenDatas = new ConcurrentHashMap<String, List<PropDetailedInfo>>();


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs on the thread that created the activity. The worker threads started by the init*
        // methods only hand their results here, so the shown lists and the form change on that
        // thread.
        public void handleMessage(Message msg) {
            // Each worker result refreshes only its own part of the form, so a late prop load does
            // not touch the shown recharge records.
            switch (msg.what) {
            case LOAD_PAYBUY_DATA_CODE:
                // Both the header and footer refresh are ended because either a pull-down or a
                // load-more can lead here.
                getForm().onHeaderRefreshComplete();
                getForm().onFooterRefreshComplete();
                getForm().notifyRechargeOrCostDataChange(mPayBuyChildrenDatas, mPayBuyGroupInfo);
                break;

            case LOAD_HOT_PROP_DATA_CODE:
                // The props read on the worker thread replace the shown ones here, on this thread.
                ArrayList<PropDetailedInfo> localPropInfos = (ArrayList<PropDetailedInfo>) msg.obj;
                // A null or empty read keeps the props already shown, but the refresh indicators
                // still stop and the form is still told to redraw.
                if (!CollectionUtil.isCollectionEmpty(localPropInfos)) {
                    mHotPropGroupInfos.clear();
                    mHotPropInfoChildrenDatas.clear();

                    String hotKey = getString(R.string.txt_hot_prop);
                    mHotPropGroupInfos.add(hotKey);
                    mHotPropInfoChildrenDatas.put(hotKey, localPropInfos);
                }
                getForm().onHeaderRefreshComplete();
                getForm().onFooterRefreshComplete();
                getForm().notifyHotPropInfoDataChange(mHotPropInfoChildrenDatas, mHotPropGroupInfos);
                break;
            case LOAD_PROP_BUY_DATA_CODE:
                // Bought props arriving also triggers the prop catalogue load. On the first pass
                // the catalogue is not yet queried, so a network request starts, and its
                // GET_PROPS_END reloads bought props, which lands here again and this time shows
                // the hot props from local data.
                getPropsFromNetIfNeed();
                getForm().notifyPropBuysDataChange((ArrayList<PropDetailedInfo>)msg.obj);
                break;
            default:
                break;
            }
        };
    };
    /**
     * The file that the camera is told to write to. getPictureSavePath sets it, and
     * onActivityResult reads it back for TAKE_PICTURE_CODE.
     */
    private String mPhotoPath;
    /**
     * The dialog is created lazily on first use and then reused.
     */
    private ModifyUserPhotoDlg mModifyUserPhotoDlg;

    @Override
    public UserCenterForm newFormInstance() {
        return new UserCenterForm(this, this, this);
    }
    @Override
    public void initBeforeSetView(Bundle savedInstanceState) {
    }
    /**
     * Observers are registered before the first info request, so GET_INFO_END is not missed.
     */
    @Override
    public void prepareComplete(Bundle savedInstanceState) {
        PayBuyModel.getInstance().registerObserver(this);
        PropModel.getInstance().registerObserver(this);
        PropBuyModel.getInstance().registerObserver(this);
        GetInfoModel.getInstance().registerObserver(this);
        
        // The answer arrives later as GET_INFO_END in onUpdate, which shows the user info on
        // success.
        GetInfoModel.getInstance().getInfoFromNet();
        
    }

    @Override
    public void finish() {
        PayBuyModel.getInstance().unregisterObserver(this);
        PropModel.getInstance().unregisterObserver(this);
        PropBuyModel.getInstance().unregisterObserver(this);
        GetInfoModel.getInstance().unregisterObserver(this);
        // The lists are emptied and mHandler is nulled after the observers are removed. Workers
        // read mHandler into a local and skip sending when it is null, so nothing is delivered
        // after finishing.
        getForm().onAccountRechargeViewDestory();
        this.mPayBuyChildrenDatas.clear();
        this.mPayBuyGroupInfo.clear();
        this.mHotPropGroupInfos.clear();
        this.mHotPropInfoChildrenDatas.clear();
        mHandler = null;
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Destroyed without finish() (the system recreating the screen), the models would still
        // notify this instance.
        PayBuyModel.getInstance().unregisterObserver(this);
        PropModel.getInstance().unregisterObserver(this);
        PropBuyModel.getInstance().unregisterObserver(this);
        GetInfoModel.getInstance().unregisterObserver(this);
        super.onDestroy();
    }


    @Override
    public void showModifyUserPhotoDlg() {
        if (mModifyUserPhotoDlg == null) {
            mModifyUserPhotoDlg = new ModifyUserPhotoDlg(this, new ModifyUserPhotoDlg.TakePictureCallback() {
                public String getPictureSavePath() {
                    // The image directory decides where the photo is saved. An empty path means
                    // storage is unavailable: a toast is shown and null is returned.
                    String path = ((SmartAnswerApplication) getApplication()).getAppDir().getImageDir();

                    if (!TextUtils.isEmpty(path)) {
                        StringBuffer strBuffer = new StringBuffer();
                        strBuffer.append(path);
                        strBuffer.append(File.separator);
                        // The file is named after the user id, for example userid 42 gives
                        // "<imageDir>/42.jpg". getUserPhoto rebuilds this same name for its
                        // fallback.
                        strBuffer.append(getUserInfo().userid);
                        strBuffer.append(".jpg");

                        mPhotoPath = strBuffer.toString();
                        LogUtil.error("头像路径\u0084--->" + mPhotoPath);
                        return strBuffer.toString();
                    } else {
                        ToastUtil.show(UserCenterActivity.this, getString(R.string.tip_sdcard_not_avaiable));
                    }

                    return null;
                }
            });
        }

        mModifyUserPhotoDlg.show();
    }
    
    @Override
    public void getRechargeOrCostRecordFromNetIfNeed() {
        // Records that were already fetched are regrouped from local data. Otherwise a network
        // fetch starts unless one is in flight, and its result comes back as
        // GET_RECHARGE_COST_RECORD_END.
        if (PayBuyModel.getInstance().isQueried()) {
            initRechargeOrCostData(PayBuyModel.getInstance().getRechargeOrCostRecordFromLocal());
        } else {
            if (!PayBuyModel.getInstance().isQuering()) {
                PayBuyModel.getInstance().getLastestRechargeOrCostRecordFromNet();
            }
        }
    }

    @Override
    public void getPropBuyFromNet() {
        // The isQuering guard stops repeated taps from sending duplicate requests. The result
        // arrives as GET_PROPS_BUY_END.
        if (!PropBuyModel.getInstance().isQuering()) {
            PropBuyModel.getInstance().getPropBuysFromNet();
        }
    }

    @Override
    public void showPropDetail(PropDetailedInfo propInfo) {
        // A new detail dialog is built on every call. Its buy button leads to the same confirm
        // flow as buyProp.
        PropDetailDlg dlg = new PropDetailDlg(UserCenterActivity.this);
        dlg.setPropInfo(propInfo);
        dlg.setClickListener(new PropDetailDlg.OnPropDetailDlgClickListener() {
            public void onBuyPropBtnClick(PropDetailedInfo prop) {
                buyProp(prop);
            }
        });
        dlg.show();
    }

    @Override
    public void buyProp(PropDetailedInfo propInfo) {
        LogUtil.log(getClass(), "buyProp start");
        // 已经拥有的道具,点击续购事件统计
        if (propInfo.isAlreadyBuy) {
            BaiduStatController.onEvent(this, "1011", "点击续购事件");
        }
        
        LogUtil.log(getClass(), "buyProp end");
        
        BuyAlertDlg dlg = new BuyAlertDlg(this);
        dlg.setPropInfo(propInfo);
        dlg.setListener(new BuyAlertDlg.OnBuyAlertDlgClickListener() {
            @Override
            public void onSureBtnClick(PropDetailedInfo prop) {
                // A PropDetailedInfo is passed where a Prop is expected, so only its propid is
                // used for the request.
                sendBuyRequest(prop);
            }
        });
        dlg.show();
    }

    private void sendBuyRequest(Prop prop) {
        // When there is no network, nothing is sent and no waiting dialog is shown. When there is,
        // the dialog stays up until BUY_PROPS_END dismisses it.
        if (isNetWorkAvaiable()) {
            showWaitingDialog(getString(R.string.txt_please_wait, getString(R.string.txt_buy)));
            PropModel.getInstance().buyProp(prop.propid);
        }
    }

    @Override
    public UserInfo getUserInfo() {
        return UserModel.getInstance().getUserInfo();
    }

    @Override
    public Bitmap getUserPhoto() {
        // Photo bytes stored with the user come first. If they are missing or cannot be decoded,
        // the saved file "<imageDir>/<userid>.jpg" is loaded and scaled to 100x100. If both fail,
        // null is returned.
        byte[] photoData = getUserInfo().header;

        Bitmap bitmap = null;

        if (photoData != null) {
            bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
        }

        // 如果Db中无数据,尝试去取出默认保存的图片
        if (bitmap == null) {
            String path = ((SmartAnswerApplication) getApplication()).getAppDir().getImageDir();

            if (!TextUtils.isEmpty(path)) {
                StringBuffer strBuffer = new StringBuffer();
                strBuffer.append(path);
                strBuffer.append(File.separator);
                strBuffer.append(getUserInfo().userid);
                strBuffer.append(".jpg");

                bitmap = BitmapUtil.createScaleBitmap(strBuffer.toString(), 100, 100);
            }
        }
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored. Gallery and camera images are both scaled to
        // 100x100 before use.
        if (resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            switch (requestCode) {
            case IntelligentAnswerRequestCode.OPEN_GALLERY_CODE: // 从相册选取
                if (data != null) {
                    bitmap = BitmapUtil.createScaleBitmap(BitmapUtil.getPhotoPathFormAlbum(this, data), 100, 100);
                }
                break;
            case IntelligentAnswerRequestCode.TAKE_PICTURE_CODE: // 拍照
                bitmap = BitmapUtil.createScaleBitmap(mPhotoPath, 100, 100);
                break;
            default:
                break;
            }

            if (bitmap != null) {
                getForm().setUserPhoto(bitmap);
                UserInfo userInfo = getUserInfo();
                // The image is stored as JPEG bytes on the user info and written to the DB, so
                // getUserPhoto decodes it from there next time.
                userInfo.header = BitmapUtil.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG);
                UserModel.getInstance().addUserToDB(userInfo);
            }
        }
    }

    @Override
    public void onUpdate(int code, Object obj) {
        switch (code) {
        case ModelMessage.GET_RECHARGE_COST_RECORD_END:
            // A non-null obj marks success. The records themselves are then read back from the
            // model's local store and regrouped.
            if (obj != null) {
                initRechargeOrCostData(PayBuyModel.getInstance().getRechargeOrCostRecordFromLocal());
            } else {
                // 操作失败，结束刷新，提示失败信息。
                getForm().onHeaderRefreshComplete();
                getForm().onFooterRefreshComplete();
                ToastUtil.show(this, getString(R.string.tip_get_recharge_cost_record_fail));
            }

            break;
        case ModelMessage.GET_PROPS_END:
            if (obj != null) {
                // Reloading bought props, rather than hot props directly, keeps bought props
                // first, because their handler step then reaches getPropsFromNetIfNeed, which now
                // finds the catalogue queried.
                initPropBuysData();
            }
            break;
        case ModelMessage.BUY_PROPS_END:
            // The waiting dialog opened by sendBuyRequest is closed before the result is checked,
            // so it closes on failure too.
            dismissWaitingDialog();

            RspPayProp rspPayProp = (RspPayProp) obj;
            if (isNetQuerySuccess(rspPayProp)) {
                // User info is fetched again after a purchase so the shown data catches up. That
                // fetch ends in GET_INFO_END.
                GetInfoModel.getInstance().getInfoFromNet();
                ToastUtil.show(this, "购买成功");
            } else {
                showNetQueryFailTip(rspPayProp);
            }
            break;
        case ModelMessage.GET_PROPS_BUY_END:
            // Even on failure, whatever bought props are stored locally are still loaded and
            // shown.
            if (obj == null) {
               ToastUtil.show(this, "获取已购买道具失败");
            } 
            initPropBuysData();
            break;
        case ModelMessage.GET_INFO_END:
            RspGetInfo rspGetInfo = (RspGetInfo) obj;
            if (isNetQuerySuccess(rspGetInfo)) {
                getForm().displayUserInfo(getUserInfo());
            } 
            // The refresh indicators stop whether or not the info request succeeded.
            getForm().onHeaderRefreshComplete();
            getForm().onFooterRefreshComplete();
            break;
        default:
            break;
        }

    }

    @Override
    public boolean interest(int code) {
        // Only these five codes are delivered to onUpdate, which matches its cases.
        return code == ModelMessage.GET_RECHARGE_COST_RECORD_END || code == ModelMessage.GET_PROPS_END
                || code == ModelMessage.BUY_PROPS_END || code == ModelMessage.GET_PROPS_BUY_END
                || code == ModelMessage.GET_INFO_END;
    }
    
    private void getPropsFromNetIfNeed() {
        // The catalogue is shown from local data if it was queried before. Otherwise a fetch
        // starts unless one is in flight, and its GET_PROPS_END leads back here through
        // initPropBuysData.
        if (PropModel.getInstance().isQueried()) {
            dismissWaitingDialog();
            initHotPropsData(); 
        } else {
            if (!PropModel.getInstance().isQuering()) {
                PropModel.getInstance().getPropsFromNet();
            }
        }
    }
    
    private void initHotPropsData() {
        ThreadUtil.run(new Runnable() {
            @Override
            public void run() {
                ArrayList<PropDetailedInfo> localPropInfos = PropModel.getInstance().getAllProps();
                
                // mHandler is read once into a local because finish() may null the field while
                // this thread runs.
                Handler handler = mHandler;
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(LOAD_HOT_PROP_DATA_CODE, localPropInfos));
                }
            }
        });
    }
    
    private void initPropBuysData() {
        ThreadUtil.run(new Runnable() {
            @Override
            public void run() {
                ArrayList<PropDetailedInfo> propBuys = PropBuyModel.getInstance().getAllPropBuys();
                // The same null check as in initHotPropsData: a result that arrives after finish()
                // is dropped.
                Handler handler = mHandler;
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(LOAD_PROP_BUY_DATA_CODE, propBuys));
                }
            }
        });
    }

    /**
     * Builds month groups on a worker thread in lists of its own, then hands off to the UI thread
     * through mHandler, where they replace the shown ones. An empty or null list yields zero groups
     * and the form is still told to refresh, which ends any pull-to-refresh spinner.
     */
    private void initRechargeOrCostData(final ArrayList<PayBuy> payBuys) {
        ThreadUtil.run(new Runnable() {
            @Override
            public void run() {
                final ArrayList<PayBuyGroupInfo> payBuyGroupInfo = new ArrayList<PayBuyGroupInfo>();
                final HashMap<PayBuyGroupInfo, List<PayBuy>> payBuyChildrenDatas = new HashMap<PayBuyGroupInfo, List<PayBuy>>();
                
                if (!CollectionUtil.isCollectionEmpty(payBuys)) {
                    // The per-month totals are keyed by the same "yyyy-MM" string as the groups.
                    HashMap<String, Integer> rechargeCoinMap = new HashMap<String, Integer>();
                    HashMap<String, Integer> costCoinMap = new HashMap<String, Integer>();
                    TreeMap<String, PayBuyGroupInfo> groupInfoMap = new TreeMap<String, PayBuyGroupInfo>(Collections.<String>reverseOrder());
                    
                    for (PayBuy payBuy : payBuys) {
                        // effecttime is parsed and then formatted as "yyyy-MM", so every record of
                        // one calendar month maps to one group key.
                        String groupTime = DateUtil.format("yyyy-MM", DateUtil.parseDate(payBuy.effecttime));
                        // The first record of a month creates that month's group. Later records of
                        // the same month reuse it.
                        if (!groupInfoMap.containsKey(groupTime)) {
                            PayBuyGroupInfo groupInfo = new PayBuyGroupInfo();
                            groupInfo.time = groupTime;
                            groupInfoMap.put(groupTime, groupInfo);
                        } else if (groupInfoMap.get(groupTime) == null) {
                            PayBuyGroupInfo groupInfo = new PayBuyGroupInfo();
                            groupInfo.time = groupTime;
                            groupInfoMap.put(groupTime, groupInfo);
                        }
                        

                        // The child list is created on the first record of a group. After that the
                        // same list receives the group's records.
                        if (CollectionUtil.isCollectionEmpty(payBuyChildrenDatas.get(groupInfoMap.get(groupTime)))) {
                            payBuyChildrenDatas.put(groupInfoMap.get(groupTime), new ArrayList<PayBuy>());
                        }
                 
                        payBuyChildrenDatas.get(groupInfoMap.get(groupTime)).add(payBuy);
                        // Only CONSUME records add to the cost total and only RECHARGE ones to the recharge
                        // total. Other values are listed but counted in neither, and a null
                        // paytype throws here.
                        if (payBuy.paytype.equals(PayBuyType.CONSUME)) {// 消费记录
                            // A worked example: two CONSUME records of 5 and 3 coins in one month
                            // give that month a cost total of 8. A RECHARGE of 10 in the same
                            // month gives a recharge total of 10.
                            if (!costCoinMap.containsKey(groupTime)) {
                                costCoinMap.put(groupTime, payBuy.coin);
                            } else {
                                costCoinMap.put(groupTime, costCoinMap.get(groupTime) + payBuy.coin);
                            }
                        } else if (payBuy.paytype.equals(PayBuyType.RECHARGE)) {// 充值记录
                            if (!rechargeCoinMap.containsKey(groupTime)) {
                                rechargeCoinMap.put(groupTime, payBuy.coin);
                            } else {
                                rechargeCoinMap.put(groupTime, rechargeCoinMap.get(groupTime) + payBuy.coin);
                            }
                        }
                    }
                    
                    // 重新设置一下金币值
                    Set<Map.Entry<String, PayBuyGroupInfo>> timeSet = groupInfoMap.entrySet();
                    // groupInfoMap orders the "yyyy-MM" keys newest first, so the group list
                    // ends with the earliest month, which loadMoreRechargeOrCostRecord pages back
                    // from.
                    for (Map.Entry<String, PayBuyGroupInfo> groupInfoEntry : timeSet) {
                        // A month with no cost records or no recharge records gets 0 for that
                        // total instead of null.
                        groupInfoEntry.getValue().costCoin = (costCoinMap.get(groupInfoEntry.getKey()) == null? 0: costCoinMap.get(groupInfoEntry.getKey()));
                        groupInfoEntry.getValue().rechargeCoin = (rechargeCoinMap.get(groupInfoEntry.getKey()) == null? 0: rechargeCoinMap.get(groupInfoEntry.getKey()));
                        payBuyGroupInfo.add(groupInfoMap.get(groupInfoEntry.getKey()));
                    }
                }

                // The handler is read once. If the activity has finished, the built lists are
                // discarded.
                final Handler handler = mHandler;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The shown lists change only here, on the UI thread, in the same step
                            // that tells the form.
                            mPayBuyGroupInfo.clear();
                            mPayBuyChildrenDatas.clear();
                            mPayBuyGroupInfo.addAll(payBuyGroupInfo);
                            mPayBuyChildrenDatas.putAll(payBuyChildrenDatas);
                            // dispatchMessage runs handleMessage at once inside this posted step,
                            // so the form is notified right after the lists are swapped.
                            handler.dispatchMessage(handler.obtainMessage(LOAD_PAYBUY_DATA_CODE));
                        }
                    });
                }
            }
        });
    }

    // 更多道具推荐
    @Override
    public void gotoShoppingMall() {
        // The stat event is sent before the mall screen opens.
        BaiduStatController.onEvent(this, "1013", "点击更多道具推荐");
        startActivity(new Intent(this, ShoppingMallActivity.class));      
    }

    @Override
    public void viewExprClassesRule() {
        startActivity(new Intent(this, ExprClassesRuleActivity.class));        
    }

    @Override
    public void getUserInfoFromNet() {
        GetInfoModel.getInstance().getInfoFromNet();        
    }

    /**
     * 加载更多查询信息
     */
    @Override
    public void loadMoreRechargeOrCostRecord() {
        // With no groups shown, nothing is requested. Otherwise the last group is the earliest
        // month, and the month before it is fetched.
        if (!CollectionUtil.isCollectionEmpty(mPayBuyGroupInfo)) {
           String[] time = mPayBuyGroupInfo.get(mPayBuyGroupInfo.size() - 1).time.split("-");
           if(time.length >= 2){
               int year = Integer.valueOf(time[0]);
               int month = Integer.valueOf(time[1]);
               LogUtil.error("上次请求的时间----year--"+year+"--month--"+month);
               // A worked example: "<y>-01" becomes year y-1, month 12, while month 5 becomes
               // month 4.
               if(month <= 1){// 1月份则回到上一年12月
                   month = 12; 
                   year--;
               }else{
                   month --;
               }
               LogUtil.error("请求的时间---year--"+year+"--month--"+month);
               
               // The fetched records arrive as GET_RECHARGE_COST_RECORD_END and are regrouped from
               // local data together with those already loaded.
               PayBuyModel.getInstance().getRechargeOrCostRecordFromNet(year,month,true);
           }
        }
    }
}
