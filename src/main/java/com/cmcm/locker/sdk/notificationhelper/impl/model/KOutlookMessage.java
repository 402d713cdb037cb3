/*
 * Sets a fixed title and takes the content from the collected view texts. If the big view has more
 * texts, it uses the big-view text just past the normal view's count; otherwise it uses the last
 * normal text. For example, normal ["a","b"] and big ["a","b","c"] give "c".
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import java.util.List;

/**
 * Outlook Email客户端
 *
 */
public final class KOutlookMessage extends KNotificationMessageIgnoringAndroid40ClassBase {

	public KOutlookMessage() {
		super(2002);
	}

	@Override
	protected final void rebuildAbove41(List<KAbstractNotificationMessage> extras) {
		List<String> vTexts = getNotificationContentViewTexts();
		List<String> vBigTexts = getNotificationBigContentViewTexts();
		setTitle("Outlook");
		if (vBigTexts.size() > vTexts.size()) {
			setContent(vBigTexts.get(vTexts.size()));
		} else {
			setContent(vTexts.get(vTexts.size() - 1));
		}
	}

}
