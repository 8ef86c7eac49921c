/*
 * Fetches transfer numbers for the current user's phone from the server and caches them in the
 * shift_phone table by userid. Lookups by menu id and type are then served from that table. A new
 * fetch is skipped while one is in flight, using the isQuering flag from BaseModel, and any
 * non-null reply sets isQueried.
 */
package com.dorrerix.ldtx.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorrerix.ldtx.component.BaseModel;
import com.dorrerix.ldtx.network.GetShiftPhoneRequest;
import com.dorrerix.ldtx.network.base.BaseReq;
import com.dorrerix.ldtx.network.bean.RspGetShiftPhone;
import com.dorrerix.ldtx.network.bean.Shiftphone;
import com.welrivo.util.CollectionUtil;
import com.welrivo.util.LogUtil;

import java.util.ArrayList;

/**
 * 转接电话：从服务器获取，按用户缓存在shift_phone表中
 */
public class ShiftPhoneModel extends BaseModel {

	private static ShiftPhoneModel sInstance;

	public static ShiftPhoneModel getInstance() {
		if (sInstance == null) {
			sInstance = new ShiftPhoneModel();
		}
		return sInstance;
	}

	/**
	 * 获取转接电话列表
	 */
	public void getShiftPhonesFromNet() {
		// Prevents overlapping requests. The flag is cleared only in onResponse.
		if (isQuering) {
			return;
		}
		isQuering = true;
		new GetShiftPhoneRequest(new BaseReq(UserModel.getInstance()
				.getUserPhone())) {

			@Override
			protected void onResponse(RspGetShiftPhone rsp) {
				isQuering = false;
				// A null reply leaves isQueried and the cached rows unchanged.
				if (rsp != null) {
					isQueried = true;
					// 返回空列表时保留原有记录
					if (!CollectionUtil.isCollectionEmpty(rsp.list)) {
						// The delete runs on its own before the insert transaction. If the insert
						// batch fails and rolls back, the user has no rows left.
						clearShiftPhones();
						batchAddShiftPhones(rsp.list);
					}
				}
			}
		}.execute();
	}

	/**
	 * 获取指定业务、指定类别（0-启用，1-取消）的转接电话，没有时返回null
	 */
	public String getShiftPhoneByMenuidAndMenuType(int menuid, int menuType) {
		String sql = "SELECT shiftphone FROM shift_phone "
				+ "WHERE userid = ? AND menuid = ? AND menutype = ?";
		String shiftPhone = null;
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(sql, new String[] { getUserid(),
					String.valueOf(menuid), String.valueOf(menuType) });
			// Only the first row is used when several share the same menuid and type.
			if (cursor != null && cursor.moveToFirst()) {
				shiftPhone = cursor.getString(cursor.getColumnIndex("shiftphone"));
			}
		} catch (Exception e) {
			LogUtil.error(getClass(), "getShiftPhoneByMenuidAndMenuType", e);
		} finally {
			closeCursor(cursor);
		}
		return shiftPhone;
	}

	private void clearShiftPhones() {
		try {
			String sql = "DELETE FROM shift_phone WHERE userid = ?";
			getDatabase().execSQL(sql, new Object[] { getUserid() });
		} catch (Exception e) {
			LogUtil.error(getClass(), "clearShiftPhones", e);
		}
	}

	private void batchAddShiftPhones(ArrayList<Shiftphone> shiftphones) {
		try {
			// All inserts commit together or none do.
			getDatabase().beginTransaction();
			for (Shiftphone shiftphone : shiftphones) {
				ContentValues values = new ContentValues();
				values.put("userid", getUserid());
				values.put("menuid", shiftphone.menuid);
				values.put("menuname", shiftphone.menuname);
				values.put("menutype", shiftphone.menutype);
				values.put("shiftphone", shiftphone.shiftphone);
				getDatabase().insert("shift_phone", null, values);
			}
			getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.error(getClass(), "batchAddShiftPhones", e);
		} finally {
			getDatabase().endTransaction();
		}
	}
}
