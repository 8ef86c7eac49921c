/*
 * Mirrors the device contacts in a map from phone number to PhoneInfo, which ContactApi fills on a
 * background thread when the single instance is created. A content observer registered in the
 * constructor reruns the query on each contact change. It works out which numbers were added,
 * renamed or removed, swaps in the new map and notifies CONTACT_CHANGED observers. Every read and
 * write of the map is synchronized on the map itself.
 */
package com.dorrerix.ldtx.model;

import android.database.ContentObserver;

import com.dorrerix.ldtx.component.BaseModel;
import com.dorrerix.ldtx.model.bean.BootInfo;
import com.dorrerix.ldtx.model.bean.ContactUpdate;
import com.welrivo.api.contact.ContactApi;
import com.welrivo.api.contact.PhoneInfo;
import com.welrivo.util.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ContactModel extends BaseModel {

	private HashMap<String, PhoneInfo> mPhoneInfos = new HashMap<String, PhoneInfo>();

	private static ContactModel sModel;

	private ContactModel() {
		super();
		// The observer gets a null handler, so onChange is not posted to a looper;
		// onContactChanged moves the work to ThreadUtil.
		ContactApi.registerObserver(getContext(), new ContentObserver(null) {

			@Override
			public void onChange(boolean selfChange) {
				onContactChanged();
			}
		});
	}

	private static void init() {
		if (sModel == null) {
			sModel = new ContactModel();
			// Loading is asynchronous: lookups made before the task takes the lock see an empty
			// map, and lookups made while it holds the lock wait for the whole query.
			sModel.loadPhoneInfos();
		}
	}

	public static ContactModel getInstance() {
		if (sModel == null) {
			init();
		}
		return sModel;
	}

	/**
	 * An unknown number yields a new PhoneInfo named after the number, and it is not stored in the
	 * map. For a known number the header is fetched again on every call and written into the
	 * shared stored object.
	 */
	public PhoneInfo getPhoneInfo(String phone) {
		synchronized (mPhoneInfos) {
			PhoneInfo info = mPhoneInfos.get(phone);
			if (info == null) {
				info = new PhoneInfo();
				info.phone = phone;
				info.name = phone;
			} else
				info.header = ContactApi.getContactHeader(getContext(),
						info.contactId);
			return info;
		}
	}

	public boolean isInContact(String phone) {
		synchronized (mPhoneInfos) {
			PhoneInfo info = mPhoneInfos.get(phone);
			return info != null;
		}
	}

	public void addPhoneInfo(PhoneInfo info) {
		synchronized (mPhoneInfos) {
			mPhoneInfos.put(info.phone, info);
		}
	}

	private void loadPhoneInfos() {
		ThreadUtil.run(new Runnable() {

			@Override
			public void run() {
				synchronized (mPhoneInfos) {
					ArrayList<PhoneInfo> infos = ContactApi
							.getPhoneInfos(getContext());
					if (infos != null && infos.size() > 0) {
						for (PhoneInfo info : infos) {
							mPhoneInfos.put(info.phone, info);
						}
					}
				}
			}
		});
	}

	public ArrayList<BootInfo> getRecentContacts() {
		return ContactApi.getRecenetContacts(getContext());
	}

	public HashMap<String, PhoneInfo> getPhoneInfoMap() {
		synchronized (mPhoneInfos) {
			return mPhoneInfos;
		}
	}
	
	private void onContactChanged(){
		ThreadUtil.run(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, PhoneInfo> oldInfos = new HashMap<String, PhoneInfo>();;
				synchronized (mPhoneInfos) {
					oldInfos.putAll(mPhoneInfos);
				}
				
				ContactUpdate update = new ContactUpdate();
				ArrayList<PhoneInfo> infos = ContactApi.getPhoneInfos(getContext());
				if(infos != null && infos.size() > 0) {
					for(PhoneInfo info : infos) {
						// Removing each current number from the copy leaves only numbers that
						// vanished; e.g. old {A:Ann, B:Bob} and new {A:Anna, C:Cy} give
						// updatePhones [A], addPhones [C] and delPhones [B].
						PhoneInfo oldInfo = oldInfos.remove(info.phone);
						// Only a name change counts as an update, and only when the old name was
						// non-null.
						if(oldInfo != null && oldInfo.name != null && !oldInfo.name.equals(info.name)) {//update
							if(update.updatePhones == null)
								update.updatePhones = new ArrayList<PhoneInfo>();
							update.updatePhones.add(info);
						} else if(oldInfo == null) {
							if(update.addPhones == null)
								update.addPhones = new ArrayList<PhoneInfo>();
							update.addPhones.add(info);
						}
					}
				}
				if(oldInfos.size() > 0) {
					update.delPhones = new ArrayList<String>();
					Iterator<String> iterator = oldInfos.keySet().iterator();
					while(iterator.hasNext()) {
						update.delPhones.add(iterator.next());
					}
				}
				// The map is replaced and observers are told only when some list is non-null; a
				// null or empty query result makes every old number a deletion and empties the
				// map.
				if(update.addPhones != null || update.delPhones != null || update.updatePhones != null) {
					synchronized (mPhoneInfos) {
						mPhoneInfos.clear();
						if(infos != null && infos.size() > 0) {
							for (PhoneInfo info : infos) {
								mPhoneInfos.put(info.phone, info);
							}
						}
					}
					notifyObservers(ModelMessage.CONTACT_CHANGED, update);
				}
			}
		});
	}
}
