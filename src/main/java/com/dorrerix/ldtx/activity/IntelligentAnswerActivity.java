/*
 * Shows one category of unanswered calls from the shared AllInfoModel, grouped by calendar day,
 * and lets the user call, text, delete or save each caller as a contact. prepareComplete registers
 * this screen as an observer and runs the subclass's loadData. That either builds the lists at
 * once or waits for the model's query to deliver QUERY_ALL_INFO_END to onUpdate. setNoAnswers
 * rebuilds the day list and the day-to-items map together, and deletes and read changes edit both
 * in place before the form is refreshed.
 */
package com.dorrerix.ldtx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.comm.IntelligentAnswerRequestCode;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.form.IntelligentAnswerForm;
import com.dorrerix.ldtx.model.AllInfoModel;
import com.dorrerix.ldtx.model.ContactModel;
import com.dorrerix.ldtx.model.ModelMessage;
import com.dorrerix.ldtx.model.bean.IntelligentAnswerInfo;
import com.dorrerix.ldtx.network.bean.Menuid;
import com.dorrerix.ldtx.network.bean.NoAnswer;
import com.dorrerix.ldtx.view.IntelligentAnswerAlertDlg;
import com.welrivo.api.contact.ContactApi;
import com.welrivo.api.contact.PhoneInfo;
import com.welrivo.api.observer.BaseObserver;
import com.welrivo.util.DateUtil;
import com.welrivo.util.SystemIntentUtil;
import com.welrivo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base screen for the unanswered-call lists; subclasses pick the menu through loadData, which is
 * expected to call getDataFromNetIfNeed with Menuid.BUSY, POWER_OFF or NO_DISTURB.
 */
