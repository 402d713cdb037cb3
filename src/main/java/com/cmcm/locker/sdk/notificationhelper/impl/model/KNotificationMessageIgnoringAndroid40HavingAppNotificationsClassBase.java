/*
 * Combines both variants: the app-notification and add flags, and the bypass for SDK levels below
 * 16. It extends the common base directly, so it repeats that logic instead of inheriting it. Its
 * instances are not instances of either of the other two classes.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import java.util.List;

public class KNotificationMessageIgnoringAndroid40HavingAppNotificationsClassBase extends KNotificationMessageClassBase {

	private boolean mIsAppNotificationMessage = false;
	private boolean mIsAppNotificaitonMessageForAdd = false;

	protected KNotificationMessageIgnoringAndroid40HavingAppNotificationsClassBase(int messageId) {
		super(messageId);
	}

	protected final void setIsAppNotificationMessage() {
		mIsAppNotificationMessage = true;
		setRuleMatched(true);
	}

	/**
	 * Has no effect once setIsAppNotificationMessage has run.
	 */
	protected final void setIsAppNotificationMessageForAdd() {
		if (!mIsAppNotificationMessage) {
			mIsAppNotificaitonMessageForAdd = true;
			setRuleMatched(true);
		}
	}

	@Override
	protected final void rebuild(List<KAbstractNotificationMessage> extras) {
		if (!sIsAndroid40) {
			rebuildAbove41(extras);
		}
	}

	protected void rebuildAbove41(List<KAbstractNotificationMessage> extras) {
		super.rebuild(extras);
	}
	
	@Override
	protected final boolean isSameMessage(KAbstractNotificationMessage message) {
		// && binds tighter than ||, so below SDK 16 every message matches. Otherwise, both
		// messages must carry the same flag, or neither may carry one and the inherited comparison
		// must agree.
		return sIsAndroid40
				|| message instanceof KNotificationMessageIgnoringAndroid40HavingAppNotificationsClassBase
				&& ((mIsAppNotificationMessage && ((KNotificationMessageIgnoringAndroid40HavingAppNotificationsClassBase) message).mIsAppNotificationMessage)
						|| (mIsAppNotificaitonMessageForAdd && ((KNotificationMessageIgnoringAndroid40HavingAppNotificationsClassBase) message).mIsAppNotificaitonMessageForAdd)
						|| (!mIsAppNotificationMessage && !((KNotificationMessageIgnoringAndroid40HavingAppNotificationsClassBase) message).mIsAppNotificationMessage
								&& !mIsAppNotificaitonMessageForAdd
								&& !((KNotificationMessageIgnoringAndroid40HavingAppNotificationsClassBase) message).mIsAppNotificaitonMessageForAdd && super.isSameMessage(message)));
	}

	@Override
	public final int getChangeType() {
		// Parsed as (sIsAndroid40 || mIsAppNotificationMessage) ? 0 : ..., so below SDK 16 the
		// result is 0. Otherwise add messages give 1, and the rest take the inherited type.
		return sIsAndroid40 || mIsAppNotificationMessage ? 0 : mIsAppNotificaitonMessageForAdd ? 1 : super.getChangeType();
	}

}
