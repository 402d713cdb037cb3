package com.dalrerio.swiper.notify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.locker.sdk.notificationhelper.impl.controller.KSwipeMessageManagerImpl;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.KMessageObserver;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KMultiMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KSwipeMultiMessage;
import com.dalrerio.swipe.SwipeApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Bridge between the swipe message manager and the message list of the swipe panel. It keeps the
 * groups of messages, newest first, in the one list the panel's adapter shows, and tells its
 * observer of each change: -1 removed at index, 0 changed at index, 1 inserted at index, 2 changed
 * and moved from index to the top. The list changes and the observer calls happen on the main
 * thread.
 */
public class SwipeMessageManagerWrapper implements KMessageObserver {

    public interface MessageObserver {
        void onChanged(int dataType, KMultiMessage message, int index);
    }

    private static SwipeMessageManagerWrapper sInstance;

    private final List<KMultiMessage> mList = new ArrayList<KMultiMessage>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MessageObserver mObserver;
    private boolean mInit = false;

    public static synchronized SwipeMessageManagerWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new SwipeMessageManagerWrapper();
        }
        return sInstance;
    }

    private SwipeMessageManagerWrapper() {
        KSwipeMessageManagerImpl.getInstance().registerObserver(SwipeApplication.getAppContext(), this);
        mInit = true;
    }

    /**
     * The observer replaces any earlier one. Returns the list the observer's view shows.
     */
    public List<KMultiMessage> registerObserver(Context context, MessageObserver observer) {
        mObserver = observer;
        return mList;
    }

    public boolean isInit() {
        return mInit;
    }

    public List<KMultiMessage> getList() {
        return mList;
    }

    // ---- from the message manager (its own thread) ----

    @Override
    public void onChange(final int version, final IMessage message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                applyChange(version, message);
            }
        });
    }

    /**
     * The user acted on the message: the groups holding it leave the list.
     */
    @Override
    public void onRemove(final IMessage message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = mList.size() - 1; i >= 0; i--) {
                    if (mList.get(i).getList().contains(message)) {
                        removeAt(i);
                    }
                }
            }
        });
    }

    private void applyChange(int version, IMessage message) {
        if (message == null) {
            return;
        }
        if (version == -1) {
            int index = indexOfGroupHolding(message);
            if (index < 0) {
                return;
            }
            KMultiMessage group = mList.get(index);
            group.removeMessage(message);
            if (group.getCount() == 0) {
                removeAt(index);
            } else {
                notifyObserver(0, group, index);
            }
            return;
        }
        int index = indexOfSameGroup(message);
        if (index < 0) {
            KMultiMessage group = new KSwipeMultiMessage(message);
            mList.add(0, group);
            notifyObserver(1, group, 0);
        } else if (version == 0) {
            KMultiMessage group = mList.get(index);
            group.changeMessage(message);
            notifyObserver(0, group, index);
        } else {
            KMultiMessage group = mList.remove(index);
            group.addMessage(message);
            mList.add(0, group);
            notifyObserver(2, group, index);
        }
    }

    private int indexOfSameGroup(IMessage message) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSameMessage(message)) {
                return i;
            }
        }
        return -1;
    }

    private int indexOfGroupHolding(IMessage message) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getList().contains(message)) {
                return i;
            }
        }
        return -1;
    }

    // ---- from the panel (main thread) ----

    public void removeMessage(int position) {
        if (position >= 0 && position < mList.size()) {
            removeAt(position);
        }
    }

    /**
     * Removes every group of the same package, notification id and tag as this one.
     */
    public void removeAllSameMessage(KMultiMessage message) {
        if (message == null) {
            return;
        }
        for (int i = mList.size() - 1; i >= 0; i--) {
            KMultiMessage group = mList.get(i);
            if (group == message
                    || (TextUtils.equals(group.getPackageName(), message.getPackageName())
                    && group.getId() == message.getId()
                    && TextUtils.equals(group.getTag(), message.getTag()))) {
                removeAt(i);
            }
        }
    }

    /**
     * Removes every group of the package.
     */
    public void removeAllSameMessage(String packageName) {
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(mList.get(i).getPackageName(), packageName)) {
                removeAt(i);
            }
        }
    }

    public void removeMessageByUI(KMultiMessage message) {
        int index = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i) == message) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            removeAt(index);
        }
    }

    public void clear() {
        mList.clear();
    }

    private void removeAt(int index) {
        KMultiMessage group = mList.remove(index);
        notifyObserver(-1, group, index);
    }

    private void notifyObserver(int dataType, KMultiMessage message, int index) {
        if (mObserver != null) {
            mObserver.onChanged(dataType, message, index);
        }
    }
}
