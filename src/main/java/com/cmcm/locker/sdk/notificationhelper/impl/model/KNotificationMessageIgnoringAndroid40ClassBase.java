/*
 * Turns off per-app handling on SDK levels below 16. There, rebuild does nothing, any two messages
 * count as the same, and the change type is 0. Subclasses override the Above41 hooks, which by
 * default fall back to the inherited behaviour.
 */
package com.cmcm.locker.sdk.notificationhelper.impl.model;

import java.util.List;

public abstract class KNotificationMessageIgnoringAndroid40ClassBase extends KNotificationMessageClassBase {

	protected KNotificationMessageIgnoringAndroid40ClassBase(int messageId) {
		super(messageId);
	}

	@Override
	protected final void rebuild(List<KAbstractNotificationMessage> extras) {
		if (!sIsAndroid40) {
			rebuildAbove41(extras);
		}
	}

	protected void rebuildAbove41(List<KAbstractNotificationMessage> extras) {
		super.rebuild(extras);
	}

	@Override
	protected final boolean isSameMessage(KAbstractNotificationMessage message) {
		// Short-circuits, so the hook is never called on those levels.
		return sIsAndroid40 || isSameMessageAbove41(message);
	}

	protected boolean isSameMessageAbove41(KAbstractNotificationMessage message) {
		return super.isSameMessage(message);
	}

	@Override
	public final int getChangeType() {
		return sIsAndroid40 ? 0 : getChangeTypeAbove41();
	}

	protected int getChangeTypeAbove41() {
		return super.getChangeType();
	}

}
