/*
 * Keeps the signed-in user's record in a local "user" table plus a cached copy in memory.
 * addUserToDB replaces any row with the same userid, encrypts the password, fills in a missing
 * header picture, and caches the result. All reads go through getUserInfoByUserid; getUserFromDB
 * looks up the account saved in SmartAnswerSP. getUserInfo and getUserPhone fill the cache on
 * first use, and updatePass clears it so the next read picks up the new row. modifyPassword sends
 * a request and changes the stored password only when the server reports success.
 */
package com.dorrerix.ldtx.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dorrerix.ldtx.app.SmartAnswerSP;
import com.dorrerix.ldtx.component.BaseModel;
import com.dorrerix.ldtx.model.bean.UserInfo;
import com.dorrerix.ldtx.network.UpdatePasswordRequest;
import com.dorrerix.ldtx.network.base.BaseRsp;
import com.dorrerix.ldtx.network.bean.ReqUpdatePassword;
import com.dorrerix.ldtx.util.EncryptUtil;
import com.welrivo.api.contact.PhoneInfo;
import com.welrivo.util.BitmapUtil;
import com.welrivo.util.LogUtil;

public class UserModel extends BaseModel {

    /**
     * Cached current user. Null means it is reloaded from the database on the next getUserInfo or
     * getUserPhone; updatePass resets it to null.
     */
    private UserInfo mUserInfo;

    private static UserModel sModel;

    /**
     * Creates one shared instance on first call, so every caller shares the same cache.
     */
    public static UserModel getInstance() {
        if (sModel == null) {
            sModel = new UserModel();
        }
        return sModel;
    }

    public void addUserToDB(UserInfo userInfo) {

        // The old row is read before delUser removes it, so its header survives when the caller
        // passes none.
        UserInfo oldUserInfo = getUserInfoByUserid(userInfo.userid);
        if (oldUserInfo != null && userInfo.header == null) {
            userInfo.header = oldUserInfo.header;
        }

        // Deleting before inserting leaves at most one row per userid from this method.
        delUser(userInfo.userid);

        ContentValues values = new ContentValues();
        values.put("userid", userInfo.userid);
        // A null password stays null instead of being passed to encrypt.
        values.put("pass", userInfo.pass == null ? null : EncryptUtil.encrypt(userInfo.pass));
        values.put("phone", userInfo.phone);
        values.put("type", userInfo.type);
        values.put("coin", userInfo.coin);
        values.put("expr", userInfo.expr);
        values.put("classes", userInfo.classes);
        values.put("loginState", userInfo.loginState);
        // Header priority is the caller's value, then the old row's (set above), then the contact
        // photo for this phone compressed to JPEG bytes; otherwise null is stored.
        if (userInfo.header == null) {
            PhoneInfo phoneInfo = ContactModel.getInstance().getPhoneInfo(userInfo.phone);
            if (phoneInfo != null && phoneInfo.header != null) {
                userInfo.header = BitmapUtil.bitmap2Bytes(phoneInfo.header, Bitmap.CompressFormat.JPEG);
            }
        }
        values.put("header", userInfo.header);

        try {
            // A failed insert is only logged; the in-memory copy is still replaced below.
            getDatabase().insert("user", null, values);
        } catch (Exception e) {
            LogUtil.error(getClass(), "setUser", e);
        }
        setUserInfo(userInfo);
    }

    public UserInfo getUserFromDB() {

        String currentLoginAccount = SmartAnswerSP.getInstance().getCurrentLoginAccount();
        LogUtil.error("currentLoginAccount------>" + currentLoginAccount);
        UserInfo userInfo = null;
        // A null or empty account returns null without querying.
        if (!TextUtils.isEmpty(currentLoginAccount)) {
            userInfo = getUserInfoByUserid(currentLoginAccount);
        }

        return userInfo;
    }

