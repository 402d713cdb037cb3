/*
 * Groups protected notifications into one summary message. Its content is a localized notice that
 * is rebuilt whenever a member is added, changed or removed. isSameMessage decides which messages
 * join the group. The change callback adopts the incoming message's type, package, unlock need and
 * action, then runs the add path.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessageAction;
import com.cmcm.locker.sdk.notificationhelper.impl.util.Commons;
import com.ijinshan.notificationlib.R;

public final class KProtectMultiMessage extends KAbstractMultiMessage {

    @Override
    public final boolean isSameMessage(IMessage message) {
        // An empty group accepts any non-null message. Otherwise the types must match, and type 0
        // also requires the same package name.
        return message != null
                && (getCount() == 0 ||
                        (getType() == message.getType() &&
                                (getType() != 0 || TextUtils.equals(getPackageName(), message.getPackageName()))));
    }

    @Override
    public final boolean isSupportExpand() {
        return false;
    }

    @Override
    public final IMessageAction getAction() {
        return super.getAction();
    }

    @Override
    protected void onMessageAdd(IMessage message) {
        Log.d("KProtectMultiMessage", "onMessageAdd");
        setTime(message.getTime());
        // Clears the bitmap of the added message, not of the group.
        if (message instanceof KAbstractMessage) {
            ((KAbstractMessage)message).setBitmap(null);
        }
        updateMessageContent();
    }

    @Override
    protected void onMessageChange(IMessage message) {
        Log.d("KProtectMultiMessage", "onMessageChange");
        setType(message.getType());
        setPackageName(message.getPackageName());
        setNeedUnlock(message.needUnlock());
        setAction(message.getAction());
        // Reuses the add path so the time and content are refreshed as well.
        onMessageAdd(message);
    }

    @Override
    protected void onMessageRemove(IMessage message) {
        Log.d("KProtectMultiMessage", "onMessageRemove");
        updateMessageContent();
    }

    private void updateMessageContent() {
        Log.d("KProtectMultiMessage", "update message content ");
        Context context = Commons.getBaseContext();
        // These four types get the count-based text filled with getCount(). All other types get a
        // generic notice without a count.
        switch(getType()) {
        case 1001:
        case 1002:
        case 1003:
        case 1004:
            setContent(context.getString(R.string.x_received_notice, getCount()));
            break;
        default:
            // 默认的
            setContent(context.getString(R.string.received_new_notice_ex));
            break;
        }
    }

}
