/*
 * Names the SQLite database and its version, each table, and each table's columns, which DbHelper
 * concatenates into its CREATE TABLE statements. Each nested Fields class lists the columns of one
 * table. The userid column that every table has appears only in UserFields. DbHelper writes
 * userid, the Ring table's money column and all twelve table names as literals rather than through
 * these constants, so a rename here must be repeated there.
 */
package com.dorrerix.ldtx.dao;

public class DaoConst {

    /**
     * SQLiteOpenHelper uses this as the database file name; with no extension, the file is named
     * exactly answer.
     */
    public static final String DB_NAME = "answer";
    /**
     * SQLiteOpenHelper stores this number in the file: onCreate runs only when no file exists, and
     * onUpgrade runs only when this number is greater than the stored one.
     */
    public static final int DB_VERSION = 1;

    /**
     * SQLite matches table names without regard to case, but each string here must still name the
     * same table that DbHelper creates under its literal name.
     */
    public static final String USER_TABLE = "user"; // 用户信息表
    public static final String BOOT_TABLE = "boot"; // 开机提醒表
    public static final String NO_ANSWER_TABLE = "no_answer";// 漏接与未接表
    public static final String LEAVE_AUDIO_TABLE = "leave_audio";// 留言表
    public static final String SCENE_TABLE = "scene"; // 场景表
    public static final String COIN_MEAL_TABLE = "coin_meal";// 套餐表
    public static final String SHIFT_PHONE_TABLE = "shift_phone";// 转接电话表
    public static final String PROP_TABLE = "prop";// 道具集合表
    public static final String PROPBUY_TABLE = "propBuy";// 已购道具表
    public static final String PROPINFO_TABLE = "Propinfo";// 道具下载信息表
    public static final String PAYBUY_TABLE = "PayBuy";// 购买纪录表
    public static final String RING_TABLE = "Ring";// 静态彩铃配置表

    /********************** 用户表user ****************************/
    public static class UserFields {
        /**
         * Column names for the user table; DbHelper creates userid and phone as NOT NULL and
         * header as a BLOB.
         */
        public final static String userid = "userid";
        public final static String phone = "phone";
        public final static String pass = "pass";
        public final static String type = "type";
        public final static String coin = "coin";
        public final static String header = "header"; // 头像
        public final static String expr = "expr"; // 经验值
        public final static String classes = "classes"; // 等级
        /**
         * Kept as an INTEGER because SQLite has no boolean type, as are the other yes/no columns
         * isRead, isListened, runable and isnew.
         */
        public final static String loginState = "loginState";// 是否已经登录
    }

    /********************** 开机提醒表 ****************************/
    public static class BootFields {
        public final static String anid = "anid";
        public final static String phone = "phone";
        public final static String calltime = "calltime";
        public final static String stime = "stime"; // 提醒时间
        public final static String audiofile = "audiofile"; // 文件路径
        /**
         * Created as VARCHAR(32), so ORDER BY on it compares text and gives time order only when
         * every value has the same fixed-width format.
         */
        public final static String sortTime = "sortTime"; // 时间排序字段
    }

    /********************** 未接未漏表 ****************************/
    public static class NoAnswerFields {
        /**
         * A separate column from anid; DbHelper creates it last and nullable, and caller is the
         * only NOT NULL column of no_answer besides userid.
         */
        public final static String id = "id";
        public final static String anid = "anid"; // 通讯记录服务id
        public final static String caller = "caller";
        public final static String calltime = "calltime";
        /**
         * Stored as an INTEGER code.
         */
        public final static String calltype = "calltype"; // 未接 or 漏接
        public final static String area = "area"; // 归属地
        public final static String audiofile = "audiofile"; // 文件路径
        public final static String isRead = "isRead"; // 该记录是否被查看过
    }

    /********************** 语音留言表 ****************************/

    public static class LeaveAudioFields {
        public final static String anid = "anid";
        /**
         * Nullable INTEGER; leave_audio requires only phone and userid.
         */
        public final static String audioDuration = "audioDuration"; // 音频时长
        public final static String phone = "phone"; // 留言电话号码
        public final static String calltime = "calltime"; // 留言时间
        public final static String audiofile = "audiofile"; // 音频地址
        public final static String isListened = "isListened"; // 是否已浏览
    }

    /********************** 场景表 **************************/
    public static class SceneFields {
        /**
         * menuid is the only NOT NULL column of scene besides userid.
         */
        public final static String MENUID_COLUMN = "menuid"; // 场景标识
        public final static String DIALECTID_COLUMN = "dialectid"; // 方言标识
        public final static String RUNABLE_COLUMN = "runable"; // 是否启用
        public final static String ISNEW_COLUMN = "isnew"; // 是否是新的
    }

