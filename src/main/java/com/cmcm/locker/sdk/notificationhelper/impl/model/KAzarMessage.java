/*
 * Notification message of type 1030 that, when the title equals "azar" in any letter case, clears
 * title and content yet still reports the rule as matched.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import java.util.List;

/**
 * wrapper of message for azar
 */
public final class KAzarMessage extends KNotificationMessageClassBase {

    public KAzarMessage() {
        super(1030);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> list) {
        String title = getTitle();
        if (title != null && title.toLowerCase().equals("azar")) {
            setTitle(null);
            setContent(null);

            setRuleMatched(true);
        }
    }

}
