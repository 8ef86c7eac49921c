/*
 * Keeps a per-user local cache of purchased props in the propBuy table. getPropsBuyFromNet fills
 * it: a non-empty server reply replaces the user's rows through resetPropBuys, and observers are
 * then notified. getAllPropBuys reads the rows back and adds catalog fields that it looks up by
 * prop id in PropModel. downLoadProplogo fetches logos on demand, tracks the waiting views in
 * mDownloadMap, and stores each fetched logo by deleting and reinserting that prop's row. Every
 * query and write is limited to the getUserid() value, and database errors are logged rather than
 * thrown.
 */
package com.dorrerix.ldtx.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorrerix.ldtx.component.BaseModel;
import com.dorrerix.ldtx.model.bean.PropDetailedInfo;
import com.dorrerix.ldtx.network.DownloadRequest;
import com.dorrerix.ldtx.network.GetPropsBuyRequest;
import com.dorrerix.ldtx.network.base.BaseReq;
import com.dorrerix.ldtx.network.bean.Prop;
import com.dorrerix.ldtx.network.bean.PropBuy;
import com.dorrerix.ldtx.network.bean.RspGetPropsBuy;
import com.welrivo.util.BitmapUtil;
import com.welrivo.util.CollectionUtil;
import com.welrivo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 用户已购的所有电影道具的数据模块
 * 
 */
public class PropBuyModel extends BaseModel {

	private static PropBuyModel sPropBuyModel;
	/**
	 * Keys are the views still waiting for a logo; a view is skipped while it has a download
	 * pending, and an entry is dropped on a successful download, or when its own download fails.
	 */
	private HashMap<ImageView, PropDetailedInfo> mDownloadMap = new HashMap<ImageView, PropDetailedInfo>();

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call, so all callers share one mDownloadMap and one query flag.
	 */
	public static PropBuyModel getInstance() {

		if (sPropBuyModel == null) {
			sPropBuyModel = new PropBuyModel();
		}
		return sPropBuyModel;
	}

	/** 从网络查询用户所有已经购买的道具 */
	public void getPropBuysFromNet() {
		// The flag is cleared only in onResponse, so a call made while a request is out returns at
		// once, and its caller learns the outcome from that request's GET_PROPS_BUY_END notice.
		if (isQuering) {// 如果正在查询中,则不重复查询
			return;
		} else {
			isQuering = true;
		}

		new GetPropsBuyRequest(new BaseReq(UserModel.getInstance()
				.getUserPhone())) {
			@Override
			protected void onResponse(RspGetPropsBuy replyPacket) {
				isQuering = false;

				if (replyPacket != null) {
					isQueried = true;

					// 重置本地所有已购买的道具
					if (!CollectionUtil.isCollectionEmpty(replyPacket.list)) {
						// An empty or missing list skips the reset and leaves the cached rows as
						// they are; a non-empty list replaces them all.
						resetPropBuys(replyPacket.list);
					}

					// Observers get GET_PROPS_BUY_END with the reply, or with null when the request
					// returned nothing.
					notifyObservers(ModelMessage.GET_PROPS_BUY_END,
							replyPacket);
				} else {
					notifyObservers(ModelMessage.GET_PROPS_BUY_END, null);
				}
			}

		}.execute();

	}

	/** 批量导入本地DB道具 */
	private void batchAddPropBuys(ArrayList<PropBuy> list) {

		try {

			// All inserts share one transaction: if any insert throws, endTransaction runs without
			// setTransactionSuccessful and none of the rows are kept.
			getDatabase().beginTransaction();

			for (PropBuy prop : list) {

				ContentValues values = new ContentValues();
				values.put("userid", getUserid());
				values.put("propdeadline", prop.propdeadline);
				values.put("propid", prop.propid);
				values.put("propmoney", prop.propmoney);
				values.put("propname", prop.propname);
				values.put("propphoto", prop.propphoto);
				values.put("propretimes", prop.propretimes);
				values.put("proptype", prop.proptype);

				getDatabase().insert("propBuy", null, values);
			}
			getDatabase().setTransactionSuccessful();

		} catch (Exception e) {
			LogUtil.error(getClass(), "batchAddPropBuys", e);

		} finally {
			getDatabase().endTransaction();
		}

	}

