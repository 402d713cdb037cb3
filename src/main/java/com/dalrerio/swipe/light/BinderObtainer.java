/*
 * A one-method Binder IPC contract for fetching further IBinder objects by string id, with the
 * Stub base that unpacks incoming calls. Stub registers itself under DESCRIPTOR, so in-process
 * lookups resolve to the object directly. onTransact answers the interface query with DESCRIPTOR
 * and dispatches GetBinder to the subclass; any other code gets Binder's default handling.
 */
package com.dalrerio.swipe.light;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * 远程存根,提供远程binder对象的获取 demo 1.通过ServiceConnection 得到跨进程 binder对象 2.然后通过此binder
 * 获取其它IBinder 服务对象
 */
public interface BinderObtainer extends android.os.IInterface {
	public IBinder GetBinder(String id) throws RemoteException;

	/** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder implements BinderObtainer
    {
        private static final java.lang.String DESCRIPTOR = "com.alterel.sync.binder.BinderObtainer";
        /** Construct the stub at attach it to the interface. */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }

        public android.os.IBinder asBinder()
        {
            return this;
        }
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
        {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_GetBinder: {
                    // Rejects a parcel whose interface token differs from DESCRIPTOR, so the
                    // calling side must write the same descriptor before the id.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    android.os.IBinder _result = this.GetBinder(_arg0);
                    reply.writeNoException();
                    // A null result is written as a null binder, which the caller receives as
                    // null.
                    reply.writeStrongBinder(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * The first user transaction code; the calling side must send this same code for
         * GetBinder.
         */
        static final int TRANSACTION_GetBinder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

}
