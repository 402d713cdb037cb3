/*
 * Turns posted and removed notifications into per-app message objects, keeps the accepted ones in
 * one shared KMessageContainer, and reports each change through onMessageChange. ThreadHelper
 * delivers notifications to onPosted and onRemoved on its handler thread. For a posted
 * notification, ObserverFactory picks a message class from the package name (and, for the stock
 * SMS package, the device brand). A fresh instance of that class parses the notification into zero
 * or more messages, which are filtered for validity and duplicates before they enter the
 * container. For a removed notification, the container drops the messages stored under a key built
 * from package, id and tag, and each one is reported with change type -1.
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
 * Single shared instance from getInstance; mContainer is read and changed only in onPosted and
 * onRemoved, which run on ThreadHelper's one handler thread, so container updates from both paths
 * never overlap.
 */
@SuppressWarnings("deprecation")
public final class KSwipeMessageManagerImpl extends ThreadHelper implements KMessageManager {
	// This package won't be auto removed on the screen
	private static final Set<String> sDoNotRemoveMessagePackageNameSet;
	static {
		// Packages listed here make onRemoved return early, so their messages stay in the
		// container and are not reported as removed when the notification goes away.
		Set<String> tmpSet = new HashSet<String>();
		tmpSet.add("com.android.server.telecom");// Telecom service
		tmpSet.add("com.vkontakte.android");
		sDoNotRemoveMessagePackageNameSet = Collections.unmodifiableSet(tmpSet);
	}
	// This message won't be auto removed on the screen
	private static final Set<Class<? extends KAbstractNotificationMessage>> sDoNotRemoveMessageSet;
	static {
		// Checked in onRemoved against the class ObserverFactory picks for the removed
		// notification's package; a match keeps its messages in place just like the package set
		// above.
		Set<Class<? extends KAbstractNotificationMessage>> tmpSet = new HashSet<Class<? extends KAbstractNotificationMessage>>();
		sDoNotRemoveMessageSet = Collections.unmodifiableSet(tmpSet);
	}

	/**
	 * Created once in the private constructor and never replaced, so everything recorded by
	 * onPosted stays visible to onRemoved for the life of the singleton.
	 */
	private KMessageContainer mContainer = null;