	/** 用网络返回的道具列表来重置本地的不一样的道具列表 */
	private void resetPropBuys(ArrayList<PropBuy> list) {
		// The old rows are read before clearPropBuys deletes them, because their stored logos are
		// reused below when a prop's photo URL has not changed.
		ArrayList<PropDetailedInfo> oldList = getAllPropBuys();
		HashMap<String, PropDetailedInfo> oldMap = new HashMap<String, PropDetailedInfo>();
		if (oldList != null && oldList.size() > 0) {
			for (PropDetailedInfo prop : oldList) {
				oldMap.put(prop.propid, prop);
			}
		}

		// The delete commits on its own, outside the insert transaction below, so a failed batch
		// leaves the user with no rows until the next successful fetch.
		clearPropBuys();

		if (list != null && list.size() > 0) {
			// 批量装入DB

			try {

				getDatabase().beginTransaction();

				for (PropBuy prop : list) {

					ContentValues values = new ContentValues();
					values.put("userid", getUserid());
					values.put("propdeadline", prop.propdeadline);
					values.put("propid", prop.propid);
					values.put("propmoney", prop.propmoney);
					values.put("propname", prop.propname);
					values.put("propphoto", prop.propphoto);
					values.put("propretimes", prop.propretimes);
					values.put("proptype", prop.proptype);

					// Example: an old row for "p1" with photo URL A and a stored logo, plus a new
					// entry for "p1" that also has URL A, keeps the logo; with URL B the logo
					// column is left unset.
					PropDetailedInfo oldProp = oldMap.get(prop.propid);

					// 图片地址未变时沿用本地已下载的LOGO
					if (oldProp != null && oldProp.propphoto != null
							&& oldProp.propphoto.equals(prop.propphoto)
							&& oldProp.propLogo != null
							&& oldProp.propLogo.length > 0) {
						values.put("proplogo", oldProp.propLogo);

					}

					getDatabase().insert("propBuy", null, values);
				}
				getDatabase().setTransactionSuccessful();

			} catch (Exception e) {
				LogUtil.error(getClass(), "resetPropBuys", e);

			} finally {
				getDatabase().endTransaction();
			}
		}
	}

	/** 清空本地所有已购买的道具 */
	private void clearPropBuys() {

		try {
			String delSql = " DELETE FROM propBuy " + " WHERE userid = ?";

			getDatabase().execSQL(delSql, new Object[] { getUserid() });
		} catch (Exception e) {
			LogUtil.error(getClass(), "clearPropBuys", e);
		}
	}

	/** 取得用户所有已购买的道具 */
	public ArrayList<PropDetailedInfo> getAllPropBuys() {
		// The list starts empty and is returned even when the query finds nothing or throws, so
		// callers never get null; after a failure they get the rows read so far.
		ArrayList<PropDetailedInfo> list = new ArrayList<PropDetailedInfo>();

		String selectSql = "SELECT * FROM propBuy" + " WHERE userid = ?";

		Cursor cursor = null;

		try {

			cursor = getDatabase().rawQuery(selectSql,
					new String[] { getUserid() });

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {

					PropDetailedInfo propInfo = new PropDetailedInfo();

					propInfo.propdeadline = cursor.getString(cursor
							.getColumnIndex("propdeadline"));
					propInfo.propid = cursor.getString(cursor
							.getColumnIndex("propid"));

					propInfo.propLogo = cursor.getBlob(cursor
							.getColumnIndex("proplogo"));

					propInfo.propmoney = cursor.getString(cursor
							.getColumnIndex("propmoney"));
					propInfo.propname = cursor.getString(cursor
							.getColumnIndex("propname"));
					propInfo.propphoto = cursor.getString(cursor
							.getColumnIndex("propphoto"));
					propInfo.propretimes = cursor.getInt(cursor
							.getColumnIndex("propretimes"));
					propInfo.proptype = cursor.getInt(cursor
							.getColumnIndex("proptype"));

					// Every row in this table is a purchase, so the flag is set without any
					// lookup.
					propInfo.isAlreadyBuy = true;

					// Fields that this model's inserts do not write are copied from PropModel's
					// catalog row; if that row is missing, they keep their defaults.
					Prop prop = PropModel.getInstance().getPropByPropid(
							propInfo.propid);
					if (prop != null) {
						propInfo.offmoney = prop.offmoney;
						propInfo.promotion = prop.promotion;
						propInfo.propday = prop.propday;
						propInfo.propmenu = prop.propmenu;
						propInfo.proptimes = prop.proptimes;
						propInfo.recom = prop.recom;
					}

					list.add(propInfo);

					cursor.moveToNext();
				}

			}
		} catch (Exception e) {
			LogUtil.error(getClass(), "getAllPropBuys", e);
		} finally {
			closeCursor(cursor);
		}

