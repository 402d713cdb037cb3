/*
 * Holds the icon codes and theme colors for font-based icons, as a lazily created singleton whose
 * only changing state is the current theme id. Each public String field holds a hexadecimal code
 * for a glyph in the typeface named by getTypeFaceName, and fixed getters give text and bitmap
 * sizes. setTheme stores the id that every color getter and isSupportEditToolMode switch on. Four
 * ids map to hard-coded color strings; any other id reads the current custom theme from
 * CustomThemeCloudConfig and falls back to per-key defaults.
 */
package com.alterel.curlfloat.imagefont;

import com.dalrerio.swiper.theme.CustomThemeCloudConfig;

public class FontImageType extends FontImageTypeBase {

    /**
     * Created on the first getInstance call and shared afterwards, so setTheme on it affects every
     * caller.
     */
    private static FontImageType instance = null;
    public static boolean isUseTypefaceIcon = true;

    /**
     * Values are four-digit hexadecimal strings, not characters; baidusearch and search hold the
     * same code, e63d.
     */
    public String wifi = "e600";
    public String vibration = "e601";
    public String volume = "e602";
    public String recent = "e604";
    public String picture = "e605";
    public String camera = "e60c";
    public String contacts = "e62c";
    public String notepad = "e624";
    public String mute = "e606";
    public String music = "e61e";
    public String SMS = "e626";
    public String map = "e627";
    public String mail = "e622";
    public String lockScreen30s = "e613";
    public String lockScreen15s = "e618";
    public String lockScreen10m = "e614";
    public String lockScreen5m = "e615";
    public String lockScreen2m = "e616";
    public String lockScreen1m = "e617";
    public String turnScreen = "e61d";
    public String home = "e608";
    public String halfBrightness = "e61b";
    public String flightMode = "e749";
    public String flashLightOpen = "e609";
    public String flashLightClose = "e60a";
    public String fileManager = "e629";
    public String battery_0_10 = "e637";
    public String battery_10_20 = "e636";
    public String battery_20_30 = "e635";
    public String battery_30_40 = "e634";
    public String battery_40_50 = "e633";
    public String battery_50_60 = "e632";
    public String battery_60_70 = "e631";
    public String battery_70_80 = "e630";
    public String battery_80_90 = "e62f";
    public String battery_100 = "e62e";
    public String web3g = "e60b";
    public String calendar = "e60d";
    public String calculator = "e60e";
    public String explorer = "e62a";
    public String brightness = "e61c";
    public String bluetooth = "e62b";
    public String AutoBrightness = "e60f";
    public String allBrightness = "e61a";
    public String alarmclock = "e611";
    public String sysSetting = "e603";
    public String gps = "e628";
    public String game = "e619";
    public String app = "e621";
    public String junk = "e623";
    public String translate = "e612";
    public String feedBack = "e620";
    public String lockScreenInfinity = "e625";
    public String lockScreen30m = "e74a";
    public String memory= "e61f";
    public String more = "e607";
    public String baidusearch = "e63d";
    public String data_monitor = "e63e"; // 流量监控
    public String swipe_settings = "e63f"; // 滑动设置
    public String hibernate = "e641";
    public String search = "e63d"; // 搜索框
    public String theme_settings = "e902"; //皮肤设置
    public String capture = "e901"; //截屏
    public String qrcode = "e903"; //二维码

    /**
     * Theme id read by every color getter; it starts at 10101001, one of the two ids for which
     * isSupportEditToolMode is true, and changes only through setTheme.
     */
    private int mCurrentTheme = 10101001;

    /**
     * Private so instances come only from getInstance; super() pulls the application context, so
     * CurlApplication must already be set up on first use.
     */
    private FontImageType() {
        super();
    }

    /**
     * Lazy creation without locking: the instance is built on the first call and the same object
     * is returned on later ones.
     */
    public static FontImageType getInstance() {
        if (instance == null) {
            instance = new FontImageType();
        }
        return instance;
    }

