/*
 * Tool item for an app that has a pending notification: it always shows a red dot, and a click
 * clears that app's messages and opens the app. The click event is reported even when no context
 * or package name is set.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.text.TextUtils;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.info.InfoManager;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.dalrerio.swiper.notify.SwipeMessageManagerWrapper;

public class NotifyAppItemController extends AppItemController {
    private IMessage mNotify;

    public NotifyAppItemController(IMessage notify) {
        this.mNotify = notify;
        this.setNeedShowRedDot(true);
    }

    public void onClick() {
        if (mContext != null && !TextUtils.isEmpty(this.mPackageName)) {
            SwipeMessageManagerWrapper.getInstance().removeAllSameMessage(mPackageName);
            ComponentUtils.openAppByUserApp(mContext, mPackageName);
        }
        InfoManager.getInstance().getOperateInfoListener().cm_iswipe_notiguideclick(4, 1);
    }
}
