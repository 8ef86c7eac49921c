/*
 * Fetches the list of coin meals from the server, caches it in the coin_meal table under the
 * current user id, and reads it back. A separate request buys one meal by its id. Observers get
 * GET_COINMEAL_END after a fetch and BUY_COINMEAL_END after a purchase.
 */
package com.dorrerix.ldtx.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorrerix.ldtx.component.BaseModel;
import com.dorrerix.ldtx.network.GetCoinMealsRequest;
import com.dorrerix.ldtx.network.PayCoinMealRequest;
import com.dorrerix.ldtx.network.base.BaseReq;
import com.dorrerix.ldtx.network.bean.CoinMeal;
import com.dorrerix.ldtx.network.bean.ReqPayCoinMeal;
import com.dorrerix.ldtx.network.bean.RspGetCoinMeals;
import com.dorrerix.ldtx.network.bean.RspPayCoinMeal;
import com.welrivo.util.CollectionUtil;
import com.welrivo.util.LogUtil;

import java.util.ArrayList;

public class CoinMealModel extends BaseModel {

	private static CoinMealModel sCoinMealModel;

	public static CoinMealModel getInstance() {
		if (sCoinMealModel == null) {
			sCoinMealModel = new CoinMealModel();
		}
		return sCoinMealModel;
	}

	public void getCoinMealFromNet() {
		// isQuering blocks overlapping fetches: a call made before the reply arrives returns
		// without sending, and onResponse clears the flag before anything else.
		if (isQuering) {
			return;
		}
		isQuering = true;
		new GetCoinMealsRequest(new BaseReq(UserModel.getInstance()
				.getUserPhone())) {

			@Override
			protected void onResponse(RspGetCoinMeals rsp) {
				isQuering = false;
				if (rsp != null) {
					isQueried = true;
					// Cached rows are replaced only when the reply carries a non-empty list; an
					// empty list keeps the old rows, yet observers still get the reply.
					if (!CollectionUtil.isCollectionEmpty(rsp.list)) {
						// Clearing before inserting stops repeated fetches from storing the same
						// meals twice for one user.
						clearCoinMeals();
						batchAddCoinMeals(rsp.list);
					}
					notifyObservers(ModelMessage.GET_COINMEAL_END, rsp);
				} else {
					// A failed fetch reaches observers with a null payload.
					notifyObservers(ModelMessage.GET_COINMEAL_END, null);
				}
			}
		}.execute();
	}

	public void buyCoinMeal(String coinid) {
		ReqPayCoinMeal req = new ReqPayCoinMeal();
		req.coinid = coinid;
		req.mdn = UserModel.getInstance().getUserPhone();
		new PayCoinMealRequest(req) {

			@Override
			protected void onResponse(RspPayCoinMeal rsp) {
				notifyObservers(ModelMessage.BUY_COINMEAL_END, rsp);
			}
		}.execute();
	}

	private void batchAddCoinMeals(ArrayList<CoinMeal> coinMeals) {
		// All inserts run in one transaction: on an exception the error is logged,
		// setTransactionSuccessful is skipped, and endTransaction in finally rolls back every
		// insert.
		try {
			getDatabase().beginTransaction();
			for (CoinMeal coinMeal : coinMeals) {
				ContentValues value = new ContentValues();
				value.put("userid", getUserid());
				value.put("coin", coinMeal.coin);
				value.put("coinid", coinMeal.coinid);
				value.put("money", coinMeal.money);
				value.put("name", coinMeal.name);
				getDatabase().insert("coin_meal", null, value);
			}
			getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.error(getClass(), "batchAddCoinMeals", e);
		} finally {
			getDatabase().endTransaction();
		}
	}

	private void clearCoinMeals() {
		try {
			// Only the current user's rows are deleted; any error is logged and swallowed.
			String delSql = " DELETE FROM coin_meal WHERE userid = '"
					+ getUserid() + "'";
			getDatabase().execSQL(delSql);
		} catch (Exception e) {
			LogUtil.error(getClass(), "clearCoinMeals", e);
		}
	}

	/**
	 * Returns an empty list, never null, when the user has no cached rows or the query throws; the
	 * cursor is closed in every case.
	 */
	public ArrayList<CoinMeal> getAllCoinMeals() {
		ArrayList<CoinMeal> coins = new ArrayList<CoinMeal>();
		String selectSql = "SELECT * FROM coin_meal WHERE userid = '"
				+ getUserid() + "'";
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(selectSql, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					CoinMeal coin = new CoinMeal();
					coin.coin = cursor.getInt(cursor
							.getColumnIndex("coin"));
					coin.coinid = cursor.getString(cursor
							.getColumnIndex("coinid"));
					coin.money = cursor.getInt(cursor
							.getColumnIndex("money"));
					coin.name = cursor.getString(cursor
							.getColumnIndex("name"));
					coins.add(coin);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error(getClass(), "getAllCoinMeals", e);
		} finally {
			closeCursor(cursor);
		}
		return coins;
	}
}
