/*
 * Keeps a user's unanswered-call, boot and voice-message records in three local SQLite tables
 * (no_answer, boot and leave_audio) and returns them as lists, with each row tagged by
 * getUserid(). getAllInfo asks the server for every category in one request, writes each non-empty
 * list of the reply into its table, and then notifies observers with QUERY_ALL_INFO_END. The
 * getters read back only the current user's rows, and boot and message rows get a contact name and
 * photo from ContactModel. The database helpers catch and log their exceptions instead of
 * throwing, so a failed read gives an empty list, null, 0 or false.
 */
package com.dorrerix.ldtx.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dorrerix.ldtx.component.BaseModel;
import com.dorrerix.ldtx.dao.SmartAnswerUserSP;
import com.dorrerix.ldtx.model.bean.BootInfo;
import com.dorrerix.ldtx.model.bean.IsRead;
import com.dorrerix.ldtx.model.bean.LeaveMsgInfo;
import com.dorrerix.ldtx.model.bean.ListenStateType;
import com.dorrerix.ldtx.network.GetAllInfoRequest;
import com.dorrerix.ldtx.network.bean.Boot;
import com.dorrerix.ldtx.network.bean.LeaveAudio;
import com.dorrerix.ldtx.network.bean.Menuid;
import com.dorrerix.ldtx.network.bean.NoAnswer;
import com.dorrerix.ldtx.network.bean.ReqGetAllInfo;
import com.dorrerix.ldtx.network.bean.RspGetAllInfo;
import com.welrivo.api.contact.PhoneInfo;
import com.welrivo.util.CollectionUtil;
import com.welrivo.util.DateUtil;
import com.welrivo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds no record data in memory. All records live in the database, and the request flags are
 * inherited from BaseModel.
 */
public class AllInfoModel extends BaseModel {
    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static AllInfoModel sInstance;

    public static AllInfoModel getInstance() {
        if (sInstance == null) {
            sInstance = new AllInfoModel();
        }
        return sInstance;
    }

    /**
     * 请求所有信息
     */
    public void getAllInfo() {
        // isQuering lets only one request be in flight at a time. A call made while a request is
        // pending returns at once, and the flag is cleared again only in onResponse.
        if (!isQuering) {
            isQuering = true;

            final ReqGetAllInfo getAllInfo = new ReqGetAllInfo();
            // Menuid.ALL is sent with the request, and the reply carries every category at once.
            getAllInfo.mdn = UserModel.getInstance().getUserPhone();
            getAllInfo.menuid = Menuid.ALL;
            // The query time saved from the last non-null reply is sent back, and the reply's own
            // queryTime replaces it below.
            getAllInfo.querytime = SmartAnswerUserSP.getInstance().getAllInfoQueryTime();

            new GetAllInfoRequest(getAllInfo) {
                @Override
                protected void onResponse(RspGetAllInfo replyPacket) {
                    isQuering = false;
                    // On a null reply observers are still told the query ended. isQueried and the
                    // saved query time stay as they were, so the next call sends the same
                    // querytime again.
                    if (replyPacket == null) {
                        notifyObservers(ModelMessage.QUERY_ALL_INFO_END, null);
                    } else {
                        // isQueried is set only here, after a reply that is not null.
                        isQueried = true;
                        SmartAnswerUserSP.getInstance().setAllInfoQueryTime(replyPacket.queryTime);
                        // Busy, power-off and no-disturb lists all go into the no_answer table.
                        // Each NoAnswer keeps its own calltype, and queryNoAnswers later filters
                        // on that value.
                        if (!CollectionUtil.isCollectionEmpty(replyPacket.busys)) {
                            batchInsertNoAnswers(replyPacket.busys);
                        }
                        if (!CollectionUtil.isCollectionEmpty(replyPacket.powerOffs)) {
                            batchInsertNoAnswers(replyPacket.powerOffs);
                        }
                        if (!CollectionUtil.isCollectionEmpty(replyPacket.noDisturbs)) {
                            batchInsertNoAnswers(replyPacket.noDisturbs);
                        }

                        if (!CollectionUtil.isCollectionEmpty(replyPacket.boots)) {
                            batchInsertBoots(replyPacket.boots);
                        }

                        if (!CollectionUtil.isCollectionEmpty(replyPacket.leaveAudios)) {
                            batchInsertLeaveAudios(replyPacket.leaveAudios);
                        }

                        notifyObservers(ModelMessage.QUERY_ALL_INFO_END, null);
                    }
                }
            }.execute();
        }
    }

