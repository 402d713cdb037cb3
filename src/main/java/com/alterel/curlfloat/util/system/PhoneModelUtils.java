/*
 * Detects ROM flavour and version from system properties, and decides whether this app counts as
 * closed off on those ROMs. The MIUI checks match ro.miui.ui.version.name and then gate on
 * isAddWindowManagerOnMIUIV5, which compares ro.build.version.incremental with a baseline. The
 * EMUI checks parse ro.build.version.emui in the form EmotionUI_<major>.<minor>. The two
 * isWindowAlterClose methods combine these checks, then read either ApplicationInfo flag bits or
 * the app-ops result from invokeCheckOpMethod.
 */
package com.alterel.curlfloat.util.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.ijinshan.notificationlib.notificationhelper.SystemProperties;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneModelUtils {

    private static boolean invokeCheckOpMethod(Context context, int uid, String pkgName) {
        boolean isClosedByMiuiV6 = false;
        try {
            // Every step goes through reflection, so the code still runs where AppOpsManager or
            // APP_OPS_SERVICE is absent. Any failure along the way, such as a missing field or
            // method, leaves the result false.
            Class clz = Class.forName("android.content.Context");
            Field fd = clz.getDeclaredField("APP_OPS_SERVICE");
            fd.setAccessible(true);
            // get and getInt read static fields here, so their object argument is ignored.
            Object obj = fd.get(clz);
            if (obj instanceof String) {// available now
                String ops = (String) obj;
                Method method1 = clz.getMethod("getSystemService", String.class);
                Object appOpsManager = method1.invoke(context, ops);// get AppOpsManager
                Class<?> cls = Class.forName("android.app.AppOpsManager");
                fd = cls.getDeclaredField("MODE_ALLOWED");
                fd.setAccessible(true);
                int allowMode = fd.getInt(cls);
                Method method = cls.getMethod("checkOp", int.class, int.class, String.class);
                // ref:AppOpsManager.java
                // public int checkOp(int op, int uid, String packageName)
                int opMode = (Integer) method.invoke(appOpsManager, 24, uid, pkgName);
                // Any mode other than the MODE_ALLOWED value read above counts as closed, so
                // MODE_IGNORED and MODE_DEFAULT both yield true.
                if (opMode != allowMode) {
                    isClosedByMiuiV6 = true;
                } else {
                    isClosedByMiuiV6 = false;
                }
            }
        } catch (Exception e) {

        }
        return isClosedByMiuiV6;
    }

    public static boolean isWindowAlterCloseByPhone(Context context) {
        boolean isCloseAppOps = false;
        // isJustMiuiV5 needs the property to equal V5, so the V6 and V7 checks below are always
        // false here. The flag-bit path therefore runs unless isEMUI also holds, and only that
        // case reaches invokeCheckOpMethod.
        if (PhoneModelUtils.isJustMiuiV5()) {
            String pkgName = context.getPackageName();
            try {
                ApplicationInfo info = context.getPackageManager().getPackageInfo(pkgName, 0).applicationInfo;
                if (!PhoneModelUtils.isEMUI()) {
                    if (!PhoneModelUtils.isSingleMiuiV6() && !PhoneModelUtils.isSingleMiuiV7()) {
                        if (Build.VERSION.SDK_INT >= 19) {
                            // A set bit means not closed and a clear bit means closed. Which bit
                            // is tested depends on whether the API level is at least 19.
                            if ((info.flags & 0x02000000) != 0) {
                                isCloseAppOps = false;
                            } else {
                                isCloseAppOps = true;
                            }
                        } else {
                            if ((info.flags & 0x08000000) != 0) {
                                isCloseAppOps = false;
                            } else {
                                isCloseAppOps = true;
                            }
                        }
                        return isCloseAppOps;
                    }
                }
                isCloseAppOps = invokeCheckOpMethod(context, info.uid, pkgName);
                return isCloseAppOps;
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
        // Also reached when the gate fails or the app's own package lookup throws.
        return false;
    }

    public static boolean isWindowAlterCloseByMIUIV5ForNew(Context context) {
        boolean isCloseAppOps = false;
        // Unlike isWindowAlterCloseByPhone, this gate also admits V6 and V7 (via isMiuiV5) and
        // EMUI devices, so those reach invokeCheckOpMethod, while V5 still takes the flag-bit
        // path.
        if (PhoneModelUtils.isMiuiV5() || PhoneModelUtils.isEMUI()) {
            String pkgName = context.getPackageName();
            try {
                ApplicationInfo info = context.getPackageManager().getPackageInfo(pkgName, 0).applicationInfo;
                if (!PhoneModelUtils.isEMUI()) {
                    if (!PhoneModelUtils.isSingleMiuiV6() && !PhoneModelUtils.isSingleMiuiV7()) {
                        if (Build.VERSION.SDK_INT >= 19) {
                            if ((info.flags & 0x02000000) != 0) {
                                isCloseAppOps = false;
                            } else {
                                isCloseAppOps = true;
                            }
                        } else {
                            if ((info.flags & 0x08000000) != 0) {
                                isCloseAppOps = false;
                            } else {
                                isCloseAppOps = true;
                            }
                        }
                        return isCloseAppOps;
                    }
                }
                isCloseAppOps = invokeCheckOpMethod(context, info.uid, pkgName);
                return isCloseAppOps;
            } catch (PackageManager.NameNotFoundException e) {

            }
        }
        return false;
    }

    /**
     * 是否是华为系统
     */
    public static boolean isEMUI() {
        boolean result = false;
        // A missing property yields the default, which has no underscore, so the split gives one
        // element and the result stays false.
        String emui = SystemProperties.get("ro.build.version.emui", "unkonw");
        if (emui != null) {
            final String[] emotion = emui.split("_");
            if (emotion.length > 1 && emotion[0].equalsIgnoreCase("EmotionUI")) {
                String[] nemui = emotion[1].split("\\."); // emotion3.0
                String[] aemui = "2.3".split("\\.");// 版本号 2.3
                int length = 0;
                // Only the common prefix of the two versions is compared, part by part.
                // EmotionUI_3.0: 3 > 2 gives true. EmotionUI_2.3: all parts equal, so i reaches
                // length and gives true. EmotionUI_2.0: 0 < 3 gives false. EmotionUI_3: only "3"
                // is compared, giving true.
                length = nemui.length > aemui.length ? aemui.length : nemui.length;

                int a, n;
                int i;
                for (i = 0; i < length; i++) {
                    try {
                        n = Integer.valueOf(nemui[i]);
                        a = Integer.valueOf(aemui[i]);

                        if (n == a) {
                            continue;
                        } else if (n > a) {
                            result = true;
                            break;
                        } else {
                            result = false;
                            break;
                        }
                    } catch (NumberFormatException e) {
                        // A non-numeric part ends the check. result is always false here, because
                        // every earlier step either continued or broke out.
                        return result;
                    }
                }
                // 版本完全相同
                if (i == length) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * @return 华为EMUI版本在2.3。
     */
    public static boolean isEMUI2_3() {
        boolean result = false;
        String emui = SystemProperties.get("ro.build.version.emui", "unkonw");

        if (emui != null) {
            final String[] emotion = emui.split("_");
            if (emotion.length > 1 && emotion[0].equalsIgnoreCase("EmotionUI")) {
                String[] nemui = emotion[1].split("\\."); // emotion3.0
                int length = 0;
                length = nemui.length;
                // A major and a minor part are both required, and only the first character of the
                // minor part is parsed. So EmotionUI_2.3, EmotionUI_2.31 and EmotionUI_1.3 all
                // give true, since the major only has to be at most 2.
                if (length > 1) {
                    try {
                        int a = Integer.valueOf(nemui[0]);// 获取版本号的前一位，也就是
                        // 2的位置
                        if (a <= 2) {
                            int m = Integer.valueOf(nemui[1].substring(0, 1));// 版本号中的小数部分
                            if (m == 3) {
                                result = true;
                            }
                        }

                    } catch (NumberFormatException e) {

                    }
                }
            }
        }
        return result;
    }

    /**
     * @return 华为3.0以上版本
     */
    public static boolean isEMUIAbove3() {
        boolean result = false;
        String emui = SystemProperties.get("ro.build.version.emui", "unkonw");

        if (emui != null) {
            final String[] emotion = emui.split("_");
            if (emotion.length > 1 && emotion[0].equalsIgnoreCase("EmotionUI")) {
                String[] nemui = emotion[1].split("\\."); // emotion3.0
                int length = 0;
                length = nemui.length;
                if (length > 1) {
                    try {
                        int a = Integer.valueOf(nemui[0]);// 获取版本号的前一位
                        // The major must be at least 3 and the first minor digit above 0.
                        // EmotionUI_3.1 gives true; EmotionUI_3.0 gives false because 0 fails m >
                        // 0.
                        if (a >= 3) {
                            int m = Integer.valueOf(nemui[1].substring(0, 1));// 版本号中的小数部分
                            if (m > 0) {
                                result = true;
                            }
                        }

                    } catch (NumberFormatException e) {

                    }
                }
            }
        }
        return result;
    }

    public static boolean isMiuiSystem() {
        String ui = SystemProperties.get("ro.miui.ui.version.name", "unkonw");
        // A plain case-insensitive name match with no build-number check, unlike isMiuiV5.
        if (ui.equalsIgnoreCase("V5") || ui.equalsIgnoreCase("V7") || ui.equalsIgnoreCase("V6")) {
            return true;
        }
        return false;
    }

    /**
     * 是否是miui系统以及版本是否大于等5
     */
    public static boolean isMiuiV5() {
        String ui = SystemProperties.get("ro.miui.ui.version.name", "unkonw");
        if (ui.equalsIgnoreCase("V5") || ui.equalsIgnoreCase("V7") || ui.equalsIgnoreCase("V6")) {
            return isAddWindowManagerOnMIUIV5();
        }
        return false;
    }

    /**
     * 是否是miui系统以及版本是否等于5
     */
    public static boolean isJustMiuiV5() {
        String ui = SystemProperties.get("ro.miui.ui.version.name", "unkonw");
        if (ui.equalsIgnoreCase("V5")) {
            return isAddWindowManagerOnMIUIV5();
        }
        return false;
    }

    public static boolean isSUNSUNG() {
        String deviceManufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(deviceManufacturer)) {
            return false;
        }
        String lowerDeviceManufacturer = deviceManufacturer.toLowerCase(Locale.ENGLISH);
        if (lowerDeviceManufacturer.contains("samsung")) {
            return true;
        }

        return false;
    }

    public static boolean isOnePlus() {
        String deviceManufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(deviceManufacturer)) {
            return false;
        }
        String lowerDeviceManufacturer = deviceManufacturer.toLowerCase(Locale.ENGLISH);
        if (lowerDeviceManufacturer.contains("oneplus")) {
            // A manufacturer match alone is not enough; API 19 or higher is also required.
            if (Build.VERSION.SDK_INT >= 19) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是miui v7系统
     */
    public static boolean isSingleMiuiV6() {
        String ui = SystemProperties.get("ro.miui.ui.version.name", "unkonw");
        // True only for the property value V7, subject to the build-number check.
        if (ui.equalsIgnoreCase("V7")) {
            return isAddWindowManagerOnMIUIV5();
        }
        return false;
    }

    /**
     * 是否是miui v6系统
     */
    public static boolean isSingleMiuiV7() {
        String ui = SystemProperties.get("ro.miui.ui.version.name", "unkonw");
        // True only for the property value V6, subject to the build-number check.
        if (ui.equalsIgnoreCase("V6")) {
            return isAddWindowManagerOnMIUIV5();
        }
        return false;
    }

    /**
     * 根据 ro.build.version.incremental 判断版本是否不低于基准版本（3.3.29 或 JLB22）
     */
    private static boolean isAddWindowManagerOnMIUIV5() {

        // Starts true, so several inputs pass: a letter-free value that throws while parsing, a
        // letter-containing value that does not start with JLB, and the default "unkonw".
        boolean createCheck = true;
        try {
            String buildVersionIncremental = SystemProperties.get("ro.build.version.incremental", "unkonw");
            if (TextUtils.isEmpty(buildVersionIncremental)) {
                return false;
            }
            Pattern patt = Pattern.compile("(?i)[a-z]");
            Matcher m = patt.matcher(buildVersionIncremental);
            final boolean isIncludeAtoZ = m.find();

            // A letter-free value is compared as dotted numbers with 3.3.29 over the shorter
            // length. 3.3.4: 4 < 29 gives false. 3.4.1: 4 > 3 gives true. 3.3: the prefix is
            // equal, so it stays true. A non-numeric part can only throw after equal parts, so the
            // caught exception returns true.
            if (!isIncludeAtoZ) {
                String[] nVersionIncremental = buildVersionIncremental.split("\\."); // 3.3.4
                String[] aVersionIncremental = "3.3.29".split("\\.");// 基准版本号为3.3.29
                int length = 0;
                length = nVersionIncremental.length > aVersionIncremental.length ? aVersionIncremental.length : nVersionIncremental.length;

                int a, n;
                for (int i = 0; i < length; i++) {
                    n = Integer.valueOf(nVersionIncremental[i]);
                    a = Integer.valueOf(aVersionIncremental[i]);

                    if (n == a) {
                        continue;
                    } else if (n > a) {// buildVersionIncremental大于基准版本
                        // 3.3.29
                        createCheck = true;
                        break;
                    } else {// buildVersionIncremental小于基准版本 3.3.29
                        createCheck = false;
                        break;
                    }
                }

            } else {
                // With letters, only values starting with JLB are judged, by parsing the rest as a
                // float. JLB21 gives false and JLB22.5 gives true; a parse failure is caught and
                // returns true.
                if (buildVersionIncremental.startsWith("JLB")) {
                    int length = buildVersionIncremental.length();
                    Float s = Float.valueOf(buildVersionIncremental.substring(3, length));
                    if (s < 22f) {
                        createCheck = false;
                    }
                }

            }

        } catch (Exception e) {

        }
        return createCheck;
    }

}
