/*
 * Base for data models. It gives subclasses the application's database and context, a
 * response-success check, null-tolerant cursor closing and the current user id. It also holds an
 * observable: observers registered by callers receive each (message, data) pair passed to
 * notifyObservers. isQuering can only be set from subclasses or this package, while isQueried also
 * has a public setter.
 */
package com.dorrerix.ldtx.component;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorrerix.ldtx.app.SmartAnswerApplication;
import com.dorrerix.ldtx.model.UserModel;
import com.dorrerix.ldtx.model.bean.UserInfo;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.welrivo.api.observer.BaseObservable;
import com.welrivo.api.observer.BaseObserver;
import com.welrivo.protocol.Destroy;

public class BaseModel implements Destroy {
    private BaseObservable mObservable = new BaseObservable();
    protected boolean isQuering = false;
    protected boolean isQueried = false;

    @Override
    public void destroy() {
    }

    protected SQLiteDatabase getDatabase() {
        return SmartAnswerApplication.getInstance().getDatabase();
    }

    protected Context getContext() {
        return SmartAnswerApplication.getInstance().getApplicationContext();
    }

    protected boolean isNetQuerySuccess(BaseRsp baseRsp) {
        // Only RESULT_SUCCESS counts as success; a null response counts as failure.
        return baseRsp != null && baseRsp.resultid == BaseRsp.RESULT_SUCCESS;
    }

    public void registerObserver(BaseObserver observer) {
        mObservable.register(observer);
    }

    public void unregisterObserver(BaseObserver observer) {
        mObservable.unregister(observer);
    }

    protected void notifyObservers(int message, Object data) {
        mObservable.update(message, data);
    }

    /**
     * Accepts null, so it can sit in a finally block whether or not a cursor was obtained.
     */
    protected void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public boolean isQuering() {
        return isQuering;
    }

    public boolean isQueried() {
        return isQueried;
    }

    public void setIsQueried(boolean isQueried) {
        this.isQueried = isQueried;
    }

    protected String getUserid() {
        // Returns null when UserModel holds no user info.
        UserInfo userInfo = UserModel.getInstance().getUserInfo();
        return userInfo == null ? null : userInfo.userid;
    }
}
