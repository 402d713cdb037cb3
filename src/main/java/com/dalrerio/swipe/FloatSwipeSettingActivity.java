/*
 * Chooses in onCreate between a first-run SwipeGuideView, used while FlowConfigManager reports
 * swipe not opened, and the settings layout wired by initSettingView. Every setting is read from
 * and written to the SwipeConfigManager instance. refreshSettingView copies its current values
 * into the switches and description texts; it runs on resume, when the guide hands over to the
 * settings, and after each option dialog closes. Setting-row clicks are dispatched by view id in
 * onClick.
 */
package com.dalrerio.swipe;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.clean.swipe.small.quick.widget.boost.tools.box.R;
import com.alterel.configmanager.FlowConfigManager;
import com.dalrerio.swipe.configmanager.SwipeConfigManager;
import com.dalrerio.swipe.guide.SwipeGuideView;
import com.dalrerio.swipe.rate.RateUsActivity;
import com.dalrerio.swipe.rate.RateUsDialog;
import com.dalrerio.swipe.widget.CommonSwitchButton;
import com.dalrerio.swipe.widget.SwipeSettingOptionDlg;
import com.dalrerio.swiper.BaseActivity;
import com.dalrerio.swiper.SwiperService;
import com.dalrerio.swiper.purchase.Preferences;
import com.dalrerio.swiper.theme.CustomThemeCloudConfig;

import java.util.List;

/**
 * The app's main screen. Until swipe has been opened once it shows the first-run guide; otherwise
 * the swipe settings: master switch, trigger mode, theme, and the ways into the notification
 * settings, the advanced settings and rating.
 */