    /**
     * 获取所有忙应答数据
     */
    public ArrayList<NoAnswer> getBusys() {
        return queryNoAnswers(Menuid.BUSY);
    }

    /**
     * 获取所有关机数据
     */
    public ArrayList<NoAnswer> getPowerOffs() {
        return queryNoAnswers(Menuid.POWER_OFF);
    }

    /**
     * 获取所有免打扰数据
     */
    public ArrayList<NoAnswer> getNoDisturbs() {
        return queryNoAnswers(Menuid.NO_DISTURB);
    }

    /**
     * 获取所有开机数据
     */
    public ArrayList<BootInfo> getBoots() {
        return queryBoots();
    }

    /**
     * 获取所有留言数据
     */
    public ArrayList<LeaveMsgInfo> getLeaveMsgInfo() {
        return queryLeaveAudios();
    }

    @Deprecated
    public void addNoAnswer(NoAnswer noAnswer) {
        // A null argument is ignored, and observers are not notified.
        if (noAnswer != null) {
            // insertNoAnswers makes its own UUID for the row and does not write it back, so this
            // object's answerid does not match the stored id.
            insertNoAnswers(noAnswer);
            notifyObservers(ModelMessage.QUERY_ALL_INFO_END, null);
        }
    }

    @Deprecated
    public void addBoot(Boot boot) {
        // Existing rows are read before the table is cleared, and the new boot is put last in the
        // list. Because batchInsertBoots deletes by phone before each insert, the new boot replaces
        // a stored row with the same phone.
        ArrayList<BootInfo> bootInfos = queryBoots();
        // Stored BootInfo rows are turned back into Boot objects so the whole list can go through
        // batchInsertBoots. That step recomputes sortTime for each row.
        ArrayList<Boot> boots = new ArrayList<>();

        if (!CollectionUtil.isCollectionEmpty(bootInfos)) {
            for (BootInfo bootInfo : bootInfos) {
                Boot boot1 = new Boot();
                boot1.anid = bootInfo.anid;
                boot1.area = bootInfo.area;
                boot1.audiofile = bootInfo.audiofile;
                boot1.calltime = bootInfo.calltime;
                boot1.phone = bootInfo.phone;
                boot1.stime = bootInfo.stime;

                boots.add(boot1);
            }
        }
        boots.add(boot);
        // The clear happens before the batch insert, so the table ends up holding exactly the
        // rebuilt list for this user.
        clearBoots();
        batchInsertBoots(boots);
        notifyObservers(ModelMessage.QUERY_ALL_INFO_END, null);
    }

    @Deprecated
    public void addLeaveAudio(LeaveAudio leaveAudio) {
        // Only the new message is inserted; stored messages keep their isListened and
        // audioDuration.
        ArrayList<LeaveAudio> leaveAudios = new ArrayList<>();

        leaveAudios.add(leaveAudio);

        batchInsertLeaveAudios(leaveAudios);
        notifyObservers(ModelMessage.QUERY_ALL_INFO_END, null);
    }

    /**
     * 删除留言
     */
    public void delLeaveAudio(String id) {
        // A null or empty id is ignored without touching the database.
        if (!TextUtils.isEmpty(id)) {
            // deleteLeaveAudio matches the id against the anid column, so the caller must pass the
            // message's anid.
            deleteLeaveAudio(id);
        }
    }

    /**
     * 删除对应ID无应答数据
     */
    public void delNoAnswer(String id) {
        if (!TextUtils.isEmpty(id)) {
            // deleteNoAnswer matches the generated id column, which is the answerid that
            // queryNoAnswers returns.
            deleteNoAnswer(id);
        }
    }

