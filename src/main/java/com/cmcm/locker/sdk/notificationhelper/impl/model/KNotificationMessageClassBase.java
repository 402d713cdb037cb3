/*
 * Turns a status-bar notification into one or more message objects by reading the text actions
 * recorded in its RemoteViews. buildFromStatusBarNotification copies the ticker, flags, ids, icon,
 * time and intents, then collects the texts of the normal and big views. It picks a default title
 * and content and hands off to rebuild or rebuild5x, so subclasses can reshape them per app. The
 * raw notification is held only while parsing. A three-state rule-matched flag records whether
 * parsing succeeded; when no subclass sets it, isValid decides.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import android.annotation.TargetApi;
import android.app.Notification;
import android.os.Build;
import android.widget.RemoteViews;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.INotificationWrapper;
import com.cmcm.locker.sdk.notificationhelper.impl.util.ReflectHelper;
import com.cmcm.locker.sdk.notificationhelper.impl.util.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class KNotificationMessageClassBase extends KAbstractNotificationMessage {

	/**
	 * SDK levels below 16 have no big content view, and subclasses use this flag to skip their
	 * per-app handling there.
	 */
	protected static final boolean sIsAndroid40 = Build.VERSION.SDK_INT < 16;
    protected static final boolean sIsAndroid50OrHigher = Build.VERSION.SDK_INT >= 21;

	/**
	 * Resolved once by reflection. It is -1 when the internal id cannot be read, and lookups then
	 * fall back to the position of the text.
	 */
	private static final int ANDROID_INTERNAL_ID_TITLE = getAndroidStaticIdValue("title");
	private static final int ANDROID_INTERNAL_ID_TEXT = getAndroidStaticIdValue("text");

	/**
	 * Null means no rule has decided yet. In that case ruleMatched() reports true, and
	 * buildTitleAndContent_wrapper replaces the null with isValid().
	 */
	private Boolean mRuleMatched = null;

	protected KNotificationMessageClassBase(int messageId) {
		super(messageId);
	}

	private static int getAndroidStaticIdValue(String idName) {
		try {
			Class<?> cls = Class.forName("com.android.internal.R$id");
			Field fld = cls.getDeclaredField(idName);
			return (Integer) fld.get(null);
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return -1;
	}

	@TargetApi(18)
	@Override
	public final List<KAbstractNotificationMessage> buildFromStatusBarNotification(INotificationWrapper statusBarNotification) {
		List<KAbstractNotificationMessage> result = new ArrayList<KAbstractNotificationMessage>();
		// Null input returns an empty list, not a list holding this object.
		if (statusBarNotification == null || statusBarNotification.getNotification() == null) {
			return result;
		}
		setNotificationTickerText(statusBarNotification.getNotification().tickerText);
		setNotificationFlags(statusBarNotification.getNotification().flags);
		// Ongoing notifications are flagged as non-messages by default; subclasses can change the
		// mask through flagsMask.
		if ((getNotificationFlags() & flagsMask()) != 0) {
			setIsNotMessage();
		}

		if (!isNotMessage()) {
			// Set for the duration of parsing so rebuild hooks can read it. The finally block
			// clears it even when parsing fails.
			setRawNotification(statusBarNotification);
			setTag(statusBarNotification.getTag());
			setPackageName(statusBarNotification.getPackageName());
			setBitmap(statusBarNotification.getNotification().largeIcon);
			setId(statusBarNotification.getId());
			setTime(statusBarNotification.getNotification().when);
			setContentIntent(statusBarNotification.getNotification().contentIntent);
			setDeleteIntent(statusBarNotification.getNotification().deleteIntent);

			try {
				LinkedHashMap<Integer, String> contentTextsMap = getRemoteViewTexts(statusBarNotification.getNotification().contentView);
				LinkedHashMap<Integer, String> bigContentTextsMap;
				if (Build.VERSION.SDK_INT < 16) {
					bigContentTextsMap = new LinkedHashMap<Integer, String>();
				} else {
					bigContentTextsMap = getRemoteViewTexts(statusBarNotification.getNotification().bigContentView);
				}
				// Checked again because getRemoteViewTexts flags a view that contains a progress
				// bar as a non-message.
				if (!isNotMessage()) {
					buildTitleAndContent_wrapper(result, contentTextsMap, bigContentTextsMap);
				}
			} catch (RuntimeException e) {
				// Any runtime failure during parsing, or in a subclass rebuild, leaves the message
				// with a null title and content and an unmatched rule.
				e.printStackTrace();
				setTitle(null);
				setContent(null);
				setRuleMatched(false);
			} finally {
				setRawNotification(null);
			}
		}

		// Subclass rebuilds may add extra messages to the list. If none do, this object itself is
		// the single result.
		if (result.size() == 0) {
			result.add(this);
		}
		return result;
	}

	protected void rebuild(List<KAbstractNotificationMessage> extras) {
	}

	protected void rebuild5x(List<KAbstractNotificationMessage> extras) {
	    rebuild(extras);
	}

	/**
	 * The title defaults to the text of the platform title view, or else the first text found. The
	 * content defaults to the platform text view, or else the second text. For example, texts
	 * {5:"Ann", 7:"Hi"} without those ids give title "Ann" and content "Hi". A single text leaves
	 * the content "".
	 */
	private void buildTitleAndContent_wrapper(List<KAbstractNotificationMessage> resultList, Map<Integer, String> contentTextsMap, Map<Integer, String> bigContentTextsMap) {
		String sTitle = "";
		if (contentTextsMap.containsKey(ANDROID_INTERNAL_ID_TITLE)) {
			sTitle = contentTextsMap.get(ANDROID_INTERNAL_ID_TITLE);
		} else if (contentTextsMap.size() >= 1) {
			sTitle = (String) contentTextsMap.values().toArray()[0];
		}

		String sContent = "";
		if (contentTextsMap.containsKey(ANDROID_INTERNAL_ID_TEXT)) {
			sContent = contentTextsMap.get(ANDROID_INTERNAL_ID_TEXT);
		} else if (contentTextsMap.size() >= 2) {
			sContent = (String) contentTextsMap.values().toArray()[1];
		}

		setTitle(sTitle);
		setContent(sContent);
		// Stored before the rebuild hook runs, because subclasses read these lists to pick their
		// own fields.
		setNotificationContentViewTexts(new ArrayList<String>(contentTextsMap.values()));
		setNotificationBigContentViewTexts(new ArrayList<String>(bigContentTextsMap.values()));
		if (sIsAndroid50OrHigher) {
		    rebuild5x(resultList);
		} else {
		    rebuild(resultList);
		}
		// Only used when the subclass left the flag unset.
		if (mRuleMatched == null) {
			setRuleMatched(isValid());
		}

	}

	/**
	 * Walks the private action list of the RemoteViews by reflection. Each setText action
	 * contributes its view id and its text, with null becoming "", in insertion order. A repeated
	 * view id keeps its first position but takes the later text. Reflection failures are printed,
	 * and whatever was collected so far is returned.
	 */
	private LinkedHashMap<Integer, String> getRemoteViewTexts(RemoteViews rv) {
		LinkedHashMap<Integer, String> result = new LinkedHashMap<Integer, String>();// 将所有的内容存入Map
		if (rv != null) {
			try {
				List<?> actions = (List<?>) ReflectHelper.getFieldValue(rv, "mActions");
				if (actions != null) {
					for (Object action : actions) {
						String methodName = StringUtils.nullStrToEmpty(ReflectHelper.getFieldValue(action, "methodName"));
						if ("setProgress".equals(methodName)) {
							setIsNotMessage();
						}
						if ("setText".equals(methodName)) {
							Integer viewId = null;
							try {
								viewId = (Integer) ReflectHelper.getFieldValue(action, "viewId");
							} catch (ClassCastException e) {
								e.printStackTrace();
							}
							if (viewId != null) {
								result.put(viewId, StringUtils.nullStrToEmpty(ReflectHelper.getFieldValue(action, "value")));
							}
						}
					}
				}
			} catch (ClassCastException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected final void copyFromMessage(IMessage message) {
		super.copyFromMessage(message);
		if (message instanceof KNotificationMessageClassBase) {
			KNotificationMessageClassBase m = (KNotificationMessageClassBase) message;
			// Copies the effective value, so an unset flag in the source becomes true here.
			setRuleMatched(m.ruleMatched());
		}
	}

	protected final void setRuleMatched(boolean ruleMatched) {
		mRuleMatched = ruleMatched;
	}

	public final boolean ruleMatched() {
		return mRuleMatched == null ? true : mRuleMatched;
	}

	protected int flagsMask() {
		return Notification.FLAG_ONGOING_EVENT;
	}

	@Override
	public final boolean isDuplicated(KAbstractMessage message) {
		return message instanceof KAbstractNotificationMessage ? isDuplicated((KAbstractNotificationMessage) message) : false;
	}

	protected boolean isDuplicated(KAbstractNotificationMessage other) {
		return isDuplicated(other, false, true, true);
	}

	/**
	 * Returns true only when switchOn is set and equals matches. With compareAllString, the normal
	 * and big view text lists must also be equal element by element. The one-argument overload
	 * passes switchOn as false, so it returns false.
	 */
	protected final boolean isDuplicated(KAbstractNotificationMessage other, boolean switchOn, boolean compareAllString,
			boolean withTagAndId) {
		boolean bRet = false;

		// withTagAndId is inverted before it is passed to equals.
		bRet = switchOn && equals(other, true, !withTagAndId);
		if (bRet) {
			// 判断全部string
			if (compareAllString) {
				bRet = getNotificationContentViewTexts().equals(other.getNotificationContentViewTexts())
						&& getNotificationBigContentViewTexts().equals(other.getNotificationBigContentViewTexts());
			}
		}
		return bRet;
	}

}
