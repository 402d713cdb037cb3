/*
 * For a few fixed notification ids whose title is the app's own name, moves the sender from
 * "sender: text" content into the title. The rule flag is left for isValid to decide.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import java.util.List;

/**
 * oovoo message.
 *
 */
public final class KOovooMessage extends KNotificationMessageClassBase {

	public KOovooMessage() {
		super(1014);
	}

	@Override
	protected final void rebuild(List<KAbstractNotificationMessage> extras) {
		long id = getId();
		if (id == 0 || id == 1001 || id == 1343) {
			if (getTitle().equalsIgnoreCase("oovoo")) {
				String content = getContent();
				// For example, "Ann: hi" gives title "Ann" and content "hi". Without a separator,
				// both stay unchanged.
				int iPropsSep = content.indexOf(": ");
				if (iPropsSep != -1) {
					setTitle(content.substring(0, iPropsSep));
					setContent(content.substring(iPropsSep + 2));
				}
			}
		}
	}

}
