/*
 * Base class for providers that pass message events to their registered observers.
 * registerObserver stores the context and the first observer, then runs the subclass init hook
 * once. Subclasses then call onMessageChange to send updates, and notifiObserver reports removed
 * messages.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.controller;

import android.content.Context;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.KMessageObserver;
import com.cmcm.locker.sdk.notificationhelper.impl.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class KMessageAbstractProvider {
	private static final String TAG = KMessageAbstractProvider.class.getSimpleName();

	/**
	 * Static, so one lock orders registration and change delivery across every provider instance.
	 */
	private static final Lock sLock = new ReentrantLock();
	private final List<KMessageObserver> mObservers = new ArrayList<KMessageObserver>();
	protected Context mContext = null;
	private boolean mInitialized = false;

	public final void registerObserver(final Context context, final KMessageObserver observer) {
		sLock.lock();
		try {
			LogUtil.log(TAG, "registerObserver");

			// Only the first call has any effect. Later calls, including those passing a different
			// observer, are ignored.
			if (!mInitialized) {
				this.mContext = context;
				mObservers.add(observer);
				init();
				mInitialized = true;
			}
		} finally {
			sLock.unlock();
		}
	}

	public final Context getContext() {
		return mContext;
	}

	protected final boolean onMessageChange(final int version, final IMessage message) {
		boolean bRet = false;

		sLock.lock();
		try {
			if (mObservers != null) {
				for (final KMessageObserver observer : mObservers) {
					LogUtil.log(TAG, "onMessageChange");
					observer.onChange(version, message);
				}
				// Set to true whenever delivery ran, even when there are no observers.
				bRet = true;
			}
		} finally {
			sLock.unlock();
		}

		return bRet;
	}

	protected void init() {
	}

	public final void notifiObserver(final IMessage msg) {
		for (final KMessageObserver observer : mObservers) {
			observer.onRemove(msg);
		}
	}
}
