/*
 * Keeps a per-user cache of rings in the local Ring table, fills it from the server and reads it
 * back for display, reporting results to observers through notifyObservers messages.
 * getRingsByMenuidFromNet stores each fetched page under its page number, and getLocalSceneRings
 * reads a page back, putting session-added rings first and shared ALL rows before the menu's own
 * rows. addRing records the name of each ring the server accepted in mAddRingNameList so that
 * later reads can put it first. delRing deletes the local row after any reply. downLoadRingPhoto
 * fetches a ring's photo, saves it into the row's logo blob and shows it as a view background,
 * with mDownloadMap tracking views still waiting.
 */
package com.dorrerix.ldtx.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.component.BaseModel;
import com.dorrerix.ldtx.model.bean.RingInfo;
import com.dorrerix.ldtx.network.AddRingRequest;
import com.dorrerix.ldtx.network.DelRingRequest;
import com.dorrerix.ldtx.network.DownloadRequest;
import com.dorrerix.ldtx.network.GetRingsRequest;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.dorrerix.ldtx.network.bean.AudioType;
import com.dorrerix.ldtx.network.bean.Menuid;
import com.dorrerix.ldtx.network.bean.ReqAddRing;
import com.dorrerix.ldtx.network.bean.ReqDelRing;
import com.dorrerix.ldtx.network.bean.ReqGetRings;
import com.dorrerix.ldtx.network.bean.Ring;
import com.dorrerix.ldtx.network.bean.RspAddRing;
import com.dorrerix.ldtx.network.bean.RspGetRings;
import com.welrivo.network.http.FormFile;
import com.welrivo.util.BitmapUtil;
import com.welrivo.util.CollectionUtil;
import com.welrivo.util.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class RingModel extends BaseModel {

	/**
	 * Views with a photo download in flight, each mapped to the ring whose photo it will show; an
	 * entry leaves on a matching success or on its own failure.
	 */
	private HashMap<View, RingInfo> mDownloadMap = new HashMap<View, RingInfo>();
	
	/**
	 * Names passed to addRing whose request got a reply, in call order; held only in memory, so it
	 * lasts as long as this instance.
	 */
	private ArrayList<String> mAddRingNameList = new ArrayList<String>();

	private static RingModel sIntance;

	/**
	 * Lazily creates the one shared instance on first call and returns it on every later call.
	 */
	public static RingModel getInstance() {
		if (sIntance == null) {
			sIntance = new RingModel();
		}
		return sIntance;
	}

	/**
	 * 我的铃声
	 */
	public void getRingsByMenuidFromNet(final int menuid, final int pageid) {

		ReqGetRings req = new ReqGetRings();
		// The user's phone from UserModel identifies the account on the server.
		req.mdn = UserModel.getInstance().getUserPhone();
		req.promotion = -1;
		req.purchase = -1;
		req.menuid = menuid;
		req.pageid = pageid;
		new GetRingsRequest(req) {
			@Override
			protected void onResponse(RspGetRings replyPacket) {
				if (replyPacket != null) {

					if (!CollectionUtil.isCollectionEmpty(replyPacket.list)) {
						// A first page replaces the cached rows for this menu. If any returned
						// ring has menuid ALL, the shared ALL rows are cleared as well, so
						// stale shared rings do not stay behind.
						if (pageid <= 1) {
							clearRingsByMenuid(menuid);
							boolean hasAllMenuRing = false;
							for (Ring ring : replyPacket.list) {
								if(ring.menuid == Menuid.ALL){
									hasAllMenuRing = true;
									break;
								}
							}
							if(hasAllMenuRing){
								clearRingsByMenuid(Menuid.ALL);
							}
						}
						// Rows are stored under the pageid passed in, which is how
						// getRingsByMenuidAndPageid finds them later; pages after the first are
						// inserted without clearing anything.
						batchAddRings(replyPacket.list, pageid);
					}
					// QUERY_RING_END carries the raw response. A null response means the request failed.
					notifyObservers(ModelMessage.QUERY_RING_END, replyPacket);
				} else {
					notifyObservers(ModelMessage.QUERY_RING_END, null);
				}
			}

		}.execute();
	}
	
	/**
	 * Pages above 1 are read one lower, so a call with pageid 3 returns rows stored under page 2,
	 * and both 1 and 2 read page 1.
	 */
	public ArrayList<RingInfo> getLocalSceneRings(int menuid, int pageid){
		
		if(pageid > 1){
			pageid --;
		}
		
		ArrayList<RingInfo> ringList = new ArrayList<RingInfo>();
		
		ArrayList<RingInfo> contactRingList = getRingsByMenuidAndPageid(menuid, pageid);
		
		// On the first page, rings whose name was added through addRing in this session are pulled
		// out of the contact list and put first. The name list is walked from the newest entry
		// back to the oldest.
		if(pageid == 1){
			ArrayList<RingInfo> sceneRingList = new ArrayList<RingInfo>();
			int size = mAddRingNameList.size();
			// Example: with names ["a", "b"], rings named "b" land before rings named "a", so the
			// newest add shows first.
			for(int i = size -1; i >= 0; i--){
				String name = mAddRingNameList.get(i);
				for(RingInfo ringInfo : contactRingList){
					if(ringInfo.dialectname.equals(name)){
						sceneRingList.add(ringInfo);
					}
				}
			}
			if(!sceneRingList.isEmpty()){
				// The pulled rings are removed from the contact list so they are not shown twice.
				contactRingList.removeAll(sceneRingList);
				ringList.addAll(sceneRingList);
			}
		}

		// Rows with menuid ALL are shared by all menus and are always placed before the rows for the
		// requested menu.
		ArrayList<RingInfo> allSceneRingList = getRingsByMenuidAndPageid(Menuid.ALL, pageid);

		ringList.addAll(allSceneRingList);
		ringList.addAll(contactRingList);
		return ringList;

	}
	
	/**
	 * Reads one stored page for one menu and the current user. It never returns null: on an
	 * exception it logs and returns whatever rows were read before it.
	 */
	private ArrayList<RingInfo> getRingsByMenuidAndPageid(int menuid, int pageid){
		ArrayList<RingInfo> ringList = new ArrayList<RingInfo>();
		String sql = "SELECT * FROM Ring WHERE menuid = ? AND userid = ? AND page_id =?";
		Cursor cursor = null;
		try {
			// Every argument is bound as a string, menuid and pageid included.
			cursor = getDatabase().rawQuery(
					sql,
					new String[] { String.valueOf(menuid),
							getUserid(), String.valueOf(pageid) });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					RingInfo ring = new RingInfo();
					ring.audiofile = cursor.getString(cursor
							.getColumnIndex("audiofile"));
					ring.dialectid = cursor.getString(cursor
							.getColumnIndex("dialectid"));
					ring.dialectname = cursor.getString(cursor
							.getColumnIndex("dialectname"));
					ring.duration = cursor.getString(cursor
							.getColumnIndex("duration"));
					ring.isdefault = cursor.getInt(cursor
							.getColumnIndex("isdefault"));
					ring.isnew = cursor.getInt(cursor
							.getColumnIndex("isnew"));
					ring.logo = cursor.getBlob(cursor
							.getColumnIndex("logo"));
					ring.menu = cursor.getString(cursor
							.getColumnIndex("menu"));
					ring.menuid = cursor.getInt(cursor
							.getColumnIndex("menuid"));
					ring.photofile = cursor.getString(cursor
							.getColumnIndex("photofile"));
					ring.promotion = cursor.getInt(cursor
							.getColumnIndex("promotion"));
					ring.propid = cursor.getString(cursor
							.getColumnIndex("propid"));
					ring.purchase = cursor.getInt(cursor
							.getColumnIndex("purchase"));
					ring.pageid = cursor.getInt(cursor
							.getColumnIndex("page_id"));

					// A DEFAULT (public) ring goes to the front of the list, so default rings
					// come first, in reverse cursor order.
					if(ring.isdefault == AudioType.DEFAULT){
						// Example: cursor rows A (default), B, C (default) give the list [C, A,
						// B].
						ringList.add(0, ring);
					}else{
						ringList.add(ring);
					}
					cursor.moveToNext();

				}
			}
		} catch (Exception e) {
			LogUtil.error(getClass(), "getRingsByMenuidFromLocal", e);
		} finally {
			// The cursor is closed in finally, so it is released even when reading a column
			// throws.
			closeCursor(cursor);
		}
		return ringList;		
	}

	/**
	 * 添加铃声
	 */
	public void addRing(final int menuid, String duration, final String audioName,
			File file) {

		ReqAddRing req = new ReqAddRing();
		req.mdn = UserModel.getInstance().getUserPhone();
		req.menuid = menuid;
		req.audioname = audioName;
		req.duration = duration;
		// The audio is sent as the form field "audiofile" with type audio/wav. The photo is always
		// the bundled pic_activate_bg image, compressed to PNG and sent as "thum.png".
		req.audiofile = new FormFile("audiofile", file.getAbsolutePath(),
				"audio/wav");
		InputStream fis = BitmapUtil
				.bitmap2InputStream(BitmapFactory.decodeResource(getContext()
						.getResources(), R.drawable.pic_activate_bg),
						Bitmap.CompressFormat.PNG);
		req.photofile = new FormFile("photofile", "thum.png", fis, "image/png");

		new AddRingRequest(req) {
			@Override
			protected void onResponse(RspAddRing replyPacket) {
				if (replyPacket != null) {
					// Recorded only on a non-null reply, so failed uploads never move a ring to
					// the front in getLocalSceneRings.
					mAddRingNameList.add(audioName);
					// Observers receive the menuid on success and null on failure.
					notifyObservers(ModelMessage.ADD_RING_OK, menuid);
				} else {
					notifyObservers(ModelMessage.ADD_RING_FAIL, null);
				}
			}
		}.execute();
	}

	/**
	 * 删除铃声
	 */
	public void delRing(final int menuid, final String dialectid) {
		ReqDelRing req = new ReqDelRing();
		req.mdn = UserModel.getInstance().getUserPhone();
		req.dialectid = dialectid;
		req.menuid = menuid;
		new DelRingRequest(req) {
			@Override
			protected void onResponse(BaseRsp replyPacket) {
				// The local row is deleted on every reply, null included, and the raw reply goes
				// to observers.
				delRingFromDb(menuid, dialectid);
				notifyObservers(ModelMessage.DEL_RING_END, replyPacket);
			}
		}.execute();
	}

	/**
	 * 批量添加铃声
	 */
	private void batchAddRings(ArrayList<Ring> rings, int pageid) {
		// All inserts share one transaction: an exception skips setTransactionSuccessful, so
		// endTransaction rolls back the whole batch. The logo column is not written here;
		// downLoadRingPhoto fills it later.
		try {
			getDatabase().beginTransaction();
			for (Ring ring : rings) {
				ContentValues values = new ContentValues();
				values.put("userid", getUserid());
				values.put("menuid", ring.menuid);
				values.put("dialectid", ring.dialectid);
				values.put("dialectname", ring.dialectname);
				values.put("audiofile", ring.audiofile);
				values.put("duration", ring.duration);
				values.put("isdefault", ring.isdefault);
				values.put("isnew", ring.isnew);
				values.put("menu", ring.menu);
				values.put("photofile", ring.photofile);
				values.put("promotion", ring.promotion);
				values.put("propid", ring.propid);
				values.put("purchase", ring.purchase);
				values.put("page_id", pageid);
				getDatabase().insert("Ring", null, values);
			}
			getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.error(getClass(), "batchAddRings", e);
		} finally {
			getDatabase().endTransaction();
		}
	}

	/**
	 * 添加铃声
	 */
	private void addRingToDb(RingInfo ring) {
		try {
			ContentValues values = new ContentValues();
			values.put("userid", getUserid());
			values.put("audiofile", ring.audiofile);
			values.put("dialectid", ring.dialectid);
			values.put("dialectname", ring.dialectname);
			values.put("duration", ring.duration);
			values.put("isdefault", ring.isdefault);
			values.put("isnew", ring.isnew);
			values.put("menu", ring.menu);
			values.put("menuid", ring.menuid);
			values.put("photofile", ring.photofile);
			values.put("promotion", ring.promotion);
			values.put("propid", ring.propid);
			values.put("purchase", ring.purchase);
			values.put("logo", ring.logo);
			values.put("page_id", ring.pageid);
			getDatabase().insert("Ring", null, values);
		} catch (Exception e) {
			LogUtil.error(getClass(), "addRing", e);
		}
	}

	/**
	 * 删除铃声
	 */
	private void delRingFromDb(int menuid, String dialectid) {
		// Removes every row for this menu, user and dialectid, on every page.
		String sql = "delete from Ring " + "where menuid = ? and userid = ? and dialectid = ?";
		try {
			getDatabase().execSQL(sql, new Object[] { String.valueOf(menuid),
					getUserid(), dialectid });
		} catch (Exception e) {
			LogUtil.error(getClass(), "delRingFromDb", e);
		}
	}

	private void clearRingsByMenuid(int menuid) {
		// Removes every page of the menu for the current user, so a fresh first page starts from
		// an empty menu.
		String sql = "delete from Ring " + "where menuid = ? and userid = ?";
		try {
			getDatabase().execSQL(sql, new Object[] { String.valueOf(menuid),
					getUserid() });
		} catch (Exception e) {
			LogUtil.error(getClass(), "clearRingsByMenuid", e);
		}
	}

	/**
	 * 渐渐载铃声logo
	 */
	public void downLoadRingPhoto(final View ringPhotoImg,
			final RingInfo ringInfo) {

		// A view that is already waiting on a download is skipped. A failed download drops the
		// entry, so the view can ask again.
		if (!mDownloadMap.containsKey(ringPhotoImg)) {
			// The entry is added before the request starts, so a second call for the same view
			// while the first is pending does nothing.
			mDownloadMap.put(ringPhotoImg, ringInfo);
			new DownloadRequest(ringInfo.photofile, null) {
				@Override
				protected void onResponse(boolean success, byte[] data) {
					if (success) {
						// Looks for the first pending view whose ring has the same photo URL as
						// the one just downloaded.
						Iterator<View> iter = mDownloadMap.keySet().iterator();
						while (iter.hasNext()) {
							View view = iter.next();
							RingInfo info = mDownloadMap.get(view);
							if (info.photofile.equals(ringInfo.photofile)) {
								info.logo = data;
								// The row is deleted and inserted again because addRingToDb only
								// inserts; this is how the new logo bytes get stored.
								delRingFromDb(info.menuid, info.dialectid);
								addRingToDb(info);
								view.setBackgroundDrawable(new BitmapDrawable(
										BitmapFactory.decodeByteArray(data, 0,
												data.length)));
								// Removing from the map while iterating its key set is only done
								// because the return right after means the iterator is never used
								// again.
								mDownloadMap.remove(view);
								return;
							}
						}
					} else {
						// On failure only this view's entry is dropped.
						mDownloadMap.remove(ringPhotoImg);
					}
				}
			}.execute();
		}
	}

}
