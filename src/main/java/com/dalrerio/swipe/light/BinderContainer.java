/*
 * Remote side of BinderObtainer: GetBinder looks up the class registered under the id in a static
 * map and returns a fresh instance cast to IBinder. It returns null when the id is unregistered or
 * instantiation throws.
 */
package com.dalrerio.swipe.light;

import android.os.IBinder;
import android.os.RemoteException;

import com.dalrerio.bitloader.base.ArrayMap;

import java.util.Map;

public class BinderContainer extends BinderObtainer.Stub {
	private static Map<String, Class<?>> mObjMap = new ArrayMap<String, Class<?>>();

	@Override
	public IBinder GetBinder(String id) throws RemoteException {
		Class<?> bc = mObjMap.get(id);
		if (null != bc) {
			try {
				return (IBinder)bc.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
