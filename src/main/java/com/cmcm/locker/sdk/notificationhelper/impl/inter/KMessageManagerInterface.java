package com.cmcm.locker.sdk.notificationhelper.impl.inter;

import com.cmcm.locker.sdk.notificationhelper.impl.controller.KSwipeMessageManagerImpl;

/**
 * Gives the message manager whose messages the user acts on: the swipe list's.
 */
public final class KMessageManagerInterface {

    public static KMessageManager getMessageManager() {
        return KSwipeMessageManagerImpl.getInstance();
    }
}
