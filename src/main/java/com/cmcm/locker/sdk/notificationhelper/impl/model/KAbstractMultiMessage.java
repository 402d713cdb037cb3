/*
 * Message that groups several IMessage items in one list, newest first, and reports each add,
 * replace and remove to subclasses through hook methods so they can update their own fields.
 * Callers get a read-only view backed by the same list, so the view reflects later changes.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class KAbstractMultiMessage extends KAbstractMessage implements KMultiMessage {

    private List<IMessage> mMessages;
    private List<IMessage> mMessagesReadOnly;

    protected KAbstractMultiMessage() {
        mMessages = new ArrayList<IMessage>();
        // The view is created once here, so every getList call returns the same live view.
        mMessagesReadOnly = Collections.unmodifiableList(mMessages);
    }

    protected KAbstractMultiMessage(IMessage message) {
        this();
        changeMessage(message);
    }

    @Override
    public final int getCount() {
        return mMessages.size();
    }

    @Override
    public final List<IMessage> getList() {
        return mMessagesReadOnly;
    }

    @Override
    public final void addMessage(IMessage message) {
        // Inserting at index 0 keeps the newest message first.
        mMessages.add(0, message);
        onMessageAdd(message);
    }

    @Override
    public final void changeMessage(IMessage message) {
        // Replaces the whole list with one message; by default onMessageChange reports this as an
        // add.
        mMessages.clear();
        mMessages.add(message);
        onMessageChange(message);
    }

    @Override
    public void removeMessage(IMessage message) {
        // remove matches by equals, which for KAbstractMessage includes time, id and tag; the hook
        // runs even when nothing was removed.
        mMessages.remove(message);
        onMessageRemove(message);
    }

    @Override
    public boolean isSupportExpand() {
        return true;
    }

    protected void onMessageChange(IMessage message) {
        onMessageAdd(message);
    }

    protected abstract void onMessageAdd(IMessage message);

    protected abstract void onMessageRemove(IMessage message);
}
