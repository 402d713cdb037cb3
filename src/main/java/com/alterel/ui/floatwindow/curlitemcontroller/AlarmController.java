/*
 * Opens an alarm-setting screen from a tool item; click and long click do the same work.
 * onLongClick counts the activities that match an ACTION_SET_ALARM intent. With exactly one match
 * it starts that app's launcher entry. Otherwise it looks for a preferred activity chosen for the
 * action: if it finds one, it pins the intent to that package and starts the package's launcher
 * entry, and if not, it passes the intent to ComponentUtils.startActivity. Each static helper adds
 * CATEGORY_DEFAULT to the intent it is handed, so one intent object is changed as it passes
 * through them.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.AlarmClock;

import com.alterel.curlfloat.util.system.ComponentUtils;
import com.dalrerio.swiper.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AlarmController extends SwitchItemController {
    public AlarmController() {
        mName = mContext.getString(R.string.tools_alarm);
    }

    @Override
    public int getValue() {
        // The state is a constant, so the item never shows a different value.
        return 1;
    }

    @Override
    public void onClick() {
        onLongClick();
    }

    @TargetApi(9)
    public void onLongClick() {
        isJjump = true;
        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
        try {
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int temp = getNumberIntentSupport(mContext, intent);
            // A count of zero or of two or more goes to the preferred-activity lookup instead.
            if (temp == 1) {
                startMainActivity(mContext, intent);
            } else {
                String strPackageName = getPreferredActivityIntent(mContext, intent);
                if (strPackageName != null) {
                    intent.setPackage(strPackageName);
                    startMainActivity(mContext, intent);
                } else {
                    // With no preferred package, the intent is started as built rather than
                    // through a launcher entry.
                    ComponentUtils.startActivity(mContext, intent);
                }
            }
        } catch (Exception e) {
            // On any exception it falls back to the launcher entry of whatever app resolves the
            // intent; if none resolves, nothing starts.
            startMainActivity(mContext, intent);
        }
    }

    @Override
    public void setLanguage() {
        mName = mContext.getString(R.string.tools_alarm);
    }

    @Override
    public int getCode() {
        return 10;
    }

    @Override
    public String getNotificationIconFontStr() {
        return notificationFontImageType.alarmclock;
    }

    /**
     * Returns 0 both when no activity matches and when the query throws or returns null.
     */
    public static int getNumberIntentSupport(Context context, Intent intent) {
        PackageManager localPackageManager = context.getPackageManager();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        int nCount = 0;
        List<ResolveInfo> localArrayList = null;
        try {
            localArrayList = localPackageManager.queryIntentActivities(intent, 0);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        if (localArrayList != null) {
            nCount = localArrayList.size();
        }
        return nCount;
    }

    /**
     * Starts the package's main launch intent, not the given intent itself, and does nothing when
     * no launch intent is found.
     */
    public static void startMainActivity(Context context, Intent intent) {
        Intent intentTemp = getLauncherComponment(context, intent);
        if (null != intentTemp) {
            ComponentUtils.startActivity(context, intentTemp);
        }
    }

    /**
     * Only the first filter that has the intent's action is examined. It returns that filter's
     * package if the filter also has the first category taken from the intent, and null otherwise
     * without looking further.
     */
    public static String getPreferredActivityIntent(Context context, Intent intent) {
        PackageManager localPackageManager = context.getPackageManager();
        String strPackageName = null;
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        List<IntentFilter> localArrayList1 = new ArrayList<IntentFilter>();
        List<ComponentName> localArrayList2 = new ArrayList<ComponentName>();
        // A null package asks for preferred activities of all packages; filter i and component i
        // in the two lists belong together.
        localPackageManager.getPreferredActivities(localArrayList1, localArrayList2, null);
        int nSize = localArrayList1.size();
        for (int i = 0; i < nSize; i++) {
            if (localArrayList1.get(i).hasAction(intent.getAction())) {
                // The set is non-empty here because CATEGORY_DEFAULT was added above, so the
                // iterator has at least one element.
                Set<String> caterStrings = intent.getCategories();
                Iterator<String> catInIterator = caterStrings.iterator();
                if (catInIterator.hasNext()) {
                    String localCategory = catInIterator.next();
                    if (!localArrayList1.get(i).hasCategory(localCategory)) {
                        return null;
                    }
                    strPackageName = localArrayList2.get(i).getPackageName();
                    return strPackageName;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when nothing resolves the intent or when the resolved package has no launch
     * intent.
     */
    public static Intent getLauncherComponment(Context context, Intent intent) {
        String strPackageName = null;
        final PackageManager packageManager = context.getPackageManager();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo localResolveInfo = packageManager.resolveActivity(intent, 0);
        if ((localResolveInfo != null) && (localResolveInfo.activityInfo != null)) {
            strPackageName = localResolveInfo.activityInfo.packageName;
        }
        Intent intentTemp = null;
        if (strPackageName != null) {
            intentTemp = packageManager.getLaunchIntentForPackage(strPackageName);
        }
        return intentTemp;
    }

}