	/**
	 * Chooses which KAbstractNotificationMessage subclass parses a package's notifications; the
	 * tables are built once when the class is first used and cannot be changed afterwards.
	 */
	private static final class ObserverFactory {
		private static final Map<String, Class<? extends KAbstractNotificationMessage>> sPackageMap;
		static {
		    // Several packages share one parser class (KSimpleMessage, KSonySmsMessage); a later
		    // put for the same key would overwrite an earlier one, so each package name should
		    // appear only once.
		    Map<String, Class<? extends KAbstractNotificationMessage>> tmpMap = new HashMap<String, Class<? extends KAbstractNotificationMessage>>();
		    tmpMap.put("com.alterel.security", KCmsMessage.class);
		    tmpMap.put("com.tencent.mm", KWeChatMessage.class);
		    tmpMap.put("com.whatsapp", KWhatsAppMessage.class);
		    tmpMap.put("com.facebook.orca", KFaceBookMessengerMessage.class);
		    tmpMap.put("jp.naver.line.android", KLineMessage.class);
		    // Every name in KSkypeMessage.PACKAGE_NAMES gets its own entry, so each Skype variant
		    // resolves to the same class.
		    for (final String pkname : KSkypeMessage.PACKAGE_NAMES) {
		        tmpMap.put(pkname, KSkypeMessage.class);
		    }
		    tmpMap.put("com.google.android.talk", KHangoutsMessage.class);
		    tmpMap.put("com.linkedin.android", KSimpleMessage.class);
		    tmpMap.put("com.oovoo", KOovooMessage.class);
		    tmpMap.put("com.perm.kate_new_2", KKateMobileMessage.class);
		    tmpMap.put("kik.android", KKikMessage.class);
		    tmpMap.put("com.bbm", KBbmMessage.class);
		    tmpMap.put("com.kakao.talk", KKakaoTalkMessage.class);
		    tmpMap.put("com.igg.android.im", KLinkMessage.class);
		    tmpMap.put("org.telegram.messenger", KTelegramMessage.class);
		    tmpMap.put("com.quoord.tapatalkpro.activity",KTapatalkMessage.class);
		    tmpMap.put("com.bsb.hike", KHikeMessage.class); 
		    tmpMap.put("com.imo.android.imoim", KImoMessage.class);
		    tmpMap.put("io.avocado.android", KAvocadoMessage.class);
		    tmpMap.put("com.sgiggle.production", KTangoMessage.class);
		    tmpMap.put("com.icq.mobile.client", KICQMessage.class);
		    tmpMap.put("com.rebelvox.voxer", KVoxerMessage.class);
		    tmpMap.put("com.talkray.client", KTalkrayMessage.class);
		    tmpMap.put("com.nhn.android.band", KBandMessage.class);
		    tmpMap.put("com.azarlive.android", KAzarMessage.class);
		    tmpMap.put("org.telegram.messenger.erick", KZapzapMessage.class);
		    tmpMap.put("kr.co.tictocplus", KTictocMessage.class);
		    tmpMap.put("com.chaatz", KChaatzMessage.class);
		    tmpMap.put("com.chatous.chatous", KChatousMessage.class);
		    tmpMap.put("com.browan.freeppmobile.android", KFreeppMessage.class);
		    tmpMap.put("com.telcentris.voxox", KVoxoxMessage.class);
		    tmpMap.put("ru.mail", KAgentMessage.class);
		    tmpMap.put("com.path.paperboy", KSimpleMessage.class);
		    tmpMap.put("com.monkeyinferno.bebo", KSimpleMessage.class);
		    tmpMap.put("com.instagram.android", KSimpleMessage.class);
		    tmpMap.put("com.jaumo", KJaumoMessage.class);
		    tmpMap.put("com.sina.weibo", KWeiboMessage.class);
		    tmpMap.put("com.futurebits.instamessage.free", KInstaMessageMessage.class);
		    tmpMap.put("com.unearby.sayhi", KSayhiMessage.class);
		    tmpMap.put("com.twitter.android", KTwitterMessage.class);
		    tmpMap.put("com.viber.voip", KViberMessage.class);
		    tmpMap.put("com.gowiper.android", KSimpleMessage.class);
		    tmpMap.put("com.myyearbook.m", KMeetmeMessage.class);
		    tmpMap.put("com.pinterest", KPinterestMessage.class);
		    tmpMap.put("com.textmeinc.textme", KSimpleMessage.class);
		    tmpMap.put("com.taggedapp", KTaggedMessage.class);
		    tmpMap.put("com.minus.android", KMeowchatMessage.class);
		    tmpMap.put("com.beetalk", KBeetalkMessage.class);
		    tmpMap.put("com.loudtalks", KZelloMessage.class);
		    tmpMap.put("com.vkontakte.android", KVkMessage.class);
		    tmpMap.put("com.zing.zalo", KZaloMessage.class);
		    tmpMap.put("ru.mail.my", KMyWorldMessage.class);
		    tmpMap.put("com.fring", KFringMessage.class);
		    tmpMap.put("com.google.android.gm", KGmailMessage.class);
		    tmpMap.put("com.outlook.Z7", KOutlookMessage.class);
		    
		    // MailRu
		    tmpMap.put("ru.mail.mailapp", KMailRuMessage.class);
		    
		   // Only registered below Lollipop; on Lollipop and later these packages are absent from
		   // the map and fall back to KDefaultMessage.
		   if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
		   		// Sony messages app   
			    tmpMap.put("com.sonyericsson.conversations", KSonySmsMessage.class);
			    
			    // Lenovo messages app   
			    tmpMap.put("com.lenovo.ideafriend", KSonySmsMessage.class);
			    
			    tmpMap.put("com.asus.message", KAsusSmsMessage.class);
		   }
		   
