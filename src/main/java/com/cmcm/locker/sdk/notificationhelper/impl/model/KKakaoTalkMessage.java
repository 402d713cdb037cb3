/*
 * Adds no rule of its own; the constructor only passes 1010 to the base class.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

/**
 * message for KakaoTalk.
 */
public final class KKakaoTalkMessage extends KNotificationMessageClassBase {

    public KKakaoTalkMessage() {
        super(1010);
    }
}
