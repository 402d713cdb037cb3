package com.cmcm.locker.sdk.notificationhelper.impl.model;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;

/**
 * Expandable group of the swipe list: the messages of one conversation, newest first. The group
 * takes its type, package, title, content, time, picture, id, tag and action from its newest
 * message.
 */
public final class KSwipeMultiMessage extends KAbstractMultiMessage {

    public KSwipeMultiMessage(IMessage message) {
        super(message);
    }

    /**
     * A message belongs to the group when the group's newest message counts it as the same
     * conversation.
     */
    @Override
    public final boolean isSameMessage(IMessage message) {
        return message != null && getCount() > 0 && getList().get(0).isSameMessage(message);
    }

    @Override
    protected void onMessageAdd(IMessage message) {
        copyFromMessage(message);
    }

    @Override
    protected void onMessageRemove(IMessage message) {
        if (getCount() > 0) {
            copyFromMessage(getList().get(0));
        }
    }
}
