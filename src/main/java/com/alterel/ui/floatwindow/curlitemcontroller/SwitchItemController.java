/*
 * Base class for float-window toggle items. Each item exposes an integer state through getValue,
 * draws it as a glyph bitmap and pushes state changes to registered listeners. Subclasses supply
 * getCode, getValue and the glyph string; the constructor derives mPackageName from getCode and
 * calls getValue once. A state change goes from a subclass into notifyStatus, which posts message
 * 1 to a main-looper handler that calls each registered listener with the cached mValue. getIcon
 * builds the icon from getStringIconColor and getBitmapDrawable while mDrawable is null, and
 * goSetting launches a settings screen and tells mControlListener only when the start succeeds.
 */
package com.alterel.ui.floatwindow.curlitemcontroller;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.configmanager.SwipeConfigManagerInterface;
import com.alterel.curlfloat.imagefont.FontImageType;
import com.alterel.curlfloat.util.system.ComponentUtils;
import com.alterel.curlfloat.util.ui.BitmapUtil;
import com.alterel.curlfloat.util.ui.ToastUtils;
import com.alterel.permission.SwipePermissionRequesterUtils;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;
import com.env.MoEnvContextUtil;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.List;

public abstract class SwitchItemController extends ItemController {
    /**
     * goSetting calls this with onPageChanged after a settings activity starts successfully; the
     * field is package-private, so code in the same package assigns it.
     */
    OnSwitchControlListener mControlListener;

    public interface OnSwitchControlListener {
        void onPageChanged(SwitchItemController item);
    }

    public interface SwitchItemControllerListener {
        void onCmdStatusChanged(SwitchItemController item, boolean isOpen,
                int value);
    }

    /**
     * When true, getTextIntegerColor uses the on-state text color whatever getValue returns.
     */
    boolean mIsAlwaysChecked;
    /**
     * A zero-length array used only as the monitor that guards mListeners, shared by
     * registerListener, unregisterListener and the notify handler.
     */
    private byte mLock[] = new byte[0];

    /**
     * Created on the first registration and null until then, which is why the handler and the
     * subclass unregister paths check for null.
     */
    protected List<SwitchItemControllerListener> mListeners;

    // 使用静态黑色还是动态黑色的判断条件
    protected boolean isBlackStateChange = false;
    // 是否需要折起静态条 true 折起 false 不折起
    protected boolean isPackUpStaticBar = true;
    /**
     * Holds the cached glyph bitmap together with the code string, color and size it was built
     * with; getBitmapDrawable rebuilds only when the cache is null or one of those three values
     * differs.
     */
    protected BitmapDrawable bitmapDrawable = null;
    protected String bitmapDrawableCodeStr = "";
    protected int bitmapDrawableColor = 0;
    protected int bitmapDrawableSize = 0;
    /**
     * Set by goSetting during a click, cleared by onClick, and reported by needJump.
     */
    protected boolean isJjump;

    public boolean alwaysChecked() {
        return mIsAlwaysChecked;
    }

    public SwitchItemController() {
        // The key comes from getCode, so a subclass whose getCode returns 13 gets "SWITCH_13".
        mPackageName = "SWITCH_" + getCode();
        mCurrentType = 1;
        // This runs before any subclass field initializer, so an overriding getValue sees the
        // subclass fields at their default values here.
        getValue();
    }

    public void showToast() {
        String t = getStateString();
        ToastUtils.showToast(mContext, t);
    }

    protected void startGrantWriteSetting(Exception e){
        SwipePermissionRequesterUtils.openPermissionByType(MoEnvContextUtil.getContext(), 8,
                6, null);
    }

    public abstract int getCode();

    public abstract int getValue();

    public String getStateString() {
        String t = "";
        int value = getValue();
        // Only 0 and 1 map to a message; any other value, such as a ringer mode of 2, gives an
        // empty string.
        if (value == 0) {
            t = mContext.getString(R.string.float_toast_template_off, mName);
        } else if (value == 1) {
            t = mContext.getString(R.string.float_toast_template_on, mName);
        }
        return t;
    }

