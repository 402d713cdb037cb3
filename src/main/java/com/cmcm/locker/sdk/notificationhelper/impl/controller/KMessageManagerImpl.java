/*
 * Turns posted and removed status-bar notifications into app-specific message objects, keeps the
 * accepted ones in a shared container, and reports each change through onMessageChange. On a post,
 * ObserverFactory picks a message class for the notification's package name, or by device brand
 * for the stock MMS app. A new instance of that class parses the notification into a list of
 * messages. Each message is deduplicated within the batch and against the container, and is stored
 * only if onMessageChange accepts it. On a removal, the same lookup decides whether the package or
 * class is exempt; if not, the stored messages under the key built from package, id and tag are
 * taken out and reported with change type -1. One instance exists through the holder idiom, and
 * its container is the state shared by both paths.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.controller;

import android.annotation.TargetApi;
import android.os.Build;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.INotificationWrapper;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.KMessageManager;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KAbstractNotificationMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KAgentMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KAsusSmsMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KAvocadoMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KAzarMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KBandMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KBbmMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KBeetalkMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KChaatzMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KChatousMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KCmsMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KDefaultMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KFaceBookMessengerMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KFreeppMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KFringMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KGmailMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KGoogleMessengerMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KHangoutsMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KHikeMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KHtcSmsMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KICQMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KImoMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KInstaMessageMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KJaumoMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KKakaoTalkMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KKateMobileMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KKikMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KLgeSmsMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KLineMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KLinkMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KMailRuMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KMeetmeMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KMeowchatMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KMyDietCoachMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KMyWorldMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KOovooMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KOutlookMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KPinterestMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KSamsungSmsMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KSayhiMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KSimpleMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KSkypeMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KSonySmsMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KTaggedMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KTalkrayMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KTangoMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KTapatalkMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KTelegramMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KTictocMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KTwitterMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KViberMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KVkMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KVoxerMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KVoxoxMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KWeChatMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KWeiboMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KWhatsAppMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KXiaomiMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KYoutubeMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KZaloMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KZapzapMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KZelloMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * KMessageManager的实现类
 * 此类封装KMessageContainer、ObserverFactory
 * 
 */

public final class KMessageManagerImpl extends ThreadHelper implements KMessageManager{
    /**
     * Checked in onRemoved before the class test, so com.vkontakte.android keeps its messages even
     * though ObserverFactory maps it to KVkMessage.
     */
    private static final Set<String> sDoNotRemoveMessagePackageNameSet;//有这些 包名 的消息不会被删除
    /**
     * Matched against the class that getObserver resolves, not the package name, so every package
     * mapped to a listed class is exempt. For example, com.jb.gosms resolves to KSonySmsMessage
     * and its notifications are never removed.
     */
    private static final Set<Class<? extends KAbstractNotificationMessage>> sDoNotRemoveMessageSet;
    /**
     * Holds every message accepted in onPosted and answers the contains, duplicate and removal-key
     * queries; both callbacks read and change it.
     */
    private KMessageContainer mContainer = null;


    static {
        final Set<String> tmpNotRemoveMessage = new HashSet<String>();
        tmpNotRemoveMessage.add("com.android.server.telecom");
        tmpNotRemoveMessage.add("com.vkontakte.android");
        // Wrapped unmodifiable so the set cannot change after class initialisation.
        sDoNotRemoveMessagePackageNameSet = Collections.unmodifiableSet(tmpNotRemoveMessage);

        final Set<Class<? extends KAbstractNotificationMessage>> tmpNotRemovesMessage =
                new HashSet<Class<? extends KAbstractNotificationMessage>>();
        tmpNotRemovesMessage.add(KHangoutsMessage.class);
        tmpNotRemovesMessage.add(KSamsungSmsMessage.class);
        tmpNotRemovesMessage.add(KJaumoMessage.class);
        tmpNotRemovesMessage.add(KSonySmsMessage.class);
        tmpNotRemovesMessage.add(KTwitterMessage.class);
        tmpNotRemovesMessage.add(KXiaomiMessage.class);
        tmpNotRemovesMessage.add(KSkypeMessage.class);
        tmpNotRemovesMessage.add(KTangoMessage.class);
        tmpNotRemovesMessage.add(KZelloMessage.class);
        tmpNotRemovesMessage.add(KZaloMessage.class);

        tmpNotRemovesMessage.add(KAsusSmsMessage.class);
        tmpNotRemovesMessage.add(KFringMessage.class);
        sDoNotRemoveMessageSet =
                Collections.unmodifiableSet(tmpNotRemovesMessage);
    }

