/*
 * Opens system screens (dialer, SMS composer, new-contact form, image picker and camera) by
 * building the matching intent and passing it to one private starter. From an Activity the screen
 * is started for a result under the caller's request code. From any other Context the request code
 * is dropped and no result comes back.
 */
package com.welrivo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.welrivo.api.contact.PhoneInfo;

import java.io.File;

public class SystemIntentUtil {

    private SystemIntentUtil() {
    }

    /**
     * 打开拨号界面
     */
    public static void openCallPhoneActivity(Context context, String phone, int requestCode) {
        // ACTION_DIAL only fills in the dialer and the user still presses call; the number is not
        // URI-encoded here.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)), requestCode);
    }

    /**
     * 打开发短信界面
     */
    public static void openSendSmsActivity(Context context, String phone, String body,
                                           int requestCode) {
        // The smsto: scheme with ACTION_SENDTO addresses SMS apps, and the text travels in the
        // "sms_body" extra.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", body);
        start(context, intent, requestCode);
    }

    /**
     * 打开新建联系人界面
     */
    public static void openAddContactActivity(Context context, PhoneInfo phoneInfo,
                                              int requestCode) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneInfo.phone);
        // The name is left out when null or empty, so the form's name field stays blank.
        if (!TextUtils.isEmpty(phoneInfo.name)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, phoneInfo.name);
        }
        start(context, intent, requestCode);
    }

    /**
     * 打开相册选择图片
     */
    public static void openGalleryActivity(Context context, int requestCode) {
        start(context, new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
    }

    /**
     * 拍照，图片保存到savePath
     */
    public static void takePicture(Context context, String savePath, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath)));
        start(context, intent, requestCode);
    }

    private static void start(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // Outside an Activity there is no task to join, so the new screen needs its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
