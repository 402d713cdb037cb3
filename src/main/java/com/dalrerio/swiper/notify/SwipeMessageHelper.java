/*
 * Keeps a swipeable notification list in a swipe theme in step with the SwipeMessageManagerWrapper
 * singleton. init binds the list and clear-all button from a root view, then registers an observer
 * whose delete, update, insert and move-to-top events edit a SwipeMessageAdapter and drive red
 * dots, SMS bookkeeping and panel visibility. Taps and swipes on rows arrive through onDismiss,
 * which cancels the system notification, runs the message action and removes the entry from the
 * wrapper, which then reports back through the observer. setOnSwiperServiceListener must be called
 * before any message event arrives, since the observer calls the listener directly.
 */
package com.dalrerio.swiper.notify;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvonix.swipedismiss.OnDismissCallback;
import com.dorvonix.swipedismiss.SwipeInfo;
import com.dorvonix.widget.LinearLayoutManager;
import com.dorvonix.widget.RecyclerView;
import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.Commons;
import com.alterel.info.InfoManager;
import com.alterel.ui.floatwindow.curlmanager.FloatAppManager;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessageAction;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KMultiMessage;
import com.dalrerio.swiper.AppFiltHelper;
import com.dalrerio.swiper.BaseSwipeTheme;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.sms.SMSControl;
import com.dalrerio.swiper.sms.SMSEntity;
import com.dalrerio.swiper.theme.IThemeLayout;
import com.dalrerio.swiper.utils.SwipeUtils;
import com.ijinshan.notificationlib.notificationhelper.NotificationUtils;

import java.util.List;

public class SwipeMessageHelper implements OnDismissCallback {
    private Context mContext;
    private ViewGroup mRootView;
    private SwipeListView swipeListView;
    private SwipeMessageAdapter messageAdapter;
    /**
     * True from the start of a clear-all until the adapter is found empty. While set, the observer
     * drops every event except deletes, and deletes are animated and also cancel the system
     * notification.
     */
    private boolean isClearNotification = false;
    private TextView mClearButton;
    private OnClearButtonClickListener onClearButtonClickListener;
    private BaseSwipeTheme.OnSwiperServiceListener mOnSwiperServiceListener;
    private IThemeLayout iThemeMessage;

    /**
     * Created on first use by resetClearAllParams and reused after that; only its margins change
     * between calls.
     */
    private ViewGroup.MarginLayoutParams mClearAllParams;

    /**
     * Lets the host react to the clear-all button and to any tap or swipe on a row.
     */
    public interface OnClearButtonClickListener {
        void onClearButtonClick();

        void onClickNotification();
    }

