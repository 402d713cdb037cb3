/*
 * Rewrites the title and content parsed from one app's notification. A "sender: text" body is
 * split into a title and content. Any other body is marked as an app notification and shown under
 * the app's label.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import com.cmcm.locker.sdk.notificationhelper.impl.util.PackageUtil;

import java.util.List;

/**
 * My World
 *
 */
public final class KMyWorldMessage extends KNotificationMessageHavingAppNotificationsClassBase {

	public KMyWorldMessage() {
		super(1056);
	}

	@Override
	protected final void rebuild(List<KAbstractNotificationMessage> extras) {
		String txtContent = getContent();
		String savedKeyword = ": ";
		int iPropsSep = txtContent.indexOf(savedKeyword);

		// If the separator is missing or at index 0 (e.g. ": hi"), there is no sender, and the
		// content becomes "title - content".
		if (iPropsSep == -1 || iPropsSep == 0) {
			setIsAppNotificationMessage();
			String txtTitle = getTitle() + " - " + txtContent;
			setContent(txtTitle);
			String appName = null;
			try {
				// A failed label lookup is printed, and the fixed fallback below is used instead.
				appName = PackageUtil.getAppLabel("ru.mail.my");
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			if (appName == null) {
				appName = "My World";
			}
			setTitle(appName);
			setRuleMatched(true);
		} else {
			// For example, "Ann: hello" gives title "Ann" and content "hello".
			setTitle(txtContent.substring(0, iPropsSep));
			setContent(txtContent.substring(iPropsSep + savedKeyword.length()));
			setRuleMatched(true);
		}
	}

}
