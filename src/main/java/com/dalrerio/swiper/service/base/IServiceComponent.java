package com.dalrerio.swiper.service.base;

import android.content.Intent;

/**
 * A part of a ServiceWithComponent that follows the service's lifecycle and sees its start
 * intents.
 */
public interface IServiceComponent {

    void onCreate();

    void onStartCommand(Intent intent, int flags, int startId);

    void onDestroy();

    /**
     * Adds itself to the given service; with null it is added later through
     * ServiceWithComponent.addComponent.
     */
    abstract class AbsServiceComponent implements IServiceComponent {

        protected AbsServiceComponent(ServiceWithComponent service) {
            if (service != null) {
                service.addComponent(this);
            }
        }
    }
}
