/*
 * Notification message of type 1052 that replaces the title with the app label looked up for
 * "com.beetalk" and the content with the ticker text. A blank ticker or a lookup that throws
 * clears both and marks the rule unmatched.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import com.cmcm.locker.sdk.notificationhelper.impl.util.PackageUtil;
import com.cmcm.locker.sdk.notificationhelper.impl.util.StringUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

/**
 * wrapper of message for beetalk
 */
public final class KBeetalkMessage extends KNotificationMessageClassBase {

    public KBeetalkMessage() {
        super(1052);
    }

    @Override
    protected final void rebuild(List<KAbstractNotificationMessage> list) {
        if (StringUtils.isBlank(getNotificationTickerText())) {
            setTitle(null);
            setContent(null);

            setRuleMatched(false);
        } else {
            String newTitle = null;
            try {
                // A RuntimeException here leaves newTitle null, so the branch below is skipped and
                // the cleared fields stay cleared.
                newTitle = PackageUtil.getAppLabel("com.beetalk");
            } catch (RuntimeException e) {
                ThrowableExtension.printStackTrace(e);
                setTitle(null);
                setContent(null);

                setRuleMatched(false);
            }

            // A null label without an exception leaves title and content unchanged and sets no
            // match flag here.
            if (newTitle != null) {
                setTitle(newTitle);
                setContent(getNotificationTickerText());

                setRuleMatched(true);
            }
        }
    }
}
