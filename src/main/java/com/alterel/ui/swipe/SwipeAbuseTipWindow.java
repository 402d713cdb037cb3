/*
 * A service component that shows a full-screen overlay offering to stop the swipe feature from
 * interfering with a given app. start() sends the request as an intent to SwiperService unless the
 * swipe search activity is on top. onStartCommand calls init for that action only while no window
 * is open, so repeated requests do not stack windows. init reads the package and game flag from
 * the extras, fills in the app's label and attaches the view. Confirm, cancel, a second background
 * tap and onDestroy all close the window through finish, and each choice is reported with its own
 * code.
 */
package com.alterel.ui.swipe;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.info.InfoManager;
import com.dalrerio.swiper.R;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.notify.SwipeAbuseConfig;
import com.dalrerio.swiper.service.base.IServiceComponent;
import com.dalrerio.swiper.service.base.ServiceWithComponent;

public class SwipeAbuseTipWindow extends IServiceComponent.AbsServiceComponent implements View.OnClickListener {
    private Context mContext;
    private View mRootView;
    private static String ACTION_SHOW_ABUSE_TIP = "com.alterel.magurad_show_abuse_tip";
    WindowManager mWindowManager;
    /**
     * Set from extra_game; decides the flag that background taps pass to setPkgLastTipTick.
     */
    private boolean	mbIsGame;
    private String mPkg;
    private boolean hasClickOnce;//点击背景：第一次点击只记录，第二次退出弹窗

    /**
     * Leaves mContext null, so init cannot work on an instance built this way.
     */
    protected SwipeAbuseTipWindow() {
        super(null);
    }

    public SwipeAbuseTipWindow(ServiceWithComponent service) {
        super(service);
        mContext = service;
    }

    private void addView(View v) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // With flags 0 the window is focusable and touch-modal, so touches outside it are not
        // passed to windows behind.
        layoutParams.flags = 0;
        try {
            mWindowManager.addView(v, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing mRootView on failure tells init to skip the show report and lets a later
            // request try again.
            mRootView = null;
        }
    }

    View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    private void init(Intent intent) {
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mRootView = View.inflate(mContext, R.layout.activity_swipe_abuse_tips, null);
        TextView tv = (TextView)findViewById(R.id.text);
        PackageManager pm = mContext.getPackageManager();
        try {
            // A missing package extra leaves mPkg null and getApplicationInfo throws, as it does
            // for an uninstalled package; either way the catch closes and no window appears.
            mPkg = intent.getStringExtra("extra_pkg");
            mbIsGame = intent.getBooleanExtra("extra_game", false);
            ApplicationInfo applicationInfo = pm.getApplicationInfo(mPkg, 0);
            String name = pm.getApplicationLabel(applicationInfo).toString();
            // The app label is substituted into an HTML-formatted string resource, hence
            // Html.fromHtml.
            String msg = mContext.getResources().getString(R.string.swipe_abuse_tip_msg_r1, name);
            tv.setText(Html.fromHtml(msg));
        } catch (Exception e) {
            e.printStackTrace();
            // mRootView is set but unattached here; the try/catch in finish absorbs the failing
            // removeView and then clears the view so the next request can retry.
            finish();
            return;
        }
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.rootview).setOnClickListener(this);
        addView(mRootView);
        if (mRootView == null) {
            return;
        }
        // Show event uses action 0 with a trailing 1; the clicks below use actions 1–3 with 0.
        InfoManager.getInstance().getOperateInfoListener().cm_iswipe_missbehavior(mPkg,0,1);
    }

    private void finish() {
        if (mRootView != null) {
            try {
                mWindowManager.removeView(mRootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRootView = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            SwipeConfigManagerInterface config = ConfigManagerController.getInstance().getSwipeConfigManager();
            // Confirm adds the package to the config manager's free-interfere list and shows a
            // toast.
            config.addFreeInterferePkg(mPkg);
            Toast.makeText(mContext, R.string.swipe_abuse_tip_toast, Toast.LENGTH_SHORT).show();
            finish();
            InfoManager.getInstance().getOperateInfoListener().cm_iswipe_missbehavior(mPkg,1,0);
        } else if (id == R.id.btn_cancel) {
            // Cancel stores the current time for the package with the flag true.
            SwipeAbuseConfig.getInstance().setPkgLastTipTick(mPkg, System.currentTimeMillis(), true);
            finish();
            InfoManager.getInstance().getOperateInfoListener().cm_iswipe_missbehavior(mPkg,2,0);
        } else if (id == R.id.rootview) {
        	// Every background tap records the time, with the flag following whether the app is a
        	// game. The first tap only sets hasClickOnce; the second closes the window and clears
        	// it.
        	if( mbIsGame )
        	{
        		SwipeAbuseConfig.getInstance().setPkgLastTipTick(mPkg, System.currentTimeMillis(), true);
        	} else{
    		    SwipeAbuseConfig.getInstance().setPkgLastTipTick(mPkg, System.currentTimeMillis(), false);
        	}
            if (hasClickOnce){
                finish();
                InfoManager.getInstance().getOperateInfoListener().cm_iswipe_missbehavior(mPkg,3,0);
                hasClickOnce = false;
            } else {
                hasClickOnce = true;
            }
        }
    }

    public static void start(Context context, String pkg, boolean bGame) {
        // No window is requested while the swipe search activity is on top.
        if (!ConfigManagerController.getInstance().getSwipeConfigManager().isSwipeSearchActivityOnTop()) {
            Intent i = new Intent(context, SwiperService.class);
            i.setAction(ACTION_SHOW_ABUSE_TIP);
            i.putExtra("extra_pkg", pkg);
            i.putExtra("extra_game", bGame);
            ConfigManagerController.startSwipeByIntent(context, i);
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        // Removes the window when the hosting service is destroyed.
        finish();
    }

    @Override
    public void onStartCommand(Intent intent, int flag, int startId) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // Only the show action is handled, and only while no window is open, so a request for
        // another package is dropped until the current window closes.
        if (ACTION_SHOW_ABUSE_TIP.equals(action) && mRootView == null) {
            init(intent);
        }
    }

}
