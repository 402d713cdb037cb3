/*
 * Adds two flags that mark a parsed message as either an app notification or an app notification
 * for adding. These flags override the inherited grouping comparison and the reported change type.
 * Setting either flag also marks the rule as matched.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

public abstract class KNotificationMessageHavingAppNotificationsClassBase extends KNotificationMessageClassBase {

	private boolean mIsAppNotificationMessage = false;
	private boolean mIsAppNotificaitonMessageForAdd = false;

	protected KNotificationMessageHavingAppNotificationsClassBase(int messageId) {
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
	protected final boolean isSameMessage(KAbstractNotificationMessage message) {
		return message instanceof KNotificationMessageHavingAppNotificationsClassBase
				&& ((mIsAppNotificationMessage && ((KNotificationMessageHavingAppNotificationsClassBase) message).mIsAppNotificationMessage)
						|| (mIsAppNotificaitonMessageForAdd && ((KNotificationMessageHavingAppNotificationsClassBase) message).mIsAppNotificaitonMessageForAdd)
						|| (!mIsAppNotificationMessage && !((KNotificationMessageHavingAppNotificationsClassBase) message).mIsAppNotificationMessage
								&& !mIsAppNotificaitonMessageForAdd && !((KNotificationMessageHavingAppNotificationsClassBase) message).mIsAppNotificaitonMessageForAdd && super
									.isSameMessage(message)));
	}

	@Override
	public final int getChangeType() {
		return mIsAppNotificationMessage ? 0 : mIsAppNotificaitonMessageForAdd ? 1 : super.getChangeType();
	}

}
