/*
 * Components register through addComponent, usually from the AbsServiceComponent constructor, and
 * are kept in a list. onCreate runs Service's own onCreate first and then each component.
 * onStartCommand runs each component before returning Service's default result. onDestroy runs
 * each component before Service's onDestroy.
 */
package com.dalrerio.swiper.service.base;

import android.app.Service;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * A Service that hands its lifecycle and start intents on to its components, in the order they
 * were added.
 */
public abstract class ServiceWithComponent extends Service {

    private final List<IServiceComponent> mComponents = new ArrayList<IServiceComponent>();

    /**
     * A component added after onCreate has run never gets onCreate; it only sees later start
     * commands and onDestroy.
     */
    public void addComponent(IServiceComponent component) {
        mComponents.add(component);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (IServiceComponent component : mComponents) {
            component.onCreate();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (IServiceComponent component : mComponents) {
            component.onStartCommand(intent, flags, startId);
        }
        // The components cannot change the restart mode; the value comes only from Service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        for (IServiceComponent component : mComponents) {
            component.onDestroy();
        }
        super.onDestroy();
    }
}
