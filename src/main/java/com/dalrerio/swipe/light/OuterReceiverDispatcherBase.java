/*
 * Base for a receiver that hands one broadcast to several handler objects, grouped by action in
 * mReceivers. The constructor calls the subclass's register(), which fills the map; in Java this
 * runs before the subclass's own field initializers. onReceiveInter drops null intents and empty
 * actions. dispatchOnReceive then posts one task per registered object to a Handler, and each task
 * calls that object's public onReceive(Context, Intent) by reflection and logs the elapsed time.
 * The async entry point does nothing.
 */
package com.dalrerio.swipe.light;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public abstract class OuterReceiverDispatcherBase extends CMBaseReceiver {
    private static final String TAG = "OuterReceiverDispatcher";
    /**
     * Maps an action string to its handler objects; the HashSet drops duplicate registrations of
     * an equal object, and dispatch follows HashSet iteration order, not registration order.
     */
    protected HashMap<String, HashSet<Object>> mReceivers = new HashMap<String, HashSet<Object>>();

    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so this
     * object must be created on a thread that has one, and all handlers run there.
     */
    private Handler mHandler = new Handler();

    protected OuterReceiverDispatcherBase() {
        register();
    }

    /**
     * 在子类中注册需要分发的receiver
     */
    protected abstract void register();

    @Override
    public final void onReceiveInter(Context context, Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        Log.i(TAG, action);
        if (TextUtils.isEmpty(action)) {
            return;
        }

        dispatchOnReceive(context, intent);
    }

    @Override
    public final void onReceiveInterAsync(Context context, Intent intent) {
        // 不支持async
        return;
    }

    private void dispatchOnReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // An action with no entry, or an empty set, is ignored.
        final HashSet<Object> receiverStub = mReceivers.get(action);

        if (null == receiverStub || receiverStub.size() <= 0) {
            return;
        }

        Iterator<Object> iterator = receiverStub.iterator();
        while (iterator.hasNext()) {
            final Object obj = iterator.next();
            if (null != obj) {
                // Each handler is posted on its own, so onReceiveInter returns before any handler
                // runs, and a slow handler delays those queued after it.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        long startTime = System.currentTimeMillis();
                        invokeOnReceive(obj, context, intent);
                        Log.v(TAG, obj.getClass().getName() + " " + action + " " + (System.currentTimeMillis() - startTime) + "ms");
                    }
                });
            }
        }
    }

    private void invokeOnReceive(Object stub, Context context, Intent intent) {

        Class<?> clzz = null;
        try {
            clzz = stub.getClass();
            // getMethod finds only public methods, including inherited ones; an object without a
            // public onReceive(Context, Intent), or one whose handler throws, is logged and
            // skipped.
            Method m = clzz.getMethod("onReceive", Context.class, Intent.class);
            m.setAccessible(true);
            m.invoke(stub, context, intent);
        } catch (Exception e) {
            Log.e(TAG, clzz + " : " + e.toString());
        }
    }
}
