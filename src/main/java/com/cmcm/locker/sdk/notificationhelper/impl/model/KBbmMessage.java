/*
 * Notification message of type 1017 that, for notifications titled "bbm" in any letter case, takes
 * sender and text from the last big-content line of the form "sender: text"; other titles return
 * at once.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import java.util.List;

/**
 * wrapper of message for bbm
 */
public final class KBbmMessage extends KNotificationMessageClassBase {

    public KBbmMessage() {
        super(1017);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> list) {
        if (!getTitle().toLowerCase().equals("bbm")) {
            return;
        }
        List<String> bigContentTexts = getNotificationBigContentViewTexts();
        if (bigContentTexts.size() >= 2) {
            String tmp = bigContentTexts.get(bigContentTexts.size() - 1);
            // Example: last line "Ann: hi" gives title "Ann" and content "hi"; a line without ": "
            // changes nothing, and ": hi" gives an empty title.
            int nIndex = tmp.indexOf(": ");
            if (nIndex != -1) {
                setTitle(tmp.substring(0, nIndex));
                setContent(tmp.substring(nIndex + 2));
            }
        }
    }

    @Override
    protected final boolean isDuplicated(KAbstractNotificationMessage message) {
        // All three flags passed to the base duplicate check are true.
        return super.isDuplicated(message, true, true, true);
    }

}
