/*
 * Base message model that holds the common fields of a message (type, source package, time, title,
 * content, action, images, id and tag) and defines identity for it. Setters turn null strings into
 * empty ones, and both constructors run clear, so equals, hashCode and isSameMessage can call
 * methods on the strings without null checks. isSameMessage first checks class, type and, for some
 * types, package, then hands off to a protected overload that subclasses refine. Instances are
 * Parcelable, writing and reading fields in one fixed order, and they sort by time through
 * compareTo.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessage;
import com.cmcm.locker.sdk.notificationhelper.impl.inter.IMessageAction;

/**
 * abstract class of message.
 */
@SuppressWarnings("deprecation")
public class KAbstractMessage implements IMessage {
    private int mType;
    private String mPackageName;
    private long mTime;
    private String mTitle;
    private String mContent;
    private IMessageAction mAction;
    private Bitmap mBitmap;
    private Bitmap mPkgIcon;
    private int mId;
    private String mTag;
    /**
     * Defaults to true; clear and copyFromMessage set it.
     */
    private boolean needUnlock = true;
    private boolean needRemove = false;

    public KAbstractMessage() {
        setType(0);
        // clear replaces the null strings with empty ones; without it getTitle would return null
        // and isSameMessage, equals and hashCode would throw.
        clear();
    }

    public KAbstractMessage(int type) {
        setType(type);
        clear();
    }

    @SuppressWarnings("deprecation")
    protected KAbstractMessage(Parcel in) {
        mType = in.readInt();
        mPackageName = in.readString();
        mTime = in.readLong();
        mTitle = in.readString();
        mContent = in.readString();
        mBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        mPkgIcon = in.readParcelable(Bitmap.class.getClassLoader());
        mId = in.readInt();
        mTag = in.readString();
    }

    @Override
    public final int getType() {
        return mType;
    }

    @Override
    public final String getPackageName() {
        return mPackageName;
    }

    @Override
    public final long getTime() {
        return mTime;
    }

    @Override
    public final String getTitle() {
        return mTitle;
    }

    @Override
    public final String getContent() {
        return mContent;
    }