    public String getTypeFaceName() {
        return "cm-icons-notification.ttf";
    }

    /**
     * Fixed sizes that do not depend on the theme; no unit conversion is done here.
     */
    public int getFloatWindowTextSize() {
    	return 26;
    }

    public int getFloatWindowBitmapW() {
        return 40;
    }

    public int getFloatWindowBitmapH() {
        return 40;
    }

    /**
     * Ids 10101001, 10204001 and 20303001 give #ffffff, and 20404001 gives #FFD0021B; for example,
     * after setTheme(20404001) this returns #FFD0021B while getOnBgColor returns #00000000.
     */
    public String getOnTextColor() {
        String color;
        switch (mCurrentTheme) {
            case 10101001:
                color = "#ffffff";
                break;
            case 10204001:
                color = "#ffffff";
                break;
            case 20303001:
                color = "#ffffff";
                break;
            case 20404001:
                color = "#FFD0021B";
                break;
            default:
                // Any id other than the four fixed ones is resolved through the current custom
                // theme on every call, so the result can change without setTheme; both custom
                // branches pass #ffffff as the getConfig default, and a plain theme gets #ffffff
                // too.
                CustomThemeCloudConfig.CustomThemeConfig mThemeConfig = CustomThemeCloudConfig.getInstance().getCurTheme();
                if(mThemeConfig.isCustomFliperTheme()) {
                    color = mThemeConfig.getConfig("tools_item_bg_on_text_color", "#ffffff");
                }
                else if(mThemeConfig.isCustomFannerTheme()) {
                    color = mThemeConfig.getConfig("tools_item_bg_on_text_color", "#ffffff");
                }
                else {
                    color = "#ffffff";
                }
                break;
        }
        return color;
    }

    /**
     * Same selection scheme as getOnTextColor with the off-text key; only the isCustomFannerTheme
     * branch passes a different default, #FF4285F4, and the plain fallback matches ids 10101001
     * and 10204001.
     */
    public String getOffTextColor() {
        String color;
        switch (mCurrentTheme) {
            case 10101001:
                color = "#7fffffff";
                break;
            case 10204001:
                color = "#7fffffff";
                break;
            case 20303001:
                color = "#FF8EC6DE";
                break;
            case 20404001:
                color = "#FFA1A2B9";
                break;
            default:
                CustomThemeCloudConfig.CustomThemeConfig mThemeConfig = CustomThemeCloudConfig.getInstance().getCurTheme();
                if(mThemeConfig.isCustomFliperTheme()) {
                    color = mThemeConfig.getConfig("tools_item_bg_off_text_color", "#ffffff");
                }
                else if(mThemeConfig.isCustomFannerTheme()) {
                    color = mThemeConfig.getConfig("tools_item_bg_off_text_color", "#FF4285F4");
                }
                else {
                    color = "#7fffffff";
                }
                break;
        }
        return color;
    }

    /**
     * Ids 10101001 and 10204001 share #52a1ee, which is also the plain-theme fallback, while the
     * isCustomFannerTheme branch passes #FF4285F4 as its getConfig default.
     */
    public String getOnBgColor() {
        String color;
        switch (mCurrentTheme) {
            case 10101001:
                color = "#52a1ee";
                break;
            case 10204001:
                color = "#52a1ee";
                break;
            case 20303001:
                color = "#CC4A90E2";
                break;
            case 20404001:
                color = "#00000000";
                break;
            default:
                CustomThemeCloudConfig.CustomThemeConfig mThemeConfig = CustomThemeCloudConfig.getInstance().getCurTheme();
                if(mThemeConfig.isCustomFliperTheme()) {
                    color = mThemeConfig.getConfig("tools_item_bg_on_bg_color", "#ffffff");
                }
                else if(mThemeConfig.isCustomFannerTheme()) {
                    color = mThemeConfig.getConfig("tools_item_bg_on_bg_color", "#FF4285F4");
                }
                else {
                    color = "#52a1ee";
                }
                break;
        }
        return color;
    }

