/*
 * Joins a scanned network through the WifiManager configuration API. The key setup of the
 * WifiConfiguration follows the code's encryption type. The network is added, and on success it is
 * enabled with every other configured network disabled.
 */
package com.dalrerio.swiper.qrcode.result;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.CaptureActivity;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.WifiParsedResult;

/**
 * A Wi-Fi network: turns Wi-Fi on, adds the network and joins it; when the system refuses the
 * network, opens the Wi-Fi settings.
 */
public final class WifiResultHandler extends ResultHandler {

    public WifiResultHandler(CaptureActivity activity, ParsedResult result) {
        super(activity, result);
    }

    @Override
    public int getButtonText() {
        return R.string.qrcode_button_wifi;
    }

    @Override
    public void handleButtonPress() {
        WifiParsedResult wifi = (WifiParsedResult) mResult;
        WifiManager wm = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on before the network is added; the result of this call is not
        // checked.
        wm.setWifiEnabled(true);

        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration reads the SSID and keys as text only inside double quotes, so home
        // becomes "home".
        config.SSID = quoted(wifi.getSsid());
        config.hiddenSSID = wifi.isHidden();
        String type = wifi.getNetworkEncryption();
        String password = wifi.getPassword();
        // WEP puts the password in key slot 0, which is also the transmit key, with no key
        // management and both open and shared authentication allowed. WPA uses it as a pre-shared
        // key. Any other type, including none, sets up an open network.
        if ("WEP".equalsIgnoreCase(type)) {
            config.wepKeys[0] = quoted(password);
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if ("WPA".equalsIgnoreCase(type)) {
            config.preSharedKey = quoted(password);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }

        int networkId = wm.addNetwork(config);
        // addNetwork returns -1 when the system rejects the configuration, and the Wi-Fi settings
        // screen opens instead.
        if (networkId >= 0) {
            wm.enableNetwork(networkId, true);
        } else {
            launchIntent(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    private static String quoted(String value) {
        // A null value stays null rather than becoming the string "\"null\"".
        return value == null ? null : "\"" + value + "\"";
    }
}