		    // Htc messages app  
		    tmpMap.put("com.htc.sense.mms", KHtcSmsMessage.class);
		    
		    // GoSMS
		    tmpMap.put("com.jb.gosms", KSonySmsMessage.class);
		    
		    // Google messages
		    tmpMap.put("com.google.android.apps.messaging", KGoogleMessengerMessage.class);
		    
		    // Youtube
		    tmpMap.put("com.google.android.youtube", KYoutubeMessage.class);
		    
		    // My Diet Coach
		    tmpMap.put("com.dietcoacher.sos", KMyDietCoachMessage.class);
		    
		    sPackageMap = Collections.unmodifiableMap(tmpMap);
		}
		/**
		 * Used only when the package is com.android.mms, keyed by lowercased Build.BRAND: a brand
		 * of "Samsung" becomes "samsung" and yields KSamsungSmsMessage, while an unlisted brand
		 * yields KDefaultMessage.
		 */
		private static final Map<String, Class<? extends KAbstractNotificationMessage>> sMmsMap;
		static {
			Map<String, Class<? extends KAbstractNotificationMessage>> tmpMmsMap = new HashMap<String, Class<? extends KAbstractNotificationMessage>>();	
			tmpMmsMap.put("samsung", KSamsungSmsMessage.class);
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
		 * Never returns null: each path ends in a table entry or KDefaultMessage. packageName must
		 * be non-null because of the equalsIgnoreCase call below; both callers check it first.
		 */
		public static Class<? extends KAbstractNotificationMessage> getObserver(String packageName) {
			// Huawei messages app with normal SMS under com.android.contacts
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP &&
					"com.android.contacts".equals(packageName) && 
					Build.BRAND != null && "huawei".equals(Build.BRAND.toLowerCase())) {
				// The brand test lowercases Build.BRAND, so "Huawei" and "HUAWEI" both match; on
				// Lollipop and later this branch is skipped and com.android.contacts falls through
				// to the package table.
				return KSonySmsMessage.class;
			}
			// The stock SMS package is matched case-insensitively, while the package table lookup
			// below is exact-case.
			if (packageName.equalsIgnoreCase("com.android.mms")) {
				String brand = null;
				if (Build.BRAND != null) {
					brand = Build.BRAND;
					brand = brand.toLowerCase();
					// A com.android.mms notification never consults sPackageMap, so an unlisted or
					// null brand goes straight to the KDefaultMessage fallback.
					if (sMmsMap.containsKey(brand)) {
						return sMmsMap.get(brand);
					}
				}
			} else if (sPackageMap.containsKey(packageName)) {
				return sPackageMap.get(packageName);
			}
			return KDefaultMessage.class;
		}
	}

	/**
	 * Singleton Pattern
	 */
	private static class SingletonHolder {
		/**
		 * The holder class is not initialised until getInstance first touches it, and the JVM's
		 * class initialisation makes that single construction happen once even across threads.
		 */
		private static final KSwipeMessageManagerImpl sInstance = new KSwipeMessageManagerImpl();
	}
	/**
	 * @return the instance
	 */
	public static KSwipeMessageManagerImpl getInstance() {
		return SingletonHolder.sInstance;
	}

	private KSwipeMessageManagerImpl() {
		mContainer = new KMessageContainer();
	}


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	protected final void onPosted(final INotificationWrapper sbn) {
		// Missing notification or package name means nothing can be parsed or keyed, so the event
		// is dropped silently.
		if (sbn == null || sbn.getNotification() == null || sbn.getPackageName() == null) {
			return;
		}

		// One notification may yield several messages or none; with none there is nothing to
		// record or report.
		List<KAbstractNotificationMessage> messages = buildMessage(sbn);
		if (messages == null || messages.size() == 0) {
			return;
		}

		// Holds the first message of each group that isSameMessage treats alike within this one
		// notification. For messages A, A2, B where A2 is the same as A, A and B get the container
		// duplicate check and A2 does not.
		final List<KAbstractNotificationMessage> tmpSameMessageSet = new ArrayList<KAbstractNotificationMessage>();
		for (final KAbstractNotificationMessage msg : messages) {
			// Non-message entries are skipped before grouping, so they never become the
			// representative of a group.
			if (msg.isNotMessage()) {
				continue;
			}
			boolean needToCheckDuplicate = true;
			for (final KAbstractNotificationMessage record : tmpSameMessageSet) {
				if (record.isSameMessage(msg)) {
					needToCheckDuplicate = false;
					break;
				}
			}
			if (needToCheckDuplicate) {
				tmpSameMessageSet.add(msg);
			}
			// Each message has its own try, so a runtime failure on one message is printed and the
			// loop moves on to the next.
			try {
				// A message already held by the container is neither re-reported nor re-added.
				if (!msg.isValid()
						|| mContainer.contains(msg)) {
					continue;
				}

				boolean bOkToDisplay = true;
				// Only newly posted messages are checked against the container for duplicates
				if (needToCheckDuplicate
						&& msg.getChangeType() == 1) {
					if (mContainer.isMessageDuplicated(msg, false)) {
						// mContainer not changed
						bOkToDisplay = false;
					}
				}

				if (bOkToDisplay) {
					// The message is stored only when onMessageChange accepts it. A rejected
					// message stays out of the container, so an equal message in a later post
					// passes the contains check again.
					if (onMessageChange(msg.getChangeType(), msg)) {
						mContainer.addMessage(msg);
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	@Override
	protected final void onRemoved(final INotificationWrapper sbn) {
		if (sbn == null || sbn.getNotification() == null || sbn.getPackageName() == null) {
			return;
		}
		// getObserver never returns null, so removal only stops early because of the two
		// do-not-remove sets.
		final Class<? extends KAbstractNotificationMessage> cls 
				= ObserverFactory.getObserver(sbn.getPackageName());
		if (sDoNotRemoveMessagePackageNameSet.contains(sbn.getPackageName())
				|| cls == null
				|| sDoNotRemoveMessageSet.contains(cls)) {
			return;
		}
		try {
			// The key combines package, notification id and tag. Every message the container holds
			// under it is taken out in one call and then reported individually with change type
			// -1.
			final String keyString = mContainer.getMessageRemovalKey(sbn.getPackageName(),
					sbn.getId(), sbn.getTag());
			final Set<IMessage> messages_to_removal = mContainer.removeMessages(keyString);
			if (messages_to_removal != null && messages_to_removal.size() > 0) {
				for (final IMessage msg : messages_to_removal) {
					if (msg != null) {
						onMessageChange(-1, msg);
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	// ------ private methods ----------

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private List<KAbstractNotificationMessage> buildMessage(final INotificationWrapper sbn) {
		// Never returns null: a null notification, a failed lookup, a failed parse or a null parse
		// result all turn into an empty list. This lets onPosted treat "no messages" as one case.
		List<KAbstractNotificationMessage> ret = null;
		if (sbn != null && sbn.getNotification() != null) {
			KAbstractNotificationMessage m = null;
			try {
				m = createMessage(sbn.getPackageName());
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			if (m == null) {
				ret = new ArrayList<KAbstractNotificationMessage>();
			} else {
				try {
					// Runtime exceptions from the per-app parser are printed here and leave ret
					// null, which the next line replaces with an empty list.
					ret = m.buildFromStatusBarNotification(sbn);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				ret = ret == null ? new ArrayList<KAbstractNotificationMessage>() : ret;
			}
		} else {
			ret = new ArrayList<KAbstractNotificationMessage>();
		}
		return ret;
	}

	/**
	 * Creates a fresh parser through the class's accessible no-argument constructor, so every
	 * listed class needs one. InstantiationException and IllegalAccessException are printed and
	 * give null; runtime exceptions thrown by a constructor pass up to buildMessage's catch.
	 */
	private KAbstractNotificationMessage createMessage(final String packageName) {
		final Class<? extends KAbstractNotificationMessage> cls = ObserverFactory.getObserver(packageName);
		KAbstractNotificationMessage ret = null;
		if (cls != null) {
			try {
				ret = cls.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

}
