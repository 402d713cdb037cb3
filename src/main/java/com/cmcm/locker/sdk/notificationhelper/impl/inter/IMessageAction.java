package com.cmcm.locker.sdk.notificationhelper.impl.inter;

/**
 * What a message does when the user acts on it: 1 dismisses it, 2 opens it. Returns 0 on success.
 */
public interface IMessageAction {

    int onAction(int action);
}
