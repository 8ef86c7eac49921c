/*
 * Holds the login flag and the current user's prop records, kept both in a lazily loaded list and
 * in the Propinfo table keyed by userid. On success, login saves the user, makes it the current
 * account, rewrites the prop rows from the reply and sets the flag. Observers and the listener are
 * then told in every case. Status updates change both the list and the table before notifying
 * observers. clearAllPropinfos deletes the rows and drops the list so the next read reloads it.
 */
package com.dorrerix.ldtx.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorrerix.ldtx.app.SmartAnswerSP;
import com.dorrerix.ldtx.component.BaseModel;
import com.dorrerix.ldtx.dao.SmartAnswerUserSP;
import com.dorrerix.ldtx.model.bean.UserInfo;
import com.dorrerix.ldtx.network.LoginRequest;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.dorrerix.ldtx.network.bean.Propinfo;
import com.dorrerix.ldtx.network.bean.PropinfoStatus;
import com.dorrerix.ldtx.network.bean.ReqLogin;
import com.dorrerix.ldtx.network.bean.RspLogin;
import com.welrivo.util.LogUtil;

import java.util.ArrayList;

/**
 * 会话：登录状态和当前用户的道具信息（Propinfo表，infotype即业务标识menuid）
 */
public class SessionModel extends BaseModel {

	/**
	 * Created on the first getInstance call, without synchronization.
	 */
	private static SessionModel sInstance;

	private boolean mIsLogin;

	private ArrayList<Propinfo> mPropinfos;

	public static SessionModel getInstance() {
		if (sInstance == null) {
			sInstance = new SessionModel();
		}
		return sInstance;
	}

	/**
	 * 登录，成功后保存用户、设为当前登录账号并保存道具信息
	 * 
	 * @param listener
	 *            可为null，收到服务器返回（网络失败时为null）
	 */
	public void login(final UserInfo user, final LoginListener listener) {
		ReqLogin req = new ReqLogin();
		req.mdn = user.phone;
		req.uid = user.userid;
		req.pass = user.pass;
		req.platform = 1;
		new LoginRequest(req) {

			@Override
			protected void onResponse(RspLogin replyPacket) {
				if (isNetQuerySuccess(replyPacket)) {
					// Account setup runs before savePropinfos, which tags each row with
					// getUserid().
					user.loginState = UserInfo.LoginState.LOGINED.getValue();
					UserModel.getInstance().addUserToDB(user);
					SmartAnswerSP.getInstance().setCurrentLoginAccount(user.userid);
					SmartAnswerUserSP.getInstance().init(getContext(), user.userid);
					savePropinfos(replyPacket.propinfo);
					setLoginState(true);
				}
				// Runs whether or not login succeeded, so observers and the listener must check
				// the reply themselves.
				notifyObservers(ModelMessage.LOGIN_END, replyPacket);
				if (listener != null) {
					listener.onLogin(replyPacket);
				}
			}
		}.execute();
	}

	public void setLoginState(boolean isLogin) {
		mIsLogin = isLogin;
	}

	public boolean isLogin() {
		return mIsLogin;
	}

	/**
	 * 当前用户的道具信息，内存中没有时从数据库读取
	 */
	private ArrayList<Propinfo> getPropinfos() {
		// Loaded once. An empty table gives an empty list, which is kept, so later reads don't
		// query again until clearAllPropinfos sets it back to null.
		if (mPropinfos == null) {
			mPropinfos = getPropinfosFromDB();
		}
		return mPropinfos;
	}

	/**
	 * 获取业务的道具状态（PropinfoStatus），没有时返回0
	 */
	public int getSceneStatByMenuid(int menuid) {
		// The first match wins. With entries for infotype 3 (stat 2) and 5, menuid 3 gives 2, and
		// an absent menuid gives 0.
		for (Propinfo propinfo : getPropinfos()) {
			if (propinfo.infotype == menuid) {
				return propinfo.stat;
			}
		}
		return 0;
	}

