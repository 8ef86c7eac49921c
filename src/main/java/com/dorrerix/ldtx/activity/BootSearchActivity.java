/*
 * Lets the user pick phone numbers to follow from their call records and mobile contacts, and
 * search those numbers. prepareComplete reads the already-followed list from the intent and builds
 * the groups on a worker thread. It then posts LOAD_DATA_CODE so the form is filled on the main
 * thread. Search input is debounced through mHandler, searched within the previous keyword's
 * cached result where possible, and delivered as SEARCH_DATA_CODE. Follow results and contact
 * changes arrive as observer callbacks from MonitorModel and ContactModel, which are registered in
 * prepareComplete and unregistered in finish and onDestroy.
 */
package com.dorrerix.ldtx.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.adapter.BootTipStatus;
import com.dorrerix.ldtx.component.BaseActivity;
import com.dorrerix.ldtx.form.BootSearchForm;
import com.dorrerix.ldtx.model.ContactModel;
import com.dorrerix.ldtx.model.ModelMessage;
import com.dorrerix.ldtx.model.MonitorModel;
import com.dorrerix.ldtx.model.bean.BootInfo;
import com.dorrerix.ldtx.model.bean.ContactUpdate;
import com.welrivo.api.contact.PhoneInfo;
import com.welrivo.api.observer.BaseObserver;
import com.welrivo.util.CollectionUtil;
import com.welrivo.util.PhoneUtil;
import com.welrivo.util.ThreadUtil;
import com.welrivo.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BootSearchActivity extends BaseActivity<BootSearchForm> implements BootSearchForm.BootSearchAction, BaseObserver {

	/**
	 * Intent extra holding a parcelable ArrayList of BootInfo; prepareComplete reads it and
	 * indexes it by phone.
	 */
	public static final String ALREADY_ATTENTION_EXTRA = "already_attention_extra";

	/**
	 * 加载数据的标志
	 */
	private static final int LOAD_DATA_CODE = 1;
	/**
	 * 搜索完成数据的标志
	 */
	private static final int SEARCH_DATA_CODE = 2;
	/**
	 * 显示搜索对话框
	 */
	private static final int SHOW_SEARCH_DIALOG_CODE = 3;

	/**
	 * 分组数据
	 */
	private ArrayList<String> mGroupInfos = new ArrayList<String>();
	/**
	 * 子信息
	 */
	private ConcurrentHashMap<String, List<BootInfo>> mChildrenInfosMap = new ConcurrentHashMap<String, List<BootInfo>>();
	/**
	 * 存储每次搜索的结果,key为搜索的关键字
	 */
	private ConcurrentHashMap<String, List<BootInfo>> mSearchResultMap = new ConcurrentHashMap<String, List<BootInfo>>();
	/**
	 * 设备已经关注过的信息
	 */
	private HashMap<String, BootInfo> mAlreadyAttentionInfosMap = new HashMap<String, BootInfo>();
	/**
	 * Built while the activity is constructed, so it uses the main looper. Messages sent from the
	 * worker thread are therefore handled on the UI thread, and so is mSearchRunnable when it is
	 * posted here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_CODE: // 加载数据
				dismissWaitingDialog();
				// The same list and map objects are passed each time; CONTACT_CHANGED edits them
				// and posts this code again to refresh the form.
				getForm().resetDataSource(mGroupInfos, mChildrenInfosMap);
				break;
			case SHOW_SEARCH_DIALOG_CODE: // 显示等待搜索对话框
				showWaitingDialog(getString(R.string.txt_please_wait, getString(R.string.tip_search)));
				break;
			case SEARCH_DATA_CODE: // 显示搜索结果
				dismissWaitingDialog();
				// msg.obj is the ArrayList built in doSearchWork.
				getForm().setSearchResult((ArrayList<BootInfo>) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 最后一次搜索的关键字
	 */
	private String mLastSearchKey;

	@Override
	public void initBeforeSetView(Bundle savedInstanceState) {
	}

	@Override
	public BootSearchForm newFormInstance() {
		return new BootSearchForm(this, this);
	}

	@Override
	public void prepareComplete(Bundle savedInstanceState) {
		// 得到已经关注的信息
		ArrayList<BootInfo> infos = getIntent().getParcelableArrayListExtra(ALREADY_ATTENTION_EXTRA);
		// Indexed by phone for the lookups in the load and add paths; if a phone appears twice,
		// its last entry wins.
		for (BootInfo bootInfo : infos) {
			mAlreadyAttentionInfosMap.put(bootInfo.phone, bootInfo);
		}
		// 初始化数据
		initAdapterData();

		MonitorModel.getInstance().registerObserver(this);
		ContactModel.getInstance().registerObserver(this);
	}

	@Override
	public void finish() {
		MonitorModel.getInstance().unregisterObserver(this);
		ContactModel.getInstance().unregisterObserver(this);

		mGroupInfos.clear();
		mAlreadyAttentionInfosMap.clear();
		mChildrenInfosMap.clear();
		mSearchResultMap.clear();
		// A search still waiting for its delay, or a message not yet handled, would otherwise run
		// after the handler is gone.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		mHandler = null;
		super.finish();
	}

	@Override
	public void onDestroy() {
		// Destroyed without finish() (the system recreating the screen), the models would still
		// notify this instance.
		MonitorModel.getInstance().unregisterObserver(this);
		ContactModel.getInstance().unregisterObserver(this);
		super.onDestroy();
	}

	@Override
	public void attention(String phone) {
		// An empty phone or no network does nothing and opens no dialog; otherwise the dialog
		// stays up until onUpdate receives a notification.
		if (!TextUtils.isEmpty(phone) && isNetWorkAvaiable()) {
			showWaitingDialog(getString(R.string.txt_please_wait, getString(R.string.tip_attention)));
			MonitorModel.getInstance().attentionByPhone(phone);
		}
	}

	/**
	 * 初始化适配器数据
	 */
	private void initAdapterData() {

		showWaitingDialog(getString(R.string.txt_please_wait, getString(R.string.tip_load_data)));
		ThreadUtil.run(new Runnable() {

			@Override
			public void run() {
				// Shares its lock with the CONTACT_CHANGED update, so a contact change cannot edit
				// the groups while they are being built.
				synchronized (mChildrenInfosMap) {
					// 存放通话记录
					ArrayList<BootInfo> callRecords = ContactModel.getInstance().getRecentContacts();
					if (!CollectionUtil.isCollectionEmpty(callRecords)) {
						// 通话记录
						String callRecordKey = getString(R.string.txt_call_records);
						// Call records are added first, so when they exist they form the first
						// group.
						mGroupInfos.add(callRecordKey);
						// 判断是否关注过
						if (!mAlreadyAttentionInfosMap.isEmpty()) {
							for (BootInfo bootInfo : callRecords) {
								BootInfo info = mAlreadyAttentionInfosMap.get(bootInfo.phone);
								if (info != null) {
									// An entry counts as already followed only when its stored
									// status is BOOTBEFORE24; any other status leaves
									// isAttentioned as it was.
									if (BootTipStatus.getBootTipStatus(info) == BootTipStatus.BOOTBEFORE24) {
										bootInfo.isAttentioned = true;
									}
								}
							}
						}
						mChildrenInfosMap.put(callRecordKey, callRecords);
					}
					ArrayList<BootInfo> bootInfos = new ArrayList<BootInfo>();
					String contactsKey = getString(R.string.txt_contacts);
					// 联系人
					for (PhoneInfo phoneInfo : ContactModel.getInstance().getPhoneInfoMap().values()) {
						// 找出手机联系人
						if(PhoneUtil.isMobile(phoneInfo.phone)){
							BootInfo bootInfo = new BootInfo();
							bootInfo.name = phoneInfo.name;
							bootInfo.photo = phoneInfo.header;
							bootInfo.phone = phoneInfo.phone;
							bootInfo.groupInfo = contactsKey;
							BootInfo info = mAlreadyAttentionInfosMap.get(bootInfo.phone);
							if (info != null) {
								if (BootTipStatus.getBootTipStatus(info) == BootTipStatus.BOOTBEFORE24) {
									bootInfo.isAttentioned = true;
								}
							}
							bootInfos.add(bootInfo);
						}
					}
					// The contacts group is created only when at least one mobile contact was
					// found.
					if (!CollectionUtil.isCollectionEmpty(bootInfos)) {
						mGroupInfos.add(contactsKey);
						mChildrenInfosMap.put(contactsKey, bootInfos);
					}
					// The UI is rebuilt from the handler, not from this background thread. The handler
					// is gone once the screen has finished.
					Handler handler = mHandler;
					if (handler != null) {
						handler.sendEmptyMessage(LOAD_DATA_CODE);
					}
				}
			}
		});
	}

	@Override
	public void onUpdate(int what, Object data) {
		// Runs for every notification, which closes the dialog opened by attention().
		dismissWaitingDialog();
		switch (what) {
			// ATTENTION_END carries the followed phone, and null data means the follow failed. The
			// open search result list is updated too, so it stays in step with the group list.
			case ModelMessage.ATTENTION_END: // 关注号码
				if (data != null) {
					getForm().notifyChangeAfterAttention((String) data);
					// 如果搜索界面可见,对结果进行更改
					if (getForm().isSearchLayoutVisible()) {
						getForm().notifyAfterAttentionOK((String) data);
					}
					ToastUtil.show(this, "关注成功");
				} else {
					// 关注失败
					ToastUtil.show(this, "关注失败");
				}
				break;
			// CONTACT_CHANGED applies deletions, then additions, then updates to the contacts group only.
			// The work runs on the UI thread, where the lists are shown and searched, under the same
			// lock as the initial load.
			case ModelMessage.CONTACT_CHANGED: // 联系人数据发生改变
				if (data != null) {
					final ContactUpdate cu = (ContactUpdate) data;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							synchronized (mChildrenInfosMap) {
							String contactsKey = getString(R.string.txt_contacts);
							// With no mobile contact at the first load there is no contacts group yet:
							// its list starts empty, and the group is shown once it has someone.
							if (!mChildrenInfosMap.containsKey(contactsKey)) {
								mChildrenInfosMap.put(contactsKey, new ArrayList<BootInfo>());
							}
							// 删除联系人
							if (!CollectionUtil.isCollectionEmpty(cu.delPhones)) {
								// Matches are collected first and removed afterwards, because
								// removing from the list while the for-each walks it would throw
								// ConcurrentModificationException. Every entry carrying the
								// deleted phone is removed.
								ArrayList<BootInfo> delBootInfos = new ArrayList<BootInfo>();
								for (String delPhone : cu.delPhones) {
									// 找出手机联系人
									if(PhoneUtil.isMobile(delPhone)){
										// 找出需要删除的联系人
										for (BootInfo bootInfo : mChildrenInfosMap.get(contactsKey)) {
											if (bootInfo.phone.equals(delPhone)) {
												delBootInfos.add(bootInfo);
											}
										}
									}
								}
								mChildrenInfosMap.get(contactsKey).removeAll(delBootInfos);
							}
							// 添加联系人
							if (!CollectionUtil.isCollectionEmpty(cu.addPhones)) {
								for (PhoneInfo addPhoneInfo : cu.addPhones) {
									if(PhoneUtil.isMobile(addPhoneInfo.phone)){
										BootInfo bootInfo = new BootInfo();
										bootInfo.name = addPhoneInfo.name;
										bootInfo.photo = addPhoneInfo.header;
										bootInfo.phone = addPhoneInfo.phone;
										bootInfo.groupInfo = contactsKey;
										// 判断是否关注过
										if (!mAlreadyAttentionInfosMap.isEmpty()) {
											if (mAlreadyAttentionInfosMap.containsKey(bootInfo.phone)) {
												BootInfo info = mAlreadyAttentionInfosMap.get(bootInfo.phone);
												if (BootTipStatus.getBootTipStatus(info) == BootTipStatus.BOOTBEFORE24) {
													bootInfo.isAttentioned = true;
												}
											}
										}
										// New contacts are appended to the end of the existing
										// list.
										mChildrenInfosMap.get(contactsKey).add(bootInfo);
									}
								}
							}
							// 更新联系人
							if (!CollectionUtil.isCollectionEmpty(cu.updatePhones)) {
								for (PhoneInfo updatePoneInfo : cu.updatePhones) {
									// 找出手机联系人
									if(PhoneUtil.isMobile(updatePoneInfo.phone)){
										// Every entry with the same phone gets the new name and
										// photo; the phone itself is unchanged.
										for (BootInfo bootInfo : mChildrenInfosMap.get(contactsKey)) {
											if (bootInfo.phone.equals(updatePoneInfo.phone)) {
												bootInfo.name = updatePoneInfo.name;
												bootInfo.photo = updatePoneInfo.header;
											}
										}
									}
								}
							}
							// The title is appended to mGroupInfos, so the contacts group stays
							// after call records when both exist.
							if (!mGroupInfos.contains(contactsKey) && !mChildrenInfosMap.get(contactsKey).isEmpty()) {
								mGroupInfos.add(contactsKey);
							}
							// Results kept for earlier keywords no longer hold.
							mSearchResultMap.clear();
							if (mHandler != null) {
								// Posts a refresh of the form. The handler is null once the screen
								// has finished.
								mHandler.sendEmptyMessage(LOAD_DATA_CODE);
							}
							}
						}
					});
				}
				break;
		}
	}

	@Override
	public boolean interest(int what) {
		// Only these two notification codes are reported as of interest.
		return (what == ModelMessage.ATTENTION_END || what == ModelMessage.CONTACT_CHANGED);
	}

	@Override
	public void search(String key) {
		// An empty key drops the cache and the last key, so the next search starts from the full
		// lists.
		if (TextUtils.isEmpty(key)) {
			mSearchResultMap.clear();
			mLastSearchKey = "";
		}
		mSearchKey = key;
		long nowTime = System.currentTimeMillis();
		// 500毫秒内的连续输入只执行最后一次搜索
		if (nowTime - mLastSearchTime < 500L) {
			mHandler.removeCallbacks(mSearchRunnable);
		}
		// Example: key "13" at t=0 schedules a search for t=500; key "138" at t=200 is less than
		// 500 ms later, so the first search is removed and one is scheduled for t=700, which reads
		// mSearchKey "138".
		mHandler.postDelayed(mSearchRunnable, 500L);
		mLastSearchTime = System.currentTimeMillis();
	}

	private void doSearchWork(String key, ArrayList<BootInfo> searchSource) {
		ArrayList<BootInfo> searchResult = new ArrayList<BootInfo>();
		// 如果存在结果，不在进行查找
		if (!mSearchResultMap.containsKey(key)) {
			// Nothing is cached when the source is empty, so an empty source never stores an empty
			// result for the key.
			if (!CollectionUtil.isCollectionEmpty(searchSource)) {
				// 这里是做了优化的，如果包含了上一次的搜索关键字，就只在上一次的结果里进行查找
				for (BootInfo bootInfo : searchSource) {
					// && binds tighter than ||, so an entry matches when its non-empty name or its
					// non-empty phone contains the key as a substring; for example, key "138"
					// matches the phone "13800000000".
					if (!TextUtils.isEmpty(bootInfo.name) && bootInfo.name.contains(key)
							|| !TextUtils.isEmpty(bootInfo.phone) && bootInfo.phone.contains(key)) {
						searchResult.add(bootInfo);
					}
				}
				// The last key is set only together with its cached result, so whenever
				// mSearchResultMap is non-empty, mLastSearchKey is a key in it.
				mLastSearchKey = key;
				mSearchResultMap.put(key, searchResult);
			}
		} else {
			searchResult.addAll(mSearchResultMap.get(key));
		}
		// 如果为手机但不在搜索列表里
		if (PhoneUtil.isMobile(key) && searchResult.isEmpty()) {
			BootInfo info = new BootInfo();
			info.phone = key;
			info.name = key;
			info.isAttentioned = false;
			searchResult.add(info);
		}
		// Queued after the SHOW_SEARCH_DIALOG_CODE sent at the start of the run, so the dialog is
		// shown and then dismissed in that order.
		mHandler.sendMessage(mHandler.obtainMessage(SEARCH_DATA_CODE, searchResult));
	}

	/**
	 * 搜索关键字
	 */
	private String mSearchKey = "";

	/**
	 * 最近一次发起搜索的时间
	 */
	private long mLastSearchTime = 0;

	private Runnable mSearchRunnable = new Runnable() {

		@Override
		public void run() {
			// Queued rather than shown directly; this run is already on the main thread, and the
			// dismissal later comes through the same queue.
			mHandler.sendEmptyMessage(SHOW_SEARCH_DIALOG_CODE);

			ArrayList<BootInfo> searchResult = new ArrayList<BootInfo>();
			if (!TextUtils.isEmpty(mSearchKey)) {
				// 如果原来的搜索结果为空或关键字不包含上次的关键字，那么从通讯录中读取
				if (mSearchResultMap.isEmpty() || !mSearchKey.contains(mLastSearchKey)) {
					for (List<BootInfo> bootInfos : mChildrenInfosMap.values()) {
						searchResult.addAll(bootInfos);
					}
				} else {// 在上次搜索结果里面查询
					searchResult.addAll(mSearchResultMap.get(mLastSearchKey));
				}
			}
			doSearchWork(mSearchKey, searchResult);
		}
	};

	@Override
	public void onBackPressed() {
		if (getForm().isSearchLayoutVisible()) {
			// While the search layout is visible, back only resets it; a later back leaves the
			// screen.
			getForm().resetEmptySearchResult();
		} else {
			super.onBackPressed();
		}
	}
}
