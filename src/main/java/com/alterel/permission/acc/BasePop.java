package com.alterel.permission.acc;

import android.view.KeyEvent;
import android.view.View;

import com.env.MoEnvContextUtil;

/**
 * A PopWindow with delayed posting on the main thread and a back-key callback: BACK goes to
 * onBackPressed, and true there means the key was handled.
 */
public abstract class BasePop extends PopWindow {

    public BasePop() {
        super();
    }

    protected void post(Runnable runnable, long delayMillis) {
        MoEnvContextUtil.getHandler().postDelayed(runnable, delayMillis);
    }

    public boolean onBackPressed() {
        return true;
    }

    @Override
    protected boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return onBackPressed();
            }
            return true;
        }
        return false;
    }
}