	/**
	 * 更改道具状态，通知SET_SCENE_END（数据为Integer类型的infotype）
	 */
	public void updatePropinfoStat(String infotype, int stat) {
		setPropinfoStat(infotype, stat);
		// infotype must be a decimal number, because Integer.valueOf throws otherwise, after the
		// status is already stored.
		notifyObservers(ModelMessage.SET_SCENE_END, Integer.valueOf(infotype));
	}

	/**
	 * 道具购买成功，道具编号即业务标识infotype，状态改为已购买，通知BUY_PROPS_END（数据为propid）
	 */
	public void updatePropinfoBuyStat(String propid) {
		// The propid text is matched against infotype, so it must be that number written as a
		// string.
		setPropinfoStat(propid, PropinfoStatus.PURCHASED);
		notifyObservers(ModelMessage.BUY_PROPS_END, propid);
	}

	/**
	 * 清除当前用户的所有道具信息
	 */
	public void clearAllPropinfos() {
		try {
			String sql = "DELETE FROM Propinfo WHERE userid = ?";
			getDatabase().execSQL(sql, new Object[] { getUserid() });
		} catch (Exception e) {
			LogUtil.error(getClass(), "clearAllPropinfos", e);
		}
		// Reset even if the delete failed, so the next read goes back to the table.
		mPropinfos = null;
	}

	private void setPropinfoStat(String infotype, int stat) {
		for (Propinfo propinfo : getPropinfos()) {
			// Compares as text, so "03" does not match infotype 3. Every matching entry is
			// updated, not only the first.
			if (String.valueOf(propinfo.infotype).equals(infotype)) {
				propinfo.stat = stat;
			}
		}
		try {
			// The table is updated even when no in-memory entry matched.
			String sql = "UPDATE Propinfo SET stat = ? WHERE infotype = ? AND userid = ?";
			getDatabase().execSQL(sql, new Object[] { stat, infotype, getUserid() });
		} catch (Exception e) {
			LogUtil.error(getClass(), "setPropinfoStat", e);
		}
	}

	private void savePropinfos(ArrayList<Propinfo> propinfos) {
		// A null list from the server is stored as empty, so old rows are still deleted and reads
		// return nothing.
		mPropinfos = propinfos == null ? new ArrayList<Propinfo>() : propinfos;
		try {
			// The delete and the inserts share one transaction. If any step throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back, leaving the old
			// rows while mPropinfos already holds the new list.
			getDatabase().beginTransaction();
			getDatabase().execSQL("DELETE FROM Propinfo WHERE userid = ?",
					new Object[] { getUserid() });
			for (Propinfo propinfo : mPropinfos) {
				ContentValues values = new ContentValues();
				values.put("infotype", propinfo.infotype);
				values.put("userid", getUserid());
				values.put("line", propinfo.line);
				values.put("stat", propinfo.stat);
				getDatabase().insert("Propinfo", null, values);
			}
			getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.error(getClass(), "savePropinfos", e);
		} finally {
			getDatabase().endTransaction();
		}
	}

	private ArrayList<Propinfo> getPropinfosFromDB() {
		ArrayList<Propinfo> propinfos = new ArrayList<Propinfo>();
		String sql = "SELECT * FROM Propinfo WHERE userid = ?";
		Cursor cursor = null;
		try {
			cursor = getDatabase().rawQuery(sql, new String[] { getUserid() });
			// Only infotype, line and stat are read back; other Propinfo fields keep their
			// defaults.
			while (cursor != null && cursor.moveToNext()) {
				Propinfo propinfo = new Propinfo();
				propinfo.infotype = cursor.getInt(cursor.getColumnIndex("infotype"));
				propinfo.line = cursor.getInt(cursor.getColumnIndex("line"));
				propinfo.stat = cursor.getInt(cursor.getColumnIndex("stat"));
				propinfos.add(propinfo);
			}
		} catch (Exception e) {
			LogUtil.error(getClass(), "getPropinfosFromDB", e);
		} finally {
			closeCursor(cursor);
		}
		return propinfos;
	}

	public interface LoginListener {
		void onLogin(BaseRsp reply);
	}
}