abstract public class IntelligentAnswerActivity extends BaseActivity<IntelligentAnswerForm>
        implements IntelligentAnswerForm.IntelligentAnswerDataAdapter, IntelligentAnswerForm.IntelligentAnswerAction, BaseObserver{

    /**
     * Day labels in the order each first appears in the model's list; every label is also a key of
     * mChildrenMap, and setNoAnswers and delAnswerInfo keep the two in step.
     */
    private ArrayList<String> mGroupInfos = new ArrayList<String>();
    /**
     * A row is found as mChildrenMap.get(mGroupInfos.get(group)).get(child).
     */
    private ConcurrentHashMap<String, List<IntelligentAnswerInfo>> mChildrenMap = new ConcurrentHashMap<String, List<IntelligentAnswerInfo>>();
    private IntelligentAnswerAlertDlg mDelAlertDlg;
    /**
     * Item whose caller was sent to the add-contact screen, kept until onActivityResult reads it
     * back.
     */
    private IntelligentAnswerInfo mAddContactInfo;
    private AllInfoModel mAllInfoModel;
    /**
     * Items turned from unread to read on this screen, returned to the caller as extra_readed.
     */
    private int mReadCount = 0;
    /**
     * Kept so a query that ends later rebuilds the same category, and so finish can report it.
     */
    private int mMenuid;

    @Override
    public void initBeforeSetView(Bundle savedInstanceState) {

    }

    @Override
    public IntelligentAnswerForm newFormInstance() {
        return new IntelligentAnswerForm(this, this, this);
    }

    @Override
    public void prepareComplete(Bundle savedInstanceState) {
        // The model must be set and the observer registered before loadData, which reads the model
        // and may start a query whose end message has to reach onUpdate.
        mAllInfoModel = AllInfoModel.getInstance();
        mAllInfoModel.registerObserver(this);
        loadData();
    }

    @Override
    public void finish() {
        mAllInfoModel.unregisterObserver(this);
        Intent intent = new Intent();
        intent.putExtra("extra_readed", mReadCount);
        intent.putExtra("extra_type", mMenuid);
        setResult(RESULT_OK, intent);
        if (mDelAlertDlg != null) {
            mDelAlertDlg.dismiss();
            mDelAlertDlg = null;
        }
        getForm().stopLeReaderAnim();
        mGroupInfos.clear();
        mChildrenMap.clear();
        super.finish();
    }

    protected void getDataFromNetIfNeed(int menuid) {

        mMenuid = menuid;

        // A query already in flight only needs the waiting dialog, since its QUERY_ALL_INFO_END
        // will call setNoAnswers with the menu stored above; with no data and no query, a new one
        // is started.
        if (mAllInfoModel.isQueried()) {

            setNoAnswers(menuid);

        } else if (mAllInfoModel.isQuering()) {

            showWaitingDialog(R.string.tip_requesting);

        } else {

            showWaitingDialog(R.string.tip_requesting);
            mAllInfoModel.getAllInfo();
        }
    }

    private void setNoAnswers(int menuid) {

        // Any menuid but the three below leaves this empty, which clears the list shown.
        ArrayList<NoAnswer> noAnswers = new ArrayList<NoAnswer>();

        if (menuid == Menuid.BUSY) {

            noAnswers.addAll(mAllInfoModel.getBusys());

        } else if (menuid == Menuid.POWER_OFF) {

            noAnswers.addAll(mAllInfoModel.getPowerOffs());

        } else if (menuid == Menuid.NO_DISTURB) {

            noAnswers.addAll(mAllInfoModel.getNoDisturbs());
        }

        mGroupInfos.clear();
        mChildrenMap.clear();

        for (NoAnswer noAnswer : noAnswers) {

            // Two calls on one day and one on the next give two labels, the first holding two
            // items; labels follow the model's order and are not sorted.
            String groupTime = DateUtil.format("yyyy年MM月dd日",
                    DateUtil.parseDate(noAnswer.calltime));

            if (!mGroupInfos.contains(groupTime)) {
                mGroupInfos.add(groupTime);
            }

            if (!mChildrenMap.containsKey(groupTime)) {
                mChildrenMap.put(groupTime, new ArrayList<IntelligentAnswerInfo>());
            }

            IntelligentAnswerInfo info = new IntelligentAnswerInfo();
            info.caller = noAnswer.caller;
            info.calltime = noAnswer.calltime;
            info.calltype = noAnswer.calltype;
            info.area = noAnswer.area;
            info.anid = noAnswer.anid;
            info.audiofile = noAnswer.audiofile;
            info.answerid = noAnswer.answerid;

            // Name, photo and contact id are filled only when the caller matches a cached contact;
            // otherwise they keep their initial values, and onClickAddContactBtn reads that id.
            PhoneInfo phoneInfo = ContactModel.getInstance().getPhoneInfo(
                    noAnswer.caller);

            if (phoneInfo != null) {

                info.displayName = phoneInfo.name;
                info.photo = phoneInfo.header;
                info.id = phoneInfo.contactId;
            }

            // Read state is taken from the model on every rebuild, so marks saved by
            // updateReadState survive a refresh.
            info.isRead = AllInfoModel.getInstance().isAnswerRead(
                    info.answerid, info.calltype);

            mChildrenMap.get(groupTime).add(info);
        }

        getForm().notifyDataChanged(mGroupInfos, mChildrenMap);
    }

    @Override
    public void onUpdate(int msgWhat, Object msgData) {

        dismissWaitingDialog();

        switch (msgWhat) {

            case ModelMessage.QUERY_ALL_INFO_END:

                // A failed query leaves the current lists untouched and passes null as the update
                // time.
                if (mAllInfoModel.isQueried()) {

                    setNoAnswers(mMenuid);
                    getForm().setLastestUpdateInfo(
                            DateUtil.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
                    );

                } else {

                    getForm().setLastestUpdateInfo(null);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public boolean interest(int msgWhat) {

        // Only the all-info query result is handled here.
        return msgWhat == ModelMessage.QUERY_ALL_INFO_END;
    }

    private void delAnswerInfo(IntelligentAnswerInfo answerInfo) {

        // The model deletes the record first. Then only the first day list that contains the item
        // loses it, and an emptied day is dropped from both collections so no empty header
        // remains; removing from a ConcurrentHashMap during key iteration does not throw.
        mAllInfoModel.delNoAnswer(answerInfo.answerid);

        for (String groupTime : mChildrenMap.keySet()) {

            List<IntelligentAnswerInfo> infos = mChildrenMap.get(groupTime);
            if (infos.contains(answerInfo)) {

                infos.remove(answerInfo);
                if (mChildrenMap.get(groupTime).isEmpty()) {

                    mChildrenMap.remove(groupTime);
                    mGroupInfos.remove(groupTime);
                }

                break;
            }
        }

        getForm().hideFeatureBar();
        getForm().notifyDataChanged(mGroupInfos, mChildrenMap);
    }

    abstract protected void loadData();

    @Override
    public void getLatestDatas() {
        // Starts a query without a waiting dialog; the lists change only when QUERY_ALL_INFO_END
        // reaches onUpdate.
        mAllInfoModel.getAllInfo();
    }

    @Override
    public void updateReadState(int groupPosition, int childPosition) {

        // Positions must be valid indexes into the current day list and that day's items, or get
        // throws.
        IntelligentAnswerInfo info = mChildrenMap.get(mGroupInfos
                .get(groupPosition)).get(childPosition);

        // Only an unread item counts, so opening the same row twice adds one to mReadCount; the
        // change is saved in the model and set on the shown item before a plain refresh.
        if (info != null && !info.isRead) {

            mReadCount++;
            AllInfoModel.getInstance().updateReadState(info.answerid, info.calltype);
            mChildrenMap.get(mGroupInfos.get(groupPosition)).get(childPosition).isRead = true;
            getForm().notifyDataChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Runs for the add-contact request whatever the result code and looks the number up again
        // in the system contacts; if a contact now exists, the stored item takes its name and id,
        // and ContactModel caches it for later rebuilds.
        if (requestCode == IntelligentAnswerRequestCode.REQ_CODE_ADD_CONTACT &&
                mAddContactInfo != null && !TextUtils.isEmpty(mAddContactInfo.caller)) {

            PhoneInfo phoneInfo = ContactApi.getPhoneInfo(this, mAddContactInfo.caller);

            if (phoneInfo != null) {

                mAddContactInfo.displayName = phoneInfo.name;
                mAddContactInfo.id = phoneInfo.contactId;
                ContactModel.getInstance().addPhoneInfo(phoneInfo);
                getForm().notifyDataChanged(mGroupInfos, mChildrenMap);
            }
        }
    }

    @Override
    public void onClickCallBtn(final Object tagObject) {

        if (tagObject == null) {
            return;
        }

        IntelligentAnswerInfo answerInfo = (IntelligentAnswerInfo) tagObject;
        SystemIntentUtil.openCallPhoneActivity(this, answerInfo.caller, 0);
    }

    @Override
    public void onClickSendSmsBtn(final Object tagObject) {

        if (tagObject == null) {
            return;
        }

        IntelligentAnswerInfo answerInfo = (IntelligentAnswerInfo) tagObject;
        SystemIntentUtil.openSendSmsActivity(this, answerInfo.caller, "", 0);
    }

    @Override
    public void onClickDeleteBtn(final Object tagObject) {

        if (tagObject == null) {
            return;
        }

        // Only one confirmation dialog exists at a time; confirming clears the field before the
        // item is deleted.
        if (mDelAlertDlg != null) {
            mDelAlertDlg.dismiss();
            mDelAlertDlg = null;
        }

        mDelAlertDlg = new IntelligentAnswerAlertDlg(this,
                new IntelligentAnswerAlertDlg.OnAlertDlgClickListener() {

                    @Override
                    public void onSureBtnClick() {

                        mDelAlertDlg = null;
                        IntelligentAnswerInfo answerInfo = (IntelligentAnswerInfo) tagObject;
                        delAnswerInfo(answerInfo);
                    }
                }, getString(R.string.txt_delete),
                getString(R.string.are_you_sure_delete_contact));
        mDelAlertDlg.show();
    }

    @Override
    public void onClickAddContactBtn(final Object tagObject) {

        if (tagObject == null) {

            return;
        }

        IntelligentAnswerInfo info = (IntelligentAnswerInfo) tagObject;

        // A positive id means the caller is already linked to a contact; otherwise the add-contact
        // screen opens with only the number filled, and the item is kept for onActivityResult.
        if (info.id > 0) {

            ToastUtil.show(this, R.string.tip_contact_exist);

        } else {

            mAddContactInfo = info;
            PhoneInfo pi = new PhoneInfo();
            pi.phone = info.caller;
            SystemIntentUtil.openAddContactActivity(this, pi, IntelligentAnswerRequestCode.REQ_CODE_ADD_CONTACT);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }
}