public class FloatSwipeSettingActivity extends BaseActivity implements View.OnClickListener,
        SwipeGuideView.ISwipeGuideObserver {

    /**
     * Static, so it reflects whichever instance resumed or paused last.
     */
    private static boolean sShowing = false;

    private SwipeConfigManager mSwipeConfigManager;
    private CommonSwitchButton mMasterSwitch;
    private CommonSwitchButton mSearchSwitch;
    private TextView mTouchModeDes;
    private TextView mThemeDes;

    /**
     * True while the settings screen is in front.
     */
    public static boolean isShowing() {
        return sShowing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeConfigManager = SwipeConfigManager.getInstanse(this);
        // Only the settings branch creates mMasterSwitch and the other views; the guide branch
        // leaves them null.
        if (!FlowConfigManager.getInstance(this).isSwipeOpen()) {
            final SwipeGuideView guideView = new SwipeGuideView(this);
            guideView.setSwipeGuideObserver(this);
            // "Skip" goes to the guide's last step, where its start button is.
            guideView.findViewById(R.id.cmswipe_guide_skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.skip();
                }
            });
            setContentView(guideView);
        } else {
            initSettingView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sShowing = true;
        // While the guide is on screen the settings views do not exist yet, so there is nothing to
        // refresh.
        if (mMasterSwitch != null) {
            refreshSettingView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sShowing = false;
    }

    /**
     * Start: swipe is turned on and the theme opens with the angle guide.
     */
    @Override
    public void onSwipeGuideStartClick() {
        // Finishing here means the settings screen is not shown; the service started next takes
        // over.
        mSwipeConfigManager.setFloatSwipeWindowEnable(true, 1);
        SwiperService.startDefault(this, 9, "com.alterel.ACTION_SHOW_CURL");
        finish();
    }

    @Override
    public void onSwipeGuideEnterMainClick() {
        // The guide is replaced by the settings layout; the refresh is needed because onResume
        // skipped it while the views were null.
        initSettingView();
        refreshSettingView();
    }

    private void initSettingView() {
        setContentView(R.layout.activity_float_swipe_setting);
        mMasterSwitch = (CommonSwitchButton) findViewById(R.id.swipe_setting_master_switch);
        mMasterSwitch.setOnClickListener(this);
        mSearchSwitch = (CommonSwitchButton) findViewById(R.id.swipe_setting_search_switch);
        mSearchSwitch.setOnClickListener(this);
        mTouchModeDes = (TextView) findViewById(R.id.float_touch_mode_enable_content_des);
        mThemeDes = (TextView) findViewById(R.id.swipe_setting_theme_content_des);
        findViewById(R.id.float_touch_mode_enable).setOnClickListener(this);
        findViewById(R.id.swipe_setting_theme).setOnClickListener(this);
        findViewById(R.id.swipe_setting_notification_switch_text).setOnClickListener(this);
        findViewById(R.id.swipe_setting_advance_text).setOnClickListener(this);
        findViewById(R.id.swipe_setting_rate_us_text).setOnClickListener(this);
    }

    private void refreshSettingView() {
        mMasterSwitch.slideToChecked(mSwipeConfigManager.isFloatSwipeWindowEnable());
        mSearchSwitch.slideToChecked(mSwipeConfigManager.isShowSearchBar());
        // Mode 0 shows the dot text and every other value the edge text, matching the values 0 and
        // 1 that the mode dialog offers.
        mTouchModeDes.setText(mSwipeConfigManager.getSwipeTriggerMode() == 0
                ? R.string.swipe_setting_touch_mode_dot : R.string.swipe_setting_touch_mode_edge);
        // Cleared first so that a theme id matching no listed theme shows an empty text; when
        // several themes share the id, the last one's name stays.
        mThemeDes.setText("");
        List<CustomThemeCloudConfig.CustomThemeConfig> themes = CustomThemeCloudConfig.getInstance().getOrderThemeforSetting();
        if (themes != null) {
            for (CustomThemeCloudConfig.CustomThemeConfig theme : themes) {
                if (theme.getId() == mSwipeConfigManager.getSwipeThemeStyle()) {
                    mThemeDes.setText(theme.getName());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.swipe_setting_master_switch:
                // The switch is redrawn from the stored value read back afterwards, so it shows
                // what was saved, not just the inverted old state.
                mSwipeConfigManager.setFloatSwipeWindowEnable(!mSwipeConfigManager.isFloatSwipeWindowEnable(), 1);
                mMasterSwitch.slideToChecked(mSwipeConfigManager.isFloatSwipeWindowEnable());
                break;
            case R.id.swipe_setting_search_switch:
                mSwipeConfigManager.setShowSearchBar(!mSwipeConfigManager.isShowSearchBar());
                mSearchSwitch.slideToChecked(mSwipeConfigManager.isShowSearchBar());
                break;
            case R.id.float_touch_mode_enable:
                showTouchModeDialog();
                break;
            case R.id.swipe_setting_theme:
                showThemeDialog();
                break;
            case R.id.swipe_setting_notification_switch_text:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
            case R.id.swipe_setting_advance_text:
                startActivity(new Intent(this, AdvanceSettingActivity.class));
                break;
            case R.id.swipe_setting_rate_us_text:
                showRateUs();
                break;
            default:
                break;
        }
    }

    private void showTouchModeDialog() {
        SwipeSettingOptionDlg dlg = new SwipeSettingOptionDlg(this);
        dlg.setTitle(getString(R.string.swipe_setting_touch_mode));
        dlg.addOption(getString(R.string.swipe_setting_touch_mode_dot), 0);
        dlg.addOption(getString(R.string.swipe_setting_touch_mode_edge), 1);
        // Preselects the current mode so the dialog opens on it.
        dlg.checkOriValue(mSwipeConfigManager.getSwipeTriggerMode());
        dlg.setOnFinishListener(new SwipeSettingOptionDlg.OnFinishListener() {
            @Override
            public void onFinish(int value) {
                // The store is written only for a real change; the view is refreshed either way.
                if (value != mSwipeConfigManager.getSwipeTriggerMode()) {
                    mSwipeConfigManager.setSwipeTriggerModeState(value);
                }
                refreshSettingView();
            }
        });
        dlg.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void showThemeDialog() {
        List<CustomThemeCloudConfig.CustomThemeConfig> themes = CustomThemeCloudConfig.getInstance().getOrderThemeforSetting();
        // Without a theme list no dialog opens and the click does nothing.
        if (themes == null) {
            return;
        }
        SwipeSettingOptionDlg dlg = new SwipeSettingOptionDlg(this);
        dlg.setTitle(getString(R.string.swipe_setting_theme));
        for (CustomThemeCloudConfig.CustomThemeConfig theme : themes) {
            dlg.addOption(theme.getName(), theme.getId());
        }
        // Preselects the current theme by its id, the same value each option carries.
        dlg.checkOriValue(mSwipeConfigManager.getSwipeThemeStyle());
        dlg.setOnFinishListener(new SwipeSettingOptionDlg.OnFinishListener() {
            @Override
            public void onFinish(int value) {
                if (value != mSwipeConfigManager.getSwipeThemeStyle()) {
                    mSwipeConfigManager.setSwipeThemeStyle(value);
                }
                refreshSettingView();
            }
        });
        dlg.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * The animated star guide shows until the user has rated once; after that the rating screen
     * opens directly.
     */
    private void showRateUs() {
        // The preference defaults to true, so the dialog opens on the first visit.
        if (Preferences.getBoolean("key_is_show_star_us_dialog_guide", true)) {
            RateUsDialog.newInstance("setting").show(getFragmentManager(), "rate_us");
        } else {
            startActivity(new Intent(this, RateUsActivity.class));
        }
    }
}
