/*
 * Turns a pushed info item into a stored record and, when the current account allows it, a
 * notification, and routes taps on those notifications to the matching screen. recvPush saves the
 * item through AllInfoModel, picks a target activity, title and message by the item's infotype,
 * and checks the account's notify flag in SmartAnswerUserSP before showing anything.
 * clickNotificatioin maps a Menuid to the same five activities. It starts one from the first
 * activity in the application's stack when any exist, and otherwise starts WelcomeActivity with
 * the Menuid as an extra.
 */
package com.dorrerix.ldtx.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorrerix.ldtx.R;
import com.dorrerix.ldtx.activity.BootTipActivity;
import com.dorrerix.ldtx.activity.BusyAnswerActivity;
import com.dorrerix.ldtx.activity.LeaveMsgActvity;
import com.dorrerix.ldtx.activity.NoDisturbAnswerActivity;
import com.dorrerix.ldtx.activity.ShutAnswerActivity;
import com.dorrerix.ldtx.activity.WelcomeActivity;
import com.dorrerix.ldtx.app.SmartAnswerApplication;
import com.dorrerix.ldtx.app.SmartAnswerSP;
import com.dorrerix.ldtx.dao.SmartAnswerUserSP;
import com.dorrerix.ldtx.model.AllInfoModel;
import com.dorrerix.ldtx.network.GetAllInfoRequest;
import com.dorrerix.ldtx.network.bean.Boot;
import com.dorrerix.ldtx.network.bean.LeaveAudio;
import com.dorrerix.ldtx.network.bean.Menuid;
import com.dorrerix.ldtx.network.bean.NoAnswer;
import com.dorrerix.ldtx.network.bean._AllInfoItem;
import com.welrivo.util.NotificationUtil;

import java.util.Stack;

public class BaiduPushController {
    /**
     * Extra key under which clickNotificatioin hands the tapped Menuid to WelcomeActivity when the
     * app has no live activity.
     */
    public static final String BUNDLE_SCENE = "scene";

    /**
     * Types BUSY, POWER_OFF and NO_DISTURB are saved as no-answer records, BOOT as a boot reminder
     * and LEAVE_AUDIO as a leave-audio record. Any other type leaves intent null, so the addFlags
     * call below throws a NullPointerException.
     */
    @Deprecated
    public static void recvPush(Context context, _AllInfoItem info) {
        // These are set only inside the branch for a known infotype; title and message become the
        // notification's two texts.
        Intent intent = null;
        String title = null;
        String message = null;

        if (info.infotype == Menuid.BUSY
                || info.infotype == Menuid.NO_DISTURB
                || info.infotype == Menuid.POWER_OFF) {

            // 保存未接来电通讯记录
            NoAnswer noAnswer = GetAllInfoRequest.infoItem2NoAnswer(info);
            AllInfoModel.getInstance().addNoAnswer(noAnswer);

            if (info.infotype == Menuid.BUSY) {
                intent = new Intent(context, BusyAnswerActivity.class);
                // For the three no-answer types the caller's number is the title and only the
                // message differs per type, while BOOT and LEAVE_AUDIO take both texts from fixed
                // string resources.
                title = info.phone;
                message = context
                        .getString(R.string.tip_buy_notify_title);
            } else if (info.infotype == Menuid.NO_DISTURB) {
                intent = new Intent(context,
                        NoDisturbAnswerActivity.class);
                title = info.phone;
                message = context
                        .getString(R.string.tip_no_disturb_notify_title);
            } else {
                intent = new Intent(context, ShutAnswerActivity.class);
                title = info.phone;
                message = context
                        .getString(R.string.tip_power_off_notify_title);
            }
        } else if (info.infotype == Menuid.BOOT) {
            Boot boot = GetAllInfoRequest.infoItem2Boot(info);
            AllInfoModel.getInstance().addBoot(boot);

            intent = new Intent(context, BootTipActivity.class);
            title = context.getString(R.string.tip_boot_notify_title);
            message = context.getString(R.string.tip_boot_notify_message);

        } else if (info.infotype == Menuid.LEAVE_AUDIO) {
            // 推送的语音地址是相对路径，和查询结果一样补上服务器地址
            if (!TextUtils.isEmpty(info.audiofile)) {
                // The prefix is written back into the caller's info object before conversion, so
                // both the stored record and the caller see the full address; a null or empty path
                // is left as it is.
                info.audiofile = "http://ring.service.example:88/vxml3" + info.audiofile;
            }

            LeaveAudio leaveAudio = GetAllInfoRequest
                    .infoItem2LeaveAudio(info);
            AllInfoModel.getInstance().addLeaveAudio(leaveAudio);

            intent = new Intent(context, LeaveMsgActvity.class);
            title = context.getString(R.string.tip_leave_audio_notify_title);
            message = context
                    .getString(R.string.tip_leave_audio_notify_message);
        }

        // 注意 不要丢掉这句话
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 设置中关闭了通知时只保存记录（进程可能由推送刚启动，先打开当前账号的设置）
        SmartAnswerUserSP.getInstance().init(context, SmartAnswerSP.getInstance().getCurrentLoginAccount());
        // The init just above re-points the shared SmartAnswerUserSP instance at the current
        // account for every later caller. Because the flag defaults to false, an account that
        // never switched notifications on gets its records saved but no notification.
        if (!SmartAnswerUserSP.getInstance().getShowNotifyState()) {
            return;
        }

        // The item's infotype is handed on as the last argument; the intent already carries
        // FLAG_ACTIVITY_NEW_TASK.
        NotificationUtil.showNotification(context, intent, 0, title, message, info.infotype);
    }

    @Deprecated
    public static void cancelNotification(Context context, int menuid) {
        NotificationUtil.cancelNotification(context, menuid);
    }

    /**
     * While the app has activities, any menuid other than the five known ones starts nothing; with
     * no activities, WelcomeActivity is started for every value, known or not.
     */
    public static void clickNotificatioin(Context context, int menuid) {
        Stack<Activity> activityStack = SmartAnswerApplication.getInstance()
                .getAllActivities();

        if (activityStack != null && !activityStack.isEmpty()) {
            // Index 0 of a Stack is its bottom element, the earliest pushed activity, which serves
            // as the context for the new screen.
            Activity activity = activityStack.get(0);
            Intent intent = null;

            if (menuid == Menuid.BUSY) {
                intent = new Intent(activity, BusyAnswerActivity.class);
            } else if (menuid == Menuid.NO_DISTURB) {
                intent = new Intent(activity, NoDisturbAnswerActivity.class);
            } else if (menuid == Menuid.POWER_OFF) {
                intent = new Intent(activity, ShutAnswerActivity.class);
            } else if (menuid == Menuid.BOOT) {
                intent = new Intent(activity, BootTipActivity.class);
            } else if (menuid == Menuid.LEAVE_AUDIO) {
                intent = new Intent(activity, LeaveMsgActvity.class);
            }

            if (intent != null) {
                // Called only when a target screen was found, right before it starts; its return
                // value is not used here.
                AllInfoModel.getInstance().getAllInfo();
                activity.startActivity(intent);
            }

        } else {
            Intent intent = new Intent(context, WelcomeActivity.class);
            intent.putExtra(BUNDLE_SCENE, menuid);
            // A Context that is not an Activity has no task of its own, and Android requires
            // FLAG_ACTIVITY_NEW_TASK for startActivity from such a context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }
}