    /**
     * All rows are inserted in one transaction. If an exception is thrown,
     * setTransactionSuccessful is skipped and endTransaction rolls back the whole batch. Every row
     * starts with isRead set to NO.
     */
    private void batchInsertNoAnswers(List<NoAnswer> noAnswers) {
        try {
            getDatabase().beginTransaction();
            for (NoAnswer noAnswer : noAnswers) {
                // A fresh UUID is made for every item, so the same record sent twice by the server
                // becomes two rows with different ids. The id is written back into the object as
                // well.
                noAnswer.answerid = UUID.randomUUID().toString();
                ContentValues values = new ContentValues();
                values.put("userid", getUserid());
                values.put("id", noAnswer.answerid);
                values.put("anid", noAnswer.anid);
                values.put("area", noAnswer.area);
                values.put("audiofile", noAnswer.audiofile);
                values.put("caller", noAnswer.caller);
                values.put("calltime", noAnswer.calltime);
                values.put("calltype", noAnswer.calltype);
                values.put("isRead", IsRead.NO);
                getDatabase().insert("no_answer", null, values);
            }
            // SQLiteDatabase.insert returns -1 instead of throwing when a row fails, so a single
            // failed insert does not stop the commit.
            getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error(getClass(), "batchInsertNoAnswers", e);
        } finally {
            getDatabase().endTransaction();
        }
    }

    /**
     * Inserts a single row with no transaction of its own.
     */
    private void insertNoAnswers(NoAnswer noAnswer) {
        try {
            ContentValues values = new ContentValues();
            values.put("userid", getUserid());
            values.put("id", UUID.randomUUID().toString());
            values.put("anid", noAnswer.anid);
            values.put("area", noAnswer.area);
            values.put("audiofile", noAnswer.audiofile);
            values.put("caller", noAnswer.caller);
            values.put("calltime", noAnswer.calltime);
            values.put("calltype", noAnswer.calltype);
            values.put("isRead", IsRead.NO);
            getDatabase().insert("no_answer", null, values);
        } catch (Exception e) {
            LogUtil.error(getClass(), "insertNoAnswers", e);
        }
    }

    private ArrayList<NoAnswer> queryNoAnswers(int menuid) {
        ArrayList<NoAnswer> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Rows are filtered by the Menuid category passed in: getBusys uses BUSY, getPowerOffs
            // uses POWER_OFF and getNoDisturbs uses NO_DISTURB. Results come back newest first by
            // calltime, which sorts as text, so the order is chronological only while every stored
            // calltime shares one fixed-width format.
            String sql = "SELECT * FROM no_answer WHERE userid = '" + getUserid() + "' AND calltype = '" + String.valueOf(menuid) + "' ORDER BY calltime DESC";
            cursor = getDatabase().rawQuery(sql, null);
            // No matching rows give an empty list. An exception part way through returns the rows
            // read before it.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    NoAnswer info = new NoAnswer();
                    info.answerid = cursor.getString(cursor.getColumnIndex("id"));
                    info.anid = cursor.getString(cursor.getColumnIndex("anid"));
                    info.area = cursor.getString(cursor.getColumnIndex("area"));
                    info.audiofile = cursor.getString(cursor.getColumnIndex("audiofile"));
                    info.caller = cursor.getString(cursor.getColumnIndex("caller"));
                    info.calltime = cursor.getString(cursor.getColumnIndex("calltime"));
                    info.calltype = cursor.getInt(cursor.getColumnIndex("calltype"));
                    list.add(info);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error(getClass(), "queryNoAnswers", e);
        } finally {
            closeCursor(cursor);
        }

