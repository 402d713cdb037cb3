/*
 * Stand-in for the analytics / operation-log reporter: every report is written to the log, nothing is sent.
 */
package com.alterel.info;

import android.util.Log;

/**
 * Singleton whose listener turns each report into one debug line under the InfoManager tag;
 * nothing else is kept.
 */
public class InfoManager {

    private static final String TAG = "InfoManager";
    private static final InfoManager sInstance = new InfoManager();
    private final OperateInfoListener mListener = new OperateInfoListener();

    public static InfoManager getInstance() {
        return sInstance;
    }

    public OperateInfoListener getOperateInfoListener() {
        return mListener;
    }

    public static class OperateInfoListener {

        private static void log(String name, Object... values) {
            StringBuilder sb = new StringBuilder(name);
            for (Object value : values) {
                // For example, cm_iswipe_guideedit(3, 0) logs "cm_iswipe_guideedit 3 0", and a
                // null argument prints as null.
                sb.append(' ').append(value);
            }
            Log.d(TAG, sb.toString());
        }

        public void oplog(String text) { log("oplog", text); }

        public void cm_iswipe_notiguideview(int type) { log("cm_iswipe_notiguideview", type); }

        public void cm_iswipe_notiguideclick(int type, int click) { log("cm_iswipe_notiguideclick", type, click); }

        public void cm_iswipe_missbehavior(String pkg, int a, int b) { log("cm_iswipe_missbehavior", pkg, a, b); }

        public void cm_iswipe_guideedit(int a, int b) { log("cm_iswipe_guideedit", a, b); }

        public void cm_iswipe_editstatus(int status) { log("cm_iswipe_editstatus", status); }

        public void cm_iswipe_notienable(int a, int b) { log("cm_iswipe_notienable", a, b); }

        public void cm_iswipe_themepopupshow(byte a, byte b) { log("cm_iswipe_themepopupshow", a, b); }

        public void cm_iswipe_act_29(int act) { log("cm_iswipe_act_29", act); }

        public void cm_iswipe_defaultopen(int open) { log("cm_iswipe_defaultopen", open); }

        public void cm_iswipe_introducion(int a, int b) { log("cm_iswipe_introducion", a, b); }

        public void cm_iswipe_notipreview(int a, String pkg, byte b) { log("cm_iswipe_notipreview", a, pkg, b); }

        public void cm_iswipe_search_button_toast_click(byte click) { log("cm_iswipe_search_button_toast_click", click); }

        public void cm_game_recommond_app(byte a, String pkg, byte b) { log("cm_game_recommond_app", a, pkg, b); }

        public void cm_game_recommond_app_request(int a, int b, int c, int d, String e) {
            log("cm_game_recommond_app_request", a, b, c, d, e);
        }
    }
}
