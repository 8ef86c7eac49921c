/*
 * Fetches recharge or cost records for one month from the server, caches them in the PayBuy table
 * under the current user id, and reads all cached rows back. Before a reply for the current month
 * is inserted, the cache is emptied either fully or for that month only, as isNormal selects.
 * getLastestRechargeOrCostRecordFromNet fetches the current month and clears the whole cache.
 */
package com.dorrerix.ldtx.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorrerix.ldtx.component.BaseModel;
import com.dorrerix.ldtx.network.GetPayBuyRequest;
import com.dorrerix.ldtx.network.bean.PayBuy;
import com.dorrerix.ldtx.network.bean.ReqGetPayBuy;
import com.dorrerix.ldtx.network.bean.RspGetPayBuy;
import com.welrivo.util.CollectionUtil;
import com.welrivo.util.DateUtil;
import com.welrivo.util.LogUtil;

import java.util.ArrayList;

public class PayBuyModel extends BaseModel {

	private static PayBuyModel sPayBuyModel;

	public static PayBuyModel getInstance() {
		if (sPayBuyModel == null) {
			sPayBuyModel = new PayBuyModel();
		}
		return sPayBuyModel;
	}

	public void getRechargeOrCostRecordFromNet(final int year, final int month,
			final boolean isNormal) {
		ReqGetPayBuy req = new ReqGetPayBuy();
		req.mdn = UserModel.getInstance().getUserPhone();
		// The month is zero-padded to two digits, so month 3 is sent as the year, a dash, then
		// "03".
		req.month = String.format("%d-%02d", year, month);
		req.paytype = "0";
		new GetPayBuyRequest(req) {

			@Override
			protected void onResponse(RspGetPayBuy rsp) {
				if (rsp == null) {
					notifyObservers(ModelMessage.GET_RECHARGE_COST_RECORD_END,
							null);
				} else {
					// Local rows are removed only when the requested month is the current month;
					// for any other month the reply's rows are inserted without deleting first.
					if (DateUtil.getYear(System.currentTimeMillis()) == year
							&& DateUtil.getMonth(System.currentTimeMillis()) == month) {
						// isNormal true drops every row of the user; false drops only rows whose
						// effecttime contains that year and month.
						if (isNormal)
							clearAllPayBuys();
						else
							deletePayBuysByYearAndMonth(year, month);
					}
					// An empty list still leaves the deletion above in place, so the cache can end
					// up empty; observers get the reply either way, or null if none came.
					if (!CollectionUtil.isCollectionEmpty(rsp.list)) {
						batchAddPayBuys(rsp.list);
					}
					notifyObservers(
							ModelMessage.GET_RECHARGE_COST_RECORD_END, rsp);
				}
			}
		}.execute();
	}

	/**
	 * Reads every cached row of the user across all months, returning an empty list, never null,
	 * when there are no rows or an error occurs.
	 */
	public ArrayList<PayBuy> getRechargeOrCostRecordFromLocal() {
		ArrayList<PayBuy> payBuys = new ArrayList<PayBuy>();
		String selectSql = "SELECT * FROM PayBuy WHERE userid = '" + getUserid()
				+ "'";
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(selectSql, null);
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					PayBuy payBuy = new PayBuy();
					payBuy.coin = cursor.getInt(cursor.getColumnIndex("coin"));
					payBuy.coinid = cursor.getString(cursor
							.getColumnIndex("coinid"));
					payBuy.effecttime = cursor.getString(cursor
							.getColumnIndex("effecttime"));
					payBuy.money = cursor.getInt(cursor.getColumnIndex("money"));
					payBuy.name = cursor.getString(cursor.getColumnIndex("name"));
					payBuy.paytype = cursor.getString(cursor
							.getColumnIndex("paytype"));
					payBuys.add(payBuy);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error(getClass(), "getRechargeOrCostRecordFromLocal", e);
		} finally {
			closeCursor(cursor);
		}
		return payBuys;
	}

	private void batchAddPayBuys(ArrayList<PayBuy> payBuys) {
		try {
			// All inserts share one transaction, so an exception is logged and the whole batch is
			// rolled back.
			getDatabase().beginTransaction();
			for (PayBuy pay : payBuys) {
				ContentValues value = new ContentValues();
				value.put("userid", getUserid());
				value.put("coinid", pay.coinid);
				value.put("effecttime", pay.effecttime);
				value.put("name", pay.name);
				value.put("paytype", pay.paytype);
				value.put("coin", pay.coin);
				value.put("money", pay.money);
				getDatabase().insert("PayBuy", null, value);
			}
			getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.error(getClass(), "batchAddPayBuys", e);
		} finally {
			getDatabase().endTransaction();
		}
	}

	private void clearAllPayBuys() {
		String delSql = "DELETE FROM PayBuy WHERE userid = '" + getUserid()
				+ "'";
		try {
			getDatabase().execSQL(delSql);
		} catch (Exception e) {
			LogUtil.error(getClass(), "clearAllPayBuys", e);
		}
	}

	private void deletePayBuysByYearAndMonth(int year, int month) {
		// The month is not padded here: month 3 gives the year followed by "-3", matched anywhere
		// inside effecttime by LIKE.
		String time = new StringBuilder(String.valueOf(year)).append("-")
				.append(month).toString();
		String delSql = "DELETE FROM PayBuy WHERE userid = '" + getUserid()
				+ "' AND effecttime like '%" + time + "%'";
		try {
			getDatabase().execSQL(delSql);
		} catch (Exception e) {
			LogUtil.error(getClass(), "deletePayBuysByYearAndMonth", e);
		}
	}

	public void getLastestRechargeOrCostRecordFromNet() {
		// Uses the current year and month with isNormal true, so the user's whole cache is cleared
		// and replaced by this month's records.
		getInstance().getRechargeOrCostRecordFromNet(
				DateUtil.getYear(System.currentTimeMillis()),
				DateUtil.getMonth(System.currentTimeMillis()), true);
	}
}