    protected boolean goSetting(String action) {
        // Returns false for a null or empty action, and also when
        // ComponentUtils.startActivityByStat reports a nonzero result; only a result of 0 notifies
        // mControlListener and returns true.
        if (!TextUtils.isEmpty(action)) {
            boolean flagbol = false;
            int clear_task_flag = 0;
            try {
                // FLAG_ACTIVITY_CLEAR_TASK is looked up by reflection; if the lookup throws, the
                // intent carries only FLAG_ACTIVITY_NEW_TASK.
                Field X_FLAG_ACTIVITY_CLEAR_TASK = Intent.class
                        .getField("FLAG_ACTIVITY_CLEAR_TASK");
                clear_task_flag = X_FLAG_ACTIVITY_CLEAR_TASK
                        .getInt(null);
                flagbol = true;
            } catch (Exception e) {
                e.printStackTrace();
                flagbol = false;
            }

            // Set before the launch and left set whatever startActivityByStat returns; only the
            // next onClick clears it.
            isJjump = true;
            Intent intent = new Intent();
            intent.setAction(action);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (flagbol) {
                intent.addFlags(clear_task_flag);
            }

            int type = ComponentUtils.startActivityByStat(mContext, intent);
            if (type != 0) {
                return false;
            }

            // 跳转成功,通知监听者
            if (null != mControlListener) {
                mControlListener.onPageChanged(this);
            }

            return true;
        }
        return false;
    }

    /**
     * 取反
     */
    public int revInt(int i) {
        // Any nonzero input maps to 0, so 2 becomes 0 and 0 becomes 1.
        return i == 0 ? 1 : 0;
    }

    public boolean intToBool(int i) {
        // Any nonzero value counts as on, so a ringer mode of 2 gives true.
        return i == 0 ? false : true;
    }

    @Override
    public void onClick() {
        isJjump = false;
    }

    @Override
    public boolean needJump() {
        return isJjump;
    }

    @Override
    public void loadIcon(ImageView imageView) {
        imageView.setImageDrawable(getIcon());
    }

