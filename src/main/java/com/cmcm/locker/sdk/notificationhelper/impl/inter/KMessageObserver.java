package com.cmcm.locker.sdk.notificationhelper.impl.inter;

/**
 * Told of every message change: version 1 is a new message, 0 an update, -1 a removal.
 * onRemove follows a user action on the message.
 */
public interface KMessageObserver {

    void onChange(int version, IMessage message);

    void onRemove(IMessage message);
}
