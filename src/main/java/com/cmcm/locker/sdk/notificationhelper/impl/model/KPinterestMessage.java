/*
 * When the title is the app's own name, splits "sender: text" content into a sender and a text.
 * Any other notification is marked as an app notification. A separator at the very start clears
 * the message and marks it unmatched.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import java.util.List;

/**
 * Pinterest
 *
 */
public final class KPinterestMessage extends KNotificationMessageHavingAppNotificationsClassBase {

	public KPinterestMessage() {
		super(1048);
	}

	@Override
	protected final void rebuild(List<KAbstractNotificationMessage> extras) {

		String identifiedKey = "pinterest";
		String savedKeyword = ": ";

		if (getTitle().equalsIgnoreCase(identifiedKey)) {
			int iPropsSep = getContent().indexOf(savedKeyword);
			if (iPropsSep != -1) {
				// For example, ": pin" has no sender, so the message is emptied, while "Bob: nice"
				// gives title "Bob" and content "nice".
				if (iPropsSep == 0) {
					setTitle(null);
					setContent(null);
					setRuleMatched(false);
				} else {
					setTitle(getContent().substring(0, iPropsSep));
					setContent(getContent().substring(iPropsSep + savedKeyword.length()));
					setRuleMatched(true);
				}
			} else {
				setIsAppNotificationMessage();
				setRuleMatched(true);
			}
		} else {
			setIsAppNotificationMessage();
			setRuleMatched(true);
		}
	}

}