    /**
     * Returns null when no row matches or the query throws; the cursor is closed in finally either
     * way.
     */
    public UserInfo getUserInfoByUserid(String userid) {

        String table = "user";
        String sql = "SELECT * FROM " + table + " WHERE userid = ?";
        UserInfo info = null;
        Cursor cursor = null;
        try {
            // String.valueOf turns a null userid into the text "null", which is then matched as an
            // id.
            cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(userid)});
            // Only the first matching row is read.
            if (cursor != null && cursor.moveToFirst()) {
                info = new UserInfo();
                info.userid = cursor.getString(cursor.getColumnIndex("userid"));
                String pass = cursor.getString(cursor.getColumnIndex("pass"));
                // Stored encrypted; a password stored in plain text by an earlier version reads as it is.
                info.pass = EncryptUtil.decrypt(pass);
                if (info.pass == null) {
                    info.pass = pass;
                }
                info.phone = cursor.getString(cursor.getColumnIndex("phone"));
                info.type = cursor.getInt(cursor.getColumnIndex("type"));
                info.coin = cursor.getInt(cursor.getColumnIndex("coin"));
                info.expr = cursor.getInt(cursor.getColumnIndex("expr"));
                info.classes = cursor.getInt(cursor.getColumnIndex("classes"));
                info.loginState = cursor.getInt(cursor
                        .getColumnIndex("loginState"));
                info.header = cursor.getBlob(cursor.getColumnIndex("header"));
            }
        } catch (Exception e) {
            LogUtil.error(getClass(), "getUserFromDB", e);
        } finally {
            closeCursor(cursor);
        }
        return info;
    }

    public void modifyPassword(String oldPass, final String newPass, String phone,
                               final ModifyPasswordListener listener) {

        ReqUpdatePassword req = new ReqUpdatePassword();
        req.mdn = phone;
        req.oldpass = oldPass;
        req.newpass = newPass;
        new UpdatePasswordRequest(req) {

            @Override
            protected void onResponse(BaseRsp replyPacket) {
                // The local password changes only on success, but the listener receives the reply
                // in every case.
                if (UserModel.this.isNetQuerySuccess(replyPacket)) {
                    UserModel.this.updatePass(newPass);
                }
                if (listener != null) {
                    listener.onModifyPassword(replyPacket);
                }

            }
        }.execute();
    }

    private void delUser(String userid) {
        String sql = "DELETE FROM user WHERE userid = ?";
        try {
            getDatabase().execSQL(sql, new Object[]{userid});
        } catch (Exception e) {
            LogUtil.error(getClass(), "delUser", e);
        }
    }

    /**
     * Rewrites the password of the row for getUserid(), then drops the cache so the next read
     * returns the new value.
     */
    private void updatePass(String pass) {
        String sql = "UPDATE user SET pass = ? WHERE userid = ?";
        try {
            // Encrypted the same way as in addUserToDB so getUserInfoByUserid can decrypt it.
            getDatabase().execSQL(sql, new Object[]{EncryptUtil.encrypt(pass), getUserid()});
        } catch (Exception e) {
            LogUtil.error(getClass(), "updatePass", e);
        }
        mUserInfo = null;
    }

    /**
     * Returns null when no account is logged in or its row is missing.
     */
    public String getUserPhone() {
        if (mUserInfo == null) {
            mUserInfo = getUserFromDB();
        }
        if (mUserInfo != null) {
            return mUserInfo.phone;
        }
        return null;
    }

    public UserInfo getUserInfo() {
        // A null result is not cached, so each call queries again until a user row exists.
        if (mUserInfo == null) {

            mUserInfo = getUserFromDB();
        }
        return mUserInfo;
    }

    private void setUserInfo(UserInfo info) {
        mUserInfo = info;
    }

    /**
     * Callback for modifyPassword that receives the raw server reply, whether it succeeded or
     * failed.
     */
    public interface ModifyPasswordListener {
        void onModifyPassword(BaseRsp reqAndRsp);
    }
}
