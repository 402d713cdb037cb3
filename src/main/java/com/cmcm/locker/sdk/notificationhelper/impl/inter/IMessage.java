package com.cmcm.locker.sdk.notificationhelper.impl.inter;

import android.graphics.Bitmap;
import android.os.Parcelable;

/**
 * Read-only view of one message taken from a notification.
 */
public interface IMessage extends Parcelable, Comparable<IMessage> {

    int getType();

    String getPackageName();

    long getTime();

    String getTitle();

    String getContent();

    IMessageAction getAction();

    Bitmap getBitmap();

    int getId();

    String getTag();

    boolean isSameMessage(IMessage message);

    boolean needUnlock();
}