		return list;
	}

	/** 下载道具LOGO */
	public void downLoadProplogo(final ImageView propLogoImg, final PropDetailedInfo info) {

		// A view with a download already pending is skipped, so repeated calls for the same view
		// start only one request until its entry is removed.
		if (!mDownloadMap.containsKey(propLogoImg)) {
			mDownloadMap.put(propLogoImg, info);
			new DownloadRequest(info.propphoto, null) {

				@Override
				protected void onResponse(boolean result, byte[] bits) {
					if (result == true) {

						// 找到第一个等待该图片的ImageView并刷新
						Iterator<ImageView> iterator = mDownloadMap.keySet()
								.iterator();

						while (iterator.hasNext()) {
							ImageView imageView = iterator.next();
							PropDetailedInfo propInMap = mDownloadMap
									.get(imageView);

							// Matching is by photo URL, so the first view found with the same URL
							// gets the image; HashMap order decides which view that is, and it may
							// not be propLogoImg.
							if (propInMap.propphoto
									.equals(info.propphoto)) {

								propInMap.propLogo = bits;
								// The row is replaced rather than updated: every row for this id
								// and user is deleted, then addPropBuy inserts one row that
								// carries the new logo bytes.
								delPropBuyByPropid(propInMap.propid);
								addPropBuy(propInMap);
								imageView.setImageBitmap(BitmapUtil.getRoundBitmap(BitmapFactory.decodeByteArray(bits, 0, bits.length),20));

								mDownloadMap.remove(imageView);
								// Stopping here is required, since calling next() on this keySet
								// iterator after a direct map removal would throw
								// ConcurrentModificationException.
								break;
							}
						}

					} else {
						// On failure only this call's own view is released, so a later call for
						// that view can request the logo again.
						mDownloadMap.remove(propLogoImg);
					}
				}
			}.execute();
		}
	}

	/** 添加道具 */
	private void addPropBuy(PropDetailedInfo prop) {

		if (prop != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("userid", getUserid());
				values.put("propid", prop.propid);
				values.put("propmoney", prop.propmoney);
				values.put("propname", prop.propname);
				values.put("propphoto", prop.propphoto);
				values.put("proptype", prop.proptype);
				values.put("proplogo", prop.propLogo);
				values.put("propdeadline", prop.propdeadline);
				values.put("propretimes", prop.propretimes);

				getDatabase().insert("propBuy", null, values);
			} catch (Exception e) {
				LogUtil.error(getClass(), "addPropBuy", e);
			}
		}
	}

	public boolean isPropAlreadyBuy(String propid) {

		boolean isAlreadyBuy = false;

		String selectSql = "SELECT * FROM propBuy" + " WHERE userid = ? AND propid= ?";

		Cursor cursor = null;

		try {
			// Any row for this user and id counts, so duplicate rows still give true; a query
			// error is logged and yields false.
			cursor = getDatabase().rawQuery(selectSql,
					new String[] { getUserid(), propid });
			if (cursor != null && cursor.getCount() > 0) {
				isAlreadyBuy = true;
			}
		} catch (Exception e) {
			LogUtil.error(getClass(), "isPropAlreadyBuy", e);
		} finally {
			closeCursor(cursor);
		}
		return isAlreadyBuy;
	}

	/** 用户购买好道具(返回OK时),如果本地没有该道具，则需要添加上 */
	public void addPropAfterBuyOk(PropDetailedInfo prop) {

		// Records without an id are ignored, and the existence check keeps a repeated call for the
		// same id from adding a second row.
		if (prop != null && !TextUtils.isEmpty(prop.propid)) {

			// 如果还没添加过
			if (!isPropAlreadyBuy(prop.propid)) {
				addPropBuy(prop);
			}
		}
	}

	/** 删除指定道具id的道具 */
	private void delPropBuyByPropid(String propid) {

		try {
			String sql = "DELETE FROM propBuy WHERE propid = ?"
					+ " AND userid = ?";
			getDatabase().execSQL(sql, new Object[] { propid, getUserid() });
		} catch (Exception e) {
			LogUtil.error(getClass(), "delPropBuyByPropid", e);
		}
	}
}
