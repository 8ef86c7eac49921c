/*
 * Keeps a per-user local cache of the purchasable prop catalog in the prop table. getPropsFromNet
 * replaces the user's rows with a non-empty server list and notifies observers. getAllProps and
 * getPropByPropid read rows back; when a row's own isAlreadyBuy flag is not 1, they ask
 * PropBuyModel whether the prop was bought. buyProp sends a purchase, and on success it sets the
 * local flag and asks the session, purchase, profile and record models to refresh.
 * downLoadProplogo fetches logos on demand and saves each one by replacing the prop's row.
 */
package com.dorrerix.ldtx.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dorrerix.ldtx.component.BaseModel;
import com.dorrerix.ldtx.model.bean.PropDetailedInfo;
import com.dorrerix.ldtx.network.DownloadRequest;
import com.dorrerix.ldtx.network.GetPropsRequest;
import com.dorrerix.ldtx.network.PayPropRequest;
import com.dorrerix.ldtx.network.bean.Prop;
import com.dorrerix.ldtx.network.bean.ReqGetProps;
import com.dorrerix.ldtx.network.bean.ReqPayProp;
import com.dorrerix.ldtx.network.bean.RspGetProps;
import com.dorrerix.ldtx.network.bean.RspPayProp;
import com.welrivo.util.BitmapUtil;
import com.welrivo.util.CollectionUtil;
import com.welrivo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 可购买的所有电影道具的数据模块
 * 
 */
public class PropModel extends BaseModel {

	private static PropModel sPropModel;
	/**
	 * Keys are the views still waiting for a logo; an entry is dropped on a successful download
	 * that matches its photo URL, or when its own download fails.
	 */
	private HashMap<ImageView, PropDetailedInfo> mDownloadMap = new HashMap<ImageView, PropDetailedInfo>();

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards, so
	 * mDownloadMap and the query flag are shared by all callers.
	 */
	public static PropModel getInstance() {

		if (sPropModel == null) {
			sPropModel = new PropModel();
		}
		return sPropModel;
	}

	/** 从网络查询可以购买道具 */
	public void getPropsFromNet() {
		// isQuering is reset only inside onResponse, so calls made while a request is out return
		// at once and rely on its GET_PROPS_END notice.
		if (isQuering) {// 如果正在查询中,则不重复查询
			return;
		} else {
			isQuering = true;
		}

		ReqGetProps req =  new ReqGetProps();
		req.mdn = UserModel.getInstance().getUserPhone();
		new GetPropsRequest(req) {
			@Override
			protected void onResponse(RspGetProps replyPacket) {
				isQuering = false;

				if (replyPacket != null) {
					isQueried = true;

					// 重置本地所有可购买的道具
					if (!CollectionUtil.isCollectionEmpty(replyPacket.list)) {
						// A missing or empty list skips both the delete and the insert, so the
						// previous catalog stays cached; clearProps commits on its own before the
						// batch begins.
						clearProps();
						batchAddProps(replyPacket.list);
					}

					// Observers get GET_PROPS_END with the reply, or with null when the request
					// returned nothing.
					notifyObservers(ModelMessage.GET_PROPS_END,
							replyPacket);
				} else {
					notifyObservers(ModelMessage.GET_PROPS_END, null);
				}
			}

		}.execute();

	}

	/** 批量导入本地DB道具 */
	private void batchAddProps(ArrayList<Prop> list) {

		try {

			// Every insert runs in one transaction, so if any insert throws, endTransaction runs
			// without success being marked and none of the new rows are kept.
			getDatabase().beginTransaction();
			
			for (Prop prop : list) {

				// proplogo and isAlreadyBuy are not written here, so a refresh drops stored logos
				// and local buy flags; reads then fall back to PropBuyModel for the flag.
				ContentValues values = new ContentValues();
				values.put("userid", getUserid());
				values.put("propid", prop.propid);
				values.put("promotion", prop.promotion);
				values.put("propday", prop.propday);
				values.put("propmoney", prop.propmoney);
				values.put("propname", prop.propname);
				values.put("propphoto", prop.propphoto);
				values.put("proptimes", prop.proptimes);
				values.put("proptype", prop.proptype);
				values.put("offmoney", prop.offmoney);
				values.put("recom", prop.recom);
				values.put("propmenu", prop.propmenu);

				getDatabase().insert("prop", null, values);
			}
			getDatabase().setTransactionSuccessful();

		} catch (Exception e) {
			LogUtil.error(getClass(), "batchAddProps", e);

		} finally {
			getDatabase().endTransaction();
		}

	}

