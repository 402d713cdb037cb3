/*
 * Singleton manager that creates popup windows by class, adds their content views to the
 * WindowManager and drives their show, hide and removal. Each start request is posted to the
 * shared handler: a new instance is built by reflection, wired with manager, params and listener,
 * created and checked, added invisible, and then shown in a second posted task. finishPopWindow
 * posts a task that hides, detaches and destroys the window, then notifies its listener only when
 * its source byte is 4. The window list and the identity map of listeners are shared by these
 * tasks.
 */
package com.alterel.permission.acc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;

import com.env.MoEnvContextUtil;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;

public class PopWindowLauncher implements IPopWindowManager {

    /**
     * Created lazily on the first getInstance call.
     */
    private static PopWindowLauncher mInstance = null;
    private WindowManager mWm = null;
    private Context mContext = null;
    private Handler mHandler = null;
    private iWindowListener mlistener;
    private ArrayList<PopWindow> mWindows = null;//记录所有的Window
    /**
     * Keyed by reference, so each window instance maps to its own listener regardless of equals; a
     * null listener is stored too.
     */
    private IdentityHashMap<PopWindow, iWindowListener> mListeners = new IdentityHashMap<PopWindow, iWindowListener>();

    private PopWindowLauncher(){
        mHandler = MoEnvContextUtil.getHandler();
        mContext = MoEnvContextUtil.getContext();
        mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWindows = new ArrayList<PopWindow>();
    }

    public static PopWindowLauncher getInstance(){
        if(mInstance == null){
            mInstance = new PopWindowLauncher();
        }
        return  mInstance;
    }
    public void startPopWindow(Class<? extends PopWindow> clazz, boolean createNewInstance, Bundle params){
        startPopWindow(clazz, createNewInstance, params, null);
    }

    public  void startPopWindow( final Class<? extends  PopWindow> clazz, final boolean newInstance, final Bundle params, final iWindowListener listener){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PopWindow window = null;
                // When newInstance is false no window is built, so the posted show task does
                // nothing and the listener is never called.
                if(newInstance){
                    try{
                        // Requires an accessible no-argument constructor; if instantiation fails
                        // the exception is only printed, window stays null, and a non-null
                        // listener still receives onCreate(null).
                        window = clazz.newInstance();
                        if(window != null){
                            // Manager and params must be set before creat, because onCreate reads
                            // getParams and may call finish; check follows creat since it needs
                            // the content view.
                            window.setManager(PopWindowLauncher.this);
                            window.setParams(params);
                            window.setListener(listener);
                            window.creat();
                            window.check();
                            View view = window.getContentView();
                            // Added invisible so nothing appears until showPopWindow makes it
                            // visible and sets up the slide-in.
                            view.setVisibility(View.INVISIBLE);
                            WindowManager.LayoutParams layoutParams = window.getLayoutParams();
                            // Overwrites whatever type getLayoutParams chose: API 20 to 23 get
                            // TYPE_TOAST, 26 and later TYPE_APPLICATION_OVERLAY, the rest
                            // TYPE_SYSTEM_ALERT.
                            if ((android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT)
                                    && (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N)) {
                                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                            } else {
                                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                            }
                            mWm.addView(view, layoutParams);
                            // Focus lets the content view's key listener receive back-key events.
                            view.setFocusable(true);
                            view.setFocusableInTouchMode(true);
                            mWindows.add(window);
                            mListeners.put(window, listener);
                        }
                    }catch (InstantiationException e){
                        e.printStackTrace();
                    }catch (IllegalAccessException e){
                        e.printStackTrace();
                    }
                    if(listener != null){
                        // The most recent listener is also kept in mlistener.
                        mlistener = listener;
                        listener.onCreate(window);
                    }
                }
                final PopWindow finalWindow = window;
                // A second post makes show run in a later handler turn, after addView has
                // returned.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalWindow != null) {
                            finalWindow.show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void finishPopWindow(final PopWindow window) {
        // Checked here to avoid posting for a destroyed window and again inside the task, because
        // several finish calls posted before the first one runs would otherwise repeat the
        // removal.
        if (!window.isFinished()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (window == null || window.isFinished()) {
                            return;
                        }
                        window.hide();
                        // Order: hide, detach the view, drop it from the list, destroy (which
                        // nulls the view reference), then notify the listener.
                        mWm.removeViewImmediate(window.getContentView());
                        mWindows.remove(window);
                        window.destroy();
                        callStandByDissmiss(window);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //用于界面销毁结束后 执行其他事
    private void callStandByDissmiss(PopWindow window) {
        // Only source 4 triggers onDismiss(0), and it goes to the window's own listener.
        iWindowListener windowListener = mListeners.remove(window);
        Bundle bundle = window.getParams();
        if (bundle != null) {
            // Params survive destroy, so the source is still readable; for example source 4 with a
            // listener gives onDismiss(0), while source 0 or a null Bundle only drops the map
            // entry.
            switch (bundle.getByte("bundle_source", (byte) 0)) {
                case 4:
                    if (windowListener != null) {
                        windowListener.onDismiss(0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showPopWindow(PopWindow window) {
        if(!window.isFinished()){
            View contentView = window.getContentView();
            contentView.setVisibility(View.VISIBLE);
            if (window.isNeedAnimation()) {
                // Places the view one width to the right and slides it to 0 over 200 ms, the
                // reverse of PopWindow.finishWithAnimation.
                int width = contentView.getWidth();
                contentView.setTranslationX(width);
                contentView.animate().translationX(0).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
            }
            contentView.requestFocus();
            // Clears focus on the content view of every window in mWindows, the one just shown
            // included.
            clearOtherFocus();
        }
    }

    private void clearOtherFocus() {
        Iterator<PopWindow> itr = mWindows.iterator();
        while(itr.hasNext()){
            PopWindow current = itr.next();
            current.getContentView().clearFocus();
        }
    }

    @Override
    public void hidePopWindow(PopWindow window) {
        if (!window.isFinished()) {
            // GONE takes the view out of layout before the manager detaches it.
            window.getContentView().setVisibility(View.GONE);
            window.getContentView().clearFocus();
        }
    }


    /**
     * onCreate receives the new window, or null after a failed instantiation; onDismiss is called
     * only for source-4 windows, always with 0, and its return value is not read.
     */
    public interface iWindowListener{
        void onCreate(PopWindow window);
        boolean onDismiss(int Sourec);
    }
}
