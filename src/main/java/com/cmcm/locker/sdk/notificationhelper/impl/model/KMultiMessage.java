package com.cmcm.locker.sdk.notificationhelper.impl.model;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;

import java.util.List;

/**
 * A group of messages shown as one row; the group itself reads as its newest message.
 */
public interface KMultiMessage extends IMessage {

    int getCount();

    List<IMessage> getList();

    void addMessage(IMessage message);

    void changeMessage(IMessage message);

    void removeMessage(IMessage message);

    boolean isSupportExpand();
}