        return list;
    }

    private void clearNoAnswers(int menuid) {
        try {
            String sql = "DELETE FROM no_answer WHERE userid = '" + getUserid() + "'";
            getDatabase().execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(getClass(), "clearNoAnswers", e);
        }
    }

    /**
     * Removes at most the rows with this id that belong to the current user, so another user's
     * rows with the same id stay.
     */
    private void deleteNoAnswer(String answerid) {
        try {
            String sql = "DELETE FROM no_answer WHERE id = ? AND userid = ?";
            getDatabase().execSQL(sql, new Object[]{answerid, getUserid()});
        } catch (Exception e) {
            LogUtil.error(getClass(), "deleteAnswer", e);
        }
    }

    /**
     * Removes every boot row of the current user with this phone.
     */
    private void deleteBoot(String phone) {
        try {
            String sql = "DELETE FROM boot WHERE phone = ? AND userid = ?";
            getDatabase().execSQL(sql, new Object[]{phone, getUserid()});
        } catch (Exception e) {
            LogUtil.error(getClass(), "deleteBoot", e);
        }
    }

    /**
     * 删除指定关键字Boot
     */
    public void deleteBootIfExist(String phone) {
        // When this method returns, no boot row for the phone is left for the current user unless
        // a delete failed, because the finally block calls deleteBoot whether or not the lookup
        // matched.
        String sql = "SELECT * FROM boot WHERE userid = ? And phone = ?";
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(getUserid()), phone});
            if (cursor != null && cursor.getCount() > 0) {
                deleteBoot(phone);
            }
        } catch (Exception e) {
            LogUtil.error(getClass(), "deleteBootIfExist", e);
        } finally {
            closeCursor(cursor);
            deleteBoot(phone);
        }
    }

    /**
     * Runs in one transaction. For each boot, any stored row with the same phone is deleted before
     * the new row is inserted. If two boots in one batch share a phone, the second deletes the
     * first, so the last one wins. Boots with a null or empty phone are never matched by
     * isBootExist, so they pile up as separate rows.
     */
    private void batchInsertBoots(List<Boot> boots) {
        try {
            getDatabase().beginTransaction();
            for (Boot info : boots) {
                // The lookup and delete run inside the open transaction, so they see rows already
                // inserted earlier in this same batch.
                if (isBootExist(info.phone)) {
                    deleteBoot(info.phone);
                }
                String sortTime;
                // sortTime is calltime when calltime is set, otherwise stime. A boot with an empty
                // calltime and stime S sorts by S, and one with calltime C sorts by C.
                if (TextUtils.isEmpty(info.calltime)) {
                    sortTime = info.stime;
                } else {
                    sortTime = info.calltime;
                }
                ContentValues values = new ContentValues();
                values.put("userid", getUserid());
                values.put("anid", info.anid);
                values.put("stime", info.stime);
                values.put("audiofile", info.audiofile);
                values.put("phone", info.phone);
                values.put("calltime", info.calltime);
                values.put("sortTime", sortTime);
                getDatabase().insert("boot", null, values);
            }
            getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error(getClass(), "batchInsertBoots", e);
        } finally {
            getDatabase().endTransaction();
        }
    }

    private ArrayList<BootInfo> queryBoots() {
        ArrayList<BootInfo> list = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Rows come back with the newest sortTime first, comparing the values as text.
            String sql = "SELECT * FROM boot WHERE userid = '" + getUserid() + "' ORDER BY sortTime DESC";
            cursor = getDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    BootInfo info = new BootInfo();
                    info.anid = cursor.getString(cursor.getColumnIndex("anid"));
                    info.stime = cursor.getString(cursor.getColumnIndex("stime"));
                    info.audiofile = cursor.getString(cursor.getColumnIndex("audiofile"));
                    info.phone = cursor.getString(cursor.getColumnIndex("phone"));
                    info.calltime = cursor.getString(cursor.getColumnIndex("calltime"));
                    // Every stored boot row is reported as attentioned, whatever its data.
                    info.isAttentioned = true;
                    info.sortTime = cursor.getString(cursor.getColumnIndex("sortTime"));

                    // Runs one contact lookup per row. A number with no contact gets the phone as
                    // its name and keeps the default photo and id.
                    PhoneInfo contactInfo = ContactModel.getInstance().getPhoneInfo(info.phone);
                    if (contactInfo != null) {
                        if (contactInfo.header != null) {
                            info.photo = contactInfo.header;
                        }
                        info.name = contactInfo.name;
                        info.id = contactInfo.contactId;
                    } else {
                        info.name = info.phone;
                    }

                    list.add(info);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error(getClass(), "queryBoots", e);
        } finally {
            closeCursor(cursor);
        }

        return list;
    }

    /**
     * Returns null when no row matches or the query fails. If several rows match, each overwrites
     * info, so the last row read is returned.
     */
    public BootInfo getBootInfoByPhone(String phoneNum) {
        Cursor cursor = null;
        BootInfo info = null;
        try {
            String sql = "SELECT * FROM boot WHERE userid = ? AND phone = ?";
            cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(getUserid()), phoneNum});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    info = new BootInfo();
                    info.anid = cursor.getString(cursor.getColumnIndex("anid"));
                    info.stime = cursor.getString(cursor.getColumnIndex("stime"));
                    info.audiofile = cursor.getString(cursor.getColumnIndex("audiofile"));
                    info.phone = cursor.getString(cursor.getColumnIndex("phone"));
                    info.calltime = cursor.getString(cursor.getColumnIndex("calltime"));
                    info.isAttentioned = true;
                    info.sortTime = cursor.getString(cursor.getColumnIndex("sortTime"));

                    PhoneInfo contactInfo = ContactModel.getInstance().getPhoneInfo(info.phone);
                    if (contactInfo != null) {
                        if (contactInfo.header != null) {
                            info.photo = contactInfo.header;
                        }
                        info.name = contactInfo.name;
                    } else {
                        info.name = info.phone;
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error(getClass(), "queryBoots", e);
        } finally {
            closeCursor(cursor);
        }

        return info;
    }

    /**
     * Deletes every boot row of the current user. addBoot relies on this before it re-inserts the
     * full list.
     */
    private void clearBoots() {
        try {
            String sql = "DELETE FROM boot WHERE userid = '" + getUserid() + "'";
            getDatabase().execSQL(sql);
        } catch (Exception e) {
            LogUtil.error(getClass(), "clearBoots", e);
        }
    }

    /**
     * No duplicate check is made, so inserting the same message twice stores two rows. A later
     * delete by anid removes both.
     */
    private void batchInsertLeaveAudios(List<LeaveAudio> leaveAudios) {
        try {
            getDatabase().beginTransaction();
            for (LeaveAudio info : leaveAudios) {
                ContentValues values = new ContentValues();
                values.put("userid", getUserid());
                values.put("anid", info.anid);
                values.put("audiofile", info.audiofile);
                values.put("phone", info.phone);
                values.put("calltime", info.calltime);
                // Listened state always starts at UN_LISTEN and duration at 0 on insert; nothing
                // here sets them to other values.
                values.put("isListened", ListenStateType.UN_LISTEN);
                // audioDuration starts at 0 and isListened at UN_LISTEN.
                values.put("audioDuration", 0);
                getDatabase().insert("leave_audio", null, values);
            }
            getDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.error(getClass(), "batchInsertLeaveAudios", e);
        } finally {
            getDatabase().endTransaction();
        }
    }

    /**
     * Messages come back newest first by calltime, compared as text.
     */
    private ArrayList<LeaveMsgInfo> queryLeaveAudios() {
        ArrayList<LeaveMsgInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM leave_audio WHERE userid = '" + getUserid() + "' ORDER BY calltime DESC";
            cursor = getDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    LeaveMsgInfo info = new LeaveMsgInfo();
                    info.anid = cursor.getString(cursor.getColumnIndex("anid"));
                    info.audiofile = cursor.getString(cursor.getColumnIndex("audiofile"));
                    info.phone = cursor.getString(cursor.getColumnIndex("phone"));
                    info.calltime = cursor.getString(cursor.getColumnIndex("calltime"));
                    // Only LISTENED counts as listened; any other value reads as not listened.
                    info.isListened = cursor.getInt(cursor.getColumnIndex("isListened")) == ListenStateType.LISTENED;
                    info.audioDuration = cursor.getInt(cursor.getColumnIndex("audioDuration"));

                    // Unlike boots, a number with no contact leaves name and photo unset instead
                    // of falling back to the phone.
                    PhoneInfo contactInfo = ContactModel.getInstance().getPhoneInfo(info.phone);
                    if (contactInfo != null) {
                        info.name = contactInfo.name;
                        info.photo = contactInfo.header;
                    }

                    list.add(info);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error(getClass(), "queryLeaveAudios", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Deletes every leave_audio row of the current user and binds userid as a parameter.
     */
    private void clearLeaveAudios() {
        try {
            String sql = "DELETE FROM leave_audio WHERE userid = ?";
            getDatabase().execSQL(sql, new Object[]{getUserid()});
        } catch (Exception e) {
            LogUtil.error(getClass(), "clearLeaveAudios", e);
        }
    }

    /**
     * Matches on anid and userid, so only the current user's copies of that message are removed.
     */
    private void deleteLeaveAudio(String anid) {
        try {
            String sql = "DELETE FROM leave_audio WHERE anid = ? AND userid = ?";
            getDatabase().execSQL(sql, new Object[]{anid, getUserid()});
        } catch (Exception e) {
            LogUtil.error(getClass(), "deleteLeaveAudio", e);
        }
    }

    /**
     * Counts rows for this user and category whose isRead is not YES. That includes rows where
     * isRead is null, and the result is 0 when the query fails.
     */
    public int getUnReadCountByMenuid(int menuid) {
        Cursor cursor = null;
        int count = 0;
        try {
            // The unread rows are counted in Java, one by one, instead of with an SQL count.
            String sql = "SELECT isRead FROM no_answer WHERE userid = '" + getUserid() + "' AND calltype = '"
                    + String.valueOf(menuid) + "' ";
            cursor = getDatabase().rawQuery(sql, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    boolean isRead = cursor.getInt(cursor.getColumnIndex("isRead")) == IsRead.YES;
                    if (!isRead) {
                        count++;
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error(getClass(), "getUnReadCountByMenuid", e);
        } finally {
            closeCursor(cursor);
        }

        return count;
    }

    /**
     * Returns false when no row matches the id, category and user, or when the query fails. Only
     * the first matching row is read, because of the break.
     */
    public boolean isAnswerRead(String id, int menuid) {
        Cursor cursor = null;
        boolean isRead = false;
        try {
            String sql = "SELECT isRead FROM no_answer WHERE userid = ? AND calltype = ? AND id = ?";
            cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(getUserid()), String.valueOf(menuid), id});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    isRead = cursor.getInt(cursor.getColumnIndex("isRead")) == IsRead.YES;
                    break;
                }
            }

        } catch (Exception e) {
            LogUtil.error(getClass(), "getUnReadCountByMenuid", e);
        } finally {
            closeCursor(cursor);
        }

        return isRead;
    }

    /**
     * Marks one no_answer row as read. If the id, category or user does not match, no row changes
     * and no error is raised.
     */
    public void updateReadState(String id, int menuid) {
        try {
            String sql = "UPDATE no_answer SET isRead = '1' WHERE calltype = ? AND userid = ? AND id = ?";
            getDatabase().execSQL(sql, new Object[]{String.valueOf(menuid), getUserid(), id});
        } catch (Exception e) {
            LogUtil.error(getClass(), "updateReadState", e);
        }
    }

    /**
     * A null or empty phone returns false without querying. A failed query is logged and also
     * returns false.
     */
    private boolean isBootExist(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            String sql = "SELECT * FROM boot WHERE userid = ? AND phone = ?";
            Cursor cursor = null;
            try {
                boolean isExist = false;
                cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(getUserid()), phone});
                if (cursor != null && cursor.getCount() > 0) {
                    isExist = true;
                }

                return isExist;
            } catch (Exception e) {
                LogUtil.error(getClass(), "isBootExist", e);
            } finally {
                closeCursor(cursor);
            }
        }

        return false;
    }

    /**
     * When time is empty, the current time formatted as yyyy-MM-dd HH:mm:ss is used. If a row
     * exists for the phone it is updated, otherwise a new row is added. Either way the row's
     * sortTime becomes that time. An empty phone never counts as existing, so each such call adds
     * another row.
     */
    public void updateOrAddBootInfo(String phone, String time) {

        if (TextUtils.isEmpty(time)) {
            time = DateUtil.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
        }

        if (isBootExist(phone)) {
            updateBootInfo(phone, time);
        } else {
            addBootInfo(phone, time);
        }
    }

    private void updateBootInfo(String phone, String time) {
        try {
            // Clearing calltime fits the batchInsertBoots rule, which uses stime as the sort key
            // when calltime is empty, so stime and sortTime stay equal here.
            String sql = "UPDATE boot SET stime = ? , sortTime = ? , calltime = '' WHERE phone = ? AND userid = ?";
            getDatabase().execSQL(sql, new Object[]{time, time, phone, getUserid()});
        } catch (Exception e) {
            LogUtil.error(getClass(), "updateBootInfo", e);
        }
    }

    /**
     * Adds a row with empty anid, audiofile and calltime, and with stime and sortTime both set to
     * time.
     */
    private void addBootInfo(String phone, String time) {
        try {
            ContentValues values = new ContentValues();
            values.put("userid", getUserid());
            values.put("anid", "");
            values.put("stime", time);
            values.put("audiofile", "");
            values.put("phone", phone);
            values.put("calltime", "");
            values.put("sortTime", time);
            getDatabase().insert("boot", null, values);
        } catch (Exception e) {
            LogUtil.error(getClass(), "addBootInfo", e);
        }
    }
}