    @Override
    public IMessageAction getAction() {
        return mAction;
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public final int getId() {
        return mId;
    }

    @Override
    public final String getTag() {
        return mTag;
    }

    /**
     * Example: two type-0 messages with equal titles but packages "a" and "b" fail the package
     * check, while two type-5 messages skip it and match on title alone through the protected
     * overload.
     */
    @Override
    public boolean isSameMessage(IMessage message) {
        // types 0, 100 and 2 additionally require the same package
        return (message instanceof KAbstractMessage)
                && (getType() == message.getType())
                && (((getType() != 0)
                    && (getType() != 100)
                    && (getType() != 2))
                    || getPackageName().equals(message.getPackageName()))
                && isSameMessage((KAbstractMessage) message);
    }

    @Override
    public boolean needUnlock() {
        return needUnlock;
    }

    public void setNeedUnlock(boolean needUnlock) {
        this.needUnlock = needUnlock;
    }

    protected boolean isSameMessage(KAbstractMessage message) {
        // Default identity is the title alone; subclasses override this to narrow it.
        return getTitle().equals(message.getTitle());
    }

    @Override
    public final boolean equals(Object obj) {
        // Final, so every subclass shares this dispatch and changes equality only through the
        // protected overload.
        return (obj instanceof KAbstractMessage) && equals((KAbstractMessage) obj);
    }

    protected boolean equals(KAbstractMessage message) {
        return equals(message, false, false);
    }

    /**
     * Checks type, then time unless ignored, then id and tag unless ignored (two null tags count
     * as equal), then content, title and package, the package case-insensitively. Example:
     * packages "Com.X" and "com.x" match here, in step with the lowercasing in hashCode.
     */
    protected final boolean equals(KAbstractMessage o, boolean ignoreTime, boolean ignoreIdAndTag) {
        boolean ret = (o != null) && (getType() == o.getType());
        ret = ret && (ignoreTime || (getTime() == o.getTime()));
        ret = ret
                && (ignoreIdAndTag || ((getId() == o.getId()) && (((getTag() == null) && (o.getTag() == null))
                || ((getTag() != null) && getTag().equals(o.getTag())))));
        ret = ret && (getContent().equals(o.getContent()) && getTitle().equals(o.getTitle())
                && getPackageName().equalsIgnoreCase(o.getPackageName()));
        return ret;
    }

    @Override
    public int hashCode() {
        return hashCode(false);
    }

    protected final int hashCode(boolean ignoreTime) {
        // Mixes type, lowercased package, title and content with shifts; id and tag are not
        // hashed, so messages differing only in them collide and equals tells them apart.
        int hash = 1935538609;
        // Example: type 2 gives 2 << 10 = 2048, and the string "2048" is what gets hashed.
        hash = (hash ^ String.valueOf(mType << (mType + 8)).hashCode()) << 1;
        hash = (hash ^ mPackageName.toLowerCase().hashCode()) >> 1;
        hash = (hash ^ mTitle.hashCode()) << 2;
        hash = (hash ^ mContent.hashCode()) << 1;

        if (!ignoreTime) {
            // Folds the 64-bit time into 32 bits by XOR of its halves; time 0x100000005 gives 5 ^
            // 1 = 4.
            hash = hash ^ (((int) mTime) ^ ((int) (mTime >> 32)));
        }

        return hash;
    }

    public boolean isDuplicated(KAbstractMessage other) {
        // Returns false here, so messages of this base type never count as duplicates unless a
        // subclass overrides this.
        return false;
    }

    protected final void setPackageName(String pkgName) {
        mPackageName = (pkgName == null) ? "" : pkgName;
    }

    protected final void setTitle(String title) {
        // Titles are trimmed, so " Bob " and "Bob" compare equal in isSameMessage and equals.
        mTitle = (title == null) ? "" : title.trim();
    }

    protected final void setContent(String content) {
        mContent = (content == null) ? "" : content;
    }

    protected final void setTime(long time) {
        // A negative time is replaced by the current clock; 0, as set by clear, is kept.
        mTime = (time < 0) ? System.currentTimeMillis() : time;
    }

    protected final void setAction(IMessageAction action) {
        mAction = action;
    }

    protected final void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    protected final void setType(int type) {
        mType = type;
    }

    protected final void setId(int id) {
        mId = id;
    }

    protected final void setTag(String tag) {
        mTag = tag;
    }

    @Override
    public int compareTo(IMessage another) {
        // Orders by time ascending, comparing rather than subtracting so a large long difference
        // cannot overflow an int.
        return (mTime > another.getTime()) ? 1 : (mTime < another.getTime() ? -1 : 0);
    }

    /**
     * Copies through the setters so the null-to-empty and trimming rules apply to the copied
     * values; mPkgIcon is left as it was.
     */
    protected void copyFromMessage(IMessage message) {
        setType(message.getType());
        setPackageName(message.getPackageName());
        setTime(message.getTime());
        setTitle(message.getTitle());
        setContent(message.getContent());
        setAction(message.getAction());
        setBitmap(message.getBitmap());
        setId(message.getId());
        setTag(message.getTag());
        setNeedUnlock(message.needUnlock());
    }

    private void clear() {
        // Resets every field except the type; the setters turn these nulls into empty strings.
        setPackageName(null);
        setTime(0);
        setTitle(null);
        setContent(null);
        setAction(null);
        setBitmap(null);
        setPkgIcon(null);
        setId(0);
        setTag(null);
        setNeedUnlock(true);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly.
        dest.writeInt(mType);
        dest.writeString(mPackageName);
        dest.writeLong(mTime);
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeParcelable(mBitmap, flags);
        dest.writeParcelable(mPkgIcon, flags);
        dest.writeInt(mId);
        dest.writeString(mTag);
    }

    /**
     * createFromParcel always builds a plain KAbstractMessage, whatever subclass wrote the parcel.
     */
    public static final Parcelable.Creator<KAbstractMessage> CREATOR = new Parcelable.Creator<KAbstractMessage>() {

        @Override
        public KAbstractMessage createFromParcel(Parcel in) {
            return new KAbstractMessage(in);
        }

        @Override
        public KAbstractMessage[] newArray(int size) {
            return new KAbstractMessage[size];
        }
    };

    public void setPkgIcon(Bitmap bitmap) {
        mPkgIcon = bitmap;
    }

}
