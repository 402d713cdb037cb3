/*
 * Moves notification posted/removed events off the caller's thread onto one HandlerThread, where
 * the subclass's onPosted and onRemoved run one at a time in arrival order. The thread starts on
 * the first posted event. Removals that arrive before it exists are dropped.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.INotificationWrapper;

/**
 * Handles the notification posted/removed events on a separate thread. 
 *
 */
abstract public class ThreadHelper extends KMessageAbstractProvider {

	private Handler.Callback mCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Messages without a notification wrapper as obj are ignored.
			if (!(msg.obj instanceof INotificationWrapper)) {
				return false;
			}
			switch(msg.what) {
			// What 1 is sent by onNotificationPosted and what 2 by onNotificationRemoved;
			// exceptions are printed so one bad notification does not end the looper.
			case 1:
				try {
					ThreadHelper.this.onPosted((INotificationWrapper)msg.obj);
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					ThreadHelper.this.onRemoved((INotificationWrapper)msg.obj);
				} catch(Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			return false;
		}
	};
	private HandlerThread mHandlerThread = null;
	private Looper mLooper = null;
	private Handler mHandler = null;

	public final void onNotificationPosted(final INotificationWrapper sbn) {
		lazyInitialize();
		if (mHandler != null) {
			mHandler.obtainMessage(1, sbn).sendToTarget();
		}
	}

	public final void onNotificationRemoved(final INotificationWrapper sbn) {
		// No lazyInitialize here, since removals before any post have nothing to remove.
		if (mHandler != null) {
			mHandler.obtainMessage(2, sbn).sendToTarget();
		}
	}
	
	/**
	 * Invoked on the handler thread for each notification passed to
	 * {@link #onNotificationPosted(INotificationWrapper)}.
	 * @param sbn
	 */
	abstract protected void onPosted(final INotificationWrapper sbn);
	
	/**
	 * Invoked on the handler thread for each notification passed to
	 * {@link #onNotificationRemoved(INotificationWrapper)}.
	 * @param sbn
	 */
	abstract protected void onRemoved(final INotificationWrapper sbn);


	/**
	 * Rebuilds the thread whenever mLooper is null. The uncaught-exception handler clears all
	 * three fields so that the next posted event starts a new thread.
	 */
	private void lazyInitialize() {
		if (mLooper == null) {
			mHandlerThread = new HandlerThread("KMessageManager");
			mHandlerThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					ex.printStackTrace();
					mHandlerThread = null;
					mLooper = null;
					mHandler = null;
				}
			});
			try {
				mHandlerThread.start();
			} catch (IllegalThreadStateException e1) {
				e1.printStackTrace();
			}
			// getLooper blocks until the new thread has prepared its looper; it returns null if
			// the thread is not alive, which leaves mHandler unset.
			mLooper = mHandlerThread.getLooper();
			if (mLooper != null) {
				mHandler = new Handler(mLooper, mCallback);
			}
		}
	}
}
