/*
 * Holds one notification together with its source package and time, and carries the three across a
 * Parcel as a Parcelable.
 */
package com.dalrerio.swipe.notification;

import android.app.Notification;
import android.os.Parcel;
import android.os.Parcelable;

public class INotificationWrapper implements Parcelable {
	private Notification mNofication;
	private String mPkg;
	private long mTime = 0;

	/**
	 * Reads fields in the same order writeToParcel writes them: package, then notification, then
	 * time. Changing one order without the other misreads the parcel. A null parcel or a failed
	 * read leaves the unread fields at null or 0.
	 */
	public INotificationWrapper(Parcel in) {

		if (null != in) {
			try {
				mPkg = in.readString();
				mNofication = in.readParcelable(Notification.class.getClassLoader());
				mTime = in.readLong();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public INotificationWrapper(String pkg, Notification notification, long time) {
		mPkg = pkg;
		mNofication = notification;
		mTime = time;
	}

	public Notification getNofication() {
		return mNofication;
	}

	public String getPkg() {
		return mPkg;
	}

	public long getTime() {
		return mTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null destination writes nothing, and write failures are swallowed, so the receiving
		// side may then read defaults.
		if (null != dest) {
			try {
				dest.writeString(mPkg);
				dest.writeParcelable(mNofication, flags);
				dest.writeLong(mTime);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The Parcelable machinery uses this to rebuild instances, so it must stay public, static and
	 * named CREATOR.
	 */
	public static final Parcelable.Creator<INotificationWrapper> CREATOR = new Parcelable.Creator<INotificationWrapper>() {
		@Override
		public INotificationWrapper createFromParcel(Parcel source) {
			return new INotificationWrapper(source);
		}

		@Override
		public INotificationWrapper[] newArray(int size) {
			return new INotificationWrapper[size];
		}
	};

}
