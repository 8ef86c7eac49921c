/*
 * Creates the app's single SQLite database of twelve tables and keeps one writable handle for
 * callers. onCreate runs once, when the database file does not yet exist, and builds each table
 * from DaoConst column names, every table with a userid VARCHAR(64) NOT NULL column and none with
 * a primary key or index. Each create method catches and logs its own exception, so one failing
 * statement does not stop the others. Callers call openDB before getDatabase and closeDB when
 * done; outside that window getDatabase returns null.
 */
package com.dorrerix.ldtx.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrerix.ldtx.dao.DaoConst.BootFields;
import com.dorrerix.ldtx.dao.DaoConst.CoinMealFields;
import com.dorrerix.ldtx.dao.DaoConst.LeaveAudioFields;
import com.dorrerix.ldtx.dao.DaoConst.NoAnswerFields;
import com.dorrerix.ldtx.dao.DaoConst.PayBuyFields;
import com.dorrerix.ldtx.dao.DaoConst.PropBuyFields;
import com.dorrerix.ldtx.dao.DaoConst.PropFields;
import com.dorrerix.ldtx.dao.DaoConst.PropinfoFields;
import com.dorrerix.ldtx.dao.DaoConst.RingFields;
import com.dorrerix.ldtx.dao.DaoConst.SceneFields;
import com.dorrerix.ldtx.dao.DaoConst.ShiftPhoneFields;
import com.dorrerix.ldtx.dao.DaoConst.UserFields;
import com.welrivo.util.LogUtil;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Cached writable handle shared by all callers of this helper; null before openDB and after
     * closeDB.
     */
    private SQLiteDatabase db;

    public DbHelper(Context context) {
        super(context, DaoConst.DB_NAME, null, DaoConst.DB_VERSION);
    }

    /**
     * Reuses the cached handle while it is open; the first getWritableDatabase call on a device
     * without the file creates it and runs onCreate.
     */
    public void openDB() {
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
    }

    /**
     * Clearing the field even when the handle was already closed makes getDatabase return null
     * afterwards, so a closed state shows up as null rather than as a closed handle.
     */
    public void closeDB() {
        if (db != null && db.isOpen()) {
            db.close();
        }
        db = null;
    }

    /**
     * Returns null unless openDB has run since the last closeDB.
     */
    public SQLiteDatabase getDatabase() {
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No table refers to another, so the order carries no dependency. Each create method
        // swallows its own exception, so the transaction SQLiteOpenHelper wraps around onCreate
        // still commits after a failed statement, and onCreate is not called again for that file.
        createUserTable(db);
        createNoAnswerTable(db);
        createBootTable(db);
        createLeaveAudioTable(db);
        createSceneTable(db);
        createCoinMealTable(db);
        createShiftPhoneTable(db);
        createPropTable(db);
        createPropBuyTable(db);
        createPropinfoTable(db);
        createPayBuyTable(db);
        createRingTable(db);
    }
    
    /**
     * 静态彩铃配置表
     * 
     * @param db
     */
    private void createRingTable(SQLiteDatabase db) {
        try {
            // Builds, for example, "CREATE TABLE Ring( dialectid VARCHAR(32) NOT NULL,userid
            // VARCHAR(64) NOT NULL, menuid INTEGER NOT NULL, propid VARCHAR(32) ,dialectname
            // VARCHAR(32) NOT NULL,"... ; SQLite ignores the uneven spaces, and userid and money
            // are written as literals.
            String sql = "CREATE TABLE Ring( " + RingFields.DIALECTID_COLUMN
                    + " VARCHAR(32) NOT NULL" +","
                    +"userid VARCHAR(64) NOT NULL"+", "
                    + RingFields.MENUID_COLUMN + " INTEGER NOT NULL"+", "
                    + RingFields.PROPID_COLUMN + " VARCHAR(32) "+","
                    + RingFields.DIALECTNAME_COLUMN + "  VARCHAR(32) NOT NULL" + ","
                    + RingFields.AUDIOFILE_COLUMN + " VARCHAR(64)" + ","
                    + RingFields.PHOTOFILE_COLUMN + " VARCHAR(64)" + ","
                    + RingFields.DURATION_COLUMN + " VARCHAR(64)" + ","
                    + RingFields.PURCHASE_COLUMN + " INTEGER "+","
                    + "money INTEGER" + ","
                    + RingFields.PROMOTION_COLUMN + " INTEGER" + ","
                    + RingFields.ISNEW_COLUMN + " INTEGER" + ","
                    + RingFields.MENU_COLUMN + " VARCHAR(64)"+","
                    + RingFields.LOGO_COLUMN + " BLOB" + ","
                    + RingFields.ISDEFAULT_COLUMN + " INTEGER" + ","
                    + RingFields.PAGE_ID_COLUMN + " INTEGER" + ");";
            db.execSQL(sql);
        } catch (Exception e) {
            // The exception is only logged, so onCreate goes on to create the remaining tables.
            LogUtil.error(getClass(), "createRingTable", e);
        }
    }


    /**
     * 已购买表
     * 
     * @param db
     */
    private void createPayBuyTable(SQLiteDatabase db) {
        try {
            // Required columns are coinid, userid and name; coin and money are INTEGER, the rest
            // text.
            String sql = "CREATE TABLE PayBuy( " + PayBuyFields.COINID_COLUMN
                    + " VARCHAR(32) NOT NULL" +","
                    +"userid VARCHAR(64) NOT NULL"+","
                    + PayBuyFields.PAYTYPE_COLUMN + " VARCHAR(32) "+","
                    + PayBuyFields.COIN_COLUMN + " INTEGER "+","
                    + PayBuyFields.MONEY_COLUMN + " INTEGER" + ","
                    + PayBuyFields.NAME_COLUMN + "  VARCHAR(32) NOT NULL" + ","
                    + PayBuyFields.EFFECTTIME_COLUMN + " VARCHAR(64)" +");";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(getClass(), "createPayBuyTable", e);
        }
    }

    /**
     * 道具信息表
     * 
     * @param db
     */
    private void createPropinfoTable(SQLiteDatabase db) {
        try {
            // The smallest table: infotype and stat must be present, while line may be null.
            String sql = "CREATE TABLE Propinfo( "+PropinfoFields.INFOTYPE_COLUMN
                    + " INTEGER NOT NULL" +","
                    +"userid VARCHAR(64) NOT NULL"+","
                    + PropinfoFields.LINE_COLUMN + " INTEGER "+","
                    + PropinfoFields.STAT_COLUMN + " INTEGER NOT NULL" +");";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(getClass(), "createPropinfoTable", e);
        }
    }

    /**
     * 已购买道具表
     * 
     * @param db
     */
    private void createPropBuyTable(SQLiteDatabase db) {
        try {
            // The literal table name propBuy must match DaoConst.PROPBUY_TABLE for any code that
            // queries through the constant.
            String sql = "CREATE TABLE propBuy( " + PropBuyFields.PROPID_COLUMN
                    + " VARCHAR(20) NOT NULL" +","
                    +"userid VARCHAR(64) NOT NULL"+","
                    + PropBuyFields.PROPTYPE_COLUMN + " INTEGER NOT NULL"+","
                    + PropBuyFields.PROPNAME_COLUMN + "  VARCHAR(20) NOT NULL " + ","
                    + PropBuyFields.PROPRETIMES_COLUMN + "  INTEGER" + ","
                    + PropBuyFields.PROPMONEY_COLUMN + " VARCHAR(20)" + ","
                    + PropBuyFields.PROPDEADLINE_COLUMN + " VARCHAR(20)" + ","
                    + PropBuyFields.PROPPHOTO_COLUMN + " VARCHAR(20)" + ","
                    + PropBuyFields.PROPLOGO_COLUMN + " BLOB" + ");";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(getClass(), "createPropBuyTable", e);
        }
    }

    /**
     * 道具表
     * 
     * @param db
     */
    private void createPropTable(SQLiteDatabase db) {
        try {
            // Fourteen columns: propmoney and offmoney are kept as VARCHAR(20) text, while
            // propday, proptimes, promotion, recom and isAlreadyBuy are INTEGER.
            String sql = "CREATE TABLE prop( " + PropFields.PROPID_COLUMN
                    + " VARCHAR(20) NOT NULL" +","
                    +"userid VARCHAR(64) NOT NULL"+","
                    + PropFields.PROPTYPE_COLUMN + " INTEGER NOT NULL"+","
                    + PropFields.PROPNAME_COLUMN + "  VARCHAR(20) NOT NULL " + ","
                    + PropFields.PROPDAY_COLUMN + " INTEGER " + ","
                    + PropFields.PROPTIMES_COLUMN + "  INTEGER" + ","
                    + PropFields.PROPMONEY_COLUMN + " VARCHAR(20)" + ","
                    + PropFields.OFFMONEY_COLUMN + " VARCHAR(20)" + ","
                    + PropFields.PROPPHOTO_COLUMN + " VARCHAR(20)" + ","
                    + PropFields.PROMOTION_COLUMN + " INTEGER" + ","
                    + PropFields.RECOM_COLUMN + " INTEGER" + ","
                    + PropFields.PROPMENU_COLUMN + " VARCHAR(20)" + ","
                    + PropFields.PROPLOGO_COLUMN + " BLOB" + ","
                    + PropFields.ISALREADYBUY_COLUMN + " INTEGER" + ");";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(getClass(), "createPropTable", e);
        }
    }

    /**
     * SQLiteOpenHelper calls this only when DaoConst.DB_VERSION exceeds the version stored in the
     * file; the body is empty, so raising the version alone alters no table and creates none.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 转接电话表
     * 
     * @param db
     */
    private void createShiftPhoneTable(SQLiteDatabase db) {
        try {
            // All five columns are NOT NULL, so an insert must supply menuname and shiftphone as
            // well as menuid, menutype and userid.
            String sql = "CREATE TABLE shift_phone( " + ShiftPhoneFields.MENUID_COLUMN
                    + " INTEGER NOT NULL" +","
                    +"userid VARCHAR(64) NOT NULL"+","
                    + ShiftPhoneFields.MENUNAME_COLUMN + " VARCHAR(20) NOT NULL"+","
                    + ShiftPhoneFields.MENUTYPE_COLUMN + "  INTEGER NOT NULL " + ","
                    + ShiftPhoneFields.SHIFTPHONE_COLUMN + " VARCHAR(20) NOT NULL" + ");";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(getClass(), "createShiftPhoneTable", e);
        }
    }

    /**
     * 金币套餐表
     * 
     * @param db
     */
    private void createCoinMealTable(SQLiteDatabase db) {
        try {
            // coinid is VARCHAR(64) here and VARCHAR(32) in PayBuy; SQLite enforces neither
            // length.
            String sql = "CREATE TABLE coin_meal( " + CoinMealFields.COINID_CLOUMN
                    + " VARCHAR(64) NOT NULL" +","
                    +"userid VARCHAR(64) NOT NULL"+","
                    + CoinMealFields.NAME_CLOUMN + " VARCHAR(20) NOT NULL" + ","
                    + CoinMealFields.COIN_CLOUMN + " INTEGER NOT NULL " + ","
                    + CoinMealFields.MONEY_CLOUMN + " INTEGER NOT NULL" + ");";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(getClass(), "createCoinMealTable", e);
        }
    }

    /**
     * 场景表
     * 
     * @param db
     */
    private void createSceneTable(SQLiteDatabase db) {
        try {
            // dialectid, VARCHAR(20) and nullable, is the only text column besides userid.
            String sql = "CREATE TABLE scene( " + SceneFields.MENUID_COLUMN + " INTEGER NOT NULL"+","
                    +"userid VARCHAR(64) NOT NULL"+","
                    + SceneFields.DIALECTID_COLUMN + " VARCHAR(20) "+","
                    + SceneFields.RUNABLE_COLUMN + " INTEGER" + ","
                    + SceneFields.ISNEW_COLUMN + " INTEGER" + ");";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(getClass(), "createSceneTable", e);
        }
    }

    /**
     * 用户数据表 存放用户配置信息
     * 
     * @param db
     */
    private void createUserTable(SQLiteDatabase db) {
        try {
            // SQLite gives VARCHAR(n) columns TEXT affinity and does not enforce the length, so a
            // phone longer than 20 characters is stored whole; header holds bytes as a BLOB.
            String sql = "CREATE TABLE user(" + UserFields.userid
                    + " VARCHAR(64) NOT NULL" + "," + UserFields.phone
                    + " VARCHAR(20) NOT NULL" + "," + UserFields.pass
                    + " VARCHAR(32)" + "," + UserFields.type + " INTEGER" + ","
                    + UserFields.coin + " INTEGER" + "," + UserFields.expr
                    + " INTEGER" + "," + UserFields.classes + " INTEGER" + ","
                    + UserFields.header + " BLOB" + ","
                    + UserFields.loginState + " INTEGER" + ");";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(getClass(), "createUserTable", e);
        }
    }

    /**
     * 未接未漏表
     * 
     * @param db
     */
    private void createNoAnswerTable(SQLiteDatabase db) {
        try {
            // anid comes first and is nullable; the separate id column is added last.
            String sql = "CREATE TABLE no_answer(" + NoAnswerFields.anid
                    + " VARCHAR(32)," + "userid VARCHAR(64) NOT NULL" +","
                    + NoAnswerFields.caller
                    + " VARCHAR(20) NOT NULL" + "," + NoAnswerFields.calltime
                    + " VARCHAR(32)" + "," + NoAnswerFields.calltype
                    + " INTEGER" + "," + NoAnswerFields.area + " VARCHAR(32)"
                    + "," + NoAnswerFields.audiofile + " VARCHAR(64)" + ","
                    + NoAnswerFields.isRead + " INTEGER" + "," + NoAnswerFields.id
                    + " VARCHAR(64)" + ");";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(getClass(), "createNoAnswerTable", e);
        }
    }

    /**
     * 开机提醒表
     * 
     * @param db
     */
    private void createBootTable(SQLiteDatabase db) {
        try {
            // Of the seven columns only userid and phone are NOT NULL, so a boot row may lack anid
            // and every time value.
            String sql = "CREATE TABLE boot(" + BootFields.anid
                    + " VARCHAR(32)," + "userid VARCHAR(64) NOT NULL" +","
                    + BootFields.phone + " VARCHAR(20) NOT NULL" + ","
                    + BootFields.calltime + " VARCHAR(32)" + ","
                    + BootFields.stime + " VARCHAR(32)" + ","
                    + BootFields.audiofile + " VARCHAR(64)" + ","
                    + BootFields.sortTime + " VARCHAR(32)" + ");";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(getClass(), "createBootTable", e);
        }
    }

    /**
     * 留言表
     * 
     * @param db
     */
    private void createLeaveAudioTable(SQLiteDatabase db) {
        try {
            // audioDuration and isListened are nullable INTEGER columns; only phone and userid are
            // required.
            String sql = "CREATE TABLE leave_audio(" + LeaveAudioFields.anid
                    + " VARCHAR(32)," + "userid VARCHAR(64) NOT NULL" +","
                    + LeaveAudioFields.phone + " VARCHAR(20) NOT NULL" + ","
                    + LeaveAudioFields.calltime + " VARCHAR(32)" + ","
                    + LeaveAudioFields.audiofile + " VARCHAR(64)" + ","
                    + LeaveAudioFields.isListened + " INTEGER" + ","
                    + LeaveAudioFields.audioDuration + " INTEGER" + ");";
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(getClass(), "createLeaveAudioTable", e);
        }
    }
}