    /**
     * Private so that only SingletonHolder can construct the manager; the container is created
     * once per instance.
     */
    private KMessageManagerImpl() {
        mContainer = new KMessageContainer();

    }

    /**
     * SingletonHolder is loaded on the first call, so the JVM's class-initialisation rules create
     * the instance lazily and exactly once, even across threads.
     */
    public static KMessageManagerImpl getInstance() {
        return SingletonHolder.sInstance;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected final void onPosted(INotificationWrapper sbn) {
        // The package-name check matters because getObserver calls equalsIgnoreCase on the name
        // and would throw NullPointerException for null.
        if (sbn == null || sbn.getNotification() == null
                || sbn.getPackageName() == null) {
            return;
        }

        // An empty list means no class instance could be made, or parsing failed or yielded
        // nothing.
        List<KAbstractNotificationMessage> messages = buildMessage(sbn);
        if (messages == null || messages.size() == 0) {
            return;
        }

        // Per-call list holding the first message of each group that isSameMessage treats as equal
        // within this one notification's batch.
        List<KAbstractNotificationMessage> tmpSameMessageSet =
                new ArrayList<KAbstractNotificationMessage>();
        for (KAbstractNotificationMessage message : messages) {
            // Entries flagged as not messages are skipped before deduplication, so they never
            // enter the batch list.
            if (message.isNotMessage()) {
                continue;
            }
            // Stays true only for the first message of its kind in the batch. For [A, A2, B] where
            // A2 isSameMessage A: A gives true and is listed, A2 gives false, and B gives true.
            boolean needToCheckDuplicate = true;
            for (KAbstractNotificationMessage tempMessage : tmpSameMessageSet) {
                if (tempMessage.isSameMessage(message)) {
                    needToCheckDuplicate = false;
                    break;
                }
            }

            if (needToCheckDuplicate) {
                tmpSameMessageSet.add(message);
            }

            // Per-message try so that a RuntimeException from one entry or from the callback is
            // logged and the rest of the batch is still processed.
            try {
                // Invalid messages and ones the container already holds are dropped before any
                // callback fires.
                if (message.isValid() == false
                        || mContainer.contains(message)) {
                    continue;
                }

                boolean bOkToDisplay = true;
                // The container-wide duplicate test runs only for first-of-kind messages whose
                // change type is 1; other change types and later same-batch repeats go straight to
                // the callback.
                if (needToCheckDuplicate
                        && message.getChangeType() == 1) {
                    if (mContainer.isMessageDuplicated(message, false)) {
                        bOkToDisplay = false;
                    }
                }

                // A message is stored only when onMessageChange returns true, so a rejected
                // message is not matched by contains when it is posted again.
                if (bOkToDisplay
                        && onMessageChange(message.getChangeType(), message)) {
                    mContainer.addMessage(message);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected final void onRemoved(INotificationWrapper sbn) {

        // Same guard as in onPosted; getObserver below needs a non-null package name.
        if (sbn == null || sbn.getNotification() == null
                || sbn.getPackageName() == null) {
            return;
        }
        // Packages with no mapping resolve to KDefaultMessage, which is in neither exempt set, so
        // their messages are removed.
        Class<? extends KAbstractNotificationMessage> messageClass =
                ObserverFactory.getObserver(sbn.getPackageName());

        // Removal happens only when the package is not exempt, a class was found, and that class
        // is not exempt; any one failing leaves the container untouched.
        if (!sDoNotRemoveMessagePackageNameSet
                .contains(sbn.getPackageName())
                && messageClass != null
                && !sDoNotRemoveMessageSet.contains(messageClass)) {
            // If the container or a callback throws, the exception is logged and any messages not
            // yet reported in the loop are skipped.
            try {
                // Built from package, id and tag so it identifies the same notification whose
                // messages were stored under that key.
                String key =
                        mContainer.getMessageRemovalKey(
                                sbn.getPackageName(),
                                sbn.getId(), sbn.getTag());

                // Each non-null message returned for the key is reported once with change type -1.
                Set<IMessage> messages_to_removal =
                        mContainer.removeMessages(key);
                if (messages_to_removal != null && messages_to_removal.size() > 0) {
                    for (IMessage msg : messages_to_removal) {
                        if (msg != null) {
                            // -1 signals removal
                            onMessageChange(-1, msg);
                        }
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private List<KAbstractNotificationMessage> buildMessage(INotificationWrapper sbn) {
        List<KAbstractNotificationMessage> messages = null;

        if (sbn != null && sbn.getNotification() != null) {
            KAbstractNotificationMessage message = null;
            try {
                message =
                        createMessage(sbn.getPackageName());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            if (message == null) {
                messages = new ArrayList<KAbstractNotificationMessage>();
            } else {
                try {
                    // The new instance parses the notification and may return several messages for
                    // one notification, or none.
                    messages = message.buildFromStatusBarNotification(sbn);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

                if (messages == null) {
                    messages = new ArrayList<KAbstractNotificationMessage>();
                }
            }
        } else {
            messages = new ArrayList<KAbstractNotificationMessage>();
        }

        return messages;
    }

    /**
     * Returns null when getObserver yields null or reflective construction fails; newInstance
     * needs an accessible no-argument constructor on the resolved class.
     */
    private KAbstractNotificationMessage createMessage(String packageName) {

        KAbstractNotificationMessage abstractMessage = null;
        Class<? extends KAbstractNotificationMessage> messageClass =
                ObserverFactory.getObserver(packageName);
        if (messageClass != null) {
            try {
                abstractMessage =
                        messageClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return abstractMessage;
    }

    /**
     * Maps a notification's source to the message class that knows how to parse it. It uses two
     * fixed tables that are built once in the static block.
     */
    private static final class ObserverFactory {
        /**
         * Exact, case-sensitive package-name lookup used for every package except com.android.mms.
         */
        private static final Map<String, Class<? extends KAbstractNotificationMessage>> sPackageMap;
        /**
         * Keyed by lower-cased Build.BRAND and consulted only for com.android.mms, whose
         * notification format depends on the device maker.
         */
        private static final Map<String, Class<? extends KAbstractNotificationMessage>> sMmsMap;
        static {

            final Map<String, Class<? extends KAbstractNotificationMessage>> tmpPackageMap =
                    new HashMap<String, Class<? extends KAbstractNotificationMessage>>();

            tmpPackageMap.put("com.alterel.security", KCmsMessage.class);

            tmpPackageMap.put("com.tencent.mm", KWeChatMessage.class);
            tmpPackageMap.put("com.whatsapp", KWhatsAppMessage.class);
            tmpPackageMap.put("com.facebook.orca", KFaceBookMessengerMessage.class);
            tmpPackageMap.put("jp.naver.line.android", KLineMessage.class);

            // Every name in KSkypeMessage.PACKAGE_NAMES shares one parser class.
            for (String packageName : KSkypeMessage.PACKAGE_NAMES) {
                tmpPackageMap.put(packageName, KSkypeMessage.class);
            }
            tmpPackageMap.put("com.google.android.talk", KHangoutsMessage.class);
            // Several unrelated packages share KSimpleMessage, and so are parsed by the same
            // class.
            tmpPackageMap.put("com.linkedin.android", KSimpleMessage.class);
            tmpPackageMap.put("com.oovoo", KOovooMessage.class);

            tmpPackageMap.put("com.perm.kate_new_2",
                    KKateMobileMessage.class);
            tmpPackageMap.put("kik.android", KKikMessage.class);
            tmpPackageMap.put("com.bbm", KBbmMessage.class);
            tmpPackageMap.put("com.kakao.talk",
                    KKakaoTalkMessage.class);
            tmpPackageMap.put("com.igg.android.im", KLinkMessage.class);

            tmpPackageMap.put("org.telegram.messenger", KTelegramMessage.class);
            tmpPackageMap.put("com.quoord.tapatalkpro.activity", KTapatalkMessage.class);
            tmpPackageMap.put("com.bsb.hike", KHikeMessage.class);
            tmpPackageMap.put("com.imo.android.imoim", KImoMessage.class);

            tmpPackageMap.put("io.avocado.android", KAvocadoMessage.class);
            tmpPackageMap.put("com.sgiggle.production", KTangoMessage.class);
            tmpPackageMap.put("com.icq.mobile.client", KICQMessage.class);
            tmpPackageMap.put("com.rebelvox.voxer", KVoxerMessage.class);
            tmpPackageMap.put("com.talkray.client", KTalkrayMessage.class);
            tmpPackageMap.put("com.nhn.android.band", KBandMessage.class);
            tmpPackageMap.put("com.azarlive.android", KAzarMessage.class);

            tmpPackageMap.put("org.telegram.messenger.erick", KZapzapMessage.class);

            tmpPackageMap.put("kr.co.tictocplus", KTictocMessage.class);
            tmpPackageMap.put("com.chaatz", KChaatzMessage.class);
            tmpPackageMap.put("com.chatous.chatous", KChatousMessage.class);
            tmpPackageMap.put("com.browan.freeppmobile.android", KFreeppMessage.class);
            tmpPackageMap.put("com.telcentris.voxox", KVoxoxMessage.class);
            tmpPackageMap.put("ru.mail", KAgentMessage.class);
            tmpPackageMap.put("com.path.paperboy", KSimpleMessage.class);
            tmpPackageMap.put("com.monkeyinferno.bebo", KSimpleMessage.class);
            tmpPackageMap.put("com.instagram.android", KSimpleMessage.class);
            tmpPackageMap.put("com.jaumo", KJaumoMessage.class);
            tmpPackageMap.put("com.sina.weibo", KWeiboMessage.class);
            tmpPackageMap.put("com.futurebits.instamessage.free", KInstaMessageMessage.class);
            tmpPackageMap.put("com.unearby.sayhi", KSayhiMessage.class);
            tmpPackageMap.put("com.twitter.android", KTwitterMessage.class);
            tmpPackageMap.put("com.viber.voip", KViberMessage.class);
            tmpPackageMap.put("com.gowiper.android", KSimpleMessage.class); //wiper
            tmpPackageMap.put("com.myyearbook.m", KMeetmeMessage.class);
            tmpPackageMap.put("com.pinterest", KPinterestMessage.class);

            tmpPackageMap.put("com.textmeinc.textme", KSimpleMessage.class);
            tmpPackageMap.put("com.taggedapp", KTaggedMessage.class); //Tagged app
            tmpPackageMap.put("com.minus.android", KMeowchatMessage.class); //Meowchat
            tmpPackageMap.put("com.beetalk", KBeetalkMessage.class);
            tmpPackageMap.put("com.loudtalks", KZelloMessage.class);
            tmpPackageMap.put("com.vkontakte.android", KVkMessage.class);
            tmpPackageMap.put("com.zing.zalo", KZaloMessage.class);
            // A separate key from ru.mail; lookup is by exact match, so one never covers the
            // other.
            tmpPackageMap.put("ru.mail.my", KMyWorldMessage.class);
            tmpPackageMap.put("com.fring", KFringMessage.class);

            tmpPackageMap.put("com.google.android.gm", KGmailMessage.class);
            tmpPackageMap.put("com.outlook.Z7", KOutlookMessage.class);
            tmpPackageMap.put("ru.mail.mailapp", KMailRuMessage.class);

            // Registered only below Lollipop. On API 21 and above, com.asus.message and the other
            // two names here fall through to KDefaultMessage.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                tmpPackageMap.put("com.sonyericsson.conversations", KSonySmsMessage.class); //sony app
                tmpPackageMap.put("com.lenovo.ideafriend", KSonySmsMessage.class);
                tmpPackageMap.put("com.asus.message", KAsusSmsMessage.class);
            }
            // Unlike the three entries above, this mapping applies on every API level.
            tmpPackageMap.put("com.htc.sense.mms", KHtcSmsMessage.class); //htc app

            // Mapped on every API level, unlike the Lenovo and Sony entries that are limited to
            // versions below Lollipop.
            tmpPackageMap.put("com.jb.gosms", KSonySmsMessage.class);
            tmpPackageMap.put("com.google.android.apps.messaging", KGoogleMessengerMessage.class);
            tmpPackageMap.put("com.google.android.youtube", KYoutubeMessage.class);
            tmpPackageMap.put("com.dietcoacher.sos", KMyDietCoachMessage.class);

            sPackageMap = Collections.unmodifiableMap(tmpPackageMap);

            final Map<String, Class<? extends KAbstractNotificationMessage>> tmpMmsMap =
                    new HashMap<String, Class<? extends KAbstractNotificationMessage>>();
            tmpMmsMap.put("samsung", KSamsungSmsMessage.class);
            // Below Lollipop only; on later versions com.android.mms on these brands falls back to
            // KDefaultMessage.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                tmpMmsMap.put("lenovo", KSonySmsMessage.class);
                tmpMmsMap.put("tct", KSonySmsMessage.class);
            }
            tmpMmsMap.put("htc", KHtcSmsMessage.class);
            tmpMmsMap.put("lge", KLgeSmsMessage.class);
            tmpMmsMap.put("xiaomi", KXiaomiMessage.class);

            sMmsMap = Collections.unmodifiableMap(tmpMmsMap);

        }

        /**
         * Lookup order is the Huawei contacts case, then the brand table for com.android.mms, then
         * the package table, then KDefaultMessage. As written it never returns null, and
         * packageName must be non-null.
         */
        public static Class<? extends KAbstractNotificationMessage> getObserver(
                String packageName) {

            /*Huawei below Lollipop*/
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                    && "com.android.contacts".equals(packageName)
                    && (Build.BRAND != null && "huawei".equals(Build.BRAND
                    .toLowerCase()))) {
                // Covers Huawei devices below Lollipop, where this branch routes
                // com.android.contacts notifications to the KSonySmsMessage parser.
                return KSonySmsMessage.class;
            }

            // Compared case-insensitively, unlike the package table. For example, with BRAND
            // "Samsung" the key is "samsung", giving KSamsungSmsMessage; an unlisted brand gets
            // KDefaultMessage without consulting sPackageMap.
            if (packageName.equalsIgnoreCase("com.android.mms")) {
                if (Build.BRAND != null) {
                    String brand = Build.BRAND.toLowerCase();
                    if (sMmsMap.containsKey(brand)) {
                        return sMmsMap.get(brand);
                    }
                }
            } else {

                // containsKey guards the get, so an unmapped name reaches the KDefaultMessage
                // fallback instead of returning null.
                if (sPackageMap.containsKey(packageName)) {
                    return sPackageMap.get(packageName);
                }
            }
            return KDefaultMessage.class;

        }
    }

    /**
     * Holder class whose static field is initialised only when getInstance first touches it.
     */
    private static final class SingletonHolder {
        private static final KMessageManagerImpl sInstance =
                new KMessageManagerImpl();
    }
}