    public SwipeMessageHelper(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * The root view must contain message_list, which must be a SwipeListView, and
     * swipe_notify_message_clear_all, which must be a TextView, or the casts fail.
     */
    public void init(ViewGroup rootView) {
        mRootView = rootView;
        swipeListView = (SwipeListView) mRootView.findViewById(R.id.message_list);

        mClearButton = (TextView) rootView.findViewById(R.id.swipe_notify_message_clear_all);
        mClearButton.setText(mContext.getResources().getString(R.string.swipe_notification_clear));
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwiperServiceListener != null) {
                    // A null address with true marks this as the clear-all case; removal of a
                    // single message passes an address and false instead.
                    mOnSwiperServiceListener.onSmsRemove(null ,true);
                }
                clearNotifications();
            }
        });

        initNotificationsListView();
    }

    /**
     * Detaches the adapter and drops the view references, so later view work guarded by null
     * checks does nothing until init runs again. The adapter itself is kept and reused by the next
     * init.
     */
    public void setViewEmpty() {
        if (swipeListView != null) {
            swipeListView.setAdapter(null, false);
        }
        mRootView = null;
        swipeListView = null;
        mClearButton = null;
    }

    /**
     * The list handed back by registerObserver; it backs the adapter made on the first init.
     */
    List<KMultiMessage> mMessageList;

    private void initNotificationsListView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, 1, false);
        swipeListView.setLayoutManager(layoutManager);
        swipeListView.setOnScrollListener(makeScrollListener());
        swipeListView.enableSwipeToDismiss(this);

        mMessageList = SwipeMessageManagerWrapper.getInstance().registerObserver(null, new SwipeMessageManagerWrapper.MessageObserver() {
            @Override
            public void onChanged(int dataType, KMultiMessage message, int index) {
                if (messageAdapter == null) {
                    return;
                }
                if (!mOnSwiperServiceListener.isNotificationsEnable()) {
                    return;
                }
                // During a clear-all only deletions (-1) get through, so the list can drain
                // without new rows appearing.
                if (isClearNotification && dataType != -1) {
                    return;
                }
                boolean smsEnable = ConfigManagerController.getInstance().getSwipeConfigManager().isSwipeSMSEnable();
                boolean notificationEnable  = ConfigManagerController.getInstance().getSwipeConfigManager().isSwipeNotificationEnable();
                // The SMS and notification switches filter events. Both off drops everything. With
                // only SMS on, events from non-SMS apps are dropped; with only notifications on,
                // SMS events are dropped. Deletes always pass so a row already shown can still
                // leave the adapter. Example: SMS on, notifications off, an insert from a non-SMS
                // app returns here at the first of the two checks below.
                if (!smsEnable && !notificationEnable) {
                    return;
                 }
                boolean isSms = AppFiltHelper.getInstance(mContext).isSMSApp(message.getPackageName())  ;
                if (smsEnable && !notificationEnable && !isSms
                        && dataType != -1) {
                    return;
                }
                if (!smsEnable && notificationEnable && isSms
                        && dataType != -1) {
                    return;
                }
                switch (dataType) {
                    case -1: // delete message
                        // A clear-all removes with animation and cancels the system notification
                        // after a delay; a plain delete removes the row at once.
                        if (isClearNotification) {
                            messageAdapter.remove(index);
                            clearSystemNotifications(message);
                        } else {
                            messageAdapter.removeNoAnima(index);
                        }
                        if (messageAdapter.getCount() == 0) {
                            resetToNormalWithAnimation();
                        }
                        if (!isSms) {
                            removeAppIconRedDotByPackageName(message.getPackageName());
                        } else {
                            // The SMS listener is told which conversation went away: the title
                            // when there is no content, else the address matched from the SMS
                            // store, falling back to the title when no stored body matches.
                            String sms = message.getContent();
                            if (TextUtils.isEmpty(sms)) {
                                mOnSwiperServiceListener.onSmsRemove(message.getTitle() , false);
                            } else {
                                String sm = getAddressByContent(sms);
                                if (!TextUtils.isEmpty(sm)) {
                                    mOnSwiperServiceListener.onSmsRemove(sm , false);
                                } else {
                                    mOnSwiperServiceListener.onSmsRemove(message.getTitle() , false);
                                }
                            }
                        }
                        break;

                    case 0: // update message
                        messageAdapter.notifyItemChanged(index);

                        if (!isSms) {
                            mOnSwiperServiceListener.showNotificationsRedDot();
                        }
                        break;

                    case 1: // insert message
                        messageAdapter.add(index, message);
                        // Any item in the list hides the theme's game ad.
                        if (messageAdapter.getItemCount() > 0 && iThemeMessage != null) {
                            iThemeMessage.themeHideSwipeGameAd();
                        }
                        if (messageAdapter.getItemCount() > 1) {
                            moveToFirstIfNeed();
                        }
                        if (!isSms) {
                            mergeRedDot();
                            mOnSwiperServiceListener.showNotificationsRedDot();
                        } else {
                            mOnSwiperServiceListener.onSmsAdd(getAddressByContent(message.getContent()));
                        }
                        break;

                    case 2: // update and move top message
                        // Moves the changed row to the top, then scrolls to it only if the user is
                        // already at the top.
                        messageAdapter.swapItems(index, 0);
                        moveToFirstIfNeed();
                        if (!isSms) {
                            mergeRedDot();
                            mOnSwiperServiceListener.showNotificationsRedDot();
                        } else {
                            mOnSwiperServiceListener.onSmsAdd(getAddressByContent(message.getContent()));
                        }
                        break;
                    default: break;
                }
                // handle "ClearAll" event
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 500 ms later on the handler thread, so it sees the adapter after
                        // any removals queued in between.
                        if (messageAdapter.getItemCount() <= 0) {
                            isClearNotification = false;
                            mOnSwiperServiceListener.hideNotificationsRedDot();
                        }
                    }
                }, 500);

                // Checks at once as well as after the delay, so the flag and red dot are cleared
                // whether the list is already empty or only empties later.
                if (isClearNotification && messageAdapter.getItemCount() <= 0) {
                    isClearNotification = false;
                    mOnSwiperServiceListener.hideNotificationsRedDot();
                }
                // After a delete, hiding waits 500 ms so the removal has time to finish; every
                // other event updates visibility at once.
                if (dataType == -1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (messageAdapter.getItemCount() <= 0) {
                                hideNotifications();
                            }
                        }
                    }, 500);
                } else {
                    if (messageAdapter.getItemCount() > 0) {
                        showNotifications();
                    } else {
                        hideNotifications();
                    }
                }
            }

        });
        // Built only on the first init; later inits keep this adapter and its original list.
        if (messageAdapter == null) {
            messageAdapter = new SwipeMessageAdapter(mContext, mMessageList);
        }
        swipeListView.setAdapter(messageAdapter, true);
    }

    /**
     * The listener reads the swipeListView field on each callback, so after setViewEmpty it does
     * nothing.
     */
    public RecyclerView.OnScrollListener makeScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (swipeListView != null) {
                    // swiping is only allowed while the list is idle
                    swipeListView.setSwipeTouchEnable(newState == 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
    }

    /**
     * Scrolls to 0 only when row 0 is already the first visible one, so a user who has scrolled
     * down keeps their place when a message lands on top.
     */
    private void moveToFirstIfNeed() {
        if (swipeListView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) swipeListView.getLayoutManager();
            int pos = layoutManager.findFirstVisibleItemPosition();
            if (pos == 0) {
                layoutManager.scrollToPosition(0);
            }
        }
    }

    private void resetToNormalWithAnimation() {
        if (swipeListView != null) {
            swipeListView.resetToNormalWithAnimation();
        }
    }

    /**
     * Out-of-range positions are ignored: with 3 rows, position 3 or -1 returns at once. A left or
     * right swipe cancels the system notification unless the type is 1 or 2, runs action 1 and
     * removes that one entry. A tap closes the theme, removes all matching entries, runs action 2
     * or, for types 2, 1012 and 1002 with a matching stored SMS, opens a compose screen for that
     * address, and clears the system notification unless the type is 1.
     */
    @Override
    public void onDismiss(ViewGroup listView, SwipeInfo swipeInfo) {
        if (messageAdapter == null) {
            return;
        }
        int pos = swipeInfo.getPosition();
        if (pos > messageAdapter.getCount() - 1 || pos < 0) {
            return;
        }
        if (!SwipeMessageManagerWrapper.getInstance().isInit()) {
            return;
        }
        if (onClearButtonClickListener != null) {
            onClearButtonClickListener.onClickNotification();
        }

        // Read before any removal, since removing from the wrapper feeds the observer, which
        // changes the adapter.
        KMultiMessage tmpMessage = messageAdapter.getItem(swipeInfo.getPosition());
        IMessageAction action = tmpMessage.getAction();
        if (swipeInfo.isToLeft() || swipeInfo.isToRight()) {
            if (tmpMessage.getType() != 1
                    && tmpMessage.getType() != 2) {
               NotificationUtils.cancelNotificationForce(mContext,
                      tmpMessage.getId(), tmpMessage.getTag(), tmpMessage.getPackageName());
            }
            if (action != null) {
                action.onAction(1);
            }
            SwipeMessageManagerWrapper.getInstance().removeMessage(swipeInfo.getPosition());
        } else if (swipeInfo.isToClick()) {
            closeInvalidate();
            // "clearAll" for the message which has the same id, package name, tag.
            SwipeMessageManagerWrapper.getInstance().removeAllSameMessage(tmpMessage);
            if (action != null) {
                if (tmpMessage.getType() == 2 || tmpMessage.getType() == 1012 || tmpMessage.getType() == 1002) {
                    String address = getAddressByContent(tmpMessage.getContent());
                    if (TextUtils.isEmpty(address)) {
                        action.onAction(2);
                    } else {
                        toSms(address);
                    }
                } else {
                    action.onAction(2);
                }
            }
            if (tmpMessage.getType() != 1) {
                clearSystemNotifications(tmpMessage);
            }
        }
    }

    /**
     * Loads every stored SMS on each call and returns the address of the first one whose body
     * contains the content or is contained in it. Example: content "Meet at 5" matches a body
     * "Meet at 5 today". Returns "" when the content is empty, no SMS is stored or nothing
     * matches.
     */
    private String getAddressByContent(String content) {
        String address = "";
        if (!TextUtils.isEmpty(content)) {
            List<SMSEntity> smsEntityList = new SMSControl(mContext).getSms();
            if (smsEntityList != null && smsEntityList.size() > 0) {
                for (int i = 0; i < smsEntityList.size(); i++) {
                    String body = smsEntityList.get(i).getBody();
                    if (!TextUtils.isEmpty(body)) {
                        if (body.contains(content) || content.contains(body)) {
                            address = smsEntityList.get(i).getAddress();
                            return address;
                        }
                    }
                }
            }
        }
        return address;
    }

    private void toSms(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // NEW_TASK is required when starting an activity from a context that is not an activity;
        // NO_HISTORY keeps the compose screen off the back stack.
        Intent mIntent = new Intent("android.intent.action.VIEW", Uri.parse("smsto:" + address));
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        mContext.startActivity(mIntent);
    }



    /**
     * Cancelled swipes need no work; the row stays where it was.
     */
    @Override
    public void onCancel(ViewGroup listView) {
    }

    /**
     * Bound to the looper of the thread that builds this helper, so every delayed job here runs on
     * that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Cancels the system notification 400 ms later; a null message makes the job a no-op.
     */
    private void clearSystemNotifications(final KMultiMessage message) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (message != null) {
                    NotificationUtils.cancelNotificationForce(mContext,
                            message.getId(), message.getTag(),
                            message.getPackageName());
                }
            }
        }, 400);
    }

    /**
     * remove red dot when all of the notification about the package are cleaned.
     */
    private void removeAppIconRedDotByPackageName(final String packageName) {
        // An empty package name does nothing.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // With no items to check, the red dot is removed at once. Otherwise, 500 ms later, it is
        // removed only if no row from the same package is left in the list.
        if (messageAdapter == null || messageAdapter.getItems() == null) {
            FloatAppManager.getInstance().removeAppIconRedDotByPackageName(packageName);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean clear = true;
                    for (KMultiMessage km : messageAdapter.getItems()) {
                        if (packageName.equals(km.getPackageName())) {
                            clear = false;
                            break;
                        }
                    }
                    if (clear) {
                        FloatAppManager.getInstance().removeAppIconRedDotByPackageName(packageName);
                    }
                }
            }, 500);
        }

        // When the theme isn't showing and the list is empty, a guide-click event is reported.
        if (!iThemeMessage.themeIsShowing()
                && messageAdapter != null && messageAdapter.getItemCount() == 0) {
            InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideclick(3, 4);
        }
    }

    /**
     * Posted to the handler so the work runs after the current click handling ends.
     */
    private void clearNotifications() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (messageAdapter != null) {
                    isClearNotification = true;
                    // clear KMessageMananger
                    List<KMultiMessage> messages = messageAdapter.getItems();
                    int count = messages.size();

                    if (messages != null && !messages.isEmpty()) {
                        // Walks from the last index down so that indices still to be visited stay
                        // valid if the list shrinks during the loop.
                        for (int i = count - 1; i >= 0; i--) {
                            SwipeMessageManagerWrapper.getInstance().removeMessageByUI(messages.get(i));
                        }
                    }
                }

                if (mClearButton != null) {
                    SwipeUtils.setViewVisibility(mClearButton, View.GONE);
                }

                if (onClearButtonClickListener != null) {
                    onClearButtonClickListener.onClearButtonClick();
                }
                // Reports a guide-click event once each clear-all has run.
                InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideclick(9, 7);
            }
        });
    }

    private void mergeRedDot() {
        FloatAppManager.getInstance().mergeRecentFromNotify();
    }

    public void setOnSwiperServiceListener(BaseSwipeTheme.OnSwiperServiceListener listener) {
        mOnSwiperServiceListener = listener;
    }

    public void setIThemeLayout(IThemeLayout iTheme) {
        iThemeMessage = iTheme;
    }

    private String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    private Intent sentIntent = new Intent(SENT_SMS_ACTION);


    /**
     * Shows the panel only when the list has items and the service listener reports notifications
     * both enabled and displayed.
     */
    private void showNotifications() {
        if (messageAdapter.getCount() <= 0) {
            return;
        }
        if (!mOnSwiperServiceListener.isNotificationsEnable() || !mOnSwiperServiceListener.isNotificationsDisplay()) {
            return;
        }
        if (iThemeMessage != null) {
            iThemeMessage.themeShowNotifications();
        }
    }

    /**
     * Hides the list and clear button before the theme hides its notification area.
     */
    private void hideNotifications() {
        this.hideMessage();
        if (iThemeMessage != null) {
            iThemeMessage.themeHideNotifications();
        }
    }

    private void closeInvalidate() {
        if (iThemeMessage != null) {
            iThemeMessage.themeCloseInvalidate();
        }
    }

    public void setClearButtonText() {
        if (mClearButton != null) {
            mClearButton.setText(mContext.getResources().getString(R.string.swipe_notification_clear));
        }
    }

    /**
     * Converts the dp margins to pixels and gives the button LinearLayout params with the given
     * gravity. Does nothing to the view once the button reference has been dropped by
     * setViewEmpty.
     */
    private void resetClearAllParams(Float left, Float top, Float right, Float bottom, int aling) {
        if (mClearAllParams == null) {
            mClearAllParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (mClearButton != null) {
            mClearAllParams.setMargins(Commons.dip2px(mContext, left),
                    Commons.dip2px(mContext, top),
                    Commons.dip2px(mContext, right),
                    Commons.dip2px(mContext, bottom));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mClearAllParams);
            layoutParams.gravity = aling;
            mClearButton.setLayoutParams(layoutParams);
        }
    }

    /**
     * reports a preview event for every message currently shown in the list.
     */
    public void report_cm_iswipe_notipreview() {
        // Nothing is reported when there is no adapter or no item.
        if (messageAdapter == null || messageAdapter.getItems() == null || messageAdapter.getItems().isEmpty()) {
            return;
        }
        List<KMultiMessage> messages = messageAdapter.getItems();
        int count = messages.size();
        // Takes the time of the last item and turns milliseconds into whole seconds.
        int lastestTime = (int) (messages.get(count - 1).getTime() / 1000); // last message time
        for (int i = 0; i < count; i++) {
            KMultiMessage message = messages.get(i);
            // The byte cast keeps only the low 8 bits of the count, so a count of 300 is sent as
            // 44.
            InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notipreview(lastestTime, message.getPackageName(), (byte) message.getCount());
        }
    }

    /**
     * Acts only while both views are still bound; after setViewEmpty it does nothing.
     */
    public void hideMessage() {
        if (swipeListView != null && mClearButton != null) {
            SwipeUtils.setViewVisibility(swipeListView, View.INVISIBLE);
            SwipeUtils.setViewVisibility(mClearButton, View.INVISIBLE);
        }
    }

    public void showMessage() {
        // isEmpty() is true when the list holds items, so the views are shown with items and
        // hidden without them.
        if (swipeListView != null && mClearButton != null && isEmpty()) {
            SwipeUtils.setViewVisibility(swipeListView, View.VISIBLE);
            SwipeUtils.setViewVisibility(mClearButton, View.VISIBLE);
        }
        if (!isEmpty() && swipeListView != null && mClearButton != null) {
            SwipeUtils.setViewVisibility(swipeListView, View.INVISIBLE);
            SwipeUtils.setViewVisibility(mClearButton, View.INVISIBLE);
        }
        if (messageAdapter != null) {
            // Refreshes every row even when the views are unbound.
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * True only when an adapter exists and holds at least one item.
     */
    public boolean isEmpty() {
        return messageAdapter != null && messageAdapter.getItemCount() > 0;
    }

    public void resetClearAllParams(boolean touchfromleft) {
        // Always applies margins of 0, 16, 36 and 0 dp with right gravity.
        resetClearAllParams(0F, 16F, 36F, 0F, Gravity.RIGHT);
    }

    public void setOnClearButtonClickListener(OnClearButtonClickListener listener) {
        onClearButtonClickListener = listener;
    }
}
