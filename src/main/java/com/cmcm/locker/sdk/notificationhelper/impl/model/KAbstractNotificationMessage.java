/*
 * Base for messages built from a platform notification: subclasses implement
 * buildFromStatusBarNotification to turn a wrapped notification into messages, and this class
 * keeps the raw notification, ticker text, flags, view texts and the content and delete
 * PendingIntents. It serves as its own IMessageAction, so onAction routes dismiss and open
 * requests to those intents and then notifies the message manager's observers. Identity narrows
 * the base rules so only notification messages can match, by title by default.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessageAction;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.INotificationWrapper;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.KMessageManagerInterface;
import com.cmcm.locker.sdk.notificationhelper.impl.util.Commons;
import com.cmcm.locker.sdk.notificationhelper.impl.util.PackageUtil;
import com.cmcm.locker.sdk.notificationhelper.impl.util.ReflectHelper;
import com.cmcm.locker.sdk.notificationhelper.impl.util.StringUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

@SuppressWarnings({"deprecation"})
public abstract class KAbstractNotificationMessage extends KAbstractMessage implements IMessageAction {

    private INotificationWrapper mRawNotification = null;
    private String mNotificationTickerText = "";
    private int mNotificationFlags = 0;
    private PendingIntent mContentIntent = null;
    private PendingIntent mDeleteIntent = null;
    // Both view-text lists are created on demand by their getters, so the getters never return
    // null.
    private List<String> mNotificationContentViewTexts = null;
    private List<String> mNotificationBigContentViewTexts = null;
    private boolean mIsNotMessage = false;

    /**
     * construct a notification message
     *
     * @param type type of notification
     */
    protected KAbstractNotificationMessage(int type) {
        super(type);
        // Registers this object as its own action, so getAction returns it and onAction handles
        // taps.
        setAction(this);
    }

    /**
     * Whether this notification was marked as not being a message.
     *
     * @return the mIsNotMessage
     */
    public final boolean isNotMessage() {
        return mIsNotMessage;
    }

    protected final void setIsNotMessage() {
        mIsNotMessage = true;
    }

    public final List<String> getNotificationContentViewTexts() {
        if (mNotificationContentViewTexts == null) {
            mNotificationContentViewTexts = new ArrayList<String>();
        }
        return mNotificationContentViewTexts;
    }

    public final void setNotificationContentViewTexts(List<String> notificationContentViewTexts) {
        this.mNotificationContentViewTexts = notificationContentViewTexts;
    }

    public final List<String> getNotificationBigContentViewTexts() {
        if (mNotificationBigContentViewTexts == null) {
            mNotificationBigContentViewTexts = new ArrayList<String>();
        }
        return mNotificationBigContentViewTexts;
    }

    public final void setNotificationBigContentViewTexts(List<String> notificationBigContentViewTexts) {
        mNotificationBigContentViewTexts = notificationBigContentViewTexts;
    }

    protected final INotificationWrapper getRawNotification() {
        return mRawNotification;
    }

    /**
     * set raw notification
     *
     * @param sbn status bar notification
     */
    protected final void setRawNotification(INotificationWrapper sbn) {
        mRawNotification = sbn;
    }

    protected final void setContentIntent(PendingIntent contentIntent) {
        mContentIntent = contentIntent;
    }

    protected final void setDeleteIntent(PendingIntent deleteIntent) {
        mDeleteIntent = deleteIntent;
    }

    public final String getNotificationTickerText() {
        return mNotificationTickerText;
    }

    protected final void setNotificationTickerText(CharSequence notificationTickerText) {
        // Stores a String, mapping null to empty, so readers can use the ticker text without a
        // null check.
        mNotificationTickerText = notificationTickerText == null ? "" : notificationTickerText.toString();
    }

    public final int getNotificationFlags() {
        return mNotificationFlags;
    }

    protected final void setNotificationFlags(int notificationFlags) {
        mNotificationFlags = notificationFlags;
    }

    @Override
    protected void copyFromMessage(IMessage message) {
        super.copyFromMessage(message);
        if (message instanceof KAbstractNotificationMessage) {
            KAbstractNotificationMessage other = (KAbstractNotificationMessage) message;
            // super.copyFromMessage copied the other message's action; resetting it to this object
            // keeps onAction sending this object's intents.
            setAction(this);
            setContentIntent(other.mContentIntent);
            setDeleteIntent(other.mDeleteIntent);
            setNotificationTickerText(other.getNotificationTickerText());
            // The view-text lists are shared with the other message rather than copied, so later
            // edits to one show in both.
            setNotificationBigContentViewTexts(other.getNotificationBigContentViewTexts());
            setNotificationContentViewTexts(other.getNotificationContentViewTexts());
            setRawNotification(other.getRawNotification());
            setNotificationFlags(other.getNotificationFlags());
            // Only sets the flag, so a copy never clears a not-message flag already set here.
            if (other.isNotMessage()) {
                setIsNotMessage();
            }
        }
    }

    @Override
    public final int onAction(int action) {
        // 1 dismisses through the delete intent and 2 opens through the content intent; any other
        // value does nothing but still notifies observers. A RuntimeException returns -1 and skips
        // the notification; otherwise the result is 0.
        switch (action) {
            case 1:
                try {
                    handleDismiss(Commons.getBaseContext());
                } catch (RuntimeException e) {
                    ThrowableExtension.printStackTrace(e);
                    return -1;
                }
                break;

            case 2:
                try {
                    handleAction(Commons.getBaseContext());
                } catch (RuntimeException e) {
                    ThrowableExtension.printStackTrace(e);
                    return -1;
                }
                break;
        }
        // notify observer
        KMessageManagerInterface.getMessageManager().notifiObserver(this);
        return 0;
    }

    protected void handleAction(Context context) {
        if (mContentIntent != null) {
            try {
                // send throws CanceledException when the intent was cancelled; the fallback below
                // then tries to start the underlying Intent directly.
                mContentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                ThrowableExtension.printStackTrace(e);
                Intent intentRebuilt = null;
                // Calls getIntent by reflection; any result that is not an Intent, null included,
                // leaves intentRebuilt null.
                Object returnValue = ReflectHelper.invokeMethod(mContentIntent, "getIntent", null, null);
                if (returnValue instanceof Intent) {
                    intentRebuilt = (Intent) returnValue;
                }
                boolean doReplace = false;
                if (intentRebuilt != null) {
                    doReplace = Commons.startActivity(context, intentRebuilt);
                }

                // If the rebuilt intent could not be started, or none was found, falls back to
                // launching the source app by its package name.
                if (!doReplace) {
                    intentRebuilt = PackageUtil.getAppIntentWithPackageName(context, getPackageName());
                    if (intentRebuilt != null) {
                        Commons.startActivity(context, intentRebuilt);
                    }
                }
            }
        }
    }

    protected void handleDismiss(Context context) {
        if (mDeleteIntent != null) {
            try {
                // A cancelled delete intent is only logged, and onAction still returns 0.
                mDeleteIntent.send();
            } catch (PendingIntent.CanceledException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public abstract List<KAbstractNotificationMessage> buildFromStatusBarNotification(INotificationWrapper sbn);

    public final boolean isValid() {
        // A title of only whitespace fails; content is checked only for null, so empty content
        // passes.
        return !StringUtils.isBlank(getTitle()) && (getContent() != null);
    }

    @Override
    protected final boolean isSameMessage(KAbstractMessage message) {
        // Final, so a message that is not a notification message never matches, whatever a
        // subclass does.
        return ((message instanceof KAbstractNotificationMessage)) && isSameMessage((KAbstractNotificationMessage) message);
    }

    protected boolean isSameMessage(KAbstractNotificationMessage message) {
        return getTitle().equals(message.getTitle());
    }

    public int getChangeType() {
        // Returns 1 by default; subclasses may return another value, as KAsusSmsMessage returns 0
        // for private messages.
        return 1;
    }

    @Override
    public final String toString() {
        // Joins content, ticker text and both view-text lists as JSON arrays, separated by
        // full-width semicolons; calling it creates empty lists if none were set. Example: content
        // "hi", ticker "a", texts ["x"] and no big texts give hi； a； ["x"]； [].
        final StringBuilder builder = new StringBuilder();
        builder.append(getContent());
        builder.append("； ");
        if (getNotificationTickerText() != null) {
            builder.append(getNotificationTickerText());
        }
        builder.append("； ");
        if (getNotificationContentViewTexts() != null) {
            JSONArray parts = new JSONArray();
            for (String str : getNotificationContentViewTexts()) {
                parts.put(str);
            }
            builder.append(parts.toString());
        }
        builder.append("； ");
        if (getNotificationBigContentViewTexts() != null) {
            JSONArray parts = new JSONArray();
            for (String str : getNotificationBigContentViewTexts()) {
                parts.put(str);
            }
            builder.append(parts.toString());
        }
        return builder.toString();
    }
}
