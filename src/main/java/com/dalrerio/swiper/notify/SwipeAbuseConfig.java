/*
 * Keeps, per package, when a tip was last shown and whether it must never show again, and uses
 * that to decide whether a tip may show now. Records live in a list that is loaded lazily from one
 * SharedPreferences string on first use. Each change writes the whole list back, and every read
 * and write of the list holds mLock. Each record is stored as pkg|tick|flag, and records are
 * joined by "*". The single instance is built on the application context.
 */
package com.dalrerio.swiper.notify;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alterel.configmanager.SharePreferenceUtil;
import com.dalrerio.swiper.CurlApplication;

import java.util.ArrayList;

public class SwipeAbuseConfig {
    private static class PkgTipConfig {
        /**
         * Needs exactly three "|"-separated fields; any other count, or a non-numeric tick or
         * flag, yields null and the record is skipped by callers. Any nonzero flag reads as true.
         */
        public static PkgTipConfig fromString(String str) {
            String[] arrStr = str.split("\\|");
            if (arrStr != null && arrStr.length == 3) {
                try {
                    PkgTipConfig cfg = new PkgTipConfig();
                    cfg.pkg = arrStr[0];
                    cfg.tick = Long.parseLong(arrStr[1]);
                    cfg.bNeverShow = Integer.parseInt(arrStr[2]) == 0 ? false : true;

                    return cfg;
                } catch (Exception e) {
                }
            }
            return null;
        }

        String pkg;
        long tick;
        boolean bNeverShow;

        @Override
        public String toString() {
            // Inverse of fromString, so a package name containing "|" or "*" would not survive a
            // save and reload.
            return pkg + "|" + tick + "|" + (bNeverShow ? "1" : "0");
        }
    }

    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms, the wait after the last tip before the same package may
     * see another.
     */
    private static long ONE_DAY = 1000 * 60 * 60 * 24;
    private static SwipeAbuseConfig s_ins = null;
    private ArrayList<PkgTipConfig> mMemCache = null;
    private Object mLock = new Object();
    private SharedPreferences mPref;
    private Context mContext;

    /**
     * Synchronized so that concurrent first calls create one instance; CurlApplication must
     * already be set up.
     */
    public static synchronized SwipeAbuseConfig getInstance() {
        if (s_ins == null) {
            s_ins = new SwipeAbuseConfig(CurlApplication.getInstance().getAppContext());
        }
        return s_ins;
    }

    private SwipeAbuseConfig(Context context) {
        mContext = context;
        mPref = mContext.getSharedPreferences("abuse_config", Context.MODE_PRIVATE);
    }

    private void initCache() {
        synchronized (mLock) {
            // Loads only once; after that the in-memory list is the source of truth and
            // preferences are only written, never reread.
            if (mMemCache == null) {
                mMemCache = GetCurrentTips();
            }
        }
    }

    String getConfigStr() {
        return mPref.getString(EXTRA_VALUE, null);
    }

    private String EXTRA_VALUE = "abuse_config";

    private ArrayList<PkgTipConfig> GetCurrentTips() {
        ArrayList<PkgTipConfig> tips = new ArrayList<PkgTipConfig>();
        String s = getConfigStr();
        if (!TextUtils.isEmpty(s)) {
            // The trailing "*" written by saveTips leaves no empty last piece, because
            // String.split drops trailing empty strings. A missing or empty preference gives an
            // empty list.
            String[] arrStr = s.split("\\*");
            if (arrStr != null && arrStr.length > 0) {
                for (String sub : arrStr) {
                    PkgTipConfig cfg = PkgTipConfig.fromString(sub);
                    if (cfg != null) {
                        tips.add(cfg);
                    }
                }
            }
        }

        return tips;
    }

    private void saveTips(ArrayList<PkgTipConfig> tips) {
        StringBuilder sb = new StringBuilder();
        for (PkgTipConfig cfg : tips) {
            sb.append(cfg.toString());
            sb.append("*");
        }

        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(EXTRA_VALUE, sb.toString());
        SharePreferenceUtil.applyToEditor(editor);
    }

    public void setPkgLastTipTick(String pkg, long nTick, boolean bNeverTipAgain) {
        initCache();
        synchronized (mLock) {
            // Removes the first record for pkg and appends the new one at the end, so a package
            // keeps a single record while only this method adds records. The whole list is then
            // saved.
            for (int i = 0; i < mMemCache.size(); i++) {
                if (mMemCache.get(i).pkg.equals(pkg)) {
                    mMemCache.remove(i);
                    break;
                }
            }

            PkgTipConfig cur = new PkgTipConfig();
            cur.tick = nTick;
            cur.pkg = pkg;
            cur.bNeverShow = bNeverTipAgain;

            mMemCache.add(cur);

            saveTips(mMemCache);
        }
    }

    /**
     * Only the first record for pkg counts. Never-show gives false; otherwise the answer is true
     * only once more than a day has passed, e.g. tick 1,000 allows a tip once now exceeds
     * 86,401,000. A package with no record may always show.
     */
    public boolean canShowTip(String pkg) {
        initCache();

        synchronized (mLock) {
            for (PkgTipConfig item : mMemCache) {
                if (item.pkg.equals(pkg)) {
                    if (item.bNeverShow) {
                        return false;
                    }
                    if (item.tick + ONE_DAY < System.currentTimeMillis()) {
                        return true;
                    }

                    return false;
                }
            }
        }

        return true;
    }

}
