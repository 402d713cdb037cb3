/*
 * Static helpers around notification access and the default set of apps whose messages are shown.
 * IsNotificationServiceEnable reads the secure setting that lists enabled listeners, and
 * IsSystemSupportNotifyMsg checks for API 18. getNotificationServiceSettingIntent builds the
 * intent for the listener settings screen. getDefaultMsgAlertPkg builds a list without duplicates:
 * the installed packages from a fixed list, then the default SMS app, then the default dialer.
 */
package com.dalrerio.swiper.notify;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification access of this app's listener and the default list of apps whose messages are
 * shown.
 */
public class NotificationServiceUtil {

    /** Messaging, chat and e-mail apps the message panel has a parser for. */
    private static final String[] KNOWN_MSG_PACKAGES = {
            "com.tencent.mm", "com.whatsapp", "com.facebook.orca", "jp.naver.line.android",
            "com.skype.raider", "com.skype.rover", "com.skype.m2", "com.google.android.talk",
            "com.linkedin.android", "com.oovoo", "com.perm.kate_new_2", "kik.android", "com.bbm",
            "com.kakao.talk", "com.igg.android.im", "org.telegram.messenger",
            "com.quoord.tapatalkpro.activity", "com.bsb.hike", "com.imo.android.imoim",
            "io.avocado.android", "com.sgiggle.production", "com.icq.mobile.client",
            "com.rebelvox.voxer", "com.talkray.client", "com.nhn.android.band", "com.azarlive.android",
            "org.telegram.messenger.erick", "kr.co.tictocplus", "com.chaatz", "com.chatous.chatous",
            "com.browan.freeppmobile.android", "com.telcentris.voxox", "ru.mail", "com.path.paperboy",
            "com.monkeyinferno.bebo", "com.instagram.android", "com.jaumo", "com.sina.weibo",
            "com.futurebits.instamessage.free", "com.unearby.sayhi", "com.twitter.android",
            "com.viber.voip", "com.gowiper.android", "com.myyearbook.m", "com.pinterest",
            "com.textmeinc.textme", "com.taggedapp", "com.minus.android", "com.beetalk",
            "com.loudtalks", "com.vkontakte.android", "com.zing.zalo", "ru.mail.my", "com.fring",
            "com.google.android.gm", "com.outlook.Z7", "ru.mail.mailapp",
            "com.sonyericsson.conversations", "com.lenovo.ideafriend", "com.asus.message",
            "com.htc.sense.mms", "com.jb.gosms", "com.google.android.apps.messaging",
            "com.android.mms", "com.android.messaging", "com.samsung.android.messaging",
            "com.android.dialer", "com.google.android.dialer", "com.samsung.android.dialer",
    };

    /**
     * Whether this app has a listener among the enabled notification listeners.
     */
    public static boolean IsNotificationServiceEnable(Context context) {
        // A null context gives false instead of throwing.
        if (context == null) {
            return false;
        }
        // The value is flattened component names joined by ':', each in the form package/class.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(flat)) {
            return false;
        }
        String pkg = context.getPackageName();
        // For example, "com.a/.Listener:com.b/com.b.Svc" splits into two names whose packages are
        // com.a and com.b; only the package is compared, so any listener of this app counts.
        for (String name : flat.split(":")) {
            ComponentName cn = ComponentName.unflattenFromString(name);
            // unflattenFromString returns null for an entry without '/', and such entries are
            // skipped.
            if (cn != null && TextUtils.equals(pkg, cn.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static Intent getNotificationServiceSettingIntent() {
        // No flags are set; a caller starting it from a non-activity context must add
        // FLAG_ACTIVITY_NEW_TASK itself.
        return new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
    }

    /**
     * Notification listeners exist from API 18.
     */
    public static boolean IsSystemSupportNotifyMsg() {
        // API 18 is JELLY_BEAN_MR2.
        return Build.VERSION.SDK_INT >= 18;
    }

    /**
     * The installed known messaging apps, the default SMS app and the default dialer.
     */
    public static List<String> getDefaultMsgAlertPkg(Context context) {
        // The order is the known list first, then the default SMS app, then the default dialer.
        List<String> pkgs = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        for (String pkg : KNOWN_MSG_PACKAGES) {
            // Only installed packages are added; the contains check keeps each package once.
            if (isInstalled(pm, pkg) && !pkgs.contains(pkg)) {
                pkgs.add(pkg);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The default SMS app is added even when it is not in the known list.
            String sms = Telephony.Sms.getDefaultSmsPackage(context);
            if (!TextUtils.isEmpty(sms) && !pkgs.contains(sms)) {
                pkgs.add(sms);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            // The default dialer is read from TelecomManager; a null manager or an empty result
            // adds nothing.
            String dialer = tm != null ? tm.getDefaultDialerPackage() : null;
            if (!TextUtils.isEmpty(dialer) && !pkgs.contains(dialer)) {
                pkgs.add(dialer);
            }
        }
        return pkgs;
    }

    private static boolean isInstalled(PackageManager pm, String pkg) {
        try {
            // getPackageInfo with flags 0 throws NameNotFoundException when the package is not
            // installed, which gives false.
            pm.getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
