/*
 * Static helpers that read, add and delete entries in the Android contacts provider and read the
 * call log, all through the ContentResolver of the given Context. Readers query a provider URI,
 * map each cursor row into a small bean (ContactInfo, PhoneInfo, ContactVersion, BootInfo) and
 * close the cursor in a finally block. Most of them catch exceptions, log them through LogUtil and
 * return whatever was built so far, an empty list or null. getContacts and getContact fill phone
 * lists by calling getPhones once per contact, and numbers from the phone table and the call log
 * pass through filterNumber before use.
 */
package com.welrivo.api.contact;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.dorrerix.ldtx.model.bean.BootInfo;
import com.welrivo.util.LogUtil;
import com.welrivo.util.PhoneUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class ContactApi {

    private ContactApi() {
    }

    /**
     * Flattens getContacts into one PhoneInfo per number: a contact with two numbers gives two
     * entries sharing name and contactId, and a contact with no numbers gives none. Returns null,
     * not an empty list, when getContacts finds no contacts.
     */
    public static ArrayList<PhoneInfo> getPhoneInfos(Context context) {
        ArrayList<ContactInfo> infos = getContacts(context);
        ArrayList<PhoneInfo> phoneInfos = null;
        if (infos != null && !infos.isEmpty()) {
            phoneInfos = new ArrayList<PhoneInfo>();
            for (ContactInfo info : infos) {
                if (info.phones != null && info.phones.size() > 0) {
                    for (String num : info.phones) {
                        PhoneInfo phoneInfo = new PhoneInfo();
                        phoneInfo.name = info.name;
                        phoneInfo.phone = num;
                        phoneInfo.contactId = info.id;
                        phoneInfos.add(phoneInfo);
                    }
                }
            }
        }

        return phoneInfos;
    }

    public static ArrayList<ContactInfo> getContacts(Context context) {
        ArrayList<ContactInfo> infos = new ArrayList<ContactInfo>();
        // A null projection and selection fetch every column of every aggregated contact.
        Cursor cur = context.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        try {
            if (cur != null && cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    ContactInfo info = new ContactInfo();
                    info.id = cur.getLong(cur.getColumnIndex(ContactsContract.Contacts._ID));
                    info.name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // Runs one extra Phone query per contact, so the cost grows with the number of
                    // contacts.
                    info.phones = getPhones(context, info.id);
                    infos.add(info);
                }
            }
        } catch (Exception e) {
            LogUtil.error("ContactApi", "getContacts", e);
        } finally {
            if (cur != null)
                cur.close();
        }

        return infos;
    }

    /**
     * Returns null when no contact has this id or the query fails; otherwise name and phones are
     * filled as in getContacts.
     */
    public static ContactInfo getContact(Context context, long id) {
        ContactInfo info = null;
        Cursor cur = context.getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, null,
                ContactsContract.Contacts._ID + "=?", new String[]{String.valueOf(id)}, null);
        try {
            if (cur != null && cur.moveToFirst()) {
                info = new ContactInfo();
                info.id = id;
                info.name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                info.phones = getPhones(context, info.id);
            }
        } catch (Exception e) {
            LogUtil.error("ContactApi", "getContact", e);
        } finally {
            if (cur != null)
                cur.close();
        }
        return info;
    }

    /**
     * Returns the numbers stored for one contact id, each passed through filterNumber; the list is
     * empty when there are none or the query fails.
     */
    public static ArrayList<String> getPhones(Context context, long contactId) {
        ArrayList<String> phones = new ArrayList<String>();
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                new String[]{String.valueOf(contactId)}, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                String phoneNumber = cursor
                        .getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                phoneNumber = filterNumber(phoneNumber);
                // A null or empty number is added as is, since filterNumber returns such input
                // unchanged.
                phones.add(phoneNumber);
            }
        } catch (Exception e) {
            LogUtil.error("ContactApi", "getPhones", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return phones;
    }

    /**
     * Returns null when the contact has no photo stream; the decoded bitmap can also be null if
     * BitmapFactory can't decode the data.
     */
    public static Bitmap getContactHeader(Context context, long contactId) {
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                contactId);
        InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
                context.getContentResolver(), uri);
        if (input == null) {
            return null;
        }

        // The photo stream is closed once the decoder has read it.
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Reads the _ID and VERSION of every raw contact into pairs that ContactVersion.toString
     * renders as id_version; VERSION is a counter kept by the provider for each raw contact row.
     */
    public static ArrayList<ContactVersion> getContactVersions(Context context) {
        ArrayList<ContactVersion> versions = new ArrayList<ContactVersion>();
        Cursor cur = context.getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI, null, null, null, null);
        try {
            if (cur != null && cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    ContactVersion info = new ContactVersion();
                    info.id = cur.getLong(cur.getColumnIndex(ContactsContract.RawContacts._ID));
                    info.version = cur.getLong(cur.getColumnIndex(ContactsContract.RawContacts.VERSION));
                    versions.add(info);
                }
            }
        } catch (Exception e) {
            LogUtil.error("ContactApi", "getContactVersions", e);
        } finally {
            if (cur != null)
                cur.close();
        }

        return versions;
    }

    /**
     * notifyForDescendants is true, so the observer is also told of changes on URIs below
     * Contacts.CONTENT_URI. Any Throwable is logged instead of thrown.
     */
    public static void registerObserver(Context context, ContentObserver observer) {
        try {
            context.getContentResolver().registerContentObserver(
                    ContactsContract.Contacts.CONTENT_URI, true, observer);
        } catch (Throwable e) {
            LogUtil.error("ContactApi", "registerObserver", e);
        }
    }

    /**
     * Any Throwable from the resolver is logged and swallowed.
     */
    public static void unregisterObserver(Context context, ContentObserver observer) {
        try {
            context.getContentResolver().unregisterContentObserver(observer);
        } catch (Throwable e) {
            LogUtil.error("ContactApi", "unregisterObserver", e);
        }
    }

    /**
     * Trims, drops one leading +86 country prefix, then passes the rest to PhoneUtil.removeBlanks;
     * for example " +86abc " becomes "+86abc", then "abc" before removeBlanks runs. Null or empty
     * input is returned unchanged.
     */
    private static String filterNumber(String number) {
        String ret = number;

        if (!TextUtils.isEmpty(number)) {
            String processedNumber = number.trim();
            if (processedNumber.startsWith("+86")) {
                processedNumber = processedNumber.substring("+86".length());
            }
            ret = PhoneUtil.removeBlanks(processedNumber);
        }

        return ret;
    }

    @SuppressLint("SimpleDateFormat")
    public static ArrayList<BootInfo> getRecenetContacts(Context context) {

        // DEFAULT_SORT_ORDER lists the newest calls first, so the kept entries are the most recent
        // distinct numbers.
        final Cursor cursor = context.getContentResolver().query(
                CallLog.Calls.CONTENT_URI, null, null, null,
                CallLog.Calls.DEFAULT_SORT_ORDER);

        ArrayList<BootInfo> bootInfos = new ArrayList<BootInfo>();
        // Numbers already taken, compared after filterNumber, so a "+86" form and a bare form of
        // one number count once.
        HashSet<String> phoneSet = new HashSet<String>();
        try {
            if (cursor != null && cursor.getCount() > 0) {
                int count = 0;
                cursor.moveToFirst();
                // count rises only for accepted rows and the test is count <= 30, so up to 31
                // entries are returned; rows skipped as non-mobile or duplicate don't count.
                while (!cursor.isAfterLast() && count <= 30) {
                    String phone = filterNumber(cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)));
                    if (PhoneUtil.isMobile(phone) && !phoneSet.contains(phone)) {
                        phoneSet.add(phone);
                        BootInfo bootInfo = new BootInfo();
                        bootInfo.phone = phone;
                        // The date column holds epoch milliseconds and is formatted in the
                        // device's default time zone. A value that isn't a number throws, which
                        // the outer catch logs, ending the scan with the entries gathered so far.
                        SimpleDateFormat sfd = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        Date date = new Date(
                                Long.parseLong(cursor.getString(cursor
                                        .getColumnIndexOrThrow(CallLog.Calls.DATE))));
                        bootInfo.calltime = sfd.format(date);
                        bootInfo.name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                        count++;
                        bootInfos.add(bootInfo);
                    }

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error("ContactApi", "getRecenetContacts", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bootInfos;
    }

    /**
     * Inserts an empty raw contact to obtain its id, then a StructuredName row with the name as
     * GIVEN_NAME and a mobile Phone row, both linked through RAW_CONTACT_ID. The inserts are
     * separate calls, so a failure after the first keeps the rows already written; every exception
     * is logged.
     */
    public static void addContact(Context context, String name, String phone) {

        try {

            ContentValues values = new ContentValues();
            Uri uri = context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
            long rawContactId = ContentUris.parseId(uri);

            // The same ContentValues object is reused, so it is cleared before each new row.
            values.clear();
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            values.put(StructuredName.GIVEN_NAME, name);
            context.getContentResolver().insert(Data.CONTENT_URI, values);

            values.clear();
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, phone);
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);
            context.getContentResolver().insert(Data.CONTENT_URI, values);
        } catch (Exception e) {
            LogUtil.error("ContactApi", "addContact", e);
        }
    }

    /**
     * Takes the first Phone row whose stored NUMBER equals phone exactly, so a number saved with
     * spaces or a prefix won't match a bare one. Returns null when nothing matches; an empty
     * display name falls back to the phone string.
     */
    public static PhoneInfo getPhoneInfo(Context context, String phone) {
        PhoneInfo info = null;
        Cursor cursor = null;
        try {
            String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + "=?";
            String[] selectionArgs = {phone};
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                info = new PhoneInfo();
                info.name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                if (TextUtils.isEmpty(info.name)) {
                    info.name = phone;
                }
                info.phone = phone;
                info.contactId = cursor.getLong(cursor.getColumnIndex(Phone.CONTACT_ID));
            }
        } catch (Exception e) {
            LogUtil.error("ContactApi", "getPhoneInfo", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return info;
    }


    /**
     * 通过名字删除联系人
     *
     * @param context 上下文
     * @param name    联系人名
     */
    public static void delContact(Context context, String name) {
        // The name is matched exactly, so deleting "Li" leaves a contact named "Li Lei" alone.
        Cursor cursor = context.getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.Data.RAW_CONTACT_ID},
                        ContactsContract.Data.DISPLAY_NAME + "=?",
                        new String[]{name}, null);

        try {
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<ContentProviderOperation> operations =
                        new ArrayList<ContentProviderOperation>();

                // Each data row whose contact has that display name adds a delete of its raw
                // contact, so a contact with several data rows adds the same raw contact id more
                // than once.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long Id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                    operations.add(ContentProviderOperation.newDelete(
                            ContentUris.withAppendedId(
                                    ContactsContract.RawContacts.CONTENT_URI, Id))
                            .build());

                    cursor.moveToNext();
                }

                // All deletions go to the provider in one applyBatch call; when no row matches
                // nothing is sent.
                context.getContentResolver()
                        .applyBatch(
                                ContactsContract.AUTHORITY, operations);
            }
        } catch (Exception e) {
            LogUtil.error("ContactApi", "delContact", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Uses the same exact name match as delContact, so it tells whether delContact would find
     * the contact.
     */
    public static boolean isContactExist(Context context, String name) {
        Cursor cursor = context.getContentResolver()
                .query(ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.Data.RAW_CONTACT_ID},
                        ContactsContract.Data.DISPLAY_NAME + "=?",
                        new String[]{name}, null);

        boolean isExist = false;
        try {
            // Query failures are logged and reported as false.
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }
        } catch (Exception e) {
            LogUtil.error("ContactApi", "isContactExist", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }


}
