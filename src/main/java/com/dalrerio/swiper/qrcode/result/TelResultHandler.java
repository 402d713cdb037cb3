/*
 * Opens the dialer through a tel: URI for a scanned phone number. ACTION_DIAL only fills in the
 * number; the user still places the call.
 */
package com.dalrerio.swiper.qrcode.result;

import android.content.Intent;
import android.net.Uri;

import com.dalrerio.swiper.R;
import com.dalrerio.swiper.qrcode.CaptureActivity;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.TelParsedResult;

/**
 * A phone number: opens the dialer with it.
 */
public final class TelResultHandler extends ResultHandler {

    public TelResultHandler(CaptureActivity activity, ParsedResult result) {
        super(activity, result);
    }

    @Override
    public int getButtonText() {
        return R.string.qrcode_button_dial;
    }

    @Override
    public void handleButtonPress() {
        TelParsedResult tel = (TelParsedResult) mResult;
        launchIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel.getNumber())));
    }
}
