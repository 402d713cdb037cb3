package com.dalrerio.swipe.light;

/**
 * The outer receiver dispatcher of PermanentService. No receiver stub is dispatched to, so
 * register() adds none.
 */
public class ORDispatcherService extends OuterReceiverDispatcherBase {

    public ORDispatcherService() {
        super();
    }

    @Override
    protected void register() {
    }
}