    /**
     * Ids 10101001 and 20404001 give #00000000, and the plain fallback #A385B6CB matches 10204001
     * and 20303001 rather than the starting id.
     */
    public String getOnStrokeBgColor() {
        String color;
        switch (mCurrentTheme) {
            case 10101001:
                color = "#00000000";
                break;
            case 10204001:
                color = "#A385B6CB";
                break;
            case 20303001:
                color = "#A385B6CB";
                break;
            case 20404001:
                color = "#00000000";
                break;
            default:
                CustomThemeCloudConfig.CustomThemeConfig mThemeConfig = CustomThemeCloudConfig.getInstance().getCurTheme();
                if(mThemeConfig.isCustomFliperTheme()) {
                    color = mThemeConfig.getConfig("tools_item_bg_on_stroke_color", "#ffffff");
                }
                else if(mThemeConfig.isCustomFannerTheme()) {
                    color = mThemeConfig.getConfig("tools_item_bg_on_stroke_color", "#FF4285F4");
                }
                else {
                    color = "#A385B6CB";
                }
                break;
        }
        return color;
    }

    /**
     * Mirrors getOnStrokeBgColor, with #988EC6DE in place of #A385B6CB and #80000000 as the
     * isCustomFannerTheme default.
     */
    public String getOffStrokeBgColor() {
        String color;
        switch (mCurrentTheme) {
            case 10101001:
                color = "#00000000";
                break;
            case 10204001:
                color = "#988EC6DE";
                break;
            case 20303001:
                color = "#988EC6DE";
                break;
            case 20404001:
                color = "#00000000";
                break;
            default:
                CustomThemeCloudConfig.CustomThemeConfig mThemeConfig = CustomThemeCloudConfig.getInstance().getCurTheme();
                if(mThemeConfig.isCustomFliperTheme()) {
                    color = mThemeConfig.getConfig("tools_item_bg_off_stroke_color", "#ffffff");
                }
                else if(mThemeConfig.isCustomFannerTheme()) {
                    color = mThemeConfig.getConfig("tools_item_bg_off_stroke_color", "#80000000");
                }
                else {
                    color = "#988EC6DE";
                }
                break;
        }
        return color;
    }

    /**
     * The plain-theme fallback #184082 matches the first two ids, and the isCustomFannerTheme
     * branch passes #80000000 as its default.
     */
    public String getOffBgColor() {
        String color;
        switch (mCurrentTheme) {
            case 10101001:
                color = "#184082";
                break;
            case 10204001:
                color = "#184082";
                break;
            case 20303001:
                color = "#CC000000";
                break;
            case 20404001:
                color = "#00000000";
                break;
            default:
                CustomThemeCloudConfig.CustomThemeConfig mThemeConfig = CustomThemeCloudConfig.getInstance().getCurTheme();
                if(mThemeConfig.isCustomFliperTheme()) {
                    color = mThemeConfig.getConfig("tools_item_bg_off_bg_color", "#ffffff");
                }
                else if(mThemeConfig.isCustomFannerTheme()) {
                    color = mThemeConfig.getConfig("tools_item_bg_off_bg_color", "#80000000");
                }
                else {
                    color = "#184082";
                }
                break;
        }
        return color;
    }

    /**
     * Fixed colors that do not depend on the theme id.
     */
    public String getWhiteColor() {
        return "#D4D4D4";
    }

    public String getBlackGrayColor() {
        return "#525252";
    }


    /**
     * Only stores the id; no color is cached, so every getter picks up the change on its next
     * call.
     */
    public void setTheme(int themeFan) {
        mCurrentTheme = themeFan;
    }


    /**
     * True only for ids 10101001 and 10204001, so any custom theme id gives false.
     */
    public boolean isSupportEditToolMode() {
        if(mCurrentTheme == 10101001
        || mCurrentTheme == 10204001) {
            return true;
        }
        else {
            return false;
        }
    }
}