    protected Intent getIntent(String packageName, String clsName) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClassName(packageName, clsName);
        return intent;
    }

    public void registerListener(SwitchItemControllerListener listener) {
        synchronized (mLock) {
            if (mListeners == null) {
                mListeners = new LinkedList<SwitchItemControllerListener>();
            }
            // contains compares with equals, so registering an equal listener a second time does
            // nothing.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void unregisterListener(SwitchItemControllerListener listener) {
        synchronized (mLock) {
            if (mListeners != null) {
                mListeners.remove(listener);
            }
        }
    }

    /**
     * The handler is bound to the main looper, so listener callbacks run on the main thread
     * whichever thread calls notifyStatus.
     */
    protected Handler mNotifyHandler = new Handler(CurlApplication.getInstance().getAppContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    List<SwitchItemControllerListener> listeners;
                    synchronized (mLock) {
                        if (mListeners == null) {
                            return;
                        }
                        // Copying the list under the lock lets a listener register or unregister
                        // inside its callback without changing the list being iterated.
                        listeners = new LinkedList<SwitchItemControllerListener>(mListeners);
                    }
                    for (SwitchItemControllerListener l : listeners) {
                        // The callback reports the cached mValue, not getValue, so a subclass must
                        // update mValue before it calls notifyStatus.
                        l.onCmdStatusChanged(SwitchItemController.this,
                                intToBool(mValue), mValue);
                    }
                }
                    break;
            }
        }
    };

    int mValue = 0;

    public SwipeConfigManagerInterface mSwipeConfigManagerInterface = ConfigManagerController.getInstance()
            .getSwipeConfigManager();
    protected FontImageType fontImageType = FontImageType.getInstance();
    protected FontImageType notificationFontImageType = FontImageType.getInstance();

    public void notifyStatus() {
        setDrawable(null);
        // The message is only queued here; listeners are called later on the main thread, never
        // during this call.
        mNotifyHandler.sendEmptyMessage(1);
    }

    public abstract String getNotificationIconFontStr();

    // 0：表示折叠时的字体颜色
    public String getTypefaceColor(int mStyle) {
        String typefaceColor;
        // Style 0 is the collapsed state: off gives the off text color and any other value the on
        // color. For any other style with isBlackStateChange true, off is white and on is the on
        // color; with it false the two swap, so off gets the on color and on gets white.
        switch (mStyle) {
            case 0: {
                //如果当前是关位置，折叠时用关状态的颜色，否则用开状态的颜色
                if (getValue() == 0) {
                    typefaceColor = notificationFontImageType.getOffTextColor();
                } else {
                    typefaceColor = notificationFontImageType.getOnTextColor();
                }
            }
            break;
            default: {//在展开全屏状态时的颜色；
                if (isBlackStateChange) {
                    if (getValue() == 0) {
                        typefaceColor = notificationFontImageType.getWhiteColor();
                    } else {
                        typefaceColor = notificationFontImageType.getOnTextColor();
                    }
                } else {
                    if (getValue() == 0) {
                        typefaceColor = notificationFontImageType.getOnTextColor();
                    } else {
                        typefaceColor = notificationFontImageType.getWhiteColor();
                    }
                }
            }
        }
        return typefaceColor;
    }


    // 自带bitmap创建，参数未变化时复用已创建的bitmap
    public BitmapDrawable getBitmapDrawable(String typeFaceName, String codeStr, int color, int size, int w, int h, boolean isSafe) {
        // Only codeStr, color and size form the cache key; typeFaceName, w, h and isSafe are not
        // compared, so changing just those returns the cached bitmap.
        if (bitmapDrawable == null || !bitmapDrawableCodeStr.equals(codeStr) || bitmapDrawableColor != color || bitmapDrawableSize != size) {
            bitmapDrawableCodeStr = codeStr;
            bitmapDrawableColor = color;
            bitmapDrawableSize = size;
            // Both background colors stay 0 unless color equals the parsed on or off text color;
            // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
            int circleColor = 0;
            int bottomColor = 0;
            if (color == Color.parseColor(fontImageType.getOnTextColor())) {
                circleColor = Color.parseColor(fontImageType.getOnBgColor());
                bottomColor = Color.parseColor(fontImageType.getOnStrokeBgColor());
            } else if (color == Color.parseColor(fontImageType.getOffTextColor())) {
                circleColor = Color.parseColor(fontImageType.getOffBgColor());
                bottomColor = Color.parseColor(fontImageType.getOffStrokeBgColor());
            }
            if(isSafe){
                bitmapDrawable = BitmapUtil.createBitmapDrawableByTypeFaceSafety(mContext, typeFaceName, codeStr, color, bottomColor, circleColor, size, w, h);
            }else{
                bitmapDrawable = BitmapUtil.createBitmapDrawableByTypeFace(mContext, typeFaceName, codeStr, color, bottomColor, circleColor, size, w, h);
            }
        }
        return bitmapDrawable;

    }

    // 图标未创建时，按当前状态重新生成
    @Override
    public Drawable getIcon() {
        // A drawable that is already set is returned through the superclass without being rebuilt.
        if(mDrawable != null){
            return super.getIcon();
        }
        String color = getStringIconColor();
        String notification_NewStr = getNotificationIconFontStr();
        // Clearing the cache makes getBitmapDrawable rebuild even when code, color and size match
        // the previous build.
        bitmapDrawable = null;
        mDrawable = getBitmapDrawable(fontImageType.getTypeFaceName(), notification_NewStr,
                Color.parseColor(color), fontImageType.getFloatWindowTextSize(),
                fontImageType.getFloatWindowBitmapW(), fontImageType.getFloatWindowBitmapH(),true);
        return super.getIcon();
    }

    private String getStringIconColor(){
        String color;
        // Code 12 takes the on/off colors straight from fontImageType. Every other code goes
        // through getTypefaceColor(0), which subclasses may override; VolumeController, for
        // example, always returns the on color there.
        switch (getCode()) {
            case 12:
		//字体状态色，动态变化
                if (getValue() == 0) {
                    color = fontImageType.getOffTextColor();
                } else {
                    color = fontImageType.getOnTextColor();
                }
                break;
            default:
                color = getTypefaceColor(0);
        }
        return color;
    }
    // 带获取整型颜色，会根据开位，或者关位置获得对应的颜色。
    public int getTextIntegerColor() {
        String color = getStringIconColor();
        int textColor;
        // Always-checked items such as VolumeController get the on color, but getStringIconColor
        // is evaluated first, so getValue runs in either case.
        if (alwaysChecked()) {
            textColor = Color
                    .parseColor(fontImageType
                            .getOnTextColor());
        } else {
            textColor = Color.parseColor(color);
        }
        return textColor;
    }
}
