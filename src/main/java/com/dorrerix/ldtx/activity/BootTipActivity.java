/*
 * Shows BootInfo entries grouped by calendar day, held in three shared structures: the ordered day
 * labels, a map from label to that day's entries, and a map from phone to entry. prepareComplete
 * registers this screen with three models and then loads the entries or requests them from
 * AllInfoModel. onUpdate rebuilds the groups when a query ends, moves or adds an entry when an
 * attention ends, and renames entries when contacts change. The form reads the groups through the
 * adapter getters and calls back through the action methods. finish unregisters the observers and
 * clears all state.
 */
package com.dorrerix.ldtx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.comm.IntelligentAnswerRequestCode;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.form.BootTipForm;
import com.dorrerix.ldtx.model.AllInfoModel;
import com.dorrerix.ldtx.model.ContactModel;
import com.dorrerix.ldtx.model.ModelMessage;
import com.dorrerix.ldtx.model.MonitorModel;
import com.dorrerix.ldtx.model.bean.BootInfo;
import com.dorrerix.ldtx.model.bean.ContactUpdate;
import com.dorrerix.ldtx.view.IntelligentAnswerAlertDlg;
import com.welrivo.api.contact.ContactApi;
import com.welrivo.api.contact.PhoneInfo;
import com.welrivo.api.observer.BaseObserver;
import com.welrivo.util.CollectionUtil;
import com.welrivo.util.DateUtil;
import com.welrivo.util.PhoneUtil;
import com.welrivo.util.SystemIntentUtil;
import com.welrivo.util.ThreadUtil;
import com.welrivo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BootTipActivity extends BaseActivity<BootTipForm> implements
		BootTipForm.BootTipAction, BootTipForm.BootTipDataAdapter, BaseObserver {

	/**
	 * 加载召回数据
	 */
	private static final int LOAD_BOOT_DATA = 1;

	/**
	 * Day labels in the order they were first added; each label here has its own list in
	 * mChildrenMap, and the two are always added and removed together.
	 */
	private ArrayList<String> mGroupInfos = new ArrayList<String>();
	/**
	 * Entries per day label, where the label is sortTime formatted as year, month and day; the
	 * form reads this together with mGroupInfos.
	 */
	private ConcurrentHashMap<String, List<BootInfo>> mChildrenMap = new ConcurrentHashMap<String, List<BootInfo>>();
	/**
	 * Entry per phone, used to find an entry and its day group by phone; a later put for the same
	 * phone replaces the earlier entry.
	 */
	private ConcurrentHashMap<String, BootInfo> mAlreadyAttentionInfos = new ConcurrentHashMap<String, BootInfo>();
	/**
	 * The open delete confirmation, kept so that a second delete or finish can dismiss it first.
	 */
	private IntelligentAnswerAlertDlg mDelAlertDlg;

	/**
	 * Built on the thread that creates the activity, so its messages run on the UI thread; finish
	 * sets it to null, and posting code checks for that so it skips work after the screen closes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the waiting dialog, including one with an unhandled what.
			dismissWaitingDialog();
			switch (msg.what) {
			case LOAD_BOOT_DATA:
				getForm().notifyDataChanged();
				break;
			}
		}
	};

	@Override
	public void initBeforeSetView(Bundle savedInstanceState) {
	}

	@Override
	public BootTipForm newFormInstance() {
		return new BootTipForm(this, this, this);
	}

	@Override
	public void prepareComplete(Bundle savedInstanceState) {
		// Registered before the first load, so a query started below reports its end to onUpdate.
		AllInfoModel.getInstance().registerObserver(this);
		MonitorModel.getInstance().registerObserver(this);
		ContactModel.getInstance().registerObserver(this);

		getDataFromNetIfNeed();
	}

	@Override
	public void finish() {
		AllInfoModel.getInstance().unregisterObserver(this);
		MonitorModel.getInstance().unregisterObserver(this);
		ContactModel.getInstance().unregisterObserver(this);

		if (mDelAlertDlg != null) {
			mDelAlertDlg.dismiss();
			mDelAlertDlg = null;
		}

		getForm().stopLeReaderAnim();

		mGroupInfos.clear();
		mChildrenMap.clear();
		mAlreadyAttentionInfos.clear();
		// A null handler tells pending worker and contact-change code not to post back.
		mHandler = null;
		super.finish();
	}

	/**
	 * Loads from the model if the query is done, only waits if a query is in flight, and otherwise
	 * starts one; the finished query comes back through onUpdate as QUERY_ALL_INFO_END.
	 */
	private void getDataFromNetIfNeed() {
		// 1:判断是否已经查询过,
		if (AllInfoModel.getInstance().isQueried()) {
			// 0：查询过
			// 直接加载数据
			loadData();
		} else if (AllInfoModel.getInstance().isQuering()) {
			// 判断是否正在请求数据
			// 1：正在请求
			// 展示等待
			showWaitingDialog(R.string.tip_requesting);
		} else {
			// 请求数据
			showWaitingDialog(R.string.tip_requesting);
			// The waiting dialog shown above is dismissed in onUpdate when the query end arrives.
			AllInfoModel.getInstance().getAllInfo();
		}
	}

	/**
	 * Reads the entries on a worker thread and builds the groups on the UI thread, which the list
	 * reads them on, appending to the current lists, so callers clear them first to avoid duplicate
	 * groups.
	 */
	private void loadData() {
		// This dialog is dismissed by the LOAD_BOOT_DATA message that loading sends when it
		// finishes.
		showWaitingDialog(getString(R.string.txt_please_wait,
				getString(R.string.tip_load_data)));
		ThreadUtil.run(new Runnable() {

			@Override
			public void run() {
				// A null or empty result still reaches the posted step, which then only sends the
				// refresh message.
				final ArrayList<BootInfo> bootInfos = AllInfoModel.getInstance().getBoots();

				// 页面可能已关闭
				final Handler handler = mHandler;
				if (handler != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (!CollectionUtil.isCollectionEmpty(bootInfos)) {
								for (BootInfo info : bootInfos) {
									// Entries whose sortTime falls on the same calendar day get
									// the same label and share one group, whatever their hour.
									String groupTime = DateUtil.format("yyyy年MM月dd日",
											DateUtil.parseDate(info.sortTime));

									// A new label gets its list in the same step, so the get below
									// never returns null.
									if (!mGroupInfos.contains(groupTime)) {
										mGroupInfos.add(groupTime);
										mChildrenMap.put(groupTime,
												new ArrayList<BootInfo>());
									}

									mChildrenMap.get(groupTime).add(info);
									// A phone listed under two days keeps only its last entry in
									// this map.
									mAlreadyAttentionInfos.put(info.phone, info);
								}
							}
							// The list is told in the same step that changed its groups.
							handler.dispatchMessage(handler.obtainMessage(LOAD_BOOT_DATA));
						}
					});
				}
			}
		});
	}

	@Override
	public void gotoSelectAttentionPeople() {
		Intent intent = new Intent(this, BootSearchActivity.class);

		// Every listed entry, across all day groups, is passed to the search screen.
		ArrayList<BootInfo> alreadyAttentionInfos = new ArrayList<BootInfo>();
		for (List<BootInfo> bootInfos : mChildrenMap.values()) {
			alreadyAttentionInfos.addAll(bootInfos);
		}

		intent.putParcelableArrayListExtra(
				BootSearchActivity.ALREADY_ATTENTION_EXTRA,
				alreadyAttentionInfos);
		// onActivityResult acts only on REQ_CODE_ADD_CONTACT, so the result of this request is not
		// read there.
		startActivityForResult(intent, IntelligentAnswerRequestCode.BOOT_ATTENTION_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// REQ_CODE_ADD_CONTACT is the add-contact request of onClickAddContactBtn, and the contact
		// is read back by phone because the result intent is not used.
		if (requestCode == IntelligentAnswerRequestCode.REQ_CODE_ADD_CONTACT
				&& mAddContactInfo != null
				&& !TextUtils.isEmpty(mAddContactInfo.phone)) {
			PhoneInfo phoneInfo = ContactApi.getPhoneInfo(this,
					mAddContactInfo.phone);

			// A null lookup leaves the entry unchanged and does not refresh the list.
			if (phoneInfo != null) {
				mAddContactInfo.name = phoneInfo.name;
				mAddContactInfo.id = phoneInfo.contactId;
				// The contact model is told of the new contact, so later lookups by phone find it.
				ContactModel.getInstance().addPhoneInfo(phoneInfo);
				getForm().notifyDataChanged();
			}
		}
	}

	@Override
	public ArrayList<String> getBootTipTimeGroupInfos() {
		// Returns the live list rather than a copy, so the form sees every later change once it is
		// notified.
		return mGroupInfos;
	}

	@Override
	public ConcurrentHashMap<String, List<BootInfo>> getBootInfosMap() {
		return mChildrenMap;
	}

	@Override
	public void reattention(BootInfo bootInfo) {
		if (bootInfo != null) {
			showWaitingDialog(getString(R.string.txt_please_wait,
					getString(R.string.tip_attention)));
			// The outcome arrives as ATTENTION_END in onUpdate, which dismisses this dialog.
			MonitorModel.getInstance().attentionByPhone(bootInfo.phone);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	/**
	 * Dismisses the waiting dialog for all events; the data of ATTENTION_END is the phone, null on
	 * failure.
	 */
	@Override
	public void onUpdate(int what, Object data) {
		dismissWaitingDialog();

		switch (what) {
		case ModelMessage.QUERY_ALL_INFO_END:
			// If isQueried is false after a query end, the screen does not reload and the
			// last-update text is cleared.
			if (AllInfoModel.getInstance().isQueried()) {
				// All three are cleared, so no phone is left pointing at a day group the reload
				// no longer has; loadData puts each listed phone again.
				mGroupInfos.clear();
				mChildrenMap.clear();
				mAlreadyAttentionInfos.clear();
				loadData();
				// The stamp is the device time when the event arrived.
				getForm().setLastestUpdateInfo(DateUtil.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
			} else {
				getForm().setLastestUpdateInfo(null);
			}
			break;
		case ModelMessage.ATTENTION_END:
			if (data != null) {
				String phone = (String) data;
				BootInfo bootInfo;

				// A phone that is already listed is moved: it leaves its old day group, the group
				// is dropped if it is now empty, and the entry takes the stime that AllInfoModel
				// now holds for that phone.
				if (mAlreadyAttentionInfos.containsKey(phone)) {
					bootInfo = mAlreadyAttentionInfos.remove(phone);

					if (bootInfo != null) {
						String groupTime = DateUtil.format("yyyy年MM月dd日",
								DateUtil.parseDate(bootInfo.sortTime));
						mChildrenMap.get(groupTime).remove(bootInfo);
						// 更新组数据
						if (mChildrenMap.get(groupTime).isEmpty()) {
							mChildrenMap.remove(groupTime);
							mGroupInfos.remove(groupTime);
						}
						bootInfo.calltime = "";
					}
					// 重新计算时间
					bootInfo.sortTime = bootInfo.stime = AllInfoModel.getInstance().getBootInfoByPhone(phone).stime;
				} else {
					// A phone that is not yet listed gets a new entry named from the contact
					// model, or named by the phone itself if no contact matches, and timed to now.
					bootInfo = new BootInfo();
					bootInfo.phone = phone;
					PhoneInfo phoneInfo = ContactModel.getInstance()
							.getPhoneInfo(phone);
					if (phoneInfo != null) {
						bootInfo.name = phoneInfo.name;
						bootInfo.photo = phoneInfo.header;
						bootInfo.id = phoneInfo.contactId;
					} else {
						bootInfo.name = phone;
					}
					bootInfo.isAttentioned = true;
					bootInfo.sortTime = bootInfo.stime = DateUtil.format("yyyy-MM-dd HH:mm:ss",System.currentTimeMillis());
					mAlreadyAttentionInfos.put(phone, bootInfo);
				}

				// Both paths end here: the entry joins the group for its new sortTime day. If that
				// label is absent, it is appended, so a re-attention today moves an entry from an
				// older group into a group for today at the end of the list.
				String groupTime = DateUtil.format("yyyy年MM月dd日",
						DateUtil.parseDate(bootInfo.sortTime));
				
				if (!mGroupInfos.contains(groupTime)) {
					mGroupInfos.add(groupTime);
					mChildrenMap.put(groupTime, new ArrayList<BootInfo>());
				}
				
				mChildrenMap.get(groupTime).add(bootInfo);
				mAlreadyAttentionInfos.put(bootInfo.phone, bootInfo);
				getForm().notifyDataChanged();
				ToastUtil.show(this, "关注成功");
			} else {
				ToastUtil.show(this, "关注失败");
			}
			break;

		case ModelMessage.CONTACT_CHANGED:
			if (data != null) {
				final ContactUpdate cu = (ContactUpdate) data;
				// Run on the UI thread, which the list reads the day groups on.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						BootInfo info;
						String groupTime;
						// Deleted contacts fall back to the phone as name and lose their photo;
						// removing and then re-adding the entry moves it to the end of its day
						// group.
						if(!CollectionUtil.isCollectionEmpty(cu.delPhones)) {
							for(String delPhone : cu.delPhones) {
								// Only mobile numbers that are already listed are touched.
								if(PhoneUtil.isMobile(delPhone) && mAlreadyAttentionInfos.containsKey(delPhone)) {
									info = mAlreadyAttentionInfos.get(delPhone);
									groupTime = DateUtil.format("yyyy年MM月dd日",
											DateUtil.parseDate(info.sortTime));
									mChildrenMap.get(groupTime).remove(info);
									info.name = info.phone;
									info.photo = null;
									mChildrenMap.get(groupTime).add(info);
								}
							}
						}
						
						// Added contacts take the contact's name and header photo, with the same
						// remove-and-append step inside the day group.
						if(!CollectionUtil.isCollectionEmpty(cu.addPhones)) {
							for(PhoneInfo addPhoneInfo : cu.addPhones) {
								if(PhoneUtil.isMobile(addPhoneInfo.phone) && mAlreadyAttentionInfos.containsKey(addPhoneInfo.phone)) {
									info = mAlreadyAttentionInfos.get(addPhoneInfo.phone);
									groupTime = DateUtil.format("yyyy年MM月dd日",
											DateUtil.parseDate(info.sortTime));
									mChildrenMap.get(groupTime).remove(info);
									info.name = addPhoneInfo.name;
									info.photo = addPhoneInfo.header;
									mChildrenMap.get(groupTime).add(info);
								}
							}
						}
						
						// Updated contacts are handled the same way as added ones.
						if(!CollectionUtil.isCollectionEmpty(cu.updatePhones)) {
							for(PhoneInfo updatePoneInfo : cu.updatePhones) {
								if(PhoneUtil.isMobile(updatePoneInfo.phone) && mAlreadyAttentionInfos.containsKey(updatePoneInfo.phone)) {
									info = mAlreadyAttentionInfos.get(updatePoneInfo.phone);
									groupTime = DateUtil.format("yyyy年MM月dd日",
											DateUtil.parseDate(info.sortTime));
									mChildrenMap.get(groupTime).remove(info);
									info.name = updatePoneInfo.name;
									info.photo = updatePoneInfo.header;
									mChildrenMap.get(groupTime).add(info);
								}
							}
						}
						// 页面可能已关闭
						Handler handler = mHandler;
						if (handler != null) {
							// Sent through the queue, so the refresh and dialog dismissal run
							// after this runnable returns.
							handler.sendEmptyMessage(LOAD_BOOT_DATA);
						}
					}
				});
			}
			break;
		}
	}

	@Override
	public boolean interest(int what) {
		// onUpdate has a case for exactly these three events.
		return what == ModelMessage.ATTENTION_END
				|| what == ModelMessage.QUERY_ALL_INFO_END
				|| what == ModelMessage.CONTACT_CHANGED;
	}

	@Override
	public void getLatestDatas() {
		// Unlike getDataFromNetIfNeed, this always starts a query and shows no waiting dialog; the
		// result returns as QUERY_ALL_INFO_END.
		AllInfoModel.getInstance().getAllInfo();
	}

	@Override
	public void onClickCallBtn(final Object tagObject) {
		// The tag is the BootInfo of the tapped row; a null tag does nothing.
		if (tagObject != null) {
			BootInfo bootInfo = (BootInfo) tagObject;
			SystemIntentUtil.openCallPhoneActivity(BootTipActivity.this,
					bootInfo.phone, 0);
		}
	}

	@Override
	public void onClickSendSmsBtn(final Object tagObject) {
		if (tagObject != null) {
			BootInfo bootInfo = (BootInfo) tagObject;
			SystemIntentUtil.openSendSmsActivity(this, bootInfo.phone,
					"", 0);
		}
	}

	@Override
	public void onClickDeleteBtn(final Object tagObject) {
		if (tagObject != null) {
			// An earlier confirmation is dismissed first, so only one is open at a time.
			if (mDelAlertDlg != null) {
				mDelAlertDlg.dismiss();
				mDelAlertDlg = null;
			}
			
			mDelAlertDlg = new IntelligentAnswerAlertDlg(BootTipActivity.this,
					new IntelligentAnswerAlertDlg.OnAlertDlgClickListener() {

						@Override
						public void onSureBtnClick() {
							mDelAlertDlg = null;
							BootInfo bootInfo = (BootInfo) tagObject;
							delBootInfo(bootInfo);
						}
					}, getString(R.string.txt_delete),
					getString(R.string.are_you_sure_delete_contact));
			mDelAlertDlg.show();
		}
	}

	/**
	 * The entry that is waiting for the add-contact result; onActivityResult fills in its name and
	 * id from the saved contact.
	 */
	private BootInfo mAddContactInfo;

	@Override
	public void onClickAddContactBtn(final Object tagObject) {
		if (tagObject != null) {
			BootInfo bootInfo = (BootInfo) tagObject;

			// A positive id means the entry is already linked to a contact, so no add screen
			// opens.
			if (bootInfo.id > 0) {
				ToastUtil.show(this, R.string.tip_contact_exist);
			} else {
				// 执行添加到通讯录
				mAddContactInfo = bootInfo;
				PhoneInfo pi = new PhoneInfo();
				pi.phone = bootInfo.phone;
				SystemIntentUtil.openAddContactActivity(this, pi,
						IntelligentAnswerRequestCode.REQ_CODE_ADD_CONTACT);
			}
		}
	}

	private void delBootInfo(BootInfo bootInfo) {
		// The model's copy is deleted whether or not this screen still lists the phone.
		AllInfoModel.getInstance().deleteBootIfExist(bootInfo.phone);
		// A reload while the dialog was open lists the phone under a new entry; that one goes.
		if (mAlreadyAttentionInfos.containsKey(bootInfo.phone)) {
			bootInfo = mAlreadyAttentionInfos.get(bootInfo.phone);
		}
		String delGroupInfo = null;
		// Only the first group holding the entry loses it; an emptied group is dropped after the
		// loop, so mGroupInfos is not changed while it is iterated.
		for (String groupInfo : mGroupInfos) {
			if (mChildrenMap.get(groupInfo).contains(bootInfo)) {
				mChildrenMap.get(groupInfo).remove(bootInfo);
				delGroupInfo = groupInfo;
				break;
			}
		}
		if (delGroupInfo != null && mChildrenMap.get(delGroupInfo).isEmpty()) {
			mChildrenMap.remove(delGroupInfo);
			mGroupInfos.remove(delGroupInfo);
		}
		mAlreadyAttentionInfos.remove(bootInfo.phone);
		getForm().hideFeatureBar();
		getForm().notifyDataChanged();
	}

}