	/** 清空所有道具 */
	private void clearProps() {

		try {
			String delSql = " DELETE FROM prop " + " WHERE userid = ?";

			// Only the current user's rows are removed.
			getDatabase().execSQL(delSql, new Object[] { getUserid() });
		} catch (Exception e) {
			LogUtil.error(getClass(), "clearProps", e);
		}
	}

	/** 下载道具LOGO */
	public void downLoadProplogo(final ImageView propLogoImg, final PropDetailedInfo info) {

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

							// Matching is by photo URL, so the first waiting view in HashMap order
							// with the same URL gets the image, which may be a view other than
							// propLogoImg.
							if (propInMap.propphoto
									.equals(info.propphoto)) {

								propInMap.propLogo = bits;
								// Delete-then-insert rewrites the whole row from the in-memory
								// record, so its catalog fields and buy flag are stored again
								// alongside the new logo.
								delPropByPropid(propInMap.propid);
								addProp(propInMap);
								imageView.setImageBitmap(BitmapUtil.getRoundBitmap(BitmapFactory.decodeByteArray(bits, 0, bits.length),20));
								mDownloadMap.remove(imageView);
								// Leaving the loop right after the remove is required, because
								// another next() on this keySet iterator would throw
								// ConcurrentModificationException.
								break;
							}
						}

					} else {
						// A failed download releases only this call's own view, so that view can
						// be requested again.
						mDownloadMap.remove(propLogoImg);
					}
				}
			}.execute();
		}
	}

	/** 添加道具 */
	private void addProp(PropDetailedInfo prop) {

		if (prop != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("userid", getUserid());
				values.put("propid", prop.propid);
				values.put("promotion", prop.promotion);
				values.put("propday", prop.propday);
				values.put("propmoney", prop.propmoney);
				values.put("propname", prop.propname);
				values.put("propphoto", prop.propphoto);
				values.put("proptimes", prop.proptimes);
				values.put("proptype", prop.proptype);
				values.put("offmoney", prop.offmoney);
				values.put("recom", prop.recom);
				values.put("propmenu", prop.propmenu);
				values.put("proplogo", prop.propLogo);
				// Stored as 1 or 0 because getAllProps and getPropByPropid treat only 1 as bought.
				values.put("isAlreadyBuy", prop.isAlreadyBuy ? 1 : 0);

				getDatabase().insert("prop", null, values);
			} catch (Exception e) {
				LogUtil.error(getClass(), "addProp", e);
			}
		}
	}

	/** 删除指定道具id的道具 */
	private void delPropByPropid(String propid) {
		
		try {
			String sql = "DELETE FROM prop WHERE propid = ?"
					+ " AND userid = ?";
			getDatabase().execSQL(sql, new Object[] { propid, getUserid() });
		} catch (Exception e) {
			LogUtil.error(getClass(), "delPropByPropid", e);
		}
	}

	/** 取得用户所有的可购买的道具 */
	public ArrayList<PropDetailedInfo> getAllProps() {
		// Starts empty and is returned whether the query finds nothing or fails, so callers never
		// get null, only the rows read before any error.
		ArrayList<PropDetailedInfo> list = new ArrayList<PropDetailedInfo>();

		String selectSql = "SELECT * FROM prop" + " WHERE userid = ?";

		Cursor cursor = null;

		try {

			cursor = getDatabase().rawQuery(selectSql,
					new String[] { getUserid() });

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				while (!cursor.isAfterLast()) {

					PropDetailedInfo prop = new PropDetailedInfo();

					prop.offmoney = cursor.getString(cursor
							.getColumnIndex("offmoney"));
					prop.promotion = cursor.getInt(cursor
							.getColumnIndex("promotion"));
					prop.propday = cursor.getInt(cursor
							.getColumnIndex("propday"));
					prop.propid = cursor.getString(cursor
							.getColumnIndex("propid"));
					prop.propmoney = cursor.getString(cursor
							.getColumnIndex("propmoney"));
					prop.propname = cursor.getString(cursor
							.getColumnIndex("propname"));
					prop.propphoto = cursor.getString(cursor
							.getColumnIndex("propphoto"));
					prop.proptimes = cursor.getInt(cursor
							.getColumnIndex("proptimes"));
					prop.proptype = cursor.getInt(cursor
							.getColumnIndex("proptype"));
					prop.recom = cursor.getInt(cursor.getColumnIndex("recom"));
					prop.propmenu = cursor.getString(cursor
							.getColumnIndex("propmenu"));
					
					prop.propLogo = cursor.getBlob(cursor
							.getColumnIndex("proplogo"));
					// Only a stored 1 counts here; any other value triggers the PropBuyModel
					// lookup, which costs one extra query per row.
					prop.isAlreadyBuy = cursor.getInt(cursor
							.getColumnIndex("isAlreadyBuy")) == 1;
					
					if (!prop.isAlreadyBuy) {
						prop.isAlreadyBuy = PropBuyModel.getInstance().isPropAlreadyBuy(prop.propid);
					}

					list.add(prop);

					cursor.moveToNext();
				}

			}
		} catch (Exception e) {
			LogUtil.error(getClass(), "getAllProps", e);
		} finally {
			closeCursor(cursor);
		}

		return list;
	}

	/** 通过propid取得特定的道具 */
	public PropDetailedInfo getPropByPropid(String propid) {

		String selectSql = "SELECT * FROM prop"
				+ " WHERE propid =? AND userid  =?";

		// The query runs before the try, so an exception it throws reaches the caller instead of
		// being logged.
		Cursor cursor = getDatabase().rawQuery(selectSql,
				new String[] { propid, getUserid() });

		PropDetailedInfo prop = null;
		try {

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				// Each matching row overwrites prop, so with several rows for one id the last one
				// read is returned; with none, null is returned.
				while (!cursor.isAfterLast()) {

					prop = new PropDetailedInfo();

					prop.offmoney = cursor.getString(cursor
							.getColumnIndex("offmoney"));
					prop.promotion = cursor.getInt(cursor
							.getColumnIndex("promotion"));
					prop.propday = cursor.getInt(cursor
							.getColumnIndex("propday"));
					prop.propid = cursor.getString(cursor
							.getColumnIndex("propid"));
					prop.propmoney = cursor.getString(cursor
							.getColumnIndex("propmoney"));
					prop.propname = cursor.getString(cursor
							.getColumnIndex("propname"));
					prop.propphoto = cursor.getString(cursor
							.getColumnIndex("propphoto"));
					prop.proptimes = cursor.getInt(cursor
							.getColumnIndex("proptimes"));
					prop.proptype = cursor.getInt(cursor
							.getColumnIndex("proptype"));
					prop.recom = cursor.getInt(cursor.getColumnIndex("recom"));
					prop.propmenu = cursor.getString(cursor
							.getColumnIndex("propmenu"));
					
					prop.propLogo = cursor.getBlob(cursor
							.getColumnIndex("proplogo"));
					prop.isAlreadyBuy = cursor.getInt(cursor
							.getColumnIndex("isAlreadyBuy")) == 1;
					
					if (!prop.isAlreadyBuy) {
						prop.isAlreadyBuy = PropBuyModel.getInstance().isPropAlreadyBuy(prop.propid);
					}

					cursor.moveToNext();
				}

			}
		} catch (Exception e) {
			LogUtil.error(getClass(), "getPropByPropid", e);
		} finally {
			closeCursor(cursor);
		}
		return prop;
	}

	/** 购买指定道具 */
	public void buyProp(final String propid) {
		
		ReqPayProp pay = new ReqPayProp();
		pay.propid = propid;
		pay.mdn = UserModel.getInstance().getUserPhone();
		
		new PayPropRequest(pay) {
			@Override
			protected void onResponse(RspPayProp replyPacket) {
				
				// Only a reply that isNetQuerySuccess accepts changes local state; the local flag
				// is set before the purchase list is refetched, so getAllProps reports the prop as
				// bought before that refetch returns.
				if (isNetQuerySuccess(replyPacket)) {
					
					//更改session里面的道具购买状态
					SessionModel.getInstance().updatePropinfoBuyStat(propid);
					
					//更改道具的购买状态
					updatePropBuyState(propid,true);
					
					//从网络重新获取下用户所有已购买道具列表
					PropBuyModel.getInstance().getPropBuysFromNet();
					
					//从网络获取个人信息
					GetInfoModel.getInstance().getInfoFromNet();
					
					//从网络查询最新的充值和消费列表
					PayBuyModel.getInstance().getLastestRechargeOrCostRecordFromNet();
				}

				// Observers get BUY_PROPS_END on success and failure alike, with the reply as
				// received.
				notifyObservers(ModelMessage.BUY_PROPS_END, replyPacket);
			}
		}.execute();
	}
	
	/** 更新本地购买状态 */
	private void updatePropBuyState(String propid,boolean isAlreadyBuy){
		try {
			// Example: isAlreadyBuy true builds SET isAlreadyBuy = '1', which getInt in
			// getAllProps reads back as 1.
			String sql = "UPDATE prop SET isAlreadyBuy = '" + (isAlreadyBuy ? 1: 0) 
					+ "' WHERE propid = ?"
					+ " AND userid = ?";
			// Bind order matters: propid fills the first placeholder and the user id the second.
			getDatabase().execSQL(sql, new Object[] { propid, getUserid() });
		} catch (Exception e) {
			LogUtil.error(getClass(), "updatePropBuyState", e);
		}
	}
}
