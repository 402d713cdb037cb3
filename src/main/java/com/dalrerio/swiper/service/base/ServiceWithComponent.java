package com.dalrerio.swiper.service.base;

import android.app.Service;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * A Service that hands its lifecycle and start intents on to its components, in the order they
 * were added. A component added after onCreate is created at once.
 */
public abstract class ServiceWithComponent extends Service {

    private final List<IServiceComponent> mComponents = new ArrayList<IServiceComponent>();
    private boolean mCreated = false;

    public void addComponent(IServiceComponent component) {
        if (component == null || mComponents.contains(component)) {
            return;
        }
        mComponents.add(component);
        if (mCreated) {
            component.onCreate();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mCreated = true;
        for (IServiceComponent component : new ArrayList<IServiceComponent>(mComponents)) {
            component.onCreate();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (IServiceComponent component : new ArrayList<IServiceComponent>(mComponents)) {
            component.onStartCommand(intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        mCreated = false;
        for (IServiceComponent component : new ArrayList<IServiceComponent>(mComponents)) {
            component.onDestroy();
        }
        super.onDestroy();
    }
}
