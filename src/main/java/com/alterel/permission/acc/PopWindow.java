/*
 * Base class for popups drawn as overlay windows: subclasses inflate a content view in onCreate
 * and implement the lifecycle hooks, while an IPopWindowManager attaches, shows, hides and removes
 * that view. The manager calls creat, check and show in that order, and later hide and destroy;
 * finish only hands the window back to the manager. The content view gets a key listener that lets
 * subclasses consume keys through onKey and otherwise closes the window on back, with or without
 * the slide-out depending on the enter-animation flag. Default layout params describe a
 * full-screen, portrait, translucent overlay whose window type depends on the API level.
 */
package com.alterel.permission.acc;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import com.env.MoEnvContextUtil;

public abstract class PopWindow {
    /**
     * Taken from MoEnvContextUtil in the constructor and used for inflation, the package name and
     * the window service.
     */
    private  Context mContext = null;
    protected View mView = null;
    private PopWindowLauncher.iWindowListener mIWListener;
    private View.OnKeyListener mOnKeyListener = null;
    private IPopWindowManager mManager = null;
    private boolean mIsShow = false;
    private Bundle mParams = null;
    /**
     * Set only in destroy; the manager checks it to ignore show, hide and finish requests for a
     * destroyed window.
     */
    private boolean mFinished = false;
    /**
     * While this is null, getLayoutParams builds fresh params from getDefaultLayoutParams on each
     * call.
     */
    private WindowManager.LayoutParams mLayoutParams = null;
    /**
     * Read by the launcher through isNeedAnimation for the slide-in and by the key listener to
     * choose between finishWithAnimation and finish.
     */
    private boolean mAnimation = true;
    /**
     * Toggled from the animator's start, end and cancel callbacks so a call made while the
     * slide-out is running does nothing.
     */
    private boolean isAnimationRunning;

    public PopWindow(){
        mContext = MoEnvContextUtil.getContext();
        mOnKeyListener = new PopWindowOnKeyListener();
    }

    protected void setListener(PopWindowLauncher.iWindowListener listener){
        mIWListener = listener;
    }

    /**
     * Must run inside onCreate, because check() right after creat throws when mView is still null;
     * the view is inflated with no parent, so its size comes from the window's layout params.
     */
    protected  void setContentView(int resId){
        mView = View.inflate(mContext, resId, null);
        initView();
    }

    protected void initView(){
        mView.setOnKeyListener(mOnKeyListener);
    }

    protected View findViewById(int id){
        return mView != null ? mView.findViewById(id) : null;
    }

    protected void finishWithAnimation() {
        if (!isAnimationRunning) {
            int width = mView.getWidth();
            // Slides the view right by its own width over 200 ms and finishes the window when the
            // animation ends; a cancelled animation only clears the flag.
            mView.animate().translationX(width).setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            isAnimationRunning = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isAnimationRunning = false;
                            finish();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            isAnimationRunning = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
        }
    }

    /**
     * Requires setManager to have run first; removal happens later in the manager's posted task,
     * so the window still exists when this returns.
     */
    protected void finish(){ mManager.finishPopWindow(this); }

    protected abstract void onCreate();
    protected abstract void onDestroy();
    protected abstract void onShow();
    protected abstract void onHide();

    protected boolean onKey(View v, int keyCode, KeyEvent event){ return  false;}

    protected Context getContext(){
        return mContext;
    }
    protected Bundle getParams(){ return mParams; }
    protected View getView(){ return  mView; }

    View getContentView(){
        return mView;
    }
    void creat(){
        onCreate();
    }
    void destroy(){
        // Setting the flag before onDestroy makes any finish() called from onDestroy a no-op in
        // the manager; afterwards getContentView returns null.
        mFinished = true;
        onDestroy();
        mView = null;
        mOnKeyListener = null;
    }
    void show(){
        // The manager first makes the view visible and focused, then onShow runs, then the shown
        // flag is set.
        mManager.showPopWindow(this);
        onShow();
        mIsShow = true;
    }
    void hide(){
        mManager.hidePopWindow(this);
        onHide();
        mIsShow = false;
    }
    void setManager(IPopWindowManager manager){ mManager = manager; }
    void setParams(Bundle params){ mParams = params; }
    /**
     * Called by the launcher right after creat; PopWindowException is a RuntimeException, so it is
     * not caught by the launcher's InstantiationException and IllegalAccessException handlers.
     */
    void check(){
        if(mManager == null){
            throw new PopWindowException("PopWindowManager cannot be null");
        }
        if(mView == null){
            throw new PopWindowException("ContentView cannot be null");
        }
    }

    WindowManager.LayoutParams getLayoutParams(){
        return mLayoutParams != null ? mLayoutParams : getDefaultLayoutParams();
    }

    boolean isFinished() {
        return mFinished;
    }

    protected WindowManager.LayoutParams getDefaultLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        addTranslucentFlag(params);
        // Both branches request immersive, fullscreen layout; only KitKat and later also add
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION.
        params.systemUiVisibility =
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ?
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        : View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        params.format = PixelFormat.TRANSLUCENT;
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.packageName = mContext.getPackageName();
        return params;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void addTranslucentFlag(WindowManager.LayoutParams params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Point p = new Point();
            WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            mWm.getDefaultDisplay().getRealSize(p);

            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Height is the longer side of the real display, so the window covers the screen in
            // portrait; for example a real size of 1080×2340 gives 2340.
            params.height = p.y > p.x ? p.y : p.x;
            params.gravity = Gravity.TOP;
            // Flags are assigned, not OR-ed, so this set replaces any earlier flags, including the
            // ability to show over the keyguard.
            params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        }

        // API 20 to 23 get TYPE_TOAST, 26 and later TYPE_APPLICATION_OVERLAY, everything else
        // TYPE_SYSTEM_ALERT.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
    }

    boolean isNeedAnimation(){ return mAnimation; }
    public void setEnterAnimation(boolean animate){
        mAnimation = animate;
    }

    public class PopWindowException extends RuntimeException{
        public PopWindowException(Throwable throwable) {
            super(throwable);
        }

        public PopWindowException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * When the subclass onKey returns true, the event is consumed; otherwise only a back key-down
     * closes the window and returns true, and every other event returns false so it propagates,
     * for example a back key-up.
     */
    private class PopWindowOnKeyListener implements View.OnKeyListener{

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean rtn = true;
            Log.e("sun","PopWindowOnKey:"+ keyCode);
            if (!PopWindow.this.onKey(v, keyCode, event)) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (mAnimation) {
                        finishWithAnimation();
                    } else {
                        finish();
                    }
                } else {
                    rtn = false;
                }
            }
            return  rtn;
        }
    }

}
