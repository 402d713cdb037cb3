/*
 * Maps numeric item ids to the controllers that run each floating-window switch or shortcut, and
 * builds the ordered list of ids this device can offer. getAllValidFeatureList chooses ids from
 * system features, the API level, the phone model and each controller's own checkExists.
 * generateSwitchItem then turns each of those ids into a controller, and every id that list can
 * hold has a case there. The list order is the order in which items later take default grid
 * positions.
 */
package com.alterel.ui.floatwindow.curlmanager;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alterel.curlfloat.util.system.PhoneModelUtils;
import com.alterel.ui.floatwindow.curlitemcontroller.AlarmController;
import com.alterel.ui.floatwindow.curlitemcontroller.BluetoothController;
import com.alterel.ui.floatwindow.curlitemcontroller.BrightnessController;
import com.alterel.ui.floatwindow.curlitemcontroller.CalcController;
import com.alterel.ui.floatwindow.curlitemcontroller.CalendarController;
import com.alterel.ui.floatwindow.curlitemcontroller.CameraController;
import com.alterel.ui.floatwindow.curlitemcontroller.CaptureController;
import com.alterel.ui.floatwindow.curlitemcontroller.DataController;
import com.alterel.ui.floatwindow.curlitemcontroller.FlightModeController;
import com.alterel.ui.floatwindow.curlitemcontroller.HibernateController;
import com.alterel.ui.floatwindow.curlitemcontroller.ItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.LightController;
import com.alterel.ui.floatwindow.curlitemcontroller.MemoryController;
import com.alterel.ui.floatwindow.curlitemcontroller.QrcodeController;
import com.alterel.ui.floatwindow.curlitemcontroller.RotateController;
import com.alterel.ui.floatwindow.curlitemcontroller.ScreenTimeoutItemController;
import com.alterel.ui.floatwindow.curlitemcontroller.SearchController;
import com.alterel.ui.floatwindow.curlitemcontroller.SwipeSettingController;
import com.alterel.ui.floatwindow.curlitemcontroller.SysSettingsController;
import com.alterel.ui.floatwindow.curlitemcontroller.VolumeController;
import com.alterel.ui.floatwindow.curlitemcontroller.WirelessController;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建包含各个应用的控制逻辑的类
 */
public class SwitchItemFactory {

    /**
     * Returns a new controller for the id, except id 14, which comes from
     * FlightModeController.getFlightModeController. An id with no case gives null. Only
     * DataController and the flight-mode call receive the context.
     */
    public static ItemController generateSwitchItem(Context context, Integer packageId) {

        ItemController item = null;

        switch (packageId) {
            case 12:
                item = new LightController();
                break;
            case 2:
                item = new WirelessController();
                break;
            case 14:
                item = FlightModeController.getFlightModeController(context);
                break;
            case 10:
                item = new AlarmController();
                break;
            case 6:
                item = new CalcController();
                break;
            case 5:
                item = new CameraController();
                break;
            case 3:
                item = new DataController(context);
                break;
            case 13:
                item = new SysSettingsController();
                break;
            case 43:
                item = new HibernateController();
                break;
            case 4:
                item = new VolumeController();
                break;
            case 1:
                item = new BrightnessController();
                break;
            case 9:
                item = new MemoryController();
                break;
            case 25:
                item = new RotateController();
                break;
            case 27:
                item = new BluetoothController();
                break;
            case 7:
                item = new CalendarController();
                break;
            case 44:
                item = new SearchController();
                break;
            case 42:
                item = new SwipeSettingController();
                break;
            case 52:
                item = new ScreenTimeoutItemController();
                break;
            case 54:
                item = new QrcodeController();
                break;
            case 53:
                item = new CaptureController();
                break;
        }

        return item;
    }

    /**
     * Builds the ids in a fixed order. ToolsManager's default layout gives the first entries of
     * this order grid positions 0, 1, 2 and so on, so moving an add here moves where that tool
     * appears.
     */
    public static List<Integer> getAllValidFeatureList(Context context) {
        List<Integer> list = new ArrayList<Integer>();

        PackageManager packageManager = context.getPackageManager();
        // Feature names are copied into a string list so that contains can test them. If the
        // system returns null, lists stays null and the telephony and Wi-Fi ids are left out.
        FeatureInfo[] featureInfos = packageManager.getSystemAvailableFeatures();
        List<String> lists = null;
        if (featureInfos != null) {
            lists = new ArrayList<String>();
            for (FeatureInfo featureInfo : featureInfos) {
                lists.add(featureInfo.name);
            }
        }

        // Ids 44, 42, 12 and 1 are added on every device, so they always fill the first four
        // places.
        list.add(44);

        list.add(42);

        list.add(12);

        list.add(1);

        if (lists != null && lists.contains(PackageManager.FEATURE_TELEPHONY)) {
            list.add(3);
        }

        // Id 53 needs API level 21 (Lollipop) or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            list.add(53);
        }

        if (lists != null && lists.contains(PackageManager.FEATURE_WIFI)) {
            list.add(2);
        }

        // Ids 6, 5 and 7 are added only when the matching controller's static checkExists returns
        // true; only the calendar check is given the context.
        if (CalcController.checkExists()) {
            list.add(6);
        }

        list.add(4);

        list.add(52);

        // Id 27 is left out when PhoneModelUtils.isSUNSUNG returns true.
        if (!PhoneModelUtils.isSUNSUNG()) {
            list.add(27);
        }

        list.add(25);

        list.add(10);

        if (CameraController.checkExists()) {
            list.add(5);
        }

        list.add(13);

        if (CalendarController.checkExists(context)) {
            list.add(7);
        }

        list.add(14);

        list.add(54);

        return list;
    }
}
