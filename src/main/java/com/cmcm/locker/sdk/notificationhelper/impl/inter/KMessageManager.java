package com.cmcm.locker.sdk.notificationhelper.impl.inter;

import android.content.Context;

/**
 * Turns posted and removed notifications into messages for its observer.
 */
public interface KMessageManager {

    void registerObserver(Context context, KMessageObserver observer);

    void onNotificationPosted(INotificationWrapper sbn);

    void onNotificationRemoved(INotificationWrapper sbn);

    void notifiObserver(IMessage msg);

    Context getContext();
}