    /********************** 购买纪录表 ****************************/
    public class PayBuyFields {
        /**
         * These static final Strings are compile-time constants, which Java allows in a non-static
         * inner class, so they are read as DaoConst.PayBuyFields.X just like the static nested
         * classes.
         */
        public static final String COINID_COLUMN = "coinid";
        public static final String PAYTYPE_COLUMN = "paytype";
        public static final String COIN_COLUMN = "coin";
        public static final String MONEY_COLUMN = "money";
        public static final String NAME_COLUMN = "name";

        /**
         * In PayBuy only coinid, name and userid are NOT NULL; effecttime is stored as text.
         */
        public static final String EFFECTTIME_COLUMN = "effecttime";
    }

    /********************** 金币套餐表 ****************************/
    public static class CoinMealFields {
        /**
         * All four coin_meal columns and userid are NOT NULL, with coin and money as INTEGER.
         */
        public final static String COINID_CLOUMN = "coinid";
        public final static String NAME_CLOUMN = "name"; // 套餐名称
        public final static String COIN_CLOUMN = "coin";
        public final static String MONEY_CLOUMN = "money";
    }

    /********************** 转接电话表 ****************************/
    public static class ShiftPhoneFields {
        /**
         * Every shift_phone column is NOT NULL, so a row needs all four values plus a userid.
         */
        public final static String MENUID_COLUMN = "menuid"; // 场景标识
        public final static String MENUTYPE_COLUMN = "menutype"; // 场景类型
        public final static String SHIFTPHONE_COLUMN = "shiftphone"; // 转接电话
        public final static String MENUNAME_COLUMN = "menuname"; // 场景类型名称
    }

    /********************** 道具集合表 ****************************/
    public static class PropFields {
        public static final String PROPID_COLUMN = "propid";
        public static final String PROPTYPE_COLUMN = "proptype";
        public static final String PROPNAME_COLUMN = "propname";
        public static final String PROPTIMES_COLUMN = "proptimes";
        public static final String PROPMONEY_COLUMN = "propmoney";
        public static final String PROPDAY_COLUMN = "propday";
        public static final String PROPPHOTO_COLUMN = "propphoto";
        public static final String PROMOTION_COLUMN = "promotion";
        public static final String RECOM_COLUMN = "recom";
        public static final String OFFMONEY_COLUMN = "offmoney";
        public static final String PROPMENU_COLUMN = "propmenu";
        public static final String PROPLOGO_COLUMN = "proplogo";
        /**
         * Only prop has this column; propBuy keeps its own remaining-times and deadline columns
         * instead.
         */
        public static final String ISALREADYBUY_COLUMN = "isAlreadyBuy";

    }

    /********************** 已购道具表 ****************************/
    public class PropBuyFields {
        /**
         * propBuy repeats propid, proptype, propname, propmoney, propphoto and proplogo from prop
         * with the same types and constraints.
         */
        public static final String PROPID_COLUMN = "propid";
        public static final String PROPTYPE_COLUMN = "proptype";
        public static final String PROPNAME_COLUMN = "propname";
        public static final String PROPRETIMES_COLUMN = "propretimes";
        public static final String PROPMONEY_COLUMN = "propmoney";
        public static final String PROPDEADLINE_COLUMN = "propdeadline";
        public static final String PROPPHOTO_COLUMN = "propphoto";
        public static final String PROPLOGO_COLUMN = "proplogo";
    }

    /********************** 道具下载信息表 ****************************/
    public class PropinfoFields {
        /**
         * Propinfo requires infotype and stat; line may be null.
         */
        public static final String INFOTYPE_COLUMN = "infotype";
        public static final String LINE_COLUMN = "line";
        public static final String STAT_COLUMN = "stat";
    }
    
    /********************** 静态彩铃配置表 **************************/
    public class RingFields{
        /**
         * The Ring table also has userid and money columns that no constant here names.
         */
        public static final String DIALECTID_COLUMN = "dialectid";
        public static final String MENUID_COLUMN = "menuid";
        public static final String DIALECTNAME_COLUMN = "dialectname";        
        public static final String AUDIOFILE_COLUMN = "audiofile";
        public static final String PHOTOFILE_COLUMN = "photofile";
        public static final String DURATION_COLUMN = "duration";
        public static final String PURCHASE_COLUMN = "purchase";
        public static final String PROMOTION_COLUMN = "promotion";
        public static final String ISNEW_COLUMN = "isnew";
        public static final String MENU_COLUMN = "menu";
        public static final String LOGO_COLUMN = "logo";
        public static final String ISDEFAULT_COLUMN = "isdefault";
        public static final String PAGE_ID_COLUMN = "page_id";
        /**
         * Listed last here but created as the fourth column; order does not matter for access by
         * column name.
         */
        public static final String PROPID_COLUMN = "propid";
    }
}
