package com.dalrerio.swipe;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.dalrerio.swiper.FreshProcess;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part, as Android does it: the manifest's Application (Robolectric creates it), the LAUNCHER activity,
 * and the services the app itself starts. No app logic here.
 */
public class AppHost {

    public final Application app = RuntimeEnvironment.getApplication();
    public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    public Activity activity;

    /** A new app process: fresh static state, then the Application's start again. */
    public void newProcess() throws Exception {
        FreshProcess.reset();
        Shadows.shadowOf(app).clearStartedServices();
        app.onCreate();
    }

    /** The process ends: its services are destroyed. */
    public void endProcess() {
        for (ServiceController<? extends Service> running : services.values()) running.destroy();
    }

    /** Launches the manifest's LAUNCHER activity, if there is one, then runs what the app started. */
    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (!found.isEmpty()) {
            Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, main.setClassName(app, cls.getName())).setup().get();
        }
        runStartedServices();
        return activity;
    }

    /** Creates and starts (or stops) each service the app asked for since the last call. */
    @SuppressWarnings("unchecked")
    public void runStartedServices() throws Exception {
        for (int round = 0; round < 20; round++) {
            ShadowLooper.idleMainLooper();
            Intent intent = Shadows.shadowOf(app).getNextStartedService();
            if (intent == null) {
                Intent stop = Shadows.shadowOf(app).getNextStoppedService();
                if (stop == null) return;
                ServiceController<? extends Service> running = services.remove(stop.getComponent().getClassName());
                if (running != null) running.destroy();
                continue;
            }
            ComponentName component = intent.getComponent();
            String name = component.getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, round + 1);
        }
    }

    /** Installs an app whose main activity has the given category (launcher, home screen, ...). */
    public static void installApp(String pkg, String category) {
        ShadowPackageManager spm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        spm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        spm.addActivityIfNotPresent(main).exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            spm.addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The views that are on screen: the activity's window and every overlay window the app added. */
    @SuppressWarnings("unchecked")
    public static List<View> windows() throws Exception {
        Field field = WindowManagerGlobal.class.getDeclaredField("mViews");
        field.setAccessible(true);
        return new ArrayList<>((List<View>) field.get(WindowManagerGlobal.getInstance()));
    }

    /** How many windows on screen are of this type. */
    public static int windowsOf(Class<? extends View> type) throws Exception {
        int count = 0;
        for (View window : windows()) {
            if (type.isInstance(window)) count++;
        }
        return count;
    }

    /** Prints the window tree and its texts, and saves a picture of each window under target/. */
    public static void printScreen(String name) throws Exception {
        int index = 0;
        for (View root : windows()) {
            System.out.println("window " + index + ": " + root.getClass().getName()
                    + " " + root.getWidth() + "x" + root.getHeight() + (root.isShown() ? "" : " (hidden)"));
            print(root, "  ");
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File file = new File("target", name + "-" + index + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  saved " + file.getPath());
            }
            index++;
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
