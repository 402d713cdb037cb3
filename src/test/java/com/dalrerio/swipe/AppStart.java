package com.dalrerio.swipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on its host (README): `mvn -q test -Dtest=AppStart`. Not a test: it creates the manifest's
 * Application, launches the LAUNCHER activity, lets the app start its services and prints what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        System.out.println("Application created from the manifest: " + host.app.getClass().getName());
        host.launch();
        System.out.println("LAUNCHER activity: " + (host.activity == null ? "none" : host.activity.getClass().getName()));
        System.out.println("services running: " + host.services.keySet());
        AppHost.printScreen("start-screen");
    }
}
