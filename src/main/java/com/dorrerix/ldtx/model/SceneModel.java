/*
 * Mirrors the server's scene list into the per-user scene table and turns a scene's running state
 * on or off. getScenesFromNet fetches the list, letting only one request run at a time through the
 * isQuering flag, and replaces all of the user's rows when the list is non-empty. setSceneState
 * sends a runable value and, on success, updates the in-memory Scene and its row, clears
 * AllInfoModel's queried flag and, when switching, records a propinfo state through SessionModel
 * and may dial a number from ShiftPhoneModel. getSceneByMenuid reads one scene back with a
 * default, and switchActiviteState chains it into setSceneState.
 */
package com.dorrerix.ldtx.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dorrerix.ldtx.component.BaseModel;
import com.dorrerix.ldtx.network.GetScenesRequest;
import com.dorrerix.ldtx.network.SetSceneRequest;
import com.dorrerix.ldtx.network.base.BaseReq;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.dorrerix.ldtx.network.bean.MenuType;
import com.dorrerix.ldtx.network.bean.Menuid;
import com.dorrerix.ldtx.network.bean.ReqSetScene;
import com.dorrerix.ldtx.network.bean.RspGetScenes;
import com.dorrerix.ldtx.network.bean.Scene;
import com.dorrerix.ldtx.network.bean.SceneRunnable;
import com.welrivo.util.CollectionUtil;
import com.welrivo.util.LogUtil;
import com.welrivo.util.PhoneUtil;

import java.util.ArrayList;

public class SceneModel extends BaseModel {

	private static SceneModel sInstance;
	
	/**
	 * Lazily creates the one shared instance on first call.
	 */
	public static SceneModel getInstance(){
		if( sInstance == null ){
			sInstance = new SceneModel();
		}
		return sInstance;
	}
	
	/**
	 * 获取情景列表
	 */
	public void getScenesFromNet(){
		// isQuering is set before sending and cleared in the callback, so a call made while a
		// request is pending returns at once without notifying observers.
		if( isQuering ){
			return ;
		}else{
			isQuering = true;
		}
		BaseReq req = new BaseReq(UserModel.getInstance().getUserPhone());
		new GetScenesRequest(req) {
			@Override
			protected void onResponse(RspGetScenes replyPacket) {
				isQuering = false;
				if( replyPacket != null ){
					// Set on any non-null reply, even one with an empty list.
					isQueried = true;
					// An empty list leaves the stored scenes as they are.
					if( !CollectionUtil.isCollectionEmpty(replyPacket.list) ){
						// The delete runs outside the batch's transaction, so it stays in effect
						// even if the batch rolls back.
						clearScenes();
						batchAddScenes(replyPacket.list);
					}
					notifyObservers(ModelMessage.QUERY_SCENE_END, replyPacket);
				}else{
					notifyObservers(ModelMessage.QUERY_SCENE_END, null);
				}
			}
		}.execute();
	}
	
