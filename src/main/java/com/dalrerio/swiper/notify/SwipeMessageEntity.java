/*
 * Holds one notification message as a KMultiMessage whose list parts are fixed: the count is 0,
 * the list is null, and adding, changing or removing messages does nothing. SwipeMessageAdapter
 * reads the list only when isSupportExpand is true, and a count of 0 hides its badge. The getters
 * return the fields as stored. No message needs unlocking.
 */
package com.dalrerio.swiper.notify;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessageAction;
import com.cmcm.locker.sdk.notificationhelper.impl.model.KMultiMessage;

import java.util.List;

public class SwipeMessageEntity implements KMultiMessage {

    private int id;
    private String tag;
    private String content;
    private String packageName;
    private String title;
    private int type;
    private long time;
    private Bitmap bitmap;
    private boolean supportExpand;
    private boolean isSameMessage;

    @Override
    public boolean isSameMessage(IMessage message) {
        return isSameMessage;
    }

    @Override
    public boolean needUnlock() {
        return false;
    }

    @Override
    public void addMessage(IMessage message) {
        
    }

    @Override
    public void changeMessage(IMessage message) {
        
    }

    @Override
    public void removeMessage(IMessage message) {
        
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public List<IMessage> getList() {
        return null;
    }

    @Override
    public int compareTo(IMessage another) {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public boolean isSupportExpand() {
        return supportExpand;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public IMessageAction getAction() {
        // Each call builds a new action whose onAction returns 3 for any action code.
        return new IMessageAction() {
            @Override
            public int onAction(int action) {
                return 3;
            }
        };
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTag() {
        return tag;
    }
}
