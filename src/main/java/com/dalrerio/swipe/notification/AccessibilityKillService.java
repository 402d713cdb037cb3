/*
 * Receives accessibility events and, only on devices below API 18, turns each notification-state
 * event into a package, notification and time record, then hands it to the swipe and screen
 * message managers. The static sSelf holds the running service between onCreate and onDestroy.
 * onAccessibilityEvent screens the event type. buildNotificationWrapper extracts the record.
 * onPostEvent applies the ignored-package list and the two on/off switches before forwarding.
 */
package com.dalrerio.swipe.notification;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.cmcm.locker.sdk.notificationhelper.impl.controller.KMessageManagerImpl;
import com.cmcm.locker.sdk.notificationhelper.impl.controller.KSwipeMessageManagerImpl;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.NotificationWrapper;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;

/**
 * 无障碍服务模式
 */
public class AccessibilityKillService extends AccessibilityService {
	// the running service, the context the message actions use below API 18 (null while it does not run)
	public static Context sSelf = null;

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (null != event) {
			final int eventType = event.getEventType();
			if (AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED == eventType) {//监听通知栏回调
				onPostEvent(event);
			}

		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set here and cleared in onDestroy, so a non-null value means the service is currently
		// running.
		sSelf = this;
		Log("onCreate");
	}

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		Log("onServiceConnected");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onInterrupt() {
		Log("onInterrupt");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sSelf = null;
		Log("onDestroy");
	}

	private void Log(String conent) {
	}

	private void onPostEvent(AccessibilityEvent event) {
		try {
			// On API 18 and above nothing is forwarded from here; NotificationListener forwards on
			// those versions. The if has no braces, so its body is the single nested if below.
			if (Build.VERSION.SDK_INT < 18)//屏蔽API18以上的版本
				if (null != event && AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED == event.getEventType()) {//监听通知栏事件回调
					INotificationWrapper itemNotificationWrapper = buildNotificationWrapper(event);
					// A null record means the event carried no Notification. The package name is
					// lowercased first because the ignored set holds lower-case names, so
					// "Android" is dropped just like "android".
					if (null == itemNotificationWrapper || MessageFilterUtils.IGNORED_PACKAGES_LOWER_CASE.contains(itemNotificationWrapper.getPkg().toLowerCase()))
						return;
					try {
						// 滑一滑开关判断
						boolean isSwipeEnable = SwipeConfigManager.getInstanse(getApplicationContext()).isFloatSwipeWindowEnable();
						// The two checks are independent. With both switches on, the same
						// notification is posted to both managers, each with its own
						// NotificationWrapper.
						if (isSwipeEnable) {
							NotificationWrapper notification = new NotificationWrapper(itemNotificationWrapper.getNofication(), itemNotificationWrapper.getPkg(), itemNotificationWrapper.getTime());
							KSwipeMessageManagerImpl.getInstance().onNotificationPosted(notification);
						}
						// isScreenNotificationEnable starts false and is changed only by
						// MessageFilterUtils' enable broadcast.
						if (MessageFilterUtils.isScreenNotificationEnable) {
							NotificationWrapper notification = new NotificationWrapper(itemNotificationWrapper.getNofication(), itemNotificationWrapper.getPkg(), itemNotificationWrapper.getTime());
							KMessageManagerImpl.getInstance().onNotificationPosted(notification);
						}
					} catch (Throwable t) {
						// Failures from the config lookup or either manager are logged here, so
						// they do not propagate out of the event callback.
						Log.e("AccKillService", "service is in error");
					}


				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private INotificationWrapper buildNotificationWrapper(AccessibilityEvent event) {
		INotificationWrapper response = null;
		try {
			// The cast expects the package name to be a String. Any failure in this block is
			// caught and yields null, which onPostEvent treats as "skip".
			final String pkg = (String) event.getPackageName();
			final Parcelable parcelable = event.getParcelableData();
			final long time = event.getEventTime();

			// Only events whose parcelable data is a Notification produce a record; toasts and
			// other data leave the result null.
			if (parcelable instanceof Notification) {
				response = new INotificationWrapper(pkg, (Notification) parcelable, time);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