	/**
	 * 开关情景
	 */
	public void setSceneState(final Scene scene, final boolean isSwitchScenMode){
		final ReqSetScene req = new ReqSetScene();
		req.mdn = UserModel.getInstance().getUserPhone();
		req.menuid = scene.menuid;
		req.dialectid = scene.dialectid;
		if( isSwitchScenMode ){
			// Switch mode sends the opposite state: DISABLE becomes ENABLE, and any other value
			// becomes DISABLE.
			req.runable = scene.runable == SceneRunnable.DISABLE ? SceneRunnable.ENABLE : SceneRunnable.DISABLE;
		}else{
			// Without switch mode, the scene's current value is sent again.
			req.runable = scene.runable;
		}
		new SetSceneRequest(req) {
			@Override
			protected void onResponse(BaseRsp replyPacket) {
				if( isNetQuerySuccess(replyPacket) ){
					
					AllInfoModel.getInstance().setIsQueried(false);
					if( isSwitchScenMode ){
						// The object is flipped by the same rule as the request, and only after
						// the server accepted it, so it then matches the value that was sent.
						scene.runable = scene.runable == SceneRunnable.DISABLE ? SceneRunnable.ENABLE : SceneRunnable.DISABLE;
					}else{
						scene.runable = scene.runable;
					}
					
					// getSceneByMenuid never returns null, so the stored row is counted: a scene with
					// no row yet is inserted, otherwise its row is updated.
					if( DatabaseUtils.queryNumEntries(getDatabase(), "scene", "menuid = ? AND userid = ?",
							new String[]{String.valueOf(req.menuid), getUserid()}) == 0 ){
						addScene(scene);
					}else{
						updateScene(scene);
					}
					
					
					if( isSwitchScenMode ){

						// runable ENABLE records propinfo state 3 and dials the ACTIVIE shift
						// number. DISABLE records state 4 and dials the CANCEL number, but only for
						// NO_DISTURB.
						if( scene.runable == 0 ){
							SessionModel.getInstance().updatePropinfoStat(String.valueOf(scene.menuid), 3);
						}else{
							SessionModel.getInstance().updatePropinfoStat(String.valueOf(scene.menuid), 4);
						}
						
						if( scene.runable == SceneRunnable.ENABLE ){
							PhoneUtil.callDirectly(getContext(), ShiftPhoneModel.getInstance().getShiftPhoneByMenuidAndMenuType(scene.menuid, MenuType.ACTIVIE));
						}else if( scene.menuid == Menuid.NO_DISTURB ){
							PhoneUtil.callDirectly(getContext(), ShiftPhoneModel.getInstance().getShiftPhoneByMenuidAndMenuType(scene.menuid, MenuType.CANCEL));
						}
					}
					
					// Observers receive the menuid on success and null on failure.
					notifyObservers(ModelMessage.SET_SCENE_END, req.menuid);
				}else{
					notifyObservers(ModelMessage.SET_SCENE_END, null);
				}
			}
		}.execute();
	}
	
	
	/**
	 * If several rows match, the last one wins. With no row, or if the query throws, a default
	 * scene with runable DISABLE is returned.
	 */
	public Scene getSceneByMenuid(int menuid){
		String sql = "SELECT * FROM scene " +
				"WHERE menuid = ? AND userid = ?";
		Cursor cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(menuid), getUserid()});
		Scene scene = null;
		if( cursor != null ){
			try{
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					while(!cursor.isAfterLast()){
						scene = new Scene();
						
						scene.dialectid = cursor.getString(cursor.getColumnIndex("dialectid"));
						scene.runable = cursor.getInt(cursor.getColumnIndex("runable"));
						scene.isnew = cursor.getInt(cursor.getColumnIndex("isnew"));
						// menuid is taken from the argument, not from the row.
						scene.menuid = menuid;		
						cursor.moveToNext();
					}
				}
			}catch(Exception e){
				LogUtil.error(getClass(), "getScenesByMenuid", e);
			}finally{
				closeCursor(cursor);
			}
		}
		
		if( scene == null ){
			scene = new Scene();
			scene.menuid = menuid;
			scene.runable = SceneRunnable.DISABLE;
		}
		
		return scene;
	}
	
	/**
	 * Deletes every scene row of the current user, whatever the menu.
	 */
	private void clearScenes(){
		try{
			String sql = " DELETE FROM scene WHERE userid = ?";
			getDatabase().execSQL(sql, new Object[]{getUserid()});
		}catch(Exception e){
			LogUtil.error(getClass(), "clearScenes", e);
		}
	}
	
	/**
	 * All inserts share one transaction; an exception skips setTransactionSuccessful, so
	 * endTransaction rolls back the whole batch.
	 */
	private void batchAddScenes(ArrayList<Scene> scenes){
		try{
			getDatabase().beginTransaction();			
			for( Scene scene : scenes ){
				ContentValues values = new ContentValues();
				values.put("userid", getUserid());
				values.put("menuid", scene.menuid);
				values.put("dialectid", scene.dialectid);
				values.put("runable", scene.runable);
				values.put("isnew", scene.isnew);
				getDatabase().insert("scene", null, values);
			}
			
			getDatabase().setTransactionSuccessful();
		}catch(Exception e){
			LogUtil.error(getClass(), "batchAddScenes", e);
		}finally{
			getDatabase().endTransaction();
		} 
	}
	
	/**
	 * Changes dialectid and runable on every row for this menu and user; isnew is left unchanged.
	 */
	private void updateScene(Scene scene){
		try{
			String sql = "UPDATE scene SET " +
					"dialectid = ? , " +
					"runable = ? " +
					"WHERE menuid = ? AND " +
					"userid = ?";
			getDatabase().execSQL(sql, new Object[]{scene.dialectid, String.valueOf(scene.runable),
					String.valueOf(scene.menuid), getUserid()});
		}catch(Exception e){
			LogUtil.error(getClass(), "updateScene", e);
		}
	}
	
	private void addScene(Scene scene){
		try{
			ContentValues values = new ContentValues();
			values.put("userid", getUserid());
			values.put("menuid", scene.menuid);
			values.put("dialectid", scene.dialectid);
			values.put("runable", scene.runable);
			values.put("isnew", scene.isnew);
			getDatabase().insert("scene", null, values);
		}catch(Exception e){
			LogUtil.error(getClass(), "addScene", e);
		}
	}
	
	/**
	 * Flips the stored state through setSceneState in switch mode. Example: a menu with no stored
	 * row gets the default scene with runable DISABLE, so ENABLE is sent.
	 */
	public void switchActiviteState(Context context, int menuid) {
		Scene scene = getSceneByMenuid(menuid);
		boolean activiteState;
		if (scene == null || scene.runable == SceneRunnable.DISABLE) {
			activiteState = true;
		} else {
			activiteState = false;
		}
		if (activiteState && scene == null) {
			scene = new Scene();
			scene.menuid = menuid;
			scene.runable = SceneRunnable.DISABLE;
		}
		getInstance().setSceneState(scene, true);
	}
	
}
